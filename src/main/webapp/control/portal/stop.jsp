<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>サイト停止</title></head>
<body>
<h2>サイト停止・再開</h2>
<c:forEach var="m" items="${cm.messages}"><p><c:out value="${m}"/></p></c:forEach>
<c:if test="${not empty cm.workBuff}"><fmt:setLocale value="ja_JP"/><p>設定日時：<fmt:formatDate value="${cm.workBuff}" pattern="yyyy/MM/dd HH:mm"/></p></c:if>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="System" act="setstop"/>
  <p>
    <select name="stop"><option value="1">停止</option><option value="0">再開</option></select>
    <select name="type"><option value="1">今すぐ</option><option value="0">日時を指定</option></select>
  </p>
  <table>
    <tr><th>停止日時</th><td><ex:text item="syear" size="4"/>年<ex:text item="smonth" size="2"/>月<ex:text item="sday" size="2"/>日 <ex:text item="shour" size="2"/>時<ex:text item="sminute" size="2"/>分</td></tr>
    <tr><th>再開日時</th><td><ex:text item="eyear" size="4"/>年<ex:text item="emonth" size="2"/>月<ex:text item="eday" size="2"/>日 <ex:text item="ehour" size="2"/>時<ex:text item="eminute" size="2"/>分</td></tr>
  </table>
  <p><input type="submit" value="設定"></p>
</form>
</body>
</html>
