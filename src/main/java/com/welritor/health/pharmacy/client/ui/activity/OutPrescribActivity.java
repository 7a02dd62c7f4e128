/*
 * Shows a paged list of prescription records for today or for one chosen past day, filtered by
 * status and search text, and opens an order's detail page on tap. onCreate reads the list type
 * and title from the intent and sets up the date dialog, status popup, search button,
 * pull-to-refresh and load-more. Each of these sets `page` and `refresh` and then calls
 * viewModel.loadPrescribs. The one observer in observeViewModel receives every result and uses
 * `refresh` to decide whether to replace or append to `items`. `items` is the list shared with the
 * MultiTypeAdapter, and it also holds the progress row or the error message row.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.OrderSearchBinding;
import com.welritor.health.pharmacy.client.util.DensityUtils;
import com.welritor.health.pharmacy.client.util.PopupLocator;
import com.welritor.health.pharmacy.client.util.TimeUtils;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.adapter.PopupListAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.OutPrescribProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.OutPrescribItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.health.pharmacy.client.viewmodel.OutPrescribViewModel;
import com.welritor.xsupport.ui.components.DatePicker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class OutPrescribActivity extends BaseActivity {
    private OrderSearchBinding viewBinding;
    private OutPrescribViewModel viewModel;
    /**
     * Holds result rows, the progressItem row or an ErrorMessageItem row. The code checks whether
     * items.get(0) is an OutPrescribItem to tell whether real results are on screen.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    /**
     * A single shared instance, so that setProgressVisible(false, ...) can remove the exact row it
     * added.
     */
    private final ProgressItem progressItem = new ProgressItem();
    /**
     * The page number is 1-based. Every new query resets it to 1, only load-more increments it,
     * and a failed load-more decrements it back.
     */
    private int page = 1;
    // the search text of the listed results, which load-more pages on
    private String searchKey = "";
    /**
     * True when the pending request is a new query whose result replaces the list, and false for a
     * load-more that appends. The observer reads it when the response arrives, so it must be set
     * before loadPrescribs is called.
     */
    private boolean refresh = true;
    private PrescribType type = PrescribType.TODAY;
    private String title;
    private List<String> statusOptions = Arrays.asList("全部", "待审核", "已通过", "已拒绝", "审核不通过");
    // Status codes sent to the server, by index of statusOptions
    private List<String> statusValues = Arrays.asList("", "0", "1", "2", "3");
    /**
     * Starts at index 0, pairing with the first label that onCreate puts in stateText.
     */
    private String selectedStatus = statusValues.get(0);
    /**
     * Month is zero-based, like Calendar.MONTH and DatePicker's monthOfYear. onCreate overwrites
     * all three values for both list types.
     */
    private int year = 2019;
    private int month = 6;
    private int day = 25;
    /**
     * The date filter sent with every query. It stays empty for TODAY, where the date chooser is
     * hidden, and is "yyyy-MM-dd" text for HISTORY.
     */
    private String date;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The extra keys must match the ones onCreate reads. The enum travels as a Serializable extra.
     */
    public static void start(Context context, PrescribType type, String title) {
        Intent starter = new Intent(context, OutPrescribActivity.class);
        starter.putExtra("arg_type", type);
        starter.putExtra("arg_title", title);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_out_prescrib);
        viewModel = ViewModelProviders.of(this).get(OutPrescribViewModel.class);
        // viewModel must already be assigned here, because observeViewModel dereferences it. The
        // observer is registered before the first loadPrescribs call at the end of onCreate.
        observeViewModel();
        viewBinding.actionBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        viewBinding.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        viewBinding.actionBar.setAllowOverlayTitle(true);
        // start must supply arg_type, because the switch below dereferences it.
        type = (PrescribType) getIntent().getSerializableExtra("arg_type");
        title = getIntent().getStringExtra("arg_title");
        viewBinding.actionBar.setTitle(title);
        viewBinding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled; it closes the screen.
                if (id == -1) {
                    finish();
                }
            }
        });
        // `c` is also captured by the date dialog below as the DatePicker's second range argument,
        // so for HISTORY it holds yesterday.
        Calendar c = Calendar.getInstance();
        switch (type) {
            case TODAY:
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                viewBinding.layoutSelectDate.setVisibility(View.GONE);
                date = "";
                break;
            case HISTORY:
                // History starts from yesterday
                c.add(Calendar.DAY_OF_MONTH, -1);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                Date d = c.getTime();
                date = dateFormat.format(d);
                viewBinding.dateText.setText(date);
                break;
        }
        viewBinding.stateText.setText("全部");
        RxViewAction.clickNoDouble(viewBinding.layoutSelectState).subscribe(o -> showStatusPopup(statusOptions));
        RxViewAction.clickNoDouble(viewBinding.layoutSelectDate).subscribe(o -> {
            DatePicker datePicker = new DatePicker(this);
            datePicker.setRange(null, c);
            // The listener only stores the picked values in the fields; no query is made until the
            // positive button is pressed.
            datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    OutPrescribActivity.this.year = year;
                    day = dayOfMonth;
                    month = monthOfYear;
                }
            });
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = LayoutHelper.createLinear(-1, -1);
            layout.addView(datePicker, params);
            dialog.setView(layout);
            dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.setPositiveButton("确定", (dialogInterface, i) -> {
                needShowProgress("查询中...");
                page = 1;
                refresh = true;
                // Month is converted from zero-based and both parts are padded. For example, month
                // 0 and day 5 give "<year>-01-05".
                date = year + "-" + TimeUtils.padZero(month + 1) + "-" + TimeUtils.padZero(day);
                // The query combines the new date with whatever is currently typed in the search
                // field and the selected status.
                searchKey = viewBinding.searchInput.getText().toString();
                viewModel.loadPrescribs(type, classGuid, page, searchKey, selectedStatus, date);
                viewBinding.dateText.setText(date);
            });
            dialog.show();
        });
        RxViewAction.clickNoDouble(viewBinding.searchText).subscribe(o -> {
            // A search starts a fresh first page, and the result replaces the current rows.
            page = 1;
            refresh = true;
            needShowProgress("查询中...");
            searchKey = viewBinding.searchInput.getText().toString();
            viewModel.loadPrescribs(type, classGuid, page, searchKey, selectedStatus, date);

        });
        // The adapter and the span lookup both capture this instance. Replacing `items` later
        // would leave them reading a stale list.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Tablets use a 12-column grid with spacing on all four sides. Phones use a single column
        // with spacing only below each row.
        if (AndroidUtilities.isTablet()) {
            final int itemSpacing = DensityUtils.dpToPx(this, 4.0F);
            viewBinding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = itemSpacing;
                    outRect.top = itemSpacing;
                    outRect.right = itemSpacing;
                    outRect.bottom = itemSpacing;
                }
            });
            final GridLayoutManager manager = new GridLayoutManager(this, 12);
            viewBinding.recycler.setLayoutManager(manager);
            // Items may declare their own span; anything else fills the whole row
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The position indexes `items`, so the lookup always sees the same content as
                    // the adapter.
                    Object item = items.get(position);
                    if (item instanceof GridSpanConfig) {
                        return ((GridSpanConfig) item).getSpanCount();
                    } else {
                        // 12 spans fill the row, so progress rows, error rows and any item without
                        // GridSpanConfig take the full width. An item that returns 6 shares its
                        // row with one other such item.
                        return 12;
                    }
                }
            });
        } else {
            viewBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
            final int itemSpacing = AndroidUtilities.dp(5);
            viewBinding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = itemSpacing;
                }
            });
        }
        final OutPrescribProvider outPrescribProvider = new OutPrescribProvider();
        // The listener is registered only on OutPrescribProvider, so the row at this position is
        // an OutPrescribItem. The detail URL carries the order code and the session's user guid.
        outPrescribProvider.setListener((view, position) -> {
            OutPrescribItem item = (OutPrescribItem) items.get(position);
            PrescribDescActivity.start(this, ApiConfig.getBaseUrl() + "Login/getOfflineOrderInfo?flag=1&orderCode=" + item.getORDERCODE() + "&UserGuid=" + SessionManager.getInstance().getUserGuid());
        });
        adapter.register(OutPrescribItem.class, outPrescribProvider);
        adapter.register(ProgressItem.class, new ProgressAdapter());
        // Retry clears the list, shows the progress row, resets the page and search key, and
        // queries again with the current status and date.
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> {
            items.clear();
            setProgressVisible(true, true);
            page = 1;
            searchKey = "";
            viewModel.loadPrescribs(type, classGuid, page, "", selectedStatus, date);
        }));
        viewBinding.recycler.setAdapter(adapter);
        // Load-more stays off until a load leaves result rows in the list; the observer switches
        // it on and off.
        viewBinding.refreshLayout.setEnableLoadMore(false);
        viewBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                refresh = false;
                viewModel.loadPrescribs(type, classGuid, page, searchKey, selectedStatus, date);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh re-reads the search field, so it also applies any edited search
                // text.
                page = 1;
                refresh = true;
                searchKey = viewBinding.searchInput.getText().toString();
                viewModel.loadPrescribs(type, classGuid, page, searchKey, selectedStatus, date);
            }
        });
        // The first load shows an inline progress row and sends an empty search key.
        setProgressVisible(true, true);
        viewModel.loadPrescribs(type, classGuid, page, "", selectedStatus, date);
    }

    /**
     * One observer serves first pages, searches, filter changes, refreshes and load-more alike.
     * Its behaviour depends on the `refresh` flag left by whichever action triggered the request.
     */
    public void observeViewModel() {
        viewModel.getPrescribLiveData().observe(this, result -> {
            // Hides the blocking progress shown by needShowProgress, whatever the outcome.
            needHideProgress();
            if (result.getCode() == 200) {
                // A refresh clears everything, including the progressItem row or the error row. A
                // load-more keeps the existing rows.
                if (refresh) {
                    items.clear();
                }
                // An empty result on a refresh shows a "no data" message row without a retry
                // button; on a load-more it ends the footer with no more data. The early return
                // skips the finish calls and the load-more toggle below.
                if (result.getData().size() < 1) {
                    if (refresh) {
                        viewBinding.refreshLayout.finishRefreshWithNoMoreData();
                        showMessage("没有查询到数据", true, false);
                    } else {
                        viewBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                items.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                // A failed load-more gives its page back, so the next attempt asks for it again.
                if (!refresh) {
                    page--;
                }
                // When result rows are already shown, the error only appears as a toast and the
                // rows stay. Otherwise the list is replaced by an error row with a retry button.
                if (items.size() > 0 && items.get(0) instanceof OutPrescribItem) {
                    Toast.makeText(this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showMessage(result.getMessage(), true, true);
                }
                // Each list type logs its failure under its own name and code, together with the
                // server's exception detail.
                switch (type) {
                    case TODAY:
                        logExceptions("getPrescriptList", 88255, result.getErrorex());
                        break;
                    case HISTORY:
                        logExceptions("getHisPrescript", 88256, result.getErrorex());
                        break;
                }
            }
            adapter.notifyDataSetChanged();
            viewBinding.refreshLayout.finishRefresh();
            viewBinding.refreshLayout.finishLoadMore();
            // Load-more is enabled only while the first row is a result. After an error row or "no
            // data" row it is disabled, so a pull-up cannot ask for page 2 of nothing.
            if (items.size() > 0 && items.get(0) instanceof OutPrescribItem) {
                viewBinding.refreshLayout.setEnableLoadMore(true);
            } else {
                viewBinding.refreshLayout.setEnableLoadMore(false);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void showStatusPopup(List<String> dataSet) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_list, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                viewBinding.layoutSelectState.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler);
        PopupListAdapter popupListAdapter = new PopupListAdapter(dataSet);
        popupListAdapter.setOnItemClickListener((view, position) -> {
            viewBinding.stateText.setText(dataSet.get(position));
            needShowProgress("加载中...");
            page = 1;
            refresh = true;
            // The old rows are cleared at once, so results for the previous status are not shown
            // while the new ones load.
            items.clear();
            adapter.notifyDataSetChanged();
            selectedStatus = statusValues.get(position);
            searchKey = viewBinding.searchInput.getText().toString();
            viewModel.loadPrescribs(type, classGuid, page, searchKey, selectedStatus, date);
            popupWindow.dismiss();
        });
        recyclerView.setAdapter(popupListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The position is computed from the selector and the inflated content, then used as the
        // top-left offset in showAtLocation.
        int[] position = PopupLocator.calculatePopupPosition(viewBinding.layoutSelectState, contentView);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(viewBinding.layoutSelectState, Gravity.START | Gravity.TOP, position[0], position[1]);
        }
    }

    /**
     * With clear true, the list is reset to just the progress row. With clear false, the progress
     * row is added to or removed from the end of the current rows. The null check covers calls
     * made before onCreate creates the adapter.
     */
    public void setProgressVisible(boolean visible, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (visible) {
            items.add(progressItem);
        } else {
            items.remove(progressItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With visible true, the message replaces all rows; otherwise it is appended. With retry
     * false, the row gets an empty button label instead of "重试".
     */
    public void showMessage(CharSequence title, boolean visible, boolean retry) {
        if (visible) {
            items.clear();
        }
        items.add(new ErrorMessageItem(title, retry ? "重试" : ""));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the date handling in onCreate and the log name used when loading fails.
     */
    public enum PrescribType {
        TODAY, HISTORY;
    }
}
