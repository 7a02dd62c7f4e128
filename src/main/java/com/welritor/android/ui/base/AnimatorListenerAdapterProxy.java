package com.welritor.android.ui.base;

import android.animation.AnimatorListenerAdapter;

/**
 * An AnimatorListenerAdapter to subclass for just the callbacks needed.
 */
public class AnimatorListenerAdapterProxy extends AnimatorListenerAdapter {
}
