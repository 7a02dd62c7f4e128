/*
 * A callback that receives the selected view together with an integer position.
 */
package com.welritor.health.pharmacy.client.listener;

import android.view.View;

public interface OnItemSelectListener {
    void onItemSelect(View view, int position);
}
