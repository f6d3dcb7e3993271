<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>飛脚CMS 停止中</title></head>
<body>
<h1>飛脚CMS</h1>
<p>ただいまサイトを停止しています。しばらくしてからもう一度アクセスしてください。</p>
</body>
</html>
