package com.welritor.erp.library.ui.home;

/**
 * Home screen fragments implement this to supply a display title.
 */
public interface IHomeFragment {

    /**
     * Returns the title to display for this fragment.
     */
    String getFragmentTitle();

}
