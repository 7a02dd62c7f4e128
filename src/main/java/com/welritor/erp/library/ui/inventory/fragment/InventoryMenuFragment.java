/*
 * Runs an inventory menu screen: the user picks a unit through a search dialog, the device gets a
 * code fetched or registered with the server by its terminal device id, and each menu button
 * starts a chain of server calls before its screen opens. A tap must pass local checks, then a
 * CheckInventoryRight request, then a GetInventoryBillNo request. Only after both succeed does the
 * invoker run the command's receiver, which opens an activity or dialog fragment with a shared
 * arguments bundle. The invoker's current command, the busy flag and the progress view are the
 * state shared along that chain.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.bluetooth.BluetoothPreferenceActivity;
import com.welritor.erp.library.db.entity.LoginInfo;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.inventory.InventoryActivity;
import com.welritor.erp.library.ui.inventory.InventoryAgainActivity;
import com.welritor.erp.library.ui.inventory.InventoryAgainTableActivity;
import com.welritor.erp.library.ui.inventory.InventoryController;
import com.welritor.erp.library.ui.inventory.InventorySpotCheckActivity;
import com.welritor.erp.library.ui.rmwidget.DataSelectListener;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.FacadeRequest;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.HashMap;
import java.util.List;

public class InventoryMenuFragment extends Fragment {

    /**
     * Session key read from the arguments; it selects the session, facade URL, auth token and
     * request handler context for every server call made here.
     */
    private String cookie;
    private String operatorCode, operatorName;
    private TextView deviceCodeView, devicePromptView;
    private View registDeviceView;
    private TextView progressText;
    private View progressView;
    /**
     * Handles of sent requests, kept so onDestroy can cancel them.
     */
    private RmRequest registRequest;
    private EditText unitInput;
    private RmRequest unusedRequest;
    private RmRequest rightRequest;
    private RmRequest billNoRequest;

    /**
     * An empty value means the device is not activated; setDeviceCode stores a null or empty
     * server value as an empty string, and both checkPrecondition and the register button branch
     * on that emptiness.
     */
    private String deviceCode;
    /**
     * Set only from the data-select result in selectUnit; while unitCode is empty every menu
     * command is refused.
     */
    private String unitCode;
    private String unitName;
    /**
     * Result of the last GetInventoryBillNo request, handed to the opened screen under BILLNO.
     */
    private String billNo;
    /**
     * Holds the one command moving through the rights check and bill-number steps; a newer tap
     * replaces it.
     */
    private InventoryMenuInvoker invoker;
    private ProgressDialog progressDialog;
    /**
     * True from sending the rights check until its response or error arrives; together with the
     * progress view it keeps a second command from starting mid-chain.
     */
    private boolean busy = false;
    /**
     * Shared by the six menu buttons: the clicked view id picks a command name, which is also sent
     * to the server, and a receiver; an id outside the six leaves both null, so nothing runs.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Local checks come first so a refused tap sends no request and shows no dialog.
            if (!checkPrecondition()) {
                return;
            }
            // 菜单项权限约束
            String commandName = null;
            InventoryCommandReceiver receiver = null;
            int id = v.getId();
            if (id == R.id.inventory_menu_pandian) {
                commandName = "盘点";
                receiver = new InventoryActivityReceiver();
            } else if (id == R.id.inventory_menu_pandian_completed) {
                commandName = "盘点完成";
                receiver = new InventoryCompletedReceiver();
            } else if (id == R.id.inventory_menu_fupan_table) {
                commandName = "复盘表";
                receiver = new InventoryAgainTableReceiver();
            } else if (id == R.id.inventory_menu_fupan) {
                commandName = "复盘";
                receiver = new InventoryAgainReceiver();
            } else if (id == R.id.inventory_menu_choupan) {
                commandName = "抽盘";
                receiver = new InventorySpotCheckReceiver();
            } else if (id == R.id.inventory_menu_choupan_completed) {
                commandName = "抽盘完成";
                receiver = new InventorySpotCheckCompleteReceiver();
            }

            if (!TextUtils.isEmpty(commandName) && receiver != null) {
                checkRightAndRun(new InventoryCommand(commandName, receiver));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must return a bundle here; a missing cookie entry falls back to the default
        // key.
        cookie = bundle.getString("cookie", "facade_app");

        invoker = new InventoryMenuInvoker();
    }

    private void loadOperatorInfo() {
        SessionEntity sessionEntity = FacadeManager.getInstance().getSessionEntity(cookie);
        // Without a session or login info, operator code and name stay null and are passed on as
        // null in the arguments bundle.
        LoginInfo loginInfo = sessionEntity == null ? null : sessionEntity.getLoginInfo();
        if (loginInfo != null) {
            operatorCode = loginInfo.OperatorCode;
            operatorName = loginInfo.OperatorName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_menu, container, false);
        bindProgressViews(view);
        bindViews(view);
        bindMenuClicks(view);
        return view;
    }

    private void bindProgressViews(View contentView) {
        progressView = contentView.findViewById(R.id.progressbar);
        progressText = contentView.findViewById(R.id.progressbar_text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that refreshDeviceView and loadDeviceCode write to
        // are already bound.
        loadOperatorInfo();
        // Shows the empty-device state until the server answers.
        refreshDeviceView();
        loadDeviceCode();
    }

    private void showProgress(String message) {
        progressView.setVisibility(View.VISIBLE);
        progressText.setText(message);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressText.setText("");
    }

    /**
     * A visible progress bar marks a bill-number request in flight; checkPrecondition uses it to
     * block new commands.
     */
    private boolean isProgressShowing() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    private void bindViews(View contentView) {
        unitInput = contentView.findViewById(R.id.inventory_unit_input);
        contentView.findViewById(R.id.inventory_search_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unitName = unitInput.getText().toString();
                // Selecting the text means the next typed query replaces the old one instead of
                // appending to it.
                unitInput.selectAll();
                selectUnit(unitName);
            }
        });
        deviceCodeView = contentView.findViewById(R.id.inventory_menu_device_code);
        devicePromptView = contentView.findViewById(R.id.inventory_device_prompt);
        registDeviceView = contentView.findViewById(R.id.inventory_menu_regist_device);
        registDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An activated device asks for confirmation before registering again; an empty
                // code registers at once.
                if (!TextUtils.isEmpty(deviceCode)) {
                    confirmReregist();
                } else {
                    registDevice();
                }
            }
        });
        contentView.findViewById(R.id.inventory_menu_device_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceSetting();
            }
        });
    }

    private void openDeviceSetting() {
        Intent intent = new Intent(getActivity(), BluetoothPreferenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.inventory_menu_device_setting));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void confirmReregist() {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(getActivity()).setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage("是否重新激活该盘点机设备?")
                .setPositiveButton("重新激活", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registDevice();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    private void registDevice() {
        String deviceId = getDeviceId();
        // Sends this terminal's device id; the string returned becomes the device code.
        FacadeRequest request = new FacadeRequest("CloudInventoryFacade", "RegistInventoryDevice", deviceId);
        registRequest = RequestAppHandler.exec(getActivity(), cookie, request, new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                handleValue((String) o);
            }

            public void handleValue(String value) {
                setDeviceCode(value);
            }

            @Override
            public void onError(ResponseError exception) {
                ToastHandler.showError(getActivity(), exception);
            }
        });
    }

    private void setDeviceCode(String value) {
        // Null and empty both become an empty string, so the emptiness checks elsewhere treat them
        // alike.
        if (TextUtils.isEmpty(value)) {
            deviceCode = "";
        } else {
            deviceCode = value;
        }
        refreshDeviceView();
    }

    private void bindMenuClicks(View contentView) {
        contentView.findViewById(R.id.inventory_menu_pandian).setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.inventory_menu_pandian_completed).setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.inventory_menu_fupan_table).setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.inventory_menu_fupan).setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.inventory_menu_choupan).setOnClickListener(menuClickListener);
        contentView.findViewById(R.id.inventory_menu_choupan_completed).setOnClickListener(menuClickListener);
    }

    /**
     * Checks run in order unit, device, busy, progress, and only the first failing one shows a
     * toast; with no unit and no device code, only the unit message appears.
     */
    private boolean checkPrecondition() {
        if (TextUtils.isEmpty(unitCode)) {
            Toast.makeText(getActivity(), "请选择盘点门店", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(deviceCode)) {
            Toast.makeText(getActivity(), "盘点机未激活", Toast.LENGTH_SHORT).show();
            return false;
        } else if (busy) {
            Toast.makeText(getActivity(), "有正在执行的操作，请稍后...", Toast.LENGTH_SHORT).show();
            return false;
        } else if (isProgressShowing()) {
            Toast.makeText(getActivity(), "有正在执行的操作，请稍后...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void startCommand(InventoryCommand command) {
        // The progress bar stays up until the bill-number request answers, which blocks further
        // menu taps.
        showProgress(String.format("正在请求服务器执行 [%s] 操作", command.commandName));
        executeCommand(command);
    }

    private String getDeviceId() {
        return TerminalToken.getDeviceId(getActivity());
    }

    private void loadDeviceCode() {
        devicePromptView.setText("正在获取该设备的盘点机编号");
        String deviceId = getDeviceId();
        // The token is produced by callback from FacadeToken for this cookie, and
        // RequestAuthTokenHandler is passed along with the request.
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(cookie), "CloudInventoryFacade", "GetInventoryDeviceCode", deviceId).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(cookie);
            }
        });

        Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser<>()).build();

        FacadeClient.requestFacade(getActivity(), message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                // A null response message is the success path: the result is read from the
                // request's protocol cast to ResponseProtocol; otherwise the response message is
                // shown and the device code is cleared.
                if (response == null) {
                    ResponseProtocol responseProtocol = (ResponseProtocol) (request.protocol);
                    onDeviceCodeLoaded((String) responseProtocol.getResponse());
                } else {
                    Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    onDeviceCodeLoaded((String) null);
                }
            }
        }, new RequestAuthTokenHandler(getActivity(), cookie));
    }

    private void onDeviceCodeLoaded(String deviceCode) {
        setDeviceCode(deviceCode);
        refreshDeviceView();
    }

    private void executeCommand(final InventoryCommand command) {
        // Stores the command again so runCommand executes it when the bill number arrives.
        invoker.setupCommand(command);

        HashMap<String, Object> params = new HashMap<>();
        // The server looks up the bill by menu name (MENU) and the selected unit code (FDBS).
        params.put("MENU", command.commandName);
        params.put("FDBS", unitCode);
        FacadeRequest request = new FacadeRequest("CloudInventoryFacade", "GetInventoryBillNo", params);
        billNoRequest = RequestAppHandler.exec(getActivity(), cookie, request, new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                handleValue((String) o);
            }

            public void handleValue(String value) {
                // Hidden on success and on error alike, so checkPrecondition stops blocking taps.
                hideProgress();
                billNo = value;
                // An empty bill number ends the chain with a toast and the receiver never runs.
                if (TextUtils.isEmpty(billNo)) {
                    Toast.makeText(getActivity(), "未查询到盘点方案", Toast.LENGTH_SHORT).show();
                } else {
                    invoker.runCommand();
                }
            }

            @Override
            public void onError(ResponseError exception) {
                hideProgress();
                ToastHandler.showError(getActivity(), exception);
            }
        });
    }

    private void refreshDeviceView() {
        deviceCodeView.setText(deviceCode);
        if (TextUtils.isEmpty(deviceCode)) {
            devicePromptView.setText("点击激活该盘点设备");
        } else {
            devicePromptView.setText("点击重置该盘点设备");
        }
    }

    /**
     * Carries session, operator, unit, bill number and device code to whichever screen a receiver
     * opens; billNo reflects the latest GetInventoryBillNo result.
     */
    protected Bundle createInventoryMenuArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("cookie", cookie);
        bundle.putString("account_code", operatorCode);
        bundle.putString("account_name", operatorName);
        bundle.putString("UNIT_CODE", unitCode);
        bundle.putString("UNIT_NAME", unitName);
        bundle.putString("BILLNO", billNo);
        bundle.putString("DEVICECODE", deviceCode);
        return bundle;
    }

    private void selectUnit(String inputInfo) {
        // An empty query shows a toast and opens no dialog.
        if (TextUtils.isEmpty(inputInfo)) {
            Toast.makeText(getActivity(), "请输入门店检索条件", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("dataselect_name", "盘点范围选择");
            bundle.putString("dataselect_handlername", "CloudInventoryFacade");
            bundle.putString("dataselect_querytype", "InventoryDataSelectForUnit");
            bundle.putString("dataselect_inputinfo", inputInfo);
            InventoryController.gotoInventoryDataSelectForFragment(getFragmentManager(), cookie, bundle, new DataSelectListener() {
                @Override
                public boolean onSelected(List<Bundle> selectBundle) {
                    // Uses only the first selected row, so the result list must hold at least one
                    // bundle; the code and name from it drive later bill-number requests.
                    Bundle bundle = selectBundle.get(0);
                    unitCode = bundle.getString("范围编号");
                    unitName = bundle.getString("范围名称");
                    unitInput.setText(unitName);
                    unitInput.clearFocus();
                    return true;
                }

                @Override
                public void onCancel(String reason) {
                    ToastHandler.showError(getActivity(), reason);
                }
            });
        }
    }

    private void checkRightAndRun(final InventoryCommand command) {
        // The dialog is cancelable, so the user can dismiss it while busy stays true until the
        // response or error arrives.
        progressDialog = ProgressDialog.show(getActivity(), null, "检测权限中...", true, true);
        busy = true;
        // The command is stored before the request so onRightChecked can read it back from the
        // invoker.
        invoker.setupCommand(command);
        FacadeRequest request = new FacadeRequest("CloudInventoryFacade", "CheckInventoryRight", command.commandName);
        rightRequest = RequestAppHandler.exec(getActivity(), cookie, request, new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                handleValue((String) o);
            }

            public void handleValue(String value) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                busy = false;
                // Boolean.valueOf gives true only for "true" in any letter case; "TRUE" passes,
                // while "1", "yes" or null count as no right.
                boolean result = Boolean.valueOf(value);
                onRightChecked(result);
            }

            @Override
            public void onError(ResponseError exception) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                busy = false;
                ToastHandler.showError(getActivity(), exception);
            }
        });
    }

    private void onRightChecked(boolean value) {
        // Reads the command from the invoker, not from a parameter; with none set, nothing
        // happens.
        InventoryCommand command = invoker.getCurrSetupCommand();
        if (command == null) {
            return;
        }
        if (!value) {
            // A denied right stops here with a toast naming the command; no bill-number request is
            // sent.
            Toast.makeText(getActivity(), String.format("无权限操作 [%s]", command.commandName), Toast.LENGTH_SHORT).show();
            return;
        }
        startCommand(command);
    }

    @Override
    public void onDestroy() {
        // Cancels every stored request handle before the fragment is destroyed, since their
        // callbacks use getActivity and the fragment's views.
        if (registRequest != null) {
            registRequest.cancel();
        }
        if (unusedRequest != null) {
            unusedRequest.cancel();
        }
        if (billNoRequest != null) {
            billNoRequest.cancel();
        }
        if (rightRequest != null) {
            rightRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * One action per menu entry; the command wraps it with a name so the invoker can run it after
     * the server checks.
     */
    private interface InventoryCommandReceiver {
        void action();
    }

    private class InventoryActivityReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(getActivity(), InventoryActivity.class);
            // SINGLE_TOP makes a copy of the activity already on top of the stack receive the
            // intent instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(createInventoryMenuArguments());//传递参数
            getActivity().startActivity(intent);
        }
    }

    private class InventoryAgainTableReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(getActivity(), InventoryAgainTableActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(createInventoryMenuArguments());//传递参数
            getActivity().startActivity(intent);
        }
    }

    private class InventoryAgainReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(getActivity(), InventoryAgainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(createInventoryMenuArguments());//传递参数
            getActivity().startActivity(intent);
        }
    }

    private class InventorySpotCheckReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            Intent intent = new Intent(getActivity(), InventorySpotCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(createInventoryMenuArguments());//传递参数
            getActivity().startActivity(intent);
        }
    }

    private class InventorySpotCheckCompleteReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            // Shown as a dialog fragment over this screen instead of as a new activity, with the
            // same arguments bundle.
            InventorySpotCheckCompleteFragment fragment = new InventorySpotCheckCompleteFragment();
            fragment.setArguments(createInventoryMenuArguments());
            fragment.show(getFragmentManager(), "inventory_spotcheck_complete");
        }
    }

    private class InventoryCompletedReceiver implements InventoryCommandReceiver {
        @Override
        public void action() {
            InventoryCompletedFragment fragment = new InventoryCompletedFragment();
            fragment.setArguments(createInventoryMenuArguments());
            fragment.show(getFragmentManager(), "inventory_complete");
        }
    }

    /**
     * Pairs the name sent to the server with the receiver run once the bill number is known.
     */
    private class InventoryCommand {
        public final String commandName;
        private InventoryCommandReceiver receiver;

        public InventoryCommand(String commandName, InventoryCommandReceiver command) {
            this.commandName = commandName;
            this.receiver = command;
        }

        public void execute() {
            // A null receiver makes execute a no-op.
            if (receiver != null) {
                receiver.action();
            }
        }
    }

    /**
     * Keeps only the latest command; setupCommand overwrites any earlier one.
     */
    public class InventoryMenuInvoker {
        private InventoryCommand currCommand;

        public void setupCommand(InventoryCommand command) {
            currCommand = command;
        }

        public InventoryCommand getCurrSetupCommand() {
            return currCommand;
        }

        public void runCommand() {
            // Needs setupCommand first; here it is reached only after executeCommand has stored
            // the command.
            currCommand.execute();
        }
    }
}
