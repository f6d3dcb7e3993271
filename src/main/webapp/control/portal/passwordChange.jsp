<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>パスワード変更</title></head>
<body>
<h2>パスワード変更</h2>
<c:forEach var="m" items="${cm.messages}"><p><c:out value="${m}"/></p></c:forEach>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="password" act="change"/>
  <%-- 変更後・エラー時も利用者と規則を出せるように送り返す --%>
  <ex:hiddenfield item="uid"/><ex:hiddenfield item="uname"/><ex:hiddenfield item="format"/><ex:hiddenfield item="previous"/>
  <table>
    <tr><th>ユーザ</th><td><ex:dispitem item="uid"/> <ex:dispitem item="uname"/></td></tr>
    <tr><th>新しいパスワード</th><td><input type="password" name="new_password" size="20"></td></tr>
    <tr><th>確認用パスワード</th><td><input type="password" name="conf_password" size="20"></td></tr>
  </table>
  <p><ex:dispitem item="format"/><br><ex:dispitem item="previous"/></p>
  <p><input type="submit" value="変更"></p>
</form>
</body>
</html>
