/*
 * Wraps a text message made of text elements. It can come from a received TIMMessage, a String, an
 * Editable or a saved draft. The message shows as a single text view in the bubble on its own
 * side. getText joins the text of every text element, and both display and summary use it.
 */
package com.welritor.audio.timchat.model;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.widget.TextView;

import com.welritor.android.ApplicationLoader;
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

/**
 * 文本消息: the texts of its text elements, in order.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // A message built this way has exactly one text element.
        message.addElement(elem);
    }

    public TextMessage(Editable text) {
        // The Editable's current content is copied to a String, so later edits do not change the
        // message.
        this(text.toString());
    }

    /**
     * A message made of the draft's elements.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Every draft element is added in order, including ones that are not text. getText later
        // skips those.
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Reset before any early return, so a recycled row never keeps the previous message's
        // views.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        TextView textView = new TextView(ApplicationLoader.applicationContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // White text for the user's own messages and black for others, matching the two bubble
        // backgrounds.
        textView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(getText());
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    /**
     * Non-text elements add nothing. For example, the elements text "Hi", an image and text "
     * there" give "Hi there". A message with no text elements gives "".
     */
    private String getText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // A deleted message is summarised by the deleted line instead of its text.
        return summary != null ? summary : getText();
    }

    @Override
    public void save() {

    }
}
