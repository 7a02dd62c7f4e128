/*
 * Builds five stars in a row. Tapping the star at index i sets the score to i + 1, colours the
 * stars below that index amber and the rest grey, and then reports the score to the listener as a
 * float. It starts at zero, with every star grey, and the score changes only through a tap.
 */
package com.welritor.health.pharmacy.client.ui.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; tapping one rates 1 to 5 and lights the stars up to it.
 */
public class StarView extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface StarChangeListener {
        void onStarChanged(float scale);
    }

    private final TextView[] stars = new TextView[STAR_COUNT];
    private StarChangeListener listener;

    public StarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // A final copy for the lambda, so the star at index 2 gives a score of 3.
            final int score = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            // The text size is in sp, while the padding is in raw pixels.
            star.setTextSize(32);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(v -> setScore(score));
            stars[i] = star;
            addView(star);
        }
        showScore(0);
    }

    private void setScore(int score) {
        showScore(score);
        if (listener != null) {
            // Fires again even when the current score is tapped. The int widens to a float, so the
            // listener gets 1.0 to 5.0.
            listener.onStarChanged(score);
        }
    }

    private void showScore(int score) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // With a score of 3, indexes 0 to 2 turn amber and indexes 3 and 4 turn grey.
            stars[i].setTextColor(i < score ? 0xFFFFB300 : 0xFFBDBDBD);
        }
    }

    public void setOnStarChangeListener(StarChangeListener listener) {
        this.listener = listener;
    }
}
