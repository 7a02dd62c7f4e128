/*
 * Holds one line of condition text, which ConditionProvider writes into a ConditionCell.
 */
package com.welritor.audio.timchat.ui.multitype.model;

/**
 * 病情标题
 */
public class ConditionItem {
    public String content;

    public ConditionItem(String content) {
        this.content = content;
    }
}
