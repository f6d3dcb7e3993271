/*
 * Message search-key indexes are numbered apart from MessageDto: TO_KUBUN is 0 here but 2 there,
 * so the two sets cannot be swapped.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * MessageSearchDto
 */
public class MessageSearchDto extends RetrieveKeysBase {
  public static final int TO_KUBUN = 0;
  public static final int TO_USER = 1;
  public static final int FROM_USER = 2;
  public static final int SEND_FLG = 3;
}
