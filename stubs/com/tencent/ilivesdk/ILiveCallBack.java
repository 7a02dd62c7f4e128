// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
