package com.welritor.erp.library.mvc.model;

/**
 * 状态包，所有状态包必须继承于此
 */
public interface ModelProcotol {
}
