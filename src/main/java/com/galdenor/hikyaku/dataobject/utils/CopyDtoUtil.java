/*
 * Builds a DTO or retrieve-parameter object of the class that a DtoMapping pairs with the source's
 * class, optionally chosen by the source's SysId, and copies the source into it with item
 * positions remapped through the mapping. The public factory methods create the target and hand it
 * to a private copy overload, which writes values position by position. addition does the same
 * remapping into an existing object without creating a new one. The factory methods are static
 * synchronized, so they serialize on the class object, while addition is not synchronized.
 */
package com.galdenor.hikyaku.dataobject.utils;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.DtoMapping;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO、検索パラメータのコピー、マージを行い、<br>
 * 対応する新しいDTOを作成する。
 *
 */
public class CopyDtoUtil {

    /* 新しいDTOを生成する */
    public static final synchronized DetailItemsInterface newDto(DtoMapping dmp, DetailItemsInterface org) throws Exception {

        // The target class comes from the mapping for the source's runtime class; any failure to
        // create it propagates as the declared Exception.
        DetailItemsInterface ndto = (DetailItemsInterface)dmp.createCorrespondingClass(org.getClass());
        return copy(dmp, org, ndto);

    }

    /* SysIdに対応する新しいDTOを生成する */
    public static final synchronized DetailItemsInterface newDiDto(DtoMapping dmp, DetailItemsInterface org) throws Exception {

        // Same as newDto, except that the target class is also keyed by the source's SysId.
        DetailItemsInterface ndto = (DetailItemsInterface)dmp.createCorrespondingClass(org.getSysId(), org.getClass());
        return copy(dmp, org, ndto);

    }

    /* DTOの内容をコピーする(内部メソッド) */
    private static final DetailItemsInterface copy(DtoMapping dmp, DetailItemsInterface org, DetailItemsInterface ndto) throws Exception {

        // Only items flagged as request items are copied, each written at the position the mapping
        // gives for it in the target.
        for(int itemNo : dmp.getItemNoList(org)) {

            if(org.isRequestItem(itemNo)) {
                ndto.setItemValue(dmp.getCorrespondingPos(org, itemNo),org.getItemValue(itemNo));
            }

        }

        // Every common field is copied, whatever the request flags say.
        for(DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()) {
            ndto.setCommFld(fld, org.getCommFld(fld));
        }

        ndto.setSysId(org.getSysId());
        // The not-found flag is only ever set on the target, never cleared, so when the source is
        // found the target keeps its own initial state.
        if(org.isNotFound()) {
            ndto.setNotFound();
        }

        return ndto;
    }

    /**
     * DTOの加算マージ
     *
     */
    public static final DetailItemsInterface addition(DtoMapping dmp, DetailItemsInterface base, DetailItemsInterface copy) {

        // Copies the request items of copy over base at the mapped positions, overwriting base's
        // values there; base's common fields, SysId and flags are left as they are, and base
        // itself is returned.
        for(int itemNo : dmp.getItemNoList(copy)) {

            if(copy.isRequestItem(itemNo)) {
                base.setItemValue(dmp.getCorrespondingPos(copy, itemNo), copy.getItemValue(itemNo));
            }

        }
        return base;

    }

    /* 新しい検索パラメータを生成する */
    public static final synchronized RetrieveKeysInterface newDto(DtoMapping dmp, RetrieveKeysInterface org) throws Exception {

        RetrieveKeysInterface ndto = (RetrieveKeysInterface)dmp.createCorrespondingClass(org.getClass());
        return copy(dmp, org, ndto);

    }

    /* SysIdに対応する新しい検索パラメータを生成する */
    public static final synchronized RetrieveKeysInterface newDiDto(DtoMapping dmp, RetrieveKeysInterface org) throws Exception {

        RetrieveKeysInterface ndto = (RetrieveKeysInterface)dmp.createCorrespondingClass(org.getSysId(), org.getClass());
        return copy(dmp, org, ndto);

    }

    /* 検索パラメータをコピーする(内部メソッド) */
    private static final RetrieveKeysInterface copy(DtoMapping dmp, RetrieveKeysInterface org, RetrieveKeysInterface ndto) throws Exception {

        for(int itemNo : dmp.getItemNoList(org)) {

            // Value and condition are copied for each mapped item number; a number missing from
            // either map yields null from get, which is passed on as it is.
            int corrPos = dmp.getCorrespondingPos(org, itemNo);
            ndto.setRetrieveValue(corrPos, org.getRetriveValues().get(itemNo));
            ndto.setCondition(corrPos, org.getConditions().get(itemNo));

            // Sort order is copied only for items that have one.
            if(org.getOrderPos().containsKey(itemNo)) {
                ndto.setOrderItem(corrPos, org.getOrderPos().get(itemNo));
            }

        }
        if(org.getKeys() != null) {
            // The outer key list is a new ArrayList, but its inner lists are the same objects as
            // in the source.
            ndto.setKeys(new ArrayList<List<String>>(org.getKeys()));
        }

        ndto.setSysId(org.getSysId());
        ndto.setDel(org.getDel());

        return ndto;
    }

}
