/*
 * Describes a data-source input item. The constructor fixes its input type, and the handler name,
 * query type and callback keys are kept as plain strings that are returned unchanged and stay null
 * until set.
 */
package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;

public class DataSourceInputItem extends InputItem {

    private String handlerName;
    private String queryType;
    private String callBackKeys;

    /**
     * Only the key varies between instances; the input type always comes from BaseInputTemplate.
     */
    public DataSourceInputItem(String key) {
        super(key, INPUT_TYPE_DATA_SOURCE);
    }


    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getCallBackKeys() {
        return callBackKeys;
    }

    public void setCallBackKeys(String callBackKeys) {
        this.callBackKeys = callBackKeys;
    }
}
