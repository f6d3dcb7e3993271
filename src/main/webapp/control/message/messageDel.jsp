<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>メッセージ削除</title>
</head>
<body>
<h1>メッセージ削除</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.MessageDel == '1'}">
  <p>メッセージを削除しました。</p>
</c:when>
<c:otherwise>
  <table>
    <tr><th>日付</th><td><ex:dispitem item="rdate"/></td></tr>
    <tr><th>送信者</th><td><ex:dispitem item="fuser"/></td></tr>
    <tr><th>件名</th><td><ex:dispitem item="subject"/></td></tr>
    <tr><th>内容</th><td><ex:dispitem item="contents" nl2br="y"/></td></tr>
  </table>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="message" act="del"/>
    <ex:hiddenfield item="mid"/>
    <input type="submit" value="削除">
  </form>
</c:otherwise>
</c:choose>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="message" act="list" pageact="reget"/>
  <input type="submit" value="一覧へ戻る">
</form>
</body>
</html>
