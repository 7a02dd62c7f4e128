package com.welritor.audio.presentation.event;

import java.util.Observable;

/**
 * Observers of the group changes of the logged-in user. The IM in use sends none, so
 * init has nothing to subscribe.
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
