/*
 * String keys for custom IM notifications: action names for custom, refresh and remind messages,
 * and the two refresh keys for doctor info and waiting-time changes.
 */
package com.welritor.audio.timchat.model;

/**
 * im消息常量
 */
public class MessageConstant {
    public static final String CUSTOM_ACTION_SYSTEM_CUSTOM = "SYSTEM_CUSTOM"; //自定义通知
    public static final String CUSTOM_ACTION_SYSTEM_REFRESH = "SYSTEM_REFRESH";//医生信息更改和等候时间更改
    public static final String CUSTOM_REFRESH_KEY_DOCTOR = "SYSTEM_REFRESH_DOCTOR"; //医生信息更改
    public static final String CUSTOM_REFRESH_KEY_WAITING_TIME = "SYSTEM_REFRESH_WAITING_TIME"; //排队时间更改
    public static final String CUSTOM_ACTION_SYSTEM_REMIND = "SYSTEM_REMIND";//系统提醒消息
}
