package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.util.XPathUtil;
import com.galdenor.hikyaku.util.XmlUtil;

import java.io.File;
import java.text.MessageFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * プラグイン情報XMLを解析する
 *
 *
 */
public class InfoXml {

    /**
     * INF_TAG＜プラグイン＞
     *
     */
    public enum INF_TAG {
        /** 名称 */
        displayname,
        /** 説明 */
        exposition,
        /** 制作者 */
        author,
        /** アイコン */
        icon,
        /** 設定XMLのパス */
        controlxmlpass,
        /** 設定XMLへの取得モード */
        controlgetmode,
        /** DIコンテナ起動クラス */
        diclass,
        /** DIコンテナ用XML */
        difile
    }

    /**
     * INIT_TAG＜初期画面情報＞
     *
     */
    public enum INIT_TAG {
    	/** ＩＤ（英）*/
    	ID("id"),
        /** 画面表示項目名 */
        DISP("display"),
        /** 画面処理 */
        PROC("process"),
        /** 専用アクション名 */
        ACT("action"),
    	/** オプション */
        OPT("option");

        /** 値 */
        private final String val;

        /**
         * コンストラクタ
         * @param argval 値
         */
        private INIT_TAG(String argval) {
            this.val = argval;
        }

        /**
         * @return タグ名
         */
        public String getVal() {
            return val;
        }
    }
    /**
     * MENU_TAG＜MENU情報＞
     *
     */
    public enum MENU_TAG {

    	/** ＩＤ（英）*/
        ID("id"),
        /** 画面表示項目名 */
        DISP("display"),
        /** 画面処理 */
        PROC("process"),
        /** 専用アクション名 */
        ACT("action"),
    	/** ターゲット */
        TGT("target");

        /** 値 */
        private final String val;

        /**
         * コンストラクタ
         * @param argval 値
         */
        private MENU_TAG(String argval) {
            this.val = argval;
        }

        /**
         * @return タグ名
         */
        public String getVal() {
            return val;
        }
    }
    /**
     * RETRIEVE_TAG＜検索項目情報＞
     *
     */
    public enum RETRIEVE_TAG {
    	
        /** ＩＤ（英）*/
        ID("id"),
        /** 画面表示項目名 */
        DISP("display"),
        /** 画面処理 */
        PROC("process"),
        /** 専用アクション名 */
        ACT("action"),
        /** オプション */
        OPT("option");

        /** 値 */
        private final String val;

        /**
         * コンストラクタ
         * @param argval 値
         */
        private RETRIEVE_TAG(String argval) {
            this.val = argval;
        }

        /**
         * @return タグ名
         */
        public String getVal() {
            return val;
        }
    }

    /** MENU関連のXPATH */
    private final String MENU_VAL    = "menus/menu[{0}]/{1}";
    /** MENU関連のXPATH */
    private final String MENUS    = "menus/menu";

    /** 初期画面関連のXPATH */
    private final String INIT_VAL    = "initdisps/initdisp[{0}]/{1}";
    /** 初期画面関連のXPATH */
    private final String INITS    = "initdisps/initdisp";

    /** 検索項目関連のXPATH */
    private final String RETRIEVE_VAL    = "retrieves/retrieve[{0}]/{1}";
    /** 検索項目関連のXPATH */
    private final String RETRIEVES    = "retrieves/retrieve";



    /** ファイル名 */
    private static final String FILE_NAME = "plugininfo.xml";

    /** XMLのトップ */
    private Element _infXml = null;

    /**
     * コンストラクタ<br>　
     */
    public InfoXml() {
    }

    /**
     * XMLを設定する。<br>　
     * @param dir ファイルの設置されたディレクトリ
     */
    public void setXml(File dir) throws Exception{
        // The argument is the directory that holds the file, not the file itself.
        this.setXml(dir.getPath());
    }

    /**
     * XMLを設定する。<br>　
     * @param filePass ファイルの設置されたディレクトリパス
     */
    public void setXml(String filePass) throws Exception{
        // XMLの場所を特定して読み込む
        StringBuilder flnm = new StringBuilder();
        // The file name is always plugininfo.xml inside the given directory, e.g. "/plugins/abc"
        // gives "/plugins/abc/plugininfo.xml" with a slash separator.
        flnm.append(filePass);
        flnm.append(File.separator);
        flnm.append(FILE_NAME);
        // If loading throws, the assignment does not happen and any earlier root stays in place.
        this._infXml = XmlUtil.createDocument(flnm.toString()).getDocumentElement();
    }

    /**
     * プラグイン情報の取得<br>　
     * @param tag 取得するタグ
     * @return 値
     */
    public String getInfTag(INF_TAG tag) {
        if (this._infXml == null) {
            // Returns null until setXml has succeeded.
            return null; // 初期化されていない。
        }
        // The enum constant's own name is used as the child path, so each constant must be spelled
        // exactly like its tag, e.g. controlxmlpass.
        return XPathUtil.getValueWithPath(_infXml, tag.toString());
    }


    /**
     * MENUの数を返す<br>　
     * @return MENU情報の個数
     */
    public int getMenuCount() {
        // A null result counts as zero menus.
        NodeList ndlMenu = XPathUtil.searchElement(_infXml, MENUS);
        if (ndlMenu == null) {
            return 0;
        }
        return ndlMenu.getLength();
    }

    /**
     * MENU情報値の取得<br>　
     * @param tag MENU要素タグ値
     * @param pos MENUの順列
     * @return MENU値
     */
    public String getMenuVal(MENU_TAG tag, int pos) {
        // String.valueOf keeps MessageFormat from adding digit grouping, so 1000 stays "1000" and
        // not "1,000". XPath positions start at 1, so pos should run from 1 to getMenuCount(). For
        // example, pos 2 with DISP gives "menus/menu[2]/display".
        Object[] parm = {String.valueOf(pos), tag.getVal()};
        String path = MessageFormat.format(MENU_VAL, parm);
        return XPathUtil.getValueWithPath(_infXml, path);
    }

    /**
     * INITの数を返す<br>　
     * @return 初期表示情報の個数
     */
    public int getInitCount() {
        NodeList ndlInit = XPathUtil.searchElement(_infXml, INITS);
        if (ndlInit == null) {
            return 0;
        }
        return ndlInit.getLength();
    }

    /**
     * 初期表示情報値の取得<br>　
     * @param tag 初期情報要素タグ値
     * @param pos 初期情報でのシーケンス
     * @return 初期情報値
     */

    public String getInitVal(INIT_TAG tag, int pos) {
        // Same 1-based position rule as getMenuVal, e.g. pos 1 with PROC gives
        // "initdisps/initdisp[1]/process".
        Object[] parm = {String.valueOf(pos), tag.getVal()};
        String path = MessageFormat.format(INIT_VAL, parm);
        return XPathUtil.getValueWithPath(_infXml, path);

    }

    /**
     * RETRIEVEの数を返す<br>　
     * @return 検索項目情報の個数
     */
    public int getRetrieveCount() {
        NodeList ndlRetrieve = XPathUtil.searchElement(_infXml, RETRIEVES);
        if (ndlRetrieve == null) {
            return 0;
        }
        return ndlRetrieve.getLength();
    }

    /**
     * 検索項目情報値の取得<br>　
     * @param tag Retrieve要素タグ値
     * @param pos Retrieveのシーケンス
     * @return Retrieve値
     */
    public String getRetrieveVal(RETRIEVE_TAG tag, int pos) {
        // Same 1-based position rule, e.g. pos 3 with OPT gives "retrieves/retrieve[3]/option".
        Object[] parm = {String.valueOf(pos), tag.getVal()};
        String path = MessageFormat.format(RETRIEVE_VAL, parm);
        return XPathUtil.getValueWithPath(_infXml, path);
    }


}
