<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>アイコンの変更</title>
</head>
<body>
<h1>アイコンの変更</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.resMessage.UserIconMod == '1'}">
  <p><img src="<c:out value="${cm.resMessage.iconPath}"/>" alt="User Icon" width="24" height="24">
    アイコンを送りました。変更画面の「更新」で確定してください。</p>
  <%-- 送ったアイコンの拡張子を変更画面の iconFlg に写す --%>
  <input type="hidden" id="iconType" value="<c:out value="${cm.resMessage.iconType}"/>">
  <script>if (window.opener) { opener.document.forms['usermod'].elements['iconFlg'].value = document.getElementById('iconType').value; }</script>
</c:if>
<form method="post" action="DistributeServlet" enctype="multipart/form-data">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="icon"/>
  <input type="hidden" name="fileWrite" value="yes">
  <input type="file" name="iconfile" accept="image/*" required>
  <input type="submit" value="送信">
</form>
<p><button type="button" onclick="window.close();">閉じる</button></p>
</body>
</html>
