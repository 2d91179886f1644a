/*
 * Confirms and performs the sale of an asset, either one placed on the game stage (a
 * DraggableActor) or one held in inventory (a UserAsset with its InventoryAssetItem).
 * initializePopup builds the question, the asset image and a sell button showing the resale amount
 * with a gold or silver icon. Pressing sell builds a resource delta and sends a SELL server
 * action. It then applies the delta locally, notifies quests, cancels the asset's notification and
 * removes the asset from the stage or the inventory. Whether sellActor is null selects between the
 * two modes throughout.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class SellItemPopup extends PopUp implements IClickListener {
	
	Label silverValueLabel;
	UiAsset sellAsset;
	IntlLabel nameLabel;
	IntlLabel descLabel;
	IntlLabel titleLabel;
	Button closeButton;
	Button sellButton;
	/**
	 * Null means an inventory sale. click, syncSellActor and removeActorFromGame all branch on
	 * this.
	 */
	DraggableActor sellActor = null;
	UserAsset userAsset = null;
	CustomSkin skin;
	
	public SellItemPopup(DraggableActor sellActor, CustomSkin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = sellActor ;
		this.skin = skin;
		// Taken from the actor so that the rest of the code reads userAsset in both modes.
		userAsset = sellActor.userAsset;
		initializePopup();
		setListener(this);
	}
	
	public SellItemPopup(UserAsset userAsset, CustomSkin skin, InventoryAssetItem inventoryAssetItem) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
			this.userAsset = userAsset;
			this.skin = skin;
			// Needed after an inventory sale to refresh the parent popup's inventory view.
			this.inventoryAssetItem = inventoryAssetItem;
			sellActor = null;
		initializePopup();
		setListener(this);
	}

	protected void initializePopup() {
		
		initTitleAndCloseButton(UiText.SELL_ITEM.getText(), (int) AssetConfig.scale(318), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.SELL_ITEM_TITLE, false);
		
		VerticalContainer topContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centers the panel horizontally. This relies on the container already having a width from
		// its background at construction.
		topContainer.setX((getWidth() - topContainer.getWidth())/2);
		topContainer.setY(AssetConfig.scale(82));
		addActor(topContainer);
		
		Table nameAssetTable = new Container();
		
		// If any step here throws, the fallback shows a "{Name}?" placeholder and no separate
		// question-mark label.
		try {
			descLabel = new IntlLabel(UiText.DO_YOU_WANT_TO_SELL.getText(),skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class));
			nameLabel = new IntlLabel(userAsset.getAsset().name, skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), LabelStyle.class), true);
			nameLabel.setText(userAsset.getAsset().name, true, false);
			IntlLabel questionLabel = new IntlLabel("?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class));
			nameAssetTable.add(nameLabel);
			nameAssetTable.add(questionLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(4));
			
		} catch (Exception e) {
			descLabel = new IntlLabel(UiText.DO_YOU_WANT_TO_SELL.getText(),skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class), true);
			nameLabel = new IntlLabel("{Name}?",skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), LabelStyle.class));
			nameAssetTable.add(nameLabel);
		}
		 
		topContainer.add(descLabel).top().center().expandX();
		topContainer.add(nameAssetTable).padTop(AssetConfig.scale(-8)).center().expandX();
		
		Container sellItem = new Container(UiAsset.MOVE_ITEM_ITEMBG);
		Image sellAsset = new MarketTextureAssetImage(userAsset.getAsset().getMarketTextureAsset());
		sellAsset.setScaleX(0.8f);
		sellAsset.setScaleY(0.8f);
		sellAsset.setX(AssetConfig.scale(12));
		sellAsset.setY(AssetConfig.scale(10));
		sellItem.addActor(sellAsset);
		topContainer.add(sellItem).bottom().padBottom(7).center().expandX();
		
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_BUTTON_LABEL);
		TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON);
		CompositeButton sellButton = null;
		// The alternate resale value is shown only when displayOrder is -1 and the AXE alternate
		// cost is positive. For example, displayOrder -1 with an AXE cost of 0 still shows
		// getResaleVaule.
		int base = userAsset.getAsset().getAlternateCost(Resource.AXE);
		int silverVal;
		if(userAsset.getAsset().displayOrder == -1 && base > 0)
			silverVal = userAsset.getAsset().getAlternateResaleValue();
		else
			silverVal = userAsset.getAsset().getResaleVaule();
		
		Resource resCurrency = userAsset.getAsset().getResaleResourceType();
		// The gold icon is used only for a GOLD resale resource. A null or any other resource
		// shows silver.
		if (resCurrency != null && resCurrency.equals(Resource.GOLD)) 
		{
			// The amount is shown with a leading plus, so a value of 40 reads "+40".
			sellButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_GOLD, buttonStyle, WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, ""+"+"+silverVal, UiText.SELL_ITEM_BUT.getText(), this);	
		}
		else 
		{
			sellButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_SILVER, buttonStyle, WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, ""+"+"+silverVal, UiText.SELL_ITEM_BUT.getText(), this);
		}
		
		add(new TransformableContainer(sellButton)).expand().bottom().padBottom(AssetConfig.scale(24));
		
	}

	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wid = (WidgetId) widgetId;
		switch(wid) {
			case SELL_MAIN_BUTTON:
			case SUB_BUTTON: {
				// Stashed before validation, so a failed check closes the popup without selling.
				stash(false);
				try {
					// For stage sales, a missing base tile or user asset aborts the sale. The
					// throws only route into the logging catch.
					if(sellActor != null && sellActor.getBasePrimaryTile() == null) {
						throw new Exception();
					}
					if(sellActor != null && sellActor.userAsset == null) {
						throw new Exception();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Gdx.app.debug(getClass().getName(), " sell item base primary tile or user asset null" + sellActor);
					return;
				}
				Map<Resource, Integer> resourceDelta = User.getNewResourceDifferenceMap();
				// A null resale resource is credited as SILVER, matching the silver icon shown for
				// it.
				Resource sellCurrency = userAsset.getAsset().getResaleResourceType();
				if (sellCurrency == null) {
					sellCurrency = Resource.SILVER;
				}
				// The credit tests only displayOrder == -1, without the AXE cost condition used
				// for the button label.
				if(userAsset.getAsset().displayOrder == -1)
					resourceDelta.put(sellCurrency, userAsset.getAsset().getAlternateResaleValue());
				else
					resourceDelta.put(sellCurrency, userAsset.getAsset().getResaleVaule());
					
				// Happiness and the house count are adjusted only for stage sales. A happiness
				// count of 5 puts -5 into the delta.
				if(sellActor != null)
				{
					if(userAsset.getHappinessCount() != 0)
						resourceDelta.put(Resource.HAPPINESS, -(userAsset.getHappinessCount()));
					if(userAsset.getAsset().isCountableHouse())
						User.houseCount--;
					
				}
				// The server action is sent with the delta before updateResourceCount applies it
				// locally.
				syncSellActor(resourceDelta, userAsset, sellActor);
				User.updateResourceCount(resourceDelta);
				
				// Reports the SELL activity for the asset and then for its category.
				QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
				// Cancels any pending gameplay notification keyed by this user asset's id.
				NotificationTask.cancel(User.getGamePlayNotificationId(userAsset.id));
				removeActorFromGame(sellActor, userAsset);
				// Runs after removal, so the category check sees the asset already gone.
				userAsset.getAsset().getAssetCategory().checkAndRepopulateShopCategory();
				break;
			}
			case CLOSE_BUTTON:
				// Closing only stashes; nothing is sold or sent.
				stash(true);
				break;
		}
		
		
	}
	
	/**
	 * click passes the fields themselves, so actor and asset match sellActor and userAsset. The
	 * inventory branch requires inventoryAssetItem, which only the inventory constructor sets.
	 */
	private void removeActorFromGame(DraggableActor actor, UserAsset asset) {
		if(actor != null)
			KiwiGame.gameStage.removeActor(sellActor);
		else if(asset != null)
			{
				userAsset.removeAssetFromInventory();
				inventoryAssetItem.parentPopup.refreshInventoryView();
			}
			
	}

	/**
	 * For stage sales, the stage cache is cleared for the actor before the SELL action is sent
	 * with it. Inventory sales send the user asset instead.
	 */
	private void syncSellActor(Map<Resource, Integer> resourceMap,
			UserAsset userAsset, DraggableActor actor) {
		if(sellActor != null)
			{
				KiwiGame.gameStage.clearCacheBeforeRemove(sellActor);
				ServerApi.takeAction(ServerAction.SELL, sellActor, resourceMap, true);
			}
		else if(userAsset != null)
			{
				ServerApi.takeAction(ServerAction.SELL, this.userAsset, resourceMap, true);
			}
		
	}


	/**
	 * Stays null for stage sales.
	 */
	InventoryAssetItem inventoryAssetItem = null;
	
	@Override
	protected void pushRequiredTextureAssets() { }

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
}
