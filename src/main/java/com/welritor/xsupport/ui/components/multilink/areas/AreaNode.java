/*
 * Builds one immutable tree node from a JSON object, reading "value" and "label" and recursing
 * eagerly into any "children" array. Both keys must be present: Jackson's get returns null for an
 * absent field, so asText would throw.
 */
package com.welritor.xsupport.ui.components.multilink.areas;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class AreaNode implements TreeNode {

    private String value;
    private String label;

    /**
     * Stays null when the JSON has no "children" key.
     */
    private List<AreaNode> children = null;

    public AreaNode(JsonNode node) {
        value = node.get("value").asText();
        label = node.get("label").asText();
        if (node.has("children")) {
            children = new ArrayList<>();
            for (JsonNode node1 : node.get("children")) {
                children.add(new AreaNode(node1));
            }
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<AreaNode> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        // False for both a missing and an empty children list.
        return children != null && children.size() > 0;
    }
}
