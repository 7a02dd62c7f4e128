/*
 * Supplies the base about screen with this module's data: string resource fields found by
 * reflection, a fixed list of library identifiers, and the title "关于".
 */
package com.welritor.erp.library.ui;

import com.welritor.erp.extend.ui.OpenSourceBaseActivity;
import com.welritor.erp.library.R;

import java.lang.reflect.Field;

public class OpenSourceActivity extends OpenSourceBaseActivity {

    @Override
    protected Field[] onCreateStringFields() {
        // getFields returns the public fields of the generated R.string class, one per string
        // resource.
        return R.string.class.getFields();
    }

    @Override
    protected String[] onCreateOpenSourceLibraries() {
        return new String[]{
                "gson", "guava",
                "aboutlibraries",
                "materialcalendar", "materialdesign", "mdedittext", "materialfloatingactionbutton"
        };
    }

    @Override
    protected String getActionBarTitle() {
        return "关于";
    }
}
