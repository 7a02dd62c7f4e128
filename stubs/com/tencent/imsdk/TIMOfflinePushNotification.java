// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

/** No offline pushes happen in-process, so this carries nothing. */
public class TIMOfflinePushNotification {
}
