/*
 * Handles group records. Display and popup lookups go straight to the view accessors, and new
 * groups take their ID from HatubanAccess. Updates and deletions set the row's delete flag. A
 * deletion keeps the group row, flagged, but physically removes its links: the belong links in
 * both directions and its user links. checkDelete reports whether any such link exists, and it and
 * deleteGroup both use one PreparedItems whose GroupId and BelongId hold the same group ID.
 */
package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.security.access.BelongSql;
import com.galdenor.hikyaku.security.access.GroupAccess;
import com.galdenor.hikyaku.security.access.GroupUserSql;
import com.galdenor.hikyaku.security.access.HatubanAccess;
import com.galdenor.hikyaku.security.access.ViewGroupAccess;
import com.galdenor.hikyaku.security.access.ViewGroupSelAccess;
import com.galdenor.hikyaku.security.dto.GroupDto;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.dto.VGroupDto;
import com.galdenor.hikyaku.ui.dto.CommonSelectDto;
import com.galdenor.hikyaku.ui.dto.CommonSelectSearchDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre>
 * <b>グループ検索、追加、更新、削除を行う</b>
 * </pre>
 */
public class GroupProcess {

    /** アクセスメンバー */
    private GroupAccess _ga = null;
    /**
     * _vga and _vgs serve read-only display and popup lookups, while _bs and _gs are used only by
     * checkDelete and deleteGroup.
     */
    private ViewGroupAccess _vga = null;
    private ViewGroupSelAccess _vgs = null;
    private HatubanAccess _ha = null;
    private BelongSql _bs = null;
    private GroupUserSql _gs = null;

    /**
     * 
     * <pre>
     * コンストラクタ。
     * </pre>
     * 
     * @param ga
     * @param vga
     * @param vgs
     * @param ha
     * @param bs
     * @param gs
     */
    public GroupProcess(GroupAccess ga, ViewGroupAccess vga, ViewGroupSelAccess vgs, HatubanAccess ha, BelongSql bs,
            GroupUserSql gs) {
        _ga = ga;
        _vga = vga;
        _vgs = vgs;
        _ha = ha;
        _bs = bs;
        _gs = gs;
    }

    /**
     * 
     * <pre>
     * 表示用にグループを取得する。
     * </pre>
     * 
     * @param vgd
     * @return
     * @throws Exception
     */
    public VGroupDto findByPrimarykey(VGroupDto vgd) throws Exception {
        return (VGroupDto) _vga.findByPrimaryKey(vgd);
    }

    /**
     * 
     * <pre>
     * グループ一覧を取得する。
     * </pre>
     * 
     * @param gsd
     * @return
     * @throws Exception
     */
    public GroupSearchDto find(GroupSearchDto gsd) throws Exception {
        return (GroupSearchDto) _ga.find(gsd);
    }

    /**
     * 
     * <pre>
     * ポップアップ用選択グループを取得する。
     * </pre>
     * 
     * @param csd
     * @return
     * @throws Exception
     */
    public CommonSelectDto findSelectByKey(CommonSelectDto csd) throws Exception {
        return (CommonSelectDto) _vgs.findByPrimaryKey(csd);
    }

    /**
     * 
     * <pre>
     * ポップアップ用グループ一覧を取得する。
     * </pre>
     * 
     * @param cssd
     * @return
     * @throws Exception
     */
    public CommonSelectSearchDto findSelect(CommonSelectSearchDto cssd) throws Exception {
        return (CommonSelectSearchDto) _vgs.find(cssd);
    }

    /**
     * 
     * <pre>
     * グループを追加する。
     * </pre>
     * 
     * @param gd
     * @throws Exception
     */
    public void addGroup(GroupDto gd) throws Exception {
        // The number from getNextNo for the GROUP kind overwrites any GROUP_ID the caller set, so
        // new group IDs always come from here.
        gd.setItemValue(GroupDto.GROUP_ID, _ha.getNextNo(HatubanAccess.HKUBUN.GROUP, null));
        _ga.regist(gd);
    }

    /**
     * 
     * <pre>
     * グループを更新する。
     * </pre>
     * 
     * @param gd
     * @throws Exception
     */
    public void updateGroup(GroupDto gd) throws Exception {
        // DEL is set to the USE value before every update, so updating a group that was logically
        // deleted makes it active again.
        gd.setCommFld(DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.USE.getVal());
        _ga.update(gd);
    }

    /**
     * 
     * <pre>
     * 所属状況チェックする。
     * </pre>
     * 
     * @param gid
     * @return
     * @throws Exception
     */
    public boolean checkDelete(String gid) throws Exception {
        // Returns true as soon as one query finds a row, checking members under the group, then
        // groups it belongs to, then its users; it returns false only when all three are empty.
        // Each later query receives the PreparedItems returned by the one before it.
        PreparedItems pi = createPre(gid);
        pi = _bs.getChildren(pi);
        if (pi.getRetVal().size() > 0) {
            return true;
        }

        pi = _bs.getParents(pi);
        if (pi.getRetVal().size() > 0) {
            return true;
        }

        pi = _gs.getUsers(pi);
        if (pi.getRetVal().size() > 0) {
            return true;
        }

        return false;

    }

    /**
     * 
     * <pre>
     * グループを削除する。
     * </pre>
     * 
     * @param gd
     * @throws Exception
     */
    public void deleteGroup(GroupDto gd) throws Exception {
        // The ID is read before the update because the link deletions below need it; the group row
        // itself is kept and only flagged with USE_FLG.DEL.
        String gid = gd.getItemValue(GroupDto.GROUP_ID);
        gd.setCommFld(DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.DEL.getVal());
        _ga.update(gd);

        // Both belong deletions share pi, which holds the ID under GroupId and BelongId, so the
        // group's belong links are removed on both sides before its group-user rows are removed.
        PreparedItems pi = createPre(gid);
        _bs.deleteByGroupId(pi);
        _bs.deleteByBelongId(pi);
        _gs.deleteByGroupId(pi);

    }

    /**
     * 
     * <pre>
     * 前処理作成。
     * </pre>
     * 
     * @param gid
     *            グループID
     * @return
     */
    private PreparedItems createPre(String gid) {
        // Both keys get the same ID, so one object can feed the three queries in checkDelete and
        // the three deletes in deleteGroup.
        PreparedItems pi = new PreparedItems();
        pi.setSysId("HikyakuCmsMain");
        pi.addDelLine("in");

        Map<String, String> vals = new HashMap<String, String>();
        vals.put("GroupId", gid);
        vals.put("BelongId", gid);
        pi.addParam(vals);
        return pi;
    }
}
