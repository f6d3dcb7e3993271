/*
 * Reads and updates selectable program entries. find and modify pass straight through to
 * PossibleAccess. findByPrimaruKey looks the entry up in the view. For the menu, initial-display
 * and search kinds it then uses the entry's PLUGIN_ID and KEY_ITEM to find the matching plugin
 * menu, init or retrieve record and copies that record's DISPLAY into KEY_DISP. Any other kind
 * returns the view row alone.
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
     * The three plugin accessors are used only to fetch the display text for their matching kind.
     */
    private ViewPossibleAccess _vpa = null;
    private MenuAccess _ma = null;
    private InitAccess _ia = null;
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
        // KEY_DISP is cleared from the request before the view lookup, and the three plugin
        // branches fill it afterwards. The branch is chosen by comparing KUBUN with each
        // POSS_KUBUN value in turn, so an unset or unknown KUBUN falls through to the plain view
        // lookup.
        vpd.clearRequest(VPossibleDto.KEY_DISP);
        // 区分で振り分け
        if (PossibleAccess.POSS_KUBUN.MENU.getVal().equals(vpd.getItemValue(VPossibleDto.KUBUN))) {
            return findMenuByPrimaruKey(vpd);
        } else if (PossibleAccess.POSS_KUBUN.IDSP.getVal().equals(vpd.getItemValue(VPossibleDto.KUBUN))) {
            return findInitByPrimaruKey(vpd);
        } else if (PossibleAccess.POSS_KUBUN.SEARCH.getVal().equals(vpd.getItemValue(VPossibleDto.KUBUN))) {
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

        // KUBUN is set again to the value that selected this branch, so the view lookup is keyed
        // by the menu kind.
        vpd.setItemValue(VPossibleDto.KUBUN, PossibleAccess.POSS_KUBUN.MENU.getVal());
        // vpd is replaced by the returned DTO, and its PLUGIN_ID and KEY_ITEM then key the menu
        // record.
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        MenuDto md = new MenuDto();
        // The menu record is looked up under the PLUGIN menu kind, with KEY_ITEM as MENU_ID and
        // DISPLAY as the requested item.
        md.setItemValue(MenuDto.KUBUN, MenuAccess.MKUBUN.PLUGIN.getVal());
        md.setItemValue(MenuDto.PLUGIN_ID, vpd.getItemValue(VPossibleDto.PLUGIN_ID));
        md.setItemValue(MenuDto.MENU_ID, vpd.getItemValue(VPossibleDto.KEY_ITEM));
        md.setRequestItem(MenuDto.DISPLAY);
        md.setSysId("HikyakuCmsMain");
        md = (MenuDto) _ma.findByPrimaryKey(md);

        // The menu's DISPLAY becomes KEY_DISP on the view DTO that goes back to the caller.
        vpd.setItemValue(VPossibleDto.KEY_DISP, md.getItemValue(MenuDto.DISPLAY));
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

        // Follows the same order as the menu branch, with KEY_ITEM as INIT_ID; no kind field is
        // set on InitDto.
        vpd.setItemValue(VPossibleDto.KUBUN, PossibleAccess.POSS_KUBUN.IDSP.getVal());
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        InitDto id = new InitDto();
        id.setItemValue(InitDto.PLUGIN_ID, vpd.getItemValue(VPossibleDto.PLUGIN_ID));
        id.setItemValue(InitDto.INIT_ID, vpd.getItemValue(VPossibleDto.KEY_ITEM));
        id.setRequestItem(InitDto.DISPLAY);
        id.setSysId("HikyakuCmsMain");
        id = (InitDto) _ia.findByPrimaryKey(id);

        vpd.setItemValue(VPossibleDto.KEY_DISP, id.getItemValue(InitDto.DISPLAY));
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

        // Follows the same order again for search entries, with KEY_ITEM as RETRIEVE_ID.
        vpd.setItemValue(VPossibleDto.KUBUN, PossibleAccess.POSS_KUBUN.SEARCH.getVal());
        vpd = (VPossibleDto) _vpa.findByPrimaryKey(vpd);

        RetrieveDto rd = new RetrieveDto();
        rd.setItemValue(RetrieveDto.PLUGIN_ID, vpd.getItemValue(VPossibleDto.PLUGIN_ID));
        rd.setItemValue(RetrieveDto.RETRIEVE_ID, vpd.getItemValue(VPossibleDto.KEY_ITEM));
        rd.setRequestItem(RetrieveDto.DISPLAY);
        rd.setSysId("HikyakuCmsMain");
        rd = (RetrieveDto) _ra.findByPrimaryKey(rd);

        // KEY_DISP takes the retrieve record's DISPLAY.
        vpd.setItemValue(VPossibleDto.KEY_DISP, rd.getItemValue(RetrieveDto.DISPLAY));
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
        // Writes pd as given, with no kind-based handling on update.
        _pa.update(pd);
    }
}
