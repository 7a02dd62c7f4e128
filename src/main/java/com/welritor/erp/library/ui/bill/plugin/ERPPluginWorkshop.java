/*
 * Binds the rows of an editable ERP node group onto RecyclerView cells. onBindViewHolder picks the
 * cell and template types from the row view type, fills in names, values and icons, and wires up
 * clicks. Value, checkbox, date, lookup, decimal and data-select rows click through
 * bindClickListener, which stops disabled templates with a toast before it calls the holder
 * delegate. Bill body detail rows take presses and a more menu with update and delete. Subclasses
 * must fill detail cells in onBindBodyCell, and may override onDeleteDetailRow and
 * onPostDataChanged, which run in that order after a confirmed delete.
 */
package com.welritor.erp.library.ui.bill.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.edit.INodeQuoteObserver;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.cells.BillBodyDetailCell;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextInfoCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.ERPEditBody;
import com.welritor.erp.library.ui.input.erp.ERPEditNode;
import com.welritor.erp.library.ui.input.erp.ERPWorkshop;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPBillBodyTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPCheckboxTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDataSelectTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDateTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPLookupTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPTipTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPValueTemplate;

import rx.functions.Action1;

public abstract class ERPPluginWorkshop<E extends PluginCardInputItem> extends ERPEditNode<E> {
    public ERPPluginWorkshop(Context context, String pageGuid, INodeQuoteObserver quoteObserver) {
        super(context, pageGuid, quoteObserver);
    }

    public ERPPluginWorkshop(Context context, INodeQuoteObserver quoteObserver) {
        super(context, quoteObserver);
    }

    @Override
    protected ERPTemplate.ERPInputObserver getInputObserver() {
        return inputObserver;
    }

    /**
     * Rows outside this node's group are left as they are. For other rows, the view type decides
     * which cell class the holder's itemView is cast to and which template class the position's
     * template is cast to. The adapter must therefore have created the matching cell for each
     * type, or a ClassCastException follows. View types not listed here are not bound.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ERPEditBody.BodyHolderDelegate delegate) {
        if (inGroup(position)) {
            int viewType = getRowViewType(position);
            if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {
                TextDetailCell cell = (TextDetailCell) holder.itemView;
                ERPTemplate template = (ERPTemplate) getTemplateForPosition(position);
                // Enabled templates show the edit icon; disabled ones pass -1 instead of a
                // drawable resource.
                cell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                cell.setValue(template.createName(), template.createValue(), template.getTip(), true);
                // Only the editable kinds of row get a click handler; tip and header rows are
                // display only.
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                TextCheckCell cell = (TextCheckCell) holder.itemView;
                ERPCheckboxTemplate template = (ERPCheckboxTemplate) getTemplateForPosition(position);
                cell.setTextAndCheck(template.createName(), template.getDataValue(), true);
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_TIP) {
                TextInfoCell cell = (TextInfoCell) holder.itemView;
                ERPTipTemplate template = (ERPTipTemplate) getTemplateForPosition(position);
                cell.setText(template.getValue());
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {
                TextValueCell cell = (TextValueCell) holder.itemView;
                ERPDateTemplate template = (ERPDateTemplate) getTemplateForPosition(position);
                cell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                cell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {
                TextValueCell cell = (TextValueCell) holder.itemView;
                ERPLookupTemplate template = (ERPLookupTemplate) getTemplateForPosition(position);
                cell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                cell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {
                TextValueCell cell = (TextValueCell) holder.itemView;
                ERPValueTemplate template = (ERPValueTemplate) getTemplateForPosition(position);
                cell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                cell.setTextAndValue(template.createName(), template.createValue(), true);
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {
                TextDetailCell cell = (TextDetailCell) holder.itemView;
                ERPDataSelectTemplate template = (ERPDataSelectTemplate) getTemplateForPosition(position);
                cell.setSelectIcon(template.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                cell.setValue(template.createName(), template.createValue(), template.getTip(), true);
                bindClickListener(cell, position, delegate);
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL) {
                BillBodyDetailCell cell = (BillBodyDetailCell) holder.itemView;
                cell.setTextSize(16, 14);
                cell.setMultiCheck(false);
                // Detail rows use the cell's own delegate instead of bindClickListener. A press
                // goes straight to the delegate without the enabled check, and the more button
                // opens the update and delete menu.
                cell.setDelegate(new BillBodyDetailCell.Delegate() {
                    @Override
                    public void onPressed() {
                        if (delegate != null) {
                            delegate.onCellPressed(getTemplateForPosition(position));
                        }
                    }

                    @Override
                    public void onMorePressed(View view) {
                        showBodyDetailMenu(view, position, delegate);
                    }
                });
                // Filling in the detail cell's content is left to the subclass.
                onBindBodyCell(position, getTemplateForPosition(position));
            } else if (viewType == ERPInputTemplate.INPUT_TYPE_ERP_HEADER) {
                HeaderCell cell = (HeaderCell) holder.itemView;
                cell.setTextColor(0xFF757575);
                // Only this node's own header row gets the node name; other header rows keep
                // whatever text they already had.
                if (position == headerRow) {
                    cell.setText(getName());
                }
            }
        }
    }

    /**
     * Subscribes to the view's click stream from RxViewAction.clickNoDouble. On each click it
     * looks the template up again by position, so it acts on whatever template sits there at click
     * time. A null template is ignored, and a disabled one shows a toast saying the field may not
     * be edited. Only an enabled template reaches delegate.onCellPressed. The BodyHolderDelegate
     * passed in from onBindViewHolder is accepted here as a HolderDelegate.
     */
    private void bindClickListener(View view, final int position, final ERPWorkshop.HolderDelegate delegate) {
        RxViewAction.clickNoDouble(view).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IPageTemplate template = getTemplateForPosition(position);
                if (template == null) {
                    return;
                }
                if (!template.isEnable()) {
                    ToastCell.toast(getContext(), String.format("%s 不允许编辑", template.getName().toString()));
                    return;
                }
                if (delegate != null) {
                    delegate.onCellPressed(template);
                }
            }
        });
    }

    /**
     * Subclasses fill a bill body detail cell for the given position and template.
     */
    protected abstract void onBindBodyCell(int position, IPageTemplate template);

    /**
     * Shows a popup of menu_bill_body_detail anchored on the more button. Update forwards the
     * row's template to delegate.onCellPressed; delete asks for confirmation first.
     */
    private void showBodyDetailMenu(View anchor, final int position, final ERPEditBody.BodyHolderDelegate delegate) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.menu_bill_body_detail, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.update) {
                    if (delegate != null) {
                        delegate.onCellPressed(getTemplateForPosition(position));
                    }
                } else if (item.getItemId() == R.id.delete) {
                    // The deleting action sits on the negative button, labelled 确定 ("confirm").
                    // The positive button, labelled 取消 ("cancel"), only closes the dialog.
                    new AlertDialog.Builder(getContext()).setMessage("是否确定删除此条明细?").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The template at this position must be an ERPBillBodyTemplate. Its
                            // index names the detail row to delete, and the data-changed hook runs
                            // only if the deletion reports success.
                            ERPBillBodyTemplate template = (ERPBillBodyTemplate) getTemplateForPosition(position);
                            if (onDeleteDetailRow(template.getIndex())) {
                                onPostDataChanged();
                            }
                        }
                    }).create().show();
                }
                // Returning true marks every item click as handled, including ids other than
                // update and delete.
                return true;
            }
        });
        popup.show();
    }

    /**
     * By default every deletion is refused, so delete does nothing unless a subclass overrides
     * this and returns true.
     */
    protected boolean onDeleteDetailRow(int index) {
        return false;
    }

    /**
     * Called after a successful detail deletion; empty by default.
     */
    protected void onPostDataChanged() {
    }
}
