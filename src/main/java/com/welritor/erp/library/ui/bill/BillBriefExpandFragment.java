/*
 * Shows a bill's command menu as a list and runs the chosen command, with filter and refresh
 * buttons that post messages to a handler supplied by the host. onCreate creates a
 * CommandMenuController and registers the template config with its model, so setBillTemplateConfig
 * must be called before then. onActivityCreated asks the controller's work handler for the menu,
 * and the reply fills the list and tells the listener whether it is empty. Tapping an item posts
 * its position to the work handler; the exec reply notifies the listener, shows any message text
 * and otherwise opens or closes screens.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.commandmenu.CommandMenuController;
import com.welritor.erp.library.ui.commandmenu.CommandMenuProcotol;
import com.welritor.erp.library.ui.menu.CommandMenuItem;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.ui.phone.BillFormEditActivity;
import com.welritor.erp.library.utils.ToastUtil;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;

public class BillBriefExpandFragment extends ListFragment {
    /**
     * Message codes sent to the handler from setExecMenuCallback by the filter and refresh
     * buttons.
     */
    public static final int HANDLER_WHAT_BILL_FILTER = 100;
    public static final int HANDLER_WHAT_BILL_REFRESH = 101;
    private CommandMenuController commandMenuController;
    private BillRightExpandListener expandListener;
    private BillTemplateConfig templateConfig;
    private View cardView;
    private Handler execHandler;

    /**
     * A null callback keeps any previous handler; with none set, button messages are dropped. The
     * handler runs on the looper of the thread that calls this.
     */
    public void setExecMenuCallback(Handler.Callback callback) {
        if (callback != null) {
            execHandler = new Handler(callback);
        }
    }

    public void registListener(BillRightExpandListener listener) {
        expandListener = listener;
    }

    public void setBillTemplateConfig(BillTemplateConfig config) {
        templateConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCommandMenu();
    }

    private void setupCommandMenu() {
        commandMenuController = new CommandMenuController(getActivity());
        commandMenuController.create(new CommandMenuProcotol() {
            @Override
            public void onCreateCommandMenuCallback(ArrayList<String> menuItems) {
                if (expandListener != null) {
                    // isEmpty is true for a null or empty menu.
                    expandListener.createCommandMenuLayoutCallback(menuItems == null || menuItems.size() <= 0);
                }
                setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.lib_list_item_bill_menu, android.R.id.text1, menuItems));
            }

            @Override
            public void onCommandMenuItemExecCallback(CommandMenuItem item, int position, String messageText) {
                if (expandListener != null) {
                    expandListener.onExecCommandMenuCallback();
                }
                // Message text from the command takes precedence; command actions run only when
                // there is none and the item is at position 0.
                if (!StringUtils2.isEmpty(messageText)) {
                    ToastUtil.showMessage(getActivity(), messageText);
                } else if (position == 0) {
                    // Matched on the exact CommandExec string: the first edit command opens the
                    // edit screen with the title and template GUID, and the second also passes
                    // bill_guid.
                    String cmdName = item.CommandExec;
                    if (cmdName.equals("新增()")) {
                        Bundle args = new Bundle();
                        args.putString("title", templateConfig.title);
                        args.putString("billtemplate_guid", templateConfig.billtemplateguid);
                        Intent intent = new Intent(getActivity(), BillFormEditActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                    } else if (cmdName.equals("修改()")) {
                        Bundle args = new Bundle();
                        args.putString("title", templateConfig.title);
                        args.putString("billtemplate_guid", templateConfig.billtemplateguid);
                        args.putString("bill_guid", templateConfig.billguid);
                        Intent intent = new Intent(getActivity(), BillFormEditActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                    }

                    // Shows a toast, then opens the detail screen for the same bill using the
                    // config's title, subtitle, template GUID and bill GUID.
                    if (cmdName.equals("审核()")) {
                        Toast.makeText(getActivity(), "审核成功", Toast.LENGTH_SHORT).show();
                        // 打开详情页
                        Bundle args = new Bundle();
                        args.putString("TITLE", templateConfig.title);
                        args.putString("SUBTITLE", templateConfig.subtitle);
                        args.putString("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
                        args.putString("GUID", templateConfig.billguid);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BillFormDetailActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                    }

                    // Shows a toast and finishes the host activity.
                    if (cmdName.equals("删除()")) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                }
            }
        });
        // The model gets the config object set at this point; a later setBillTemplateConfig
        // changes only this fragment's field.
        commandMenuController.getModel().registBillInfo(templateConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_brief_expand, container, false);
        cardView = v.findViewById(R.id.bill_brief_card);
        v.findViewById(R.id.bill_brief_expand_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHandlerMessage(HANDLER_WHAT_BILL_FILTER);
            }
        });

        v.findViewById(R.id.bill_brief_expand_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHandlerMessage(HANDLER_WHAT_BILL_REFRESH);
            }
        });
        return v;
    }

    private void sendHandlerMessage(int what) {
        if (execHandler != null) {
            Message.obtain(execHandler, what).sendToTarget();
        }
    }

    public View getCardAboutView() {
        return cardView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu is requested before the click listener is set; getListView works here because
        // the view already exists.
        requestRefresh();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is sent to the work handler as the message object; the
                // controller answers through onCommandMenuItemExecCallback.
                Message.obtain(commandMenuController.getWorkHandler(), CommandMenuProcotol.ID_EXECCOMMANDMENU, Integer.valueOf(position)).sendToTarget();
            }
        });
    }

    private void requestRefresh() {
        Message.obtain(commandMenuController.getWorkHandler(), CommandMenuProcotol.ID_GETCOMMANDMENUS, null).sendToTarget();
    }


    /**
     * onExecCommandMenuCallback fires for every executed item, before any message or screen
     * change.
     */
    public interface BillRightExpandListener {
        void onExecCommandMenuCallback();

        void createCommandMenuLayoutCallback(boolean isEmpty);
    }
}
