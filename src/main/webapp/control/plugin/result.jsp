<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="rm" value="${requestScope['com.galdenor.hikyaku.CommMessage'].resMessage}"/>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>プラグイン</title></head>
<body>
<c:choose>
  <c:when test="${rm.PluginAdd == '1'}"><p>プラグイン <c:out value="${param.plgId}"/> を登録しました。</p></c:when>
  <c:when test="${rm.PluginDel == '1'}"><p>プラグイン <c:out value="${param.plgId}"/> を削除しました。</p></c:when>
  <c:when test="${rm.InitMod == '1'}"><p>初期画面 <c:out value="${param.plgId}"/> / <c:out value="${param.initId}"/> を変更しました。</p></c:when>
</c:choose>
<p>
  <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=pluginnew&amp;action=list">プラグイン登録</a>
  <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=plugin&amp;action=list&amp;pageAction=get">プラグイン一覧</a>
  <a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=initmng&amp;action=list&amp;pageAction=get">初期画面管理</a>
</p>
</body>
</html>
