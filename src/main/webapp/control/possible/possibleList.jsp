<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>権限管理</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h1>権限管理</h1>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="possible" act="list" pageact="get"/>
  プラグインID <ex:keyfield item="rpid" size="20"/>
  区分 <select name="rkbn"><ex:master2opt tag="possKbn" item="rkbn" blnk="1"/></select>
  <input type="submit" value="検索">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>該当する権限はありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <tr><th>プラグイン</th><th>区分</th><th>対象</th><th>許可</th><th>グループ</th><th></th></tr>
  <c:forEach var="row" items="${cm.resList}">
  <tr>
    <td><ex:listdispitem name="plugName" mpos="${row}"/>（<ex:listdispitem name="plugId" mpos="${row}"/>）</td>
    <td><ex:listdispitem name="kbnDsp" mpos="${row}"/></td>
    <td><ex:listdispitem name="kdisp" mpos="${row}"/>（<ex:listdispitem name="keyValue" mpos="${row}"/>）</td>
    <td><ex:listdispitem name="possDsp" mpos="${row}"/></td>
    <td><ex:listdispitem name="gname" mpos="${row}"/></td>
    <td><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=possible&amp;action=modini&amp;pos=${row.ListPosition}">変更</a></td>
  </tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="possible" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
