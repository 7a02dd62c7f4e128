/*
 * Shows a tag: a small coloured bar followed by a text label, both centred vertically in a
 * horizontal row. The bar's colour and size, the gap to the text, and the text, its colour, size
 * and typeface all start from defaults, and TagCell XML attributes read in the constructor can
 * override them. getView and getTvName return the bar and the label so callers can change them
 * after inflation.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.Res;

public class TagCell extends LinearLayout {

    private TextView nameView;
    private View indicator;

    public TagCell(Context context) {
        this(context, null);
    }

    public TagCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Defaults used when no attributes are given or an attribute is absent: a blue bar 2 dp
        // wide and 16 dp tall, an 8 dp gap, and black 15 dp text.
        String text = "";
        int indicatorColor = Color.BLUE;
        int typeface = -1;
        int textColor = Color.BLACK;
        int iHeight = AndroidUtilities.dp(16);
        int iWidth = AndroidUtilities.dp(2);
        int textSize = AndroidUtilities.dp(15);
        int margin = AndroidUtilities.dp(8);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Res.Styleable.TagCell);
            // getIndexCount counts only the attributes actually set in XML, so the loop visits
            // just those and every other value keeps its default.
            int typeCount = typedArray.getIndexCount();
            for (int i = 0; i < typeCount; i++) {
                int typeI = typedArray.getIndex(i);
                // attribute indices within the TagCell styleable
                switch (typeI) {
                    case R.styleable.TagCell_tagIndicatorColor:
                        indicatorColor = typedArray.getColor(typeI, Color.BLUE);
                        break;
                    case R.styleable.TagCell_tagIndicatorHeight:
                        iHeight = typedArray.getDimensionPixelSize(typeI, AndroidUtilities.dp(16));
                        break;
                    case R.styleable.TagCell_tagIndicatorWidth:
                        iWidth = typedArray.getDimensionPixelSize(typeI, AndroidUtilities.dp(2));
                        break;
                    case R.styleable.TagCell_tagMargin:
                        margin = typedArray.getDimensionPixelSize(typeI, AndroidUtilities.dp(8));
                        break;
                    case R.styleable.TagCell_tagText:
                        text = typedArray.getString(typeI);
                        break;
                    case R.styleable.TagCell_tagTextColor:
                        textColor = typedArray.getColor(typeI, Color.BLACK);
                        break;
                    case R.styleable.TagCell_tagTextSize:
                        textSize = typedArray.getDimensionPixelSize(typeI, AndroidUtilities.dp(15));
                        break;
                    case R.styleable.TagCell_tagTypeface:
                        typeface = typedArray.getInt(typeI, -1);
                        break;
                }
            }
            // Recycled once all values have been copied out; the TypedArray must not be read after
            // this.
            typedArray.recycle();
        }
        indicator = new View(context);
        nameView = new TextView(context);

        LayoutParams indicatorLayoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        indicatorLayoutParams.height = iHeight;
        indicatorLayoutParams.width = iWidth;
        indicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        indicator.setLayoutParams(indicatorLayoutParams);
        indicator.setBackgroundColor(indicatorColor);

        // Set after setLayoutParams, but on the same params object that addView receives below, so
        // the gap still takes effect.
        indicatorLayoutParams.rightMargin = margin;

        // Dimension attributes are already converted to pixels, so the size is applied in PX; the
        // 15 dp default, for example, is not scaled a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setTextColor(textColor);
        nameView.setTypeface(null, typeface);
        nameView.setText(text);
        addView(indicator, indicatorLayoutParams);
        addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Returns the coloured bar, not the whole cell.
     */
    public View getView() {
        return indicator;
    }

    public TextView getTvName() {
        return nameView;
    }
}
