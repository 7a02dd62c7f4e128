/*
 * Keeps at most one authentication screen open at a time, using a one-slot queue as a flag on a
 * lazily created singleton. showERPAuth fills the slot before starting ERPAuthActivity, and does
 * nothing while it is full, so pollERPAuthQueue must run before the screen can be shown again.
 */
package com.welritor.erp.library.core;

import android.content.Context;
import android.content.Intent;

import com.welritor.erp.library.ui.auth.ERPAuthActivity;

import java.util.concurrent.ArrayBlockingQueue;

public class ERPAuthManager {

    private static volatile ERPAuthManager instance;

    private final ArrayBlockingQueue queue = new ArrayBlockingQueue<Integer>(1);

    public static ERPAuthManager getInstance() {
        ERPAuthManager localInstance = instance;
        if (localInstance == null) {
            synchronized (ERPAuthManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ERPAuthManager();
                }
            }
        }
        return localInstance;
    }

    ERPAuthManager() {
    }

    public void pollERPAuthQueue() {
        // poll on an empty queue returns null, so extra calls change nothing.
        queue.poll();
    }

    public void putERPAuthQueue() {
        // add throws IllegalStateException when the single slot is already taken.
        queue.add(0);
    }

    public void showERPAuth(Context context) {
        if (queue.size() <= 0) {
            putERPAuthQueue();
            context.startActivity(new Intent(context, ERPAuthActivity.class));
        }
    }
}
