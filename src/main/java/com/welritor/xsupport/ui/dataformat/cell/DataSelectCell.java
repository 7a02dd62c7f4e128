/*
 * A list row that shows a tinted check icon, a title, a grey value line and an optional line of
 * bubble images, with a more-button on the right and an optional divider along the bottom. A click
 * anywhere on the row goes to the delegate's onCheckClick, while the more-button sends
 * onMoreClick; both are dropped while no delegate is set. Callers fill a row through one of the
 * setTextAndValue overloads. These also set the check tint and whether onDraw paints the divider.
 * setMultiCheck, needMoreView and setCustomMoreView adjust the layout and the more-button.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.dataformat.components.DataSelectBubble;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class DataSelectCell extends FrameLayoutFixed {
    /**
     * Receives the row's two click events; each method is called from one of the click
     * subscriptions set up in the constructor.
     */
    public static interface DataSelectMainDelegate {
        void onCheckClick();

        void onMoreClick();
    }

    /**
     * Shared by every instance and built by whichever cell is constructed first, so the divider
     * color and stroke width are set only once.
     */
    private static Paint paint;
    /**
     * Set by setTextAndValue and read by onDraw; it is kept in step with setWillNotDraw so onDraw
     * only runs when a line is wanted.
     */
    private boolean needDivider;

    private ImageView checkBox;
    private TextView textView;
    private TextView valueTextView;
    private TextView bubbleTextView;
    private ImageView selectView;

    private LinearLayout dataContent;

    /**
     * May stay null; both click handlers check it before calling, so clicks before
     * setDataSelectDelegate do nothing.
     */
    private DataSelectMainDelegate dataSelectMainDelegate;

    public DataSelectCell(Context context) {
        super(context);

        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }
        setClickable(true);
        setBackgroundResource(R.drawable.list_selector);

        // The row itself is the clickable target, so taps on the check icon or the text, none of
        // which are clickable, report onCheckClick.
        RxViewAction.clickNoDouble(this)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (dataSelectMainDelegate != null) {
                            dataSelectMainDelegate.onCheckClick();
                        }
                    }
                });

        checkBox = new ImageView(context);
        checkBox.setScaleType(ImageView.ScaleType.CENTER);
        checkBox.setImageResource(R.drawable.ic_check_circle_grey600_24dp);
        addView(checkBox, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 10, 8, 10));
        // Every row starts with the unchecked tint until setTextAndValue sets the real state.
        updateChecked(false);

        dataContent = new LinearLayout(context);
        dataContent.setOrientation(LinearLayout.VERTICAL);
        dataContent.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        addView(dataContent, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL, 56, 0, 56, 0));

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // setLines(0) followed by setMaxLines(2) lets the title wrap to at most two lines.
        textView.setLines(0);
        textView.setMaxLines(2);
        textView.setSingleLine(false);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dataContent.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueTextView.setGravity(Gravity.LEFT);
        valueTextView.setLines(0);
        valueTextView.setMaxLines(0);
        valueTextView.setSingleLine(false);
        dataContent.addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));


        bubbleTextView = new TextView(context);
        bubbleTextView.setTextColor(0xff8a8a8a);
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bubbleTextView.setGravity(Gravity.LEFT);
        bubbleTextView.setLines(0);
        bubbleTextView.setMaxLines(0);
        bubbleTextView.setSingleLine(false);
        dataContent.addView(bubbleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));
        // Hidden until the map overload of setTextAndValue produces bubble text.
        bubbleTextView.setVisibility(View.GONE);


        selectView = new ImageView(context);
        selectView.setScaleType(ImageView.ScaleType.CENTER);
        selectView.setImageResource(R.drawable.ic_more_vert_white_24dp);
        selectView.setColorFilter(getResources().getColor(R.color.md_grey_600));
        selectView.setBackgroundResource(R.drawable.list_selector);
        selectView.setClickable(true);
        // The more-button is clickable itself, so its taps report onMoreClick and do not reach the
        // row's onCheckClick handler.
        RxViewAction.clickNoDouble(selectView)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (dataSelectMainDelegate != null) {
                            dataSelectMainDelegate.onMoreClick();
                        }
                    }
                });
        addView(selectView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setCustomMoreView(int sourceId, int sourceColor) {
        selectView.setImageResource(sourceId);
        // A color of 0 removes the tint and shows the image's own colors; any other value tints
        // it.
        if (sourceColor == 0) {
            selectView.clearColorFilter();
        } else {
            selectView.setColorFilter(sourceColor);
        }
    }

    public void needMoreView(boolean needMore) {
        // INVISIBLE rather than GONE keeps the button in the layout while it is hidden.
        selectView.setVisibility(needMore ? VISIBLE : INVISIBLE);
    }

    public void setDataSelectDelegate(DataSelectMainDelegate delegate) {
        this.dataSelectMainDelegate = delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height is measured UNSPECIFIED whatever the parent asks, so the row always grows to fit
        // its wrapped text and bubbles; the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void setMultiCheck(boolean multiCheck) {
        checkBox.setVisibility(multiCheck ? VISIBLE : GONE);
        // The cast holds because dataContent was added straight to this FrameLayout. The left
        // margin puts the text at 56 dp when the check icon shows and at 16 dp when it is gone.
        // setLayoutParams applies the change.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) dataContent.getLayoutParams();
        layoutParams.leftMargin = AndroidUtilities.dp(multiCheck ? 56 : 16);
        dataContent.setLayoutParams(layoutParams);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean isChecked, boolean needDivider) {
        updateChecked(isChecked);
        textView.setText(text);
        valueTextView.setText(value);
        // Clears any bubble text that an earlier call of the map overload left behind.
        bubbleTextView.setText("");
        bubbleTextView.setVisibility(View.GONE);
        this.needDivider = needDivider;
        // Without a divider the view skips drawing, so onDraw is not called at all.
        setWillNotDraw(!needDivider);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, LinkedHashMap<String, String> mapData, boolean isChecked, boolean needDivider) {
        updateChecked(isChecked);
        textView.setText(text);
        valueTextView.setText(value);

        CharSequence bubbleText = null;
        // A null or empty map leaves bubbleText null, which counts as no bubble.
        if (mapData != null && mapData.size() > 0) {
            bubbleText = DataSelectBubble.createBubbleImageSpan(mapData);
        }

        // The bubble builder can also return an empty builder when every value in the map is
        // empty, so emptiness of the result is checked rather than the map size.
        boolean hasBubble = !TextUtils.isEmpty(bubbleText);

        bubbleTextView.setText(!hasBubble ? "" : bubbleText);
        bubbleTextView.setVisibility(hasBubble ? View.VISIBLE : View.GONE);
        this.needDivider = needDivider;
        setWillNotDraw(!needDivider);
    }

    private void updateChecked(boolean isChecked) {
        if (!isChecked) {
            checkBox.setColorFilter(0xffd9d9d9);
        } else {
            checkBox.setColorFilter(0xfff9a825);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Draws a one-pixel line on the bottom row of pixels, at y = height - 1, inset by the
            // left and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, paint);
        }
    }
}
