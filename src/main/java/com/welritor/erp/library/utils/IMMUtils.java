/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager service,
 * printing and swallowing any exception.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Display & Hide 软键盘
 * 
 */

public class IMMUtils {
	/**显示虚拟键盘*/
	public static void showImm(Context context,EditText editText){
		try {
			InputMethodManager m = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m != null) {
				// SHOW_IMPLICIT marks the request as not made explicitly by the user, so the input
				// method may decline to show.
				m.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**隐藏虚拟键盘*/
	public static void hiddenImm(Context context,EditText editText){
		changeSoftInput(context, editText, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	private static void changeSoftInput(Context context,EditText editText,int Instructions) {
		try {  
            InputMethodManager m = (InputMethodManager) context  
                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
            if (m != null) {  
                // The window token identifies the window the EditText is attached to.
                // HIDE_NOT_ALWAYS, passed by hiddenImm, leaves a keyboard that was shown with
                // SHOW_FORCED open.
                m.hideSoftInputFromWindow(editText.getWindowToken(), Instructions);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
}
