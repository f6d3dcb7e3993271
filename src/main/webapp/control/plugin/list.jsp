<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>プラグイン一覧</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h2>プラグイン一覧</h2>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="plugin" act="list" pageact="get"/>
  表示名 <ex:keyfield item="displayname" size="20"/>
  <input type="submit" value="検索">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>該当するプラグインはありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<%-- メニュー順の更新：ExistSearch は pldid<位置>/mseq<位置>（位置は一覧全体での ListPosition）を読む --%>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="plugin" act="list" pageact="reget"/>
  <input type="hidden" name="update" value="yes">
  <table border="1">
    <tr><th>ID</th><th>表示名</th><th>制作者</th><th>説明</th><th>メニュー順</th><th></th></tr>
    <c:forEach var="row" items="${cm.resList}">
    <tr>
      <td><ex:listdispitem name="plgId" mpos="${row}"/></td>
      <td><ex:listdispitem name="displayname" mpos="${row}"/></td>
      <td><ex:listdispitem name="author" mpos="${row}"/></td>
      <td><ex:listdispitem name="exposition" mpos="${row}"/></td>
      <td><input type="hidden" name="pldid${row.ListPosition}" value="<c:out value='${row.plgId}'/>">
        <input type="text" name="mseq${row.ListPosition}" value="<c:out value='${row.menuseq}'/>" size="4"></td>
      <td><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=plugin&amp;action=delini&amp;pos=${row.ListPosition}">削除</a></td>
    </tr>
    </c:forEach>
  </table>
  <input type="submit" value="メニュー順を更新">
</form>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="plugin" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
