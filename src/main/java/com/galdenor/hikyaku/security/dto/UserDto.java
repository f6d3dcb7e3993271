package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * UserDto
 */
public class UserDto extends DetailItemsBase {
  /**
   * USER_ID<br/>
   */
  public final static int USER_ID = 0;
  /**
   * NAME<br/>
   */
  public final static int NAME = 1;
  /**
   * ABBREV<br/>
   */
  public final static int ABBREV = 2;
  /**
   * ORGANIZATION<br/>
   */
  public final static int ORGANIZATION = 3;
  /**
   * CONTACT<br/>
   */
  public final static int CONTACT = 4;
  /**
   * E_MAIL<br/>
   */
  public final static int E_MAIL = 5;
  /**
   * ADMIN_FLG<br/>
   */
  public final static int ADMIN_FLG = 6;
  /**
   * INITIALIZE_FLG<br/>
   */
  public final static int INITIALIZE_FLG = 7;
  /**
   * ICON_UMU<br/>
   */
  public final static int ICON_UMU = 8;
  /**
   * STYLE_ID<br/>
   */
  public final static int STYLE_ID = 9;
  /**
   * USER_TYPE<br/>
   */
  public final static int USER_TYPE = 10;
  /**
   * PWD_UPDATE<br/>
   */
  public final static int PWD_UPDATE = 11;
}
