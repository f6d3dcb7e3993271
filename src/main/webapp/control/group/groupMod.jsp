<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>グループ詳細</title>
</head>
<body>
<h1>グループ詳細</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.GroupMod == '1'}">
  <p>${param.action == 'del' ? 'グループを削除しました。' : 'グループを更新しました。'}</p>
</c:when>
<c:when test="${param.action == 'del'}">
  <%-- 子グループ・親グループ・メンバーがあるときの削除確認 --%>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="del"/>
    <ex:hiddenfield item="gid"/>
    <input type="hidden" name="CheckOk" value="1">
    <input type="submit" value="削除する">
  </form>
</c:when>
<c:otherwise>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="mod"/>
    <ex:hiddenfield item="gid"/>
    <table>
      <tr><th>グループID</th><td><ex:dispitem item="gid"/></td></tr>
      <tr><th>グループコード</th><td><ex:text item="gcode" size="20" maxlength="20"/></td></tr>
      <tr><th>グループ名</th><td><ex:text item="gname" size="40" maxlength="100"/></td></tr>
      <tr><th>管理者（ユーザID）</th><td><ex:text item="manager" size="20" maxlength="20"/> <ex:dispitem item="uname"/></td></tr>
    </table>
    <input type="submit" value="更新">
  </form>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="del"/>
    <ex:hiddenfield item="gid"/>
    <input type="submit" value="削除">
  </form>
</c:otherwise>
</c:choose>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="list" pageact="reget"/>
  <input type="submit" value="一覧へ戻る">
</form>
</body>
</html>
