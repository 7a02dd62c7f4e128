/*
 * Runs a real-time room session with a pharmacist whose details arrive as a HashMap in the intent.
 * onCreate reads that map, the optional exit screen and the hang-up type, then setupRoom builds
 * the RTCRoomFragment from AudioSession credentials and the map's room id. setupRoom also picks
 * the phone or tablet layout, wires the hang-up button and registers an IM observer.
 * consultationStarted, set once the remote user enters or exits, chooses hang-up code 3 or 4.
 * closedByUser stops onDestroy from reporting a second hang-up after the user has already hung up.
 * The observer reacts to a custom "CLOSE" message by offering to hang up, and onDestroy
 * unregisters it.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.RtcCallBinding;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.GsonStringAdapterFactory;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.PharmacistInfoFragment;
import com.welritor.health.pharmacy.client.ui.fragment.RTCRoomFragment;
import com.welritor.health.pharmacy.client.viewmodel.PharmacistConsultationViewModel;
import com.welritor.libtim.event.MessageObservable;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import java.util.HashMap;
import java.util.Observer;

public class PharmacistConsultationActivity extends BaseActivity {

    private RtcCallBinding binding;
    private PharmacistConsultationViewModel viewModel;
    /**
     * Parses the custom message's ext and data bytes into HashMaps.
     */
    protected Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonStringAdapterFactory()).create();
    private RTCRoomFragment roomFragment;
    private PharmacistInfoFragment infoFragment;
    /**
     * The map must contain "pharInfo", "roomId" and "guid". pharInfoMap must contain "IMID",
     * "IMGURL", "PHONE" and "NAME", because the code calls toString on each of these entries.
     */
    private HashMap pharmacistInfo = null;
    private HashMap pharInfoMap = null;
    /**
     * When set, leaving the screen brings this activity class forward with FLAG_ACTIVITY_CLEAR_TOP
     * instead of calling finish().
     */
    private Class exitActivity = null;
    private ConsultationType hangupType = ConsultationType.PHARMACISTCONSULATATION;
    private boolean consultationStarted = false;
    private String guid = "";
    private boolean closedByUser = false;

    /**
     * The map and the Class both travel as Serializable extras, and onCreate casts them back.
     */
    public static void start(Context context, HashMap pharmacistInfo, ConsultationType hangupType, Class exitActivity) {
        Intent starter = new Intent(context, PharmacistConsultationActivity.class);
        starter.putExtra("arg_pharmacist_info", pharmacistInfo);
        starter.putExtra("arg_exit_activity", exitActivity);
        starter.putExtra("arg_hangup_type", hangupType);
        context.startActivity(starter);
    }

    // Handles the custom IM message by which the other side closes the consultation
    private Observer messageObserver = (o, arg) -> {
        // Handles only MessageObservable notifications that carry a TIMMessage.
        if (o instanceof MessageObservable && arg instanceof TIMMessage) {
            TIMMessage timMessage = (TIMMessage) arg;
            if (timMessage == null) {
                return;
            }
            // Only the first element of the message is inspected.
            if (timMessage.getElement(0).getType() == TIMElemType.Custom) {
                TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
                // The byte arrays are decoded with the platform default charset.
                String ext = new String(elem.getExt());
                String data = new String(elem.getData());
                String desc = new String(elem.getDesc());
                HashMap extMap = gson.fromJson(ext, HashMap.class);
                HashMap dataMap = gson.fromJson(data, HashMap.class);
                // Acts only when ext carries TYPE equal to "CLOSE". The text to show is read from
                // SHOW_CONTENT in the data map.
                if (extMap != null && extMap.containsKey("TYPE") && extMap.get("TYPE").toString().equals("CLOSE")) {
                    // If the screen is already finishing, no dialog is shown. An intent for
                    // exitActivity is built against the tracked current activity, and when there
                    // is none the message is only toasted.
                    if (this == null || isFinishing()) {
                        Activity cActivity = ActivityTracker.getInstance().getCurrentActivity();
                        if (cActivity != null) {
                            Intent intent = new Intent(cActivity, exitActivity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplication(), dataMap.get("SHOW_CONTENT").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Confirming leaves the room, marks the close as the user's and reports
                        // code 3, then navigates away. Cancelling keeps the session running.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(dataMap.get("SHOW_CONTENT").toString());
                        builder.setPositiveButton("挂断", (dialog, which) -> {
                            dialog.dismiss();
                            roomFragment.leaveRoom();
                            closedByUser = true;
                            viewModel.hangUp(classGuid, 3, guid, pharInfoMap.get("IMID").toString(), hangupType);
                            if (null != exitActivity) {
                                Intent intent = new Intent(this, exitActivity);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pharmacist_consultation);
        viewModel = ViewModelProviders.of(this).get(PharmacistConsultationViewModel.class);
        pharmacistInfo = (HashMap) getIntent().getSerializableExtra("arg_pharmacist_info");
        pharInfoMap = (HashMap) pharmacistInfo.get("pharInfo");
        exitActivity = (Class) getIntent().getSerializableExtra("arg_exit_activity");
        hangupType = (ConsultationType) getIntent().getSerializableExtra("arg_hangup_type");
        setupRoom();
    }

    private void setupRoom() {
        AudioSession.Session session = AudioSession.getInstance().getSession();
        // roomId is parsed as an int, so a non-numeric value throws NumberFormatException here.
        roomFragment = RTCRoomFragment.newInstance(session.appId, session.userId, session.userSign, Integer.parseInt(pharmacistInfo.get("roomId").toString()));
        guid = pharmacistInfo.get("guid").toString();
        roomFragment.setControlsVisible(false);
        roomFragment.setRoomListener(new RTCRoomFragment.RoomListener() {
            @Override
            public void onUserEnter(String userId) {
                binding.rtcTip.setVisibility(View.GONE);
                consultationStarted = true;
                if (!AndroidUtilities.isTablet()) {
                    binding.avatarLeftTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUserExit(String userId, int reason) {
                // A remote exit also counts as started, so a later hang-up reports code 3 rather
                // than 4.
                consultationStarted = true;
            }
        });
        // The info fragment receives the same pharInfo map that pharInfoMap holds.
        infoFragment = PharmacistInfoFragment.newInstance((HashMap) pharmacistInfo.get("pharInfo"));
        if (AndroidUtilities.isTablet()) {
            setupTabletLayout();
        } else {
            setupPhoneLayout();
        }
        // The code depends on whether the other side ever joined. Without exitActivity the screen
        // just finishes.
        RxViewAction.clickNoDouble(binding.layoutHangup).subscribe(o -> {
            // closedByUser is set before navigation, so the onDestroy that follows does not report
            // the hang-up again.
            roomFragment.leaveRoom();
            closedByUser = true;
            if (consultationStarted) {
                viewModel.hangUp(classGuid, 3, guid, pharInfoMap.get("IMID").toString(), hangupType);
            } else {
                viewModel.hangUp(classGuid, 4, guid, pharInfoMap.get("IMID").toString(), hangupType);
            }
            if (null != exitActivity) {
                Intent intent = new Intent(this, exitActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
        });
        // Registered last, after roomFragment and the layout exist, because the CLOSE handler uses
        // roomFragment.
        MessageObservable.getInstance().addObserver(messageObserver);
    }

    @Override
    public void onBackPressed() {
        // Back does not report a hang-up itself. Reporting is left to onDestroy, which runs when
        // this activity is destroyed.
        if (null == exitActivity) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent(this, exitActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The room fills the container. The corner avatar appears once the remote user enters, and
     * tapping it or the tip opens the pharmacist info as a dialog.
     */
    private void setupPhoneLayout() {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_rtc_container, roomFragment).commit();
        ToastUtils2.loadCircleImage(pharInfoMap.get("IMGURL").toString(), R.drawable.avatar_default, binding.avatarLeftTop);
        binding.descText.setText(pharInfoMap.get("PHONE").toString() + "\n" + pharInfoMap.get("NAME").toString());
        binding.avatarLeftTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoFragment.show(getSupportFragmentManager(), "PharmacistInfoFragment");
            }
        });
        binding.rtcTip.setOnClickListener(v -> infoFragment.show(getSupportFragmentManager(), "PharmacistInfoFragment"));
    }

    /**
     * On tablets the info fragment sits permanently in the right pane instead of opening as a
     * dialog.
     */
    private void setupTabletLayout() {
        ToastUtils2.loadCircleImage(pharInfoMap.get("IMGURL").toString(), R.drawable.avatar_default, binding.avatarImage);
        binding.descText.setText(pharInfoMap.get("PHONE").toString() + "\n" + pharInfoMap.get("NAME").toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_rtc_container, roomFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_right, infoFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer, so later CLOSE messages no longer reach this destroyed screen.
        MessageObservable.getInstance().deleteObserver(messageObserver);
        // Reports the hang-up only if neither the button nor the CLOSE dialog has already done so.
        // It uses code 3 after the remote user joined and code 4 otherwise.
        if (!closedByUser) {
            if (consultationStarted) {
                viewModel.hangUp(classGuid, 3, guid, pharInfoMap.get("IMID").toString(), hangupType);
            } else {
                viewModel.hangUp(classGuid, 4, guid, pharInfoMap.get("IMID").toString(), hangupType);
            }
        }
    }

    /**
     * Passed unchanged to every hangUp call.
     */
    public enum ConsultationType {
        UPLOADPRESCRIB, PHARMACISTCONSULATATION
    }
}
