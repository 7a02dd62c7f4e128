// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.av.sdk;

public class AVView {
    /** 1 camera, 2 screen share. */
    public int videoSrcType;
}
