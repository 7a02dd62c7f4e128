/*
 * Deprecated RCPProtocol variant that acts as its own TokenListener and returns the FacadeToken
 * auth token for the facade name it was built with.
 */
package com.welritor.erp.library.network;

import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;

@Deprecated
public class RCPTokenProtocol extends RCPProtocol implements RCPProtocol.TokenListener {
	private final String facadeName;

	public static final RCPTokenProtocol instanceDefaultFacade(String method, String messageID, Object param) {
		String url = FacadeConfig.getUrl("facade_app");
		RCPTokenProtocol protocol = new RCPTokenProtocol("facade_app", url, method, messageID, param);
		protocol.withToken(protocol);
		return protocol;
	}

	/**
	 * Unlike ERPTokenProtocol.instance, this does not check the URL, so a facade with no
	 * configured URL still yields a protocol.
	 */
	public static final RCPTokenProtocol instance(String facadeName, String method, String messageID, Object param) {
		String url = FacadeConfig.getUrl(facadeName);
		RCPTokenProtocol protocol = new RCPTokenProtocol(facadeName, url, method, messageID, param);
		protocol.withToken(protocol);
		return protocol;
	}

	/**
	 * Package-private, so outside code goes through the factories; only the factories register the
	 * token listener, and the constructor itself does not.
	 */
	RCPTokenProtocol(String facadeName, String url, String method, String messageID, Object param) {
		super(url, method, messageID, param);
		this.facadeName = facadeName;
	}

	@Override
	public String createToken() {
		return FacadeToken.getInstance().getAuthToken(facadeName);
	}
}
