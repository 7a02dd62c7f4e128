/*
 * Draws a DataTable as a scrollable spreadsheet on a canvas: a header row at the top, a totals row
 * at the bottom, a row-number column on the left, then fixed columns and horizontally scrolling
 * columns. bindData or changePage hands the table to loadData, whose posted work builds Column and
 * Cell lists, formats text, sums Decimal columns and derives widths into columnProperties.
 * layoutColumnIndexes maps display positions to column indexes and is shared by drawing, width
 * sums and hit testing, with fixed columns in its first fixedColumnCount entries. onDraw works out
 * scroll limits and body bounds, then paints layers in a set order. Touches go through a
 * GestureDetector whose callbacks move scrollX and scrollY, run fling frames through the handler
 * and select cells through handleTap.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.welritor.erp.library.model.ReportColTemplate;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.LogUtils;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.RCPDataTableUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The view is its own gesture listener, so the GestureDetector created in the constructor calls
 * back into onDown, onScroll, onFling and the tap methods below.
 */
public class ReportGrid extends View implements GestureDetector.OnGestureListener {
    /**
     * Used for the grid lines and also as the colour of the header text.
     */
    private final static int lineColor = 0xff666666;
    private final static int backgroundColor = 0xffffffff;
    private final static int headerColor = 0xff2e5dab;

    /**
     * Translucent yellow that fillRect puts on rowBackgroundPaint to tint Decimal cells;
     * amountBackgroundPaint is set to the same ARGB value for the totals row.
     */
    private final static int amountColor = 0x90ffff99;
    /**
     * Created in the constructor, so it runs on the looper of the thread that built the view. It
     * carries the loadData work, each fling frame and the delayed show-press tap.
     */
    private Handler handler;
    /**
     * Thickness of the coloured band along the bottom edge of the header row.
     */
    private final static float borderWidth = 4;
    /**
     * Content offsets in pixels. onScroll clamps them to 0..maxScrollX and 0..maxScrollY, and a
     * fling is bounded by the same limits.
     */
    private float scrollX = 0;
    private float scrollY = 0;
    /**
     * Recomputed on every onDraw from the content size and the canvas size, so they lag one frame
     * behind a layout change.
     */
    private float maxScrollX = 0;
    private float maxScrollY = 0;
    /**
     * The whole canvas rectangle, set at the start of onDraw. Many drawing steps assume viewLeft
     * and viewTop are 0.
     */
    private float viewLeft = 0;
    private float viewRight = 0;
    private float viewTop = 0;
    private float viewBottom = 0;
    /**
     * The scrolling cell area: right of the row numbers and the fixed columns, and between the
     * header row and the totals row.
     */
    private float bodyLeft = 0;
    private float bodyRight = 0;
    private float bodyTop = 0;
    private float bodyBottom = 0;
    private TextPaint cellTextPaint;
    private TextPaint headerTextPaint;
    private TextPaint amountTextPaint;
    private Scroller scroller;
    /**
     * Sizes in this group are in density-independent units until applyDensity multiplies them by
     * scaledDensity.
     */
    private float textSize = 14;
    /**
     * Cap on the measured text width of any column, before paddings are added.
     */
    private float maxColumnWidth = 400;
    /**
     * Width of the row-number column, measured from the largest absolute row number of the current
     * page.
     */
    private float rowNumberWidth = 0;
    /**
     * Sum of getColumnWidth over the layout positions from fixedColumnCount to the end. It drives
     * maxScrollX and the horizontal scroll bar.
     */
    private float scrollableContentWidth = 0;
    /**
     * Number of leading layout positions that do not scroll horizontally. It can come from
     * setFixedColumns or from a template.
     */
    private int fixedColumnCount = 0;
    private float fixedColumnsWidth = 0;
    /**
     * Replaced in the constructor by measureHeight, so this starting value is never used for
     * layout.
     */
    private float rowHeight = 44;
    private float paddingTop = 6;
    private float paddingBottom = 6;
    private float paddingLeft = 16;
    private float paddingRight = 16;
    private float lineWidth = 1;

    private Paint gridLinePaint;
    private Paint backgroundPaint;

    private Paint headerPaint;
    private Paint rowBackgroundPaint;

    private Paint amountBackgroundPaint;
    private Paint selectedRowPaint;
    private Paint scrollBarPaint;
    private float scrollBarWidth = 3;
    /**
     * True once onScroll has run, and false again after any tap, press or long press.
     * showPressRunnable checks it so a delayed tap is dropped when the finger began to scroll.
     */
    private boolean scrolling = false;
    /**
     * -1 means nothing is selected. selectedColumn holds a layout position, not a columns index,
     * and drawCells compares it with the loop's position j.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Copied from the DataTable on a full bind. Lookups by name take indexOf here and use the
     * result as the index into columns.
     */
    private final ArrayList<String> columnNames = new ArrayList<>();
    /**
     * Built by buildColumns. A column named ROWNUMBER in any letter case is left out, and hidden
     * columns are kept but given no layout position.
     */
    private final ArrayList<Column> columns = new ArrayList<>();
    /**
     * Width and layout data read by getColumnWidth with a columns index. It is rebuilt from
     * measured text unless a template has been applied.
     */
    private final ArrayList<ColumnProperty> columnProperties = new ArrayList<>();
    /**
     * Maps layout position to columns index for visible columns only. Its size is the number of
     * drawable columns.
     */
    private final ArrayList<Integer> layoutColumnIndexes = new ArrayList<>();
    /**
     * When true, fillColumns keeps the template widths instead of measuring text again. bindData
     * resets it.
     */
    private boolean hasTemplate = false;
    /**
     * Grouping with two decimals: 1234.5 becomes "1,234.50" and 0 becomes "0.00".
     */
    private final DecimalFormat amountFormat = new DecimalFormat("#,##0.00");
    /**
     * One-based page number. toAbsoluteRow shifts the shown row numbers by (page - 1) *
     * rowsPerPage.
     */
    private int page = 1;
    /**
     * Taken from the row count of the last full bind, so changePage numbers rows as if every page
     * has that many rows.
     */
    private int rowsPerPage = 0;
    /**
     * Fling animation loop: each run moves the offsets to the Scroller's current point, redraws
     * and posts itself again.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the fling has ended or onDown has
            // force-finished it, and that ends the loop.
            if (scroller.computeScrollOffset()) {
                scrollX = scroller.getCurrX();
                scrollY = scroller.getCurrY();
                invalidate();
                handler.post(scrollRunnable);
            }
        }
    };
    private Paint selectedCellPaint;
    /**
     * The event saved by onShowPress for the delayed tap. It is cleared when that tap runs.
     */
    private MotionEvent pendingTouchEvent = null;
    /**
     * Runs 200 ms after onShowPress and selects the cell under the pressed point, unless onScroll
     * has set scrolling in the meantime.
     */
    private Runnable showPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                MotionEvent e = pendingTouchEvent;
                pendingTouchEvent = null;
                if (handleTap(e)) {
                    invalidate();
                }
            }
        }
    };
    private OnReportTouchListener reportTouchListener;
    private Paint shadowPaint;

    private OnLongClickListener longClickListener = null;
    /**
     * NULL before the first load, FORMAT_DATA_ING while the posted load work is waiting, and
     * FORMAT_DATA_FINISH after it. onScroll moves the content only in the last state.
     */
    private ReportState state = ReportState.NULL;
    private OnRowSelectedListener rowSelectedListener;
    private OnCheckReportTemplateCallback checkTemplateCallback;

    private GestureDetector gestureDetector;

    /**
     * The order matters: applyDensity scales textSize before initPaints copies it into the paints,
     * and rowHeight is measured from the finished cell paint.
     */
    public ReportGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(), this);
        handler = new Handler();
        applyDensity();
        initPaints();
        rowHeight = measureHeight(cellTextPaint);
    }

    public ReportGrid(Context context) {
        this(context, null);
    }

    /**
     * scaledDensity includes the user's font scale. With a value of 2, textSize becomes 28,
     * paddingLeft 32 and maxColumnWidth 800, while lineWidth and borderWidth stay unscaled.
     */
    private void applyDensity() {
        float textScale = getContext().getApplicationContext().getResources()
                .getDisplayMetrics().scaledDensity;
        textSize *= textScale;
        maxColumnWidth *= textScale;
        paddingTop *= textScale;
        paddingBottom *= textScale;
        paddingLeft *= textScale;
        paddingRight *= textScale;
        scrollBarWidth *= textScale;
    }

    /**
     * The three text paints share textSize. Header text is bold and uses lineColor, and cell and
     * total text is black.
     */
    private void initPaints() {
        amountTextPaint = new TextPaint();
        amountTextPaint.setAntiAlias(true);
        amountTextPaint.setTextSize(textSize);
        amountTextPaint.setColor(0xff000000);
        amountTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        cellTextPaint = new TextPaint();
        cellTextPaint.setAntiAlias(true);
        cellTextPaint.setTextSize(textSize);
        cellTextPaint.setColor(0xff000000);
        cellTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        headerTextPaint = new TextPaint();
        headerTextPaint.setAntiAlias(true);
        headerTextPaint.setTextSize(textSize);
        headerTextPaint.setColor(lineColor);
        headerTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        gridLinePaint = new Paint();
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(lineWidth);
        gridLinePaint.setColor(lineColor);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);

        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        rowBackgroundPaint = new Paint();
        rowBackgroundPaint.setStyle(Paint.Style.FILL);

        amountBackgroundPaint = new Paint();
        amountBackgroundPaint.setStyle(Paint.Style.FILL);
        amountBackgroundPaint.setColor(0x90ffff99);

        selectedRowPaint = new Paint();
        selectedRowPaint.setStyle(Paint.Style.FILL);

        scrollBarPaint = new Paint();
        scrollBarPaint.setColor(0xff0072c5);

        selectedCellPaint = new Paint();
        selectedCellPaint.setStyle(Paint.Style.FILL);
        selectedCellPaint.setColor(0xfff0f0f0);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Only the alpha is set here; drawShadows attaches a new gradient shader before each
        // shadow it draws.
        shadowPaint.setAlpha(215);
    }

    /**
     * Every touch goes straight to the GestureDetector. Because onDown returns true, the detector
     * keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.LOGV("onTouchEvent", "run onTouchEvent");
        boolean result = setMotionEvent(event);
        LogUtils.LOGV("onTouchEvent", "result:" + result);
        return result;
    }

    /**
     * Public so that another view can forward its touch events into the grid's gesture handling.
     */
    public boolean setMotionEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void setViewBounds(float left, float right, float top, float bottom) {
        viewLeft = left;
        viewRight = right;
        viewTop = top;
        viewBottom = bottom;
    }

    private void setBodyBounds(float left, float right, float top, float bottom) {
        bodyLeft = left;
        bodyRight = right;
        bodyTop = top;
        bodyBottom = bottom;
    }

    /**
     * Row height is the rounded-up font height plus the vertical paddings. For example, ascent -30
     * and descent 8 give ceil(38) = 38, plus 12 + 12 padding, for 62 px.
     */
    public float measureHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (float) (paddingTop + paddingBottom
                + Math.ceil(metrics.descent - metrics.ascent));
    }

    /**
     * The white header band runs from viewTop to rowHeight, and a headerColor strip of borderWidth
     * forms its bottom edge.
     */
    private void drawHeader(Canvas c) {
        backgroundPaint.setColor(backgroundColor);

        c.drawRect(viewLeft, viewTop, viewRight, rowHeight, backgroundPaint);
        headerPaint.setStrokeWidth(borderWidth);
        headerPaint.setColor(headerColor);
        c.drawRect(viewLeft, rowHeight - borderWidth, viewRight, rowHeight, headerPaint);
    }

    /**
     * Grey band for the totals row. It starts right of the row-number column because that column
     * has its own background.
     */
    private void drawSummaryBackground(Canvas c) {
        backgroundPaint.setColor(0xfff0f0f0);
        c.drawRect(viewLeft + rowNumberWidth, viewBottom - rowHeight, viewRight, viewBottom,
                backgroundPaint);
    }

    /**
     * Grey strip for the row-number column, from below the header down to the bottom of the view.
     */
    private void drawRowNumberBackground(Canvas c) {
        backgroundPaint.setColor(0xfff0f0f0);
        c.drawRect(viewLeft, viewTop + rowHeight, viewLeft + rowNumberWidth,
                viewBottom, backgroundPaint);
    }

    /**
     * Greys the row-number and fixed-column area between the header and totals rows. Visible row
     * backgrounds are then painted only from bodyLeft rightwards.
     */
    private void drawFixedBackground(Canvas c) {
        backgroundPaint.setColor(0xfff0f0f0);
        c.drawRect(viewLeft, viewTop + rowHeight, bodyLeft, viewBottom - rowHeight,
                backgroundPaint);
    }

    /**
     * Header text for the fixed columns. It ignores scrollX, so these headers stay put while the
     * body scrolls sideways.
     */
    private void drawFixedColumnHeaders(Canvas c) {
        if (fixedColumnCount >= 0) {
            c.save();
            c.clipRect(viewLeft, viewTop, viewRight, viewBottom);
            // bodyLeft minus fixedColumnsWidth equals viewLeft + rowNumberWidth, the left edge of
            // the first fixed column.
            float x = bodyLeft - fixedColumnsWidth;
            final float defaultLeftPadding = paddingLeft;
            final float defaultRightPadding = paddingRight;
            final float defaultRowPadding = paddingTop;
            for (int j = 0; j < fixedColumnCount; j++) {
                // Fixed columns occupy the first fixedColumnCount layout positions, so j is mapped
                // to a columns index before widths or names are read.
                int i = positionToColIndex(j);
                Column column = columns.get(i);
                c.save();
                final float textLeft = x + defaultLeftPadding;
                // Despite the name, this is the width left for text: the column width minus both
                // side paddings.
                final float textRight = getColumnWidth(i) - defaultLeftPadding
                        - defaultRightPadding;
                final StaticLayout columnHeaderLayout = buildLayout(column.colName,
                        headerTextPaint, (int) textRight, true);
                c.translate(textLeft, defaultRowPadding);
                columnHeaderLayout.draw(c);
                c.restore();
                x += getColumnWidth(i);
            }
            c.restore();
        }
    }

    /**
     * Every row gets backgroundColor, so rows have no striping.
     */
    private int rowColor(int row) {
        final int isOdd = row % 2;
        return backgroundColor;
    }

    /**
     * Walks all rows from rowOffset (-scrollY + rowHeight). Rows ending above viewTop are skipped,
     * and the loop stops at the first row starting at or below bodyBottom. It returns the first
     * and last visible row indexes, or (-1, -1) when none is visible. Drawing fixed cells and body
     * cells relies on that pair.
     */
    private Pair<Integer, Integer> drawRowNumbers(Canvas c, float rowOffset) {
        c.save();
        c.clipRect(viewLeft, bodyTop, viewRight, bodyBottom);
        final float defaultLeftPadding = paddingLeft;
        final float defaultRowPadding = paddingTop;
        final int rowCount = this.rowCount;
        int start = -1;
        int end = start;
        for (int gridRow = 0; gridRow < rowCount; gridRow++) {
            // With rowHeight 50 and scrollY 120, row 0 spans -70..-20 and is skipped; row 1 spans
            // -20..30 and becomes start, with its part under the header removed by the clip.
            if (rowOffset + rowHeight > viewTop) {
                if (rowOffset >= bodyBottom) {
                    break;
                }
                if (start == -1) {
                    start = gridRow;
                }
                rowBackgroundPaint.setColor(rowColor(gridRow));
                c.drawRect(bodyLeft, rowOffset, viewRight, rowOffset + rowHeight,
                        rowBackgroundPaint);

                // The selected row gets a grey fill across the whole body width, painted over the
                // plain row background.
                if (gridRow == selectedRow) {
                    selectedRowPaint.setColor(0xfff0f0f0);
                    c.drawRect(bodyLeft, rowOffset, viewRight, rowOffset
                            + rowHeight, selectedRowPaint);
                }

                // Draw the top boundary line for this row.
                c.drawLine(viewLeft - lineWidth, rowOffset, viewRight, rowOffset,
                        gridLinePaint);
                // Draw the row number.
                final String rn = String.valueOf(toAbsoluteRow(gridRow + 1));
                // The number shown is one-based and shifted by page, and it is laid out within
                // rowNumberWidth.
                final StaticLayout layout = buildLayout(rn, cellTextPaint, (int) rowNumberWidth,
                        true);
                c.save();
                final float textX = viewLeft + defaultLeftPadding;
                final float textY = rowOffset + defaultRowPadding;
                c.translate(textX, textY);
                layout.draw(c);
                c.restore();

                end = gridRow;
            }
            rowOffset += rowHeight;
        }
        // Right border of the row-number column, drawn once after all rows.
        final float x = viewLeft + rowNumberWidth;
        c.drawLine(x, bodyTop, x, bodyBottom, gridLinePaint);
        c.restore();
        return new Pair<>(start, end);
    }

    /**
     * With page 3 and rowsPerPage 20, local row 5 becomes 45. Page 0, which loadData uses for
     * negative input, leaves the row unchanged.
     */
    private int toAbsoluteRow(int row) {
        if (page > 0) {
            row = row + (page - 1) * rowsPerPage;
        }
        return row;
    }

    /**
     * For callers that edit the list returned by getColumnProperties. Only the scrollable width is
     * recomputed here; fixedColumnsWidth keeps its old value.
     */
    public void columnLayoutChanged() {
        updateScrollableContentWidth();
        invalidate();
    }

    /**
     * Draws the visible rows of each fixed column, starting right of the row numbers and ignoring
     * scrollX. rset comes from drawRowNumbers, so cells line up with the row backgrounds.
     */
    private void drawFixedColumnCells(Canvas c, Pair<Integer, Integer> rset) {
        c.save();
        c.clipRect(viewLeft, bodyTop, viewRight, bodyBottom);
        float x = viewLeft + rowNumberWidth;
        final float defaultLeftPadding = paddingLeft;
        final float defaultRightPadding = paddingRight;
        final float defaultRowPadding = paddingTop;
        for (int j = 0; j < fixedColumnCount; j++) {
            final int i = positionToColIndex(j);
            final Column column = columns.get(i);
            // The same offset that drawRowNumbers reached for row rset.first: -scrollY plus one
            // header row plus rset.first rows.
            float y = -scrollY
                    + (rset.first + 1) * rowHeight;
            // The row >= 0 guard makes the loop draw nothing when drawRowNumbers returned (-1,
            // -1).
            for (int row = rset.first; row >= 0 && row <= rset.second; row++) {
                final String text = column.cells.get(row).text;
                final float textRight = getColumnWidth(i) - defaultLeftPadding
                        - defaultRightPadding;
                final StaticLayout layout = buildLayout(text, cellTextPaint, (int) textRight,
                        true);
                c.save();
                final float textX = x + defaultLeftPadding;
                final float textY = y + defaultRowPadding;
                c.translate(textX, textY);
                layout.draw(c);
                c.restore();
                y += rowHeight;
            }
            x += getColumnWidth(i);
            // The divider sits one line width inside the column's right edge.
            final float lineX = x - lineWidth;
            c.drawLine(lineX, bodyTop, lineX, bodyBottom, gridLinePaint);
        }
        c.restore();
    }

    /**
     * Converts a layout position into an index into columns and columnProperties. A position
     * beyond the list throws IndexOutOfBoundsException.
     */
    public int positionToColIndex(int position) {
        return layoutColumnIndexes.get(position);
    }

    /**
     * The number of visible columns, fixed and scrollable together.
     */
    private int getLayoutColCount() {
        return layoutColumnIndexes == null ? 0 : layoutColumnIndexes.size();
    }

    /**
     * For each scrollable column in view, draws the header text in the top row and the
     * right-aligned total in the bottom row. It returns the first and last visible layout
     * positions, or (-1, -1). The clip covers the body columns at full height, so text cannot
     * spill into the fixed area.
     */
    private Pair<Integer, Integer> drawScrollableHeaders(Canvas c) {
        c.save();
        c.clipRect(bodyLeft, viewTop, bodyRight, viewBottom);
        // Scrollable columns start at bodyLeft and move left as scrollX grows.
        float x = -scrollX + bodyLeft;
        final float defaultLeftPadding = paddingLeft;
        final float defaultRightPadding = paddingRight;
        final float defaultRowPadding = paddingTop;
        final float defaultAmountPadding = paddingBottom;
        int start = -1;
        int end = -1;
        final int layoutColCount = getLayoutColCount();
        for (int j = fixedColumnCount; j < layoutColCount; j++) {
            final int i = positionToColIndex(j);
            final float columnWidth = getColumnWidth(i);
            // A column is skipped while its right edge is at or left of bodyLeft. For example,
            // with scrollX 250 and widths 200, 200, the first column ends at -50 relative to
            // bodyLeft and is skipped, and the second becomes start.
            if (x + getColumnWidth(i) > bodyLeft) {
                if (x >= bodyRight) {
                    break;
                }
                if (start == -1)
                    start = j;
                final Column column = columns.get(i);

                final float textLeft = x + defaultLeftPadding;
                // Pixel width available for the header and total text inside the paddings.
                final int textRight = (int) (columnWidth - defaultLeftPadding - defaultRightPadding);
                //Header
                c.save();
                c.translate(textLeft, viewTop + defaultRowPadding);
                buildLayout(column.colName, headerTextPaint, textRight, true).draw(c);
                c.restore();
                //Summary
                if (!TextUtils.isEmpty(column.amountText)) {
                    // Only Decimal columns with at least one row get a non-empty amountText, so
                    // only their totals get the yellow background.
                    c.drawRect(x + lineWidth, viewBottom - rowHeight, x + columnWidth - lineWidth, viewBottom, amountBackgroundPaint);
                }
                c.save();
                c.translate(textLeft, viewBottom - rowHeight + defaultRowPadding);
                // Passing false right-aligns the total within the text width.
                buildLayout(column.amountText, amountTextPaint, textRight, false).draw(c);
                c.restore();
                end = j;
            }
            x += columnWidth;
        }
        c.restore();
        return new Pair<>(start, end);
    }

    /**
     * Sets rowBackgroundPaint to amountColor and then draws with the given paint. drawCells passes
     * rowBackgroundPaint, so the tint takes effect.
     */
    private void fillRect(Canvas c, Paint paint, float x0, float y0, float x1, float y1) {
        rowBackgroundPaint.setColor(amountColor);
        c.drawRect(x0, y0, x1, y1, paint);
    }

    /**
     * Maps each visible column's name to the display text of the given row, so two columns with
     * the same name leave one entry. A negative row gives null, and a row past the end throws.
     */
    public Bundle getReportRowData(int row) {
        if (row < 0) {
            return null;
        }
        Bundle rowData = new Bundle();
        for (Column col : columns) {
            if (!col.isHidden) {
                rowData.putString(col.colName, col.cells.get(row).text);
            }
        }
        return rowData;
    }

    /**
     * col indexes the columns list, and the raw DataTable value is returned, not the formatted
     * text.
     */
    public Object getReportCellData(int row, int col) {
        return columns.get(col).cells.get(row).value;
    }

    /**
     * The name is looked up in columnNames, and a missing name gives -1, which makes columns.get
     * throw.
     */
    public Object getReportCellData(int row,String colName) {
        int col=columnNames.indexOf(colName);
        return columns.get(col).cells.get(row).value;
    }

    /**
     * The DataTable type string of the column, such as "Decimal" or "DateTime".
     */
    public String getReportColDataType(int col) {
        return columns.get(col).dataType;
    }

    public String getReportColDataType(String colName) {
        int col=columnNames.indexOf(colName);
        return columns.get(col).dataType;
    }

    /**
     * Paints every visible body cell using the column range from drawScrollableHeaders and the row
     * range from drawRowNumbers, clipped to the body area.
     */
    private void drawCells(Canvas c, Pair<Integer, Integer> cset,
            Pair<Integer, Integer> rset) {

        final float defaultLeftPadding = paddingLeft;
        final float defaultRightPadding = paddingRight;
        final float defaultRowPadding = paddingTop;
        final float defaultAmountPadding = paddingBottom;
        c.save();
        c.clipRect(bodyLeft, bodyTop, bodyRight, bodyBottom);
        float x = -scrollX + bodyLeft;
        // Moves x past the scrollable columns left of the first visible one, so the cells line up
        // with the headers drawn at the same scrollX.
        for (int j = fixedColumnCount; j < cset.first; j++) {
            final int i = positionToColIndex(j);
            x += getColumnWidth(i);
        }
        for (int j = cset.first; j >= 0 && j <= cset.second; j++) {
            final int i = positionToColIndex(j);
            final Column column = columns.get(i);
            // The same row offset as in drawRowNumbers and drawFixedColumnCells.
            float y = -scrollY
                    + (rset.first + 1) * rowHeight;
            // Decimal columns get a tinted background and right-aligned text.
            boolean isDecimal = StringUtils2.equals(column.dataType, "Decimal");
            for (int row = rset.first; row >= 0 && row <= rset.second; row++) {
                c.save();

                // The tint is left off the selected row so its grey selection fill stays visible.
                if ((isDecimal) && (row != selectedRow)) {
                    fillRect(c, rowBackgroundPaint, x + lineWidth, y + lineWidth, getColumnWidth(i) + x - lineWidth, y + rowHeight - lineWidth);
                }
                // Fill the selected cell.
                if (j == selectedColumn) {
                    c.drawRect(x + lineWidth, y + lineWidth, getColumnWidth(i) + x - lineWidth, y + rowHeight - lineWidth, selectedCellPaint);
                }
                c.restore();

                final String text = column.cells.get(row).text;
                final float textRight = getColumnWidth(i) - defaultLeftPadding
                        - defaultRightPadding;
                c.save();
                final float textX = x + defaultLeftPadding;
                final float textY = y + defaultRowPadding;
                c.translate(textX, textY);
                // A non-Decimal cell is left-aligned, and a Decimal cell is right-aligned.
                buildLayout(text, cellTextPaint, (int) textRight, !isDecimal).draw(c);
                c.restore();
                y += rowHeight;
            }
            x += getColumnWidth(i);
            // This divider runs the full view height, so it also separates the header and totals
            // cells, within the body clip.
            c.drawLine(x, viewTop, x, viewBottom, gridLinePaint);
        }
        c.restore();
    }

    /**
     * The empty-table message appears only once loading has finished. While a load is pending with
     * no columns, the view stays blank.
     */
    private void drawNoData(final Canvas c){
        if (state == ReportState.FORMAT_DATA_FINISH) {
            drawMessage(c, viewTop + rowHeight, "|--< 无数据");
        }
    }

    /**
     * Draws background layers first, then the fixed headers, row numbers, fixed cells, scrollable
     * headers, body cells, shadows and scroll bars. Row numbers must come before the cells because
     * they produce the visible row range. The same holds for the scrollable headers and the column
     * range.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        setViewBounds(0, c.getWidth(), 0, c.getHeight());

        c.drawColor(backgroundColor);

        // x is not used further in this method; y is the top of row 0 in screen space.
        float x = -scrollX + 0;
        float y = -scrollY + rowHeight;
        // The empty check comes before the loading check, so a first load over no columns shows no
        // progress message.
        if(isDataEmpty()){
            drawNoData(c);
            return;
        }

        if (state == ReportState.FORMAT_DATA_ING) {
            drawMessage(c, y + rowHeight, "正在处理数据生成报表,请稍候...");
            return;
        }

        final int columnCount = columns != null ? columns.size() : 0;
        // Content height counts the header and totals rows as well as the data rows.
        float totalHeight = rowHeight * (rowCount + 2);

        // The visible scrollable width is the canvas minus row numbers and fixed columns. With
        // 1500 px of content, a 1080 px canvas, 80 px of row numbers and 200 px of fixed columns,
        // maxScrollX is 1500 - 800 = 700.
        maxScrollX = scrollableContentWidth - (c.getWidth() - rowNumberWidth
                - fixedColumnsWidth);
        maxScrollX = maxScrollX < 0 ? 0 : maxScrollX;

        // With rowHeight 50, 100 rows and a 1920 px canvas, maxScrollY is 5100 - 1920 = 3180.
        maxScrollY = totalHeight - c.getHeight();
        maxScrollY = maxScrollY < 0 ? 0 : maxScrollY;

        // The body starts right of the fixed columns and sits between the header row and the
        // totals row; these bounds must be set before any draw call below reads them.
        setBodyBounds(viewLeft + rowNumberWidth + fixedColumnsWidth, viewRight,
                viewTop + rowHeight, viewBottom - rowHeight);
        drawHeader(c);
        drawRowNumberBackground(c);
        drawSummaryBackground(c);
        drawFixedBackground(c);
        c.save();
        drawFixedColumnHeaders(c);
        // The visible row range found here is reused by drawFixedColumnCells and drawCells.
        Pair<Integer, Integer> rset = drawRowNumbers(c, y);
        drawFixedColumnCells(c, rset);

        // The visible column range found here is reused by drawCells.
        final Pair<Integer, Integer> cset = drawScrollableHeaders(c);

        drawCells(c, cset, rset);
        drawShadows(c);
        drawScrollBars(c);
    }

    /**
     * Draws a one-line message across the canvas width at y, with the paddings applied and a
     * marker prefix before the text.
     */
    private void drawMessage(Canvas c, float y,CharSequence message) {
        String text = "|---<\t\t" + message;
        c.save();
        final float textX = viewLeft + paddingLeft;
        final float textY = y + paddingTop;
        final float textRight = c.getWidth() - paddingLeft
                - paddingRight;
        c.translate(textX, textY);
        buildLayout(text, cellTextPaint, (int) textRight, true).draw(c);
        c.restore();
    }

    /**
     * Thin scroll thumbs drawn inside the body clip: a horizontal one along the bottom of the body
     * and a vertical one along its right side. Each is drawn only when the content is larger than
     * the body.
     */
    private void drawScrollBars(Canvas c) {
        c.save();
        // Unlike onDraw, this height counts one extra row for the header, and bodyTop is
        // subtracted below before the ratio is taken.
        float totalHeight = rowHeight * (rowCount + 1);
        c.clipRect(bodyLeft, bodyTop, bodyRight, bodyBottom);
        // Draw horizontal scroll bar.
        float viewWidth = bodyRight - bodyLeft;
        float barWidth = 0, barTop;
        if (scrollableContentWidth > viewWidth) {
            // The thumb length is proportional: an 800 px body over 1600 px of content gives a 400
            // px thumb.
            barWidth = viewWidth * viewWidth / scrollableContentWidth;
            // Continuing that example, travel is 800 - 400 * 800 / 1600 = 600, so scrollX 800 puts
            // the thumb at bodyLeft + 800 / 1200 * 600 = bodyLeft + 400, ending at bodyRight.
            barTop = bodyLeft + scrollX / (scrollableContentWidth - barWidth)
                    * (viewWidth - barWidth * viewWidth / scrollableContentWidth);
            c.drawRect(barTop, bodyBottom - scrollBarWidth, barTop
                    + barWidth, bodyBottom, scrollBarPaint);
        }
        // Draw vertical scroll bar.
        float viewHeight = bodyBottom - bodyTop;

        float barHeight = 0, barLeft;
        if (totalHeight > viewHeight) {
            // This subtraction happens only when the bar is drawn, so the earlier comparison uses
            // the full height.
            totalHeight -= bodyTop;
            barHeight = viewHeight * viewHeight / totalHeight;
            barLeft = bodyTop + scrollY / (totalHeight - barHeight)
                    * (viewHeight - barHeight * viewHeight / totalHeight);
            c.drawRect(bodyRight - scrollBarWidth, barLeft, bodyRight, barLeft
                    + barHeight, scrollBarPaint);
        }
        c.restore();
    }

    /**
     * Fading shadows hint that content is hidden: one under the header when scrolled down, one at
     * the left of the body when scrolled right.
     */
    private void drawShadows(Canvas c) {
        c.save();
        c.clipRect(viewLeft, viewTop, viewRight, viewBottom);
        // viewTop and viewLeft are 0, so these tests amount to any positive scroll offset.
        if (scrollY > viewTop) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, rowHeight / 4,
                    0x95000000, 0x00000000, Shader.TileMode.REPEAT));
            c.drawRect(bodyLeft, bodyTop, viewRight, bodyTop + rowHeight / 4f,
                    shadowPaint);
        }
        // The gradient runs horizontally from bodyLeft over half a row height, darkest at the edge
        // of the fixed area.
        if (scrollX > viewLeft) {
            shadowPaint.setShader(new LinearGradient(bodyLeft, viewBottom
                    - viewTop, bodyLeft + rowHeight / 2, viewBottom
                    - viewTop, 0x95000000, 0x00000000, Shader.TileMode.REPEAT));
            c.drawRect(bodyLeft, viewTop, bodyLeft + rowHeight / 2, viewBottom,
                    shadowPaint);
        }
        c.restore();
    }

    /**
     * Takes the size from each spec whatever its mode, so the grid has no content-based wrap size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Text width of the number plus the side paddings. onDraw uses the page's largest absolute row
     * number, so 1000 gives a wider column than 999.
     */
    private float measureRowNumberWidth(int v) {
        return cellTextPaint.measureText(String.valueOf(v), 0, String.valueOf(v).length())
                + paddingLeft + paddingRight;
    }

    /**
     * Lets one outside listener follow every gesture phase the detector reports.
     */
    private void notifyTouchState(ReportTouchState s) {
        if (reportTouchListener != null) {
            reportTouchListener.setOnReportTouchStateChange(s);
        }
    }

    /**
     * A new touch stops a running fling. Returning true keeps the GestureDetector tracking the
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        notifyTouchState(ReportTouchState.DOWN);
        // scroller is null until the first fling creates one.
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        return true;
    }

    /**
     * Starts a fresh Scroller on every fling and drives it through scrollRunnable.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        notifyTouchState(ReportTouchState.FLING);
        scroller = new Scroller(getContext());
        // Velocities are negated because a leftward swipe has negative velocity but must increase
        // scrollX. The fling is bounded by 0..maxScrollX and 0..maxScrollY.
        scroller.fling((int) scrollX, (int) scrollY, (int) velocityX * -1,
                (int) velocityY * -1, 0, (int) maxScrollX, 0, (int) maxScrollY);
        handler.post(scrollRunnable);
        return true;
    }

    /**
     * Selects the cell under the finger and, when the tap lands in a zone handleTap accepts,
     * reports a long click with the root view.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        notifyTouchState(ReportTouchState.LONGPRESS);
        scrolling = false;
        final Rect appRect = new Rect();
        getWindowVisibleDisplayFrame(appRect);
        // The long-click listener is called only when handleTap accepts the point.
        if (handleTap(e)) {
            invalidate();
            if (longClickListener != null) {
                longClickListener.onLongClick(getRootView());
            }
        }
    }

    /**
     * Moves the content along with the finger and redraws, only once loading has finished.
     * distanceX and distanceY are the previous minus the current position, so adding them scrolls
     * in the finger's direction.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        notifyTouchState(ReportTouchState.SCROLL);
        scrolling = true;
        if (state == ReportState.FORMAT_DATA_FINISH) {
            if (scrolling) {
                // Clamped after each step: scrollX 10 with distanceX -30 gives -20, which becomes
                // 0.
                scrollX += distanceX;
                scrollX = scrollX < 0 ? 0 : (scrollX > maxScrollX ? maxScrollX : scrollX);
                // Vertical scrolling is skipped when there are no rows.
                if (rowCount > 0) {
                    scrollY += distanceY;
                    scrollY = scrollY < 0 ? 0 : (scrollY > maxScrollY ? maxScrollY : scrollY);
                }
                invalidate();
            }
        }

        return true;
    }

    /**
     * Saves the pressed event and schedules the delayed selection. A scroll starting within 200 ms
     * sets scrolling, and showPressRunnable then does nothing.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        notifyTouchState(ReportTouchState.SHOWPRESS);
        scrolling = false;
        pendingTouchEvent = e;
        // Posting again before the earlier run has happened leaves both posts pending.
        handler.postDelayed(showPressRunnable, 200);
    }

    /**
     * Selects the tapped cell and reports the row to rowSelectedListener when the selection is a
     * real row.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        notifyTouchState(ReportTouchState.SINGLETAPUP);
        scrolling = false;
        if (handleTap(e)) {
            invalidate();
            // A tap in the header or totals row keeps the earlier selection, so the listener may
            // be told about a row that was selected before.
            if (selectedRow >= 0 && rowSelectedListener != null) {
                rowSelectedListener.setOnRowRowSelected(selectedRow);
            }
        }
        // Returning false here does not stop the detector from reporting later gestures.
        return false;
    }

    public int getSelectedRowPosition() {
        return selectedRow;
    }

    public int getPage() {
        return page;
    }

    /**
     * Reloads rows into the existing columns: names, layout and widths from the first bind are
     * kept, and only counts and cell texts are refreshed.
     */
    public void changePage(int page, final DataTable dt) {
        loadData(dt, page, true);
    }

    /**
     * A full bind starts on page 1 and clears hasTemplate, so column widths are measured again
     * from the new data.
     */
    public void bindData(DataTable dt) {
        hasTemplate = false;
        loadData(dt, 1, false);
    }

    /**
     * Matches by name position by position. The counts must be equal, and templates are expected
     * to be already sorted by colIndex.
     */
    private boolean columnsMatch(ArrayList<Column> columns,
            ArrayList<ReportColTemplate> templates) {
        int colCount = columns.size();
        if (colCount != templates.size()) {
            return false;
        }
        for (int i = 0; i < colCount; i++) {
            String columnName = columns.get(i).colName;
            String templateColName = templates.get(i).colName;
            if (!TextUtils.equals(columnName, templateColName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies saved layout templates once the column names match in colIndex order. The caller's
     * list is sorted in place. On a match it replaces columnProperties, rebuilds the layout and
     * fixed count, recomputes widths and redraws. It returns false for null or empty input, or on
     * any name mismatch.
     */
    public boolean setColTemplates(ArrayList<ReportColTemplate> templates) {
        if ((templates != null) && (templates.size() > 0)) {
            // Sorting by colIndex lines templates up with the columns list before columnsMatch
            // compares names.
            Collections.sort(templates, new Comparator<ReportColTemplate>() {

                @Override
                public int compare(ReportColTemplate o1, ReportColTemplate o2) {
                    if (o1.colIndex < o2.colIndex) {
                        return -1;
                    } else if (o1.colIndex > o2.colIndex) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // On a mismatch nothing has been changed yet apart from the sort order of the caller's
            // list.
            if (!columnsMatch(columns, templates))
                return false;
            // Set before widths are recomputed so that a later changePage keeps these template
            // widths.
            hasTemplate = true;
            columnProperties.clear();
            for (ReportColTemplate template : templates) {
                columnProperties.add(ColumnProperty.templateToProperty(template));
            }
            // computeLayoutIndexes also sets fixedColumnCount from the templates' isFix flags.
            layoutColumnIndexes.clear();
            layoutColumnIndexes
                    .addAll(computeLayoutIndexes(columnProperties, true));
            updateFixedColumnsWidth();
            updateScrollableContentWidth();
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Returns the colIndex values of visible properties in position order, counting fixed ones on
     * the way. Positions are treated as the first fixedColumnCount entries, so fixed properties
     * are expected to come first by position. For example, A (fixed, 0), B (hidden, 1) and C (2)
     * give [A, C] with one fixed column.
     */
    private ArrayList<Integer> computeLayoutIndexes(
            ArrayList<ColumnProperty> properites, boolean udpateFixed) {
        ArrayList<ColumnProperty> temp = new ArrayList<>();
        temp.addAll(properites);
        Collections.sort(temp, new Comparator<ColumnProperty>() {
            @Override
            public int compare(ColumnProperty lhs, ColumnProperty rhs) {
                if (lhs.position < rhs.position) {
                    return -1;
                } else if (lhs.position > rhs.position) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Hidden fixed columns are not counted because hidden ones are skipped first.
        int fixedCount = 0;
        final ArrayList<Integer> rs = new ArrayList<>();
        // temp is a sorted copy, so the order of columnProperties itself is left unchanged.
        for (ColumnProperty c : temp) {
            if (c.isHidden)
                continue;
            if (c.isFix) {
                fixedCount++;
            }
            if (!c.isHidden) {
                rs.add(c.colIndex);
            }
        }
        // Callers can compute the order without touching fixedColumnCount by passing false.
        if (udpateFixed) {
            fixedColumnCount = fixedCount;
        }
        return rs;
    }

    /**
     * Resets scroll and selection, records the page and marks loading, then posts the table work
     * to the handler so it runs after the current call returns. A full bind (page false) rebuilds
     * names, columns and layout. A page change reuses them. Both paths refill cells and widths
     * when dt is not null.
     */
    private void loadData(final DataTable dt, int pn, final boolean page) {
        state = ReportState.FORMAT_DATA_ING;
        scrollX = 0;
        scrollY = 0;
        selectedRow = -1;
        selectedColumn = -1;
        // A negative page becomes 0, which toAbsoluteRow treats as no offset.
        this.page = pn < 0 ? 0 : pn;
        // Runs later on the handler's thread. Until then onDraw sees FORMAT_DATA_ING and the old
        // columns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dt == null) {
                    ReportGrid.this.columnNames.clear();
                    ReportGrid.this.columns.clear();
                    ReportGrid.this.columnCount = 0;
                    ReportGrid.this.rowCount = 0;
                } else {
                    ReportGrid.this.columnCount = dt.getColumnCount();
                    ReportGrid.this.rowCount = dt.getRowCount();
                }
                // Only a full bind rebuilds the column structure and takes its row count as the
                // page size.
                if (!page) {
                    // rowsPerPage is set before any page change, so later pages are numbered from
                    // this count.
                    rowsPerPage = ReportGrid.this.rowCount;
                    ReportGrid.this.columnNames.clear();
                    if (dt != null) {
                        ReportGrid.this.columnNames.addAll(dt.columnNames);
                    }
                    ReportGrid.this.columns.clear();
                    ReportGrid.this.columns.addAll(buildColumns(dt));
                    layoutColumnIndexes.clear();
                    // Without a template, every visible column is laid out in columns order.
                    for (int k = 0; k < columns.size(); k++) {
                        if (!columns.get(k).isHidden) {
                            layoutColumnIndexes.add(k);
                        }
                    }
                }
                // With a null table the lists are cleared on a full bind and the view then draws
                // the empty message.
                if (dt != null) {
                    ReportGrid.this.columnCount = ReportGrid.this.columns.size();
                    // For example, page 2 with 50 rows per page and 50 rows sizes the column for
                    // 100.
                    int maxRowNumber = toAbsoluteRow(ReportGrid.this.rowCount);
                    ReportGrid.this.rowNumberWidth = measureRowNumberWidth(maxRowNumber);
                    ReportGrid.this.fillColumns(dt, ReportGrid.this.columns);
                }
                // Set after all lists are filled so onScroll and onDraw never treat half-built
                // data as finished.
                state = ReportState.FORMAT_DATA_FINISH;
                postInvalidate();
                // The template callback fires only after a full bind, when column names may have
                // changed and a saved template can be checked with setColTemplates.
                if (!page && checkTemplateCallback != null) {
                    checkTemplateCallback.callback();
                }
            }
        });
        // The posted work cannot have run yet, so this redraw shows the interim frame.
        if (state == ReportState.FORMAT_DATA_ING) {
            invalidate();
        }
    }

    /**
     * Turns one DataTable value into display text by its type. DateTime uses FormatUtil with null
     * giving "". Boolean "1" or "true" in any case becomes a single dot mark. Decimal is rounded
     * to two places, half even. Anything else is its string form. fillColumns formats Decimal
     * columns itself before calling here.
     */
    private String formatCell(final DataTable dt, final int row, final int col) {
        final Object cell = dt.getValue(row, col);
        String dataType = dt.dataTypes.get(col);
        String text = null;
        if (dataType.equals("DateTime")) {
            if (cell == null) {
                text = "";
            } else {
                text = FormatUtil.DateFormatToString((Date) cell, null);
            }
        } else if (dataType.equals("Boolean")) {
            String value = StringUtils2.toStringOrEmpty(cell);
            if (StringUtils2.equalsIgnoreCaseAny(value, "1", "true")) {
                // The HTML parse turns the escape into a middle dot character.
                text = Html.fromHtml("\u00b7").toString();
            } else {
                text = "";
            }
        } else if (dataType.equals("Decimal")) {
            String value = StringUtils2.toStringOrEmpty(cell);
            if (StringUtils2.isEmpty(value)) {
                value = "0";
            }
            // Empty Decimal text becomes "0.00"; "2.345" becomes "2.34" under half-even rounding,
            // while a non-numeric string throws NumberFormatException.
            text = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        } else {
            text = StringUtils2.toStringOrEmpty(cell);
        }
        return text;
    }

    /**
     * Creates one Column per DataTable column up to this.columnCount, keeping the DataTable index
     * in each. A null table has columnCount 0, so dt is never read.
     */
    private ArrayList<Column> buildColumns(final DataTable dt) {
        ArrayList<Column> columns = new ArrayList<>();
        for (int col = 0; col < columnCount; col++) {
            String colName = dt.getColumnName(col);
            // A ROWNUMBER column is dropped, so later columns shift down by one in the columns
            // list.
            if (StringUtils2.equalsIgnoreCase(colName, "ROWNUMBER")) {
                continue;
            }
            // Hidden columns are kept in columns for data access but are left out of
            // layoutColumnIndexes.
            String extendValues = RCPDataTableUtils.getGetColExtendedProperty(dt, colName, "HIDDEN");
            boolean isHidden = TextUtils.equals("1", extendValues);
            columns.add(new Column(col, colName, dt.getDataType(col), isHidden));
        }
        return columns;
    }

    /**
     * Refills every column's cells from the table, finds each column's widest text for sizing, and
     * sums Decimal columns for the totals row. Then it refreshes column properties unless a
     * template is in force, and updates both width totals. For example, Decimal values 1200.5 and
     * 300 give cells "1,200.50" and "300.00" with total "1,500.50".
     */
    private void fillColumns(final DataTable dt, final ArrayList<Column> columns) {
        final int colCount = columns.size();
        String[] maxColumnTexts = new String[colCount];
        for (int col = 0; col < colCount; col++) {
            final Column column = columns.get(col);
            maxColumnTexts[col] = column.colName;
            column.cells.clear();
            BigDecimal sum = null;
            // The header name seeds the widest text, so a column is never narrower than its title
            // when measured.
            for (int row = 0; row < rowCount; row++) {
                String text;
                // For Decimal columns, sum stays null when there are no rows, which leaves
                // amountText empty.
                if (StringUtils2.equals(column.dataType, "Decimal")) {
                    if (sum == null) {
                        sum = new BigDecimal(0);
                    }
                    final BigDecimal decVal = RCPDataTableCellUtils.parseDecimalValue(dt.getValue(row,
                            column.colIndex));
                    text = amountFormat.format(decVal);
                    sum = sum.add(decVal);
                } else {
                    text = formatCell(dt, row, column.colIndex);
                }
                // Width is compared by displayWidth, not by pixels, and the winner is measured in
                // pixels later.
                if (isWider(text, maxColumnTexts[col])) {
                    maxColumnTexts[col] = text;
                }
                // Each cell keeps the raw value for getReportCellData alongside its display text.
                column.cells.add(new Cell(dt.getValue(row, column.colIndex), text));
            }
            // The total text can also be the widest text, so it is checked after the rows.
            column.makeAmount(sum, amountFormat);
            if (isWider(column.amountText, maxColumnTexts[col])) {
                maxColumnTexts[col] = column.amountText;
            }
        }
        // Template widths are kept; only width totals are recomputed from them.
        if (!hasTemplate) {
            buildColumnProperties(maxColumnTexts, columns);
        }
        // Both width sums read columnProperties, so they must run after it has been rebuilt.
        updateFixedColumnsWidth();
        updateScrollableContentWidth();
    }


    /**
     * Measures each column's widest text with the cell paint and builds its property, with
     * position equal to its index. Indexes below fixedColumnCount go to the fixed group, which
     * forces them visible. createProperties returns the fixed group first and the rest after, each
     * sorted by position.
     */
    private void buildColumnProperties(String[] maxColumnTexts, ArrayList<Column> columns) {
        final int colCount = maxColumnTexts.length;
        columnProperties.clear();
        ReportColumnPropertyHandler propertyHandler = new ReportColumnPropertyHandler();
        for (int itemIndex = 0; itemIndex < colCount; itemIndex++) {
            // Fixed status is given by columns index here, while layoutColumnIndexes was built
            // from all visible columns in index order.
            if (itemIndex < fixedColumnCount) {
                propertyHandler.addFixColProperty(new ColumnProperty(itemIndex,
                        columns.get(itemIndex).colName, measureColumnWidth(
                        cellTextPaint, maxColumnTexts[itemIndex], 0), columns.get(itemIndex).isHidden, true));
            } else {
                propertyHandler.addColProperty(new ColumnProperty(itemIndex,
                        columns.get(itemIndex).colName, measureColumnWidth(
                        cellTextPaint, maxColumnTexts[itemIndex], 0), columns.get(itemIndex).isHidden, false));
            }
        }
        // Properties are appended in fixed-then-normal order, and getColumnWidth reads them by
        // columns index.
        columnProperties.addAll(propertyHandler.createProperties());
    }

    /**
     * Sum of full widths, paddings included, of the first fixedColumnCount layout positions.
     */
    private void updateFixedColumnsWidth() {
        fixedColumnsWidth = 0;
        for (int j = 0; j < fixedColumnCount; j++) {
            fixedColumnsWidth += getColumnWidth(positionToColIndex(j));
        }
    }

    /**
     * Sum of full widths of every layout position after the fixed ones.
     */
    private void updateScrollableContentWidth() {
        scrollableContentWidth = 0;
        final int layoutColCount = getLayoutColCount();
        for (int j = fixedColumnCount; j < layoutColCount; j++) {
            scrollableContentWidth += getColumnWidth(positionToColIndex(j));
        }
    }

    /**
     * An empty other counts as narrower than anything, and an empty one as not wider. Otherwise
     * displayWidth decides: two characters above code 255 count 4, which beats "abc" at 3.
     */
    private boolean isWider(String one, String other) {
        if (StringUtils2.isEmpty(other)) {
            return true;
        }
        if (StringUtils2.isEmpty(one)) {
            return false;
        }
        final int oneLen = displayWidth(one);
        final int otherLen = displayWidth(other);
        return oneLen > otherLen;
    }

    /**
     * Rough width: characters with code points up to 255 count 1, and any other counts 2.
     */
    private int displayWidth(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            // The loop steps by char, so a surrogate pair is read twice and counts 4.
            int code = Character.codePointAt(s, i);
            if (code < 0 || code > 255)
                len += 2;
            else
                len++;
        }
        return len;
    }

    /**
     * Stored widths exclude padding. A stored 120 with 32 px paddings on each side gives 184.
     */
    private float getColumnWidth(int colIndex) {
        return columnProperties.get(colIndex).width + paddingLeft + paddingRight;
    }

    /**
     * Returns the live list, so changes made by a caller affect drawing; columnLayoutChanged
     * refreshes the scrollable width afterwards.
     */
    public ArrayList<ColumnProperty> getColumnProperties() {
        return columnProperties;
    }

    /**
     * Text width capped at maxColumnWidth and then raised to at least minWidth. Text measuring 950
     * with an 800 cap gives 800; null or empty text gives minWidth.
     */
    private float measureColumnWidth(Paint paint, String text, float minWidth) {
        float width = 0;
        if (text != null && text.length() > 0) {
            width = paint.measureText(text, 0, text.length());
        }
        width = Math.min(width, maxColumnWidth);
        return Math.max(width, minWidth);
    }

    /**
     * Sets how many columns, counted by layout position, stay fixed while
     * scrolling horizontally. The default value is 0.
     *
     * @param fixedColumns The number of fixed columns.
     */
    public void setFixedColumns(int fixedColumns) {
        // Only stored here. Widths and fixed grouping take it into account at the next
        // fillColumns.
        this.fixedColumnCount = fixedColumns;
    }

    /**
     * Accumulates full column widths over all layout positions, fixed ones included, and returns
     * the first position whose right edge reaches x. It returns -1 past the last column. With
     * widths 100 and 150, x 120 gives 1.
     */
    private int findColumnAt(float x) {
        final int layoutColCount = getLayoutColCount();
        float w = 0;
        for (int j = 0; j < layoutColCount; j++) {
            w += getColumnWidth(positionToColIndex(j));
            if (w >= x) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Truncating division of a content-relative y: 125 with rowHeight 50 gives row 2. Nothing caps
     * the result at rowCount.
     */
    private int findRowAt(float y) {
        return (int) (y / rowHeight);
    }

    /**
     * Decides which zone a touch hit and updates the selection. In the body, the row-number area
     * selects a whole row, the fixed area selects column 0 and the scrollable area finds the
     * column. Header and totals rows are accepted without changing the selection. It returns false
     * only for points outside every zone.
     */
    private boolean handleTap(MotionEvent e) {
        final Rect appRect = new Rect();
        getWindowVisibleDisplayFrame(appRect);
        float tapX = e.getX();
        float tapY = e.getY();
        // Points exactly on a boundary fail these strict comparisons in every zone and fall
        // through to the accepting return below.
        if (tapY > appRect.top && tapY < bodyTop) {
            if (!((tapX > appRect.left && tapX < rowNumberWidth)
                    || (tapX > rowNumberWidth && tapX < bodyLeft)
                    || (tapX > bodyLeft && tapX < appRect.right))) {
                return false;
            }
        } else if (tapY > bodyTop && tapY < bodyBottom) {
            // A tap on the row number clears the column so the whole row is highlighted.
            if (tapX > appRect.left && tapX < rowNumberWidth) {
                selectedColumn = -1;
                selectedRow = findRowAt(e.getY() - bodyTop + scrollY);
            } else if (tapX > rowNumberWidth && tapX < bodyLeft) {
                // A tap in the fixed columns selects position 0 whichever fixed column was hit.
                selectedColumn = 0;
                selectedRow = findRowAt(e.getY() - bodyTop + scrollY);
            } else if (tapX > bodyLeft && tapX < appRect.right) {
                // The content x is measured from the row-number edge plus scrollX, and
                // findColumnAt adds widths from the first layout position.
                selectedColumn = findColumnAt(e.getX() - appRect.left
                        - rowNumberWidth + scrollX);
                selectedRow = findRowAt(e.getY() - bodyTop + scrollY);
            } else {
                return false;
            }
        } else if (tapY > bodyBottom && tapY < appRect.bottom) {
            // The totals row, like the header, accepts a tap without changing the selection.
            if (!((tapX > appRect.left && tapX < rowNumberWidth)
                    || (tapX > rowNumberWidth && tapX < bodyLeft)
                    || (tapX > bodyLeft && tapX < appRect.right))) {
                return false;
            }
        }
        // Reached for accepted header, body and totals taps, and also for points matching none of
        // the vertical zones.
        LogUtils.LOGV("ReportGrid", "onSingleTapUp=>s_r:" + selectedRow + "#s_c:" + selectedColumn);
        return true;
    }

    /**
     * Stores the listener without calling the superclass, so only onLongPress calls it.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * Expects the Bundle written by onSaveInstanceState and restores offsets and selection from
     * it. The offsets are not clamped against the new content size until the next onScroll.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final Bundle saveState = (Bundle) state;
        super.onRestoreInstanceState(saveState.getParcelable("super_state"));
        scrollX = saveState.getFloat("x_pos");
        scrollY = saveState.getFloat("y_pos");
        selectedRow = saveState.getInt("selected_row");
        selectedColumn = saveState.getInt("selected_column");
    }

    /**
     * Wraps the superclass state in a Bundle together with the scroll offsets and the selection.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle saveState = new Bundle();
        saveState.putFloat("x_pos", scrollX);
        saveState.putFloat("y_pos", scrollY);
        saveState.putInt("selected_row", selectedRow);
        saveState.putInt("selected_column", selectedColumn);
        saveState.putParcelable("super_state", superState);
        return saveState;
    }

    /**
     * Receives the selected row index after a single tap in the body.
     */
    public interface OnRowSelectedListener {
        void setOnRowRowSelected(int selectedRow);
    }

    /**
     * Called after a full bind so the host can apply a saved template with setColTemplates.
     */
    public interface OnCheckReportTemplateCallback {
        void callback();
    }

    /**
     * Only one listener is kept; a new call replaces the earlier one.
     */
    public void setOnRowSelectedListener(OnRowSelectedListener listener) {
        this.rowSelectedListener = listener;
    }

    public void setOnReportTouchListener(OnReportTouchListener listener) {
        this.reportTouchListener = listener;
    }

    /**
     * Loading progress, read by onDraw to pick the message and by onScroll to allow movement.
     */
    public enum ReportState {
        NULL, FORMAT_DATA_ING, FORMAT_DATA_FINISH
    }

    /**
     * One value per GestureDetector callback, reported through notifyTouchState.
     */
    public enum ReportTouchState {
        DOWN, SINGLETAPUP, SHOWPRESS, LONGPRESS, SCROLL, FLING
    }

    /**
     * Receives each gesture phase as it is reported.
     */
    public interface OnReportTouchListener {
        void setOnReportTouchStateChange(ReportTouchState touchState);
    }

    /**
     * Collects column properties into a fixed group and a normal group. createProperties returns
     * the fixed group first and the normal group after, each sorted by position.
     */
    public static class ReportColumnPropertyHandler {
        private ArrayList<ColumnProperty> fixProperties = new ArrayList<>();
        private ArrayList<ColumnProperty> normalProperties = new ArrayList<>();

        /**
         * Forces the property visible as well as fixed, whatever flags it arrived with.
         */
        public void addFixColProperty(ColumnProperty property) {
            property.isFix = true;
            property.isHidden = false;
            fixProperties.add(property);
        }

        public void addColProperty(ColumnProperty property) {
            property.isFix = false;
            normalProperties.add(property);
        }

        public void clear() {
            fixProperties.clear();
            normalProperties.clear();
        }

        /**
         * Sorts each group in place by position, so calling it again returns the same order. Empty
         * groups add nothing.
         */
        public ArrayList<ColumnProperty> createProperties() {
            ArrayList<ColumnProperty> properties = new ArrayList<>();
            if ((fixProperties != null) && (fixProperties.size() > 0)) {
                Collections.sort(fixProperties, new Comparator<ColumnProperty>() {
                            @Override
                            public int compare(ColumnProperty lhs,
                                               ColumnProperty rhs) {
                                if (lhs.position < rhs.position) {
                                    return -1;
                                } else if (lhs.position > rhs.position) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        }
                );
                properties.addAll(fixProperties);
            }
            if ((normalProperties != null) && (normalProperties.size() > 0)) {
                Collections.sort(normalProperties, new Comparator<ColumnProperty>() {
                    @Override
                    public int compare(ColumnProperty lhs,
                                       ColumnProperty rhs) {
                        if (lhs.position < rhs.position) {
                            return -1;
                        } else if (lhs.position > rhs.position) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                properties.addAll(normalProperties);
            }
            return properties;
        }
    }

    /**
     * Layout data for one column: source index, padding-free width, display position and flags.
     * The fields are written to and read from a Parcel in the same order: index, name, hidden,
     * fixed, width, position.
     */
    public static class ColumnProperty implements android.os.Parcelable {
        /**
         * The column index of original data.
         */
        public int colIndex;

        /**
         * Width of the column.
         */
        public float width;

        /**
         * Sort key for display order. computeLayoutIndexes and createProperties order by it.
         */
        public int position;

        public String colName;

        /**
         * Is this column hidden,hidden column is still a part of data table but
         * will not display at spread sheet.
         */
        public boolean isHidden = false;

        /**
         * Is this column is a fixed column.
         */
        public boolean isFix = false;

        /**
         * Full constructor used by the parcel creator and by templateToProperty.
         */
        public ColumnProperty(int colIndex, String colName, float width, int position, boolean isHidden, boolean isFix) {
            this.colIndex = colIndex;
            this.colName = colName;
            this.width = width;
            this.position = position;
            this.isHidden = isHidden;
            this.isFix = isFix;
        }

        /**
         * Without a position, the position defaults to colIndex, so layout keeps data order.
         */
        public ColumnProperty(int colIndex, String colName, float width) {
            this(colIndex, colName, width, colIndex, false, false);
        }

        public ColumnProperty(int colIndex, String colName, float width, boolean isHidden, boolean isFix) {
            this(colIndex, colName, width, colIndex, isHidden, isFix);
        }

        /**
         * Copies every layout field from a saved template.
         */
        public static ColumnProperty templateToProperty(ReportColTemplate template) {
            return new ColumnProperty(template.colIndex, template.colName, template.width, template.position, template.isHidden, template.isFix);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(colIndex);
            dest.writeString(colName);
            dest.writeInt(isHidden ? 1 : 0);
            dest.writeInt(isFix ? 1 : 0);
            dest.writeFloat(width);
            dest.writeInt(position);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them; flags are stored as 1 for
         * true and 0 for false.
         */
        public static final Creator<ColumnProperty> CREATOR = new Creator<ColumnProperty>() {
            @Override
            public ColumnProperty[] newArray(int size) {
                return new ColumnProperty[size];
            }

            @Override
            public ColumnProperty createFromParcel(Parcel in) {
                int colIndex = in.readInt();
                String colName = in.readString();
                boolean isHidden = in.readInt() == 1;
                boolean isFix = in.readInt() == 1;
                float width = in.readFloat();
                int position = in.readInt();
                return new ColumnProperty(colIndex, colName, width, position, isHidden, isFix);
            }
        };
    }

    /**
     * One visible or hidden source column with its formatted cells and its total text.
     */
    private static class Column {
        public final String colName;
        /**
         * The index of <code>DataTable</code>'s column.
         */
        public final int colIndex;
        public final String dataType;
        /**
         * One cell per data row in row order, refilled by fillColumns on every load.
         */
        public final ArrayList<Cell> cells = new ArrayList<>();
        /**
         * Text shown in the totals row; empty for columns with no sum.
         */
        private String amountText;
        public final boolean isHidden;

        public Column(int colIndex, String colName, String dataType) {
            this(colIndex, colName, dataType, false);
        }

        public Column(int colIndex, String colName, String dataType, boolean isHidden) {
            this.colIndex = colIndex;
            this.colName = colName;
            this.dataType = dataType;
            this.isHidden = isHidden;
            cells.clear();
        }

        /**
         * A null sum, as in non-Decimal or row-less columns, gives empty text; otherwise the sum
         * is formatted with the grid's amount format.
         */
        public void makeAmount(BigDecimal value, DecimalFormat format) {
            if (value == null) {
                amountText = "";
            } else {
                amountText = format.format(value);
            }
        }
    }

    /**
     * Pairs the raw table value with the text drawn for it.
     */
    private static class Cell {
        public final Object value;
        public final String text;

        public Cell(Object value, String text) {
            this.value = value;
            this.text = text;
        }
    }

    /**
     * True before the first load fills columns, and after loading a null table or one whose only
     * column is ROWNUMBER.
     */
    public boolean isDataEmpty() {
        return columns == null || columns.size() <= 0;
    }

    /**
     * Cuts the text with an ellipsis to fit width and lays it out at that width. left picks normal
     * alignment, otherwise the opposite side, which is the right edge for left-to-right text. A
     * non-positive width is only logged.
     */
    private StaticLayout buildLayout(CharSequence source, TextPaint paint, int width, boolean left) {
        if (width <= 0) {
            LogUtils.LOGD("width", String.valueOf(width));
        }
        // Ellipsizing before building the layout keeps long text on one line within its cell.
        final CharSequence trimmed = TextUtils.ellipsize(source, paint, width,
                TextUtils.TruncateAt.END);
        return new StaticLayout(trimmed, 0, trimmed.length(), paint, width,
                left ? Layout.Alignment.ALIGN_NORMAL
                        : Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true,
                TextUtils.TruncateAt.END, width);
    }

    /**
     * Only one callback is kept; a new call replaces the earlier one.
     */
    public void setOnCheckReportTemplateCallback(OnCheckReportTemplateCallback listener) {
        this.checkTemplateCallback = listener;
    }
}
