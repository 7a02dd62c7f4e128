/*
 * Input page that lets the user pick a value from server data by hosting a data-select fragment in
 * its own frame. When the page is shown, it picks a fragment class, passes the template's settings
 * as arguments and listens for the outcome. A selection, a cleared choice or a cancel then ends
 * the page. A selection is turned into a result bundle of items plus extra columns for the caller.
 * Closing the page removes the fragment from the activity.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectBaseFragment;
import com.welritor.erp.library.ui.components.DataSelectEmptyDelegate;
import com.welritor.erp.library.ui.extend.hy.DataSelectFragmentForHYSelloutGoods;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;
import com.welritor.erp.library.ui.input.erp.template.ERPDataSelectTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ERPDataSelectPage extends ERPInputPage<IERPDataSelectPageTemplate> {

    private DataSelectBaseFragment fragment;
    private AppCompatActivity activity;
    /**
     * When true, finding no data asks the user what to do instead of leaving the page at once; it
     * is off by default and set through EnableClearForNoData.
     */
    private boolean clearNoData = false;

    public ERPDataSelectPage(AppCompatActivity activity, String cookieKey, ERPPageDelegate delegate) {
        super(activity, cookieKey, delegate);
        this.activity = activity;
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(R.id.view_fragment);
        frameLayout.setBackgroundColor(0xffffffff);
        addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
    }

    public void EnableClearForNoData(boolean enable)
    {
        clearNoData = enable;
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        super.setParams(template, params);

    }

    @Override
    public void onShow() {
        showFragment();
    }

    @Override
    protected void onClosed() {
        // The null check stops a second close from removing the fragment again, and the field is
        // reset so the next show builds a new fragment.
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            fragment = null;
        }
    }

    private void showFragment() {
        String dataSelectType = pageTemplate.getSelectSourceCode();
        // With no source code no fragment is created and the frame stays empty.
        if (TextUtils.isEmpty(dataSelectType)) {
            return;
        }
        String dialogName = pageTemplate.getName().toString();
        // The API check comes first, so an API cookie key uses the API fragment even for the
        // special goods type; only non-API keys compare the type string.
        if (CloudFacadesManager.IsERPApi(this.getCookieKey())) {
            fragment = new ERPDataSelectFragmentForApi();
        } else if (TextUtils.equals("662453-SellOrderGoodsSlect", dataSelectType)) {
            fragment = new DataSelectFragmentForHYSelloutGoods();
        } else {
            fragment = new ERPDataSelectFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("datatselect_cookie_key", pageTemplate.getCookieKey());
        bundle.putString("dataselect_name", dialogName);
        bundle.putBoolean("dataselect_multi_select", pageTemplate.isMultiSelect());
        bundle.putString("dataselect_handlername", "CloudBaseFacade");
        bundle.putString("dataselect_querytype", "LoadDataSelectData");
        // This key and the quote-columns key below match the DATASELECT constants that both
        // fragments in this package read in setupArguments.
        bundle.putString("dataselect_type", dataSelectType);
        bundle.putString("dataselect_empty_text", String.format("无该检索条件的%s数据", dialogName));
        bundle.putBundle("dataselect_quote_columns", pageTemplate.createQuoteValue());
        fragment.setArguments(bundle);
        fragment.setIsMultiSelect(false);
        fragment.enableInput(true);
        fragment.setEnableAutoFocus(true);
        fragment.setDataSelectDelegate(new DataSelectEmptyDelegate() {
            @Override
            public void onNoQueryData(String input) {
                // Without the clear option, an empty search closes the page with no result.
                if(!clearNoData) {
                    onBackPressed();
                }else
                {
                    // The dialog body is the text passed in. The positive button only dismisses
                    // the dialog, so the user can search again. The negative button ends the page
                    // with an empty selection, and the neutral button leaves with no result.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setMessage(input).setPositiveButton("更换检索条件", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setNegativeButton("清除原有数据", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleSelection(null);
                        }
                    }).setNeutralButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }).create();
                    alertDialog.show();
                }
            }

            @Override
            public boolean onSelected(List<Bundle> selectedItems) {
                return handleSelection(selectedItems);
            }

            @Override
            public void onCancel(String input) {
                onBackPressed();
            }
        });
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.view_fragment, fragment).commit();


    }

    /**
     * Builds the item list and extras, then returns to the caller and reports true on every path.
     * A null or empty list yields one item with empty key, value and param, so the caller gets a
     * cleared value rather than the no-result return of a back press. In multi-select mode every
     * bundle becomes an item and the extras stay empty.
     */
    private boolean handleSelection(List<Bundle> selectedItems) {
        ArrayList<ERPDataSelectTemplate.Item> items = new ArrayList<>();
        Bundle extras = new Bundle();
        if ((selectedItems == null) || (selectedItems.size() <= 0)) {
            items.add(emptyItem());
        }
        if (pageTemplate.isMultiSelect()) {
            if ((selectedItems != null) && (selectedItems.size() > 0)) {
                for (int index = 0, s = selectedItems.size(); index < s; index++) {
                    ERPDataSelectTemplate.Item item = toItem(selectedItems.get(index));
                    items.add(item);
                }
            }
        } else {
            Bundle selectedBundle = null;
            if ((selectedItems != null) && (selectedItems.size() > 0)) {
                selectedBundle = selectedItems.get(0);
                items.add(toItem(selectedBundle));
            }

            // The map links a source column to an extras key; for example, an entry from column A
            // to key B puts the selected row's A value under B, and with no selection every key
            // gets an empty string.
            HashMap<String, String> map = pageTemplate.getOtherColumns();
            if (map != null) {
                for (String key : map.keySet()) {
                    extras.putString(map.get(key), selectedBundle == null ? "" : selectedBundle.getString(key));
                }
            }
        }
        Bundle bundle = createResult(items, extras);
        onGoBack(bundle);
        return true;
    }

    private ERPDataSelectTemplate.Item toItem(Bundle data) {
        // Expects a COLUMNS list naming at least three fields, read in order as key, value and
        // param.
        ArrayList<String> columns = data.getStringArrayList("COLUMNS");
        String key = data.getString(columns.get(0));
        String value = data.getString(columns.get(1));
        String param = data.getString(columns.get(2));
        return new ERPDataSelectTemplate.Item(key, value, param);
    }

    private ERPDataSelectTemplate.Item emptyItem() {
        return new ERPDataSelectTemplate.Item("", "", "");
    }

    /**
     * Uses the same RESULT_KEY as the string result in ERPInputPage, but RESULT_VALUE here is a
     * list of items and RESULT_EXTRAS carries the extra columns.
     */
    protected Bundle createResult(ArrayList<ERPDataSelectTemplate.Item> items, Bundle bundle) {
        Bundle result = new Bundle();
        result.putString("RESULT_KEY", pageTemplate.getKey());
        result.putParcelableArrayList("RESULT_VALUE", items);
        result.putBundle("RESULT_EXTRAS", bundle);
        return result;
    }

    /**
     * The selection itself ends the page, so no next button is shown and onNextPressed does
     * nothing.
     */
    @Override
    public boolean needNextButton() {
        return false;
    }

    @Override
    public void onNextPressed() {

    }
}
