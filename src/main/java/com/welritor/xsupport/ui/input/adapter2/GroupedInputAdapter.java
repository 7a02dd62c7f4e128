/*
 * Shows a form's fields as one slice of a larger RecyclerView position space, hides each field
 * whose placeholder names a switch row that is off, and writes grouped values to JSON. countItems
 * rebuilds visibleIndexes from the inherited items list and fixes the slice's first and last
 * position. getItemType and bindViewHolder then subtract startPosition and map through
 * visibleIndexes back to items. bindViewHolder casts holder.itemView to the cell class for each
 * type code, so the view holders must have been made for the same codes that getItemType returned.
 * toJson ignores visibility and walks items in order, treating each switch row as the start of a
 * group.
 */
package com.welritor.xsupport.ui.input.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.field.BooleanPage;
import com.welritor.xsupport.ui.input.field.SwitchPage;
import com.welritor.xsupport.ui.input.field.base.BaseField;

import java.util.LinkedList;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;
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

public class GroupedInputAdapter extends InputAdapter {

    /**
     * First adapter position of this slice, saved by countItems before it adds the visible count
     * to its parameter.
     */
    private int startPosition;
    /**
     * Last position of the slice, inclusive; it is startPosition - 1 when nothing is visible,
     * which makes isInRange false for every position.
     */
    private int endPosition;
    /**
     * Indexes into items of the rows now shown, in list order; position p of the slice shows
     * items.get(visibleIndexes.get(p)).
     */
    protected final LinkedList<Integer> visibleIndexes = new LinkedList<>();

    public GroupedInputAdapter(Context context) {
        super(context);
    }

    /**
     * This must run after setForm, setItems or a switch change, and before getItemType and
     * bindViewHolder. Switch rows always show and highlighted fields never do. A field with a
     * placeholder shows only when that placeholder names a switch row that isSwitchedOn reports as
     * on.
     */
    @Override
    public int countItems(int startPosition) {
        // Cleared first so that a recount after a switch change starts from scratch instead of
        // appending to the previous result.
        visibleIndexes.clear();
        this.startPosition = startPosition;
        final int size = items.size();
        BaseField item;
        BaseField tempItem;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item.getInputType() == INPUT_TYPE_HEADER) {
                visibleIndexes.add(i);
            } else {
                if (!item.isHighlighted()) {
                    if (!TextUtils.isEmpty(item.getPlaceholder())) {
                        // findItemByKey returns the first item with that key; the SwitchPage cast
                        // below runs only after the type check and relies on createItem building
                        // every header row as a SwitchPage.
                        tempItem = findItemByKey(item.getPlaceholder());
                        if (tempItem != null
                                && tempItem.getInputType() == INPUT_TYPE_HEADER
                                && ((SwitchPage) tempItem).isSwitchedOn()) {
                            visibleIndexes.add(i);
                        }
                    } else {
                        visibleIndexes.add(i);
                    }
                }
            }
        }
        // The parameter now becomes the next free position and is returned; e.g. start 3 with 5
        // visible rows gives the range 3 to 7 and returns 8.
        startPosition += visibleIndexes.size();
        endPosition = startPosition - 1;
        return startPosition;
    }

    /**
     * Maps a 0-based index inside the slice to its field, or to null outside
     * 0..visibleIndexes.size()-1.
     */
    protected BaseField getVisibleItem(int position) {
        if (position >= 0 && position < visibleIndexes.size()) {
            return getItem(visibleIndexes.get(position));
        }
        return null;
    }

    @Override
    protected boolean isInRange(int position) {
        // Both ends are inclusive.
        return position >= startPosition && position <= endPosition;
    }

    @Override
    public int getItemType(int position) {
        if (isInRange(position)) {
            // Relies on visibleIndexes matching the current items, that is, on countItems having
            // run since the list last changed.
            return getVisibleItem(position - startPosition).getInputType();
        }
        // Any position outside this slice gets -1.
        return -1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, OnInputItemListener listener) {
        // Saved for the click handler, which reads itemListener when the click happens, so the
        // listener from the latest bind is the one called.
        itemListener = listener;
        if (isInRange(position)) {
            BaseField item = getVisibleItem(position - startPosition);
            final int type = item.getInputType();
            CharSequence name = item.getName();

            // The span colours the whole name with text_primary; if the required mark is then
            // added, append keeps this span, shifted one character to the right.
            if (item.isCheckable()) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(name);
                int textColor = getContext().getResources().getColor(AppResources.Colors.text_primary);
                spannableString.setSpan(new ForegroundColorSpan(textColor)
                        , 0, name.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name = spannableString;
            }
            if (item.isRequired()) {
                name = addRequiredMark(name);
            }
            // Type codes not listed here get no content set but still get the click binding below.
            switch (type) {
                case INPUT_TYPE_VALUE_NUMBER:
                case INPUT_TYPE_VALUE_SINGLE:
                case INPUT_TYPE_DATE:
                case INPUT_TYPE_TIME:
                case INPUT_TYPE_VALUE_NUMBER_UNIT:
                case INPUT_TYPE_RELATION:
                case INPUT_TYPE_ERP_VALUE: {
                    // Each branch casts itemView to the cell for its type, so a holder made for
                    // another type throws ClassCastException.
                    final TextValueCell itemView = (TextValueCell) holder.itemView;
                    itemView.setTextColor(0xFF757575);
                    // -1 is passed instead of the edit icon when the adapter is read-only or the
                    // field is disabled.
                    itemView.setSelectIcon((editable && item.isEnable()) ? AppResources.Drawables.ic_edit_grey600_24dp : -1);
                    itemView.setTextAndValueAndHint(name, item.createValue(), item.getSummary(), true);
                    break;
                }
                case INPUT_TYPE_VALUE:
                case INPUT_TYPE_MULTIPLE_LOOKUP:
                case INPUT_TYPE_DATE_TIME:
                case INPUT_TYPE_DATA_SOURCE:
                case INPUT_TYPE_DATA_SELECT:
                // 122 has no named constant here; it shares the detail-cell binding, and
                // createItem builds a CodeField for it.
                case 122: {
                    final TextDetailCell itemView = (TextDetailCell) holder.itemView;

                    itemView.setSelectIcon((editable && item.isEnable()) ? AppResources.Drawables.ic_edit_grey600_24dp : -1);
                    itemView.setValue(name, item.createValue(), item.getSubtitle(), true);
                    itemView.setHint(item.getSummary());
                    break;
                }
                // Same binding as the first group of types, kept as its own case.
                case INPUT_TYPE_LOOKUP: {
                    final TextValueCell itemView = (TextValueCell) holder.itemView;
                    itemView.setTextColor(0xFF757575);
                    itemView.setSelectIcon((editable && item.isEnable()) ? AppResources.Drawables.ic_edit_grey600_24dp : -1);
                    itemView.setTextAndValueAndHint(name, item.createValue(), item.getSummary(), true);
                    break;
                }
                case INPUT_TYPE_HEADER: {
                    final HeaderCell itemView = (HeaderCell) holder.itemView;
                    itemView.setNeedDivider(true);
                    itemView.setText(name);
                    SwitchPage switchField = (SwitchPage) item;
                    // Expanded follows the switch state that countItems uses to show the group's
                    // fields; the expand control follows isLocked, the same flag toJson uses to
                    // decide whether the group is written.
                    itemView.setExpanded(switchField.isSwitchedOn());
                    itemView.setNeedExpand(switchField.isLocked());
                    break;
                }
                case INPUT_TYPE_CHECKBOX: {
                    final TextCheckCaptionCell itemView = (TextCheckCaptionCell) holder.itemView;
                    itemView.setTextColor(0xFF757575);
                    BooleanPage booleanField = (BooleanPage) item;
                    itemView.setCaption(name, booleanField.isChecked(), true);
                    Pair<String, String> labels = booleanField.getLabels();
                    // Switch labels are set only when the field supplies a pair; otherwise this
                    // bind does not set them.
                    if (labels != null) {
                        itemView.setSwitchLabels(labels.first, labels.second);
                    }
                    break;
                }
            }

            // position is the adapter position, not the index inside the slice.
            bindItemClick(holder.itemView, position, item);
        }
    }

    /**
     * This walks all items, hidden ones included. Each locked switch row adds one profile. Later
     * fields whose placeholder equals the latest switch key go into the values object of that
     * switch's profile, with null written as "". Nothing is written under an unlocked switch row.
     */
    @Override
    public ArrayNode toJson() {
        ArrayNode result = JacksonMapper.getInstance().createArrayNode();
        ObjectNode jsonObjectProfile = null;
        BaseField switchField = null;
        // Example: items [switch A locked, x with placeholder A and a null value, switch B
        // unlocked, y with placeholder B] give one profile for A whose values are {x: ""}; y is
        // dropped because B made no profile.
        for (BaseField item : items) {
            if (item.getInputType() == INPUT_TYPE_HEADER) {
                SwitchPage current = (SwitchPage) item;
                // Reset at every switch row so that fields after an unlocked switch cannot land in
                // the previous profile.
                jsonObjectProfile = null;
                if (current.isLocked()) {
                    ObjectNode profileNode = JacksonMapper.getInstance().createObjectNode();
                    profileNode.put("TEMPLATECODE", current.getKey());
                    profileNode.put("UPDATE_FUNC", current.getUpdateFunc());
                    profileNode.put("UPDATE_PARAMS", current.getUpdateParams());
                    // DATA_SERVER holds the switch's own JSON node as a nested object.
                    profileNode.set("DATA_SERVER", current.getJson());

                    ObjectNode dataNode = JacksonMapper.getInstance().createObjectNode();
                    profileNode.set("data", dataNode);

                    // state is taken from getCountText of the switch row.
                    dataNode.put("state", item.getCountText());

                    jsonObjectProfile = JacksonMapper.getInstance().createObjectNode();
                    dataNode.set("values", jsonObjectProfile);

                    result.add(profileNode);//最外层
                }
                // Recorded even when the switch is unlocked, so fields of an unlocked group still
                // match it and are then dropped by the null check below.
                switchField = item;
            } else if (switchField != null && TextUtils.equals(switchField.getKey(), item.getPlaceholder())) {
                String value = item.getValueText();
                if (jsonObjectProfile != null) {
                    // A repeated key within one profile overwrites the earlier value.
                    jsonObjectProfile.put(item.getKey(), value == null ? "" : value);
                }
            }
        }
        return result;
    }

    private CharSequence addRequiredMark(CharSequence name) {

        // The asterisk is prepended, so the name starts at index 1 and only index 0 gets the mark
        // colour; spans already on name are carried over by append.
        final SpannableStringBuilder seStr = new SpannableStringBuilder("*").append(name);

        seStr.length();

        seStr.setSpan(new ForegroundColorSpan(0xFFE51C23), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return seStr;

    }
}
