/*
 * Produces the search-link entries shown for a given value and user, and passes search, detail
 * reads and updates through to the access objects. getRetrieveInf searches the retrieve view for
 * rows with use flag "1" and hands the result to getItems. getItems checks SEARCH permission for
 * each key and loads each permitted detail. It then builds one map per entry from RETRIEVE_ITEMS:
 * the sval item carries the caller's value and the opt item gets a leading "&".
 */
package com.galdenor.hikyaku.plugIn.process;

import com.galdenor.hikyaku.plugIn.access.RetrieveAccess;
import com.galdenor.hikyaku.plugIn.access.ViewRetrieveAccess;
import com.galdenor.hikyaku.plugIn.dto.RetrieveDto;
import com.galdenor.hikyaku.plugIn.dto.VRetrieveDto;
import com.galdenor.hikyaku.plugIn.dto.VRetrieveSearchDto;
import com.galdenor.hikyaku.plugIn.ui.RetrieveCreate;
import com.galdenor.hikyaku.security.SecurityCheckUtils;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveInfAcquisition {

	private RetrieveAccess _ra = null;
	private ViewRetrieveAccess _vra = null;

	public RetrieveInfAcquisition(RetrieveAccess ra,ViewRetrieveAccess vra) {
		_ra = ra;
		_vra = vra;
	}
	
	/**
	 * 検索
	 * @param vrsd
	 * @return
	 * @throws Exception
	 */
	public VRetrieveSearchDto find(VRetrieveSearchDto vrsd) throws Exception{
		return (VRetrieveSearchDto)_vra.find(vrsd);
	}
	
	/**
	 * 詳細取得
	 * @param vrd
	 * @return
	 * @throws Exception
	 */
	public VRetrieveDto findByPrimaryKey(VRetrieveDto vrd) throws Exception{
		return (VRetrieveDto)_vra.findByPrimaryKey(vrd);
	}
	
	/**
	 * 更新
	 * @param rd
	 */
	public void update(RetrieveDto rd) throws Exception{
		_ra.update(rd);
	}
	
	/**
	 * 当該データを元に検索情報を取得
	 * @param val
	 * @param ud
	 * @return
	 */
	public List<Map<String,String>> getRetrieveInf(String val,UserDto ud) throws Exception{
		//検索
		VRetrieveSearchDto vrsd = new VRetrieveSearchDto();
		vrsd.setRetrieveValue(VRetrieveSearchDto.USE_FLG, "1");
		vrsd.setSysId("HikyakuCmsMain");
		// The view search runs here, and getItems only reads the keys it left in the dto.
		vrsd = (VRetrieveSearchDto)_vra.find(vrsd);
		return getItems(vrsd,val,ud);
	}
	
	/**
	 * 保持内キーから対象アイテムを取得
	 * @param vrsd
	 * @return
	 */
	private List<Map<String,String>> getItems(VRetrieveSearchDto vrsd,String sval,UserDto ud) throws Exception{
		List<Map<String,String>> ret = new ArrayList<Map<String,String>>();
		// A null user yields an empty list, not null.
		if(ud==null) return ret;
		SecurityCheckUtils scu = new SecurityCheckUtils();
		
		// Each key list holds the plugin id at index 0 and the retrieve id at index 1.
		for(List<String> keys:vrsd.getKeys()){
			//権限を調べる
			if(scu.checkPossible(PossibleAccess.POSS_KUBUN.SEARCH, keys.get(0), keys.get(1), ud)){
				VRetrieveDto vrd = new VRetrieveDto();
				vrd.setItemValue(VRetrieveDto.PLUGIN_ID, keys.get(0));
				vrd.setItemValue(VRetrieveDto.RETRIEVE_ID, keys.get(1));
				vrd.setAllRequest();
				vrd = (VRetrieveDto)_vra.findByPrimaryKey(vrd);
				if(!vrd.isNotFound()){
					Map<String,String> dt = new HashMap<String,String>();
					RetrieveCreate.RETRIEVE_ITEMS[] items = RetrieveCreate.RETRIEVE_ITEMS.values();
					for(int i=0;i<items.length;i++){
						String val;
						// The sval item takes the caller's value instead of a record field: with
						// sval "abc", every map gets "abc" under the key "sval".
						if(items[i]==RetrieveCreate.RETRIEVE_ITEMS.sval){
							val = sval;
						}else{
							// For opt, a non-empty value without a leading "&" gains one: "x=1"
							// becomes "&x=1".
							val = vrd.getItemValue(items[i].getVal());
							//オプションの調整
							if(items[i]==RetrieveCreate.RETRIEVE_ITEMS.opt && val.length()>0 && !val.startsWith("&")) val="&"+val;
						}
						dt.put(items[i].name(), val);
					}
					ret.add(dt);
				}
			}
		}
		return ret;
	}
	
}
