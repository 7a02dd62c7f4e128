/*
 * Fragment that shows one audit message, with its sender, creation time and content, and confirm
 * and cancel buttons. The caller must call setAuditParams before the activity is created, because
 * onActivityCreated reads the three MESSAGE_ fields from it. The views are looked up in
 * onCreateView. Cancel finishes the host activity; confirm reports true to the listener set with
 * setOnAuditListener, if there is one.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.common.BillAuditDetailParams;

public class BillDetailAuditFragment extends Fragment implements View.OnClickListener {

    //审批信息对象
    private BillAuditDetailParams auditParams;
    //审查发送人
    private TextView sendNameView;
    //创建时间
    private TextView createTimeView;
    //审批内容
    private TextView contentView;

    private OnAuditListener auditListener;

    /**
     * Must be set before onActivityCreated runs, since that method reads it without a null check.
     */
    public void setAuditParams(BillAuditDetailParams auditParams) {
        this.auditParams = auditParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_billform_aduit, container, false);
        sendNameView = view.findViewById(R.id.billdetail_audit_sendname);
        createTimeView = view.findViewById(R.id.billdetail_audit_createdate);
        contentView = view.findViewById(R.id.billdetail_audit_msgcontent);
        // Both buttons share this fragment as listener and are told apart by view id in onClick.
        view.findViewById(R.id.billdetail_audit_ok).setOnClickListener(this);
        view.findViewById(R.id.billdetail_audit_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sender name is placed inside the brackets of a fixed label, followed by a colon.
        sendNameView.setText(String.format("\ufffd\u789c\ufffd[%s]:", auditParams.get("MESSAGE_SENDNAME")));
        createTimeView.setText(auditParams.get("MESSAGE_CREATETIME"));
        contentView.setText(auditParams.get("MESSAGE_CONTENT"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other view's click does nothing.
        if (v.getId() == R.id.billdetail_audit_cancel) {
            //取消审批
            getActivity().finish();
            return;
        }
        else if (v.getId() == R.id.billdetail_audit_ok) {
            //审批
            if (auditListener != null) {
                //是否审批通过
                auditListener.setOnIsAudit(true);
            }
        }
    }

    /**
     * Optional; without it, confirm clicks have no effect.
     */
    public void setOnAuditListener(OnAuditListener listener) {
        this.auditListener = listener;
    }

    /**
     * Callback for the confirm button; in this fragment it is only ever called with true.
     */
    public interface OnAuditListener {
        void setOnIsAudit(boolean isOk);
    }
}
