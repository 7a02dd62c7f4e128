/*
 * Shows a recording overlay: a framed background with a voice icon at its center and a small white
 * status line anchored at the bottom center. It starts in the send appearance, showing the
 * chat_up_finger text. updateHint switches between that appearance and the cancel one, taking the
 * text to show from the caller.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;

public class VoiceSendingView extends FrameLayout {
    private ImageView voiceIcon;
    private TextView statusText;

    public VoiceSendingView(Context context) {
        super(context);
        init(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(AppResources.DrawableIds.bg_voice_sending);

        voiceIcon = new ImageView(context);
        voiceIcon.setBackgroundResource(AppResources.IconIds.ic_voice_msg_send);
        addView(voiceIcon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        statusText.setTextColor(0xffffffff);
        statusText.setText(getResources().getString(AppResources.StringRes.chat_up_finger));
        addView(statusText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 5));
    }

    /**
     * moveUp true shows red text and the cancel icon; false restores white text and the send
     * icon. hint is shown as given.
     */
    public void updateHint(boolean moveUp, String hint) {
        // Example: updateHint(true, text) gives red text with the cancel icon, and
        // updateHint(false, text) returns to the white text and send icon set in init; one flag
        // drives both, so the color and icon always match.
        statusText.setTextColor(moveUp ? 0xffff3636 : 0xffffffff);
        voiceIcon.setBackgroundResource(moveUp ? AppResources.IconIds.ic_voice_msg_cancle : AppResources.IconIds.ic_voice_msg_send);
        statusText.setText(hint);
    }

    public void reset() {

    }
}
