/*
 * Builds a prescription detail panel entirely in code: a coloured title bar, a scrolling block of
 * patient rows, a divider, and a grid of drug entries, with a doctor line, a closing wish and two
 * action buttons pinned to the bottom. Both constructors call init, which creates and wires all
 * child views. The drug grid's adapter and its span lookup share the items list, and the adapter
 * draws each entry with the provider registered for that entry's class. User actions are only
 * forwarded: the collapse button, the end-consult button and the retry action of an error entry
 * each call the matching Delegate method, and do nothing while no delegate is set.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.module.PrescriptionModule;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.PrescriptionDrugAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.functions.Action1;

public class PrescriptionShowCell extends RelativeLayout {

    private TextView titleView;
    private InfoRow nameRow;
    private InfoRow deptRow;
    private InfoRow diagnosisRow;
    private RecyclerView drugList;

    private TextView doctorView;

    /**
     * Backs the drug grid with the items list below; entries should be changed through that list
     * and then announced with a notify call, or the grid and the span lookup will disagree about
     * positions.
     */
    private MultiTypeAdapter adapter;
    /**
     * Read by both the adapter and the span lookup using adapter positions, so both see the same
     * entries in the same order.
     */
    private Items items = new Items();
    private final ProgressItem progressItem = new ProgressItem();
    /**
     * Side margins, in LayoutHelper units, for the three info rows; rightMargin is also used to
     * indent the doctor and wish lines from the right edge.
     */
    private int leftMargin = 25;
    private int rightMargin = 25;

    /**
     * Receives collapse, retry and end-consult events; it may be null, and events raised while it
     * is null are dropped.
     */
    private Delegate delegate;

    public PrescriptionShowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrescriptionShowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Assigns titleView, the rows, drugList and adapter, so setDrugListValue depends on this
     * having run first.
     */
    @SuppressWarnings("ResourceType")
    private void init(Context context) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The content column fills the cell but keeps a 145-unit bottom margin, so scrolling
        // content stops that far above the bottom edge, where buttonGroup is aligned.
        addView(linearLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 0, 0, 145));

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(ClientApplication.primaryColor);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(relativeLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        LayoutParams nameParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        nameParams.addRule(CENTER_HORIZONTAL);
        titleView.setText("处方详情");
        relativeLayout.addView(titleView, nameParams);

        NestedScrollView nestedScrollView = new NestedScrollView(context);
        linearLayout.addView(nestedScrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        nestedScrollView.addView(container, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);

        nameRow = new InfoRow(context);
        // None of these labels is empty, so bind hides nothing here; INVISIBLE would only hide a
        // column given an empty string while keeping its width.
        nameRow.bind("姓名：  ", "性别： ", "年龄： ", View.INVISIBLE);
        container.addView(nameRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, leftMargin, 20, rightMargin, 0));

        deptRow = new InfoRow(context);
        // The empty middle label is hidden with INVISIBLE, so its quarter-width slot stays
        // reserved and the date label stays in the third column, lined up with the row above.
        deptRow.bind("科室：  ", "", "开方日期：    ", View.INVISIBLE);
        container.addView(deptRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, leftMargin, 10, rightMargin, 0));

        diagnosisRow = new InfoRow(context);
        // GONE removes the two empty columns, so the only remaining weighted view, the diagnosis
        // label, takes the whole row width instead of a quarter.
        diagnosisRow.bind("初步诊断：   ", "", "", View.GONE);
        container.addView(diagnosisRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, leftMargin, 10, rightMargin, 0));

        View view = new View(context);
        view.setBackgroundColor(getResources().getColor(R.color.gray_background));
        // A grey line one unit high, inset 10 units on each side, separating the patient rows from
        // the drug list.
        container.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 10, 10, 10, 0));

        TextView rp = new TextView(context);
        rp.setText("RP");
        container.addView(rp, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 35, 10, 0, 0));

        drugList = new RecyclerView(context);
        container.addView(drugList, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 35, 10, 0, 0));

        // Twelve spans per row: an entry of size 12 fills a row, while entries reporting 4 would
        // sit three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looks up the shared items list by adapter position; an entry implementing
                // GridSpanConfig picks its own width, and any other entry fills the row.
                Object item = items.get(position);
                if (item instanceof GridSpanConfig) {
                    return ((GridSpanConfig) item).getSpanCount();
                }
                return 12;
            }
        });

        // The outer NestedScrollView does the scrolling, so this list does not scroll by itself
        // and hands scroll gestures to its parent.
        drugList.setNestedScrollingEnabled(false);
        drugList.setFocusableInTouchMode(false);
        drugList.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter(items);
        adapter.register(PrescriptionModule.GOODSBean.class, new PrescriptionDrugAdapter());
        adapter.register(ProgressItem.class, new ProgressAdapter());


        // The delegate is checked at the moment of the click, not here, so a delegate set after
        // construction still receives retries from an error entry.
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> {
            if (delegate != null) {
                delegate.onRetry();
            }
        }));

        drugList.setAdapter(adapter);

        AndroidUtilities.isTablet();
        // Each item gets 10 dp of space on its right and below it and none on the left or top, so
        // entries placed side by side end up 10 dp apart.
        drugList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AndroidUtilities.dp(0);
                outRect.top = AndroidUtilities.dp(0);
                outRect.right = AndroidUtilities.dp(10);
                outRect.bottom = AndroidUtilities.dp(10);
            }
        });


        LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = LayoutHelper.createRelative(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT);
        // Aligned to the cell's bottom edge as a sibling of the content column, so the buttons
        // stay in place while the content scrolls.
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(buttonGroup, params);

        doctorView = new TextView(context);
        doctorView.setText("医生：  ");
        buttonGroup.addView(doctorView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                        LayoutHelper.WRAP_CONTENT,
                        Gravity.END, 0, 10, rightMargin, 0));

        TextView wish = new TextView(context);
        wish.setText("祝您早日康复");
        buttonGroup.addView(wish, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END, 0, 10, rightMargin, 0));

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        // The margin below the button row is 15 units on tablets and 30 on other devices.
        if (AndroidUtilities.isTablet()) {
            buttonGroup.addView(linearLayout1, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL, 0, 10, 0, 15));
        } else {
            buttonGroup.addView(linearLayout1, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL, 0, 10, 0, 30));
        }

        ActionCell endConsultButton = new ActionCell(context);
        endConsultButton.setValue("关闭并结束问诊");
        endConsultButton.setPrimaryAction();
        endConsultButton.setPadding(10, 10, 10, 10);
        linearLayout1.addView(endConsultButton);

        ActionCell actionCell = new ActionCell(context);
        actionCell.setValue("收起");
        actionCell.setPrimaryAction();
        actionCell.setPadding(10, 10, 10, 10);
        linearLayout1.addView(actionCell);

        // Collapse button: clicks arrive through RxViewAction.clickNoDouble and reach onCollapse
        // only if a delegate is set at that moment.
        RxViewAction.clickNoDouble(actionCell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (delegate != null) {
                            delegate.onCollapse();
                        }
                    }
                });

        // Same pattern as the collapse button, but calls onEndConsult.
        RxViewAction.clickNoDouble(endConsultButton).subscribe((result) -> {
            if (delegate != null) {
                delegate.onEndConsult();
            }
        });
    }

    /**
     * Replaces the entries rather than appending: it clears the old ones, adds the new ones in
     * order and redraws the whole grid. The argument must not be null, because addAll on a null
     * list throws.
     */
    private void setDrugListValue(List<PrescriptionModule.GOODSBean> drugListValue) {
        items.clear();
        items.addAll(drugListValue);
        adapter.notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Implemented by whoever hosts the cell; onRetry comes from an error entry inside the grid,
     * and the other two come from the bottom buttons.
     */
    public interface Delegate {
        void onCollapse();

        void onRetry();

        void onEndConsult();
    }

    /**
     * One horizontal row of three black text columns weighted 1:1:2; on a 400 px row they get 100,
     * 100 and 200 px.
     */
    class InfoRow extends LinearLayout {

        private TextView firstView;
        private TextView secondView;
        private TextView thirdView;

        public InfoRow(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            setOrientation(LinearLayout.HORIZONTAL);

            firstView = new TextView(context);
            firstView.setTextColor(getResources().getColor(R.color.black));
            addView(firstView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0F));

            secondView = new TextView(context);
            secondView.setTextColor(getResources().getColor(R.color.black));
            addView(secondView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0F));

            thirdView = new TextView(context);
            thirdView.setTextColor(getResources().getColor(R.color.black));
            addView(thirdView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 2.0F));
        }

        /**
         * An empty string hides its column with the given visibility before the text is set.
         * Non-empty columns keep whatever visibility they already had, so a column hidden by an
         * earlier call stays hidden.
         */
        private void bind(String first, String second, String third, int visibility) {
            if (TextUtils.isEmpty(first)) {
                firstView.setVisibility(visibility);
            }
            if (TextUtils.isEmpty(second)) {
                secondView.setVisibility(visibility);
            }
            if (TextUtils.isEmpty(third)) {
                thirdView.setVisibility(visibility);
            }
            firstView.setText(first);
            secondView.setText(second);
            thirdView.setText(third);
        }
    }

}
