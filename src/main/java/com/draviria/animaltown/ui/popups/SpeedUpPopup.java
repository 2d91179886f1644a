/*
 * Builds the popup that lets the player finish a placeable's running activity early by paying a
 * resource. The constructor first reads the resource and its cost from the placeable's user asset,
 * then builds one of two layouts. A TradeActor that has left its asset's first state gets the
 * ship-at-sea layout; every other case gets the general layout, which has an announcer, a
 * dialogue, a timer, the asset image and an abandon button. Both layouts create timerLabel, which
 * updateTimerValue refreshes and uses to close the popup near zero. click routes close, abandon
 * and finish; finish checks the balance, charges it locally and on the server, and completes the
 * placeable's state transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlObjGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener {
	/**
	 * Price in units of speedupResource, computed once in populateBackedResource from the elapsed
	 * time at construction and never recomputed, so the button text and the amount charged both
	 * stay at the opening value.
	 */
	private int speedCost;
	/**
	 * CHEER is only an initial value: populateBackedResource replaces it before either layout
	 * reads it for the button graphic.
	 */
	private Resource speedupResource = Resource.CHEER;
	/**
	 * Stays null until a layout runs; updateTimerValue calls setText on it without a null check,
	 * so both layouts must assign it.
	 */
	private IntlLabel timerLabel = null;
	private PlaceableActor placeableParent;
	/**
	 * Set only when the trade layout is chosen; it makes both a finished speed-up and timer expiry
	 * also close the trading popup with the "trade_complete" payload.
	 */
	private boolean isTradeActor;

	public SpeedUpPopup(PlaceableActor placeableParent) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.SPEED_UP_POPUP);
		this.placeableParent = placeableParent;
		GameStack titleStack =null;
		// For the Japanese locale the title sits 92 scaled units below the top instead of 77, and
		// the last argument to initTitleAndCloseButton becomes true.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
			titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(92)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_WHITE, true);
		}else{
			titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(77)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_WHITE, false);
		}
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		// Must run before either layout, because both print speedCost on the finish button and
		// pick its graphic from speedupResource.
		populateBackedResource(titleStack);
		// Both conditions are needed: a TradeActor whose user asset is still in the asset's first
		// state falls through to the general layout.
		if((placeableParent instanceof TradeActor)&& (!placeableParent.userAsset.getState().equals(AssetHelper.getFirstState(placeableParent.userAsset.getAsset())))){
			isTradeActor = true;
			initializeLayoutTradeActor();			
		}else{
			initializeLayout();
		}
		
		// The popup is its own click listener, so the close button and every button container
		// report to click below.
		setListener(this);
		addListener(getListener());
	}	
	private void initializeLayoutTradeActor() {
		Label.LabelStyle style;
		// Gives updateTimerValue a label to write to in this layout, which places no timer
		// container.
		timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER,false));
		
		
		IntlLabel titleLabel = new IntlLabel(UiText.SHIP_AT_SEA.getText(), KiwiGame.getSkin(). getStyle(LabelStyleName.BOLD_32_WHITE), true);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);
		add(titleLabel);
		
		// The trade actor's citizen image is positioned absolutely at (57, 122) scaled, outside
		// the table layout.
		Image bodyAsset = new TextureAssetImage(((TradeActor)placeableParent).getCitizen().getMarketTextureAsset());
		bodyAsset.setX(AssetConfig.scale(57));
		bodyAsset.setY(AssetConfig.scale(122));
		addActor(bodyAsset);
		
		Container buttonContainer = new Container();
		
		buttonContainer.setListener(this);
		
		// The graphic is looked up by name: the resource's absolute name upper-cased plus
		// "_BUTTON", so a hypothetical name "gold" gives GOLD_BUTTON.
		UiAsset buttonGraphicAsset = UiAsset.getAssetByName(Utility.toUpperCase(this.speedupResource.getAbsoluteName()) + "_BUTTON");
		style = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
		TextButton.TextButtonStyle sub_button_style = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);
		// speedCost becomes the sub-button text; both the main button and the sub-button ids lead
		// to the same finish case in click.
		CompositeButton finishButton = new CompositeButton(UiAsset.BUTTON_LARGE, style, buttonGraphicAsset, sub_button_style,
				WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON,""+speedCost, UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);
		buttonContainer.add(new TransformableContainer(finishButton));

		finishButton.getMainLabelCell().padRight(AssetConfig.scale(17)).padTop(AssetConfig.scale(4));
		// Reaches into the sub-button's own table to pad its first cell, which shifts the cost
		// text within the sub-button.
		finishButton.getSubButtonCell().getWidget().getCells().get(0).center().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(2));
		finishButton.getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11));
		
		add(buttonContainer).bottom().expand().padBottom(AssetConfig.scale(15));	
			
	}

	private void populateBackedResource(GameStack titleStack) {
		// The elapsed time is read once here; getSpeedCost turns it into the price shown and
		// charged.
		long elapsedTime = placeableParent.getElapsedTime();
		speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
		speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
		// When the resource is gold, the already built title label is found in titleStack by the
		// POPUP_TITLE id and its text is swapped.
		if (speedupResource.equals(Resource.GOLD)) {
			((Label)titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
		}
	}
	
	private void initializeLayout() {
		Label.LabelStyle style;
		
		Image speedupAnnouncer = new TextureAssetImage(UiAsset.SPEEDUP_ANNOUNCER);
		
		Container speedupDialogue = new Container(UiAsset.SPEEDUP_DIALOGUE);
		Container asset = new Container(UiAsset.SPEEDUP_ASSET_CONTAINER);
		IntlLabel descriptionLabel;
		String additionalDesc = "";
		// Joins the translated activity description and the translated asset name with a newline
		// and ends with "!".
		additionalDesc = IntlTranslation.getTranslation(placeableParent.userAsset.getState().getActivity().description)+"\n"+IntlTranslation.getTranslation(placeableParent.userAsset.getAsset().name) +"!";
		// Bound helpers show the fixed UNTANGLING_HELPER text instead of the activity and asset
		// description.
		if(placeableParent.userAsset.getAsset().isBoundHelper()){
			descriptionLabel = new IntlLabel(UiText.UNTANGLING_HELPER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
		}else{
			if (Utility.toLowerCase(placeableParent.userAsset.getAsset().id).contains(Config.FIRST_BORDER_NAME)) {
				descriptionLabel = new IntlLabel(additionalDesc , KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
			} else {
				descriptionLabel = new IntlLabel( additionalDesc , KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);			
			}
		}
		descriptionLabel.setAlignment(Align.center, Align.center);
		descriptionLabel.setWrap(true);
		
		// These pieces are placed by absolute scaled coordinates: the announcer at (20, 50), the
		// dialogue at (190, 170).
		speedupAnnouncer.setX(AssetConfig.scale(20));
		speedupAnnouncer.setY(AssetConfig.scale(50));
		
		speedupDialogue.setX(AssetConfig.scale(190));
		speedupDialogue.setY(AssetConfig.scale(170));
		

		// Children draw in the order they are added, so the announcer is drawn over the dialogue
		// where the two overlap.
		addActor(speedupDialogue);
		addActor(speedupAnnouncer);
		
		speedupDialogue.add(descriptionLabel).expand().center().padBottom(AssetConfig.scale(20)).padLeft(AssetConfig.scale(10));
		
		
		TextureAssetImage assetImage = new MarketTextureAssetImage(placeableParent.userAsset.getAsset().getMarketTextureAsset());
		// Border assets show a tiled texture of their last state, passed together with the default
		// market asset; all other assets show their market texture.
		asset.add(placeableParent.userAsset.getAsset().isBorder()? new TextureAssetImage(placeableParent.userAsset.getAsset().getLastState().getTiledAsset(1, true), Asset.getDefaultMarketAsset(), true):assetImage).expandX().center().expandY().center();
		
		Container timerSpeedupContainer = new Container(UiAsset.SPEEDUP_TIMER);
		// timerLabel is assigned inside the add call and right-aligned in the timer frame;
		// updateTimerValue fills in the text.
		timerSpeedupContainer.add(timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER,false), false)).right();
		
		timerSpeedupContainer.setY(AssetConfig.scale(115));
		timerSpeedupContainer.setX(AssetConfig.scale(240));
		
		addActor(timerSpeedupContainer);
		
		asset.setX(AssetConfig.scale(490));
		asset.setY(AssetConfig.scale(130));
		addActor(asset);
		

		Container buttonContainer = new Container();
		
		buttonContainer.setListener(this);
		Cell cell = buttonContainer.addTextButton(UiAsset.BUTTON_LARGE_D, UiAsset.BUTTON_LARGE_D,
				WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().left().padLeft(AssetConfig.scale(210)).padBottom(AssetConfig.scale(32));
		TransformableButton button = (TransformableButton) cell.getWidget();
		button.getButton().getCells().get(0).padBottom(AssetConfig.scale(14));
		// The abandon button is hidden for automatic activities and when the next activity is an
		// upgrade. Otherwise it stays visible but untouchable while the guided task group has a
		// forced task.
		if(placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity().isUpgrade()){
			button.setVisible(false);
		}else{
			if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
				button.setTouchable(Touchable.disabled);
			}
			
		}

		UiAsset buttonGraphicAsset = UiAsset.getAssetByName(Utility.toUpperCase(this.speedupResource.getAbsoluteName()) + "_BUTTON");
		style = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
		TextButton.TextButtonStyle sub_button_style = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);
		// Same finish button as the trade layout except for the extra trailing false argument.
		CompositeButton finishButton = new CompositeButton(UiAsset.BUTTON_LARGE, style, buttonGraphicAsset, sub_button_style,
				WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON,""+speedCost, UiText.SPEEDUP_POPUP_BUTTON2.getText(), this, false);
		 // The cell variable is reused; the next lines reach through the TransformableContainer
		 // into the CompositeButton's cells to pad the sub-button, its label and the main label.
		 cell = buttonContainer.add(new TransformableContainer(finishButton)).
				 expandX().left().padLeft(AssetConfig.scale(50)).padBottom(AssetConfig.scale(32));
		((TransformableContainer)cell.getWidget()).getContainer().getCell(WidgetId.SUB_BUTTON).center().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(0));
		 ((TextButton)((TransformableContainer) cell.getWidget()).getContainer().getCell(WidgetId.SUB_BUTTON).getWidget()).getLabelCell().padLeft(AssetConfig.scale(20));
		((TransformableContainer) cell.getWidget()).getContainer().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11)).padTop(AssetConfig.scale(5));

		add(buttonContainer).bottom().expand().padBottom(AssetConfig.scale(18));
		
		
	}

	/**
	 * Shows the remaining duration as text. Once it drops below 1500 while the popup is visible,
	 * the popup stashes itself, and for a trade actor the trading popup is closed with
	 * "trade_complete"; the visibility check limits this to a shown popup.
	 */
	public void updateTimerValue(long timer){
		timerLabel.setText(Utility.getTimeTextFromDuration(timer));
		
		if (timer < 1500 && isVisible()) {
			stash(false);
			if (isTradeActor) {
				PopUp popUp=(PopUp)PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
				if (popUp != null) {
					popUp.setEventPayloadOnClose("trade_complete");
					popUp.stash(true);
				}
			}
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void click(IWidgetId widgetId) {
		// Ids with no case here are ignored.
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case SPEED_POPUP_ABANDON_TASK_BUTTON:
			// AbandonTaskPopup is created through IntlObjGenerator with the placeable as the
			// single PlaceableActor constructor argument; this popup is then stashed.
			Object args[] = {this.placeableParent};
			PopupGroup.getInstance().addPopUp((PopUp)IntlObjGenerator.getInstance().generateIntlPopupObj(AbandonTaskPopup.class, args, PlaceableActor.class));
			stash(false);
			break;
		case SPEED_POPUP_FINISH_BUTTON:
		case SUB_BUTTON:
			
			// Example: a cost of 12 with a balance of 10 opens JamPopup with the shortfall context
			// and exits the switch without charging anything.
			if (User.getResourceCount(this.speedupResource) < speedCost) {
				Gdx.app.debug(SpeedUpPopup.class.getName(),"\n Don't have enough resources");
				JamPopup.show(placeableParent.userAsset.getAsset(), this.speedupResource, this.speedCost, JamPopup.JamPopupSource.SPEED_UP, "", this.placeableParent.userAsset.getAssetStateActivityName());
				break;
			}
			// One map holds the negative cost and is both sent to the server and applied to the
			// local count, so the two stay consistent.
			Map<Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			resourceDifferenceMap.put(this.speedupResource, -this.speedCost);
			SoundList.EventSoundList.BUTTON_USE_CHEER.play();
			ServerApi.takeAction(ServerAction.SPEED_UP, this.placeableParent, resourceDifferenceMap, true);
			//subtract Resource from the user locally
			User.updateResourceCount(resourceDifferenceMap);
			// The quest notification runs before completeStateTransition, so it receives the next
			// activity as it stood when the player paid.
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
			placeableParent.completeStateTransition();
			stash(false);
			if (isTradeActor) {
				PopUp popUp=(PopUp)PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
				if (popUp != null) {
					popUp.setEventPayloadOnClose("trade_complete");
					popUp.stash(true);
				}
			}		
			
			break;
		}

	}

	/**
	 * Focus changes need no handling in this popup.
	 */
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Loads the large button and the cheer button textures.
		setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.CHEER_BUTTON.getAsset());
	}

}
