/*
 * Shows the rows of a detail table as a group of list rows inside a RecyclerView and offers add,
 * edit and delete actions on them. initGroupLayoutConfig reads the column layout and bubble titles
 * from metadata and must run before updateData, which turns each data row into a template whose
 * name and summary come from that layout. getRowViewType and onBindViewHolder map adapter
 * positions to the header, divider, add row and detail rows, and forward presses to the body
 * delegate. Subclasses supply the bubbles, the deletion and the reaction to changed data.
 */
package com.welritor.erp.library.ui.input.erp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.ui.input.cells.BillBodyDetailCell;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyAddTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.utils.CardItemUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ERPEditGroup extends ERPWorkshop {

    /**
     * Each entry is one text line of a row, given as column names; only the first two are used, as
     * name and summary.
     */
    protected final List<String[]> groupItemFormat = new ArrayList<>();
    /**
     * Pairs a column name with its TITLE property, kept only for titles that carry a column tag.
     */
    protected final List<Pair<String, String>> bubbleColumns = new ArrayList<>();

    public ERPEditGroup(Context context) {
        super(context);
    }

    /**
     * Falls back to a title-and-subtitle layout when the metadata yields no format. Both lists are
     * cleared first, so the config can be re-read for new metadata.
     */
    public void initGroupLayoutConfig(RCPDataTable detailMetaInfo) {
        groupItemFormat.clear();
        groupItemFormat.addAll(CardItemHelper.createCardItemFormat(detailMetaInfo));
        if (groupItemFormat.size() <= 0) {
            groupItemFormat.addAll(CardItemHelper.createCardItemFormatForTitleAndSubtitle(detailMetaInfo));
        }
        bubbleColumns.clear();
        for (String col : detailMetaInfo.ColumnNames) {
            if (detailMetaInfo.isExistColExtendedPropertityKey(col, "TITLE")) {
                String title = RCPDataTableUtils.getGetColExtendedProperty(detailMetaInfo, col, "TITLE");
                if (InputFormatUtils.hasColumnTag(title)) {
                    bubbleColumns.add(new Pair<String, String>(col, title));
                }
            }
        }
    }

    /**
     * Replaces all templates with one per row; an empty table leaves the group with no rows.
     */
    public void updateData(RCPDataTable groupData) {
        clearTemplates();
        int count = groupData.RowsCount();
        for (int position = 0; position < count; position++) {
            addTemplate(createGroupChild(groupData, position));
        }
    }

    /**
     * The key and index tie the template to its row, so later actions can find the data row.
     */
    protected ERPBillBodyTemplate createGroupChild(RCPDataTable currentValue, int position) {
        ERPBillBodyTemplate bodyTemplate = new ERPBillBodyTemplate();
        bodyTemplate.setKey(createChildKey(position));
        bodyTemplate.setIndex(position);

        fillTemplateText(bodyTemplate, currentValue, position, groupItemFormat);

        return bodyTemplate;
    }

    public String createChildKey(int position) {
        return String.format("%s|@%d", getKey(), position);
    }

    /**
     * Fills the name from the first format line and the summary from the second, joining columns
     * with the bar separator and passing cells through formatCheckNull with the split color. With
     * format [[Code, Name], [Qty]], the name is code, separator, name and the summary is qty; with
     * only one line the summary stays null, and any further lines are ignored.
     */
    private void fillTemplateText(ERPBillBodyTemplate template, RCPDataTable groupData, int position, List<String[]> groupItemFormat) {
        Context mContext = getContext();

        SpannableStringBuilder name = new SpannableStringBuilder();
        SpannableStringBuilder summary = null;

        int mSplitTextColor = mContext.getResources().getColor(R.color.rcp_card_item_split_text);
        int rows = groupItemFormat.size();
        CharSequence value;
        for (int row = 0; row < rows; row++) {
            if (row == 0) {
                String[] columns = groupItemFormat.get(0);
                for (int col = 0; col < columns.length; col++) {
                    if (col > 0) {
                        name.append(CardItemUtils.makeSplitWithHBar());
                    }
                    value = RCPDataTableCellUtils.get(groupData, position, columns[col], true);
                    value = CardItemUtils.formatCheckNull(value, mSplitTextColor);

                    name.append(value);
                }
            } else if (row == 1) {
                summary = new SpannableStringBuilder();
                String[] columns = groupItemFormat.get(1);
                for (int col = 0; col < columns.length; col++) {
                    if (col > 0) {
                        summary.append(CardItemUtils.makeSplitWithHBar());
                    }
                    value = RCPDataTableCellUtils.get(groupData, position, columns[col], true);
                    value = CardItemUtils.formatCheckNull(value, mSplitTextColor);

                    summary.append(value);
                }
            }
        }

        template.setName(name);
        template.setSummary(summary);
    }

    /**
     * Uses the titles as keys with empty values, giving the add row bubble labels without data.
     */
    private LinkedHashMap<String, CharSequence> createBubbleMap() {
        LinkedHashMap<String, CharSequence> bubbleMap = new LinkedHashMap<>();
        for (Pair<String, String> item : bubbleColumns) {
            bubbleMap.put(item.second, "");
        }
        return bubbleMap;
    }

    /**
     * Positions count across the whole list, so headerRow plus one is subtracted to skip the
     * header: with headerRow 5, position 7 maps to template 1. Positions outside the group, or
     * templates of other types, return -1.
     */
    @Override
    public int getRowViewType(int position) {
        if (inGroup(position)) {
            if (position == headerRow) {
                return ERPInputTemplate.INPUT_TYPE_ERP_HEADER;
            } else if (position == dividerRow) {
                return ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER;
            } else {
                IPageTemplate template = getTemplate(position - headerRow - 1);
                if (template != null) {
                    if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Binds add and detail rows here; any other type, and positions outside the group, fall
     * through to the parent binding.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ERPEditBody.BodyHolderDelegate delegate) {
        if (inGroup(position)) {
            int type = getRowViewType(position);
            if (type == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD) {
                BillBodyDetailCell bodyNodeCell = (BillBodyDetailCell) holder.itemView;
                bodyNodeCell.setTextSize(14, 14);
                ERPBillBodyAddTemplate bodyNodeAdd = (ERPBillBodyAddTemplate) getTemplateForPosition(position);
                bodyNodeCell.setMultiCheck(false);
                bodyNodeCell.setMoreActionIcon(R.drawable.ic_add_grey600_24dp);
                // Both the cell and its more button start adding a detail.
                bodyNodeCell.setDelegate(new BillBodyDetailCell.Delegate() {
                    @Override
                    public void onPressed() {
                        if (delegate != null) {
                            delegate.onAddDetail();
                        }
                    }

                    @Override
                    public void onMorePressed(View v) {
                        if (delegate != null) {
                            delegate.onAddDetail();
                        }
                    }
                });
                LinkedHashMap<String, CharSequence> items = createBubbleMap();
                bodyNodeCell.setTextAndValue(bodyNodeAdd.getName(), bodyNodeAdd.createValue(), items, true, false, true);
                return;
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
                BillBodyDetailCell cell = (BillBodyDetailCell) holder.itemView;
                cell.setTextSize(16, 14);
                cell.setMultiCheck(false);
                // position is captured at bind time, so the press and the menu act on the template
                // found at that position when they fire.
                cell.setDelegate(new BillBodyDetailCell.Delegate() {
                    @Override
                    public void onPressed() {
                        if (delegate != null) {
                            delegate.onCellPressed(getTemplateForPosition(position));
                        }
                    }

                    @Override
                    public void onMorePressed(View v) {
                        showItemMenu(v, position, delegate);
                    }
                });
                ERPBillBodyTemplate template = (ERPBillBodyTemplate) getTemplateForPosition(position);
                LinkedHashMap<String, CharSequence> bubbles = createCellBubbles(template);
                cell.setTextAndValue(template.getName(), template.createValue(), bubbles, false, false, true);
                return;
            }
        }
        super.onBindViewHolder(holder, position, delegate);
    }

    /**
     * The update item opens the same editor as a press; delete asks for confirmation first. The
     * deleting action is on the negative button, and the positive button has no listener.
     */
    private void showItemMenu(View view, final int position, final ERPEditBody.BodyHolderDelegate delegate) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(onCreateGroupItemActionMenu(), popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.update) {
                    if (delegate != null) {
                        delegate.onCellPressed(getTemplateForPosition(position));
                    }
                } else if (item.getItemId() == R.id.delete) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("是否确定删除此条明细?")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ERPBillBodyTemplate template = (ERPBillBodyTemplate) getTemplateForPosition(position);
                                    // onGroupDataChanged runs only when the subclass reports that
                                    // the row was deleted.
                                    if (onDelete(template)) {
                                        onGroupDataChanged();
                                    }
                                }
                            }).create().show();
                }
                // Every menu click is consumed, including items other than update and delete.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Subclasses may supply another menu; only items with the update and delete ids trigger
     * actions.
     */
    protected int onCreateGroupItemActionMenu() {
        return R.menu.menu_bill_body_detail;
    }

    /**
     * Creates the bubbles shown on a group item cell.
     */
    protected abstract LinkedHashMap<String, CharSequence> createCellBubbles(ERPBillBodyTemplate template);

    /**
     * Deletes the row of the given template; returns whether it was deleted.
     */
    protected abstract boolean onDelete(ERPBillBodyTemplate bodyTemplate);

    /**
     * Called when the group data table has changed.
     */
    protected abstract void onGroupDataChanged();
}
