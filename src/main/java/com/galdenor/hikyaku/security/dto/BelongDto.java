package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * BelongDto
 */

public class BelongDto extends DetailItemsBase {
  /** 
   * GROUP_ID<br/> 
   */
  public final static int GROUP_ID = 0;
  /** 
   * BELONG_ID<br/> 
   */
  public final static int BELONG_ID = 1;
}
