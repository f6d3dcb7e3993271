/*
 * Table access bound to M_MESSAGE, plus two enums whose getVal returns the one-character code for
 * each constant.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * MessageAccess
 */
public class MessageAccess extends DefaultTableAccess {
  private final String TBLNM = "M_MESSAGE";
  /**
   * コンストラクタ
   */
  public MessageAccess() {
    super();
    tableName = TBLNM;
  }
  public static enum TO_KUBUN{
    MANAGER("M"),GROUP("G"),USER("U");
    private String _val;
    private TO_KUBUN(String val){_val = val;}
    public String getVal(){return _val;}
  };
  /**
   * YES maps to "0" and NO to "1", so compare codes through getVal rather than by constant order.
   */
  public static enum SEND_FLG{
    YES("0"),NO("1");
    private String _val;
    private SEND_FLG(String val){_val = val;}
    public String getVal(){return _val;}
  }
}
