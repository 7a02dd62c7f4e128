/*
 * Builds its layout in code: an action bar over a multi-line text field, with a done item added to
 * the bar's menu.
 */
package com.welritor.erp.library.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.LibLightActionBarActivity;

/**
 * Edits the note sent with a device authorisation request. The text comes and goes back in the
 * extra "argument_key_text"; the done item returns it with RESULT_OK, back returns nothing.
 */
public class AuthCommitInfoActivity extends LibLightActionBarActivity {
    public static final String ARGUMENT_KEY_TEXT = "argument_key_text";
    private static final int MENU_DONE = 1;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setMinLines(4);
        editText.setHint("请输入申请授权的说明");
        // The extras are optional; without them the field starts empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editText.setText(extras.getString(ARGUMENT_KEY_TEXT, ""));
            // Puts the cursor after the given text so typing continues from its end.
            editText.setSelection(editText.getText().length());
        }
        container.addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        container.setOrientation(LinearLayout.VERTICAL);
        // The base activity takes over the bar here, so the bar is fetched again through
        // getMyActionBar before its title and menu are set.
        setContentView(container, actionBar);

        actionBar = getMyActionBar();
        setActionBarTitle(actionBar, "申请说明");
        actionBar.createMenu().addItem(MENU_DONE, R.drawable.ic_action_done);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Finishing without setResult leaves the default RESULT_CANCELED with no data.
                if (id == -1) {
                    finish();
                } else if (id == MENU_DONE) {
                    Intent data = new Intent();
                    // Returned as typed, untrimmed and possibly empty.
                    data.putExtra(ARGUMENT_KEY_TEXT, editText.getText().toString());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
