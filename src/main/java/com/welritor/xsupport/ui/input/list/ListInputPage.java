package com.welritor.xsupport.ui.input.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.field.KeyedStringPage;
import com.welritor.xsupport.ui.input.field.OptionField;
import com.welritor.xsupport.ui.input.field.StringPage;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.adapter.BaseInputAdapter;
import com.welritor.xsupport.ui.input.adapter.InputListAdapter;
import com.welritor.xsupport.ui.input.adapter2.InputAdapter;
import com.welritor.xsupport.ui.input.list.callback.PageCallback;

import java.util.Map;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;

/**
 * Lists the fields of an InputAdapter in a RecyclerView and pushes values that come back from edit
 * pages into the matching fields. A PageCallback can host the list, supply the title, decide on
 * finishing and react to next. setParams lets the returned template take its params. It then
 * copies derived values into sibling fields found by key: resolved values, relation option
 * selections, and parsed data-source or data-select formats. Finally it refreshes, which rebinds
 * dataSource to the adapter.
 */
public class ListInputPage extends BaseInputPage {
    /**
     * Null until setDataSource; refresh passes it to the adapter as it is.
     */
    protected InputAdapter dataSource;
    protected Activity activity;
    protected RecyclerView recyclerView;
    private BaseInputAdapter adapter;
    private PageCallback listener;
    private boolean endPage = false;

    public ListInputPage(Activity activity, int pageId, PageDelegate pageDelegate, BaseInputAdapter.Listener bridge, PageCallback callback) {
        super(activity, pageId, pageDelegate);
        this.activity = activity;
        this.listener = callback;
        setBackgroundColor(0xfff0f0f0);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new InputListAdapter();
        adapter.setListener(bridge);
        recyclerView.setAdapter(adapter);
        if (listener != null) {
            // The callback can wrap or move the list before it is attached.
            listener.bindView(recyclerView, this);
        }
        onRecyclerReady(recyclerView);
        // If the callback has already put the list in another parent, it is not added a second
        // time.
        if (recyclerView.getParent() == null) {
            // Zero height with weight 1 makes the list fill the space left on the page.
            addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        }
    }

    /**
     * 子类可在列表添加到页面之前对其进行处理
     */
    protected void onRecyclerReady(View recyclerView) {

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
    public void setParams(final IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    /**
     * 将参数更新到模板中，并把模板关联的值同步到{@link #dataSource}中对应的字段
     */
    @Override
    public void setParams(final IPageTemplate template, int pageIndex, Bundle params) {
        super.setParams(template, pageIndex, params);
        if (template != null) {
            // The returned template takes its own result first; the blocks below then spread
            // derived values to the other fields.
            template.onUpdateValue(params);
            if (template instanceof BaseField) {
                BaseField field = (BaseField) template;
                field.resolveValues(new BaseField.ValuesCallback() {
                    @Override
                    public void onResult(Map<String, String> map) {
                        // For every non-empty result, each key that matches a field gets its
                        // value, with null sent as "", and then the list is refreshed once.
                        if (map != null && map.size() > 0) {
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                BaseField f = dataSource.findItemByKey(entry.getKey());
                                if (f != null) {
                                    Bundle params = new Bundle();
                                    params.putString("RESULT_KEY", entry.getKey());
                                    params.putString("RESULT_VALUE", entry.getValue() == null ? "" : entry.getValue());
                                    f.onUpdateValue(params);
                                }
                            }
                            refresh();
                        }
                    }
                });
            }
            // Copies each option's selected state onto the other option fields named in the
            // template, skipping the template's own key.
            if (template.getInputType() == INPUT_TYPE_RELATION) {
                OptionField optionField = (OptionField) template;
                for (String key : optionField.getOptionKeys()) {
                    if (TextUtils.equals(key, template.getKey())) {
                        continue;
                    }
                    OptionField f = (OptionField) dataSource.findItemByKey(key);
                    if (f != null) {
                        f.setSelected(optionField.getOptions().get(f.getKey()));
                    }
                }
            }
            // parseFormat returns a key-to-value bundle; each other field found by key gets its
            // value, with a missing value sent as "".
            if (template.getInputType() == INPUT_TYPE_DATA_SOURCE) {
                KeyedStringPage t = (KeyedStringPage) template;
                Bundle formats = t.parseFormat();
                for (String key : formats.keySet()) {
                    if (TextUtils.equals(key, template.getKey())) {
                        continue;
                    }
                    BaseField f = dataSource.findItemByKey(key);
                    if (f != null) {
                        Bundle itemResult = new Bundle();
                        itemResult.putString("RESULT_KEY", key);
                        itemResult.putString("RESULT_VALUE", formats.getString(key, ""));
                        f.onUpdateValue(itemResult);
                    }
                }
            }
            // Same spreading as the data-source case, but for select templates.
            if (template.getInputType() == INPUT_TYPE_DATA_SELECT) {
                StringPage t = (StringPage) template;
                Bundle formats = t.parseFormat();
                for (String key : formats.keySet()) {
                    if (TextUtils.equals(key, template.getKey())) {
                        continue;
                    }
                    BaseField f = dataSource.findItemByKey(key);
                    if (f != null) {
                        Bundle itemResult = new Bundle();
                        itemResult.putString("RESULT_KEY", key);
                        itemResult.putString("RESULT_VALUE", formats.getString(key, ""));
                        f.onUpdateValue(itemResult);
                    }
                }
            }
        }

        // Runs even with a null template, so the list always redraws.
        refresh();
    }

    public void setEditEnable(boolean enable) {
        // Refreshes only when the editable flag actually changes.
        if (dataSource != null && enable != dataSource.getEditable()) {
            dataSource.setEditable(enable);
            refresh();
        }
    }

    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public String getHeaderName() {
        if (listener != null) {
            return listener.getTitle();
        }
        return null;
    }

    @Override
    public boolean needPageMenu() {
        return false;
    }

    @Override
    public void onCreatePageMenu(ActionBarMenuItem popupMenu) {
        // Adds a test item, "测试", whose id is scoped to this page by menuItemId.
        popupMenu.addSubItem(menuItemId(1), "测试");
    }

    @Override
    public boolean onActionBarMenuPressed(int id) {
        if (id == menuItemId(1)) {
            Toast.makeText(activity, "测试", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    public void refresh() {
        adapter.setDataSource(dataSource);
    }

    @Override
    public boolean needFinish() {
        // The callback decides when there is one; otherwise the base rule applies.
        if (listener != null) {
            return listener.shouldFinish();
        }
        return super.needFinish();
    }

    public void setDataSource(InputAdapter dataSource) {
        this.dataSource = dataSource;
        refresh();
    }

    public BaseInputAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onNextPressed() {
        // The callback runs after the base class has handled next.
        super.onNextPressed();
        if (listener != null) {
            listener.onNext();
        }
    }

    /**
     * 设置是否是流程结束的页面
     *
     * @param endPage
     */
    public void setEndPage(boolean endPage) {
        this.endPage = endPage;
    }

    public ArrayNode getData() {
        if (dataSource != null) {
            return dataSource.toJson();
        }
        return null;
    }

    /**
     * Returns the data source's required-field check, and false when there is no data source.
     */
    public boolean hasChanges() {
        if (dataSource != null) {
            return dataSource.validateRequired();
        }
        return false;
    }
}
