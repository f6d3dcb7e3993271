<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html lang="ja">
<head>
<meta charset="UTF-8">
<title>飛脚CMS</title>
<style>
  body { margin: 0; }
  iframe { border: 0; }
  #header { width: 100%; height: 90px; }
  #menu { width: 18%; height: 600px; float: left; }
  #main { width: 80%; height: 600px; float: left; }
</style>
</head>
<body>
<iframe id="header" name="header" src="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=topmsg&amp;action=disp"></iframe>
<iframe id="menu" name="menu" src="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=menu&amp;action=init"></iframe>
<iframe id="main" name="main" src="DistributeServlet?pluginId=HikyakuCmsMain&amp;processId=initdsp&amp;action=disp"></iframe>
</body>
</html>
