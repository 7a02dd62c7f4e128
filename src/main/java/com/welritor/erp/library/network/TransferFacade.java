/*
 * Moves a session from the current facade to a target facade. connectFacade uses an RCP request to
 * ask the current facade for the target's address and database, writes them under the target
 * cookie key, copies the current credentials across and, when the two facades differ, logs in to
 * the target. The Delegate receives progress and the outcome through transferring, completed,
 * error and cancel. The cancelled flag suppresses only completed and error, so transferring(false)
 * is still sent. The connect field holds the request in flight so that cancel can abort it.
 */
package com.welritor.erp.library.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.erp.library.account.AccountController;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.http.FacadeManager;

public class TransferFacade {

	public interface Delegate {
		void transferring(boolean value);

		void error(String message);

		void completed(String targetCookieKey);

		void cancel();
	}

	private final Context context;
	private final String currCookieKey;
	private final String targetCookieKey;
	private final Delegate delegate;

	private com.welritor.android.network.request.Connect connect;
	/**
	 * Reset by each connectFacade call; once cancel sets it, later completed and error
	 * notifications are dropped.
	 */
	private boolean cancelled = false;

	public TransferFacade(Context context, String currCookieKey, String targetCookieKey, Delegate delegate) {
		if (context == null) {
			throw new NullPointerException("TransferFacade context is null!");
		}
		if (TextUtils.isEmpty(currCookieKey)) {
			throw new NullPointerException("TransferFacade currCookieKey is null!");
		}
		if (TextUtils.isEmpty(targetCookieKey)) {
			throw new NullPointerException("TransferFacade targetCookieKey is null!");
		}
		if (delegate == null) {
			throw new NullPointerException("TransferFacade delegate is null!");
		}
		this.context = context;
		this.currCookieKey = currCookieKey;
		this.targetCookieKey = targetCookieKey;
		this.delegate = delegate;
	}

	public void connectFacade(String method, String messageID, Object param, boolean useCache) {
		cancelled = false;
		startTransferring();

		// With useCache, a stored target session that has a non-empty token finishes at once
		// without sending any request.
		if (useCache) {
			SessionEntity entity = FacadeManager.getInstance().getSessionEntity(targetCookieKey);
			if (entity != null && !TextUtils.isEmpty(entity.getToken())) {
				notifyCompleted(targetCookieKey);
				return;
			}
		}

		RCPTokenProtocol requestFacade = RCPTokenProtocol.instance(currCookieKey, method, messageID, param);
		connect = new RCPConnect.Builder(TransferFacade.class)
				.withProtocol(requestFacade)
				.withParser(new FacadeParser<>())
				.withDelegate(new com.welritor.android.network.request.Connect.AckDelegate() {
					@Override
					public void onResult(Message response, Message error) {
						if (error == null) {
							ResponseProtocol protocol = (ResponseProtocol) response.protocol;
							final String result = (String) protocol.getResponse();
							applyFacadeConfig(result);
						} else {
							notifyError("获取目标服务器地址异常:" + error.msg);
						}
						// Cleared once the result arrives, so a later cancel does not try to
						// cancel a request that has already finished.
						connect = null;
					}
				}).build();
		FacadeConnectManager.request(context, currCookieKey, connect);
	}

	// 配置格式为 "地址|@数据库"，为空时沿用当前服务器配置
	private void applyFacadeConfig(String value) {
		if (TextUtils.isEmpty(value)) {
			FacadeManager.getInstance().cloneFacade(currCookieKey, targetCookieKey);
			// After the current facade is cloned to the target, completion reports the current
			// key, not the target key.
			notifyCompleted(currCookieKey);
			return;
		}
		// Rejects a value with no separator or with the separator at index 0 (an empty address);
		// for example, "host|@db" has it at index 4 and passes.
		if (value.indexOf("|@") <= 0) {
			notifyError("应用服务配置错误");
			return;
		}
		// The -1 limit keeps a trailing empty part, so "host|@" gives ["host", ""] and configs[1]
		// still exists.
		String[] configs = value.split("\\|@", -1);
		String facadeUrl = configs[0];
		String facadeDB = configs[1];
		String userName;
		String userPwd;
		FacadeManager.getInstance().putFacadeUrl(targetCookieKey, facadeUrl);
		FacadeManager.getInstance().putFacadeDB(targetCookieKey, facadeDB, facadeDB);

		Pair pair = FacadeManager.getInstance().getFacadesEntity(currCookieKey).handleToken();
		userName = (String) pair.first;
		userPwd = (String) pair.second;

		FacadeManager.getInstance().setFacadeEntityToken(targetCookieKey, userName, userPwd);
		// When both keys have the same facade MD5, no new login is needed. Otherwise a cached
		// login to the target decides the outcome, and onSuccess passes its own string on as the
		// completed key.
		if (!FacadeManager.getInstance().isSameFacadeMD5(targetCookieKey, currCookieKey)) {
			AccountController.loginWithCache(context, targetCookieKey, new LoginCallback() {
				@Override
				public void onSuccess(String mobile) {
					notifyCompleted(mobile);
				}

				@Override
				public void onFailure(String code, String msg) {
					notifyError("目标服务器令牌验证异常:" + msg);
				}

				@Override
				public void onError(String code, String msg) {
					notifyError("目标服务器令牌验证异常:" + msg);
				}
			});
		} else {
			notifyCompleted(targetCookieKey);
		}
	}

	private void startTransferring() {
		if (!cancelled) {
			delegate.transferring(true);
		}
	}

	private void notifyCompleted(String targetCookieKey) {
		delegate.transferring(false);
		if (!cancelled) {
			delegate.completed(targetCookieKey);
		}
	}

	private void notifyError(String msg) {
		delegate.transferring(false);
		if (!cancelled) {
			delegate.error(msg);
		}
	}

	public void cancel() {
		cancelled = true;
		if (connect != null) {
			ConnectManager.getInstance().cancelConnect(connect);
		}
		delegate.transferring(false);
		delegate.cancel();
	}
}
