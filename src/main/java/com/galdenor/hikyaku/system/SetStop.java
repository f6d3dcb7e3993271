/*
 * Sets the system running or stopped, either at once or from a given date and time, using request
 * values held in a CommonMessage. exec reads "type": "1" hands off to applyImmediately, and any
 * other value builds a Calendar in generateDate and schedules a stop or start through StopControl.
 * Both paths add a message from the inherited resource bundle. Both also echo type, stop and the
 * StopControl's JSP URL back as response values.
 */
package com.galdenor.hikyaku.system;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.StopControl;

import java.util.Calendar;

/**
 * システム稼働／停止設定クラス。<br>
 *<br>
 */
public final class SetStop extends ProcessBase {

	/**
	 * コンストラクタ。<br>
	 *<br>
	 */
	public SetStop() {
	}

	/**
	 * システムの稼働／停止を即時、又は指定日時で設定する。<br>
	 * <br>
	 *
	 * @param 		msgDto CommenMessage
	 * @return      msgDto 処理された結果を戻り値付きで設定されたCommonMessage
	 * @exception	Exception
	 */
	@Override
	public CommonMessage exec( final CommonMessage msgDto ) throws Exception {
		/*** インスタンス化 & 初期化 ***/
		final StopControl stc = StopControl.newInstance();
		final String stop = msgDto.getReq( "stop" );

		// The status is set to normal before branching, so both paths report normal unless an
		// exception escapes.
		msgDto.setErrorStatus( CommonMessage.STATUS.NORMAL );

		/*** 即時設定の場合 ***/
		if ( "1".equals( msgDto.getReq( "type" ) ) ) {
			applyImmediately( msgDto );
			return msgDto;
		}

		/*** 日時設定の場合 ***/
		final Calendar cln = generateDate( msgDto );

		// Only "1" means stop; any other value, including a missing one, schedules a start.
		// generateDate uses the same test to choose between the s- and e-prefixed fields.
		if ( "1".equals( stop ) ) {
			stc.setStop( cln, msgDto.getReq( "url" ) );
			msgDto.addMessage( resource.getString( "StopMsg03" ) );
		} else {
			stc.setStart( cln );
			msgDto.addMessage( resource.getString( "StopMsg04" ) );
		}
		msgDto.setResMsg( "type", "0" );
		msgDto.setResMsg( "stop", stop );
		msgDto.setResMsg( "url", stc.getJspUrl() );

		// ワークに設定日時を保持させる。
		msgDto.setWorkBuff( cln.getTime() );

		return msgDto;
	}

	/**
	 * 即時システム休止設定を行う。<br>
	 * <br>
	 * @param msgDto CommonMessage
	 */
	private void applyImmediately( final CommonMessage msgDto ) {
		/*** インスタンス化 & 初期化 ***/
		final StopControl stc = StopControl.newInstance();
		final String stop = msgDto.getReq( "stop" );

		/*** 稼働状態に応じて停止／開始 ***/
		if ( "1".equals( stop ) ) {
			stc.setStop( msgDto.getReq( "url" ) );
			msgDto.addMessage( resource.getString( "StopMsg01" ) );
		} else {
			stc.setStart();
			msgDto.addMessage( resource.getString( "StopMsg02" ) );
		}
		// Response type "1" marks the immediate path, while exec writes "0" for the scheduled one.
		msgDto.setResMsg( "type", "1" );
		msgDto.setResMsg( "stop", stop );
		msgDto.setResMsg( "url", stc.getJspUrl() );
	}

	/**
	 * システム停止・開始用のCalendarオブジェクトを年月日時分文字列から生成する。<br>
	 * <br>
	 * @param msgDto CommonMessage
	 * @return java.util.Calendar 日時
	 */
	private Calendar generateDate( final CommonMessage msgDto ) {
		/*** 入力年月日時取得 ***/
		final String stop = msgDto.getReq( "stop" );
		int year  = 0;
		int month = 0;
		int day   = 0;
		int hour  = 0;
		int minute = 0;
		if ( "1".equals( stop ) ) {
			// Each field goes through Integer.parseInt, so a missing or non-numeric value throws
			// NumberFormatException out of exec.
			year   = Integer.parseInt( msgDto.getReq( "syear" ) );
			// Example: smonth "4" becomes 3, which Calendar reads as April.
			month  = Integer.parseInt( msgDto.getReq( "smonth" ) ) - 1; // Calendarの月は0〜11なので合わせる。
			day    = Integer.parseInt( msgDto.getReq( "sday" ) );
			hour   = Integer.parseInt( msgDto.getReq( "shour" ) );
			minute = Integer.parseInt( msgDto.getReq( "sminute" ) );
		} else {
			year   = Integer.parseInt( msgDto.getReq( "eyear" ) );
			month  = Integer.parseInt( msgDto.getReq( "emonth" ) ) - 1; // Calendarの月は0〜11なので合わせる。
			day    = Integer.parseInt( msgDto.getReq( "eday" ) );
			hour   = Integer.parseInt( msgDto.getReq( "ehour" ) );
			minute = Integer.parseInt( msgDto.getReq( "eminute" ) );
		}

		/*** Calendar取得 ***/
		final Calendar cln = Calendar.getInstance();
		// set itself does not fail here. An impossible date such as 30 February raises
		// IllegalArgumentException only when the fields are next computed, for example by getTime.
		cln.setLenient( false ); // 存在しない日をはじく
		cln.set( year, month, day, hour, minute, 0 );
		return cln;
	}

}
