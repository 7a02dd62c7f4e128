/*
 * A callback that receives the clicked view together with an integer position.
 */
package com.welritor.health.pharmacy.client.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
