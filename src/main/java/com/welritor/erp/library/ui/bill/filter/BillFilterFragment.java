/*
 * Shows the filter form for one bill template. On activity creation it sets an empty preference
 * screen, sends a GetBillFilterData request for the template and hands the reply to a
 * BillFilterHandler that fills the screen, with a progress view shown while the request runs. The
 * search button validates the entered values through the same handler and, if all pass, gives the
 * handler to the registered listener. onCreateView must run before onActivityCreated, since
 * loading uses the progress view it finds.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.card.CardPreferenceFragment;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.rcp.util.StringUtils2;

import java.util.HashMap;

/**
 * @category 单据过滤设置界面
 */
public class BillFilterFragment extends CardPreferenceFragment {
    /**
     * Argument keys for the template GUID sent with the filter request and for the template type.
     */
    public static final String ARGUMENT_KEY_BILLTEMPLATE_GUID = "billtemplate_guid";
    public static final String ARGUMENT_KEY_BILLTEMPLATE_TYPE = "billtemplate_type";

    /*过滤条件数据提供器*/
    private BillFilterHandler filterHandler;
    private OnBillFilterListener onBillFilterListener;
    private View progressBar;

    private String billTemplateGuid;
    private String billTemplateType;

    public BillFilterFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required; a missing GUID becomes an empty string, which is still sent as
        // the request parameter.
        this.billTemplateGuid = bundle.getString(ARGUMENT_KEY_BILLTEMPLATE_GUID, "");
        this.billTemplateType = bundle.getString(ARGUMENT_KEY_BILLTEMPLATE_TYPE);
        // The handler shares this fragment's preference manager, so it can find the preferences it
        // adds by key.
        filterHandler = new BillFilterHandler(this.getPreferenceManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.lib_fragment_bill_filter, container, false);
        progressBar = fragmentView.findViewById(android.R.id.progress);
        fragmentView.findViewById(R.id.bill_filter_do_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. Before the configuration loads, the handler
                // has no fields, so the check passes and the listener gets a handler with no
                // values.
                if (onBillFilterListener != null) {
                    if (filterHandler.checkFilterValueSafe()) {
                        onBillFilterListener.onBillFilterCompleted(filterHandler);
                    }
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen must be set before loading, because the reply callback adds preferences to
        // getCardPreferenceScreen().
        CardPreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setCardPreferenceScreen(screen);
        /*加载过滤数据设置*/
        loadFilterData();
    }

    private void loadFilterData() {
        final FragmentActivity activity = getActivity();
        setProgressVisible(true);
        //加载过滤设置信息
        FacadeConnectManager.sendRequest(activity, "facade_app", ERPTokenProtocol.instance("facade_app",
                "CloudBaseFacade", "GetBillFilterData", this.billTemplateGuid), new ERPDelegate() {
            // Runs when the request ends; progress is hidden first so it clears on every outcome,
            // and an error or an empty reply only shows a toast and leaves the screen empty.
            @Override
            public void run(Object content, Exception error) {
                setProgressVisible(false);
                if (error != null) {
                    ToastCell.toast(getActivity(), "获取单据过滤配置信息异常!原因:" + error.getMessage());
                    return;
                }
                HashMap<String, Object> result = (HashMap<String, Object>) content;
                if (result == null || result.size() <= 0) {
                    ToastCell.toast(getActivity(), "获取单据过滤配置信息异常!");
                    return;
                }
                String filterSourceCode = StringUtils2.toStringOrEmpty(result.get("FILTERSOURCECODE"));
                String filterName = "";
                // FILTERNAME is read only when present; an empty source code or expression makes
                // bindData return 2 or 1 without adding any preference.
                if (result.containsKey("FILTERNAME")) {
                    filterName = StringUtils2.toStringOrEmpty(result.get("FILTERNAME"));
                }
                String filterExpress = StringUtils2.toStringOrEmpty(result.get("FILTEREXPRESS"));
                /*绑定过滤设置*/
                int loadResult = filterHandler.bindData(getCardPreferenceScreen(), filterSourceCode, filterName, filterExpress);
                switch (loadResult) {
                    case 0: {
                        /*成功*/

                    }
                    break;
                    case 1: {
                        /*未提供过滤表达式*/
                    }
                    break;
                    case 2: {
                        /*过滤DAO类型未设置*/
                    }
                    break;
                }
            }
        });
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBillFilterListener(OnBillFilterListener onBillFilterListener) {
        this.onBillFilterListener = onBillFilterListener;
    }

    public interface OnBillFilterListener {
        void onBillFilterCompleted(BillFilterHandler filterHandler);
    }
}
