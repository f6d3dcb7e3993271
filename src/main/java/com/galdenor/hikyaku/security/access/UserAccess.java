/*
 * Gives table access to M_USER and writes an info log line before each register, update and
 * delete, and before primary-key lookups that do not target the acting user's own record. The two
 * no-exclusion variants are blocked by always throwing SQLException, so changes must go through
 * the exclusion-checked update and delete. getClsMtd builds every log line, naming the caller from
 * the current stack trace.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;
import com.galdenor.hikyaku.access.ExclusionException;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.extension.AppLogOutSingleImpl;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.sql.SQLException;

/**
 * UserAccess<br/>
 * User TableAccessクラス<br/>
 * アクセスログ_管理者呼び出しのために特殊なアクセスを実装<br/>
 */
public class UserAccess extends DefaultTableAccess {
  private final String TBLNM = "M_USER";
  /**
   * コンストラクタ
   */
  public UserAccess() {
    super();
    // Set after super() so every inherited operation targets M_USER.
    tableName  = TBLNM;
  }
  /**
   * PWD_FLG列挙型<br/>
   * パスワードフラグの状態を内包する
   */
  public static enum PWD_FLG{
    EMPTY("9"),INIT("1"),NORMAL("0");
    private String val;
    private PWD_FLG(String val){
      this.val = val;
    }
    public String getVal(){return this.val;};
  }
  /**
   * USER_TYPE 列挙型<br/>
   * ユーザータイプ<br/>
   * Guest(a)<br/>
   * General(g)<br/>
   * Super(s)<br/>
   */
  public static enum USER_TYPE{
    GUEST("a"),GENERAL("g"),SUPER("s");
    private String val;
    private USER_TYPE(String val){this.val = val;}
    public String getVal(){return this.val;};
  }
  /**
   * 検索<br/>
   */
  @Override
  public RetrieveKeysInterface find(RetrieveKeysInterface rki) throws SQLException{
    return super.find(rki);
  }
  /**
   * 主キー検索<br/>
   * 本人以外のユーザー取得のログを記録します
   */
  @Override
  public DetailItemsInterface findByPrimaryKey(DetailItemsInterface dii) throws SQLException{
    // The instanceof test runs first, so a non-UserDto is always logged; a UserDto is logged only
    // when USER_ID differs from the acting user in the UUSR common field, e.g. UUSR "u1" reading
    // "u1" writes nothing.
    if(!(dii instanceof UserDto) || 
        !dii.getItemValue(UserDto.USER_ID).equals(dii.getCommFld(DetailItemsInterface.COMMFLD.UUSR))){
      AppLogOutSingleImpl.newInstance().info(getClsMtd("findByPrimaryKey",dii));
    }
    return super.findByPrimaryKey(dii);
  }
  /**
   * 登録メソッド<br/>
   */
  @Override
  public void regist(DetailItemsInterface dii) throws SQLException{
    // Logging happens before super.regist, so a failed insert still leaves a log line.
    AppLogOutSingleImpl.newInstance().info(getClsMtd("regist",dii));
    super.regist(dii);
    
  }
  /**
   * 更新メソッド<br/>
   */
  @Override
  public void update(DetailItemsInterface dii) throws ExclusionException,SQLException{
    AppLogOutSingleImpl.newInstance().info(getClsMtd("update",dii));
    super.update(dii);
  }
  /**
   * 削除メソッド<br/>
   */
  @Override
  public void delete(DetailItemsInterface dii) throws ExclusionException,SQLException{
    AppLogOutSingleImpl.newInstance().info(getClsMtd("delete",dii));
    super.delete(dii);
  }
  /**
   * 使用不可のため常に例外を投げる<br/>
   */
  @Override
  public void deleteNoExclusion(DetailItemsInterface dii) throws SQLException{throw new SQLException("IllegalAccess");}
  /**
   * 使用不可のため常に例外を投げる<br/>
   */
  @Override
  public void updateNoExclusion(DetailItemsInterface dii) throws SQLException{throw new SQLException("IllegalAccess");}

  /**
   * ユーザーアクセスログをフォーマットするユーティリティ<br/>
   * @param accs
   * @param dii
   * @return String アクセスログ
   */
  private String getClsMtd(String accs,DetailItemsInterface dii){
    // Frame 0 is this method and frame 1 the calling UserAccess method, so frame 2 is its direct
    // caller and frame 3 the caller one level above that.
    StackTraceElement[] stes = new Throwable().getStackTrace();
    StringBuilder sb = new StringBuilder();
    sb.append(" UserMaster Access (");
    sb.append(accs);
    sb.append(") Class('");
    // Frame 3 is preferred when it exists; a shallower stack falls back to frame 2.
    if(stes.length > 3){
      sb.append(stes[3].getClassName());
      sb.append("'), Method('");
      sb.append(stes[3].getMethodName());
    }else{
      sb.append(stes[2].getClassName());
      sb.append("'), Method('");
      sb.append(stes[2].getMethodName());
    }
    sb.append("') : Access UserID('");
    // The acting user comes from the UUSR common field and the target from the USER_ID item.
    sb.append(dii.getCommFld(DetailItemsInterface.COMMFLD.UUSR));
    sb.append("') Target UserID('");
    sb.append(dii.getItemValue(UserDto.USER_ID));
    sb.append("')");
    return sb.toString();
  }
}
