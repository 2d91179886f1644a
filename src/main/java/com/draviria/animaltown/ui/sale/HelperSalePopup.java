/*
 * Sells one helper for gold for a limited time. The static check compares server time with the
 * start and end game parameters and returns early if the player already owns a helper with the
 * configured id; otherwise it schedules this popup and its HUD icon. The constructor resolves that
 * same helper id to an Asset before building the layout, so the title, images, message and price
 * all come from it. A buy click either opens the gold shortfall popup or starts the purchase, then
 * removes the HUD icon and refreshes the market's helper category.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HelperSalePopup extends PopUp implements IClickListener {

	/**
	 * Helper on sale, set once in the constructor; getCost, the image paths and both definition
	 * lookups read it, so it must be assigned before initializePopup runs.
	 */
	private Asset helperAsset;
	public static String HELPER_SALE_POPUP_ID = "le_helper_sale";
	public static String HELPER_SALE_POPUP_TEXT = "le_helper_sale_text";
	
	public HelperSalePopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_SALE_POPUP);

		// The constructor needs this lookup to return an asset; check schedules the popup only
		// after AssetHelper.getAsset gives a non-null value for the same id.
		helperAsset = AssetHelper.getAsset(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue());
		initializePopup();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	private void initializePopup() {
		// For helper id X this queries "le_helper_sale_X" first, and only then the generic
		// definition.
		String target = HELPER_SALE_POPUP_ID + "_" + helperAsset.id;
		PopupDefinition popupDefn = PopupDefinition.queryByName(target);
		// Fall back to the generic definition when no helper-specific one exists
		if (popupDefn == null) {
			popupDefn = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID);
		}
		initTitleAndCloseButton(popupDefn.title, 320, (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_24_CUSTOM_BROWN, false);
		VerticalContainer contentTable = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centres the content panel horizontally, one pixel left of centre, and raises it 77 from
		// the popup's bottom so the buy button fits underneath.
		contentTable.setX((getWidth()-contentTable.getWidth())/2 - 1);
		contentTable.setY(77);
		addActor(contentTable);
		
		initializeContent(contentTable);
		Label.LabelStyle costLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
		TextButton.TextButtonStyle costSubButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		// The button label is the gold cost as text, and this popup is the listener, so a tap
		// reaches click as HELPER_BUY_BUTTON.
		CompositeButton buyButton = new CompositeButton(UiAsset.BUTTON_LARGE, costLabelStyle, UiAsset.COST_DISPLAY_GOLD, costSubButtonStyle,  WidgetId.HELPER_BUY_BUTTON, WidgetId.LABEL_NAME, getCost() + "", "", this);
		buyButton.getCell(WidgetId.SUB_BUTTON).padLeft(37);
		buyButton.getCell(WidgetId.LABEL_NAME).center().expand().padRight(30);
		buyButton.setListener(this);
		add(buyButton).expand().bottom().padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(8)).expand();
	}
	
	private void initializeContent(VerticalContainer contentTable) {
		
		// Art paths embed the helper id, so id X reads ui/sale/le_helper_sale/le_X.png,
		// le_X_effects.png and le_X_name.png.
		TextureAssetImage image = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + ".png", false), TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine.png", false), true);
		TextureAssetImage effectsImage = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_effects.png", false), TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_effects.png", false), true);
		TextureAssetImage nameImage = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_name.png", false));
		// With touch disabled, the large helper image does not take input meant for the actors
		// beneath it.
		image.setTouchable(Touchable.disabled);
		image.setX(250);
		contentTable.addActor(image);
		
		effectsImage.setX(20);
		effectsImage.setY(60);
		contentTable.addActor(effectsImage);
		
		nameImage.setX(20);
		nameImage.setY(20);
		contentTable.addActor(nameImage);
		// Same two-step lookup as the title: "le_helper_sale_text_X" first, then the generic text
		// definition.
		String popupId = HELPER_SALE_POPUP_TEXT+ "_" + helperAsset.id;
		PopupDefinition messageDefn = PopupDefinition.queryByName(popupId);
		if (messageDefn == null) {
			messageDefn = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT);
		}
		Label message = new Label(messageDefn.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		message.setX(130);
		message.setY(160);
		contentTable.addActor(message);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
		break;
		case HELPER_BUY_BUTTON:
			// The price is read again at click time. With 40 gold and a cost of 50, the shortfall
			// popup opens for the full cost of 50 and nothing is bought.
			if (User.getResourceCount(DbResource.Resource.GOLD) < getCost()) {
				JamPopup.show(null, DbResource.Resource.GOLD, getCost(), JamPopup.JamPopupSource.HELPERSALE, "", "");
				return;
			}
			// After the purchase starts, the quest system gets an asset activity with the FREE
			// activity. Then the HUD icon is removed and the market's bound-helper category is
			// rebuilt from the lower-cased category name.
			helperAsset.startPurchase();
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, Activity.findActivity(Config.ActivityName.FREE));
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
		break;
		default:
		break;
		}
	}

	/**
	 * Gold quantity from the helper's cost table.
	 */
	private int getCost() {
		return helperAsset.getCost(DbResource.Resource.GOLD).quantity;
	}
	
	/**
	 * The window includes the start and excludes the end. With start 1000 and end 2000, now 1000
	 * and 1999 pass and 2000 does not. A missing or unparsable end time yields 0, so the window
	 * never opens. A missing start time yields 0, so only the end limits it.
	 */
	public static void check() {
		long now = Utility.getCurrentEpochTimeOnServer();
		if (now - getHelperSaleStartTime() >= 0 && now - getHelperSaleEndTime() < 0) {
			String helperId = GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue();
			// If helper has been bought, don't pop up.
			for (HelperActor helperActor: Helper.getAllHelpers()) {
				if (helperActor.getHelperId().equals(helperId)) {
					return;
				}
			}
			
			// Both the popup and the HUD icon need the asset, so neither is added when the id does
			// not resolve.
			Asset helperAsset = AssetHelper.getAsset(helperId);
			if (helperAsset != null) {
				PopupGroup.getInstance().schedulePopup(new HelperSalePopup());
				KiwiGame.uiStage.initializeHudInUIThread(HelperSaleHUDIcon.class);
			}
		}
	}
	
	/**
	 * Reads the start parameter as a GMT "yyyy-MM-dd kk:mm:ss" string after removing any single
	 * quotes around it, and returns whole seconds since the epoch. If the parameter is absent, or
	 * fails to parse after printing the stack trace, it returns 0.
	 */
	public static long getHelperSaleStartTime() {
		GameParameter gpHelperSaleStartTime = AssetHelper.getGameParameter(GameParameter.GameParam.LE_HELPER_SALE_START_TIME.getKey());
		if (gpHelperSaleStartTime != null) {
			// kk is the 1-24 hour field. Parsing uses GMT.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String gmtTime = gpHelperSaleStartTime.value.replaceAll("'", "");
			try {
				Date date = format.parse(gmtTime);
				return date.getTime()/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * Same parsing as getHelperSaleStartTime, for the end parameter, returning 0 when it is absent
	 * or unparsable.
	 */
	public static long getHelperSaleEndTime() {
		GameParameter gpHelperSaleEndTime = AssetHelper.getGameParameter(GameParameter.GameParam.LE_HELPER_SALE_END_TIME.getKey());
		if (gpHelperSaleEndTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String gmtTime = gpHelperSaleEndTime.value.replaceAll("'", "");
			try {
				Date date = format.parse(gmtTime);
				return date.getTime()/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
}
