/*
 * Shows the pharmacist list and starts a consultation with the chosen pharmacist. onCreate reads
 * the exit activity, the data map and the consultation type passed to start. It sets up a
 * two-column grid on tablets or a single list on phones, then asks the view model for the list.
 * Tapping a pharmacist asks for confirmation, adds that pharmacist to the received map and saves
 * it through saveTemplate. The save observer opens the consultation once a room id comes back.
 * Load failures appear as a row whose retry action reloads the list.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionBarRecyclerBinding;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.PharmacistListProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.PharmacistconListItem;
import com.welritor.health.pharmacy.client.viewmodel.PharmacistconListViewModel;
import com.welritor.health.pharmacy.client.weight.GridSpacingItemDecoration;
import com.welritor.xsupport.ui.item.LoadingItem;
import com.welritor.xsupport.ui.item.TitledItem;
import com.welritor.xsupport.ui.delegate.LoadingItemDelegate;
import com.welritor.xsupport.ui.delegate.TitledItemDelegate;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class PharmacistconListActivity extends BaseActivity {

    private ActionBarRecyclerBinding binding;
    private PharmacistconListViewModel viewModel;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Replaced in onCreate by the map handed to start, which carries the DATA list from the form
     * screen; the chosen pharmacist is added to this same map before saving.
     */
    private HashMap mapData = new HashMap();
    private Class exitActivity = null;
    /**
     * Overwritten in onCreate from the intent and passed on unchanged to the consultation screen.
     */
    private PharmacistConsultationActivity.ConsultationType hangupType = PharmacistConsultationActivity.ConsultationType.PHARMACISTCONSULATATION;
    /**
     * One shared instance, so the row added by setLoadingItemVisible(true, …) is the same object a
     * later remove looks for.
     */
    private final LoadingItem loadingItem = new LoadingItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pharmacistcon_list);
        exitActivity = (Class) getIntent().getSerializableExtra("arg_exit_activity");
        mapData = (HashMap) getIntent().getSerializableExtra("arg_mapdata");
        hangupType = (PharmacistConsultationActivity.ConsultationType) getIntent().getSerializableExtra("arg_hangup_type");
        binding.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        binding.actionBar.setTitle("药师列表");
        binding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(final int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        viewModel = ViewModelProviders.of(this).get(PharmacistconListViewModel.class);
        //初始化列表框架
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Tablets get a two-column grid with 16dp and 24dp spacing and a dark background; phones
        // get one column with 5dp above every row.
        if (AndroidUtilities.isTablet()) {
            binding.recycler.addItemDecoration(new GridSpacingItemDecoration(AndroidUtilities.dp(16),
                    AndroidUtilities.dp(24)));
            binding.recycler.setLayoutManager(new GridLayoutManager(this, 2));
            binding.rootLayout.setBackgroundColor(getResources().getColor(R.color.background_black));
        } else {
            binding.recycler.setLayoutManager(new LinearLayoutManager(this));
            binding.recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = AndroidUtilities.dp(5);
                }
            });
        }
        PharmacistListProvider provider = new PharmacistListProvider();
        provider.setListener((view, position) -> {
            // The list can also hold a loading or error row, so only pharmacist rows open the
            // dialog.
            if (items.get(position) instanceof PharmacistconListItem) {
                PharmacistconListItem item = (PharmacistconListItem) items.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("发起咨询");
                builder.setMessage("点击确定 " + item.getNAME() + " 药师发起咨询");
                builder.setPositiveButton("确定", (f, s) -> {
                    f.dismiss();
                    needShowProgress("正在发起咨询...");
                    Map<String, Object> map = new HashMap();
                    // Only GUID, PHONE and IMID of the chosen row go into the saved map.
                    map.put("GUID", item.getGUID());
                    map.put("PHONE", item.getPHONE());
                    map.put("IMID", item.getIMID());
                    // The "pharmacist" key is overwritten on each confirmation, so after a failed
                    // save and a second choice only the latest pharmacist is in the map.
                    mapData.put("pharmacist", map);
                    viewModel.saveTemplate(classGuid, mapData);//保存模板选择数据
                });
                builder.setNegativeButton("取消", (f, s) -> {
                    f.dismiss();
                });
                builder.show();
            }
        });
        adapter.register(PharmacistconListItem.class, provider);
        adapter.register(LoadingItem.class, new LoadingItemDelegate());
        // Retry clears the rows, shows the loading row and repeats the initial load.
        adapter.register(TitledItem.class, new TitledItemDelegate(() -> {
            items.clear();
            setLoadingItemVisible(true, true);
            viewModel.loadList(classGuid);
        }));
        binding.recycler.setAdapter(adapter);
        observeViewModels();
        // Draws the empty list once before the loading row is added.
        adapter.notifyDataSetChanged();
        //加载数据
        setLoadingItemVisible(true, true);
        viewModel.loadList(classGuid);
    }

    private void observeViewModels() {
        viewModel.getListLiveData().observe(this, listData -> {
            needHideProgress();
            // On code 200 the returned items replace everything, the loading row included; on any
            // other code an error row with a retry label replaces them.
            if (listData.getCode() == 200) {
                items.clear();
                items.addAll(listData.getData());
                adapter.notifyDataSetChanged();
            } else {
                showError(listData.getMessage(), true);
                logExceptions("syncPharmacist", 88267, listData.getErrorex());
            }
        });
        viewModel.getSaveTemplateLiveData().observe(this, data -> {
            needHideProgress();
            if (data.getCode() == 200) {
                // roomId must be present and have non-empty text. For example, a null roomId, or
                // one whose toString is "", shows a toast and keeps the list open so another
                // pharmacist can be chosen.
                if (data.getData().get("roomId") != null && !TextUtils.isEmpty(data.getData().get("roomId").toString())) {
                    PharmacistConsultationActivity.start(this, data.getData(), hangupType, exitActivity);
                } else {
                    Toast.makeText(this, "房间号获取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
                logExceptions("saveMedicationInter", 88258, data.getErrorex());
            }
        });
    }

    /**
     * clearOthers empties the list first; loading then adds or removes the shared loading row, and
     * the adapter is refreshed only once it exists.
     */
    private void setLoadingItemVisible(boolean loading, boolean clearOthers) {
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

    private void showError(CharSequence message, boolean clearOthers) {
        if (clearOthers) {
            items.clear();
        }
        // The error row is shown in a single column even when the tablet grid was set, and later
        // loads keep this layout manager.
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        items.add(new TitledItem(message, "重试"));
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * mapData and hangupType are read back in onCreate; all three values are passed as
     * Serializable extras.
     */
    public static void start(Context context, HashMap mapData, PharmacistConsultationActivity.ConsultationType hangupType, Class clazz) {
        Intent intent = new Intent(context, PharmacistconListActivity.class);
        intent.putExtra("arg_exit_activity", clazz);
        intent.putExtra("arg_mapdata", mapData);
        intent.putExtra("arg_hangup_type", hangupType);
        context.startActivity(intent);
    }
}
