/*
 * Binds an edit-text card to a CardInputItem, setting up its editor according to FieldDataType.
 * DECIMAL fields get a signed decimal keyboard, while they are typed a watcher trims them to the
 * item's DecimalPlaces, and when the dialog closes they are rounded and checked against MinValue
 * and MaxValue. Other types accept free multi-line text. Accepted text goes through setText, which
 * writes the item and notifies the observer. Item-side changes use super.setText and are not
 * echoed back.
 */
package com.welritor.erp.library.ui.card.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.card.CardEditTextPreference;
import com.welritor.erp.library.utils.ToastHandler;

import java.math.BigDecimal;

public class CardInputEditTextPreference extends CardEditTextPreference implements IInputCard {
    private CardInputItem mCardInputItem;
    private CardInputObserver mCardInputObserver;

    public CardInputEditTextPreference(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // bindCardInputItem must run before this is reached, since the item is dereferenced
        // directly.
        mCardInputItem.changeValueFromCard(text);
        if (mCardInputObserver != null) {
            mCardInputObserver.completed(this, null);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog changes nothing. For DECIMAL, text is rounded to DecimalPlaces before
        // the range check, so "3.456" with 2 places is checked and saved as "3.46". A value out of
        // range is dropped after the error toast, and the text is saved only if the change
        // listener accepts it.
        if (positiveResult) {
            String text = getEditText().getText().toString();
            if (TextUtils.equals("DECIMAL", mCardInputItem.FieldDataType)) {
                BigDecimal value = formatDecimalValue(text);
                if (checkMinMax(value)) {
                    text = value.toString();
                    if (callChangeListener(text)) {
                        setText(text);
                    }
                }
            } else {
                if (callChangeListener(text)) {
                    setText(text);
                }
            }

        }
    }

    private void changeInputValue(String newValue) {
        // Uses the superclass setter so an update from the item is not written back or reported to
        // the observer.
        super.setText(newValue);
    }

    @Override
    public void bindCardInputItem(CardInputItem item) {
        this.mCardInputItem = item;
        this.mCardInputItem.addCardInputItemObserver(new CardInputItem.CardInputItemObserver() {
            @Override
            public void changeInputValue(String newValue) {
                CardInputEditTextPreference.this.changeInputValue(newValue);
            }
        });

        setKey(mCardInputItem.ColName);

        setTitle(CardInputUtils.formatCardInputTitle(mCardInputItem));
        setDialogTitle(mCardInputItem.Caption);

        setEnabled(mCardInputItem.isEnable);
        // Must follow the assignment of mCardInputItem, because the editor setup reads
        // FieldDataType and DecimalPlaces from it.
        formatEditTextTypeHandler();

        changeInputValue(mCardInputItem.getValue());

    }

    private void formatEditTextTypeHandler() {
        EditText editText = getEditText();
        if (TextUtils.equals("DECIMAL", mCardInputItem.FieldDataType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setSingleLine(true);
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same leading-zero and trimming rules as the filter number field, but the
                    // place count is read from the item on every edit.
                    String strValue = s.toString();
                    int dotIndex = strValue.indexOf(".");
                    int lineIndex = strValue.indexOf("-");
                    if (dotIndex < 0) {
                        return;
                    }
                    int decimalPlaces = CardInputEditTextPreference.this.mCardInputItem.DecimalPlaces;
                    if (lineIndex == 0 && decimalPlaces > 0 && dotIndex == 1) {
                        // Example: "-.5" becomes "-0.5", and ".5" becomes "0.5", when
                        // DecimalPlaces is above zero.
                        s.insert(1, "0");
                    } else if (decimalPlaces > 0 && dotIndex == 0) {
                        s.insert(0, "0");
                    }
                    strValue = s.toString();
                    dotIndex = strValue.indexOf(".");

                    // With 2 places, "1.2345" is cut to "1.23"; with 0 places everything from the
                    // dot onward is removed.
                    if (decimalPlaces == 0) {
                        s.delete(dotIndex, strValue.length());
                    } else if (strValue.length() - dotIndex - 1 > decimalPlaces) {
                        s.delete(dotIndex + decimalPlaces + 1, strValue.length());
                    }
                }
            });
        } else {
            // Non-decimal fields allow free text across several lines.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(false);
        }
    }

    private BigDecimal formatDecimalValue(String text) {
        // Empty text is read as "0", and so are a lone "-" and "-0", so a half-typed negative
        // saves as zero at the item's scale.
        String value = text != null && text.length() > 0 ? text : "0";
        if (text.startsWith("-") && text.length() == 1) {
            value = "0";
        } else if (text.startsWith("-0") && text.length() == 2) {
            value = "0";
        }
        return new BigDecimal(value).setScale(mCardInputItem.DecimalPlaces,
                BigDecimal.ROUND_HALF_UP);
    }

    private boolean checkMinMax(BigDecimal input) {
        // Zero for both bounds means no range is set, so any value passes.
        if (BigDecimal.ZERO.compareTo(mCardInputItem.MaxValue) == 0
                && BigDecimal.ZERO.compareTo(mCardInputItem.MinValue) == 0) {
            return true;
        }
        // Both bounds are inclusive. With MaxValue 100, the value 100.00 passes and 100.01 shows
        // an error toast and is rejected.
        if (mCardInputItem.MaxValue.compareTo(input) == -1) {
            ToastHandler.showError(getContext(), "输入值大于最大值");
            return false;
        }
        // A value below MinValue is rejected the same way, after its own error toast.
        if (mCardInputItem.MinValue.compareTo(input) == 1) {
            ToastHandler.showError(getContext(), "输入值小于最小值");
            return false;
        }
        return true;
    }

    @Override
    public void addCardInputObserver(CardInputObserver observer) {
        this.mCardInputObserver = observer;
    }
}
