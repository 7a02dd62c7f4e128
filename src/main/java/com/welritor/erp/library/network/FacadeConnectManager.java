/*
 * Static entry points that send requests to a named facade. Each attaches a
 * RequestAuthTokenHandler, built from the context and facade name, and then hands the request to
 * ConnectManager or XConnectionManager. The default variants fix the facade name to "facade_app",
 * and the overloads without a classGuid take a fresh one from generateClassGuid.
 */
package com.welritor.erp.library.network;

import android.content.Context;

import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;

public class FacadeConnectManager {

	/**
	 * Deprecated path for Connect requests: the token handler is passed to ConnectManager together
	 * with the request instead of being set on the protocol.
	 */
	@Deprecated
	public static void requestDefaultFacade(Context context, Connect connect) {
		request(context, "facade_app", connect);
	}

	@Deprecated
	public static void request(Context context, String facadeName, com.welritor.android.network.request.Connect protocol) {
		ConnectManager.getInstance().request(context, protocol, new RequestAuthTokenHandler(context, facadeName));
	}

	public static <T> void sendDefaultRequest(Context context, ERPProtocol protocol, ERPDelegate<T> delegate) {
		sendRequest(context, "facade_app", protocol, delegate);
	}

	public static <T> void sendDefaultRequest(Context context, int classGuid, ERPProtocol protocol, ERPDelegate<T> delegate) {
		sendRequest(context, "facade_app", classGuid, protocol, delegate);
	}

	public static <T> void sendRequest(Context context, String facadeName, ERPProtocol protocol, ERPDelegate<T> delegate) {
		sendRequest(context, facadeName, XConnectionManager.getInstance().generateClassGuid(), protocol, delegate);
	}

	public static <T> void sendRequest(Context context, String facadeName, int classGuid, ERPProtocol protocol, ERPDelegate<T> delegate) {
		// A null protocol throws here, before any handler is attached or any request is queued.
		if (protocol == null) {
			throw new NullPointerException("ERPProtocol is null!");
		}
		protocol.withAuthTokenHandler(new RequestAuthTokenHandler(context, facadeName));
		XConnectionManager.getInstance().sendRequest(classGuid, protocol, delegate);
	}

	public static <T> void sendRequest(Context context, String facadeName, ERPProtocol protocol, Object object, final ERPDelegate<T> delegate) {
		// Unlike the classGuid overload, a null protocol is reported through the delegate with a
		// null result when a delegate is given; it throws only when there is no delegate.
		if (protocol == null) {
			if (delegate != null) {
				delegate.run(null, new Exception("请求协议不能为空"));
				return;
			} else {
				throw new NullPointerException("ERPProtocol is null!");
			}
		}
		protocol.withAuthTokenHandler(new RequestAuthTokenHandler(context, facadeName));
		XConnectionManager.getInstance().sendRequest(protocol, object, delegate);
	}

}
