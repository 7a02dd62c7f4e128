package com.welritor.health.application.ui.grid;

/**
 * Told which item the user picked.
 */
public interface ItemCallback<T> {
    void onSelected(T item);
}
