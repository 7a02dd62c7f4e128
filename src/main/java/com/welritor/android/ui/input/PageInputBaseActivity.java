package com.welritor.android.ui.input;

import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.ui.input.pages.InputPage;

/**
 * Base of the screens that step through input pages of type V.
 */
public abstract class PageInputBaseActivity<V extends InputPage> extends BaseActionBarActivity {
}
