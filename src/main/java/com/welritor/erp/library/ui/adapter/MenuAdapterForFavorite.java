/*
 * Menu list adapter with the same binding and letter sectioning as MenuAdapter, plus a favorite
 * toggle on each row. Rows whose menutype is 0 hide the toggle. Other rows show it checked from
 * isfavorite and store the row position in the toggle's tag. A click flips the toggle and calls
 * notifyFavoriteChanged, which reports to the registered listener. Nothing here writes the new
 * state back into the MenuModel, so the listener decides what changes.
 */
package com.welritor.erp.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.components.CheckableLinearLayout;
import com.welritor.erp.library.utils.SortUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜单列表适配器
 */
public class MenuAdapterForFavorite extends BaseAdapter {
    private final List<MenuModel> items = new ArrayList<>();
    private Context context;
    /**
     * Records the mode of the last bindData call.
     */
    private boolean sectioned = true;
    private MenuItemFavoriteChangedListener itemFavoriteChangedListener;

    public MenuAdapterForFavorite(Context context) {
        this.context = context;
    }

    /**
     * Grouping follows SortUtil.sortMenuByWord. Each returned section marks the flat index where
     * its group starts, for example (0, "A") and (2, "B") for [a1, a2, b1].
     */
    public SimpleSectionedListAdapter.Section[] bindData(List<MenuModel> bindList, boolean sectioned) {
        this.sectioned = sectioned;
        items.clear();
        if (bindList != null) {
            if (this.sectioned) {
                return buildSections(bindList);
            } else {
                items.addAll(bindList);
            }
        }
        return new SimpleSectionedListAdapter.Section[]{};
    }

    public List<MenuModel> getBindData() {
        return items;
    }

    private SimpleSectionedListAdapter.Section[] buildSections(List<MenuModel> items) {
        List<SimpleSectionedListAdapter.Section> sectionsList = new ArrayList<SimpleSectionedListAdapter.Section>();
        Map<Character, List<MenuModel>> charactersListMap = SortUtil.sortMenuByWord(items);

        for (Map.Entry<Character, List<MenuModel>> entry : charactersListMap.entrySet()) {
            char key = entry.getKey();
            SimpleSectionedListAdapter.Section section = null;
            // The start offset of this group, taken before its items are appended. Empty groups
            // get no section.
            int sectionSize = this.items.size();
            this.items.addAll(entry.getValue());
            int size = this.items.size() - sectionSize;
            if (size > 0) {
                section = new SimpleSectionedListAdapter.Section(sectionSize, key + "");
            }

            if (section != null) {
                sectionsList.add(section);
            }
        }

        SimpleSectionedListAdapter.Section[] sections = new SimpleSectionedListAdapter.Section[sectionsList.size()];
        return sectionsList.toArray(sections);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_menu_favorite, viewGroup, false);
        }

        ItemFactory.ViewHolder viewHolder = ItemFactory.getViewHolder(view);

        MenuModel menu = getItem(position);
        viewHolder.titleView.setText(menu.name);
        if (menu.menutype == 0) {
            // The click listener is cleared on recycled rows so a hidden toggle keeps no handler
            // from an earlier item.
            viewHolder.favoriteView.setVisibility(View.GONE);
            viewHolder.favoriteView.setOnClickListener(null);
        } else {
            viewHolder.favoriteView.setVisibility(View.VISIBLE);
            // The position is rewritten on every bind, so a recycled toggle always reports its
            // current row.
            viewHolder.favoriteView.setTag(position);
            final boolean isFavorite = menu.isfavorite;
            // Checked state comes from the model on every bind, which undoes any flip made by a
            // click unless the model was updated meanwhile.
            viewHolder.favoriteView.setChecked(isFavorite);
            viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckableLinearLayout checkableView = (CheckableLinearLayout) view;
                    // The toggle is flipped first, and the new state is then read back as checked.
                    checkableView.setChecked(!checkableView.isChecked());
                    boolean checked = checkableView.isChecked();
                    final Object tag = view.getTag();
                    if (tag != null) {
                        // The tag is the Integer set at bind time, parsed back through its string
                        // form.
                        int index = Integer.parseInt(tag.toString());
                        if (index >= 0) {
                            notifyFavoriteChanged(index, checked);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Stays silent only when the item is already a favorite and the toggle is now checked.
     * Otherwise the listener gets 1 if isfavorite is true and 0 if not. For example, a
     * non-favorite row that the user checks reports 0, and a favorite row that the user unchecks
     * reports 1.
     */
    private void notifyFavoriteChanged(int position, boolean check) {
        final MenuModel item = items.get(position);
        if (!(item.isfavorite && check)) {
            if (itemFavoriteChangedListener != null) {
                itemFavoriteChangedListener.onItemFavoriteChanged(item, item.isfavorite == true ? 1 : 0);
            }
        }
    }

    public void setItemFavoriteChangedListener(MenuItemFavoriteChangedListener favoriteChangedListener) {
        this.itemFavoriteChangedListener = favoriteChangedListener;
    }

    private static class ItemFactory {
        /**
         * Caches the title and toggle views in the row's tag on first use.
         */
        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                view.setTag(holder);

                holder.titleView = (TextView) view.findViewById(android.R.id.text1);
                holder.favoriteView = (CheckableLinearLayout) view.findViewById(android.R.id.checkbox);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView titleView;
            public CheckableLinearLayout favoriteView;
        }
    }

    public interface MenuItemFavoriteChangedListener {
        void onItemFavoriteChanged(MenuModel item, int favoriteState);
    }
}
