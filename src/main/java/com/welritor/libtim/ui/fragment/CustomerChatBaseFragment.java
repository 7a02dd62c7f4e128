/*
 * A base chat screen that subclasses finish by turning TIMMessages into list entries
 * (createMessage), filling messageList in onLoadMessages and onNewMessage, and handling attach
 * items and card actions. onCreate resolves the conversation and subscribes to MessageObservable
 * and to the RxBus action events. onCreateView builds the views and loads the latest stored
 * messages; onDestroy drops both subscriptions and stops any recording. Sent messages come back
 * through onNewMessage whether or not sending worked.
 */
package com.welritor.libtim.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.event.MessageObservable;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.message.MessageItem;
import com.welritor.libtim.presentation.view.ChatCallback;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.welritor.libtim.ui.cell.CustomerChatInput;
import com.welritor.libtim.ui.cell.VoiceSendingView;
import com.welritor.libtim.util.MessageSender;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Chat screen with one peer: a title bar, the message list and the input bar. Arguments: "name"
 * (or "im_name") the title, "identify" the peer's IM id, "type" (or "chat_type") the
 * TIMConversationType, C2C when absent. Messages of this conversation arrive through
 * MessageObservable; text, pictures and voice go out through the IM SDK and join the list.
 */
public abstract class CustomerChatBaseFragment extends Fragment implements ChatCallback, Observer {

    /**
     * States for onConversationStateChanged.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_TYPING = 1;

    /**
     * These codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;
    /**
     * The peer is told of typing at most once in this many milliseconds.
     */
    private static final long TYPING_INTERVAL = 5000;
    /**
     * The number of stored messages requested when the view is created.
     */
    private static final int HISTORY_COUNT = 20;

    protected ListView listView;
    protected BaseAdapter messageAdapter;
    /**
     * Subclasses fill this list, and the adapter reads it directly. After changing it, call
     * refreshMessageList on the main thread so the ListView sees the change.
     */
    protected final List<MessageContent> messageList = new ArrayList<>();
    protected CustomerChatInput inputView;
    protected TextView hintView;

    protected TIMConversationType type;
    protected String identify;
    protected TIMConversation conversation;
    /**
     * For subclasses; this class only stores it through setInquiryIds.
     */
    protected String inquiryIds;

    private VoiceSendingView voiceSendingView;
    /**
     * Non-null only between a successful start in startSendVoice and stopRecording. A failed start
     * leaves it null, so endSendVoice and cancelSendVoice then find nothing to send or delete.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStartTime;
    /**
     * Starts at 0, so the first onTyping call passes the interval check when a user is logged in.
     */
    private long lastTypingTime;
    /**
     * The key of the RxBus subscription added in onCreate and removed in onDestroy.
     */
    private final int eventClassGuid = RxBusCenter.generateClassGuid();

    protected abstract void onCreateActionBarMenu(ActionBarMenu menu, TIMConversationType type);

    /**
     * The peer started (STATE_TYPING) or stopped (STATE_NORMAL) typing.
     */
    protected abstract void onConversationStateChanged(int currentState, TIMConversationType type);

    /**
     * An action was pressed on the card of message; key is the action's key.
     */
    protected abstract void onCustomMessageAction(CustomMessageContent.CustomMessageAction messageAction, String key, TIMMessage message);

    /**
     * The items of the attach panel.
     */
    public abstract List<MessageItem> getAttachItems();

    /**
     * The list entry for message, or null to leave it out.
     */
    public abstract MessageContent createMessage(TIMMessage message);

    protected abstract void onAttachItemClick(MessageItem item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle: identify is then null and type falls back to
        // C2C.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        identify = args.getString("identify");
        type = (TIMConversationType) args.getSerializable("type");
        // "type" wins; "chat_type" is read only when it is absent. It is mapped by constant name,
        // so valueOf throws IllegalArgumentException when TIMConversationType has no constant of
        // that name.
        if (type == null && args.getSerializable("chat_type") != null) {
            // The legacy consultation screen names the type with the old SDK's enum.
            type = TIMConversationType.valueOf(((Enum<?>) args.getSerializable("chat_type")).name());
        }
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        // This conversation is made once and serves history loading, sending and typing notices.
        conversation = TIMManager.getInstance().getConversation(type, identify);
        MessageObservable.getInstance().addObserver(this);
        // Action events of every conversation come through the bus. They are moved to the main
        // thread, and only those whose message has this peer reach onCustomMessageAction, with the
        // action's own key.
        RxBusCenter.add(eventClassGuid, RxBus.getDefault().toObservable(MessageSender.ActionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageSender.ActionEvent>() {
                    @Override
                    public void call(MessageSender.ActionEvent event) {
                        if (isThisConversation(event.message)) {
                            onCustomMessageAction(event.action, event.action.key, event.message);
                        }
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xfff2f2f2);
        frameLayout.addView(contentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The "name" key wins even when its value is null; "im_name" is read only when "name" is
        // absent.
        String name = args.containsKey("name") ? args.getString("name") : args.getString("im_name");
        ActionBar actionBar = new ActionBar(activity);
        actionBar.setBackgroundColor(0xFF028CD1);
        actionBar.setTitle(name);
        // The subclass builds the menu with the type already resolved in onCreate.
        onCreateActionBarMenu(actionBar.createMenu(), type);
        contentView.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

        hintView = new TextView(activity);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintView.setTextColor(0xff777777);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("对方正在输入…");
        hintView.setVisibility(View.GONE);
        contentView.addView(hintView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView = new ListView(activity);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(0));
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        // A height of 0 with weight 1 gives the list all the space between the hint line and the
        // input bar.
        contentView.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));

        inputView = new CustomerChatInput(activity);
        // The input bar calls back into this fragment through ChatCallback, and it shows the
        // subclass's attach items.
        inputView.setChatView(this);
        inputView.setAttachValue(getAttachItems());
        contentView.addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        voiceSendingView = new VoiceSendingView(activity);
        voiceSendingView.setVisibility(View.GONE);
        // The overlay sits beside the content in the FrameLayout, so it floats centered over the
        // list while a recording runs.
        frameLayout.addView(voiceSendingView, LayoutHelper.createFrame(160, 160, Gravity.CENTER));

        // A load error is ignored and the list stays as the subclass left it; on success the
        // messages go to onLoadMessages.
        conversation.getLocalMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                onLoadMessages(messages);
            }
        });
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // Removing the observer and the bus subscription keeps updates from reaching a destroyed
        // fragment. stopRecording frees a recorder that a press left running.
        MessageObservable.getInstance().deleteObserver(this);
        RxBusCenter.remove(eventClassGuid);
        stopRecording();
        super.onDestroy();
    }

    public void setInquiryIds(String inquiryIds) {
        this.inquiryIds = inquiryIds;
    }

    private boolean isThisConversation(TIMMessage message) {
        // Matches by peer id alone, so a message with no conversation never belongs here.
        return message.getConversation() != null && TextUtils.equals(message.getConversation().getPeer(), identify);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null notification asks for a refresh and passes unfiltered. Other data passes only
        // when it is a TIMMessage of this peer.
        if (data == null) {
            onNewMessage(null);
        } else if (data instanceof TIMMessage && isThisConversation((TIMMessage) data)) {
            onNewMessage((TIMMessage) data);
        }
    }

    /**
     * A message of this conversation arrived; null asks for a refresh.
     */
    public abstract void onNewMessage(TIMMessage msg);

    /**
     * The stored messages of this conversation, newest first.
     */
    public abstract void onLoadMessages(List<TIMMessage> items);

    /**
     * Redraws the list and scrolls to its last message.
     */
    protected void refreshMessageList() {
        messageAdapter.notifyDataSetChanged();
        // Selecting the last position scrolls the list so the entry at the end of messageList is
        // visible.
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * Sends msg and shows it in the list, with its error mark when sending failed.
     */
    protected void sendMessage(final TIMMessage msg) {
        // Both outcomes reach onNewMessage. A failure passes the original msg, so its SendFail
        // status can show the error mark. The getActivity check skips callbacks that arrive after
        // the fragment left its activity.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败[" + code + "]" + desc, Toast.LENGTH_SHORT).show();
                    onNewMessage(msg);
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                if (getActivity() != null) {
                    onNewMessage(message);
                }
            }
        });
    }

    @Override
    public void sendText() {
        String text = inputView.getText().toString();
        // Blank or whitespace-only input sends nothing and keeps the text. Otherwise the untrimmed
        // text is sent, and the box is cleared before the send completes.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        inputView.setText("");
        sendMessage(msg);
    }

    /**
     * Tells the peer "typing" through a custom message, at most once per TYPING_INTERVAL.
     */
    @Override
    public void onTyping() {
        long now = System.currentTimeMillis();
        // With a 5000 ms interval and a first notice at 0 s, calls at 3 s and 6 s send only at 6
        // s. With no logged-in user nothing is sent and lastTypingTime stays unchanged.
        if (now - lastTypingTime < TYPING_INTERVAL || TIMManager.getInstance().getLoginUser() == null) {
            return;
        }
        lastTypingTime = now;
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is fixed bytes. The send result is ignored, and this message never enters
        // the list.
        elem.setData("{\"userAction\":14,\"actionParam\":\"EIMAMSG_InputStatus_Ing\"}".getBytes());
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
    }

    @Override
    public void onAttachClick(MessageItem item) {
        onAttachItemClick(item);
    }

    /**
     * Takes a photo and sends it.
     */
    protected void openCamera() {
        // Without an output file, the camera result carries its picture as the "data" extra that
        // onActivityResult saves.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * Picks a picture from the gallery and sends it.
     */
    protected void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result does nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The timestamp gives each picked picture its own cache file.
        File file = new File(getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // Camera result: the bitmap is written as JPEG at quality 90.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                // Gallery result: the bytes are copied unchanged from the content URI into the
                // cache file.
                try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, so the loop stops there.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                // Any other request code, or a result without a payload, sends nothing.
                return;
            }
        } catch (IOException | RuntimeException e) {
            // A read or write failure shows a toast, and no message is built.
            Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message is built only after the file was written.
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(file.getPath());
        msg.addElement(elem);
        sendMessage(msg);
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.updateHint(false, getString(AppResources.StringRes.chat_up_finger));
        // Each recording gets a new timestamped AMR file in the cache dir.
        voiceFile = new File(getActivity().getCacheDir(), "VOICE_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs the calls in this order: source, format, encoder, output file,
        // prepare, start. Any failure releases it and leaves recorder null, so a later end or
        // cancel does nothing.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
            // The start time is taken only once start has succeeded.
            voiceStartTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getActivity(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the recording; one shorter than a second is dropped.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.setVisibility(View.GONE);
        // False means no recording was running, so there is nothing to send.
        if (!stopRecording()) {
            return;
        }
        // Integer division truncates: a 1.9 s press gives 1 and is sent, while a 0.8 s press gives
        // 0 and is dropped.
        long seconds = (System.currentTimeMillis() - voiceStartTime) / 1000;
        if (seconds < 1) {
            voiceFile.delete();
            Toast.makeText(getActivity(), "说话时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(voiceFile.getPath());
        elem.setDuration(seconds);
        msg.addElement(elem);
        sendMessage(msg);
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.setVisibility(View.GONE);
        if (stopRecording()) {
            // Only a recording that was actually running has a file to delete.
            voiceFile.delete();
        }
    }

    @Override
    public void showVoiceHint(boolean moveUp, String hint) {
        voiceSendingView.updateHint(moveUp, hint);
    }

    /**
     * True when a recording was running.
     */
    private boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            // A failed stop is ignored so that release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
        }
        recorder.release();
        // Nulling makes a second stopRecording return false, so onDestroy and endSendVoice never
        // both act on the same recording.
        recorder = null;
        return true;
    }

    /**
     * Shows messageList in the ListView and reuses rows through the holder kept in each row's tag.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public MessageContent getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView from this adapter is a holder's itemView with that holder as its tag.
            // The bind resets the row through setupBase, so nothing from its last message stays.
            MessageViewHolder holder = convertView != null ? (MessageViewHolder) convertView.getTag() : new MessageViewHolder(parent.getContext());
            getItem(position).bindView(holder, parent.getContext());
            return holder.itemView;
        }
    }
}
