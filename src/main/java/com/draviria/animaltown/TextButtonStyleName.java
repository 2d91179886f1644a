/*
 * Lists named text-button font styles. Each style holds a weight, a font color name and two sizes,
 * sd_fontsize and hd_fontsize. getName gives the key for a style: the constant's own name passed
 * through Utility.toLowerCase, or the name of a backing style when one is set. All fields are
 * fixed when the enum loads and are read directly by callers.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName
{
	
	/**
	 * Entries with identical attributes, such as DEFAULT, INVENTORYDESC, BOLD_14_CUSTOMBROWN and
	 * POPUPSBUTTON, stay distinct because getName starts from each constant's own name.
	 */
	PIE_BAKER_COST_BROWN( "BOLD", 14, "CUSTOMBROWN", 20 ),
	PIE_BAKER_COST_WHITE( "BOLD", 10, "WHITE", 20 ),
	BOLD_14_CUSTOMBROWN( "BOLD", 14, "CUSTOMBROWN", 28 ),
	NORMAL_14_BLACK( "NORMAL", 14, "BLACK", 28 ),
	NORMAL_20_BLACK( "NORMAL", 20, "BLACK", 40 ),
	POPUPSWHITEBUTTON( "NORMAL", 14, "WHITE", 28 ),
	NORMAL_14_CUSTOMBROWN( "NORMAL", 14, "CUSTOMBROWN", 28 ),
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON_SMALL( "BOLD", 14, "WHITE", 28 ),
	SETTINGSMISCBUTTON( "BOLD", 24, "CUSTOMBROWN", 48 ),
	SETTINGS_MAIN_BUTTON( "BOLD", 28, "CUSTOMBROWN", 56 ),
	SHOPBUYBUTTON( "BOLD", 18, "WHITE", 36 ),
	XPROMO_BUTTON( "BOLD", 24, "CUSTOMBROWN", 48 ),
	BOLD_18_CUSTOMBROWN( "BOLD", 18, "CUSTOMBROWN", 36 ),
	BOLD_18_WHITE( "BOLD", 18, "WHITE", 36 ),
	BOLD_24_CUSTOMBROWN( "BOLD", 24, "CUSTOMBROWN", 48 ),
	BOLD_24_WHITE( "BOLD", 24, "WHITE", 48 ),
	DAILYBONUSCHANCEBOX( "BOLD", 12, "WHITE", 24 ),
	LOST_CONNECTION_BUTTON( "BOLD", 24, "WHITE", 48 ),
	BONUSSUMMARYOKBUTTON( "NORMAL", 16, "CUSTOMBROWN", 32 ),
	JAM_POPUP_OPTION_BUTTON( "BOLD", 18, "WHITE", 36 ),
	SALE_TO_SHOP( "BOLD", 24, "WHITE", 48 ),
	BOLD_20_CUSTOMBROWN( "BOLD", 20, "CUSTOMBROWN", 40 ),
	BOLD_20_WHITE( "BOLD", 20, "WHITE", 40 ),
	CUSTOM_20_YELLOW2_BUTTON( "BOLD", 20, "CUSTOMYELLOW2", 40 ),
	INVENTORYDESC( "BOLD", 14, "CUSTOMBROWN", 28 ),
	FUE_OKAY_BUTTON( "BOLD", 24, "WHITE", 48 ),
	GAME_UPDATE_FORCED_POPUP_BUTTON( "BOLD", 24, "CUSTOMBROWN", 48 ),
	SPEEDUP_POPUP_CONFIRM_BUTTON( "BOLD", 18, "WHITE", 36 ),
	CHECKOUT_BUTTON( "BOLD", 28, "CUSTOMBROWN", 56 ),
	POPUPSELLBUTTON( "BOLD", 24, "WHITE", 48 ),
	SHOPRESOURCEBUYBUTTON( "BOLD", 18, "WHITE", 36 ),
	SHOPRESOURCEBUYBUTTON_BROWN( "BOLD", 18, "CUSTOMBROWN", 36 ),
	RESOURCESHUD( "NORMAL", 14, "WHITE", 28 ),
	SPEED_POPUP_FINISH_SMALL_LABEL( "BOLD", 14, "WHITE", 28 ),
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON( "BOLD", 20, "WHITE", 40 ),
	NEWS_TIMER( "BOLD", 18, "CUSTOMBROWN", 36 ),
	ABANDON_TASK_POPUP_BUTTON( "BOLD", 18, "WHITE", 36 ),
	DAILYBONUSCOINS( "BOLD", 14, "WHITE", 28 ),
	BONUSPOPUPCLAIMBUTTON( "NORMAL", 14, "CUSTOMRED", 28 ),
	BOLD_28_CUSTOMBROWN( "BOLD", 28, "CUSTOMBROWN", 56 ),
	SELL_ITEM_POPUP_CONFIRM_BUTTON( "BOLD", 18, "WHITE", 36 ),
	INVENTORYSTORAGEBUTTON( "NORMAL", 16, "CUSTOMBROWN", 32 ),
	SETTINGSBUTTON( "BOLD", 32, "CUSTOMBROWN", 64 ),
	GAME_UPDATE_OPTIONAL_POPUP_BUTTON( "BOLD", 24, "WHITE", 48 ),
	BONUSPOPUPWAITBUTTON( "NORMAL", 14, "CUSTOMBROWN", 28 ),
	DEFAULT( "BOLD", 14, "CUSTOMBROWN", 28 ),
	/**
	 * hd_fontsize is set per entry, not derived from sd_fontsize. It is twice sd_fontsize for most
	 * entries but equal here. PIE_BAKER_COST_BROWN (14/20), PIE_BAKER_COST_WHITE (10/20) and
	 * RATE_APP_POPUP_BUTTON (24/40) also depart from doubling.
	 */
	NORMAL_18_CUSTOMBROWN( "NORMAL", 18, "CUSTOMBROWN", 18 ),
	COMPLETE_ASSET_SUB_BUTTON_LABEL("BOLD", 18, "WHITE", 36),
	UPGRADE_BUTTON("BOLD", 24, "WHITE", 48),
	EVERYONE_BUSY_POPUP_BUTTON("BOLD", 18, "WHITE", 36),
	POPUPCOMPLETEASSETBUTTON("NORMAL", 14, "WHITE", 28),
	POPUPSBUTTON("BOLD", 14, "CUSTOMBROWN", 28),
	SHOP_CATEGORY_MENU("BOLD", 18, "WHITE", 36),
	RATE_APP_POPUP_BUTTON("BOLD", 24, "WHITE", 40),
	HAPPYOKAYBUTTON("BOLD", 18, "WHITE", 36),
	NORMAL_14("NORMAL", 14, "CUSTOMBROWN", 28),
	BOLD_24_CUSTOMWHITE("BOLD", 24, "WHITE", 48),
	NORMAL_18_WHITE("NORMAL", 18, "WHITE", 36),
	
	BOLD_18_THICK_BROWN("BOLD", 18, "THICKBROWN", 36),
	BOLD_20_THICK_BROWN("BOLD", 20, "THICKBROWN", 40),

	BOLD_18_CUSTOM_WHITE( "BOLD", 18, "CUSTOMWHITE", 36 ),
	BOLD_16_CUSTOM_WHITE( "BOLD", 16, "CUSTOMWHITE", 32 ),	
	BOLD_14_CUSTOM_WHITE( "BOLD", 14, "CUSTOMWHITE", 28 ),
	;

	/**
	 * Only the one-argument constructor sets this; when it is non-null, getName defers to it.
	 */
	private TextButtonStyleName backedStyle = null;
	public String fontweight;
	public int sd_fontsize;
	public String fontcolor;
	public int hd_fontsize;
	
	/**
	 * No entry shown uses this constructor. Such an entry would leave the font fields null or zero
	 * and take its name from the backing style.
	 */
	TextButtonStyleName( TextButtonStyleName backedStyle )
	{
		this.backedStyle = backedStyle;
	}
	
	TextButtonStyleName( String	fontweight, int	sd_fontsize, String fontcolor, int	hd_fontsize )
	{
		this.fontweight = fontweight;
		this.sd_fontsize = sd_fontsize;
		this.fontcolor = fontcolor;
		this.hd_fontsize = hd_fontsize;
	}
	
	public String getName()
	{
		// Delegation recurses, so a chain of backed styles resolves to the name of the first style
		// in the chain that has no backing.
		if ( backedStyle != null )
		{
			return backedStyle.getName();
		}
		else
		{
			return Utility.toLowerCase( name() );
		}
	}
}
