/*
 * Runs the server call that completes one inventory bill and shows its progress as three steps.
 * formatArguments reads the cookie, operator and InventoryBill before the layout is built, and
 * three info cells show plan, scope and operator. Pressing complete resets the step indicators and
 * calls runCompletion. Step 1 checks the bill number and scope code, step 2 sends
 * InventoryComplete to CloudInventoryFacade, and step 3 shows the outcome. The completed flag is
 * set only on a successful reply; it swaps the complete button for the close button and blocks a
 * second run.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.cells.ToastCell;

import java.util.HashMap;

public class InventoryCompletedActivity extends BaseActionBarActivity {

    private ProgressBar step1Progress;
    private View step1Done;
    private TextView step1Desc;

    private ProgressBar step2Progress;
    private View step2Done;
    private TextView step2Desc;

    private ProgressBar step3Progress;
    private ImageView step3Done;
    private TextView step3Desc;

    private View completeButton;
    private View closeButton;

    private String cookie;
    private String accountCode;
    private String accountName;
    /**
     * Built from the nested bill Bundle in the extras. Its billNo, billScopeCode, type, mode and
     * form feed the request parameters.
     */
    private InventoryBill inventoryBill;

    /**
     * Becomes true only after a reply with no error text, and is never reset in this class.
     */
    private boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout and title code below, which read inventoryBill and the
        // account fields.
        formatArguments();
        setContentView(R.layout.activity_inventory_completed, R.id.action_bar);

        ActionBar actionBar = getMyActionBar();
        actionBar.setTitle(inventoryBill.isCheckInventory() ? "抽盘完成" : "盘点完成");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                }
            }
        });

        TextDetailSettingsCell pdfaCell = findViewById(R.id.inventory_pdfa_info);
        // Each cell shows name#code; for example, name Main and code 001 give "Main#001".
        pdfaCell.setTextAndValue(String.format("%s#%s", inventoryBill.billName, inventoryBill.billNo), "盘点方案", true);

        TextDetailSettingsCell unitCell = findViewById(R.id.inventory_unit_info);
        unitCell.setTextAndValue(String.format("%s#%s", inventoryBill.billScopeName, inventoryBill.billScopeCode), "盘点范围", true);

        TextDetailSettingsCell accountCell = findViewById(R.id.inventory_operator_info);
        accountCell.setTextAndValue(String.format("%s#%s", accountName, accountCode), "操作人员", true);


        step1Progress = findViewById(R.id.progress1);
        step1Done = findViewById(R.id.action_done1);
        step1Desc = findViewById(R.id.desc1);

        step2Progress = findViewById(R.id.progress2);
        step2Done = findViewById(R.id.action_done2);
        step2Desc = findViewById(R.id.desc2);

        step3Progress = findViewById(R.id.progress3);
        step3Done = findViewById(R.id.action_done3);
        step3Desc = findViewById(R.id.desc3);

        completeButton = findViewById(R.id.exec_inventory_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After success updateButtons hides the complete button, so this toast branch is
                // only a guard.
                if (completed) {
                    ToastCell.toast(InventoryCompletedActivity.this, "已经成功执行盘点完成操作");
                } else {
                    resetSteps();
                    runCompletion();
                }
            }
        });

        closeButton = findViewById(R.id.exec_inventory_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts with complete visible and close hidden, since completed is still false here.
        updateButtons(completed);
    }

    /**
     * If the check fails, step 1 is marked done but steps 2 and 3 stay idle and no request is
     * sent; the toast from checkArguments gives the reason.
     */
    private void runCompletion() {
        setStepActive(1);

        boolean checked = checkArguments();
        if (!checked) {
            setStepDone(1);
            return;
        }

        setStepDone(1);
        setStepActive(2);
        requestComplete();

    }

    private void requestComplete() {
        // Disabled while the request is in flight so extra taps send no duplicate requests; both
        // reply branches enable it again.
        completeButton.setEnabled(false);

        HashMap params = new HashMap<>();
        params.put("DJBH", inventoryBill.billNo);
        params.put("FDBS", inventoryBill.billScopeCode);
        // Same rule as the select screen: PDBILLTYPE is sent only for HEAD bills, as the mode
        // number in string form. PDFORM is sent whenever the form is non-empty.
        if (TextUtils.equals(inventoryBill.type, "HEAD")) {
            params.put(InventoryConstant.FACADE_ARGS_PDBILLTYPE, String.valueOf(inventoryBill.mode));
        }
        if (!TextUtils.isEmpty(inventoryBill.form)) {
            params.put(InventoryConstant.FACADE_ARGS_PDFORM, inventoryBill.form);
        }
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(cookie, "CloudInventoryFacade", "InventoryComplete", params);
        RCPConnect connect = new RCPConnect.Builder(InventoryCompletedActivity.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message requestMessage, Message ackMessage) {
                        // A null ackMessage is handled as a finished exchange whose response text
                        // is the outcome: empty text means success, and any other text is shown as
                        // the error. A non-null ackMessage carries its failure text in msg. Both
                        // paths mark step 2 done and step 3 active, call showResult, then mark
                        // step 3 done.
                        if (ackMessage == null) {
                            String message = (String) ((ResponseProtocol) requestMessage.protocol).getResponse();
                            setStepDone(2);
                            setStepActive(3);
                            completeButton.setEnabled(true);
                            if (TextUtils.isEmpty(message)) {
                                completed = true;
                                updateButtons(completed);
                                showResult("盘点完成", false);
                            } else {
                                showResult("盘点完成出错:\t" + message, true);
                            }
                            setStepDone(3);
                        } else {
                            setStepDone(2);
                            setStepActive(3);
                            completeButton.setEnabled(true);
                            String message = ackMessage.msg;
                            showResult("盘点完成出错:\t" + message, true);
                            setStepDone(3);
                        }

                    }
                }).build();

        ConnectManager.getInstance().request(InventoryCompletedActivity.this, connect, new RequestAuthTokenHandler(InventoryCompletedActivity.this, cookie));
    }

    /**
     * Exactly one of the two buttons is visible at a time.
     */
    private void updateButtons(boolean completed) {
        completeButton.setVisibility(completed ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(completed ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the bill number and scope code are required. The first missing one is reported and the
     * rest is not checked.
     */
    private boolean checkArguments() {
        if (TextUtils.isEmpty(inventoryBill.billNo)) {
            ToastCell.toast(this, "盘点方案获取错误");
            return false;
        }
        if (TextUtils.isEmpty(inventoryBill.billScopeCode)) {
            ToastCell.toast(this, "盘点范围获取错误");
            return false;
        }
        return true;
    }


    /**
     * Returns all three steps to the idle look. It restores the step-3 check icon and clears the
     * step-3 text, so a retry after an error starts clean.
     */
    private void resetSteps() {
        step1Progress.setVisibility(View.INVISIBLE);
        step1Done.setVisibility(View.INVISIBLE);
        step1Desc.setTextColor(0xFF757575);

        step2Progress.setVisibility(View.INVISIBLE);
        step2Done.setVisibility(View.INVISIBLE);
        step2Desc.setTextColor(0xFF757575);

        step3Progress.setVisibility(View.INVISIBLE);
        step3Done.setVisibility(View.INVISIBLE);
        step3Done.setImageResource(R.drawable.ic_check_grey600_24dp);
        step3Desc.setTextColor(0xFF757575);
        step3Desc.setText("");
    }

    /**
     * Active means spinner shown, done icon hidden and dark text; setStepDone reverses this with
     * grey text. Step numbers other than 1 to 3 do nothing in both.
     */
    private void setStepActive(int step) {
        if (step == 1) {
            step1Progress.setVisibility(View.VISIBLE);
            step1Done.setVisibility(View.INVISIBLE);
            step1Desc.setTextColor(0xFF212121);
        } else if (step == 2) {
            step2Progress.setVisibility(View.VISIBLE);
            step2Done.setVisibility(View.INVISIBLE);
            step2Desc.setTextColor(0xFF212121);
        } else if (step == 3) {
            step3Progress.setVisibility(View.VISIBLE);
            step3Done.setVisibility(View.INVISIBLE);
            step3Desc.setTextColor(0xFF212121);
        }
    }

    private void setStepDone(int step) {
        if (step == 1) {
            step1Progress.setVisibility(View.INVISIBLE);
            step1Done.setVisibility(View.VISIBLE);
            step1Desc.setTextColor(0xFF757575);
        } else if (step == 2) {
            step2Progress.setVisibility(View.INVISIBLE);
            step2Done.setVisibility(View.VISIBLE);
            step2Desc.setTextColor(0xFF757575);
        } else if (step == 3) {
            step3Progress.setVisibility(View.INVISIBLE);
            step3Done.setVisibility(View.VISIBLE);
            step3Desc.setTextColor(0xFF757575);
        }
    }

    /**
     * Only step 3 shows a result: error picks the close icon, otherwise the check icon.
     */
    private void showResult(String message, boolean error) {
        step3Done.setImageResource(error ? R.drawable.ic_close_grey600_24dp : R.drawable.ic_check_grey600_24dp);
        step3Desc.setText(message);
    }

    /**
     * An override must still set inventoryBill, since onCreate uses it right after. cookie has no
     * default and is null when absent.
     */
    protected void formatArguments() {
        Bundle bundle = getIntent().getExtras();
        cookie = bundle.getString("cookie");
        accountCode = bundle.getString("account_code", "");
        accountName = bundle.getString("account_name", "");
        inventoryBill = InventoryBill.fromIntent(bundle);
    }


}
