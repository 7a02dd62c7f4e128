package com.welritor.xsupport.ui.components.multilink.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.libtim.ui.cell.CellViewHolder;
import com.welritor.xsupport.ui.components.multilink.MultiLinkItemCell;
import com.welritor.xsupport.ui.components.multilink.areas.TreeNode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MultiLinkAdapter extends RecyclerView.Adapter {

    public interface OnItemSelectedListener {
        void onItemSelected(TreeNode treeNode, int level);
    }

    private List<? extends TreeNode> rootItems;
    private List<TreeNode> visibleItems = new ArrayList<>();
    private List<TreeNode> checkedItems = new ArrayList<>();
    /**
     * Depth currently shown; 0 is the root list.
     */
    private int level = 0;

    private MultiLinkAdapter.OnItemSelectedListener listener;

    public MultiLinkAdapter(MultiLinkAdapter.OnItemSelectedListener onItemSelectedListener) {
        listener = onItemSelectedListener;
    }

    public CellViewHolder createItemHolder(ViewGroup parent, int viewType) {
        MultiLinkItemCell cell = new MultiLinkItemCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellViewHolder(cell);
    }

    public void bindItem(CellViewHolder holder, int position) {
        MultiLinkItemCell itemCell = (MultiLinkItemCell) holder.itemView;
        final TreeNode item = visibleItems.get(position);
        itemCell.setChecked(item.getLabel(), isChecked(item));
        // Each bind subscribes a click handler that selects the row's node; errors from the click
        // stream are ignored.
        RxViewAction.clickNoDouble(itemCell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                select(item);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void setItems(List<? extends TreeNode> data) {
        rootItems = data;
        showLevel(0, rootItems);
    }

    public void showLevel(int level, List<? extends TreeNode> items) {
        this.level = level;
        visibleItems.clear();
        if (items != null && items.size() > 0) {
            visibleItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void selectLevel(int level) {
        if (level != this.level) {
            if (level > 0) {
                // Needs at least level entries in checkedItems, since depth N lists the children
                // of the node checked at depth N-1.
                TreeNode preItem = checkedItems.get(level - 1);
                showLevel(level, preItem.getChildren());
            } else {
                showLevel(0, rootItems);
            }
        }
    }

    private boolean isChecked(TreeNode item) {
        return checkedItems.contains(item);
    }

    public int getCurrentPosition() {
        if (checkedItems.size() == 0 || level >= checkedItems.size()) {
            return 0;
        }
        // Position of the checked node at the current level, 0 if it is not shown
        TreeNode checkedItem = checkedItems.get(level);
        int position = visibleItems.indexOf(checkedItem);
        // indexOf gives -1 when the checked node is not in the visible list; that case falls back
        // to 0.
        if (position <= 0) {
            position = 0;
        }
        return position;
    }

    private void select(TreeNode treeNode) {
        if (checkedItems.size() != 0) {
            // Trims the path to the current depth so the new pick replaces the node there and
            // every deeper one. Example: path [A, B, C] viewed at level 1, picking D gives [A, D].
            checkedItems = checkedItems.subList(0, level);
        }
        checkedItems.add(treeNode);
        // Redraws the check marks in the current list before any move to the next level.
        notifyDataSetChanged();
        if (treeNode.hasChildren()) {
            showLevel(level + 1, treeNode.getChildren());
        }
        if (listener != null) {
            // When the node had children, level already holds the new depth here.
            listener.onItemSelected(treeNode, level);
        }
    }

    public List<TreeNode> getSelectedItems() {
        return checkedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CellViewHolder) holder, position);
    }

    /**
     * Values are matched against node labels through findItem. The list shown ends at the depth of
     * the last matched value, or at the depth where a value found no match. Example: values X then
     * Y, where root node X has Y among its children, give path [X, Y] and level 1 showing X's
     * children.
     */
    public void setSelectedValues(String... selectedValues) {
        if (rootItems == null || selectedValues == null || selectedValues.length == 0) {
            reset();
            return;
        }
        checkedItems.clear();
        List<? extends TreeNode> data = rootItems;
        for (int i = 0; i < selectedValues.length; i++) {
            String id = selectedValues[i];
            TreeNode item = findItem(data, id);
            if (item == null) {
                showLevel(i, data);
                break;
            } else {
                checkedItems.add(item);
                if (i == selectedValues.length - 1) {
                    showLevel(i, data);
                }
                if (item.hasChildren()) {
                    data = item.getChildren();
                }
            }
        }
    }

    private TreeNode findItem(List<? extends TreeNode> items, String id) {
        if (items == null || items.size() == 0) {
            return null;
        }
        for (TreeNode item : items) {
            if (TextUtils.equals(id, item.getLabel())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clears the path and shows the root list; before setItems, showLevel gets null and the list
     * becomes empty.
     */
    public void reset() {
        checkedItems.clear();
        showLevel(0, rootItems);
    }
}
