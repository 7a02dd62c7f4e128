package com.welritor.health.application.ui.multitype;

/**
 * CellDelegate #
 * Note # 具备状态委托的事件基类
 */

public interface CellDelegate<I> {
    /**
     * Call Back When Item Pressed
     */
    void onPressed(I arg);
}
