/*
 * Builds the end-of-season popup: a title with a close button, a brown window with the
 * completed-season text, a strip of rewards for the tier the user's final rank falls in, and a
 * next-season label. The constructor does all layout once from the given UserSeason; initContents
 * resolves the season and tier, then hands the tier's reward list to initRewardsContainer, which
 * places resource rewards side by side. Clicks arrive through click(), where the close button
 * stashes the popup and the titles button, added only when enableOldTeamChallengesFlow is set,
 * stashes it and opens a TitlesPopup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.List;

public class SeasonEndRewardPopup extends PopUp implements IClickListener {

	public SeasonEndRewardPopup(UserSeason season) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEASON_END_REWARD_POPUP);
		initTitleAndCloseButton(UiText.SEASON_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		initContents(season);
	}
	
	/**
	 * Builds the window contents from the user's season record; the season is looked up and then
	 * dereferenced with no null check.
	 */
	private void initContents(UserSeason season) {
		Container cntWindow = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		add(cntWindow).padBottom(AssetConfig.scale(70));
		Season seasonObj = AssetHelper.getSeasonById(season.seasonId);
		UserRatingTier tier = AssetHelper.getUserRatingTierForRank(seasonObj.id, season.rank);
		// Every "#" in the localized text is replaced by the season name, so the text itself
		// decides where the name appears.
		String text = UiText.SEASON_COMPLETED.getText().replace("#", seasonObj.seasonName);
		IntlLabel lblResultString = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		lblResultString.setAlignment(Align.center);
		lblResultString.setWrap(true);
		cntWindow.add(lblResultString).width(AssetConfig.scale(450)).padTop(AssetConfig.scale(-80)).padLeft(AssetConfig.scale(10));
		cntWindow.row();
		IntlLabel lblCongrats = new IntlLabel(UiText.YOU_ARE_REWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		lblCongrats.setAlignment(Align.center);
		cntWindow.add(lblCongrats).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(40)).padLeft(AssetConfig.scale(-10));
		cntWindow.row();
		Container cntRewardContainer = new Container();
		// A rank that maps to no tier yields a null list, which leaves the reward container empty
		// and its width at zero.
		List<UserRatingTierReward> list = tier != null ? AssetHelper.getUserRatingTierRewards(tier.id) : null;
		int widgetSize = 0;
		if (list != null) {
			widgetSize = list.size();
			initRewardsContainer(cntRewardContainer, list);
		}
		// Width is 70 scaled units per list entry, e.g. three rewards give scale(210); the count
		// includes entries that initRewardsContainer later skips.
		cntWindow.add(cntRewardContainer).width(AssetConfig.scale(widgetSize * 70)).padTop(AssetConfig.scale(70)).padBottom(AssetConfig.scale(-15)).padLeft(AssetConfig.scale(-70));
		cntWindow.row();
		IntlLabel lblNextSeason = new IntlLabel(UiText.NEXT_SEASON_BEGINS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		cntWindow.add(lblNextSeason).width(AssetConfig.scale(380)).padLeft(AssetConfig.scale(90)).padBottom(AssetConfig.scale(-80));
		if(GameParameter.enableOldTeamChallengesFlow){
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.SEE_ACHIVEMENT_BUTTON, UiText.SEE_TITLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23));
		}
	}
	
	private void initRewardsContainer(Container cntRewardContainer, List<UserRatingTierReward> list){
		// The x position uses the list index i, so a skipped fourth reward or a non-resource entry
		// leaves its slot empty instead of closing the gap.
		for(int i = 0; i<list.size(); i++){
			// With more than three rewards, the configured fourth reward is not shown
			if(list.size() > 3 && GameParameter.fourthReward != null && list.get(i).reward.equalsIgnoreCase(GameParameter.fourthReward)){
				continue;
			}
			// Unknown type strings map to null and are ignored, and only RESOURCE rewards are
			// drawn; every other type falls to the default branch.
			UserRatingTierReward.RewardType rewardType = UserRatingTierReward.RewardType.getValue(list.get(i).rewardType);
			if (rewardType != null) {
				switch (rewardType) {
				case RESOURCE:
					Container cntReward = new Container();
					// The icon key is the amount-based prefix from getPackIconPrefix followed by
					// the reward name, so one resource has a single-item and a multi-item icon.
					PackedAsset packedAsset = PackedAsset.get(Config.RESOURCE_NAME, getPackIconPrefix(list.get(i).amount) + list.get(i).reward, "0-axe", (int) AssetConfig.scale(40), (int) AssetConfig.scale(60));
					TextureAssetImage img = new TextureAssetImage(packedAsset);
					img.setScaleX(0.5f);
					img.setScaleY(0.5f);
					img.setX(AssetConfig.scale(5));
					cntReward.addActor(img);
					String strAmount = list.get(i).amount + "";
					// Integer division truncates, e.g. 2,500,000 gives "2 MIL", 1,500 gives "1k",
					// and 999 stays "999".
					if(list.get(i).amount / 1000000 > 0){
						strAmount = list.get(i).amount / 1000000 + " MIL";
					}else{
						if(list.get(i).amount / 1000 > 0){
							strAmount = list.get(i).amount / 1000 + "k";
						}
					}
					Label amount = CustomSkin.getOptimizedLabel(null, "+" + strAmount, (int)AssetConfig.scale(14), KiwiSkin.FontWeight.EXTRABOLD, KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(170));
					// Subtracting the label width right-aligns the amount so it ends at scale(60)
					// inside the reward slot.
					amount.setX(AssetConfig.scale(60) - amount.getWidth());
					cntReward.addActor(amount);
					// Slots are 95 scaled units apart, so index 2 sits at scale(190).
					cntReward.setX(AssetConfig.scale(i * 95));
					cntReward.setY(AssetConfig.scale(5));
					cntRewardContainer.addActor(cntReward);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	/**
	 * The cast assumes every id reaching this popup is a WidgetId.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case SEE_ACHIVEMENT_BUTTON:
			stash();
			PopupGroup.getInstance().addPopUp(new TitlesPopup());
			break;
		default:
			break;
		}
	}
	
	/**
	 * An amount of 0 or 1 (or negative) gives "0-", anything larger gives "2-".
	 */
	private String getPackIconPrefix(int amount){
		if(amount <= 1){
			return "0-";
		}
		else{
			return "2-";
		}
	}

}
