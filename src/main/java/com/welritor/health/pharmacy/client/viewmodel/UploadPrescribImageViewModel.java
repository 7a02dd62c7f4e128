/*
 * Adds no state or requests; it only passes the Application to BaseViewModel.
 */
package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;

public class UploadPrescribImageViewModel extends BaseViewModel {
    public UploadPrescribImageViewModel(Application application) {
        super(application);
    }
}
