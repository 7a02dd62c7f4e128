/*
 * Base class for one filter group shown in a RecyclerView as a header row, one row per template,
 * and a closing divider row. Subclasses fill the ordered templates list in their constructors,
 * mostly through createFilterTemplate, and implement createFilterField to turn the templates into
 * request fields. updateAdapter must run before getRowViewType or onBindViewHolder, because it
 * sets the group's absolute positions. Those methods turn an adapter position into a template
 * index by subtracting headerPosition plus one. Taps are passed to the delegate only for enabled
 * templates; a disabled one shows a toast instead.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.R;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.EditWorkshop;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.ERPWorkshop;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPValueTemplate;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Action1;

public abstract class ERPFilter extends EditWorkshop {
    /**
     * List order is display order: index i is shown at adapter position headerPosition + 1 + i.
     */
    protected final LinkedList<ERPFilterTemplate> templates = new LinkedList<>();
    /**
     * Absolute adapter positions of the header and footer rows, assigned by updateAdapter; both
     * are 0 until it runs.
     */
    private int headerPosition;
    private int footerPosition;
    protected final String currCookieKey;

    public ERPFilter(Context context,String currCookieKey) {
        super(context);
        this.currCookieKey = currCookieKey;
    }

    protected int getTemplateSize() {
        return templates.size();
    }

    protected void addTemplate(ERPFilterTemplate template) {
        templates.add(template);
    }

    protected void addFirstTemplate(ERPFilterTemplate template) {
        templates.addFirst(template);
    }

    protected void addLastTemplate(ERPFilterTemplate template) {
        templates.addLast(template);
    }

    /**
     * Linear search returning the first template whose key matches, or null when none does.
     */
    protected final IPageTemplate findTemplate(String key) {
        for (IPageTemplate template : templates) {
            if (TextUtils.equals(template.getKey(), key)) {
                return template;
            }
        }
        return null;
    }

    /**
     * An out-of-range index returns null instead of throwing, so header and footer offsets resolve
     * to no template.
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

    /**
     * Starting at 5 with 3 templates puts the header at 5, templates at 6 to 8 and the footer at
     * 9, and returns 10 as the next group's start. It must run again whenever templates are added
     * or removed.
     */
    public int updateAdapter(int startPosition) {
        headerPosition = startPosition;
        startPosition++;
        startPosition += templates.size();
        footerPosition = startPosition;
        startPosition++;
        return startPosition;
    }

    public boolean isEmpty() {
        return templates.size() <= 0;
    }

    // 101: header, 107: footer; other values are the template input types
    public int getRowViewType(int position) {
        // Positions outside this group's header..footer range return -1.
        if (inGroup(position)) {
            if (position == headerPosition) {
                return ERPInputTemplate.INPUT_TYPE_ERP_HEADER;
            } else if (position == footerPosition) {
                return ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER;
            } else {
                // Offset by one because the header occupies headerPosition itself.
                IPageTemplate template = getTemplate(position - headerPosition - 1);
                if (template != null) {
                    if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_DATE;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_TIME) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_TIME;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {
                        // A value template becomes a decimal row only when it is an
                        // ERPValueTemplate flagged as decimal; otherwise it falls through to a
                        // plain value row.
                        if (template instanceof ERPValueTemplate && ((ERPValueTemplate) template).isDecimal()) {
                            return ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL;
                        }
                    } else if (template.getInputType() == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {
                        return ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL;
                    }
                    // Any input type not handled above, including a value template that isn't
                    // decimal, is shown as a plain value row.
                    return ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
                }
            }
        }
        return -1;
    }

    protected boolean inGroup(int position) {
        return position >= headerPosition && position <= footerPosition;
    }

    protected IPageTemplate getTemplateForPosition(int position) {
        return getTemplate(position - headerPosition - 1);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ERPWorkshop.HolderDelegate delegate) {
        if (inGroup(position)) {
            View cell = holder.itemView;
            // Each cast below follows the row type, so the view created for that type must be of
            // the matching cell class.
            int type = getRowViewType(position);
            if (type == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {//文本框
                TextDetailCell textDetailCell = (TextDetailCell) cell;
                ERPFilterTemplate value = (ERPFilterTemplate) getTemplateForPosition(position);
                // The edit icon appears only for enabled templates; -1 is passed otherwise.
                textDetailCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textDetailCell.setValue(value.getName(), value.createValue(), value.getTip(), true);
                bindCellClick(textDetailCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {//多选框
                TextDetailCell textDetailCell = (TextDetailCell) cell;
                ERPFilterDataSelectTemplate value = (ERPFilterDataSelectTemplate) getTemplateForPosition(position);
                textDetailCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textDetailCell.setValue(value.getName(), value.createValue(), value.getTip(), true);
                bindCellClick(textDetailCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {//checkbox
                TextCheckCell chkCell = (TextCheckCell) cell;
                ERPFilterCheckboxTemplate value = (ERPFilterCheckboxTemplate) getTemplateForPosition(position);
                chkCell.setTextAndCheck(value.getName(), value.getDataValue(), true);
                bindCellClick(chkCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {//日期文本
                TextValueCell textValueCell = (TextValueCell) cell;
                ERPFilterDateTemplate value = (ERPFilterDateTemplate) getTemplateForPosition(position);
                textValueCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                // Enabled dates use dark text 0xFF212121 and disabled ones grey 0xFF757575.
                textValueCell.setTextColor(value.isEnable() ? 0xFF212121 : 0xFF757575);
                textValueCell.setTextAndValue(value.getName(), value.createValue(), true);
                bindCellClick(textValueCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_TIME) {//时间文本
                TextValueCell textValueCell = (TextValueCell) cell;
                ERPFilterTimeTemplate value = (ERPFilterTimeTemplate) getTemplateForPosition(position);
                textValueCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textValueCell.setTextColor(value.isEnable() ? 0xFF212121 : 0xFF757575);
                textValueCell.setTextAndValue(value.getName(), value.createValue(), true);
                bindCellClick(textValueCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {//lookup
                TextValueCell textValueCell = (TextValueCell) cell;
                ERPFilterTemplate value = (ERPFilterTemplate) getTemplateForPosition(position);
                textValueCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textValueCell.setTextAndValue(value.getName(), value.createValue(), true);
                bindCellClick(textValueCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {//text number
                TextValueCell textValueCell = (TextValueCell) cell;
                ERPFilterValueTemplate value = (ERPFilterValueTemplate) getTemplateForPosition(position);
                textValueCell.setSelectIcon(value.isEnable() ? R.drawable.ic_create_grey600_24dp : -1);
                textValueCell.setTextAndValue(value.getName(), value.createValue(), true);
                bindCellClick(textValueCell, position, delegate);
            } else if (type == ERPInputTemplate.INPUT_TYPE_ERP_HEADER) {
                HeaderCell headerCell = (HeaderCell) cell;
                headerCell.setTextColor(0xFF757575);
                if (position == headerPosition) {
                    headerCell.setText(getName());
                }
            }
        }
    }

    /**
     * The template is looked up again at tap time from the position captured at bind time, so the
     * enabled check reflects the state when the tap happens.
     */
    private void bindCellClick(final View cell, final int position, final ERPWorkshop.HolderDelegate delegate) {
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IPageTemplate dataTemplate = getTemplateForPosition(position);
                if (dataTemplate == null) {
                    return;
                }
                if (!dataTemplate.isEnable()) {
                    // A disabled template is not passed to the delegate; the user sees its name
                    // followed by the not-editable message.
                    ToastCell.toast(getContext(), String.format("%s 不允许编辑", dataTemplate.getName().toString()));
                    return;
                }
                // A null delegate means taps on enabled rows do nothing.
                if (delegate != null) {
                    delegate.onCellPressed(dataTemplate);
                }
            }
        });
    }

    /**
     * Picks the template class from the item's input type. The decimal flag is set before
     * updateValue runs, and data-select templates receive the group's cookie key. A null item, or
     * an input type with no branch here, returns null.
     */
    protected <T extends ERPFilterItem> ERPFilterTemplate createFilterTemplate(T item) {
        if (item != null) {
            if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE) {
                ERPFilterValueTemplate template = new ERPFilterValueTemplate();
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL) {
                ERPFilterValueTemplate template = new ERPFilterValueTemplate();
                template.isDecimal(true);
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX) {
                ERPFilterCheckboxTemplate template = new ERPFilterCheckboxTemplate();
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP) {
                ERPFilterLookupTemplate template = new ERPFilterLookupTemplate();
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_DATE) {
                ERPFilterDateTemplate template = new ERPFilterDateTemplate();
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_TIME) {
                ERPFilterTimeTemplate template = new ERPFilterTimeTemplate();
                template.updateValue(item);
                return template;
            } else if (item.inputType == ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT) {
                ERPFilterDataSelectTemplate template = new ERPFilterDataSelectTemplate(currCookieKey);
                template.updateValue(item);
                return template;
            }
        }
        return null;
    }


    /**
     * Each subclass decides how its templates' values become request fields.
     */
    public abstract List<FilterField> createFilterField();

    /**
     * Same callback shape as ERPWorkshop.HolderDelegate, which is the type the binding code in
     * this class actually takes.
     */
    public interface HolderDelegate {
        void onCellPressed(IPageTemplate dataTemplate);
    }
}
