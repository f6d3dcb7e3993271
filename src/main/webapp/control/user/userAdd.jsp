<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<%-- entry はゲスト自身の登録（kbn=guest）、user は管理者による登録 --%>
<c:set var="guest" value="${param.processId == 'entry'}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ユーザ登録</title>
</head>
<body>
<h1>ユーザ登録</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${cm.resMessage.UserAdd == '1'}">
  <p>ユーザ「<ex:dispitem item="uid"/>」を登録しました。</p>
  <c:choose>
    <c:when test="${guest}"><p>管理者がパスワードを発行するまでお待ちください。</p></c:when>
    <c:otherwise><p><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=user&amp;action=addini">続けて登録</a>
      <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=user&amp;action=search">一覧へ</a></p></c:otherwise>
  </c:choose>
</c:when>
<c:otherwise>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="${guest ? 'entry' : 'user'}" act="add"/>
  <c:if test="${guest}"><input type="hidden" name="kbn" value="guest"></c:if>
  <table>
    <tr><th>ユーザID</th><td><ex:text item="uid" size="20" maxlength="20"/></td></tr>
    <tr><th>氏名</th><td><ex:text item="uname" size="40" maxlength="100"/></td></tr>
    <tr><th>略称</th><td><ex:text item="abbrev" size="20" maxlength="50"/></td></tr>
    <tr><th>所属</th><td><ex:text item="organization" size="40" maxlength="100"/></td></tr>
    <tr><th>連絡先</th><td><ex:text item="contact" size="40" maxlength="100"/></td></tr>
    <tr><th>メールアドレス</th><td><ex:text item="mail" size="40" maxlength="256"/></td></tr>
    <c:if test="${!guest}">
    <tr><th>管理者</th><td><select name="admin"><option value="0">いいえ</option><option value="1"<c:if test="${param.admin == '1'}"> selected</c:if>>はい</option></select></td></tr>
    </c:if>
  </table>
  <p><input type="submit" value="登録"></p>
</form>
</c:otherwise>
</c:choose>
</body>
</html>
