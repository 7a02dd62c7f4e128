package com.welritor.erp.library.mvc.model;

/**
 * 模型监听器-所有监听器必须继承于此
 */
public interface ModelListener {
}
