/*
 * Lets SplashPresenter check whether a user is logged in and choose between the home and login
 * screens.
 */
package com.welritor.audio.presentation.viewfeatures;

public interface SplashView {

    void navToLogin();

    void navToHome();

    boolean isUserLogin();
}
