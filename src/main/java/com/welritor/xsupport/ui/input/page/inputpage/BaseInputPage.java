package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.input.template.interfaces.IBasePageTemplate;

/**
 * Base of the pages that edit one template, with the template's hint on one line above the
 * editor. A result goes back as a RESULT_KEY/RESULT_VALUE bundle.
 */
public abstract class BaseInputPage<T extends IBasePageTemplate> extends InputPage<T> {
    private TextView hintView;

    public BaseInputPage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        setBackgroundColor(0xfff0f0f0);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hintView.setTextColor(getResources().getColor(R.color.body_text_3));
        hintView.setSingleLine();
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        addView(hintView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 0));
    }

    @Override
    protected void onGoBack(Bundle params) {
        onClosed();
        returnPage(true, pageTemplate, params, true);
    }

    /**
     * Called whenever the page is left, with or without a result.
     */
    protected abstract void onClosed();

    @Override
    public void onBackPressed() {
        // Back returns without a template or result, so nothing is written to the row.
        onClosed();
        returnPage(true, null, null, true);
    }

    protected Bundle createResult(String value) {
        Bundle params = new Bundle();
        params.putString("RESULT_KEY", pageTemplate.getKey());
        params.putString("RESULT_VALUE", value);
        return params;
    }

    @Override
    public String getHeaderName() {
        return pageTemplate == null ? "编辑" : pageTemplate.getName().toString();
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
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle params) {
        super.setParams(template, position, params);
        if (pageTemplate != null) {
            CharSequence hint = pageTemplate.getHint();
            // An empty hint hides the line, so no blank row stays above the editor.
            hintView.setText(TextUtils.isEmpty(hint) ? "" : hint);
            hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        }
    }
}
