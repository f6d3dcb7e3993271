/*
 * Column indexes 0 to 3 for a group record in DetailItemsBase, passed to getItemValue and
 * setItemValue the way UserAccess uses UserDto indexes.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

public class GroupDto extends DetailItemsBase {
  /**
   * GROUP_ID<br/> 
   */
  public final static int GROUP_ID = 0;
  /**
   *  GROUP_CODE<br/>
   */
  public final static int GROUP_CODE = 1;
  /**
   * NAME<br/>
   */
  public final static int NAME = 2;
  /**
   * MANAGER<br/>
   */
  public final static int MANAGER = 3;
}
