/*
 * Hosts a one-to-one chat with the current user's doctor and, on demand, an RTC room. onCreate
 * puts a ChatFragment built from the doctor module's name and IM id into chat_layout. It also
 * subscribes this activity to the global MessageObservable, and onDestroy unsubscribes it. Each
 * incoming IM message is converted by MessageFactory. A custom message whose robot type is
 * "SYSTEM_CUSTOM_TREATMENT" puts an RTCRoomFragment into room_layout, using the app id, user id
 * and user signature from the AudioSession.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.base.LightActionBarActivity;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.im.MessageFactory;
import com.welritor.health.pharmacy.client.module.DoctorModule;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.ui.fragment.ChatFragment;
import com.welritor.health.pharmacy.client.ui.fragment.RTCRoomFragment;
import com.welritor.health.pharmacy.client.util.AppContext;
import com.welritor.libtim.event.MessageObservable;
import com.welritor.libtim.message.CustomMessageContent;
import com.welritor.libtim.message.MessageContent;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

public class ConsultationActivity extends LightActionBarActivity implements Observer {

    private MemberModule memberModule;
    private DoctorModule doctorModule;

    private ActionBar actionBar;

    private ChatFragment chatFragment;
    private RTCRoomFragment rtcRoomFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_consultation, R.id.action_bar);
        actionBar = getMyActionBar();
        setActionBarTitle(actionBar, "某某某医生");
        // Both modules come from the user held by the AppContext singleton. The chat arguments
        // depend on doctorModule, so a user without a doctor module cannot open this screen.
        memberModule = AppContext.getInstance().getUser().getMemberModule();
        doctorModule = AppContext.getInstance().getUser().getDoctorModule();

        // Subscribing to the process-wide observable must be paired with the removal in onDestroy.
        // Otherwise the singleton keeps notifying, and holding, a destroyed activity.
        MessageObservable.getInstance().addObserver(this);

        Bundle intent = new Bundle();
        intent.putString("name", doctorModule.getDoctorName());
        intent.putString("identify", doctorModule.getImId());
        // C2C selects a one-to-one IM conversation with the doctor's IM id, as opposed to a group.
        intent.putSerializable("type", TIMConversationType.C2C);

        chatFragment = new ChatFragment();
        chatFragment.setArguments(intent);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_layout, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only TIMMessage objects from MessageObservable are handled. Any other observable or
        // payload is ignored.
        if (observable instanceof MessageObservable && o instanceof TIMMessage) {
            TIMMessage timMessage = (TIMMessage) o;

            if (timMessage == null) {
                return;
            }

            // MessageFactory may return null for messages it cannot convert, and those are
            // dropped.
            MessageContent messageContent = MessageFactory.create(timMessage);
            if (messageContent == null) {
                return;
            }

            if (messageContent instanceof CustomMessageContent) {
                CustomMessageContent customMessageContent = (CustomMessageContent) messageContent;
                String robotType = customMessageContent.getRobotType();
                // TextUtils.equals is null-safe, so a custom message with no robot type is simply
                // ignored.
                if (TextUtils.equals(robotType, "SYSTEM_CUSTOM_TREATMENT")) {
                    Bundle intent = new Bundle();
                    // Each matching message builds a new room fragment and replaces whatever is in
                    // room_layout. A repeated treatment message therefore restarts the room.
                    rtcRoomFragment = RTCRoomFragment.newInstance(AudioSession.getInstance().getSession().appId,
                            AudioSession.getInstance().getSession().userId,
                            AudioSession.getInstance().getSession().userSign,
                            -1);
                    rtcRoomFragment.setArguments(intent);
                    getSupportFragmentManager().beginTransaction().replace(R.id.room_layout, rtcRoomFragment).commit();
                }
            }

        }
    }

}
