/*
 * Builds a user list workbook from the template UserList.xml. exec finds the template through the
 * excelBase constant of the master XML, and setConst fills its constant cells from resource
 * strings. getDetailVal reads every user in the saved KeyList, and setDetail writes those rows at
 * the #start marker. The workbook goes into the message's work buffer, with the template name as
 * its message. It needs saveObj to hold the KeyList of an earlier user search.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.report.excel2003.ExcelDoc;
import com.galdenor.hikyaku.report.excel2003.ExcelSheet;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class UserExcel extends ProcessBase {
	private UserProcess _up = null;
	private final String BASE_TAG = "excelBase"; // 帳票出力用のリソースディレクトリのタグ名
	private final String BASE_EXL = "UserList.xml"; // 帳票出力用のExcelファイル

	public UserExcel(UserProcess up) {
		_up = up;
	}

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysId);
		// Excelファイルのフルパス取得
		StringBuilder path = new StringBuilder();
		path.append(ComUtils.convPath(mxc.getConstant(BASE_TAG), true));
		path.append(BASE_EXL);
		// Excel出力オブジェクトの取得
		ExcelDoc ed = new ExcelDoc();
		ed.openBook(path.toString());
		ExcelSheet sht = ed.getSheet(0);
		setConst(sht);
		List<List<Object>> vals = getDetailVal();
		setDetail(sht, vals);
		// The caller gets the open ExcelDoc from the work buffer and the name UserList.xml from
		// the messages.
		msg.setWorkBuff(ed);
		msg.addMessage(BASE_EXL);
		return msg;
	}

	/**
	 * GET_KEYS and SET_KEYS are parallel: the resource string at index i is written at the cell
	 * holding the marker at the same index, so both arrays must keep the same order and length.
	 */
	private final String[] GET_KEYS = { "UExlTitle", "UExlDateTIme",
			"UExlHEader", "UExlComment1", "UExlComment2", "UExlComment3" };
	private final String[] SET_KEYS = { "#ttl", "#date", "#heder", "#comm1",
			"#comm2", "#comm3" };

	/**
	 * 帳票の定数項目を設定する処理
	 * 
	 * @param sht
	 * @throws Exception
	 */
	private void setConst(ExcelSheet sht) throws Exception {
		for (int i = 0; i < GET_KEYS.length; i++) {
			String val = resource.getString(GET_KEYS[i]);
			// Index 1 is the date cell, which gets the label, date and time joined by spaces.
			// Index 2 is the header, a comma-separated string spread along one row from the #heder
			// cell. Every other index fills one cell.
			switch (i) {
			case 1: // 出力日時の設定
				StringBuilder sb = new StringBuilder();
				sb.append(val);
				sb.append(" ");
				sb.append(DateUtil.getDate());
				sb.append(" ");
				sb.append(DateUtil.getTime());
				setCell(sht, SET_KEYS[i], sb.toString());
				break;
			case 2: // 項目タイトルの設定項目
				String[] hds = val.split(",");
				List<Object> vals = new ArrayList<Object>();
				for (int j = 0; j < hds.length; j++) {
					vals.add(hds[j]);
				}
				// The two coordinates of the #heder marker from searchCell are where the header
				// row starts.
				int[] pos = sht.searchCell(SET_KEYS[i]);
				sht.setRowValue(vals, pos[0], pos[1], null);
				break;
			default: // その他
				setCell(sht, SET_KEYS[i], val);
				break;
			}
		}
	}

	/**
	 * 帳票の定数項目の設定処理
	 * 
	 * @param sht
	 * @param posval
	 *            項目名
	 * @param val
	 *            設定値
	 * @throws Exception
	 */
	private void setCell(ExcelSheet sht, String posval, String val)
			throws Exception {
		int[] pos = sht.searchCell(posval);
		sht.setCellValue(val, pos[0], pos[1], null);
	}

	private final String SET_LIST = "#start"; // 詳細項目開始記号

	/**
	 * 帳票出力データの設定
	 * 
	 * @param sht
	 * @param vals
	 */
	private void setDetail(ExcelSheet sht, List<List<Object>> vals)
			throws Exception {
		int[] pos = sht.searchCell(SET_LIST);
		sht.copyAddValue(vals, pos[0], pos[1]);
	}

	/**
	 * 帳票出力用の詳細データの取得 キーリストから詳細内容のDTOを取得し、その内容をリスト化してリストに入れる
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<List<Object>> getDetailVal() throws Exception {
		// The cast needs saveObj to hold a KeyList.
		KeyList kl = (KeyList) saveObj;
		List<List<Object>> vals = new ArrayList<List<Object>>();
		for (int i = 0; i < kl.getDataCount(); i++) {
			List<Object> val = new ArrayList<Object>();
			UserDto ud = getDetail(kl.getKey(i), kl);
			// Row numbers start at 1, so the third key gives 3; the seven item columns follow in
			// this fixed order.
			val.add(i + 1); // 行番号
			val.add(ud.getItemValue(UserDto.USER_ID));
			val.add(ud.getItemValue(UserDto.NAME));
			val.add(ud.getItemValue(UserDto.ABBREV));
			val.add(ud.getItemValue(UserDto.ORGANIZATION));
			val.add(ud.getItemValue(UserDto.CONTACT));
			val.add(ud.getItemValue(UserDto.E_MAIL));
			val.add(ud.getItemValue(UserDto.ADMIN_FLG));
			vals.add(val);
		}
		return vals;
	}

	/**
	 * キーリストの各詳細内容からDTOを取得
	 * 
	 * @param keys
	 * @param keyl
	 * @return
	 * @throws Exception
	 */
	private UserDto getDetail(List<String> keys, KeyList keyl) throws Exception {
		UserDto ud = new UserDto();
		for (int i = 0; i < keys.size(); i++) {
			// Key values pair with key field names by position, so the getKeyFields list must be
			// at least as long as each key list.
			ud.setFldValue(keyl.getKeyFields().get(i), keys.get(i));
		}
		// All items are requested, so every column that getDetailVal reads is loaded, not only the
		// keys.
		ud.setAllRequest();
		return _up.findByPrimarykey(ud, session);
	}
}
