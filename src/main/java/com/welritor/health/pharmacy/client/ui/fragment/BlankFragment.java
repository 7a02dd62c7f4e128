/*
 * Inflates the blank_fragment layout as this fragment's view and, once the host activity exists,
 * obtains a BlankViewModel scoped to this fragment through ViewModelProviders, so the model
 * outlives configuration changes of the view.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.R;

public class BlankFragment extends Fragment {
    private BlankViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blank_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(BlankViewModel.class);
    }

}
