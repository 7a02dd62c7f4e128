/*
 * Single text-entry page for a TextTemplate. setParams switches the field between one and many
 * lines from the template's isMulti flag. Next stores the typed text in the template and hands its
 * key and value back through the delegate, while Back returns without a result.
 */
package com.welritor.erp.library.ui.input.pages;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.template.TextTemplate;

public class TextInputPage extends InputPage<TextTemplate, PageDelegate> {
    private MaterialEditText editText;

    public TextInputPage(Context context, PageDelegate delegate) {
        super(context, delegate);
        editText = new MaterialEditText(context);
        editText.setBaseColor(0xFF212121);
        editText.setPrimaryColor(getResources().getColor(R.color.theme_primary_text));
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Full width, with margins of 16, 32, 16 and 8 on the left, top, right and bottom.
        addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 32, 16, 8));
    }

    @Override
    public void setParams(IPageTemplate value, Bundle args) {
        // Must run first, since it assigns the pageTemplate read just below.
        super.setParams(value, args);
        if (pageTemplate.isMulti) {
            editText.setMaxLines(0);
            editText.setSingleLine(false);
        } else {
            editText.setMaxLines(1);
            editText.setSingleLine(true);
        }
    }

    @Override
    protected void onGoBack(Bundle args) {
        // Position -1 with a null template is the go-back request also used by onBackPressed; here
        // it carries the result bundle.
        delegate.gotoPage(-1, true, null, args, true);
    }

    @Override
    public void onBackPressed() {
        // Null values, so the host receives no result.
        delegate.gotoPage(-1, true, null, null, true);
    }

    @Override
    public void onNextPressed() {
        // The text is stored first so getValue below reads it; RESULT_VALUE is the same key
        // TextTemplate.onUpdateValue reads back.
        pageTemplate.updateValue(editText.getText().toString());
        Bundle result = new Bundle();
        result.putString("RESULT_KEY", pageTemplate.getKey());
        result.putString("RESULT_VALUE", pageTemplate.getValue());
        onGoBack(result);
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    @Override
    public String getHeaderName() {
        return pageTemplate.getName().toString();
    }

    @Override
    public void restoreStateParams(Bundle bundle) {

    }

    @Override
    public void saveStateParams(Bundle bundle) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDestroyActivity() {

    }
}
