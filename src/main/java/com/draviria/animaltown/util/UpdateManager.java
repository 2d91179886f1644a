package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AlphaAbandonedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
*The switch to determine whether a particular version is stage, alpha, beta or release is not 
*done from here.
*The parameters are read using the build type as prefix.
*The only thing that is of concern is whether or not the forced update or the optional update is required.
*/


public class UpdateManager {
	private static UpdateManager instance;
	public static UpdateManager getInstance(){
		if(instance==null){
			instance = new UpdateManager();
		}
		return instance;
	}
	
	//compares dotted version strings part by part
	public boolean isUpdateNotRequired(String currentVersion,String requiredVersion){
		// Loops over the longer of the two versions, treating missing parts as 0; non-numeric
		// parts throw NumberFormatException.
		String[] version = currentVersion.split("\\.");
	    String[] appVersion = requiredVersion.split("\\.");
	    for(int i=0;i<Math.max(version.length,appVersion.length);i++){
	    	int cur = i<version.length ? Integer.parseInt(version[i]) : 0;
	    	int req = i<appVersion.length ? Integer.parseInt(appVersion[i]) : 0;
	    	if(cur<req){
	    		return false;
	    	} else if(cur>req){
	    		return true; 
	    	} 
	    }
	    // Equal versions count as not needing an update.
	    return true;
	}

	/**
	 * Check the app version against a list of versions for which the update is mandatory.
	 */
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String appVersion, List<String> mandatoryForceUpdateVersions){
		for(String version : mandatoryForceUpdateVersions){
			// Only the list entries are trimmed, so an app version with spaces never matches.
			if(version.trim().equalsIgnoreCase(appVersion)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Popup show logic.
	 */
	public void checkAndShowUpdatePopUp(){
		if(checkAndShowAlphaAbandonPopup()){
			return;
		}
		// Parameters are looked up with the lower-cased build type as prefix, e.g.
		// "release_game_update_force_min_version".
		String target = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";
		GameParameter forceMinVersionParameter = null;
		GameParameter optionalMinVersionParameter = null;
		List<String> versionList = new ArrayList<String>();
		try {
			forceMinVersionParameter = AssetHelper.getGameParameter(target + "game_update_force_min_version");
			optionalMinVersionParameter = AssetHelper.getGameParameter(target + "game_update_optional_min_version");
			// The default "0.0.0" yields a single-entry list, which matches only an app whose
			// version is exactly 0.0.0.
			versionList.addAll(Arrays.asList(GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()),"0.0.0").split(",")));
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		// Falls back to unprefixed parameters only when the forced one is missing; a missing
		// optional parameter alone is not replaced.
		if (forceMinVersionParameter == null) {
			forceMinVersionParameter = AssetHelper.getGameParameter("game_update_force_min_version");
			optionalMinVersionParameter = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
	    String appVersion = KiwiGame.deviceApp.getAppVersionName();
        Gdx.app.debug(getClass().getName(),  "version of the app is : "+appVersion);
        try {
			// Checks run in order: the mandatory list, then the forced minimum, then the optional
			// minimum; the first match wins, and each adds its popup only if one is not already
			// shown.
			if(getInstance().isMandatoryUpdateRequiredForCurrentVersion(appVersion, versionList)){
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState =KiwiGame.GState.UPDATE_AVAILABLE;
			} else if(!getInstance().isUpdateNotRequired(appVersion,forceMinVersionParameter.value)){
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState =KiwiGame.GState.UPDATE_AVAILABLE;
			} else if(!getInstance().isUpdateNotRequired(appVersion,optionalMinVersionParameter.value)){
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.gState =KiwiGame.GState.UPDATE_AVAILABLE;
			} else {
				KiwiGame.gState =KiwiGame.GState.STAGES_INIT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			KiwiGame.gState =KiwiGame.GState.STAGES_INIT;
		}
	}
	
	public boolean checkAndShowAlphaAbandonPopup() {
		// An abandoned alpha takes priority over all version checks.
		if (GameParameter.abandonAlpha == true) {
			if (PopupGroup.getInstance().findPopUp(WidgetId.ABANDONING_ALPHA_POPUP) == null) {
				PopupGroup.getInstance().addPopUp(new AlphaAbandonedPopup());
			}
			KiwiGame.gState =KiwiGame.GState.UPDATE_AVAILABLE;
			return true;
		} 
		return false;

	}
}
