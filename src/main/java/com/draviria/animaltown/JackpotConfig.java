/*
 * Names each jackpot popup UI element and binds it to one value: a label or button style name, an
 * asset path string or a UiAsset. Callers read the value through getValue and cast it to the type
 * they expect.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum JackpotConfig {
	
	TITLE_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
	TICKET_REMAINING_LABEL_STYLE(LabelStyleName.NORMAL_18_WHITE),
	TICKET_COUNT_LABEL_STYLE(LabelStyleName.BOLD_14_WHITE),
	BUY_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_18_CUSTOM_BROWN),
	INFO_LABEL(LabelStyleName.BOLD_14_WHITE),
	TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
	EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
	REWARD_LABEL(LabelStyleName.BOLD_14_WHITE),
	REWARD_DESC(LabelStyleName.BOLD_14_WHITE),
	TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
	TICKET_ICON("ui/feature/ticket_icon.png"),
	BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	TICKETS_BG(new UiAsset("ui/feature/ticket_bg.png", 0, 0, 361, 361, false)),
	TICKET_BACKGROUND(new UiAsset("ui/feature/ticket_scratched.png", 0, 0, 156, 158,false)),
	TICKET_COVER(new UiAsset("ui/feature/ticket_cover.png", 0, 0, 156, 158,false)),
	
	JACKPOT_HUD_ICON(new UiAsset("ui/feature/scratch_hud_icon.png",0,0,103,60,false)),
	JACKPOT_HUD_TIMER(new UiAsset("ui/feature/scratch_hud_icon_timer.png",0,0,13,18,false)),
	;
	/**
	 * Type varies by constant, so getValue returns Object; it stays null only if the no-argument
	 * constructor were used.
	 */
	private Object obj = null;

	private JackpotConfig() {
	}

	private JackpotConfig(Object obj) {
		this.obj = obj;
	}

	public Object getValue() {
		return obj;
	}
	
	public String getValue(String x) {
		// Valid only for String values; any other value throws ClassCastException. No shown path
		// contains "#", so those strings come back unchanged.
		return ((String)obj).replace("#", x);
	}
}
