/*
 * Hands out sequential, zero-padded numbers per numbering kind, stored in M_HATUBAN. getNextNo
 * builds a lookup record from an HKUBUN constant and reads it by primary key. It writes back the
 * incremented value, with regist on first use and update afterwards, and returns that same string.
 * HKUBUN supplies the row key, the digit width and whether the caller's key is used.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;
import com.galdenor.hikyaku.security.dto.HatubanDto;

/**
 * HatubanAccess
 */
public class HatubanAccess extends DefaultTableAccess {
  private final String TBLNM = "M_HATUBAN";
  /**
   * HatubanAccess
   */
  public HatubanAccess() {
    super();
    tableName = TBLNM;
  }
  /**
   *  HKUBUN<br/>
   *  発番区分列挙型<br/>
   *  区分キー、桁数、サブキー使用有無を所持する<br/>
   */
  public static enum HKUBUN{
    /**
     * GROUP numbers are 5 digits wide and MESSAGE numbers 7; both have subk false, so neither uses
     * the caller's sub-key.
     */
    GROUP("G",5,false),MESSAGE("M",7,false);
    private String key;
    private int len;
    private boolean subk;
    private HKUBUN(String key,int len,boolean subk){
      this.key = key ;
      this.len = len ;
      this.subk = subk ;
    }
    public String getKey(){return this.key;}
    public int getLen(){return this.len;}
    public boolean getSubk(){return this.subk;}
  }
  /**
   * 発番区分に対して次の番号を取得する
   * @param kb
   * @param key
   * @return String 連番の次の番号
   * @throws Exception 
   */
  public String getNextNo(HKUBUN kb,String key) throws Exception{
    HatubanDto hd = getHatubanDto(kb,key);
    hd = (HatubanDto) findByPrimaryKey(hd);
    String mno;
    // When no row exists yet, numbering starts from "0", so the first GROUP number is "00001".
    if(hd.isNotFound()){
      mno = addNo("0",kb);
      hd.setItemValue(HatubanDto.MAX_NUMBER, mno);
      regist(hd);
    }else{
      mno = addNo(hd.getItemValue(HatubanDto.MAX_NUMBER),kb);
      hd.setItemValue(HatubanDto.MAX_NUMBER, mno);
      update(hd);
    }
    return mno;
  }
  /**
   * HatubanDtoを作成する
   * @param kb
   * @param key
   * @return HatubanDto
   */
  private HatubanDto getHatubanDto(HKUBUN kb,String key){
    HatubanDto hd = new HatubanDto();
    hd.setItemValue(HatubanDto.KUBUN, kb.getKey());
    if(kb.getSubk()){
      hd.setItemValue(HatubanDto.KEY_VALUE, key);
    }else{
      // Without a sub-key, every request for this kind shares one row, keyed by the literal "key".
      hd.setItemValue(HatubanDto.KEY_VALUE, "key");
    }
    hd.setAllRequest();
    return hd;
  }
  
  /**
   * 番号を1加算し、区分の桁数にゼロ埋めする(桁あふれ時は下位桁のみ返す)
   */
  private String addNo(String no,HKUBUN kb){
    int len = kb.getLen();
    int ino = Integer.parseInt(no);
    ino ++;
    no = String.valueOf(ino);
    // On overflow the low digits are kept: GROUP "99999" becomes 100000, which is six characters,
    // so substring(1) yields "00000". A stored value that is not an integer makes parseInt throw
    // NumberFormatException.
    if(no.length() > len)
      return no.substring(no.length()-len);
    StringBuilder sb = new StringBuilder();
    for(int i = 0 ; i < len - no.length() ; i++){
      sb.append("0");
    }
    sb.append(no);
    return sb.toString();
  }
}
