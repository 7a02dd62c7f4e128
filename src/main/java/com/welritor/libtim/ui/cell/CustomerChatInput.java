/*
 * Builds a chat input bar in code: a row with a voice/keyboard toggle, a text box or hold-to-talk
 * label, an optional emoticon button and a shared add/send slot, followed by two hidden panels for
 * attachments and emoticons. A single inputMode field decides what is shown. Every button, the
 * focus listener and setInputMode go through applyInputMode, which first undoes the previous mode
 * in exitInputMode and then shows the new one. User actions are reported to a ChatCallback set
 * with setChatView, and the text watcher swaps the add and send buttons as text appears or
 * disappears. Both click binding and keyboard hiding cast the context, so the view must be created
 * with an Activity.
 */
package com.welritor.libtim.ui.cell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.message.MessageItem;
import com.welritor.libtim.presentation.view.ChatCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.functions.Action1;

public class CustomerChatInput extends LinearLayout implements TextWatcher {
    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        VIDEO,
        NONE;
    }
    /**
     * Starts as NONE, which has no case in applyInputMode or exitInputMode, so the first mode
     * change has nothing to undo.
     */
    private InputMode inputMode = InputMode.NONE;

    /**
     * Kept only so it can be handed on to attachLayout in setAttachValue.
     */
    private List<MessageItem> attachValue;

    private LinearLayout textInputLayout;
    private LinearLayout emoticonLayout;

    private ChatAttachLayout attachLayout;
    private EditText inputEditText;
    private ChatCallback chatView;
    private TextView pressTalkText;
    private ImageButton keyboardButton;
    private ImageButton voiceButton;
    private ImageButton addButton;
    private ImageButton emoticonButton;
    private ImageButton sendButton;
    /**
     * True from ACTION_DOWN on the hold-to-talk label until a release at or below its top edge; it
     * gates the ACTION_MOVE hint updates.
     */
    private boolean voicePressed;
    private boolean hasText;
    private LinearLayout moreLayout;
    /**
     * Set once loadEmoticons has filled the panel, so later switches to EMOTICON reuse the same
     * image views instead of adding more rows.
     */
    private boolean emoticonsLoaded;

    /**
     * Passed to requestPermissions for RECORD_AUDIO; the activity's onRequestPermissionsResult
     * receives this value.
     */
    private final int requestCode = 100;

    public CustomerChatInput(Context context) {
        super(context);
        initViews(context);
    }

    public CustomerChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomerChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The order of addView calls fixes the vertical stack: divider line, input row, attachment
     * panel, emoticon panel. Both panels start GONE so that at most one mode's panel is shown.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);

        View topLine = new View(context);
        topLine.setBackgroundColor(0xccb6b6b6);
        addView(topLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setBackgroundColor(0xffebebeb);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(inputRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 56));

        voiceButton = new ImageButton(context);
        voiceButton.setBackgroundResource(AppResources.IconIds.ic_voice_input_30dp);
        inputRow.addView(voiceButton, LayoutHelper.createLinear(30, 30, 15, 0, 15, 0));

        keyboardButton = new ImageButton(context);
        keyboardButton.setBackgroundResource(AppResources.IconIds.ic_keyboard_input_30dp);
        keyboardButton.setVisibility(GONE);
        inputRow.addView(keyboardButton, LayoutHelper.createLinear(30, 30, 15, 0, 15, 0));

        // pressTalkText and textInputLayout both take width 0 with weight 1, so whichever is
        // visible fills the space between the side buttons; VOICE mode swaps them.
        pressTalkText = new TextView(context);
        pressTalkText.setVisibility(GONE);
        pressTalkText.setTextColor(0xff777777);
        pressTalkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        pressTalkText.setBackgroundResource(AppResources.DrawableIds.btn_voice_normal);
        pressTalkText.setGravity(Gravity.CENTER);
        pressTalkText.setClickable(true);
        pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_press_talk));
        inputRow.addView(pressTalkText, LayoutHelper.createLinear(0, 40, 1.0f));

        textInputLayout = new LinearLayout(context);
        textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
        textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
        textInputLayout.setBackgroundResource(AppResources.DrawableIds.bg_inputbox);
        inputRow.addView(textInputLayout, LayoutHelper.createLinear(0, 40, 1.0f));

        inputEditText = new EditText(context);
        inputEditText.setBackground(null);
        inputEditText.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        textInputLayout.addView(inputEditText, LayoutHelper.createLinear(0, 30, 1.0f));

        emoticonButton = new ImageButton(context);
        emoticonButton.setBackgroundResource(AppResources.DrawableIds.ic_face_input);
        emoticonButton.setVisibility(GONE);
        textInputLayout.addView(emoticonButton, LayoutHelper.createLinear(25, 25, 10, 0, 8, 0));

        // addButton and sendButton share the end of the row, and updateSendButton keeps exactly
        // one of them visible depending on hasText.
        addButton = new ImageButton(context);
        addButton.setBackgroundResource(AppResources.IconIds.ic_add_input_30dp);
        inputRow.addView(addButton, LayoutHelper.createLinear(30, 30, 15, 0, 15, 0));

        sendButton = new ImageButton(context);
        sendButton.setBackgroundResource(AppResources.DrawableIds.btn_send);
        inputRow.addView(sendButton, LayoutHelper.createLinear(44, 40, 6, 0, 5, 0));


        moreLayout = new LinearLayout(context);
        moreLayout.setOrientation(LinearLayout.VERTICAL);
        moreLayout.setVisibility(GONE);
        moreLayout.setBackgroundColor(0xffebebeb);
        addView(moreLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 220));

        View moreTopLine = new View(context);
        moreTopLine.setBackgroundColor(0xccb6b6b6);
        moreLayout.addView(moreTopLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        attachLayout = new ChatAttachLayout(context);
        attachLayout.setChatAttachButtonDelegate(new ChatAttachLayout.ChatAttachButtonDelegate() {
            @Override
            public void onItemClick(final MessageItem messageItem) {
                if (chatView != null) {
                    chatView.onAttachClick(messageItem);
                }
            }
        });
        moreLayout.addView(attachLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        emoticonLayout = new LinearLayout(context);
        emoticonLayout.setBackgroundColor(0xffebebeb);
        emoticonLayout.setVisibility(GONE);
        emoticonLayout.setOrientation(LinearLayout.VERTICAL);
        addView(emoticonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 220));

        // hasText is still false at this point, so the add button starts visible and send starts
        // hidden.
        updateSendButton();

        pressTalkText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voicePressed = true;
                    updateVoiceButton();
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // releasing above the button cancels the voice message
                    if (event.getY() < 0) {
                        pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_press_talk));
                        pressTalkText.setBackground(getResources().getDrawable(AppResources.DrawableIds.btn_voice_normal));
                        // The label is reset directly rather than through updateVoiceButton, so
                        // endSendVoice is not called on this path.
                        chatView.cancelSendVoice();
                    } else {
                        // A release at or below the top edge counts as sending: clearing
                        // voicePressed makes updateVoiceButton restore the label and call
                        // endSendVoice.
                        voicePressed = false;
                        updateVoiceButton();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (voicePressed) {
                        // y is relative to the label's top edge, so a negative value means the
                        // finger has slid above it.
                        updateVoiceHint(event.getY());
                    }
                }
                // Returning true for every event claims the gesture, which is what makes the later
                // MOVE and UP events arrive here after DOWN.
                return true;
            }
        });


        inputEditText.addTextChangedListener(this);
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tapping into the text field switches to TEXT mode, which closes any MORE, VOICE
                // or EMOTICON layout that was open.
                if (hasFocus) {
                    applyInputMode(InputMode.TEXT);
                }
            }
        });

        // Recomputed from the field's current text; the send/add visibility is not refreshed here
        // and follows the next text change.
        hasText = inputEditText.getText().length() != 0;

        bindClickListeners();
    }

    private void bindClickListeners() {
        // The cast requires an Activity context; the activity is captured once for the voice
        // button's permission check.
        final Activity activity = (Activity) getContext();

        RxViewAction.click(sendButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        chatView.sendText();
                    }
                });
        RxViewAction.click(addButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The add button toggles: it opens MORE from any other mode, and goes back
                        // to TEXT (with keyboard) when MORE is already shown.
                        applyInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
                    }
                });
        RxViewAction.click(voiceButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (activity != null) {
                            // When permission still has to be requested, this returns false and
                            // the mode stays as it is; the user must tap again after granting,
                            // since nothing in this class reacts to the permission result.
                            if (checkRecordPermission(activity)) {
                                applyInputMode(InputMode.VOICE);
                            }
                        }
                    }
                });
        RxViewAction.click(keyboardButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        applyInputMode(InputMode.TEXT);
                    }
                });
        RxViewAction.click(emoticonButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Same toggle pattern as the add button, between EMOTICON and TEXT.
                        applyInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
                    }
                });
    }

    /**
     * The list goes straight to ChatAttachLayout, whose item clicks come back through the delegate
     * set in initViews and reach chatView.onAttachClick.
     */
    public void setAttachValue(List<MessageItem> value) {
        this.attachValue = value;
        attachLayout.setValue(this.attachValue);
    }

    private void applyInputMode(InputMode mode) {
        // Re-applying the current mode does nothing. This also keeps the focus listener from
        // looping: requestFocus in the TEXT case fires onFocusChange, but by then inputMode is
        // already TEXT.
        if (mode == inputMode) return;

        exitInputMode();

        // Assigned before the switch so that the reentrant call from the focus listener hits the
        // early return above.
        inputMode = mode;
        // VIDEO and NONE have no case, so switching to them only closes the previous mode and
        // leaves every panel hidden.
        switch (inputMode) {
            case MORE:
                moreLayout.setVisibility(VISIBLE);
                break;
            case TEXT:
                // The keyboard is requested only if the field actually took focus; with
                // SHOW_IMPLICIT the system may still choose not to show it.
                boolean ok = inputEditText.requestFocus();
                if (ok) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case VOICE:
                pressTalkText.setVisibility(View.VISIBLE);
                textInputLayout.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.VISIBLE);
                break;
            case EMOTICON:
                // Emoticon images are built lazily, on the first switch to this mode.
                if (!emoticonsLoaded) {
                    loadEmoticons();
                }
                emoticonLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Reverses what applyInputMode did for the current mode; it must run while inputMode still
     * holds the old value.
     */
    private void exitInputMode() {
        switch (inputMode) {
            case MORE:
                moreLayout.setVisibility(GONE);
                break;
            case TEXT:
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                Activity activity = (Activity) getContext();
                // The keyboard is hidden using the window token of whatever view holds focus in
                // the activity, which may not be inputEditText; if nothing has focus, the keyboard
                // is left alone.
                View view = activity.getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Clearing focus fires onFocusChange with hasFocus false, which the listener
                // ignores.
                inputEditText.clearFocus();
                break;
            case VOICE:
                pressTalkText.setVisibility(View.GONE);
                textInputLayout.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
                break;
            case EMOTICON:
                emoticonLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Drives the callback's recording lifecycle: pressed calls startSendVoice and released calls
     * endSendVoice, with the label text and background following the same state.
     */
    private void updateVoiceButton() {
        if (voicePressed) {
            pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_release_send));
            pressTalkText.setBackground(getResources().getDrawable(AppResources.DrawableIds.btn_voice_pressed));
            chatView.startSendVoice();
        } else {
            pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_press_talk));
            pressTalkText.setBackground(getResources().getDrawable(AppResources.DrawableIds.btn_voice_normal));
            chatView.endSendVoice();
        }
    }

    /**
     * Example: a finger at y = -30 shows the chat_move_finger text on the label and passes true to
     * showVoiceHint; at y = 12 the label returns to chat_release_send and false is passed with the
     * chat_up_finger text.
     */
    private void updateVoiceHint(float y) {
        if (y < 0) {
            pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_move_finger));
            chatView.showVoiceHint(true, getResources().getString(AppResources.StringRes.chat_move_finger));
        } else {
            pressTalkText.setText(getResources().getString(AppResources.StringRes.chat_release_send));
            chatView.showVoiceHint(false, getResources().getString(AppResources.StringRes.chat_up_finger));
        }
    }

    /**
     * The send, voice and typing handlers call this callback without a null check, so it has to be
     * set before the user can interact; only the attach delegate tolerates null.
     */
    public void setChatView(ChatCallback chatView) {
        this.chatView = chatView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Null or empty text counts as no text; for example, deleting the last character sets
        // hasText to false and brings the add button back.
        hasText = s != null && s.length() > 0;
        updateSendButton();
        // onTyping fires on each change that leaves text in the field, including setText with a
        // non-empty string, but not when the field is cleared.
        if (hasText) {
            chatView.onTyping();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateSendButton() {
        if (hasText) {
            addButton.setVisibility(GONE);
            sendButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(VISIBLE);
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * Fills emoticonLayout with 5 rows of 7 images loaded from assets emoticon/0.gif to
     * emoticon/34.gif, each scaled up and weighted so the images share the row width.
     */
    private void loadEmoticons() {
        if (emoticonLayout == null) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            linearLayout.setLayoutParams(lp);
            for (int j = 0; j < 7; j++) {
                try {
                    AssetManager assetManager = getContext().getAssets();
                    // The index runs row by row: row i = 2, column j = 3 gives 2 * 7 + 3 = 17, so
                    // emoticon/17.gif is loaded.
                    final int index = i * 7 + j;
                    // If an asset is missing, open throws IOException and the catch below skips
                    // that cell, leaving its row one image shorter.
                    InputStream ims = assetManager.open(String.format("emoticon/%d.gif", index));

                    Bitmap bmp = BitmapFactory.decodeStream(ims);
                    Matrix matrix = new Matrix();
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    float scale = 3.5f;
                    matrix.postScale(scale, scale); // 长和宽放大缩小的比例
                    // With filtering on, a 20 x 20 source becomes a smoothed 70 x 70 bitmap.
                    final Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageBitmap(scaled);
                    imageView.setLayoutParams(new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    ));
                    linearLayout.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The appended text is the index digits with an ImageSpan over them,
                            // so the field shows the image while getText returns the characters 17
                            // for that emoticon.
                            String text = String.valueOf(index);
                            SpannableString spannableString = new SpannableString(String.valueOf(index));
                            spannableString.setSpan(new ImageSpan(getContext(), scaled, ImageSpan.ALIGN_BASELINE), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inputEditText.append(spannableString);
                        }
                    });

                    ims.close();
                } catch (IOException e) {
                }
            }
            emoticonLayout.addView(linearLayout);
        }
        // Set even when some cells failed to load, so missing images are not retried.
        emoticonsLoaded = true;
    }

    /**
     * Returns the field's live Editable, including any emoticon spans.
     */
    public Editable getText() {
        return inputEditText.getText();
    }

    /**
     * Goes through the text watcher, so it also updates the add/send buttons and may call
     * onTyping.
     */
    public void setText(String s) {
        inputEditText.setText(s);
    }

    /**
     * Takes the same path as the buttons: a call with the current mode is ignored, and the
     * previous mode is closed first.
     */
    public void setInputMode(InputMode mode) {
        applyInputMode(mode);
    }

    /**
     * Returns true when recording may start now. On API 23 and above without RECORD_AUDIO, it
     * starts the system permission request with requestCode and returns false.
     */
    private boolean checkRecordPermission(Activity activity) {
        if (needsRecordPermission()) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        requestCode
                );
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private boolean needsRecordPermission() {
        // Runtime permissions exist from Android 6.0 (M); below that, RECORD_AUDIO is granted at
        // install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The emoticon button starts GONE, so EMOTICON mode can be reached by tapping only after this
     * is called with true.
     */
    public void setShowEmotion(boolean show) {
        emoticonButton.setVisibility(show ? VISIBLE : GONE);
    }
    public void setShowVoice(boolean show) {
        // INVISIBLE rather than GONE keeps the button's slot, so the row layout does not shift;
        // disabling it also blocks clicks.
        voiceButton.setVisibility(show ? VISIBLE : View.INVISIBLE);
        voiceButton.setEnabled(show);
    }
}
