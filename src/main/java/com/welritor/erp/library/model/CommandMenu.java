/*
 * Holds one command menu entry, built through the nested Builder because the constructor is
 * package-private. The Builder collects the optional settings and build copies them into a new
 * CommandMenu; id, name and prompt are final there, while the other fields stay public and
 * mutable.
 */
package com.welritor.erp.library.model;

import android.text.TextUtils;

public class CommandMenu {
    public final int id;
    public final String prompt;
    public final String name;
    public String execValue;
    public int state;
    public boolean checkRight;
    public String procName;
    public String prefExecProcName;
    /**
     * Defaults to true; the Builder clears it for two specific exec values.
     */
    public boolean isCheckAlert = true;

    CommandMenu(int id, String name, String prompt) {
        this.id = id;
        this.name = name;
        this.prompt = prompt;
    }

    public static class Builder {
        private final int id;
        private String name;
        private String prompt;
        private String execValue;
        private int state;
        private boolean checkRight;
        private String procName;
        private String prefExecProcName;
        private boolean isCheckAlert = true;

        public Builder(int id) {
            this.id = id;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        /**
         * Exactly "新增()" or "修改()" turns the alert check off; other values leave the current
         * setting unchanged rather than restoring true.
         */
        public Builder withValue(String value) {
            this.execValue = value;
            if (TextUtils.equals(value, "新增()") || TextUtils.equals(value, "修改()")) {
                isCheckAlert = false;
            }
            return this;
        }

        public Builder withState(int state) {
            this.state = state;
            return this;
        }

        public Builder withCheckRight(boolean checkRight) {
            this.checkRight = checkRight;
            return this;
        }

        public Builder withProcName(String procName) {
            this.procName = procName;
            return this;
        }

        public Builder withPrefExecProcName(String prefExecProcName) {
            this.prefExecProcName = prefExecProcName;
            return this;
        }

        /**
         * Call order matters: withValue with one of those two values after withCheckAlert(true)
         * still ends with false, whereas calling withCheckAlert last always wins.
         */
        public Builder withCheckAlert(boolean checkAlert) {
            this.isCheckAlert = checkAlert;
            return this;
        }


        /**
         * Each call creates a separate CommandMenu from the Builder's current fields, so one
         * Builder can produce several entries.
         */
        public CommandMenu build() {
            CommandMenu command = new CommandMenu(id, name, prompt);
            command.execValue = execValue;
            command.state = state;
            command.checkRight = checkRight;
            command.procName = procName;
            command.prefExecProcName = prefExecProcName;
            command.isCheckAlert = isCheckAlert;
            return command;
        }
    }

}
