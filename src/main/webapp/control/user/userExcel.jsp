<%@ page contentType="application/vnd.ms-excel" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="com.galdenor.hikyaku.dataobject.CommonMessage,com.galdenor.hikyaku.report.excel2003.ExcelDoc" %><%
// UserExcel が作った ExcelDoc（Excel 2003 XML）を添付ファイルとして送る
CommonMessage cm = (CommonMessage) request.getAttribute("com.galdenor.hikyaku.CommMessage");
response.setHeader("Content-Disposition", "attachment; filename=\"" + cm.getMessages().get(0) + "\"");
((ExcelDoc) cm.getWorkBuff()).writeDoc(response.getOutputStream(), "utf-8");
%>