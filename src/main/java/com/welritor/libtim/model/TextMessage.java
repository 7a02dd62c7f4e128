/*
 * Shows a text message as one text bubble. getText joins the text of each TIMTextElem in element
 * order with no separator and skips every other element, so a message with none gives "".
 * getSummary gives the deleted summary when it applies, else the same joined text.
 */
package com.welritor.libtim.model;

import android.content.Context;

import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * A text message: the texts of its text elements, in order.
 */
public class TextMessage extends MessageContent {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        showMessage(viewHolder, context);
    }

    public void showMessage(MessageViewHolder holder, Context context) {
        setupBase(holder);
        if (shouldSkip(holder)) {
            return;
        }
        addText(holder, getText());
        finishBind(holder);
    }

    private String getText() {
        StringBuilder text = new StringBuilder();
        // Example: elements text "Hi", image, text " there" give "Hi there".
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }

    @Override
    public String getSummary() {
        String summary = getSummaryText();
        return summary != null ? summary : getText();
    }

    @Override
    public void onBubbleClick() {

    }
}
