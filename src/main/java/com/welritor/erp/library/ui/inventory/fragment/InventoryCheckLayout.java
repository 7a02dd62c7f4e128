/*
 * Toggles two views so exactly one is visible: the first while checking and the second otherwise.
 * Hiding uses INVISIBLE, not GONE, so the hidden view keeps its space in the layout, and the
 * constructor applies the initial not-checking state at once.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.view.View;

public class InventoryCheckLayout {
    private View firstView, secondView;
    private boolean checking = false;

    public InventoryCheckLayout(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        updateVisibility();
    }

    public void isChecking(boolean checking) {
        this.checking = checking;
        updateVisibility();
    }

    private void updateVisibility() {
        if (this.checking) {
            this.firstView.setVisibility(View.VISIBLE);
            this.secondView.setVisibility(View.INVISIBLE);
        } else {
            this.firstView.setVisibility(View.INVISIBLE);
            this.secondView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isChecking() {
        return this.checking;
    }
}
