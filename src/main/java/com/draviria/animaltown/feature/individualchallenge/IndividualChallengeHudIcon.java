/*
 * Shows the individual challenge HUD icon: a sale-style icon with a countdown timer and a badge
 * giving the number of rewards ready to claim. The badge is refreshed from the model once per
 * second, and pending asset downloads are rechecked on the same tick. A click opens the challenge
 * popup, or a downloading notice if assets are not ready yet. When the timer ends, the icon
 * removes itself from the HUD, stashes any open challenge popup and tidies the name plate.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

public class IndividualChallengeHudIcon extends SaleHUDIcon {

	Label count;

	TextureAssetImage timerIcon;

	TimerLabel counter;

	int claimCount = 0;
	IndividualChallengeModel model;
	boolean hideTimer;

	public IndividualChallengeHudIcon(IndividualChallengeModel model, boolean hideTimer) {
		// The timer end passed up is the feature's end time plus one.
		super(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON,WidgetId.MG_INDIVIDUAL_CHALLENGE_FULLGAME_POPUP, getHudIconUiAsset(), SaleSystem.FeatureClass.individual_challenge.getEndTime() + 1);
		this.model = model;
		this.hideTimer = hideTimer;
		addCountContainer(model.getClaimRewardCount());
		// updateView dereferences timerIcon and counter, so initializeView must already have
		// created them by this point.
		updateView();
		setAssetsDownloadedFlag(IndividualChallengeDownloader.assetsDownloaded());
	}

	static UiAsset getHudIconUiAsset() {

		return UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON;
	}

	void addCountContainer(int rewardCount){
		TextureAssetImage img = new TextureAssetImage(UiAsset.BUNDLE_SALE_ALERT);
		img.setX(AssetConfig.scale(50));
		img.setY(AssetConfig.scale(48));
		addActor(img);

		// The badge text is built from the count at construction and is later overwritten by
		// updateCount.
		count = new IntlLabel("" + rewardCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		count.setX(AssetConfig.scale(60));
		count.setY(AssetConfig.scale(54));
		addActor(count);

		// Draw layer 2 puts the badge above the hud icon, which uses layer 1.
		img.markForDelayedDraw(true);
		img.setDrawLayer(2);
	}
	void updateView(){
		// Hidden timer parts are also made non-touchable so they cannot catch input over the icon.
		if (hideTimer) {
			timerIcon.setTouchable(Touchable.disabled);
			timerIcon.setVisible(false);
			counter.setTouchable(Touchable.disabled);
			counter.setVisible(false);
		}
	}

	@Override
	protected void initializeView(WidgetId widgetId, TextureAssetImage hudIcon, long endTime) {
		this.setListener(this);
		this.addListener(getListener());
		this.widgetId = widgetId;

		timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
		timerIcon.setX(-AssetConfig.scale(5));
		timerIcon.setY(-AssetConfig.scale(7));
		addActor(timerIcon);

		// Centres the icon inside the quest background size; for example, a background 100 high
		// and an icon 80 high give an offset of 10.
		hudIcon.setY((UiAsset.QUEST_ICON_BG.getHeight() - hudIcon.getHeight()) / 2);
		hudIcon.setX((UiAsset.QUEST_ICON_BG.getWidth() - hudIcon.getWidth()) / 2);
		addActor(hudIcon);

		// Moves the timer icon lower than the first placement. Adding it again moves it to the end
		// of the child list, so it draws over the hud icon.
		timerIcon.setX(AssetConfig.scale(-5));
		timerIcon.setY(AssetConfig.scale(-12));
		this.addActor(timerIcon);

		setRequiredAsset(hudIcon.getAsset());
		counter = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
		counter.setShowMinutes(true);
		counter.setX(AssetConfig.scale(10));
		counter.setY(AssetConfig.scale(-2));
		addActor(counter);

		hudIcon.addListener(getListener());
		hudIcon.markForDelayedDraw(true);
		hudIcon.setDrawLayer(1);


	}


	@Override
	public void notifyTimerUpdate() {

	}

	@Override
	public void click(IWidgetId inWidget) {
		// Assumes every widget id passed here is a WidgetId.
		switch ((WidgetId) inWidget) {
			case INDIVIDUAL_CHALLENGE_HUD_ICON:
				if(assetsDownloaded()){
					IndividualChallengePopUp.showIndividualChallengePopup("icon", true, model,true);
				}else{
					PopupGroup popupGroup = PopupGroup.getInstance();
					popupGroup.addPopUp(new AssetsDownloadingPopup(UiText.BONUS_CENTER.getText()));
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}


	public void updateCount(IndividualChallengeModel model) {
		// The count is read before the refresh, so claimCount keeps the pre-refresh value while
		// the label shows the refreshed one.
		int newClaimRewardCount = model.getClaimRewardCount();
		model.refreshActiveChallengeQuestData();
		claimCount = newClaimRewardCount;
		count.setText("" + model.getClaimRewardCount());
	}

	@Override
	public void endTimer() {

		KiwiGame.uiStage.removeFromHudIcons(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON);

		// Only an already open challenge popup is stashed; if none is found, nothing happens.
		PopUp currentPopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.INDIVIDUAL_CHALLENGE_POPUP);
		if (currentPopup != null){
			currentPopup.stash(false);
		}
		IndividualChallengePopUp.check();

		ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
		// Both the HUD and its name plate may be missing, so both are checked before the energy
		// bar is removed.
		if (activeModeHud != null && activeModeHud.namePlate != null) {
			activeModeHud.namePlate.checkAndRemoveEnergyBar();
		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	protected void actPerSecond() {
		super.actPerSecond();
		updateCount(model);
		// Reacts once the downloader reports completion while this icon still records the assets
		// as missing.
		if (!assetsDownloaded() && IndividualChallengeDownloader.assetsDownloaded()) {
			this.onAssetsDownload();
		}
	}
}
