/*
 * Three layout modes: phone, and tablet in portrait or landscape.
 */
package com.welritor.erp.library.utils;

public enum WindowMode {
    PHONE,
    TABLET_V,//竖屏
    TABLET_H//横屏
}
