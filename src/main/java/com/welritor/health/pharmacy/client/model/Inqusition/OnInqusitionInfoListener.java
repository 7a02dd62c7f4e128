/*
 * Callbacks the inquiry model uses to report the entry path, reply data, no-reply cases and
 * request failure back to the screen.
 */
package com.welritor.health.pharmacy.client.model.Inqusition;

import com.fasterxml.jackson.databind.JsonNode;

public interface OnInqusitionInfoListener {
    void unFirstComeinit();
    void FirstComeinit();
    void startVideoWithoutInit(JsonNode jsonNode);
    void startVideoByClick(JsonNode jsonNode);
    void changeViewState();
    //如果界面没初始化，监听到医生没有回复
    void unInitAndHaveNotAccept();
    //如果界面已经初始化，监听到医生没有回复
    void haveNotAccept();
    void onReplyFailed(Exception error);
}
