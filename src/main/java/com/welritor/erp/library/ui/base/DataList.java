/*
 * Draws a rounded, striped list of label and value rows supplied by a DataListAdapter and scrolls
 * it by drag gestures. setAdapter resets scroll and selection, then measures column widths on a
 * worker thread and posts them through a Handler back to the thread that built the view. The
 * posted result is dropped if another adapter has been set in the meantime. onDraw skips the
 * content until those widths exist, then recomputes maxScrollX and maxScrollY, which onScroll uses
 * to clamp scrollX and scrollY once loaded is set. FormatCell is a separate static helper that
 * turns one DataTable cell into a title and display text.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.LogUtils;
import com.welritor.rcp.DataTable;

import java.util.Date;

public class DataList extends View implements GestureDetector.OnGestureListener {

    /**
     * Current data source; a posted width result is applied only while this field still refers to
     * the adapter it was measured for.
     */
    DataListAdapter adapter;

    GestureDetector gestureDetector;
    /**
     * Created in the constructor, so posted runnables run on the looper of the thread that built
     * the view.
     */
    Handler handler;

    Paint textPaint, boldTextPaint, headerTextPaint, gridPaint, fillPaint, backgroundPaint, strokePaint;

    /**
     * Null until the first worker result arrives; onDraw draws no rows while it is null.
     */
    private float[] columnWidths;
    private float lastWidth = 0;

    private int selectedRow = -1;
    private int selectedColumn = -1;

    //绘制偏移
    float scrollX = 0;
    /**
     * scrollX and scrollY are the positive amounts the content is shifted left and up; drawing
     * starts at -scrollX, -scrollY.
     */
    float scrollY = 0;

    //最大偏移
    float maxScrollX = 0;
    /**
     * Recomputed in every content draw, so onScroll clamps against the last frame's sizes.
     */
    float maxScrollY = 0;

    //列数
    int columnCount = 0;
    //行数
    int rowTotal = 0;

    /**
     * Clip box that initBorder sets on each draw.
     */
    float left = 0;
    float right = 0;
    float top = 0;
    float bottom = 0;

    float touchOffsetY = 0;
    float touchOffsetX = 0;
    float touchEndX = 0;
    float touchEndY = 0;

    float textSize = 16;                //基础字体大小
    float maxCellWidth = 300;           //单元格最大宽度
    float lineWidth = 1;                //线宽

    /**
     * Set once in the constructor from the taller of the two text paints.
     */
    float rowHeight = 0;                //行高

    float cellPaddingTop = 8;            //顶部文字下衬距
    float textBottomPadding = 8;        //底部文字间衬距

    float cellPaddingLeft = 8;            //单元格左距
    float cellPaddingRight = 8;            //单元格右距

    public float density = 0;
    //斜边角半径
    float cornerRadiusX = 8;
    float cornerRadiusY = 8;

    int rowCount = 0;

    //滚动标志位
    boolean scrolling = false;
    //加载标志位
    boolean loading = false;
    //是否已经加载
    boolean loaded = false;
    //水平滚动标志位
    boolean horizontalScrollable = true;
    //垂直滚动标志位
    boolean verticalScrollable = true;

    public DataList(Context context) {
        this(context, null);
    }

    public DataList(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = getResources().getDisplayMetrics().density;

        setFocusable(true);

        initHelpers();
        initPaints();

        // Both paints use the same size and a sans-serif face at this point, so the row height is
        // that font's line height plus the two paddings.
        rowHeight = Math.max(measureHeight(boldTextPaint), measureHeight(textPaint));
    }

    private void initHelpers() {
        gestureDetector = new GestureDetector(getContext(), this);
        handler = new Handler();
    }

    private void initPaints() {
        //初始化字体
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        boldTextPaint = new Paint();
        boldTextPaint.setAntiAlias(true);
        boldTextPaint.setTextSize(textSize);
        // Starts with a normal face; onDraw switches it to bold before each use.
        boldTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        headerTextPaint = new Paint();
        headerTextPaint.setAntiAlias(true);
        headerTextPaint.setTextSize(textSize);
        headerTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(lineWidth);
        gridPaint.setColor(Color.LTGRAY);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setAntiAlias(true);
    }

    /**
     * The flags reset here are also written by the posted runnable, which runs on the handler's
     * thread.
     */
    public void setAdapter(final DataListAdapter adapter) {
        loading = true;
        loaded = false;

        // Scroll position and selection are reset so offsets from earlier data do not carry over.
        scrollX = 0;
        scrollY = 0;
        selectedRow = -1;
        selectedColumn = -1;

        this.adapter = adapter;

        if (this.adapter != null) {
            // Measuring widths walks every row, so it runs on a new thread on each call.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // Runs off the UI thread, so the result is applied on the UI thread through the handler.
                    final float[] widths = DataList.this.computeColumnWidths();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later setAdapter call replaces the field, so a result measured for
                            // an earlier adapter is dropped here and never marks the view loaded.
                            if (DataList.this.adapter != adapter) {
                                return;
                            }
                            DataList.this.columnWidths = widths;
                            loading = false;
                            loaded = true;

                            DataList.this.invalidate();
                        }
                    });
                }
            }).start();
            // The worker's result is applied later on the UI thread, which redraws again.
            if (loading) {
                invalidate();
            }
        } else {
            // A null adapter counts as loaded at once; onDraw then paints only the transparent
            // fill.
            loading = false;
            loaded = true;
            invalidate();
        }
    }

    public static Pair<String, String> FormatCell(DataTable table, int rowIndex, int columnIndex) {
        // A column without a TITLE property yields null rather than a pair.
        String title = table.columnExtendedProperties.get(columnIndex).get("TITLE");
        if (title == null) {
            return null;
        } else {
            Object object = table.getDataRows().getDataRow(rowIndex).getValue(table, columnIndex);

            if (object == null) {
                return new Pair<>(title, "");
            }

            String text = "";
            String type = table.dataTypes.get(columnIndex);

            // DateTime values go through FormatUtil.DateFormatToString with a null second
            // argument. Boolean values show a check mark for "1" or any-case "true", so "TRUE"
            // gives the mark and "0" gives empty text. Other types use toString.
            if (type.equals("DateTime")) {
                text = FormatUtil.DateFormatToString((Date) object, null);
            } else if (type.equals("Boolean")) {
                String value = object.toString();
                text = (value.equals("1") || value.equalsIgnoreCase("true")) ? "√" : "";
            } else {
                text = object == null ? "" : object.toString();
            }

            return new Pair<>(title, text);
        }
    }

    /**
     * 计算列宽
     */
    private float[] computeColumnWidths() {
        // Reads the field once, so a concurrent setAdapter cannot change the source in the middle
        // of the loop.
        final DataListAdapter adapter = this.adapter;
        if (adapter == null) {
            return null;
        }

        // A private Paint keeps the worker thread off the drawing paints that onDraw keeps
        // changing; its bold face matches how cells are drawn.
        Paint measurePaint = new Paint();
        measurePaint.setAntiAlias(true);
        measurePaint.setTextSize(textSize);
        measurePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        // Each row returned by getItem must hold at least getRowChildSize entries.
        int count = adapter.getRowChildSize();
        int size = adapter.getCount();

        float[] columnWidths = new float[count];

        for (int x = 0; x < size; x++) {
            String[] row = adapter.getItem(x);
            for (int y = 0; y < count; y++) {
                // Each column keeps its widest capped cell. With no rows, every width stays 0.
                columnWidths[y] = measureWidth(measurePaint, row[y], columnWidths[y]);
            }
        }

        return columnWidths;
    }

    /**
     * Top moves down by cornerRadiusX and bottom moves up by cornerRadiusY, so clipped rows stay
     * clear of the rounded corners; left and right are used as given.
     */
    protected void initBorder(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top + cornerRadiusX;
        this.bottom = bottom - cornerRadiusY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        LogUtils.LOGD("DataList", "onDraw ==> start");

        initBorder(0, canvas.getWidth(), 0, canvas.getHeight());

        canvas.drawColor(Color.TRANSPARENT);

        float cx = -scrollX;
        float cy = -scrollY;

        // With no adapter, no rows or no measured widths yet, only the transparent fill is drawn.
        if (adapter != null && adapter.getCount() > 0 && columnWidths != null) {
            RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            backgroundPaint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, backgroundPaint);
            strokePaint.setColor(0xFF666666);
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, strokePaint);

            canvas.save();

            // rowTotal is first set here, which also enables vertical scrolling in onScroll.
            rowTotal = adapter.getCount();
            // The local contentWidth is rowHeight times rowTotal+2 and serves as the scrollable
            // height. Example: rowHeight 40, 10 rows and a 300-pixel view give 480 - 300 = 180 for
            // maxScrollY.
            float contentWidth = rowHeight * (rowTotal + 2);

            // The horizontal range is the sum of all column widths minus the view width, floored
            // at zero; widths 120 and 300 in a 360-pixel view give 60. Every measured column
            // counts here, though only the first two are drawn.
            maxScrollX = -canvas.getWidth();
            for (float columnWidth : columnWidths) {
                maxScrollX += columnWidth;
            }
            if (maxScrollX < 0) {
                maxScrollX = 0;
            }

            maxScrollY = contentWidth - canvas.getHeight();
            if (maxScrollY < 0) {
                maxScrollY = 0;
            }

            rowCount = adapter.getCount();

            int row = 0;

            //  最外层绘制边界
            canvas.clipRect(left, top, right, bottom);

            for (; row < rowCount; row++) {
                backgroundPaint.setColor((row % 2) == 0 ? 0xFFEFEFEF : 0xFFFFFFFF);
                // The stripe is light grey on even rows and white on odd ones, and is inset one
                // pixel on each side to stay inside the border stroke.
                canvas.drawRect(cx + 1, cy, canvas.getWidth() - 1, cy + rowHeight, backgroundPaint);

                // cy advances to the row bottom before the text is drawn, so baselines sit
                // textBottomPadding above it.
                cy += rowHeight;

                boldTextPaint.setTextSize(textSize);
                boldTextPaint.setColor(0xFF666666);
                boldTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                // The label comes from entry 0 and is drawn in grey; the value from entry 1 is
                // drawn in black, placed after the first column's width.
                canvas.drawText(adapter.getItem(row)[0], cx + cellPaddingLeft, cy - textBottomPadding, boldTextPaint);

                String value = adapter.getItem(row)[1];
                if (value == null) {
                    value = "";
                }
                // Values wider than maxCellWidth are shortened by SubCellText, after a null value
                // has been turned into empty text.
                String text = SubCellText(boldTextPaint, value);
                boldTextPaint.setTextSize(textSize);
                boldTextPaint.setColor(0xFF000000);
                boldTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                canvas.drawText(text, cx + columnWidths[0] + cellPaddingLeft, cy - textBottomPadding, boldTextPaint);

            }
            canvas.restore();
            canvas.save();

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.LOGV("onMeasure", "onMeasure paramInt1:" + widthMeasureSpec + "#paramInt2:" + heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.LOGV("onTouchEvent", "run onTouchEvent");
        boolean result = gestureDetector.onTouchEvent(event);
        LogUtils.LOGV("onTouchEvent", "result:" + result);
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector receiving the gesture after the down event.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.LOGV("DataList", "onScroll");

        scrolling = true;
        // Scrolling is ignored until setAdapter has marked the data loaded.
        if (loaded) {
            if (scrolling) {
                //水平滚动
                if (horizontalScrollable) {
                    // distanceX is the previous position minus the current one, so dragging left
                    // raises scrollX. Example: scrollX 50, distanceX 30, maxScrollX 60 gives 80,
                    // which is clamped to 60.
                    scrollX += distanceX;

                    if (scrollX < 0) {
                        scrollX = 0;
                    } else if (!(scrollX <= maxScrollX)) {
                        scrollX = maxScrollX;
                    }
                }
                //垂直滚动
                if (verticalScrollable && rowTotal > 0) {
                    scrollY += distanceY;

                    if (scrollY < 0) {
                        scrollY = 0;
                    } else if (!(scrollY <= maxScrollY)) {
                        scrollY = maxScrollY;
                    }
                }
                //刷新
                if (horizontalScrollable || verticalScrollable) {
                    invalidate();
                }
            }
        }

        return true;
    }

    /**
     * 计算指定绘图参数下单元格的高度
     *
     * @param p 绘图参数
     */
    public float measureHeight(Paint p) {
        // ascent is negative, so descent minus ascent is the full line height. Example: ascent
        // -15.2 and descent 4.1 round up to 20, giving 36 with both paddings.
        Paint.FontMetrics fm = p.getFontMetrics();
        return (float) (cellPaddingTop + textBottomPadding + Math.ceil(fm.descent - fm.ascent));
    }

    /***
     * 计算指定绘图参数下单元格的宽度
     * @param p 绘图参数
     * @param text 单元格文本
     * @param cellWidth 单元格宽度
     * @return                 新的单元格宽度
     */
    public float measureWidth(Paint p, String text, float cellWidth) {

        // Null text measures as zero, which leaves the incoming width unchanged.
        float currentWidth = 0;
        if (text != null) {
            currentWidth = p.measureText(text, 0, text.length()) + cellPaddingLeft + cellPaddingRight;
        }

        // The cap is applied before the comparison, so the result exceeds maxCellWidth only when
        // cellWidth already did.
        currentWidth = Math.min(currentWidth, maxCellWidth);

        return Math.max(currentWidth, cellWidth);
    }

    public String SubCellText(Paint p, String text) {
        int textIndex = 0;
        String newText = text;
        // Text fits when its width plus both paddings stays within maxCellWidth.
        float currentWidth = p.measureText(text, 0, text.length()) + cellPaddingLeft + cellPaddingRight;
        boolean over = currentWidth > maxCellWidth;

        if (over) {
            // breakText counts how many leading characters fit in the width left after the
            // paddings; if none fit, the whole text is returned unchanged.
            textIndex = p.breakText(text, true, maxCellWidth - cellPaddingLeft - cellPaddingRight, null);
            newText = (textIndex != 0) ? (text.substring(0, textIndex) + "...") : text;
        }

        return newText;
    }

}
