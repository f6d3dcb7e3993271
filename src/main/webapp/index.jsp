<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>飛脚CMS ログイン</title>
</head>
<body>
<h1>飛脚CMS</h1>
<c:forEach var="m" items="${requestScope['com.galdenor.hikyaku.CommMessage'].messages}">
  <p class="error"><c:out value="${m}"/></p>
</c:forEach>
<form method="post" action="DistributeServlet" target="_top">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="security" act="login"/>
  <table>
    <tr><th><label for="loginuserid">ユーザID</label></th><td><ex:text item="loginuserid" size="20"/></td></tr>
    <tr><th><label for="loginpassword">パスワード</label></th><td><input type="password" name="loginpassword" id="loginpassword" size="20"></td></tr>
  </table>
  <p><input type="submit" value="ログイン"> （ユーザIDを空欄にするとゲストとして入ります）</p>
</form>
</body>
</html>
