<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<%-- 選択一覧（別ウィンドウ）。行を選ぶと呼出し元の fld に ID、fldnm に名称を入れる（sep があれば区切って追加）。
     検索条件は初回（pageAction=get）の要求から KeyList に残る。 --%>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="kl" value="${sessionScope[sessionScope.HikyakuCmsSaveKeyList]}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title><c:out value="${cm.resMessage.dsptitle}"/></title>
<script src="control/js/paging.js"></script>
<script>
function sel(a){
  var d = window.opener.document, f = d.getElementById('${kl.getRetrieve4Jsp("fld")}'), n = d.getElementById('${kl.getRetrieve4Jsp("fldnm")}'), sep = '${kl.getRetrieve4Jsp("sep")}';
  if (f) f.value = (sep && f.value) ? f.value + sep + a.getAttribute('data-id') : a.getAttribute('data-id');
  if (n) n.value = a.getAttribute('data-nm');
  window.close();
  return false;
}
</script>
</head>
<body>
<h1><c:out value="${cm.resMessage.dsptitle}"/></h1>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="${param.pluginId}" pid="${param.processId}" act="${cm.resMessage.oact}" pageact="get"/>
  <c:forEach var="k" items="${['cond','fld','fldnm','sep','title','targetTable','connectParam']}">
    <input type="hidden" name="${k}" value="${kl.getRetrieve4Jsp(k)}">
  </c:forEach>
  名称 <ex:keyfield item="searchVal" size="20"/>
  <input type="submit" value="検索">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION' && kl.getRetrieve('preLoadList') != '1'}"><p>該当するデータはありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <c:forEach var="row" items="${cm.resList}">
  <tr><td><a href="#" data-id="<c:out value='${row.idVal}'/>" data-nm="<c:out value='${row.nameVal}'/>" onclick="return sel(this)"><c:out value="${row.nameVal}"/></a></td>
    <td><c:out value="${row.sort}"/></td></tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="${param.pluginId}" pid="${param.processId}" act="${cm.resMessage.oact}"/>
  <%-- CommonSelectList はページ送りのたびに表と接続先を、両者とも見出し（title）を要求から読む --%>
  <c:forEach var="k" items="${['targetTable','connectParam','title']}"><input type="hidden" name="${k}" value="${kl.getRetrieve4Jsp(k)}"></c:forEach>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
