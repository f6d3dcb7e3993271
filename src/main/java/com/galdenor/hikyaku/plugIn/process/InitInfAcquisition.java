/*
 * Builds the display data for initial-setting items placed in the center or on the right side, and
 * passes search, detail reads and updates through to the access objects given to the constructor.
 * getCenterDsp and getRightDsp differ only in the position filter, "C" or "R", and both hand off
 * to getDspInf. getDspInf keeps rows with use flag "1" and sorts them. It then loads each row's
 * detail and drops rows that are missing or that fail the IDSP permission check for the user. Each
 * remaining row becomes one map keyed by the INIT_ITEMS constant names.
 */
package com.galdenor.hikyaku.plugIn.process;

import com.galdenor.hikyaku.plugIn.access.InitAccess;
import com.galdenor.hikyaku.plugIn.access.ViewInitAccess;
import com.galdenor.hikyaku.plugIn.dto.InitDto;
import com.galdenor.hikyaku.plugIn.dto.VInitDto;
import com.galdenor.hikyaku.plugIn.dto.VInitSearchDto;
import com.galdenor.hikyaku.plugIn.ui.InitDispCreate;
import com.galdenor.hikyaku.security.SecurityCheckUtils;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * イニシャル設定機能
 */
public class InitInfAcquisition {
	
	/**
	 * View access, used for the search and for the detail reads that build the display list.
	 */
	private ViewInitAccess _via;
	/**
	 * Table access, used only by update.
	 */
	private InitAccess _ia;
	
	public InitInfAcquisition(InitAccess ia,ViewInitAccess via){
		_ia = ia;
		_via = via;
	}

	/**
	 * 検索
	 * @param visd
	 * @return
	 * @throws Exception
	 */
	public VInitSearchDto find(VInitSearchDto visd) throws Exception{
		return (VInitSearchDto)_via.find(visd);
	}
	
	/**
	 * プライマリーキーによる詳細取得
	 * @param vid
	 * @return
	 * @throws Exception
	 */
	public VInitDto findByPrimarykey(VInitDto vid) throws Exception{
		return (VInitDto)_via.findByPrimaryKey(vid);
	}
	
	/**
	 * 更新
	 * @param idt
	 * @throws Exception
	 */
	public void update(InitDto idt) throws Exception{
		_ia.update(idt);
	}
	
	/**
	 * センターへの配置が指定されたイニシャル
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getCenterDsp(UserDto ud) throws Exception{
		VInitSearchDto visd = new VInitSearchDto();
		visd.setRetrieveValue(VInitSearchDto.POSITION, "C");
		return getDspInf(visd,ud);
	}
	
	/** 
	 * 右サイドへの配置が指定されたイニシャル
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> getRightDsp(UserDto ud) throws Exception{
		VInitSearchDto visd = new VInitSearchDto();
		visd.setRetrieveValue(VInitSearchDto.POSITION, "R");
		return getDspInf(visd,ud);
	}
	
	/**
	 * 指定された配置項目をもつプラグインIDでイニシャル情報画面向けの情報を作成する
	 * @param visd
	 * @param ud
	 * @return
	 */
	private List<Map<String,String>> getDspInf(VInitSearchDto visd,UserDto ud) throws Exception{
		SecurityCheckUtils scu = new SecurityCheckUtils();
		//検索
		List<Map<String,String>> ret = new ArrayList<Map<String,String>>();
		// Only rows with use flag "1" are returned; RegisterPlugIn stores new init items with "0",
		// so they stay hidden until update switches them on.
		visd.setRetrieveValue(VInitSearchDto.USE_FLG,"1");
		// Sort order is SEQ, then PLUGIN_ID, then INIT_ID, and the returned list keeps that order.
		visd.setOrderItem(VInitSearchDto.SEQ,1);
		visd.setOrderItem(VInitSearchDto.PLUGIN_ID,2);
		visd.setOrderItem(VInitSearchDto.INIT_ID,3);
		visd = this.find(visd);
		// Each key list holds the plugin id at index 0 and the init id at index 1.
		for(List<String> keys:visd.getKeys()){
			VInitDto vid = new VInitDto();
			vid.setAllRequest();
			vid.setItemValue(VInitDto.PLUGIN_ID,keys.get(0));
			vid.setItemValue(VInitDto.INIT_ID,keys.get(1));
			vid = this.findByPrimarykey(vid);
			// Rows that the detail lookup cannot find, or that the user may not display, are
			// dropped without error.
			if(!vid.isNotFound() && scu.checkPossible(PossibleAccess.POSS_KUBUN.IDSP,vid.getItemValue(VInitDto.PLUGIN_ID),vid.getItemValue(VInitDto.INIT_ID),ud)){
				Map<String,String> dt = new HashMap<String,String>();
				InitDispCreate.INIT_ITEMS[] items = InitDispCreate.INIT_ITEMS.values();
				for(int i=0;i<items.length;i++){
					String val = vid.getItemValue(items[i].getVal());
					// A non-empty opt value is given a leading "&": "a=1" becomes "&a=1", while ""
					// and "&a=1" stay as they are.
					if(items[i]==InitDispCreate.INIT_ITEMS.opt && val.length()>0 && !val.startsWith("&")) val="&"+val;
					dt.put(items[i].name(), val);
				}
				ret.add(dt);
			}
		}
		return ret;
	}
}
