/*
 * A GridSpanConfig subclass that adds no members and inherits everything unchanged.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class ProgressItem extends GridSpanConfig {
}
