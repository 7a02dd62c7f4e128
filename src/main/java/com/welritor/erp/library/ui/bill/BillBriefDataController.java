/*
 * Loads brief bill rows page by page through a DataSteamLoader and reports each result to one
 * DataLoadCallback. loadData restarts from page 1 and loadMoreData asks for the page after the
 * last one loaded; both send the template, filter code, right model and JSON filters to
 * GetBillDataForBrief. The page number sent decides whether a reply is delivered as a first load
 * or as more rows. The stream methods expose the loader's state through OnStreamLoaderListener.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillBriefDataController implements OnStreamLoaderListener {
    private final DataSteamLoader loader;
    private DataLoadCallback loadCallback;
    /**
     * 当前已经被加载的页码
     */
    private int loadedPage = 0;
    /**
     * 当前正在发出请求加载的页码
     */
    private int requestedPage = 0;
    private String templateGuid;
    private String rightModel;

    private List<FilterValue> filters;

    private String filterCode;

    public BillBriefDataController(Context context, String billTemplateGuid, String billRightModel) {
        this.templateGuid = billTemplateGuid;
        this.rightModel = billRightModel;
        this.loader = new DataSteamLoader(context, "facade_app");
    }

    public void registDataLoadCallback(DataLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * 当前是否是首次查询状态
     */
    public boolean isInitState() {
        // True before any request is sent or while no filter list has been set.
        return filters == null || requestedPage == 0;
    }

    public void changeFilter(String filterCode, List<FilterValue> filters) {
        this.filterCode = filterCode;
        this.filters = filters;
    }

    /**
     * Sets the same two fields as changeFilter, so whichever is called last wins.
     */
    public void changeNavigationFilter(String filterCode, List<FilterValue> filters) {
        this.filterCode = filterCode;
        this.filters = filters;
    }

    /**
     * Returns a new list so the request sees a snapshot; null or empty filters give an empty list.
     */
    private List<FilterValue> copyFilters() {
        List<FilterValue> copy = new ArrayList<>();
        if (filters != null && filters.size() > 0) {
            copy.addAll(filters);
        }
        return copy;
    }

    public boolean loadData() {
        if (loader.isLoading()) {
            // Any running load is cancelled first, then page 1 is requested.
            cancel();
        }
        requestPage(1);
        return true;
    }

    public boolean loadMoreData() {
        // Returns false without sending while a load runs or when the previous reply had no next
        // page; e.g. after page 2 loaded with HASNEXTPAGE "1", this requests page 3.
        if (loader.isLoading()) {
            return false;
        }
        if (!streamHasMoreResults()) {
            return false;
        }
        requestPage(loadedPage + 1);
        return true;
    }

    private void requestPage(int page) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("BILLTEMPLATEGUID", templateGuid);
        args.put("BILLDATASOURCECODE", filterCode);
        args.put("RIGHTMODEL", rightModel);

        List<FilterValue> filterValueList = copyFilters();
        // FILTERS is sent as an empty string when there are no filters, and otherwise as the JSON
        // array of the copy.
        String jsonParams = "";
        if (filterValueList != null && filterValueList.size() > 0) {
            Gson gson = new Gson();
            jsonParams = gson.toJson(filterValueList);
        }
        args.put("FILTERS", jsonParams);

        args.put("PAGENUMBER", page);
        // Set before sending because the reply handler reads it both to update loadedPage and to
        // choose the callback.
        requestedPage = page;
        ERPTokenProtocol protocol = ERPTokenProtocol.instance("facade_app", "CloudBaseFacade", "GetBillDataForBrief", args);
        loader.load(protocol, new DataSteamBaseLoader.LoaderDelegate() {
            @Override
            public void run(RCPDataTable dataTable, Exception error) {
                if (error == null) {
                    loadedPage = requestedPage;
                    boolean isHasNext = false;
                    if (dataTable != null) {
                        // Only an extended property equal to "1" marks more pages; a null table
                        // counts as the last page.
                        isHasNext = TextUtils.equals(dataTable.GetExtendedPropertity("HASNEXTPAGE"), "1");
                    }
                    loader.loadSuccess(isHasNext);
                    // Page 1 goes to loadSuccess, and later pages go to loadMoreSuccess.
                    if (streamFirstLoad()) {
                        if (loadCallback != null) {
                            loadCallback.loadSuccess(dataTable);
                        }
                    } else {
                        if (loadCallback != null) {
                            loadCallback.loadMoreSuccess(dataTable);
                        }
                    }
                } else {
                    // The loader keeps this text for streamError, and the callback receives the
                    // same message.
                    String errorMessage = String.format("加载数据发生异常！原因：%s", error.getMessage());
                    loader.loadFail(errorMessage);
                    if (loadCallback != null) {
                        loadCallback.loadFail(errorMessage);
                    }
                }
            }
        });
    }

    @Override
    public String streamError() {
        return loader != null ? loader.getError() : null;
    }

    @Override
    public boolean streamFirstLoad() {
        return requestedPage <= 1;
    }

    @Override
    public boolean streamHasMoreResults() {
        return loader != null ? loader.hasMoreResult() : false;
    }

    @Override
    public boolean isStreamLoading() {
        return loader != null ? loader.isLoading() : false;
    }

    @Override
    public boolean streamHasError() {
        return loader != null ? loader.hasError() : false;
    }

    public void cancel() {
        if (loader != null && loader.isLoading()) {
            loader.cancel();
        }
    }

    public interface DataLoadCallback {
        void loadFail(String error);

        void loadSuccess(RCPDataTable dataTable);

        void loadMoreSuccess(RCPDataTable dataTable);
    }
}
