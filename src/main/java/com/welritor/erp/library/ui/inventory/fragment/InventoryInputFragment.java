/*
 * Abstract base for an inventory-count screen that turns a scanned or typed code into a call to
 * the subclass's searchInventoryMateriel, lets the subclass fill the materiel list through
 * getAdapter, and moves focus to the quantity field via handleInventoryMaterielSelected. The
 * quantity can be typed or nudged through a popup of fixed steps and is read back with
 * getCheckQuantity; the check button hands off to tryUpdateInventoryQuantity when
 * enableUploadInventoryData allows. A sliding panel shows three fixed info rows built from
 * inherited fields, and background flashes signal status. Views are bound in onCreateView, the
 * info adapter in onViewCreated, and onActivityCreated attaches the materiel adapter and resets
 * the form, so the protected helpers rely on that order.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.widget.button.ProgressFabButton;
import com.welritor.erp.library.R;
import com.welritor.erp.library.scanner.components.ScannerInputView;
import com.welritor.erp.library.ui.inventory.InventoryMaterielDescAdapter;
import com.welritor.erp.library.ui.inventory.InventoryUtils;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;
import com.welritor.extend.scanner.core.ScannerHelper;

public abstract class InventoryInputFragment extends InventoryScanFragment {
    /**
     * Background colors are ARGB ints; warningView always flashes WARN_WHITE against one of the
     * other three.
     */
    protected static final int WARN_WHITE = 0xffffffff;
    protected static final int WARN_GREEN = 0xffd0f8ce;
    protected static final int WARNING_RED = 0xfffde0dc;
    protected static final int WARN_YELLOW = 0xfffff59d;
    private SlidingUpPanelLayout panelLayout;
    private ListView infoList;
    private ScannerInputView scanInput;
    private ListView materielList;
    private InventoryMaterielDescAdapter materielAdapter;
    private View quantityContainer;
    private EditText concreteQuantity;
    private TextView checkedQuantity;
    private TextView markInfo;
    private ProgressFabButton checkButton;

    /**
     * Created lazily by warningView on first use and shared by every blink chain, so all flashes
     * run on the thread that first called warningView.
     */
    private Handler handler;
    /**
     * rowCount is the info list size that getCount returns; unitRow, billRow and operatorRow are
     * positions assigned by resetRowIndexes, which InfoCellAdapter compares against.
     */
    private int rowCount;
    private int unitRow;
    private int billRow;
    private int operatorRow;
    /**
     * Count shown in the mark info, raised only by addNew; clear does not reset it.
     */
    private int entryCount = 0;
    private InfoCellAdapter infoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists and attached to the list only in onActivityCreated.
        materielAdapter = new InventoryMaterielDescAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_inventory, container, false);
        panelLayout = fragmentView.findViewById(R.id.sliding_layout);
        // The collapsed panel keeps a 48 dp strip visible so the drag handle can still be grabbed.
        panelLayout.setPanelHeight(AndroidUtilities.dp(48));
        panelLayout.setDragView(fragmentView.findViewById(R.id.inventory_info_drag));
        panelLayout.collapsePane();

        infoList = fragmentView.findViewById(R.id.inventory_info_list);

        materielList = fragmentView.findViewById(android.R.id.list);
        materielList.setDividerHeight(0);
        // These must run before returning because onActivityCreated and clear use the fields they
        // assign.
        setupScanInput(fragmentView);
        setupQuantityViews(fragmentView);
        setupMarkInfo(fragmentView);
        return fragmentView;
    }

    private void setupScanInput(View fragmentView) {
        scanInput = fragmentView.findViewById(R.id.scancode_value);
        scanInput.setHideUnderline(true);
        scanInput.setBaseColor(0xff212121);
        scanInput.setFloatingLabel(0);
        scanInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        scanInput.setMaxLines(1);
        scanInput.setSingleLine(true);
        scanInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The search IME action without extract UI keeps the keyboard compact; the submit button
        // below is the click path into submitScanInput.
        scanInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        fragmentView.findViewById(R.id.scancode_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitScanInput();
            }
        });
    }

    private void setupQuantityViews(View fragmentView) {
        quantityContainer = fragmentView.findViewById(R.id.inventory_quantity_container);
        concreteQuantity = fragmentView.findViewById(R.id.inventory_concrete_quantity);
        InventoryUtils.setupQuantityView(concreteQuantity, "");
        checkedQuantity = fragmentView.findViewById(R.id.inventory_checked_quantity);

        fragmentView.findViewById(R.id.inventory_quantity_func).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu choice arrives as a signed step and goes to adjustQuantity, which
                // clamps the result at zero.
                popupQuantityMenu(getActivity(), v, new onPopupQuantityItemListener() {
                    @Override
                    public void onItemSelected(int amount) {
                        adjustQuantity(amount);
                    }
                });
            }
        });

        checkButton = fragmentView.findViewById(R.id.inventory_check);
        checkButton.setIcon(R.drawable.ic_done_all_white_24dp);
        checkButton.setCircleColor(getResources().getColor(R.color.theme_primary));
        checkButton.setProgressColor(getResources().getColor(R.color.theme_primary_light));
        checkButton.setIndeterminate(true);
        checkButton.setRingWidth(0.2f);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the button reports progress, so a second upload cannot
                // start until showCheckInventoryQuantityProgress(false) is called, and also
                // whenever the subclass gate returns false.
                if (!checkButton.isProgress() && enableUploadInventoryData()) {
                    tryUpdateInventoryQuantity();
                }
            }
        });

    }

    /**
     * Checked on every check-button tap; returning false makes the tap do nothing.
     */
    protected abstract boolean enableUploadInventoryData();

    /**
     * Runs only when the check button is tapped outside progress and the gate allows it; the
     * entered amount is available from getCheckQuantity.
     */
    protected abstract void tryUpdateInventoryQuantity();

    protected void setInventoryQuantity(int quantity) {
        concreteQuantity.setText(String.valueOf(quantity));
    }

    protected void showCheckInventoryQuantityProgress(boolean show) {
        checkButton.showProgress(show);
    }

    /**
     * Empty or non-numeric text yields 0: "12" gives 12, while "" or "1a" gives 0, and a number
     * beyond int range also gives 0 because parseInt throws.
     */
    protected int getCheckQuantity() {
        String quantityText = concreteQuantity.getText().toString();
        int quantity = 0;
        if (!TextUtils.isEmpty(quantityText)) {
            try {
                quantity = Integer.parseInt(quantityText);
            } catch (NumberFormatException nfe) {
            }
        }
        return quantity;
    }

    private void setupMarkInfo(View fragmentView) {
        markInfo = fragmentView.findViewById(R.id.inventory_mark_info);
        updateMarkInfo();
    }

    protected void addNew() {
        entryCount++;
        updateMarkInfo();
    }

    /**
     * With entryCount 3 the text is the title followed by "3"; only the part from boldLen to the
     * end, the count itself, is drawn black and bold.
     */
    private void updateMarkInfo() {
        String title = "录入条数:\t";
        int boldLen = title.length();
        String info = title + entryCount;
        int infoLen = info.length();

        SpannableString spannableText = new SpannableString(info);
        spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), boldLen, infoLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), boldLen, infoLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        markInfo.setText(spannableText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoAdapter = new InfoCellAdapter(getActivity());
        infoList.setAdapter(infoAdapter);
        // Assigns positions 0, 1 and 2 and leaves rowCount at 3; until this runs, getCount returns
        // 0.
        resetRowIndexes();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onScannerInputCompleted(scanInput);
        materielList.setAdapter(materielAdapter);
        // Starts the screen with an empty quantity, a checked count of "0", no materiel rows and
        // focus in the scan field.
        clear();
    }

    /**
     * The text is read before the field is cleared, so the subclass still receives the code; an
     * empty field passes an empty string.
     */
    private void submitScanInput() {
        String searchCode = scanInput.getText().toString();
        searchInventoryMateriel(searchCode);
        scanInput.setText("");
        AndroidUtilities.hideKeyboard(scanInput);
    }

    protected abstract void searchInventoryMateriel(String searchCode);

    /**
     * Focus leaves the scan field and lands on the quantity field with its text cleared, ready for
     * the count.
     */
    protected void handleInventoryMaterielSelected() {
        AndroidUtilities.hideKeyboard(scanInput);
        scanInput.clearFocus();
        InventoryUtils.requestFocusAndClearText(concreteQuantity);
    }

    /**
     * Only the per-materiel state is reset; entryCount and the info panel keep their values.
     */
    protected void clear() {
        concreteQuantity.setText("");
        checkedQuantity.setText("0");
        materielAdapter.bindData(null, null);
        materielAdapter.notifyDataSetChanged();
        InventoryUtils.requestFocusAndClearText(scanInput);
    }

    protected void requestFocusAndSelectAllQuantityText() {
        // Select-all applies when the field gains focus, so existing text is replaced by the first
        // keystroke; the keyboard is then shown for this field.
        concreteQuantity.setSelectAllOnFocus(true);
        AndroidUtilities.showKeyboard(concreteQuantity);
    }

    protected InventoryMaterielDescAdapter getAdapter() {
        return materielAdapter;
    }

    protected ListView getListView() {
        return materielList;
    }

    protected void updateCheckedQuantity(String checkedText) {
        checkedQuantity.setText(checkedText);
    }

    @Override
    public void receiveScannerData(String scannerData) {
        // Hardware scans take the same path as the manual submit: the field is filled, the code
        // searched, then the field cleared.
        ScannerHelper.setScanInputData(scanInput, scannerData);
        submitScanInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void handleMaterielDescData(Bundle data);

    @Override
    public void requestInputFocus() {
        scanInput.requestFocus();
    }

    /**
     * Static so callers can reuse the menu without this fragment's state. Each known item id maps
     * to a signed step and any other id gives 0; the listener may be null, and every click is
     * reported as handled.
     */
    public static void popupQuantityMenu(Context context, View v, final onPopupQuantityItemListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_inventory_quantity, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int amount;
                int itemId = item.getItemId();
                if (itemId == R.id.add1) {
                    amount = 1;
                } else if (itemId == R.id.add2) {
                    amount = 2;
                } else if (itemId == R.id.add3) {
                    amount = 3;
                } else if (itemId == R.id.add4) {
                    amount = 4;
                } else if (itemId == R.id.add5) {
                    amount = 5;
                } else if (itemId == R.id.add6) {
                    amount = 6;
                } else if (itemId == R.id.add7) {
                    amount = 7;
                } else if (itemId == R.id.add8) {
                    amount = 8;
                } else if (itemId == R.id.add9) {
                    amount = 9;
                } else if (itemId == R.id.add10) {
                    amount = 10;
                } else if (itemId == R.id.add20) {
                    amount = 20;
                } else if (itemId == R.id.sub1) {
                    amount = -1;
                } else if (itemId == R.id.sub10) {
                    amount = -10;
                } else {
                    amount = 0;
                }
                if (listener != null) {
                    listener.onItemSelected(amount);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Empty text counts as 0, then the step is added and the result floored at zero: "7" with -10
     * gives 0, "7" with +20 gives 27.
     */
    private void adjustQuantity(int amount) {
        String quantityText = concreteQuantity.getText().toString();
        int quantity = TextUtils.isEmpty(quantityText) ? 0 : Integer.parseInt(quantityText);
        quantity += amount;
        if (quantity < 0) {
            quantity = 0;
        }
        concreteQuantity.setText(String.valueOf(quantity));
    }

    /**
     * A warning flashes red against white on the quantity area; otherwise it flashes green.
     */
    protected void warningQuantityStatus(boolean needWarning) {
        if (needWarning) {
            warningView(quantityContainer, WARN_WHITE, WARNING_RED);
        } else {
            warningView(quantityContainer, WARN_WHITE, WARN_GREEN);
        }
    }

    protected void warningMaterielSelected() {
        warningView(materielList, WARN_WHITE, WARN_YELLOW);
    }

    /**
     * The target color is set at once, then the blink chain flips the color three more times, so
     * the view ends on initialColor.
     */
    protected void warningView(View view, int initialColor, int targetColor) {
        if (handler == null) {
            handler = new Handler();
        }
        view.setBackgroundColor(targetColor);
        blinkWarning(view, initialColor, targetColor);
    }

    // Alternates the background between the two colors every 400 ms, three times in total
    private void blinkWarning(final View view, final int firstColor, final int secondColor) {
        Runnable r = new Runnable() {
            // Each blink chain keeps its own color and counter.
            private int chainColor = secondColor;
            private int chainCount = 0;

            @Override
            public void run() {
                // Tracing white and red: red is already set, so the runs at 400, 800 and 1200 ms
                // show white, red, white, leaving the view white.
                chainColor = (chainColor == firstColor) ? secondColor : firstColor;
                view.setBackgroundColor(chainColor);
                // chainCount is 0 and then 1 on the two runs that reschedule. The third run sees 2
                // and stops.
                if (chainCount <= 1) {
                    handler.postDelayed(this, 400);
                }
                chainCount++;
            }
        };
        handler.postDelayed(r, 400);
    }

    private void resetRowIndexes() {
        rowCount = 0;
        unitRow = rowCount++;
        billRow = rowCount++;
        operatorRow = rowCount++;
    }

    /**
     * Receives the signed step picked in popupQuantityMenu, or 0 for an unmapped item.
     */
    public interface onPopupQuantityItemListener {
        void onItemSelected(int amount);
    }

    /**
     * Read-only list of the three info rows; each row's text comes from inherited fields at the
     * moment it is drawn.
     */
    private class InfoCellAdapter extends BaseFragmentAdapter {
        private Context context;

        public InfoCellAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            // With every row disabled the panel is display-only and rows show no press feedback.
            return false;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every position reports view type 0, so a recycled view is always a
            // TextDetailSettingsCell and the cast holds.
            int type = getItemViewType(i);
            if (type == 0) {
                if (view == null) {
                    view = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell cell = (TextDetailSettingsCell) view;
                if (i == unitRow) {
                    // The first argument is the inherited value and the second the fixed row
                    // label.
                    cell.setTextAndValue(thisUnitName, "盘点范围", true);
                } else if (i == billRow) {
                    cell.setTextAndValue(thisBillNo, "盘点方案", true);
                } else if (i == operatorRow) {
                    // Operator name and code are joined with two spaces.
                    cell.setTextAndValue(String.format("%s  %s", thisCurrOperatorName, thisCurrOperatorCode), "操作人员", true);
                }
            }
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == unitRow || i == billRow || i == operatorRow) {
                return 0;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even when rowCount is 0.
            return false;
        }
    }
}
