/*
 * Shows toasts from any thread by posting to UiHandler, keeping only the latest toast on screen.
 * Also loads images into ImageViews through Glide, optionally circle-cropped. UiHandler.init must
 * have run first, because getInstance returns null before it.
 */
package com.welritor.health.pharmacy.client.util;

import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welritor.android.ApplicationLoader;

public class ToastUtils2 {
    /**
     * Holds the last shown toast. It is only touched inside the posted runnables, so only on the
     * handler's thread.
     */
    private static Toast toast;

    public static final void showLongToast(final String message) {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first makes the new message replace it at once
                // instead of queuing behind it.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(ApplicationLoader.applicationContext, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static final void showShortToast(final String message) {

        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(ApplicationLoader.applicationContext, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * A placeholder id of 0 or less means no placeholder. url goes straight to Glide.load, so any
     * model Glide accepts works, such as a String or a Uri.
     */
    public static void loadCircleImage(Object url, int placeholderResId, ImageView target) {
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        if (placeholderResId > 0) {
            options.placeholder(placeholderResId);
        }
        // Glide is bound to the ImageView's context, so the load follows that context's lifecycle.
        Glide.with(target.getContext())
                .load(url)
                .apply(options)
                .into(target);
    }

    public static void loadImage(Object url, int placeholderResId, ImageView target) {
        RequestOptions options = new RequestOptions();
        if (placeholderResId > 0) {
            options.placeholder(placeholderResId);
        }
        Glide.with(target.getContext())
                .load(url)
                .apply(options)
                .into(target);
    }
}
