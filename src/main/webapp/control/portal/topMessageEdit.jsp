<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>トップメッセージ編集</title></head>
<body>
<h2>トップメッセージ編集</h2>
<c:forEach var="m" items="${cm.messages}"><p><c:out value="${m}"/></p></c:forEach>
<c:if test="${cm.resMessage.topmsgmod == '1'}"><p>トップメッセージを保存しました。</p></c:if>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="topmsg" act="save"/>
  <table>
    <tr><th>掲載期間</th><td><ex:text item="topmsgFrom" size="10" maxlength="10"/> <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=calendar&amp;action=month&amp;field=topmsgFrom" onclick="window.open(this.href,'calendar','width=320,height=280');return false;">カレンダー</a> ～ <ex:text item="topmsgTo" size="10" maxlength="10"/> <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=calendar&amp;action=month&amp;field=topmsgTo" onclick="window.open(this.href,'calendar','width=320,height=280');return false;">カレンダー</a>（yyyy/MM/dd、空欄は開始が今日・終了なし）</td></tr>
    <tr><th>メッセージ</th><td><ex:text item="topmsg" size="80"/></td></tr>
  </table>
  <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
