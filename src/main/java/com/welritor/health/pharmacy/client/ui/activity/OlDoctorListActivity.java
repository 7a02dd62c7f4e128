/*
 * Lists online doctors so that a prepared prescription can be submitted to one of them. Callers
 * pass the order parameter map and an optional activity to return to through start. onCreate shows
 * a loading row and asks the view model to load doctors, and LiveData observers either replace the
 * list or show a message row with an optional retry. Tapping a doctor asks for confirmation, adds
 * the doctor's id and phone to the map and saves the order; on success the return activity is
 * brought back with CLEAR_TOP.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.OlDoctorListProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.OlDoctorListItem;
import com.welritor.health.pharmacy.client.viewmodel.OlDoctorListViewModel;
import com.welritor.health.pharmacy.client.weight.GridSpacingItemDecoration;
import com.welritor.xsupport.ui.delegate.LoadingItemDelegate;
import com.welritor.xsupport.ui.delegate.TitledItemDelegate;
import com.welritor.xsupport.ui.item.LoadingItem;
import com.welritor.xsupport.ui.item.TitledItem;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 在线问诊列表
 */

public class OlDoctorListActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ActionBar actionBar;
    private Items items;
    private OlDoctorListViewModel viewModel;

    /**
     * Order parameters from the intent; the click handler reads its "recipe" list and adds
     * doctorId and doctorPhone before saving.
     */
    private HashMap saveParams;
    /**
     * Activity to return to after a successful save; when it is null the screen stays open after
     * the success toast.
     */
    private Class exitActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldoctor_list);
        exitActivity = (Class) getIntent().getSerializableExtra("arg_exit_activity");
        rootLayout = findViewById(R.id.fl_old);
        actionBar = findViewById(R.id.action_bar);
        recyclerView = findViewById(R.id.recycler);

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setTitle("问诊");

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        saveParams = (HashMap) getIntent().getSerializableExtra("arg_save_params");
        viewModel = ViewModelProviders.of(this).get(OlDoctorListViewModel.class);

        items = new Items();

        adapter = new MultiTypeAdapter(items);

        // Tablets get a two-column grid with spacing and a dark root background; phones get a
        // single column with a 5dp top offset for each row.
        if (AndroidUtilities.isTablet()) {
            recyclerView.setLayoutManager(new GridLayoutManager(OlDoctorListActivity.this, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(AndroidUtilities.dp(16), AndroidUtilities.dp(24)));

            rootLayout.setBackgroundColor(getResources().getColor(R.color.background_black));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(OlDoctorListActivity.this));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = AndroidUtilities.dp(5f);
                }
            });
        }

        OlDoctorListProvider p = new OlDoctorListProvider();

        p.setListener((v, pos) -> {

            // The type check makes sure the tapped position still holds a doctor row before the
            // cast.
            if (items.get(pos) instanceof OlDoctorListItem) {

                OlDoctorListItem result = (OlDoctorListItem) items.get(pos);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                // The "recipe" list must be present in saveParams. An empty list only changes the
                // confirmation text to ask whether to continue without drugs, and confirming still
                // submits.
                ArrayList addItem = (ArrayList) saveParams.get("recipe");
                if (addItem.size() > 0) {
                    builder.setMessage("确认提交");
                } else {
                    builder.setMessage("您还没有选择药品是否继续");
                }
                builder.setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The progress indicator stays up until the save observer calls
                    // needHideProgress.
                    needShowProgress("处方提交中...");
                    // The doctor's GUID and phone are written into the same map, so tapping
                    // another doctor later overwrites them before that save.
                    saveParams.put("doctorId", result.getGUID());
                    saveParams.put("doctorPhone", result.getPHONE());
                    viewModel.saveOrder(classGuid,saveParams);
                });
                builder.setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
        });

        adapter.register(OlDoctorListItem.class,p);

        adapter.register(LoadingItem.class, new LoadingItemDelegate());

        // The retry row clears the list, shows the loading item and loads the list again.
        adapter.register(TitledItem.class, new TitledItemDelegate(() -> {
            items.clear();
            updateLoadingItem(true, true);
            viewModel.syncDoctorList(classGuid);
        }));

        recyclerView.setAdapter(adapter);

        observeViewModel();

        adapter.notifyDataSetChanged();

        // The loading row is shown before the request so the list is not blank while it waits.
        updateLoadingItem(true, true);

        viewModel.syncDoctorList(classGuid);

    }

    private void observeViewModel() {

        viewModel.getDoctorListLiveData().observe(this,bean->{
            // Code 200 is success: the data replaces everything, including the loading row, and an
            // empty result shows a message without retry. Any other code shows the server message
            // with a retry row and logs the error.
            if (bean.getCode() == 200) {
                items.clear();
                items.addAll(bean.getData());
                adapter.notifyDataSetChanged();
                if (bean.getData().size() < 1) {
                    showMessageItem("当前无在线医生", true, false);
                }
            } else {
                showMessageItem(bean.getMessage(), true, true);
                logExceptions("syncDoctorList", 88272, bean.getErrorex());
            }
        });

        viewModel.getSaveOrderLiveData().observe(this,bean->{
            needHideProgress();
            // On success the exit activity, if one was given, is started with CLEAR_TOP, which
            // clears activities above an existing instance of it in the task.
            if (bean.getCode() == 200) {
                Toast.makeText(OlDoctorListActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                if (exitActivity != null) {
                    Intent intent = new Intent(this, exitActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                logExceptions("saveOrderByAfter", 88273,
                        bean.getErrorex());
                Toast.makeText(OlDoctorListActivity.this,bean.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * A single LoadingItem instance, so remove finds the same object that add inserted.
     */
    private final LoadingItem loadingItem = new LoadingItem();
    /**
     * clear empties the list first; show then appends the loading row or removes it. Example:
     * (true, true) leaves exactly one loading row.
     */
    private void updateLoadingItem(boolean show, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (show) {
            items.add(loadingItem);
        } else {
            items.remove(loadingItem);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Forces a linear layout so the message row spans the full width, even on tablets that started
     * with the grid; the retry label is empty when showReTry is false.
     */
    private void showMessageItem(CharSequence message, boolean clear, boolean showReTry) {
        if (clear) {
            items.clear();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(OlDoctorListActivity.this));

        items.add(new TitledItem(message, showReTry ? "重试" : ""));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The keys written here are the ones onCreate reads; saveMap must carry a "recipe" list for a
     * doctor tap to work.
     */
    public static void start(Context context, HashMap saveMap, Class exitActivity) {
        Intent intent = new Intent(context, OlDoctorListActivity.class);
        intent.putExtra("arg_save_params", saveMap);
        intent.putExtra("arg_exit_activity",exitActivity);
        context.startActivity(intent);
    }

    /**
     * Root view, assigned in onCreate and used only to set the tablet background.
     */
    private LinearLayout rootLayout;
}
