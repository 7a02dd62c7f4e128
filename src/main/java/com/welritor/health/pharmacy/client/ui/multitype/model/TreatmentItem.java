/*
 * A grid entry with an id, caption, info line and count text, built either from a JSON node or
 * from four given strings. Its span depends on whether the device is a tablet.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.ui.grid.GridSpanConfig;

public class TreatmentItem extends GridSpanConfig {

	public final String guid;
	public final String caption;
	public final String info;
	public final String countText;

	public TreatmentItem(JsonNode itemJson) {
		this.guid = itemJson.get("GUID").asText("");
		this.caption = itemJson.get("NAME").asText("");
		this.info = "坐诊医生";
		// COUNT is read with asText() and placed before the suffix, so a COUNT of 5 yields "5人".
		this.countText = String.format("%s人", itemJson.get("COUNT").asText());
	}

	public TreatmentItem(String guid, String caption, String info, String countText) {
		this.guid = guid;
		this.caption = caption;
		this.info = info;
		this.countText = countText;
	}

	@Override
	public int getSpanCount() {
		int span = 12;
		// The span is 12 / 3 = 4 on a tablet and 12 / 2 = 6 otherwise, which is a third or a half
		// of PrescriptionDrugItem's fixed 12.
		return span / (AndroidUtilities.isTablet() ? 3 : 2);
	}
}
