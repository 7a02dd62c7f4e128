/*
 * An empty subclass that takes all its behaviour unchanged from ThemeColors.
 */
package com.welritor.health.pharmacy.client.app;

import com.welritor.health.application.theme.ThemeColors;

public class ClientApplication extends ThemeColors{
}
