/*
 * Draws one code centred on a single line as a checkable tile. The cell is its own click listener,
 * so a tap anywhere calls toggle(). onCheckedChanged then switches the background between white
 * and the md_blue_100 color. setValue sets the text and the divider flag. With the flag on, the
 * tile is 1 px taller and onDraw draws its bottom and right edges. Placed side by side in
 * InventoryDeviceCodeGroupCell, the tiles' borders join into a grid whose top and left outer lines
 * the group draws.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.components.CheckableLinearLayout;

public class InventoryDeviceCodeCell extends CheckableLinearLayout implements View.OnClickListener {

    private TextView textView;
    private boolean showDivider;
    /**
     * Per instance, unlike the static paints of the other cells, so it is always created in
     * initView.
     */
    private Paint linePaint;

    public InventoryDeviceCodeCell(Context context) {
        super(context);
        initView(context);
    }

    public InventoryDeviceCodeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InventoryDeviceCodeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        if (this.linePaint == null) {
            this.linePaint = new Paint();
            linePaint.setStrokeWidth(1);
            linePaint.setColor(0xffd9d9d9);
        }
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xffffffff);
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
        textView = new TextView(context);
        // Kept non-clickable so taps fall through to the cell's own listener.
        textView.setClickable(false);
        textView.setTextColor(getResources().getColor(R.color.text_primary_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onCheckedChanged(boolean checked) {
        if (checked) {
            // The checked state is shown only through this background color.
            setBackgroundColor(getResources().getColor(R.color.md_blue_100));
        } else {
            setBackgroundColor(0xffffffff);
        }
    }

    /**
     * The driver flag is the divider flag: it controls both the extra pixel of height and whether
     * onDraw draws.
     */
    public void setValue(String value, boolean driver) {
        textView.setText(value);
        showDivider = driver;
        setWillNotDraw(!driver);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 dp plus 1 px when the divider is shown, e.g. 96 or 97 px at density 2.
        heightMeasureSpec = MeasureSpec.EXACTLY | (AndroidUtilities.dp(48) + (showDivider ? 1 : 0));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The bottom edge runs the full width on the last pixel row.
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, linePaint);
            // The right edge runs the full height on the last pixel column; together with the
            // bottom line it closes the tile against its neighbours.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, linePaint);
        }
    }

    @Override
    public void onClick(View v) {
        this.toggle();
    }
}
