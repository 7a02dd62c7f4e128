/*
 * Each request is recorded as a pending Call, run on a pool thread, and its outcome is posted to
 * the main looper, where it is delivered only if the Call is still pending. cancel removes Calls
 * by tag, so a reply that arrives later is dropped silently. requestFacade may answer an UNLOGIN
 * error with one re-login through the AuthTokenHandler and a single resend. request instead
 * reports UNLOGIN through onTokenTimeout.
 */
package com.welritor.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.protocol.IProtocol;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.rcp.RcpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a {@link Message} on a background thread (RCP for an RCPProtocol, otherwise a form POST of the
 * protocol's fields) and reports on the main thread. The reply goes through the message's parser; without one
 * the result is the reply as it came (text for a form reply). The context a request is sent with is its tag
 * for {@link #cancel(Object)}.
 */
public class FacadeClient {

    public interface FacadeCallback {
        void onResult(Message response, Message error);

        /**
         * The server answered UNLOGIN.
         */
        void onTokenTimeout(Message msg);
    }

    /**
     * This is a cached pool, so each request in flight can take its own thread and idle threads
     * are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending Calls are touched from the caller, the main thread and cancel, so every access
     * holds this list's lock.
     */
    private static final List<Call> calls = new ArrayList<>();

    /**
     * When the server answers UNLOGIN and a handler is given, the handler logs in again and the request is
     * sent once more.
     */
    public static void requestFacade(Context context, Message message, BaseClient.Callback callback, AuthTokenHandler handler) {
        send(new Call(context), message, callback, handler, true);
    }

    public static void request(Context context, Message message, final FacadeCallback callback) {
        send(new Call(context), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message error) {
                // Only an error whose text is exactly UNLOGIN, in any letter case, goes to
                // onTokenTimeout; every other error and every success go to onResult.
                if (error != null && isUnLogin(error.msg)) {
                    callback.onTokenTimeout(error);
                } else {
                    callback.onResult(request, error);
                }
            }
        }, null, false);
    }

    /**
     * Drops the replies still to come for the requests sent with this context.
     */
    public static void cancel(Object tag) {
        synchronized (calls) {
            Iterator<Call> iterator = calls.iterator();
            while (iterator.hasNext()) {
                // Tags are compared by identity, so only requests sent with that same context
                // object are dropped.
                if (iterator.next().tag == tag) {
                    iterator.remove();
                }
            }
        }
    }

    private static void send(final Call call, final Message message, final BaseClient.Callback callback,
                             final AuthTokenHandler handler, final boolean mayRetry) {
        synchronized (calls) {
            calls.add(call);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Message[] result = execute(message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // finish removes the Call; false means it was cancelled while the request
                        // ran, so nothing is delivered.
                        if (!finish(call)) {
                            return;
                        }
                        Message error = result[1];
                        // mayRetry is true only on the first attempt made by requestFacade, so a
                        // second UNLOGIN after the re-login reaches the callback as an ordinary
                        // error.
                        if (error != null && mayRetry && handler != null && isUnLogin(error.msg)) {
                            // The Call is pending again during the re-login, so cancelling the
                            // context now also drops the resend and any login failure.
                            synchronized (calls) {
                                calls.add(call);
                            }
                            handler.auth(new RetryAuthTokenDelegate() {
                                @Override
                                public void restoreRequest() {
                                    if (finish(call)) {
                                        // send puts the same Call back into the list before the
                                        // resend.
                                        send(call, message, callback, handler, false);
                                    }
                                }

                                @Override
                                public void authFail(String text) {
                                    if (finish(call) && callback != null) {
                                        callback.onResult(message, error(message, text));
                                    }
                                }
                            });
                        } else if (callback != null) {
                            // On success the callback gets the reply Message; on failure it gets
                            // the original request together with the error.
                            callback.onResult(error == null ? result[0] : message, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the message and returns {reply, null} or {null, error}.
     */
    private static Message[] execute(Message message) {
        IProtocol protocol = message.protocol;
        try {
            Object raw;
            if (protocol instanceof RCPProtocol) {
                RCPProtocol rcp = (RCPProtocol) protocol;
                RcpClient client = new RcpClient(rcp.getUrl());
                raw = client.invoke(rcp.getService(), rcp.getToken(), rcp.getMethod(), rcp.getArgs());
                if (client.hasError) {
                    return new Message[]{null, error(message, client.errorMessage)};
                }
                // An Exception returned as the result is thrown here, so the catch below turns it
                // into an error Message.
                if (raw instanceof Exception) {
                    throw (Exception) raw;
                }
            } else {
                String[] reply = NetAccesser.postForm(protocol.getUrl(), protocol.getParams());
                // The form path looks for the server's error in the Content-Type value, reply[0];
                // a non-negative index marks an error, which the protocol turns into text.
                int index = protocol.hasResponseError(reply[0]);
                if (index >= 0) {
                    return new Message[]{null, error(message, protocol.parserResponseError(index, reply[0]))};
                }
                raw = reply[1];
            }
            Message response = new Message();
            // An exception thrown by the parser is caught below as well and becomes the error
            // text.
            response.protocol = new ResponseProtocol<>(protocol, message.parser == null ? raw : message.parser.parse(raw));
            return new Message[]{response, null};
        } catch (Exception e) {
            // An exception without a message falls back to toString, for example
            // "java.lang.NullPointerException".
            return new Message[]{null, error(message, e.getMessage() == null ? e.toString() : e.getMessage())};
        }
    }

    private static Message error(Message request, String text) {
        Message error = new Message();
        // The error keeps the request's protocol, so the receiver can tell which request failed.
        error.protocol = request.protocol;
        error.msg = text;
        return error;
    }

    private static boolean finish(Call call) {
        synchronized (calls) {
            // Call does not override equals, so removal is by identity and succeeds at most once
            // per add.
            return calls.remove(call);
        }
    }

    private static boolean isUnLogin(String text) {
        return "UNLOGIN".equalsIgnoreCase(text);
    }

    /**
     * Identity, not the tag, decides whether a Call is still pending, so two requests sent with
     * one context are tracked apart.
     */
    private static class Call {
        final Object tag;

        Call(Object tag) {
            this.tag = tag;
        }
    }
}
