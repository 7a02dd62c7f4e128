/*
 * Static integer settings for the Tencent Cloud IM SDK.
 */
package com.welritor.audio.timchat.model;

public class Constant {
    public static final int SDK_APPID = 0;          //腾讯云SDKAPPID
    public static final int ACCOUNT_TYPE = 0;       //腾讯云账号类型
}
