/*
 * App-specific theme type that adds nothing to BaseTheme.
 */
package com.welritor.health.pharmacy.client.resource;

import com.welritor.health.application.resource.BaseTheme;

public class AppTheme extends BaseTheme {
}
