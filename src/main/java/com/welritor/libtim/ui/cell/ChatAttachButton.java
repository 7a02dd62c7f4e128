/*
 * One grid cell of the chat attachment panel: a 50x50 icon centred at the top and a single-line
 * label along the bottom, with the height fixed at 96dp. setValue maps MessageItem fields onto
 * these views. text becomes the label, offset a background resource, length a placeholder drawable
 * resource, and tag an image path to load. A field that is -1 or empty is skipped and leaves
 * whatever the view already shows.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.libtim.message.MessageItem;

public class ChatAttachButton extends FrameLayout {

    private CloudImageView iconView;
    private TextView labelView;

    public ChatAttachButton(Context context) {
        super(context);
        setupViews(context);
    }

    public ChatAttachButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ChatAttachButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        iconView = CloudImageView.create(context);
        // CENTER scaling draws the image unscaled in the middle of the 50x50 box.
        iconView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createFrame(50, 50, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                8, 8, 8, 0));

        labelView = new TextView(context);
        labelView.setTextColor(0xFF333333);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setGravity(Gravity.CENTER);
        labelView.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(2), AndroidUtilities.dp(4), AndroidUtilities.dp(2));
        // The label pins to the bottom with an 8 margin, while the icon sits 8 from the top inside
        // the fixed 96dp height.
        addView(labelView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM,
                8, 0, 8, 8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed height keeps every cell in a grid row the same size, whatever the label's
        // length.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(96), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setValue(MessageItem value) {
        labelView.setText(value.text);

        // -1 means no background; any other offset is used as a drawable resource id.
        if (value.offset != -1) {
            iconView.setBackgroundResource(value.offset);
        }
        if (value.length != -1) {
            // length is treated as a drawable resource id, loaded through Resources and used as
            // the image placeholder.
            iconView.setPlaceholderImage(getResources().getDrawable(value.length));
        }

        // The image path is set only for non-empty tags, so an item without one shows just its
        // background or placeholder.
        if (!TextUtils.isEmpty(value.tag)) {
            iconView.setImagePath(value.tag);
        }
    }

}
