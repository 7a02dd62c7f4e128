/*
 * Slides a content view across a panel view by changing its RelativeLayout left margin, so the
 * content must have RelativeLayout.LayoutParams. A pre-draw listener records both widths once and
 * derives maxLeftMargin. fold() picks the direction, and FoldAnimator moves the margin in 20px
 * steps from a background thread, applying each step on the UI thread. Listeners hear
 * onPanelOpened at margin 0 and onPanelClosed at maxLeftMargin.
 */
package com.welritor.erp.library.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 折叠类
 * <p/>
 * 通过传入底层窗口和顶层窗口，实现折叠效果
 */
public class Fold {

    /**
     * Must be set before the first pre-draw, because maxLeftMargin is computed only once.
     */
    public int Orientation;
    private int panelWidth;
    /**
     * Set true after the first pre-draw, so later size changes are never measured again.
     */
    private boolean initialized = false;
    private View panel;
    private View content;
    private OnPanelStatusChangedListener panelStatusListener;
    private int contentWidth = 0;
    /**
     * Stays 0 until the first pre-draw; until then an animation computes zero steps and does not
     * move.
     */
    private int maxLeftMargin = 0;


    /**
     * 构造函数
     *
     * @param activity   Activity
     * @param panel      底层面板容器
     * @param content    顶层内容容器
     */
    public Fold(Activity activity, View panel, View content,
                float panelRatio) {
        this.panel = panel;
        this.content = content;

        // The panelRatio and activity arguments are not read; only the measured widths decide the
        // travel distance.
        content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (!initialized) {
                            contentWidth = Fold.this.content.getMeasuredWidth();
                            panelWidth = Fold.this.panel.getMeasuredWidth();
                            // Orientation 1 stops the content with its right edge on the panel's
                            // right edge: a 600px panel and 200px content give 400. Any other
                            // value lets it travel the full panel width.
                            if (Fold.this.Orientation == 1) {
                                maxLeftMargin = panelWidth - contentWidth;
                            } else {
                                maxLeftMargin = panelWidth;
                            }
                            initialized = true;
                        }
                        // Returning true lets every frame draw; the listener stays attached but
                        // does nothing after the first pass.
                        return true;
                    }
                });
    }

    /**
     * 设置折叠面板打开/关闭监听器
     *
     * @param listener 监听器
     */
    public void setOnPanelStatusChangedListener(
            OnPanelStatusChangedListener listener) {
        panelStatusListener = listener;
    }

    /**
     * 折叠展开的面板
     */
    public void fold() {
        // From the far edge (margin ≥ max) it animates back toward 0; from any margin between 0
        // and max it animates toward max; a negative margin does nothing.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content
                .getLayoutParams();
        if (lp.leftMargin >= maxLeftMargin) {
            // 打开动画
            new FoldAnimator().execute(-20);
        } else if (lp.leftMargin >= 0) {
            // 关闭动画
            new FoldAnimator().execute(20);
        }
    }

    /**
     * 折叠(打开/关闭)异步动画类
     */
    class FoldAnimator extends AsyncTask<Integer, Integer, Void> {

        /**
         * The step count is the ceiling of maxLeftMargin / 20. For example, 250 gives 12 remainder
         * 10, so 13 steps of 20px with a 20ms sleep each; the last step overshoots to 260 and is
         * clamped.
         */
        @Override
        protected Void doInBackground(Integer... paras) {
            // 取绝对值步长
            int numberOfSteps = maxLeftMargin % Math.abs(paras[0]) == 0 ? maxLeftMargin
                    / Math.abs(paras[0])
                    : maxLeftMargin / Math.abs(paras[0]) + 1;

            for (int i = 0; i < numberOfSteps; i++) {
                publishProgress(paras[0]);
                try {
                    // The sleep uses the step size in ms, so a 20px step gives roughly 50 moves
                    // per second.
                    Thread.sleep(Math.abs(paras[0]));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... paras) {
            updatePosition(paras[0]);
        }

        /**
         * updatePosition方法内主要实现矩形移动后的逻辑
         */
        protected void updatePosition(int position) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content
                    .getLayoutParams();
            // The margin is clamped to the range 0 to maxLeftMargin, so overshooting steps stop at
            // the edge.
            if (position < 0)
                lp.leftMargin = Math.max(lp.leftMargin + position, 0);
            else
                lp.leftMargin = Math.min(lp.leftMargin + position,
                        maxLeftMargin);
            content.setLayoutParams(lp);
            // Listeners fire on every step that lands on an edge, not just once per animation.
            if (lp.leftMargin <= 0) {
                if (panelStatusListener != null)
                    panelStatusListener.onPanelOpened();
            } else if (lp.leftMargin >= maxLeftMargin) {
                if (panelStatusListener != null)
                    panelStatusListener.onPanelClosed();
            }
        }
    }
}
