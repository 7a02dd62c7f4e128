/*
 * Runs a text consultation end to end. The test books a "图文问诊" from home, receives the doctor's
 * greeting, then sends text and a gallery picture through the chat input. It checks what reached
 * the doctor by reading this side's own messages back from the local C2C conversation with
 * DOCTOR_IM. doctorReceived gathers those elements, sent filters them by element class, and
 * inputButtons finds the chat input's image buttons. The test ends by injecting a doctor voice
 * message and checking its label.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static com.welritor.health.pharmacy.client.ui.activity.ConsultationRun.DOCTOR_IM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;
import com.welritor.images.ui.CloudImageView;
import com.welritor.libtim.ui.cell.CustomerChatInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The clerk and the doctor chat in a text consultation: text both ways, a picture, a voice message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobTest {

    /** What the doctor has received, oldest first. */
    private static List<TIMElem> doctorReceived() {
        List<TIMElem> elems = new ArrayList<>();
        // Only the first element of each message is kept. The callback fills the list, so the
        // returned list holds just what onSuccess added before the method returns; onError adds
        // nothing, which yields an empty list.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, DOCTOR_IM).getLocalMessage(100, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        for (TIMMessage message : messages) {
                            if (message.isSelf()) {
                                // Inserting each match at index 0 reverses the order in which the
                                // callback hands the messages over. isSelf keeps only messages
                                // this side sent.
                                elems.add(0, message.getElement(0));
                            }
                        }
                    }
                });
        return elems;
    }

    private static List<ImageButton> inputButtons(Activity activity) {
        CustomerChatInput input = findAll(activity.getWindow().getDecorView(), CustomerChatInput.class, v -> true).get(0);
        return findAll(input, ImageButton.class, v -> true);
    }

    /**
     * Keeps the order of doctorReceived. After a text and then a picture,
     * sent(TIMImageElem.class).get(0) is the picture even though the text came first.
     */
    private static List<TIMElem> sent(Class<? extends TIMElem> type) {
        List<TIMElem> found = new ArrayList<>();
        for (TIMElem elem : doctorReceived()) {
            if (type.isInstance(elem)) {
                found.add(elem);
            }
        }
        return found;
    }

    @Test
    public void clerkAndDoctorExchangeTextPictureAndVoice() throws Exception {
        Activity home = ConsultationRun.home();
        Activity consultation = ConsultationRun.consult(home, "图文问诊");
        // The booking made for "图文问诊" is expected to carry CHATTYPE "0".
        assertEquals("0", ConsultationRun.appointment().get("CHATTYPE").asText());

        ConsultationRun.doctorSays("您好，请描述一下症状");
        text(consultation, "您好，请描述一下症状");

        // text
        EditText input = findAll(consultation.getWindow().getDecorView(), EditText.class, v -> true).get(0);
        input.setText("头痛三天了，有点发烧");
        List<ImageButton> buttons = inputButtons(consultation);
        // With text typed, the last image button of the chat input is taken as the send button.
        buttons.get(buttons.size() - 1).performClick();
        idle();
        assertEquals("头痛三天了，有点发烧", ((TIMTextElem) sent(TIMTextElem.class).get(0)).getText());
        text(consultation, "头痛三天了，有点发烧");
        // Sending is expected to empty the field, which matters for the next step.
        assertEquals("", input.getText().toString());

        // a picture from the gallery
        buttons = inputButtons(consultation);
        // The field is now empty, and the same last button is expected to offer the picture
        // choices, among them "相册".
        buttons.get(buttons.size() - 1).performClick();
        idle();
        tap(consultation, "相册");
        // Tapping "相册" must have started an ACTION_PICK activity for a result; the test answers it
        // below with a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(consultation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(consultation.getCacheDir(), "tongue.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 60 bitmap in one colour is written as a JPEG at quality 90 into the cache
            // dir, so the picker result points at a real file.
            Bitmap tongue = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            tongue.eraseColor(0xFFE57373);
            tongue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(consultation).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        TIMImageElem image = (TIMImageElem) sent(TIMImageElem.class).get(0);
        // Only sizes are compared: the sent element's path must be a file as long as the picked
        // one.
        assertEquals(picture.length(), new File(image.getPath()).length());
        // The chat's picture view is picked out by its width of AndroidUtilities.dp(150). waitFor
        // then polls until an image has loaded into it.
        CloudImageView shown = findAll(consultation.getWindow().getDecorView(), CloudImageView.class, v -> v.getWidth() == AndroidUtilities.dp(150)).get(0);
        waitFor("the picture in the chat", () -> shown.getHierarchy().hasImage());

        // the doctor's voice message shows with its length (the chat here has no voice input)
        TIMMessage voice = new TIMMessage();
        TIMSoundElem sound = new TIMSoundElem();
        // The sound element only needs a path and a duration. The picture file serves as the path,
        // and the duration 5 is what the label "[语音] 5″" shows.
        sound.setPath(picture.getPath());
        sound.setDuration(5);
        voice.addElement(sound);
        TIMManager.getInstance().receiveMessage(DOCTOR_IM, voice);
        idle();
        text(consultation, "[语音] 5″");
    }
}
