/*
 * Reads and replaces one group's links: the members registered under it, the groups it belongs to,
 * and its users, plus the groups that a given user is in. Each query builds a PreparedItems
 * holding a system ID, an "in" delete line and one named parameter, and passes it to BelongSql or
 * GroupUserSql. The returned row maps are flattened into String arrays or ID lists. The two change
 * methods first delete every existing link for the group and then register the new list one row at
 * a time, so a call replaces the whole set instead of merging into it.
 */
package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.security.access.BelongAccess;
import com.galdenor.hikyaku.security.access.BelongSql;
import com.galdenor.hikyaku.security.access.GroupUserAccess;
import com.galdenor.hikyaku.security.access.GroupUserSql;
import com.galdenor.hikyaku.security.dto.BelongDto;
import com.galdenor.hikyaku.security.dto.GroupUserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * <B>グループの所属グループ・所属ユーザの取得、更新を行う。</B>
 * </pre>
 */
public class GroupMemberProcess {

    /** アクセスメンバー */
    private BelongAccess _ba = null;
    /**
     * _ba and _gua write one row per regist call, while _bs and _gus run the keyed queries and the
     * bulk deletes; only the constructor sets these fields.
     */
    private GroupUserAccess _gua = null;
    private BelongSql _bs = null;
    private GroupUserSql _gus = null;

    /**
     * 
     * <pre>
     * コンストラクタ。
     * </pre>
     * 
     * @param ba
     * @param gua
     * @param bs
     * @param gus
     */
    public GroupMemberProcess(BelongAccess ba, GroupUserAccess gua, BelongSql bs, GroupUserSql gus) {
        _ba = ba;
        _gua = gua;
        _bs = bs;
        _gus = gus;
    }

    /**
     * 
     * <pre>
     * 所属ID取得する。
     * </pre>
     * 
     * @param gid
     * @return
     * @throws Exception
     */
    public List<String[]> getBelongs(String gid) throws Exception {
        // Each row becomes an array ordered BELONG_ID, GROUP_CODE, NAME, and callers read it by
        // index, so this order must not change. A column absent from a row leaves null in its
        // slot, and no rows give an empty list.
        List<String[]> ret = new ArrayList<String[]>();
        PreparedItems pi = createPre(gid);
        pi = _bs.getChildren(pi);
        for (Map<String, String> dt : pi.getRetVal()) {
            String[] dts = { dt.get("BELONG_ID"), dt.get("GROUP_CODE"), dt.get("NAME") };
            ret.add(dts);
        }
        return ret;
    }

    /**
     * 
     * <pre>
     * ユーザ取得する。
     * </pre>
     * 
     * @param gid
     * @return
     * @throws Exception
     */
    public List<String[]> getUsers(String gid) throws Exception {
        // Has the same shape as getBelongs but reads from GroupUserSql: index 0 is USER_ID, 1 is
        // UNAME and 2 is ORGANIZATION.
        List<String[]> ret = new ArrayList<String[]>();
        PreparedItems pi = createPre(gid);
        pi = _gus.getUsers(pi);
        for (Map<String, String> dt : pi.getRetVal()) {
            String[] dts = { dt.get("USER_ID"), dt.get("UNAME"), dt.get("ORGANIZATION") };
            ret.add(dts);
        }
        return ret;
    }

    /**
     * 
     * <pre>
     * 前処理作成。
     * </pre>
     * 
     * @param gid
     * @return
     */
    private PreparedItems createPre(String gid) {
        // Shared by getBelongs, getUsers and both change methods; the group ID is passed under the
        // single key GroupId.
        PreparedItems pi = new PreparedItems();
        pi.setSysId("HikyakuCmsMain");
        pi.addDelLine("in");

        Map<String, String> vals = new HashMap<String, String>();
        vals.put("GroupId", gid);
        pi.addParam(vals);
        return pi;
    }

    /**
     * 
     * <pre>
     * 所属グループ一覧抽出する。
     * </pre>
     * 
     * @param gid
     * @return
     * @throws Exception
     */
    public List<String> getParent(String gid) throws Exception {
        // Uses the key BelongId instead of GroupId, so gid is looked up as a member. Each returned
        // GROUP_ID is a group that lists it, which follows the belong link in the opposite
        // direction to getBelongs.
        List<String> ret = new ArrayList<String>();
        PreparedItems pi = new PreparedItems();
        pi.setSysId("HikyakuCmsMain");
        pi.addDelLine("in");

        Map<String, String> vals = new HashMap<String, String>();
        vals.put("BelongId", gid);
        pi.addParam(vals);

        pi = _bs.getParents(pi);
        for (Map<String, String> dt : pi.getRetVal()) {
            ret.add(dt.get("GROUP_ID"));
        }

        return ret;
    }

    /**
     * 
     * <pre>
     * ユーザID指定してユーザ所属グループ一覧抽出する。
     * </pre>
     * 
     * @param uid
     * @return
     * @throws Exception
     */
    public List<String> getGroupByUser(String uid) throws Exception {
        // The key is UserId, and the result holds the GROUP_ID of each group-user row for that
        // user, or is empty when there are none.
        List<String> ret = new ArrayList<String>();
        PreparedItems pi = new PreparedItems();
        pi.setSysId("HikyakuCmsMain");
        pi.addDelLine("in");

        Map<String, String> vals = new HashMap<String, String>();
        vals.put("UserId", uid);
        pi.addParam(vals);

        pi = _gus.getGroups(pi);
        for (Map<String, String> dt : pi.getRetVal()) {
            ret.add(dt.get("GROUP_ID"));
        }

        return ret;
    }

    /**
     * 
     * <pre>
     * <b>所属候補IDを全削除した後グループ、候補ＩＤで更新する。</b>
     * </pre>
     * 
     * @param gid
     * @param bids
     * @throws Exception
     */
    public void changeBelong(String gid, List<String> bids) throws Exception {
        // The delete runs before any insert, so an empty bids list leaves the group with no
        // registered members. A null list throws NullPointerException only after the delete has
        // run. One BelongDto is reused: GROUP_ID is set once, and BELONG_ID is overwritten before
        // each regist.
        PreparedItems pi = createPre(gid);
        BelongDto bd = new BelongDto();
        bd.setItemValue(BelongDto.GROUP_ID, gid);
        _bs.deleteByGroupId(pi);
        for (String bid : bids) {
            bd.setItemValue(BelongDto.BELONG_ID, bid);
            _ba.regist(bd);
        }
    }

    /**
     * 
     * <pre>
     * <b>グループの所属ユーザを削除した後、グループ、ユーザーIDで更新する。</b>
     * </pre>
     * 
     * @param gid
     * @param users
     * @throws Exception
     */
    public void changeUser(String gid, List<String> users) throws Exception {
        // Follows the same delete-then-register order as changeBelong, reusing one GroupUserDto
        // whose USER_ID changes on each pass.
        PreparedItems pi = createPre(gid);
        GroupUserDto gud = new GroupUserDto();
        gud.setItemValue(GroupUserDto.GROUP_ID, gid);
        _gus.deleteByGroupId(pi);
        for (String user : users) {
            gud.setItemValue(GroupUserDto.USER_ID, user);
            _gua.regist(gud);
        }
    }

}
