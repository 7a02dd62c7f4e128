/*
 * Lets the user pick a path through a tree of area nodes in a MultiLinkView and returns the chosen
 * labels joined by slashes. The constructor starts an AreaLoader whose callback fills the view, or
 * shows a toast when loading fails. setParams sets the red hint line and restores an earlier path
 * by splitting the template code on slashes. onNextPressed calls the parent first, then builds the
 * result from the view's checked list.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.components.multilink.MultiLinkView;
import com.welritor.xsupport.ui.components.multilink.areas.AreaLoader;
import com.welritor.xsupport.ui.components.multilink.areas.AreaNode;
import com.welritor.xsupport.ui.components.multilink.areas.TreeNode;
import com.welritor.xsupport.ui.input.field.contract.KeyField;

import java.util.List;

public class MultiLinkPage extends TextEditPage<KeyField> {
    private MultiLinkView linkView;
    private TextView hintView;

    public MultiLinkPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        linkView = new MultiLinkView(context);
        linkView.setBackgroundColor(Color.WHITE);
        // On error setData is not called, so this load gives the view no areas and only the toast
        // shows.
        new AreaLoader(context, new AreaLoader.Callback() {

            @Override
            public void onLoaded(List<AreaNode> areas, Exception error) {
                if (error == null) {
                    linkView.setData(areas);
                } else {
                    Toast.makeText(context, "地区数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        addView(linkView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));

        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(hintView, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                24, 16,
                24, 8)
        );
    }

    @Override
    protected void onValueChanged() {

    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle bundle) {
        super.setParams(template, pageIndex, bundle);
        if (pageTemplate == null) {
            return;
        }

        // The hint shows the notice and a space when required, then the subtitle, and is hidden
        // when there is neither.
        CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasHint = false;
        if (pageTemplate.isRequired()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            hasHint = true;
        }
        boolean showSubtitle = hasHint || !TextUtils.isEmpty(subtitle);
        if (showSubtitle) {
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        hintView.setText(builder);
        hintView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);

        // A code "A/B/C" becomes ["A","B","C"] for setDefaultValue. An empty or null code calls
        // reset instead.
        String defaultValue = pageTemplate.getCode();
        if (!TextUtils.isEmpty(defaultValue)) {
            String[] items = defaultValue.split("/");
            linkView.setDefaultValue(items);
        } else {
            linkView.reset();
        }
    }

    @Override
    public void onNextPressed() {
        // The parent's handling runs before the result is built.
        super.onNextPressed();
        StringBuilder builder = new StringBuilder();
        List<TreeNode> checked = linkView.getCheckList();
        // Labels are joined with "/" only between entries: nodes labelled A and B give "A/B", and
        // an empty checked list gives "".
        for (int i = 0; i < checked.size(); i++) {
            TreeNode node = checked.get(i);
            builder.append(node.getLabel());
            if (i < checked.size() - 1) {
                builder.append("/");
            }
        }
        onGoBack(buildResult(builder.toString()));
    }
}
