/*
 * Shows one message's sender, time and content, and for messages of type "4" an approve and cancel
 * bar. onCreate rebuilds the RmMessage from a Bundle nested in the arguments, and onCreateView
 * reads its value Bundle. Approve parses the message's "config" text and passes two of its parts
 * to the registered CallBack, and cancel finishes the host activity.
 */
package com.welritor.erp.library.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.message.RmMessageFactory;
import com.welritor.erp.library.model.RmMessage;

public class MessageForAuditBillFragment extends Fragment implements View.OnClickListener {

    /**
     * The message Bundle is nested in the arguments under this key, and onCreate reads it before
     * any view is built.
     */
    public static final String ARGUMENT_KEY_MESSAGE = "ARGUMENT_KEY_MESSAGE";
    private RmMessage message;
    /**
     * Implemented by the host to act on an approval; set through registerCallBack.
     */
    public interface CallBack {
        void setOnAuditMessage(String id, String data);
    }

    private CallBack callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Bundle msgBundle = bundle.getBundle(ARGUMENT_KEY_MESSAGE);
        message=RmMessage.newInstance(msgBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_billform_aduit, container, false);
        Bundle ms=message.getValue();
        TextView audit_sendname = view.findViewById(R.id.billdetail_audit_sendname);
        audit_sendname.setText("来自:" + ms.getString("from"));

        TextView audit_createdate = view.findViewById(R.id.billdetail_audit_createdate);
        // A missing "time" key reads as 0 milliseconds; the date and 12-hour time are shown in
        // abbreviated form.
        audit_createdate.setText(DateUtils.formatDateTime(getActivity(), ms.getLong("time"), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_ABBREV_ALL));

        TextView audit_msgcontent = view.findViewById(R.id.billdetail_audit_msgcontent);
        audit_msgcontent.setText(ms.getString("content"));

        View bar = view.findViewById(R.id.message_audit_bar);
        // TextUtils.equals copes with null, so a message without a type just hides the bar; the
        // click listeners are set only when the bar is shown.
        if (TextUtils.equals("4",ms.getString("type"))) {
            bar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.billdetail_audit_ok).setOnClickListener(this);
            view.findViewById(R.id.billdetail_audit_cancel).setOnClickListener(this);
        }
        else {
            bar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.billdetail_audit_cancel) {
            // Cancel closes the whole host activity, not just this fragment.
            getActivity().finish();
        } else if (viewId == R.id.billdetail_audit_ok) {
            // If no callback is registered, approving does nothing.
            if (callBack != null) {
                // The config is split into parts, and the second and third (indexes 1 and 2) are
                // passed as id and data, so the result needs at least three entries.
                String[] id = RmMessageFactory.formatMessageConfigForBill(message.getValue().getString("config"));
                callBack.setOnAuditMessage(id[1], id[2]);
            }
        }
    }

    public void registerCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

}
