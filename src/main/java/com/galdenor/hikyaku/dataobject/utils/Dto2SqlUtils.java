/*
 * Turns retrieve parameters or a DTO into SQL fragments held as strings: WHERE clauses with an
 * optional ORDER BY or GROUP BY, SELECT column lists, INSERT column and value lists, and UPDATE
 * SET lists. Column names come from the objects themselves. Item values are single-quoted with
 * embedded quotes doubled, except BETWEEN, IS and IN values, which are inserted as given. The
 * WithExclusion variants add the common fields; the insert and update ones first stamp the current
 * date and time into the DTO, so they change the object passed in. Column and value lists built
 * from the same DTO line up because both filter and iterate the items the same way.
 */
package com.galdenor.hikyaku.dataobject.utils;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Title: 基本SQL文字列生成ユーティリティ
 * </p>
 * <p>
 * Description: 主キーまたは検索パラメータをもとに、以下の情報を作成して返す<br>
 * (1)WHEREの条件とその値(ANDでの連結のみに対応) (2)SELECT対象フィールド,フィールド数が0の場合フィールド指定なし<br>
 * (3)値加工 update,insert文で利用
 * </p>
 * 
 */

public class Dto2SqlUtils {

	/**
	 * Where文生成(検索パラメータ利用)
	 * 
	 * @param rki
	 *            検索パラメータ
	 * @return AND連結文字列
	 */
	public static final String getWhereString(RetrieveKeysInterface rki) {

		StringBuilder sb = new StringBuilder();

		// Each non-empty retrieve value adds "<item> <condition> <value> AND "; the map keys are
		// item positions, and clause order follows the map's iteration order.
		Map<Integer, String> items = rki.getRetriveValues();
		for (Integer key : items.keySet()) {
			if (items.get(key).length() > 0) {

				/* key==項目位置 */
				sb.append(rki.getItem(key.intValue()));
				sb.append(" ");
				String cond = checkCondition(rki.getConditions().get(key));
				sb.append(cond);
				sb.append(" ");
				// The condition is upper-cased only to choose how the value is formatted; the
				// original text is what goes into the SQL.
				String cndVal = cond.toUpperCase();
				/* 値フォーマット */
				sb.append(getRetrieveValue(cndVal, key, items));
				sb.append(" AND ");
			}

		}
		// The trailing " AND " (5 characters) is dropped only when there is no constant condition,
		// which otherwise becomes the last conjunct; e.g. one item "abc" with a null condition and
		// an empty constant condition gives "<item> = 'abc'".
		if (sb.length() > 0 && rki.getConstCond().equals("")) {
			sb.setLength(sb.length() - 5);
		}
		sb.append(rki.getConstCond());

        // A non-null delete flag adds an equality on the DEL common field: the DEL flag value when
        // the flag is USE_FLG.DEL, and the USE value for anything else.
        if(rki.getDel() != null) {
            if(sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(DetailItemsInterface.COMMFLD.DEL.getVal());
            sb.append(" = '");
            if(DetailItemsInterface.USE_FLG.DEL == rki.getDel()) {
                sb.append(DetailItemsInterface.USE_FLG.DEL.getVal());
            } else {
                sb.append(DetailItemsInterface.USE_FLG.USE.getVal());
            }
            sb.append("'");
        }

		// WHERE is prefixed only when something was built, so with no conditions the result is
		// just the ORDER BY part or an empty string.
		if (sb.length() > 0) {
			sb.insert(0, "WHERE ");
		}
		/* Order句追加 */
		sb.append(toOrder(rki.getOrderItems()));

		return sb.toString();

	}

	// 条件文字列チェック
	private static String checkCondition(String condition) {
		/* nullの場合は'='と解釈する */
		if (condition == null) {
			return "=";
		}
		return condition;
	}

	// 条件文字列から検索値文字列を作成
	private static String getRetrieveValue(final String cndVal,
			final Integer key, final Map<Integer, String> items) {

		StringBuilder value = new StringBuilder();

		// BETWEEN and IS values go in unquoted with a trailing space, so the caller supplies the
		// complete operand text.
		if (cndVal.equals("BETWEEN") || cndVal.equals("IS")) {
			value.append(items.get(key));
			value.append(" ");
		} else if (cndVal.endsWith("IN")) {
			value.append("(");
			value.append(items.get(key));
			value.append(")");
		} else if (cndVal.endsWith("LIKE")) {
			value.append("'");
			value.append(items.get(key).replaceAll("'", "''"));
			// A % is appended only when the escaped value holds none, so "ab" becomes 'ab%' while
			// "a%b" stays 'a%b'; endsWith also matches NOT LIKE.
			if (value.indexOf("%") < 0) {
				value.append("%");
			}
			value.append("'");
		}
		
		else {
			value.append("'");
			value.append(items.get(key).replaceAll("'", "''"));
			value.append("'");
		}

		return value.toString();
	}

	
	// ORDER句作成
	private static String toOrder(final Map<Integer, String> order) {

		if (order.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		// 項目順番
		sb.append(" ORDER BY ");
		// Only the map values are used, in iteration order and inserted as given, and the final
		// comma is cut off.
		Iterator<String> iter = order.values().iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
			sb.append(",");
		}
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * SELECT対象項目作成<br>
	 * 制限情報を含むときは優先
	 * 
	 * @param rki
	 *            検索パラメータ
	 * @param pkeys
	 *            SELECT対象項目
	 * @return SELECT対象列挙文字列
	 */
	public static final String getSelectItems(RetrieveKeysInterface rki,
			List<String> pkeys) {

		// Key items set on the parameters override the column list passed in.
		if (rki.keyCount() > 0) {
			List<String> pks = new ArrayList<String>();
			for (int i = 0; i < rki.keyCount(); i++) {
				pks.add(rki.getKeyItem(i));
			}
			return createSelect(rki, pks);
		}

		return createSelect(rki, pkeys);

	}

	private static String createSelect(RetrieveKeysInterface rki,
			List<String> pkeys) {

		// An empty result means no explicit column list.
		if (pkeys == null || pkeys.size() == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (String fld : pkeys) {
			sb.append(fld);
			sb.append(",");
		}

		sb.setLength(sb.length() - 1);
		return sb.toString();

	}

	/**
	 * WHERE文字列作成(主キーから)<br>
	 * 制限情報（主キー項目、定数抽出文字列）を含むときは優先
	 * 
	 * @param dii
	 *            主キーを持つ情報データオブジェクト
	 * @param keys
	 *            主キーフィールド
	 * @return WHERE文字列
	 */
	public static final String getWhereString(DetailItemsInterface dii,
			List<String> keys) {

		// When the DTO names its own key positions, their field names replace the keys argument.
		if (dii.getKeyFlds() != null) {

			List<String> flds = new ArrayList<String>();
			for (int pos : dii.getKeyFlds()) {
				flds.add(dii.getField(pos));
			}
			return createWhere(dii, flds);
		}

		return createWhere(dii, keys);
	}

	private static final String createWhere(DetailItemsInterface dii,
			List<String> keys) {

		StringBuilder sb = new StringBuilder();

		for (String fld : keys) {
			sb.append(fld);
			sb.append(" = '");
			// Each key becomes "fld = 'value'" with quotes doubled; with no keys and no constant
			// condition the result has no WHERE at all.
			sb.append(dii.getFldValue(fld).replaceAll("'", "''"));
			sb.append("' AND ");
		}

		if (sb.length() > 0 && dii.getConstCond().equals("")) {
			sb.setLength(sb.length() - 5);
		}
		sb.append(dii.getConstCond());

		if (sb.length() > 0) {
			sb.insert(0, "WHERE ");
		}

		// Group句追加
		if (dii.getGroup() != null && dii.getGroup().length() > 0) {
			sb.append(" GROUP BY ");
			sb.append(dii.getGroup());
		}

		return sb.toString();

	}

	/**
	 * select項目の作成(DTOから)
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return SELECT項目
	 */
	public static final String getSelectItems(DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder();
		for (int i : dii.getItemNoList()) {
			// Key fields are left out, so the list holds only requested non-key columns.
			if (dii.isRequestItem(i)) {
				if (!dii.isKeyFld(i)) {
					sb.append(dii.getField(i));
					sb.append(",");
				}
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 共通項目を含むselect項目の作成(DTOから)
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return SELECT項目
	 */
	public static final String getSelectItemsWithExclusion(
			DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder();
		sb.append(getSelectItems(dii));

		// Common fields are appended in enum declaration order, the same order the insert and
		// update variants use.
		for (DetailItemsInterface.COMMFLD cfld : DetailItemsInterface.COMMFLD.values()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(cfld.getVal());
		}

		return sb.toString();

	}

	/**
	 * insert文のカラム部分作成(マトリクスから)
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return インサート項目
	 */
	public static final String getInsertItem(DetailItemsInterface dii) {

		return toInsertString(false, dii);

	}

	/**
	 * insert文のカラム部分作成(マトリクスから)+共通項目
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return インサート項目
	 */
	public static final String getInsertItemWithExclusion(DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder(getInsertItem(dii));
		for (DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(fld.getVal());
		}

		return sb.toString();

	}

	/**
	 * insert文のカラム値部分作成(マトリクスから)
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return インサート値項目
	 */
	public static final String getInsertValue(DetailItemsInterface dii) {
		return toInsertString(true, dii);

	}

	/**
	 * insert文のカラム値部分作成(マトリクスから)+共通項目
	 * 
	 * @param dii
	 *            情報データオブジェクト
	 * @return インサート値項目
	 */
	public static final String getInsertValueWithExclusion(DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder(getInsertValue(dii));

		Date curdt = new Date();
		DateFormat dfd = DateFormat.getDateInstance(DateFormat.MEDIUM,
				Locale.JAPAN);
		// Stamps UPDT with the current date, UPTM with the current time (Japanese MEDIUM formats)
		// and DEL with the in-use value directly on dii before reading them back below.
		dii.setCommFld(DetailItemsInterface.COMMFLD.UPDT, dfd.format(curdt));

		DateFormat dfm = DateFormat.getTimeInstance(DateFormat.MEDIUM,
				Locale.JAPAN);
		dii.setCommFld(DetailItemsInterface.COMMFLD.UPTM, dfm.format(curdt));

		dii.setCommFld(DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.USE.getVal());

		for (DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
			// Common values are trimmed and quoted, comma-separated from any item values, so they
			// line up with the columns from getInsertItemWithExclusion.
			sb.append(sb.length() > 0 ? ",'" : "'");
			sb.append(dii.getCommFld(fld).trim());
			sb.append("'");
		}

		return sb.toString();

	}

	/**
	 * update文のset部分作成(マトリクスから)
	 * 
	 * @param dii
	 *            データオブジェクト
	 * @return set文字列(set Item=value,...)
	 */
	public static final String getUpdateItems(DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder("");

		for (int i : dii.getItemNoList()) {

			if (dii.isRequestItem(i)) {
				if (!dii.isKeyFld(i)) {
					sb.append(dii.getField(i));
					sb.append(" = ");
					String val = dii.getItemValue(i);
					/* 空値はnullとする */
					if (val != null && val.length() != 0) {
						sb.append("'");
						sb.append(val.replaceAll("'", "''"));
						sb.append("'");
					} else {
						sb.append("null");
					}
					sb.append(",");
				}
			}

		}

		// SET is added only when at least one column was written.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
			sb.insert(0, "SET ");
		}

		return sb.toString();

	}

	/**
	 * update文のset部分作成(マトリクスから)+DTO管理項目
	 * 
	 * @param dii
	 *            データオブジェクト
	 * @return set文字列(set Item=value,...)
	 */
	public static final String getUpdateItemsWithExclusion(DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder(getUpdateItems(dii));

		Date curdt = new Date();
		DateFormat dfd = DateFormat.getDateInstance(DateFormat.MEDIUM,
				Locale.JAPAN);
		// Only UPDT and UPTM are stamped here; DEL keeps whatever value dii already holds.
		dii.setCommFld(DetailItemsInterface.COMMFLD.UPDT, dfd.format(curdt));
		DateFormat dfm = DateFormat.getTimeInstance(DateFormat.MEDIUM,
				Locale.JAPAN);
		dii.setCommFld(DetailItemsInterface.COMMFLD.UPTM, dfm.format(curdt));

		for (DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
			// A common field is skipped when its name already appears anywhere in the SET text (a
			// plain substring match) or when its value is null or empty.
			if (sb.indexOf(fld.getVal()) < 0) {
				String val = dii.getCommFld(fld);
				if(val != null && val.length() > 0) {
				    /* 更新項目が無い場合はSET句を始める */
				    sb.append(sb.length() > 0 ? "," : "SET ");
					sb.append(fld.getVal());
					sb.append("='");
					sb.append(val.trim());
					sb.append("'");
				}
			}
		}

		return sb.toString();

	}

	/*
	 * 登録文字列生成(内部用) 共通項目は除く
	 */
	private static String toInsertString(boolean asValue, DetailItemsInterface dii) {

		StringBuilder sb = new StringBuilder();

		for (int i : dii.getItemNoList()) {
			if (dii.isRequestItem(i)) {
				// Items whose trimmed value is empty are skipped for both columns and values,
				// keeping the two lists aligned; the value actually written is not trimmed.
				if (!(dii.getItemValue(i).trim().equals(""))) {
					if (asValue) {
						sb.append("'");
						sb.append(dii.getItemValue(i).replaceAll("'", "''"));
						sb.append("'");
					} else {
						sb.append(dii.getField(i));
					}
					sb.append(",");
				}
			}
		}
		/* 末尾のカンマを取る */
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}

		return sb.toString();

	}

}
