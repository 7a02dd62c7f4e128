/*
 * A card input item for plugin pages. It is made either from an RCPDataTable cell through the
 * create factories, or field by field through Builder, whose build copies each collected setting
 * onto a new item. The constructors are package-private, so code outside this package must use one
 * of these two paths.
 */
package com.welritor.erp.library.ui.bill.plugin;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;

public class PluginCardInputItem extends CardInputItem {
    PluginCardInputItem(int index, String name, String code) {
        super(index, name, code);
    }

    PluginCardInputItem(RCPDataTable dataTable, int row, int column) {
        super(dataTable, row, column);
    }

    /**
     * Binds by column name and passes row -1, unlike the other factory, which takes an explicit
     * row.
     */
    public static final PluginCardInputItem create(final RCPDataTable dataTable, String columnName) {
        final int column = dataTable.getColumnIndex(columnName);
        return new PluginCardInputItem(dataTable, -1, column);
    }

    public static final PluginCardInputItem create(final RCPDataTable cardDataTable, int index, int column) {
        return new PluginCardInputItem(cardDataTable, index, column);
    }

    /**
     * Collects settings with these defaults: enabled, not hidden, not required, min and max zero,
     * no decimal places, not a data select, and the caption equal to the name. Each build creates
     * a fresh item, so one builder can produce several.
     */
    public static final class Builder {
        private int index;
        private String name;
        private String code;
        private boolean isEnable = true;
        private boolean isHidden = false;
        private boolean isMust = false;
        /**
         * Both bounds stay at zero until withMaxMinValue replaces them.
         */
        private BigDecimal maxValue = BigDecimal.ZERO;
        private BigDecimal minValue = BigDecimal.ZERO;
        private String relations;
        private String aimFields;
        private String formulas;
        private String comboString;
        private boolean isSelect = false;
        private int selectType;
        private String selectSourceCode;
        private String selectShowType;
        private String selectTextBoxType;
        private String selectQuoteColumns;
        private String selectOther;
        private int decimalPlaces = 0;
        private String maskString;
        private int tabIndex;
        private String caption;

        /**
         * The caption starts as the name, so an item built without withCaption gets its name as
         * the caption.
         */
        public Builder(int index, String name, String code) {
            this.index = index;
            this.name = name;
            this.caption = name;
            this.code = code;
        }

        public Builder withDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            return this;
        }

        public Builder withIsHidden(boolean isHidden) {
            this.isHidden = isHidden;
            return this;
        }

        public Builder withIsMust(boolean isMust) {
            this.isMust = isMust;
            return this;
        }

        public Builder withTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        public Builder withCaption(String caption) {
            this.caption = caption;
            return this;
        }

        /**
         * The item is enabled only when neither flag is set: withEnable(false, false) enables it,
         * and any true argument disables it.
         */
        public Builder withEnable(boolean selectFlag, boolean quoteFlag) {
            if (selectFlag || quoteFlag) {
                this.isEnable = false;
            } else {
                this.isEnable = true;
            }
            return this;
        }

        /**
         * Takes the minimum first, then the maximum. Null arguments are stored as given and
         * replace the zero defaults.
         */
        public Builder withMaxMinValue(BigDecimal minValue, BigDecimal maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            return this;
        }

        public Builder withRelations(String relations) {
            this.relations = relations;
            return this;
        }

        public Builder withAimFields(String aimFields) {
            this.aimFields = aimFields;
            return this;
        }

        public Builder withFormulas(String formulas) {
            this.formulas = formulas;
            return this;
        }

        public Builder withComboString(String comboString) {
            this.comboString = comboString;
            return this;
        }

        /**
         * A shortcut with select type 0, show type "1" and text box type "0"; the source name is
         * passed on as the source code.
         */
        public Builder withDataSelect(String selectSourceName, String selectQuoteColumns, String selectOther) {
            return withDataSelect(0, selectSourceName, "1", "0", selectQuoteColumns, selectOther);
        }

        public Builder withDataSelect(int selectType, String selectSourceCode, String selectShowType, String selectTextBoxType, String selectQuoteColumns, String selectOther) {
            this.selectType = selectType;
            this.selectSourceCode = selectSourceCode;
            // isSelect is true only when StringUtils2.isEmpty reports the source code as
            // non-empty, so a data select without a source code does not count as a select.
            this.isSelect = !StringUtils2.isEmpty(selectSourceCode);
            this.selectShowType = selectShowType;
            this.selectTextBoxType = selectTextBoxType;
            // An empty text box type falls back to "0", the same value the shortcut uses.
            if (StringUtils2.isEmpty(selectTextBoxType)) {
                this.selectTextBoxType = "0";
            }
            this.selectQuoteColumns = selectQuoteColumns;
            this.selectOther = selectOther;
            return this;
        }

        public Builder withMaskString(String maskString) {
            this.maskString = maskString;
            return this;
        }

        /**
         * Copies every builder field onto a new item, including the index, name and code given to
         * the constructor.
         */
        public PluginCardInputItem build() {
            PluginCardInputItem item = new PluginCardInputItem(index, name, code);
            item.Caption = caption;
            item.DecimalPlaces = decimalPlaces;
            item.isHidden = isHidden;
            item.isMust = isMust;
            item.TabIndex = tabIndex;
            item.isEnable = isEnable;
            item.MinValue = minValue;
            item.MaxValue = maxValue;
            item.Relations = relations;
            item.AimFields = aimFields;
            item.Formulas = formulas;
            item.ComboString = comboString;
            item.isSelect = isSelect;
            item.SelectType = selectType;
            item.SelectSourceCode = selectSourceCode;
            item.SelectShowType = selectShowType;
            item.SelectTextBoxType = selectTextBoxType;
            item.SelectQuoteColumns = selectQuoteColumns;
            item.SelectOther = selectOther;
            item.maskString = maskString;
            return item;
        }
    }
}
