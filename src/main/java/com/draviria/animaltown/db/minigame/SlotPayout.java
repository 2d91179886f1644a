/*
 * Maps a row of the slot_payouts table to one payout of a slot machine and turns its reward string
 * into a reward object. The reward string picks the kind. A name that DbResource accepts gives a
 * resource reward, with quantity as the amount. "ISO" gives an asset reward, with quantity used as
 * the key for AssetHelper.getSlotAsset. Any other value yields no SlotReward. showReward logs an
 * event for either kind and queues the matching popup on the shared PopupGroup.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;

@DatabaseTable(tableName = "slot_payouts")
public class SlotPayout extends VerifiableDaoEnabled<SlotPayout, Integer> {

	// POJO fields
	@DatabaseField(columnName = "slot_payout_id", id = true)
	public int id;

	@DatabaseField
	public float probablity;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;
	
	@DatabaseField(columnName = "slot_machine_id", foreign = true)
	public SlotMachine slotMachine;
	
	@DatabaseField
	public String type;
	
	@Override
	public String getMD5HashString() {
		StringBuilder sb = new StringBuilder();
		// Stays 0 when no slot machine is linked, so unlinked rows still hash.
		int smid = 0;
		if(slotMachine != null) {
			smid = slotMachine.id;
		}
		// The first three values are added numerically before any text is appended, e.g. id 3,
		// machine 2 and probability 0.5 give "5.5", followed by reward and quantity.
		sb.append(id + smid + probablity).append(reward).append(quantity);
		return sb.toString();
	}

	public SlotPayout() {
	}

	public boolean isResource() {
		return DbResource.isResource(reward);
	}

	public DbResource.Resource getResoure() {
		if (!isResource()) {
			return null;
		}
		// Upper-cases the stored reward so it can be looked up by Resource enum constant name.
		return DbResource.Resource.valueOf(StringUtils.toUpperCase(reward));
	}

	public boolean isAsset() {
		// Case-sensitive match; only the exact string "ISO" marks an asset payout.
		return reward.equals("ISO");
	}

	public boolean isPlan() {
		return reward.equals("plan");
	}

	public Asset getAsset() {
		if (!isAsset()) {
			return null;
		}
		// Here quantity is not a count but the key into the slot asset table, whose asset id is
		// then resolved to a full Asset.
		return AssetHelper.getAsset(AssetHelper.getSlotAsset(quantity).asset);
	}

	public SlotReward getSlotReward() {
		if (isResource()) {
			return new ResourceSlotReward(getResoure(), quantity);
		} else if (isAsset()) {
			// An asset payout always grants exactly one asset, whatever quantity holds.
			return new AssetSlotReward(getAsset(), 1);
		} else {
			return null;
		}
	}
	
	/**
	 * Payouts that are neither resources nor assets (such as "plan") are neither logged nor shown.
	 */
	public static void showReward(String game, SlotPayout slotPayout, WidgetId popId, WidgetId aRpopId, String from, PopUp parent, String eventId){
		if (slotPayout.isResource()) {
			User.logGenericEvent(game, slotPayout.reward, "resource", game, game, null, slotPayout.quantity, null);
			PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, popId.name());
			// The resource event above is logged even when no popup definition exists for popId,
			// in which case no popup appears.
			if (popupDef != null) {
				GenericPopupBoth popup = new GenericPopupBoth(popId,from);
				popup.miniGame = game;
				popup.reward = new Reward();
				popup.reward.itemId = slotPayout.reward;
				popup.reward.quantity = slotPayout.quantity;
				popup.miniGameId=eventId;
				popup.initData(popupDef);
				PopupGroup.getInstance().addPopUp(popup);
			}
		} else if (slotPayout.isAsset()) {
			Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(slotPayout.quantity).asset);
			// Asset rewards are logged under from + "_reward" with eventId, and always with
			// quantity 1.
			User.logGenericEvent(from + "_reward", asset.id, "asset", from, eventId, null, 1, null);

			PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, aRpopId.name());
			AssetRewardPopup assetRewardPopup = AssetRewardPopup.getInstance(aRpopId, asset, null, popupDef,parent);
			PopupGroup.getInstance().addPopUp(assetRewardPopup);
		}
	}

}
