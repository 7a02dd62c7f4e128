/*
 * Collects a list of serial-style strings, typed or delivered by a scanner, and hands them back to
 * the calling activity as a result. Intent extras supply the item name, a key and optional length
 * limits; onCreate builds the input row, a caption and a list, then registers the input view. Each
 * entry goes through submitInput, which checks its length and prepends it to SNListAdapter's list.
 * The check menu item returns RESULT_OK with the name, key and list when the list is not empty,
 * and back navigation returns RESULT_CANCELED with no data.
 */
package com.welritor.erp.library.ui.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.cells.SNCell;

import java.util.ArrayList;

public class SNScanActivity extends ScannerActivity {
    public static final String ARGUMENTS_KEY_SN_NAME = "sn_name";
    public static final String ARGUMENTS_KEY_SN_KEY = "sn_key";
    public static final String ARGUMENTS_KEY_VALUE_MAX_LENGTH = "max_length";
    public static final String ARGUMENTS_KEY_VALUE_MIN_LENGTH = "min_length";

    public static final String RESULT_KEY_SN_NAME = "sn_name";
    public static final String RESULT_KEY_SN_KEY = "sn_key";
    public static final String RESULT_KEY_SN_DATA = "sn_data";

    private String snName;
    private String snKey;
    /**
     * Zero, the default when the extra is missing, means no limit, and submitInput enforces the
     * limits only when both are nonzero.
     */
    private int maxLength = 0;
    private int minLength = 0;

    private ListView listView;
    private SNListAdapter adapter;
    private ScannerInputView snInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        snName = intent.getStringExtra(ARGUMENTS_KEY_SN_NAME);
        snKey = intent.getStringExtra(ARGUMENTS_KEY_SN_KEY);
        maxLength = intent.getIntExtra(ARGUMENTS_KEY_VALUE_MAX_LENGTH, 0);
        minLength = intent.getIntExtra(ARGUMENTS_KEY_VALUE_MIN_LENGTH, 0);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        container.setBackgroundColor(Color.WHITE);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        FrameLayout frameLayout = new FrameLayout(this);
        container.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        snInputView = new ScannerInputView(this);
        snInputView.setBaseColor(0xFF212121);
        snInputView.setPrimaryColor(getResources().getColor(R.color.theme_primary_text));
        snInputView.setFloatingLabel(0);
        snInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        snInputView.setMaxLines(1);
        snInputView.setSingleLine(true);
        snInputView.setHint(String.format("请输入%s", snName));
        snInputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The right margin of 64 leaves room for the 56-wide add button, which sits over the same
        // FrameLayout on the right.
        frameLayout.addView(snInputView, LayoutHelper.createFrame(-1, -2.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 8, 64, 8));
        snInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (maxLength > 0) {
            snInputView.setMaxCharacters(maxLength);
        }
        if (minLength > 0) {
            snInputView.setMinCharacters(minLength);
        }
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.ic_add_grey600_24dp);
        imageButton.setBackgroundResource(R.drawable.list_selector);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
        frameLayout.addView(imageButton, LayoutHelper.createFrame(56, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 0, 8));

        TextView tipText = new TextView(this);
        tipText.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        tipText.setTextColor(0xFF757575);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipText.setLines(1);
        tipText.setMaxLines(1);
        tipText.setSingleLine(true);
        tipText.setEllipsize(TextUtils.TruncateAt.END);
        tipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tipText.setText(String.format("已收集的%s列表", snName));
        tipText.setBackgroundColor(0xFFf0f0f0);
        container.addView(tipText, LayoutHelper.createFrame(-1, -2.0f));

        listView = new ListView(this);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        container.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        setContentView(container, actionBar);
        actionBar.setBackgroundColor(0xFFf0f0f0);
        actionBar.setTitleColor(0xff212121);
        actionBar.setBackButtonImage(R.drawable.ic_close_black_24dp);
        actionBar.setTitle(snName);
        ActionBarMenu menu = actionBar.createMenu();
        // Item id 0 is the check button handled in the click listener below.
        menu.addItemWithWidth(0, R.drawable.ic_check_black_24dp, AndroidUtilities.dp(56));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 leaves without a result, the same as pressing back, and 0 tries to submit the
                // list.
                if (id == -1) {
                    connectBluetooth();
                } else if (id == 0) {
                    // Finishes with the collected list only when it has at least one entry;
                    // otherwise a toast is shown and the screen stays open.
                    if (startSystemScanner()) {
                        stopSystemScanner();
                    }
                }
            }
        });

        adapter = new SNListAdapter(this);
        listView.setAdapter(adapter);

        // Done last, once snInputView and adapter both exist, because received scanner data flows
        // through submitInput into the adapter.
        registerScannerInputView(snInputView);
    }

    @Override
    protected void onReceiveScannerData(String data) {
        // Scanned text replaces whatever was typed and is submitted just like a tap on the add
        // button; submitInput then clears the field and shows the keyboard again.
        snInputView.setText(data);
        AndroidUtilities.hideKeyboard(snInputView);
        submitInput();
    }

    private void connectBluetooth() {
        // Returns RESULT_CANCELED with no intent, so the caller receives none of the collected
        // entries.
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean startSystemScanner() {
        // Only checks and never finishes: it returns false when the list is empty.
        if (adapter.getCount() <= 0) {
            Toast.makeText(this, "无数据,不能提交", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void stopSystemScanner() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_SN_NAME, snName);
        intent.putExtra(RESULT_KEY_SN_KEY, snKey);
        // The adapter's own list goes into the intent, newest entry first because addItem inserts
        // at index 0, and duplicates are kept.
        intent.putStringArrayListExtra(RESULT_KEY_SN_DATA, adapter.getItems());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        connectBluetooth();
    }

    private void submitInput() {
        String data = snInputView.getText().toString();
        if (!TextUtils.isEmpty(data)) {
            // Limits apply only when both are set: with min 5 and max 10, "abc" (length 3) and a
            // 12-character string are each rejected with a toast, while a single limit on its own
            // is not checked here.
            if (maxLength != 0 && minLength != 0) {
                int length = data.length();
                if (length < minLength) {
                    Toast.makeText(this, String.format("字符限制最小长度%d", minLength), Toast.LENGTH_SHORT).show();
                    // Returning here skips the clear below, so the rejected text stays in the
                    // field for editing.
                    return;
                } else if (length > maxLength) {
                    Toast.makeText(this, String.format("字符限制最大长度%d", maxLength), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            adapter.addItem(data);
        }
        // Also reached for empty input, so an empty submit just clears the field and reopens the
        // keyboard.
        snInputView.setText("");
        AndroidUtilities.showKeyboard(snInputView);
    }

    private class SNListAdapter extends BaseFragmentAdapter {
        /**
         * Holds entries newest first; getItems hands out this same list rather than a copy.
         */
        private ArrayList<String> items = new ArrayList<>();
        private Context context;

        public SNListAdapter(Context context) {
            this.context = context;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        public void addItem(String item) {
            // Inserting at 0 puts the latest entry at the top of the list.
            items.add(0, item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = new SNCell(context);
            }
            SNCell snCell = (SNCell) convertView;
            snCell.setTextAndIcon(getItemAt(position), R.drawable.ic_highlight_remove_grey600_24dp, true);
            // A new listener is made on every bind, so it removes the row's current position, and
            // the bounds check keeps a stale position from throwing after the list has shrunk.
            snCell.setIconListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && position < items.size()) {
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isEmpty() {
            // Always false, so the ListView treats the adapter as non-empty even when it has no
            // rows.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {

            // Rows are not clickable; only the remove icon in each SNCell responds.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
    }

}
