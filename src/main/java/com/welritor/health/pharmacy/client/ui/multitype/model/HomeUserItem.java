/*
 * Row type with no fields of its own, relying only on what GridSpanConfig provides.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class HomeUserItem extends GridSpanConfig {
}
