<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>初期画面管理</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h2>初期画面管理</h2>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="initmng" act="list" pageact="get"/>
  プラグインID <ex:keyfield item="plgval" size="20"/>
  <input type="submit" value="検索">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>該当する初期画面はありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <tr><th>プラグイン</th><th>ID</th><th>タイトル</th><th>処理</th><th>オプション</th><th>表示</th><th>位置</th><th>順</th><th></th></tr>
  <c:forEach var="row" items="${cm.resList}">
  <tr>
    <td><ex:listdispitem name="name" mpos="${row}"/>（<ex:listdispitem name="plgId" mpos="${row}"/>）</td>
    <td><ex:listdispitem name="initId" mpos="${row}"/></td>
    <td><ex:listdispitem name="display" mpos="${row}"/></td>
    <td><ex:listdispitem name="proc" mpos="${row}"/> / <ex:listdispitem name="act" mpos="${row}"/></td>
    <td><ex:listdispitem name="adddopt" mpos="${row}"/></td>
    <td><ex:listdispitem name="useval" mpos="${row}"/></td>
    <td><ex:listdispitem name="posval" mpos="${row}"/></td>
    <td><ex:listdispitem name="seq" mpos="${row}"/></td>
    <td><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=initmng&amp;action=modini&amp;pos=${row.ListPosition}">変更</a></td>
  </tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="initmng" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
