/*
 * Builds the server-side path of a file to download and returns it with the file name in the
 * response. The path joins three parts: a base directory constant looked up by name in the
 * system's master XML, an optional subdirectory, and the file name. It only assembles the path and
 * does not open or check the file.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;

import java.io.File;

/**
 * ファイルのダウンロードを実装する。<br> <br>
 * リクエスト情報<br>
 *  <ul>
 *   <li>PassTag:ベースディレクトリを示す定数名</li>
 *   <li>FilePass:ベースディレクトリからのサブディレクトリ</li>
 *   <li>FileName:ダウンロードするファイル名</li>
 *  </ul><br><br>
 * レスポンス情報<br>
 *  <ul>
 *   <li>fileName:ファイル名</li>
 *   <li>internalFilePath:ファイル取得用の内部パス</li>
 *  </ul>
 *
 */
public final class FileDownLoad extends ProcessBase {
    
    /**
     * リクエスト情報からダウンロードするファイルの内部パスを組み立てる。
     * @param msg リクエスト情報を含む共通メッセージ
     * @return ファイル名と内部パスを含む共通メッセージ
     * @throws java.lang.Exception 例外
     */
    
    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        String passtag   = msg.getReqStr("PassTag");
        String pass      = msg.getReqStr("FilePass");
        String filenm    = msg.getReqStr("FileName");
        //ベースディレクトリ外への参照は許可しない
        if (hasParentRef(pass) || hasParentRef(filenm)) {
            throw new IllegalArgumentException("不正なファイル指定です");
        }
        //ベースURLの取得
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysId);
        StringBuffer sb = new StringBuffer();
        // Example with a slash separator: constant /data, FilePass docs and FileName a.txt give
        // /data/docs/a.txt. An empty FilePass gives /data/a.txt.
        sb.append(mxc.getConstant(passtag));
        sb.append(File.separator);
        if (pass.length() > 0) {
            sb.append(pass);
            sb.append(File.separator);
        }
        sb.append(filenm);
        
        //ファイル情報を格納
        msg.setResMsg("fileName",filenm);
        msg.setResMsg("internalFilePath",sb.toString());
        
        return msg;
    }

    private static boolean hasParentRef(String path) {
        // Splits on both slash and backslash, so either separator form is checked. An empty string
        // yields one empty segment and returns false.
        for (String seg : path.split("[\\\\/]")) {
            if ("..".equals(seg)) {
                return true;
            }
        }
        return false;
    }
}
