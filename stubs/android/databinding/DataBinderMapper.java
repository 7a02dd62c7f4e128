/*
 * Stand-in for the Android data-binding runtime (not served): the mapper from layout ids and root tags to
 * bindings, implemented by the app's DataBinderMapperImpl.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);
}
