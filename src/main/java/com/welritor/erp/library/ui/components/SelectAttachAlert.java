/*
 * A bottom sheet that shows a caller-supplied SelectAdapter list under a 48dp title row. Along the
 * bottom is a 48dp bar with a close button and an optional right-hand action button. The custom
 * container asks for 96dp plus the adapter's reported height plus the background padding, capped
 * at the available height. It draws the sheet background from topOffset downward.
 * updateScrollState runs after every layout and scroll step. It tracks where the first list item
 * sits, and moves the title, the top shadow and the drawn background with it. It fades that shadow
 * in once item 0 scrolls under the title. A down press above topOffset dismisses the sheet.
 */
package com.welritor.erp.library.ui.components;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.BottomSheet;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.RecyclerListView;
import com.welritor.android.ui.base.AnimatorListenerAdapterProxy;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.welritor.erp.library.R;

public class SelectAttachAlert extends BottomSheet {
    /**
     * Drawn by the container starting backgroundPaddingTop above topOffset, so the visible top of
     * the sheet follows the list as it scrolls.
     */
    private Drawable shadowDrawable;
    /**
     * Index 0 belongs to the shadow under the title. It is the only index animateShadow is called
     * with here.
     */
    private AnimatorSet[] shadowAnimators = new AnimatorSet[2];
    /**
     * Index 0 is the shadow under the title and index 1 the one above the bottom bar. On these
     * views, tag 1 means hidden or fading out, and a null tag means shown or fading in.
     */
    private View[] shadowViews = new View[2];
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private SelectAdapter adapter;
    private FrameLayout emptyView;
    private PickerBottomLayout bottomLayout;
    private TextView titleView;

    /**
     * Set while onMeasure changes paddings. The requestLayout overrides on the container, list and
     * empty view then drop the layout requests those padding changes raise during measurement.
     */
    private boolean layoutSuppressed;
    /**
     * Container y of the list's visible top. It is the first item's top while adapter item 0 is on
     * screen and not scrolled above the list. It is 0 once that item scrolls away, and the list's
     * top padding when the list has no child views.
     */
    private int topOffset;

    private CharSequence title;

    /**
     * The adapter must not be null. updateTitle at the end of this constructor calls
     * notifyDataSetChanged on it without a check, even though onMeasure tolerates null.
     */
    public SelectAttachAlert(Context context, CharSequence title, SelectAdapter adapter) {
        super(context, false);
        this.title = title;
        this.adapter = adapter;

        shadowDrawable = context.getResources().getDrawable(R.drawable.sheet_shadow);

        containerView = new FrameLayout(context) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a down press above the list's visible top dismisses, and only once
                    // topOffset is non-zero. Returning true intercepts the gesture so no child
                    // receives it.
                    if (topOffset != 0 && event.getY() < topOffset) {
                        dismiss();
                        return true;
                    }
                }
                return super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // After dismissal starts, touches are no longer consumed by the container.
                return !isDismissed() && super.onTouchEvent(event);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Example: if dp(96) gives 288px, the adapter reports 400px and
                // backgroundPaddingTop is 30, the sheet asks for 718px, or the available height if
                // that is smaller. On API 21 and up, the status bar height is first taken off the
                // available height.
                int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    availableHeight -= AndroidUtilities.statusBarHeight;
                }
                int height = AndroidUtilities.dp(96)
                        + (SelectAttachAlert.this.adapter != null ? SelectAttachAlert.this.adapter.getAdapterHeight() : 0)
                        + backgroundPaddingTop;
                int padding = backgroundPaddingTop;
                // Sets the list and empty view's top padding to backgroundPaddingTop, and their
                // other paddings to 0. This replaces the 8dp top and bottom padding set below. It
                // runs only when the top padding differs, so later measures do no work.
                if (listView.getPaddingTop() != padding) {
                    layoutSuppressed = true;
                    listView.setPadding(0, padding, 0, 0);
                    emptyView.setPadding(0, padding, 0, 0);
                    layoutSuppressed = false;
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.min(height, availableHeight), MeasureSpec.EXACTLY));
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Recomputes topOffset after every layout, so the title and shadow match the
                // list's positions even without scrolling.
                updateScrollState();
            }

            @Override
            public void requestLayout() {
                if (layoutSuppressed) {
                    return;
                }
                super.requestLayout();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // The drawable's top edge sits backgroundPaddingTop above topOffset. That keeps
                // its padded border outside the list area, and the background slides with the
                // first item.
                shadowDrawable.setBounds(0, topOffset - backgroundPaddingTop, getMeasuredWidth(), getMeasuredHeight());
                shadowDrawable.draw(canvas);
            }
        };
        // Without this, the container's onDraw would not run and the background would never be
        // drawn.
        containerView.setWillNotDraw(false);
        containerView.setPadding(backgroundPaddingLeft, 0, backgroundPaddingLeft, 0);

        titleView = new TextView(context);
        titleView.setLines(1);
        titleView.setSingleLine(true);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        containerView.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        // Consumes every touch that lands on the title, so none of them goes past it.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //allow drop down touch
                return true;
            }
        });

        shadowViews[0] = new View(context);
        shadowViews[0].setBackgroundResource(R.drawable.header_shadow);
        shadowViews[0].setAlpha(0.0f);
        shadowViews[0].setVisibility(View.INVISIBLE);
        // Tag 1 matches the zero alpha and INVISIBLE state, so the first animateShadow(0, true)
        // treats the shadow as hidden and fades it in.
        shadowViews[0].setTag(1);
        // Placed at 48dp, just under the title row. updateScrollState shifts it by topOffset
        // together with the title.
        containerView.addView(shadowViews[0], LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 3.0f, Gravity.LEFT | Gravity.TOP, 0, 48, 0, 0));

        listView = new RecyclerListView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return super.onInterceptTouchEvent(e);
            }

            @Override
            public void requestLayout() {
                if (layoutSuppressed) {
                    return;
                }
                super.requestLayout();
            }
        };
        listView.setTag(14);
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                outRect.top = 0;
            }
        });
        // Temporary: the container's first measure sets the top padding to backgroundPaddingTop
        // and the bottom padding to 0.
        listView.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
        // Not clipping to padding lets rows draw inside the padded top area while they scroll.
        listView.setClipToPadding(false);
        listView.setEnabled(true);
        listView.setGlowColor(0xfff5f6f7);
        // Each scroll step recomputes topOffset, so the title and background follow the first
        // item.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollState();
            }
        });
        // The 48dp top and bottom margins keep the list between the title row and the bottom bar.
        containerView.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 0, 48, 0, 48));

        emptyView = new FrameLayout(context) {
            @Override
            public void requestLayout() {
                if (layoutSuppressed) {
                    return;
                }
                super.requestLayout();
            }
        };
        // Spans from the top down to the bottom bar and holds only a progress spinner. The list
        // receives it through setEmptyView.
        containerView.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 48));
        listView.setEmptyView(emptyView);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //allow drop down touch
                return true;
            }
        });

        ProgressBar progressBar = new ProgressBar(context);
        emptyView.addView(progressBar, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        shadowViews[1] = new View(context);
        shadowViews[1].setBackgroundResource(R.drawable.header_shadow_reverse);
        // Sits just above the 48dp bottom bar. Nothing here changes its alpha or visibility, so it
        // stays as added.
        containerView.addView(shadowViews[1], LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 3.0f, Gravity.LEFT | Gravity.BOTTOM, 0, 0, 0, 48));

        bottomLayout = new PickerBottomLayout(context, false);
        // The close button always dismisses the sheet. doneButton stays as PickerBottomLayout sets
        // it up until setRightButton or hideRightButton is called.
        containerView.addView(bottomLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.LEFT | Gravity.BOTTOM));
        bottomLayout.cancelButton.setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        bottomLayout.cancelButton.setTextColor(0xff212121);
        bottomLayout.cancelButton.setText("关闭");
        bottomLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        bottomLayout.doneButton.setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        updateTitle();
    }

    /**
     * getAdapterHeight must return pixels. onMeasure adds it to dp(96) and the background padding,
     * then compares the sum with the pixel height available.
     */
    public static abstract class SelectAdapter extends RecyclerView.Adapter<Holder> {
        public abstract int getAdapterHeight();

    }

    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * titleView is null only before the constructor creates it. Notifying the adapter makes the
     * list rebind its rows after the title is set.
     */
    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private void updateScrollState() {
        // With no child views there is no item to track, so the offset falls back to the list's
        // top padding and the title and shadow move there.
        if (listView.getChildCount() <= 0) {
            RecyclerListView listView = this.listView;
            topOffset = listView.getPaddingTop();
            listView.setTopGlowOffset(topOffset);
            titleView.setTranslationY(topOffset);
            shadowViews[0].setTranslationY(topOffset);
            containerView.invalidate();
            return;
        }
        View child = listView.getChildAt(0);
        RecyclerView.ViewHolder holder = listView.findContainingViewHolder(child);
        int newOffset = child.getTop();
        int top = 0;
        // The offset follows the first child only when that child is adapter item 0 and its top is
        // not above the list. Otherwise the title pins to 0 and the shadow appears. Example: item
        // 0 at top 40 gives topOffset 40 with no shadow; scrolling it to -10 gives topOffset 0 and
        // the shadow fades in.
        if (!(newOffset < 0 || holder == null || holder.getAdapterPosition() != 0)) {
            top = newOffset;
            animateShadow(0, false);
        } else {
            animateShadow(0, true);
        }

        // Moving the views and invalidating happen only when the offset actually changes.
        if (topOffset != top) {
            topOffset = top;
            listView.setTopGlowOffset(top);
            titleView.setTranslationY(topOffset);
            shadowViews[0].setTranslationY(topOffset);
            containerView.invalidate();
        }
    }

    /**
     * Runs only when the requested state differs from the one the tag records. The many calls from
     * scrolling therefore start at most one fade per change. The tag flips at once, any running
     * fade is cancelled, and a 150ms alpha fade starts.
     */
    private void animateShadow(final int index, final boolean show) {
        if (show && shadowViews[index].getTag() != null || !show && shadowViews[index].getTag() == null) {
            shadowViews[index].setTag(show ? null : 1);
            if (show) {
                // Made visible before fading in; a fade-out sets it back to INVISIBLE only when
                // its animator finishes.
                shadowViews[index].setVisibility(View.VISIBLE);
            }
            if (shadowAnimators[index] != null) {
                shadowAnimators[index].cancel();
            }
            shadowAnimators[index] = new AnimatorSet();
            shadowAnimators[index].playTogether(
                    ObjectAnimator.ofFloat(shadowViews[index], "alpha", show ? 1.0f : 0.0f));
            shadowAnimators[index].setDuration(150);
            shadowAnimators[index].addListener(new AnimatorListenerAdapterProxy() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The identity check ignores callbacks from an older, replaced animator, so
                    // they cannot hide the view or clear the newer one.
                    if (shadowAnimators[index] != null && shadowAnimators[index].equals(animation)) {
                        if (!show) {
                            shadowViews[index].setVisibility(View.INVISIBLE);
                        }
                        shadowAnimators[index] = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (shadowAnimators[index] != null && shadowAnimators[index].equals(animation)) {
                        shadowAnimators[index] = null;
                    }
                }
            });
            shadowAnimators[index].start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected boolean canDismissWithSwipe() {
        return false;
    }

    /**
     * Null text hides the done button and its badge, and leaves its listener as it was.
     */
    public void hideRightButton() {
        setRightButton(null, null, 0, false);
    }

    public void setRightButton(View.OnClickListener clickListener, String text, final int color) {
        setRightButton(clickListener, text, color, false);
    }

    /**
     * Null text hides the done button no matter what listener or color is passed. In both
     * branches, dropDown alone decides the badge, so the badge can show while the button is
     * hidden. Non-null text is upper-cased in the default locale, and the new listener replaces
     * the old one.
     */
    public void setRightButton(View.OnClickListener clickListener, String text, final int color, boolean dropDown) {

        if (text == null) {
            bottomLayout.doneButton.setVisibility(View.GONE);

            if (dropDown) {
                bottomLayout.doneButtonBadgeTextView.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.doneButtonBadgeTextView.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.doneButton.setVisibility(View.VISIBLE);

            if (dropDown) {
                bottomLayout.doneButtonBadgeTextView.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.doneButtonBadgeTextView.setVisibility(View.GONE);
            }

            bottomLayout.doneButtonTextView.setTextColor(color);
            bottomLayout.doneButtonTextView.setText(text.toUpperCase());
            bottomLayout.doneButton.setOnClickListener(clickListener);
        }
    }
}
