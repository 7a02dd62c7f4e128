/*
 * Builds ERPProtocol requests that carry their own auth token: each instance is its own
 * TokenDelegate, and createToken asks FacadeToken for the token of the facade name the instance
 * was built with.
 */
package com.welritor.erp.library.network;

import android.text.TextUtils;

import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;

/**
 * 自带令牌验证的网络协议
 */
public class ERPTokenProtocol extends ERPProtocol implements ERPProtocol.TokenDelegate {
	private final String facadeName;

	/**
	 * Always uses the "facade_app" facade and, unlike instance, does not check the URL, so an
	 * empty URL reaches the constructor unchanged.
	 */
	public static final ERPTokenProtocol instanceDefaultFacade(String method, String messageID, Object param) {
		String url = FacadeConfig.getUrl("facade_app");
		ERPTokenProtocol protocol = new ERPTokenProtocol("facade_app", url, method, messageID, param);
		protocol.withToken(protocol);
		return protocol;
	}

	public static final ERPTokenProtocol instance(String facadeName, String method, String messageID, Object param) {
		String url = FacadeConfig.getUrl(facadeName);
		// Returns null when the facade has no configured URL, so callers must check the result
		// before sending.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		ERPTokenProtocol protocol = new ERPTokenProtocol(facadeName, url, method, messageID, param);
		protocol.withToken(protocol);
		return protocol;
	}

	public ERPTokenProtocol(String facadeName,String url, String method, String messageID, Object param) {
		super(url,method, messageID, param);
		this.facadeName = facadeName;
		withToken(this);
	}

	@Override
	public String createToken() {
		return FacadeToken.getInstance().getAuthToken(facadeName);
	}

}
