<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>飛脚CMS</title></head>
<body></body>
</html>
