/*
 * Collects four kinds of menu entries for a user: system, message, group-management and plugin.
 * Each getter sets a kubun filter and sysId "HikyakuCmsMain" on a VMenuSearchDto and calls
 * getItems. The system and message menus need admin flag "1" or the super user type. The message
 * menu also needs MessageProcess to report a match for the manager kubun, and the group menu needs
 * the user to manage at least one in-use group. A getter returns null when its condition fails,
 * while getItems itself returns an empty list when nothing is permitted.
 */
package com.galdenor.hikyaku.plugIn.process;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.access.MenuAccess;
import com.galdenor.hikyaku.plugIn.access.ViewMenuAccess;
import com.galdenor.hikyaku.plugIn.dto.VMenuDto;
import com.galdenor.hikyaku.plugIn.dto.VMenuSearchDto;
import com.galdenor.hikyaku.plugIn.ui.MenuCreate;
import com.galdenor.hikyaku.security.SecurityCheckUtils;
import com.galdenor.hikyaku.security.access.GroupAccess;
import com.galdenor.hikyaku.security.access.MessageAccess;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.MessageProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menuテーブルを操作するクラス
 */
public class MenuInfAcquisition {
	
	private ViewMenuAccess _vma = null;
	/**
	 * Used only to check whether the user manages any group.
	 */
	private GroupAccess _ga = null;
	/**
	 * Used only by getMessageMenu to decide whether the message menu is returned.
	 */
	private MessageProcess _mp = null;
	
	
	
	public MenuInfAcquisition(ViewMenuAccess vma,GroupAccess ga,MessageProcess mp){
		_vma = vma;
		_ga = ga;
		_mp = mp;
	}
	
	/**
	 * システムメニュー取得
	 * @param ud
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getSystemMenu(UserDto ud) throws Exception{
		// A null user yields null, not an empty list.
		if(ud==null) return null;
		List<Map<String,String>> ret = null;
		//スーパーユーザー以外は取得しない
		if("1".equals(ud.getItemValue(UserDto.ADMIN_FLG))||UserAccess.USER_TYPE.SUPER.getVal().equals(ud.getItemValue(UserDto.USER_TYPE))){
			VMenuSearchDto vsd = new VMenuSearchDto();
			vsd.setRetrieveValue(VMenuSearchDto.KUBUN, MenuAccess.MKUBUN.SYSTEM.getVal());
			vsd.setSysId("HikyakuCmsMain");
			ret = getItems(vsd,ud);
		}
		return ret;
	}
	
	/**
	 * メッセージメニュー取得
	 * @param ud
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getMessageMenu(UserDto ud) throws Exception{
		if(ud==null) return null;
		//スーパーユーザー以外は取得しない
		if("1".equals(ud.getItemValue(UserDto.ADMIN_FLG))||UserAccess.USER_TYPE.SUPER.getVal().equals(ud.getItemValue(UserDto.USER_TYPE))){
			// When isFound reports no match, control falls through to the null return even for an
			// admin.
			if(_mp.isFound(MessageAccess.TO_KUBUN.MANAGER,null)){
				VMenuSearchDto vsd = new VMenuSearchDto();
				vsd.setRetrieveValue(VMenuSearchDto.KUBUN, MenuAccess.MKUBUN.MESSAGE.getVal());
				vsd.setSysId("HikyakuCmsMain");
				return getItems(vsd,ud);
			}
		}
		return null;
	}
	
	/**
	 * グループ管理メニュー取得
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getGroupMenu(UserDto ud) throws Exception{
		if(ud==null) return null;
		GroupSearchDto gsd = new GroupSearchDto();
		// Searches for groups whose manager is this user, limited to groups marked in use.
		gsd.setRetrieveValue(GroupSearchDto.MANAGER, ud.getItemValue(UserDto.USER_ID));
		gsd.setDel(DetailItemsInterface.USE_FLG.USE);
		gsd = (GroupSearchDto)_ga.find(gsd);
		// A user who manages no in-use group gets null instead of the group-management menu.
		if(gsd.getKeys().size()==0) return null;
		
		VMenuSearchDto vsd = new VMenuSearchDto();
		vsd.setRetrieveValue(VMenuSearchDto.KUBUN, MenuAccess.MKUBUN.GROUPMNG.getVal());
		vsd.setSysId("HikyakuCmsMain");
		return getItems(vsd,ud);
	}
	
	/**
	 * プラグインメニュー取得
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getPluginMenu(UserDto ud) throws Exception{
		// No user or role check is made here; every entry is still filtered per user by
		// checkPossible in getItems.
		VMenuSearchDto vsd = new VMenuSearchDto();
		vsd.setRetrieveValue(VMenuSearchDto.KUBUN, MenuAccess.MKUBUN.PLUGIN.getVal());
		vsd.setSysId("HikyakuCmsMain");
		return getItems(vsd,ud);
	}
	
	/**
	 * 保持内キーから対象アイテムを取得
	 * @param vsd
	 * @return
	 */
	private List<Map<String,String>> getItems(VMenuSearchDto vsd,UserDto ud) throws Exception{
		SecurityCheckUtils scu = new SecurityCheckUtils();
		List<Map<String,String>> ret = new ArrayList<Map<String,String>>();
		vsd = (VMenuSearchDto)_vma.find(vsd);
		// Each key list holds kubun at index 0, plugin id at 1 and menu id at 2.
		for(List<String> keys:vsd.getKeys()){
			// Permission is checked before the detail lookup, so denied entries are never loaded.
			if(scu.checkPossible(PossibleAccess.POSS_KUBUN.MENU,keys.get(1),keys.get(2),ud)){
				VMenuDto vmd = new VMenuDto();
				vmd.setAllRequest();
				vmd.setItemValue(VMenuDto.KUBUN, keys.get(0));
				vmd.setItemValue(VMenuDto.PLUGIN_ID, keys.get(1));
				vmd.setItemValue(VMenuDto.MENU_ID, keys.get(2));
				vmd = (VMenuDto)_vma.findByPrimaryKey(vmd);
				// Keys whose detail record is not found are skipped.
				if(!vmd.isNotFound()){
					Map<String,String> dt = new HashMap<String,String>();
					MenuCreate.MENU_ITEMS[] items = MenuCreate.MENU_ITEMS.values();
					for(int i=0;i<items.length;i++){
						// Map keys are the MENU_ITEMS constant names, and values are read from the
						// item each constant names.
						dt.put(items[i].name(), vmd.getItemValue(items[i].getVal()));
					}
					ret.add(dt);
				}
			}
		}
		return ret;
	}
	
}
