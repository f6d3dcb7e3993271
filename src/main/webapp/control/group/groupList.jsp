<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="kl" value="${sessionScope[sessionScope.HikyakuCmsSaveKeyList]}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>グループ管理</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h1>グループ管理</h1>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="list" pageact="get"/>
  グループコード <ex:keyfield item="rgcd" size="20"/>
  <label><input type="checkbox" name="allGp" value="1"<c:if test="${kl != null && kl.getRetrieve('allGp') == '1'}"> checked</c:if>>すべてのグループ</label>
  <input type="submit" value="検索">
</form>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="addini"/>
  <input type="submit" value="新規登録">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>該当するグループはありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <tr><th>コード</th><th>グループ名</th><th>管理者</th><th></th></tr>
  <c:forEach var="row" items="${cm.resList}">
  <tr>
    <td><ex:listdispitem name="gcode" mpos="${row}"/></td>
    <td><ex:listdispitem name="gname" mpos="${row}"/></td>
    <td><ex:listdispitem name="uname" mpos="${row}"/></td>
    <td><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=group&amp;action=modini&amp;pos=${row.ListPosition}">詳細</a>
      <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=group&amp;action=memberini&amp;pos=${row.ListPosition}">メンバー</a></td>
  </tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="group" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
