/*
 * Abstract custom View base for a scrollable table that subclasses draw. Construction runs
 * initGesture, initDimensions and initPaints in that order, turning dp defaults into pixels before
 * the paints read them. Touches go through a GestureDetector whose onScroll moves scrollX and
 * scrollY, clamps them to 0..maxScroll and invalidates. Subclasses are left to set scrollable,
 * rowCount and the max scroll values, and can use the helpers to size cells and shorten long text.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welritor.erp.library.utils.LogUtils;

public abstract class DataBase extends View implements GestureDetector.OnGestureListener {


    public static final String TAG = "DataBase";

    Paint titlePaint;
    Paint cellPaint;
    Paint subPaint;

    Paint borderPaint;

    Paint fillPaint;
    Paint fillAntiAliasPaint;
    Paint strokePaint;

    GestureDetector gestureDetector;
    Handler handler;

    /**
     * Current scroll offsets in pixels, kept between 0 and maxScrollX or maxScrollY by onScroll.
     */
    float scrollX = 0.0f;
    float scrollY = 0.0f;

    /**
     * Upper scroll limits; while they stay 0, every scroll clamps back to 0.
     */
    float maxScrollX = 0.0f;
    float maxScrollY = 0.0f;

    int columnCount = 0;
    int rowCount = 0;

    float borderLeft = 0.0f;
    float borderTop = 0.0f;

    float contentLeft = 0.0f;
    float contentRight = 0.0f;

    float scrollStartX = 0.0f;
    float scrollStartY = 0.0f;

    float cellWidth = 0.0f;
    float cellHeight = 0.0f;


    /**
     * dp values that initDimensions multiplies by density once, e.g. 16 becomes 32 px at density
     * 2.
     */
    float textSize = 16.0f;
    float maxCellWidth = 300.0f;
    float strokeWidth = 1.0f;

    float paddingTop = 8.0f;
    float paddingBottom = 8.0f;
    float paddingLeft = 8.0f;
    float paddingRight = 8.0f;

    public float density = 0.0f;

    /**
     * Insets that initBorder uses to narrow the content area.
     */
    float insetLeft = 8.0f;
    float insetBottom = 8.0f;

    int selectedIndex = 0;

    boolean scrolling = false;
    boolean ready = false;
    /**
     * No scroll is applied until a subclass sets this to true.
     */
    boolean scrollable = false;

    boolean horizontalScrollEnabled = true;
    boolean verticalScrollEnabled = true;


    public DataBase(Context context) {
        super(context);
        // initDimensions scales textSize and strokeWidth before initPaints reads them.
        initGesture();
        initDimensions();
        initPaints();
    }

    public DataBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
        initDimensions();
        initPaints();
    }


    private void initGesture() {
        setFocusable(true);
        gestureDetector = new GestureDetector(getContext(), this);
        handler = new Handler();
    }

    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(textSize);
        titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));


        cellPaint = new Paint();
        cellPaint.setAntiAlias(true);
        cellPaint.setTextSize(textSize);
        cellPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        subPaint = new Paint();
        subPaint.setAntiAlias(true);
        subPaint.setTextSize(textSize);
        subPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.LTGRAY);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        fillAntiAliasPaint = new Paint();
        fillAntiAliasPaint.setStyle(Paint.Style.FILL);
        fillAntiAliasPaint.setAntiAlias(true);


        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Scales each dimension in place, so a second call would scale them twice. At density 2,
     * maxCellWidth becomes 600 px and insetLeft 16 px.
     */
    private void initDimensions() {

        density = getResources().getDisplayMetrics().density;
        paddingTop *= density;
        paddingBottom = paddingRight * density;
        paddingLeft *= density;
        paddingRight *= density;
        strokeWidth *= density;
        textSize *= density;
        maxCellWidth *= density;

        insetLeft *= density;
        insetBottom *= density;

    }

    /**
     * Stores the border origin and narrows the content span by the insets. At density 2, a span of
     * 0 to 500 becomes 16 to 484.
     */
    protected void initBorder(float left, float top, float contentStart, float contentEnd) {
        this.borderLeft = left;
        this.borderTop = top;

        this.contentLeft = (contentStart + this.insetLeft);
        this.contentRight = (contentEnd - this.insetBottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.LOGV("onMeasure", "onMeasure paramInt1:" + widthMeasureSpec + "#paramInt2:" + heightMeasureSpec);
        // Takes both spec sizes whatever their mode, so wrap_content fills all the space offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.LOGV("onTouchEvent", "run onTouchEvent");
        // Because onDown returns true, the detector reports ACTION_DOWN as handled and the view
        // receives the rest of the gesture.
        boolean result = this.gestureDetector.onTouchEvent(event);
        LogUtils.LOGV("onTouchEvent", "result:" + result);
        return result;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.LOGV(TAG, "onScroll");

        this.scrolling = true;
        if ((this.scrollable) && (this.scrolling)) {
            if (this.horizontalScrollEnabled) {
                this.scrollX += distanceX;
                if (this.scrollX >= 0.0F) {
                    if (this.scrollX <= this.maxScrollX) {

                    } else {
                        this.scrollX = this.maxScrollX;
                    }
                } else {
                    this.scrollX = 0.0F;
                }
            }
            if ((this.verticalScrollEnabled) && (rowCount > 0)) {
                this.scrollY += distanceY;
                if (this.scrollY >= 0.0F) {
                    if (this.scrollY <= this.maxScrollY) {

                    } else {
                        this.scrollY = this.maxScrollY;
                    }
                } else {
                    this.scrollY = 0.0F;
                }
            }
            if ((this.horizontalScrollEnabled) || (this.verticalScrollEnabled)) {
                invalidate();
            }
        }
        return true;
    }



    /**
     * Font line height (descent minus ascent) rounded up, plus top and bottom padding. Example:
     * ascent -30 and descent 8 give 38 plus the paddings.
     */
    public float measureHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (float) (paddingTop + paddingBottom + Math.ceil(fontMetrics.descent - fontMetrics.ascent));
    }


    /**
     * Null text counts as width 0. The padded width is capped at maxCellWidth and then raised to
     * minWidth, so a minWidth above the cap still wins.
     */
    public float measureWidth(Paint paint, String cellText, float minWidth) {

        float temp = 0;
        if (cellText == null) {
            temp = 0;
        } else {
            temp = paint.measureText(cellText, 0, cellText.length()) + paddingLeft + paddingRight;
        }

        float width = Math.min(temp, maxCellWidth);
        return Math.max(width, minWidth);
    }

    /**
     * cellText must not be null, since its length is read. Text whose padded width exceeds
     * maxCellWidth is cut to what breakText fits inside the padded limit and gets "..." appended;
     * if breakText fits nothing, the text is returned unchanged.
     */
    public String SubCellText(Paint paint, String cellText) {
        int sub = 0;
        float width = paint.measureText(cellText, 0, cellText.length()) + paddingLeft + paddingRight;
        if (width > maxCellWidth) {
            sub = paint.breakText(cellText, true, maxCellWidth - paddingLeft - paddingRight, null);
        }
        if (sub != 0) {
            cellText = cellText.substring(0, sub) + "...";
        }
        return cellText;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Returning false means a fling adds no momentum; only onScroll moves the content.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
