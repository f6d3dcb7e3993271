<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="url" value="DistributeServlet?pluginId=HikyakuCmsMain&processId=user&action="/>
<%-- 本人の変更（selfini から来て selfModFlg=1 を送る）か、管理者による変更か --%>
<c:set var="self" value="${param.action == 'selfini' || param.selfModFlg == '1'}"/>
<c:set var="adm" value="${empty cm.resMessage.admin ? param.admin : cm.resMessage.admin}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ユーザ情報</title>
</head>
<body>
<h1>ユーザ情報</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<c:choose>
<c:when test="${param.action == 'del' || param.action == 'pwinit' || (param.action == 'mod' && cm.errorStatus == 'NORMAL')}">
  <c:if test="${param.action == 'del' && cm.errorStatus == 'NORMAL'}"><p>ユーザを削除しました。</p></c:if>
  <c:choose>
    <c:when test="${self}"><p><a href="<c:out value="${url}selfini"/>">戻る</a></p></c:when>
    <c:otherwise><p><a href="<c:out value="${url}list&pageAction=reget"/>">一覧へ戻る</a></p></c:otherwise>
  </c:choose>
</c:when>
<c:otherwise>
<form name="usermod" method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="mod"/>
  <c:if test="${self}"><input type="hidden" name="selfModFlg" value="1"></c:if>
  <ex:hiddenfield item="uid"/>
  <ex:hiddenfield item="iconFlg"/>
  <table>
    <tr><th>ユーザID</th><td><ex:dispitem item="uid"/></td></tr>
    <tr><th>氏名</th><td><ex:text item="uname" size="40" maxlength="100"/></td></tr>
    <tr><th>略称</th><td><ex:text item="abbrev" size="20" maxlength="50"/></td></tr>
    <tr><th>所属</th><td><ex:text item="organization" size="40" maxlength="100"/></td></tr>
    <tr><th>連絡先</th><td><ex:text item="contact" size="40" maxlength="100"/></td></tr>
    <tr><th>メールアドレス</th><td><ex:text item="mail" size="40" maxlength="256"/></td></tr>
    <c:if test="${!self}">
    <tr><th>管理者</th><td><select name="admin"><option value="0">いいえ</option><option value="1"<c:if test="${adm == '1'}"> selected</c:if>>はい</option></select></td></tr>
    </c:if>
    <tr><th>スタイル</th><td><ex:text item="style" size="20" attr="readonly"/>
      <a href="<c:out value="${url}style"/>" onclick="window.open(this.href, 'style', 'width=480,height=400'); return false;">選択</a></td></tr>
    <c:if test="${self}">
    <tr><th>アイコン</th><td><ex:dispusericon uid="${cm.resMessage.uid}" icon="${cm.resMessage.iconFlg}"/>
      <a href="<c:out value="${url}iconini"/>" onclick="window.open(this.href, 'icon', 'width=480,height=300'); return false;">変更</a></td></tr>
    </c:if>
  </table>
  <p><input type="submit" value="更新"></p>
</form>
<c:if test="${!self}">
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="pwinit"/>
  <ex:hiddenfield item="uid"/>
  <input type="submit" value="パスワード初期化">
</form>
<form method="post" action="DistributeServlet" onsubmit="return confirm('このユーザを削除しますか？');">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="del"/>
  <ex:hiddenfield item="uid"/>
  <ex:hiddenfield item="iconFlg"/>
  <input type="submit" value="削除">
</form>
<p><a href="<c:out value="${url}list&pageAction=reget"/>">一覧へ戻る</a></p>
</c:if>
</c:otherwise>
</c:choose>
</body>
</html>
