/*
 * A dialog that submits one spot-check completion to the server and shows its progress as three
 * steps: checking the arguments, sending the request, and showing the result. onCreate reads the
 * bill number, unit code, cookie key and operator labels from the arguments. onCreateView binds
 * the step views and the two buttons. Pressing the complete button clears the steps, validates
 * bill and unit in step 1, sends the request in step 2 and writes the server's reply into step 3.
 * The completed flag survives state saving and, once set, swaps the complete button for the close
 * button.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.rcp.http.FacadeArgs;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ResponseError;

import java.util.HashMap;

public class InventorySpotCheckCompleteFragment extends DialogFragment {

    /**
     * Passed with every request to RequestAppHandler.exec; read from arguments without a default,
     * so it may be null.
     */
    private String cookieKey;
    private String operatorCode;
    private String operatorName;
    private String billNo;
    private String deviceCode;
    private String unitCode;
    private String unitName;


    /**
     * Each step has a spinner, a done marker and a description; step 3's marker is an ImageView
     * because showResultMessage switches its icon between done and close.
     */
    private ProgressBar step1Progress, step2Progress, step3Progress;
    private View step1Done, step2Done;
    private ImageView step3DoneIcon;
    private TextView step1Desc, step2Desc, step3Desc;

    private View completeButton, closeButton;
    /**
     * Set only when the server returns an empty result, then saved and restored, so a recreated
     * dialog keeps showing the close button and blocks a second submission.
     */
    private boolean completed = false;

    /**
     * Handle of the last started request, kept so onDestroy can cancel it.
     */
    private RmRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the saved flag is restored; formatArguments dereferences
        // getArguments(), which is null unless the fragment was given an arguments bundle.
        formatArguments();
        if (savedInstanceState != null) {
            completed = savedInstanceState.getBoolean("completed", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Labels show the name, then the code in parentheses; for example name "Main" and code
        // "001" give "... Main (001)".
        View view = inflater.inflate(R.layout.fragment_inventory_spotcheck_complete, container, false);
        ((TextView) view.findViewById(R.id.inventory_unit_info)).setText(String.format("盘点范围: %s (%s)", unitName, unitCode));
        ((TextView) view.findViewById(R.id.inventory_operator_info)).setText(String.format("操作人员: %s (%s)", operatorName, operatorCode));

        step1Progress = view.findViewById(R.id.progress1);
        step1Done = view.findViewById(R.id.action_done1);
        step1Desc = view.findViewById(R.id.desc1);

        step2Progress = view.findViewById(R.id.progress2);
        step2Done = view.findViewById(R.id.action_done2);
        step2Desc = view.findViewById(R.id.desc2);

        step3Progress = view.findViewById(R.id.progress3);
        step3DoneIcon = view.findViewById(R.id.action_done3);
        step3Desc = view.findViewById(R.id.desc3);

        completeButton = view.findViewById(R.id.exec_inventory_spotcheck_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after success only shows a toast and sends nothing.
                if (completed) {
                    Toast.makeText(getActivity(), "已经成功执行抽盘完成操作", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing first makes a retry after a failure start from blank steps with no
                    // earlier message left in step 3.
                    resetStepViews();
                    trySubmitComplete();
                }
            }
        });
        closeButton = view.findViewById(R.id.exec_inventory_spotcheck_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Restores the button pair that matches a completed flag carried over from saved state.
        setActionButtonsVisible(completed);
        return view;
    }

    /**
     * Exactly one of the two buttons is visible: complete before success, close after it.
     */
    private void setActionButtonsVisible(boolean operationSuccess) {
        completeButton.setVisibility(operationSuccess ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(operationSuccess ? View.VISIBLE : View.GONE);
    }

    /**
     * Step 1 runs synchronously; if validation fails it is still marked done, no request is sent
     * and steps 2 and 3 stay idle, while checkSpotCheckArgs has already shown the reason.
     */
    private void trySubmitComplete() {
        setStepActive(1);
        if (checkSpotCheckArgs()) {
            setStepDone(1);
            setStepActive(2);
            requestComplete();
        } else {
            setStepDone(1);
        }
    }

    private void requestComplete() {
        // Disabled while the request runs so a second tap cannot start another one; both callbacks
        // enable it again.
        completeButton.setEnabled(false);
        getActivity();

        HashMap param = new HashMap<>();
        // The bill number goes under DJBH and the unit code under FDBS.
        param.put("DJBH", billNo);
        param.put("FDBS", unitCode);

        FacadeArgs httpRequest = new FacadeArgs("CloudInventoryFacade", "InventorySpotCheckComplete", param);
        // Kept in the field so onDestroy can cancel a request that is still pending.
        request = RequestAppHandler.exec(getActivity(), cookieKey, httpRequest, new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to String; handleResult treats empty or null as
                // accepted and any text as the server's error message.
                handleResult((String) data);
            }

            @Override
            public void onError(ResponseError error) {
                // Follows the same step sequence as handleResult but never sets completed, so the
                // complete button stays available for a retry.
                setStepDone(2);
                setStepActive(3);
                completeButton.setEnabled(true);
                // Passing true switches the step 3 icon to the close image.
                showResultMessage("抽盘完成出错:\t" + error.getMessage(), true);
                setStepDone(3);
            }

            public void handleResult(String result) {
                setStepDone(2);
                setStepActive(3);
                completeButton.setEnabled(true);
                // An empty reply such as "" sets completed and swaps the buttons; a reply such as
                // "xyz" is shown after the error prefix with the close icon.
                if (TextUtils.isEmpty(result)) {
                    completed = true;
                    setActionButtonsVisible(completed);
                    showResultMessage("抽盘完成", false);
                } else {
                    showResultMessage("抽盘完成出错:\t" + result, true);
                }
                setStepDone(3);
            }
        });
    }

    /**
     * The bill is checked first, so when both values are empty only the bill toast appears.
     */
    private boolean checkSpotCheckArgs() {
        if (TextUtils.isEmpty(billNo)) {
            Toast.makeText(getActivity(), "盘点方案获取错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(unitCode)) {
            Toast.makeText(getActivity(), "盘点分店获取错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step view fields are assigned in onCreateView, which runs before this, so they are
        // set when resetStepViews uses them.
        resetStepViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle("抽盘完成");
    }

    @Override
    public void onDestroy() {
        // Cancels any request still held when the fragment goes away.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key and type that onCreate reads back.
        outState.putBoolean("completed", completed);
    }

    /**
     * Hides every spinner and marker and greys every description. It also restores the done image
     * that showResultMessage may have replaced with the close image, and empties step 3's text.
     */
    private void resetStepViews() {
        step1Progress.setVisibility(View.INVISIBLE);
        step1Done.setVisibility(View.INVISIBLE);
        step1Desc.setTextColor(getResources().getColor(R.color.body_text_2));

        step2Progress.setVisibility(View.INVISIBLE);
        step2Done.setVisibility(View.INVISIBLE);
        step2Desc.setTextColor(getResources().getColor(R.color.body_text_2));

        step3Progress.setVisibility(View.INVISIBLE);
        step3DoneIcon.setVisibility(View.INVISIBLE);
        step3DoneIcon.setImageResource(R.drawable.ic_action_done);
        step3Desc.setTextColor(getResources().getColor(R.color.body_text_2));
        step3Desc.setText("");
    }

    /**
     * Active means spinner shown, marker hidden and body_text_1 colour; any number other than 1 to
     * 3 changes nothing.
     */
    private void setStepActive(int step) {
        if (step == 1) {
            step1Progress.setVisibility(View.VISIBLE);
            step1Done.setVisibility(View.INVISIBLE);
            step1Desc.setTextColor(getResources().getColor(R.color.body_text_1));
        } else if (step == 2) {
            step2Progress.setVisibility(View.VISIBLE);
            step2Done.setVisibility(View.INVISIBLE);
            step2Desc.setTextColor(getResources().getColor(R.color.body_text_1));
        } else if (step == 3) {
            step3Progress.setVisibility(View.VISIBLE);
            step3DoneIcon.setVisibility(View.INVISIBLE);
            step3Desc.setTextColor(getResources().getColor(R.color.body_text_1));
        }
    }

    /**
     * The inverse of setStepActive: spinner hidden, marker shown and colour back to body_text_2.
     */
    private void setStepDone(int step) {
        if (step == 1) {
            step1Progress.setVisibility(View.INVISIBLE);
            step1Done.setVisibility(View.VISIBLE);
            step1Desc.setTextColor(getResources().getColor(R.color.body_text_2));
        } else if (step == 2) {
            step2Progress.setVisibility(View.INVISIBLE);
            step2Done.setVisibility(View.VISIBLE);
            step2Desc.setTextColor(getResources().getColor(R.color.body_text_2));
        } else if (step == 3) {
            step3Progress.setVisibility(View.INVISIBLE);
            step3DoneIcon.setVisibility(View.VISIBLE);
            step3Desc.setTextColor(getResources().getColor(R.color.body_text_2));
        }
    }

    /**
     * Sets only the icon and the text; the icon becomes visible when the caller then runs
     * setStepDone(3).
     */
    private void showResultMessage(String message, boolean warning) {
        step3DoneIcon.setImageResource(warning ? R.drawable.ic_close : R.drawable.ic_action_done);
        step3Desc.setText(message);
    }

    /**
     * Every value except cookie defaults to "", so TextUtils.isEmpty and the header labels see ""
     * rather than null when a key is missing or its value is null.
     */
    protected void formatArguments() {
        Bundle extras = getArguments();
        cookieKey = extras.getString("cookie");
        operatorCode = extras.getString("account_code", "");
        operatorName = extras.getString("account_name", "");
        billNo = extras.getString("BILLNO", "");
        deviceCode = extras.getString("DEVICECODE", "");
        unitCode = extras.getString("UNIT_CODE", "");
        unitName = extras.getString("UNIT_NAME", "");
    }
}
