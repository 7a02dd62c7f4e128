package com.welritor.erp.library.model;

/**
 * The terminal (auth account) the device is set up with: its code, server name, password and
 * whether it is the guest/test account. Stored encrypted as JSON by TerminalConfig.
 */
public class Terminal {
    public String code;
    public String name;
    public String password;
    public boolean isTest;
}
