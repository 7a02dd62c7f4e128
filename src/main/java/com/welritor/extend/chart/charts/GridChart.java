/*
 * Keeps the column layout in parallel arrays indexed by data-set index (hidden, widths, userWidth)
 * plus columnOrder, and the visible rows in rows, a list of data row indexes rebuilt by
 * applyFilter. Data and template changes go through the same chain: rebuild the order or the
 * filter, re-measure automatic widths, clamp the scroll offsets, then invalidate so onDraw paints
 * body rows, the subtotal row and finally the header on top. Scrolling lives in two float offsets
 * moved by the gesture listener, the OverScroller in computeScroll and scrollToRow, and
 * clampScroll keeps them within the content size.
 */
package com.welritor.extend.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;
import com.welritor.extend.chart.data.GridEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A table view of GridData: a header row with the column labels, one row per data row, and a
 * subtotal row at the bottom when a column has an amount. The first fixedCount columns stay at
 * the left while the others scroll sideways; rows scroll up and down. Tapping a header cell
 * reports the column, tapping a row selects and reports it; dragging the right edge of a header
 * cell changes the column's width (a change of the template). Rows can be filtered by a search
 * text, and the column order, visibility, fixing and widths can be set from a GridChartTemplate.
 * Row and column numbers given to and by the listeners are display positions; getXLabelIndex and
 * convertGridIndexToDataIndex turn them into data indexes.
 */
public class GridChart extends View {

    /**
     * Called from a single tap in the body, after the row has already been selected and a redraw
     * requested.
     */
    public interface OnGridChartRowSelectListener {
        void onSelected(int selectRowIndex);
    }

    /**
     * Called for a tap on a header cell; a touch that starts on a column's right edge resizes it
     * instead and never reaches the gesture detector.
     */
    public interface OnGridChartColumnSelectListener {
        void onSelected(int selectColumnIndex);
    }

    /**
     * Milliseconds before a posted search runs; each new searchDelayed call cancels the waiting
     * one and starts the delay again.
     */
    private static final long SEARCH_DELAY = 300;
    /**
     * Only this many leading data rows are measured for automatic widths, so later rows, appended
     * pages included, can be wider than their column and get ellipsized.
     */
    private static final int MEASURE_ROWS = 200;

    /**
     * Set by setData and grown in place by appendData; null means no data, and drawing and touch
     * then fall back to their simple cases.
     */
    protected GridData mOriginalData;

    private GridStyle gridStyle = new GridStyle.DefaultBuilder().build();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Pixels per dp, used to turn the dp sizes and the touch slop into pixels.
     */
    private final float density;
    /**
     * Cell padding in pixels; the left and right ones also place left- and right-aligned text.
     */
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private String noDataText = "无数据";

    /** data-set indexes in display order, hidden ones included */
    private final List<Integer> columnOrder = new ArrayList<>();
    /**
     * Indexed by data-set index, not display position; setData sizes it to the data-set count and
     * clear replaces it with an empty array.
     */
    private boolean[] hidden = new boolean[0];
    /**
     * Column widths in pixels per data set; measureColumns overwrites the automatic ones, user
     * ones stay.
     */
    private float[] widths = new float[0];
    /**
     * True where a width came from a template or a header drag; measureColumns skips these unless
     * asked to measure all, and makeGridChartTemplate saves only these widths.
     */
    private boolean[] userWidth = new boolean[0];
    /**
     * Counts leading positions among shown columns, so hiding a column shifts which columns stay
     * at the left.
     */
    private int fixedCount;
    /**
     * The fixedSize of the last setData, applied again whenever resetOrder runs.
     */
    private int initialFixedSize;
    /** data row indexes shown, in order */
    private final List<Integer> rows = new ArrayList<>();
    /**
     * Kept across setData and appendData, so new rows are filtered with the last search.
     */
    private List<String> filterColumns;
    private String filterText;
    /**
     * Display row position of the selected row, or -1; it is reset whenever rows is rebuilt for a
     * new search, a cleared filter or new data.
     */
    private int selectedRow = -1;
    /**
     * Set only by a header drag; cleared when data or a template is applied.
     */
    private boolean templateChanged;

    /**
     * Horizontal scroll in pixels, applied only to non-fixed columns; kept between 0 and the
     * content width minus the view width.
     */
    private float scrollXOffset;
    /**
     * Vertical scroll in pixels of the body rows only; the header and subtotal rows never move.
     */
    private float scrollYOffset;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Data-set index of the column being resized, or -1 when no resize drag is active.
     */
    private int resizingColumn = -1;
    /**
     * Finger x and column width when the drag started; each move computes the width from these
     * instead of adding per-event steps.
     */
    private float resizeStartX;
    private float resizeStartWidth;

    private OnGridChartRowSelectListener rowSelectListener;
    private OnGridChartColumnSelectListener columnSelectListener;
    /**
     * The search waiting to run, kept so a newer call or clearFilter can cancel it.
     */
    private Runnable pendingSearch;

    public GridChart(Context context) {
        this(context, null);
    }

    public GridChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        // Text size defaults to 14sp, padding to 6dp sideways and 8dp vertically; all are turned
        // into pixels here with the current density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(1);
        offsetLeft = offsetRight = 6 * density;
        offsetTop = offsetBottom = 8 * density;
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setGridStyle(GridStyle gridStyle) {
        // Only colours change, so no re-measuring is needed.
        this.gridStyle = gridStyle;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setFontSize(int fontSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
        // Row height and automatic widths depend on the text size, so they are measured again;
        // user widths are kept.
        measureColumns(false);
        invalidate();
    }

    /**
     * Cell padding in dp: left, top, right and bottom of the text.
     */
    public void setOffset(float left, float top, float right, int bottom) {
        // Values are stored in pixels: a left of 6 on a density 2 screen gives 12 pixels.
        offsetLeft = left * density;
        offsetTop = top * density;
        offsetRight = right * density;
        offsetBottom = bottom * density;
        measureColumns(false);
        invalidate();
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
        invalidate();
    }

    public void setOnGridChartRowSelectListener(OnGridChartRowSelectListener listener) {
        this.rowSelectListener = listener;
    }

    public void setOnGridChartColumnSelectListener(OnGridChartColumnSelectListener listener) {
        this.columnSelectListener = listener;
    }

    public void setData(GridData data) {
        // Same as a fixed count of 0, so every column scrolls.
        setData(data, 0);
    }

    /**
     * Shows the data with all columns in their own order and the first fixedSize fixed.
     */
    public void setData(GridData data, int fixedSize) {
        mOriginalData = data;
        // A negative fixedSize counts as 0; resetOrder later caps it at the column count.
        initialFixedSize = Math.max(0, fixedSize);
        int count = data == null ? 0 : data.getDataSetCount();
        // Fresh arrays drop hidden columns and user widths of earlier data, so a template has to
        // be applied again after new data.
        hidden = new boolean[count];
        widths = new float[count];
        userWidth = new boolean[count];
        // resetOrder reads mOriginalData and initialFixedSize, so it must come after both are
        // stored.
        resetOrder();
        templateChanged = false;
        selectedRow = -1;
        scrollXOffset = 0;
        scrollYOffset = 0;
        // The search text and columns are not reset, so new data is filtered with the last search.
        applyFilter();
        onSetupDataAfter();
    }

    /**
     * Adds the rows of a next page.
     */
    public void appendData(GridData data) {
        // Without earlier data the page simply becomes the data, with no fixed columns.
        if (mOriginalData == null) {
            setData(data);
            return;
        }
        if (data != null) {
            // Rows are added to the existing GridData, so column order, hidden flags and user
            // widths stay as they are; only rows and the automatic widths are rebuilt.
            mOriginalData.append(data);
        }
        applyFilter();
        onSetupDataAfter();
    }

    /**
     * Called once data was set or added; finishes the layout and redraws. Subclasses may update
     * the columns' amounts first and then call this.
     */
    protected void onSetupDataAfter() {
        // Widths come first, since clampScroll uses the content width as well as the row count.
        measureColumns(false);
        clampScroll();
        invalidate();
    }

    public void clear() {
        // The filter and the scroll offsets are left as they are; the emptied arrays make
        // getDisplayYLabels return nothing.
        mOriginalData = null;
        columnOrder.clear();
        rows.clear();
        hidden = new boolean[0];
        widths = new float[0];
        userWidth = new boolean[0];
        selectedRow = -1;
        templateChanged = false;
        invalidate();
    }

    public GridData getData() {
        return mOriginalData;
    }

    public boolean isEmpty() {
        // Counts columns, not rows: data with columns but no rows is not empty here.
        return mOriginalData == null || mOriginalData.getDataSetCount() == 0;
    }

    public int getDataRowCount() {
        // All data rows, before any filter; the shown count is the size of rows.
        return mOriginalData == null ? 0 : mOriginalData.getXValCount();
    }

    /**
     * Keeps only the rows whose text in one of the given columns (by label; all shown columns
     * when none are given) contains the text, ignoring case. It runs a moment later, so quick
     * typing searches once.
     */
    public void searchDelayed(final List<String> columnLabels, final String text) {
        // Cancelling the earlier runnable is what makes quick typing search once: only the last
        // call within SEARCH_DELAY runs.
        if (pendingSearch != null) {
            removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                pendingSearch = null;
                // The label list is copied, so later changes by the caller do not change the
                // search.
                filterColumns = columnLabels == null ? null : new ArrayList<>(columnLabels);
                filterText = text;
                selectedRow = -1;
                // The old selection and scroll refer to display positions among the old rows, so
                // both restart.
                scrollYOffset = 0;
                applyFilter();
                invalidate();
            }
        };
        postDelayed(pendingSearch, SEARCH_DELAY);
    }

    public void clearFilter() {
        if (pendingSearch != null) {
            removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        filterColumns = null;
        filterText = null;
        selectedRow = -1;
        applyFilter();
        // Unlike a new search, the vertical scroll is kept here and only clamped to the new row
        // list.
        clampScroll();
        invalidate();
    }

    public List<String> getDisplayYLabelNames() {
        List<String> names = new ArrayList<>();
        for (int index : getDisplayYLabels()) {
            names.add(mOriginalData.getDataSetByIndex(index).getLabel());
        }
        return names;
    }

    /**
     * Data-set indexes of the shown columns, in display order.
     */
    public ArrayList<Integer> getDisplayYLabels() {
        ArrayList<Integer> shown = new ArrayList<>();
        // Walks columnOrder and drops hidden ones; the list is rebuilt on each call, including
        // once per cell through columnLeft while drawing.
        for (int index : columnOrder) {
            if (!hidden[index]) {
                shown.add(index);
            }
        }
        return shown;
    }

    public int convertGridIndexToDataIndex(int displayColumn) {
        // Throws IndexOutOfBoundsException for a position outside the shown columns.
        return getDisplayYLabels().get(displayColumn);
    }

    public int getXLabelIndex(int displayRow) {
        // Throws IndexOutOfBoundsException for a position outside the filtered rows.
        return rows.get(displayRow);
    }

    public int getSelectedRowPosition() {
        return selectedRow;
    }

    /**
     * The cell of the column with this label in the given display row, or null.
     */
    public GridEntry getGridEntryForYLabel(String label, int displayRow) {
        // No data or an out-of-range row gives null instead of throwing.
        if (mOriginalData == null || displayRow < 0 || displayRow >= rows.size()) {
            return null;
        }
        GridDataSet dataSet = mOriginalData.getDataSetByLabel(label, false);
        // The label is looked up in the data even when that column is hidden; the display row is
        // mapped through rows to its data row.
        return dataSet == null ? null : dataSet.getEntryForXIndex(rows.get(displayRow));
    }

    public void selectRow(int displayRow) {
        // Any out-of-range position clears the selection; this neither scrolls nor calls the row
        // listener.
        selectedRow = displayRow >= 0 && displayRow < rows.size() ? displayRow : -1;
        invalidate();
    }

    public void scrollToRow(int displayRow) {
        float rowHeight = rowHeight();
        // The body lies between the header row and bodyBottom. Example: rows 40 px, body 200 px,
        // scroll 0: row 6 has top 240, below the body, so the scroll becomes 240 + 40 - 200 = 80.
        float bodyHeight = bodyBottom() - rowHeight;
        float top = displayRow * rowHeight;
        if (top < scrollYOffset) {
            scrollYOffset = top;
        } else if (top + rowHeight > scrollYOffset + bodyHeight) {
            scrollYOffset = top + rowHeight - bodyHeight;
        }
        // Clamping handles positions past the last row or before the first.
        clampScroll();
        invalidate();
    }

    /**
     * The current column layout as a template.
     */
    public GridChartTemplate makeGridChartTemplate() {
        GridChartTemplate template = new GridChartTemplate();
        if (mOriginalData == null) {
            // Without data the template has no children.
            return template;
        }
        List<Integer> shown = getDisplayYLabels();
        // One child per data set in data order; its position is the place in columnOrder, it is
        // fixed only when shown among the first fixedCount, and width 0 marks an automatic width.
        for (int i = 0; i < mOriginalData.getDataSetCount(); i++) {
            int shownIndex = shown.indexOf(i);
            template.addChild(new GridChartTemplate.Child(mOriginalData.getDataSetByIndex(i).getLabel(),
                    columnOrder.indexOf(i), !hidden[i], shownIndex >= 0 && shownIndex < fixedCount,
                    userWidth[i] ? widths[i] : 0));
        }
        return template;
    }

    /**
     * Applies a template to the shown data; null goes back to the standard layout. Returns an
     * error text when the template does not fit the columns (the layout is then unchanged),
     * otherwise null.
     */
    public String setupTemplate(GridChartTemplate template) {
        if (mOriginalData == null) {
            // Without data nothing is applied and no error is returned.
            return null;
        }
        int count = mOriginalData.getDataSetCount();
        if (template == null) {
            // Gives data order, initialFixedSize fixed columns and automatic widths; widths needs
            // no new array, since measureColumns then overwrites every non-user width.
            resetOrder();
            userWidth = new boolean[count];
            hidden = new boolean[count];
        } else {
            // The count is checked first, so a template with more or fewer children leaves the
            // layout untouched.
            if (template.getChildesCount() != count) {
                return "报表样式模板与报表列不一致";
            }
            // template.sort is called before children are read by index, and the i-th child is
            // then taken as the i-th display column.
            template.sort();
            // The whole order is built and checked before anything changes: an unknown label or a
            // label matched twice returns the error with the layout as it was.
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                GridDataSet dataSet = mOriginalData.getDataSetByLabel(template.getChild(i).name, false);
                int index = dataSet == null ? -1 : mOriginalData.getDataSets().indexOf(dataSet);
                if (index < 0 || order.contains(index)) {
                    return "报表样式模板与报表列不一致";
                }
                order.add(index);
            }
            columnOrder.clear();
            columnOrder.addAll(order);
            int fixed = 0;
            boolean fixing = true;
            for (int i = 0; i < count; i++) {
                GridChartTemplate.Child child = template.getChild(i);
                int index = order.get(i);
                hidden[index] = !child.enableDisplay;
                // A template width of 0 or less means automatic, which drops an earlier user width
                // for that column.
                userWidth[index] = child.width > 0;
                if (userWidth[index]) {
                    widths[index] = child.width;
                }
                // Only a leading run of shown columns marked fixed counts; the first shown column
                // not marked ends the run, and hidden ones neither count nor end it. Example:
                // shown A fixed, hidden B, C fixed, D not, E fixed gives 2.
                if (child.enableDisplay) {
                    if (fixing && child.isFix) {
                        fixed++;
                    } else {
                        fixing = false;
                    }
                }
            }
            fixedCount = fixed;
        }
        // A freshly applied template counts as unchanged; the horizontal scroll restarts at the
        // left, the vertical one is only clamped.
        templateChanged = false;
        scrollXOffset = 0;
        measureColumns(false);
        clampScroll();
        invalidate();
        return null;
    }

    public boolean isTemplateChanged() {
        return templateChanged;
    }

    private void resetOrder() {
        columnOrder.clear();
        int count = mOriginalData == null ? 0 : mOriginalData.getDataSetCount();
        // Data order, 0 to count - 1.
        for (int i = 0; i < count; i++) {
            columnOrder.add(i);
        }
        fixedCount = Math.min(initialFixedSize, count);
    }

    private void applyFilter() {
        rows.clear();
        if (mOriginalData == null) {
            return;
        }
        // searched stays empty when there is no text, and then every row passes in the loop below.
        List<GridDataSet> searched = new ArrayList<>();
        if (!TextUtils.isEmpty(filterText)) {
            if (filterColumns == null || filterColumns.isEmpty()) {
                // With no column list, only the columns shown right now are searched.
                for (int index : getDisplayYLabels()) {
                    searched.add(mOriginalData.getDataSetByIndex(index));
                }
            } else {
                // Unknown labels are skipped; if none match, a non-empty search lets no row
                // through.
                for (String label : filterColumns) {
                    GridDataSet dataSet = mOriginalData.getDataSetByLabel(label, false);
                    if (dataSet != null) {
                        searched.add(dataSet);
                    }
                }
            }
        }
        // Lower-casing both sides with the default locale makes the match ignore case.
        String needle = filterText == null ? null : filterText.toLowerCase();
        for (int row = 0; row < mOriginalData.getXValCount(); row++) {
            if (needle == null || needle.isEmpty()) {
                rows.add(row);
                continue;
            }
            for (GridDataSet dataSet : searched) {
                if (dataSet.getYValForXIndex(row).toLowerCase().contains(needle)) {
                    rows.add(row);
                    break;
                }
            }
        }
    }

    // ---------------------------------------------------------------- layout

    private float rowHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Text height from ascent to descent plus vertical padding; header, body and subtotal rows
        // all use this one height.
        return (metrics.descent - metrics.ascent) + offsetTop + offsetBottom;
    }

    private boolean hasAmountRow() {
        if (mOriginalData == null) {
            return false;
        }
        // Only shown columns count, so hiding the only column with an amount removes the subtotal
        // row.
        for (int index : getDisplayYLabels()) {
            if (mOriginalData.getDataSetByIndex(index).enableAmount()) {
                return true;
            }
        }
        return false;
    }

    private float bodyBottom() {
        // Top of the subtotal row, or the view bottom when there is none; body rows end here.
        return getHeight() - (hasAmountRow() ? rowHeight() : 0);
    }

    /**
     * Automatic widths fit the label, the subtotal and the first rows' texts.
     */
    private void measureColumns(boolean all) {
        if (mOriginalData == null) {
            return;
        }
        // Example at density 2: limits are 96 and 480 px with 24 px padding, so a longest text of
        // 600 px gives 480 and one of 30 px gives 96.
        float padding = offsetLeft + offsetRight;
        float minWidth = 48 * density;
        float maxWidth = 240 * density;
        for (int i = 0; i < mOriginalData.getDataSetCount(); i++) {
            // all = true would re-measure user widths too; every call in this class passes false.
            if (userWidth[i] && !all) {
                continue;
            }
            GridDataSet dataSet = mOriginalData.getDataSetByIndex(i);
            float width = textPaint.measureText(dataSet.getLabel() == null ? "" : dataSet.getLabel());
            if (dataSet.enableAmount()) {
                width = Math.max(width, textPaint.measureText(dataSet.getAmountValueText()));
            }
            // Only the first MEASURE_ROWS data rows, ignoring the filter, are measured, which
            // bounds the work on large data.
            int measured = Math.min(MEASURE_ROWS, mOriginalData.getXValCount());
            for (int row = 0; row < measured; row++) {
                width = Math.max(width, textPaint.measureText(dataSet.getYValForXIndex(row)));
            }
            widths[i] = Math.max(minWidth, Math.min(maxWidth, width + padding));
        }
    }

    private float fixedWidth() {
        float width = 0;
        List<Integer> shown = getDisplayYLabels();
        // Fewer shown columns than fixedCount just sums all shown columns.
        for (int i = 0; i < fixedCount && i < shown.size(); i++) {
            width += widths[shown.get(i)];
        }
        return width;
    }

    private float contentWidth() {
        float width = 0;
        for (int index : getDisplayYLabels()) {
            width += widths[index];
        }
        return width;
    }

    private void clampScroll() {
        // maxX lets the last column's right edge reach the view's right edge. maxY uses the body
        // height without the header: 50 rows of 40 px in a 400 px body give 1600.
        float maxX = Math.max(0, contentWidth() - getWidth());
        float maxY = Math.max(0, rows.size() * rowHeight() - (bodyBottom() - rowHeight()));
        scrollXOffset = Math.max(0, Math.min(maxX, scrollXOffset));
        scrollYOffset = Math.max(0, Math.min(maxY, scrollYOffset));
    }

    /**
     * The left edge of a shown column in view coordinates.
     */
    private float columnLeft(int displayColumn) {
        List<Integer> shown = getDisplayYLabels();
        float x = 0;
        for (int i = 0; i < displayColumn; i++) {
            x += widths[shown.get(i)];
        }
        // Fixed columns ignore the horizontal scroll; the others shift left by it and pass under
        // the fixed ones.
        return displayColumn < fixedCount ? x : x - scrollXOffset;
    }

    private int columnAt(float x) {
        List<Integer> shown = getDisplayYLabels();
        float fixedWidth = fixedWidth();
        for (int i = 0; i < shown.size(); i++) {
            float left = columnLeft(i);
            float right = left + widths[shown.get(i)];
            // Scrolled columns are covered inside the fixed area, so an x there only matches a
            // fixed column.
            if (i >= fixedCount && x < fixedWidth) {
                continue;
            }
            if (x >= left && x < right) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> shown = getDisplayYLabels();
        float rowHeight = rowHeight();
        // With columns but no rows left, e.g. after a search, the text is drawn and the header and
        // subtotal row are still painted; only no data or no shown column returns here.
        if (mOriginalData == null || shown.isEmpty() || rows.isEmpty()) {
            textPaint.setColor(gridStyle.headerTextColor);
            String text = noDataText == null ? "" : noDataText;
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2f, getHeight() / 2f, textPaint);
            if (mOriginalData == null || shown.isEmpty()) {
                return;
            }
        }
        float bodyBottom = bodyBottom();
        linePaint.setColor(gridStyle.lineColor);

        // body rows
        int first = (int) (scrollYOffset / rowHeight);
        for (int r = first; r < rows.size(); r++) {
            // The extra rowHeight leaves room for the header, which is painted last and covers
            // rows scrolled partly under it.
            float top = rowHeight + r * rowHeight - scrollYOffset;
            if (top >= bodyBottom) {
                break;
            }
            // Selection wins over striping; odd display rows get the alternate colour, even ones
            // 0, which drawRow treats as no fill.
            int color = r == selectedRow ? gridStyle.selectedRowColor : (r % 2 == 1 ? gridStyle.alternateRowColor : 0);
            drawRow(canvas, shown, top, rowHeight, color, r, false);
        }
        // subtotals
        if (hasAmountRow()) {
            // The subtotal row sits at bodyBottom and is painted after the body, so it covers rows
            // reaching into it.
            drawRow(canvas, shown, bodyBottom, rowHeight, gridStyle.amountBackgroundColor, -1, true);
        }
        // header
        fillPaint.setColor(gridStyle.headerBackgroundColor);
        canvas.drawRect(0, 0, getWidth(), rowHeight, fillPaint);
        textPaint.setColor(gridStyle.headerTextColor);
        drawCells(canvas, shown, 0, rowHeight, -2);
        canvas.drawLine(0, rowHeight, getWidth(), rowHeight, linePaint);
    }

    private void drawRow(Canvas canvas, List<Integer> shown, float top, float rowHeight, int color, int displayRow, boolean amount) {
        if (color != 0) {
            fillPaint.setColor(color);
            canvas.drawRect(0, top, getWidth(), top + rowHeight, fillPaint);
        }
        float fixedWidth = fixedWidth();
        // The fixed background is used only on rows without their own fill, so stripes and the
        // selection also span the fixed columns.
        if (fixedCount > 0 && !amount && color == 0) {
            fillPaint.setColor(gridStyle.fixedBackgroundColor);
            canvas.drawRect(0, top, fixedWidth, top + rowHeight, fillPaint);
        }
        textPaint.setColor(amount ? gridStyle.amountTextColor : gridStyle.textColor);
        drawCells(canvas, shown, top, rowHeight, amount ? -1 : displayRow);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
    }

    /**
     * row -2: header labels, -1: subtotals, else the display row. Scrolling columns are drawn
     * first, clipped right of the fixed columns, then the fixed ones.
     */
    private void drawCells(Canvas canvas, List<Integer> shown, float top, float rowHeight, int row) {
        float fixedWidth = fixedWidth();
        canvas.save();
        // Clipping keeps scrolled cells out of the fixed area; the fixed cells are then drawn
        // unclipped.
        canvas.clipRect(fixedWidth, top, getWidth(), top + rowHeight);
        for (int i = fixedCount; i < shown.size(); i++) {
            drawCell(canvas, shown.get(i), columnLeft(i), top, rowHeight, row);
        }
        canvas.restore();
        for (int i = 0; i < fixedCount && i < shown.size(); i++) {
            drawCell(canvas, shown.get(i), columnLeft(i), top, rowHeight, row);
        }
        if (fixedCount > 0) {
            canvas.drawLine(fixedWidth, top, fixedWidth, top + rowHeight, linePaint);
        }
    }

    private void drawCell(Canvas canvas, int dataSetIndex, float left, float top, float rowHeight, int row) {
        float width = widths[dataSetIndex];
        // Cells entirely outside the view are skipped.
        if (left + width < 0 || left > getWidth()) {
            return;
        }
        GridDataSet dataSet = mOriginalData.getDataSetByIndex(dataSetIndex);
        String text;
        boolean number = false;
        // number decides right alignment: subtotals always, body cells when their entry has the
        // Number type, header labels never.
        if (row == -2) {
            text = dataSet.getLabel();
        } else if (row == -1) {
            text = dataSet.enableAmount() ? dataSet.getAmountValueText() : "";
            number = true;
        } else {
            GridEntry entry = dataSet.getEntryForXIndex(rows.get(row));
            text = entry == null ? "" : entry.getDisplayText();
            number = entry != null && entry.getDataType() == GridEntry.DataType.Number;
        }
        float available = width - offsetLeft - offsetRight;
        // Text wider than the column minus its padding is cut at the end with an ellipsis.
        CharSequence shownText = TextUtils.ellipsize(text == null ? "" : text, textPaint, Math.max(0, available), TextUtils.TruncateAt.END);
        float textWidth = textPaint.measureText(shownText, 0, shownText.length());
        float x = number ? left + width - offsetRight - textWidth : left + offsetLeft;
        // FontMetrics.ascent is negative, so subtracting it puts the baseline one text ascent
        // below the top padding.
        float baseline = top + offsetTop - textPaint.getFontMetrics().ascent;
        canvas.drawText(shownText, 0, shownText.length(), x, baseline, textPaint);
        canvas.drawLine(left + width, top, left + width, top + rowHeight, linePaint);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOriginalData == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down on a header cell's right edge starts a resize, and the parent is asked not to
            // intercept so a scrolling container cannot take the drag.
            resizingColumn = findResizeEdge(event.getX(), event.getY());
            if (resizingColumn >= 0) {
                resizeStartX = event.getX();
                resizeStartWidth = widths[resizingColumn];
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        if (resizingColumn >= 0) {
            if (action == MotionEvent.ACTION_MOVE) {
                // The width follows the finger from the start point and never drops below 24 dp:
                // start 200 px, finger 30 px left gives 170.
                widths[resizingColumn] = Math.max(24 * density, resizeStartWidth + event.getX() - resizeStartX);
                userWidth[resizingColumn] = true;
                templateChanged = true;
                // A wider or narrower column changes the content width, so the scroll is clamped
                // again.
                clampScroll();
                invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resizingColumn = -1;
            }
            return true;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * The data-set index of the header cell whose right edge is under the finger, or -1.
     */
    private int findResizeEdge(float x, float y) {
        // Only the header row has resize edges.
        if (y > rowHeight()) {
            return -1;
        }
        float slop = 12 * density;
        List<Integer> shown = getDisplayYLabels();
        for (int i = 0; i < shown.size(); i++) {
            float right = columnLeft(i) + widths[shown.get(i)];
            // The first shown column whose edge lies within 12 dp wins; an edge of a scrolled
            // column that lies under the fixed area cannot be grabbed.
            if (Math.abs(x - right) <= slop && (i < fixedCount || right > fixedWidth())) {
                return shown.get(i);
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The fling's position is clamped in case the content shrank while it ran.
            scrollXOffset = scroller.getCurrX();
            scrollYOffset = scroller.getCurrY();
            clampScroll();
            postInvalidateOnAnimation();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling; returning true claims the gesture so the view keeps getting
            // move and up events.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are the previous position minus the current one, so adding them moves the
            // content with the finger.
            scrollXOffset += distanceX;
            scrollYOffset += distanceY;
            clampScroll();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Same bounds as clampScroll; velocities are negated because the offsets grow opposite
            // to the finger.
            int maxX = (int) Math.max(0, contentWidth() - getWidth());
            int maxY = (int) Math.max(0, rows.size() * rowHeight() - (bodyBottom() - rowHeight()));
            scroller.fling((int) scrollXOffset, (int) scrollYOffset, (int) -velocityX, (int) -velocityY, 0, maxX, 0, maxY);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float rowHeight = rowHeight();
            if (e.getY() < rowHeight) {
                // Header taps report the display column; a tap off every column reports nothing.
                int column = columnAt(e.getX());
                if (column >= 0 && columnSelectListener != null) {
                    columnSelectListener.onSelected(column);
                }
                return true;
            }
            if (e.getY() < bodyBottom()) {
                // Example: rows 40 px, scroll 100, tap at y 90 gives (90 - 40 + 100) / 40 = 3.
                int row = (int) ((e.getY() - rowHeight + scrollYOffset) / rowHeight);
                // Taps below the last row, or on the subtotal row, select nothing.
                if (row >= 0 && row < rows.size()) {
                    selectRow(row);
                    if (rowSelectListener != null) {
                        rowSelectListener.onSelected(row);
                    }
                }
            }
            return true;
        }
    }
}
