/*
 * Validates one screen input item, read by name from a CommonMessage, and writes any failure back
 * into that same message as a WARNING status plus a message for the item. check runs its steps in
 * a fixed order: empty, length, pattern or date, range, value list, then gaiji. A failure in the
 * empty, length, pattern or range step ends the run, while a value-list failure still lets the
 * gaiji check run. Each step reads only the settings held in the fields, which callers fill
 * through the setters before calling check. An invalid setting makes a step throw, and check
 * reports that through the ERR99 resource message instead of the step's own message.
 */
package com.galdenor.hikyaku.dataobject;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 画面・入力項目単位の入力チェッククラス<br>
 * 本クラスでは以下の入力チェックを以下の順で行う<br>
 * 未入力→文字長→パターン(または日付)→範囲(開始値、終了値)→値リスト→外字<br>
 * 範囲・値リストは数値型項目では数値として、それ以外では文字列として比較する<br>
 * <br>
 * 未入力・文字長・パターン・範囲・値リストのエラーメッセージは設定可能で、<br>
 * 未設定時はリソースのメッセージを用いる<br>
 * チェック条件の設定値が不正な場合は固定のシステムエラーメッセージを用いる
 *
 */
public class UnitItemCheck {

    /**
     * Key used both to read the input from the message and to attach the result message to it.
     */
    private String _name = null;
    private boolean _required = false;
    private String _pattern = null;
    private boolean _numeric = false;
    /**
     * Lower and upper bounds must be set together; they are compared as doubles when _numeric is
     * set and as strings otherwise.
     */
    private String _rangeFrom = null;
    private String _rangeTo = null;
    /**
     * Comma-separated list of allowed values; the tokens are not trimmed.
     */
    private String _values = null;
    /**
     * Maximum length held as text and parsed with Integer.parseInt on every check, so a
     * non-integer value surfaces as ERR99.
     */
    private String _length = null;
    /**
     * Custom messages; when one is null or empty, the matching resource message is looked up on
     * the first failure and stored here, so later calls reuse it.
     */
    private String _reqmsg = null;
    private String _patmsg = null;
    private String _rngmsg = null;
    private String _valmsg = null;
    private String _lenmsg = null;
    /**
     * The gaiji check is on by default and never runs for numeric items.
     */
    private boolean _gaiji = true;
    /**
     *  画面メッセージ格納リソース
     */
    ResourceBundle _res = ResourceBundle.getBundle(FLNM);

    private static final String FLNM = "ItemErrorMessage";

    /**
     *
     * 入力項目チェック<Br>
     * チェック結果は引数のメッセージに書き込む
     *
     *  @param msg 入力チェック対象項目, チェック結果の書き込み先
     *  @return 上記引数
     *
     */
    public CommonMessage check(final CommonMessage msg) {

        /* 未入力チェック, 未入力時は他のチェック不要 */
        String _item = msg.getReqStr(_name);
        // An empty item skips every other check; it is a warning only when the item is required,
        // otherwise the message is returned untouched.
        if(_item.length() == 0 ) {
            if(_required != false) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                if(_reqmsg == null || _reqmsg.length() == 0) {
                    _reqmsg = _res.getString("ERR01");
                }
                msg.setResMsg(_name, _reqmsg);
            }
            return msg;
        }

        boolean numErr = false;
        try {

            /* 長さのチェック */
            numErr = checkLength(_item);
            if(numErr != false) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                if(_lenmsg == null || _lenmsg.length() == 0) {
                    _lenmsg = _res.getString("ERR07");
                }
                // Length message parameters: {0} is the actual character count and {1} the
                // configured maximum, e.g. a 6-character input with _length "5" gives {6, 5}.
                Object [] mparm = { String.valueOf(_item.length()), _length };
                msg.setResMsg(_name, MessageFormat.format(_lenmsg, mparm));
                return msg;
            }
        } catch(Exception e) {
            // Any exception from a step is reported through ERR99 with the item name, the setting
            // name, the setting value and the exception text.
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            Object [] mparm = {_name, "Length", _length, e.getMessage()};
            msg.setResMsg(_name, MessageFormat.format(_res.getString("ERR99"),mparm));
            return msg;
        }

        try {

            /* パターンチェック */
            numErr = checkPattern(_item);
            if(numErr != false) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                if(_patmsg == null || _patmsg.length() == 0) {
                    // When no custom pattern message is set, numeric items get ERR03 and others
                    // ERR02; a failed date pattern uses these same messages.
                    if(_numeric != false) {
                        _patmsg = _res.getString("ERR03");
                    } else {
                        _patmsg = _res.getString("ERR02");
                    }
                }

                msg.setResMsg(_name, _patmsg);
                return msg;
            }
        } catch(Exception e) {
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            Object [] mparm = {_name, "pattern", _pattern, e.getMessage()};
            msg.setResMsg(_name, MessageFormat.format(_res.getString("ERR99"),mparm));
            return msg;
        }

        try {

            /* 範囲指定チェック */
            numErr = checkRange(_item);
            if(numErr != false) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                if(_rngmsg == null || _rngmsg.length() == 0) {
                    _rngmsg = _res.getString("ERR04");
                }
                // The range message is given the bounds exactly as configured.
                Object [] mparm = {_rangeFrom, _rangeTo};
                msg.setResMsg(_name, MessageFormat.format(_rngmsg,mparm));
                return msg;
            }
        } catch(Exception e) {
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            Object [] mparm = {_name, "rangeFrom,rangeTo", _rangeFrom+","+_rangeTo, e.getMessage()};
            msg.setResMsg(_name, MessageFormat.format(_res.getString("ERR99"),mparm));
            return msg;
        }


        /* 入力値制限チェック */
        try {
            // Unlike the earlier steps, neither a mismatch nor a setting error returns here, so
            // the gaiji check below still runs and may also set a message for the same item.
            numErr = checkValus(_item);
            if(numErr != false) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                if(_valmsg == null || _valmsg.length() == 0) {
                    _valmsg = _res.getString("ERR05");
                }
                Object [] mparm = {_values};
                msg.setResMsg(_name,MessageFormat.format(_valmsg,mparm));
            }
        } catch(Exception e) {
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            Object [] mparm = {_name, "values", _values, e.getMessage()};
            msg.setResMsg(_name, MessageFormat.format(_res.getString("ERR99"),mparm));
        }


        /* 外字使用チェック */
        if((_gaiji != false)&&(_numeric == false)) {
            // A U+FFFD already present in the input counts as gaiji at once; the
            // MS932-to-Shift_JIS round trip is tried only when none is found.
            int pos = _item.indexOf("\ufffd");
            if(pos < 0) {
                try {
                    /* MS932からShift_JISへの変換で置換文字になる位置を外字とみなす */
                    String chkSt = new String(_item.getBytes("MS932"),"Shift_JIS");
                    pos = chkSt.indexOf("\ufffd");
                } catch(Exception e) {
                    ;    /* 変換エラー時は外字として扱わない */
                }
            }
            if(pos >= 0) {
                msg.setErrorStatus(CommonMessage.STATUS.WARNING);
                // pos is zero-based, so the message shows a one-based position, e.g. index 2 is
                // shown as 3.
                Object [] mparm = {Integer.toString(pos + 1)};
                msg.setResMsg(_name,MessageFormat.format(_res.getString("ERR06"), mparm));
            }
        }

        return msg;
    }

    /**
     * <p>
     * パターン(正規表現)チェック<br>
     * 但しパターンに"date"(大文字小文字を区別しない)と指定されているとき<br>
     * 日付の妥当性チェックを行う
     *
     * @param argItem 入力項目
     * @return true···一致せず,false···一致
     * @throws Exception パターンの不正
     * </p>
     */
    private boolean checkPattern(final String argItem) throws Exception {

        // With no pattern set, this step passes.
        if(_pattern == null || _pattern.length() == 0) {
            return false;
        }

        /* "Date"の場合は日付の妥当性をチェック */
        if(_pattern.toLowerCase().equals("date")) {
            return checkDate(argItem);
        }

        // The pattern is compiled on every call; an invalid regex throws PatternSyntaxException,
        // which check reports as ERR99.
        Pattern _pt = Pattern.compile(_pattern);
        Matcher _mt = _pt.matcher(argItem);
        // matches() requires the whole input to match, not just a part of it.
        if(!_mt.matches()) {
            return true;
        }

        return false;

    }

    /**
     * 日付の妥当性チェック
     * @param argItem 日付 (yyyy/mm/dd)
     * @return true···妥当性NG,false···妥当性OK
     * @throws Exception
     */
    private boolean checkDate(final String argItem) throws Exception {

        boolean rtn = false;
        // The regex enforces the yyyy/mm/dd shape with two-digit month and day; the strict parse
        // then rejects values the shape allows, such as a month of 13.
        Pattern _pt = Pattern.compile("[0-9]{4}/[0-9]{2}/[0-9]{2}");
        Matcher _mt = _pt.matcher(argItem);
        if(!_mt.matches()) {
            return true;
        }

        /* 厳格実施 */
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPAN);
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over into the
        // next month or year.
        df.setLenient(false);
        try {
            df.parse(argItem);
        } catch(Exception xe) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * 入力範囲(開始値, 終了値)チェック
     *
     * @param argItem 入力項目
     * @return
     * true···範囲外,false···範囲内または範囲未指定
     * @throws Exception 範囲指定の不正
     *
     */
    private boolean checkRange(final String argItem) throws Exception {

        // Setting only one bound is a setting error (ERR81); setting neither means no range check.
        if(_rangeFrom == null || _rangeFrom.length() == 0) {
            if(_rangeTo != null && _rangeTo.length() > 0) {
                throw new IllegalArgumentException(_res.getString("ERR81"));
            }
            return false;
        }
        if(_rangeTo == null || _rangeTo.length() == 0) {
            throw new IllegalArgumentException(_res.getString("ERR81"));
        }
        if(_numeric != false) {
            double itemL;
            try {
                // Non-numeric input counts as out of range rather than as an error.
                itemL = Double.parseDouble(argItem);
            } catch(NumberFormatException ne) {
                /* 数値でない入力は範囲外とする */
                return true;
            }
            // Non-numeric bounds throw NumberFormatException here, which is reported as ERR99;
            // reversed bounds raise ERR82.
            double rfL = Double.parseDouble(_rangeFrom);
            double rtL = Double.parseDouble(_rangeTo);
            if(rfL > rtL) {
                throw new IllegalArgumentException(_res.getString("ERR82"));
            }
            // Both bounds are inclusive: with bounds 1 and 100, the input 100 passes and 100.5
            // fails.
            if(itemL < rfL || itemL > rtL) {
                return true;
            }
        } else {
            // String comparison is lexicographic by UTF-16 code units, so with bounds "1" and "9"
            // the input "10" counts as in range because it sorts between them.
            if(_rangeFrom.compareTo(_rangeTo) > 0) {
                throw new IllegalArgumentException(_res.getString("ERR82"));
            }
            if(argItem.compareTo(_rangeFrom) < 0 || argItem.compareTo(_rangeTo) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 入力値の値制限チェック
     *
     * @param argItem 入力項目
     * @return true···いずれとも一致せず,false···一致または値リスト未指定
     * @throws Exception 数値変換の失敗
     *
     */
    private boolean checkValus(final String argItem) throws Exception {

        if(_values == null || _values.length() == 0) {
            return false;
        }
        // Tokens are split on commas with no trimming, so the list "A, B" allows " B" but not "B".
        StringTokenizer stk = new StringTokenizer(_values, ",");
        double itemL = 0;
        if(_numeric != false) {
            try {
                // In numeric mode, non-numeric input never matches.
                itemL = Double.parseDouble(argItem);
            } catch(NumberFormatException ne) {
                /* 数値でない入力はいずれとも一致しない */
                return true;
            }
        }
        while(stk.hasMoreTokens()) {
            String val = stk.nextToken();
            if(_numeric != false) {
                // Values are compared as numbers, so "2.0" matches the token "2"; a non-numeric
                // token throws only if it is reached before a match, and that is reported as
                // ERR99.
                if(itemL == Double.parseDouble(val)) {
                    return false;
                }
            } else {
                if(argItem.equals(val)) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 文字列の長さチェック<Br>
     * バイト数ではなく文字数でチェックする
     *
     * @param argItem 入力項目
     * @return
     * true···最大長超過,false···最大長以内または長さ未指定
     * @throws Exception 長さ指定の不正
     *
     */
    private boolean checkLength(final String argItem) throws Exception {

        if(_length == null || _length.length() == 0) {
            return false;
        }
        // The count uses String.length(), so "abcdef" with _length "5" fails because 5 < 6; a
        // length equal to the maximum passes.
        int maxLength = Integer.parseInt(_length);
        if(maxLength < argItem.length()) {
            return true;
        }
        return false;
    }

    /*                        property-method                             */
    public final boolean isRequired() {
        return _required;
    }


    public final String getPattern() {
        return _pattern;
    }


    public final String getRangeFrom() {
        return _rangeFrom;
    }

    public final String getRangeTo() {
        return _rangeTo;
    }


    public final String getValues() {
        return _values;
    }


    public final void setRequired(boolean argB) {
        _required = argB;
    }


    public final void setPattern(String argString) {
        _pattern = argString;
    }

    public final void setRangeFrom(String argString) {
        _rangeFrom = argString;
    }

    public final void setRangeTo(String argString) {
        _rangeTo = argString;
    }


    public final void setValues(String argString) {
        _values = argString;
    }


    public final String getName() {
        return _name;
    }


    public final void setName(String argString) {
        _name = argString;
    }


    public final boolean isNumeric() {
        return _numeric;
    }


    public final void setNumeric(boolean argB) {
        _numeric = argB;
    }


    public final String getLength() {
        return _length;
    }


    public final void setLength(String length) {
        _length = length;
    }


    public final void setGaiji(boolean gaiji) {
        _gaiji = gaiji;
    }


    public final String getLenmsg() {
        return _lenmsg;
    }


    /**
     * A message set here overrides the resource lookup and is used as a MessageFormat pattern, so
     * literal braces or single quotes in it must follow MessageFormat rules.
     */
    public final void setLenmsg(String lenmsg) {
        _lenmsg = lenmsg;
    }


    public final String getPatmsg() {
        return _patmsg;
    }


    public final void setPatmsg(String patmsg) {
        // The pattern message is used as given, without MessageFormat formatting.
        _patmsg = patmsg;
    }


    public final String getReqmsg() {
        return _reqmsg;
    }


    public final void setReqmsg(String reqmsg) {
        // The required message is used as given, without MessageFormat formatting.
        _reqmsg = reqmsg;
    }


    public final String getRngmsg() {
        return _rngmsg;
    }


    public final void setRngmsg(String rngmsg) {
        // The range message is used as a MessageFormat pattern with {0} as the lower bound and {1}
        // as the upper bound.
        _rngmsg = rngmsg;
    }


    public final String getValmsg() {
        return _valmsg;
    }


    public final void setValmsg(String valmsg) {
        // The value-list message is used as a MessageFormat pattern with {0} as the raw value
        // list.
        _valmsg = valmsg;
    }
}
