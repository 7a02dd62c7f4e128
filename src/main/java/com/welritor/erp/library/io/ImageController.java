/*
 * Wraps Glide image loading for URLs, either straight into an ImageView or as a resized Bitmap
 * handed to a callback. Both loaders are static, so the singleton holds no state.
 */
package com.welritor.erp.library.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageController {
    private static volatile ImageController Instance = null;

    /**
     * Receives the decoded thumbnail once Glide has it ready.
     */
    public static interface BitmapReceiver {
        public void run(Bitmap bitmap);
    }

    public static ImageController getInstance() {
        ImageController localInstance = Instance;
        if (localInstance == null) {
            synchronized (ImageController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ImageController();
                }
            }
        }
        return localInstance;
    }

    ImageController() {
    }


    public static void loadCloudImage(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result on disk,
        // so repeat loads can skip the network.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Decodes the URL as a Bitmap scaled to width by height with high priority; with a null
     * receiver the bitmap is dropped.
     */
    public static void loadCloudImageThumb(Context context, String url, int width, int height, final BitmapReceiver receiver) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(width, height)
                .priority(Priority.HIGH)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        deliver(resource, glideAnimation);
                    }

                    // Passes only the bitmap on to the receiver.
                    public void deliver(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (receiver != null) {
                            receiver.run(resource);
                        }
                    }
                });
    }
}
