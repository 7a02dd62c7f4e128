package com.welritor.audio.presentation.event;

import java.util.Observable;

/**
 * Observers told when the conversations were synced anew. The IM in use syncs none.
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }
}
