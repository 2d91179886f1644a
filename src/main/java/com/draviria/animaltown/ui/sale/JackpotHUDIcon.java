/*
 * HUD button for the jackpot feature, built on the sale HUD icon with the jackpot end time as its
 * countdown. initializeView lays out the icon art, an inset chosen from the jackpot's resource
 * name, the running jackpot total and, while the jackpot window is open, a timer. A click opens
 * either the reward popup or the intro popup, depending on whether a winner is known. When the
 * timer ends, the icon is removed or only its timer hidden, depending on whether the player holds
 * the jackpot collectable.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

public class JackpotHUDIcon extends SaleHUDIcon implements IClickListener, TimerListener {
	IUiResource uiResource;
	JackpotInfo jackpotInfo;
	private TimerLabel counter;
	private TextureAssetImage timerIcon;
	Label jackpot_count;

	public JackpotHUDIcon(IUiResource uiResource) {
		super(WidgetId.JACKPOT_HUD_ICON, WidgetId.MG_JACKPOT_INTRO_POPUP, UiAsset.JACKPOT_HUD_ICON,
				GameParameter.jackpotEndTime);
		// Kept as the concrete UiResource and handed to whichever popup click opens.
		this.uiResource = (UiResource) uiResource;
		setListener(this);
	}

	@Override
	protected void initializeView(WidgetId widgetId, final TextureAssetImage textImage, long endTime) {
		this.widgetId = widgetId;
		this.setBackground((CoreDrawable) null);
		this.setDimensions(textImage.getWidth(), textImage.getHeight());
		this.add(textImage).padTop(-AssetConfig.scale(15));
		
		jackpotInfo = JackpotInfo.getInstance();
		String jackpot_resource = jackpotInfo.getJackpot_resource();
		// The inset asset name comes from the resource name; for example, "cheer" gives
		// CHEER_JACKPOT_INSET.
		UiAsset uiAsset = UiAsset.getAssetByName(Utility.toUpperCase(jackpot_resource) + "_JACKPOT_INSET");
		TextureAssetImage jackpotInset = new TextureAssetImage(uiAsset);
		jackpotInset.setScaleX(0.3f);
		jackpotInset.setScaleY(0.3f);
		// The cheer inset sits two scaled units further left than the others.
		if (Utility.toLowerCase(jackpot_resource).equals("cheer"))
			jackpotInset.setX(AssetConfig.scale(-7));
		else
			jackpotInset.setX(AssetConfig.scale(-5));
		jackpotInset.setY(AssetConfig.scale(14));
		
		addActor(jackpotInset);
		
		Container counterContainer = new Container();
		counterContainer.setDimensions(AssetConfig.scale(60), AssetConfig.scale(16));

		jackpot_count = CustomSkin.getOptimizedLabel(null,
				jackpotInfo.getTotal_jackpot()+"", (int) AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD,
				KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(60));
		// Centres the total in the 60-unit box: a 40-wide label gets (60 - 40) / 2 = 10 of right
		// padding, and a label wider than 60 gets none.
		float x_pad = (jackpot_count.getWidth() > AssetConfig.scale(60)) ? 0 : ((AssetConfig.scale(60)
				- jackpot_count.getWidth())/2f);
		counterContainer.add(jackpot_count).center().padRight(x_pad);
		
		if (AssetConfig.isHighResolution) {
			counterContainer.setX(AssetConfig.scale(29));
			counterContainer.setY(AssetConfig.scale(22));
		} else {
			counterContainer.setX(AssetConfig.scale(29));
			counterContainer.setY(AssetConfig.scale(22));
		}
		this.addActor(counterContainer);

		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The timer and its icon are created only when server time falls between jackpotStartTime
		// (inclusive) and jackpotEndTime (exclusive); outside that window both stay null.
		if (GameParameter.jackpotStartTime <= currentTime
				&& GameParameter.jackpotEndTime > currentTime) {
			timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
			timerIcon.setX(AssetConfig.scale(10));
			timerIcon.setY(AssetConfig.scale(-3));
			this.addActor(timerIcon);
			this.setRequiredAsset(textImage.getAsset());
			counter = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(
					LabelStyleName.BOLD_12_WHITE), this);
			counter.setTruncateSpace(true);
			counter.setShowMinutes(true);
			if (AssetConfig.isHighResolution) {
				counter.setX(AssetConfig.scale(21));
				counter.setY(AssetConfig.scale(7));
			} else {
				counter.setX(AssetConfig.scale(21));
				counter.setY(AssetConfig.scale(6));
			}
			this.addActor(counter);
		}
		
		// The timer only exists while the jackpot window is active
		if (timerIcon != null && jackpotInfo.getEnd_time() <= GameParameter.jackpotStartTime) {
			// A JackpotInfo that ends at or before the configured start time belongs to an earlier
			// round, so its timer is hidden even though the window is open.
			timerIcon.setVisible(false);
			counter.setVisible(false);
		}
		
		// The listener is set on both the group and the text image so that a tap anywhere on the
		// icon reaches click.
		this.setListener(this);
		this.addListener(this.getListener());
		textImage.addListener(this.getListener());
	}
	
	/**
	 * Nothing else in this class refreshes the total label, so callers must invoke this after the
	 * jackpot total changes.
	 */
	public void updateJackpotTotal(){
		jackpot_count.setText(jackpotInfo.getTotal_jackpot()+"");
	}

	@Override
	public void focus() {
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(IWidgetId widgetIdEnum) {
		WidgetId widgetId = (WidgetId) widgetIdEnum;
		switch (widgetId) {
		case JACKPOT_HUD_ICON:
			// With the intro flag off and a non-empty winner id, the tap shows the reward popup.
			// Otherwise, including a null or empty winner id, the intro popup opens. Both are
			// tagged with the source "hud_icon".
			if (!JackpotInfo.showJackpotPopup && jackpotInfo.getWinner_user_id() != null && 
					!jackpotInfo.getWinner_user_id().equals(""))
				PopupGroup.getInstance().addPopUp(
						new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, 
								uiResource, "hud_icon"));
			else
				PopupGroup.getInstance().addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "hud_icon"));	
			break;
		default:
			break;
		}
	}

	// removing jackpot hud icon when counter ends
	@Override
	public void endTimer() {
		// Without the jackpot collectable, the icon leaves the HUD and any open intro popup is
		// stashed. While the collectable is held, the icon stays but the timer and its icon are
		// hidden.
		if (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0){
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
			PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP);
			if (popUp!=null)
				popUp.stash(false);
		}
		else {
			timerIcon.setVisible(false);
			counter.setVisible(false);
		}
	}

}
