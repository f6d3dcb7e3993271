<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="ud" value="${sessionScope['LogInCheck.UserInf']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>飛脚CMS メニュー</title></head>
<body>
<%-- 検索欄（検索結果は main に出す） --%>
<form method="post" action="DistributeServlet" target="main">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="retrieve" act="create"/>
  <input type="text" name="sval" size="12"> <input type="submit" value="検索">
</form>
<%-- プラグインのメニュー（resList）とシステム・グループ・メッセージのメニュー（workBuff） --%>
<c:forEach var="lst" items="${[cm.resList, cm.workBuff]}">
  <c:if test="${not empty lst}">
    <ul>
    <c:forEach var="m" items="${lst}">
      <li><a href="DistributeServlet?pluginId=${fn:escapeXml(m.plgId)}&amp;processId=${fn:escapeXml(m.proc)}&amp;action=${fn:escapeXml(m.act)}" target="${fn:escapeXml(m.tget)}"><c:out value="${m.dsp}"/></a></li>
    </c:forEach>
    </ul>
  </c:if>
</c:forEach>
<%-- ログイン中のユーザ（ゲスト以外）の固定メニュー --%>
<c:if test="${not empty ud and ud.getItemValue(10) != 'a'}">
  <ul>
    <li><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=password&amp;action=ini" target="main">パスワード変更</a></li>
    <li><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=user&amp;action=selfini" target="main">自分の情報</a></li>
  </ul>
</c:if>
</body>
</html>
