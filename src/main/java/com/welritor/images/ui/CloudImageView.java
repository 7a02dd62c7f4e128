package com.welritor.images.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Image view that loads a URL, a file path or a drawable resource into its drawee hierarchy. The
 * hierarchy (placeholder, scale type, rounding...) is read from the GenericDraweeView attrs of a
 * layout; Glide fetches the image.
 */
public class CloudImageView extends GenericDraweeView {

    private final CustomViewTarget<CloudImageView, Drawable> target = new CustomViewTarget<CloudImageView, Drawable>(this) {
        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            getHierarchy().reset();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            getHierarchy().setFailure(null);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            getHierarchy().setImage(resource, 1f, true);
        }
    };

    public CloudImageView(Context context) {
        super(context);
    }

    public CloudImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static CloudImageView create(Context context) {
        return new CloudImageView(context);
    }

    /**
     * Loads a URL or a local file. An empty path clears the image, so the placeholder shows.
     */
    public void setImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            Glide.with(this).clear(target);
            getHierarchy().reset();
            return;
        }
        Glide.with(this).load(path).into(target);
    }

    public void setImagePath(int drawableRes) {
        Glide.with(this).clear(target);
        getHierarchy().setImage(getResources().getDrawable(drawableRes), 1f, true);
    }

    public void setPlaceholderImage(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /**
     * Rounds all four corners by radius pixels.
     */
    public void setRound(float radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }
}
