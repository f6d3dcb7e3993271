<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>ユーザの取込</title>
</head>
<body>
<h1>ユーザの取込</h1>
<c:forEach var="m" items="${cm.messages}"><p class="error"><c:out value="${m}"/></p></c:forEach>
<p>Excel へ出力した一覧に処理区分を入れ、「Unicode テキスト」形式で保存したファイルを指定してください。</p>
<form method="post" action="DistributeServlet" enctype="multipart/form-data">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="user" act="excelup"/>
  <input type="hidden" name="fileWrite" value="yes">
  <input type="file" name="upfile">
  <input type="submit" value="取込">
</form>
<p><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=user&amp;action=search">一覧へ</a></p>
</body>
</html>
