<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>グループ登録</title>
</head>
<body>
<h1>グループ登録</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.GroupAdd == '1'}">
  <p>グループ「<c:out value="${param.gcode}"/>」を登録しました。</p>
</c:when>
<c:otherwise>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="add"/>
    <table>
      <tr><th>グループコード</th><td><ex:text item="gcode" size="20" maxlength="20"/></td></tr>
      <tr><th>グループ名</th><td><ex:text item="gname" size="40" maxlength="100"/></td></tr>
      <tr><th>管理者（ユーザID）</th><td><ex:text item="manager" size="20" maxlength="20"/></td></tr>
    </table>
    <input type="submit" value="登録">
  </form>
</c:otherwise>
</c:choose>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="list" pageact="reget"/>
  <input type="submit" value="一覧へ戻る">
</form>
</body>
</html>
