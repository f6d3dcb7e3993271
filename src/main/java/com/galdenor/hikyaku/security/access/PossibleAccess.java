/*
 * Table access bound to M_POSSIBLE, with two enums that map each constant to a one-letter code
 * through getVal.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * PossibleAccess
 */
public class PossibleAccess extends DefaultTableAccess {
  private final String TBLNM = "M_POSSIBLE";
  /**
   * コンストラクタ
   */
  public PossibleAccess() {
    super();
    tableName  = TBLNM;
  }
  /**
   * ポシブル区分列挙型
   */
  public static enum POSS_KUBUN{
    MENU("M"),IDSP("D"),SEARCH("R");
    private String _val;
    private POSS_KUBUN(String val){_val = val;}
    public String getVal(){return _val;}
  };
  /**
   * ポシブルターゲット区分列挙型
   */
  public static enum POSS_TARGET{
    /**
     * Codes do not follow the constant names: MANAGER is "S" and NGEST is "I".
     */
    MANAGER("S"),GROUP("G"),NGEST("I"),ALL("A");
    private String _val;
    private POSS_TARGET(String val){_val =val;}
    public String getVal(){return _val;}
  }
}
