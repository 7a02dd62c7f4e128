package com.welritor.audio.timchat.model;

import android.content.Context;

/**
 * 公共信息接口，包括群信息，好友信息等
 */
public interface ProfileSummary {

    /**
     * 显示昵称信息
     * @return 昵称信息
     */
    String getName();

    /**
     * 显示描述信息
     * @return 描述信息
     */
    String getDescription();

    /**
     * 显示头像信息
     * @return 头像地址
     */
    String getAvatarUrl();

    /**
     * 标识信息，可以是账号，id
     * @return id信息
     */
    String getIdentify();

    /**
     * 用于进行跳转的操作
     * @param context 当前的页面
     */
    void onClick(Context context);


    /**
     * @return 头像资源id
     */
    int getAvatarRes();

}
