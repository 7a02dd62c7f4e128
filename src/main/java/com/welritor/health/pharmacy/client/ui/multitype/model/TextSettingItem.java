/*
 * A GridSpanConfig row that carries a tag, label text, value text, a colour for each and a divider
 * flag, all in public mutable fields.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class TextSettingItem extends GridSpanConfig {

	public String text;
	public String value;
	public int tag;
	public int textColor;
	public int valueColor;
	public boolean needDivider;

	public TextSettingItem(int tag, String text, String value) {
		// The short form passes -1 for both colours and turns the divider on.
		this(tag, text, -1, value, -1, true);
	}

	public TextSettingItem(int tag, String text, int textColor, String value, int valueColor,
						   boolean needDivider) {
		this.tag = tag;
		this.text = text;
		this.textColor = textColor;
		this.value = value;
		this.valueColor = valueColor;
		this.needDivider = needDivider;
	}
}
