// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

/** Told after login that the local conversations were synced. */
public interface TIMRefreshListener {
    void onRefresh();
}
