<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>テストプラグイン</title></head>
<body>
<p>テストプラグインの画面：<c:out value="${param.processId}"/> <c:out value="${param.sval}"/></p>
<c:forEach var="r" items="${requestScope['com.galdenor.hikyaku.CommMessage'].resList}">
  <div>plg:<c:out value="${r.plgId}"/></div>
</c:forEach>
</body>
</html>
