/*
 * Handles user records for the security layer: lookups, profile and password updates, failed-entry
 * counts, registration and removal. Storage goes through the user access object, and group
 * memberships are removed through the group-user access object. Most lookups write the acting user
 * into the record's UUSR common field. That value comes from the "LogInCheck.UserInf" session
 * attribute when it holds a UserDto; two lookups fall back to the session id. Password and
 * error-count changes reload the password record through getUserPwdInf, change it, and write it
 * back. Writes store this class's name in UPGM.
 */
package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.distribute.ServletUtils;
import com.galdenor.hikyaku.security.access.GroupUserSql;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.UserPwdDto;
import com.galdenor.hikyaku.security.dto.UserSearchDto;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * ユーザ情報を操作するクラスです.<br>
 * データアクセスはUserAccessを使用しています.<br>
 */
public class UserProcess {

	/**
	 * コンストラクタ
	 * @param ua ユーザデータアクセスクラス
	 * @param gus グループ所属ユーザのデータアクセスクラス
	 */
	public UserProcess( UserAccess ua, GroupUserSql gus ){
		// Both collaborators are kept for the object's lifetime: every method uses _ua, and only
		// delete also uses _gus.
		_ua = ua;
		_gus = gus;
	}
	private UserAccess _ua = null;
	private GroupUserSql _gus = null;

	/**
	 * ユーザの検索を行います.
	 * @param usd 検索条件クラス
	 * @return UserSearchDto 検索結果が設定されたクラス
	 */
	public UserSearchDto find( UserSearchDto usd ) throws Exception {
		// The cast requires the access layer to return a UserSearchDto, filled with the search
		// results.
		return (UserSearchDto)_ua.find( usd );
	}

	/**
	 * ユーザの明細を抽出します.
	 */
	public UserDto findByPrimarykey( UserDto ud, HttpSession hs ) throws Exception {
		//セッションからアクセス者のユーザIDが得られれば、それを使う。
		Object udt = hs.getAttribute("LogInCheck.UserInf");
		// Unlike the other lookups, there is no session-id fallback here, so without a logged-in
		// user the caller's UUSR value is left unchanged.
		if( udt != null && udt instanceof UserDto ){
			ud.setCommFld( DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID) );
		}
		return (UserDto)_ua.findByPrimaryKey( ud );
	}

	/**
	 * ユーザの明細を抽出します.
	 */
	public UserDto getDetailUserById( String uid/*ユーザID*/, HttpSession hs ) throws Exception {
		UserDto ud = new UserDto();
		ud.setItemValue( UserDto.USER_ID, uid );
		Object udt = hs.getAttribute("LogInCheck.UserInf");
		if( udt != null && udt instanceof UserDto ){
			ud.setCommFld( DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID) );
		}else{
			// Without a logged-in user the session id is used as the accessor value, so the record
			// always carries one.
			ud.setCommFld( DetailItemsInterface.COMMFLD.UUSR, hs.getId() );
		}
		// Every item of the record is requested and the system id is set before the primary-key
		// read.
		ud.setAllRequest();
		ud.setSysId("HikyakuCmsMain");

		return (UserDto)_ua.findByPrimaryKey( ud );
	}

	/**
	 * ユーザのパスワード情報を抽出します.
	 */
	public UserPwdDto getUserPwdInf( String uid/*ユーザID*/, HttpSession hs ) throws Exception {
		UserPwdDto ud = new UserPwdDto();
		ud.setItemValue( UserPwdDto.USER_ID, uid );
		// The DEL common field is set to the USE flag value before the read, along with the
		// accessor stamp below.
		ud.setCommFld( DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.USE.getVal() );
		Object udt = hs.getAttribute("LogInCheck.UserInf");
		if( udt != null && udt instanceof UserDto ){
			ud.setCommFld( DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID) );
		}else{
			ud.setCommFld( DetailItemsInterface.COMMFLD.UUSR, hs.getId() );
		}
		ud.setAllRequest();
		ud.setSysId("HikyakuCmsMain");

		return (UserPwdDto)_ua.findByPrimaryKey( ud );
	}

	/**
	 * ユーザ情報の更新
	 */
	public void update( UserDto ud ) throws Exception {
		//更新者情報を格納。
		ud.setCommFld( DetailItemsInterface.COMMFLD.UPGM, this.getClass().getName() );

		_ua.update( ud );
	}

	/**
	 * パスワードの更新。
	 * 以前のパスワードを記録し、上から順にずらす。
	 */
	public void updatePassword( String uid, String pwd, UserAccess.PWD_FLG pf, HttpSession hs ) throws Exception {
		// Reloads the stored password row, so the history rotation below starts from saved values
		// rather than from caller input.
		UserPwdDto uad = getUserPwdInf( uid, hs );

		//パスワードを更新
		uad.setItemValue( UserPwdDto.OLD_PWD3, uad.getItemValue(UserPwdDto.OLD_PWD2) );
		// Each slot is copied before it is overwritten. With OLD_PWD1..3 = A,B,C and current P,
		// the history becomes P,A,B, C is dropped, and the new password becomes current.
		uad.setItemValue( UserPwdDto.OLD_PWD2, uad.getItemValue(UserPwdDto.OLD_PWD1) );
		uad.setItemValue( UserPwdDto.OLD_PWD1, uad.getItemValue(UserPwdDto.PASSWORD) );
		// Only the output of PasswordUtil.encrypt is stored, never the plain password passed in.
		uad.setItemValue( UserPwdDto.PASSWORD, PasswordUtil.encrypt(pwd) );

		// The change date is stored as text in the Japanese medium date format, not as a
		// timestamp.
		DateFormat dfd = DateFormat.getDateInstance( DateFormat.MEDIUM,Locale.JAPAN );
		uad.setItemValue( UserPwdDto.PWD_UPDATE, dfd.format(new Date()) );
		// A successful change sets the password state from the caller's flag and resets the
		// failed-entry count to "0".
		uad.setItemValue( UserPwdDto.INITIALIZE_FLG, pf.getVal() );
		uad.setItemValue( UserPwdDto.ERROR_COUNT, "0" );

		//更新者情報を格納。
		uad.setCommFld( DetailItemsInterface.COMMFLD.UPGM, this.getClass().getName() );
		uad.setSysId("HikyakuCmsMain");

		_ua.update( uad );
	}

	/**
	 * パスワード入力エラー回数の更新。
	 */
	public void setErrorCount( String uid, int cnt, HttpSession hs ) throws Exception {
		// Reloads the row so that only ERROR_COUNT changes; the count is stored as its decimal
		// string, so 3 is stored as "3".
		UserPwdDto uad = getUserPwdInf( uid, hs );

		//エラー回数を更新
		uad.setItemValue( UserPwdDto.ERROR_COUNT, String.valueOf(cnt) );

		//更新者情報を格納。
		uad.setCommFld( DetailItemsInterface.COMMFLD.UPGM, this.getClass().getName() );

		_ua.update( uad );
	}

	/**
	 * ユーザ情報の登録
	 */
	public void insert( UserDto ud ) throws Exception {
		//種別：一般
		ud.setItemValue( UserDto.USER_TYPE/*ユーザ種別*/, UserAccess.USER_TYPE.GENERAL.getVal() );
		//パスワード：空状態
		ud.setItemValue( UserDto.INITIALIZE_FLG/*パスワード状態*/, UserAccess.PWD_FLG.EMPTY.getVal() );
		//更新者情報を格納。
		ud.setCommFld( DetailItemsInterface.COMMFLD.UPGM, this.getClass().getName() );
		//組み込み
		_ua.regist( ud );
	}

	/**
	 * ユーザ情報の削除
	 */
	public void delete( UserDto ud ) throws Exception {
		// The id and icon extension are read before the row is deleted, because both are needed
		// afterwards to remove memberships and find the icon file.
		String uid = ud.getItemValue(UserDto.USER_ID);
		String icon = ud.getItemValue(UserDto.ICON_UMU);//拡張子の取得のため

		//ユーザを削除
		_ua.delete( ud );

		//所属グループを削除
		PreparedItems pi = new PreparedItems();
		pi.setSysId("HikyakuCmsMain");
		// Memberships are deleted by user id, passed as a one-entry parameter map under the key
		// "UserId".
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("UserId", uid );
		pi.addParam( vals );
		_gus.deleteByUserId( pi );

		//アイコンファイル削除
		String icondir = ServletUtils.whichFile("control/usericon/");
		// Builds the path <icon dir>/<user id>.<extension>; for example, id u01 with extension png
		// gives .../u01.png.
		StringBuilder sb = new StringBuilder();
		sb.append(icondir);
		sb.append("/");
		sb.append(uid);
		sb.append(".");
		sb.append(icon);
		File iconf = new File( sb.toString() );
		// The file is removed only if its canonical path lies inside the icon folder and it
		// exists. An id or extension with ../ that resolves outside the folder is skipped.
		if( isUnderDir( new File( icondir ), iconf ) && iconf.exists() ){
			iconf.delete();
		}

	}

	/**
	 * ファイルが指定フォルダ配下にあるかを判定します.
	 */
	private static boolean isUnderDir( File dir, File f ) throws IOException {
		// Canonical paths resolve "..", and the separator is appended so that a sibling folder
		// such as usericon2 does not match the usericon prefix.
		String dp = dir.getCanonicalPath();
		if( !dp.endsWith( File.separator ) ){
			dp = dp + File.separator;
		}
		return f.getCanonicalPath().startsWith( dp );
	}
}
