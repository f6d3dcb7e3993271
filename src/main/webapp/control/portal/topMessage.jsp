<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<c:set var="cm" value="${requestScope['com.galdenor.hikyaku.CommMessage']}"/>
<c:set var="ud" value="${sessionScope['LogInCheck.UserInf']}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>飛脚CMS</title></head>
<body>
<b>飛脚CMS</b>
<c:if test="${not empty ud}">　<c:out value="${ud.getItemValue(1)}"/> さん</c:if>
<%-- お知らせ（掲載期間内のときだけ入っている） --%>
<c:if test="${not empty cm.resMessage.topmsg}"><p><ex:dispitem item="topmsg"/></p></c:if>
<%-- パスワード変更のお知らせ --%>
<c:if test="${not empty cm.resMessage.pwdmsg}"><p><ex:dispitem item="pwdmsg"/></p></c:if>
<%-- ゲストのユーザ登録 --%>
<c:if test="${cm.resMessage.userEntry == 'yes' and ud.getItemValue(10) == 'a'}">
  <p><a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=entry&amp;action=ini" target="main">ユーザ登録</a></p>
</c:if>
</body>
</html>
