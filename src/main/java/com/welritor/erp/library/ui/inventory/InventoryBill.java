/*
 * Carries one inventory bill's settings between screens as a Bundle. The constructor reads each
 * field from a Bundle and falls back to defaults. toBundle writes the fields back through the
 * nested Builder and adds two extra keys. The query methods work out UI choices from the form
 * string and the flags: titles, button text, book-quantity display and batch-number import. All
 * fields are final, so changing a setting means building a new Bundle and a new object.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;

public class InventoryBill {


    /**
     * Value of showBookQuantity that turns book-quantity display on. It is compared as a string,
     * so "1" matches but "01" or " 1" do not.
     */
    public static final String INVENTORY_MODE_MD = "1";

    /**
     * Key under which the bill's own Bundle is nested inside intent extras; fromIntent and whoever
     * packs the extras must use the same key.
     */
    public static final String ARGUMENT_KEY_INVENTORY_BILL = "inventory_bill_entity";

    public final String billNo;
    public final String billName;
    public final String billScopeCode;
    public final String billScopeName;
    public final String billStockCode;
    public final String billStockName;
    public final String showBookQuantity;
    public final String modeText;
    public final String type;
    public final int mode;
    public final String deviceCode;
    public final boolean enableDecimalCount;
    public final boolean bookQuantityAutoInput;
    public final String form;
    public final boolean enableCompletedAction;


    /**
     * Kept private because enableImportBatchNo overrides it for check-form bills; read it through
     * that method.
     */
    private final boolean enableImportBill;
    public final boolean enableResetConfirm;

    /**
     * The extras must contain the nested Bundle. Without it getBundle returns null and the
     * constructor throws NullPointerException on its first read.
     */
    public static InventoryBill fromIntent(Bundle info) {
        return new InventoryBill(info.getBundle(InventoryBill.ARGUMENT_KEY_INVENTORY_BILL));
    }

    public InventoryBill(Bundle info) {
        this.billNo = info.getString("inventory_bill_no", "");
        this.billName = info.getString("inventory_bill_name", "");
        this.billScopeCode = info.getString("inventory_scope_code", "");
        this.billScopeName = info.getString("inventory_scope_name", "");
        // The stock fields copy the scope fields only when their keys are absent. For example,
        // scope code A01 with no stock keys gives stock code A01. A key that is present but holds
        // null gives the empty default, not the scope value.
        if (info.containsKey("inventory_stock_code")) {
            this.billStockCode = info.getString("inventory_stock_code", "");
        } else {
            this.billStockCode = this.billScopeCode;
        }
        if (info.containsKey("inventory_stock_name")) {
            this.billStockName = info.getString("inventory_stock_name", "");
        } else {
            this.billStockName = this.billScopeName;
        }
        this.showBookQuantity = info.getString("inventory_show_book_quantity", "");
        this.modeText = info.getString("inventory_mode_text", "");
        this.type = info.getString("inventory_type", "");
        this.mode = info.getInt("inventory_mode", 0);
        this.deviceCode = info.getString("inventory_device_code", "");
        // Defaults when a key is missing: decimal count, book-quantity auto input and the
        // completed action are off; import and reset confirmation are on; form is the plain
        // inventory form.
        if (info.containsKey("inventory_enable_decimal_count")) {
            this.enableDecimalCount = info.getBoolean("inventory_enable_decimal_count", false);
        } else {
            this.enableDecimalCount = false;
        }
        if (info.containsKey("inventory_bookquantity_autoinput")) {
            this.bookQuantityAutoInput = info.getBoolean("inventory_bookquantity_autoinput", false);
        } else {
            this.bookQuantityAutoInput = false;
        }
        if (info.containsKey("inventory_form")) {
            this.form = info.getString("inventory_form", InventoryConstant.INVENTORY_FORM_PD);
        } else {
            this.form = InventoryConstant.INVENTORY_FORM_PD;
        }
        if (info.containsKey("enable_import_bill")) {
            this.enableImportBill = info.getBoolean("enable_import_bill", true);
        } else {
            this.enableImportBill = true;
        }
        if (info.containsKey("enable_reset_confirm")) {
            this.enableResetConfirm = info.getBoolean("enable_reset_confirm", true);
        } else {
            this.enableResetConfirm = true;
        }

        if (info.containsKey("enable_completed_action")) {
            this.enableCompletedAction = info.getBoolean("enable_completed_action", false);
        } else {
            this.enableCompletedAction = false;
        }
    }

    /**
     * True only when showBookQuantity equals INVENTORY_MODE_MD exactly; a null field counts as not
     * equal.
     */
    public boolean isShowBookQuantity() {
        return TextUtils.equals(INVENTORY_MODE_MD, showBookQuantity);
    }

    /**
     * Auto input also needs book-quantity display, so bookQuantityAutoInput true with
     * showBookQuantity "0" returns false.
     */
    public boolean isBookQuantityAutoInput() {
        return bookQuantityAutoInput && isShowBookQuantity();
    }

    /**
     * Check-form bills never allow batch-number import, whatever enable_import_bill says; every
     * other form follows that flag, which defaults to true.
     */
    public boolean enableImportBatchNo() {
        if (isCheckInventory()) {
            return false;
        }
        return enableImportBill;
    }

    public boolean isCheckInventory() {
        return TextUtils.equals(InventoryConstant.INVENTORY_FORM_CHECK, form);
    }

    /**
     * Picks the action bar title from the form. Any form other than the three checked, including
     * the default plain form or an unknown value, gets the generic title.
     */
    public CharSequence onCreatePDActionBarTitle() {
        if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_CHECK, form)) {
            return "抽盘盘点";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_FP, form)) {
            return "复盘盘点";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_DTPD, form)) {
            return "动态盘点";
        } else {
            return "盘点";
        }
    }

    /**
     * Uses the same form mapping as onCreatePDActionBarTitle, here for the start-button text; keep
     * both branch lists in step when adding a form.
     */
    public String getInventoryActionText() {
        if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_CHECK, form)) {
            return "开始抽盘";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_FP, form)) {
            return "开始复盘";
        } else if (TextUtils.equals(InventoryConstant.INVENTORY_FORM_DTPD, form)) {
            return "开始动态盘点";
        } else {
            return "开始盘点";
        }
    }

    /**
     * Writes every field, so new InventoryBill(toBundle()) gives the same field values. The import
     * and reset flags are put directly because Builder has no methods for them. The result is the
     * flat bill Bundle; fromIntent only finds it when it is nested under
     * ARGUMENT_KEY_INVENTORY_BILL.
     */
    public Bundle toBundle() {
        Bundle bundle = new Builder()
                .withBillNo(this.billNo)
                .withBillName(this.billName)
                .withBillScopeCode(this.billScopeCode)
                .withBillScopeName(this.billScopeName)
                .withBillStockCode(this.billStockCode)
                .withBillStockName(this.billStockName)
                .withModeText(this.modeText)
                .withShowBookQuantity(this.showBookQuantity)
                .withType(this.type)
                .withMode(this.mode)
                .withDeviceCode(this.deviceCode)
                .withEnableDecimalCount(this.enableDecimalCount)
                .withBookQuantityAutoInput(this.bookQuantityAutoInput)
                .withInventoryForm(this.form)
                .withEnableCompletedAction(this.enableCompletedAction)
                .build();
        bundle.putBoolean("enable_import_bill", this.enableImportBill);
        bundle.putBoolean("enable_reset_confirm", this.enableResetConfirm);
        return bundle;
    }

    /**
     * Collects keys into a single Bundle. Each with-method overwrites any earlier value for its
     * key. build returns that same Bundle, not a copy, so later with-calls still change what was
     * returned.
     */
    public static class Builder {

        private final Bundle bundle;

        public Builder() {
            this.bundle = new Bundle();
        }

        public Builder withBillNo(String b) {
            this.bundle.putString("inventory_bill_no", b);
            return this;
        }

        public Builder withBillName(String b) {
            this.bundle.putString("inventory_bill_name", b);
            return this;
        }

        public Builder withBillScopeCode(String b) {
            this.bundle.putString("inventory_scope_code", b);
            return this;
        }

        public Builder withBillScopeName(String b) {
            this.bundle.putString("inventory_scope_name", b);
            return this;
        }

        public Builder withBillStockCode(String b) {
            this.bundle.putString("inventory_stock_code", b);
            return this;
        }

        public Builder withBillStockName(String b) {
            this.bundle.putString("inventory_stock_name", b);
            return this;
        }

        public Builder withShowBookQuantity(String b) {
            this.bundle.putString("inventory_show_book_quantity", b);
            return this;
        }

        public Builder withModeText(String b) {
            this.bundle.putString("inventory_mode_text", b);
            return this;
        }

        public Builder withType(String b) {
            this.bundle.putString("inventory_type", b);
            return this;
        }

        public Builder withMode(int b) {
            this.bundle.putInt("inventory_mode", b);
            return this;
        }

        public Builder withDeviceCode(String b) {
            this.bundle.putString("inventory_device_code", b);
            return this;
        }

        public Builder withEnableDecimalCount(boolean b) {
            this.bundle.putBoolean("inventory_enable_decimal_count", b);
            return this;
        }

        public Builder withBookQuantityAutoInput(boolean b) {
            this.bundle.putBoolean("inventory_bookquantity_autoinput", b);
            return this;
        }

        public Builder withInventoryForm(String b) {
            this.bundle.putString("inventory_form", b);
            return this;
        }

        public Builder withEnableCompletedAction(boolean b) {
            this.bundle.putBoolean("enable_completed_action", b);
            return this;
        }

        /**
         * Keys never set stay absent, so the constructor applies its defaults and scope fallbacks
         * to them.
         */
        public Bundle build() {
            return this.bundle;
        }
    }

}
