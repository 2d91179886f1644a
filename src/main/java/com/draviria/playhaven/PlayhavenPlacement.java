/*
 * Lists named placements; toString returns the constant's name passed through
 * Utilities.toLowerCase, so each label comes from the constant itself.
 */
package com.draviria.playhaven;

import com.draviria.util.Utilities;

public enum PlayhavenPlacement {
	APP_LAUNCH,
	APP_RESUME,
	PLAYER_LEVELUP,
	LOCATION_TRANSIT,
	QUEST_SERIES_COMPLETE,
	MINIGAME_COMPLETE,
	HELPERS_OCCUPIED,
	MARKET_NONPURCHASE,
	SALE_NONCONVERT,
	TEAM_CHALLENGE_COMPLETE,
	;

	@Override
	public String toString() {
		return Utilities.toLowerCase(name());
		
	}
	
	
}
