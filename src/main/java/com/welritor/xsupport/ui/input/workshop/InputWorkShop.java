/*
 * Turns a list of input templates into one block of RecyclerView rows and turns their values into
 * JSON. updateAdapter must run first. It records in templatesFroShow which template indexes are
 * visible and sets the block's range from startRow to endRow, and inGroup, getRowViewType and
 * onBindViewHolder all read that state to map an adapter position to a template. onBindViewHolder
 * picks a cell class by input type and fills it with a styled title, a value and an edit icon.
 * getData ignores visibility and groups every template's value under its header.
 */
package com.welritor.xsupport.ui.input.workshop;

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
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.template.CheckboxTemplate;
import com.welritor.xsupport.ui.input.template.HeaderTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

import java.util.LinkedList;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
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

public class InputWorkShop extends BaseWorkShop {
    public static final String FILED_TEMPLATE_CODE = "TEMPLATECODE";
    public static final String FILED_UPDATE_FUNC = "UPDATE_FUNC";
    public static final String FILED_UPDATE_PARAMS = "UPDATE_PARAMS";
    public static final String FILED_DATA_SERVER = "DATA_SERVER";

    public static final String FILED_DATA = "data";
    public static final String FILED_STATE = "state";
    public static final String FILED_VALUES = "values";


    /**
     * Indexes into templates, in template order, of the rows now shown. Each updateAdapter call
     * clears and rebuilds it.
     */
    protected final LinkedList<Integer> templatesFroShow = new LinkedList<>();
    /**
     * First adapter position of this block. endRow is its last position, inclusive.
     */
    private int startRow;
    private int endRow;

    public InputWorkShop(Context context) {
        super(context);
    }

    @Override
    public int updateAdapter(int startRow) {
        templatesFroShow.clear();
        this.startRow = startRow;
        int size = templates.size();

        for (int i = 0; i < size; i++) {
            // Headers are always listed, even when hidden. Other templates are skipped when
            // hidden. A template with a header key is listed only when the template findTemplate
            // returns for that key is an expanded header, so a missing or non-header match hides
            // it.
            BaseInputTemplate template = templates.get(i);
            // 101: header template
            if (template.getInputType() == INPUT_TYPE_HEADER) {
                templatesFroShow.add(i);
            } else {
                if (!template.isHidden()) {
                    if (!TextUtils.isEmpty(template.getHeaderKey())) {
                        BaseInputTemplate headerTemplate = findTemplate(template.getHeaderKey());
                        if (headerTemplate != null && headerTemplate.getInputType() == INPUT_TYPE_HEADER && ((HeaderTemplate) headerTemplate).isExpanded()) {
                            templatesFroShow.add(i);
                        }
                    } else {
                        templatesFroShow.add(i);
                    }
                }
            }
        }

        // Example: startRow 5 with 3 visible templates gives endRow 7 and returns 8, where the
        // next block starts. With none visible, endRow is 4, inGroup is false everywhere, and
        // startRow comes back unchanged.
        int curCount = templatesFroShow.size();
        endRow = startRow + curCount - 1;

        return startRow + curCount;
    }

    /**
     * Takes a row relative to startRow, meaning an index into templatesFroShow, and returns null
     * outside that range instead of throwing.
     */
    protected BaseInputTemplate getTemplateForShow(int row) {
        if (row >= 0 && row < templatesFroShow.size()) {
            return getTemplate(templatesFroShow.get(row));
        }
        return null;
    }

    @Override
    protected boolean inGroup(int pos) {
        if (pos >= startRow && pos <= endRow) {
            return true;
        }
        return false;
    }

    @Override
    public int getRowViewType(int pos) {
        // Subtracting startRow turns the adapter position into an index into templatesFroShow. The
        // view type is the template's input type, so the cell class that onBindViewHolder casts to
        // must match it. Positions outside the block return -1.
        if (inGroup(pos)) {
            BaseInputTemplate template = getTemplateForShow(pos - startRow);
            return template.getInputType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos, Delegate delegate) {
        // The delegate is stored before the range check, so it is replaced even for positions
        // outside the block.
        this.delegate = delegate;
        if (inGroup(pos)) {
            BaseInputTemplate template = getTemplateForShow(pos - startRow);
            int inputType = template.getInputType();
            CharSequence titleStr = template.getName();
            // Highlighted titles are tinted text_primary over their whole length. This runs before
            // the required-field flag, so the asterisk added afterwards keeps its own red span.
            if (template.isHeightLight()) {
                SpannableStringBuilder titleStrBuilder = new SpannableStringBuilder(titleStr);
                titleStrBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_primary)), 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr = titleStrBuilder;
            }
            if (template.isMust()) {
                titleStr = addMustFlag(titleStr);
            }
            // Each case casts itemView to the cell class for that input type. A type not listed
            // here binds nothing but still reaches onCellPressed.
            switch (inputType) {
                case INPUT_TYPE_VALUE:
                case INPUT_TYPE_MULTIPLE_LOOKUP:
                case INPUT_TYPE_DATE_TIME:
                case INPUT_TYPE_DATA_SOURCE: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;
                    // The edit icon shows only when editing is enabled overall and for this
                    // template. Otherwise -1 is passed.
                    textCell.setSelectIcon(editEnable && template.isEnable() ? R.drawable.ic_edit_grey600_24dp : -1);
                    textCell.setValue(titleStr, template.createValue(), template.getTip(), true);
                    textCell.setHint(template.getHint());
                }
                break;
                case INPUT_TYPE_VALUE_NUMBER:
                case INPUT_TYPE_VALUE_SINGLE:
                case INPUT_TYPE_DATE:
                case INPUT_TYPE_TIME:
                case INPUT_TYPE_LOOKUP:
                case INPUT_TYPE_VALUE_NUMBER_UNIT:
                case INPUT_TYPE_RELATION:
                case INPUT_TYPE_ERP_VALUE: {
                    TextValueCell textCell = (TextValueCell) holder.itemView;
                    textCell.setTextColor(0xFF757575);
                    textCell.setSelectIcon(editEnable && template.isEnable() ? R.drawable.ic_edit_grey600_24dp : -1);
                    textCell.setTextAndValueAndHint(titleStr, template.createValue(), template.getHint(), true);
                }
                break;
                case INPUT_TYPE_HEADER: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    headerCell.setNeedDivider(true);
                    headerCell.setText(titleStr);
                    HeaderTemplate headerTemplate = (HeaderTemplate) template;
                    headerCell.setExpanded(headerTemplate.isExpanded());
                    headerCell.setNeedExpand(headerTemplate.needExpand());
                }
                break;
                case INPUT_TYPE_CHECKBOX: {
                    TextCheckCaptionCell cell = (TextCheckCaptionCell) holder.itemView;
                    cell.setTextColor(0xFF757575);
                    CheckboxTemplate checkboxTemplate = (CheckboxTemplate) template;
                    cell.setTextAndCheck(titleStr, checkboxTemplate.getDataValue(), true);
                    Pair<CharSequence, CharSequence> captions = checkboxTemplate.getCaptions();
                    if (captions != null) {
                        cell.setCaptions(captions.first, captions.second);
                    }
                }
                break;
            }
            onCellPressed(holder.itemView, pos, template);
        }
    }

    @Override
    public ArrayNode getData() {
        // Walks every template in order, including hidden ones and those under collapsed headers.
        // Each header with needExpand adds one object holding its key, update function, update
        // params and data, plus data.state and an empty data.values. Later templates whose header
        // key equals the latest header's key write their key and value text into that values
        // object, and a null value is stored as an empty string.
        ArrayNode data = JacksonMapper.getInstance().createArrayNode();
        BaseInputTemplate header = null;
        ObjectNode valuesObject = null;

        for (BaseInputTemplate template : templates) {
            int templateType = template.getInputType();
            if (templateType == INPUT_TYPE_HEADER) {
                HeaderTemplate headerTemplate = (HeaderTemplate) template;
                // Reset on every header, so the children of a header without needExpand are
                // dropped instead of landing in the previous header's values.
                valuesObject = null;
                if (headerTemplate.needExpand()) {
                    ObjectNode fieldObj = JacksonMapper.getInstance().createObjectNode();
                    fieldObj.put(FILED_TEMPLATE_CODE, headerTemplate.getKey());
                    fieldObj.put(FILED_UPDATE_FUNC, headerTemplate.getUpdateFunc());
                    fieldObj.put(FILED_UPDATE_PARAMS, headerTemplate.getUpdateParams());
                    fieldObj.set(FILED_DATA_SERVER, headerTemplate.getData());

                    // Added before its data field is set. The array holds this node itself, so
                    // fields set afterwards still appear in the result.
                    data.add(fieldObj);

                    ObjectNode dataObj = JacksonMapper.getInstance().createObjectNode();
                    fieldObj.set(FILED_DATA, dataObj);
                    dataObj.put(FILED_STATE, template.getSaveState());
                    valuesObject = JacksonMapper.getInstance().createObjectNode();
                    dataObj.set(FILED_VALUES, valuesObject);

                }
                header = template;
            } else {
                // Templates before the first header, or naming a header other than the latest one,
                // are left out. Example: with headers A then B, a field whose header key is A that
                // comes after B is dropped.
                if (header != null && TextUtils.equals(header.getKey(), template.getHeaderKey())) {
                    String value = template.getValueText();
                    if (valuesObject != null) {
                        valuesObject.put(template.getKey(), value == null ? "" : value);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Prepends a red asterisk. Only index 0 gets the color span, and append carries over the spans
     * already on titleStr.
     */
    private CharSequence addMustFlag(CharSequence titleStr) {
        SpannableStringBuilder titleStrBuilder = new SpannableStringBuilder("*").append(titleStr);
        titleStrBuilder.setSpan(new ForegroundColorSpan(0xFFE51C23), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleStrBuilder;
    }

}
