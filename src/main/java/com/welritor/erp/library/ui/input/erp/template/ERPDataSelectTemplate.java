/*
 * Holds the selection for a data-select card field and sends the server request for candidate
 * rows. The selection lives in two structures kept in step: selectedKeys keeps the order and items
 * maps each key to its guid, code and name. The stored data value is the comma-joined keys, while
 * the display text joins each item's formatted name and code. updateValue must bind a card item
 * first, because most methods read that item's select settings through the value field.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.bill.edit.QuoteUtils;
import com.welritor.erp.library.ui.card.input.CardInputDataSelectPreference;
import com.welritor.erp.library.ui.card.input.CardInputUtils;
import com.welritor.erp.library.ui.input.erp.pages.IERPDataSelectPageTemplate;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ERPDataSelectTemplate extends ERPTemplate implements IERPDataSelectPageTemplate {
    public static final String RESULT_VALUE_GUID = "RESULT_VALUE_GUID";
    public static final String RESULT_VALUE_CODE = "RESULT_VALUE_CODE";
    public static final String RESULT_VALUE_NAME = "RESULT_VALUE_NAME";
    /**
     * Picks the transport in refreshDataSelect and addresses the request; the no-argument
     * constructor uses facade_app.
     */
    private final String cookieKey;
    /**
     * Selected entries by key; together with selectedKeys it is always cleared and refilled as a
     * pair.
     */
    private final HashMap<String, Item> items = new HashMap<>();
    private final List<String> selectedKeys = new ArrayList<>();
    /**
     * Rebuilt from SelectOther on each updateValue; it is null when SelectOther is empty.
     */
    private HashMap<String, String> otherColumns;
    public DataSelectQuoteObserver mDataSelectQuoteObserver;

    public ERPDataSelectTemplate() {
        this("facade_app");
    }

    public ERPDataSelectTemplate(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    /**
     * Formats each selected key's item in selection order and drops the trailing comma; a key with
     * no item adds an empty segment. For example, with SelectShowType "1", items Apple/A01 and
     * Pear/P02 give "Apple(A01),Pear(P02)".
     */
    @Override
    public CharSequence createValue() {
        StringBuilder dataValue = new StringBuilder();
        for (String key : selectedKeys) {
            dataValue.append(formatItem(items.get(key)));
            dataValue.append(",");
        }
        String result = dataValue.toString();
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private String formatItem(Item item) {
        if (item == null) {
            return "";
        }
        return item.createValue(value.SelectShowType);
    }

    @Override
    public String getCookieKey() {
        return cookieKey;
    }

    /**
     * Single-select keeps only the first row, while multi-select takes every row. A null or empty
     * table leaves the current selection untouched, because setSelectedResult runs only when at
     * least one item was built.
     */
    public void updateRefreshResult(RCPDataTable result) {
        List<Item> results = new ArrayList<>();
        int rowsCount = result == null ? 0 : result.RowsCount();
        if (!isMultiSelect()) {
            if (rowsCount > 0) {
                results.add(createItem(result, 0));
            }
        } else {
            for (int i = 0; i < rowsCount; i++) {
                results.add(createItem(result, i));
            }
        }

        if (results.size() > 0) {
            setSelectedResult(results);
        }
    }

    /**
     * Reads columns 0, 1 and 2 as guid, code and name, and turns a missing column into an empty
     * string, so a two-column table gives items with an empty name.
     */
    private Item createItem(RCPDataTable result, int row) {
        int count = result.ColumnNames.size();
        String guid = count >= 1 ? RCPDataTableCellUtils.getString(result, row, 0) : "";
        String code = count >= 2 ? RCPDataTableCellUtils.getString(result, row, 1) : "";
        String name = count >= 3 ? RCPDataTableCellUtils.getString(result, row, 2) : "";
        return new Item(guid, code, name);
    }

    public void setSelectedResult(Item result) {
        List<Item> results = new ArrayList<>();
        results.add(result);
        setSelectedResult(results);
    }

    /**
     * Replaces the whole selection, and null clears it. Each item's key is the field named by
     * SelectTextBoxType ("0" name, "1" code, "2" guid, otherwise empty). Two items with the same
     * key leave that key twice in selectedKeys but only the later item in items. The joined keys
     * are then written back to the card item.
     */
    public void setSelectedResult(List<Item> results) {
        items.clear();
        selectedKeys.clear();
        if (results != null) {
            for (Item result : results) {
                String key = result.getValue(value.SelectTextBoxType);
                items.put(key, result);
                selectedKeys.add(key);
            }
        }
        String dataValue = joinSelectedKeys();
        value.changeValueFromCard(dataValue);
    }

    @Override
    public String getSelectSourceCode() {
        return value.SelectSourceCode;
    }

    public String getSelectQuoteColumns() {
        return value.SelectQuoteColumns;
    }

    @Override
    public HashMap<String, String> getOtherColumns() {
        return otherColumns;
    }

    @Override
    public boolean isMultiSelect() {
        // SelectType 2 means multi-select; any other value is single-select.
        return value.SelectType == 2;
    }

    /**
     * Rebuilds the selection from a stored value when only keys are known, so each item is a
     * placeholder with the key as guid, code and name. Multi-select splits on commas ("A,B" gives
     * two keys), while single-select keeps the whole string as one key, commas included. Null
     * leaves the selection empty, and an empty string gives one empty key.
     */
    private void restoreSelection(String dataValue) {
        selectedKeys.clear();
        items.clear();
        if (isMultiSelect()) {
            String[] keys = dataValue == null ? new String[0] : dataValue.split(",");
            for (String key : keys) {
                selectedKeys.add(key);
                items.put(key, new Item(key, key, key));
            }
        } else if (dataValue != null) {
            selectedKeys.add(dataValue);
            items.put(dataValue, new Item(dataValue, dataValue, dataValue));
        }
    }

    /**
     * After the base classes bind the item, this replaces the key with ColName, the name with the
     * formatted card title and the enabled flag with isEnable. The observer registered here
     * rebuilds the selection whenever the card item reports a new value, and the last line does
     * the same for the current value.
     */
    @Override
    public void updateValue(CardInputItem input) {
        super.updateValue(input);
        input.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String value) {
                restoreSelection(value);
            }
        });
        setKey(input.ColName);
        setName(CardInputUtils.formatCardInputTitle(input));
        setEnable(input.isEnable);
        otherColumns = setupOtherColumns();
        restoreSelection(input.getValue());
    }

    @Override
    public String getDataValue() {
        return joinSelectedKeys();
    }

    /**
     * SelectOther is uppercased before FormatUtil parses it with a comma separator.
     */
    public HashMap<String, String> setupOtherColumns() {
        String selectOther = value.SelectOther;
        if (!StringUtils2.isEmpty(selectOther)) {
            return FormatUtil.StringFormatTOHashMap(selectOther.toUpperCase(), ",");
        } else {
            return null;
        }
    }

    public void setDataSelectQuoteObserver(DataSelectQuoteObserver quoteObserver) {
        mDataSelectQuoteObserver = quoteObserver;
    }

    /**
     * Without a quote observer an empty bundle is returned.
     */
    @Override
    public Bundle createQuoteValue() {
        if (mDataSelectQuoteObserver != null) {
            String[] mUseFieldJsonArray = QuoteUtils.setupQuoteColumns(getSelectQuoteColumns());
            return mDataSelectQuoteObserver.onCreateQuoteValue(mUseFieldJsonArray);
        } else {
            return new Bundle();
        }
    }

    /**
     * Sends the source code, the select type and the current value as the filter. QUOTECOLUMNS is
     * added only when the quote observer returns a non-empty bundle, which is converted to a
     * string map and serialized to JSON with Gson. The returned request code is the same one
     * handed to the transport.
     */
    public int refreshDataSelect(Context context, final CardInputDataSelectPreference.RefreshDataDelegate delegate) {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("DATASELECTTYPE", value.SelectSourceCode);
        requestData.put("ERPSELECTTYPE", value.SelectType);
        requestData.put("FILTER", value.getValue());
        String[] mUseFieldJsonArray = QuoteUtils.setupQuoteColumns(value.SelectQuoteColumns);
        Bundle mQuoteValue = mDataSelectQuoteObserver == null ? null : mDataSelectQuoteObserver.onCreateQuoteValue(mUseFieldJsonArray);
        if (mQuoteValue != null && mQuoteValue.size() > 0) {
            HashMap<String, String> strQuoteValue = ConvertUtil.bundleToMap(mQuoteValue);
            String strJsonQuoteValue = new Gson().toJson(strQuoteValue);
            requestData.put("QUOTECOLUMNS", strJsonQuoteValue);
        }
        int mRequestCode = XConnectionManager.getInstance().generateClassGuid();
        // ERP API keys receive a JsonNode whose text is parsed into an RCPDataTable; other keys go
        // through FacadeConnectManager, which delivers the table directly.
        if (CloudFacadesManager.IsERPApi(cookieKey)) {
            new ERPApiSimpleRequest.Builder(cookieKey)
                    .withHandlerName("CloudBaseFacade")
                    .withQueryType("RefreshDataSelect")
                    .withObjArgs(requestData)
                    .create(mRequestCode, new ERPDelegate() {
                        @Override
                        public void run(Object result, Exception error) {
                            handleRefreshNode((JsonNode) result, error);
                        }

                        public void handleRefreshNode(JsonNode result, Exception error) {
                            if (error == null) {
                                // A parse failure reaches the delegate as an error with the
                                // exception message instead of being thrown.
                                try {
                                    RCPDataTable resultTable = RCPJsonUtils.toObjectForSpecial(result.asText(), RCPDataTable.class);
                                    delegate.onRefreshCallback(resultTable, false, null);
                                } catch (Exception ex) {
                                    delegate.onRefreshCallback(null, true, ex.getMessage());
                                }
                            } else {
                                delegate.onRefreshCallback(null, true, error.getMessage());
                            }
                        }
                    });
        } else {
            ERPTokenProtocol protocol = ERPTokenProtocol.instance(cookieKey,
                    "CloudBaseFacade",
                    "RefreshDataSelect",
                    requestData
            );
            FacadeConnectManager.sendRequest(context, cookieKey, mRequestCode, protocol, new ERPDelegate() {
                @Override
                public void run(Object result, Exception error) {
                    handleRefreshTable((RCPDataTable) result, error);
                }

                public void handleRefreshTable(RCPDataTable result, Exception error) {
                    if (error == null) {
                        delegate.onRefreshCallback(result, false, null);
                    } else {
                        delegate.onRefreshCallback(null, true, error.getMessage());
                    }
                }
            });
        }
        return mRequestCode;
    }

    /**
     * Keys in selection order, separated by commas; an empty selection gives "". This is the
     * stored form that restoreSelection splits again.
     */
    private String joinSelectedKeys() {
        StringBuilder dataValue = new StringBuilder();
        for (String key : selectedKeys) {
            dataValue.append(key);
            dataValue.append(",");
        }
        String result = dataValue.toString();
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT;
    }

    /**
     * Supplies quote values for the given quote column names; both createQuoteValue and
     * refreshDataSelect call it.
     */
    public interface DataSelectQuoteObserver {
        Bundle onCreateQuoteValue(String[] mUseFieldJsonArray);
    }

    /**
     * Immutable guid, code and name for one selectable row, made parcelable so it can travel in a
     * Bundle.
     */
    public static final class Item implements Parcelable {
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
        public final String guid;
        public final String code;
        public final String name;

        /**
         * Fields are read in the order guid, code, name, which must match writeToParcel.
         */
        protected Item(Parcel in) {
            this.guid = in.readString();
            this.code = in.readString();
            this.name = in.readString();
        }

        public Item(String guid, String code, String name) {
            this.guid = guid;
            this.code = code;
            this.name = name;
        }

        /**
         * Chooses the key field by type code: "0" is name, "1" is code and "2" is guid; any other
         * code, null included, gives "".
         */
        public String getValue(String type) {
            if (TextUtils.equals(type, "0")) {
                return name;
            } else if (TextUtils.equals(type, "1")) {
                return code;
            } else if (TextUtils.equals(type, "2")) {
                return guid;
            } else {
                return "";
            }
        }

        /**
         * Type "0" shows only the name. Any other type shows the name followed by the code in
         * parentheses, leaving out whichever part is empty: Pear and P02 give "Pear(P02)", and a
         * code alone gives "(P02)".
         */
        public String createValue(String type) {
            if (TextUtils.equals("0", type)) {
                return TextUtils.isEmpty(name) ? "" : name;
            } else {
                StringBuilder displayText = new StringBuilder();
                if (!TextUtils.isEmpty(name)) {
                    displayText.append(name);
                }
                if (!TextUtils.isEmpty(code)) {
                    displayText.append("(");
                    displayText.append(code);
                    displayText.append(")");
                }
                return displayText.toString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.guid);
            dest.writeString(this.code);
            dest.writeString(this.name);
        }
    }
}
