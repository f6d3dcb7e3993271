/*
 * Reads JDBC result columns as strings and copies them into DetailItemsInterface objects. NUMERIC,
 * DATE and TIME columns get their own formatting; every other type goes through
 * ResultSet.getString. setValues fills ordinary fields by column name, and setExclusion fills
 * every common field from the column of the same name.
 */
package com.galdenor.hikyaku.dataobject.utils;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  for DetailItems
 *  nvl処理
 * 	カレンダー項目
 * 	排他制御情報のセット
 *  各項目のセット
 */
public class ResultSetUtil {
    // numberic and calender
    public static final String getString(final ResultSet rs, final int fieldIndex)
            throws SQLException {
        String ret = null;

        switch (rs.getMetaData()
                .getColumnType(fieldIndex)) {
            // BigDecimal.toString is used, so a value can come out in exponent form such as 1E+3.
            case java.sql.Types.NUMERIC:
                // Number
                if (rs.getBigDecimal(fieldIndex) == null) {
                    ret = "";
                } else {
                    ret = rs.getBigDecimal(fieldIndex)
                            .toString();
                }
                // An empty result, which only happens for SQL NULL, falls back to the driver's
                // getString value.
                if (ret.length() == 0) {
                    ret = rs.getString(fieldIndex);
                }
                break;
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
                // Date（TIMEは時刻）
                boolean tm = rs.getMetaData().getColumnType(fieldIndex) == java.sql.Types.TIME;
                // TIME columns use the Japanese medium time format and DATE columns the Japanese
                // long date format. Other temporal types, such as TIMESTAMP, fall through to the
                // default branch.
                DateFormat df = tm ? DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.JAPAN)
                        : DateFormat.getDateInstance(DateFormat.LONG, Locale.JAPAN);
                java.util.Date dt = tm ? rs.getTime(fieldIndex) : rs.getDate(fieldIndex);

                if (dt == null) {
                    ret = "";
                } else {
                    ret = df.format(dt);
                }
                if (ret.length() == 0) {
                    ret = rs.getString(fieldIndex);
                }
                break;
            default:
                ret = rs.getString(fieldIndex);
        }
        return ret;
    }

    public static final String getString(final ResultSet rs, final String fieldName)
            throws SQLException {
        // findColumn throws SQLException when no column has this name.
        final int fieldIndex = rs.findColumn(fieldName);

        return getString(rs, fieldIndex);
    }

    /**
     * フィールド名を取得する
     *
     * @param rs
     *            ResultSet型
     * @return ret フィールド名を格納したStringのリスト
     * @throws SQLException
     *             SQLの例外
     */
    public static final List<String> getFieldNM(final ResultSet rs)
            throws SQLException {
        List<String> ret = new ArrayList<>();
        ResultSetMetaData rsmd = rs.getMetaData();

        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            // Indexes are 1-based as JDBC requires, and names are uppercased, unlike setValues,
            // which passes column names unchanged.
            ret.add(rsmd.getColumnName(i)
                    .toUpperCase());
        }
        return ret;
    }

    public static final DetailItemsInterface setValues(final ResultSet rs,
            final DetailItemsInterface dii) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();

        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            dii.setFldValue(rsmd.getColumnName(i), getString(rs, i));
        }
        return dii;
    }

    public static final DetailItemsInterface setExclusion(final ResultSet rs,
            final DetailItemsInterface dii) throws SQLException {

        for (DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
            // Every COMMFLD value must exist as a column, otherwise findColumn throws;
            // PreparedSqlUtil.setVals skips missing ones instead.
            dii.setCommFld(fld, getString(rs, fld.getVal()));
        }
        return dii;
    }
}
