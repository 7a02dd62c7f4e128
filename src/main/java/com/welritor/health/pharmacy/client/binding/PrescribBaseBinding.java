/*
 * Keeps twenty view references for the prescription upload screens. Each is handed in by a
 * subclass in the constructor's parameter order and stored once in a public final field. The class
 * binds no variables itself, so it offers only direct access to the patient, store, type, image
 * and submit views. Code that reads a field must handle null for any view a given layout does not
 * contain.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;

/**
 * Base of the prescription upload layouts. Each subclass passes null for views its layout lacks, so any field here may be null.
 */
public abstract class PrescribBaseBinding extends ViewDataBinding {
    public final ImageView imgHuanzheArrow;
    public final ImageView imgMendianArrow;
    /**
     * Unlike the two other image fields, this one is typed as the picture library's PhotoView, so
     * a subclass must pass that type or null here.
     */
    public final PhotoView imgPrescribPreview;
    public final LinearLayout layoutHuanzheArrow;
    public final LinearLayout layoutHuanzheInfo;
    public final LinearLayout layoutHuanzheSex;
    public final LinearLayout layoutMendianArrow;
    public final LinearLayout layoutMendianInfo;
    /**
     * This is the only FrameLayout among the layout fields, so a subclass must cast its slot to
     * FrameLayout rather than LinearLayout.
     */
    public final FrameLayout layoutPrescribInfo;
    public final LinearLayout layoutPrescribType;
    public final LinearLayout layoutPrescribimg;
    public final LinearLayout layoutUploadType;
    public final TextView tvHuanzheArrow;
    public final TextView tvHuanzheSex;
    public final TextView tvMendianArrow;
    public final TextView tvPrescribType;
    public final TextView tvSelectImage;
    public final TextView tvSumbit;
    public final TextView tvTag;
    public final TextView tvUploadType;

    /**
     * Most of the twenty parameters share a few types, such as eight TextViews in a row. Swapping
     * two of the same type therefore compiles and stores the wrong view, because argument position
     * is the only link to a field.
     */
    protected PrescribBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imgHuanzheArrow,
            ImageView imgMendianArrow,
            PhotoView imgPrescribPreview,
            LinearLayout layoutHuanzheArrow,
            LinearLayout layoutHuanzheInfo,
            LinearLayout layoutHuanzheSex,
            LinearLayout layoutMendianArrow,
            LinearLayout layoutMendianInfo,
            FrameLayout layoutPrescribInfo,
            LinearLayout layoutPrescribType,
            LinearLayout layoutPrescribimg,
            LinearLayout layoutUploadType,
            TextView tvHuanzheArrow,
            TextView tvHuanzheSex,
            TextView tvMendianArrow,
            TextView tvPrescribType,
            TextView tvSelectImage,
            TextView tvSumbit,
            TextView tvTag,
            TextView tvUploadType) {
        super(bindingComponent, root, localFieldCount);
        this.imgHuanzheArrow = imgHuanzheArrow;
        this.imgMendianArrow = imgMendianArrow;
        this.imgPrescribPreview = imgPrescribPreview;
        this.layoutHuanzheArrow = layoutHuanzheArrow;
        this.layoutHuanzheInfo = layoutHuanzheInfo;
        this.layoutHuanzheSex = layoutHuanzheSex;
        this.layoutMendianArrow = layoutMendianArrow;
        this.layoutMendianInfo = layoutMendianInfo;
        this.layoutPrescribInfo = layoutPrescribInfo;
        this.layoutPrescribType = layoutPrescribType;
        this.layoutPrescribimg = layoutPrescribimg;
        this.layoutUploadType = layoutUploadType;
        this.tvHuanzheArrow = tvHuanzheArrow;
        this.tvHuanzheSex = tvHuanzheSex;
        this.tvMendianArrow = tvMendianArrow;
        this.tvPrescribType = tvPrescribType;
        this.tvSelectImage = tvSelectImage;
        this.tvSumbit = tvSumbit;
        this.tvTag = tvTag;
        this.tvUploadType = tvUploadType;
    }
}
