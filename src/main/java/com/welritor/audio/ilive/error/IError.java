/*
 * Translates raw error codes from IM, audio/video and identity (TLS) layers into the app's own
 * numbering, grouped by range: 16xx general live errors, 17xx audio/video errors, 18xx IM SDK
 * errors, 19xx identity errors and 20xx message errors. The raw codes are package-private and the
 * translated codes are public, so outside callers see only the translated side. A static
 * initializer fills errMaps once when the class loads. getErrorCode then looks a raw code up in
 * that map.
 */
package com.welritor.audio.ilive.error;

import java.util.HashMap;
import java.util.Map;

public class IError {
    /**
     * Raw success code, and also the value getErrorCode returns for any code that has no entry.
     */
    static final int NO_ERR = 0;
    /**
     * Identity failures in the 7000x range, translated into the 19xx block.
     */
    static final int TLS_ERR_EXPIRE = 70001;//用户身份信息过期
    static final int TLS_ERR_EXPIRE_ZERO = 70002;//用户身份信息过期
    static final int TLS_IDENTIFIER_APP_ID_MISMATCH = 70009;//证书上的appid和SDKAppID不匹配
    static final int TLS_IDENTIFIER_MISMATCH = 70013;//用户身份信息identifier和实际登录的identifier不匹配
    static final int TLS_APP_SDK_ID_MISMATCH = 70014;//SDK和app地区不匹配

    /**
     * General live-flow codes in the 80xx range; each one has an entry in the base section of the
     * map.
     */
    static final int ERR_IM_NOT_READY = 8001;
    static final int ERR_AV_NOT_READY = 8002;//AV没有存在
    static final int ERR_NO_ROOM = 8003;
    static final int ERR_ENTER_AV_ROOM_FAIL = 8006; //进入av房间失败
    static final int ERR_NOT_LOGIN = 8009;                  // 未登录
    static final int ERR_ALREADY_IN_ROOM = 8010;            // 已经在房间内
    static final int ERR_BUSY_HERE = 8011;                  // 占线
    static final int ERR_NET_UNDEFINE = 8012;               // 网络错误
    static final int ERR_SDK_FAILED = 8020;                 // 核心模块失败
    static final int ERR_INVALID_PARAM = 8021;
    static final int ERR_NOT_FOUND = 8022;
    static final int ERR_KICK_OUT = 8050;
    static final int ERR_EXPIRE = 8051;
    static final int ERR_ALLOC_FAIL = 8053;
    /**
     * Message-check codes in the 8000x range, distinct from the 80xx live-flow codes despite the
     * shared leading digits.
     */
    static final int MESSAGE_HAS_SENSITIVE = 80001;//消息中包含敏感词拉
    static final int MESSAGE_TOO_LONG = 80002;//消息过长
    /**
     * Client-side audio/video codes; the server-side ones below use the 1000x range, and both
     * groups translate into 17xx.
     */
    static final int AV_ERR_REPEATED_OPERATION = 1001;
    static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    static final int AV_ERR_INVALID_ARGUMENT = 1004;
    static final int AV_ERR_TIMEOUT = 1005;
    static final int AV_ERR_NOT_IN_MAIN_THREAD = 1007;
    static final int AV_ERR_SERVER_INVALID_ARGUMENT = 10002;     //此错误码表示业务后台和AV后台通信参数不正确
    static final int AV_ERR_SERVER_NO_PERMISSION     = 10003;    //此错误码表示用户没有后台音视频的操作权限
    static final int AV_ERR_SERVER_TIMEOUT           = 10004;    //此错误码表示业务后台和AV后台通信数据失败
    static final int AV_ERR_SERVER_ALLOC_RESOURCE_FAILED = 10005;    //此错误码表示业务后台未能成功从AV后台申请到相应的房间资源
    static final int AV_ERR_SERVER_ROOM_NOT_EXIST        = 10009;    //此错误码表示AV后台未能找到指定的房间号
    /**
     * IM SDK codes in the 6xxx range, translated into the 18xx user block.
     */
    static final int IM_ERR_TIMEOUT = 6012;//链接超时
    static final int IM_SDK_UNINITIALIZED = 6013;//sdk没有初始化
    static final int IM_SDK_ERR_INITIALIZATION = 6018;//sdk正在初始化
    static final int IM_ERR_EXPIRE = 6206;//过期
    static final int IM_ERR_KICK_OUT = 6208;//kick out

    /**
     * Keyed by raw code with the translated code as value; the static block below is the only code
     * here that fills it.
     */
    public static final Map<Integer, Integer> errMaps = new HashMap<>();
    /**
     * What a raw 0 translates to, so a success passed through getErrorCode comes back as 1600
     * rather than 0.
     */
    public static final int LIVE_USER_NO_ERR = 1600;
    public static final int LIVE_ERR_IM_NOT_READY = 1601;
    public static final int LIVE_ERR_AV_NOT_READY = 1602;
    public static final int LIVE_ERR_NO_ROOM = 1603;
    public static final int LIVE_ERR_ENTER_AV_ROOM_FAIL = 1605;
    public static final int LIVE_ERR_NOT_LOGIN = 1606;
    public static final int LIVE_ERR_ALREADY_IN_ROOM = 1607;// 已经在房间内
    public static final int LIVE_ERR_BUSY_HERE = 1608;// 占线
    public static final int LIVE_ERR_NET_UNDEFINE = 1609;// 网络错误
    public static final int LIVE_ERR_SDK_FAILED = 1610;// 核心模块失败
    public static final int LIVE_ERR_INVALID_PARAM = 1611;
    public static final int LIVE_ERR_NOT_FOUND = 1612;
    public static final int LIVE_ERR_KICK_OUT = 1613;
    public static final int LIVE_ERR_EXPIRE = 1615;
    public static final int LIVE_ERR_ALLOC_FAIL = 1616;
    public static final int IM_MESSAGE_HAS_SENSITIVE = 2001;
    public static final int IM_MESSAGE_TOO_LONG = 2002;
    public static final int IM_USER_SDK_UNINITIALIZED = 1801;// sdk没有初始化
    public static final int IM_USER_ERR_TIMEOUT = 1802;// 链接超时
    public static final int IM_USER_SDK_ERR_INITIALIZATION = 1803;// sdk正在初始化
    public static final int IM_USER_ERR_EXPIRE = 1805;
    public static final int IM_USER_ERR_KICK_OUT = 1806;
    /**
     * Client codes take 1701 to 1706 and server codes continue from 1707, so raw 1001 becomes 1701
     * and raw 10002 becomes 1707.
     */
    public static final int ERR_REPEATED_OPERATION = 1701;
    public static final int ERR_HAS_IN_THE_STATE = 1702;
    public static final int ERR_INVALID_ARGUMENT = 1703;
    public static final int ERR_TIMEOUT = 1705;// 超时
    public static final int ERR_NOT_IN_MAIN_THREAD = 1706;    //没有在sdk内部线程调用导致的错误
    public static final int ERR_SERVER_INVALID_ARGUMENT = 1707;     //此错误码表示业务后台和AV后台通信参数不正确
    public static final int ERR_SERVER_NO_PERMISSION     = 1708;    //此错误码表示用户没有后台音视频的操作权限
    public static final int ERR_SERVER_TIMEOUT           = 1709;    //此错误码表示业务后台和AV后台通信数据失败
    public static final int ERR_SERVER_ALLOC_RESOURCE_FAILED = 1710;    //此错误码表示业务后台未能成功从AV后台申请到相应的房间资源
    public static final int ERR_SERVER_ROOM_NOT_EXIST        = 1711;    //此错误码表示AV后台未能找到指定的房间号
    // 用户身份信息过期
    public static final int TLS_USER_ERR_EXPIRE = 1901;
    /**
     * Raw 70001 and 70002 both describe an expired identity but stay distinct here as 1901 and
     * 1902.
     */
    public static final int TLS_USER_ERR_EXPIRE_ZERO = 1902;
    public static final int TLS_USER_IDENTIFIER_APP_ID_MISMATCH = 1903;
    public static final int TLS_USER_IDENTIFIER_MISMATCH = 1905;
    public static final int TLS_USER_APP_SDK_ID_MISMATCH = 1906;

    static {
        //base
        errMaps.put(NO_ERR, LIVE_USER_NO_ERR);
        // The 16xx values are not a fixed offset from the raw 80xx codes (8006 becomes 1605 and
        // 8050 becomes 1613), so every pair has to be listed explicitly.
        errMaps.put(ERR_IM_NOT_READY, LIVE_ERR_IM_NOT_READY);
        errMaps.put(ERR_AV_NOT_READY, LIVE_ERR_AV_NOT_READY);
        errMaps.put(ERR_NO_ROOM, LIVE_ERR_NO_ROOM);
        errMaps.put(ERR_ENTER_AV_ROOM_FAIL, LIVE_ERR_ENTER_AV_ROOM_FAIL);
        errMaps.put(ERR_NOT_LOGIN, LIVE_ERR_NOT_LOGIN);
        errMaps.put(ERR_ALREADY_IN_ROOM, LIVE_ERR_ALREADY_IN_ROOM);
        errMaps.put(ERR_BUSY_HERE, LIVE_ERR_BUSY_HERE);
        errMaps.put(ERR_NET_UNDEFINE, LIVE_ERR_NET_UNDEFINE);
        errMaps.put(ERR_SDK_FAILED, LIVE_ERR_SDK_FAILED);
        errMaps.put(ERR_INVALID_PARAM, LIVE_ERR_INVALID_PARAM);
        errMaps.put(ERR_NOT_FOUND, LIVE_ERR_NOT_FOUND);
        errMaps.put(ERR_KICK_OUT, LIVE_ERR_KICK_OUT);
        errMaps.put(ERR_EXPIRE, LIVE_ERR_EXPIRE);
        errMaps.put(ERR_ALLOC_FAIL,LIVE_ERR_ALLOC_FAIL);

        //av
        errMaps.put(AV_ERR_REPEATED_OPERATION, ERR_REPEATED_OPERATION);
        errMaps.put(AV_ERR_HAS_IN_THE_STATE, ERR_HAS_IN_THE_STATE);
        errMaps.put(AV_ERR_INVALID_ARGUMENT, ERR_INVALID_ARGUMENT);
        errMaps.put(AV_ERR_TIMEOUT, ERR_TIMEOUT);
        errMaps.put(AV_ERR_NOT_IN_MAIN_THREAD,ERR_NOT_IN_MAIN_THREAD);
        errMaps.put(AV_ERR_SERVER_INVALID_ARGUMENT,ERR_SERVER_INVALID_ARGUMENT);
        errMaps.put(AV_ERR_SERVER_NO_PERMISSION,ERR_SERVER_NO_PERMISSION);
        errMaps.put(AV_ERR_SERVER_TIMEOUT,ERR_SERVER_TIMEOUT);
        errMaps.put(AV_ERR_SERVER_ALLOC_RESOURCE_FAILED,ERR_SERVER_ALLOC_RESOURCE_FAILED);
        errMaps.put(AV_ERR_SERVER_ROOM_NOT_EXIST,ERR_SERVER_ROOM_NOT_EXIST);

        //user
        errMaps.put(IM_SDK_UNINITIALIZED, IM_USER_SDK_UNINITIALIZED);
        errMaps.put(IM_ERR_TIMEOUT, IM_USER_ERR_TIMEOUT);
        errMaps.put(IM_SDK_ERR_INITIALIZATION, IM_USER_SDK_ERR_INITIALIZATION);
        errMaps.put(IM_ERR_EXPIRE, IM_USER_ERR_EXPIRE);
        errMaps.put(IM_ERR_KICK_OUT, IM_USER_ERR_KICK_OUT);
        errMaps.put(TLS_ERR_EXPIRE, TLS_USER_ERR_EXPIRE);
        errMaps.put(TLS_ERR_EXPIRE_ZERO, TLS_USER_ERR_EXPIRE_ZERO);
        errMaps.put(TLS_IDENTIFIER_APP_ID_MISMATCH, TLS_USER_IDENTIFIER_APP_ID_MISMATCH);
        errMaps.put(TLS_IDENTIFIER_MISMATCH, TLS_USER_IDENTIFIER_MISMATCH);
        errMaps.put(TLS_APP_SDK_ID_MISMATCH, TLS_USER_APP_SDK_ID_MISMATCH);

        //msg
        errMaps.put(MESSAGE_HAS_SENSITIVE, IM_MESSAGE_HAS_SENSITIVE);
        errMaps.put(MESSAGE_TOO_LONG, IM_MESSAGE_TOO_LONG);
    }

    /**
     * Returns the mapped value when the raw code has an entry, otherwise NO_ERR boxed as 0.
     * Traced: 8009 gives 1606, 0 gives 1600, and an unlisted code such as 9999 gives 0. A mapped
     * success and an unlisted code therefore come back as different values, 1600 versus 0.
     */
    public static Integer getErrorCode(int code){
        if (errMaps.containsKey(code)){
            return errMaps.get(code);
        }
        return NO_ERR;
    }

}
