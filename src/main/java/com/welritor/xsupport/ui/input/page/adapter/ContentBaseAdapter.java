package com.welritor.xsupport.ui.input.page.adapter;

import android.support.v7.widget.RecyclerView;

import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

/**
 * List adapter of a ContentPage. Presses on its rows go to the press delegate, which may be null.
 */
public abstract class ContentBaseAdapter extends RecyclerView.Adapter {
    protected PressDelegate pressDelegate;

    public interface PressDelegate {
        void onCellPressed(BaseInputTemplate template);

        void onCellDoublePressed(BaseInputTemplate template);
    }

    public void setPressDelegate(PressDelegate pressDelegate) {
        this.pressDelegate = pressDelegate;
    }

    /**
     * Rebuilds the rows from the workshop; null empties the list.
     */
    public abstract void updateAdapter(BaseWorkShop inputWorkShop);
}
