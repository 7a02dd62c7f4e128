package com.welritor.audio.timchat.model;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.images.ui.CloudImageView;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * 图片消息: the image of its first element, 150dp square.
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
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
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        CloudImageView imageView = CloudImageView.create(context);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.setImagePath(((TIMImageElem) message.getElement(0)).getPath());
        int size = AndroidUtilities.dp(150);
        getBubbleView(viewHolder).addView(imageView, new FrameLayout.LayoutParams(size, size));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        return summary != null ? summary : ApplicationLoader.applicationContext.getString(R.string.summary_image);
    }

    @Override
    public void save() {

    }
}
