/*
 * Lets the user reorder report grid columns, toggle whether each is displayed, and pin columns as
 * fixed, then save the result as a per-report template. onCreate reads the title, guid and a
 * parcelable GridChartTemplate from the arguments. setTemplate sorts the template and fills
 * visibleColumns, which maps list positions to child indices. Drag drops and fix toggles both
 * reorder through moveColumn, which keeps fixed columns in one block ahead of non-fixed ones. Save
 * writes each child's position from its list slot and stores the template under guid, and remove
 * deletes the stored entry. Either way the host is told through ReportTemplateCallback.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welritor.erp.extend.widget.listview.dragsortlist.DragSortController;
import com.welritor.erp.extend.widget.listview.dragsortlist.DragSortListView;
import com.welritor.erp.library.R;
import com.welritor.extend.chart.charts.GridChartTemplate;

import java.util.ArrayList;

public class ReportTemplateFragment extends Fragment {

    public static final String ARGUMENTS_KEY_REPORT_GUID = "report_guid";
    public static final String ARGUMENTS_KEY_REPORT_TITLE = "report_title";
    public static final String ARGUMENTS_KEY_REPORT_TEMPLATE = "report_template";

    private ReportTemplateCallback callback;

    public interface ReportTemplateCallback {
        void onCanceled();

        void onOk();
    }

    private DragSortListView columnListView;

    private String title;
    private String guid;
    private GridChartTemplate template;

    /**
     * Maps each list position to a child index in template, and it includes every child, also
     * those whose enableDisplay is false. It starts as the identity order and is changed only by
     * moveColumn.
     */
    private final ArrayList<Integer> visibleColumns = new ArrayList<>();

    private ColumnAdapter columnAdapter;

    /**
     * The list is refreshed only when the move really happened, meaning the positions differ and
     * moveColumn accepted the move.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                if (moveColumn(from, to)) {
                    columnAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void setReportTemplateCallback(ReportTemplateCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks only the dragged child and the child at the target slot, and returns false without
     * changing anything when a non-fixed column would land on a fixed one or the reverse. Example:
     * with [0,1,2,3] where children 0 and 1 are fixed, drop(3,1) is refused, while drop(3,2) gives
     * [0,1,3,2].
     */
    private boolean moveColumn(int from, int to) {
        boolean rst = true;
        // The child index is read before the removal so that it can be inserted again at the
        // target.
        int fromColIndex = visibleColumns.get(from);
        int toColIndex = 0;
        if (from > to) {
//            非固定列不能拖入固定列范围.
            toColIndex = visibleColumns.get(to);
            // Moving up onto a fixed slot with a non-fixed column would place it inside the fixed
            // block.
            if ((!template.getChild(fromColIndex).isFix) && template.getChild(toColIndex).isFix) {
                rst = false;
            }
        } else {
            toColIndex = visibleColumns.get(to);
            //            固定列不能拖出固定列范围.
            if (template.getChild(fromColIndex).isFix && (!template.getChild(toColIndex).isFix)) {
                rst = false;
            }
        }
        if (rst) {
            // from is a primitive int, so this removes by index, not by value. Inserting at to in
            // the shortened list places a downward-moved item after the former occupant: [0,1,2,3]
            // with move(1,3) becomes [0,2,3,1].
            visibleColumns.remove(from);
            visibleColumns.add(to, fromColIndex);
        }
        return rst;
    }

    private void setTemplate(GridChartTemplate value) {
        template = value;
        // Sorting happens before the identity list is built, so the initial list order is the
        // order sort() leaves the children in.
        template.sort();
        visibleColumns.clear();
        for (int i = 0, count = template.getChildesCount(); i < count; i++) {
            visibleColumns.add(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString(ARGUMENTS_KEY_REPORT_TITLE);
        guid = bundle.getString(ARGUMENTS_KEY_REPORT_GUID);
        // The template argument must be present, since setTemplate calls sort() on it directly.
        setTemplate((GridChartTemplate) bundle.getParcelable(ARGUMENTS_KEY_REPORT_TEMPLATE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_column_sort, container, false);
        columnListView = view.findViewById(android.R.id.list);
        // The controller drives the floating row during a drag and paints it white.
        DragSortController mController = new DragSortController(columnListView);
        mController.setBackgroundColor(Color.WHITE);
        columnListView.setFloatViewManager(mController);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCanceled();
                }
            }
        });
        view.findViewById(R.id.save_report_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The template is stored before onOk so that the host reads the saved version.
                saveTemplate();
                if (callback != null) {
                    callback.onOk();
                }
            }
        });
        view.findViewById(R.id.remove_report_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This deletes the stored template for this report, and unsaved edits in this
                // fragment are not written. onOk is still sent.
                ReportTemplateUtils.removeColTemplates(getActivity(), guid);
                if (callback != null) {
                    callback.onOk();
                }
            }
        });
        return view;
    }

    private void saveTemplate() {
        for (int i = 0, count = visibleColumns.size(); i < count; i++) {
            GridChartTemplate.Child child = template.getChild(visibleColumns.get(i));
            // Each child's position becomes its current list slot, so the saved template records
            // the order the user arranged.
            child.position = i;
        }
        ReportTemplateUtils.saveGridChartTemplate(getActivity(), guid, template);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        columnAdapter = new ColumnAdapter(getActivity());
        // The drop listener is set together with the adapter, after onCreateView has assigned
        // columnListView.
        columnListView.setDropListener(dropListener);
        columnListView.setAdapter(columnAdapter);
    }

    class ColumnAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public ColumnAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visibleColumns.size();
        }

        @Override
        public GridChartTemplate.Child getItem(int i) {
            int p = visibleColumns.get(i);
            return template.getChild(p);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_report_column_sort, viewGroup, false);
            }

            final GridChartTemplate.Child item = getItem(position);

            CheckBox displayView = view.findViewById(R.id.report_column_display);
            // The listener is cleared before setChecked so that a recycled view's old listener
            // does not write this row's state into another child.
            displayView.setOnCheckedChangeListener(null);
            displayView.setChecked(item.enableDisplay);
            displayView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The child is looked up when the click happens, using the position captured
                    // for this binding.
                    GridChartTemplate.Child child = getItem(position);
                    child.enableDisplay = b;
                }
            });

            CheckBox fixView = view.findViewById(R.id.report_column_fix);
            fixView.setOnCheckedChangeListener(null);
            fixView.setChecked(item.isFix);
            fixView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Finds the first non-fixed row, which is the boundary between the fixed block
                    // and the rest. If every row is fixed, the value stays at position and no move
                    // is made.
                    int topIndex = position;
                    int count = getCount();
                    for (int i = 0; i < count; i++) {
                        if (!getItem(i).isFix) {
                            topIndex = i;
                            break;
                        }
                    }
                    // The flag changes before moveColumn so its fixed checks see the new state.
                    // Example: with A and B fixed and C and D not, checking D (position 3) gives
                    // topIndex 2 and moves D to 2, so the order becomes A,B,D,C. Unchecking A
                    // (position 0) gives toIndex 1, so the order becomes B,A,C,D.
                    getItem(position).isFix = b;
                    if (position != topIndex) {
                        int toIndex = (position < topIndex) ? topIndex - 1 : topIndex;
                        if (moveColumn(position, toIndex)) {
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            TextView nameView = view.findViewById(R.id.report_cell_name);
            nameView.setText(item.name);
            return view;
        }

    }

}
