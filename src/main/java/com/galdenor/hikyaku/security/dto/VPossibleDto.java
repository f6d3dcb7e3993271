/*
 * Item indexes 0 to 11 for a possible view row: 0 to 4 match PossibleDto, and 5 to 11 add display
 * and group columns. The constructor sets the inherited pkeys to a three-field key.
 */
package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * VPossibleDto
 */
public class VPossibleDto extends DetailItemsBase {
  /**
   * コンストラクタ VPossibleDto
   */
  public VPossibleDto() {
    super();
    // keys[0] keeps Java's default 0, which is KUBUN, so pkeys ends up {0, 1, 2}: KUBUN, PLUGIN_ID
    // and KEY_ITEM, the same three fields PossibleSearchDto names in keyItems.
    int[] keys = new int[3];
    keys[1] = PLUGIN_ID; // プラグイン
    keys[2] = KEY_ITEM;  // 機能キーアイテム
    pkeys = keys;
  }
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
  /**
   * DISPLAY_NAME<br/>
   */
  public final static int DISPLAY_NAME = 5 ;
  /**
   * AUTHOR<br/>
   */
  public final static int AUTHOR = 6 ;
  /**
   * EXPOSITION<br/>
   */
  public final static int EXPOSITION = 7 ;
  /**
   * ICON<br/>
   */
  public final static int ICON = 8 ;
  /**
   * GROUP_CODE<br/>
   */
  public final static int GROUP_CODE = 9 ;
  /**
   * NAME<br/>
   */
  public final static int NAME = 10;
  /**
   * KEY_DISP<br/>
   */
  public final static int KEY_DISP = 11;
}
