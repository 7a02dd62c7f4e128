/*
 * Flat list adapter that shows each MenuModel's name in text1 of list_item_menu. bindData either
 * copies the list as given or, when sectioned, regroups it by the character keys from
 * SortUtil.sortMenuByWord. In the sectioned case it returns one Section per non-empty group,
 * marking that group's first index in the flat list and titled with its character, for a sectioned
 * wrapper adapter to use. The item order follows the map's iteration order. bindData does not call
 * notifyDataSetChanged itself.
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
import com.welritor.erp.library.utils.SortUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜单列表适配器
 */
public class MenuAdapter extends BaseAdapter {
    private final List<MenuModel> items = new ArrayList<>();
    private Context context;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public SimpleSectionedListAdapter.Section[] bindData(List<MenuModel> bindList, boolean sectioned) {
        // Items are cleared even for null input, which leaves an empty adapter and no sections.
        items.clear();
        if (bindList != null) {
            if (sectioned) {
                return buildSections(bindList);
            } else {
                items.addAll(bindList);
            }
        }
        // Unsectioned or null input yields an empty section array.
        return new SimpleSectionedListAdapter.Section[]{};
    }

    public List<MenuModel> getBindData() {
        // Returns the live backing list, so changes made through it alter what the adapter shows.
        return items;
    }

    /**
     * Appends each group to the flat list and records where it starts. For example, {A: [a1, a2],
     * B: [b1]} gives items [a1, a2, b1] and sections (0, "A") and (2, "B").
     */
    private SimpleSectionedListAdapter.Section[] buildSections(List<MenuModel> items) {
        List<SimpleSectionedListAdapter.Section> sectionsList = new ArrayList<SimpleSectionedListAdapter.Section>();
        Map<Character, List<MenuModel>> charactersListMap = SortUtil.sortMenuByWord(items);

        for (Map.Entry<Character, List<MenuModel>> entry : charactersListMap.entrySet()) {
            char key = entry.getKey();
            SimpleSectionedListAdapter.Section section = null;
            // sectionSize is the group's start offset, taken before its items are appended.
            int sectionSize = this.items.size();
            this.items.addAll(entry.getValue());
            int size = this.items.size() - sectionSize;
            // A key whose list is empty adds no items and gets no section.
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
        // The id is just the row position, so ids are not stable across rebinds.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_menu, viewGroup, false);
        }

        ItemFactory.ViewHolder viewHolder = ItemFactory.getViewHolder(view);

        MenuModel menu = items.get(position);
        viewHolder.titleView.setText(menu.name);

        return view;
    }

    private static class ItemFactory {
        /**
         * Creates the holder once per row view and keeps it in the view's tag. Recycled rows reuse
         * the cached text1 lookup.
         */
        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                view.setTag(holder);

                holder.titleView = (TextView) view.findViewById(android.R.id.text1);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView titleView;
        }
    }
}
