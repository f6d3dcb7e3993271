/*
 * Loads one group for the edit form. newDataObj supplies the VGroupDto type, and callControl reads
 * the record through GroupProcess.findByPrimarykey. The constructor sets the inherited _jim field
 * to the VGroupInfMap.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.VGroupDto;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.ui.mapping.VGroupInfMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

public class GroupModIni extends StandardDetailProcess {

	/**
	 * コンストラクタです.<br/>
	 * @param gp GroupProcessのインスタンスを指定。
	 * @param jim VGroupInfMapを指定。
	 */
	public GroupModIni( GroupProcess gp, VGroupInfMap jim ){
		_gp = gp;
		_jim = jim;
	}
	private GroupProcess _gp = null;

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii) throws Exception {
		return _gp.findByPrimarykey( (VGroupDto)dii);
	}

	/**
	 * データオブジェクトを生成する.
	 */
	@Override
	protected DetailItemsInterface newDataObj(){
		return new VGroupDto();
	}
}
