<%@ page contentType="application/octet-stream" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="java.io.*,java.net.URLEncoder,com.galdenor.hikyaku.dataobject.CommonMessage" %>
<%-- FileDownLoad の internalFilePath のファイルをそのまま送る --%>
<%
CommonMessage cm = (CommonMessage) request.getAttribute("com.galdenor.hikyaku.CommMessage");
File fl = new File(cm.getResMsg("internalFilePath"));
if (!fl.isFile()) {
    response.sendError(HttpServletResponse.SC_NOT_FOUND);
    return;
}
response.setHeader("Content-Length", String.valueOf(fl.length()));
response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
        + URLEncoder.encode(fl.getName(), "UTF-8").replace("+", "%20"));
try (InputStream in = new FileInputStream(fl)) {
    in.transferTo(response.getOutputStream());
}
%>