/*
 * Search-key indexes for groups on RetrieveKeysBase, numbered exactly like GroupDto (GROUP_ID 0 to
 * MANAGER 3), so each index names the same field in both.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

public class GroupSearchDto extends RetrieveKeysBase {
  /**
   *  GROUP_ID<br/>
   */
  public final static int GROUP_ID = 0;
  /**
   * GROUP_CODE<br/> 
   */
  public final static int GROUP_CODE = 1;
  /**
   *  NAME<br/> 
   */
  public final static int NAME = 2;
  /**
   *  MANAGER<br/>
   */
  public final static int MANAGER = 3;
}
