/*
 * Each send wraps the request in a Call, which start registers in the shared calls list before
 * running the network work on the thread pool. The work logs its outcome, then deliver posts to
 * the main Handler. There, finish removes the Call, and the reply runs only if that removal
 * succeeds, so a cancel that removed it earlier suppresses the reply. The calls list is the only
 * state the threads share and is guarded by locking on itself. An ERP request that meets UNLOGIN
 * puts its Call back in the list while it logs in again.
 */
package com.welritor.android.www;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.http.webapi.WebApiDelegate;
import com.welritor.android.http.webapi.WebApiProtocol;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.rx.RxException;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.android.www.erpapi.ResponseResult;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rcp.RcpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the app's requests (JSON {@link XProtocol}, RCP {@link ERPProtocol}, {@link WebApiProtocol}) on
 * background threads and hands each reply to its delegate on the main thread. Every request belongs to a class
 * guid or a tag; cancelling them drops the replies still to come.
 */
public class XConnectionManager {

    private static final String TAG = "XConnection";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile XConnectionManager instance;

    /**
     * A cached pool runs each request on an idle or new thread, so requests run in parallel
     * instead of waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * incrementAndGet makes the first guid handed out 1; tag-based ERP requests use guid 0.
     */
    private final AtomicInteger lastGuid = new AtomicInteger();
    /**
     * Calls whose replies may still run; a Call being present here is what lets its reply through.
     * Call has no equals, so lookups and removal go by identity.
     */
    private final List<Call> calls = new ArrayList<>();
    private boolean debug;

    public static XConnectionManager getInstance() {
        XConnectionManager local = instance;
        if (local == null) {
            synchronized (XConnectionManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two managers.
                local = instance;
                if (local == null) {
                    instance = local = new XConnectionManager();
                }
            }
        }
        return local;
    }

    /**
     * Called once at application start; with debug on, each request and its outcome is logged.
     */
    public void initDefault(Context context, boolean debug) {
        this.debug = debug;
    }

    public int generateClassGuid() {
        return lastGuid.incrementAndGet();
    }

    /**
     * Sends under a new class guid and returns it.
     */
    public int sendXRequest(XProtocol protocol, XDelegate delegate) {
        int guid = generateClassGuid();
        sendXRequest(guid, protocol, delegate);
        return guid;
    }

    public void sendXRequest(int guid, XProtocol protocol, XDelegate delegate) {
        // X requests carry no tag, so only cancelRequestsForGuid can drop their replies.
        sendX(new Call(guid, null), protocol, delegate);
    }

    public void sendXAuthRequest(int guid, XProtocol protocol, XAuthDelegate delegate) {
        // XAuthDelegate extends XDelegate, and sendX checks the delegate's type at delivery to
        // route UNLOGIN to unAuth.
        sendX(new Call(guid, null), protocol, delegate);
    }

    public void sendAuthRequest(int guid, XProtocol protocol, XAuthDelegate delegate) {
        sendX(new Call(guid, null), protocol, delegate);
    }

    public <T> void sendRequest(ERPProtocol protocol, Object tag, ERPDelegate<T> delegate) {
        // Tag requests get guid 0, so cancelRequestsForGuid(0) drops them too; mayRetry true
        // allows one re-login and resend.
        sendERP(new Call(0, tag), protocol, delegate, true);
    }

    public <T> void sendRequest(int guid, ERPProtocol protocol, ERPDelegate<T> delegate) {
        sendERP(new Call(guid, null), protocol, delegate, true);
    }

    public void sendWebApiRequest(int guid, final WebApiProtocol protocol, final WebApiDelegate delegate) {
        final Call call = new Call(guid, null);
        start(call, new Runnable() {
            @Override
            public void run() {
                ResponseResult result;
                try {
                    // The protocol's args become the JSON POST body, and the second element of the
                    // reply is parsed as the JSON answer.
                    byte[] body = JacksonMapper.getInstance().writeValueAsBytes(protocol.getArgs());
                    String[] reply = NetAccesser.post(protocol.getUrl(), "application/json; charset=UTF-8", body, protocol.getHeaders());
                    JsonNode node = JacksonMapper.getInstance().readTree(reply[1]);
                    // path returns a missing node whose asText is "" when code or message is
                    // absent, while get returns null for absent data.
                    result = new ResponseResult(node.path("code").asText(), node.path("message").asText(), node.get("data"));
                } catch (Exception e) {
                    // Any failure, from serialising to parsing, becomes code "-1" with the
                    // exception's message and no data.
                    result = new ResponseResult("-1", e.getMessage(), null);
                }
                log(protocol, result.code + " " + result.message);
                final ResponseResult response = result;
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        // A null delegate is allowed; the request still runs and counts as pending
                        // until delivered or cancelled.
                        if (delegate != null) {
                            delegate.run(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the replies of the requests sent with this tag.
     */
    public void cancelRequest(Object tag) {
        synchronized (calls) {
            Iterator<Call> iterator = calls.iterator();
            while (iterator.hasNext()) {
                // Tags compare by identity, so the same object passed to sendRequest must be
                // given. A null tag matches every request sent without one, including all
                // guid-based requests.
                if (iterator.next().tag == tag) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // scanning.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Drops the replies of the requests sent under this class guid.
     */
    public void cancelRequestsForGuid(int guid) {
        synchronized (calls) {
            Iterator<Call> iterator = calls.iterator();
            while (iterator.hasNext()) {
                // The network work still runs to the end, but its pending finish now returns
                // false, so deliver skips the reply.
                if (iterator.next().guid == guid) {
                    iterator.remove();
                }
            }
        }
    }

    private void sendX(final Call call, final XProtocol protocol, final XDelegate delegate) {
        start(call, new Runnable() {
            @Override
            public void run() {
                JsonNode response = null;
                Exception error = null;
                try {
                    Map<String, String> fields = new LinkedHashMap<>();
                    // Flattens the okgo params to one value per key: the first value, or "" for a
                    // key with an empty list. The LinkedHashMap keeps the iteration order of
                    // urlParamsMap.
                    for (Map.Entry<String, List<String>> entry : protocol.createParams().urlParamsMap.entrySet()) {
                        fields.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
                    }
                    String[] reply = NetAccesser.postForm(protocol.getUrl(), fields);
                    // A reply whose first element contains "error=1;" is treated as an error whose
                    // text comes from ReadError, and its body is not parsed.
                    if (reply[0].contains("error=1;")) {
                        error = new Exception(NetAccesser.ReadError(0, reply[0]));
                    } else {
                        response = JacksonMapper.getInstance().readTree(reply[1]);
                    }
                } catch (Exception e) {
                    // This also catches the IllegalArgumentException that createParams throws when
                    // params cannot become JSON, and delivers it as the error.
                    error = e;
                }
                log(protocol, error == null ? String.valueOf(response) : error.toString());
                final JsonNode result = response;
                final Exception exception = error;
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For an XAuthDelegate, an UNLOGIN error calls only unAuth and never
                            // run; other delegates receive UNLOGIN through run like any error.
                            if (delegate instanceof XAuthDelegate && isUnLogin(exception)) {
                                ((XAuthDelegate) delegate).unAuth();
                            } else if (delegate != null) {
                                delegate.run(result, exception);
                            }
                        } catch (RxException e) {
                            // a delegate ends its handling with RxException as it would end an Rx chain
                            Log.w(TAG, e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends over RCP; when the server answers UNLOGIN and the protocol has an auth handler, the handler logs in
     * again and the request is sent once more.
     */
    private <T> void sendERP(final Call call, final ERPProtocol protocol, final ERPDelegate<T> delegate, final boolean mayRetry) {
        start(call, new Runnable() {
            @Override
            public void run() {
                Object response = null;
                Exception error = null;
                RcpClient client = new RcpClient(protocol.getUrl());
                // invoke signals failure either through hasError and errorMessage or by returning
                // an Exception. Both become the delivered error, and only a clean result goes
                // through FacadeParser.
                Object result = client.invoke(protocol.getHandler(), protocol.getToken(), protocol.getQueryType(), protocol.getParam());
                if (client.hasError) {
                    error = new Exception(client.errorMessage);
                } else if (result instanceof Exception) {
                    error = (Exception) result;
                } else {
                    response = new FacadeParser<>().parse(result);
                }
                log(protocol.getUrl(), protocol.getHandler() + "." + protocol.getQueryType() + " " + (error == null ? response : error));
                final Object value = response;
                final Exception exception = error;
                deliver(call, new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // This runs on the main thread after finish has removed the call, so the
                        // call is added back before auth to keep it cancellable while logging in
                        // again.
                        final AuthTokenHandler handler = protocol.getAuthTokenHandler();
                        // The resent request passes mayRetry false, so a second UNLOGIN reaches
                        // the delegate instead of looping.
                        if (mayRetry && handler != null && isUnLogin(exception)) {
                            synchronized (calls) {
                                calls.add(call);
                            }
                            handler.auth(new RetryAuthTokenDelegate() {
                                @Override
                                public void restoreRequest() {
                                    // finish is false if the request was cancelled during auth, in
                                    // which case nothing is resent. Otherwise start registers the
                                    // same Call again, keeping its guid and tag.
                                    if (finish(call)) {
                                        sendERP(call, protocol, delegate, false);
                                    }
                                }

                                @Override
                                public void authFail(String message) {
                                    if (finish(call)) {
                                        if (delegate != null) {
                                            // On auth failure the delegate gets a null result and
                                            // the handler's message as the error.
                                            delegate.run(null, new Exception(message));
                                        }
                                    }
                                }
                            });
                        } else if (delegate != null) {
                            delegate.run((T) value, exception);
                        }
                    }
                });
            }
        });
    }

    private void start(Call call, Runnable work) {
        synchronized (calls) {
            // The Call is registered before the work is queued, so even an instant reply finds it
            // in the list.
            calls.add(call);
        }
        executor.execute(work);
    }

    /**
     * Runs the reply on the main thread unless the request was cancelled meanwhile.
     */
    private void deliver(final Call call, final Runnable reply) {
        // Both the cancel check and the reply run on the main thread, in the order the posts
        // arrive.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // finish both checks and removes the Call, so each registration lets its reply run
                // at most once.
                if (finish(call)) {
                    reply.run();
                }
            }
        });
    }

    private boolean finish(Call call) {
        synchronized (calls) {
            return calls.remove(call);
        }
    }

    private static boolean isUnLogin(Exception error) {
        // The comparison ignores case, so "unlogin" matches; a null error or a null message gives
        // false.
        return error != null && "UNLOGIN".equalsIgnoreCase(error.getMessage());
    }

    private void log(Object request, String outcome) {
        if (debug) {
            Log.d(TAG, request + " -> " + outcome);
        }
    }

    /**
     * Holds the keys the cancel methods match on; with no equals override, every instance is
     * distinct even when guid and tag are equal.
     */
    private static class Call {
        final int guid;
        final Object tag;

        Call(int guid, Object tag) {
            this.guid = guid;
            this.tag = tag;
        }
    }
}
