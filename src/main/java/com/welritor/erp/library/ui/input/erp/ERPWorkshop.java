/*
 * Holds an ordered list of page templates and lays them out as one section of a RecyclerView: a
 * header row, one row per template, then a divider row. updateAdapter fixes headerRow and
 * dividerRow, which translate adapter positions into template indexes, so it has to run before
 * getRowViewType, onBindViewHolder or getTemplateForPosition. Binding picks a cell type from the
 * template's input type and fills the cell from the template. It also wires a click that reads the
 * template again at click time, refuses disabled templates with a toast and hands enabled ones to
 * the HolderDelegate.
 */
package com.welritor.erp.library.ui.input.erp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.EditWorkshop;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPCheckboxTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDataSelectTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDateTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPLookupTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPValueTemplate;

import java.util.LinkedList;

import rx.functions.Action1;

public abstract class ERPWorkshop extends EditWorkshop {
    /**
     * List order is row order: index i is shown at adapter position headerRow + 1 + i.
     */
    protected final LinkedList<IPageTemplate> templates = new LinkedList<>();
    /**
     * Both positions are 0 until updateAdapter first runs, so until then inGroup accepts only
     * position 0.
     */
    protected int headerRow;
    protected int dividerRow;

    public ERPWorkshop(Context context) {
        super(context);

    }

    protected int getTemplateSize() {
        return templates.size();
    }

    protected void addTemplate(IPageTemplate template) {
        templates.add(template);
    }

    protected void addFirstTemplate(IPageTemplate template) {
        templates.addFirst(template);
    }

    protected void addLastTemplate(IPageTemplate template) {
        templates.addLast(template);
    }

    /**
     * Linear search that returns the first template whose key equals key, comparing null-safely
     * through TextUtils.equals, or null when none matches.
     */
    protected final IPageTemplate findTemplate(String key) {
        for (IPageTemplate pageTemplate : templates) {
            if (TextUtils.equals(pageTemplate.getKey(), key)) {
                return pageTemplate;
            }
        }
        return null;
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    protected IPageTemplate getTemplate(int position) {
        if (position >= 0 && position < templates.size()) {
            return templates.get(position);
        }
        return null;
    }

    protected final boolean removeTemplate(IPageTemplate template) {
        return templates.remove(template);
    }

    protected final void clearTemplates() {
        templates.clear();
    }

    /**
     * Claims rows for this section starting at rowCount and returns the next free row. Example:
     * rowCount 5 with 3 templates gives header 5, templates 6 to 8, divider 9, and returns 10. It
     * has to be called again after templates are added or removed, or positions drift.
     */
    public int updateAdapter(int rowCount) {
        headerRow = rowCount++;
        rowCount += templates.size();
        dividerRow = rowCount++;
        return rowCount;
    }

    public interface HolderDelegate {
        void onCellPressed(IPageTemplate template);
    }


    /**
     * Returns -1 outside this section and also for a row whose template index is out of range.
     */
    public int getRowViewType(int position) {
        if (inGroup(position)) {
            if (position == headerRow) {
                return ERPInputTemplate.INPUT_TYPE_ERP_HEADER;
            } else if (position == dividerRow) {
                return ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER;
            } else {
                // Example: with headerRow 5, position 7 maps to template index 1.
                int position_in_group = position - (headerRow + 1);
                IPageTemplate template = getTemplate(position_in_group);
                if (template != null) {
                    if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_DATE;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_TIP) {
                        return ERPInputTemplate.INPUT_TYPE_TIP;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {
                        // Value templates split into decimal and plain views; any input type not
                        // listed falls back to the plain value view.
                        if (template instanceof ERPValueTemplate && ((ERPValueTemplate) template).isDecimal()) {
                            return ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL;
                        }
                        return ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
                    }
                    return ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
                }
            }
        }
        return -1;
    }

    protected boolean inGroup(int position) {
        return position >= headerRow && position <= dividerRow;
    }

    protected IPageTemplate getTemplateForPosition(int position) {
        int position_in_group = position - (headerRow + 1);
        return getTemplate(position_in_group);
    }

    /**
     * Each branch casts holder.itemView to the cell class its view type expects, so the adapter
     * must have created matching cells. Tip and divider rows get no binding here.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final HolderDelegate delegate) {
        if (inGroup(position)) {
            int viewType = getRowViewType(position);
            if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {
                TextDetailCell editCell = (TextDetailCell) holder.itemView;
                final ERPTemplate template = (ERPTemplate) getTemplateForPosition(position);
                // Enabled templates show the edit icon; -1 means no icon.
                editCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                editCell.setValue(template.createName(), template.createValue(), template.getTip(), true);
                bindClickListener(editCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {
                TextDetailCell editCell = (TextDetailCell) holder.itemView;
                final ERPDataSelectTemplate template = (ERPDataSelectTemplate) getTemplateForPosition(position);
                editCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                editCell.setValue(template.createName(), template.createValue(), template.getTip(), true);
                bindClickListener(editCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                TextCheckCell checkboxCell = (TextCheckCell) holder.itemView;
                final ERPCheckboxTemplate template = (ERPCheckboxTemplate) getTemplateForPosition(position);
                checkboxCell.setTextAndCheck(template.createName(), template.getDataValue(), true);
                bindClickListener(checkboxCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {
                TextValueCell valueCell = (TextValueCell) holder.itemView;
                final ERPDateTemplate template = (ERPDateTemplate) getTemplateForPosition(position);
                valueCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                valueCell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(valueCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {
                TextValueCell valueCell = (TextValueCell) holder.itemView;
                final ERPLookupTemplate template = (ERPLookupTemplate) getTemplateForPosition(position);
                valueCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                valueCell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(valueCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {
                TextValueCell valueCell = (TextValueCell) holder.itemView;
                final ERPValueTemplate template = (ERPValueTemplate) getTemplateForPosition(position);
                valueCell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                valueCell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(valueCell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_HEADER) {
                HeaderCell headerCell = (HeaderCell) holder.itemView;
                // Sets a fixed text color, then shows getName() only on headerRow.
                headerCell.setTextColor(-9079435);
                if (position == headerRow) {
                    headerCell.setText(getName());
                }
            }
        }
    }

    /**
     * The click handler looks the template up again from the captured position, so it acts on
     * whatever template sits there at click time and does nothing when the index is out of range.
     * A disabled template shows the "%s 不允许编辑" toast with its name instead of reaching the
     * delegate. With a null delegate, clicks on enabled cells do nothing.
     */
    private void bindClickListener(View cell, final int position, final HolderDelegate delegate) {
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IPageTemplate currPointChoice = getTemplateForPosition(position);
                if (currPointChoice == null) {
                    return;
                }
                if (!currPointChoice.isEnable()) {
                    ToastCell.toast(getContext(), String.format("%s 不允许编辑", currPointChoice.getName().toString()));
                    return;
                }
                if (delegate != null) {
                    delegate.onCellPressed(currPointChoice);
                }
            }
        });
    }
}
