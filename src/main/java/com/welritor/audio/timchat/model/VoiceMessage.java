/*
 * Wraps an IM message holding one sound element, built from an existing message, from raw audio
 * bytes or from a file path, each with a duration. showMessage fills the chat bubble with a
 * speaker animation and the duration, and wires a click to playAudio. playAudio fetches the sound
 * bytes, writes them to a temp audio file and plays it, running the animation until playback
 * stops.
 */
package com.welritor.audio.timchat.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ApplicationLoader;
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.audio.timchat.utils.FileUtil;
import com.welritor.audio.timchat.utils.MediaUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {
    private static final String TAG = VoiceMessage.class.getSimpleName();

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message whose sound element carries the audio bytes in memory; the
     * duration is stored as given and later shown in the bubble.
     */
    public VoiceMessage(long duration, byte[] data) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(data);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Same as the byte constructor, but the element points at an audio file path instead of
     * holding data.
     */
    public VoiceMessage(long duration, String soundPath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(soundPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Revoked messages are rendered by checkRevoke, so nothing below runs for them.
        if(checkRevoke(viewHolder)){
            return;
        }

        LinearLayout linearLayout = new LinearLayout(ApplicationLoader.applicationContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView voiceAnim = new ImageView(ApplicationLoader.applicationContext);
        voiceAnim.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        // The cast assumes the voice drawables are frame animations; this instance is what
        // playAudio later starts and stops.
        final AnimationDrawable voiceAnimation = (AnimationDrawable) voiceAnim.getBackground();
        TextView durCountView = new TextView(ApplicationLoader.applicationContext);
        durCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        durCountView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The duration comes from the first element, so a duration of 5 shows as 5’.
        durCountView.setText(String.valueOf(((TIMSoundElem) message.getElement(0)).getDuration()) + "’");
        int fontImgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                context.getResources().getDisplayMetrics());
        int fontImgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first argument is the width, so the speaker image is laid out 14dp wide and 18dp
        // tall.
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(fontImgHeight,
                fontImgWidth);

        // Own messages put the duration first and the speaker after it with a 10px left gap;
        // others put the speaker first and the text after it with the same gap.
        if (message.isSelf()) {
            linearLayout.addView(durCountView);
            lpImg.setMargins(10, 0, 0, 0);
            voiceAnim.setLayoutParams(lpImg);
            linearLayout.addView(voiceAnim);
        } else {
            voiceAnim.setLayoutParams(lpImg);
            linearLayout.addView(voiceAnim);
            lpText.setMargins(10, 0, 0, 0);
            durCountView.setLayoutParams(lpText);
            linearLayout.addView(durCountView);
        }
        // Clearing first keeps content from a previous use of this holder out of the bubble.
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(linearLayout);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(voiceAnimation);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // A revoke summary, when present, takes priority over the generic voice label.
        String summary = getRevokeSummary();
        if(summary != null){
            return summary;
        }
        return ApplicationLoader.applicationContext.getString(R.string.summary_voice);
    }

    @Override
    public void save() {

    }


    /**
     * Asks the SDK for the sound bytes asynchronously; on success they are written to a temp file,
     * which is reopened as a stream for playback.
     */
    private void playAudio(final AnimationDrawable voiceAnimation) {
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        elem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    File audioFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
                    try (FileOutputStream fos = new FileOutputStream(audioFile)) {
                        fos.write(bytes);
                    }
                    FileInputStream fis = new FileInputStream(audioFile);
                    MediaUtil.getInstance().play(fis);
                    // The animation starts right after play is called, and the stop listener
                    // resets it to its first frame so the icon returns to its idle image.
                    voiceAnimation.start();
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            voiceAnimation.stop();
                            voiceAnimation.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {

                }
            }
        });
    }
}
