/*
 * Turns input items into an ordered list of templates and handles presses on the cells that show
 * them. bindData builds the list, either from an InputGroup, where each node contributes an
 * optional header, its items and an optional divider, or from a flat item list, and createTemplate
 * picks the template class by input-type code. Cell presses go through onCellPressed, which
 * behaves differently depending on whether editing is enabled, and isMustEmpty walks the same list
 * to find an empty required field. Subclasses implement the row-type, adapter, grouping and
 * view-binding methods.
 */
package com.welritor.xsupport.ui.input.workshop;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.EditWorkshop;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.core.InputGroup;
import com.welritor.xsupport.ui.input.core.InputNode;
import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.model.DataSourceInputItem;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.model.DateTimeInputItem;
import com.welritor.xsupport.ui.input.model.ERPValueInputItem;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.model.RelationInputItem;
import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.model.ValueInputItem;
import com.welritor.xsupport.ui.input.template.CheckboxTemplate;
import com.welritor.xsupport.ui.input.template.DataSourceTemplate;
import com.welritor.xsupport.ui.input.template.DateTemplate;
import com.welritor.xsupport.ui.input.template.DateTimeTemplate;
import com.welritor.xsupport.ui.input.template.DividerTemplate;
import com.welritor.xsupport.ui.input.template.ERPValueTemplate;
import com.welritor.xsupport.ui.input.template.HeaderTemplate;
import com.welritor.xsupport.ui.input.template.LookupTemplate;
import com.welritor.xsupport.ui.input.template.NumberTemplate;
import com.welritor.xsupport.ui.input.template.NumberUnitTemplate;
import com.welritor.xsupport.ui.input.template.RelationTemplate;
import com.welritor.xsupport.ui.input.template.TimeTemplate;
import com.welritor.xsupport.ui.input.template.ValueTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DIVIDER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE;

public abstract class BaseWorkShop extends EditWorkshop {
    /**
     * Templates in display order, indexed by getTemplate; each bindData call clears and rebuilds
     * it.
     */
    protected final List<BaseInputTemplate> templates = new ArrayList<>();
    /**
     * When false, presses on non-header cells feed double-press detection instead of editing, and
     * isMustEmpty checks nothing.
     */
    protected boolean editEnable = true;

    /**
     * Receives press callbacks; each call site checks it for null, so leaving it unset drops the
     * events.
     */
    protected Delegate delegate;

    public BaseWorkShop(Context context) {
        super(context);
    }

    public abstract int getRowViewType(int i);

    public abstract int updateAdapter(int count);

    protected abstract boolean inGroup(int pos);


    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Delegate delegate);

    /**
     * A single press carries the template for headers and editable cells; a double press is
     * reported only while editing is disabled.
     */
    public interface Delegate {
        void onCellPressed(BaseInputTemplate template);

        void onCellDoublePressed(BaseInputTemplate template);

    }

    public void bindData(InputGroup group) {
        templates.clear();
        for (InputNode inputNode : group.getInputNodes()) {
            // Header first, then the node's items, then its divider; isMustEmpty relies on fields
            // following the header whose key they carry.
            if (inputNode.needHeader()) {
                templates.add(createTemplate(inputNode.getHeaderInputItem()));
            }
            for (InputItem item : inputNode.getInputItems()) {
                BaseInputTemplate template = createTemplate(item);
                // Item types without a template case yield null and are left out, so list
                // positions need not match item positions.
                if (template != null) {
                    templates.add(template);
                }
            }
            if (inputNode.hasDivider()) {
                templates.add(createTemplate(inputNode.getDividerItem()));
            }
        }
    }

    public void bindData(List<InputItem> inputItemList) {
        templates.clear();
        // A null or empty list leaves the template list empty.
        if (inputItemList != null && inputItemList.size() > 0) {
            for (InputItem item : inputItemList) {
                BaseInputTemplate template = createTemplate(item);
                if (template != null) {
                    templates.add(template);
                }
            }
        }
    }

    public void setEditEnable(boolean enable) {
        this.editEnable = enable;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    protected int getTemplateSize() {
        return templates.size();
    }

    protected void addTemplate(BaseInputTemplate template) {
        this.templates.add(template);
    }

    @Nullable
    public final BaseInputTemplate findTemplate(String key) {
        for (BaseInputTemplate template : templates) {
            if (TextUtils.equals(template.getKey(), key)) {
                return template;
            }
        }
        return null;
    }

    @Nullable
    protected BaseInputTemplate getTemplate(int pos) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        if (pos < 0 || pos >= templates.size())
            return null;
        return templates.get(pos);
    }

    private BaseInputTemplate createTemplate(InputItem inputItem) {
        // Each known code creates its template and fills it through updateValue with the item cast
        // to the expected model class, so the item must be an instance of that class. Codes 107,
        // 112, 114, 116, 118 and 121 have no case and give null.
        switch (inputItem.getInputType()) {
            // VALUE and VALUE_SINGLE share ValueTemplate, just as LOOKUP and MULTIPLE_LOOKUP share
            // LookupTemplate.
            case INPUT_TYPE_VALUE:
            case INPUT_TYPE_VALUE_SINGLE:
                ValueTemplate template = new ValueTemplate();
                template.updateValue((ValueInputItem) inputItem);
                return template;
            case INPUT_TYPE_VALUE_NUMBER: {
                NumberTemplate numberTemplate = new NumberTemplate();
                numberTemplate.updateValue((NumberInputItem) inputItem);
                return numberTemplate;
            }
            case INPUT_TYPE_DATE: {
                DateTemplate dateTemplate = new DateTemplate();
                dateTemplate.updateValue((DateInputItem) inputItem);
                return dateTemplate;
            }
            case INPUT_TYPE_TIME: {
                TimeTemplate timeTemplate = new TimeTemplate();
                timeTemplate.updateValue((TimeInputItem) inputItem);
                return timeTemplate;
            }
            case INPUT_TYPE_CHECKBOX: {
                CheckboxTemplate checkboxTemplate = new CheckboxTemplate();
                checkboxTemplate.updateValue((CheckboxInputItem) inputItem);
                return checkboxTemplate;
            }
            case INPUT_TYPE_LOOKUP:
            case INPUT_TYPE_MULTIPLE_LOOKUP: {
                LookupTemplate lookupTemplate = new LookupTemplate();
                lookupTemplate.updateValue((LookupInputItem) inputItem);
                return lookupTemplate;
            }
            case INPUT_TYPE_DIVIDER: {
                DividerTemplate dividerTemplate = new DividerTemplate();
                // Dividers take the base InputItem, so no cast is needed.
                dividerTemplate.updateValue(inputItem);
                return dividerTemplate;
            }
            case INPUT_TYPE_HEADER: {
                HeaderTemplate headerTemplate = new HeaderTemplate();
                headerTemplate.updateValue((HeaderInputItem) inputItem);
                return headerTemplate;
            }
            case INPUT_TYPE_VALUE_NUMBER_UNIT: {
                NumberUnitTemplate numberUnitTemplate = new NumberUnitTemplate();
                numberUnitTemplate.updateValue((NumberUnitInputItem) inputItem);
                return numberUnitTemplate;
            }
            case INPUT_TYPE_RELATION: {
                RelationTemplate relationTemplate = new RelationTemplate();
                relationTemplate.updateValue((RelationInputItem) inputItem);
                return relationTemplate;
            }
            case INPUT_TYPE_DATE_TIME: {
                DateTimeTemplate dateTimeTemplate = new DateTimeTemplate();
                dateTimeTemplate.updateValue((DateTimeInputItem) inputItem);
                return dateTimeTemplate;
            }
            case INPUT_TYPE_DATA_SOURCE: {
                DataSourceTemplate dataSourceTemplate = new DataSourceTemplate();
                dataSourceTemplate.updateValue((DataSourceInputItem) inputItem);
                return dataSourceTemplate;
            }
            case INPUT_TYPE_ERP_VALUE: {
                ERPValueTemplate erpValueTemplate = new ERPValueTemplate();
                erpValueTemplate.updateValue((ERPValueInputItem) inputItem);
                return erpValueTemplate;
            }
        }
        return null;
    }

    protected void onCellPressed(final View cell, final int position, final BaseInputTemplate template) {
        // While editing, throttleFirst keeps only the first click in each 500 ms window, so rapid
        // taps act once; with editing off the window is 0, so both clicks of a quick pair reach
        // the double-press check.
        RxViewAction.click(cell).throttleFirst(editEnable ? 500 : 0, TimeUnit.MILLISECONDS).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (template.getInputType() == INPUT_TYPE_HEADER) { //为组头组件时，组控件即使不可编辑时也可触发一些动作
                    if (delegate != null) {
                        delegate.onCellPressed(template);
                    }
                    return;
                }
                if (editEnable) {
                    // A disabled field shows a short toast naming it and stops here, so the
                    // delegate never sees the press.
                    if (!template.isEnable()) {
                        Toast.makeText(cell.getContext(), String.format("%s 不允许编辑", template.getName().toString()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The checkbox value is toggled before the delegate runs, and the cell must be
                    // a TextCheckCaptionCell for the cast to succeed.
                    if (template.getInputType() == INPUT_TYPE_CHECKBOX) {
                        ((TextCheckCaptionCell) cell).setChecked(((CheckboxTemplate) template).toggleValue());
                    }
                    if (delegate != null) {
                        delegate.onCellPressed(template);
                    }
                } else {
                    // two clicks on the same cell within 500ms count as a double press
                    if (lastHitTemplate != template) {
                        // Switching to another cell zeroes the history, so the first press on it
                        // is measured against 0 and not against a click on a different cell.
                        Arrays.fill(mHits, 0L);
                        lastHitTemplate = template;
                    }
                    // Shift the older time out and append the current one: clicks at 1000 and 1300
                    // ms leave {1000, 1300}, and 1300 - 1000 = 300 < 500 fires a double press.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    if (mHits[mHits.length - 1] - mHits[0] < 500) {
                        if (delegate != null) {
                            delegate.onCellDoublePressed(template);
                        }
                    }
                }
            }
        });
    }

    /**
     * Times of the last two clicks on the same cell, oldest first. Both start at 0.
     */
    private long[] mHits = new long[2];
    /**
     * Template whose cell got the last press while editing was disabled; a change of template
     * resets mHits.
     */
    private BaseInputTemplate lastHitTemplate;

    private volatile boolean isSingleClick = false;

    public boolean isMustEmpty() {
        // Returns true at the first visible, enabled, required field with empty value text, after
        // a toast naming it. A field is checked only when its header key equals the key of the
        // most recent header above it, so fields before any header are skipped.
        BaseInputTemplate currentHeaderTemplate = null;
        for (BaseInputTemplate template : templates) {
            // Headers are recorded only while editing is enabled; with editing off no header is
            // ever set and the method returns false.
            if (editEnable && template.getInputType() == INPUT_TYPE_HEADER) {
                currentHeaderTemplate = template;
                continue;
            }
            if (currentHeaderTemplate != null) {
                // Under header key g1, a required empty field with header key g1 triggers the
                // toast and true, while one with header key g2 is passed over.
                if (TextUtils.equals(currentHeaderTemplate.getKey(), template.getHeaderKey())) {
                    String str = template.getValueText();
                    if (editEnable && template.isEnable() && template.isMust()) {
                        if (!template.isHidden()) {
                            if (TextUtils.isEmpty(str)) {
                                Toast.makeText(ApplicationLoader.applicationContext, String.format("%s为必填项，不能为空！", template.getName()), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    public ArrayNode getData() {
        return null;
    }
}
