<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>検索</title></head>
<body>
<h2>検索：<ex:dispitem item="sval"/></h2>
<c:if test="${empty cm.resList}"><p>使える検索がありません。</p></c:if>
<ul>
<%-- 各検索の処理へ検索語 sval を付けて渡す --%>
<c:forEach var="r" items="${cm.resList}">
  <c:url var="u" value="DistributeServlet?pluginId=${r.plgId}&processId=${r.proc}&action=${r.act}${r.opt}"><c:param name="sval" value="${r.sval}"/></c:url>
  <li><a href="<c:out value="${u}"/>"><c:out value="${r.title}"/></a></li>
</c:forEach>
</ul>
</body>
</html>
