package com.galdenor.hikyaku.dataobject.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.ui.dto.CommonSelectDto;

/** 更新の SET 句（issue 14） */
class Dto2SqlUtilsTest {

    @Test
    void updateOfKeyOnlyStartsSetWithCommonFields() {
        CommonSelectDto dto = new CommonSelectDto();
        dto.setItemValue(CommonSelectDto.ID, "00001");
        dto.setCommFld(DetailItemsInterface.COMMFLD.DEL, DetailItemsInterface.USE_FLG.DEL.getVal());
        String set = Dto2SqlUtils.getUpdateItemsWithExclusion(dto);
        assertTrue(set.matches("SET UPD_DATE='[^']+',UPD_TIME='[^']+',DEL_FLG='1'"), set);
    }
}
