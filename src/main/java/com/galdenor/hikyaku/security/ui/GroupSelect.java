/*
 * Lists groups for a selection screen, leaving out the group named by the "cond" retrieve key and
 * every parent that SecurityCheckUtils reports for it. setRetrieveVal builds the search object: an
 * optional name "like" pattern plus a quoted, comma-separated ID list marked "not in". findKeys
 * hands that object to GroupProcess.findSelect, and callControl loads each row by key. spareAction
 * sets the operation name, stores the request's preload flag in a field that findKeys reads, and
 * can resolve a display title.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.security.SecurityCheckUtils;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.tfunc.CommonMessages;
import com.galdenor.hikyaku.ui.StandardListProcess;
import com.galdenor.hikyaku.ui.dto.CommonSelectDto;
import com.galdenor.hikyaku.ui.dto.CommonSelectMapping;
import com.galdenor.hikyaku.ui.dto.CommonSelectSearchDto;

import java.util.List;

public class GroupSelect extends StandardListProcess {

	/**
	 * The mapping goes into the inherited _jim field. The GroupProcess is used for both the key
	 * search and the row lookup.
	 */
	public GroupSelect(GroupProcess gp , CommonSelectMapping csm) {
		_gp = gp;
		_jim = csm;
	}
	private GroupProcess _gp = null;
	/**
	 * Holds the request's preLoadList value from the last spareAction call. It is null before that
	 * call, which "1".equals handles.
	 */
	private String _preLod = null;

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)throws Exception {
		return _gp.findSelectByKey((CommonSelectDto)dii);
	}

	@Override
	protected String[] checkDelete(DetailItemsInterface dii) {
		/* 削除なし */
		return null;
	}

	@Override
	protected RetrieveKeysInterface findKeys(RetrieveKeysInterface rki)throws Exception {
		// When the flag is "1", no search runs and the incoming keys are returned unchanged.
		if ("1".equals(_preLod))
			return rki;
		return _gp.findSelect((CommonSelectSearchDto)rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new CommonSelectDto();
	}

	private final String R_GID = "cond";
	@Override
	protected RetrieveKeysInterface setRetrieveVal(KeyList keyl)throws IllegalRetrieveDataException {
		CommonSelectSearchDto cssd = new CommonSelectSearchDto();
		// An empty search value adds no name condition. For example, "sales" becomes "%sales%"
		// with "like", which matches names that contain it.
		if (keyl.getRetrieve("searchVal").length() > 0) {
			cssd.setRetrieveValue(CommonSelectSearchDto.NM , "%" + keyl.getRetrieve("searchVal") + "%");
			cssd.setCondition(CommonSelectSearchDto.NM , "like");
		}
		/* 自分自身とその上位組織の除外を行う */
		String gid = keyl.getRetrieve(R_GID);
		// With gid G1 and parents [G0], the value becomes 'G1','G0', and each ID has its quotes
		// doubled first.
		StringBuilder sb = new StringBuilder();
		sb.append("'"); sb.append(escapeQuote(gid));  sb.append("'");
		SecurityCheckUtils scu = new SecurityCheckUtils();
		try {
			List<String> pgps = scu.getAllParents(gid);
			if (pgps.size() > 0) {
				for (String pgid:pgps) {
					sb.append(",");
					sb.append("'"); sb.append(escapeQuote(pgid));  sb.append("'");
				}
			}
		} catch (Exception xe) {
			xe.printStackTrace();
		}
		cssd.setRetrieveValue(CommonSelectSearchDto.ID , sb.toString());
		cssd.setCondition(CommonSelectSearchDto.ID , "not in");
		return cssd;
	}

	/* 条件文字列に埋め込む値のシングルクォートをエスケープする */
	private String escapeQuote(String val) {
		if (val == null) return null;
		// An embedded quote is doubled, so O'Brien becomes O''Brien inside the quoted list.
		return val.replace("'", "''");
	}

	private final String REQKEY = "title";
	private final String M_TTL = "dsptitle";
	private final String M_ACT = "oact";
	private final String ACT = "groupSelect";
	@Override
	protected CommonMessage spareAction(CommonMessage msg, String act) {
		/* オペレーションの設定 */
		msg.setResMsg(M_ACT , ACT);
		/* 初期表示フラグ */
		_preLod = msg.getReq("preLoadList");
		// A title is set only when both the request value and the message resolved from it are
		// non-empty; otherwise dsptitle is left unset.
		String ttl = msg.getReqStr(REQKEY);
		if (ttl.length() > 0) {
			String nttl = CommonMessages.getMsg(ttl);
			if (nttl.length() > 0) {
				msg.setResMsg(M_TTL , nttl);
			}
		}
		return msg;
	}
}
