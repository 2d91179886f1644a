/*
 * Renders one helper outfit as a shop tile inside an outfits popup and handles its click. The
 * constructor records the outfit asset, whether it is already bought, and whether it is the
 * helper's current outfit. It then adds a level-lock overlay while the user's XP level is below
 * the asset's minimum level. The text and buttons are built only in lazyInitialize. On click, an
 * unlocked tile either switches to an owned outfit or tries to buy one, and then closes the parent
 * popup. Both paths end in updateActiveOutfit, which swaps the helper actor on the map for a new
 * one built from the chosen asset and carries its state across.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitCompleteAssetPopup;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class OutfitItem extends Container {

	/**
	 * The outfit asset this tile shows; its id is compared with the helper's id and becomes the
	 * new helper's asset id on switch.
	 */
	public Asset backedAsset;
	public String loadedAssetId;
	private IntlLabel itemName;

	private TextureAssetImage itemImg = null;
	private VerticalContainer itemContainer =  new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
	private Container parentContainer;
	private boolean isPurchased;
	public HelperItem backedHelperItem;

	private Container overlayContainer;
	Label levelLabel;
	Label.LabelStyle statsStyle;
	/**
	 * Computed once in the constructor and not refreshed afterwards.
	 */
	private boolean isActive;

	public OutfitItem(Container parentContainer, final Asset asset, HelperItem backedHelperItem, boolean lazy, boolean isPurchased) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
		add(itemContainer).expand().fill().center();
		this.parentContainer = parentContainer;
		this.isPurchased = isPurchased;
		this.backedHelperItem = backedHelperItem;
		setBackedAsset(asset);
		// Compares the helper actor's id with this asset's id, ignoring case.
		isActive = isActiveOutfit();
		// Runs here and again in lazyInitialize; the null check on overlayContainer means the
		// overlay is built at most once.
		checkAndLockItem();
		if(lazy){
			lazyInitialize();
		}
		addListener(getListener());
		setTouchable(Touchable.enabled);
		setRequiredAsset(UiAsset.BUTTON_MID_D.getAsset(), UiAsset.BUTTON_MID.getAsset());

	}

	private void setBackedAsset(Asset backedAsset) {
		this.backedAsset = backedAsset;
	}

	@Override
	public void lazyInitialize(){
		// itemName is null only until initializeLayout has run, so repeated calls build the layout
		// just once.
		if(itemName == null){
			initializeLayout();
			checkAndLockItem();
			super.lazyInitialize();
		}
	}

	private boolean isActiveOutfit() {
		if (backedHelperItem.backedHelperActor.getHelperId().equalsIgnoreCase(backedAsset.id))
			return true;
		else return false;
	}


	private void checkAndLockItem() {
		// The label starts with level "1" as placeholder text; the real minimum level is written
		// below on every locked check.
		if(overlayContainer == null && isLocked()){
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.setX(AssetConfig.scale(-2));
			overlayContainer.setY(AssetConfig.scale(6));
			Label.LabelStyle levelTextStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label(UiText.LEVEL.getText() + " " +  "1", levelTextStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
		}

		if(isLocked()){
			levelLabel.setText(UiText.LEVEL.getText() + " " + backedAsset.minLevel);
			addActor(overlayContainer);
		}
		else{
			for(Actor actor : itemContainer.getChildren()){
				if(actor.equals(overlayContainer)){
					removeActor(overlayContainer);
					overlayContainer = null;
				}
			}
		}
	}

	private void initializeLayout() {
		// Only a translation that splits into exactly two parts on ":" supplies the name, e.g.
		// "Helper:Pirate" gives "Pirate"; any other count keeps the default outfit name.
		String[] splitValues = IntlTranslation.getTranslation(backedAsset.name).split(":");
		String  name = UiText.DEFAULT_OUTFIT_NAME.getText();
		if ( splitValues.length == 2){
			 name = splitValues[1];
		}
		itemName = new IntlLabel(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
		itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		itemImg.setX(AssetConfig.scale(15));
		// Centers the image vertically in the tile by subtracting the scaled image height, then
		// raises it by 25 scaled units.
		itemImg.setY((itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2 + AssetConfig.scale(25));
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());
		String text;
		// Three button forms: bought and active uses the BUTTON_MID_D asset for both states;
		// bought but inactive shows a select button; not bought shows the cost.
		if (isPurchased) {
			if(isActive){
				text = UiText.ACTIVE_OUTFIT.getText();
				itemContainer.addTextButton(UiAsset.BUTTON_MID_D, UiAsset.BUTTON_MID_D, WidgetId.OUTFIT_SELECT_BUTTON, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));
			} else {
				text = UiText.SELECT.getText();
				itemContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OUTFIT_SELECT_BUTTON, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));
			}
		} else {
			// A null cost leaves count at 0, so the buy button then reads "0".
			AssetStateCollectable assetCollectableCostById = getAssetCollectableCostById(backedAsset, Collectable.findById(Config.ISLAND_DOLLAR_ID));
			UiAsset key = UiAsset.ISLAND_DOLLAR_COST_DISPLAY;
			int count = 0;
			if (assetCollectableCostById == null) {
				key =UiAsset.ISLAND_DOLLAR_COST_DISPLAY;
			} else {
				count = assetCollectableCostById.quantity;
				key =UiAsset.ISLAND_DOLLAR_COST_DISPLAY;

			}
			itemContainer.addTextButton(
					key,
					WidgetId.SHOP_BUY_BUTTON,
					"" + count,
					UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)),
					false).padBottom(AssetConfig.scale(25)).padLeft(AssetConfig.scale(15)).padRight(AssetConfig.scale(0));
		}

		itemContainer.setListener(this);
		itemContainer.getListener().setReceiveParentEvents(false);
		setListener(this);
	}

	public AssetStateCollectable getAssetCollectableCostById(Asset asset, Collectable collectable) {
		// Returns the first entry of the last state's collectable list for argument 1, or null
		// when that list is null or empty.
		List<AssetStateCollectable> buildingCost = asset.getLastState().getAllCollectables(1);
		if (buildingCost != null && buildingCost.size() > 0) {
			return buildingCost.get(0);
		}
		return null;
	}

	public void unlockAtNewLevel() {
		// isLocked is recomputed from the current XP level, so this drops the overlay once the
		// user reaches minLevel.
		if(!isLocked() && overlayContainer != null)
			overlayContainer.remove();
	}

	@Override
	public boolean isLocked() {
		// Strict comparison: with minLevel 5, a user at level 5 is already unlocked.
		return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	@Override
	public void click(IWidgetId id) {

		// Clicking the current outfit does nothing and leaves the popup open.
		if(isActive)
			return;

		boolean isAlreadyPurchased = isPurchased;
		boolean isOutfitPurchaseSuccessful = false;
		boolean isHelperOutfitSwitchSuccessful = false;
		// A locked tile skips both actions but still reaches the code below, so the parent closes
		// with no payload.
		boolean canPurchase = !isLocked();
		if (canPurchase) {

			if (isAlreadyPurchased) {
				switchHelperOutfit();
				isHelperOutfitSwitchSuccessful = true;
			} else {

				isOutfitPurchaseSuccessful = purchaseHelperOutfit();
			}
		}
		if(parentContainer != null){
			// When parentContainer is set, it must be a PopUp or this cast throws.
			PopUp popUp = (PopUp)parentContainer;

			// "purchase" is set only when the cost was covered. After a shortfall the popup closes
			// with no payload while the shortfall popup is shown.
			if (isOutfitPurchaseSuccessful)
				popUp.setEventPayloadOnClose("purchase");
			if (isHelperOutfitSwitchSuccessful)
				popUp.setEventPayloadOnClose("select");
			popUp.stash(true);

		}
	}

	public boolean canBuyHelperOutfit() {
		boolean asset = false;
		// Buyable only when the last state reports its collectables sufficient for argument 1.
		if(backedAsset.getLastState().areCollectablesSufficient(1) ) {
			asset = true;
		}
		return asset;
	}

	public boolean purchaseHelperOutfit(){

		if(canBuyHelperOutfit()){
			completeOutfitPurchase();
			return true;
		}
		else {
			//Add Popup
			PopUp popup = new HelperOutfitCompleteAssetPopup(backedAsset, backedHelperItem.backedHelperActor);
			PopupGroup.getInstance().addPopUp(popup);
			return false;
		}
	}

	public void completeOutfitPurchase(){

		// Each cost is deducted separately. A NegativeCountException is caught per item, so the
		// remaining costs are still deducted and the purchase goes on.
		List<AssetStateCollectable> buildingCost = backedAsset.getLastState().getAllCollectables(1);
		for(AssetStateCollectable asc : buildingCost) {
			try {
				User.reduceCollectableCount(asc.getCollectable(), asc.quantity, true);
			} catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
		}

		//Server Call
		final String outfitId = Helper.getOutfitIdFromHelperId(backedAsset.id);
		long uahId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;

		// Local helper state is updated before the server call, so the UI reflects the purchase
		// right away.
		updatePurchasedOutfitsList(outfitId);

		updateActiveOutfit(backedAsset.id);

		// One action both records the purchase and sets it active, keyed by the user-helper id and
		// the outfit id.
		ServerApi.takeAction(ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE, uahId, outfitId);

	}

	public void switchHelperOutfit() {
		final String helperAssetId = backedAsset.id;

		final String outfitId = Helper.getOutfitIdFromHelperId(helperAssetId);
		long uahId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
		// Switching an owned outfit costs nothing; it only changes the active outfit locally and
		// on the server.
		updateActiveOutfit(helperAssetId);

		ServerApi.takeAction(ServerAction.HELPER_OUTFIT_UPDATE, uahId, outfitId);

	}

	public void updatePurchasedOutfitsList(String outfitId){
	backedHelperItem.backedHelperActor.addPurchasedOutfit(outfitId);
	}

	/**
	 * Despite the parameter name, callers pass the helper asset id, which is converted to an
	 * outfit id here and used as is to build the new actor.
	 */
	private void updateActiveOutfit(String outfitId){
		backedHelperItem.backedHelperActor.updateActiveOutfit(Helper.getOutfitIdFromHelperId(outfitId));

		// parentContainer must be a HelperOutfitsPopup. The replacement acts on that popup's
		// selectedHelper, not on backedHelperItem.
		HelperOutfitsPopup helperOutfitsPopup = ((HelperOutfitsPopup) parentContainer);
		HelperItem selectedHelper = helperOutfitsPopup.selectedHelper;
		String helperId = selectedHelper.backedHelperActor.getHelperId();
		HelperActor removedActor =  selectedHelper.backedHelperActor;
		selectedHelper.backedHelperActor.remove();
		removedActor.remove();

		// The removed actor's primary tile is read so the new actor is placed on the same spot.
		TileActor primaryTile = removedActor.getBasePrimaryTile();
		//Recreate Helper with new OutfitId
		String newHelperAssetId = outfitId;
		HelperActor newHelperActor = AssetHelper.getHelper(newHelperAssetId).initialize(primaryTile, false);
		// If the asset cannot build an actor, the old one stays removed and none of its state is
		// copied.
		if(newHelperActor != null) {
			newHelperActor.setUserAnimalHelper(removedActor.getUserAnimalHelper());
			// The outfit id must parse as an int or this throws NumberFormatException.
			newHelperActor.setActiveOutfit(Integer.parseInt(Helper.getOutfitIdFromHelperId(outfitId)));
			newHelperActor.purchasedOutfits = removedActor.purchasedOutfits;
			// A busy helper's entry in Helper.assignedHelpers is moved to the new actor, and the
			// target is told to run its helper action with it, so the assigned work carries on.
			if(removedActor.checkIfBusy()) {
				PlaceableActor target = Helper.assignedHelpers.get(removedActor);
				Helper.assignedHelpers.remove(removedActor);
				Helper.assignedHelpers.put(newHelperActor, target);
				newHelperActor.lastTargetActor = target;
				target.doHelperAction(newHelperActor);
			}
		}

	}

}
