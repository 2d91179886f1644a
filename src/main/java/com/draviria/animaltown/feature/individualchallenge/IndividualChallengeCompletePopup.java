/*
 * Shows a popup announcing a completed challenge, its rewards and a closing message. The
 * constructor takes the reward string from the UserChallenge. It then builds the title, the scroll
 * window and the content in that order, since addContent adds its rows into the window made by
 * addBackgroundWindow. The completion message is split into three parts placed around a row of
 * reward icons parsed from the reward string. Closing stashes the popup, and analytics receive the
 * challenge id and the raw reward string.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeInfoBody;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class IndividualChallengeCompletePopup extends PopUp {

	//ui elements
	VerticalContainer windowBg = null;

	TextureAssetImage glowImage = null;
	TextureAssetImage leavesDecorImage = null;

	public static String rewardIconPath = "ui/player_rating/";
	float timeSpent = 0;

	// Reward
	Asset rewardAsset = null;
	String bottomStr = "";
	String subtitleStr = "";
	DbResource.Resource rewardResource = null;
	int rewardResourceCount = 0;
	TextureAsset rewardAssetImage = null;
    /**
     * Format is name=count pairs separated by commas; the constructor always replaces this default
     * with the user challenge's rewards, which may be null.
     */
    String rewardStr = "cheer=10000,axe=20000,rating=100";
	
	Challenge challenge;
	UserChallenge userChallenge;

	public IndividualChallengeCompletePopup(Challenge challenge,UserChallenge userChallenge) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INDIVIDUAL_CHALLENGE_COMPLETE_POPUP);
		this.challenge = challenge;
		this.userChallenge = userChallenge;
		this.rewardStr = userChallenge.rewards;
		initializeContent();
	}

	/**
	 * never call this in production code
	 * this is just a test function
	 */
	public static void TEST_UI() {
		IndividualChallengeCompletePopup popup = new IndividualChallengeCompletePopup(
				AssetHelper.getChallengeById("individual_challenge004_q01"),
				UserChallenge.getUserChallengebyId("individual_challenge004_q01")
		);

		PopupGroup.getInstance().addPopUp(popup);
	}

	/**
     * Builds the title, the background window and the content.
     */
	void initializeContent() {
		addTitle();
		addBackgroundWindow();
		addContent();
    }

	void addTitle(){
		initTitleAndCloseButton(challenge.challengeCompleteTitle, (int)AssetConfig.scale(315), (int)(getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_28_CUSTOM_BROWN, false, false);
	}

	void addBackgroundWindow(){
		// Window is 420 by 250 scaled units, placed 50 scaled units from the left and bottom, with
		// rows aligned from the top.
		windowBg = new VerticalContainer(new InsetSize((int)AssetConfig.scale(420), (int)AssetConfig.scale(250)), UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setX(AssetConfig.scale(50));
		windowBg.setY(AssetConfig.scale(50));
		windowBg.align(Align.top);

		addActor(windowBg);
	}
	
	/**
	 * 
	 * Show description of the completed challenge
	 * Show Rewards
	 * Show encouragement message
	 */
	void addContent(){
		// challengeCompleteMessage must hold at least three parts separated by Config.P_DELIMITER,
		// which String.split treats as a regex. Part 0 is the bold heading, part 1 the text above
		// the rewards and part 2 the text below them.
		String challengeDescription = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[0];
		Label rewardLabel = new Label(challengeDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		rewardLabel.setWrap(true);
		windowBg.add(rewardLabel).width(AssetConfig.scale(380)).top().padTop(AssetConfig.scale(10));
		
		challengeDescription = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[1];
		rewardLabel = new Label(challengeDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		rewardLabel.setAlignment(Align.center);
		rewardLabel.setWrap(true);
		windowBg.add(rewardLabel).width(AssetConfig.scale(300)).center().top().padTop(AssetConfig.scale(20));
		
		Container rewardList = new Container(ChallengeInfoBody.getChallengeRewardBanners(1));
		float rewardStrWidth = 0;
		
		String[] rewards = new String[]{};
		if(rewardStr != null){
			// A null reward string leaves rewards empty, so no icons or amounts are added.
			rewards = rewardStr.split(",");
		}
		for(String reward : rewards){
			String[] resources = reward.split("=");
			// Entries without exactly one '=' are skipped; e.g. "cheer=10000,axe=20000" yields
			// icon_cheer.png with "+10000" and icon_axe.png with "+20000".
			if(resources.length == 2){
				String resource = resources[0];
				// The icon file is chosen by resource name, so each name in the reward string
				// needs a matching icon under rewardIconPath.
				TextureAssetImage rewardImage = new TextureAssetImage(TextureAsset.get(rewardIconPath + "icon_" + resource + ".png", false));
				rewardList.add(rewardImage);
				rewardStrWidth +=rewardImage.getWidth();
				String resourceCount = "+"+ resources[1];
				IntlLabel descriptionLabel = CustomSkin.getOptimizedLabel(null, resourceCount, (int)AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0);
				rewardList.add(descriptionLabel).padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(5));
				// Width adds the icon width, the label width and 10 scaled units for each reward
				// shown.
				rewardStrWidth += descriptionLabel.getWidth() + AssetConfig.scale(10);
			}
		}
		// A floor of 200 keeps a short or empty reward row from collapsing.
		rewardStrWidth = rewardStrWidth < 200 ? 200 : rewardStrWidth;
		windowBg.add(rewardList).left().width(rewardStrWidth).padTop(AssetConfig.scale(10)).center();
		
		challengeDescription = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[2];
		rewardLabel = new Label(challengeDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		rewardLabel.setAlignment(Align.center);
		rewardLabel.setWrap(true);
		windowBg.add(rewardLabel).width(AssetConfig.scale(400)).center().top().padTop(AssetConfig.scale(20));
	}

	/**
	 * click action for widgets
	 * @param widgetId
	 */
	@Override
	public void click (IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			// The close button stashes the popup; every other id falls through to PopUp's default
			// handling.
			stash(true);
			break;

		default:
			super.click(id);
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public Map<String, String> getExtraParams(boolean analyticsEnabled) {
		Map<String, String> extra = new HashMap<>();
		// The map stays empty when analytics are off or there is no challenge.
		if (analyticsEnabled){
			if (challenge != null) {
				extra.put("category", challenge.id);
				extra.put("sub_category", rewardStr);
			}
		}
		return extra;
	}
}
