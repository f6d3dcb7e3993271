<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8"><title>飛脚CMS</title>
<style>
  #center { width: 65%; float: left; }
  #right { width: 33%; float: left; }
  iframe { width: 100%; height: 250px; border: 1px solid #ccc; }
</style>
</head>
<body>
<%-- 中央（resList）と右（workBuff）の初期画面。枠ごとにその処理を表示する --%>
<c:forEach var="col" items="${['center', 'right']}">
  <div id="${col}">
  <c:forEach var="d" items="${col == 'center' ? cm.resList : cm.workBuff}">
    <c:set var="u" value="DistributeServlet?pluginId=${d.plgId}&processId=${d.proc}&action=${d.act}${d.opt}"/>
    <h3><a href="${fn:escapeXml(u)}"><c:out value="${d.title}"/></a></h3>
    <iframe src="${fn:escapeXml(u)}" title="${fn:escapeXml(d.title)}"></iframe>
  </c:forEach>
  </div>
</c:forEach>
</body>
</html>
