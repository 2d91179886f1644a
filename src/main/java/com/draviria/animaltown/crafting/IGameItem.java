package com.draviria.animaltown.crafting;

import java.util.Map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.TextureAsset;

/**
 * Something the player owns a count of and can be given, spent or shown: a resource or a
 * collectable.
 */
public interface IGameItem {

	public enum GameItemType {
		RESOURCE, COLLECTABLE
	}

	public GameItemType getGameItemType();

	public String getId();

	public String getName();

	public String getDescription();

	/** How many of the item the player has now. */
	public int getUserCurrentQuantity();

	/** Whether the player already holds as many as allowed (count: how many are about to be added). */
	public boolean isLimitReached(int count);

	public int getPurchaseCost();

	public int getAdjustedTimeCost();

	/** Adds to the player's count; returns the resources changed (with levels gained). */
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesChange,
			JamPopup.JamPopupSource jamPopupSource, String assetId);

	public void addToUserGameItem(int quantity);

	/** Takes from the player's count; returns the resources changed. */
	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesChange,
			boolean markNew);

	public TextureAsset getTextureAsset();

	public TextureAsset getInventoryTextureAsset();

	public TextureAsset getDefaultInventoryTextureAsset();

	public TextureAsset getDooberTextureAsset();

	public TextureAsset getDefaultDooberTextureAsset();

	/** Where on the HUD a doober of this item flies to. */
	public Vector2 getDooberTerminationPoint();

	public Label.LabelStyle getFloatingTextLabelStyle();

	public Doober throwDooberAroundTileActor(TileActor tileActor, int dooberCount);
}
