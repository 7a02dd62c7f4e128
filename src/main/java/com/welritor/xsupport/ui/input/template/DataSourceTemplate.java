/*
 * Holds a data-source field whose value arrives from outside through onUpdateValue as a Bundle.
 * The value is copied into a local cache and into the item, and the whole Bundle is kept as
 * sub-arguments. Display and data values come from the cache, while the created value passes
 * through the base format.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.xsupport.ui.input.model.DataSourceInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDataSourceTemplate;

public class DataSourceTemplate extends BaseInputTemplate<DataSourceInputItem> implements IDataSourceTemplate {
    private String dataValue = "";
    private Bundle subArgs = new Bundle();

    @Override
    public void onUpdateValue(Bundle arg) {
        if (arg != null) {
            // Clearing first means keys from an earlier result never linger beside the new ones; a
            // null arg changes nothing.
            subArgs.clear();
            subArgs.putAll(arg);
            // A missing or null entry yields "", and that empty value is still written to both the
            // cache and the item.
            dataValue = arg.getString(value.getKey(), "");
            value.setValue(dataValue);
        }
    }

    @Override
    public void updateValue(DataSourceInputItem inputItem) {
        super.updateValue(inputItem);
        // Resynchronises the cache with the new item, since later reads use dataValue and not the
        // item.
        dataValue = inputItem.getValue();
    }

    @Override
    public String getValueText() {
        return dataValue;
    }

    @Override
    public CharSequence createValue() {
        return getFormatValue(dataValue);
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String getDataValue() {
        return dataValue;
    }

    /**
     * 获取HandlerName
     *
     * @return HandlerName
     */
    public String getHandlerName() {
        return value.getHandlerName();
    }

    /**
     * 获取QueryType
     *
     * @return QueryType
     */
    public String getQueryType() {
        return value.getQueryType();
    }

    @Override
    public String[] getCallBackKeys() {
        // Comma-separated: "a,b" gives {"a","b"}; a null or empty setting gives null, not an empty
        // array.
        return TextUtils.isEmpty(value.getCallBackKeys()) ? null : value.getCallBackKeys().split(",");
    }

    /**
     * Returns the live Bundle, so a caller's changes affect this template.
     */
    public Bundle getSubArgs() {
        return subArgs;
    }

    public void clearSubArgs() {
        subArgs.clear();
    }
}
