/*
 * Base for single-field edit pages: a grey page with a one-line summary title, back and next
 * buttons, and a result bundle keyed by the template. Both ways out call onValueChanged first and
 * then returnPage. A result is sent back through onGoBack; pressing back returns with no template
 * or params.
 */
package com.welritor.xsupport.ui.input.edit;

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
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.input.field.contract.Field;

public abstract class TextEditPage<T extends Field> extends InputPage<T> {
    /**
     * Shows the template summary on one line with an ellipsis; it is hidden when the summary is
     * empty.
     */
    private TextView titleView;

    public TextEditPage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        setBackgroundColor(0xfff0f0f0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(getResources().getColor(AppResources.Colors.body_text_3));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 0));
    }

    @Override
    protected void onGoBack(Bundle params) {
        // Subclasses get to react before the page returns with the template and result.
        onValueChanged();
        returnPage(true, pageTemplate, params, true);
    }

    protected abstract void onValueChanged();

    @Override
    public void onBackPressed() {
        onValueChanged();
        // Passing null for the template and params means the back path sends back no result.
        returnPage(true, null, null, true);
    }

    /**
     * Callers match the result by "RESULT_KEY", the template key, and read "RESULT_VALUE" as the
     * new value.
     */
    protected Bundle buildResult(String value) {
        Bundle params = new Bundle();
        params.putString("RESULT_KEY", pageTemplate.getKey());
        params.putString("RESULT_VALUE", value);
        return params;
    }

    @Override
    public String getHeaderName() {
        // Shows the placeholder "编辑" (edit) until a template is set.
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
    public void restoreStateParams(Bundle params) {

    }

    @Override
    public void saveStateParams(Bundle params) {

    }

    @Override
    public void setParams(final IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle params) {
        super.setParams(template, pageIndex, params);
        // A null template leaves the title as it was.
        if (pageTemplate != null) {
            final CharSequence summary = pageTemplate.getSummary();
            if (TextUtils.isEmpty(summary)) {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(summary);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
