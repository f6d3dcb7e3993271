<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>プラグイン登録</title></head>
<body>
<h2>プラグイン登録</h2>
<p>/plugins/ 配下の未登録のプラグインです。</p>
<c:if test="${empty cm.resList}"><p>新しいプラグインはありません。</p></c:if>
<table border="1">
<c:forEach var="r" items="${cm.resList}">
  <tr>
    <td><img src="<c:out value='${r.icon}'/>" alt="" width="24" height="24"></td>
    <td><c:out value="${r.plgId}"/></td>
    <td><c:out value="${r.displayname}"/></td>
    <td><c:out value="${r.author}"/></td>
    <td><c:out value="${r.exposition}"/></td>
    <td>
      <%-- 登録処理（PluginAdd）が読む名前で送る：controlgetmode→resetxml、diclass→dicls、difile→difl --%>
      <form method="post" action="DistributeServlet">
        <ex:dispcomfields plg="HikyakuCmsMain" pid="pluginnew" act="add"/>
        <input type="hidden" name="plgId" value="<c:out value='${r.plgId}'/>">
        <input type="hidden" name="infopass" value="<c:out value='${r.infopass}'/>">
        <input type="hidden" name="displayname" value="<c:out value='${r.displayname}'/>">
        <input type="hidden" name="author" value="<c:out value='${r.author}'/>">
        <input type="hidden" name="exposition" value="<c:out value='${r.exposition}'/>">
        <input type="hidden" name="icon" value="<c:out value='${r.icon}'/>">
        <input type="hidden" name="controlxmlpass" value="<c:out value='${r.controlxmlpass}'/>">
        <input type="hidden" name="resetxml" value="<c:out value='${r.controlgetmode}'/>">
        <input type="hidden" name="dicls" value="<c:out value='${r.diclass}'/>">
        <input type="hidden" name="difl" value="<c:out value='${r.difile}'/>">
        <input type="submit" value="登録">
      </form>
    </td>
  </tr>
</c:forEach>
</table>
</body>
</html>
