/*
 * Lists the named text field styles, each holding the font weight and colour for the message and
 * for the main text, plus a font size for SD and for HD. In every constant the HD size is twice
 * the SD size.
 */
package com.draviria.animaltown.ui;

public enum TextFieldStyleName {
	
	DEFAULT("normal","white", "normal", "black",14,28),
	WHITE("normal","white", "normal", "white",14,28),
	/**
	 * The empty strings give these bold styles no message weight or colour.
	 */
	BOLD_20_CUSTOM_YELLOW("","","bold", "thickyellow",20,40),
	BOLD_32_RED("","","bold", "customred",32,64),
	BOLD_20_YELLOW("","","bold", "thickyellow",20,40),
	BOLD_22_YELLOW("","","bold", "thickyellow",22,44),
	;
	
	
	public String msgFontWeight;
	public String fontWeight;
	public String msgFontColor;
	public String fontColor; 
	public int sd_fontsize;
	public int hd_fontsize;
	
	/**
	 * The parameter order is message weight, message colour, weight, colour. This differs from the
	 * field order, so new constants must follow the parameter order.
	 */
	TextFieldStyleName( String msgFontWeight,String msgFontColor,String fontWeight, String fontColor, int sd_fontsize, int hd_fontsize) {
		this.msgFontWeight = "";
		this.fontWeight = "";
		this.msgFontColor = "";
		this.fontColor = "";
		
		this.msgFontWeight = msgFontWeight;
		this.msgFontColor = msgFontColor;
		this.fontWeight = fontWeight;
		this.fontColor = fontColor;
		this.sd_fontsize = sd_fontsize;
		this.hd_fontsize = hd_fontsize;
	}
}
