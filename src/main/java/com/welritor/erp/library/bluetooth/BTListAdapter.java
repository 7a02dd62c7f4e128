/*
 * Backs a sectioned Bluetooth device list as one flat sequence: paired devices first, then devices
 * found by a scan, each a Pair of name and address. The bind and scan methods each reset or extend
 * the device data and return section headers for SimpleSectionedListAdapter. The second header
 * starts at the paired count. Rows with an empty address are placeholders and show no address
 * line.
 */
package com.welritor.erp.library.bluetooth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BTListAdapter extends BaseAdapter {

    private Context context;
    private List<Pair<String, String>> pairedDevices;
    private List<Pair<String, String>> otherDevices;

    public BTListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts a fresh list with only the paired section, dropping any earlier scan results.
     */
    public SimpleSectionedListAdapter.Section[] bindData(List<Pair<String, String>> pairedDevices) {
        this.pairedDevices = pairedDevices;
        this.otherDevices = null;
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
        sections.add(new SimpleSectionedListAdapter.Section(0, "可用蓝牙设备"));
        return sections.toArray(new SimpleSectionedListAdapter.Section[sections.size()]);
    }

    /**
     * Called when a scan starts. It clears earlier results and puts the second header where
     * scanned rows begin, so 3 paired devices place it at index 3.
     */
    public SimpleSectionedListAdapter.Section[] searchingOtherBT() {
        this.otherDevices = new ArrayList<Pair<String, String>>();
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
        sections.add(new SimpleSectionedListAdapter.Section(0, "可用蓝牙设备"));
        sections.add(new SimpleSectionedListAdapter.Section(pairedDevices != null ? pairedDevices.size() : 0, "其它蓝牙设备"));
        return sections.toArray(new SimpleSectionedListAdapter.Section[sections.size()]);
    }

    /**
     * Appends one found device, creating the list on demand if no scan start was reported.
     */
    public void searchNewOtherBT(Pair<String, String> newDevice) {
        if (otherDevices == null) {
            this.otherDevices = new ArrayList<Pair<String, String>>();
        }
        otherDevices.add(newDevice);
    }

    /**
     * Called when a scan ends. If nothing was found, it adds a placeholder row with an empty
     * address so the second section is never empty.
     */
    public SimpleSectionedListAdapter.Section[] searchedOtherBT() {
        if (otherDevices == null) {
            this.otherDevices = new ArrayList<Pair<String, String>>();
        }
        if (otherDevices.size() <= 0) {
            this.otherDevices.add(new Pair<String, String>("未发现其它可用设备", ""));
        }
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
        sections.add(new SimpleSectionedListAdapter.Section(0, "可用蓝牙设备"));
        sections.add(new SimpleSectionedListAdapter.Section(pairedDevices != null ? pairedDevices.size() : 0, "其它蓝牙设备"));
        return sections.toArray(new SimpleSectionedListAdapter.Section[sections.size()]);
    }

    @Override
    public int getCount() {
        return (pairedDevices == null ? 0 : pairedDevices.size()) + (otherDevices == null ? 0 : otherDevices.size());
    }

    /**
     * Positions below the paired count map to paired devices and the rest to scanned ones. With 2
     * paired devices, position 3 returns the second scanned device.
     */
    @Override
    public Pair<String, String> getItem(int position) {
        int size = pairedDevices == null ? 0 : pairedDevices.size();
        if (position < size) {
            return pairedDevices.get(position);
        } else {
            return otherDevices.get(position - size);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_bt, parent, false);
        } else {
            view = convertView;
        }

        ItemFactory.ViewHolder viewHolder = ItemFactory.findOrCreateCanche(view);

        Pair<String, String> data = getItem(position);

        viewHolder.btNameView.setText(data.first);
        // An empty address marks the placeholder row, so its address line is hidden instead of
        // left blank.
        if (TextUtils.isEmpty(data.second)) {
            viewHolder.btAddressView.setText("");
            viewHolder.btAddressView.setVisibility(View.GONE);
        } else {
            viewHolder.btAddressView.setText(data.second);
            viewHolder.btAddressView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static class ItemFactory {
        /**
         * Caches the two TextViews in the view tag on first use, so recycled rows skip
         * findViewById.
         */
        public static ViewHolder findOrCreateCanche(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.btNameView = (TextView) view.findViewById(R.id.bt_name);
                holder.btAddressView = (TextView) view.findViewById(R.id.bt_address);
                view.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView btNameView;
            public TextView btAddressView;
        }
    }

}
