/*
 * A GridSpanConfig whose getSpanCount always returns a fixed 12.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class PrescriptionDrugItem extends GridSpanConfig {
	@Override
	public int getSpanCount() {
		return 12;
	}
}
