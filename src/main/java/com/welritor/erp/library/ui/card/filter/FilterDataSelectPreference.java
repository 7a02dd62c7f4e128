/*
 * Lets the user pick one record from a server-backed selection list and keeps that record as the
 * filter's value. A click opens a data-select fragment when a select type has been set. The
 * fragment's callback stores the chosen record's id, code and name, and the summary line shows
 * them. The same three strings are read by getFilterValue and survive recreation through
 * SavedState. The host must supply a FragmentManager through the delegate before the dialog can be
 * shown.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.input.erp.pages.ERPDataSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterDataSelectPreference extends CardPreference implements IFilterPreference {
    /**
     * Supplies the FragmentManager used to show the selection dialog.
     */
    private FilterDataSelectDelegate filterDataSelectDelegate;
    private String mGuid;
    private String mCode;
    private String mName;
    /**
     * Remains null until setDataSelectType is called; while it is null or empty, clicks do
     * nothing.
     */
    private String mDataSelectType;

    public FilterDataSelectPreference(Context context, FilterDataSelectDelegate filterDataSelectDelegate) {
        super(context);
        this.filterDataSelectDelegate = filterDataSelectDelegate;
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        // Always three slots in the order id, code, name, with null or empty parts sent as "", so
        // nothing is selected yet gives {"", "", ""}.
        filterValue.value = new String[]{
                TextUtils.isEmpty(mGuid) ? "" : mGuid,
                TextUtils.isEmpty(mCode) ? "" : mCode,
                TextUtils.isEmpty(mName) ? "" : mName};
        return filterValue;
    }

    @Override
    public String getFilterCaption() {
        return getTitle().toString();
    }

    @Override
    public String getFilterKey() {
        return getKey();
    }

    @Override
    public void setFilterDefaultValue(String defaultValue) {
        //取消默认值设定
    }

    private void setFilterValue(String guid, String code, String name) {
        this.mGuid = guid;
        this.mCode = code;
        this.mName = name;
        // The summary is driven by the code alone: code "A01" and name "Steel" show "A01  Steel",
        // while an empty code clears the summary even if a name is present.
        if (!TextUtils.isEmpty(mCode)) {
            setSummary(String.format("%s  %s", mCode, mName));
        } else {
            setSummary("");
        }
    }

    public void setDataSelectType(String type) {
        this.mDataSelectType = type;
    }

    @Override
    protected void onClick() {
        if (!TextUtils.isEmpty(mDataSelectType)) {
            showDataSelectDailog();
        }
    }

    /**
     * The fragment's bundle carries the title as its caption, a fixed handler and query name, the
     * select type, and an empty-list message that embeds the caption.
     */
    private void showDataSelectDailog() {
        String caption = getTitle().toString();
        ERPDataSelectFragment selectPreferenceFragmentDailog = new ERPDataSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataselect_name", caption);
        bundle.putString("dataselect_handlername", "CloudBaseFacade");
        bundle.putString("dataselect_querytype", "LoadDataSelectData");
        bundle.putString("dataselect_type", mDataSelectType);
        bundle.putString("dataselect_empty_text", String.format("无该检索条件的%s数据", caption));
        selectPreferenceFragmentDailog.setArguments(bundle);
        selectPreferenceFragmentDailog.setDataSelectDelegate(new DataSelectDelegate() {
            @Override
            public boolean onSelected(List<Bundle> data) {
                // Assumes at least one selected row whose COLUMNS list names three or more
                // columns; the first three are read as id, code and name, and any extra rows are
                // ignored.
                Bundle bundle = data.get(0);
                ArrayList<String> columns = bundle.getStringArrayList("COLUMNS");
                String guidValue = bundle.getString(columns.get(0));
                String codeValue = bundle.getString(columns.get(1));
                String caption = bundle.getString(columns.get(2));
                setFilterValue(guidValue,codeValue,caption);
                return true;
            }

            @Override
            public void onCancel(String tipString) {
                if (!TextUtils.isEmpty(tipString)) {
                    ToastCell.toast(getContext(), tipString);
                }
            }
        });
        selectPreferenceFragmentDailog.show(filterDataSelectDelegate.getFragmentManager(), "DataSelect");
    }


    @Override
    public boolean checkValueSafe() {
        return true;
    }

    @Override
    public int getFilterType() {
        return 4;
    }

    /**
     * Wraps the parent state so that the selected id, code and name survive recreation.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.guid = mGuid;
        savedState.code = mCode;
        savedState.name = mName;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required; any other state, or null, is passed to the parent
        // unchanged and the selection stays as it is.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Going through setFilterValue also rebuilds the summary from the restored values.
        setFilterValue(myState.guid, myState.code, myState.name);
    }

    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String guid;
        String code;
        String name;

        /**
         * The fields are read in the same order writeToParcel writes them (id, code, name);
         * changing one order without the other scrambles the values.
         */
        public SavedState(Parcel source) {
            super(source);
            guid = source.readString();
            code = source.readString();
            name = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(guid);
            dest.writeString(code);
            dest.writeString(name);
        }
    }

    public interface FilterDataSelectDelegate{
        FragmentManager getFragmentManager();
    }
}
