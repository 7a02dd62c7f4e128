/*
 * Callbacks through which room code reports entering, quitting, video request errors, exceptions
 * and disconnects to a screen; the failure methods carry an error code and message.
 */
package com.welritor.audio.ilive.viewinterface;

/**
 * What a room tells the screen that joined it.
 */
public interface IGuestRoomView {
    void onEnterRoom();

    void onEnterRoomFailed(String module, int errCode, String errMsg);

    void onQuitRoomSuccess();

    void onQuitRoomFailed(int errCode, String errMsg);

    void onException(int exceptionId, int errCode, String errMsg);

    void onVideoRequestErr(int errCode, String errMsg);

    void onRoomDisconnect(int errCode, String errMsg);
}
