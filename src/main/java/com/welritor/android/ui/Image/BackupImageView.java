package com.welritor.android.ui.Image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welritor.android.AndroidUtilities;

/**
 * An image view that loads a picture from a path or URL, showing a placeholder drawable while
 * there is none. setSize draws the image at a fixed size in the middle of the view.
 */
public class BackupImageView extends ImageView {

    private int imageWidth = -1;
    private int imageHeight = -1;
    private int roundRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public BackupImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The object that draws the image; a colour filter set on it tints the image.
     */
    public BackupImageView getImageReceiver() {
        return this;
    }

    public void setSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        requestLayout();
    }

    /**
     * Rounds the corners of the view by this radius.
     */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundRadius == 0) {
            super.onDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageWidth > 0 && imageHeight > 0) {
            int horizontal = Math.max(0, (w - imageWidth) / 2);
            int vertical = Math.max(0, (h - imageHeight) / 2);
            setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    /**
     * filter is "width_height" in dp, the size the image is decoded at.
     */
    public void setImage(String path, String filter, Drawable thumb) {
        if (TextUtils.isEmpty(path)) {
            Glide.with(this).clear(this);
            setImageDrawable(thumb);
            return;
        }
        RequestOptions options = RequestOptions.placeholderOf(thumb).error(thumb);
        if (filter != null) {
            String[] size = filter.split("_");
            if (size.length == 2) {
                options = options.override(AndroidUtilities.dp(Integer.parseInt(size[0])), AndroidUtilities.dp(Integer.parseInt(size[1])));
            }
        }
        Glide.with(this).load(path).apply(options).into(this);
    }

    public void setImageUrl(String url, String filter, Drawable placeholder) {
        setImage(url, filter, placeholder);
    }
}
