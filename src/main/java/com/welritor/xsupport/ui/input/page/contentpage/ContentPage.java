/*
 * Shows one page of input rows in a vertical RecyclerView; its ContentAdapter draws the rows of a
 * BaseWorkShop that is attached later through bind. An optional PageConfig may place the list
 * itself and supplies the title, the finish rule and extra next-button handling. When setParams
 * receives a template, its values are copied into the templates of the bound workshop that share a
 * key, each through a Bundle with RESULT_KEY and RESULT_VALUE. The list is then refreshed through
 * update.
 */
package com.welritor.xsupport.ui.input.page.contentpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.ui.input.list.BaseInputPage;
import com.welritor.xsupport.ui.input.page.adapter.ContentAdapter;
import com.welritor.xsupport.ui.input.page.adapter.ContentBaseAdapter;
import com.welritor.xsupport.ui.input.page.contentpage.config.PageConfig;
import com.welritor.xsupport.ui.input.template.DataSourceTemplate;
import com.welritor.xsupport.ui.input.template.RelationTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

import java.util.List;
import java.util.Map;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;

/**
 * 动态列表内容页面
 *
 */
public class ContentPage extends BaseInputPage {
    protected Activity context;
    /**
     * Null until bind is called; until then the adapter shows no rows.
     */
    protected BaseWorkShop inputWorkShop;
    protected RecyclerView listView;
    private ProgressDialog progressDialog;
    /**
     * May be null; every use of it falls back to a default.
     */
    private PageConfig pageConfig;
    private ContentBaseAdapter contentBaseAdapter;
    /**
     * 用于标注页面是否是最终页
     */
    private boolean isEndPage = false;

    public ContentPage(Activity context, int index, PageDelegate delegate, ContentBaseAdapter.PressDelegate pressDelegate,
                       PageConfig pageConfig) {
        super(context, index, delegate);
        this.context = context;
        this.pageConfig = pageConfig;
        setBackgroundColor(0xfff0f0f0);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        contentBaseAdapter = new ContentAdapter();
        contentBaseAdapter.setPressDelegate(pressDelegate);
        listView.setAdapter(contentBaseAdapter);
        // PageConfig gets the list first and may attach it to a layout of its own; the subclass
        // hook runs after it.
        if (this.pageConfig != null) {
            this.pageConfig.onCreateInputView(listView, this);
        }
        onCreateInputView(listView);
        // The list is added to this page only if neither hook gave it a parent, since adding a
        // view that already has a parent throws IllegalStateException.
        if (listView.getParent() == null) {
            // A height of 0 with a weight of 1.0 lets the list take the height left in the page.
            addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        }
    }

    /**
     * Hook for subclasses to wrap or decorate the list. It runs inside this constructor, so it
     * runs before the field initialisers of the subclass.
     */
    protected void onCreateInputView(View listView) {
    }

    @Override
    public void setParams(IPageTemplate template, Bundle args) {
        setParams(template, 0, args);
    }

    @Override
    public void setParams(IPageTemplate template, int codeKey, Bundle args) {
        super.setParams(template, codeKey, args);
        if (template != null) {
            final BaseInputTemplate inputTemplate;
            template.onUpdateValue(args);
            if (template instanceof BaseInputTemplate) {
                inputTemplate = (BaseInputTemplate) template;
                // Each relation result pair whose key matches a template in the bound workshop
                // sends its value to that template, with null becoming an empty string. The list
                // refreshes only if at least one pair came back. For example {qty=3, note=null}
                // sends "3" to qty and "" to note, and a key with no template is skipped.
                inputTemplate.createRelationResult(new BaseInputTemplate.FormulaDelegate() {
                    @Override
                    public void onCompleted(Map<String, String> maps) {
                        if (maps != null && maps.size() > 0) {
                            BaseInputTemplate cell;
                            for (Map.Entry<String, String> map : maps.entrySet()) {
                                cell = inputWorkShop.findTemplate(map.getKey());
                                if (cell != null) {
                                    Bundle cArgs = new Bundle();
                                    cArgs.putString("RESULT_KEY", map.getKey());
                                    cArgs.putString("RESULT_VALUE", map.getValue() == null ? "" : map.getValue());
                                    cell.onUpdateValue(cArgs);
                                }
                            }
                            update();
                        }
                    }
                });
            }
            //如果类别为多链，则将使用保存下来的dataMap映射处理所有的下级模板
            if (template.getInputType() == INPUT_TYPE_RELATION) {
                // Each key in getNextNextClassKeys other than the template's own is looked up in
                // the bound workshop and given its entry from the saved dataMap. The lookup is
                // cast to RelationTemplate, so those keys must name relation templates.
                RelationTemplate nextPage = (RelationTemplate) template;
                List<String> ts = nextPage.getNextNextClassKeys();
                RelationTemplate es;
                for (String key : ts) {
                    if (!TextUtils.equals(key, template.getKey())) {
                        es = (RelationTemplate) inputWorkShop.findTemplate(key);
                        if (es != null) {
                            es.setDataValue(nextPage.getDataMap().get(es.getKey()));
                        }
                    }
                }
            }
            //如果类别数据源，则将使用保存的数据更新本页面的模板，包括子模块，但忽略本身的键，本身有自己的更改方式
            if (template.getInputType() == INPUT_TYPE_DATA_SOURCE) {
                // Values are read as strings, with a missing one becoming "". Keys with no
                // template in the workshop are skipped.
                Bundle ts = ((DataSourceTemplate) template).getSubArgs(), cArgs;
                BaseInputTemplate cell;
                for (String key : ts.keySet()) {
                    if (!TextUtils.equals(key, template.getKey())) {
                        cell = inputWorkShop.findTemplate(key);
                        if (cell != null) {
                            cArgs = new Bundle();
                            cArgs.putString("RESULT_KEY", key);
                            cArgs.putString("RESULT_VALUE", ts.getString(key, ""));
                            cell.onUpdateValue(cArgs);
                        }
                    }
                }
            }
        }
        // Runs even when template is null, so the list is always refreshed.
        update();
    }

    public void setEditEnable(boolean editEnable) {
        // Refreshes only when the flag actually changes; without a workshop the call does nothing.
        if (inputWorkShop != null && editEnable != inputWorkShop.isEditEnable()) {
            inputWorkShop.setEditEnable(editEnable);
            update();
        }
    }

    public BaseInputTemplate findTemplate(String key) {
        if (inputWorkShop != null) {
            return inputWorkShop.findTemplate(key);
        }
        return null;
    }

    @Override
    public void onShow() {
        // Rebuilds the rows each time the page is shown, picking up changes made while it was
        // hidden.
        update();
    }

    @Override
    public String getHeaderName() {
        if (pageConfig != null) {
            return pageConfig.getTitle();
        }
        return null;
    }

    @Override
    public void onCreatePageMenu(ActionBarMenuItem item) {
        item.addSubItem(menuItemId(1), "测试");
    }

    @Override
    public boolean onActionBarMenuPressed(int id) {
        if (id == menuItemId(1)) {
            Toast.makeText(context, "测试", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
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
    public boolean needPageMenu() {
        return false;
    }

    @Override
    public void update() {
        // Handing over the workshop re-counts its rows and rebinds the whole list; a null workshop
        // empties it.
        contentBaseAdapter.updateAdapter(inputWorkShop);
    }

    @Override
    public boolean needFinish() {
        if (pageConfig != null) {
            return pageConfig.needFinish();
        }
        return super.needFinish();
    }

    /**
     * Replaces any earlier workshop and shows its rows at once. setParams and setItemValue look
     * templates up in this workshop.
     */
    public void bind(BaseWorkShop workShop) {
        this.inputWorkShop = workShop;
        update();
    }

    public ContentBaseAdapter getAdapter() {
        return contentBaseAdapter;
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        if (pageConfig != null) {
            pageConfig.onNextPressed();
        }
    }

    public boolean isEndPage() {
        return isEndPage;
    }

    public void setEndPage(boolean endPage) {
        isEndPage = endPage;
    }

    public void needShowProgress(String message) {
        // Only one dialog is shown at a time: a second call while one is showing is ignored, along
        // with its message.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // The user cannot dismiss the dialog, so needHideProgress must be called to remove it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void needHideProgress() {
        if (progressDialog == null) {
            return;
        }
        // Dismiss can throw, for example once the activity's window is gone. The error is logged,
        // and the field is still cleared so that a later needShowProgress can show a new dialog.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(context.getPackageName(), e);
        }
        progressDialog = null;
    }

    public ArrayNode getData() {
        if (inputWorkShop != null) {
            return inputWorkShop.getData();
        }
        return null;
    }

    public boolean isMustEmpty() {
        if (inputWorkShop != null) {
            return inputWorkShop.isMustEmpty();
        }
        return false;
    }

    public void setItemValue(String key, String value) {
        // Uses the same RESULT_KEY and RESULT_VALUE bundle as setParams and passes value as given.
        // The list refreshes even when the key has no template.
        BaseInputTemplate template = inputWorkShop.findTemplate(key);
        if (template != null) {
            Bundle args = new Bundle();
            args.putString("RESULT_KEY", key);
            args.putString("RESULT_VALUE", value);
            template.onUpdateValue(args);
        }
        update();
    }
}
