/*
 * Checks two SQL fragments that Dto2SqlUtils builds from DTOs: the SET clause for an update that
 * sets only the key and the delete flag, and the WHERE clause for a search that asks for deleted
 * rows.
 */
package com.galdenor.hikyaku.dataobject.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.ui.dto.CommonSelectDto;
import com.galdenor.hikyaku.ui.dto.CommonSelectSearchDto;

/** 更新の SET 句・検索の削除フラグ条件（issue 14） */
class Dto2SqlUtilsTest {

    @Test
    void updateOfKeyOnlyStartsSetWithCommonFields() {
        CommonSelectDto dto = new CommonSelectDto();
        dto.setItemValue(CommonSelectDto.ID, "00001");
        dto.setCommFld(DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.DEL.getVal());
        String set = Dto2SqlUtils.getUpdateItemsWithExclusion(dto);
        // The key column never appears in SET. The regex allows only the update date and time,
        // each any non-empty text without quotes, followed by the delete flag taken from
        // USE_FLG.DEL.
        assertTrue(set.matches("SET UPD_DATE='[^']+',UPD_TIME='[^']+',DEL_FLG='1'"), set);
    }

    @Test
    void searchForDeletedRowsUsesDeleteFlag() {
        CommonSelectSearchDto rki = new CommonSelectSearchDto();
        rki.setDel(DetailItemsInterface.USE_FLG.DEL);
        // The whole clause is compared, including the ORDER BY SORT suffix, not just the
        // delete-flag condition.
        assertEquals("WHERE DEL_FLG = '1' ORDER BY SORT", Dto2SqlUtils.getWhereString(rki));
    }
}
