/*
 * Shows a data-select list with the input box and bottom bar turned on. It adds its type, its
 * quote columns and the input text to every request. Before each page check it reads a SELECTFLAG
 * from the bound table, and it sends that flag back only when asking for pages after the first.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.os.Bundle;

import com.google.gson.Gson;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.rcp.DataTable;

import java.util.HashMap;

public class DataSelectPreferenceFragment extends DataSelectBaseFragment implements DataSelectBaseExtra {

	public static final String DATASELECT_TYPE = "dataselect_type";
	public static final String DATASELECT_QUOTE_COLUMNS = "dataselect_quote_columns";

	private String dataSelectType;
	private HashMap<String, String> quoteColumns;

	private String selectFlag;

	public DataSelectPreferenceFragment() {
		super();
		enableInput(true);
		enableBottomBar(true);
	}

	@Override
	protected void setupArguments(Bundle arguments) {
		super.setupArguments(arguments);
		dataSelectType = arguments.getString(DATASELECT_TYPE);
		quoteColumns = ConvertUtil.bundleToMap(arguments.getBundle(DATASELECT_QUOTE_COLUMNS));
	}

	/**
	 * Keeps the earlier flag when no table is bound or the table has no rows, so a later page
	 * still sends the last flag it saw.
	 */
	private void searchAll() {
		DataTable dataTable = getMainBindData();
		if (dataTable != null && dataTable.getRowCount() > 0) {
			selectFlag = dataTable.getExtendedProperty("SELECTFLAG");
		}
	}

	@Override
	protected void checkPageData(int page) {
		searchAll();
		super.checkPageData(page);
	}

	@Override
	protected void formatRequestArgs(int page, HashMap<String, Object> requestArgs) {
		if (page > 1) {
			requestArgs.put("SELECTFLAG", selectFlag);
		}
		requestArgs.put("INPUTINFO", inputInfo);
		requestArgs.put("DATASELECTTYPE", dataSelectType);
		Gson gson = new Gson();
		// Gson writes a null map as the JSON text "null", so the key is always present.
		requestArgs.put("QUOTECOLUMNS", gson.toJson(quoteColumns));
	}
}
