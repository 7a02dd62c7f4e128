package com.welritor.health.pharmacy.client.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.welritor.health.pharmacy.client.module.DataBean;

/**
 * Only creates an empty uploadResult holder; this class sends no request itself.
 */
public class UploadPrescribViewModel extends BaseViewModel {
    private MutableLiveData<DataBean<String, String>> uploadResult;

    public UploadPrescribViewModel(Application application) {
        super(application);
        uploadResult = new MutableLiveData<>();
    }

}
