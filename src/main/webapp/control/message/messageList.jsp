<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>管理者宛メッセージ</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h1>管理者宛メッセージ</h1>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="message" act="list" pageact="get"/>
  <input type="submit" value="一覧表示">
</form>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>メッセージはありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <tr><th>日付</th><th>送信者</th><th>件名</th><th>内容</th><th></th></tr>
  <c:forEach var="row" items="${cm.resList}">
  <tr>
    <td><ex:listdispitem name="rdate" mpos="${row}"/></td>
    <td><ex:listdispitem name="fuser" mpos="${row}"/></td>
    <td><ex:listdispitem name="subject" mpos="${row}"/></td>
    <td><ex:listdispitem name="contents" mpos="${row}" nl2br="y"/></td>
    <td><c:if test="${row.deldsp == '1'}"><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=message&amp;action=delini&amp;pos=${row.ListPosition}">削除</a></c:if></td>
  </tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="message" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
