/*
 * Search-key indexes 0 to 4, numbered the same as PossibleDto, with the inherited keyItems set in
 * the constructor.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * PossibleSearchDto
 */
public class PossibleSearchDto extends RetrieveKeysBase {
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
  public PossibleSearchDto(){
    // keyItems holds column names as strings, not indexes: KUBUN, PLUGIN_ID and KEY_ITEM, leaving
    // out TARGET_KUBUN and GROUP_ID.
    keyItems = new String[] {"KUBUN","PLUGIN_ID","KEY_ITEM"};
  }
}
