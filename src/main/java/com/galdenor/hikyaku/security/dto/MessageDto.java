/*
 * Item indexes 0 to 8 for a message record on DetailItemsBase; the message ID constant is spelled
 * MEAASGE_ID and must be referenced by that name.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * MessageDto
 */
public class MessageDto extends DetailItemsBase {
  public static final int MEAASGE_ID = 0;
  public static final int FROM_USER = 1;
  public static final int TO_KUBUN = 2;
  public static final int TO_USER = 3;
  public static final int SUBJECT = 4;
  public static final int CONTENTS = 5;
  public static final int SEND_FLG = 6;
  public static final int REGISTER_DATE = 7;
  public static final int DELETE_DATE = 8;
}
