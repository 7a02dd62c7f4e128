/*
 * Shows a grid of action tiles fetched through a view model and opens a different screen depending
 * on which tile is tapped. onCreate reads the scroll flag and gets the view model, onCreateView
 * inflates the layout, and onActivityCreated builds the adapter and grid, shows a progress row,
 * subscribes to the result and starts the load. One shared items list backs the adapter. It is
 * replaced as a whole by the loaded actions, by the progress row, or by an error row whose retry
 * repeats the load.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.ui.model.SpanCountItem;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.listener.OnItemSelectListener;
import com.welritor.health.pharmacy.client.ui.activity.AmInquisitionActivity;
import com.welritor.health.pharmacy.client.ui.activity.DashboardActivity;
import com.welritor.health.pharmacy.client.ui.activity.MemberBankaActivity;
import com.welritor.health.pharmacy.client.ui.activity.OutPrescribActivity;
import com.welritor.health.pharmacy.client.ui.activity.PharmacistconInfoActivity;
import com.welritor.health.pharmacy.client.ui.activity.PrescListActivity;
import com.welritor.health.pharmacy.client.ui.activity.UploadPrescribTemActivity;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ActionAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.ActionItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.health.pharmacy.client.viewmodel.ActionFragViewModel;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ActionFragment extends BaseFragment {

    private ActionFragViewModel viewModel;
    private View rootView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private TextView tagView;
    private Context context;
    private boolean recyclerScrollEnabled = true;
    /**
     * A single final instance, so updateProgress can remove the same object it added.
     */
    private final ProgressItem progressItem = new ProgressItem();

    /**
     * Only ActionItem rows react, so taps on the progress or error row do nothing. The tile's KEY
     * is matched against fixed strings, and a key with no branch, like MEDICATE_RECORD, opens
     * nothing.
     */
    private OnItemSelectListener itemClickListener = (view, position) -> {
        if (items.get(position) instanceof ActionItem) {
            ActionItem actionItem = (ActionItem) items.get(position);
            String actKey = actionItem.getKEY();
            if (actKey.equals("PRESCRIPT_UPLOAD")) {
                // Here the class passed is that of the context stored in onAttach, while the other
                // branches pass getActivity().getClass().
                UploadPrescribTemActivity.start(getActivity(), context.getClass(), actionItem.getTITLE());
            } else if (actKey.equals("MEDICATE_CONSULT")) {
                PharmacistconInfoActivity.start(getActivity(), getActivity().getClass(), actionItem.getTITLE());
            } else if (actKey.equals("TODAY_PRESCRIPT")) {
                OutPrescribActivity.start(getActivity(), OutPrescribActivity.PrescribType.TODAY, actionItem.getTITLE());
            } else if (actKey.equals("HIS_PRESCRIPT")) {
                OutPrescribActivity.start(getActivity(), OutPrescribActivity.PrescribType.HISTORY, actionItem.getTITLE());
            } else if (actKey.equals("APPOINT_CONSULTE")) {
                AmInquisitionActivity.start(getActivity(), getActivity().getClass(), actionItem.getTITLE());
            } else if (actKey.equals("MEMBER_CARD")) {
                MemberBankaActivity.start(getActivity());
            } else if (actKey.equals("PRESCRIPT_ENQUIRY")) {
                PrescListActivity.start(getActivity(), actionItem.getTITLE());
            } else if (actKey.equals("MEDICATE_RECORD")) {
                // medication records open nothing
            } else if (actKey.equals("DASHBOARD")) {
                startActivity(new Intent(getActivity(), DashboardActivity.class));
            }
        }
    };

    /**
     * The flag is stored under "arg_isrcyscroll" and read back in onCreate. Without arguments the
     * field keeps its default of true.
     */
    public static ActionFragment newInstance(boolean recyclerScrollEnabled) {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_isrcyscroll", recyclerScrollEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes along with its LiveData.
        viewModel = ViewModelProviders.of(this).get(ActionFragViewModel.class);
        if (getArguments() != null) {
            recyclerScrollEnabled = getArguments().getBoolean("arg_isrcyscroll");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_action, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_action);
        tagView = rootView.findViewById(R.id.tv_tag);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With scrolling off, nested scrolling is disabled so the grid lays out inside a scrolling
        // parent instead of scrolling by itself.
        if (!recyclerScrollEnabled) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusableInTouchMode(false);
        }
        // items is first created here, so updateProgress and showError must not be called before
        // onActivityCreated.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        ActionAdapter itemProvider = new ActionAdapter();
        itemProvider.setListener(itemClickListener);
        adapter.register(ActionItem.class, itemProvider);
        adapter.register(ProgressItem.class, new ProgressAdapter());
        // Retry clears the list, puts up the progress row and reloads with the same classGuid. The
        // new result arrives through the observer set up in observeResult.
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> {
            items.clear();
            updateProgress(true, true);
            viewModel.loadActions(classGuid);
        }));
        // The grid uses 12 columns. An item reporting span 4 gets three per row, span 6 gets two
        // per row, and an item that is not a SpanCountItem fills the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                Object item = items.get(pos);
                if (item instanceof SpanCountItem) {
                    return ((SpanCountItem) item).getSpanCount();
                }
                return 12;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Adds a 5dp gap below every item; the other sides are left at the default offsets.
        final int space = AndroidUtilities.dp(5);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = space;
            }
        });
        // On phones the tag label is removed and a 15dp top margin is given to the grid instead.
        if (!AndroidUtilities.isTablet()) {
            tagView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lpParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            lpParams.topMargin = AndroidUtilities.dp(15);
            recyclerView.setLayoutParams(lpParams);
        }
        // The progress row goes in before observing and loading, so the first result or error
        // replaces it.
        updateProgress(true, true);
        observeResult();
        viewModel.loadActions(classGuid);
    }

    private void observeResult() {
        // The observer is tied to this fragment's lifecycle. Code 200 clears the list, dropping
        // the progress row, and fills it with the data. Any other code replaces the list with an
        // error row.
        viewModel.getActionsLiveData().observe(this, bean -> {
            if (bean.getCode() == 200) {
                items.clear();
                items.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            } else {
                showError(bean.getMessage() + "", true);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    /**
     * clean empties the list first. enable then appends the shared progress row at the end;
     * otherwise that row is removed. The adapter is notified only once it exists.
     */
    public void updateProgress(boolean enable, boolean clean) {
        if (clean) {
            items.clear();
        }
        if (enable) {
            items.add(progressItem);
        } else {
            items.remove(progressItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends an error row with a retry label. Its retry action is the handler registered in
     * onActivityCreated.
     */
    public void showError(CharSequence message, boolean clean) {
        if (clean) {
            items.clear();
        }
        items.add(new ErrorMessageItem(message, "重试"));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
