package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * UserPwdDto
 */

public class UserPwdDto extends DetailItemsBase {
  /**
   * USER_ID<br/>
   */
  public final static int USER_ID = 0;
  /**
   * PASSWORD<br/>
   */
  public final static int PASSWORD = 1;
  /**
   * PWD_UPDATE<br/>
   */
  public final static int PWD_UPDATE = 2;
  /**
   * INITIALIZE_FLG<br/>
   */
  public final static int INITIALIZE_FLG = 3;
  /**
   * OLD_PWD1<br/>
   */
  public final static int OLD_PWD1 = 4;
  /**
   * OLD_PWD2<br/>
   */
  public final static int OLD_PWD2 = 5;
  /**
   * OLD_PWD3<br/>
   */
  public final static int OLD_PWD3 = 6;
  /**
   * ERROR_COUNT<br/>
   */
  public final static int ERROR_COUNT = 7;
  /**
   *  USER_TYPE<br/>
   */
  public final static int USER_TYPE = 8;
}
