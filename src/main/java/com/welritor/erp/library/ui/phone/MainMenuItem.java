/*
 * A LinearLayout menu entry with public index, name and key fields. setTitle stores the name and
 * shows it in a child TextView, so that child must already be in the layout.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.erp.library.R;

public class MainMenuItem extends LinearLayout {

    public int Index;

    public String Name;
    public String Key;

    public MainMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The index starts at -1 until a caller sets it.
        Index = -1;
    }

    public void setTitle(String title) {
        this.Name = title;
        ((TextView)

                findViewById(R.id.mainmenu_item_title))

                .setText(Name);
    }

}
