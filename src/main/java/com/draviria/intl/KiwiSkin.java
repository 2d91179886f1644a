/*
 * Enumerations that describe text styling: font colors, font weights, and fixed design font sizes
 * that FontSize converts to screen pixels through IntlUtils.scale.
 */
package com.draviria.intl;

public class KiwiSkin {
	public enum FontColor {
		CUSTOMYELLOW, CUSTOMRED, LIGHTBROWN, WHITE, CUSTOMGREEN, CUSTOMGREY, CUSTOMWHITE, CUSTOMORANGE, THICKYELLOW, CUSTOMYELLOW2, CUSTOMYELLOW3, CUSTOMPINK,
		ORANGERED, DARKBROWN, CUSTOMBROWN, THICKBROWN, BLACK, CUSTOMBLACK, CUSTOMBLACK1, CUSTOMMAROON, CUSTOMGOLD, GREEN, BLUE, DARKGREEN
	}

	public enum FontSize {
		FIFTY_TWO(52), FOURTY_FOUR(44), THIRTY_TWO(32), TWENTY_TWO(22);

		private int fontSize = -1;

		private FontSize(int fontSize) {
			this.fontSize = fontSize;
		}

		/**
		 * Returns the design size scaled for the current screen, not the raw constant.
		 */
		public int getSize() {
			return IntlUtils.scale(fontSize);
		}

		/**
		 * @return Returns either the scaled 52 size or the scaled 32 size as per width of the stack passed.
		 */
		public static int getSize(int widthOfTheStack) {
			// Picks the 52 size only when the width is strictly greater than the scaled 600; a
			// width exactly equal to it gets the 32 size.
			if (widthOfTheStack > IntlUtils.scale(600.0))
				return FIFTY_TWO.getSize();
			else
				return THIRTY_TWO.getSize();
		}
	}

	public enum FontWeight {
		BOLD, NORMAL, SHADOW, EXTRABOLD, TISABOLD, TISAREGULAR
	}

}
