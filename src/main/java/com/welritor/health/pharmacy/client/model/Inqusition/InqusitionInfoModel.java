/*
 * Contract for picking the inquiry screen's entry path and fetching reply state, both reported
 * through a listener.
 */
package com.welritor.health.pharmacy.client.model.Inqusition;

public interface InqusitionInfoModel {
    void initModule(boolean isInit, OnInqusitionInfoListener listener);
    void getReplyInfo(int request_id,boolean isInit,OnInqusitionInfoListener listener);
}
