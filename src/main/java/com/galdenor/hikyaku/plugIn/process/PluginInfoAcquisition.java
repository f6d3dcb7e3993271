/*
 * Passes plugin-table searches and primary-key reads through to PluginAccess, casting the results,
 * and writes a plugin's menu display order.
 */
package com.galdenor.hikyaku.plugIn.process;

import com.galdenor.hikyaku.plugIn.access.PluginAccess;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.dto.PluginSearchDto;

/**
 * プラグイン情報を操作するクラス
 */
public class PluginInfoAcquisition {
	
	private PluginAccess _pa = null;
	
	public PluginInfoAcquisition(PluginAccess pa){
		_pa = pa;
	}
	

	/**
	 * pluginテーブル検索
	 * @param psd
	 * @return
	 * @throws Exception
	 */
	public PluginSearchDto find(PluginSearchDto psd) throws Exception{
		return (PluginSearchDto)_pa.find(psd);
	}
	
	/**
	 * pluginテーブルをプライマリーキーで取得
	 * @param pid
	 * @return
	 */
	public PluginInfDto findByPrimary(PluginInfDto pid) throws Exception{
		return (PluginInfDto)_pa.findByPrimaryKey(pid);
	}
	
	/**
	 * プラグイン毎の表示順位設定
	 * @throws Exception
	 */
	public void updateMenuSeq(String plgId,int seq) throws Exception{
		// Only plugin id and menu seq are set; seq is stored as its decimal string, so 3 becomes
		// "3".
		PluginInfDto pid = new PluginInfDto();
		pid.setItemValue(PluginInfDto.PLUGIN_ID, plgId);
		pid.setItemValue(PluginInfDto.MENU_SEQ, String.valueOf(seq));
		_pa.updateNoExclusion(pid);
	}
}
