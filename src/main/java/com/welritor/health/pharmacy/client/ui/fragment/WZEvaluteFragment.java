/*
 * Builds a vertical rating panel entirely in code: a title taken from the "ARG" argument, a
 * StarView, and a score line that the star listener rewrites each time the rating changes.
 * getScore hands that displayed text to the host.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.ui.component.StarView;

public class WZEvaluteFragment extends Fragment {

    private TextView scoreView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The title is stored under "ARG" and read in onCreateView through getArguments(), so the
     * fragment has to be created here for that lookup to find a bundle.
     */
    public static Fragment newInstance(String arg) {
        WZEvaluteFragment fragment = new WZEvaluteFragment();
        Bundle args = new Bundle();
        args.putString("ARG", arg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xFFf7f7f7);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView categoryTitle = new TextView(context);
        categoryTitle.setTextSize(16);
        categoryTitle.setTextColor(0xFF212121);
        categoryTitle.setText(getArguments().getString("ARG"));
        layout.addView(categoryTitle, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        StarView stars = new StarView(context);
        // The listener only reads scoreView when it fires; scoreView is assigned a few lines
        // below, before the layout is returned.
        stars.setOnStarChangeListener(new StarView.StarChangeListener() {
            @Override
            public void onStarChanged(float scale) {
                scoreView.setText("当前评分为：" + scale);
            }
        });
        layout.addView(stars, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scoreView = new TextView(context);
        scoreView.setTextSize(18);
        scoreView.setTextColor(0xFF212121);
        scoreView.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(scoreView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Returns the whole displayed sentence with its prefix, not the bare number, an empty string
     * before any star change, and requires onCreateView to have run.
     */
    public String getScore() {
        return scoreView.getText().toString();
    }
}
