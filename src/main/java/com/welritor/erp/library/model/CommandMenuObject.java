/*
 * A serializable command menu record with public command fields plus two procedure names reached
 * through accessors.
 */
package com.welritor.erp.library.model;

import java.io.Serializable;

public class CommandMenuObject implements Serializable {

    /**
     * Java serialization checks this value when reading an instance back; a mismatch throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public int index;
    public String CommandName;
    public String CommandPrompt;
    public String CommandExec;
    public int CommandState;
    public boolean isCheckRight;

    private String mCommandProc;
    private String mCommandProcBeforExec;

    /**
     * The six arguments map one-to-one onto the public fields, in order.
     */
    public CommandMenuObject(int index, String commandName,
                             String commandPrompt, String commandExec, int commandState,
                             boolean isCheckRight) {
        this.index = index;
        this.CommandName = commandName;
        this.CommandPrompt = commandPrompt;
        this.CommandExec = commandExec;
        this.CommandState = commandState;
        this.isCheckRight = isCheckRight;
        // Both procedure names start as empty strings, not null; the setters accept any value,
        // including null.
        this.mCommandProc = "";
        this.mCommandProcBeforExec = "";
    }

    public String getCommandProc() {
        return mCommandProc;
    }

    public void setCommandProc(String mCommandProc) {
        this.mCommandProc = mCommandProc;
    }

    public String getCommandProcBeforeExec() {
        return mCommandProcBeforExec;
    }

    public void setCommandProcBeforeExec(String mCommandProcBeforeExec) {
        this.mCommandProcBeforExec = mCommandProcBeforeExec;
    }


}
