/*
 * Abstract fragment base that builds a DataFormatConfig from the subclass's createConfig result
 * during onCreate.
 */
package com.welritor.xsupport.ui.dataformat;

import android.os.Bundle;

import com.welritor.android.ui.base.BaseFragment;
import com.welritor.xsupport.ui.item.LoadingItem;

import me.drakeet.multitype.Items;

public abstract class DataFormatFragment extends BaseFragment {

    protected Items formatter = new Items();
    private final LoadingItem bindings = new LoadingItem();
    private DataFormatConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs inside super.onCreate, before any subclass code that follows its super call.
        config = new DataFormatConfig(createConfig());
    }

    protected abstract DataFormatConfig.Host createConfig();
}
