/*
 * A white row with a vertical stack of table rows on the left and a 24x24 chevron on the right.
 * setValues rebuilds one horizontal LinearLayout per row of the TableItem. The first row is bold
 * and allows two lines; later rows are normal weight and single-line. Each cell's Float sets its
 * layout: 0 wraps the content, and any other value becomes a LinearLayout weight. A 1-pixel grey
 * line can be drawn along the bottom edge.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.dataformat.item.TableItem;

import java.util.List;

public class CardTableBubbleActionCell extends LinearLayout {
    /**
     * Reused on every draw; onDraw sets its width and colour each time.
     */
    private final Paint dividerPaint = new Paint();
    private LinearLayout rowsLayout;
    /**
     * Also controls setWillNotDraw through setNeedDivider.
     */
    private boolean needDivider;

    public CardTableBubbleActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardTableBubbleActionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(0xffffffff);
        {
            rowsLayout = new LinearLayout(context);
            rowsLayout.setOrientation(LinearLayout.VERTICAL);
            // Weight 1 gives the rows all the width the chevron leaves.
            addView(rowsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));
        }
        {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(AppResources.Drawables.ic_chevron_right_grey600_24dp);
            addView(imageView, LayoutHelper.createLinear(24, 24, Gravity.CENTER_VERTICAL, 0, 0, 10, 0));
        }
    }

    public void setValues(TableItem tableItem) {
        // Removes the previous item's rows so a rebind starts empty.
        rowsLayout.removeAllViews();
        List<List<Pair<CharSequence, Float>>> rows = tableItem.rows;
        // A null or empty rows list leaves the cell with only the chevron.
        if (rows != null && rows.size() > 0) {
            final int count = rows.size();
            for (int r = 0; r < count; r++) {
                List<Pair<CharSequence, Float>> row = rows.get(r);
                addRow(row, r);
            }
        }
        // Turns drawing back on even after setNeedDivider(false); onDraw still draws nothing while
        // needDivider is false.
        setWillNotDraw(false);
    }

    private void addRow(List<Pair<CharSequence, Float>> row, int rowIndex) {
        // The first row is the header row: bold and up to two lines
        int fontStyle = (rowIndex == 0) ? Typeface.BOLD : Typeface.NORMAL;
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(HORIZONTAL);
        rowsLayout.addView(rowView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 5, 10, 2));
        for (Pair<CharSequence, Float> cell : row) {
            TextView textView = new TextView(getContext());
            // Bold (header) cells allow two lines and all other cells allow one, each ellipsized
            // at the end.
            textView.setMaxLines((fontStyle & Typeface.BOLD) == Typeface.BOLD ? 2 : 1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.DEFAULT, fontStyle);
            textView.setTextSize(15);
            textView.setTextColor(0xff333333);
            textView.setText(cell.first);
            // Unboxing the Float throws NullPointerException if a cell's weight is null.
            float weight = cell.second;
            // A 0 weight wraps the text; any other weight uses zero width plus that weight. For
            // weights 1 and 2 in one row, those cells split the remaining width one third to two
            // thirds.
            rowView.addView(textView,
                    (weight == 0) ?
                            LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL)
                            : LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, weight, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }


    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        // Skips onDraw entirely when no divider is wanted.
        setWillNotDraw(!needDivider);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

}
