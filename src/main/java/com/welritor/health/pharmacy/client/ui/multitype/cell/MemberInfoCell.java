/*
 * Builds a horizontal list row with a rounded avatar, a text column holding a title and an
 * optional subtitle, and a trailing image button that starts hidden. setInfo fills the texts and
 * builds an AvatarDrawable placeholder for the avatar from the first character of the formatted
 * title. Clicks on the button are forwarded to an OnMoreClickListener when one is set. onDraw can
 * add a bottom divider and a red rounded outline, switched by setNeedDivider and setStateColor,
 * and both are painted before the child views are drawn.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.health.pharmacy.client.R;
import com.welritor.images.ui.CloudImageView;

import rx.functions.Action1;

public class MemberInfoCell extends LinearLayout {

    /**
     * Both paints and stateRect are created once and reconfigured on every onDraw pass, so drawing
     * allocates nothing new.
     */
    private final Paint statePaint;
    private final Paint dividerPaint;
    private CloudImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageButton moreButton;
    private AvatarDrawable avatarDrawable;

    private OnMoreClickListener moreClickListener;
    /**
     * When true, onDraw draws a one-pixel line along the bottom edge. It starts false.
     */
    private boolean needDivider;

    /**
     * -1 means no outline and any other value turns the outline on. -1 is the same int as opaque
     * white 0xFFFFFFFF, so that color also reads as no outline.
     */
    private int stateColor;

    private RectF stateRect;

    public MemberInfoCell(Context context) {
        this(context, null);
    }

    public MemberInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberInfoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        statePaint = new Paint();
        dividerPaint = new Paint();
        needDivider = false;
        stateColor = -1;
        stateRect = new RectF();
        initViews(context);
        // LinearLayout skips onDraw by default; the divider and the outline are drawn there.
        setWillNotDraw(false);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        avatarView = new CloudImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER);
        // The 24dp rounding radius is half of the 48 by 48 size the avatar is added with.
        avatarView.setRound(AndroidUtilities.dp(24));
        addView(avatarView, LayoutHelper.createLinear(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 16, 16, 16, 16));
        avatarDrawable = new AvatarDrawable();

        LinearLayout textView = new LinearLayout(context);
        textView.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the text column take the width left over after the avatar and
        // the trailing button.
        addView(textView,
                LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f, 0, 16, 16, 16));

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF212121);
        textView.addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xFF8A8A8A);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.addView(subtitleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        moreButton = new ImageButton(context);
        moreButton.setImageResource(R.drawable.ic_more_vert_grey600_18dp);
        moreButton.setBackgroundResource(R.drawable.list_selector);
        moreButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        moreButton.setVisibility(GONE);
        addView(moreButton, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener field is read at click time, so a listener set or replaced after
        // construction is the one called. With none set, the click does nothing.
        RxViewAction.clickNoDouble(moreButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (moreClickListener != null) {
                    moreClickListener.onClick();
                }
            }
        });
    }

    /**
     * A null or empty title leaves the previous title and avatar placeholder in place, so a reused
     * cell keeps its old values. A non-empty title passes through TextFormatUtils.replaceTags
     * before it is shown.
     */
    public void setInfo(String title, CharSequence subtitle) {
        if (!TextUtils.isEmpty(title)) {
            CharSequence formattedTitle = TextFormatUtils.replaceTags(title, 31);
            titleView.setText(formattedTitle);

            // the first character of the formatted title is used as the avatar placeholder
            String oneWord = formattedTitle.toString().substring(0, 1);
            // For a one-character string, hashCode equals the character code (for example "A"
            // gives 65), so titles starting with the same character pass AvatarDrawable the same
            // first argument.
            avatarDrawable.setInfo(oneWord.hashCode(), oneWord);
            avatarView.setPlaceholderImage(avatarDrawable);
        }
        // A null or empty subtitle clears the text and hides the view with GONE so it takes no
        // space. Otherwise the view is shown.
        boolean hasTip = !TextUtils.isEmpty(subtitle);
        subtitleView.setText(!hasTip ? "" : subtitle);
        subtitleView.setVisibility(!hasTip ? GONE : VISIBLE);
    }

    public void setMoreButtonVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImageButtonRes(int resId) {
        moreButton.setImageResource(resId);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public MemberInfoCell setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
        return this;
    }

    /**
     * No invalidate here, so the change shows on the cell's next redraw.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }


    /**
     * Calls invalidate so the outline appears or disappears at once. See stateColor for the -1
     * rule.
     */
    public void setStateColor(int stateColor){
        this.stateColor=stateColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setStrokeWidth(1) is in pixels, and y = height - 1 puts the line on the last pixel row
        // so it stays inside the canvas.
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
        // The outline is inset 8dp from every edge, with 4dp corners and a 2dp opaque red stroke.
        // At density 2 on a 400 by 200 canvas, the rect is (16,16)-(384,184) with corner radius 8.
        if(stateColor!=-1) {
            statePaint.setStrokeWidth(AndroidUtilities.dp(2));
            statePaint.setColor(0xffff0000);
            statePaint.setStyle(Paint.Style.STROKE);
            statePaint.setAntiAlias(true);

            int h=canvas.getHeight();
            int w=canvas.getWidth();

            int dp4=AndroidUtilities.dp(4);
            int dp8=AndroidUtilities.dp(8);

            stateRect.set(dp8,dp8,w-AndroidUtilities.dp(8),h-dp8);
            canvas.drawRoundRect(stateRect,dp4,dp4,statePaint);

        }
    }

    public interface OnMoreClickListener {
        void onClick();
    }

}
