/*
 * Shows an instant-messaging conversation by turning each TIMMessage into a MessageContent through
 * MessageFactory and adding it to the messageList, messageAdapter and listView inherited from
 * CustomerChatBaseFragment. Live messages arrive one at a time in onNewMessage and go to the
 * bottom, while stored history arrives in onLoadMessages and goes to the top. Custom messages are
 * filtered on the way in: typing notices are never shown, and treatment messages appear only when
 * their guid matches the one set through setGuid. The attach menu offers two items whose type
 * codes route to the camera or the gallery, and the CustomAdapt methods fix the screen-size
 * baseline used to scale this screen.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.message.MessageItem;
import com.welritor.libtim.ui.fragment.CustomerChatBaseFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 对话框界面
 */

public class ChatFragment extends CustomerChatBaseFragment implements CustomAdapt {

    /**
     * Set by the host through setGuid; onNewMessage shows SYSTEM_CUSTOM_TREATMENT messages only
     * when their __GUID extra equals this value, so it must be set before such messages arrive.
     */
    private String guid = "";

    @Override
    protected void onCreateActionBarMenu(ActionBarMenu menu, TIMConversationType type) {

    }

    @Override
    protected void onConversationStateChanged(int currentState, TIMConversationType type) {

    }

    @Override
    protected void onCustomMessageAction(CustomMessageContent.CustomMessageAction messageAction, String key, TIMMessage message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the hint view and the voice button stay hidden even if the base
        // class shows them again.
        hintView.setVisibility(View.GONE);
        inputView.setShowVoice(false);
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public List<MessageItem> getAttachItems() {
        List<MessageItem> items = new ArrayList<>();
        // The type codes 100 and 101 must match the cases in onAttachItemClick, which routes them
        // to the camera and the gallery.
        items.add(new MessageItem(100, "拍照", R.mipmap.ic_attach_msg_camera, -1));
        items.add(new MessageItem(101, "相册", R.mipmap.ic_attach_msg_pic, -1));
        return items;
    }

    @Override
    public MessageContent createMessage(TIMMessage message) {
        // Both onNewMessage and onLoadMessages treat a null result as a message to skip.
        return MessageFactory.create(message);
    }

    @Override
    protected void onAttachItemClick(MessageItem item) {

        // Any type other than 100 or 101 is ignored.
        switch (item.type) {
            case 100: {
                openCamera();
            }
            break;
            case 101: {
                openGallery();
            }
            break;
            default:
                break;
        }


    }

    @Override
    public float getSizeInDp() {
        // Design height in dp for screen adaptation: 640 on tablets and 667 otherwise; because
        // isBaseOnWidth returns false, sizes scale against screen height.
        return AndroidUtilities.isTablet() ? 640 : 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onNewMessage(TIMMessage msg) {

        // A null message stands for a change with no single item to append, so the whole list is
        // refreshed instead.
        if (msg == null) {
            refreshMessageList();
            return;
        }
        MessageContent content = createMessage(msg);
        if (content != null) {
            if (content instanceof CustomMessageContent) {
                CustomMessageContent customMessage = (CustomMessageContent) content;
                content.getMessage();
                CustomMessageContent.CustomMessageState customMessageState = customMessage.getState();
                // Switching on a null enum throws NullPointerException, so a missing state is
                // mapped to INVALID, which then takes the default branch below.
                if (customMessageState == null) {
                    customMessageState = CustomMessageContent.CustomMessageState.INVALID;
                }
                switch (customMessageState) {
                    case TYPING:
                        // 不显示对方正在输入的状态
                        break;
                    default:
                        // Treatment messages are kept only for the current guid; any other custom
                        // message is kept unless it is empty.
                        if (TextUtils.equals(customMessage.getRobotType(), "SYSTEM_CUSTOM_TREATMENT")) {
                            // 只显示 guid 与当前一致的消息
                            String tempGuid = customMessage.getExtra("__GUID");
                            if (TextUtils.equals(tempGuid, guid))
                                messageList.add(content);
                        } else {
                            if (!customMessage.isEmptyMessage())
                                messageList.add(content);
                        }
                        // The adapter is notified and the list scrolled to the last row even when
                        // the message was filtered out above.
                        messageAdapter.notifyDataSetChanged();
                        listView.setSelection(messageAdapter.getCount() - 1);
                        break;
                }
            } else {
                // A plain message is linked to the last item already in the list as its previous
                // message, or to null when the list is empty.
                if (messageList.size() == 0) {
                    content.setPreviousMessage((TIMMessage) null);
                } else {
                    content.setPreviousMessage(messageList.get(messageList.size() - 1)
                            .getMessage());
                }
                messageList.add(content);
                messageAdapter.notifyDataSetChanged();
                listView.setSelection(messageAdapter.getCount() - 1);
            }
        }

    }

    /**
     * The stored messages come newest first, so each goes to the top of the list, linked to the
     * one stored before it.
     */
    @Override
    public void onLoadMessages(List<TIMMessage> items) {
        // Example with items [m3, m2, m1]: m3 is linked to m2 and gives [m3], m2 to m1 gives [m2,
        // m3], m1 to null gives [m1, m2, m3]. The link is taken from the raw list, so a skipped
        // typing or deleted message can still be another item's previous message.
        for (int i = 0; i < items.size(); i++) {
            MessageContent content = createMessage(items.get(i));
            if (content != null && items.get(i)
                    .status() != TIMMessageStatus.HasDeleted) {
                if (content instanceof CustomMessageContent) {
                    CustomMessageContent customMessage = (CustomMessageContent) content;
                    // Unlike onNewMessage, loading drops both typing and INVALID custom messages.
                    if (customMessage.getState() == CustomMessageContent.CustomMessageState.TYPING) {
                        continue;
                    } else if (customMessage.getState() == CustomMessageContent.CustomMessageState.INVALID) {
                        continue;
                    }
                }
                content.setPreviousMessage(i + 1 < items.size() ? items.get(i + 1) : null);
                messageList.add(0, content);
            }
        }
        // A single refresh after all inserts, rather than one per message.
        refreshMessageList();
    }
}
