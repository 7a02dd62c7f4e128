// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.core;

public class ILiveRoomConfig<T> {
}
