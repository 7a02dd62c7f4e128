package com.welritor.xsupport.ui.input.model;

public class ERPValueInputItem extends NumberInputItem {
    public ERPValueInputItem(String key) {
        // Reuses the number rules under type 120, which renders as a TextValueCell.
        super(key,120);
    }
}
