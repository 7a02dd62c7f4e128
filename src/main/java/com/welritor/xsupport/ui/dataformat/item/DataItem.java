package com.welritor.xsupport.ui.dataformat.item;

/**
 * 基本元素父类, 没有具体显示逻辑
 */
public abstract class DataItem {


}
