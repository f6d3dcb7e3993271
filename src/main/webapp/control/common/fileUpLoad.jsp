<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ファイルのアップロード</title>
</head>
<body>
<h1>ファイルのアップロード</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<form method="post" action="DistributeServlet" enctype="multipart/form-data">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="file" act="upload"/>
  <input type="hidden" name="fileWrite" value="yes">
  <c:if test="${not empty param.maxSize}"><ex:hiddenfield item="maxSize"/></c:if>
  <input type="file" name="upfile">
  <input type="submit" value="アップロード">
</form>
</body>
</html>
