/*
 * Guides the player to bring an asset into a required state. If a placed actor of the asset is in
 * an earlier state, the pointer starts on it; otherwise it leads through the shop (market button,
 * category, optional sub-category, item panel) into purchase mode and placement. activate records
 * the first actor whose state is before the target and, when that state needs collectables, an
 * actor that yields the first of them. getNextWidgetId advances along the path,
 * nextWidgetNotVisible recovers when the expected widget is gone, and update counts state changes
 * until no directed pointers remain.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.List;

class GuidedAssetStateTask extends WidgetSequenceTask {
	
	private Asset 			asset;
	private AssetState 		assetState;
	private AssetCategory 		category;
	private AssetSubCategory 	subCategory;
	
	private PlaceableActor targetActor;
	private PlaceableActor collectableActor;
	private Collectable		requiredCollectable;
	private boolean isCollectableTask = false;

	public GuidedAssetStateTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
		
		this.asset 	= (Asset)guidedTask.getTarget();
		this.assetState 	= (AssetState)guidedTask.getAction();
		this.category 		= asset.getAssetCategory();
		this.subCategory 	= asset.assetSubCategory;
	}
	
	/**
	 * Walks the states that reward this collectable and keeps the first actor found in one of
	 * them; collectableActor is left unchanged when none match.
	 */
	private void findCollectableActor(Collectable collectable) {
		for(AssetStateRewardCollectable ac : AssetHelper.getAssetStateRewardCollectables(collectable)) {
			List<PlaceableActor> actors = UserAsset.getActors(ac.getState(), 1);
			if(!actors.isEmpty()) {
				collectableActor = actors.get(0);
				break;
			}
		};
	}
	
	private void checkForExistingActor() {
		for (PlaceableActor actor : UserAsset.getActors(asset, true)) {
			// Takes the first actor whose current state comes before the task's state. The
			// collectables listed for that state at the actor's level decide whether the task must
			// route through the completion popup and a collectable source; a null or empty list
			// leaves isCollectableTask false.
			if(assetState.isAfter(actor.userAsset.getState())) {
				targetActor = actor;
				List<AssetStateCollectable> allCollectables = actor.userAsset.getState().getAllCollectables(actor.userAsset.getLevel());
				isCollectableTask = allCollectables != null && !allCollectables.isEmpty() ;
				if(isCollectableTask) {
					requiredCollectable = allCollectables.get(0).getCollectable();
					findCollectableActor(requiredCollectable);
				}
				break;
			}
		}
	}
	
	@Override
	public boolean activate() {
		checkForExistingActor();
		return super.activate();
	}

	@Override
	public boolean update(int dt) {
		// Only actors whose state changed are counted. With quantity 2, the first change gives 1,
		// which is neither -1 nor 0, so the actor is kept. The second change gives 0: for a
		// stampable asset, confirm is disabled, the pointer moves to cancel and false is returned.
		// A non-stampable 0, or exactly -1, removes the actor; lower values are skipped.
		for(Actor actor : getAllActors()) {
			if(hasStateChanged(actor)) {
				quantity--;
				if(quantity != -1) {
					if(quantity == 0) {
						if(asset.isStampable()) {
							GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
							setCurrentWidget(WidgetId.EDIT_CANCEL_BUTTON);
							return false;
						} 
					} else {
						continue;
					}
				}
				remove(actor);
			}
			continue;
		};
		
		return directedPointerMap.isEmpty();
	}
	
	private boolean targetAssetSelected() {
		if(KiwiGame.gameStage.contextSelectedActor == null) return false;
		Asset asset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
		return this.asset.equals(asset);
	}
	
	@Override
	protected RelativePosition getPointerDirection() {
		switch (currentWidgetId) {
			case HUD_MARKET_BUTTON:
			case MARKET_CATEGORY_BUTTON:
			case MARKET_ITEM_PANEL:
			case EDIT_CANCEL_BUTTON:
			case EDIT_CONFIRM_BUTTON:
			case MARKET_SUB_CATEGORY_BUTTON:
			case MARKET_SUB_CATEGORY_BUTTON_INNER:
				return RelativePosition.TOP;
		}
		return super.getPointerDirection();
	}
	
	@Override
	protected Group getPointerGroup() {
		switch (currentWidgetId) {
			case HUD_MARKET_BUTTON:
				return GuidedTaskGroup.hudGroup;
			case CLOSE_BUTTON:
			case RETURN_BUTTON:
			case MARKET_CATEGORY_BUTTON:
			case MARKET_ITEM_PANEL:
			case MARKET_SUB_CATEGORY_BUTTON:
			case MARKET_SUB_CATEGORY_BUTTON_INNER:
			case COMPLETE_ASSET_BUTTON:
				return GuidedTaskGroup.popupGroup;
		}
		return super.getPointerGroup();
	}
	
	@Override
	protected Actor getWidget(WidgetId wid) {
		// cases are WidgetId ordinals
		switch(wid.ordinal()) {
			case 217:
			case 218:
				// Selection-dependent ordinals yield null whenever the context-selected actor is
				// not of the target asset.
				return targetAssetSelected() ? super.getWidget(wid) : null;
			case 14:
				return targetActor;
			case 15:
				return collectableActor;
			case 16:
			case 227:
				return targetAssetSelected() ? KiwiGame.gameStage.contextSelectedActor : null;
			case 8:
			case 579:
				// Looks the widget up inside the completion popup named after targetActor, so
				// targetActor must already be set.
				Actor popup = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.getName()));
				return popup != null ? KiwiGame.uiStage.getWidget((Group)popup, wid) : null;
			default :
				return super.getWidget(wid);
		}
	}
	
	@Override
	protected WidgetId getNextWidgetId() {
		DraggableActor contextSelectedActor = KiwiGame.gameStage.contextSelectedActor;
		
		if(currentWidgetId != null) {
			switch (currentWidgetId) {
				case HUD_MARKET_BUTTON:
				case RETURN_BUTTON:
					// While the shop shows the asset's own sub-category, point at that
					// sub-category button. When it shows another sub-category, point at return.
					// Otherwise, or with no shop, point at the asset's category button.
					Shop shop = (Shop) KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);
					if(shop != null) {
						if(shop.selectedSubCategory != null && subCategory != null && subCategory.id.equals(shop.selectedSubCategory.id)) {
							return WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
						} 
						if(shop.selectedSubCategory != null) {
							return WidgetId.RETURN_BUTTON;
						}
					} 
					return WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id);
				case MARKET_CATEGORY_BUTTON:
					if(asset.assetSubCategory == null) {
						return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);
					} else {
						return WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
					}
				case MARKET_SUB_CATEGORY_BUTTON:
					return WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(asset.assetSubCategory.id);
				case MARKET_SUB_CATEGORY_BUTTON_INNER:
					return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);
				case MARKET_ITEM_PANEL:
					// Confirm stays disabled during placement and is re-enabled only once the
					// dragged actor is on a valid tile.
					GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
					return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
					
				case EDIT_CANCEL_BUTTON:
					return WidgetId.EDIT_CANCEL_BUTTON;
				case EDIT_CONFIRM_BUTTON:
					return WidgetId.EDIT_CONFIRM_BUTTON;
					
				case CLOSE_BUTTON:
				case COMPLETE_ASSET_BUTTON:
					return currentWidgetId;
					
				case COMPLETE_BUILDING_POPUP : 
					// The popup leads to its complete button only when the state's collectables
					// are sufficient at the actor's level. Otherwise it leads to close, after
					// which nextWidgetNotVisible moves on to the collectable actor.
					int level = targetActor.userAsset.getLevel();
					boolean allCollectablesSufficient = targetActor.userAsset.getState().areCollectablesSufficient(level);
					return allCollectablesSufficient ? WidgetId.COMPLETE_ASSET_BUTTON : WidgetId.CLOSE_BUTTON;
					
				case DOOBER:
					
					return WidgetId.DOOBER.setSuffix(this.requiredCollectable.getName());
					
				case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
				case PURCHASE_MODE_CONTEXT_MENU:
					// Keeps pointing at the purchase actor until the selected actor sits on a
					// valid tile, then enables and targets confirm.
					if(contextSelectedActor != null && contextSelectedActor.isDragValidOnCurrentTile) {
						GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
						return WidgetId.EDIT_CONFIRM_BUTTON;
					} else {
						return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
					}
					
				case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
					return WidgetId.DOOBER.setSuffix(requiredCollectable.getName());
					
				case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
					// Without collectables the game-actor step repeats; with them it opens the
					// completion popup named after the actor.
					return isCollectableTask ? WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.getName()) : currentWidgetId;
			}
		}
		
		return super.getNextWidgetId();
	}
	
	@Override
	protected void nextWidgetNotVisible() {
		// The recovery step depends on whether the shop popup is open and, if it is closed,
		// whether purchase mode is on.
		Actor shopPopup = KiwiGame.uiStage.getWidget(WidgetId.SHOP_POPUP);
		if(shopPopup == null) {
			if(!KiwiGame.gameStage.purchaseMode) {
				switch (currentWidgetId) {
					case CLOSE_BUTTON:
						break;
					case COMPLETE_ASSET_BUTTON:
					case DOOBER:
						setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
						return;
					case MARKET_CATEGORY_BUTTON:
					case MARKET_ITEM_PANEL:
					case MARKET_SUB_CATEGORY_BUTTON:
					case MARKET_SUB_CATEGORY_BUTTON_INNER:
					case RETURN_BUTTON:
					case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
					case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
					case EDIT_CANCEL_BUTTON:
						// Losing the cancel button means placement is over, so confirm is
						// re-enabled and the task marks itself complete. Losing any other listed
						// step restarts the sequence.
						if(currentWidgetId == WidgetId.EDIT_CANCEL_BUTTON) {
							GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
							GuidedTaskGroup.completedTaskList.add(this);
							return;
						}
						reset();
						return;
					case EDIT_CONFIRM_BUTTON:
						// Confirming may have placed a new actor, so actors are scanned again when
						// the cached one is missing or hidden. Without a visible actor the
						// sequence restarts.
						if(targetActor == null || !Utility.ActorUtils.isVisible(targetActor)) {
							checkForExistingActor();
						}
						if(targetActor != null && Utility.ActorUtils.isVisible(targetActor)) {
							setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
						} else {
							reset();
						}
						return;
					default:
						return;		
				}
				// Reached only from the close case, which leads on to the collectable
				// actor.
				setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR);
			}else {
				// In purchase mode the sequence restarts only when the selection is not of the
				// target asset.
				if(!targetAssetSelected()) {
					reset();
				}
			}
		}else {
			Shop shop = (Shop) shopPopup;
			Actor categoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_CATEGORY_WINDOW);
			Actor SubCategoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_SUB_CATEGORY_WINDOW);
			// The open shop window picks the step. The category window leads to the asset's
			// category button. The sub-category window leads to the inner sub-category button when
			// the asset has one and the shop is in its category, or to return when the shop is in
			// another category. The item list of the asset's category leads to the item panel
			// wrapper when found, and any other list leads to return.
			if(categoryWindow != null) {
				setCurrentWidget(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(category.id));
			} else if(SubCategoryWindow != null) {
				if(asset.assetSubCategory != null && shop.selectedCategory.id.equals(category.id)) {
					setCurrentWidget(WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(subCategory.id));
				} else if (!shop.selectedCategory.id.equals(category.id)) {
					setCurrentWidget(WidgetId.RETURN_BUTTON);
				} 
			} else if (category.equals(shop.selectedCategory)) {
				Actor panelWrapper = shop.getShopItemWrapper(category.id, asset.id);
				if(panelWrapper != null) setCurrentWidget(panelWrapper, WidgetId.MARKET_ITEM_PANEL);
			} else {
				setCurrentWidget(WidgetId.RETURN_BUTTON);
			}
		}
	}
	
	@Override
	protected WidgetId getFirstWidgetId() {
		// Starts on the cached actor when it is visible; otherwise starts at the HUD market button
		// so one can be bought.
		return (targetActor != null && Utility.ActorUtils.isVisible(targetActor)) ? WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR : WidgetId.HUD_MARKET_BUTTON;
	}

	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		GuidedTaskDirectedPointer pointer = super.attachPointer(actor);
		if(pointer != null) {
			// Pointers on confirm, cancel and the purchase-mode actor are activated immediately,
			// but only in edit mode.
			switch (currentWidgetId) {
				case EDIT_CONFIRM_BUTTON :
				case EDIT_CANCEL_BUTTON  :
				case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
					if(KiwiGame.gameStage.editMode)
						pointer.activate();
					break;
				default :
					break;
			}
		}
		
		return pointer;
	}

	@Override
	protected void updateNarrationContainer() {
		// cases are WidgetId ordinals
		switch (currentWidgetId.ordinal()) {
			// Several ordinals share a description index, and any step not listed uses index 0.
			case 218:
				currentDescriptionIndex = 3;
				break;
			case 217:
			case 11:
				currentDescriptionIndex = 2;
				break;
			case 16:
			case 227:
				currentDescriptionIndex = 1;
				break;
			case 15:
				currentDescriptionIndex = 1;
				break;	
			default :
				currentDescriptionIndex = 0;
				break;
		}
		super.updateNarrationContainer();
	}
}
