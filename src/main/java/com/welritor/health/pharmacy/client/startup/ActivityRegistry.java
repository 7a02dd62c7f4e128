package com.welritor.health.pharmacy.client.startup;

import com.welritor.health.pharmacy.client.ui.activity.HomeActivity;

/**
 * Screens that navigation opens by role. WelcomeActivity fills the login and member screens when
 * it loads; HomeActivity is the main screen on phone and tablet alike.
 */
public class ActivityRegistry {
    public static volatile Class<?> loginActivity;
    public static volatile Class<?> clientMemberActivity;
    public static volatile Class<?> memberActivity;
    public static volatile Class<?> tabletMainActivity = HomeActivity.class;
    public static volatile Class<?> phoneMainActivity = HomeActivity.class;
    public static volatile Class<?> homeActivity = HomeActivity.class;
}
