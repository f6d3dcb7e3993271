/*
 * Registers and removes plugins across several tables. register writes the master row and fills
 * InfoXml from xmlpass. It then inserts one row per menu, init and retrieve entry listed there,
 * and each insert is followed by a permission row with target ALL. delete removes the master row,
 * then the menu, init, retrieve and permission rows matched by plugin id. Both methods end with
 * PlugInUtils.clearPplist(); because each step runs as soon as it is reached, an exception stops
 * the remaining steps and skips the clear.
 */
package com.galdenor.hikyaku.plugIn.process;

import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.plugIn.PlugInUtils;
import com.galdenor.hikyaku.plugIn.access.InitAccess;
import com.galdenor.hikyaku.plugIn.access.MenuAccess;
import com.galdenor.hikyaku.plugIn.access.PluginAccess;
import com.galdenor.hikyaku.plugIn.access.RetrieveAccess;
import com.galdenor.hikyaku.plugIn.access.SqlExec;
import com.galdenor.hikyaku.plugIn.dto.InfoXml;
import com.galdenor.hikyaku.plugIn.dto.InitDto;
import com.galdenor.hikyaku.plugIn.dto.MenuDto;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.dto.RetrieveDto;
import com.galdenor.hikyaku.security.access.PossibleAccess;
import com.galdenor.hikyaku.security.dto.PossibleDto;

import java.util.HashMap;
import java.util.Map;

/**
 * プラグイン登録
 */
public class RegisterPlugIn {

	private PluginAccess _pa = null;
	private MenuAccess _ma = null;
	private InitAccess _ia = null;
	/**
	 * Used only by the delete helpers, which remove rows by plugin id.
	 */
	private SqlExec _se = null;
	/**
	 * Receives one permission row for every menu, init and retrieve entry registered.
	 */
	private PossibleAccess _ps = null;
	private RetrieveAccess _ra = null;
	
	public RegisterPlugIn(PluginAccess pa,MenuAccess ma,InitAccess ia,
			SqlExec se,PossibleAccess ps,RetrieveAccess ra) {
		_pa = pa;
		_ma = ma;
		_ia = ia;
		_se = se;
		_ps = ps;
		_ra = ra;
	}
	
	/**
	 * プラグイン登録
	 * @param pid
	 * @throws Exception
	 */
	public void register(PluginInfDto pid,String xmlpass) throws Exception{
		//マスターテーブル登録
		registerMaster(pid);
		// InfoXml must be filled from xmlpass before the three loops below read their counts from
		// it.
		InfoXml ix = new InfoXml();
		ix.setXml(xmlpass);
		//メニュー
		registerMenu(ix,pid.getItemValue(PluginInfDto.PLUGIN_ID));
		//イニシャル設定
		registerInit(ix,pid.getItemValue(PluginInfDto.PLUGIN_ID));
		//検索情報登録
		registerRetrieve(ix,pid.getItemValue(PluginInfDto.PLUGIN_ID));
		// Reached only after all inserts succeed.
		PlugInUtils.clearPplist();
	}
	
	/**
	 * マスターテーブル登録
	 * @param pid
	 * @throws Exception
	 */
	private void registerMaster(PluginInfDto pid) throws Exception{
		_pa.regist(pid);
	}
	
	//プラグインメニュー指定
	private final String MENU_KBN = "P";
	/**
	 * メニュー登録
	 * @param ix
	 * @param pid
	 */
	private void registerMenu(InfoXml ix,String pid) throws Exception{
		int max = ix.getMenuCount();
		// InfoXml entries are read 1-based: with two menus, i runs 0 and 1 and entries 1 and 2 are
		// read.
		for(int i=0;i<max;i++){
			MenuDto md = new MenuDto();
			md.setItemValue(MenuDto.KUBUN,MENU_KBN);
			md.setItemValue(MenuDto.PLUGIN_ID,pid);
			md.setItemValue(MenuDto.MENU_ID, ix.getMenuVal(InfoXml.MENU_TAG.ID,i+1));
			md.setItemValue(MenuDto.DISPLAY,ix.getMenuVal(InfoXml.MENU_TAG.DISP,i+1));
			md.setItemValue(MenuDto.PROCESS,ix.getMenuVal(InfoXml.MENU_TAG.PROC,i+1));
			md.setItemValue(MenuDto.ACTION,ix.getMenuVal(InfoXml.MENU_TAG.ACT,i+1));
			md.setItemValue(MenuDto.TARGET, ix.getMenuVal(InfoXml.MENU_TAG.TGT,i+1));
			_ma.regist(md);
			// The permission row is keyed by the same menu id read for the MENU_ID column.
			registerPossible(PossibleAccess.POSS_KUBUN.MENU,pid,ix.getMenuVal(InfoXml.MENU_TAG.ID,i+1));
		}
	}
	
	/**
	 * イニシャル項目登録
	 * @param ix
	 * @param pid
	 * @throws Exception
	 */
	private void registerInit(InfoXml ix,String pid) throws Exception{
		int max = ix.getInitCount();
		for(int i=0;i<max;i++){
			InitDto idt = new InitDto();
			idt.setItemValue(InitDto.PLUGIN_ID,pid);
			idt.setItemValue(InitDto.INIT_ID,ix.getInitVal(InfoXml.INIT_TAG.ID,i+1));
			idt.setItemValue(InitDto.DISPLAY,ix.getInitVal(InfoXml.INIT_TAG.DISP,i+1));
			idt.setItemValue(InitDto.PROCESS,ix.getInitVal(InfoXml.INIT_TAG.PROC,i+1));
			idt.setItemValue(InitDto.ACTION, ix.getInitVal(InfoXml.INIT_TAG.ACT,i+1));
			idt.setItemValue(InitDto.ADD_OPTION, ix.getInitVal(InfoXml.INIT_TAG.OPT,i+1));
			// New init items start with use flag "0", so InitInfAcquisition.getDspInf, which
			// filters on "1", leaves them out.
			idt.setItemValue(InitDto.USE_FLG, "0");
			_ia.regist(idt);
			registerPossible(PossibleAccess.POSS_KUBUN.IDSP,pid,ix.getInitVal(InfoXml.INIT_TAG.ID,i+1));
		}
	}
	
	/**
	 * 検索情報登録
	 * @param ix
	 * @param pid
	 * @throws Exception
	 */
	private void registerRetrieve(InfoXml ix,String pid) throws Exception{
		int max = ix.getRetrieveCount();
		for(int i=0;i<max;i++){
			RetrieveDto rd = new RetrieveDto();
			rd.setItemValue(RetrieveDto.PLUGIN_ID,pid);
			rd.setItemValue(RetrieveDto.RETRIEVE_ID,ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.ID,i+1));
			rd.setItemValue(RetrieveDto.DISPLAY,ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.DISP,i+1));
			rd.setItemValue(RetrieveDto.PROCESS,ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.PROC,i+1));
			rd.setItemValue(RetrieveDto.ACTION, ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.ACT,i+1));
			rd.setItemValue(RetrieveDto.ADD_OPTION, ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.OPT,i+1));
			// Retrieve entries start with use flag "1", so RetrieveInfAcquisition.getRetrieveInf
			// returns them at once, subject to the permission check.
			rd.setItemValue(RetrieveDto.USE_FLG, "1");
			_ra.regist(rd);
			registerPossible(PossibleAccess.POSS_KUBUN.SEARCH,pid,ix.getRetrieveVal(InfoXml.RETRIEVE_TAG.ID,i+1));
		}
	}
	
	/**
	 * 対象への表示をデフォルトに
	 * @param kbn
	 * @param pid
	 * @throws Exception
	 */
	private void registerPossible(PossibleAccess.POSS_KUBUN kbn,String pid,String val) throws Exception{
		PossibleDto pd = new PossibleDto();
		pd.setItemValue(PossibleDto.PLUGIN_ID, pid);	//システムID
		pd.setItemValue(PossibleDto.KUBUN, kbn.getVal());	//表示対象
		pd.setItemValue(PossibleDto.KEY_ITEM, val);
		// Kubun and key item identify the entry this row applies to; the target kubun is always
		// ALL here.
		pd.setItemValue(PossibleDto.TARGET_KUBUN, PossibleAccess.POSS_TARGET.ALL.getVal());
		_ps.regist(pd);
	}
	
	/**
	 * プラグイン削除
	 * @param pid
	 * @throws Exception
	 */
	public void delete(PluginInfDto pid) throws Exception{
		// The master row goes first, then the menu, init, retrieve and permission rows, each
		// removed by plugin id.
		deleteMaster(pid);
		deleteMenu(pid.getItemValue(PluginInfDto.PLUGIN_ID));
		deleteInit(pid.getItemValue(PluginInfDto.PLUGIN_ID));
		deleteRetrieve(pid.getItemValue(PluginInfDto.PLUGIN_ID));
		deletePossible(pid.getItemValue(PluginInfDto.PLUGIN_ID));
		PlugInUtils.clearPplist();
	}

	/**
	 * マスター削除
	 * @param pid
	 * @throws Exception
	 */
	private void deleteMaster(PluginInfDto pid) throws Exception{
		_pa.delete(pid);
	}
	
	/**
	 * メニュー削除
	 * @param pid
	 * @throws Exception
	 */
	private void deleteMenu(String pid) throws Exception{
		// Each delete helper builds the same PreparedItems: sysId set to the plugin id and one
		// parameter map holding PLGID set to the plugin id. Only the SqlExec method called
		// differs.
		PreparedItems pi = new PreparedItems();
		pi.setSysId(pid);
		Map<String,Object> pm = new HashMap<String,Object>();
		pm.put("PLGID", pid);
		pi.addParam(pm);
		_se.delMenu(pi);
	}
	
	/**
	 * イニシャル削除
	 * @param pid
	 * @throws Exception
	 */
	private void deleteInit(String pid) throws Exception{
		PreparedItems pi = new PreparedItems();
		pi.setSysId(pid);
		Map<String,Object> pm = new HashMap<String,Object>();
		pm.put("PLGID", pid);
		pi.addParam(pm);
		_se.delInit(pi);
	}
	
	/**
	 * 検索情報テーブル 削除
	 * @param pid
	 * @throws Exception
	 */
	private void deleteRetrieve(String pid) throws Exception{
		PreparedItems pi = new PreparedItems();
		pi.setSysId(pid);
		Map<String,Object> pm = new HashMap<String,Object>();
		pm.put("PLGID", pid);
		pi.addParam(pm);
		_se.delRetrieve(pi);
	}
	
	/**
	 * 権限テーブル 削除
	 * @param pid
	 * @throws Exception
	 */
	private void deletePossible(String pid) throws Exception{
		PreparedItems pi = new PreparedItems();
		pi.setSysId(pid);
		Map<String,Object> pm = new HashMap<String,Object>();
		pm.put("PLGID", pid);
		pi.addParam(pm);
		_se.delPossible(pi);
	}

}
