package com.welritor.audio.presentation.presenter;

import com.welritor.audio.presentation.viewfeatures.SplashView;

/**
 * Sends a logged-in user home and anyone else to login.
 */
public class SplashPresenter {

    private final SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void start() {
        if (view.isUserLogin()) {
            view.navToHome();
        } else {
            view.navToLogin();
        }
    }
}
