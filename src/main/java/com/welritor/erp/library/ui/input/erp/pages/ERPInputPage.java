/*
 * Base for the ERP input pages, holding the cookie key and the page to return to, and giving the
 * shared ways to end a page. Both ending paths first let the subclass release what it holds
 * through onClosed, then ask the delegate to go to the return page. A returned value sends the
 * template and a result bundle, and back sends nulls. Before returning, a value can first pass a
 * server-side column command check.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;
import com.welritor.erp.library.ui.input.pages.InputPage;

import java.util.HashMap;

public abstract class ERPInputPage<T extends IERPInputPageTemplate> extends InputPage<T, ERPPageDelegate> {
    private final String cookieKey;
    /**
     * Stays -1 until setReturnPage is called, and that value is passed to the delegate as the
     * target page.
     */
    private int returnPage = -1;

    public ERPInputPage(Context context, String cookieKey, ERPPageDelegate delegate) {
        super(context, delegate);
        this.cookieKey = cookieKey;
        setBackgroundColor(0xfff0f0f0);
    }

    protected String getCookieKey() {
        return cookieKey;
    }

    public void setReturnPage(int page) {
        returnPage = page;
    }

    @Override
    public void saveStateParams(Bundle state) {

    }

    @Override
    public void restoreStateParams(Bundle savedState) {
    }

    @Override
    protected void onGoBack(Bundle result) {
        // onClosed runs first so subclasses release their views or fragments before the delegate
        // switches pages.
        onClosed();
        delegate.gotoPage(returnPage, true, pageTemplate, result, true);
    }

    @Override
    public void onBackPressed() {
        onClosed();
        // Sends no template and no result, unlike onGoBack.
        delegate.gotoPage(returnPage, true, null, null, true);
    }

    protected Bundle createResult(String dataValue) {
        Bundle result = new Bundle();
        result.putString("RESULT_KEY", pageTemplate.getKey());
        result.putString("RESULT_VALUE", dataValue);
        return result;
    }

    @Override
    public String getHeaderName() {
        return pageTemplate == null ? "" : pageTemplate.getName().toString();
    }

    protected void prepareCheckColumnCmdOrGoBack(final String dataValue) {
        // Without a command check the value returns at once; when a check is needed but has no
        // config, an error toast is shown and the page stays open.
        if (pageTemplate.needCmdCheck()) {
            ColumnCommandConfig config = pageTemplate.getCommandConfig();
            if (config != null) {
                delegate.pageNeedProgress("正在检测录入数据...");
                HashMap args = new HashMap<>();
                for (String colName : config.funcArgs) {
                    Object value = delegate.findColumnValue(colName);
                    // Each argument is the current value of the named column, keyed by the name
                    // with an "@" prefix, so column QTY becomes "@QTY".
                    args.put("@" + colName, value);
                }
                pageTemplate.execCmd(getContext(), cookieKey, pageTemplate.getKey(), dataValue, config.cmdName, args, new ColumnCmdDelegate() {
                    @Override
                    public void run(String code, String errorMsg) {
                        // Code "0" accepts the value and shows any message as a notice before
                        // returning; any other code shows the message and keeps the page open for
                        // editing.
                        delegate.pageHideProgress();
                        if (TextUtils.equals("0", code)) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastCell.toast(getContext(), errorMsg);
                            }
                            onGoBack(createResult(dataValue));
                        } else {
                            ToastCell.toast(getContext(), errorMsg);
                        }
                    }
                });
            } else {
                ToastCell.toast(getContext(), "解析字段命令配置异常,请稍后再试！");
            }
        }else {
            onGoBack(createResult(dataValue));
        }
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    protected abstract void onClosed();


}
