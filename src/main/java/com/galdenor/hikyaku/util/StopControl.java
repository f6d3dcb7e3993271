package com.galdenor.hikyaku.util;

import java.util.Calendar;

/** サーバ停止制御(静的シングルインスタンス) */
public class StopControl{
    /**
     * Created once at class load. newInstance always returns this object, so all callers share one
     * stop schedule.
     */
    private static StopControl _mySelf = new StopControl();

    /** サーバ停止時のメッセージJSP */
    private String _jspUrl = "/jsp/system/StopMessage.jsp";

    /** サーバ接続停止時間, null時には制御なし */
    private Calendar _stopTime = null;
    /** サーバ接続復帰時間, null時には停止したまま */
    private Calendar _startTime = null;

    /** for Create Singleton Instance */
    private StopControl(){
    }

    /** Instanceの取得 */
    public static final StopControl newInstance(){
        return _mySelf;
    }

    /** 現在時刻でサーバ停止を設定
     *   @param url : String for JSP Path
     */
    public final void setStop(String url){
        Calendar cln = Calendar.getInstance();
        setStop(cln, url);
    }

    /** 現在時刻で復帰を設定 */
    public final void setStart(){
        Calendar cln = Calendar.getInstance();
        setStart(cln);
    }

    /** サーバ停止時間の設定(url未指定時は既存のJSPを使用)
     *   @param tim : 停止時刻
     *   @param url : String for JSP Path
     */
    public final void setStop(Calendar tim, String url){

        // null以外が設定された場合のみ
        if (url != null && url.length() > 0){
            _jspUrl = url;
        }

        // null clears the stop time and turns stop control off. The Calendar is kept as given, not
        // copied.
        _stopTime = tim;
    }

    /** サーバ復帰時間の設定
     *   @param tim : 復帰時刻
     */
    public final void setStart(Calendar tim){
        _startTime = tim;
    }

    /** 停止チェック */
    public final boolean check(){

        // 設定ない場合は停止もしない
        if (_stopTime == null){ return false; }

        // 現在時刻
        Calendar cln = Calendar.getInstance();

        // 停止時間前にはFALSE
        if (cln.before(_stopTime)){ return false; }

        // 復帰時刻がないか、それが停止時刻より前の場合は停止のまま
        if (_startTime == null || _startTime.before(_stopTime)){ return true; }

        // 復帰時刻前は停止中
        if (cln.before(_startTime)){
            return true;
        }

        // Reached at or after the start time. Example: stop 22:00 with start 23:00 blocks access
        // only from 22:00 until just before 23:00.
        return false;
    }

    /** GETTER */
    public final String getJspUrl(){ return _jspUrl; }
    public final Calendar getStartTime(){ return _startTime; }
    public final Calendar getStopTime(){ return _stopTime; }

}
