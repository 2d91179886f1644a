/*
 * Alliance headquarters building that registers itself with the current User when created and
 * opens the challenge HUD when tapped, but only in play mode and only in the player's own village.
 * The activity-status hooks and collect callbacks are left empty, and it is excluded from the
 * sellable categories. When a state transition starts, any resource generator that has been set is
 * stopped and its collect-ready flag cleared.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.component.IResourceGeneratorListener;
import com.draviria.animaltown.component.ResourceGenerator;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class AllianceHQActor extends AnimationActor implements IResourceGeneratorListener {

	private ResourceGenerator resourceGenerator;
	private boolean isCollectReady = false;
	public static final String ID = "alliance_hq";
	
	public AllianceHQActor(String id, TextureAsset asset, TextureAsset textureAsset, UserAsset actor, TileActor basePrimaryTile, boolean isUserPlaceable)  {
		super(id, asset, textureAsset, actor, basePrimaryTile, isUserPlaceable);
		// Each construction replaces the HQ reference held by the User singleton with this
		// instance.
		User.getUser().setAllianceHQActor(this);
	}

	@Override
	public void focus() {

	}
	
	@Override
	public void tap(float screenX, float screenY, int pointer) {
		// Taps do nothing in edit mode or while visiting a neighbor's village, so the challenge
		// button fires only in the player's own active view.
		if(!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage){
			KiwiGame.uiStage.activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON);
		}
	}
	
	@Override
	public boolean isSellableCategory() {
		return false;
	}
	
	@Override
	protected void activateActivityStatus() {
	}
	
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float delta) {
	}
	
	@Override
	protected void onActivityStatusCalloutClick() {
	}
	
	
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> storageWarehouseMap) {
		super.startStateTransition(storageWarehouseMap);
		// The generator is touched only if one has been assigned, so the base transition still
		// runs when none exists.
		if (resourceGenerator != null) {
			isCollectReady = false;
			resourceGenerator.stopGeneration();
		}
	}
	
	@Override
	public void completeStateTransition() {
		super.completeStateTransition();
	}
	
	@Override
	public void afterPlace() {
		super.afterPlace();
		// The generator is set up only after the base placement logic completes.
		initializeGenerator();
	}
	
	public void initializeGenerator() {
	}

	@Override
	public void onCollected(DbResource.Resource collectibleType, int collectibleAmount) {
	}
	
	@Override
	public void onCollectReady() {
	}
}
