package com.welritor.android.http.webapi;

import com.welritor.android.www.erpapi.ResponseResult;

/**
 * Receives the reply of a {@link WebApiProtocol} call on the main thread; a failed connection arrives as code
 * "-1" with the error text.
 */
public abstract class WebApiDelegate {

    public abstract void run(ResponseResult result);
}
