<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ファイルのアップロード</title>
</head>
<body>
<h1>アップロードしました</h1>
<table>
  <tr><th>ファイル名</th><td id="fileName"><ex:dispitem item="fileName"/></td></tr>
  <tr><th>一時ファイル</th><td id="tempFilePath"><ex:dispitem item="tempFilePath"/></td></tr>
</table>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="file" act="uploadback"/>
  <c:if test="${not empty param.maxSize}"><ex:hiddenfield item="maxSize"/></c:if>
  <input type="submit" value="戻る">
</form>
</body>
</html>
