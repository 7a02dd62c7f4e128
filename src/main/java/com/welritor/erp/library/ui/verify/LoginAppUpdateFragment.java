/*
 * Inflates the app-update layout with its content container hidden and keeps references to its
 * version, note, download and cancel views. Once the host activity is created, it immediately
 * signals forward through its callback, so the guide moves on to the login step.
 */
package com.welritor.erp.library.ui.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;

public class LoginAppUpdateFragment extends GuideFragment {

    private View container;
    private TextView versionView;
    private TextView versionNoteView;
    private View downloadUpdateView;
    private View cancelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lib_fragment_app_update, container, false);
        this.container = root.findViewById(R.id.container);
        // INVISIBLE keeps the container's space in the layout. Nothing in this class makes it
        // visible again.
        this.container.setVisibility(View.INVISIBLE);
        versionView = root.findViewById(R.id.version);
        versionNoteView = root.findViewById(R.id.versionNote);
        downloadUpdateView = root.findViewById(R.id.download_update);
        cancelView = root.findViewById(R.id.cancel);

        return root;
    }


    private void notifyForward() {
        onCallbackGoForward();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The forward callback fires from within onActivityCreated. The host then replaces this
        // fragment with the login step during this fragment's setup.
        active();
    }

    private void autoForward() {
        notifyForward();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void active() {
        autoForward();
    }
}
