/*
 * Lets the user pick or shoot a single prescription image with PictureSelector, shows it in a
 * preview, and opens a full-size view when the preview is tapped. The selection arrives through
 * onActivityResult and replaces the stored list. Callers then read the compressed file path
 * through getCompressPath.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.PrescribImageBaseBinding;
import com.welritor.health.pharmacy.client.ui.activity.PreviewImageActivity;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传处方单图片的Fragment
 */
public class UploadPrescribImageFragment extends BaseFragment{
    private PrescribImageBaseBinding binding;
    /**
     * Holds at most one entry, because the picker allows one selection and each result replaces
     * the previous one.
     */
    private List<LocalMedia> selectedMedia=new ArrayList<>();
    /**
     * Saved in onAttach so that the preview click can start the full-size activity.
     */
    private Context context;

    public static UploadPrescribImageFragment newInstance() {
        UploadPrescribImageFragment fragment = new UploadPrescribImageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_upload_prescrib_image, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker returns its result to this fragment's onActivityResult under CHOOSE_REQUEST,
        // with camera capture enabled and compression turned on.
        binding.tvSelectImage.setOnClickListener(view ->
                PictureSelector.create(UploadPrescribImageFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .isCamera(true)
                        .compress(true)
                        .cropCompressQuality(90)
                        .synOrAsy(true)//同步异步压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST));
        //点击预览跳转到原图预览模式
        RxViewAction.clickNoDouble(binding.imgPrescribPreview).subscribe(aVoid -> {
            // Tapping the preview before any image is chosen does nothing.
            if(selectedMedia.size()>0) {
                PreviewImageActivity.start(context, selectedMedia.get(0).getPath());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity=getActivity();
        // A cancelled or failed pick leaves the earlier selection and preview unchanged.
        if(resultCode==activity.RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    selectedMedia.clear();
                    selectedMedia.addAll(selectList);
                    if(selectList!=null&&selectList.size()>0){
                        // The empty-state layout is hidden and the first image is loaded into the
                        // preview only when the result is not empty.
                        binding.layoutPrescribImg.setVisibility(View.GONE);
                        Glide.with(UploadPrescribImageFragment.this)
                                .load(selectList.get(0).getPath()).into(binding.imgPrescribPreview);
                    }
                    break;
            }
        }
    }
    /**
     * Returns the compressed copy's path from the picker, or null if no image has been chosen yet.
     */
    public String getCompressPath(){
        if(selectedMedia.size()>0){
            return selectedMedia.get(0).getCompressPath();
        }else{
            return null;
        }
    }
}
