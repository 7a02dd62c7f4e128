/*
 * Shows a loading view by making it visible and fading it in, and hides it with View.GONE so it
 * leaves the layout.
 */
package com.welritor.erp.library.utils;

import android.view.View;

/**
 * 顶部 Loading 特效
 */
public class LoadingUtils {
	public static void showTopLoading(View loadView) {
		loadView.setVisibility(View.VISIBLE);
		loadView.startAnimation(AnimationHelper.fadein());
	}

	public static void hiddenTopLoading(View loadView) {
		loadView.setAnimation(AnimationHelper.fadeout());
		loadView.setVisibility(View.GONE);
	}
}
