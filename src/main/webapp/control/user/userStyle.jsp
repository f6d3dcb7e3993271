<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>スタイルの選択</title>
</head>
<body>
<h1>スタイルの選択</h1>
<table>
  <c:forEach var="row" items="${cm.resList}">
  <tr><td><img src="<c:out value="${row.imgpath}"/>" alt="" width="80" height="60"></td>
    <td><c:out value="${row.name}"/></td>
    <%-- 選んだ名前を変更画面の style に写す（更新で STYLE_ID に保存） --%>
    <td><button type="button" value="<c:out value="${row.name}"/>" onclick="opener.document.forms['usermod'].elements['style'].value = this.value; window.close();">選択</button></td></tr>
  </c:forEach>
</table>
</body>
</html>
