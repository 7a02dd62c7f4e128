package com.welritor.xsupport.ui.input.model;

public class DataSelectInputItem extends InputItem{

    private String handlerName;
    private String queryType;
    private String callBackKeys;

    /**
     * Type code 121 has no branch in ContentAdapter.onCreateViewHolder, so its rows get the
     * fallback TextDetailCell.
     */
    public DataSelectInputItem(String key) {
        super(key, 121);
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
