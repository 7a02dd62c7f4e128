/*
 * Stand-in for the Android data-binding runtime (not served): DataBindingUtil under its shortened name, as
 * some of the app's adapters call it. a = inflate, b = getBinding; both hand on to DataBindingUtil.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g {
    public static <T extends ViewDataBinding> T a(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent);
    }

    public static <T extends ViewDataBinding> T b(View view) {
        return DataBindingUtil.getBinding(view);
    }
}
