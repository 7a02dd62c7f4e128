/*
 * Keeps templates in insertion order and remembers the first non-empty guid seen among them.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.TextUtils;

import java.util.LinkedList;

public class TemplateList {

    private final LinkedList<Template> templates;
    private String guid;

    public TemplateList() {
        this.templates = new LinkedList<Template>();
    }

    public void add(Template template) {
        if (TextUtils.isEmpty(guid)) {
            this.guid = template.getGuid();
        }
        templates.addLast(template);
    }

    /**
     * Hands out the backing list itself, not a copy.
     */
    public LinkedList<Template> getTemplates() {
        return templates;
    }

}
