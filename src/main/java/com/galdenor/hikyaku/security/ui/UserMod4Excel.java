/*
 * Adds, modifies and deletes users in bulk from an uploaded tab-separated UTF-16 text file laid
 * out by a prepared template. exec checks that the upload exists, then passes one reader first to
 * checkErrFile, which consumes and validates the three heading lines, and then to update, which
 * processes the remaining rows. Both methods share the reader's position, so they must run in that
 * order. Each row's operation column picks insert, update or delete, and the per-kind counts come
 * back as one formatted message.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.MultiCommonMessage;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.ui.MultipartProcessBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

/**
 * ユーザ情報登録・更新をExcelにより実行する
 * データのみがExcelに設定されており、ヘッダ、最初の行は仕様のファイルを用意
 *
 */
public class UserMod4Excel extends MultipartProcessBase {

	public UserMod4Excel (UserProcess up) {
		_up = up;
	}

	private final String NOT_FOUND = "UExlNotFound";
	private final String FORMAT_UNMATCH = "UExlFormatError";
	private final String MOD_END = "modend";

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {

		MultiCommonMessage mcmsg = (MultiCommonMessage)msg;
		String fl = mcmsg.getTempFileUrl();
		if (fl == null || fl.length() == 0) {	// ファイルが指定されていない
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(NOT_FOUND));
			return msg;
		}

		File inf = new File(fl);
		if (!inf.exists()) { // ファイルが存在しない
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(NOT_FOUND));
			return msg;
		}

		// Excelファイルを読込む
		BufferedReader br = new BufferedReader(
				new InputStreamReader(new FileInputStream(inf), "UTF-16"));
		// Closing in finally releases the file even when validation fails or a row update throws.
		try {
			if (checkErrFile (br)) {
				msg.setErrorStatus(CommonMessage.STATUS.WARNING);
				msg.addMessage(resource.getString(FORMAT_UNMATCH));
				return msg;
			}

			msg.addMessage(update(br));
		} finally {
			br.close();
		}

		// This flag is reached only when the headings passed and every row was processed; an
		// exception from a row skips it.
		msg.setResMsg(MOD_END, "1");

		return msg;
	}

	private final String TTL_VAL = "UExlTitle";
	private final String HED_VAL = "UExlHEader";

	/*
	 * タイトルと項目名等をチェック、異なる場合にはtrue
	 */
	private boolean checkErrFile (BufferedReader br) throws Exception {
		// 1行目はタイトル
		String buf = br.readLine();
		if (buf == null) {
			return true;	// 空のファイル
		}
		String[] dts = buf.split("\t");
		if (!resource.getString(TTL_VAL).equals(dts[0])) {
			return true;	// タイトルが合致していない部分エラー
		}
		// 2行目と3行目は説明等
		buf = br.readLine();
		buf = br.readLine();
		if (buf == null) {
			return true;	// 項目名の行が無い
		}
		String chk = buf.replaceAll("\t", ",").trim();
		if (!chk.equals(resource.getString(HED_VAL).trim())) {
			return true;
		}
		return false;
	}

	private final String MSGID = "UMod4Exl";

	/*
	 * データを読込み更新する
	 * (0)取込件数 (1)追加件数 (2)修正件数 (3)削除件数
	 */
	private String update(BufferedReader br) throws Exception {

		String buf = br.readLine();
		// Indexed as listed above: rows with a user ID, additions, modifications and deletions.
		int[] cnt = {0,0,0,0};

		// Reading stops at end of file or at the first line of three characters or fewer, such as
		// a blank row; no later rows are read.
		while (buf != null && buf.length() > 3) {
			// A negative limit keeps trailing empty cells, so blank final columns still occupy
			// their positions in the array.
			String[] dts = buf.split("\t", -9);
			if (dts[1].length() > 0) {
				cnt[0]++;
			}
			String mod = dts[8].trim().toLowerCase();
			// Column 8 chooses the action case-insensitively, so "A" becomes "a" and inserts,
			// while a blank or multi-letter value such as "ad" leaves the row counted only in
			// cnt[0].
			if (mod.length() == 1 && "amd".indexOf(mod) >= 0) {	// 有効データ（a・m・d の1文字）が存在した場合
				if ("a".equals(mod)) {
					UserDto ud = new UserDto();
					ud = setUSerData (ud, dts);
					ud.setItemValue(UserDto.USER_TYPE, UserAccess.USER_TYPE.GENERAL.getVal());
					ud.setItemValue(UserDto.INITIALIZE_FLG, UserAccess.PWD_FLG.EMPTY.getVal());
					_up.insert(ud);
					// A non-empty column 9 is applied as a password for the new ID with the INIT
					// flag; otherwise the row ends with the EMPTY initialize flag set above.
					String pw = dts[9].trim();
					if (pw != null && pw.length() > 0) {
						_up.updatePassword(dts[1],
								pw, UserAccess.PWD_FLG.INIT, this.session);
					}
					cnt[1]++;
				} else if ("m".equals(mod)) {
					UserDto ud = getUserInf (dts);
					_up.update(ud);
					cnt[2]++;
				} else {
					// Only "d" can reach this branch, because the single-letter check admits a, m
					// or d alone.
					UserDto ud = getUserInf (dts);
					_up.delete(ud);
					cnt[3]++;
				}
			}
			buf = br.readLine();
		}

		Object[] prm = new Object[]{String.valueOf(cnt[0]),
				String.valueOf(cnt[1]), String.valueOf(cnt[2]),
				String.valueOf(cnt[3])};
		// For example, counts {5,2,2,1} become the strings "5", "2", "2" and "1", filling
		// placeholders {0} to {3} of the UMod4Exl message.
		return MessageFormat.format(resource.getString(MSGID), prm);
	}

	/*
	 * ユーザ情報を設定する
	 */
	private UserDto setUSerData (UserDto ud, String[] dts) {
		// Columns 1 to 7 map in order to USER_ID through ADMIN_FLG; column 0 is never read.
		ud.setItemValue(UserDto.USER_ID, dts[1]);
		ud.setItemValue(UserDto.NAME, dts[2]);
		ud.setItemValue(UserDto.ABBREV, dts[3]);
		ud.setItemValue(UserDto.ORGANIZATION, dts[4]);
		ud.setItemValue(UserDto.CONTACT, dts[5]);
		ud.setItemValue(UserDto.E_MAIL, dts[6]);
		ud.setItemValue(UserDto.ADMIN_FLG, dts[7]);
		// The logged-in user's ID goes into the UUSR common field only when the session holds a
		// UserDto.
		Object udt = this.session.getAttribute("LogInCheck.UserInf");
		if (udt != null && udt instanceof UserDto) {
			ud.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto) udt).getItemValue(UserDto.USER_ID));
		}
		return ud;
	}

	/*
	 * ユーザIDをキーとしてユーザ情報を取得し、更新値でセットする
	 */
	private UserDto getUserInf (String[] dts) throws Exception{
		UserDto ud = new UserDto();
		ud.setItemValue(UserDto.USER_ID, dts[1]);
		// The stored record is loaded first, so fields the sheet does not carry keep their saved
		// values before columns 1 to 7 are laid over them.
		ud = _up.findByPrimarykey(ud, this.session);
		return setUSerData (ud, dts);
	}

	private UserProcess _up = null;

}
