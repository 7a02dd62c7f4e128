/*
 * Ordered list of key/value items walked by a cursor, where each item can be flagged as updated.
 * The cursor starts before the first item: call next() before get(), and call hasNext() to stop
 * before the end. changeUpdated flags the item under the cursor, and getUpdatedItems returns the
 * flagged items in their original order.
 */
package com.welritor.erp.library.utils.formula;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaQueue {
    private final List<QueueItem> mItems = new ArrayList<>();
    /**
     * -1 means no item has been visited; get() before the first next() throws.
     */
    private int mCurrentPosition = -1;

    public FormulaQueue(List<QueueItem> data) {
        mItems.clear();
        // The items are copied into a new list, so later changes to the caller's list do not
        // affect the queue.
        if (data != null && data.size() > 0) {
            mItems.addAll(data);
        }
    }

    public boolean hasNext() {
        int size = mItems == null ? 0 : mItems.size();
        return mCurrentPosition + 1 < size;
    }

    protected List<QueueItem> getItems() {
        return mItems;
    }

    protected int getCurrPosition() {
        return mCurrentPosition;
    }

    public void next() {
        mCurrentPosition++;
    }

    public void changeUpdated(boolean updated) {
        // Out-of-range cursor positions are ignored silently.
        if (mCurrentPosition >= 0 && mCurrentPosition < mItems.size()) {
            mItems.get(mCurrentPosition).isUpdated = updated;
        }
    }

    public List<QueueItem> getUpdatedItems() {
        List<QueueItem> all = new ArrayList<>();
        for (QueueItem item : getItems()) {
            if (item.isUpdated) {
                all.add(item);
            }
        }
        return all;
    }

    public QueueItem get() {
        return mItems.get(mCurrentPosition);
    }

    public static class QueueItem {
        public final String Key;
        public final String value;
        public boolean isUpdated = false;

        public QueueItem(String Key, String value) {
            this.Key = Key;
            this.value = value;
        }

        public QueueItem(String Key, BigDecimal value) {
            this.Key = Key;
            // A null decimal is stored as "0".
            this.value = (value == null) ? "0" : value.toString();
        }

        public BigDecimal getDecimalValue() {
            BigDecimal decimalValue;
            // Empty or unparseable text reads as zero, e.g. "abc" gives 0.
            if (!TextUtils.isEmpty(value)) {
                try {
                    decimalValue = new BigDecimal(value);
                } catch (Exception ex) {
                    decimalValue = BigDecimal.ZERO;
                }
            } else {
                decimalValue = BigDecimal.ZERO;
            }

            return decimalValue;
        }

        public void isUpdated(boolean updated) {
            this.isUpdated = updated;
        }
    }
}
