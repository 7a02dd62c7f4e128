/*
 * Holds the settings of one bill command and turns its text fields into handler configurations.
 * Instances come only from Builder, because the constructor is private. toBundle and create carry
 * a command, including its runtime state and params, through an Android Bundle. Prefix checks on
 * execValue ("FACADE:") or procName ("PLUGIN:", "DATASELECT:") pick which tryCreate method can
 * yield a config. Each tryCreate method returns null rather than throwing when its text is
 * malformed.
 */
package com.welritor.erp.library.ui.bill.command;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ui.ActionBar.ActionBarMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandMenu {

    /**
     * Run-state codes held in state: getStatus reads it, and setState is package-private, so only
     * classes in this package can move a command between these values.
     */
    public static final int STATE_NONE = 0x0000;                                                                //无
    public static final int STATE_PROCESSING = 0x0001;                                                          //处理中
    public static final int STATE_COMPLETED = 0x0002;                                                           //完成(成功)
    public static final int STATE_FAILED = 0x0003;                                                              //完成(失败)

    public String name;
    public String prompt;
    public int id;
    public String execValue;
    public boolean needCheckRight;

    public String rightModeGuid;
    public String procName;
    public String prefExecProcName;
    /**
     * Builder.build always overwrites this, so the default only matters for the field declaration
     * itself.
     */
    public boolean needCheckAlert = true;
    private String commandStatus;

    /**
     * Kept as a string: Builder turns "true", "false" and empty or null into "1" or "0" and leaves
     * any other text as given.
     */
    private String hidden;

    private int state = STATE_NONE;
    /**
     * Filled after build through putParam; getParams hands out a shallow clone, so callers cannot
     * change this map through the returned one.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();

    private CommandMenu() {
    }

    //region Extras
    public Bundle toBundle() {
        // Every key written here must match a key read in create; state goes under "commandState"
        // because the Builder has no field for it.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("prompt", prompt);
        bundle.putString("execValue", execValue);
        bundle.putBoolean("needCheckRight", needCheckRight);
        bundle.putString("rightModeGuid", rightModeGuid);
        bundle.putString("procName", procName);
        bundle.putString("prefExecProcName", prefExecProcName);
        bundle.putBoolean("needCheckAlert", needCheckAlert);
        bundle.putString("commandStatus", commandStatus);
        bundle.putInt("commandState", state);
        bundle.putString("isHidden", hidden);

        Bundle bParams = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            bParams.putString(param.getKey(), param.getValue());
        }
        bundle.putBundle("params", bParams);
        return bundle;
    }

    /**
     * Rebuilds a command from a Bundle written by toBundle: the builder fields are set first, then
     * params and state are applied to the built object because the builder carries neither. A
     * Bundle without a "params" entry makes the keySet call fail.
     */
    public static CommandMenu create(Bundle bundle) {
        Builder builder = new Builder(bundle.getInt("id"));
        builder.withName(bundle.getString("name"));
        builder.withPrompt(bundle.getString("prompt"));
        builder.withValue(bundle.getString("execValue"));
        builder.withCheckRight(bundle.getBoolean("needCheckRight"));
        builder.withRightModelGuid(bundle.getString("rightModeGuid"));
        builder.withProcName(bundle.getString("procName"));
        builder.withPreExecProcName(bundle.getString("prefExecProcName"));
        // Runs after withValue, so the saved flag replaces the false that withValue forces for its
        // two special values.
        builder.withCheckAlert(bundle.getBoolean("needCheckAlert"));
        builder.withStatus(bundle.getString("commandStatus"));
        // A value already normalized to "0" or "1" passes through withIsHidden unchanged.
        builder.withIsHidden(bundle.getString("isHidden"));

        Bundle bParams = bundle.getBundle("params");
        CommandMenu commandMenu = builder.build();
        for (String key : bParams.keySet()) {
            commandMenu.putParam(key, bParams.getString(key));
        }
        commandMenu.setState(bundle.getInt("commandState"));
        return commandMenu;
    }
    //endregion

    public boolean isHidden() {
        // Null-safe comparison: only the exact string "1" counts as hidden, so a null or any other
        // text means visible.
        return TextUtils.equals("1", hidden);
    }

    public int getStatus() {
        return state;
    }

    final void setState(int value) {
        state = value;
    }

    //region Map

    public HashMap<String, String> getParams() {
        return (HashMap<String, String>) params.clone();
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    //endregion

    public void buildMenuItem(ActionBarMenuItem menu) {
        menu.addSubItem(id, prompt, 0);
    }

    /**
     * Offsets the sub-item id so one command can add several distinct entries, e.g. id 100 with
     * index 2 adds item 102.
     */
    public void buildMenuItem(ActionBarMenuItem menu, int index) {
        menu.addSubItem(id + index, prompt, 0);
    }

    //region 凭证命令处理
    public boolean isFacadeCommand() {
        // The prefix check is case-sensitive, so "facade:" does not match.
        if (!TextUtils.isEmpty(execValue)) {
            return execValue.startsWith("FACADE:");
        }

        return false;
    }

    /**
     * Parses "FACADE:Name.Query(args)". For "FACADE:Bill.Load(x,y)", ':' is at 6, '.' at 11 and
     * '(' at 16, giving facadeName "Bill", queryType "Load" and args ["X","Y"]. A missing '.' or
     * '(', or a '.' after the '(', makes substring throw, and the catch returns null.
     */
    public CommandFacadeConfig tryCreateCommandFacadeConfig() {
        if (isFacadeCommand()) {
            try {
                int startIndex = execValue.indexOf(":");
                int pointIndex = execValue.indexOf(".");
                int leftArgsIndex = execValue.indexOf("(");

                String facadeName = execValue.substring(startIndex + 1, pointIndex);
                if (TextUtils.isEmpty(facadeName)) {
                    return null;
                }
                String queryType = execValue.substring(pointIndex + 1, leftArgsIndex);
                if (TextUtils.isEmpty(queryType)) {
                    return null;
                }

                String[] funcArgs;
                // The lazy group takes the text inside the first "(...)"; with no closing ')'
                // there is no match and the argument list is empty.
                Pattern pattern = Pattern.compile("\\((.*?)\\)");
                Matcher matcher = pattern.matcher(execValue);
                if (matcher.find()) {
                    String args = matcher.group(1);
                    if (TextUtils.isEmpty(args)) {
                        funcArgs = new String[0];
                    } else {
                        // split drops trailing empty pieces, and the config constructor skips the
                        // empty middle ones; spaces are not trimmed, so "a, b" yields "A" and "
                        // B".
                        funcArgs = args.split(",");
                    }
                } else {
                    funcArgs = new String[0];
                }

                return new CommandFacadeConfig(facadeName, queryType, funcArgs);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    public static class CommandFacadeConfig {

        public final String handlerName;
        public final String queryType;
        public final List<String> funcArgs = new ArrayList<>();

        public CommandFacadeConfig(String handlerName, String queryType, String[] funcArgs) {
            this.handlerName = handlerName;
            this.queryType = queryType;
            if (funcArgs != null && funcArgs.length > 0) {
                for (String arg : funcArgs) {
                    if (!TextUtils.isEmpty(arg)) {
                        // Arguments are stored upper-cased using the default locale.
                        this.funcArgs.add(arg.toUpperCase());
                    }
                }
            }
        }
    }
    //endregion

    //region 后台命令处理
    public boolean isPluginCommand() {
        // Shares procName with isDataSelectCommand; one string cannot start with both prefixes, so
        // at most one of the two is true.
        if (!TextUtils.isEmpty(procName)) {
            return procName.startsWith("PLUGIN:");
        }

        return false;
    }

    /**
     * Parses "PLUGIN:guid(name:value,...)". "PLUGIN:abc(a:1,b:2)" gives pluginGuid "abc" and the
     * map {a=1, b=2}, with case kept. Without a '(' the substring end is -1, which throws, so the
     * method returns null.
     */
    public CommandPluginConfig tryCreateCommandPluginConfig() {
        if (isPluginCommand()) {
            try {
                int startIndex = procName.indexOf(":");
                int leftArgsIndex = procName.indexOf("(");

                String procNameSubStr = procName.substring(startIndex + 1, leftArgsIndex);
                if (TextUtils.isEmpty(procNameSubStr)) {
                    return null;
                }

                String[] funcArgs;
                Pattern pattern = Pattern.compile("\\((.*?)\\)");
                Matcher matcher = pattern.matcher(procName);
                if (matcher.find()) {
                    String args = matcher.group(1);
                    if (TextUtils.isEmpty(args)) {
                        funcArgs = new String[0];
                    } else {
                        funcArgs = args.split(",");
                    }
                } else {
                    funcArgs = new String[0];
                }

                return new CommandPluginConfig(procNameSubStr, funcArgs);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    public static class CommandPluginConfig {

        public final String pluginGuid;
        public final HashMap<String, String> funcArgs = new HashMap<>();

        public CommandPluginConfig(String pluginGuid, String[] funcArgs) {
            this.pluginGuid = pluginGuid;

            if (funcArgs != null && funcArgs.length > 0) {
                for (String arg : funcArgs) {
                    if (!TextUtils.isEmpty(arg)) {
                        Pair<String, String> nameValue = parseFuncArg(arg);
                        if (nameValue != null) {
                            // A repeated name keeps the value of its last occurrence.
                            this.funcArgs.put(nameValue.first, nameValue.second);
                        }
                    }
                }
            }
        }

        private Pair<String, String> parseFuncArg(String arg) {
            Pair<String, String> result = null;
            if (!TextUtils.isEmpty(arg)) {
                // Only pieces with exactly one colon become pairs: "a:b:c" and "a" are dropped,
                // "a:" splits to one piece and is dropped, while ":b" gives the empty key "".
                String[] values = arg.split(":");
                if (values != null && values.length == 2) {
                    result = new Pair<>(values[0], values[1]);
                }
            }

            return result;
        }
    }
    //endregion

    //region 数据选择命令处理
    public boolean isDataSelectCommand() {
        if (!TextUtils.isEmpty(procName)) {
            return procName.startsWith("DATASELECT:");
        }

        return false;
    }

    /**
     * Same parsing as the plugin form on procName: "DATASELECT:code(a,b)" gives dataSelectCode
     * "code" and args ["A","B"]. A missing '(' or an empty code returns null.
     */
    public CommandDataSelectConfig tryCreateCommandDataSelectConfig() {
        if (isDataSelectCommand()) {
            try {
                int startIndex = procName.indexOf(":");
                int leftArgsIndex = procName.indexOf("(");
                String dataCode = procName.substring(startIndex + 1, leftArgsIndex);
                if (TextUtils.isEmpty(dataCode)) {
                    return null;
                }
                String[] funcArgs;
                Pattern pattern = Pattern.compile("\\((.*?)\\)");
                Matcher matcher = pattern.matcher(procName);
                if (matcher.find()) {
                    String args = matcher.group(1);
                    if (TextUtils.isEmpty(args)) {
                        funcArgs = new String[0];
                    } else {
                        funcArgs = args.split(",");
                    }
                } else {
                    funcArgs = new String[0];
                }

                return new CommandDataSelectConfig(dataCode, funcArgs);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    public static class CommandDataSelectConfig {

        public final String dataSelectCode;
        public final List<String> funcArgs = new ArrayList<>();

        public CommandDataSelectConfig(String dataSelectCode, String[] funcArgs) {
            this.dataSelectCode = dataSelectCode;
            if (funcArgs != null && funcArgs.length > 0) {
                for (String arg : funcArgs) {
                    if (!TextUtils.isEmpty(arg)) {
                        // Upper-cased with the default locale, like the facade arguments, while
                        // plugin arguments keep their case.
                        this.funcArgs.add(arg.toUpperCase());
                    }
                }
            }
        }
    }
    //endregion

    public static class Builder {

        private String name;
        private String prompt;
        private String execValue;
        /**
         * Rights checking is on unless turned off explicitly, while create passes the saved flag,
         * which reads false when absent.
         */
        private boolean needCheckRight = true;
        private String rightModeGuid;
        private int id;
        private String procName;
        private String prefExecProcName;
        private boolean needCheckAlert = true;
        private String commandStatus;
        private String hidden;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withName(String value) {
            name = value;
            return this;
        }

        public Builder withPrompt(String value) {
            prompt = value;
            return this;
        }

        public Builder withValue(String value) {
            execValue = value;
            // Only these two exact values clear the alert check. withValue never sets it back to
            // true, and a later withCheckAlert call overrides it.
            if (TextUtils.equals(value, "新增()") || TextUtils.equals(value, "修改()")) {
                needCheckAlert = false;
            }
            return this;
        }

        public Builder withCheckRight(boolean value) {
            needCheckRight = value;
            return this;
        }

        public Builder withRightModelGuid(String value) {
            rightModeGuid = value;
            return this;
        }

        public Builder withProcName(String value) {
            procName = value;
            return this;
        }

        public Builder withPreExecProcName(String value) {
            prefExecProcName = value;
            return this;
        }

        public Builder withCheckAlert(boolean value) {
            needCheckAlert = value;
            return this;
        }

        public Builder withStatus(String value) {
            commandStatus = value;
            return this;
        }

        /**
         * Maps "true"/"false" in any case to "1"/"0" and empty or null to "0", so isHidden can
         * compare against "1" alone.
         */
        public Builder withIsHidden(String value) {
            hidden = value;
            if (!TextUtils.isEmpty(value)) {
                if (value.equalsIgnoreCase("false")) {
                    hidden = "0";
                } else if (value.equalsIgnoreCase("true")) {
                    hidden = "1";
                }
            } else {
                hidden = "0";
            }
            return this;
        }

        /**
         * Each call returns a new command with state STATE_NONE and no params; those are set
         * afterwards through setState and putParam.
         */
        public CommandMenu build() {
            CommandMenu commandMenu = new CommandMenu();
            commandMenu.id = id;
            commandMenu.name = name;
            commandMenu.prompt = prompt;
            commandMenu.needCheckRight = needCheckRight;
            commandMenu.rightModeGuid = rightModeGuid;
            commandMenu.execValue = execValue;
            commandMenu.needCheckAlert = needCheckAlert;
            commandMenu.procName = procName;
            commandMenu.prefExecProcName = prefExecProcName;
            commandMenu.commandStatus = commandStatus;
            commandMenu.hidden = hidden;
            return commandMenu;
        }
    }

}
