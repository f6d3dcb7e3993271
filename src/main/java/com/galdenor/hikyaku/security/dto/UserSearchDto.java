package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * UserSearchDto
 */
public class UserSearchDto extends RetrieveKeysBase {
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
   * E_MAIL<br/>
   */
  public final static int E_MAIL = 4;
  /**
   * ADMIN_FLG<br/>
   */
  public final static int ADMIN_FLG = 5;
  /**
   * USER_TYPE<br/>
   */
  public final static int USER_TYPE = 6;
  /**
   * INITIALIZE_FLG<br/>
   */
  public final static int INITIALIZE_FLG = 7;
}
