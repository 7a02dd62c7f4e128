/*
 * Shows an image message as a center-cropped square of 150dp in the bubble. A local path on the
 * first element wins. Otherwise showThumb finds the thumbnail in the element's image list and
 * shows it from a cache file named by its uuid, downloading it first when the file is missing.
 * Binding follows setupBase, shouldSkip, the image view, finishBind.
 */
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
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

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
        final CloudImageView imageView = CloudImageView.create(context);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Precondition: element 0 is a TIMImageElem, else this cast throws ClassCastException.
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        String path = elem.getPath();
        if (path != null && !path.isEmpty()) {
            imageView.setImagePath(path);
        } else {
            showThumb(elem, imageView, context);
        }
        int size = AndroidUtilities.dp(150);
        getContainer(holder).addView(imageView, new FrameLayout.LayoutParams(size, size));
        finishBind(holder);
    }

    /**
     * Only the first Thumb image is used. A cached file is shown at once; otherwise a download
     * into that file starts, and the view is set on success. On error the view stays empty, and an
     * element with no Thumb image sets nothing.
     */
    private static void showThumb(TIMImageElem elem, final CloudImageView imageView, Context context) {
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() != TIMImageType.Thumb) {
                continue;
            }
            // The uuid-named file is both the download target and the cache key, so a later bind
            // of the same message finds it through exists() and skips the download.
            final File file = new File(context.getCacheDir(), image.getUuid());
            if (file.exists()) {
                imageView.setImagePath(file.getPath());
                return;
            }
            image.getImage(file.getPath(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    imageView.setImagePath(file.getPath());
                }
            });
            return;
        }
    }

    @Override
    public String getSummary() {
        String summary = getSummaryText();
        return summary != null ? summary : ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_image);
    }

    @Override
    public void onBubbleClick() {

    }
}
