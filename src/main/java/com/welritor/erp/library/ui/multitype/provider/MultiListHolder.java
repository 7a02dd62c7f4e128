/*
 * Holder for a horizontal list row that owns the nested adapter and its backing list. The
 * constructor installs the type pool from onCreateMultiTypePool and attaches the adapter to the
 * cell's list view. bindData then copies an item's cells into that same list and refreshes the
 * adapter.
 */
package com.welritor.erp.library.ui.multitype.provider;

import com.welritor.erp.library.ui.cells.HorizontalListCell;
import com.welritor.erp.library.ui.multitype.MultiTypeHolder;
import com.welritor.erp.library.ui.multitype.model.Cell;
import com.welritor.erp.library.ui.multitype.model.ListItem;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypePool;

public class  MultiListHolder<E extends ListItem, V extends HorizontalListCell> extends MultiTypeHolder {

    protected final List<Cell> items = new ArrayList<>();
    /**
     * The adapter reads this same list instance, so bindData must change its contents rather than
     * replace it.
     */
    protected final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);

    public MultiListHolder(V itemView) {
        super(itemView);
        // Called from the constructor, before a subclass's own fields are initialised, so an
        // override must not rely on them.
        multiTypeAdapter.setTypePool(onCreateMultiTypePool());
        itemView.getListView().setAdapter(multiTypeAdapter);
    }

    public void bindData(E listItem) {
        // Null input leaves the nested list empty, and the adapter is still notified.
        items.clear();
        if (listItem != null) {
            items.addAll(listItem.getItems());
        }
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty pool; subclasses override this to register the nested cell types.
     */
    public MultiTypePool onCreateMultiTypePool() {
        return new MultiTypePool();
    }
}
