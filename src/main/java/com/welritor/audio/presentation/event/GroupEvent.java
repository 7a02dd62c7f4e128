package com.welritor.audio.presentation.event;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Observers of the group changes of the logged-in user: each group tip received is handed on as
 * its TIMGroupTipsElem.
 */
public class GroupEvent extends Observable implements TIMMessageListener {

    private static final GroupEvent instance = new GroupEvent();
    private boolean listening;

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Listens to the IM's new messages; later calls change nothing.
     */
    public void init() {
        if (!listening) {
            listening = true;
            TIMManager.getInstance().addMessageListener(this);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            for (int i = 0; i < item.getElementCount(); i++) {
                TIMElem elem = item.getElement(i);
                if (elem.getType() == TIMElemType.GroupTips) {
                    setChanged();
                    notifyObservers(elem);
                }
            }
        }
        return false;
    }
}
