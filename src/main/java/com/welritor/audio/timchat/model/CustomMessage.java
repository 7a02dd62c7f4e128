/*
 * Wraps a Tencent IM message whose first element is a custom element, either to send a typing
 * indicator or to read and show a received card-style message. The Type constructor builds a JSON
 * typing payload. The TIMMessage constructor first runs parse on the element's data bytes to
 * detect typing status, then onInitCustomMessage, which builds CustomMessageData from the
 * element's ext JSON: type, content, an extension map, card styles and actions. The accessors read
 * that CustomMessageData, so they need an instance made from a TIMMessage. showMessage picks one
 * of three layouts from the type prefix and, for cards, posts a pressed action through
 * MessageUtils.
 */
package com.welritor.audio.timchat.model;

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
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.audio.timchat.ui.cell.CardMessageContent;
import com.welritor.audio.timchat.utils.MessageUtils;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {

    /**
     * Id given to every local-function action in initCustomMessageAction, so all such actions
     * share one slot in messageActions and the last one parsed wins.
     */
    public static final int MESSAGE_ACTION_KEY_DETAIL = -1;
    public static final String CUSTOM_ACTION_KEY_DEFAULT_WEB = "@@WEB";
    public static final String CUSTOM_ACTION_KEY_DEFAULT_PREFIX = "@@";

    /**
     * Assigned only by parse or setType; it stays null when the received data carries no
     * userAction of 14.
     */
    private Type type;                //自定义消息类型
    private String desc;
    /**
     * Holds the actionParam text of a received typing message, for example
     * "EIMAMSG_InputStatus_Ing".
     */
    private String data;
    private String TAG = getClass().getSimpleName();

    /**
     * Built by onInitCustomMessage in the TIMMessage constructor and left null by the Type
     * constructor; every accessor below dereferences it.
     */
    protected CustomMessageData customMessageData;

    /**
     * userAction value that marks a typing-status payload, used both when building and when
     * parsing.
     */
    private final int TYPE_TYPING = 14;

    /**
     * 自定义消息类型，对方正在输入
     * {"userAction":14,"actionParam":"EIMAMSG_InputStatus_Ing"}
     * {"userAction":14,"actionParam":"EIMAMSG_InputStatus_End"}
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        // Starts empty so that, if JSON building fails, the element is still added, with an empty
        // payload.
        String data = "";
        JSONObject json = new JSONObject();
        try {

            switch (type) {
                case TYPING:
                    // Only the "Ing" status is sent; an incoming "End" is parsed as INVALID.
                    json.put("userAction", TYPE_TYPING);
                    json.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = json.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * 自定义消息
     *
     * @param message conversation
     */
    public CustomMessage(TIMMessage message) {
        super();
        this.message = message;
        // Assumes the first element is a TIMCustomElem; any other element type makes the cast
        // throw ClassCastException.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        // parse runs before onInitCustomMessage; both read the same first element, parse its data
        // bytes and the other its ext bytes.
        parse(elem.getData());
        onInitCustomMessage();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    //data 解析到bean中
    private void parse(byte[] data) {
        try {
            // The bytes are decoded as UTF-8, and malformed JSON is caught and logged, leaving
            // type null.
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(customStr);
            if (jsonObj.has("userAction")) {
                // getInt throws JSONException when userAction is missing or not a number; the
                // catch below leaves type unchanged.
                int action = jsonObj.getInt("userAction");
                if (action == TYPE_TYPING) {
                    // type is set before actionParam is read, so a payload {"userAction":14} with
                    // no actionParam ends with type TYPING and data null, because getString throws
                    // and the exception is caught.
                    type = Type.TYPING;
                    this.data = jsonObj.getString("actionParam");
                    // Example: actionParam "EIMAMSG_InputStatus_Ing" leaves TYPING, while
                    // "EIMAMSG_InputStatus_End" turns the message INVALID.
                    if (this.data.equals("EIMAMSG_InputStatus_End")) type = Type.INVALID;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    //ext 解析到messageView
    private void getExt(byte[] ext) {
        try {
            String customStr = new String(ext, "UTF-8");
            JSONArray messageView = new JSONArray(customStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //自定义消息显示的Content
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder);

        // A revoked message returns here, before any layout is built and before showStatus runs.
        if (checkRevoke(holder)) return;
        // A fresh copy is parsed from the same TIMMessage, and that copy supplies the type and is
        // handed to the card cell.
        CustomMessage message = new CustomMessage(this.message);
        String type = message.getRobotMsgType();
        // Dispatch on the ROBOT_MSG_TYPE prefix: "SYSTEM_CUSTOM…" shows centered system text,
        // "SYSTEM_REMIND…" shows a left bubble with the system avatar, and anything else, null
        // included, shows a card.
        if (type != null && type.startsWith("SYSTEM_CUSTOM")) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            // The system line shows the ext CONTENT value through getSummary.
            holder.systemMessage.setText(getSummary());
        } else if (type != null && type.startsWith("SYSTEM_REMIND")) {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.leftAvatar.setImagePath(R.drawable.ic_system_head_photo);

            // The text view is built with the application context, not the context passed in.
            final TextView textView = new TextView(ApplicationLoader.applicationContext);
            textView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.black));
            textView.setText(getSummary());

            getBubbleView(holder).addView(textView);

        } else {
            final CardMessageContent cell = new CardMessageContent(context);
            cell.setBackgroundResource(R.drawable.list_selector_white);
            cell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            cell.setValue(message);
            getBubbleView(holder).addView(cell);
            // For cards, the left bubble loses its background and the avatar is hidden, so the
            // card alone fills the row.
            holder.leftMessage.setBackground(null);
            holder.leftMessage.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 18, 0));
            holder.leftAvatar.setVisibility(View.GONE);
            cell.setDelegate(new CardMessageContent.Delegate() {
                @Override
                public void onMessageActionPressed(int index) {
                    // Each press reparses the TIMMessage, so the action is looked up by its id in
                    // freshly built data; an unknown id yields null and nothing is posted.
                    CustomMessage message = new CustomMessage(CustomMessage.this.message);
                    MessageAction action = message.getMessageAction(index);
                    if (action != null) {
                        Log.d("MessageAction", "post");
                        // The original TIMMessage is posted together with the matched action.
                        MessageUtils.postMessageAction(CustomMessage.this.message, action);
                    }
                }
            });
            getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cell != null) {
                        // A tap on the bubble is handed to the card first, and a true result ends
                        // the handling.
                        if (cell.onContentPressed()) {
                            return;
                        }
                    }
                }
            });
        }


        // Reached for all three layouts, so the send status is shown under system, remind and card
        // messages alike.
        showStatus(holder);
    }

    //显示在会话列表的摘要
    @Override
    public String getSummary() {
        // The summary is the ext CONTENT value, and it is null when ext is empty or has no CONTENT
        // field.
        return getCustomMsgContent();
    }

    @Override
    public void save() {

    }

    public boolean hasImageCover() {
        // True only when the ext field PICTURE exists and is not an empty string.
        return !TextUtils.isEmpty(getImageCoverPath());
    }

    /**
     * Protected, so a subclass can override it to build different data; the TIMMessage constructor
     * calls it after parse.
     */
    protected void onInitCustomMessage() {
        customMessageData = new CustomMessageData(message);
    }

    public String getImageCoverPath() {
        return customMessageData.getMessageExtend("PICTURE");
    }

    /**
     * position is 1-based over the CARD_STYLE list, and an entry of 1 means styled. Example:
     * CARD_STYLE "1,0" gives hasStyle(1) true, hasStyle(2) false and hasStyle(3) false.
     */
    public boolean hasStyle(int position) {
        if (position == 0) {
            return false;
        }
        if (customMessageData.cardMessageStyle != null) {
            if (customMessageData.cardMessageStyle.size() > 0 && position <= customMessageData.cardMessageStyle.size()) {
                return customMessageData.cardMessageStyle.get(position - 1) == 1;
            }
        }
        return false;
    }

    public String getRobotMsgType() {
        // The raw ROBOT_MSG_TYPE text, or null when ext has no such field.
        return customMessageData.customMessageType;
    }

    public String getCustomMsgContent() {
        return customMessageData.customMessageContent;
    }

    public String getMessageExtend(String key) {
        // Returns null for a missing key. The map holds every top-level ext field except
        // CARD_STYLE and ACTION, so ROBOT_MSG_TYPE and CONTENT can be read here too.
        if (customMessageData.customMessageExtend.containsKey(key)) {
            return customMessageData.customMessageExtend.get(key);
        }
        return null;
    }

    public HashMap<String, String> getMessageExtend() {
        // Returns the internal map itself, so a caller's changes alter this message's data.
        if (customMessageData.customMessageExtend != null) {
            return customMessageData.customMessageExtend;
        }
        return null;
    }

    public SparseArray<MessageAction> getMessageActions() {
        return customMessageData.messageActions;
    }

    /**
     * index is an action id, not a list position: ordinary actions are numbered 0, 1, … in ACTION
     * order, and local ones all use -1.
     */
    public boolean hasMessageAction(int index) {
        return customMessageData.messageActions.indexOfKey(index) >= 0;
    }

    public MessageAction getMessageAction(int index) {
        if (hasMessageAction(index)) {
            return customMessageData.messageActions.get(index);
        }
        return null;
    }

    public boolean isEmptyExt() {
        // True when the ext bytes decoded to an empty string, in which case no ext field was
        // parsed.
        return customMessageData.isExtEmpty;
    }

    /**
     * One button parsed from an ACTION array entry; id is its key in messageActions, and params
     * holds the values named by the entry's PARAMS.
     */
    public static class MessageAction {
        /**
         * Equals "@@"; isLocalFunc compares this with func, not with key.
         */
        public static final String LOCAL_FUNC = CUSTOM_ACTION_KEY_DEFAULT_PREFIX;
        public final int id;
        public final String key;
        public final String name;
        public final String func;
        public final int style;
        public final int isRead;
        /**
         * Parameter names map to values taken from top-level ext fields, with an empty string when
         * a field is absent.
         */
        private final HashMap<String, String> params = new HashMap<String, String>();

        public MessageAction(int id, String key, String name, String func) {
            // The defaults of style 1 and isRead 0 match those used when STYLE or ISREAD is
            // missing during parsing.
            this(id, key, name, func, 1);
        }

        public MessageAction(int id, String key, String name, String func, int style) {
            this(id, key, name, func, style, 0);
        }

        public MessageAction(int id, String key, String name, String func, int style, int isRead) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.func = func;
            this.style = style;
            this.isRead = isRead;
        }

        public void putParam(String key, String param) {
            params.put(key, param);
        }

        public String get(String key) {
            return params.get(key);
        }

        public boolean containsKey(String key) {
            return params.containsKey(key);
        }

        public boolean isLocalFunc() {
            return TextUtils.equals(LOCAL_FUNC, func);
        }

        public HashMap<String, String> getParams() {
            return params;
        }
    }

    /**
     * Parses the custom element's ext JSON object once, in the constructor; after that the fields
     * only change through putAction and putMessageExtend.
     */
    public static class CustomMessageData {

        public String customMessageType;

        public String customMessageCoverPath;

        public String customMessageContent;

        /**
         * Every top-level ext field except CARD_STYLE and ACTION, each stored as text.
         */
        private final HashMap<String, String> customMessageExtend = new HashMap<>();

        public final SparseArray<MessageAction> messageActions = new SparseArray<MessageAction>();
        /**
         * Integers from CARD_STYLE in their listed order, read by hasStyle with 1-based positions.
         */
        public final List<Integer> cardMessageStyle = new ArrayList<Integer>();

        public boolean isExtEmpty;

        public CustomMessageData(TIMMessage message) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            byte[] exts = elem.getExt();
            String ext = null;
            try {
                ext = new String(exts, "UTF-8");
                isEmptyExt(ext);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty ext skips all parsing, leaving type and content null and the map, styles
            // and actions empty.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    // A Jackson parse error is an IOException, so malformed ext is logged and
                    // leaves the fields in their empty state.
                    JsonNode extRoot = JacksonMapper.getInstance().readTree(ext);
                    if (extRoot != null && extRoot.size() > 0) {
                        Iterator<String> fieldNames = extRoot.fieldNames();
                        while (fieldNames.hasNext()) {
                            String key = fieldNames.next();
                            // These two values come from the root on every pass, not from the
                            // current key; both fields also land in the extension map through the
                            // else branch below.
                            if (extRoot.has("ROBOT_MSG_TYPE")) {
                                customMessageType = extRoot.get("ROBOT_MSG_TYPE").asText("");
                            }
                            if (extRoot.has("CONTENT")) {
                                customMessageContent = extRoot.get("CONTENT").asText("");
                            }
                            if (TextUtils.equals(key, "CARD_STYLE")) {
                                String cardStyle = extRoot.get("CARD_STYLE").asText("");
                                onInitStyle(cardStyle);
                                continue;
                            }

                            if (TextUtils.equals(key, "ACTION")) {

                            } else {
                                // Scalars are stored as text and containers as JSON text, for
                                // example {"PICTURE":"a.png","META":{"x":1}} gives PICTURE→a.png
                                // and META→{"x":1}.
                                if (extRoot.get(key).isValueNode()) {
                                    putMessageExtend(key, extRoot.get(key).asText(""));
                                } else {
                                    putMessageExtend(key, extRoot.get(key).toString());
                                }
                            }

                        }
                        // A non-array ACTION is passed as text to onInitCustomMessageActionForV1,
                        // while an empty array adds no actions.
                        if (extRoot.has("ACTION")) {
                            JsonNode action = extRoot.get("ACTION");
                            if (action != null) {
                                if (!action.isArray()) {
                                    onInitCustomMessageActionForV1(action.asText(""));
                                } else {
                                    if (action.size() > 0) {
                                        initCustomMessageAction(extRoot, action);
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

        private void isEmptyExt(String ext) {
            isExtEmpty = TextUtils.isEmpty(ext);
        }

        private void onInitStyle(String cardStyle) {
            // An empty style adds nothing. Otherwise every comma-separated entry must be an
            // integer, spaces around it aside. Integer.parseInt throws otherwise, and only
            // IOException is caught by the caller.
            if (TextUtils.isEmpty(cardStyle.trim())) {
                return;
            }
            String[] styles = cardStyle.split(",");
            for (int i = 0; i < styles.length; i++) {
                // Example: CARD_STYLE " 1, 0 ,1" adds 1, 0 and 1.
                cardMessageStyle.add(Integer.parseInt(styles[i].trim()));
            }
        }

        public void putAction(int index, MessageAction action) {
            // SparseArray.put replaces any action already stored under that index.
            messageActions.put(index, action);
        }

        public void onInitCustomMessageActionForV1(String action) {
        }

        private void initCustomMessageAction(JsonNode extRoot, JsonNode action) {
            // Counts only ordinary actions. Example: KEYs BUY, @@SHARE, INFO give BUY id 0, SHARE
            // id -1 with key SHARE, and INFO id 1.
            int index = 0;
            for (int i = 0; i < action.size(); i++) {
                JsonNode actionitem = action.get(i);
                // KEY is required: get returns null for a missing field, and the call on it
                // throws. A missing NAME, FUNC or PARAMS reads as empty.
                String key = actionitem.get("KEY").asText();
                boolean isLocalFunc = TextUtils.equals(CUSTOM_ACTION_KEY_DEFAULT_WEB, key) || key.startsWith(CUSTOM_ACTION_KEY_DEFAULT_PREFIX);
                MessageAction messageAction;
                if (isLocalFunc) {
                    if (!TextUtils.equals(CUSTOM_ACTION_KEY_DEFAULT_WEB, key)) {
                        // String.replace removes every "@@", not just the leading one, so "@@A@@B"
                        // becomes "AB".
                        key = key.replace(CUSTOM_ACTION_KEY_DEFAULT_PREFIX, "");
                    }
                    // A missing STYLE gives 1 and a missing ISREAD gives 0, and asInt falls back
                    // to the same defaults when a value cannot be read as a number.
                    messageAction = new MessageAction(MESSAGE_ACTION_KEY_DETAIL, key, actionitem.path("NAME").asText(),
                            actionitem.path("FUNC").asText(), actionitem.has("STYLE") ? actionitem.get("STYLE").asInt(1) : 1,
                            actionitem.has("ISREAD") ? actionitem.get("ISREAD").asInt(0) : 0);
                } else {
                    messageAction = new MessageAction(index, actionitem.get("KEY").asText(), actionitem.path("NAME").asText(),
                            actionitem.path("FUNC").asText(), actionitem.has("STYLE") ? actionitem.get("STYLE").asInt(1) : 1,
                            actionitem.has("ISREAD") ? actionitem.get("ISREAD").asInt(0) : 0);
                    index++;
                }
                if (messageAction != null) {
                    initCustomMessageActionParams(messageAction, extRoot, actionitem.path("PARAMS").asText());
                    // Keyed by id, so only local actions, which all use -1, can overwrite one
                    // another.
                    messageActions.put(messageAction.id, messageAction);
                }
            }

        }

        private void initCustomMessageActionParams(MessageAction action, JsonNode extRoot, String params) {
            if (!TextUtils.isEmpty(params)) {
                // Names are not trimmed. Example: PARAMS "ORDER_ID,PRICE" with root
                // {"ORDER_ID":"7"} gives ORDER_ID→7 and PRICE→"", while "A, B" looks up " B".
                String[] paramsArr = params.split(",");
                if (paramsArr != null && paramsArr.length > 0) {
                    for (String param : paramsArr) {
                        String paramValue = "";
                        if (extRoot.has(param)) {
                            paramValue = extRoot.get(param).asText("");
                        }
                        action.putParam(param, paramValue);
                    }
                }

            }
        }

        protected void putMessageExtend(String key, String value) {
            // A repeated key overwrites the earlier value.
            customMessageExtend.put(key, value);
        }

        public String getMessageExtend(String key) {
            if (customMessageExtend.containsKey(key)) {
                return customMessageExtend.get(key);
            }
            return null;
        }

    }

    /**
     * TYPING marks an incoming "Ing" status or an outgoing typing message, and INVALID marks a
     * received "End" status.
     */
    public enum Type {
        TYPING,                  //正在输入
        INVALID,                 //无效消息
    }
}
