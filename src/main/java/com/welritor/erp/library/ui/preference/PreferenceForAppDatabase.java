/*
 * A preference row that shows and sets the application account set kept under the "facade_app" key
 * of FacadeManager. Clicking opens AppDataBaseListFragment, and a pick with a non-empty SUBTITLE
 * goes through setValue, which stores it and refreshes the summary. The row starts disabled until
 * setup(true) is called. As a PreferenceObserver it also refreshes the summary when onChanged
 * fires.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.utils.ToastHandler;

import java.lang.ref.WeakReference;

/**
 * app帐套账号
 */
public class PreferenceForAppDatabase extends Preference implements PreferenceObserver {
    /**
     * Only a weak reference is held, so the preference does not keep the activity alive. get()
     * returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    public PreferenceForAppDatabase(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showAppDatabaseDialog();
                return true;
            }
        });
        setSummary("配置ERP应用服务器帐套");
        updateTitle("");
        // The row stays disabled until setup(true) is called.
        setEnabled(false);
        // The value lives in FacadeManager, not in the preference store, so nothing is persisted
        // here.
        setPersistent(false);
    }

    private void showAppDatabaseDialog() {
        AppDataBaseListFragment appDataBaseListFragment = new AppDataBaseListFragment();
        appDataBaseListFragment
                .setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
                    @Override
                    public void onPreferenceItemSelected(Bundle data) {
                        // TITLE carries the account set name and SUBTITLE its number. An empty
                        // number is rejected with an error toast.
                        String itemName = data.getString("TITLE", "");
                        String itemValue = data.getString("SUBTITLE", "");
                        if (TextUtils.isEmpty(itemValue)) {
                            ToastHandler.showError(getContext(), "无效的应用帐套配置,请重新选择!");
                        } else {
                            // The number is passed as the value and the name as the title.
                            setValue(itemValue, itemName);
                        }
                    }
                });
        appDataBaseListFragment.show(activityRef.get().getFragmentManager(), "dialog");
    }

    public void setup(boolean enable) {
        setEnabled(enable);
        refreshSummary();
    }

    public void setValue(String value, String title) {
        FacadeManager.getInstance().putFacadeDB("facade_app", value, title);
        refreshSummary();
    }

    private void updateTitle(CharSequence title) {
        setTitle(title);
    }

    public String getValue() {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("facade_app");
        // Returns null when no "facade_app" entry exists yet.
        return entity == null ? null : entity.getDbNumber();
    }

    @Override
    public void onChanged() {
        refreshSummary();
    }

    private void refreshSummary() {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("facade_app");
        // The summary is replaced only when a number exists, so otherwise the initial prompt
        // stays. For example, name "Main" and number "001" give "Main(001)".
        if (entity != null && !TextUtils.isEmpty(entity.getDbNumber())) {
            setSummary(String.format("%s(%s)", entity.getDbName(), entity.getDbNumber()));
        }
    }
}
