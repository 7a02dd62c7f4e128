/*
 * Shows an image message in a chat row as a centre-cropped square in the bubble on its own side.
 * It can wrap a received TIMMessage or build a new one from a local file path. Display prefers the
 * element's local path. Otherwise it shows the thumbnail, taking it from the cache directory or
 * downloading it there first.
 */
package com.welritor.audio.timchat.model;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.images.ui.CloudImageView;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * 图片消息: the image of its first element, 150dp square.
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        // This wraps a received message, so element 0 is expected to be a TIMImageElem.
        // MessageFactory picks this class only when element 0 is an image.
        this.message = message;
    }

    public ImageMessage(String path) {
        this(path, false);
    }

    /**
     * isOri: send the original picture rather than a compressed one.
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 means the original picture and level 1 the compressed one. For example, the
        // one-argument constructor passes false and gets level 1.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The row may have been recycled, so it is reset before anything else. A deleted message
        // then ends here without adding an image.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        final CloudImageView imageView = CloudImageView.create(context);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        String path = elem.getPath();
        // A null or empty path falls through to the thumbnail search.
        if (path != null && !path.isEmpty()) {
            imageView.setImagePath(path);
        } else {
            showThumb(elem, imageView, context);
        }
        int size = AndroidUtilities.dp(150);
        getBubbleView(viewHolder).addView(imageView, new FrameLayout.LayoutParams(size, size));
        showStatus(viewHolder);
    }

    /**
     * Only the first image of type Thumb is used. Its cache file is named by the image's uuid. An
     * existing file is shown at once; otherwise it is downloaded to that file and shown on
     * success. If the element has no thumbnail, the view stays empty.
     */
    private static void showThumb(TIMImageElem elem, final CloudImageView imageView, Context context) {
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() != TIMImageType.Thumb) {
                continue;
            }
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
            // This return stops the loop after the first thumbnail, so at most one download starts
            // per call.
            return;
        }
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // The deleted line takes precedence over the image label.
        return summary != null ? summary : ApplicationLoader.applicationContext.getString(R.string.summary_image);
    }

    @Override
    public void save() {

    }
}
