/*
 * A group header preference holding its index and an optional amount shown in its layout.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.card.CardPreference;

public class CardInputBillListGroupPreference extends CardPreference {

  private int mIndex;

  private String mCurrAmountColumnKey;
  private CharSequence mCurrAmountValue;

  public CardInputBillListGroupPreference(Context context) {
    super(context);
    setLayoutResource(R.layout.card_preference_list_group);
  }

  public void setIndex(int index) {
    this.mIndex = index;
  }

  public int getIndex() {
    return this.mIndex;
  }

  /**
   * Stores the amount, then notifyChanged makes the view rebind with it.
   */
  public void changeAmount(String columnKey, CharSequence value) {
    this.mCurrAmountColumnKey = columnKey;
    this.mCurrAmountValue = value;
    this.notifyChanged();
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    View block_amount_container = view.findViewById(R.id.block_amount_contaienr);
    TextView amountView = view.findViewById(R.id.block_amount_value);
    if (block_amount_container != null && amountView != null) {
      // An empty column key hides the amount block; if either view is missing from the layout,
      // nothing is changed.
      if (TextUtils.isEmpty(mCurrAmountColumnKey)) {
        block_amount_container.setVisibility(View.GONE);
      } else {
        block_amount_container.setVisibility(View.VISIBLE);
        amountView.setText(mCurrAmountValue);
      }
    }
  }
}
