/*
 * Maps named settings of a scratch-ticket screen to their values: label and button style names, UI
 * asset constants, and texture paths, some built on Config.ASSET_FOLDER_FEATURES and some literal.
 * All values share one Object field, so callers cast getValue to whatever type the entry holds.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum ScratchFeatureConfig
{
	TITLE_LABEL_STYLE( LabelStyleName.COMPLETE_ASSET_TITLE ),
	TICKET_REMAINING_LABEL_STYLE( LabelStyleName.NORMAL_18_WHITE ),
	TICKET_COUNT_LABEL_STYLE( LabelStyleName.BOLD_14_WHITE ),
	BUY_BUTTON_LABEL_STYLE( LabelStyleName.BOLD_18_CUSTOM_BROWN ),
	INFO_LABEL( LabelStyleName.BOLD_14_WHITE ),
	TICKET_DESC( LabelStyleName.NORMAL_16_WHITE ),
	EXPIRE_LSN( LabelStyleName.NORMAL_16_WHITE ),
	REWARD_LABEL( LabelStyleName.BOLD_12_CUSTOM_BROWN ),
	REWARD_DESC( LabelStyleName.BOLD_12_CUSTOM_BROWN ),
	BUY_BUTTON_TEXTURE_ASSET( Config.ASSET_FOLDER_FEATURES+"button_scratch_off.png" ),
	BUY_BUTTON_TEXTURE_ASSET_D( Config.ASSET_FOLDER_FEATURES+"button_scratch_off_d.png" ),
	BUY_BUTTON_TEXTURE_ASSET_H( Config.ASSET_FOLDER_FEATURES+"button_scratch_off_h.png" ),
	TICKET_COUNT_BACKGROUND( Config.ASSET_FOLDER_FEATURES+"ticket_channel_scratch_off.png" ),
	TICKET_ICON( Config.ASSET_FOLDER_FEATURES+"ticket_icon.png" ),
	BUY_BUTTON_INNER_LABEL_STYLE( TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL ),
	CLOSE_BUTTON( UiAsset.CLOSE_BUTTON ),
	BACKGROUND_FULL_SCREEN( UiAsset.BACKGROUND_FULLSCREEN_WINDOW ),
	TICKETS_BG( "ui/feature/ticket_bg.png" ),
	FBO_BLACK_TEXTURE( "ui/feature/ticket_med.png" ),
	TICKET_BACKGROUND( "ui/feature/ticket_scratched.png" ),
	TICKET_COVER( "ui/feature/ticket_cover.png" ),
	
	FBO_TEXTURE_BG( Config.ASSET_FOLDER_FEATURES+"ticket_blob.png" ),
	FBO_PATTERN( "ui/circle.png" ),
	FBO_TEXTURE_BG1( Config.ASSET_FOLDER_FEATURES+"ticket_crabo.png" ),
	FBO_TEXTURE_BG2( Config.ASSET_FOLDER_FEATURES+"ticket_drak.png" ),
	FBO_TEXTURE_BG3( Config.ASSET_FOLDER_FEATURES+"ticket_gaga.png" ),
	;
	
	private Object value = null;
	
	/**
	 * No entry shown uses this constructor; such an entry would keep a null value.
	 */
	ScratchFeatureConfig()
    {
        
    }
    
	ScratchFeatureConfig( Object value )
    {
        this.value = value;
    }
	
    public Object getValue()
    {
        return value;
    }
    
    /**
     * Casts the value to String and replaces every '#' with str, so "a#b" with "2" gives "a2b".
     * Style or asset entries throw ClassCastException here, and no path listed contains '#', so
     * those paths come back unchanged.
     */
    public String getValue( String str )
    {
        return ( (String) value ).replace( "#", str );
    }
}
