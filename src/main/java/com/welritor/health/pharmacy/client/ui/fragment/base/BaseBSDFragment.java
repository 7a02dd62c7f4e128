/*
 * Bottom sheet dialog fragment base that sizes its sheet to the screen and applies a chosen start
 * state and peek height when it starts. onCreate draws a per-instance id from XConnectionManager,
 * and onDestroy cancels the requests filed under it. show toggles: it dismisses a sheet that is
 * already added, and otherwise resets DialogFragment's shown flags through reflection and adds
 * itself with a commit that tolerates state loss. Exceptions passed to reportErrors go to both
 * crash reporters.
 */
package com.welritor.health.pharmacy.client.ui.fragment.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.bugly.BuglyHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class BaseBSDFragment extends BottomSheetDialogFragment {

    /**
     * Id from generateClassGuid in onCreate; requests filed under it are cancelled in onDestroy.
     */
    protected int classGuid;
    private int bottomPadding = 0;
    /**
     * Fraction of the screen height used as the peek height; NO_PEEK_RATIO keeps the behavior's
     * own peek height.
     */
    private float peekRatio = NO_PEEK_RATIO;
    private final static float NO_PEEK_RATIO = -1;

    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Applied to the sheet behavior in onStart, so setSheetState must be called before the sheet
     * starts for it to take effect.
     */
    private int sheetState = BottomSheetBehavior.STATE_COLLAPSED;
    private boolean skipCollapsed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context, the base class builds the dialog instead.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!(getDialog() instanceof BottomSheetDialog)) {
            return;
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // The content view's parent is the sheet container; its height is set to the screen height
        // minus getBottomPadding before the behavior is read from it.
        FrameLayout bottomSheet = (FrameLayout) getView().getParent();
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.height = getSheetHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);

            behavior.setState(sheetState);
            behavior.setSkipCollapsed(skipCollapsed);

            // For example, a ratio of 0.5 on a 1920-pixel-tall screen gives a peek height of 960.
            if (peekRatio != NO_PEEK_RATIO) {
                int peekHeight = (int) (peekRatio * getScreenHeight());
                behavior.setPeekHeight(peekHeight);
            }
        }
    }

    private int getSheetHeight() {
        // 1920 is used when there is no context or window manager; with bottomPadding at 0, the
        // sheet takes the whole display height.
        int sheetHeight = 1920;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point screenSize = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(screenSize);
                sheetHeight = screenSize.y - getBottomPadding();
            }
        }
        return sheetHeight;
    }

    private int getScreenHeight() {
        int sheetHeight = 1920;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point screenSize = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(screenSize);
                sheetHeight = screenSize.y;
            }
        }
        return sheetHeight;
    }

    /**
     * Subtracted from the screen height in getSheetHeight; subclasses may override it.
     */
    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setSheetState(int sheetState) {
        this.sheetState = sheetState;
    }

    /**
     * Needs the dialog to exist already; it removes the decor padding, stretches the window to
     * match its parent both ways and makes the window background transparent.
     */
    public void makeFullscreen() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Calling show on a sheet that is already added dismisses it instead, so repeated calls
        // toggle it.
        if (isAdded()) {
            dismiss();
        } else {
            // Clears DialogFragment's private mDismissed and mShownByMe on this instance before
            // the transaction adds it; if reflection fails, the stack trace is printed and the add
            // still happens.
            try {
                Class clazz = Class.forName("android.support.v4.app.DialogFragment");
                Constructor constructor = clazz.getConstructor();
                Object object = constructor.newInstance();

                Field dismissed = clazz.getDeclaredField("mDismissed");
                dismissed.setAccessible(true);
                dismissed.set(this, false);
                Field shownByMe = clazz.getDeclaredField("mShownByMe");
                shownByMe.setAccessible(true);
                shownByMe.set(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allows the commit even after the activity's state has been saved, where commit()
            // would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each exception's message is logged, and the exception is reported through BuglyHelper and
     * PgyCrashManager; a null array is skipped.
     */
    protected void reportErrors(String tag, int errorCode, Exception... exceptions) {
        if (exceptions != null) {
            for (Exception exception : exceptions) {
                BuglyHelper.logMessage(tag, exception.getMessage());
                BuglyHelper.reportException(getContext(), errorCode, exception);
                PgyCrashManager.reportCaughtException(getContext(), exception);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels this instance's requests before the base teardown runs.
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
        super.onDestroy();
    }
}
