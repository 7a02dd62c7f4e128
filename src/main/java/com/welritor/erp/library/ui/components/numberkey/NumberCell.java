/*
 * A single key of the on-screen number pad. setNumber binds a NumberEntity, shows its label and
 * subscribes to clicks, and each click runs showActionDialog. For ADD and SUB, the dialog lets the
 * user pick a step from 10 to 100 and stores it in the entity's value before telling the delegate.
 * For any other action, the delegate is told directly. The cell's height is forced to 40dp
 * whatever the parent asks.
 */
package com.welritor.erp.library.ui.components.numberkey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.R;

import rx.Observable;
import rx.functions.Action1;

public class NumberCell extends Button {
    /**
     * The same object is passed to the delegate, and the ADD and SUB dialogs overwrite its value
     * in place.
     */
    private NumberEntity entity;
    /**
     * This may be null, in which case key actions are dropped by notifyAction.
     */
    private NumberDelegate delegate;

    public NumberCell(Context context, NumberDelegate delegate) {
        super(context);
        this.delegate = delegate;

        // Text is styled as one centred line at 16dp in dark grey on the list selector background.
        setBackgroundResource(R.drawable.list_selector);
        setTextColor(0xff212121);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setLines(1);
        setMaxLines(1);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
    }

    private void showActionDialog() {
        // This runs only from the click subscription made in setNumber, so entity is already bound
        // here.
        if (entity.action == NumberAction.ADD) {
            String[] items = new String[]{"+10", "+20", "+30", "+40", "+50", "+60", "+70", "+80", "+90", "+100"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the zero-based list index, so choosing "+30" at index 2 stores 30.
                    entity.value = (which + 1) * 10;
                    notifyAction(entity);
                }
            });
            Dialog dialog = builder.create();
            dialog.show();

        } else if (entity.action == NumberAction.SUB) {
            String[] items = new String[]{"-10", "-20", "-30", "-40", "-50", "-60", "-70", "-80", "-90", "-100"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stored step is positive here too, so "-40" stores 40 and the sign is
                    // carried only by the SUB action.
                    entity.value = (which + 1) * 10;
                    notifyAction(entity);
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        } else {
            // NUMBER, DELETE, POINT and RESET keys reach the delegate with the entity's own value.
            notifyAction(entity);
        }
    }

    private void notifyAction(NumberEntity entity) {
        if (delegate != null) {
            delegate.onNumberAction(entity);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced with an exact 40dp, and the width spec from the parent
        // is kept.
        int newSize = View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newSize);
    }

    public void setNumber(NumberEntity number) {
        this.entity = number;
        setText(entity.getText());
        Observable<?> observable;
        // ADD, SUB, POINT and RESET subscribe through clickNoDouble, and any other action, meaning
        // NUMBER and DELETE, through click.
        if (entity.action == NumberAction.ADD || entity.action == NumberAction.SUB) {
            observable = RxViewAction.clickNoDouble(this);
        } else if (entity.action == NumberAction.POINT) {
            observable = RxViewAction.clickNoDouble(this);
        } else if (entity.action == NumberAction.RESET) {
            observable = RxViewAction.clickNoDouble(this);
        } else {
            observable = RxViewAction.click(this);
        }
        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                showActionDialog();
            }
        });
    }

    public NumberEntity getNumber() {
        return entity;
    }

    /**
     * Called once per key action with the cell's bound entity.
     */
    public interface NumberDelegate {
        void onNumberAction(NumberEntity number);
    }
}
