/*
 * Holds a copy of search conditions, a list of key rows and the paging state used to walk those
 * rows one page at a time. A caller fills rows with addKey or setKeyDataAll, then calls
 * getStartKey with a direction to open a page, and calls getNextKey while hasNext is true to read
 * the rest of that page. saveKeyData writes the rows to a tab-separated temp file, after which
 * releaseKeyData can drop them from memory. resetKeyData, or getKey on its own, reads them back.
 * _keyCnt keeps the row count while the rows are released, so bounds checks and counts still work.
 */
package com.galdenor.hikyaku.dataobject;

import com.galdenor.hikyaku.util.TextUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>
 * Title: KeyList
 * Description: ページング用のKeyデータを保持するクラス
 * </p>
 *
 */
public class KeyList implements Iterable<List<String>> {

    /**
     * ページ移動の方向
     */
    public static enum PAGE_ACT {

        /**
         * getStartKey adds these values to the current page number, so SAME reopens the page
         * already shown.
         */
        FORWARD(1), BACK(-1), SAME(0);

        private final int val;

        private PAGE_ACT(int v) {
            this.val = v;
        }

        public int getVal() {
            return val;
        }

    }

    /**
     * A new map filled with the constructor argument's entries, so later changes to the caller's
     * map are not seen here.
     */
    private Map<String, String> _retrieve = null;
    /**
     * Number of rows per page, 30 by default. getMaxPageNo divides by it, so it must not be zero.
     */
    private int _pageCount = 30;
    /**
     * Becomes null after releaseKeyData, and resetKeyData restores it from the temp file.
     */
    private List<List<String>> _keyData = new ArrayList<List<String>>();
    private List<String> _keyFields = null;
    /**
     * toKeysString reads these entries by keys 0 to size-1, so they are expected to be numbered
     * consecutively from 0.
     */
    private Map<Integer, Object> _spare = new HashMap<Integer, Object>();
    /**
     * Stays null until saveKeyData creates the file, and is set back to null if a save fails.
     */
    private File _svfl = null;
    /**
     * Follows the size of _keyData and is kept while _keyData is null, so bounds checks and counts
     * still work after a release.
     */
    private int _keyCnt = 0;
    /**
     * Index of the last row returned; -1 means none yet.
     */
    private int _lastAccess = -1;
    /**
     * Index of the first row of the current page.
     */
    private int _strPos = 0;
    /**
     * Zero-based page index; starting at -1 means the first FORWARD opens page 0.
     */
    private int _currentPage = -1;
    private String _process = null;
    private String _sysId;
    private String _charCD;

    /**
     * Constructor
     *
     * @param key
     */
    public KeyList(Map<String, String> key) {
        _retrieve = new HashMap<String, String>();
        _retrieve.putAll(key);
        // init leaves _retrieve and _pageCount as they are, so the copied conditions survive the
        // reset.
        init();
    }

    /**
     * 初期化処理<bR>
     * Constructorで呼ばれる
     *
     */
    public final void init() {
        _keyData = new ArrayList<List<String>>();
        _keyFields = null;
        _spare.clear();
        _lastAccess = -1;
        _strPos = 0;
        _currentPage = -1;
        _keyCnt = 0;
    }

    /**
     * 初回のPositionにセットして、Keyを１件取得するメソッド<br>
     *
     * @param direction
     * @return Key List
     * @exception IndexOutOfBoundsException
     */
    public final List<String> getStartKey(PAGE_ACT direction) throws IndexOutOfBoundsException {
        // Example with 30 per page and 45 rows: from -1, FORWARD gives page 0 starting at 0, and
        // the next FORWARD gives page 1 starting at 30. A third FORWARD gives start 60, which is
        // 45 or more, so it throws. _currentPage and _strPos are already updated when the
        // exception is thrown.
        _currentPage = _currentPage + direction.getVal();
        _strPos = _currentPage * _pageCount;
        if ((_strPos >= 0) && (_strPos < _keyCnt)) {
            _lastAccess = _strPos;
        } else {
            throw new IndexOutOfBoundsException("position Error : " + Integer.toString(_strPos));
        }
        return _keyData.get(_lastAccess);
    }

    /**
     * Keyのリストからデータを１件取得するメソッド<br>
     *
     * @return Key List
     * @throws IndexOutOfBoundsException
     */
    public final List<String> getNextKey() throws IndexOutOfBoundsException {
        // The counter steps back on overrun so it stays at the last valid index. This bound is the
        // total row count, not the page end; hasNext gives the page limit.
        _lastAccess++;
        if (_lastAccess >= _keyCnt) {
            _lastAccess--;
            throw new IndexOutOfBoundsException("at End");
        }
        return _keyData.get(_lastAccess);
    }

    /**
     * nextのデータがあるかないか判定<br>
     *
     * @return True or False
     */
    public final boolean hasNext() {
        // Page-bound check. Example: start 30, 30 per page, 45 rows gives a limit of 45, so
        // hasNext is false once _lastAccess reaches 44.
        return (_lastAccess + 1 < getLastLineCount());

    }

    /**
     *
     * @return チェックするポイント
     */
    private int getLastLineCount() {
        // Exclusive end index of the current page, capped at the row count.
        int pos = _strPos + _pageCount;
        return (pos < _keyCnt) ? pos : _keyCnt;
    }

    /**
     * BackPageのデータがあるかないか判定<br>
     *
     * @return True or False
     */
    public final boolean hasBackPage() {
        return _strPos > 0 ? true : false;
    }

    /**
     * nextPageのデータがあるかないか判定<br>
     *
     * @return True or False
     */
    public final boolean hasNextPage() {
        // Looks across the whole list, not only the current page.
        return _lastAccess + 1 < _keyCnt ? true : false;
    }

    /**
     * 指定の保持している先頭からの番号のkeyデータを返す<br>
     *
     * @param idx
     * @return KeyData
     * @throws IndexOutOfBoundsException
     */
    public final List<String> getKey(int idx) throws IndexOutOfBoundsException {
        // Checked against _keyCnt, so a valid index is accepted even while the rows are released.
        if ((idx < 0) || (idx >= _keyCnt)) {
            throw new IndexOutOfBoundsException(Integer.toString(idx));
        }
        if (_keyData != null) {
            return _keyData.get(idx);
        } else {
            // With the rows released, the whole file is read back, one row is taken, and _keyData
            // is set to null again so memory stays freed.
            resetKeyData();
            List<String> ret = _keyData.get(idx);
            _keyData = null;
            return ret;
        }
    }

    /**
     * ページカウントを返すメソッド<br>
     *
     * @return PageCnt
     */
    public final int getPageCount() {
        return _pageCount;
    }

    /**
     * データカウントを返すメソッド<br>
     *
     * @return List Count
     */
    public final int getDataCount() {
        return _keyCnt;
    }

    /**
     * 現在の検索した先頭データを返すメソッド<br>
     *
     * @return Search top
     */
    public final int getStartPos() {
        // One-based value for display; page 1 with 30 per page gives 31.
        return _strPos + 1;
    }

    /**
     * 現在の検索した最終データ位置を返すメソッド<br>
     *
     * @return Search last
     */
    public final int getLastPos() {
        return _lastAccess + 1;
    }

    /**
     * 保存した検索条件データを返す<br>
     *
     * @param key
     * @return Retrieve value
     */
    public final String getRetrieve(String key) {
        // A missing condition yields an empty string instead of null.
        String rv = _retrieve.get(key);
        if (rv == null) {
            rv = "";
        }
        return rv;
    }

    /**
     * 保存した検索条件データをJSP用に変換して返す<br>
     *
     * @param key
     * @return Retrieve Value
     */
    public String getRetrieve4Jsp(String key) {
        return TextUtil.cnvJsp(getRetrieve(key), _charCD);
    }

    /**
     * 保存した検索条件データをすべて返すメソッド<br>
     *
     * @return Retrieve data Map
     */
    public final Map<String, String> getRetrieveAll() {
        // Returns the stored map itself, so changes made through it alter the saved conditions.
        return _retrieve;
    }

    /**
     * Keyを１件追加保持するメソッド<br>
     *
     * @param key
     */
    public final void addKey(List<String> key) {
        _keyData.add(key);
        _keyCnt = _keyData.size();
    }

    /**
     * Primary Keyをイテレータさせて処理させるためのメソッド<br>
     *
     * @return Iterator
     */
    public final ListIterator<List<String>> iterator() {
        // Covers every held row, not only the current page.
        return _keyData.listIterator();
    }

    /**
     * Keyデータをまとめてセットする<br>
     *
     * @param argList
     */
    public final void setKeyDataAll(List<List<String>> argList) {
        _keyData.clear();
        _keyData.addAll(argList);
        _keyCnt = _keyData.size();
    }

    /**
     * ページカウントを設定するメソッド<br>
     *
     * @param argI
     */
    public final void setPageCount(int argI) {
        _pageCount = argI;
    }

    /**
     * ページカウントを設定するメソッド<br>
     *
     * @param argS
     */
    public final void setPageCount(String argS) {
        // Null, empty or non-numeric text leaves the page size unchanged.
        if ((argS == null) || (argS.length() == 0)) {
            return;
        }
        try {
            setPageCount(Integer.parseInt(argS));
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 値を保持するメソッド<br>
     *
     * @param pos
     * @param val
     */
    public final void setSpare(int pos, Object val) {
        _spare.put(pos, val);
    }

    /**
     * 保持した値を取得するメソッド<br>
     *
     * @param pos
     * @return Save Value
     */
    public final Object getSpare(int pos) {
        return _spare.get(pos);
    }

    /**
     * SpareMapを返す<br>
     *
     * @return Spare Data Map
     */
    public final Map<Integer, Object> getSpareMap() {
        return _spare;
    }

    /**
     * 検索後のCurrent Page番を設定するためのメソッド<br>
     *
     * @param page
     */
    public final void setCurrentPage(String page) {
        if ((page == null) || (page.length() == 0)) {
            return;
        }
        try {
            // The number is stored as given, and getStartKey adds the direction to it. For
            // example, "2" followed by SAME reopens page 2.
            _currentPage = Integer.parseInt(page);
        } catch (Exception e) {
        }
    }

    /**
     * 現在の表示しているページを返す<br>
     *
     * @return Page No.
     */
    public final int getCurrentPage() {
        return _currentPage;
    }

    /**
     * 保持しているデータの最終ページ番を返す<br>
     *
     * @return Max Page No.
     */
    public final int getMaxPageNo() {
        // Ceiling division. 45 rows at 30 per page gives (44+30)/30 = 2; 60 rows gives 89/30 = 2;
        // 0 rows gives 0.
        return (getDataCount() - 1 + _pageCount) / _pageCount;
    }

    /**
     * @return Returns SystemID.
     */
    public final String getSysId() {
        return _sysId;
    }

    /**
     * @param newSysId
     */
    public final void setSysId(String newSysId) {
        _sysId = newSysId;
    }

    /**
     *
     * @return Character ENCODE.
     */
    public final String getCharCD() {
        return _charCD;
    }

    /**
     * @param charCD
     */
    public final void setCharCD(String charCD) {
        _charCD = charCD;
    }

    /**
     *
     * @return Process Button Name.
     */
    public final String getProcess() {
        return _process;
    }

    /**
     *
     * @param process
     */
    public final void setProcess(String process) {
        _process = process;
    }

    public final List<String> getKeyFields() {
        return _keyFields;
    }

    public final void setKeyFields(List<String> keyFields) {
        _keyFields = keyFields;
    }

    /**
     * 保存しているKeyDataを一時ファイルに書き出す<br>
     * 一時ファイルは削除フラグをたている<br>
     *
     */
    public final void saveKeyData() {
        try {
            if (_svfl == null) {
                // The file is created once and overwritten by later saves, and it is deleted when
                // the JVM exits.
                _svfl = File.createTempFile("KeyList", ".dat");
                _svfl.deleteOnExit();
            }
            // FileWriter and FileReader both use the platform default charset, so reading back
            // matches writing on the same JVM.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(_svfl))) {
                Iterator<List<String>> se = _keyData.iterator();
                StringBuilder sb;
                while (se.hasNext()) {
                    List<String> kldt = se.next();
                    sb = new StringBuilder();
                    Iterator<String> kse = kldt.iterator();
                    while (kse.hasNext()) {
                        String kdt = kse.next();
                        sb.append(kdt);
                        // Every value is followed by a tab, including the last one, so ["A","B"]
                        // is written as "A\tB\t". Values must not contain tabs or line breaks if
                        // they are to read back unchanged.
                        sb.append("\t");
                    }
                    bw.write(sb.toString());
                    bw.newLine();
                }
            }
        } catch (Exception xe) {
            // Dropping the file reference makes releaseKeyData keep the rows in memory.
            _svfl = null;
            xe.printStackTrace();
        }
    }

    /**
     * 保持しているKeyDataを解放する<br>
     *
     */
    public final void releaseKeyData() {
        /* 一時ファイルに書き出せなかったKeyDataは解放しない */
        if (_svfl != null) {
            _keyData = null;
        }
    }

    /**
     * 一時ファイルに書き出したKeyDataを読み戻す<br>
     * 一時ファイルがない場合、KeyDataがnullなら空のListにする<br>
     *
     */
    public final void resetKeyData() {
        List<List<String>> ldt = new ArrayList<List<String>>();
        // With no file there is nothing to read, so the current rows stay, or an empty list
        // replaces null.
        if (_svfl == null) {
            if (_keyData == null) {
                _keyData = ldt;
            }
            return;
        }
        try (BufferedReader br = new BufferedReader(new FileReader(_svfl))) {
            String bf = br.readLine();
            String[] dts;
            while (bf != null) {
                // 末尾の空の値も残す（"A\t\t\t" は ["A","",""] に戻る）。
                // 各値の後ろにタブがあるので、最後の要素は値ではない。
                dts = bf.split("\t", -1);
                List<String> kls = new ArrayList<String>();
                for (int i = 0; i < dts.length - 1; i++) {
                    kls.add(dts[i]);
                }
                ldt.add(kls);
                bf = br.readLine();
            }
        } catch (Exception xe) {
            xe.printStackTrace();
            // 途中までのKeyDataで置き換えず、読み戻せないことを呼び出し元に返す
            throw new IllegalStateException(xe);
        }
        // Assigned only after the whole file has been read.
        _keyData = ldt;
    }

    public String toStatusString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nPage Count is ");
        sb.append(_pageCount);
        sb.append("\nCurrent Page is ");
        sb.append(_currentPage);
        sb.append("\nStart Position is ");
        sb.append(_strPos);
        sb.append("\nSystem ID is ");
        sb.append(_sysId);
        sb.append("\nCharacter Encode is ");
        sb.append(_charCD);
        sb.append("\nSave Conditions value Start -----\n");

        // HashMap gives no fixed order, so conditions may print in any order.
        for (String keys : _retrieve.keySet()) {
            sb.append(keys);
            sb.append(" = ");
            sb.append(_retrieve.get(keys));
            sb.append(".\n");
        }
        sb.append("Save Conditions value End -----\n");
        return sb.toString();
    }

    public String toKeysString() {
        // Rows that were released cannot be listed; the text reports the temp file path instead.
        if (_keyData == null) {
            if (_svfl == null) {
                return "\nKeyData is null";
            } else {
                return "\nKeyData saved " + _svfl.getPath();
            }
        }
        StringBuilder sb = new StringBuilder();

        // Column widths used to align the header line and every row.
        int[] ml = this.maxLen();

        sb.append("\nKeys Items Start -----\n");
        int i = 0;
        // _keyFields must be set; it supplies both the header text and the number of columns.
        for (String keys : _keyFields) {
            sb.append(this.addSpace(keys, ml[i]));
            sb.append(", ");
            i++;
        }
        // Removes the trailing ", " before ending the line.
        sb.setLength(sb.length() - 2);
        sb.append(".\n");
        for (List<String> ldt : _keyData) {
            i = 0;
            for (String dt : ldt) {
                sb.append(this.addSpace(dt, ml[i]));
                sb.append(", ");
                i++;
            }
            sb.setLength(sb.length() - 2);
            sb.append(".\n");
        }
        sb.append("Keys Items End -----\n");

        sb.append("\nSpare Items Value Start -----\n");
        for (i = 0; i < _spare.size(); i++) {
            sb.append("No. ");
            sb.append(i);
            sb.append(". = ");
            sb.append(_spare.get(i).toString());
            sb.append(".\n");
        }
        sb.append("\nSpare Items Value End -----\n");

        return sb.toString();
    }

    /**
     * 列ごとの最大文字数を求める<br>
     *
     * @return 列ごとの最大文字数
     */
    private int[] maxLen() {
        // Each width is the longest of the field name and that column's values. A row too short
        // for the column is skipped for that column.
        int[] l = new int[_keyFields.size()];
        for (int i = 0; i < _keyFields.size(); i++) {
            for (List<String> row : _keyData) {
                if (i < row.size() && row.get(i).length() > l[i]) {
                    l[i] = row.get(i).length();
                }
            }
            if (_keyFields.get(i).length() > l[i]) {
                l[i] = _keyFields.get(i).length();
            }
        }
        return l;
    }

    private String addSpace(String val, int l) {
        StringBuilder sb = new StringBuilder(val);
        // setLength pads with '\0', which is then turned into spaces, so "AB" at width 4 becomes
        // "AB  ". The width is already the maximum, so no value is cut.
        sb.setLength(l);
        return sb.toString().replace('\0', ' ');

    }
}
