/*
 * Holds one grid action tile: key, title and image URL strings, an icon resource, a title string
 * id and a click callback. Every tile takes a fixed 4 spans in the grid.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class ActionItem extends GridSpanConfig {
    private String KEY;
    private String TITLE;
    private String IMG_URL;

    private int actionIcon;
    /**
     * Stays -1 until setActionTitleId is called, so an unset id can be told apart from a real one.
     * actionIcon has no such marker and starts at 0.
     */
    private int actionTitleId=-1;
    private OnItemClick onItemClick;

    public int getActionIcon() {
        return this.actionIcon;
    }

    public void setActionIcon(int actionIcon) {
        this.actionIcon=actionIcon;
    }

    public int getActionTitleId() {
        return this.actionTitleId;
    }

    public void setActionTitleId(int actionTitleId) {
        this.actionTitleId=actionTitleId;
    }

    public OnItemClick getOnItemClick() {
        return this.onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick=onItemClick;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String value) {
        this.KEY=value;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String value) {
        this.TITLE=value;
    }

    public String getIMG_URL() {
        return IMG_URL;
    }

    public void setIMG_URL(String value) {
        this.IMG_URL=value;
    }

    /**
     * Always 4 spans, whatever the device.
     */
    @Override
    public int getSpanCount() {
        return 4;
    }

    /**
     * The item only stores this callback. getOnItemClick returns null until one is set.
     */
    public interface OnItemClick {
        public void onClick();
    }
}
