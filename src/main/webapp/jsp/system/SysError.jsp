<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>システムエラー</title>
</head>
<body>
<h1>システムエラー</h1>
<p><c:out value="${sessionScope.SystemErrorMessage}"/></p>
<p><a href="index.jsp" target="_top">ログイン画面へ</a></p>
</body>
</html>
