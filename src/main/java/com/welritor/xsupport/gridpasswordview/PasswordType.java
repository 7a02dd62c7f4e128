package com.welritor.xsupport.gridpasswordview;

/**
 * What a GridPasswordView accepts: digits only or any text.
 */
public enum PasswordType {
    NUMBER, TEXT
}
