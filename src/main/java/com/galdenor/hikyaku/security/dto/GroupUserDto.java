/*
 * Item indexes for a group-user link record: GROUP_ID at 0 and USER_ID at 1.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

public class GroupUserDto extends DetailItemsBase {
  /** 
   * GROUP_ID<br/> 
   */
  public final static int GROUP_ID = 0;
  /** 
   * USER_ID<br/> 
   */
  public final static int USER_ID = 1;
}
