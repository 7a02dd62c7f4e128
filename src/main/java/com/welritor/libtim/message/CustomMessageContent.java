/*
 * Reads a custom IM message in two ways and draws it in the chat list. The data bytes of the first
 * element are read as JSON only to detect a typing status. The ext bytes are parsed by
 * CustomMessageData into content, robot type, extras, card styles and actions. bindView picks a
 * layout from the robot type prefix, and when the user taps a card action it is looked up by index
 * and sent through MessageSender. Each CustomMessageAction holds one parsed action, with
 * parameters copied from root fields of the same JSON.
 */
package com.welritor.libtim.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.util.MessageSender;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.welritor.libtim.ui.cell.CardMessageContent;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息的内容,由以下模块组成
 * 1.content,文本内容
 * 2.action,控制具体功能
 * 3.extra,自定义其它字段
 */
public class CustomMessageContent extends MessageContent {
    /**
     * Built from the ext bytes by createParsed; every getter below reads through it, so it must be
     * set before any of them is called.
     */
    protected CustomMessageData parsed;
    /**
     * Compared with the userAction field of the data JSON; only a match sets a state.
     */
    private final int typingCode = 14;
    /**
     * Stays null unless the data JSON has userAction equal to typingCode.
     */
    private CustomMessageState state;
    private String actionParam;
    private String tag = getClass().getSimpleName();


    /**
     * Only element 0 is used, and it is cast to TIMCustomElem, so the message must carry a custom
     * element first. The data bytes and the ext bytes are parsed separately, in that order.
     */
    public CustomMessageContent(TIMMessage msg) {
        message = msg;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parseJson(elem.getData());
        createParsed();
    }


    public CustomMessageState getState() {
        return state;
    }

    private void parseJson(byte[] data) {
        try {
            String value = new String(data, "UTF-8");
            JSONObject json = new JSONObject(value);
            // With a matching userAction, actionParam is required: getString throws JSONException
            // when it is missing, and that is caught below, leaving state as TYPING.
            if (json.has("userAction") && json.getInt("userAction") == typingCode) {
                state = CustomMessageState.TYPING;
                actionParam = json.getString("actionParam");
                // An end marker turns the typing state into INVALID, so callers can tell start
                // from end.
                if (actionParam.equals("EIMAMSG_InputStatus_End")) {
                    state = CustomMessageState.INVALID;
                }
            }
        } catch (IOException | JSONException e) {
            // Bad encoding or malformed JSON is only logged; state keeps whatever was set before
            // the failure.
            Log.e(tag, "parse json error");
        }
    }

    /**
     * setupBase must run before shouldSkip, and a skipped holder returns before finishBind. The
     * three branches depend on the robot type prefix, and a null robot type falls through to the
     * card layout.
     */
    @Override
    public void bindView(MessageViewHolder viewHolder, final Context context) {
        setupBase(viewHolder);
        if (shouldSkip(viewHolder)) {
            return;
        }
        // A second instance parsed from the same message; the card and the robot type check both
        // read from it.
        final CustomMessageContent content = new CustomMessageContent(message);
        String robotType = content.getRobotType();
        // System custom messages show only the centered summary row, with both chat sides hidden
        // and nothing added to the container.
        if (robotType != null && robotType.startsWith("SYSTEM_CUSTOM")) {
            /*视图隐藏*/
            viewHolder.leftView.setVisibility(View.GONE);
            viewHolder.rightView.setVisibility(View.GONE);
            /*内容显示*/
            viewHolder.summaryView.setVisibility(View.VISIBLE);
            viewHolder.summaryView.setText(getSummary());
        } else if (robotType != null && robotType.startsWith("SYSTEM_REMIND")) {
            viewHolder.leftView.setVisibility(View.VISIBLE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.avatarView.setImagePath(AppResources.DrawableIds.ic_system_head_photo);
            TextView contentView = new TextView(ApplicationLoader.applicationContext);
            contentView.setTextColor(ApplicationLoader.applicationContext.getResources()
                    .getColor(AppResources.ColorRes.black));
            contentView.setText(getSummary());
            getContainer(viewHolder).addView(contentView);
        } else {
            // Any other robot type becomes a full-width card that is filled from the parsed
            // content.
            final CardMessageContent card = new CardMessageContent(context);
            card.setBackgroundResource(AppResources.DrawableIds.list_selector_white);
            card.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            card.setValue(content);

            getContainer(viewHolder).addView(card);

            // The root loses its bubble background and avatar and gets a margin of 18 on one side,
            // so the card sits without the usual chat bubble.
            viewHolder.root.setBackground(null);
            viewHolder.root.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 18, 0));
            viewHolder.avatarView.setVisibility(View.GONE);
            card.setDelegate(new CardMessageContent.OnActionListener() {
                @Override
                public void onAction(int actionIndex) {
                    // The tapped index is resolved against a fresh parse of the message. Indexes
                    // with no action, for example 5 when only 0 and 1 exist, return null and send
                    // nothing.
                    CustomMessageAction action = new CustomMessageContent(message).getAction(actionIndex);
                    if (action != null) {
                        Log.d("MessageAction", "post");
                        MessageSender.postAction(message, action);
                    }
                }
            });
            getContainer(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*先交给卡片处理"更多"的点击*/
                    if (card != null && card.triggerMoreClick()) {
                        return;
                    }
                }
            });
        }
        // Reached by every branch that was not skipped.
        finishBind(viewHolder);
    }

    @Override
    public String getSummary() {
        // The CONTENT field of the ext JSON, or null when that field is absent.
        return getContent();
    }

    @Override
    public void onBubbleClick() {

    }

    /**
     * Protected so that subclasses can build a different parsed object. It runs inside the
     * constructor, so an override runs before the subclass's own field initializers.
     */
    protected void createParsed() {
        parsed = new CustomMessageData(message);
    }

    //获取特有字段信息

    public String getPictureText() {
        // Null when the ext JSON has no PICTURE field.
        return parsed.getExtra("PICTURE");
    }

    ;

    /**
     * The index counts from 1 into styles, and 0 or an index past the end gives false. For
     * example, with CARD_STYLE "1,0", hasStyle(1) is true and hasStyle(2) is false.
     */
    public boolean hasStyle(int index) {
        if (index == 0) return false;
        if (parsed.styles != null && parsed.styles.size() > 0 && index <= parsed.styles.size()) {
            return parsed.styles.get(index - 1) == 1;
        } else return false;
    }

    public String getRobotType() {
        return parsed.robotType;
    }

    public String getContent() {
        return parsed.content;
    }

    public String getExtra(String name) {
        // Keys are the top-level JSON field names, except CARD_STYLE and ACTION; ROBOT_MSG_TYPE
        // and CONTENT are stored here as well.
        if (parsed.extras.containsKey(name)) return parsed.extras.get(name);
        return null;
    }

    public boolean containsAction(int index) {
        // indexOfKey returns a negative value for an absent key, so only indexes stored by
        // parseActions count.
        return parsed.actions.indexOfKey(index) >= 0;
    }

    public CustomMessageAction getAction(int index) {
        if (containsAction(index)) {
            return parsed.actions.get(index);
        } else return null;
    }

    public boolean isEmptyMessage() {
        return parsed.empty;
    }


    /**
     * Holds everything parsed from the ext bytes of element 0. It is filled entirely in the
     * constructor, and all fields keep their defaults when the JSON is empty or has no fields.
     */
    public static class CustomMessageData {
        private final HashMap<String, String> extras = new HashMap<>();
        public String robotType;
        public String content;
        public final SparseArray<CustomMessageAction> actions = new SparseArray<>();
        public final List<Integer> styles = new ArrayList<>();
        public boolean empty;

        public CustomMessageData(TIMMessage message) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            // The ext bytes, not the data bytes that the outer class reads for the typing state.
            byte[] data = elem.getExt();
            String json = null;
            try {
                json = new String(data, "UTF-8");
                // empty is true when the ext bytes decode to an empty string, and parsing is then
                // skipped.
                markEmpty(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    JsonNode root = JacksonMapper.getInstance().readTree(json);
                    // A root with no fields leaves robotType and content null and adds no extras,
                    // styles or actions.
                    if (root != null && root.size() > 0) {
                        Iterator<String> fieldNames = root.fieldNames();
                        while (fieldNames.hasNext()) {
                            String key = fieldNames.next();
                            // Both fields are read from root on each pass of the loop, so their
                            // values do not depend on field order.
                            if (root.has("ROBOT_MSG_TYPE")) {
                                robotType = root.get("ROBOT_MSG_TYPE").asText("");
                            }
                            if (root.has("CONTENT")) {
                                content = root.get("CONTENT").asText("");
                            }
                            // CARD_STYLE becomes styles, and ACTION is left for the pass after the
                            // loop; every other field is stored as an extra.
                            if (TextUtils.equals(key, "CARD_STYLE")) {
                                parseCardStyle(root.get("CARD_STYLE").asText(""));
                            } else if (TextUtils.equals(key, "ACTION")) {

                            } else {
                                // Scalars are stored as their text, so the number 5 becomes "5".
                                // Objects and arrays are stored as their JSON text, for example
                                // "[1,2]".
                                boolean isValueNode = root.get(key).isValueNode();
                                if (isValueNode) {
                                    putExtra(key, root.get(key).asText(""));
                                } else {
                                    putExtra(key, root.get(key).toString());
                                }
                            }
                        }
                        // Actions are parsed after the field loop, so fillActionParams can read
                        // any root field by name.
                        if (root.has("ACTION")) {
                            JsonNode action = root.get("ACTION");
                            if (action != null) {
                                // A non-array ACTION is passed to onUnhandled as text, and an
                                // empty array is ignored.
                                if (!action.isArray()) {
                                    onUnhandled(action.asText(""));
                                } else {
                                    if (action.size() > 0) {
                                        parseActions(root, action);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    FileLog.e(e);
                }
            }
        }

        /**
         * Called only after the bytes decode, so a decoding failure leaves empty false.
         */
        private void markEmpty(String json) {
            empty = TextUtils.isEmpty(json);
        }

        public void onUnhandled(String unhandled) {

        }

        private void parseCardStyle(String value) {
            // An empty value adds nothing. Otherwise each comma-separated item must be an integer,
            // spaces around it aside, because parseInt throws on anything else.
            if (TextUtils.isEmpty(value.trim())) {
                return;
            }
            String[] split = value.split(",");
            for (int i = 0; i < split.length; i++) {
                styles.add(Integer.parseInt(split[i].trim()));
            }
        }

        protected void putExtra(String key, String value) {
            extras.put(key, value);
        }

        public String getExtra(String name) {
            if (extras.containsKey(name)) return extras.get(name);
            return null;
        }

        private void parseActions(JsonNode root,JsonNode actionArray) {
            int actionIndex = 0;
            for (int i = 0; i < actionArray.size(); i++) {
                JsonNode action = actionArray.get(i);
                String key = action.get("KEY").asText();
                CustomMessageAction act = null;
                // Keys with the "@@" prefix, including "@@WEB", all get index -1, so a later one
                // replaces an earlier one in actions.
                if (TextUtils.equals("@@WEB", key) || key.startsWith("@@")) {
                    if (!TextUtils.equals("@@WEB", key)) {
                        // Removes every "@@" in the key, not just the prefix, so "@@PAY" becomes
                        // "PAY". "@@WEB" keeps its prefix.
                        key = key.replace("@@", "");
                    }
                    // STYLE defaults to 1 and ISREAD to 0 when the field is absent. NAME and FUNC
                    // are read with path, so an absent field gives an empty string.
                    act = new CustomMessageAction(-1, key, action.path("NAME").asText(), action.path("FUNC").asText(), action.has("STYLE") ? action.get("STYLE").asInt(1) : 1, action.has("ISREAD") ? action.get("ISREAD").asInt(0) : 0);
                } else {
                    act = new CustomMessageAction(actionIndex, action.get("KEY").asText(), action.path("NAME").asText(), action.path("FUNC").asText(), action.has("STYLE") ? action.get("STYLE").asInt(1) : 1, action.has("ISREAD") ? action.get("ISREAD").asInt(0) : 0);
                    actionIndex++;
                }
                if (act != null) {
                    fillActionParams(act, root, action.path("PARAMS").asText());
                    // Keyed by the action index, which is what getAction and containsAction look
                    // up.
                    actions.put(act.index, act);
                }
            }
        }

        /**
         * names is a comma list of root field names, used exactly as split with no trimming. For
         * example, PARAMS "ORDER_ID,USER" with root ORDER_ID "42" and no USER field stores
         * ORDER_ID="42" and USER="".
         */
        private void fillActionParams(CustomMessageAction act, JsonNode node, String names) {
            if (TextUtils.isEmpty(names)) {
                return;
            }
            String[] split = names.split(",");
            if (split != null && split.length > 0) {
                for (String name : split) {
                    act.putParam(name, node.has(name) ? node.get(name).asText("") : "");
                }
            }
        }
    }

    /**
     * One parsed action. Its fields are fixed at construction, and only params grows, through
     * fillActionParams.
     */
    public static class CustomMessageAction {
        private final HashMap<String, String> params = new HashMap<>();
        public final int index;
        public final String key;
        public final String name;
        public final String func;
        public final int read;
        public final int style;

        public CustomMessageAction(int index, String key, String name, String func, int style, int read) {
            this.index = index;
            this.key = key;
            this.name = name;
            this.func = func;
            this.style = style;
            this.read = read;
        }

        public void putParam(String name, String value) {
            params.put(name, value);
        }
    }

    /**
     * Set only by parseJson from the data bytes, and null for messages without a typing
     * userAction.
     */
    public enum CustomMessageState {
        TYPING, /*输入信息*/
        INVALID
    }
}
