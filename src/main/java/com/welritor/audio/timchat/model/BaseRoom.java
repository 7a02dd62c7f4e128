package com.welritor.audio.timchat.model;

import com.welritor.android.www.x.XProtocol;
import com.welritor.audio.account.UserVideoSession;

import java.util.Map;

/**
 * 会话
 */
public class BaseRoom {

    /**
     * 构建获取会话数据协议
     *
     * @param service 服务org名称
     * @param method  方法名称
     * @param params  方法参数，可为null
     * @return XProtocol 协议
     */
    public static XProtocol createProtocol(String service, String method, Map<String, Object> params) {
        // The endpoint URL and app token are read from the session config on every call, so each
        // protocol uses the current config.
        UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
        XProtocol protocol = new XProtocol(config.videoURL, service, method, params);
        return protocol.withToken(config.appToken);
    }

}
