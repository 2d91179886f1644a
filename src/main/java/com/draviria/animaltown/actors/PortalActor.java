/*
 * Places an animated asset that moves the player to another game location. Outside edit mode,
 * tapping it opens a PortalPopup built around this actor, but only once the asset has reached its
 * last state and only when the player is not visiting a neighbour's village. switchLocation looks
 * up the destination lazily through getLocation. It records in the user preferences that this
 * portal was inspected whenever the inspect task accepts the action. It then asks the device app
 * to switch, unless the destination is already the current location.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.PortalPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class PortalActor extends AnimationActor
{
	public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
	public static String PORTAL_PREFIX = "portal";
	/**
	 * Resolved from the user asset on the first call to getLocation and cached; later calls never
	 * look it up again.
	 */
	private GameLocation location;

	public PortalActor( String type, TextureAsset placeIcon, TextureAsset boughtEffect, UserAsset userAsset,
			TileActor tile, boolean startTransition )
	{
		super(type, placeIcon, boughtEffect, userAsset, tile, startTransition);
	}

	public GameLocation getLocation()
	{
		if (location == null) {
			location = GameLocation.getPortalLocation(userAsset.getAsset());
		}
		return location;
	}

	@Override
	protected void afterStateTransition(AssetState oldState,
			AssetState newState, Map<DbResource.Resource, Integer> rewards,
			int level) {
		super.afterStateTransition(oldState, newState, rewards, level);
	}

	public void switchLocation()
	{
		if( !KiwiGame.gameStage.editMode )
		{
			if( AssetInspectTask.notifyAction( userAsset.getAsset() ) )
			{
				// The key is the flag prefix followed by the asset id, so each portal asset keeps
				// its own clicked flag.
				User.getUserPreferences().put( PORTAL_CLICKED_PREF_STRING + userAsset.getAsset().id, true );
			}
			// This is an identity comparison, and the inspect notification above has already run
			// even when the switch is skipped here.
			if(getLocation() == Config.CURRENT_LOCATION)
			{
				return;
			}
			KiwiGame.deviceApp.switchLocation( getLocation() );
		}
	}

	@Override
	public void tap(float x, float y, int button) {
		super.tap(x, y, button);
		if(!KiwiGame.gameStage.editMode && userAsset.getState().isLastState() && !KiwiGame.isNeighborVillage){
			PopupGroup.getInstance().addPopUp(new PortalPopup(this));
		}
	}
}
