/*
 * Builds the common message for multipart requests: every request parameter is copied with all its
 * values, and the maximum file size is attached. When the request is a MultipartServletRequest
 * carrying a named file, its content type, size and data are added as well. An oversized file only
 * sets WARNING status and a message, with no data attached. Otherwise the bytes go to a temporary
 * file when fileWrite is yes, or to an input stream over the bytes when writing is not requested
 * or fails.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.MultiCommonMessage;
import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.distribute.MultipartServletRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * マルチパートＨＴＴＰリクエストからＣｏｍｍｏｎＭｅｓｓａｇｅを生成する。<br>
 * リクエストのキーから作った各種情報に加え、ＳＥＳＳＩＯＮ、システムＩＤなどを共通メッセージへ引き継ぎます。<br>
 * マルチパートの場合、ファイルを一時ファイルとして保存することもできます。この場合、保存したファイルのパスをセットします。<br>
 * リクエストがMultipartServletRequestである必要があります。<br>
 * 最大ファイルサイズはリクエストまたはControlXmlから取得します。<br>
 *
 */
public abstract class MultipartProcessBase extends ProcessBase {
    
    /**
     * Default maximum size, used when neither the maxSize parameter nor the control XML supplies
     * one.
     */
    private static final String MAXSIZE = "2M";
    private static final String PARM_MAX = "maxSize";
    private static final String PARM_WRT = "fileWrite";
    private static final String TEMP_PREFIX = "Hikyaku";
    
    /**
     * 共通メッセージの生成 
     * @return 未セットの共通メッセージ
     */
    @Override
    protected final CommonMessage newCommonMessage() {
        log.fine(msgHed + resource.getString("MultiInit"));
        
        //ＨＴＴＰリクエスト情報を引き継ぐメッセージの生成
        MultiCommonMessage mcm = new MultiCommonMessage();
        mcm.setErrorStatus(CommonMessage.STATUS.NORMAL);
        //セッション情報
        mcm.setSession(session);
        //システムＩＤ
        mcm.setSysId(sysId);
        //文字コード
        mcm.setCharCd("utf-8");
        //リクエスト情報　→　各メッセージ
        Enumeration<?> enumt = request.getParameterNames();
        while (enumt.hasMoreElements()) {
            String elm = (String) enumt.nextElement();
            mcm.setReq(elm, request.getParameterValues(elm));
        }
        
        //最大ファイルサイズ設定
        mcm.setMaxSize(getMaxSize());
        //ファイルアップロードセット呼び出し
        //先頭変換処理でMultipartServletRequestに変換しているので、これを取り出す
        if (! (request instanceof MultipartServletRequest)) {
            // Without a MultipartServletRequest, the message carries only the parameters and the
            // size limit.
            return mcm;
        }
        MultipartServletRequest multiRequest = (MultipartServletRequest) request;
        String orgFname = multiRequest.getSfName();
        mcm.setFileName(orgFname);
        // The file name is set even when it is null or empty, but such a request gets no content
        // type, size or data.
        if (orgFname == null || orgFname.length() == 0) {
            return mcm;
        }
        //設定項目を上書き
        mcm.setContentType(multiRequest.getContType());
        ByteArrayOutputStream baos = multiRequest.getSavefl();
        mcm.setFileSize(baos.size());
        //最大ファイルサイズ超過は警告とし、ファイルは保存しない
        if (mcm.isSizeOver()) {
            mcm.setErrorStatus(CommonMessage.STATUS.WARNING);
            mcm.addMessage(MessageFormat.format(resource.getString("FileSizeOver"), mcm.getMaxSize()));
            return mcm;
        }
        // fileWrite is compared ignoring case, so YES or Yes also requests a temporary file. If
        // writeTemp returns null, processing drops through to the stream below.
        if ("yes".equalsIgnoreCase(request.getParameter(PARM_WRT))) {
            //ファイル保存フラグあり なのでファイルを保存
            String tfl = writeTemp(baos,orgFname);
            if (tfl != null) {
                mcm.setFile(true);
                mcm.setTempFileUrl(tfl);
                return mcm;
            }
        }
        //ファイル保存をしない、またはエラーの場合はbyte[]としてセット
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        mcm.setInput(bais);
        
        return mcm;
    }
    
    private String getMaxSize() {
        String maxsz = request.getParameter(PARM_MAX);
        // A maxSize request parameter takes precedence over the control XML value for this system
        // ID, which in turn takes precedence over the 2M default.
        if (maxsz == null) {
            maxsz = ControlXml.newInstance().getRootDef(sysId,ControlXml.ROOTCONT.MaxFileSize);
        }

        if (maxsz == null) {
            return MAXSIZE;
        }
        
        return maxsz;
        
    }
    
    private String writeTemp(ByteArrayOutputStream baos,String orgFN) {
        //一時ファイル書き込み
        String sfx = null;
        // The suffix runs from the last dot, so report.pdf keeps .pdf. A name without a dot passes
        // null, and File.createTempFile then uses .tmp.
        int pos = orgFN.lastIndexOf(".");
        if (pos >= 0) {
            sfx = orgFN.substring(pos);
        }
        File tmp = null;
        try {
            tmp = File.createTempFile(TEMP_PREFIX, sfx);
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(baos.toByteArray());
            }
        } catch (Exception e) {
            //tempに書けない場合は、INPUTSTREAM使用（書きかけの一時ファイルは消す）
            e.printStackTrace();
            // tmp is null when createTempFile itself failed, so only a file that was actually
            // created gets deleted.
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        }

        return tmp.getAbsolutePath();
        
        
    }
    
    
}
