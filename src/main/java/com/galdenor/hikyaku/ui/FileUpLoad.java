/*
 * Copies the details of an uploaded file from the MultiCommonMessage into the response. These are
 * the original name and path and the temporary file's name and path. When the upload size is zero,
 * all four values are set to empty strings.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.MultiCommonMessage;
import com.galdenor.hikyaku.util.Trace;

import java.io.File;

/**
 * ファイルのアップロードを実装する。<br>
 * アップロードされたファイルの情報をレスポンスにセットする。<br> <br>
 * レスポンス情報<br>
 *  <ul>
 *   <li>fileName:アップロード元のファイル名</li>
 *   <li>filePass:アップロード元のファイルパス（\をエスケープしたもの）</li>
 *   <li>tempFileName:一時ファイル名</li>
 *   <li>tempFilePath:一時ファイルのパス（\をエスケープしたもの）</li>
 *  </ul>
 *
 */
public final class FileUpLoad extends MultipartProcessBase {
    
    /**
     * アップロードファイルの情報をレスポンスにセットする。
     * ファイルが無い場合は空文字をセットする。
     * @param msg リクエスト情報を含む共通メッセージ
     * @return ファイル情報を含む共通メッセージ
     * @throws java.lang.Exception 例外
     */
    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        Trace.enter();
        
        // The cast needs the MultiCommonMessage type that MultipartProcessBase.newCommonMessage
        // creates.
        MultiCommonMessage multiMsg = (MultiCommonMessage) msg;
        if (multiMsg.getFileSize() > 0) {
            multiMsg.setResMsg("fileName", getFileName(multiMsg.getFileName()));
            // Each backslash is doubled, so C:\dir\a.txt is returned as C:\\dir\\a.txt. In Java
            // source, both the regex and the replacement need the backslash escaped twice.
            multiMsg.setResMsg("filePass", multiMsg.getFileName().replaceAll("\\\\","\\\\\\\\"));
            // In the shown code, the temp file URL is only set when MultipartProcessBase has
            // written the upload to a temporary file.
            String tempFilePath = multiMsg.getTempFileUrl();
            multiMsg.setResMsg("tempFileName", getFileName(tempFilePath));
            multiMsg.setResMsg("tempFilePath", tempFilePath.replaceAll("\\\\","\\\\\\\\"));
        }
        else {
            multiMsg.setResMsg("fileName", "");
            multiMsg.setResMsg("filePass", "");
            multiMsg.setResMsg("tempFileName", "");
            multiMsg.setResMsg("tempFilePath", "");
        }
        Trace.exit();
        
        return multiMsg;
    }

    /**
     * File.getName keeps the text after the last separator of the running platform. So
     * C:\dir\a.txt gives a.txt only where backslash is the separator.
     */
    private String getFileName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }

    
}
