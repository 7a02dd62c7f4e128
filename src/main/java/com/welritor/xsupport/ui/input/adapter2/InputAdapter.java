/*
 * Base for adapters that turn form templates or raw input lists into BaseField objects and bind
 * them as rows of a RecyclerView. setForm and setItems rebuild items through createItem, which
 * picks a field class from each input's type code. Subclasses then decide which items are shown
 * and at which positions, through countItems, getItemType, isInRange and bindViewHolder.
 * bindItemClick sends clicks on a bound row to the listener: it toggles checkboxes, rejects
 * disabled fields with a toast, and in read-only mode turns two quick clicks into onItemLongClick.
 * validateRequired checks the fields grouped under switch rows, and toJson returns null unless a
 * subclass overrides it.
 */
package com.welritor.xsupport.ui.input.adapter2;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.EditWorkshop;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.template.Template;
import com.welritor.xsupport.ui.input.template.TemplateList;
import com.welritor.xsupport.ui.input.field.BooleanPage;
import com.welritor.xsupport.ui.input.field.CodeField;
import com.welritor.xsupport.ui.input.field.CurrencyPage;
import com.welritor.xsupport.ui.input.field.DatePage;
import com.welritor.xsupport.ui.input.field.DateTimePage;
import com.welritor.xsupport.ui.input.field.DecimalPage;
import com.welritor.xsupport.ui.input.field.KeyedStringPage;
import com.welritor.xsupport.ui.input.field.NullPage;
import com.welritor.xsupport.ui.input.field.NumberField;
import com.welritor.xsupport.ui.input.field.NumberPage;
import com.welritor.xsupport.ui.input.field.OptionField;
import com.welritor.xsupport.ui.input.field.OptionPage;
import com.welritor.xsupport.ui.input.field.StringField;
import com.welritor.xsupport.ui.input.field.StringPage;
import com.welritor.xsupport.ui.input.field.SwitchPage;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.item.BaseEmptyInput;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.CheckedDateInput;
import com.welritor.xsupport.ui.input.item.DateInput;
import com.welritor.xsupport.ui.input.item.EmptyBaseInput;
import com.welritor.xsupport.ui.input.item.ExtraInput;
import com.welritor.xsupport.ui.input.item.FlagInput;
import com.welritor.xsupport.ui.input.item.JsonInput;
import com.welritor.xsupport.ui.input.item.NumberInput;
import com.welritor.xsupport.ui.input.item.PairInput;
import com.welritor.xsupport.ui.input.item.SeparatorInput;
import com.welritor.xsupport.ui.input.item.SimpleInput;
import com.welritor.xsupport.ui.input.item.SpannedInput;
import com.welritor.xsupport.ui.input.item.StringInput;
import com.welritor.xsupport.ui.input.item.TemplateInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;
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

public abstract class InputAdapter extends EditWorkshop {

    /**
     * Callbacks from bindItemClick; onItemLongClick is called for a double click on a read-only
     * row, not for a press-and-hold.
     */
    public interface OnInputItemListener {
        void onItemClick(BaseField item);

        void onItemLongClick(BaseField item);
    }

    /**
     * Set by bindViewHolder and read when a click arrives; the click callbacks are skipped while
     * it is null.
     */
    protected OnInputItemListener itemListener;
    /**
     * Fields in form order; the order matters because grouping follows the latest switch row
     * before each field.
     */
    protected final List<BaseField> items = new ArrayList<>();
    /**
     * Read at click time to choose the branch, but the throttle window in bindItemClick is fixed
     * when the row is bound.
     */
    protected boolean editable = true;

    /**
     * These are the times of the last two clicks on the same row of a read-only adapter, oldest
     * first, and are used to detect a double click.
     */
    private long[] clickTimes = new long[2];
    /**
     * The row whose clicks clickTimes holds; a click on another row clears the times, so clicks on
     * two different rows never count as a double click.
     */
    private BaseField lastClickItem;
    private volatile boolean released = false;

    public InputAdapter(Context context) {
        super(context);
    }

    /**
     * For each template the config row comes first when the template is visible, then its inputs,
     * then its divider if it has one, so a switch row precedes the fields it groups. Items are
     * replaced, not appended, and countItems has to run again afterwards.
     */
    public void setForm(TemplateList form) {
        items.clear();
        for (Template template : form.getTemplates()) {
            if (template.isVisible()) {
                addItem(template.getConfig());
            }
            for (BaseInput input : template.getItems()) {
                addItem(input);
            }
            if (template.hasDivider()) {
                addItem(template.getDivider());
            }
        }
    }

    /**
     * A null or empty list leaves no items.
     */
    public void setItems(List<BaseInput> sources) {
        items.clear();
        if (sources != null && sources.size() > 0) {
            for (BaseInput source : sources) {
                addItem(source);
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean getEditable() {
        return editable;
    }

    /**
     * Linear search that returns the first match; TextUtils.equals treats two nulls as equal, so a
     * null key finds the first item that has no key.
     */
    public final BaseField findItemByKey(String key) {
        for (BaseField item : items) {
            if (TextUtils.equals(item.getKey(), key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null for an index outside items.
     */
    protected BaseField getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    private void addItem(BaseInput source) {
        // Inputs with an unhandled type code give null and are not added.
        BaseField field = createItem(source);
        if (field != null) {
            items.add(field);
        }
    }

    /**
     * Each source must be the input subclass that its type code is cast to, or a
     * ClassCastException is thrown. Types 110 and 111 both build a NumberField, and 108 and 109
     * both build an OptionPage. Any other code yields null, which setForm and setItems leave out
     * of the list.
     */
    private BaseField createItem(final BaseInput source) {
        int inputType = source.getType();
        switch (inputType) {
            case INPUT_TYPE_VALUE:
            case INPUT_TYPE_VALUE_SINGLE: {
                final NumberField base = new NumberField<>();
                base.bind((SpannedInput) source);
                return base;
            }
            case INPUT_TYPE_VALUE_NUMBER_UNIT: {
                final CurrencyPage base = new CurrencyPage();
                base.bind((TemplateInput) source);
                return base;
            }
            case INPUT_TYPE_DATE: {
                final DatePage base = new DatePage();
                base.bind((DateInput) source);
                return base;
            }
            case INPUT_TYPE_DATE_TIME: {
                final DateTimePage base = new DateTimePage();
                base.bind((CheckedDateInput) source);
                return base;
            }
            case INPUT_TYPE_VALUE_NUMBER: {
                final DecimalPage base = new DecimalPage();
                base.bind((NumberInput) source);
                return base;
            }
            case INPUT_TYPE_TIME: {
                final StringField base = new StringField();
                base.bind((SimpleInput) source);
                return base;
            }
            // bindItemClick and bindViewHolder cast checkbox items to BooleanPage, which this case
            // provides.
            case INPUT_TYPE_CHECKBOX: {
                final BooleanPage base = new BooleanPage();
                base.setValue((PairInput) source);
                return base;
            }
            // Header rows must become SwitchPage, since GroupedInputAdapter casts every header
            // item to it.
            case INPUT_TYPE_HEADER: {
                final SwitchPage base = new SwitchPage();
                base.bind((JsonInput) source);
                return base;
            }
            case INPUT_TYPE_LOOKUP:
            case INPUT_TYPE_MULTIPLE_LOOKUP: {
                final OptionPage base = new OptionPage();
                base.setValue((FlagInput) source);
                return base;
            }
            // The divider binds its source without a cast, so any input class works for it.
            case INPUT_TYPE_DIVIDER: {
                final NullPage base = new NullPage();
                base.bind(source);
                return base;
            }
            case INPUT_TYPE_DATA_SOURCE: {
                final KeyedStringPage base = new KeyedStringPage();
                base.setValue((StringInput) source);
                return base;
            }
            case INPUT_TYPE_RELATION: {
                final OptionField base = new OptionField();
                base.bind((EmptyBaseInput) source);
                return base;
            }
            case INPUT_TYPE_DATA_SELECT: {
                final StringPage base = new StringPage();
                base.setValue((ExtraInput) source);
                return base;
            }
            case 122: {
                final CodeField base = new CodeField();
                base.bind((SeparatorInput) source);
                return base;
            }
            case INPUT_TYPE_ERP_VALUE: {
                final NumberPage base = new NumberPage();
                base.bind((BaseEmptyInput) source);
                return base;
            }
        }

        return null;
    }

    public abstract int countItems(int startPosition);

    public abstract int getItemType(int position);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position, OnInputItemListener listener);

    protected abstract boolean isInRange(int position);

    /**
     * Subscribes to clicks on itemView each time the row is bound. When editable, throttleFirst
     * drops repeat clicks within 500 ms; when read-only the window is 0, so every click reaches
     * the double-click check.
     */
    protected void bindItemClick(final View itemView, int position, final BaseField item) {
        RxViewAction.click(itemView)
                .throttleFirst(editable ? 500 : 0, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Switch rows go to the listener whether or not the adapter is editable or
                        // the field is enabled.
                        if (item.getInputType() == INPUT_TYPE_HEADER) {
                            if (itemListener != null) {
                                itemListener.onItemClick(item);
                            }
                        } else {
                            if (editable) {
                                if (item.isEnable()) {
                                    // The checkbox is toggled and its cell updated before the
                                    // listener runs, so the listener sees the new value.
                                    if (item.getInputType() == INPUT_TYPE_CHECKBOX) {
                                        ((TextCheckCaptionCell) itemView).setChecked(((BooleanPage) item).toggle());
                                    }
                                    if (itemListener != null) {

                                        itemListener.onItemClick(item);

                                    }
                                } else {
                                    // A disabled field shows a short toast with its name and a
                                    // message that it may not be edited, and the listener is not
                                    // called.
                                    Context mContext = itemView.getContext();
                                    Toast.makeText(mContext, String.format("%s 不允许编辑", item.getName().toString()), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Identity comparison: only the same field object counts as the
                                // same row.
                                if (lastClickItem != item) {
                                    Arrays.fill(clickTimes, 0L);
                                    lastClickItem = item;
                                }
                                // Shifts the older time out and frees the last slot, so clickTimes
                                // holds the two latest clicks on lastClickItem.
                                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                                //获得开机时间
                                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                                // Example: clicks at 1000 and 1300 give 300 < 500, so
                                // onItemLongClick fires; a third click at 1600 is compared with
                                // 1300 and fires again. After a reset the first slot is 0, so the
                                // first click is compared with time 0.
                                if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 500L) {
                                    if (itemListener != null) {
                                        itemListener.onItemLongClick(item);
                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Default for subclasses without grouped output; callers must handle null.
     */
    public ArrayNode toJson() {
        return null;
    }

    /**
     * Returns true when a check fails, after a toast naming the field, and stops at the first
     * failure; false means no check failed.
     */
    public boolean validateRequired() {
        BaseField switchField = null;
        for (BaseField item : items) {
            // When editable, switch rows fall to the else branch and become the current group;
            // when read-only, every item takes this branch, switchField stays null and the method
            // returns false.
            if (!editable || item.getInputType() != INPUT_TYPE_HEADER) {
                if (switchField != null && TextUtils.equals(switchField.getKey(), item.getPlaceholder())) {
                    String value = item.getValueText();
                    // Only a field whose placeholder is the latest switch's key reaches this test,
                    // and disabled, optional and highlighted fields are never checked.
                    if (editable && item.isEnable() && item.isRequired() && !item.isHighlighted()) {

                        if (TextUtils.isEmpty(value)) {
                            Toast.makeText(ApplicationLoader.applicationContext, String.format("%s为必填项，不能为空！", item.getName()), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                }
            } else {
                switchField = item;
            }
        }
        return false;
    }
}
