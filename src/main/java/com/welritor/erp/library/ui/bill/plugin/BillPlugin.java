/*
 * Describes a bill plugin taken from a template CommandMenu: a scaled id, the menu name, and the
 * plugin config the menu may yield.
 */
package com.welritor.erp.library.ui.bill.plugin;

import com.welritor.erp.library.ui.bill.command.CommandMenu;

public class BillPlugin {
    public final int id;
    public final String name;

    public final CommandMenu.CommandPluginConfig pluginConfig;

    public BillPlugin(CommandMenu templateCommandMenu) {
        // The menu id is scaled by 1000, so menu id 7 gives plugin id 7000.
        this.id = templateCommandMenu.id * 1000;
        this.name = templateCommandMenu.name;
        this.pluginConfig = templateCommandMenu.tryCreateCommandPluginConfig();
    }

    public String getPluginGuid() {
        return pluginConfig == null ? null : pluginConfig.pluginGuid;
    }

    public String getConfig(String key) {
        // Returns null both when no config was created and when the key is absent.
        if (pluginConfig != null && pluginConfig.funcArgs.containsKey(key)) {
            return pluginConfig.funcArgs.get(key);
        }
        return null;
    }
}
