package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * PossibleDto
 */
public class PossibleDto extends DetailItemsBase {
  /**
   * KUBUN<br/>
   */
  public final static int KUBUN = 0 ;
  /**
   * PLUGIN_ID<br/>
   */
  public final static int PLUGIN_ID = 1 ;
  /**
   * KEY_ITEM<br/>
   */
  public final static int KEY_ITEM = 2 ;
  /**
   * TARGET_KUBUN<br/>
   */
  public final static int TARGET_KUBUN = 3 ;
  /**
   * GROUP_ID<br/>
   */
  public final static int GROUP_ID = 4 ;
}
