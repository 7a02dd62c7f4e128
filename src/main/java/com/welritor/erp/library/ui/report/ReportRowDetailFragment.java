/*
 * Shows each entry of a nested argument bundle as a caption and value row in a dialog list.
 * onCreate copies the bundle's key/value pairs into rowDetails, keyed by their position 0..n-1 in
 * keySet iteration order. onCreateView finds the list, and onActivityCreated attaches the adapter,
 * which reads rowDetails directly. Each row view keeps a holder in its tag, so its two text views
 * are looked up only when the row is first inflated.
 */
package com.welritor.erp.library.ui.report;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.erp.library.R;

public class ReportRowDetailFragment extends DialogFragment {
    public static final String ARGUMENT_KEY_DATA = "data";
    private ListView listView;

    private ReportRowDetailAdapter adapter;

    /**
     * Keys are consecutive positions starting at 0, so the adapter can read rows with
     * valueAt(position) and size(). Row order is whatever order the bundle's keySet yields, not a
     * sorted one.
     */
    private SparseArray<Pair<String, CharSequence>> rowDetails = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ReportRowDetailAdapter();
        // The arguments must hold a nested bundle under ARGUMENT_KEY_DATA, because loadRowDetails
        // calls keySet on it directly.
        loadRowDetails(getArguments().getBundle(ARGUMENT_KEY_DATA));
    }

    private void loadRowDetails(Bundle data) {
        rowDetails.clear();
        Pair<String, CharSequence> tmp;
        int i = 0;
        for (String key : data.keySet()) {
            // Bundle.getCharSequence returns null for a value stored under a non-text type, so
            // that row shows an empty value.
            tmp = new Pair<String, CharSequence>(key, data.getCharSequence(key));
            // append suits this loop because each key is larger than the one before it.
            rowDetails.append(i, tmp);
            i = i + 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_rowdetail, container, false);
        listView = view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because listView is only assigned in onCreateView, which
        // runs before this callback.
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class ReportRowDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowDetails.size();
        }

        @Override
        public Pair<String, CharSequence> getItem(int position) {
            return rowDetails.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_report_row_detail, parent, false);
            }
            // Recycled rows already carry their holder in the tag, so only newly inflated rows run
            // findViewById.
            ItemFactory.ViewHolder viewHolder = ItemFactory.findOrCreateCanche(convertView);
            Pair<String, CharSequence> data = getItem(position);
            ItemFactory.formatViewHolder(viewHolder, data.first, data.second);
            return convertView;
        }
    }

    private static class ItemFactory {

        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }

        /**
         * Reuses the holder stored in the view's tag, or builds one once from the text1 and text2
         * views and stores it there.
         */
        public static ViewHolder findOrCreateCanche(View convertView) {
            ItemFactory.ViewHolder viewHolder = (ItemFactory.ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ItemFactory.ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.captionView = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.valueView = (TextView) convertView.findViewById(android.R.id.text2);
            }
            return viewHolder;
        }

        public static void formatViewHolder(ItemFactory.ViewHolder viewHolder, CharSequence caption, CharSequence value) {
            viewHolder.captionView.setText(caption);
            viewHolder.valueView.setText(value);
        }

    }

}
