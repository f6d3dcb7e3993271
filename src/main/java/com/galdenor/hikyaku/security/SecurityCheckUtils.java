/*
 * Looks up users, groups and per-plugin permission rules in the HikyakuCmsMain data source. The
 * group hierarchy is walked breadth-first through BelongSql, one query per level, with ids batched
 * ten per parameter map by createPreAll or createPrePar. checkPossible reads a PossibleDto rule
 * and checkType acts on its target kind. The group kind goes through checkUserInAllGroup, which
 * gathers the user's groups and all their ancestors. Lookup methods pass exceptions on, while the
 * boolean checks catch them, print the trace and return false.
 */
package com.galdenor.hikyaku.security;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.security.access.BelongSql;
import com.galdenor.hikyaku.security.access.GroupAccess;
import com.galdenor.hikyaku.security.access.GroupUserSql;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.GroupDto;
import com.galdenor.hikyaku.security.dto.PossibleDto;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.UserSearchDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * セキュリティチェックUtils
 */
public class SecurityCheckUtils {

	/**
	 * ユーザ情報取得
	 * @param uid
	 * @param requser
	 * @return
	 * @throws Exception 
	 */
	public UserDto getUserInf(String uid, String requser) throws Exception {
		// The requesting user goes into the common UUSR field; the DTO comes straight from
		// findByPrimaryKey, so its isNotFound state is left for the caller to test.
		UserDto ud = new UserDto();
		ud.setItemValue(UserDto.USER_ID, uid);

		ud.setCommFld(DetailItemsInterface.COMMFLD.UUSR, requser);
		ud.setAllRequest();
		ud.setSysId("HikyakuCmsMain");
		UserAccess ua = new UserAccess();
		return (UserDto) ua.findByPrimaryKey(ud);
	}

	/**
	 * グループ情報取得
	 * @param gid
	 * @param requser
	 * @return
	 * @throws Exception 
	 */
	public GroupDto getGroupInf(String gid, String requser) throws Exception {
		GroupDto gd = new GroupDto();
		gd.setItemValue(GroupDto.GROUP_ID, gid);
		gd.setCommFld(DetailItemsInterface.COMMFLD.UUSR,requser);
		gd.setAllRequest();
		gd.setSysId("HikyakuCmsMain");
		GroupAccess ga = new GroupAccess();
		return (GroupDto) ga.findByPrimaryKey(gd);
	}

	/**
	 * 確認
	 * @param kbn
	 * @param plgId
	 * @param keyVal
	 * @param udt
	 * @return
	 */
	public boolean checkPossible(PossibleAccess.POSS_KUBUN kbn, String plgId, String keyVal, UserDto udt) {
		// The rule is keyed by kind, plugin id and key value; a lookup failure denies, while a
		// missing rule allows.
		PossibleDto pd = new PossibleDto();
		PossibleAccess pa = new PossibleAccess();
		pd.setItemValue(PossibleDto.KUBUN, kbn.getVal());
		pd.setItemValue(PossibleDto.PLUGIN_ID, plgId);
		pd.setItemValue(PossibleDto.KEY_ITEM, keyVal);
		pd.setAllRequest();
		pd.setSysId("HikyakuCmsMain");
		try {
			pd = (PossibleDto) pa.findByPrimaryKey(pd);
		} catch (Exception xe) {
			xe.printStackTrace();
			return false;
		}
		if (pd.isNotFound()) {
			// データが存在しない場合は無条件に実行可能とする
			return true;
		}
		return checkType(pd.getItemValue(PossibleDto.TARGET_KUBUN), udt, pd.getItemValue(PossibleDto.GROUP_ID));
	}

	/**
	 * Any target kind not matched by the branches below reaches the final return true, so it is
	 * allowed for every user.
	 */
	private boolean checkType(String typ, UserDto udt, String gid) {
		if (typ.equals(PossibleAccess.POSS_TARGET.ALL.getVal())) {
			// すべてのユーザ
			return true;
		}
		if (typ.equals(PossibleAccess.POSS_TARGET.NGEST.getVal())) {
			// ゲスト以外
			if (udt.getItemValue(UserDto.USER_TYPE).equals(UserAccess.USER_TYPE.GUEST.getVal())) {
				// ゲスト
				return false;
			} else {
				// ゲスト以外
				return true;
			}
		}
		if (typ.equals(PossibleAccess.POSS_TARGET.MANAGER.getVal())) {
			// 管理者のみ
			if ("1".equals(udt.getItemValue(UserDto.ADMIN_FLG))) {
				return true;
			}
			return false;
		}
		if (typ.equals(PossibleAccess.POSS_TARGET.GROUP.getVal())) {
			// 対象グループのみ
			return checkUserInAllGroup(udt.getItemValue(UserDto.USER_ID), gid);
		}
		return true;
	}

	/**
	 * 子供のグループ情報を取得します（再起的）
	 * 
	 * @param gid
	 * @return
	 * @throws Exception
	 */
	public List<String> getAllChildren(String gid) throws Exception {
		// Each pass queries the children of the current frontier and keeps only ids not seen
		// before, so a cycle or a shared child still ends the loop, and the starting gid is never
		// included. Example: A has children B and C, and B has child C. Pass one yields B and C.
		// Pass two finds C again and skips it, leaving an empty frontier, so the loop stops with
		// [B, C].
		List<String> ret = new ArrayList<String>();
		List<String> gids = new ArrayList<String>();
		gids.add(gid);
		BelongSql bs = new BelongSql();
		while (gids.size() > 0) {
			PreparedItems pi = createPreAll(gids);
			bs.getChildren(pi);
			gids.clear();
			for (Map<String, String> dt : pi.getRetVal()) {
				String val = dt.get("BELONG_ID");
				if (!gid.equals(val) && !ret.contains(val)) {
					ret.add(val);
					gids.add(val);
				}
			}
		}
		return ret;
	}

	/**
	 * ユーザ情報を取得
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<String> getUserAll() throws Exception {
		UserSearchDto usd = new UserSearchDto();
		// Only users whose USER_TYPE matches "g" are listed, and the first key column of each
		// result row is taken as the user id.
		usd.setRetrieveValue(UserSearchDto.USER_TYPE, "g");
		usd.setSysId("HikyakuCmsMain");
		UserAccess ua = new UserAccess();
		usd = (UserSearchDto) ua.find(usd);
		List<String> ret = new ArrayList<String>();
		for (List<String> keys : usd) {
			ret.add(keys.get(0));
		}
		return ret;
	}

	/**
	 * 指定グループに属するユーザを取得
	 * 
	 * @param gid
	 * @return
	 * @throws Exception
	 */
	public List<String> getUserInGP(String gid) throws Exception {
		// A null group id is treated as empty, and an empty id adds the "eq" line to the query
		// conditions as well as "in".
		if (gid == null) {
			gid = "";
		}
		PreparedItems pi = new PreparedItems();
		// インスタンス名指定
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("in");
		if (gid.length() == 0) {
			pi.addDelLine("eq");
		}
		// パラメータ設定
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("GroupId", gid);
		pi.addParam(vals);
		GroupUserSql gus = new GroupUserSql();
		pi = gus.getUsers(pi);
		List<String> ret = new ArrayList<String>();
		for (Map<String, String> dt : pi.getRetVal()) {
			ret.add(dt.get("USER_ID"));
		}
		return ret;
	}

	/**
	 * 指定グループに属するユーザを取得
	 * 
	 * @param gids
	 * @return
	 * @throws Exception
	 */
	public List<String> getUserInGp(List<String> gids) throws Exception {
		PreparedItems pi = new PreparedItems();
		// インスタンス名指定
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("eq");
		// createPreAll と同じく10件ずつ、SQL の GId0〜GId9 のキーで渡す
		int j = 0;
		while (j < gids.size()) {
			Map<String, String> vals = new HashMap<String, String>();
			for (int i = 0; i < 10; i++) {
				String key = new StringBuilder("GId").append(i).toString();
				if (gids.size() > j) {
					vals.put(key, gids.get(j));
				} else {
					vals.put(key, "");
				}
				j++;
			}
			pi.addParam(vals);
		}
		GroupUserSql gus = new GroupUserSql();
		pi = gus.getUsers(pi);
		List<String> ret = new ArrayList<String>();
		for (Map<String, String> dt : pi.getRetVal()) {
			ret.add(dt.get("USER_ID"));
		}
		return ret;
	}

	/**
	 * 指定グループに属するユーザをすべて取得（子も含む）
	 * 
	 * @param gid
	 * @return
	 * @throws Exception
	 */
	public List<String> getAllUserInGp(String gid) throws Exception {
		List<String> allgp = getAllChildren(gid);
		PreparedItems pi = createPreAll(allgp);
		GroupUserSql gus = new GroupUserSql();
		pi = gus.getUsers(pi);
		List<String> ret = new ArrayList<String>();
		for (Map<String, String> dt : pi.getRetVal()) {
			ret.add(dt.get("USER_ID"));
		}
		return ret;
	}

	private PreparedItems createPreAll(List<String> gids) {
		PreparedItems pi = new PreparedItems();
		// インスタンス名指定
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("eq");
		// Splits the ids into maps of ten under keys GId0 to GId9, padding unused keys with "".
		// Example: 23 ids give three maps, the last holding ids 20 to 22 and seven blanks. j keeps
		// counting through the padding, so the outer loop ends. An empty list adds no maps.
		int j = 0;
		while (j < gids.size()) {
			Map<String, String> vals = new HashMap<String, String>();
			for (int i = 0; i < 10; i++) {
				String key = new StringBuilder("GId").append(i).toString();
				if (gids.size() > j) {
					vals.put(key, gids.get(j));
				} else {
					vals.put(key, "");
				}
				j++;
			}
			pi.addParam(vals);
		}
		return pi;
	}

	/**
	 * 上位のグループ情報を取得します（再起的）
	 * 
	 * @param gid
	 * @return
	 * @throws Exception
	 */
	public List<String> getAllParents(String gid) throws Exception {
		List<String> ret = new ArrayList<String>();
		List<String> gids = new ArrayList<String>();
		gids.add(gid);
		BelongSql bs = new BelongSql();
		// Works like getAllChildren but upward: it reads GROUP_ID from the getParents rows, uses
		// the same seen-list guard against cycles and leaves out the start id.
		while (gids.size() > 0) {
			PreparedItems pi = createPrePar(gids);
			bs.getParents(pi);
			gids.clear();
			for (Map<String, String> dt : pi.getRetVal()) {
				String val = dt.get("GROUP_ID");
				if (!gid.equals(val) && !ret.contains(val)) {
					ret.add(val);
					gids.add(val);
				}
			}
		}
		return ret;
	}

	private PreparedItems createPrePar(List<String> gids) {
		PreparedItems pi = new PreparedItems();
		// インスタンス名指定
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("eq");
		// Uses the same ten-per-map batching as createPreAll, but under keys BId0 to BId9 for the
		// parent query.
		int j = 0;
		while (j < gids.size()) {
			Map<String, String> vals = new HashMap<String, String>();
			for (int i = 0; i < 10; i++) {
				String key = new StringBuilder("BId").append(i).toString();
				if (gids.size() > j) {
					vals.put(key, gids.get(j));
				} else {
					vals.put(key, "");
				}
				j++;
			}
			pi.addParam(vals);
		}
		return pi;
	}

	/**
	 * ユーザに関連づきのあるグループを取得
	 * 
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public List<String> getGroupByUser(String uid) throws Exception {
		GroupUserSql gus = new GroupUserSql();
		// インスタンス名指定
		PreparedItems pi = new PreparedItems();
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("in");
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("UserId", uid);
		pi.addParam(vals);
		pi = gus.getGroups(pi);
		if (pi.getRetVal().size() == 0) {
			return new ArrayList<String>();
		}
		List<String> ret = new ArrayList<String>();
		for (Map<String, String> dt : pi.getRetVal()) {
			ret.add(dt.get("GROUP_ID"));
		}
		return ret;
	}

	/**
	 * ユーザに関連づきのあるグループを取得（親は含む）
	 * 
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public List<String> getAllGroupByUser(String uid) throws Exception {
		GroupUserSql gus = new GroupUserSql();
		// インスタンス名指定
		PreparedItems pi = new PreparedItems();
		pi.setSysId("HikyakuCmsMain");
		// 抽出条件を追加
		pi.addDelLine("in");
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("UserId", uid);
		pi.addParam(vals);

		pi = gus.getGroups(pi);
		if (pi.getRetVal().size() == 0) {
			return new ArrayList<String>();
		}
		List<String> ret = new ArrayList<String>();
		// Each direct group is added, followed by those of its ancestors not already listed, with
		// one getAllParents walk per direct group.
		for (Map<String, String> dt : pi.getRetVal()) {
			ret.add(dt.get("GROUP_ID"));
			for (String dtp : getAllParents(dt.get("GROUP_ID"))) {
				if (!ret.contains(dtp)) {
					ret.add(dtp);
				}
			}
		}
		return ret;
	}

	/**
	 * ユーザが指定のグループに入っているかどうかを確認します。
	 * 
	 * @param uid
	 * @param groups
	 * @return
	 */
	public boolean checkUserInGroups(String uid, List<String> groups) {
		// Null or empty inputs return false before any query runs.
		if (groups == null || groups.size() == 0 || uid == null
				|| uid.length() == 0) {
			return false;
		}
		try {
			List<String> udt = getUserInGp(groups);
			return udt.contains(uid);
		} catch (Exception xe) {
			xe.printStackTrace();
			return false;
		}
	}

	/**
	 * ユーザが指定のグループまたは下位のグループに入っているかどうかを確認します。
	 * 
	 * @param uid
	 * @param group
	 * @return
	 */
	public boolean checkUserInAllGroup(String uid, String group) {
		try {
			// The result is true when group is one of the user's direct groups or an ancestor of
			// one, meaning the user sits in group or somewhere below it.
			List<String> gdt = getAllGroupByUser(uid);
			return gdt.contains(group);
		} catch (Exception xe) {
			xe.printStackTrace();
			return false;
		}
	}
}
