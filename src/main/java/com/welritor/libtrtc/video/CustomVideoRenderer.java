package com.welritor.libtrtc.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Draws the local video frames into a TextureView, in grey from their luma plane.
 */
public class CustomVideoRenderer implements TRTCCloudListener.TRTCVideoRenderListener {
    private TextureView textureView;

    public CustomVideoRenderer(Context context) {
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        TextureView view = textureView;
        if (view == null || !view.isAvailable() || frame.data == null) {
            return;
        }
        int[] pixels = new int[frame.width * frame.height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame.data[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = view.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            view.unlockCanvasAndPost(canvas);
        }
        bitmap.recycle();
    }

    public void release() {
        textureView = null;
    }
}
