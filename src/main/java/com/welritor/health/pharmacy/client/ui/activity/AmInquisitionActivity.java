/*
 * Runs a three-step pharmacy inquiry form (customer info, chief complaint, prescription) as tabbed
 * fragment pages. onCreate registers the disease-list observer, asks the view model to load the
 * list, then finds the views. setupPages builds the fragments, tabs and step callbacks only when
 * that result arrives with code 200. Pages change through each fragment's next/previous callbacks.
 * Saving from the prescription page runs validateForm, gathers every fragment's values into one
 * nested map and passes it, with the exit class, to OlDoctorListActivity. A back press asks for
 * confirmation before leaving.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.util.UserSession2;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.adapter.MyFragmentPagerAdapter;
import com.welritor.health.pharmacy.client.ui.fragment.AminMemberinfoFragment;
import com.welritor.health.pharmacy.client.ui.fragment.AminPrescFragment;
import com.welritor.health.pharmacy.client.ui.fragment.AminZhusuFragment;
import com.welritor.health.pharmacy.client.viewmodel.AmInquisitionViewModel;
import com.welritor.health.pharmacy.client.weight.NoScrollViewPager;
import com.welritor.images.ui.CloudImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AmInquisitionActivity extends BaseActivity {
    private String title;
    private MagicIndicator indicator;
    private NoScrollViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<Fragment> fragments;

    /**
     * The three page fragments are assigned only in setupPages and stay null until the disease
     * list loads. validateForm and the save callback read them, so they can only run after a
     * successful load.
     */
    private AminMemberinfoFragment memberInfoFragment;
    private AminZhusuFragment complaintFragment;
    private AminPrescFragment prescriptionFragment;

    private TextView submitButton;
    private CloudImageView avatarView;
    private TextView nameView;
    private TextView cardNumberView;

    /**
     * Used only to round-trip the prescription list into plain maps when saving.
     */
    private Gson gson = new Gson();

    /**
     * Class passed to start() under "arg_exit_activity". It is null if the caller put no such
     * extra. It is only forwarded to OlDoctorListActivity.start on save.
     */
    private Class exitActivityClass = null;

    private AmInquisitionViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_am_inquisition);
        title = getIntent().getStringExtra("arg_title");
        // The view model is scoped to this activity through ViewModelProviders, so it outlives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(AmInquisitionViewModel.class);
        exitActivityClass = (Class) getIntent().getSerializableExtra("arg_exit_activity");
        // The observer is registered before the load request. It hides the progress shown on the
        // next line on both success and failure.
        observeDiseaseList();
        needShowProgress("加载病症列表...");
        viewModel.loadDiseaseList(classGuid);
        // Finding the views after the load request still works. A LiveData observer bound to this
        // activity only receives values once the activity is started, which is after onCreate has
        // assigned viewPager.
        initViews();
    }

    private void initViews() {
        submitButton = findViewById(R.id.btn_sumbit);
        avatarView = findViewById(R.id.img_avatar);
        nameView = findViewById(R.id.tv_name);
        cardNumberView = findViewById(R.id.tv_cardnumber);
        viewPager = findViewById(R.id.viewpager);
        indicator = (MagicIndicator) findViewById(R.id.tablayout);

        // Submit shows a progress message, then after 500 ms shows a success toast, hides the
        // progress and finishes the activity. The shop name from the current session user fills
        // the name row, the card number row is hidden and the default avatar is shown.
        RxViewAction.clickNoDouble(submitButton).subscribe(o -> {
            needShowProgress("预约提交中...");
            submitButton.postDelayed(() -> {
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                needHideProgress();
                finish();
            }, 500);
        });

        nameView.setText(UserSession2.getInstance().getUser().getSHOPNAME());
        cardNumberView.setVisibility(View.GONE);
        avatarView.setImagePath(R.drawable.avatar_default);
    }

    private void observeDiseaseList() {
        viewModel.getDiseaseListLiveData().observe(this, dataBean -> {
            needHideProgress();
            // Code 200 builds the pages from the returned disease maps. Any other code shows the
            // server message, logs the error under "getDiseaseList", and leaves the pager empty.
            if (dataBean.getCode() == 200) {
                setupPages(dataBean.getData());
            } else {
                Toast.makeText(this, "病症列表加载失败" + dataBean.getMessage(), Toast.LENGTH_SHORT).show();
                logExceptions("getDiseaseList", 88271, dataBean.getErrorex());
            }
        });
    }

    /**
     * tabTitles and fragments must stay in the same order. The adapter pairs them by index, and
     * the step callbacks jump to pages 0, 1 and 2 by those indices. Only the first page receives
     * the disease list.
     */
    private void setupPages(ArrayList<HashMap> diseaseList) {
        tabTitles = new ArrayList<>();
        tabTitles.add("顾客信息");
        tabTitles.add("患者主诉");
        tabTitles.add("处方单");
        fragments = new ArrayList<>();
        memberInfoFragment = AminMemberinfoFragment.newInstance(diseaseList);
        fragments.add(memberInfoFragment);
        complaintFragment = AminZhusuFragment.newInstance();
        fragments.add(complaintFragment);
        prescriptionFragment = AminPrescFragment.newInstance();
        fragments.add(prescriptionFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Must run after tabTitles is filled, because the navigator adapter's getCount and
        // getTitleView read it.
        initNavigator();

        // Flow is page 0 → 1 → 2 through the "next" callbacks, and 2 → 1 → 0 through the
        // "previous" callbacks.
        memberInfoFragment.setNextListener(() -> {
            viewPager.setCurrentItem(1);
        });
        complaintFragment.setListener(new AminZhusuFragment.StepListener() {
            @Override
            public void onNext() {
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onPrevious() {
                viewPager.setCurrentItem(0);
            }
        });

        prescriptionFragment.setListener(new AminPrescFragment.PrescribListener() {
            @Override
            public void onSave() {
                // Nothing is sent unless every required field passes. validateForm shows its own
                // message for the first missing field.
                if (validateForm()) {
                    HashMap params = new HashMap();
                    Map userInfo = new HashMap();
                    userInfo.put("name", memberInfoFragment.getPatientName());
                    userInfo.put("sex", memberInfoFragment.getGender());
                    userInfo.put("age", memberInfoFragment.getAge());
                    userInfo.put("phone", memberInfoFragment.getPhone());
                    // The symptom index is turned into a string by concatenation, e.g. an index of
                    // 3 is sent as "3". The name is sent as stored in the selected disease map.
                    userInfo.put("symptom", "" + memberInfoFragment.getSelectedDisease().get("index"));
                    userInfo.put("symptomName", memberInfoFragment.getSelectedDisease().get("name"));
                    params.put("userInfo", userInfo);

                    Map depict = new HashMap();
                    depict.put("condition", complaintFragment.getDescription());
                    depict.put("record", complaintFragment.getDuration());
                    params.put("depict", depict);

                    // Serialising the prescription items to JSON and parsing them back as
                    // List<HashMap> turns whatever objects the fragment returns into plain maps
                    // keyed by their JSON field names.
                    params.put("recipe", (List) gson.fromJson(gson.toJson(prescriptionFragment.getPrescription()), new TypeToken<List<HashMap>>() {
                    }.getType()));
                    // This activity is not finished here, so it stays on the stack beneath the
                    // doctor list.
                    OlDoctorListActivity.start(AmInquisitionActivity.this, params, exitActivityClass);
                }
            }

            @Override
            public void onPrevious() {
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the navigator's width. Padding is 50
        // dp on each side on tablets and 5 dp on phones.
        commonNavigator.setAdjustMode(true);
        if (AndroidUtilities.isTablet()) {
            commonNavigator.setLeftPadding(AndroidUtilities.dp(50));
            commonNavigator.setRightPadding(AndroidUtilities.dp(50));
        } else {
            commonNavigator.setLeftPadding(AndroidUtilities.dp(5));
            commonNavigator.setRightPadding(AndroidUtilities.dp(5));
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The color-transition title blends between the fixed grey 0xFF333333 and the app
                // primary color as the pager scrolls. Text is 18 sp on tablets and 16 sp on
                // phones.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setNormalColor(0xFF333333);
                simplePagerTitleView.setSelectedColor(ClientApplication.primaryColor);
                if (AndroidUtilities.isTablet()) {
                    simplePagerTitleView.setTextSize(18);
                } else {
                    simplePagerTitleView.setTextSize(16);
                }
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                // Setting clickable to false after the listener is attached stops taps on a tab
                // from firing it. Pages change only through the fragments' step callbacks.
                simplePagerTitleView.setClickable(false);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ClientApplication.primaryColor);
                // MODE_EXACTLY draws the underline at the fixed 72 dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(AndroidUtilities.dp(72));
                indicator.setLineHeight(AndroidUtilities.dp(4));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        // On tablets a divider drawn from the black color resource separates the titles, with no
        // padding.
        if (AndroidUtilities.isTablet()) {
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerPadding(UIUtil.dip2px(this, 0));
            titleContainer.setDividerDrawable(getResources().getDrawable(R.color.black));
        }
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlighted tab follows the current page.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Checks name, age, phone, disease, complaint description and prescription in that order. It
     * stops at the first empty one, shows its prompt and returns false. Gender and duration are
     * not checked.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(memberInfoFragment.getPatientName())) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(memberInfoFragment.getAge())) {
            Toast.makeText(this, "请填写年龄", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(memberInfoFragment.getPhone())) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(memberInfoFragment.getDisease())) {
            Toast.makeText(this, "请选择病症", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(complaintFragment.getDescription())) {
            Toast.makeText(this, "请填写病情描述", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A prescription list with no items fails.
        if (prescriptionFragment.getPrescription().size() < 1) {
            Toast.makeText(this, "请选择药品", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The exit class is stored as a Serializable extra, which is how onCreate reads it back.
     */
    public static void start(Context context, Class exitCls, String title) {
        Intent intent = new Intent(context, AmInquisitionActivity.class);
        intent.putExtra("arg_exit_activity", exitCls);
        intent.putExtra("arg_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The negative button labelled "exit" leaves through the normal back behaviour. The
        // positive "cancel" button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("退出后当前输入信息将不被保存，确认退出么？")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The qualified super call reaches the activity's own superclass method
                        // from inside the anonymous listener.
                        AmInquisitionActivity.super.onBackPressed();
                    }
                })
                .setPositiveButton("取消", null)
                .show();
    }
}
