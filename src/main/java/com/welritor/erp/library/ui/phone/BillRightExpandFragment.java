/*
 * Lists a bill's command menus and runs the one tapped, relaying both steps through a
 * CommandMenuController's work handler. onCreate builds the controller and registers the bill
 * config, onActivityCreated posts a request for the menu names, and the controller's callback
 * fills the list. A tap posts the row position back to the controller, whose exec callback shows a
 * message or, on success, opens an edit or detail screen or closes the activity.
 * setBillTemplateConfig has to be called before onCreate, because the config is registered there
 * and read in the callbacks.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.commandmenu.CommandMenuController;
import com.welritor.erp.library.ui.commandmenu.CommandMenuProcotol;
import com.welritor.erp.library.ui.menu.CommandMenuItem;
import com.welritor.erp.library.utils.ToastUtil;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;

public class BillRightExpandFragment extends ListFragment {

	private CommandMenuController commandMenuController;

	/**
	 * Optional host listener; every callback below checks it for null first.
	 */
	private BillRightExpandListener listener;

	private BillTemplateConfig templateConfig;

	public interface BillRightExpandListener {
		public void createCommandMenuLayoutCallback(boolean empty);

		public void onExecCommandMenuCallback();
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public void registListener(BillRightExpandListener listener) {
		this.listener = listener;
	}

	public void setBillTemplateConfig(BillTemplateConfig templateConfig) {
		this.templateConfig = templateConfig;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCommandMenu();
	}

	private void initCommandMenu() {
		commandMenuController = new CommandMenuController(getActivity());
		commandMenuController.create(new CommandMenuProcotol() {
			@Override
			public void onCreateCommandMenuCallback(ArrayList<String> menuNames) {
				if (listener != null) {
					// Reports true when the controller returns no names, null included, so the
					// host can react to an empty menu.
					listener.createCommandMenuLayoutCallback((menuNames == null || menuNames.size() <= 0));
				}
				// Each name becomes one row shown in the text1 view of the row layout; the row
				// position is later the index sent for execution.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.lib_list_item_bill_menu,
						android.R.id.text1, menuNames);
				setListAdapter(adapter);
			}

			@Override
			public void onCommandMenuItemExecCallback(CommandMenuItem menuItem, int result, final String message) {
				if (listener != null) {
					listener.onExecCommandMenuCallback();
				}

				// A non-empty message from the controller is shown in place of any navigation,
				// whatever the result code.
				if (!StringUtils2.isEmpty(message)) {
					ToastUtil.showMessage(getActivity(), message);
				} else {
					// Only result 0 leads on to the name-based actions; other codes with no
					// message do nothing visible.
					if (result == 0) {
						String name = menuItem.CommandExec;
						if (name.equals("新增()")) {
							Bundle bundle = new Bundle();
							bundle.putString("title", templateConfig.title);
							bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
							Intent intent = new Intent(getActivity(), BillFormEditActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (name.equals("修改()")) {
							Bundle bundle = new Bundle();
							bundle.putString("title", templateConfig.title);
							bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
							bundle.putString("bill_guid", templateConfig.billguid);
							Intent intent = new Intent(getActivity(), BillFormEditActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						// These checks are separate ifs, each comparing the name on its own; the
						// detail screen is opened with upper-case keys, unlike the lower-case keys
						// used for the edit screen.
						if (name.equals("审核()")) {
							Toast.makeText(getActivity(), "审核成功", Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putString("TITLE", templateConfig.title);
							bundle.putString("SUBTITLE", templateConfig.subtitle);
							bundle.putString("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
							bundle.putString("GUID", templateConfig.billguid);
							Intent intent = new Intent();
							intent.setClass(getActivity(), BillFormDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						if (name.equals("删除()")) {
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
							// After a delete the hosting activity is closed, since the bill it
							// showed is gone.
							getActivity().finish();
						}

					}
				}
			}
		});
		// Reads templateConfig at creation time, which is why the config must be set before
		// onCreate.
		commandMenuController.getModel().registBillInfo(templateConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lib_fragment_bill_rightexpand, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadData();

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row position travels as the message object, matching the order of
				// the names the list was built from.
				Message.obtain(commandMenuController.getWorkHandler(), CommandMenuProcotol.ID_EXECCOMMANDMENU, position).sendToTarget();
			}
		});
	}

	private void loadData() {
		// Posted from onActivityCreated, after the list view exists, since the reply calls
		// setListAdapter.
		Message.obtain(commandMenuController.getWorkHandler(), CommandMenuProcotol.ID_GETCOMMANDMENUS, null).sendToTarget();
	}

}
