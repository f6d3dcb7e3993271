<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>グループメンバー</title>
<script>
function openGroupSelect(gid){
  window.open('DistributeServlet?pluginId=HikyakuCmsMain&processId=groupsel&action=groupSelect&pageAction=get&title=groupSelect&fld=cgids&sep=,&cond=' + encodeURIComponent(gid), 'groupsel', 'width=500,height=500,scrollbars=yes');
}
</script>
</head>
<body>
<h1>グループメンバー</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.GrpMemMod == '1'}">
  <p><c:out value="${param.dispGroup}"/>：メンバーを更新しました。</p>
</c:when>
<c:when test="${cm.errorStatus == 'NORMAL'}">
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="member"/>
    <ex:hiddenfield item="gid"/>
    <ex:hiddenfield item="dispGroup"/>
    <p>グループ：<ex:dispitem item="dispGroup"/></p>
    <table>
      <tr><th>ユーザ</th><td><ex:dispitem item="uvals"/><br>
        ユーザID（カンマ区切り）<ex:text item="uids" size="60"/></td></tr>
      <tr><th>子グループ</th><td><ex:dispitem item="cgvals"/><br>
        グループID（カンマ区切り）<ex:text item="cgids" size="60"/>
        <input type="button" value="グループ選択" onclick="openGroupSelect(this.form.gid.value)"></td></tr>
    </table>
    <input type="submit" value="更新">
  </form>
</c:when>
</c:choose>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="list" pageact="reget"/>
  <input type="submit" value="一覧へ戻る">
</form>
</body>
</html>
