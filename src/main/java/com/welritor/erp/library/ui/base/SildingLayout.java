/*
 * Places a sidebar child at the left edge and slides a content child right by the sidebar width to
 * reveal it. onFinishInflate finds both children by id and builds the two animation listeners.
 * toggleSidebar runs a TranslateAnimation on the content. The listener's onAnimationEnd then flips
 * mOpened and requests layout, so onLayout moves the content to its real position. While open, a
 * press and release on the content goes to the listener, which decides whether to consume it.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.welritor.erp.library.R;

public class SildingLayout extends ViewGroup {
    public static final int DURATION = 500;
    protected Animation mAnimation;
    protected CloseAnimationListener mCloseListener;
    protected View mContent;
    protected SildingLayoutListener mListener;
    protected OpenAnimationListener mOpenListener;
    protected boolean mOpened;
    protected View mSidebar;
    /**
     * Holds 150 only until the first measure pass; measureChild overwrites it, and both layout and
     * animation distance use it.
     */
    protected int mSidebarWidth = 150;
    //default 1
    private int zoom=1;
    protected boolean mPressed=false;
    public SildingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public SildingLayout(Context context) {
        this(context, null);
    }
    /**
     * Divides the measured width of this layout to get the sidebar width, so it must be nonzero
     * before measuring.
     */
    public  void setZoom(int zoom){
        this.zoom=zoom;
    }
  
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mSidebar = findViewById(R.id.silding_menu);
        mContent = findViewById(R.id.silding_content);
        // Both children must exist under the ids silding_menu and silding_content, or inflation
        // fails here.
        if(mSidebar == null) throw new NullPointerException("no view id = animation_sidebar");
        if(mContent == null) throw new NullPointerException("no view id = animation_content");
        mOpenListener = new OpenAnimationListener(mSidebar, mContent);
        mCloseListener = new CloseAnimationListener(mSidebar, mContent);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When opened, the content keeps its full width but starts at the sidebar's right edge.
        // For example, a width of 1080 and a sidebar of 360 lay the content out from 360 to 1440.
        mSidebar.layout(0, 0, mSidebarWidth, mSidebar.getMeasuredHeight() + 0);
        if(mOpened) {
            mContent.layout(mSidebarWidth, 0, right - left + mSidebarWidth, bottom - top);
        } else {
            mContent.layout(0, 0, right - left, bottom - top);
        }
    }
       @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren calls the overridden measureChild for each child, which is where the
        // sidebar width is fixed.
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if(child == mSidebar) {
            // With a measured width of 1080 and zoom 3, the sidebar is measured at exactly 360
            // wide.
            mSidebarWidth = getMeasuredWidth() / zoom;
              super.measureChild(child,
                    MeasureSpec.makeMeasureSpec(mSidebarWidth, MeasureSpec.EXACTLY), parentHeightMeasureSpec);
            return;
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }
    
    /**
     * Only while open does this watch DOWN and UP events. A DOWN strictly inside the content's
     * bounds arms mPressed, and a later UP inside asks the listener. The listener's return value
     * decides whether children lose the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if( !isOpening()){
            return false;
        }
        int action=	event.getAction();
        
        if(action!=MotionEvent.ACTION_UP&&action !=MotionEvent.ACTION_DOWN){
         	return false;
        }
        int x= (int)event.getX();
        int y= (int)event.getY();
        
        if(mContent.getLeft()<x&&mContent.getRight()>x&& mContent.getTop()<y  && mContent.getBottom()>y){
        	if (action==MotionEvent.ACTION_DOWN) {
        		mPressed=true;
			}
        	if(mPressed&&action==MotionEvent.ACTION_UP&&mListener!=null){
        		 mPressed=false;
        		return  mListener.onContentTouchedWhenOpening();
        	}
        }else{
        	// Touches outside the content disarm the press, so a DOWN outside followed by an UP
        	// inside is ignored.
        	mPressed=false;
        }
        return false;
    }
    public interface SildingLayoutListener {
        public void onSidebarClosed();
        public void onSidebarOpened();
        //returning true intercepts the touch event
		boolean onContentTouchedWhenOpening();
    }
    class CloseAnimationListener implements Animation.AnimationListener {
    	
        View content;
        View sidebar;
        
        CloseAnimationListener(View anim_sidebar, View anim_content) {
            this.sidebar = anim_sidebar;
            this.content = anim_content;
        }
       public void onAnimationEnd(Animation animation) {
            content.clearAnimation();
            sidebar.setVisibility(View.INVISIBLE);
            // Flipping rather than assigning false relies on toggleSidebar starting this animation
            // only when open.
            mOpened = !mOpened; // sidebar is closed
    		requestLayout();
    		 if(mListener != null) 
    	            mListener.onSidebarClosed();
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }
    }
    public void setListener(SildingLayoutListener listener) {
        this.mListener = listener;
    }
    public  boolean isOpening(){
    	return mOpened;
    }
    class OpenAnimationListener implements Animation.AnimationListener {
        View sidebar;
        View content;
        
        OpenAnimationListener(View anim_sidebar, View anim_content) {
            this.sidebar = anim_sidebar;
            this.content = anim_content;
        }
        public void onAnimationEnd(Animation animation) {
            // Removing the held translation while requestLayout lays the content out at the
            // sidebar width keeps it visually where the animation left it.
            content.clearAnimation();
            mOpened = !mOpened; // sidebar is open
    		requestLayout();
    		  if(mListener != null) 
    	            mListener.onSidebarOpened();
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
            // The sidebar is shown as the slide begins so it is uncovered as the content moves
            // away.
            sidebar.setVisibility(View.VISIBLE);
        }
    }
    public void toggleSidebar() {
        // The content holds its animation until an end listener clears it, so a toggle during a
        // slide is ignored.
        if(mContent.getAnimation() != null) {
            // animation is running
            return;
        }
        if(mOpened) {
            // The translation is relative to the current layout, so an open content laid out at
            // mSidebarWidth moves back to x = 0.
            mAnimation = new TranslateAnimation(0, -mSidebarWidth, 0, 0);
            mAnimation.setAnimationListener(mCloseListener);
        } else {
            mAnimation = new TranslateAnimation(0, mSidebarWidth, 0, 0);
            mAnimation.setAnimationListener(mOpenListener);
        }
        mAnimation.setDuration(DURATION);
        // Fill-after holds the end position until the listener clears it and relayouts, avoiding a
        // jump back to the start.
        mAnimation.setFillAfter(true);
        mAnimation.setFillEnabled(true);
        mContent.startAnimation(mAnimation);
    }
    public void openSidebar() {
        // Opening or closing when already in that state does nothing.
        if(!mOpened) toggleSidebar();
    }
    public void closeSidebar() {
        if(mOpened) toggleSidebar();
    }
   
}
