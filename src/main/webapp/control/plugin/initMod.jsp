<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>初期画面の変更</title></head>
<body>
<h2>初期画面の変更</h2>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="initmng" act="mod"/>
  <ex:hiddenfield item="plgId"/><ex:hiddenfield item="initId"/>
  <table border="1">
    <tr><th>プラグイン</th><td><ex:dispitem item="plgId"/></td></tr>
    <tr><th>ID</th><td><ex:dispitem item="initId"/></td></tr>
    <tr><th>タイトル</th><td><ex:dispitem item="display"/></td></tr>
    <%-- 表示は adddopt、変更処理（InitMod）は addopt を読む --%>
    <tr><th>オプション</th><td><input type="text" name="addopt" size="40" value="<c:out value='${empty param.addopt ? cm.resMessage.adddopt : param.addopt}'/>"></td></tr>
    <tr><th>表示</th><td><select name="uflg"><ex:master2opt tag="useflg" item="uflg"/></select></td></tr>
    <tr><th>位置</th><td><select name="position"><ex:master2opt tag="position" item="position" blnk="y"/></select></td></tr>
    <tr><th>順</th><td><ex:text item="seq" size="4"/></td></tr>
  </table>
  <input type="submit" value="変更">
</form>
<a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=initmng&amp;action=list&amp;pageAction=same&amp;currentPage=${sessionScope[sessionScope.HikyakuCmsSaveKeyList].currentPage}">一覧へ戻る</a>
</body>
</html>
