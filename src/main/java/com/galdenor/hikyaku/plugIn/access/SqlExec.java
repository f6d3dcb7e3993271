package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.PreparedSqlAccess;
import com.galdenor.hikyaku.dataobject.PreparedItems;

import java.io.IOException;
import java.sql.SQLException;

/**
 * プラグイン情報削除用のSQL実行アクセス。
 * 各メソッドはupdateとして実行する。
 * 
 *
 */
public class SqlExec extends PreparedSqlAccess {

    /**
     * Menu情報の削除<br>　
     * @param pi アップデートするデータを格納するオブジェクト
     * @throws IOException 作成したSqlが読めない場合に投入される。
     * @throws SQLException 実行時にＳＱＬ例外が発生した場合投入される。
     */
    public void delMenu(PreparedItems pi)  throws IOException, SQLException {
        // All four delete methods only forward to update. Which rows are removed depends on pi and
        // the inherited update, not on the method name.
        super.update(pi);
    }

    /**
     * Initインフォメーション情報の削除<br>　
     * @param pi アップデートするデータを格納するオブジェクト
     * @throws IOException 作成したSqlが読めない場合に投入される。
     * @throws SQLException 実行時にＳＱＬ例外が発生した場合投入される。
     */
    public void delInit(PreparedItems pi)  throws IOException, SQLException {
        super.update(pi);
    }

    /**
     * Possibleインフォメーション情報の削除<br>　
     * @param pi アップデートするデータを格納するオブジェクト
     * @throws IOException 作成したSqlが読めない場合に投入される。
     * @throws SQLException 実行時にＳＱＬ例外が発生した場合投入される。
     */
    public void delPossible(PreparedItems pi)  throws IOException, SQLException {
        super.update(pi);
    }

    /**
     * Retrieveインフォメーション情報の削除<br>　
     * @param pi アップデートするデータを格納するオブジェクト
     * @throws IOException 作成したSqlが読めない場合に投入される。
     * @throws SQLException 実行時にＳＱＬ例外が発生した場合投入される。
     */
    public void delRetrieve(PreparedItems pi)  throws IOException, SQLException {
        super.update(pi);
    }

}
