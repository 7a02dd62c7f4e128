/*
 * Shows a paged prescription list with pull-to-refresh and load-more. page and refreshing are
 * shared between the refresh listener and the list observer. A refresh requests page 1 and
 * replaces the rows; a load-more requests the next page and appends. Load-more stays off until the
 * first row is a prescription. Empty or failed results appear as a message row, with a retry
 * action when the request failed.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionBarRefreshBinding;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ProgressAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.ErrorMessageProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.PrescriptionListAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.PrescriListItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;
import com.welritor.health.pharmacy.client.viewmodel.PrescListViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class PrescListActivity extends BaseActivity {

    private ActionBarRefreshBinding binding;
    private PrescListViewModel viewModel;
    private String title;
    private Items items;
    private MultiTypeAdapter adapter;
    private final ProgressItem loadingItem = new ProgressItem();
    /**
     * Page number of the latest request, starting at 1; the observer steps it back when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * True when the next response should replace the rows rather than append to them; it starts
     * true for the first load.
     */
    private boolean refreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_presc_list);
        title = getIntent().getStringExtra("arg_title");
        viewModel = ViewModelProviders.of(this).get(PrescListViewModel.class);
        // The observer is registered before setupViews sends the first request.
        observeViewModel();
        setupViews();
    }

    private void setupViews() {
        binding.actionBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        binding.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        binding.actionBar.setAllowOverlayTitle(true);
        binding.actionBar.setTitle(title);
        binding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(final int id) {
                if (id == -1) {
                    finish();
                } else if (id == 101) {
                    Intent intent = new Intent(PrescListActivity.this, WZInputInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        //初始化列表框架
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        PrescriptionListAdapter prescriptionAdapter = new PrescriptionListAdapter();
        prescriptionAdapter.setListener((view, position) -> {
        });
        adapter.register(PrescriListItem.class, prescriptionAdapter);
        adapter.register(ProgressItem.class, new ProgressAdapter());
        // Retry shows the loading row and reloads page 1; refreshing keeps its current value.
        adapter.register(ErrorMessageItem.class, new ErrorMessageProvider(() -> {
            items.clear();
            setLoadingItemVisible(true, true);
            page = 1;
            viewModel.loadPrescList(classGuid, page);
        }));
        binding.recycler.setAdapter(adapter);
        // Load-more stays off until the observer sees prescription rows.
        binding.refresh.setEnableLoadMore(false);
        binding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with pages 1 and 2 shown, a load-more asks for page 3 and switches
                // to append mode.
                PrescListActivity.this.page++;
                PrescListActivity.this.refreshing = false;
                viewModel.loadPrescList(classGuid, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PrescListActivity.this.page = 1;
                PrescListActivity.this.refreshing = true;
                viewModel.loadPrescList(classGuid, page);
            }
        });
        //加载数据
        setLoadingItemVisible(true, true);
        viewModel.loadPrescList(classGuid, page);
    }

    public void observeViewModel() {
        viewModel.getPrescListLiveData().observe(this, listData -> {
            needHideProgress();
            if (listData.getCode() == 200) {
                // In refresh mode the old rows, the loading row included, are cleared before the
                // new page is applied.
                if (refreshing) {
                    items.clear();
                }
                // An empty page ends paging. On refresh the list shows a no-data message without a
                // retry button; on load-more the footer reports no more data. The method returns
                // here, so the load-more switch below is left unchanged.
                if (listData.getData().size() < 1) {
                    if (refreshing) {
                        binding.refresh.finishRefreshWithNoMoreData();
                        showError("没有查询到数据", true, false);
                    } else {
                        binding.refresh.finishLoadMoreWithNoMoreData();
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                items.addAll(listData.getData());
                adapter.notifyDataSetChanged();
            } else {
                // When prescriptions are already shown, a failure leaves them in place; otherwise
                // an error row with retry replaces the list.
                if (items.size() > 0 && (items.get(0) instanceof PrescriListItem)) {
                } else {
                    showError(listData.getMessage(), true, true);
                }
                // A failed load-more steps page back, e.g. from 3 to 2, so the next load-more asks
                // for page 3 again.
                if (!refreshing && page > 1) {
                    page--;
                }
                logExceptions("getOnlineOrder", 88268, listData.getErrorex());
            }
            adapter.notifyDataSetChanged();
            // Both finish calls run whichever action started the load.
            binding.refresh.finishRefresh();
            binding.refresh.finishLoadMore();
            // Load-more is enabled exactly when the first row is a prescription, so it stays off
            // while only a loading, empty or error row is shown.
            if (items.size() > 0 && items.get(0) instanceof PrescriListItem) {
                binding.refresh.setEnableLoadMore(true);
            } else {
                binding.refresh.setEnableLoadMore(false);
            }
        });
    }

    public void setLoadingItemVisible(boolean loading, boolean clearOthers) {
        if (clearOthers) {
            items.clear();
        }
        if (loading) {
            items.add(loadingItem);
        } else {
            items.remove(loadingItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showError(CharSequence message, boolean clearOthers, boolean showBtn) {
        if (clearOthers) {
            items.clear();
        }
        // The retry label is set only when showBtn is true.
        items.add(new ErrorMessageItem(message, showBtn ? "重试" : ""));
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }


    public static void start(Context context, String title) {
        Intent intent = new Intent(context, PrescListActivity.class);
        intent.putExtra("arg_title", title);
        context.startActivity(intent);
    }

}
