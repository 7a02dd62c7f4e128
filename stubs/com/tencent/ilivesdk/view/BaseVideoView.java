// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One video slot of an AVRootView; here it shows the user it renders by name. */
public class BaseVideoView extends TextView {
    private BaseRenderMode sameDirectionMode = BaseRenderMode.SCALE_TO_FIT;
    private BaseRenderMode diffDirectionMode = BaseRenderMode.SCALE_TO_FIT;
    private int posLeft, posTop, posWidth, posHeight;
    String identifier;

    public BaseVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setSameDirectionRenderMode(BaseRenderMode mode) {
        sameDirectionMode = mode;
    }

    public void setDiffDirectionRenderMode(BaseRenderMode mode) {
        diffDirectionMode = mode;
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    public void setPosTop(int top) {
        posTop = top;
    }

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    /** Applies the position set above. */
    public void autoLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(posWidth, posHeight);
        lp.leftMargin = posLeft;
        lp.topMargin = posTop;
        setLayoutParams(lp);
    }

    public enum BaseRenderMode {
        SCALE_TO_FIT
    }
}
