/*
 * Shows the items and amounts needed to move a lost-cargo actor into its next state, and on
 * confirmation checks and deducts them. The constructor saves the cost map and actor, then builds
 * the message text from that same map. On YES, click first checks the actor's per-state resource
 * costs and then the collectable amounts in the map. If both are covered, it deducts the
 * collectables and resources and starts the actor's state transition. Otherwise it opens the jam
 * popup for the resource it found short.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LostCargoCostPopup extends GenericSmallPopUp {

	Map<IGameItem, Integer> assetStateCost;
	PlaceableActor actor;

	public LostCargoCostPopup(PlaceableActor actor, Map<IGameItem, Integer> assetStateCost) {
		super(WidgetId.SUFFICIENT_RESOURCE_POPUP, UiText.STATE_TRANSISITION_COST.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		this.assetStateCost = assetStateCost;
		this.actor = actor;
		// Makes this popup its own listener so that YES and CLOSE presses arrive in click below.
		setListener(this);
		// Called last because the message is built from assetStateCost, which must already be set.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		String resourceString = UiText.STATE_TRANSISITION_COST.getText();
		int count;
		// Collectables are always listed, but a resource is listed only when its count is above
		// zero. For example, {Shell: 2, gold: 0} adds " 2 Shell " and leaves gold out. Other item
		// types are skipped.
		for (IGameItem item : assetStateCost.keySet()) {
			count = assetStateCost.get(item);
			if(item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
				Collectable coll = (Collectable) item;
				resourceString += " "+ count;
				resourceString += " "+ coll.name+" ";
			}
			if(item.getGameItemType().equals(GameItemType.RESOURCE)) {
				DbResource res = (DbResource) item;
				if(count > 0){
					resourceString+=" "+count;
					resourceString+=" "+res.id+" ";
				}
			}
		}
		// The label is placed at fixed, unscaled coordinates inside the announcement group rather
		// than in a table cell.
		Label announcementLabel = new Label(resourceString, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		announcementLabel.setAlignment(Align.center, Align.center);
		announcementLabel.setWidth(250);
		announcementLabel.setWrap(true);
		announcementLabel.setX(36);
		announcementLabel.setY(55);
		announcement.addActor(announcementLabel);

	}

	@Override
	public void click(IWidgetId widget) {
		WidgetId widgetId = (WidgetId) widget;
		switch (widgetId) {
		case YES_BUTTON:
			stash(true);

			boolean sufficientCrop = true;
			DbResource cropRequired = null;
			int quantityRequiredCrop = 0;

			// Walks the costs for the actor's current state and stops at the first resource the
			// user has too little of. That resource and its quantity stay in cropRequired and
			// quantityRequiredCrop for the jam popup.
			Iterator<AssetStateCost> iterator = AssetHelper.getAssetStateCostFC(actor.userAsset.getState(), 0).iterator();
			while (iterator.hasNext()) {
				AssetStateCost cost = iterator.next();
				quantityRequiredCrop = cost.quantity;
				cropRequired = cost.getDbResourceType();
				if (User.getResourceCount(cropRequired.getResource()) < quantityRequiredCrop) {
					sufficientCrop = false;
					break;
				}
			}
			int count;
			// A short collectable also clears the flag but does not change the resource and
			// quantity handed to the jam popup.
			for (IGameItem item : assetStateCost.keySet()) {
				count = assetStateCost.get(item);
				if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
					Collectable coll = (Collectable) item;
					if (User.getCollectableCount(coll.id) < count) {
						sufficientCrop = false;
					}
				}
			}
			if (sufficientCrop) {
				
				Set<IGameItem> keySet = assetStateCost.keySet();
				Map<IGameItem, Integer> rewardCollectables = new HashMap<IGameItem, Integer>();
				Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
				
				for (IGameItem item : keySet) {
					count = assetStateCost.get(item);
					if (item.getGameItemType().equals(GameItemType.COLLECTABLE)) {
						Collectable coll = (Collectable) item;
						User.getCollectableCount(coll.id);
						rewardCollectables.put(coll, count);
						try {
							// On a NegativeCountException the stack trace is printed and
							// processing continues with the next item.
							User.reduceCollectableCount(coll, count, false);
						} catch (User.NegativeCountException e) {
							e.printStackTrace();
						}
					}
					if (item.getGameItemType().equals(GameItemType.RESOURCE)) {
						DbResource res = (DbResource) item;
						// Stores the cost as a negative difference so the update subtracts it; a
						// cost of 5 becomes -5.
						diffMap.put(res.getResource(), -count);
						User.updateResourceCount(diffMap);
					}
					actor.checkPreConditionsAndStartStateTransition(false);
				}
			} else {
				JamPopup.show(actor.userAsset.getAsset(), cropRequired.getResource(), quantityRequiredCrop, JamPopup.JamPopupSource.LOST_CARGO, "", "");
			}
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}

	}
}
