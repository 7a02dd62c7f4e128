/*
 * A FrameLayout that holds up to two child views and shows either one of them at full size or both
 * split by a percentage, and can save its rendered pixels as a PNG in the DCIM folder and register
 * it with the media store. setSplitOrientation stores the mode and position and toggles child
 * visibility, then onMeasure and onLayout read the same two fields to give each child an exact
 * share. splitPosition means different things per mode: -1 or -2 select left or right in NONE,
 * otherwise it is the percentage given to the left or top view. clear drops both children and
 * returns to the left-only default.
 */
package com.welritor.erp.library.bi.components;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.welritor.android.ui.Components.LayoutHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReportContainer extends FrameLayout {
    public ReportContainer(Context context) {
        super(context);
        resetState();
    }

    public ReportContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public ReportContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    /**
     * Shared by every instance and created once, by the first resetState call, with a blue fill
     * style.
     */
    private static Paint fillPaint;
    private SplitOrientation splitOrientation;
    /**
     * In NONE mode -1 shows the left view and -2 the right; in a split mode it is a percentage
     * from 11 to 89, as enforced by setSplitOrientation.
     */
    private int splitPosition;

    /**
     * Called from every constructor and from clear, so each of them starts in left-only mode.
     */
    private void resetState() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0xFF2196F3);
        }
        splitOrientation = SplitOrientation.NONE;
        splitPosition = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures every child first; the calls below then remeasure the shown
        // children with exact sizes, replacing that first result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // In NONE any position other than -1 measures the right view here, while onLayout lays out
        // the right view only for -2.
        if (splitOrientation == SplitOrientation.NONE) {
            if (splitPosition == -1) {
                if (leftView != null) {
                    measureChild(leftView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            } else {
                if (rightView != null) {
                    measureChild(rightView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        } else if (splitOrientation == SplitOrientation.HORIZONTAL) {
            if (leftView != null) {
                measureChild(leftView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height * splitPosition / 100, MeasureSpec.EXACTLY));
            }
            if (rightView != null) {
                measureChild(rightView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height * (100 - splitPosition) / 100, MeasureSpec.EXACTLY));
            }
        } else if (splitOrientation == SplitOrientation.VERTICAL) {
            if (leftView != null) {
                measureChild(leftView, MeasureSpec.makeMeasureSpec(width * splitPosition / 100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            if (rightView != null) {
                measureChild(rightView, MeasureSpec.makeMeasureSpec(width * (100 - splitPosition) / 100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        // The container always takes the spec sizes, whatever their mode, instead of sizing itself
        // to its children.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child coordinates are relative to this view, so only the sizes right minus left and
        // bottom minus top are used.
        if (splitOrientation == SplitOrientation.NONE) {
            if (splitPosition == -1) {
                if (leftView != null) {
                    leftView.layout(0, 0, right - left, bottom - top);
                }
            } else if (splitPosition == -2) {
                if (rightView != null) {
                    rightView.layout(0, 0, right - left, bottom - top);
                }
            }
        } else if (splitOrientation == SplitOrientation.HORIZONTAL) {
            if (leftView != null) {
                // The split line is a percentage of the height, e.g. height 800 at 25 splits at 200.
                leftView.layout(0, 0, right - left, splitPosition * (bottom - top) / 100);
            }
            if (rightView != null) {
                // The right view runs from the split line to the full height, so it absorbs any
                // rounding remainder.
                rightView.layout(0, splitPosition * (bottom - top) / 100, right - left, bottom - top);
            }
        } else if (splitOrientation == SplitOrientation.VERTICAL) {
            if (leftView != null) {
                leftView.layout(0, 0, splitPosition * (right - left) / 100, bottom - top);
            }
            if (rightView != null) {
                rightView.layout(splitPosition * (right - left) / 100, 0, right - left, bottom - top);
            }
        }
    }

    private View leftView;
    private View rightView;

    /**
     * Any previous left view is removed first so there is at most one left child; the new view
     * keeps its own visibility until setSplitOrientation runs.
     */
    public void setLeftView(View left) {
        if (leftView != null) {
            removeView(leftView);
        }
        leftView = left;
        addView(leftView, LayoutHelper.createFrame(-1, -1.0f));
    }

    public void setRightView(View right) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = right;
        addView(rightView, LayoutHelper.createFrame(-1, -1.0f));
    }

    /**
     * Removes all children and resets mode and position, while the leftView and rightView fields
     * keep their references.
     */
    public void clear() {
        removeAllViews();
        resetState();
    }

    /**
     * Uses the default position for the mode: -1, left only, for NONE and 50, an even split,
     * otherwise.
     */
    public void setSplitOrientation(SplitOrientation orientation) {
        if (orientation == SplitOrientation.NONE) {
            setSplitOrientation(orientation, -1);
        } else {
            setSplitOrientation(orientation, 50);
        }
    }

    public void setSplitOrientation(SplitOrientation orientation, int position) {
        splitOrientation = orientation;
        if (splitOrientation == SplitOrientation.NONE) {
            // Only -1 and -2 are accepted here; any other value falls back to -1, showing the left
            // view and hiding the right one with GONE.
            splitPosition = position == -1 || position == -2 ? position : -1;
            if (leftView != null) {
                leftView.setVisibility(splitPosition == -1 ? View.VISIBLE : View.GONE);
            }
            if (rightView != null) {
                rightView.setVisibility(splitPosition == -1 ? View.GONE : View.VISIBLE);
            }
        } else {
            // Positions must lie strictly between 10 and 90, so 25 stays 25 while 10 or 95 become
            // 50.
            splitPosition = position > 10 && position < 90 ? position : 50;
            if (leftView != null) {
                leftView.setVisibility(View.VISIBLE);
            }
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }
        }

        // requestLayout applies the new sizes on the next pass, and the visible children are
        // invalidated so they redraw in their new bounds.
        requestLayout();
        if (leftView != null && leftView.getVisibility() == View.VISIBLE) {
            leftView.invalidate();
        }
        if (rightView != null && rightView.getVisibility() == View.VISIBLE) {
            rightView.invalidate();
        }
    }

    public void onlyShowLeft() {
        setSplitOrientation(SplitOrientation.NONE, -1);
    }

    /**
     * Right-only is NONE with position -2, the only value for which onLayout lays out the right
     * view.
     */
    public void onlyShowRight() {
        setSplitOrientation(SplitOrientation.NONE, -2);
    }

    public SplitOrientation getSplitOrientation() {
        return splitOrientation;
    }

    /**
     * Returns the written path and whether the media store insert returned a row, or null and
     * false when the DCIM folder cannot be created or writing throws IOException.
     */
    public Pair<String, Boolean> saveToGallery(String title, int quality) {
        // Out-of-range quality falls back to 50, though Bitmap.compress ignores quality for
        // lossless PNG.
        if (quality < 0 || quality > 100) {
            quality = 50;
        }
        long now = System.currentTimeMillis();
        File file = Environment.getExternalStorageDirectory();
        File dir = new File(file.getAbsolutePath() + "/DCIM");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return new Pair<String, Boolean>(null, false);
            }
        }
        // The title is used as the file name as given, so saving twice with one title overwrites
        // the earlier file.
        String imagePath = dir.getAbsolutePath() + "/" + title + ".png";
        // Only IOException is caught here; an exception from getContainerBitmap reaches the
        // caller.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            Bitmap bmp = getContainerBitmap();
            bmp.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return new Pair<String, Boolean>(null, false);
        }
        long fileSize = new File(imagePath).length();
        ContentValues values = new ContentValues(8);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "ReportChart Save");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        values.put(MediaStore.Images.ImageColumns.SIZE, fileSize);
        // A failed insert still leaves the file on disk, and its path is returned with false.
        boolean result = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;

        return new Pair<String, Boolean>(imagePath, result);
    }

    /**
     * The view must already be laid out: Bitmap.createBitmap rejects a zero width or height with
     * IllegalArgumentException.
     */
    private Bitmap getContainerBitmap() {
        // RGB_565 has no alpha and a new bitmap starts black, so the background or white fill
        // below keeps transparent areas from saving as black.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Drawable bgDrawable = getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(0xFFFFFFFF);
        }
        // draw renders the view's own background and all visible children on top of that fill.
        draw(canvas);

        return bmp;
    }

    /**
     * NONE shows a single view, VERTICAL places the two side by side and HORIZONTAL stacks them.
     */
    public enum SplitOrientation {
        NONE, VERTICAL, HORIZONTAL
    }
}
