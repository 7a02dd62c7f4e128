/*
 * A checkbox field holding a pair of strings parsed from one comma-separated value.
 */
package com.welritor.xsupport.ui.input.item;

import android.util.Pair;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;

public class PairInput extends BaseInput {
    private Pair<String, String> pair;

    public PairInput(String title) {
        super(title, INPUT_TYPE_CHECKBOX);
    }

    public Pair<String, String> getPair() {
        return pair;
    }

    public void parsePair(String pairValue) {
        // Only exactly two parts set the pair: "a,b" gives (a, b), while "a" or "a,b,c" leave it
        // unchanged. pairValue must not be null.
        String[] ss = pairValue.split(",");
        if (ss.length == 2) {
            pair = new Pair<>(ss[0], ss[1]);
        }
    }
}
