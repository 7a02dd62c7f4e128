/*
 * Card preference with an optional amount label. changeAmount stores the text and calls
 * notifyChanged so the view is bound again, and onBindView hides the amount block when the text is
 * null or empty and shows it otherwise.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.card.CardPreference;

public class CardEditGroupAddPreference extends CardPreference {

    private CharSequence mAmountKey;

    public CardEditGroupAddPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.card_preference_group_add);
    }

    public void changeAmount(String newAmount) {
        mAmountKey = newAmount;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View amountContainer = view.findViewById(R.id.block_amount_contaienr);
        TextView amountView = view.findViewById(R.id.block_amount_value);
        // If the layout lacks either view, the block is skipped and the inflated visibility stays
        // as it is.
        if (amountContainer != null && amountView != null) {
            if (TextUtils.isEmpty(mAmountKey)) {
                amountContainer.setVisibility(View.GONE);
            } else {
                amountContainer.setVisibility(View.VISIBLE);
                amountView.setText(mAmountKey);
            }
        }
    }
}
