/*
 * Turns each input template type into a new full-width, wrap-content cell for a RecyclerView,
 * wrapped in an InputHolder. Subclasses supply the item count, view types and binding, so the
 * types they report must be among the constants handled here. Several types share one cell class
 * and differ only in how the subclass binds them.
 */
package com.welritor.erp.library.ui.input.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.ui.input.cells.BillBodyDetailCell;
import com.welritor.erp.library.ui.input.cells.HeaderCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.input.cells.TextInfoCell;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

public abstract class SimpleInputAdapter extends RecyclerView.Adapter<InputHolder> {

    @Override
    public InputHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Most cells get an opaque white (0xffffffff) background; divider and tip cells keep their
        // default one.
        switch (type) {
            // Data selection and plain value rows both use the detail cell.
            case ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT:
            case ERPInputTemplate.INPUT_TYPE_ERP_VALUE:
                TextDetailCell detailCell = new TextDetailCell(viewGroup.getContext());
                detailCell.setBackgroundColor(0xffffffff);
                detailCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(detailCell);
            // Checkbox rows use a check cell.
            case ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX:
                TextCheckCell textCheckCell = new TextCheckCell(viewGroup.getContext());
                textCheckCell.setBackgroundColor(0xffffffff);
                textCheckCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(textCheckCell);
            case ERPInputTemplate.INPUT_TYPE_ERP_HEADER:
                HeaderCell headerCell = new HeaderCell(viewGroup.getContext());
                headerCell.setBackgroundColor(0xffffffff);
                headerCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(headerCell);
            // The divider is an empty cell with a fixed 16 dp height, converted to pixels for the
            // current screen density.
            case ERPInputTemplate.INPUT_TYPE_ERP_DIVIDER:
                EmptyCell emptyCell = new EmptyCell(viewGroup.getContext());
                emptyCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                emptyCell.setHeight(AndroidUtilities.dp(16));
                return new InputHolder(emptyCell);
            // Date, lookup and decimal value rows share the value cell.
            case ERPInputTemplate.INPUT_TYPE_ERP_DATE:
            case ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP:
            case ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL:
                TextValueCell valueCell = new TextValueCell(viewGroup.getContext());
                valueCell.setBackgroundColor(0xffffffff);
                valueCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(valueCell);
            // Action rows use a settings-style text cell.
            case ERPInputTemplate.INPUT_TYPE_ERP_ACTION:
                TextSettingsCell cell = new TextSettingsCell(viewGroup.getContext());
                cell.setBackgroundColor(0xffffffff);
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(cell);
            // Tip rows use an info cell.
            case ERPInputTemplate.INPUT_TYPE_TIP:
                TextInfoCell textInfoCell = new TextInfoCell(viewGroup.getContext());
                textInfoCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(textInfoCell);
            // Adding a bill body row and showing its details use the same cell.
            case ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD:
            case ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL:
                BillBodyDetailCell billBodyDetailCell = new BillBodyDetailCell(viewGroup.getContext());
                billBodyDetailCell.setBackgroundColor(0xffffffff);
                billBodyDetailCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new InputHolder(billBodyDetailCell);
        }
        // Any type not matched above returns null instead of a holder, so a subclass must report
        // only the types listed.
        return null;
    }


}
