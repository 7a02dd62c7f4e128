/*
 * A base input page for a plugin. It keeps the plugin and its bridge, takes its header from the
 * plugin name, reads the cookie key through the bridge, and reads config values through the
 * plugin. Back navigation runs from onBackPressed to onGoBack to delegate.gotoPage; the other
 * lifecycle hooks are empty.
 */
package com.welritor.erp.library.ui.bill.plugin;

import android.content.Context;
import android.os.Bundle;

import com.welritor.erp.library.ui.input.pages.InputPage;
import com.welritor.erp.library.ui.input.template.InputTemplate;

public abstract class PluginPage<D extends BillEditPluginPageDelegate> extends InputPage<InputTemplate, D> {
    public final PluginBridge pluginBridge;
    public final BillPlugin plugin;

    public PluginPage(Context context, D delegate, PluginBridge pluginBridge, BillPlugin plugin) {
        super(context, delegate);
        this.pluginBridge = pluginBridge;
        this.plugin = plugin;
    }

    @Override
    public void onShow() {

    }

    /**
     * Both back and next buttons are requested, though onNextPressed does nothing here.
     */
    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onBackPressed() {
        onGoBack(null);
    }

    @Override
    protected void onGoBack(Bundle args) {
        // Passes -1 and the given args to the delegate; onBackPressed sends null args.
        delegate.gotoPage(-1, true, null, args, true);
    }


    @Override
    public void saveStateParams(Bundle bundle) {

    }

    @Override
    public void restoreStateParams(Bundle bundle) {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public String getHeaderName() {
        return plugin.name;
    }

    protected String getCookieKey() {
        return this.pluginBridge.getCookieKey();
    }

    protected String getPluginConfig(String configKey) {
        return this.plugin.getConfig(configKey);
    }
}
