/*
 * Item indexes 0 to 7 for a group view row: the GroupDto fields sit at the same positions 0 to 3,
 * followed by user columns, with a one-entry primary key.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * ViewGroupDto
 */
public class VGroupDto extends DetailItemsBase {
  /**
   * コンストラクタ ViewGroupDto
   */
  public VGroupDto() {
    super();
    // A new int[1] holds Java's default 0, so the only key index is GROUP_ID.
    pkeys = new int[1];
  }
  /**
   * GROUP_ID<br/> 
   */
  public final static int GROUP_ID = 0;
  /**
   * GROUP_CODE<br/> 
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
  /**
   * UNAME<br/>
   */
  public final static int UNAME = 4;
  /**
   * ABBREV<br/>
   */
  public final static int ABBREV = 5;
  /**
   * ORGANIZATION<br/>
   */
  public final static int ORGANIZATION = 6;
  /**
   * ICON_UMU<br/>
   */
  public final static int ICON_UMU = 7;
}
