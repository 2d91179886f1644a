/*
 * Full-screen achievements popup with a title, a close button and a scroll window holding the
 * team-challenge tile. The constructor is private, so it is opened through showAchievementsPopup,
 * which adds a new instance to PopupGroup on every call. Tapping the tile opens the badge popup
 * for team challenges and passes this popup as its parent, so that popup's close can dismiss both.
 * Google sign-in and achievements ids are forwarded to KiwiGame.googleServiceListener only when it
 * is non-null.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class ChallengesAchievementsPopup extends PopUp {
	
	private ChallengesAchievementsPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CHALLENGES_ACHIEVEMENTS_POPUP);
		
		initBackground();
		initContents();
		
	}
	
	/**
	 * The tile's listener is this popup, so a tap arrives in click as CHALLENGES_TEAM_ICON. The
	 * label's -60 top pad pulls it up over the tile image.
	 */
	private void initContents(){

		Container scrollBox = new Container(UiAsset.SHOP_SCROLL_WINDOW);
		add(scrollBox).padBottom(AssetConfig.scale(60));
		
		Container teamContainer = new Container(UiAsset.CHALLENGES_ICON_TILE,WidgetId.CHALLENGES_TEAM_ICON);
		teamContainer.addImage(UiAsset.CHALLENGES_TEAM_CHALLENGE_ICON).padTop(AssetConfig.scale(30.0f)).padLeft(AssetConfig.scale(30));
		
		IntlLabel teamLabel = new IntlLabel(UiText.ACHIVEMENTS_TEAM_CHALLENGES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN),true);
		teamLabel.setAlignment(Align.center, Align.center);
		teamContainer.row();
		teamContainer.setListener(this);
		teamContainer.add(teamLabel).padTop(AssetConfig.scale(-60));
		
		scrollBox.add(teamContainer).padTop(AssetConfig.scale(80)).padLeft(AssetConfig.scale(300));
		
		
		
	}
	
	private void initBackground() {
		initTitleAndCloseButton("ACHIEVEMENTS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON, true);
	}
	
	/**
	 * Adds nothing while viewing a neighbour's village. The invite icon is added only when a
	 * service listener exists and reports the user as signed in.
	 */
	private void addGoogleSignInIcon() {
		if(KiwiGame.isNeighborVillage)
			return;
		Container imageButton = new Container(UiAsset.CHALLENGES_GOOGLE_ICON,WidgetId.GOOGLE_SIGN_ICON);
		imageButton.setX(AssetConfig.scale(580));
		imageButton.setY(AssetConfig.scale(378));
		imageButton.setListener(this);
		addActor(imageButton);
		if(KiwiGame.googleServiceListener != null && KiwiGame.googleServiceListener.isSignedIn()) {
			Container inviteIcon = new Container(UiAsset.CHALLENGES_INVITE_ICON,WidgetId.GOOGLE_ACHIEVEMENTS_POPUP);
			inviteIcon.setX(AssetConfig.scale(80));
			inviteIcon.setY(AssetConfig.scale(378));
			inviteIcon.setListener(this);
			addActor(inviteIcon);
		} 
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId click = (WidgetId) widgetId;
		// Google ids are a no-op without a listener. Close stashes with true, and any id not
		// listed falls through without effect.
		switch((WidgetId) widgetId) {
		case GOOGLE_SIGN_ICON: 
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(click);
			break;
		case GOOGLE_ACHIEVEMENTS_POPUP: 
			if(KiwiGame.googleServiceListener != null)
				KiwiGame.googleServiceListener.onClick(click);
			break;
		case CHALLENGES_TEAM_ICON:
			ChallengesBadgeAchievementsPopup.showTeamChallengesAchievements(this);
			break;
		case CHALLENGES_INDIVIDUAL_ICON:
			ChallengesBadgeAchievementsPopup.showIndividualChallengesAchievements(this);
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		}
	}
	
	/**
	 * Builds a fresh popup on each call; it does not look up an existing instance first.
	 */
	public static void showAchievementsPopup() {
			PopupGroup.getInstance().addPopUp(new ChallengesAchievementsPopup());
	}
	
	@Override
	protected void pushRequiredTextureAssets() {

	}
}
