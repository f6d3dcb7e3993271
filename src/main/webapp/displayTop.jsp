<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>飛脚CMS</title>
</head>
<body>
<p><c:out value="${requestScope.timeoutmsg}"/></p>
<p><a href="<c:out value="${requestScope.actval}"/>" target="_top">ログイン画面へ</a></p>
<script>
  alert('<c:out value="${requestScope.timeoutmsg}"/>');
  window.top.location.href = '<c:out value="${requestScope.actval}"/>';
</script>
</body>
</html>
