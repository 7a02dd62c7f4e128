/*
 * Screen that reads the title, cookie key, handler name, query type and optional input info from
 * its launch extras. It sets up the action bar and passes a bundle of data-select arguments to
 * initSelectFragment. With no query type it returns RESULT_CANCELED at once. A finished selection
 * comes back through handleDataSelectCallback as RESULT_OK with the selection bundle as extras.
 * Subclasses can add a nested "dataselect_other" bundle through onCreateOtherArguments.
 */
package com.welritor.erp.library.ui.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.ui.activity.ERPDataSelectBaseActivity;

public class IndexTemplateActivity extends ERPDataSelectBaseActivity {
	public static final String ARGUMENTS_KEY_ACTIONBAR_TITLE = "ACTIONBAR_TITLE";
	public static final String ARGUMENTS_KEY_COOKIEKEY = "COOKIEKEY";
	public static final String ARGUMENTS_KEY_HANDLER_NAME = "HANDLER_NAME";
	public static final String ARGUMENTS_KEY_QUERYTYPE = "QUERYTYPE";
	public static final String ARGUMENTS_KEY_INPUTINFO = "INPUTINFO";
	protected String actionBarTitle;
	protected String currCookieKey;
	protected String handlerName;
	protected String queryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are used without a null check, both in initArguments and in the containsKey
		// call below, so the launching Intent must carry them.
		Bundle bundle = getIntent().getExtras();
		initArguments(bundle);
		ActionBar actionBar = getMyActionBar();
		actionBar.setTitle(actionBarTitle);
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
			@Override
			public void onItemClick(int id) {
				// Only menu id -1 closes the screen; other ids are ignored.
				if (id == -1) {
					finish();
				}
			}
		});

		Bundle dataSelectArguments = new Bundle();
		dataSelectArguments.putString("datatselect_cookie_key", currCookieKey);
		dataSelectArguments.putString("dataselect_name", actionBarTitle);
		dataSelectArguments.putString("dataselect_handlername", handlerName);

		// This check runs after the action bar is set up but before the fragment is created, so
		// nothing is loaded and the caller gets RESULT_CANCELED with no data.
		if (TextUtils.isEmpty(queryType)) {
			onReturn(Activity.RESULT_CANCELED, null);
			return;
		}
		dataSelectArguments.putString("dataselect_querytype", queryType);
		if (bundle.containsKey(ARGUMENTS_KEY_INPUTINFO)) {
			String inputInfo = bundle.getString(ARGUMENTS_KEY_INPUTINFO, "");
			// Empty input info is left out rather than forwarded as "".
			if (!TextUtils.isEmpty(inputInfo)) {
				dataSelectArguments.putString("dataselect_inputinfo", inputInfo);
			}
		}
		dataSelectArguments.putBoolean("dataselect_need_display_columns", true);
		Bundle otherArguments = onCreateOtherArguments();
		if (otherArguments != null) {
			dataSelectArguments.putBundle("dataselect_other", otherArguments);
		}
		initSelectFragment(dataSelectArguments);
	}

	@Override
	protected boolean handleDataSelectCallback(Bundle bundle) {
		// Hands the whole selection bundle back to the caller as the result extras.
		onReturn(Activity.RESULT_OK, new Intent().putExtras(bundle));
		return true;
	}

	@Override
	protected void initArguments(Bundle bundle) {
		actionBarTitle = bundle.getString(ARGUMENTS_KEY_ACTIONBAR_TITLE);
		currCookieKey = bundle.getString(ARGUMENTS_KEY_COOKIEKEY);
		handlerName = bundle.getString(ARGUMENTS_KEY_HANDLER_NAME);
		queryType = bundle.getString(ARGUMENTS_KEY_QUERYTYPE);
	}

	/**
	 * Hook for subclasses; returning null adds no "dataselect_other" bundle.
	 */
	protected Bundle onCreateOtherArguments() {
		return null;
	}
}
