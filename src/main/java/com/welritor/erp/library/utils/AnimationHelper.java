/*
 * Builds new view animations on each call: a 500 ms sideways shake, a 300 ms fade-in and a 300 ms
 * fade-out.
 */
package com.welritor.erp.library.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * A short sideways shake, shown on an input that failed its check.
     */
    public static Animation shakeAnmiation() {
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        // The cycle interpolator swings the 10px move back and forth five times, to both sides of
        // the start.
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        return animation;
    }

    public static Animation fadein() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public static Animation fadeout() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }
}
