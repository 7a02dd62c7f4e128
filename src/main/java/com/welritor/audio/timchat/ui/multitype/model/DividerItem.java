package com.welritor.audio.timchat.ui.multitype.model;

/**
 * 分割线
 */
public class DividerItem {
}
