/*
 * Lists IM status rows as text-and-value cells and lets a tap on some rows retry the IM login.
 * createHolder builds each cell and saves the parent's Context, which the failure toast in
 * bindHolder later uses. On a tap, rows flagged isStatus do nothing. Rows whose position field is
 * 0 or 1 log in again with the current AudioSession user id and signature. On success, that login
 * posts a CodeEvent with code 0 on the default RxBus.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.ui.multitype.MultiTypeHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.im.IMManager;
import com.welritor.health.pharmacy.client.event.CodeEvent;
import com.welritor.health.pharmacy.client.ui.multitype.model.IMStatusItem;
import com.tencent.imsdk.TIMCallBack;

import rx.functions.Action1;

public class IMStatusProvider extends me.drakeet.multitype.ItemViewBinder<IMStatusItem, MultiTypeHolder<TextSettingsCell>> {

    /**
     * Context of the latest parent passed to createHolder. It is null until the first holder is
     * created and is used only by the failure toast.
     */
    private Context context;

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder<TextSettingsCell> holder,
                                    @NonNull IMStatusItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected MultiTypeHolder<TextSettingsCell> onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                   @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected MultiTypeHolder<TextSettingsCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        TextSettingsCell cell = new TextSettingsCell(parent.getContext());
        this.context = parent.getContext();
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder<>(cell);
    }

    protected void bindHolder(MultiTypeHolder holder, final IMStatusItem item) {
        // The holder parameter is raw-typed, so itemView is cast back to the TextSettingsCell
        // built in createHolder.
        TextSettingsCell itemView = (TextSettingsCell) holder.itemView;
        itemView.setTextAndValue(item.statusName, item.statusContent, true);
        RxViewAction.clickNoDouble(itemView)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Rows flagged isStatus ignore taps before the position is even checked.
                        if (item.isStatus) {
                            return;
                        }
                        // Matches the item's own position field, not the adapter position. Values
                        // 0 and 1 share the login branch; any other value is ignored.
                        switch (item.position) {
                            case 0:
                            case 1:
                                AudioSession.Session sessionInfo = AudioSession.getInstance().getSession();
                                IMManager.getInstance().loginWithCallback(sessionInfo.userId, sessionInfo.userSign, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // Appends the error text and code from the IM callback, so
                                        // an error with code 5 and text x ends the toast with
                                        // x[5].
                                        Toast.makeText(context, "重新登录失败：原因：" + s + "[" + i + "]", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        RxBus.getDefault().post(new CodeEvent(0));
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });

    }
}
