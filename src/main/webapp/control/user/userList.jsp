<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="url" value="DistributeServlet?pluginId=HikyakuCmsMain&processId=user&action="/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ユーザ管理</title>
<script src="control/js/paging.js"></script>
</head>
<body>
<h1>ユーザ管理</h1>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="list" pageact="get"/>
  所属 <ex:keyfield item="syozoku" size="20"/>
  氏名 <ex:keyfield item="namae" size="20"/>
  パスワード <select name="riflg"><ex:master2opt tag="pwdIniFlg" item="riflg" blnk="y"/></select>
  <input type="submit" value="検索">
</form>
<p><a href="<c:out value="${url}addini"/>">新規登録</a>
  <a href="<c:out value="${url}excelini"/>">Excel から取込</a>
  <c:if test="${not empty cm.resList}"><a href="<c:out value="${url}excel"/>">Excel へ出力</a></c:if></p>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.errorStatus == 'CAUTION'}"><p>該当するユーザはありません。</p></c:if>
<c:if test="${not empty cm.resList}">
<p><ex:listcounter/></p>
<table border="1">
  <tr><th></th><th>ユーザID</th><th>氏名</th><th>所属</th><th>連絡先</th><th>メールアドレス</th><th>パスワード</th></tr>
  <c:forEach var="row" items="${cm.resList}">
  <tr>
    <td><ex:dispusericon uid="${row.uid}" icon="${row.iconFlg}"/></td>
    <td><a href="<c:out value="${url}modini&pos=${row.ListPosition}"/>"><ex:listdispitem name="uid" mpos="${row}"/></a></td>
    <td><ex:listdispitem name="uname" mpos="${row}"/></td>
    <td><ex:listdispitem name="organization" mpos="${row}"/></td>
    <td><ex:listdispitem name="contact" mpos="${row}"/></td>
    <td><ex:listdispitem name="mail" mpos="${row}"/></td>
    <td><c:out value="${row.pswini}"/></td>
  </tr>
  </c:forEach>
</table>
<form name="pg" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="list"/>
  <ex:displaypagecontrol imgpt="control/images"/>
</form>
</c:if>
</body>
</html>
