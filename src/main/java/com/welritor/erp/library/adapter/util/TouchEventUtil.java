/*
 * Maps an Android MotionEvent action code to the name of its constant as a string, falling back to
 * a label that carries the raw number.
 */
package com.welritor.erp.library.adapter.util;

import android.view.MotionEvent;

public class TouchEventUtil {
    public static String getTouchAction(int action){
        // Default for any code that no case below matches, e.g. an action of 99 returns
        // "Unknow:id=99"; codes with pointer-index bits set also end up here.
        String str="Unknow:id="+action;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                str="ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                str="ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                str="ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                str="ACTION_OUTSIDE";
                break;
            case MotionEvent.ACTION_MOVE:
                str="ACTION_MOVE";
                break;
        }
        return str;
    }
}
