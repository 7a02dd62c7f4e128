/*
 * Empty protocol type that CommandMenuModel uses as its Model type parameter.
 */
package com.welritor.erp.library.ui.menu;

import com.welritor.erp.library.mvc.model.ModelProcotol;

public interface CommandMenuModelProcotol extends ModelProcotol {
}
