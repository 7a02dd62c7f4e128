/*
 * Requests the bill description dataset from the CloudBaseFacade GetBillFormDescData service and
 * notifies every registered listener when it completes. setBillTemplateConfig must be called
 * before getBillFormDetailData, because the request parameters are built from that config. After
 * success getData returns the dataset; after an error it returns null.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.mvc.model.Model;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.http.FacadeParams;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.HashMap;

public class BillFormDetailModel extends Model<BillFormDetailModelProcotol, BillFormDetailModelListener> {
    private BillTemplateConfig config;

    private DataSet data;

    public BillFormDetailModel(Context context) {
        super(context);
    }

    public void setBillTemplateConfig(BillTemplateConfig config) {
        this.config = config;
    }

    public DataSet getData() {
        return data;
    }

    /**
     * Builds the facade call from the template GUID, data source code and bill GUID; the config
     * must be set first or this throws.
     */
    protected FacadeParams createGetDetailDataParams() {
        HashMap<String, String> columnItems = new HashMap<String, String>();
        columnItems.put("BILLTEMPLATEGUID", config.billtemplateguid);
        columnItems.put("BILLDATASOURCECODE", config.billDataSourceCode);
        columnItems.put("GUID", config.billguid);
        return new FacadeParams("CloudBaseFacade", "GetBillFormDescData", columnItems);
    }

    /**
     * Starts the request and returns its handle; the outcome arrives only through listener
     * callbacks.
     */
    public RmRequest getBillFormDetailData() {
        FacadeParams params = createGetDetailDataParams();
        return RequestAppHandler.exec(getContext(), "facade_app", params, new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((DataSet) data);
            }

            public void handleSuccess(DataSet data) {
                BillFormDetailModel.this.data = data;
                for (BillFormDetailModelListener listener : getListeners()) {
                    listener.onDataChanged(BillFormDetailModel.this, false, null);
                }
            }

            @Override
            public void onError(ResponseError error) {
                // The data is cleared on failure so getData never returns a stale dataset after an
                // error.
                BillFormDetailModel.this.data = null;
                for (BillFormDetailModelListener listener : getListeners()) {
                    listener.onDataChanged(BillFormDetailModel.this, true, error.getMessage());
                }
            }
        });
    }
}
