package com.welritor.audio.timchat.model;

import com.welritor.audio.presentation.event.GroupEvent;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The members of the logged-in user's groups, by user, as the group tips of GroupEvent tell them:
 * joined and changed members are kept, those who quit or were removed are dropped.
 */
public class GroupInfo implements Observer {

    private static final GroupInfo instance = new GroupInfo();
    private final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

    private GroupInfo() {
        GroupEvent.getInstance().addObserver(this);
    }

    public static GroupInfo getInstance() {
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMGroupTipsElem tips = (TIMGroupTipsElem) data;
        switch (tips.getTipsType()) {
            case Join:
            case ModifyMemberInfo:
                members.putAll(tips.getChangedGroupMemberInfo());
                break;
            case Quit:
                members.remove(tips.getOpUser());
                break;
            case Kick:
                members.keySet().removeAll(tips.getUserList());
                break;
        }
    }

    /**
     * Forgets what was kept for the user who logs out.
     */
    public void clear() {
        members.clear();
    }
}
