/*
 * Runs the approval commands of one bill. open packs the title, the bill's config fields, the head
 * table and the command menus into intent extras, and starts the screen for a result. onCreate
 * rebuilds a BillTemplateConfig from those extras and builds the screen: an action bar, a list of
 * the head row's fields, and one button per command. A tap stamps the bill's template and bill
 * guids onto that command and hands it to CommandMenuController. The controller reports back
 * through the delegate, which toasts the outcome and, on code 0 only, finishes with RESULT_OK.
 */
package com.welritor.erp.library.ui.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.bill.command.CommandMenu;
import com.welritor.erp.library.ui.bill.command.CommandMenuController;
import com.welritor.erp.library.ui.cells.ActionCell;
import com.welritor.erp.library.ui.cells.CaptionValueHorCell;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.RCPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Approval of a bill (the "APP审批()" command): shows the bill's head fields and offers the
 * approve, reject and cancel-approval commands the bill has. The chosen command runs for this bill
 * (BILLTEMPLATEGUID, BILLGUID); once it completed with code 0 the screen returns RESULT_OK.
 */
public class BillApproveActionActivity extends LibLightActionBarActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TABLE = "main_table";
    private static final String EXTRA_APPROVE = "approve_menu";
    private static final String EXTRA_COMMANDS = "command_menus";
    private static final String EXTRA_TEMPLATE_GUID = "BILLTEMPLATEGUID";
    private static final String EXTRA_BILL_GUID = "GUID";
    private static final String EXTRA_SUBTITLE = "SUBTITLE";
    private static final String EXTRA_RIGHT_MODEL = "RIGHTMODEL";
    private static final String EXTRA_DATA_SOURCE = "DATASOURCECODE";

    /**
     * Rebuilt from the extras in onCreate. It is handed to the controller, and execute reads its
     * two guids from it.
     */
    private BillTemplateConfig templateConfig;
    /**
     * Created in onCreate and destroyed in onDestroy, which checks it for null first.
     */
    private CommandMenuController commandMenuController;

    /**
     * Opens the screen for a result under requestCode. Commands that are null are left out.
     */
    public static void open(Activity activity, int requestCode, String title, BillTemplateConfig config, RCPDataTable mainTable,
                            CommandMenu approveMenu, CommandMenu passMenu, CommandMenu rejectMenu, CommandMenu cancelMenu) {
        // Only the config fields put here travel to the new screen, so the config rebuilt in
        // onCreate holds just these. Its title comes from the title argument, not from config.
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_SUBTITLE, config.subtitle);
        extras.putString(EXTRA_TEMPLATE_GUID, config.billtemplateguid);
        extras.putString(EXTRA_BILL_GUID, config.billguid);
        extras.putString(EXTRA_RIGHT_MODEL, config.rightModelGuid);
        extras.putString(EXTRA_DATA_SOURCE, config.billDataSourceCode);
        // May be null; HeadAdapter then shows no rows.
        extras.putSerializable(EXTRA_TABLE, mainTable);
        // The approve menu only supplies the screen title (see onCreate); it gets no button of its
        // own.
        if (approveMenu != null) {
            extras.putBundle(EXTRA_APPROVE, approveMenu.toBundle());
        }
        // Keeps the order pass, reject, cancel, which becomes the left-to-right button order. With
        // all three null the list is empty and onCreate toasts that no action is available.
        ArrayList<Bundle> commands = new ArrayList<>();
        for (CommandMenu menu : new CommandMenu[]{passMenu, rejectMenu, cancelMenu}) {
            if (menu != null) {
                commands.add(menu.toBundle());
            }
        }
        extras.putParcelableArrayList(EXTRA_COMMANDS, commands);
        Intent intent = new Intent(activity, BillApproveActionActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        templateConfig = new BillTemplateConfig();
        templateConfig.title = extras.getString(EXTRA_TITLE);
        templateConfig.subtitle = extras.getString(EXTRA_SUBTITLE);
        templateConfig.billtemplateguid = extras.getString(EXTRA_TEMPLATE_GUID);
        templateConfig.billguid = extras.getString(EXTRA_BILL_GUID);
        templateConfig.rightModelGuid = extras.getString(EXTRA_RIGHT_MODEL);
        templateConfig.billDataSourceCode = extras.getString(EXTRA_DATA_SOURCE);
        // Null when open was given a null table.
        RCPDataTable table = (RCPDataTable) extras.getSerializable(EXTRA_TABLE);
        Bundle approveBundle = extras.getBundle(EXTRA_APPROVE);
        // With no approve bundle, approveMenu stays null and the title falls back.
        CommandMenu approveMenu = approveBundle == null ? null : CommandMenu.create(approveBundle);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        ListView listView = new ListView(this);
        listView.setDivider(null);
        listView.setAdapter(new HeadAdapter(table));
        container.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER);
        actions.setBackgroundColor(0xfff5f5f5);
        container.addView(actions, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container, actionBar);

        // Title and menu go on the bar returned by getMyActionBar, after setContentView has been
        // called with the new bar.
        actionBar = getMyActionBar();
        // Uses the approve menu's prompt when it is present and non-empty, otherwise the literal
        // "审批". The subtitle is the title passed to open.
        setActionBarTitle(actionBar, approveMenu != null && !TextUtils.isEmpty(approveMenu.prompt) ? approveMenu.prompt : "审批");
        setActionBarSubTitle(actionBar, templateConfig.title);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled. It finishes without setting a result, so the caller
                // receives RESULT_CANCELED.
                if (id == -1) {
                    finish();
                }
            }
        });

        commandMenuController = new CommandMenuController(this, templateConfig, new CommandMenuController.Delegate() {
            @Override
            public void onCompleted(CommandMenu commandMenu, int code, String message) {
                // A non-zero code is treated as a failure. The screen stays open, so another
                // command can be tried.
                if (code != 0) {
                    onFailed(commandMenu, message);
                    return;
                }
                // The message part is appended only when the message is non-empty.
                ToastCell.toast(BillApproveActionActivity.this, String.format("%s执行完成!%s", commandMenu.prompt,
                        TextUtils.isEmpty(message) ? "" : "消息:" + message));
                // The only place RESULT_OK is set. The caller sees it only after a command
                // completed with code 0.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(CommandMenu commandMenu, String message) {
                ToastCell.toast(BillApproveActionActivity.this, String.format("%s执行异常!消息:%s", commandMenu.prompt, message));
            }

            @Override
            public void onCanceled() {
                ToastCell.toast(BillApproveActionActivity.this, "取消执行!");
            }
        });

        // With no commands the action row stays empty, and the screen can only be left through the
        // action bar.
        ArrayList<Bundle> commands = extras.getParcelableArrayList(EXTRA_COMMANDS);
        if (commands == null || commands.isEmpty()) {
            ToastCell.toast(this, "无可用的审批操作");
        } else {
            for (Bundle bundle : commands) {
                // Declared final inside the loop, so each button's listener keeps its own command.
                final CommandMenu menu = CommandMenu.create(bundle);
                // Only a prompt exactly equal to "通过审批" gets the Primary style; every other
                // command is Normal.
                ActionCell cell = ActionCell.createActionCell(this, menu.prompt,
                        TextUtils.equals(menu.prompt, "通过审批") ? ActionCell.Style.Primary : ActionCell.Style.Normal);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        execute(menu);
                    }
                });
                // Zero width with weight 1 splits the row evenly. For example, three commands each
                // take a third, minus their 8 dp margins.
                actions.addView(cell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 8, 8, 8, 8));
            }
        }
    }

    /**
     * The bill guid is sent under the param name "BILLGUID", although the extra that carries it is
     * keyed "GUID".
     */
    private void execute(CommandMenu menu) {
        menu.putParam("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
        menu.putParam("BILLGUID", templateConfig.billguid);
        // A non-empty returned string means the command was not started and is toasted here.
        // Otherwise the result arrives later through the delegate.
        String error = commandMenuController.exec(menu);
        if (!TextUtils.isEmpty(error)) {
            ToastCell.toast(this, error);
        }
    }

    @Override
    protected void onDestroy() {
        if (commandMenuController != null) {
            commandMenuController.destroy();
        }
        super.onDestroy();
    }

    /**
     * The shown columns of the bill's head row, captioned by their TITLE.
     */
    private class HeadAdapter extends BaseAdapter {
        private final RCPDataTable table;
        /**
         * Indices of the columns to show, from RCPUtils.FormatShowColumns. The list is empty when
         * the table is null or has no rows, so getView never reads row 0 of an empty table.
         */
        private final List<Integer> columns;

        HeadAdapter(RCPDataTable table) {
            this.table = table;
            this.columns = table == null || table.getRowCount() == 0 ? new ArrayList<Integer>() : RCPUtils.FormatShowColumns(table);
        }

        @Override
        public int getCount() {
            return columns.size();
        }

        @Override
        public Integer getItem(int position) {
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are for display only and cannot be selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is already a CaptionValueHorCell.
            CaptionValueHorCell cell = convertView instanceof CaptionValueHorCell ? (CaptionValueHorCell) convertView
                    : new CaptionValueHorCell(BillApproveActionActivity.this);
            int column = columns.get(position);
            // Falls back to the raw column name when the TITLE property is missing or empty.
            String caption = table.getColumnExtendedProperty(column, "TITLE");
            if (TextUtils.isEmpty(caption)) {
                caption = table.getColumnName(column);
            }
            // Every value is read from row 0, the bill's single head row.
            cell.setTextAndValue(caption, RCPDataTableCellUtils.get(table, 0, column, true), true);
            return cell;
        }
    }
}
