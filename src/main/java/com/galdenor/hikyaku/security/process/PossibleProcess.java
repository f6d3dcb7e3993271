/*
 * Reads and updates selectable-program entries. Searches and updates go straight to
 * PossibleAccess. The single-entry lookup reads the view row first. For the menu, initial-display
 * and search kinds it then fetches one value from the matching plug-in access, keyed by the view
 * row's items 1 and 2, and stores it in item 11 of the result. Entries of any other kind return
 * the view row alone.
 */
package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.plugIn.access.InitAccess;
import com.galdenor.hikyaku.plugIn.access.MenuAccess;
import com.galdenor.hikyaku.plugIn.access.RetrieveAccess;
import com.galdenor.hikyaku.plugIn.dto.InitDto;
import com.galdenor.hikyaku.plugIn.dto.MenuDto;
import com.galdenor.hikyaku.plugIn.dto.RetrieveDto;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.access.ViewPossibleAccess;
import com.galdenor.hikyaku.security.dto.PossibleDto;
import com.galdenor.hikyaku.security.dto.PossibleSearchDto;
import com.galdenor.hikyaku.security.dto.VPossibleDto;

/**
 * 
 * <pre>
 * <b>選択プログラム一覧取得、更新を行う</b>
 * </pre>
 */
public class PossibleProcess {

    /** アクセスメンバー */
    private PossibleAccess _pa = null;
    /**
     * View access behind every single-entry lookup, including the three kind-specific ones.
     */
    private ViewPossibleAccess _vpa = null;
    /**
     * Menu access used only to fill item 11 for menu entries.
     */
    private MenuAccess _ma = null;
    /**
     * Init access used only to fill item 11 for initial-display entries.
     */
    private InitAccess _ia = null;
    /**
     * Retrieve access used only to fill item 11 for search entries.
     */
    private RetrieveAccess _ra = null;

    /**
     * 
     * <pre>
     * コンストラクタ。
     * </pre>
     * 
     * @param pa
     * @param vpa
     * @param ma
     * @param ia
     * @param ra
     */
    public PossibleProcess(PossibleAccess pa, ViewPossibleAccess vpa, MenuAccess ma, InitAccess ia, RetrieveAccess ra) {
        _pa = pa;
        _vpa = vpa;
        _ma = ma;
        _ia = ia;
        _ra = ra;
    }

    /**
     * 
     * <pre>
     * 選択プログラムを取得する。
     * </pre>
     * 
     * @param psd
     * @return
     * @throws Exception
     */
    public PossibleSearchDto find(PossibleSearchDto psd) throws Exception {
        return (PossibleSearchDto) _pa.find(psd);
    }

    /**
     * 
     * <pre>
     * 選択プログラムを検索する。
     * </pre>
     * 
     * @param vpd
     * @return
     * @throws Exception
     */
    public VPossibleDto findByPrimaruKey(VPossibleDto vpd) throws Exception {
        // Item 11 is the slot the helpers fill, and clearRequest is applied to it before the
        // dispatch.
        vpd.clearRequest(11);
        // 区分で振り分け
        if (PossibleAccess.POSS_KUBUN.MENU.getVal().equals(vpd.getItemValue(0))) {
            // Dispatch compares item 0 with each kind's value. A null or unmatched kind falls
            // through to the plain view lookup in the last branch.
            return findMenuByPrimaruKey(vpd);
        } else if (PossibleAccess.POSS_KUBUN.IDSP.getVal().equals(vpd.getItemValue(0))) {
            return findInitByPrimaruKey(vpd);
        } else if (PossibleAccess.POSS_KUBUN.SEARCH.getVal().equals(vpd.getItemValue(0))) {
            return findRetrieveByPrimaryKey(vpd);
        } else {
            return (VPossibleDto) _vpa.findByPrimaryKey(vpd);
        }
    }

    /**
     * 
     * <pre>
     * メニューを検索する。
     * </pre>
     * 
     * @param vpd
     * @return
     * @throws Exception
     */
    private VPossibleDto findMenuByPrimaruKey(VPossibleDto vpd) throws Exception {

        // Sets the kind in item 0 again before the view lookup. The DTO returned by the access
        // object replaces vpd, and that object is the one filled and returned.
        vpd.setItemValue(0, PossibleAccess.POSS_KUBUN.MENU.getVal());
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        MenuDto md = new MenuDto();
        // Menu rows are addressed by the PLUGIN menu kind plus the view's items 1 and 2. Only item
        // 3 is requested, and it is copied into item 11.
        md.setItemValue(0, MenuAccess.MKUBUN.PLUGIN.getVal());
        md.setItemValue(1, vpd.getItemValue(1));
        md.setItemValue(2, vpd.getItemValue(2));
        md.setRequestItem(3);
        md.setSysId("HikyakuCmsMain");
        md = (MenuDto) _ma.findByPrimaryKey(md);

        vpd.setItemValue(11, md.getItemValue(3));
        return vpd;
    }

    /**
     * 
     * <pre>
     * 初期表示を検索する。
     * </pre>
     * 
     * @param vpd
     * @return
     * @throws Exception
     */
    private VPossibleDto findInitByPrimaruKey(VPossibleDto vpd) throws Exception {

        vpd.setItemValue(0, PossibleAccess.POSS_KUBUN.IDSP.getVal());
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        // The view's items 1 and 2 fill the init key's slots 0 and 1. Item 2 of the init row
        // becomes item 11.
        InitDto id = new InitDto();
        id.setItemValue(0, vpd.getItemValue(1));
        id.setItemValue(1, vpd.getItemValue(2));
        id.setRequestItem(2);
        id.setSysId("HikyakuCmsMain");
        id = (InitDto) _ia.findByPrimaryKey(id);

        vpd.setItemValue(11, id.getItemValue(2));
        return vpd;
    }

    /**
     * 
     * <pre>
     * 検索処理を検索する。
     * </pre>
     * 
     * @param vpd
     * @return
     * @throws Exception
     */
    private VPossibleDto findRetrieveByPrimaryKey(VPossibleDto vpd) throws Exception {

        vpd.setItemValue(0, PossibleAccess.POSS_KUBUN.SEARCH.getVal());
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        // Same pattern for search definitions: view items 1 and 2 key the retrieve row, and its
        // item 2 goes into item 11.
        RetrieveDto rd = new RetrieveDto();
        rd.setItemValue(0, vpd.getItemValue(1));
        rd.setItemValue(1, vpd.getItemValue(2));
        rd.setRequestItem(2);
        rd.setSysId("HikyakuCmsMain");
        rd = (RetrieveDto) _ra.findByPrimaryKey(rd);

        vpd.setItemValue(11, rd.getItemValue(2));
        return vpd;
    }

    /**
     * 
     * <pre>
     * 指定した選択プログラムを更新する。
     * </pre>
     * 
     * @param pd
     * @throws Exception
     */
    public void modify(PossibleDto pd) throws Exception {
        // Updates the row as given. No kind dispatch or item 11 handling applies here.
        _pa.update(pd);
    }
}
