<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="y" value="${cm.getResMsg('year')}"/>
<c:set var="m" value="${cm.getResMsg('month')}"/>
<c:set var="mm" value="${m < 10 ? '0' : ''}${m}"/>
<c:url var="prev" value="DistributeServlet"><c:param name="pluginId" value="HikyakuCmsMain"/><c:param name="processId" value="calendar"/><c:param name="action" value="month"/>
  <c:param name="field" value="${param.field}"/><c:param name="year" value="${y}"/><c:param name="month" value="${m}"/><c:param name="nextMonth" value="0"/><c:param name="prevMonth" value="1"/></c:url>
<c:url var="next" value="DistributeServlet"><c:param name="pluginId" value="HikyakuCmsMain"/><c:param name="processId" value="calendar"/><c:param name="action" value="month"/>
  <c:param name="field" value="${param.field}"/><c:param name="year" value="${y}"/><c:param name="month" value="${m}"/><c:param name="nextMonth" value="1"/><c:param name="prevMonth" value="0"/></c:url>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>カレンダー</title>
<script>
// 呼び出し元の日付欄（field）に選んだ日を入れて閉じる
function pick(v){var f=window.opener?opener.document.getElementsByName(document.body.getAttribute('data-field')):[];if(f.length>0){f[0].value=v;}window.close();}
</script>
</head>
<body data-field="<c:out value='${param.field}'/>">
<p><a href="<c:out value='${prev}'/>">前月</a> <c:out value="${y}"/>年<c:out value="${m}"/>月 <a href="<c:out value='${next}'/>">次月</a></p>
<table border="1">
  <tr><th>日</th><th>月</th><th>火</th><th>水</th><th>木</th><th>金</th><th>土</th></tr>
  <c:forEach var="week" items="${cm.workBuff}">
  <tr><c:forEach var="d" items="${week}"><td><c:if test="${not empty d}"><c:set var="dd" value="${d < 10 ? '0' : ''}${d}"/><a href="#" onclick="pick('${y}/${mm}/${dd}');return false;">${d}</a></c:if></td></c:forEach></tr>
  </c:forEach>
</table>
</body>
</html>
