/*
 * Draws a scrollable table in which every column lists the same row strings, with bold column
 * titles pinned in bars at the top and bottom edges. onDraw rebuilds columnWidths from the text on
 * each pass and records contentWidth and contentHeight. onScroll and onShowPress then read those
 * values, so both act on the layout of the previous draw. onTouchEvent hands events to a
 * GestureDetector that calls back into this view: onScroll moves offsetX and offsetY, and
 * onShowPress picks a cell into selectedRow and selectedColumn, each redrawing through invalidate
 * when something changed.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class DataGrid extends View implements GestureDetector.OnGestureListener {
    /**
     * Horizontal and vertical translation of the body; onScroll keeps both at or below zero, so
     * content only moves left or up from its resting place.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Screen-space right edge of the last column and bottom edge of the last row, offset included,
     * as stored by the last onDraw.
     */
    private float contentWidth = 0;
    private float contentHeight = 0;

    /**
     * Sizes are in pixels; maxColumnWidth caps a column's width, and longer row text is cut to fit
     * with an ellipsis.
     */
    private float textSize = 16;
    private float maxColumnWidth = 300;

    private float rowHeight = 32;
    private float cellPadding = 8;
    /**
     * Baselines sit textBottomPadding above a row's bottom edge, and the left and right paddings
     * are added to every measured text width.
     */
    private float textBottomPadding = 8;
    private float textLeftPadding = 8;
    private float textRightPadding = 8;
    private float lineWidth = 0.5f;

    private GestureDetector gestureDetector;
    private Scroller scroller = null;
    private Paint textPaint, boldTextPaint, linePaint, headerFillPaint, strokePaint, alternateRowPaint, selectedPaint, borderPaint;

    /**
     * Rebuilt in each onDraw; onShowPress reads it for hit testing, so it holds the widths of the
     * last drawn frame.
     */
    private float[] columnWidths;


    /**
     * Titles drawn in both header bars; the array length sets the column count.
     */
    String[] columnTitles = new String[]{
            "0000000", "111111", "222222", "333333", "444444", "555555", "666666", "777777", "888888", "9999999"
    };
    /**
     * Every column draws these same strings, one per row, so the array length sets the row count.
     */
    String[] rowNames = new String[]{
            "aaaaaaaaa", "bbbbbbbbb", "cccccccc", "ddddddd", "eeeeee", "fffffff", "gggggggggggggggggggggggggAcme Trading", "hhhhhhhh", "iiiiiiiiiii", "jjjjjjj", "kkkkkk", "lllll", "mmmmmm", "nnnnnnnnnnnnnnnnnnnnnnnnnnnnn", "oooooo", "ppppppp", "qqqqqqq",
            "rrrrrrr", "ssssss", "tttttttt", "uuuuuuu", "vvvvvv", "wwwwww", "xxxxxx", "yyyyyyyy", "zzzzzz",
            "000000", "111111", "222222", "333333", "444444", "555555"
    };
    /**
     * -1 means no selection; onShowPress sets both together.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;


    /**
     * Only the two-argument constructor below builds the gesture detector and the paints.
     */
    public DataGrid(Context context) {
        super(context);
    }

    public DataGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view itself receives the detector's callbacks.
        gestureDetector = new GestureDetector(getContext(), this);

        //初始化字体
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        boldTextPaint = new Paint();
        boldTextPaint.setAntiAlias(true);
        boldTextPaint.setTextSize(textSize);
        boldTextPaint.setColor(Color.BLACK);
        boldTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.parseColor("#CCCCCC"));

        headerFillPaint = new Paint();
        headerFillPaint.setStyle(Paint.Style.FILL);
        headerFillPaint.setColor(Color.parseColor("#CCCCCC"));

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setColor(Color.parseColor("#CCCCCC"));

        alternateRowPaint = new Paint();
        alternateRowPaint.setStyle(Paint.Style.FILL);
        alternateRowPaint.setColor(Color.parseColor("#EDF3FF"));

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.parseColor("#8DC3EF"));

        // Red two-pixel outline drawn around the selected cell.
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.f);
        borderPaint.setColor(Color.RED);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        Log.v("onDown", "run this");
        // Returning true claims the down event, so the detector keeps receiving the rest of the
        // gesture and can report presses and scrolls.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.v("onShowPress", "run this");

        float clickX = e.getX();
        float clikcY = e.getY();

        // Accepts only points inside the drawn content and between the two header bars.
        if (clickX >= 0 && clickX <= contentWidth && clikcY > rowHeight && clikcY <= contentHeight && clikcY < getHeight() - rowHeight) {
            // Data row i spans (rowHeight*(i+1), rowHeight*(i+2)] in content space, so the ceiling
            // is i+2. Example: offsetY 0, rowHeight 32, y 40 gives ceil(1.25)=2, which is data row
            // 0.
            int row = (int) Math.ceil((double) (clikcY - offsetY) / rowHeight);
            //换算为数据行索引（去掉表头）
            row -= 2;
            // end walks the left edge of each column starting from offsetX, and the strict
            // comparisons mean a press exactly on a column boundary picks no column. Example:
            // offsetX 0, widths 80 and 90, x 100: column 0 fails because 100 is not below 80, then
            // column 1 gets j=20 and matches.
            float end = offsetX;
            int column = -1;
            for (int i = 0; i < columnWidths.length; i++) {
                end += (i == 0) ? 0 : columnWidths[i - 1];
                float j = clickX - end;
                if (j > 0 && j < columnWidths[i]) {
                    column = i;
                    break;
                }
            }


            if (row != -1 && column != -1) {

                // Redraws only when the pressed cell differs from the current selection.
                if (row != selectedRow || column != selectedColumn) {
                    selectedRow = row;
                    selectedColumn = column;
                    invalidate();
                }
            }

        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // movedX and movedY record whether either axis changed, so a drag that is blocked at the
        // limits on both axes skips the redraw. distanceX is the previous position minus the
        // current one, so positive values move content left.
        boolean movedX = false;
        float pixX = 0;
        float viewWidth = getWidth();
        // Content narrower than the view may only slide back toward zero, stopping there.
        if (contentWidth <= viewWidth) {
            if (offsetX < 0 && distanceX < 0) {
                pixX = offsetX - distanceX;
                movedX = true;
                if (pixX > 0) {
                    pixX = 0;
                }
            } else {
                pixX = offsetX;
            }
        } else {
            // Wider content follows the finger but never moves past offset 0 on the left.
            pixX = offsetX - distanceX;
            if (pixX > 0) {
                pixX = 0;
                if (offsetX != 0) {
                    movedX = true;
                }
            } else {
                movedX = true;
                // When the step would pull the right edge inside the view, the offset is set so
                // the right edge lands exactly on the view's right edge. Example: viewWidth 400,
                // contentWidth 420, offsetX -100, distanceX 30 gives s=390, so pixX = -100+400-420
                // = -120.
                if (distanceX > 0) {
                    float s = contentWidth - distanceX;
                    if (s <= viewWidth) {
                        pixX = offsetX + viewWidth - contentWidth;
                    }
                }
            }
        }


        boolean movedY = false;

        float pixY = 0;
        float offsetY2 = offsetY - distanceY;
        // The vertical limit excludes the bottom header bar.
        float viewHeight = getHeight() - rowHeight;
        if (contentHeight <= viewHeight) {

            if (offsetY < 0 && distanceY < 0) {
                pixY = offsetY2;
                movedY = true;
                if (offsetY2 > 0) {
                    pixY = 0;
                }
            } else {
                pixY = offsetY;
            }

        } else {
            pixY = offsetY - distanceY;
            if (pixY > 0) {
                pixY = 0;
                if (offsetY != 0) {
                    movedY = true;
                }
            } else {
                movedY = true;
                if (distanceY > 0) {
                    float a = contentHeight - distanceY;
                    if (a <= viewHeight) {
                        // Pins the last row's bottom to the top of the bottom bar, counting the
                        // rows plus one header slot as rowNames.length+1 row heights. Example:
                        // height 600, rowHeight 32 and 32 rows give 568 - 1056 = -488.
                        pixY = viewHeight - rowHeight * (rowNames.length + 1);
                    }
                }
            }
        }

        // Both offsets are written together; an axis that did not move still holds its old offset
        // in its pix variable, either assigned directly or equal to it after clamping.
        if (movedX || movedY) {
            offsetX = pixX;
            offsetY = pixY;
            invalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.v("onLongPress", "run this");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("onTouchEvent", "run onTouchEvent");

        // Every touch is routed through the detector, which calls the gesture methods above.
        boolean result = gestureDetector.onTouchEvent(event);
        Log.v("onTouchEvent", "result:" + result);
        return result;
    }

    /**
     * Feeds an event from outside the normal touch path into the same detector and returns its
     * result.
     */
    public boolean setMotionEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("onDraw", "onDraw ==> start");

        canvas.drawColor(Color.WHITE);

        // Widths start at zero and grow to fit the title and then each row's text.
        columnWidths = new float[columnTitles.length];

        float cx = offsetX;

        //绘制上方固定头部
        canvas.drawRect(cx, 0, canvas.getWidth(), rowHeight, headerFillPaint);

        //绘制下方固定头部
        canvas.drawRect(cx, canvas.getHeight() - rowHeight, canvas.getWidth(), canvas.getHeight(), headerFillPaint);
        // Clipping to the middle band keeps scrolled rows from painting over the two header bars.
        canvas.save();
        //裁剪中间数据
        canvas.clipRect(0, rowHeight, canvas.getWidth(), canvas.getHeight() - rowHeight);
        {

            for (int columnIndex = 0; columnIndex < columnTitles.length; columnIndex++) {
                // A column's width starts from its title width plus both paddings.
                float w = textPaint.measureText(columnTitles[columnIndex], 0, columnTitles[columnIndex].length()) + textLeftPadding + textRightPadding;

                if (w > columnWidths[columnIndex]) {
                    columnWidths[columnIndex] = w;
                }

                // Row 0 starts one rowHeight below the top, under the top bar.
                float cy = offsetY + rowHeight;

                for (int rowIndex = 0; rowIndex < rowNames.length; rowIndex++) {
                    int trindex2 = 0;
                    w = textPaint.measureText(rowNames[rowIndex], 0, rowNames[rowIndex].length()) + textLeftPadding + textRightPadding;
                    // Text wider than maxColumnWidth fixes the column at the cap, and breakText
                    // finds how many characters fit inside it; a nonzero count later selects the
                    // truncated draw with an appended ellipsis.
                    if (w > maxColumnWidth) {
                        columnWidths[columnIndex] = maxColumnWidth;
                        trindex2 = textPaint.breakText(rowNames[rowIndex], true, maxColumnWidth - textLeftPadding - textRightPadding, null);
                    } else {
                        if (w > columnWidths[columnIndex]) {
                            columnWidths[columnIndex] = w;
                        }
                    }

                    // The second, fourth and later even-numbered rows get a tint. This fill and
                    // the selection fill are drawn only in the column-0 pass, across to the right
                    // edge, so each row's background is painted once before later columns add
                    // their text.
                    if ((rowIndex + 1) % 2 == 0) {
                        if (columnIndex == 0) {
                            canvas.drawRect(cx, cy, canvas.getWidth(), cy + rowHeight, alternateRowPaint);
                        }
                    }

                    if (columnIndex == 0) {
                        if (rowIndex == selectedRow) {
                            canvas.drawRect(cx, cy, canvas.getWidth(), cy + rowHeight, selectedPaint);
                        }
                    }

                    // cy moves to the row's bottom before the text is drawn, so the baseline sits
                    // textBottomPadding above it.
                    cy += rowHeight;

                    if (trindex2 == 0) {
                        canvas.drawText(rowNames[rowIndex], cx + textLeftPadding, cy - textBottomPadding, textPaint);
                    } else {
                        canvas.drawText(rowNames[rowIndex].substring(0, trindex2) + "...", cx + textLeftPadding, cy - textBottomPadding, textPaint);
                    }
                    canvas.drawLine(0, cy, canvas.getWidth(), cy, linePaint);

                    // The selection outline waits for the last row because only then is this
                    // column's width final.
                    if (columnIndex == selectedColumn) {
                        if (rowIndex == rowNames.length - 1) {
                            canvas.drawRect(cx + 1, offsetY + (selectedRow + 1) * rowHeight + 1, columnWidths[columnIndex] + cx - 1, offsetY + (selectedRow + 2) * rowHeight - 1, borderPaint);
                        }
                    }
                }

                cx += columnWidths[columnIndex];
                // The vertical line runs from the top down to the bottom of the last row.
                canvas.drawLine(cx, 0, cx, cy, linePaint);

                // After the last column, the right edge and the bottom are saved for onScroll and
                // onShowPress.
                if (columnIndex == columnTitles.length - 1) {
                    contentWidth = cx;
                    contentHeight = cy;
                    Log.v("onDraw", "endX:" + contentWidth + "#endY:" + contentHeight);
                }
            }
        }
        canvas.restore();
        canvas.save();
        //上方固定头部
        {
            // Titles are drawn after the body and only inside the top bar; they shift with offsetX
            // but not offsetY, so they scroll sideways with the columns.
            canvas.clipRect(0, 0, canvas.getWidth(), rowHeight);

            float cx2 = offsetX;
            float cy = rowHeight;
            for (int i = 0; i < columnTitles.length; i++) {
                if (i > 0) {
                    cx2 += columnWidths[i - 1];
                }
                canvas.drawText(columnTitles[i], cx2 + textLeftPadding, cy - textBottomPadding, boldTextPaint);
            }
        }
        canvas.restore();
        canvas.save();
        //下方固定头部
        {
            // The bottom bar repeats the titles, with their baseline textBottomPadding above the
            // view's bottom.
            canvas.clipRect(0, canvas.getHeight() - rowHeight, canvas.getWidth(), canvas.getHeight());

            float cx2 = offsetX;
            float cy = canvas.getHeight();
            for (int i = 0; i < columnTitles.length; i++) {
                if (i > 0) {
                    cx2 += columnWidths[i - 1];
                }
                canvas.drawText(columnTitles[i], cx2 + textLeftPadding, cy - textBottomPadding, boldTextPaint);
            }
        }
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes regardless of mode, so under wrap_content the view fills the
        // parent's upper bound.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(widthSize, heightSize);
    }


}
