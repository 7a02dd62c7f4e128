/*
 * Runs ChartUtils.convertTableToGridData on the first table argument on AsyncTask's worker thread,
 * with the ROWNUMBER column removed. The result goes to the callback in onPostExecute on the main
 * thread; with a null callback it is dropped.
 */
package com.welritor.erp.library.ui.report;

import android.os.AsyncTask;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.extend.chart.data.GridData;

public class ReportDataConvertAsync extends AsyncTask<RCPDataTable, Integer, GridData> {
    private Callback callback;

    public ReportDataConvertAsync(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected GridData doInBackground(RCPDataTable... params) {
        return ChartUtils.convertTableToGridData(params[0], true);
    }

    @Override
    protected void onPostExecute(GridData gridData) {
        if (callback != null) {
            callback.completed(gridData);
        }
    }

    public interface Callback {
        void completed(GridData gridData);
    }
}
