/*
 * Shows a list of barcode scanner types and returns the chosen one to the calling activity.
 * onCreate sets the adapter, then computePositions assigns the row indices that the adapter reads
 * for row count, view type, enabled state and labels: a tip row at 0, then five scanner rows. A
 * click maps the row to a type code string and returns it under the extra "SCANNER_TYPE" with
 * RESULT_OK. Back returns RESULT_CANCELED with no extra.
 */
package com.welritor.erp.library.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.erp.library.ui.base.BaseListActivity;
import com.welritor.erp.library.ui.cells.TipCell;

public class ScannerTypeSelectActivity extends BaseListActivity {

    /**
     * Total row count, filled by computePositions. Until it runs it is 0, so the list shows
     * nothing.
     */
    private int itemCount;
    private int tipPosition;

    /**
     * Row indices of the scanner entries. Their order must match both the switch in
     * onListItemClicked and the ScannerHelper array indices used in getView.
     */
    private int cameraPosition;
    private int sppPosition;
    private int obmPosition;
    private int obmSystemPosition;
    private int obm7sPosition;

    private ScannerTypeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getMyActionBar(), "条码扫描器类型");

        ListView listView = getListView();

        adapter = new ScannerTypeAdapter(this);
        listView.setAdapter(adapter);

        // Must run after the adapter is created, because it calls adapter.notifyDataSetChanged.
        computePositions();
    }

    @Override
    protected void onListItemClicked(int position) {
        // Stays CAMERA if the offset position matches none of the cases, so the result always
        // carries a type string.
        String scannerType = "CAMERA";
        // row 0 is the tip cell, scanner rows start at 1
        switch (position - 1) {
            case 0:
                scannerType = "CAMERA";
                break;
            case 1:
                scannerType = "SPP";
                break;
            case 2:
                scannerType = "OBM";
                break;
            case 3:
                scannerType = "OBM_SYSTEM";
                break;
            case 4:
                scannerType = "OBM_7S";
                break;
        }
        Intent result = new Intent();
        result.putExtra("SCANNER_TYPE", scannerType);
        // The caller gets the type string in the result intent and decides how to use it.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back gives an explicit cancel result instead of any scanner type.
        cancelSelection();
    }

    private void cancelSelection() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Each post-increment hands out the next index and grows the count: tip 0, camera 1, spp 2,
     * obm 3, obmSystem 4, obm7s 5, leaving itemCount at 6.
     */
    private void computePositions() {
        itemCount = 0;

        tipPosition = itemCount++;

        cameraPosition = itemCount++;
        sppPosition = itemCount++;
        obmPosition = itemCount++;
        obmSystemPosition = itemCount++;
        obm7sPosition = itemCount++;

        adapter.notifyDataSetChanged();
    }


    private class ScannerTypeAdapter extends BaseFragmentAdapter {

        private Context context;

        public ScannerTypeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each row, which keeps the tip
            // row from being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return i != tipPosition;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int i) {
            // No item objects are used; clicks are resolved from the position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a scanner row and type 1 is the tip row. getItemViewType must stay within
            // 0–1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == tipPosition) {
                return 1;
            }
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The ListView only recycles a view into a row of the same type, so the casts below
            // match the view that was passed in.
            int type = getItemViewType(i);
            if (type == 0) {
                if (view == null) {
                    view = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell textCell = (TextDetailSettingsCell) view;
                textCell.setMultilineDetail(true);
                if (i == cameraPosition) {
                    textCell.setTextAndValue(ScannerHelper.scannerNames[0], ScannerHelper.scannerDescs[0], true);
                } else if (i == sppPosition) {
                    textCell.setTextAndValue(ScannerHelper.scannerNames[1], ScannerHelper.scannerDescs[1], true);
                } else if (i == obmPosition) {
                    textCell.setTextAndValue(ScannerHelper.scannerNames[2], ScannerHelper.scannerDescs[2], true);
                } else if (i == obmSystemPosition) {
                    // The fourth entry gets a bracketed label in front of its name to set it
                    // apart.
                    textCell.setTextAndValue("[推荐]" + ScannerHelper.scannerNames[3], ScannerHelper.scannerDescs[3], true);
                } else if (i == obm7sPosition) {
                    textCell.setTextAndValue(ScannerHelper.scannerNames[4], ScannerHelper.scannerDescs[4], true);
                }
            } else if (type == 1) {
                if (view == null) {
                    view = new TipCell(context);
                }
                TipCell tip = (TipCell) view;
                if (i == tipPosition) {
                    tip.setValue("请注意选择匹配当前使用设备的条码扫描器类型，避免类型不匹配导致的某些错误!");
                }
            }
            return view;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
