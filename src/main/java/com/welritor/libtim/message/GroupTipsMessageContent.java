/*
 * Turns group event notices, such as members joining, quitting or being kicked, admin changes and
 * info changes, into one line of text. bindView hides both chat sides and shows only the centered
 * summary row, without the setupBase and finishBind steps that other message types use. Only
 * element 0 is read, cast to a group tips element.
 */
package com.welritor.libtim.message;

import android.content.Context;
import android.view.View;

import com.welritor.android.ApplicationLoader;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * 群组提示消息内容
 */
public class GroupTipsMessageContent extends MessageContent {

    public GroupTipsMessageContent(TIMMessage msg) {
        message = msg;
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        viewHolder.leftView.setVisibility(View.GONE);
        viewHolder.rightView.setVisibility(View.GONE);
        viewHolder.summaryView.setVisibility(View.VISIBLE);
        viewHolder.summaryView.setText(getSummary());
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder builder = new StringBuilder();
        // Read only by the Join and ModifyMemberInfo branches, which both list the changed
        // members.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> it = elem.getChangedGroupMemberInfo().entrySet().iterator();
        switch (elem.getTipsType()) {
            // Each member name is followed by a space, so members u1 and card name c2 give "u1 c2
            // " and then the suffix text.
            case Join:
                while (it.hasNext()) {
                    builder.append(memberName(it.next().getValue()));
                    builder.append(" ");
                }
                return builder + ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_mem_add);
            case Quit:
                return elem.getOpUser() + ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_mem_quit);
            case Kick:
                // Names only the first user in the list, even when the list has more.
                return elem.getUserList().get(0) + ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_mem_kick);
            case SetAdmin:
            // Granting and revoking admin share the same text.
            case CancelAdmin:
                return ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_admin_change);
            case ModifyGroupInfo:
                return ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_info_change);
            case ModifyMemberInfo:
                while (it.hasNext()) {
                    builder.append(memberName(it.next().getValue()));
                    builder.append(" ");
                }
                return builder + ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_group_mem_modify);
        }
        // Tip types without a case give an empty summary.
        return "";
    }

    /**
     * The group name card wins when it is not empty; otherwise the user identifier is shown.
     */
    private String memberName(TIMGroupMemberInfo info) {
        if (info.getNameCard().equals("")) {
            return info.getUser();
        } else {
            return info.getNameCard();
        }
    }

    @Override
    public void onBubbleClick() {

    }
}
