package com.galdenor.hikyaku.security.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * HatubanDto
 */
public class HatubanDto extends DetailItemsBase {
 /**
  * KUBUN<br/>
  */
  public final static int KUBUN = 0 ;
 /**
  * KEY_VALUE<br/>
  */
  public final static int KEY_VALUE = 1 ;
 /**
  * MAX_NUMBER<br/>
  */
  public final static int MAX_NUMBER = 2 ;
}
