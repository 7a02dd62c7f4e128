/*
 * Read-only view of a labelled node with optional child nodes.
 */
package com.welritor.xsupport.ui.components.multilink.areas;

import java.util.List;

public interface TreeNode {

    String getLabel();

    List<? extends TreeNode> getChildren();

    boolean hasChildren();
}
