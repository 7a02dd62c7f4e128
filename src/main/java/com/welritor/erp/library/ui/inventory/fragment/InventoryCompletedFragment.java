/*
 * Marks an inventory bill as finished through CloudInventoryFacade InventoryComplete, and shows
 * the run as three steps: validate the bill, send the request, show the result. Each step has a
 * spinner, a done mark and a description whose text color marks it active or idle, and
 * setStepActive and setStepInactive switch between these. A completed flag, saved across
 * recreation, swaps the execute button for the close button once the server reports success. The
 * bill, cookie key and operator come from the fragment arguments, which onCreate reads.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.inventory.InventoryBill;

import java.util.HashMap;

public class InventoryCompletedFragment extends DialogFragment {

    /**
     * cookieKey goes to both RCPTokenProtocol and RequestAuthTokenHandler for the request.
     */
    private String cookieKey, accountCode, accountName;
    private InventoryBill bill;
    private ProgressBar progress1Bar, progress2Bar, progress3Bar;
    private View done1View, done2View, executeButton, closeButton;
    private ImageView done3Image;
    private TextView desc1View, desc2View, desc3View;

    /**
     * Set only after a successful reply, and restored in onCreate so a recreated dialog still
     * shows only the close button.
     */
    private boolean completed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, which dereferences bill to fill the info
        // cells.
        formatArguments();
        if (savedInstanceState != null) {
            completed = savedInstanceState.getBoolean("completed", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_completed, container, false);

        TextDetailSettingsCell pdaInfoCell = view.findViewById(R.id.inventory_pdfa_info);
        pdaInfoCell.setTextAndValue(String.format("%s#%s", this.bill.billName, this.bill.billNo), "盘点方案", true);

        TextDetailSettingsCell unitInfoCell = view.findViewById(R.id.inventory_unit_info);
        unitInfoCell.setTextAndValue(String.format("%s#%s", this.bill.billScopeName, this.bill.billScopeCode), "盘点范围", true);

        TextDetailSettingsCell operatorInfoCell = view.findViewById(R.id.inventory_operator_info);
        operatorInfoCell.setTextAndValue(String.format("%s#%s", this.accountName, this.accountCode), "操作人员", true);

        progress1Bar = view.findViewById(R.id.progress1);
        done1View = view.findViewById(R.id.action_done1);
        desc1View = view.findViewById(R.id.desc1);

        progress2Bar = view.findViewById(R.id.progress2);
        done2View = view.findViewById(R.id.action_done2);
        desc2View = view.findViewById(R.id.desc2);

        progress3Bar = view.findViewById(R.id.progress3);
        done3Image = view.findViewById(R.id.action_done3);
        desc3View = view.findViewById(R.id.desc3);

        executeButton = view.findViewById(R.id.exec_inventory_complete);
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat run after success is refused with a toast; otherwise the step display
                // is cleared before a new run starts.
                if (completed) {
                    Toast.makeText(getActivity(), "已经成功执行盘点完成操作", Toast.LENGTH_SHORT).show();
                } else {
                    resetProgress();
                    executeCompleteFlow();
                }
            }
        });
        closeButton = view.findViewById(R.id.exec_inventory_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryCompletedFragment.this.dismiss();
            }
        });

        // Uses the flag that onCreate may have restored, so a recreated dialog opens with the
        // right button.
        updateButtons(completed);
        return view;
    }

    /**
     * Step 1 runs synchronously: a failed validation toasts, marks step 1 idle and stops without
     * sending. Step 2 stays active until the reply reaches the delegate in
     * requestInventoryComplete.
     */
    private void executeCompleteFlow() {
        // check base args
        setStepActive(1);
        if (!validateBill()) {
            setStepInactive(1);
            return;
        }
        setStepInactive(1);

        // request
        setStepActive(2);
        requestInventoryComplete();
    }

    private void requestInventoryComplete() {
        // Disabled so a second tap cannot send another request while one is pending; both reply
        // branches enable it again.
        executeButton.setEnabled(false);

        FragmentActivity activity = getActivity();
        HashMap<String, Object> args = new HashMap<>();
        args.put("DJBH", this.bill.billNo);
        args.put("FDBS", this.bill.billScopeCode);
        // PDBILLTYPE is sent as a String, and only for the "HEAD" type.
        if (TextUtils.equals(this.bill.type, "HEAD")) {
            args.put("PDBILLTYPE", String.valueOf(this.bill.mode));
        }
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(this.cookieKey, "CloudInventoryFacade", "InventoryComplete", args);

        // FacadeParser<String> produces the String that onResult reads back from the request's
        // protocol.
        RCPConnect connect = new RCPConnect.Builder(InventoryCompletedFragment.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<String>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message request, Message response) {
                        // A null response means the call went through, and the facade's String
                        // result then decides the outcome: empty means done, and any text is the
                        // error. A non-null response carries the failure text in msg.
                        if (response == null) {
                            String result = (String) ((ResponseProtocol) request.protocol).getResponse();
                            // 返回为空表示成功, 否则为错误信息
                            setStepInactive(2);
                            // Step 3 is activated and deactivated within this same callback, so
                            // what remains afterwards is the icon and text that showResult set.
                            setStepActive(3);
                            executeButton.setEnabled(true);
                            if (TextUtils.isEmpty(result)) {
                                completed = true;
                                updateButtons(completed);
                                showResult("盘点完成", false);
                            } else {
                                showResult("盘点完成出错:\t" + result, true);
                            }
                            setStepInactive(3);

                        } else {
                            // 服务器返回错误
                            setStepInactive(2);
                            setStepActive(3);
                            executeButton.setEnabled(true);
                            showResult("盘点完成出错:\t" + response.msg, true);
                            setStepInactive(3);
                        }
                    }
                }).build();
        // The token handler gets the same cookie key as the protocol.
        ConnectManager.getInstance().request(getActivity(), connect, new RequestAuthTokenHandler(activity, this.cookieKey));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it.
        outState.putBoolean("completed", completed);
    }

    /**
     * Exactly one of the two buttons is visible at any time.
     */
    private void updateButtons(boolean completed) {
        executeButton.setVisibility(completed ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(completed ? View.VISIBLE : View.GONE);
    }

    /**
     * Bill number and scope code must both be non-empty, because they are sent as DJBH and FDBS.
     */
    private boolean validateBill() {
        if (TextUtils.isEmpty(this.bill.billNo)) {
            Toast.makeText(getActivity(), "盘点方案获取错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(this.bill.billScopeCode)) {
            Toast.makeText(getActivity(), "盘点范围获取错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has found every progress view, so all three steps start idle
        // with no result text.
        resetProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().setTitle("盘点完成");
    }

    /**
     * Resets step 3's icon to the done drawable, because showResult may have switched it to the
     * close drawable on a failed run.
     */
    private void resetProgress() {
        progress1Bar.setVisibility(View.INVISIBLE);
        done1View.setVisibility(View.INVISIBLE);
        desc1View.setTextColor(0xFF757575);

        progress2Bar.setVisibility(View.INVISIBLE);
        done2View.setVisibility(View.INVISIBLE);
        desc2View.setTextColor(0xFF757575);

        progress3Bar.setVisibility(View.INVISIBLE);
        done3Image.setVisibility(View.INVISIBLE);
        done3Image.setImageResource(R.drawable.ic_action_done);
        desc3View.setTextColor(0xFF757575);
        desc3View.setText("");
    }

    /**
     * Active means the spinner is shown, the done mark is hidden and the description uses the
     * darker text color; step numbers other than 1 to 3 are ignored.
     */
    private void setStepActive(int step) {
        if (step == 1) {
            progress1Bar.setVisibility(View.VISIBLE);
            done1View.setVisibility(View.INVISIBLE);
            desc1View.setTextColor(0xFF212121);
        } else if (step == 2) {
            progress2Bar.setVisibility(View.VISIBLE);
            done2View.setVisibility(View.INVISIBLE);
            desc2View.setTextColor(0xFF212121);
        } else if (step == 3) {
            progress3Bar.setVisibility(View.VISIBLE);
            done3Image.setVisibility(View.INVISIBLE);
            desc3View.setTextColor(0xFF212121);
        }
    }

    /**
     * Inactive hides the spinner and shows the done mark whatever the outcome; only step 3's icon,
     * set through showResult, signals failure.
     */
    private void setStepInactive(int step) {
        if (step == 1) {
            progress1Bar.setVisibility(View.INVISIBLE);
            done1View.setVisibility(View.VISIBLE);
            desc1View.setTextColor(0xFF757575);
        } else if (step == 2) {
            progress2Bar.setVisibility(View.INVISIBLE);
            done2View.setVisibility(View.VISIBLE);
            desc2View.setTextColor(0xFF757575);
        } else if (step == 3) {
            progress3Bar.setVisibility(View.INVISIBLE);
            done3Image.setVisibility(View.VISIBLE);
            desc3View.setTextColor(0xFF757575);
        }
    }

    /**
     * error selects the close icon; otherwise the done icon is used.
     */
    private void showResult(String text, boolean error) {
        done3Image.setImageResource(error ? R.drawable.ic_close : R.drawable.ic_action_done);
        desc3View.setText(text);
    }

    protected void formatArguments() {
        Bundle args = getArguments();
        this.cookieKey = args.getString("cookie");
        this.accountCode = args.getString("account_code", "");
        this.accountName = args.getString("account_name", "");
        // The bill is built from the same argument bundle as the other fields.
        this.bill = InventoryBill.fromIntent(args);
    }
}
