/*
 * Shows a message as one text bubble holding its summary, and plays the sound file when the first
 * element is a sound element and the bubble is clicked. getSummary gives the shared deleted
 * summary first. Otherwise it gives the voice label, followed by the duration and a ″ mark when
 * element 0 is a sound element. Binding follows setupBase, shouldSkip, addText, finishBind.
 */
package com.welritor.libtim.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.welritor.android.ApplicationLoader;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.message.MessageContent;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.IOException;

/**
 * A message shown by its summary. A voice message reads "[语音] 5″" and plays when clicked.
 */
public class CustomMessage extends MessageContent {

    public CustomMessage(TIMMessage message) {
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
        addText(holder, getSummary());
        finishBind(holder);
    }

    @Override
    public String getSummary() {
        String summary = getSummaryText();
        if (summary != null) {
            return summary;
        }
        String voice = ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_voice);
        // Only element 0 is looked at: a 5-second sound element gives label + " 5″", and any other
        // first element gives the bare label.
        if (message.getElement(0) instanceof TIMSoundElem) {
            return voice + " " + ((TIMSoundElem) message.getElement(0)).getDuration() + "″";
        }
        return voice;
    }

    @Override
    public void onBubbleClick() {
        if (!(message.getElement(0) instanceof TIMSoundElem)) {
            return;
        }
        // Each click makes a new player. It releases itself on completion, or in the catch block
        // when setting the source, preparing or starting throws.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(((TIMSoundElem) message.getElement(0)).getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // The synchronous prepare reads the file on the calling thread before start runs.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("CustomMessage", "play voice failed", e);
            player.release();
        }
    }
}
