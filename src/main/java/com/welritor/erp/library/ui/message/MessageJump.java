/*
 * Sends a tapped message to a screen chosen by its jumptype. The constructor picks a window mode
 * once, from whether the device is a tablet, and the bill cases switch on it. A read-message item
 * opens a NormalMessageDialog in the given activity, with the item added to a copy of the caller's
 * extra data.
 */
package com.welritor.erp.library.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welritor.erp.library.model.MessageObject;
import com.welritor.erp.library.utils.SystemUtil;
import com.welritor.erp.library.utils.WindowMode;

public class MessageJump {

    private WindowMode windowMode;

    public MessageJump(Context context) {
        // Tablets get TABLET_H and other devices PHONE; the mode is fixed for the object's
        // lifetime.
        if (SystemUtil.isTabletBySystem(context)) {
            this.windowMode = WindowMode.TABLET_H;
        } else {
            this.windowMode = WindowMode.PHONE;
        }
    }

    public void jump(MessageObject item, FragmentActivity activity, Bundle data) {
        // A null item does nothing.
        if (item == null) {
            return;
        }

        switch (item.jumptype) {
            case MessageJumpType.JUMP_TO_READMESSAGE: {
                final Bundle bundle;

                if (data == null) {
                    bundle = new Bundle();
                } else {
                    // Copying keeps the caller's Bundle unchanged when the item is added below.
                    bundle = new Bundle(data);
                }

                // NormalMessageDialog reads the item back from this key in its onCreate.
                bundle.putSerializable(MessageUtils.MESSAGE_BUNDLE_KEY, item);

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Removing an existing dialog with the same tag in the same transaction keeps a
                // single read dialog open; addToBackStack lets Back undo the transaction.
                Fragment prev = fragmentManager.findFragmentByTag("dialog_read_message");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                NormalMessageDialog normalMessageDialog = new NormalMessageDialog();
                normalMessageDialog.setArguments(bundle);
                // show with a transaction adds the dialog under the tag and commits the
                // transaction.
                normalMessageDialog.show(ft, "dialog_read_message");
                break;
            }
            case MessageJumpType.JUMP_TO_READ_BILL: {
                switch (windowMode) {
                    case PHONE: {

                        break;
                    }
                }

                break;
            }
            case MessageJumpType.JUMP_TO_AUDIT_BILL: {

                switch (windowMode) {
                    case PHONE: {
                        break;
                    }
                    case TABLET_H: {
                        break;
                    }
                }

                break;
            }
        }
    }

}
