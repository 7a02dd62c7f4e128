/*
 * Wraps an XG push notification, either one the user tapped or a text message delivered to the
 * app, as a title, a content string and a Jackson tree parsed from the message's custom content
 * JSON. Both constructors copy the title and content first and then parse, so a bad JSON payload
 * still leaves those two set. Empty custom content or a parse failure leaves customParams null, so
 * callers of getCustomParams must handle null.
 */
package com.gallebex.xgpush.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.IOException;

public class PushMessage {
    /**
     * Null when the message had no custom content or its custom content was not valid JSON.
     */
    private JsonNode customParams;  // custom parameters by json
    private String title;           // message title
    private String content;         // message content
    private Intent intent = null;

    /**
     * Leaves every field null.
     */
    public PushMessage() {
    }

    public PushMessage(XGPushClickedResult clickedResult) {
        this.title = clickedResult.getTitle();
        this.content = clickedResult.getContent();

        try {
            String json = clickedResult.getCustomContent();
            if (!TextUtils.isEmpty(json)) {
                this.customParams = new ObjectMapper().readTree(json);
            }
        } catch (IOException e) {
            // The parse failure is logged and swallowed, so construction never fails on bad JSON.
            this.customParams = null;
            e.printStackTrace();
            Log.e("PushMessage", e.toString());
        }
    }

    /**
     * Same steps as the clicked-result constructor, but a parse failure is only logged, without
     * printing the stack trace.
     */
    public PushMessage(XGPushTextMessage textMessage) {
        this.title = textMessage.getTitle();
        this.content = textMessage.getContent();

        try {
            String json = textMessage.getCustomContent();
            if (!TextUtils.isEmpty(json)) {
                this.customParams = new ObjectMapper().readTree(json);
            }
        } catch (IOException e) {
            this.customParams = null;
            Log.e("PushMessage", e.toString());
        }
    }

    public String getContent() {
        return content;
    }

    public JsonNode getCustomParams() {
        return customParams;
    }

    @Override
    public String toString() {
        return "title=" + title + ", content" + content + ", params" + customParams + ", intent=" + intent;
    }
}
