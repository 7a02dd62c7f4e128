/*
 * Slides a content child in and out from one edge of its parent, with a handle child that can be
 * tapped, dragged or flung. The constructor reads the edge, duration, weight and child ids from
 * XML attributes, and onFinishInflate finds both children, orders them by edge and starts the
 * panel closed. A tap goes through initChange, while a drag goes through touchListener and
 * PanelGestureListener, which set offsetX/offsetY for dispatchDraw to apply. Both paths end by
 * posting slideTask, which builds a TranslateAnimation whose listener returns the state to READY,
 * hides the content if closing and notifies the OnPanelListener. PanelState keeps a new change
 * from starting while one is under way.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.erp.library.R;

public class Panel extends LinearLayout {
    public static final int TOP = 0x0;
    public static final int BOTTOM = 0x1;
    public static final int LEFT = 0x2;
    public static final int RIGHT = 0x3;

    private int animationDuration;
    private int position;
    private boolean linearFlying;
    /**
     * Fraction of the parent's height or width that the open panel takes along its axis; 0 means
     * the content keeps its own size.
     */
    private float weight;

    private int handleId;
    private int contentId;

    private Drawable openedHandle;
    private Drawable closedHandle;

    private View handle;
    private View content;

    /**
     * A new change starts only from READY, through setOpen or initChange.
     */
    private PanelState state;
    /**
     * Target of the current or last change: true means the content ends up GONE.
     */
    private boolean closed;
    /**
     * Cached in onLayout; slideTask uses these as the slide distance and onScroll uses them as the
     * drag limits.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Drag or fling translation, applied in dispatchDraw only while TRACKING or FLYING and reset
     * to 0 by slideTask.
     */
    private float offsetX;
    private float offsetY;
    private float velocity;
    private int orientation;
    private Interpolator interpolator;
    private GestureDetector gestureDetector;
    /**
     * Set when the parent is a FrameLayout, so that a touch or tap on the handle raises the panel
     * above its siblings.
     */
    private boolean attachedToFrame;

    private OnPanelListener listener;
    private PanelGestureListener gestureListener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);

        animationDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
        position = a.getInteger(R.styleable.Panel_position, BOTTOM);
        linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);

        // Base 0 and parent base 1, so a parent-relative value such as 50%p reads as 0.5; an
        // out-of-range value falls back to 0, which turns weighted sizing off.
        weight = a.getFraction(R.styleable.Panel_weight, 0, 1, 0);
        if (weight < 0 || weight > 1) {
            weight = 0;
            Log.w("Panel", a.getPositionDescription() + ": weight must be > 0 and <= 1");
        }

        openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
        closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);

        // The exception is held until after recycle() so the TypedArray is released before
        // throwing; if both ids are missing, the content message is the one thrown.
        IllegalArgumentException e = null;
        handleId = a.getResourceId(R.styleable.Panel_handle, 0);
        if (handleId == 0) {
            e = new IllegalArgumentException(a.getPositionDescription() + ": The handle attribute is required and must refer to a valid child.");
        }

        contentId = a.getResourceId(R.styleable.Panel_content, 0);
        if (contentId == 0) {
            e = new IllegalArgumentException(a.getPositionDescription() + ": The content attribute is required and must refer to a valid child.");
        }
        a.recycle();
        if (e != null) {
            throw e;
        }
        // TOP and BOTTOM stack the children vertically, LEFT and RIGHT horizontally; measuring,
        // drawing and sliding all use orientation to pick the axis.
        orientation = position == TOP || position == BOTTOM ? VERTICAL : HORIZONTAL;
        setOrientation(orientation);
        state = PanelState.READY;
        gestureListener = new PanelGestureListener();
        gestureDetector = new GestureDetector(gestureListener);
        // With long press off, a finger held still before it moves still produces scroll events.
        gestureDetector.setIsLongpressEnabled(false);
        setBaselineAligned(false);
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    public View getHandle() {
        return handle;
    }

    public View getContent() {
        return content;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Acts only when READY and the requested state differs from the visible one, and returns
     * whether it acted. An animated open makes the content visible first, and dispatchDraw keeps
     * it shifted out of view until slideTask's animation takes over; without animation, visibility
     * is toggled and listeners are told at once.
     */
    public boolean setOpen(boolean open, boolean animated) {
        if (state == PanelState.READY && (isOpen() ^ open)) {
            closed = !open;
            if (animated) {
                state = PanelState.ABOUT_TO_ANIMATE;
                if (!closed) {
                    content.setVisibility(View.VISIBLE);
                }
                post(slideTask);
            } else {
                content.setVisibility(open ? VISIBLE : GONE);
                notifyStateChanged();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Visibility is the source of truth, so during a closing slide the panel still reports open
     * until the animation ends.
     */
    public boolean isOpen() {
        return content.getVisibility() == View.VISIBLE;
    }

    /**
     * Must run before anything touches handle or content, since both are looked up here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(handleId);
        if (handle == null) {
            throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + getResources().getResourceEntryName(handleId) + "'");
        }

        handle.setOnTouchListener(touchListener);
        handle.setOnClickListener(clickListener);

        content = findViewById(contentId);
        if (content == null) {
            throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + getResources().getResourceEntryName(contentId) + "'");
        }

        // The children are removed and re-added so that the content lies against the panel's edge:
        // content then handle for TOP/LEFT, handle then content for BOTTOM/RIGHT.
        removeView(handle);
        removeView(content);

        if (position == TOP || position == LEFT) {
            addView(content);
            addView(handle);
        } else {
            addView(handle);
            addView(content);
        }

        if (closedHandle != null) {
            handle.setBackgroundDrawable(closedHandle);
        }
        content.setClickable(true);
        content.setVisibility(View.GONE);

        // With a weight, the content fills whatever size onMeasure forces on the panel.
        if (weight > 0) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (orientation == VERTICAL) {
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
            } else {
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
            }
            content.setLayoutParams(params);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent != null && parent instanceof FrameLayout) {
            attachedToFrame = true;
        }
    }

    /**
     * When weighted and open, forces the panel's size along its axis to weight times the parent's
     * size from the last layout, e.g. weight 0.4 with a 1000px-tall parent gives an exact height
     * of 400px.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (weight > 0 && content.getVisibility() == View.VISIBLE) {
            View parent = (View) getParent();
            if (parent != null) {
                if (orientation == VERTICAL) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getHeight() * weight), MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getWidth() * weight), MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // These sizes are read later, when a drag or slide starts.
        super.onLayout(changed, l, t, r, b);
        contentWidth = content.getWidth();
        contentHeight = content.getHeight();
    }

    /**
     * In the frame between showing the content and the animation starting, the whole panel is
     * shifted by the content size toward its edge, which matches the animation's start point; e.g.
     * BOTTOM with 300px content draws 300px lower.
     */
    protected void dispatchDraw(Canvas canvas) {
        if (state == PanelState.ABOUT_TO_ANIMATE && !closed) {
            int dx = orientation == VERTICAL ? contentHeight : contentWidth;
            if (position == LEFT || position == TOP) {
                dx = -dx;
            }
            if (orientation == VERTICAL) {
                canvas.translate(0, dx);
            } else {
                canvas.translate(dx, 0);
            }
        }
        // While dragging or flinging, the panel follows the offsets set by the gesture listener.
        if (state == PanelState.TRACKING || state == PanelState.FLYING) {
            canvas.translate(offsetX, offsetY);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Passes handle touches to the gesture detector and rewrites their coordinates when a drag
     * begins on a closed panel. pressed marks the first event after ACTION_DOWN, and deltaX/deltaY
     * hold first a direction and then a pixel shift.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        boolean pressed;
        int deltaX;
        int deltaY;

        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored while an animation runs.
            if (state == PanelState.ANIMATING) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (attachedToFrame) {
                    bringToFront();
                }
                deltaX = deltaY = 0;
                // A GONE content means this gesture opens the panel; the sign points to the side
                // where the content is hidden: +1 for BOTTOM/RIGHT, -1 for TOP/LEFT.
                if (content.getVisibility() == View.GONE) {
                    if (orientation == VERTICAL) {
                        deltaY = (position == TOP ? -1 : 1);
                    } else {
                        deltaX = (position == LEFT ? -1 : 1);
                    }
                }
                pressed = true;
            } else {
                // On the first event after the down, the unit is scaled to the content size, e.g.
                // BOTTOM with 300px content: the scroll is seeded at 300 (the fully closed
                // offset), and this and every later event is shifted by -300 in y.
                if (pressed) {
                    deltaX *= contentWidth;
                    deltaY *= contentHeight;
                    gestureListener.setOffset(deltaX, deltaY);
                    pressed = false;
                    deltaX = -deltaX;
                    deltaY = -deltaY;
                }
                event.offsetLocation(deltaX, deltaY);
            }
            // An up that the detector did not treat as a fling lets slideTask finish the move from
            // the drag offset, or run the tap's change.
            if (!gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP) {
                post(slideTask);
            }
            // Returning false leaves the event to the handle's own touch handling, so its click
            // listener still runs; initChange starts nothing there unless the state is READY.
            return false;
        }

    };

    OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            if (attachedToFrame) {
                bringToFront();
            }
            if (initChange()) {
                post(slideTask);
            }
        }
    };

    private float clamp(float n, int min, int max) {
        return Math.min(Math.max(n, min), max);
    }

    /**
     * Turns detector callbacks into drag offsets and fling velocity; scrollX/scrollY add up the
     * finger's travel since the down.
     */
    class PanelGestureListener implements GestureDetector.OnGestureListener {
        float scrollX;
        float scrollY;

        /**
         * Called by touchListener after onDown has reset the scroll, so the seed is not wiped.
         */
        public void setOffset(int dx, int dy) {
            scrollX = dx;
            scrollY = dy;
        }

        public boolean onDown(MotionEvent e) {
            scrollX = scrollY = 0;
            // The result of initChange is not checked, so a down during a change leaves the state
            // as it is.
            initChange();
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            state = PanelState.FLYING;
            // Only the component along the panel's axis is kept; its sign picks the direction in
            // slideTask.
            velocity = orientation == VERTICAL ? velocityY : velocityX;
            post(slideTask);
            return true;
        }

        /**
         * The distance is the previous position minus the current one, so subtracting it adds up
         * finger travel. The sum is clamped between 0 (open) and the content size on the edge's
         * side (closed), e.g. BOTTOM with 300px content keeps y within 0..300, and the panel is
         * redrawn only when an offset changes.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            state = PanelState.TRACKING;
            float x = 0;
            float y = 0;
            if (orientation == VERTICAL) {
                scrollY -= distanceY;
                y = position == TOP ? clamp(scrollY, -contentHeight, 0) : clamp(scrollY, 0, contentHeight);
            } else {
                scrollX -= distanceX;
                x = position == LEFT ? clamp(scrollX, -contentWidth, 0) : clamp(scrollX, 0, contentWidth);
            }
            if (x != offsetX || y != offsetY) {
                offsetX = x;
                offsetY = y;
                invalidate();
            }
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public void onShowPress(MotionEvent e) {
        }
    }

    Runnable slideTask = new Runnable() {
        public void run() {
            if (state == PanelState.FLYING) {
                // A fling toward the edge closes the panel: positive velocity for BOTTOM/RIGHT,
                // negative for TOP/LEFT.
                closed = (position == TOP || position == LEFT) ^ velocity > 0;
            }
            int fromXDelta = 0;
            int fromYDelta = 0;
            int toXDelta = 0;
            int toYDelta = 0;
            int d;
            if (orientation == VERTICAL) {
                // Opening slides from the content size (negated for TOP) to 0 and closing slides
                // from 0 to it; e.g. BOTTOM with 300px content opens from 300 to 0.
                fromYDelta = contentHeight;
                if (!closed) {
                    if (position == TOP) {
                        fromYDelta = -fromYDelta;
                    }
                } else {
                    toYDelta = position == TOP ? -fromYDelta : fromYDelta;
                    fromYDelta = 0;
                }
                // After a drag the slide starts from the drag offset. E.g. BOTTOM opening, 300 to
                // 0, released at 220: 80 is less than 220, so the panel flips to closing and
                // slides from 220 to 300.
                if (state == PanelState.TRACKING) {
                    // drag ended closer to the start: flip and slide back there
                    if (Math.abs(offsetY - fromYDelta) < Math.abs(offsetY - toYDelta)) {
                        closed = !closed;
                        toYDelta = fromYDelta;
                    }
                    fromYDelta = (int) offsetY;
                } else if (state == PanelState.FLYING) {
                    fromYDelta = (int) offsetY;
                }
                if (state == PanelState.FLYING && linearFlying) {
                    // Distance over speed in pixels per second gives milliseconds, with a 20ms
                    // minimum; e.g. 300px at 1500px/s gives 200ms.
                    d = Math.max((int) (1000.0f * Math.abs((toYDelta - fromYDelta) / velocity)), 20);
                } else {
                    // Scales the full duration by the share of the distance left: 750ms × 80 / 300
                    // = 200ms.
                    d = animationDuration * Math.abs(toYDelta - fromYDelta) / contentHeight;
                }
            } else {
                fromXDelta = contentWidth;
                if (!closed) {
                    if (position == LEFT) {
                        fromXDelta = -fromXDelta;
                    }
                } else {
                    toXDelta = position == LEFT ? -fromXDelta : fromXDelta;
                    fromXDelta = 0;
                }
                if (state == PanelState.TRACKING) {
                    // drag ended closer to the start: flip and slide back there
                    if (Math.abs(offsetX - fromXDelta) < Math.abs(offsetX - toXDelta)) {
                        closed = !closed;
                        toXDelta = fromXDelta;
                    }
                    fromXDelta = (int) offsetX;
                } else if (state == PanelState.FLYING) {
                    fromXDelta = (int) offsetX;
                }
                if (state == PanelState.FLYING && linearFlying) {
                    d = Math.max((int) (1000.0f * Math.abs((toXDelta - fromXDelta) / velocity)), 20);
                } else {
                    d = animationDuration * Math.abs(toXDelta - fromXDelta) / contentWidth;
                }
            }
            // The animation now carries the position, so the offsets are cleared and no longer
            // translate the drawing.
            offsetX = offsetY = 0;
            // Zero distance, e.g. a drag already released at the target, finishes at once without
            // an animation.
            if (d == 0) {
                state = PanelState.READY;
                if (closed) {
                    content.setVisibility(View.GONE);
                }
                notifyStateChanged();
            } else {
                TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
                anim.setDuration(d);
                anim.setAnimationListener(animationListener);
                // A linear fling keeps the speed constant, matching the duration computed from the
                // velocity.
                if (state == PanelState.FLYING && linearFlying) {
                    anim.setInterpolator(new LinearInterpolator());
                } else if (interpolator != null) {
                    anim.setInterpolator(interpolator);
                }
                startAnimation(anim);
            }
        }
    };

    /**
     * onAnimationStart switches to ANIMATING, which blocks touches; onAnimationEnd returns to
     * READY and hides the content only after a closing slide has finished.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            state = PanelState.READY;
            if (closed) {
                content.setVisibility(View.GONE);
            }
            notifyStateChanged();
        }

        public void onAnimationStart(Animation animation) {
            state = PanelState.ANIMATING;
        }

        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Claims the change from READY and sets the target to the opposite of the current visibility;
     * when opening, the content is shown now because the slide moves it in from outside its
     * bounds. Returns false, changing nothing, if a change is already under way.
     */
    public boolean initChange() {
        if (state != PanelState.READY) {
            return false;
        }
        state = PanelState.ABOUT_TO_ANIMATE;
        closed = content.getVisibility() == View.VISIBLE;
        if (!closed) {
            content.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Sets the handle background to match the new state, if a drawable for that state was given,
     * then reports to the listener.
     */
    private void notifyStateChanged() {
        if (closed && closedHandle != null) {
            handle.setBackgroundDrawable(closedHandle);
        } else if (!closed && openedHandle != null) {
            handle.setBackgroundDrawable(openedHandle);
        }
        if (listener != null) {
            if (closed) {
                listener.onPanelClosed(this);
            } else {
                listener.onPanelOpened(this);
            }
        }
    }

    public interface OnPanelListener {

        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    /**
     * READY → ABOUT_TO_ANIMATE (tap or setOpen) or → TRACKING/FLYING (drag), → ANIMATING once the
     * slide starts, and back to READY when it ends.
     */
    private enum PanelState {
        ABOUT_TO_ANIMATE,
        ANIMATING,
        READY,
        TRACKING,
        FLYING,
    }

}
