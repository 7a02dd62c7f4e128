package com.welritor.audio.timchat.helper.callback;

/**
 * IM操作的回调
 */
public interface IMCallBack {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 错误回调
     *
     * @param code 错误码
     * @param desc 错误描述
     */
    void onError(int code, String desc);
}
