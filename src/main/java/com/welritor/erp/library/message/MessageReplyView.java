/*
 * Linear layout that shows one message's sender and content and confirms to the server that it was
 * read. setMessage stores the GUID and sends the read confirmation only when the GUID is
 * non-empty. It then fills the sender view with a "发件人:" label and the content view with the text.
 */
package com.welritor.erp.library.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageReplyView extends LinearLayout {

    private TextView senderView;
    private TextView contentView;

    private OnReplyMessageListener replyListener;

    private String messageGuid;


    public MessageReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);



        initViews();

    }

    private void initViews() {

    }

    public void setMessage(String guid,String sender,String content){
        this.messageGuid = guid;
        //发送已读确认
        if(this.messageGuid != null && this.messageGuid.length() >0){
        MessageAsync.confirmReadMessage(getContext(),this.messageGuid);}

        // The sender name follows the 发件人 label and a tab.
        senderView.setText("发件人:\t" + sender);
        contentView.setText(content);
    }

    public void setOnReplyMessageListener(OnReplyMessageListener l){
        this.replyListener = l;
    }
    public interface OnReplyMessageListener{
        void setOnReplyAfterCallback(Boolean isSuccess);
    }
}
