/*
 * Lets the user attach a prescription image, fill in input pages built from template data and pick
 * drugs, then uploads the image to COS storage and submits the prescription. onCreate binds the
 * layout, registers the view model observers and the submit handler, and starts the uploader
 * setup. It then asks the view model for the upload-mode config and the template data. The
 * template result builds the fragment list and chooses a phone or tablet pager. Submitting calls
 * uploadImage, whose result gathers every WZInputFragment's data and calls uploadPrescrib, and
 * that call's success clears the picture cache and closes the activity.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionBarTabPagerBinding;
import com.welritor.health.pharmacy.client.cloud.CloudConfig;
import com.welritor.health.pharmacy.client.cloud.CloudConfigLoader;
import com.welritor.health.pharmacy.client.cloud.CloudConfigManager;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.adapter.MyFragmentPagerAdapter;
import com.welritor.health.pharmacy.client.ui.fragment.UploadPrescribImageFragment;
import com.welritor.health.pharmacy.client.ui.fragment.UploadPrescribUseFragment;
import com.welritor.health.pharmacy.client.ui.fragment.WZInputFragment;
import com.welritor.health.pharmacy.client.viewmodel.UploadPrescribTemViewModel;
import com.welritor.xsupport.cos.CosClientManager;
import com.welritor.xsupport.ui.cell.ToastCell;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class UploadPrescribTemActivity extends BaseActivity {

    private UploadPrescribTemViewModel viewModel;
    private ActionBarTabPagerBinding binding;
    private PagerTextSlidingTabStrip tabStrip;
    /**
     * Pages in tab order; tabTitles holds the matching title at the same index, and both are
     * filled only when the template result arrives.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private UploadPrescribImageFragment imageFragment;
    private UploadPrescribUseFragment useFragment;
    private String title;
    private Class exitActivity = null;
    private List<String> tabTitles = new ArrayList<>();
    private Items selectedDrugs;
    /**
     * Input data from every WZInputFragment, rebuilt from an empty array on each successful image
     * upload so a repeated submit does not carry over earlier entries.
     */
    private ArrayNode inputNodes;
    private String imageUrl;
    /**
     * Set and initialised by initUploader; the submit handler refuses to upload until
     * uploaderReady is true.
     */
    private CosClientManager uploader = CosClientManager.getInstance();
    private boolean uploaderReady = false;
    /**
     * Empty until the config result arrives. "0" makes the drug list optional behind a
     * confirmation dialog; any other value, including this initial empty one, makes at least one
     * drug mandatory.
     */
    private String uploadMode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upload_prescrib_tem);
        title = getIntent().getStringExtra("arg_title");
        exitActivity = (Class) getIntent().getSerializableExtra("arg_exit_activity");
        setupViews();
        // The template result observer hides this indicator; the config result observer does not.
        needShowProgress("模板数据加载中...");
        // Both requests use classGuid from the base class, and their results reach the observers
        // registered in setupViews, which has already run.
        viewModel.loadUploadConfig(classGuid);
        viewModel.loadInterCheck(classGuid);
    }

    private void setupViews() {
        viewModel = ViewModelProviders.of(this).get(UploadPrescribTemViewModel.class);
        // Observers are registered here, before onCreate issues either load request.
        observeViewModel();
        imageFragment = UploadPrescribImageFragment.newInstance();
        useFragment =UploadPrescribUseFragment.newInstance(true, 0, false, false, false, UploadPrescribUseFragment.PageType.UPLOADPRESCRIB);
        tabStrip = new PagerTextSlidingTabStrip(this);
        tabStrip.setBackgroundColor(0xFFFFFFFF);
        tabStrip.setShouldExpand(true);
        tabStrip.setShouldColorFilterIcon(true);
        tabStrip.setIndicatorHeight(AndroidUtilities.dp(2));
        tabStrip.setUnderlineHeight(AndroidUtilities.dp(1));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
        tabStrip.setUnderlineColor(0xFFD9D9D9);
        tabStrip.initTabTextColor(0xFF757575);

        inputNodes = JacksonMapper.getInstance().createArrayNode();
        selectedDrugs = new Items();
        // clickNoDouble filters repeated taps; the checks below run in order, and any failure
        // returns without starting an upload.
        RxViewAction.clickNoDouble(binding.submitText)
                .subscribe(action -> {
                    // getCompressPath is null until the image fragment holds a picked image.
                    if (imageFragment.getCompressPath() == null) {
                        Toast.makeText(UploadPrescribTemActivity.this,"请先选择一张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // uploaderReady may be set later by the asynchronous config callback, so a tap
                    // before that callback completes only shows this message.
                    if (!uploaderReady) {
                        Toast.makeText(UploadPrescribTemActivity.this,"tcos参数初始化失败 请退出页面重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Ends the submit when isDataValid returns true for any input page; the
                    // image-upload observer repeats the same check.
                    for (Fragment entry : fragments) {
                        if (entry instanceof WZInputFragment) {
                            boolean isValid = ((WZInputFragment) entry).isDataValid();
                            if (isValid) {
                                return;
                            }
                        }
                    }
                    // For example, with uploadMode "0" and no drugs, the user confirms in a dialog
                    // before uploading; with "1" and no drugs, only a toast appears.
                    if(uploadMode.equals("0")){

                        if (useFragment.getItems().size() > 0) {
                            needShowProgress("处方上传中...");
                            viewModel.uploadImage(classGuid, imageFragment.getCompressPath(), uploader);
                        }else {
                            // The upload starts only from the positive button; the negative button
                            // just closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("处方上传中");
                            builder.setMessage("您还没有选择药品,是否继续");
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                needShowProgress("处方上传中...");
                                viewModel.uploadImage(classGuid, imageFragment.getCompressPath(), uploader);
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }else{
                        if(useFragment.getItems().size() <= 0){
                            Toast.makeText(UploadPrescribTemActivity.this,"药品为必填项，请添加药品后再上传！！！", Toast.LENGTH_SHORT).show();
                        }else {
                            needShowProgress("上传中...");
                            viewModel.uploadImage(classGuid, imageFragment.getCompressPath(), uploader);
                        }
                        }
                });
        initUploader();
    }

    /**
     * If CloudConfigManager already holds a valid config, the uploader is initialised at once.
     * Otherwise the config is loaded through CloudConfigLoader and initialised in the callback,
     * and an error leaves uploaderReady false so that every submit is refused.
     */
    private void initUploader() {
        if (CloudConfigManager.getInstance().hasValidConfig()) {
            CloudConfig config = CloudConfigManager.getInstance().getConfig();
            uploader = CosClientManager.getInstance();
            uploader.init(this, config.getAddress(), config.getAppId(), config.getBucket(), config.getSecretId());
            uploaderReady = true;
        } else {
            CloudConfigLoader.loadCloudConfig(classGuid, new CloudConfigLoader.Callback<CloudConfig>() {
                @Override
                public void onResult(CloudConfig result, CloudConfigLoader.ConfigException ex) {
                    if (ex == null) {
                        uploader = CosClientManager.getInstance();
                        uploader.init(UploadPrescribTemActivity.this, result.getAddress(), result.getAppId(), result.getBucket(), result.getSecretId());
                        uploaderReady = true;
                        logExceptions("getFileUploadParams", 88261, ex);
                    } else {
                        ToastCell.toast(UploadPrescribTemActivity.this, "同步tcos配置失败,无法上传处方" + ex.getMessage());
                        uploaderReady = false;
                    }
                }
            });
        }
    }

    /**
     * Phone layout: the image fragment is the first tab of rightViewPager, and menu id -1 finishes
     * the activity directly, without the confirmation that onBackPressed shows.
     */
    private void setupPhonePager() {
        binding.actionBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        binding.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        binding.actionBar.setAllowOverlayTitle(true);
        binding.actionBar.setTitle(title);
        binding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        binding.tabLayout.addView(tabStrip, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0F));

        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // Keeping every page alive lets the upload observer read each WZInputFragment's data even
        // if that page was never shown.
        binding.rightViewPager.setOffscreenPageLimit(fragments.size());
        binding.rightViewPager.setAdapter(fragmentPagerAdapter);
        tabStrip.setViewPager(binding.rightViewPager);
        binding.rightViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // the submit button is only shown on the last page
                if (position == fragments.size() - 1) {
                    binding.submitText.setVisibility(View.VISIBLE);
                } else {
                    binding.submitText.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Tablet layout: the image fragment sits permanently in layout_right and is not part of
     * fragments, so this pager holds only the input pages and the drug page.
     */
    private void setupTabletPager() {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_right, imageFragment).commit();
        binding.tabRightLayout.addView(tabStrip, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0F));

        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setAdapter(fragmentPagerAdapter);
        tabStrip.setViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // the submit button is only shown on the last page
                if (position == fragments.size() - 1) {
                    binding.submitText.setVisibility(View.VISIBLE);
                } else {
                    binding.submitText.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Registers the four result observers; the template and upload observers hide the progress
     * indicator started in onCreate or by the submit handler.
     */
    private void observeViewModel() {
        viewModel.getLoadConfigResult().observe(this, config -> {
            int status = config.getCode();

            // Only code 1 stores the mode; on failure uploadMode stays empty, which the submit
            // handler treats like any non-"0" mode.
            if (status == 1) {
                uploadMode = config.getData();
                Log.i("uploadPrescribSt",uploadMode);
            }else {
                logExceptions("getConfig", 88274, new Exception(config.getMessage()));
                Toast.makeText(this, "用户配置加载异常" + config.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getInterCheckResult().observe(this, result -> {
                    needHideProgress();
                    int status = result.getStatus();
                    if (status != 1) {
                        logExceptions("getMedicationInter", 88257, result.getErrorex());
                        Toast.makeText(this, "模板数据加载错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // Pages are built only for a non-empty array under "data"; with an empty
                        // array the progress is hidden but no pager is set up. For example, on a
                        // phone with two template nodes the tabs are image, node 0, node 1 and
                        // drugs, so fragments.size() is 4.
                        JsonNode data = result.getData().get("data");

                        if (data.isArray() && data.size() > 0) {
                            if (!AndroidUtilities.isTablet()) {
                                fragments.add(imageFragment);
                                tabTitles.add("处方图片");
                            }
                            for (int i = 0; i < data.size(); i++) {
                                fragments.add(new WZInputFragment().setInputNode(data.get(i)));
                                // Each tab title comes from the node's name field and sits at the
                                // same index as its fragment.
                                tabTitles.add(data.get(i).get("name").asText(""));
                            }
                            fragments.add(useFragment);
                            tabTitles.add("添加药品");
                            if (AndroidUtilities.isTablet()) {
                                setupTabletPager();
                            } else {
                                setupPhonePager();
                            }
                        }
                    }
                }
        );

        // Second step of a submit: a code of 1 with a non-empty URL gathers every input page's
        // data in page order and sends it with the drug list, while an empty URL or any other code
        // ends the flow with a message.
        viewModel.getUploadImageResult().observe(this, result -> {

            if (result.getCode() == 1) {
                imageUrl = result.getData();
                if (TextUtils.isEmpty(imageUrl)) {
                    needHideProgress();
                    Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    inputNodes = JacksonMapper.getInstance().createArrayNode();
                    for (Fragment entry : fragments) {
                        if (entry instanceof WZInputFragment) {
                            WZInputFragment wzFragment = (WZInputFragment) entry;
                            boolean isValid = wzFragment.isDataValid();
                            if (isValid) {
                                needHideProgress();
                                return;
                            }
                            inputNodes.addAll(wzFragment.getInputData());
                        }

                    }
                    // The drug items are read at this point, so changes made while the image was
                    // uploading are included.
                    selectedDrugs = useFragment.getItems();
                    viewModel.uploadPrescrib(classGuid, imageUrl, inputNodes, selectedDrugs);
                }
            } else {
                needHideProgress();
                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                logExceptions("COSXMLController", 10000, result.getErrorex());
            }
        });
        // Final step: code 200 clears the picture library's cache directory and closes the
        // activity; any other code keeps the user's input in place for another try.
        viewModel.getUploadPrescribResult().observe(this, result -> {
            needHideProgress();
            if (result.getCode() == 200) {
                PictureFileUtils.deleteCacheDirFile(this);
                Toast.makeText( this, result.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                logExceptions("ordonUpload", 88260, result.getErrorex());
                Toast.makeText(this, result.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the activity with the two extras that onCreate reads; the class goes in as a
     * Serializable extra.
     */
    public static void start(Context context, Class exitActivity, String activityTitle) {
        Intent intent = new Intent(context, UploadPrescribTemActivity.class);
        intent.putExtra("arg_exit_activity", exitActivity);
        intent.putExtra("arg_title", activityTitle);
        context.startActivity(intent);
    }

    /**
     * Back asks for confirmation first; only the button wired to finish closes the activity, and
     * the other just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        new android.app.AlertDialog.Builder(this)
                .setMessage("退出后当前输入信息将不被保存，确认退出么？")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("取消", null)
                .show();
    }
}
