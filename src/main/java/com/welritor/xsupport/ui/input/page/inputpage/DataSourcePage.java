/*
 * Lets the user type a search term, sends it with arguments taken from the template to a remote
 * handler, and lists the returned table so one row can be picked. setParams must run first,
 * because it fills handlerName, queryType and args from the DataSourceTemplate and from the
 * previous page's Bundle. queryData then adds the search text, sends the request and hands the
 * decoded SimpleDataTable to formatTable. onSelected copies the template's callback keys from the
 * chosen row into a Bundle for onGoBack, and onClosed resets the input, the list and the keyboard.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.xsupport.chipslayoutmanager.util.log.Log;
import com.welritor.xsupport.ui.cell.ToastCell;
import com.welritor.erp.library.ui.components.SearchInputTextView;
import com.welritor.xsupport.ui.dataformat.item.BaseItem;
import com.welritor.xsupport.ui.input.template.DataSourceTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDataSourceTemplate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据选择页，按输入内容查询数据源并选择
 *
 */

public class DataSourcePage extends SimpleDataPage<IDataSourceTemplate> {
    /**
     * Search box at the top of the page; onClosed clears its text and hides the keyboard through
     * it.
     */
    private SearchInputTextView inputView;

    public DataSourcePage(Context context, RequestBean requestBean, PageDelegate delegate) {
        super(context, requestBean, delegate);
        setBackgroundColor(Color.WHITE);

        inputView = new SearchInputTextView(context);
        inputView.inputEditText.setHint("请输入要查询的内容");
        inputView.setDelegate(new SearchInputTextView.Delegate() {

            @Override
            public boolean onSearchPressed(String text) {
                // An empty search is rejected with a toast and false, so no request is sent; true
                // reports the search as accepted.
                if (TextUtils.isEmpty(text)) {
                    ToastCell.toast(getContext(), "请输入查询内容");
                    return false;
                }
                queryData(text);
                return true;
            }

            @Override
            public void onClearPressed() {
                // Clearing only empties the shown items and refreshes the adapter; args keeps the
                // last SEARCHTEXT until the next search overwrites it.
                items.clear();
                adapter.notifyDataSetChanged();
            }
        });
        addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Zero height with weight 1 makes the list take all the space below the search box.
        addView(createRecyclerView(), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
    }

    private void queryData(String searchText) {
        // Without a valid requestBean there is no host or token to call, so a toast is shown
        // before any progress state is entered.
        if (requestBean == null || !requestBean.isValid()) {
            Toast.makeText(getContext(), "模板配置错误", Toast.LENGTH_SHORT).show();
            return;
        }
        updateProgress(true, true);
        // Overwrites only the previous search text and keeps the reference keys copied in
        // setParams, e.g. args holding one reference key plus SEARCHTEXT=abc.
        args.put("SEARCHTEXT", searchText);
        XProtocol xProtocol = new XProtocol(requestBean.hostUrl, handlerName, queryType, args).withToken(requestBean.token);
        XConnectionManager
                .getInstance()
                .sendXRequest(requestGuid, xProtocol, new XDelegate() {
                    @Override
                    public void run(JsonNode response, Exception error) {
                        if (error == null) {
                            try {
                                // DATA carries a JSON string, so asText is decoded a second time
                                // into a SimpleDataTable; a missing DATA node or a failed decode
                                // throws and ends in the catch, which shows a formatting error.
                                JsonNode node = response.get("DATA");
                                SimpleDataTable table = RCPJsonUtils.toObjectForSpecial(node.asText(), SimpleDataTable.class);
                                formatTable(table);
                            } catch (Exception e) {
                                Log.e("SimpleDataTable", e.getMessage());
                                updateError("数据格式化异常", true);
                            }
                        } else {
                            updateError("获取模板数据源异常", true);
                        }
                    }
                });
    }

    @Override
    public void setParams(IPageTemplate template, int positionInSteps, Bundle params) {
        super.setParams(template, positionInSteps, params);
        if (template != null) {
            args.clear();//clear args when page params changed
            DataSourceTemplate tpl = (DataSourceTemplate) template;
            handlerName = tpl.getHandlerName();
            queryType = tpl.getQueryType();
            if (params != null) {
                final String referenceKeys = tpl.getValue().getReferenceKeys();//通过配置参数KEY,从上一页的结果参数中提取
                if (!TextUtils.isEmpty(referenceKeys)) {
                    // referenceKeys is split on commas without trimming, e.g. "A,B" gives args A
                    // and B; a key absent from params is sent as an empty string rather than left
                    // out.
                    final String[] keys = referenceKeys.split(",");
                    for (String key : keys) {
                        args.put(key, params.getString(key, ""));
                    }
                }
            }
        }
    }

    @Override
    protected void onSelected(BaseItem item, int position) {
        // position is used directly as an index into the table rows; a null table list, missing
        // callback keys or a position past the last row give a toast instead of a result.
        final List<LinkedHashMap<String, String>> data = this.data.getData();
        String[] callBackKeys = pageTemplate.getCallBackKeys();
        if (callBackKeys != null && data != null && data.size() > position) {
            Map<String, String> row = data.get(position);
            Bundle resultArgs = new Bundle();
            for (String key : callBackKeys) {
                // Keys the row lacks are skipped, so the result Bundle can hold fewer keys than
                // the template lists.
                if (row.containsKey(key)) {
                    resultArgs.putString(key, row.get(key));
                }
            }
            onGoBack(resultArgs);
        } else {
            ToastCell.toast(getContext(), "模板数据异常");
        }

    }

    @Override
    public boolean needNextButton() {
        // This page returns its result through a row selection in onSelected rather than through a
        // next button.
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void onClosed() {
        // Resets the search text and the list so a reopened page starts empty.
        inputView.inputEditText.setText("");
        items.clear();
        adapter.notifyDataSetChanged();

        AndroidUtilities.hideKeyboard(inputView);
    }
}
