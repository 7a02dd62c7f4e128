package com.welritor.xsupport.ui.input.item;

import android.util.Pair;

public class PairInput extends BaseInput {
    private Pair<String, String> pair;

    public PairInput(String title) {
        super(title, 102);
    }

    public Pair<String, String> getPair() {
        return pair;
    }

    /**
     * Only a value with exactly two comma-separated parts sets the pair; otherwise the earlier
     * pair, or null, stays.
     */
    public void parsePair(String pairValue) {
        String[] ss = pairValue.split(",");
        if (ss.length == 2) {
            pair = new Pair<>(ss[0], ss[1]);
        }
    }
}
