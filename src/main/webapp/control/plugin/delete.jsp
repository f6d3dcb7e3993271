<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld" %>
<!DOCTYPE html>
<html lang="ja">
<head><meta charset="UTF-8"><title>プラグイン削除</title></head>
<body>
<h2>プラグイン削除</h2>
<table border="1">
  <tr><th>ID</th><td><ex:dispitem item="plgId"/></td></tr>
  <tr><th>表示名</th><td><ex:dispitem item="displayname"/></td></tr>
  <tr><th>制作者</th><td><ex:dispitem item="author"/></td></tr>
  <tr><th>説明</th><td><ex:dispitem item="exposition" nl2br="y"/></td></tr>
  <tr><th>制御XML</th><td><ex:dispitem item="controlxmlpass"/></td></tr>
  <tr><th>DI定義</th><td><ex:dispitem item="difl"/></td></tr>
</table>
<p>このプラグインと、そのメニュー・初期画面・検索・権限の設定を削除します。</p>
<form method="post" action="DistributeServlet">
  <ex:dispcomfields plg="HikyakuCmsMain" pid="plugin" act="del"/>
  <ex:hiddenfield item="plgId"/>
  <input type="submit" value="削除" onclick="return confirm('削除しますか？');">
</form>
<a href="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=plugin&amp;action=list&amp;pageAction=same&amp;currentPage=${sessionScope[sessionScope.HikyakuCmsSaveKeyList].currentPage}">一覧へ戻る</a>
</body>
</html>
