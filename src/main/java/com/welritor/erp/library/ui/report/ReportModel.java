/*
 * Holds a report's state (its guid, filter data map, fixed size and result table) and tells
 * registered listeners when the filter data or the table is replaced. Each update method assigns
 * its field under the model's own lock and then calls every listener with this model.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;

import com.welritor.erp.library.mvc.model.Model;
import com.welritor.rcp.DataTable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportModel extends Model {
    private String reportGuid;
    private HashMap<String, Object> filterData;
    private int reportFixedSize;
    private DataTable reportData;
    /**
     * A copy-on-write list, so listeners can be added or removed while a notification loop runs;
     * each loop sees the list as it was when the loop began.
     */
    private List<Listener> reportListeners = new CopyOnWriteArrayList<>();

    public ReportModel(Context context) {
        super(context);
    }

    /**
     * Stores the fixed size without notifying listeners.
     */
    public void setReportFiexedSize(int fixedSize) {
        this.reportFixedSize = fixedSize;
    }

    public int getReportFiexedSize() {
        return this.reportFixedSize;
    }

    public String getReportGuid() {
        return reportGuid;
    }

    public HashMap<String, Object> getFilterData() {
        return filterData;
    }

    public void updateFilterData(HashMap<String, Object> filterData) {
        synchronized (this) {
            this.filterData = filterData;
        }
        synchronized (reportListeners) {
            for (Listener listener : reportListeners) {
                listener.handleReportFilterDataChanged(ReportModel.this);
            }
        }
    }

    public DataTable getData() {
        return reportData;
    }

    public void updateData(DataTable reportData) {
        synchronized (this) {
            this.reportData = reportData;
        }
        synchronized (reportListeners) {
            for (Listener listener : reportListeners) {
                listener.handleReportDataChanged(ReportModel.this);
            }
        }
    }

    public void addListener(Listener listener) {
        reportListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        reportListeners.remove(listener);
    }

    public interface Listener {
        void handleReportDataChanged(ReportModel model);

        void handleReportFilterDataChanged(ReportModel model);
    }
}
