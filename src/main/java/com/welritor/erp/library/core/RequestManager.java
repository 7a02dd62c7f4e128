/*
 * Holds the shared request types; RequestDelegate receives each result wrapped in an RObject,
 * which carries a value or an error.
 */
package com.welritor.erp.library.core;

import com.welritor.android.network.request.RObject;
import com.welritor.android.network.request.SimpleRxConnectManager;

public class RequestManager {

    public interface RequestClient extends SimpleRxConnectManager.IConnectClient {
    }

    public interface RequestDelegate<T> {
        void run(RObject<T> object);
    }
}
