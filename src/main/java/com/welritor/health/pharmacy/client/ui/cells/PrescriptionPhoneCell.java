/*
 * Lays out a prescription sheet in a RelativeLayout: a coloured title bar, a scrolling body and a
 * footer pinned to the bottom. The body holds three info rows, a divider, an RP label and a drug
 * grid. The footer holds the doctor line, a closing phrase and a button that ends the
 * consultation. The body gets a bottom margin of 145 so it stays clear of the footer. The drug
 * grid is a RecyclerView inside a NestedScrollView, fed from the shared items list through a
 * MultiTypeAdapter on a 12-span grid. The footer button reports to the ConsultationListener.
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
import com.welritor.health.pharmacy.client.ui.multitype.model.PrescriptionDrugItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.functions.Action1;

/**
 * 开处方供应商处方详情
 */
public class PrescriptionPhoneCell extends RelativeLayout {

    private TextView titleView, doctorView;
    private InfoRow patientRow, departmentRow, diagnosisRow;
    private RecyclerView drugList;
    /**
     * One list shared by the adapter and the span lookup. getSpanSize indexes it by adapter
     * position, so both must always see this same instance.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    /**
     * These insets are used by the info rows and the footer text lines. Field initialisers run
     * before the constructor body, so the values are set when initViews reads them.
     */
    private int leftMargin = 25;
    private int rightMargin = 25;
    private ConsultationListener delegate;

    public PrescriptionPhoneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PrescriptionPhoneCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // 顶部布局
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The bottom margin of 145 keeps room for the footer, which is pinned to the bottom and
        // only as tall as its content. The two stay apart only while the footer fits in that
        // space.
        addView(contentLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT, 0, 0, 0, 145));
        // ---标题---
        RelativeLayout titleLayout = new RelativeLayout(context);
        // The colour is read once while the view is built; a later change to
        // ClientApplication.primaryColor does not repaint this bar.
        titleLayout.setBackgroundColor(ClientApplication.primaryColor);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(titleLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        LayoutParams titleLP = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        titleLP.addRule(CENTER_HORIZONTAL);
        titleView.setText("示例门诊");// TODO: 测试数据
        titleLayout.addView(titleView, titleLP);
        // ---中间部分滚动布局---
        NestedScrollView scrollView = new NestedScrollView(context);
        contentLayout.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContent, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        // ---信息部分---
        patientRow = new InfoRow(context);
        // TODO: 测试数据
        patientRow.setTexts("姓名：张三", "性别：女", "年龄：32", View.INVISIBLE);
        scrollContent.addView(patientRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, leftMargin, 20, rightMargin, 0));
        // INVISIBLE on an empty cell keeps its weighted width, so the date stays in the right-hand
        // column that is also used for age in the row above.
        departmentRow = new InfoRow(context);
        // TODO: 测试数据
        departmentRow.setTexts("科室：中医", "", "开方日期：2018-9-17", View.INVISIBLE);
        scrollContent.addView(departmentRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, leftMargin, 10, rightMargin, 0));
        // GONE drops the two empty cells entirely. With the 1:1:2 weights, the left cell then
        // takes the whole row width for the long diagnosis text.
        diagnosisRow = new InfoRow(context);
        // TODO: 测试数据
        diagnosisRow.setTexts("初步诊断：病毒性感冒", "", "", View.GONE);
        scrollContent.addView(diagnosisRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, leftMargin, 10, rightMargin, 0));
        // ---分割线---
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.gray_background));
        scrollContent.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                1, 10, 10, 10, 0));
        // ---RP---
        TextView rpView = new TextView(context);
        rpView.setText("RP");
        scrollContent.addView(rpView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 35, 10, 0, 0));
        // ---药品列表---
        drugList = new RecyclerView(context);
        scrollContent.addView(drugList, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 35, 10, 0, 0));
        // ---设置药品列表RecycleView---
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof GridSpanConfig) {
                    return ((GridSpanConfig) item).getSpanCount();
                }
                return 12;
            }
        });
        // The list does not take part in nested scrolling, so drags scroll the outer
        // NestedScrollView and the list is laid out as part of the scrolling content.
        drugList.setNestedScrollingEnabled(false);
        drugList.setFocusableInTouchMode(false);
        drugList.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter(items);
        // MultiTypeAdapter chooses a binder by the item's class; PrescriptionModule.GOODSBean
        // entries are drawn by PrescriptionDrugAdapter.
        adapter.register(PrescriptionModule.GOODSBean.class, new PrescriptionDrugAdapter());
        drugList.setAdapter(adapter);
        // 是否平板
        final boolean isTwoColumn = AndroidUtilities.isTablet();
        drugList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (isTwoColumn) {
                    outRect.left = AndroidUtilities.dp(0);
                    outRect.top = AndroidUtilities.dp(0);
                    outRect.right = AndroidUtilities.dp(7);
                    outRect.bottom = AndroidUtilities.dp(7);
                } else {
                    outRect.left = AndroidUtilities.dp(0);
                    outRect.top = AndroidUtilities.dp(0);
                    outRect.right = AndroidUtilities.dp(7);
                    outRect.bottom = AndroidUtilities.dp(7);
                }
            }
        });
        // ---添加测试数据---
        fillItems();
        // 底部布局
        LinearLayout footLayout = new LinearLayout(context);
        footLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams footLP = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
        // Pinning the footer to the parent bottom is what the 145 bottom margin on the content
        // layout relies on.
        footLP.addRule(ALIGN_PARENT_BOTTOM);
        addView(footLayout, footLP);
        // ---医生签名---
        doctorView = new TextView(context);
        // TODO: 测试数据
        doctorView.setText("医生：王五");
        footLayout.addView(doctorView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.END, 0, 10, rightMargin, 0));
        // ---祝福语---
        TextView blessingView = new TextView(context);
        blessingView.setText("祝您早日康复");
        footLayout.addView(blessingView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.END, 0, 10, rightMargin, 0));
        // ---底部按钮---
        ActionCell closeConsultation = new ActionCell(context);
        closeConsultation.setValue("关闭并结束问诊");
        closeConsultation.setPrimaryAction();
        closeConsultation.setPadding(10, 10, 10, 10);
        footLayout.addView(closeConsultation, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 30));

        // Clicks are forwarded to the delegate's onClose if one is set; the delegate is read at
        // click time.
        RxViewAction.clickNoDouble(closeConsultation).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.onClose();
                }
            }
        });
    }

    /**
     * Adds nineteen PrescriptionDrugItem entries to items and then tells the adapter the whole
     * data set changed.
     */
    private void fillItems() {
        items.add(new PrescriptionDrugItem());// TODO: 测试数据
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        items.add(new PrescriptionDrugItem());
        adapter.notifyDataSetChanged();
    }

    /**
     * One horizontal row of three text cells with weights 1, 1 and 2. The right cell gets half the
     * width and the other two a quarter each.
     */
    class InfoRow extends LinearLayout {
        private TextView leftView, middleView, rightView;

        public InfoRow(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            setOrientation(HORIZONTAL);
            // ---左边---
            leftView = new TextView(context);
            leftView.setTextColor(getResources().getColor(R.color.black));
            addView(leftView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
            // ---中间---
            middleView = new TextView(context);
            middleView.setTextColor(getResources().getColor(R.color.black));
            addView(middleView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
            // ---右边---
            rightView = new TextView(context);
            rightView.setTextColor(getResources().getColor(R.color.black));
            addView(rightView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 2.0f));

        }

        /**
         * type is applied only to cells whose text is null or empty. Cells with text are not made
         * visible here, so a cell hidden by an earlier call stays hidden. All three texts are
         * always set, including empty ones.
         */
        private void setTexts(String leftText, String middleText, String rightText, int type) {
            if (TextUtils.isEmpty(leftText)) {
                leftView.setVisibility(type);
            }
            if (TextUtils.isEmpty(middleText)) {
                middleView.setVisibility(type);
            }
            if (TextUtils.isEmpty(rightText)) {
                rightView.setVisibility(type);
            }
            leftView.setText(leftText);
            middleView.setText(middleText);
            rightView.setText(rightText);
        }
    }

    /**
     * May be null or replaced at any time; the close button checks it on each click.
     */
    public void setDelegate(ConsultationListener delegate) {
        this.delegate = delegate;
    }

    public interface ConsultationListener {
        void onClose();
    }
}
