/*
 * Keeps InputNode objects in the order added, and takes the group's template GUID from the first
 * added node whose GUID is non-empty.
 */
package com.welritor.xsupport.ui.input.core;

import android.text.TextUtils;

import java.util.LinkedList;

public class InputGroup {
    private final LinkedList<InputNode> inputNodes;
    private String templateGuid;

    public InputGroup() {
        inputNodes = new LinkedList<>();
    }

    public void add(InputNode node) {
        // A null or empty GUID is not kept, so each later add retries until a non-empty one
        // arrives.
        if (TextUtils.isEmpty(templateGuid)) {
            this.templateGuid = node.getTemplateGuid();
        }
        inputNodes.addLast(node);
    }

    public LinkedList<InputNode> getInputNodes() {
        return inputNodes;
    }

    public String getTemplateGuid() {
        return templateGuid;
    }
}
