/*
 * Offers the reward of a finished puzzle, the asset named by puzzle.parent, and removes the puzzle
 * pieces. The constructor hides any open incomplete-puzzle popup. Close deletes the pieces and
 * asks for confirmation. Move in puts the reward in the inventory when a slot is free. Move out
 * starts placing it on the map.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class PuzzleCompletePopup extends CollectBuildingPopup {

	/**
	 * confirm is not read anywhere in this class.
	 */
	boolean deleted = false, confirm = false;
	List<PlaceableActor> list;
	AssetPuzzle puzzle;
	Asset rewardAsset;

	public PuzzleCompletePopup(AssetPuzzle puzzle, List<PlaceableActor> list) {
		super(WidgetId.PUZZLE_COMPLETE_POPUP, Arrays.asList(AssetHelper.getAsset(puzzle.parent)), "Congratulations", "You have crafted ", "Place the building or add it to your inventory");
		this.list = list;
		this.puzzle = puzzle;
		rewardAsset = AssetHelper.getAsset(puzzle.parent);
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP);
		if(popUp != null){
			popUp.stash();
		}
	}

	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {
		case CLOSE_BUTTON:
			setEventPayloadOnClose("close");
			deleteAllPuzzleAssets();
			PopupGroup.getInstance().addPopUp(new PuzzleConfirmationPopUp(this));
			break;
		case MOVE_IN:
			deleteAllPuzzleAssets();
			// Free slots are the inventory collectable count minus the occupied slots. For
			// example, 20 − 20 = 0 opens the slot-buying popup and keeps this popup open.
			int takenUpSlots = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
			// An asset that already has an inventory entry is added even when no slot is free.
			if(takenUpSlots <= 0 && UserAsset.getInventoryUserAssetList(rewardAsset) == null){
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			} else {
				rewardAsset.addToInventory();
				deleteAllPuzzleAssets();
				setEventPayloadOnClose("inventory");
				stash(true);
			}
			// Puzzles are re-checked on both branches, including when the buy-slot popup was
			// shown.
			AssetPuzzle.checkForPuzzle(null);
			break;
		case MOVE_OUT:
			setEventPayloadOnClose("place");
			deleteAllPuzzleAssets();
			stash(true);
			rewardAsset.startPlacement(WidgetId.PUZZLE_COMPLETE_POPUP.name());
			AssetPuzzle.checkForPuzzle(null);
			break;
		default:
			break;
		}
	}

	private void deleteAllPuzzleAssets() {
		// MOVE_IN calls this twice; the flag makes the second call a no-op. The flag is set only
		// when list is non-null.
		if(!deleted) {
			if (list != null) {
				for (PlaceableActor placeable : list) {
					ServerApi.takeAction(ServerAction.DELETE, placeable.userAsset, null, true);
					KiwiGame.gameStage.removeActor(placeable);
				}
				deleted = true;
			}
		}
	}
}
