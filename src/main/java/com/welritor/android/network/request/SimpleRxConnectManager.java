/*
 * Hands facade requests to a delegate as cold Observables. Each subscription sends the request
 * once through FacadeClient, emits a single pair of messages and completes. One shared subject of
 * destroyed clients ends every Observable whose client is passed to onConnectClientDestroy, so
 * replies that arrive after that are not emitted. The two request overloads differ only in the
 * parser put into the Message: the caller's parser, or one that reads the reply as a JsonNode.
 */
package com.welritor.android.network.request;

import android.content.Context;
import android.util.Pair;

import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.FacadeProtocol;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Hands requests to their delegate as Observables; a client's requests stop when the client is destroyed.
 */
public class SimpleRxConnectManager {

    /**
     * The screen a request belongs to.
     */
    public interface IConnectClient {
        Class<?> getClientInitiator();

        Context getClientContext();
    }

    /**
     * Static, so all clients share it. A PublishSubject reaches only current subscribers, so a
     * destroy announced before a subscription starts does not stop that request.
     */
    private static final PublishSubject<IConnectClient> destroyed = PublishSubject.create();

    /**
     * The reply as read by the parser.
     */
    public static void request(final IConnectClient client, FacadeProtocol protocol, IParser parser, RxAckDelegate delegate) {
        // Built once here and shared by every subscription to the returned Observable.
        final Message message = new Message.MessageBuilder<>().withProtocol(protocol).withParser(parser).build();
        Observable<Pair<Message, Message>> observable = Observable.create(new Observable.OnSubscribe<Pair<Message, Message>>() {
            @Override
            public void call(final Subscriber<? super Pair<Message, Message>> subscriber) {
                // Runs at subscription time, so nothing is sent until the delegate subscribes, and
                // subscribing twice sends the request twice.
                FacadeClient.requestFacade(client.getClientContext(), message, new BaseClient.Callback() {
                    @Override
                    public void onResult(Message request, Message error) {
                        subscriber.onNext(new Pair<>(request, error));
                        subscriber.onCompleted();
                    }
                }, null);
            }
        }).takeUntil(destroyed.filter(new Func1<IConnectClient, Boolean>() {
            @Override
            public Boolean call(IConnectClient destroyedClient) {
                // Compared by identity, so only the very client object that made the request ends
                // it.
                return destroyedClient == client;
            }
        }));
        delegate.onResult(observable);
    }

    /**
     * The reply read as a Jackson JsonNode.
     */
    public static void request(IConnectClient client, FacadeProtocol protocol, RxAckDelegate delegate) {
        request(client, protocol, new IParser() {
            @Override
            public Object parse(Object response) throws Exception {
                // The cast expects the reply as text, which is what a FacadeProtocol reply is.
                return JacksonMapper.getInstance().readTree((String) response);
            }
        }, delegate);
    }

    public static void onConnectClientDestroy(IConnectClient client) {
        destroyed.onNext(client);
    }
}
