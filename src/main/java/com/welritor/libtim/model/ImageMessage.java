package com.welritor.libtim.model;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.images.ui.CloudImageView;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * An image message: the image of its first element, 150dp square.
 */
public class ImageMessage extends MessageContent {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        showMessage(viewHolder, context);
    }

    public void showMessage(MessageViewHolder holder, Context context) {
        setupBase(holder);
        if (shouldSkip(holder)) {
            return;
        }
        CloudImageView imageView = CloudImageView.create(context);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setImagePath(((TIMImageElem) message.getElement(0)).getPath());
        int size = AndroidUtilities.dp(150);
        getContainer(holder).addView(imageView, new FrameLayout.LayoutParams(size, size));
        finishBind(holder);
    }

    @Override
    public String getSummary() {
        String summary = getSummaryText();
        return summary != null ? summary : ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_image);
    }

    @Override
    public void onClick2() {

    }
}
