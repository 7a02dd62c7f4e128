/*
 * Lets the user fill in a consultation form fetched from the server, then passes the entered data
 * on to the pharmacist list. onCreate reads the title and exit-activity extras. setupViews
 * registers the observers, shows a progress indicator and asks the view model for the form. The
 * info observer builds one WZInputFragment from the first returned entry and keeps it in
 * fragments. The send button walks fragments, collects their input rows into one JSON array and
 * starts PharmacistconListActivity with them under "DATA". The exit activity received here is
 * forwarded unchanged to each screen started from this one.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.SendBarBinding;
import com.welritor.health.pharmacy.client.util.GsonStringAdapterFactory;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.WZInputFragment;
import com.welritor.health.pharmacy.client.viewmodel.PharmacistconInfoViewModel;
import com.welritor.xsupport.chipslayoutmanager.util.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PharmacistconInfoActivity extends BaseActivity {

    /**
     * Log tag for the collected template data; it equals the simple class name, so a subclass logs
     * under its own name.
     */
    private final String tag = this.getClass().getSimpleName();
    private SendBarBinding binding;
    private PharmacistconInfoViewModel viewModel;
    private String title;
    /**
     * Converts the Jackson array built on send into plain lists and maps; GsonStringAdapterFactory
     * is registered on it.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonStringAdapterFactory()).create();
    private Class exitActivity = null;
    /**
     * Holds every fragment the info observer has added, in arrival order; the send loop reads all
     * of them, not only the one on screen.
     */
    private List<WZInputFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pharmacistcon_info);
        title = getIntent().getStringExtra("arg_title");
        viewModel = ViewModelProviders.of(this).get(PharmacistconInfoViewModel.class);
        exitActivity = (Class) getIntent().getSerializableExtra("arg_exit_activity");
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
                // Only id -1 closes the screen; any other id is ignored.
                if (id == -1) {
                    finish();
                }
            }
        });
        // Observers are registered before the request is sent; the info observer is what hides the
        // progress indicator shown next.
        observeViewModels();
        needShowProgress("加载中...");
        viewModel.loadInterrogationInfo(classGuid);
        // On send, the input of every fragment is appended in order to one array; with no
        // fragments the array stays empty and an empty DATA list is still passed on.
        RxViewAction.clickNoDouble(binding.sendButton).subscribe(o -> {
            ArrayNode node = JacksonMapper.getInstance().createArrayNode();
            for (WZInputFragment fragment : fragments) {
                // The loop stops at the first fragment whose isDataValid returns true: it hides
                // the progress indicator and returns, so nothing is sent and later fragments are
                // not read.
                if (fragment.isDataValid()) {
                    needHideProgress();
                    return;
                } else {
                    node.addAll(fragment.getInputData());
                }
            }
            AppLog.debug(tag,"模板数据"+node.toString());
            HashMap<String, ArrayList<HashMap>> map = new HashMap<>();
            // Round-tripping through the JSON string yields an ArrayList of HashMap, which
            // together with the outer HashMap can travel as a Serializable intent extra; e.g. two
            // fragments giving rows [a] and [b, c] produce a DATA list of three maps.
            ArrayList<HashMap> listData = gson.fromJson(node.toString(), new TypeToken<List<HashMap>>() {
            }.getType());
            map.put("DATA", listData);
            // The consultation type is fixed here; the list screen uses it when it opens the
            // consultation.
            PharmacistconListActivity.start(this, map, PharmacistConsultationActivity.ConsultationType.PHARMACISTCONSULATATION, exitActivity);
        });
    }

    private void observeViewModels() {
        viewModel.getInfoLiveData().observe(this, listData -> {
            needHideProgress();
            if (listData.getStatus() == 1) {
                // Status 1 marks success; only the first element of the "data" array becomes a
                // form, and an empty or non-array value leaves the screen without a form.
                JsonNode itemsNode = listData.getData().get("data");
                if (itemsNode.isArray() && itemsNode.size() > 0) {
                    JsonNode node = itemsNode.get(0);
                    // The entry's name replaces the title passed in the intent.
                    binding.actionBar.setTitle(node.get("name").asText(""));
                    WZInputFragment fragment = new WZInputFragment().setInputNode(node);
                    fragments.add(fragment);
                    // While a multiline editor in the form is expanded, the send button is removed
                    // from layout (GONE); it returns once editing collapses.
                    fragment.onInputChanged((position, multilineExpanded, dataChanged, template, selectedData, dataValid) -> {
                        if (multilineExpanded) {
                            binding.sendButton.setVisibility(View.GONE);
                        } else {
                            binding.sendButton.setVisibility(View.VISIBLE);
                        }
                    });
                    // replace shows only this fragment in the container, while fragments keeps
                    // every one added so far.
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commit();
                }
            } else {
                // The label and number identify this request in the shared exception log.
                logExceptions("getMedicationInter", 88257, listData.getErrorex());
                Toast.makeText(this, "请求出错", Toast.LENGTH_SHORT).show();
            }
        });
        // A code of 200 with a non-empty roomId opens the consultation directly; a missing or
        // empty roomId shows a toast and stays on this screen.
        viewModel.getMapLiveData().observe(this, respData -> {
            needHideProgress();
            if (respData.getCode() == 200) {
                if (respData.getData().get("roomId") != null && !TextUtils.isEmpty(respData.getData().get("roomId").toString())) {
                    PharmacistConsultationActivity.start(this, respData.getData(), PharmacistConsultationActivity.ConsultationType.PHARMACISTCONSULATATION, exitActivity);
                } else {
                    Toast.makeText(this, "房间号获取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                logExceptions("saveMedicationInter", 88258, respData.getErrorex());
                Toast.makeText(this, respData.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Both values are read back in onCreate; the Class travels as a Serializable extra.
     */
    public static void start(Context context, Class clazz, String title) {
        Intent intent = new Intent(context, PharmacistconInfoActivity.class);
        intent.putExtra("arg_exit_activity", clazz);
        intent.putExtra("arg_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Exit sits on the negative button and finishes the screen, dropping the entered input;
        // the positive button has no listener and only closes the dialog.
        new AlertDialog.Builder(this).setMessage("退出后当前输入信息将不被保存，确认退出么？").setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PharmacistconInfoActivity.this.finish();
            }
        }).setPositiveButton("取消", null).show();
    }
}
