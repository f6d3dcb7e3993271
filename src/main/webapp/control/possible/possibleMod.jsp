<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>権限変更</title>
<script>
function openGroupSelect(){
  window.open('DistributeServlet?pluginId=HikyakuCmsMain&processId=groupsel&action=groupSelect&pageAction=get&title=groupSelect&fld=group&fldnm=grpname', 'groupsel', 'width=500,height=500,scrollbars=yes');
}
</script>
</head>
<body>
<h1>権限変更</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.PossibleMod == '1'}">
  <p>権限を更新しました。</p>
</c:when>
<c:otherwise>
  <form method="post" action="DistributeServlet">
    <ex:dispcomfields plg="HikyakuCmsMain" pid="possible" act="mod"/>
    <ex:hiddenfield item="kubun"/>
    <ex:hiddenfield item="plugId"/>
    <ex:hiddenfield item="keyValue"/>
    <table>
      <tr><th>プラグイン</th><td><ex:dispitem item="plugName"/>（<ex:dispitem item="plugId"/>）</td></tr>
      <tr><th>区分</th><td><ex:master2dsp item="kubun" tag="possKbn"/></td></tr>
      <tr><th>対象</th><td><ex:dispitem item="kdisp"/>（<ex:dispitem item="keyValue"/>）</td></tr>
      <tr><th>許可</th><td><select name="target"><ex:master2opt tag="possTarget" item="target"/></select></td></tr>
      <tr><th>グループ</th><td><ex:text item="group" size="10"/>
        <input type="text" id="grpname" size="30" readonly value="<c:if test='${not empty cm.resMessage.gcode}'><c:out value='${cm.resMessage.grpname}'/></c:if>">
        <input type="button" value="グループ選択" onclick="openGroupSelect()">（許可が「グループ」のとき、そのグループと下位グループのメンバー）</td></tr>
    </table>
    <input type="submit" value="更新">
  </form>
</c:otherwise>
</c:choose>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="possible" act="list" pageact="reget"/>
  <input type="submit" value="一覧へ戻る">
</form>
</body>
</html>
