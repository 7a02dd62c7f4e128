/*
 * Base class for the view models shown here. It gives each instance a Gson built with
 * GsonStringAdapterFactory registered, which subclasses use to parse response payloads.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welritor.health.pharmacy.client.util.GsonStringAdapterFactory;

public class BaseViewModel extends AndroidViewModel {

    // shared parser for the "data" payloads of server responses
    protected Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonStringAdapterFactory()).create();

    public BaseViewModel(Application application) {
        super(application);
    }
}
