/*
 * Renders IMStatusItem rows as TextSettingsCell label and value rows and turns action rows at
 * positions 0 and 1 into a re-login. On click it reads the stored user ID and signature from
 * UserVideoSession and calls LoginAudioHelper. Success is posted on RxBus, and failure shows a
 * toast with the error message and code. The toast's context is captured in onCreateViewHolder, so
 * a holder must have been created before a failure can be reported.
 */
package com.welritor.audio.timchat.ui.multitype.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.audio.R;
import com.welritor.audio.account.UserVideoSession;
import com.welritor.audio.ilive.presenter.LoginAudioHelper;
import com.welritor.audio.ilive.viewinterface.LoginCallBack;
import com.welritor.audio.timchat.event.StatusEvent;
import com.welritor.audio.timchat.ui.multitype.MultiTypeHolder;
import com.welritor.audio.timchat.ui.multitype.model.IMStatusItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class IMStatusProvider extends ItemViewProvider<IMStatusItem, MultiTypeHolder> {

    /**
     * Parent context from the latest onCreateViewHolder, shared by every row this provider binds.
     */
    private Context context;

    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextSettingsCell textSettingsCell = new TextSettingsCell(parent.getContext());
        context = parent.getContext();
        textSettingsCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textSettingsCell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(textSettingsCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull IMStatusItem imStatusItem) {
        TextSettingsCell cell = (TextSettingsCell) holder.itemView;
        cell.setTextAndValue(imStatusItem.statusName, imStatusItem.statusContent, true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Rows with isStatus true only display text, so clicks on them do nothing.
                if (!imStatusItem.isStatus){  //不是status的操作项
                    switch (imStatusItem.position){
                        // Case 1 falls through into case 0, so both positions run the same
                        // re-login; any other position is ignored.
                        case 1:
                        case 0://重新登录
                            UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
                            LoginAudioHelper.getInstance().loginAudioIm(config.userID,config.userSign, new LoginCallBack() {
                                @Override
                                public void onLoginSDKSuccess() {
                                    // Success is announced as StatusEvent(RE_LOGIN) on the default
                                    // RxBus rather than by updating this row directly.
                                    RxBus.getDefault().post(new StatusEvent(StatusEvent.RE_LOGIN));
                                }

                                @Override
                                public void onLoginSDKFailed(String module, int errCode, String errMsg) {
                                    // With errMsg "timeout" and errCode 6012, the toast text ends
                                    // in "timeout[6012]".
                                    Toast.makeText(context,"重新登录失败：" +
                                            "原因：" +errMsg + "[" + errCode +"]",Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }

            }
        });
    }
}
