/*
 * Binds a card to a CardInputItem whose value is picked from a server-backed selection dialog.
 * Tapping opens a single-select fragment that is set up from the item's source code and quote
 * columns. The chosen guid, code and name are stored, and one of them, picked by
 * SelectTextBoxType, is pushed into the item. Columns mapped in SelectOther are copied into a
 * bundle for the observer. refreshDataSelect sends the item's value to the server and returns the
 * table through a callback. The selection survives instance-state save and restore.
 */
package com.welritor.erp.library.ui.card.input;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.bill.edit.QuoteUtils;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectBaseFragment;
import com.welritor.erp.library.ui.components.DataSelectDelegate;
import com.welritor.erp.library.ui.input.erp.pages.ERPDataSelectFragment;
import com.welritor.erp.library.ui.extend.hy.DataSelectFragmentForHYSelloutGoods;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardInputDataSelectPreference extends CardPreference implements IInputCard {
    private CardInputItem mCardInputItem;
    /**
     * Must be set before a tap or refreshDataSelect, since both call it without a null check to
     * build the quote-column values.
     */
    public DataSelectQuoteObserver mDataSelectQuoteObserver;
    private CardInputObserver mCardInputObserver;
    private String mGuid;
    private String mCode;
    private String mName;

    /**
     * The value written to the item: the name, code or guid depending on SelectTextBoxType. It
     * becomes "" when the type is none of those.
     */
    private String mValue;
    /**
     * Maps source column names to target column names, both upper-cased, or null when the item has
     * no SelectOther. It is built at bind time.
     */
    private HashMap<String, String> mOtherColumns;
    /**
     * Session key used both for the dialog's requests and for refreshDataSelect.
     */
    private final String currCookieKey;
    private Delegate delegate;

    public CardInputDataSelectPreference(Context context, Delegate delegate) {
        // Uses "facade_app" as the cookie key when none is given.
        this(context, "facade_app", delegate);
    }

    public CardInputDataSelectPreference(Context context, String currCookieKey, Delegate delegate) {
        super(context);
        if (delegate == null) {
            // Fails at construction, because the dialog later needs the delegate's
            // FragmentManager.
            throw new NullPointerException("CardInputDataSelectPreference Delegate is null!");
        }
        this.currCookieKey = currCookieKey;
        this.delegate = delegate;
    }

    public String getValue() {
        // Never returns null; an unset value reads as "".
        return mValue == null ? "" : mValue;
    }

    public String getGuid() {
        return mGuid;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    /**
     * Called after a dialog pick. For example, with SelectTextBoxType "1" and code "A01", mValue
     * becomes "A01" and the item receives "A01".
     */
    public void setSelectedResult(String guid, String code, String name) {
        this.mGuid = guid;
        this.mCode = code;
        this.mName = name;

        String selectType = mCardInputItem.SelectTextBoxType;
        if (TextUtils.equals(selectType, "0")) {
            this.mValue = mName;
        } else if (TextUtils.equals(selectType, "1")) {
            this.mValue = mCode;
        } else if (TextUtils.equals(selectType, "2")) {
            this.mValue = mGuid;
        } else {
            this.mValue = "";
        }
        mCardInputItem.changeValueFromCard(mValue);
        setSummary(formatSummary());
    }

    private CharSequence formatSummary() {
        // SelectShowType "0" shows the name only. Any other value shows the code and name
        // separated by two spaces, e.g. "A01  Pen", with a null part shown as empty.
        if (TextUtils.equals("0", mCardInputItem.SelectShowType)) {
            return TextUtils.isEmpty(mName) ? "" : mName;
        } else {
            return String.format("%s  %s", TextUtils.isEmpty(mCode) ? "" : mCode, TextUtils.isEmpty(mName) ? "" : mName);
        }
    }

    @Override
    protected void onClick() {
        showDataSelectDailog();
    }

    private void showDataSelectDailog() {
        final String dataSelectType = mCardInputItem.SelectSourceCode;
        // A blank source code means there is nothing to look up, so a tap does nothing.
        if (TextUtils.isEmpty(dataSelectType)) {
            return;
        }
        String headerTitle = getTitle().toString();
        final DataSelectBaseFragment<ERPTokenProtocol, DataSteamLoader> dataSelectFragment;
        // This one source code uses a specialised fragment; every other code uses the generic ERP
        // selector. Both share the same argument bundle.
        if (TextUtils.equals("662453-SellOrderGoodsSlect", dataSelectType)) {
            dataSelectFragment = new DataSelectFragmentForHYSelloutGoods();
        } else {
            dataSelectFragment = new ERPDataSelectFragment();
        }
        Bundle extBundle = new Bundle();
        extBundle.putString("datatselect_cookie_key", currCookieKey);
        extBundle.putString("dataselect_name", headerTitle);
        extBundle.putString("dataselect_handlername", "CloudBaseFacade");
        extBundle.putString("dataselect_querytype", "LoadDataSelectData");
        extBundle.putString("dataselect_type", dataSelectType);
        // Text shown when no rows match, built from the card title.
        extBundle.putString("dataselect_empty_text", String.format("无该检索条件的%s数据", headerTitle));

//        =========setup data select quotecolumns=========
        String[] quoteColumns = QuoteUtils.setupQuoteColumns(mCardInputItem.SelectQuoteColumns);
        // Quote values come from the observer so the dialog query can depend on other fields; the
        // result goes into the bundle even when it is null.
        Bundle quoteValue = mDataSelectQuoteObserver.onCreateQuoteValue(quoteColumns);
        extBundle.putBundle("dataselect_quote_columns", quoteValue);
//        =========setup data select quotecolumns end=========
        dataSelectFragment.setArguments(extBundle);

        // Single-select mode is why onSelected reads only the first result.
        dataSelectFragment.setIsMultiSelect(false);
        dataSelectFragment.enableInput(true);
        dataSelectFragment.setDataSelectDelegate(new DataSelectDelegate() {
            @Override
            public boolean onSelected(List<Bundle> resultList) {
                Bundle result = resultList.get(0);
                // COLUMNS lists the row's column names; positions 0, 1 and 2 name the guid, code
                // and name columns.
                ArrayList<String> columnList = result.getStringArrayList("COLUMNS");
                String guid = result.getString(columnList.get(0));
                String code = result.getString(columnList.get(1));
                String name = result.getString(columnList.get(2));
                setSelectedResult(guid, code, name);
                // Extra columns go to the observer only when both an observer and a SelectOther
                // mapping exist. For example, mapping PRICE to UNITPRICE puts the row's PRICE
                // under UNITPRICE in the bundle.
                if (mCardInputObserver != null && mOtherColumns != null) {
                    Bundle dataBundle = new Bundle();
                    for (String sourceColName : mOtherColumns.keySet()) {
                        String targetColumnName = mOtherColumns.get(sourceColName);
                        dataBundle.putString(targetColumnName, result.getString(sourceColName));
                    }
                    mCardInputObserver.completed(CardInputDataSelectPreference.this, dataBundle);
                }
                // Returning true accepts the pick.
                return true;
            }

            @Override
            public void onCancel(String message) {
                // A cancel message is shown as a toast; the stored selection is not changed.
                ToastCell.toast(getContext(), message);
            }
        });
        // The class name is used as the fragment tag.
        dataSelectFragment.show(delegate.onNeedFragmentManager(), CardInputDataSelectPreference.class.getCanonicalName());
    }

    /**
     * Asks the server to refresh this field for the item's current value, sent as FILTER. Quote
     * values are added as a JSON object only when at least one exists. The callback gets either
     * the table with error false, or null with error true and the error message. The started
     * connection is returned to the caller.
     */
    public Connect refreshDataSelect(final RefreshDataDelegate callback) {
        HashMap<String, String> fetchparams = new HashMap<>();
        fetchparams.put("DATASELECTTYPE", mCardInputItem.SelectSourceCode);
        fetchparams.put("FILTER", mCardInputItem.getValue());

//            =========setup data select quotecolumns=========
        String[] quoteColumns = QuoteUtils.setupQuoteColumns(mCardInputItem.SelectQuoteColumns);
        Bundle quoteValue = mDataSelectQuoteObserver.onCreateQuoteValue(quoteColumns);
        if (quoteValue != null && quoteValue.size() > 0) {
            HashMap<String, String> quoteMap = ConvertUtil.bundleToMap(quoteValue);
            fetchparams.put("QUOTECOLUMNS", new Gson().toJson(quoteMap));
        }
        RCPTokenProtocol rcpTokenProtocol = RCPTokenProtocol.instance(currCookieKey, "CloudBaseFacade", "RefreshDataSelect", fetchparams);
        RCPConnect connect = new RCPConnect.Builder(CardInputDataSelectPreference.class).withProtocol(rcpTokenProtocol)
                .withParser(new FacadeParser<RCPDataTable>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message message, Message error) {
                        if (error == null) {
                            // On success the parsed response, set up by the FacadeParser above, is
                            // an RCPDataTable.
                            RCPDataTable result = (RCPDataTable) ((ResponseProtocol) message.protocol).getResponse();
                            callback.onRefreshCallback(result, false, null);
                        } else {
                            callback.onRefreshCallback(null, true, error.msg);
                        }
                    }
                }).build();
        FacadeConnectManager.request(getContext(), currCookieKey, connect);
        return connect;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);
        myState.guid = mGuid;
        myState.code = mCode;
        myState.name = mName;
        myState.value = mValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state of exactly this SavedState class is unpacked; anything else, including
        // null, goes straight to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());

        this.mGuid = myState.guid;
        this.mCode = myState.code;
        this.mName = myState.name;
        // Restores the fields only; the summary is not recomputed here.
        this.mValue = myState.value;
    }

    private void initValue(String guid, String code, String name) {
        this.mGuid = guid;
        this.mCode = code;
        this.mName = name;
    }

    /**
     * A value that comes from the item fills guid, code and name with the same string, since it
     * alone is known. With value "A01" and SelectShowType not "0", the summary reads "A01  A01".
     * The value is not written back to the item.
     */
    private void changeInputValue(String newValue) {
        this.mValue = newValue;
        initValue(mValue, mValue, mValue);
        setSummary(formatSummary());
    }

    @Override
    public void addCardInputObserver(CardInputObserver observer) {
        this.mCardInputObserver = observer;
    }

    @Override
    public void bindCardInputItem(CardInputItem item) {
        this.mCardInputItem = item;
        // Item-side value changes flow to changeInputValue from here on.
        this.mCardInputItem.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String newValue) {
                CardInputDataSelectPreference.this.changeInputValue(newValue);
            }
        });
        setKey(mCardInputItem.ColName);

        setTitle(CardInputUtils.formatCardInputTitle(mCardInputItem));

        setEnabled(mCardInputItem.isEnable);

        // Computed before the initial value is shown, so a dialog pick made after binding can use
        // it.
        mOtherColumns = setupOtherColumns();

        changeInputValue(mCardInputItem.getValue());
    }

    /**
     * The whole SelectOther string is upper-cased before parsing, so both source and target names
     * in the map are upper case. An empty SelectOther yields null, not an empty map.
     */
    public HashMap<String, String> setupOtherColumns() {
        HashMap<String, String> otherColumns = null;
        String other = mCardInputItem.SelectOther;

        if (!StringUtils2.isEmpty(other)) {
            otherColumns = FormatUtil.StringFormatTOHashMap(other.toUpperCase(), ",");
        }
        return otherColumns;
    }

    public void setDataSelectQuoteObserver(DataSelectQuoteObserver observer) {
        this.mDataSelectQuoteObserver = observer;
    }

    /**
     * Carries guid, code, name and value across instance-state saves; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    private static class SavedState extends CardPreference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String guid;
        String code;
        String name;
        String value;

        public SavedState(Parcel source) {
            super(source);
            guid = source.readString();
            code = source.readString();
            name = source.readString();
            value = source.readString();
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
            dest.writeString(value);
        }
    }

    /**
     * Receives refreshDataSelect results; data is null exactly when error is true.
     */
    public interface RefreshDataDelegate {
        void onRefreshCallback(RCPDataTable data, boolean error, String errorMsg);
    }

    public interface DataSelectQuoteObserver {
        /**
         * Given the quote column names, returns their current values as a Bundle.
         */
        Bundle onCreateQuoteValue(String[] colNames);
    }

    public interface Delegate {
        /**
         * Supplies the FragmentManager that hosts the selection dialog.
         */
        FragmentManager onNeedFragmentManager();
    }
}
