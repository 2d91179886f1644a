/*
 * Builds a popup describing one challenge reward tier. It shows a title with the tier's rank
 * range, a rating boost line, and a reward line whose text comes from a stored popup definition,
 * with placeholders filled from the reward. The constructor stores the reward before
 * initializeLayout runs, because every part of the layout reads it. Tapping the close or Done
 * button stashes the popup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.text.NumberFormat;
import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class ChallengeRewardInfoPopup extends PopUp implements IClickListener{

	public ChallengeReward challengeReward ;
	
	public ChallengeRewardInfoPopup(ChallengeReward challengeReward) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CHALLENGE_REWARD_INFO_POPUP);
		this.challengeReward = challengeReward;
		initializeLayout();
	}
	
	public void initializeLayout(){
		// The title is built from the rank range, so startRank 1 and endRank 10 give "Teams 1-10".
		// It is placed 52 scaled units below the popup's top edge.
		initTitleAndCloseButton("Teams "+challengeReward.startRank +"-"+challengeReward.endRank, (int)(getHeight() - AssetConfig.scale(52)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
		VerticalContainer infoContainer = new VerticalContainer();
		Container topContainer = new Container();
		TextureAssetImage boostRating = new TextureAssetImage(UiAsset.BOOST_RATING);
		boostRating.setScale(1.3f, 1.3f);
		topContainer.addImage(boostRating);
		topContainer.left();
		// Locale.US groups thousands with commas, so a userRating of 12500 becomes "+12,500",
		// followed by a line break and the team-rank note.
		String ratingText = "+"+NumberFormat.getNumberInstance(Locale.US).format(challengeReward.userRating)+" \n(minus overall team rank)";
		IntlLabel label = new IntlLabel(ratingText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLACK), true);
		label.setAlignment(Align.left);
		topContainer.add(label).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(20)).left();
		label.setWrap(true);
		infoContainer.add(topContainer).width(AssetConfig.scale(400));
		
		Container bottomContainer = new Container();
		// The reward name is upper-cased and looked up as a ChallengeRewardImage constant.
		// Enum.valueOf throws IllegalArgumentException when no constant has that name.
		TextureAssetImage reward = new TextureAssetImage(ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward)).getUiAsset() );
		reward.setScale(1.3f, 1.3f);
		bottomContainer.addImage(reward);
		PopupDefinition popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");
		// Without a usable "base_challenge_popup" definition, the label starts from an empty
		// string. Otherwise every "#" in the description is replaced by the reward amount.
		String string = "";
		if(popupDefinition != null && popupDefinition.description != null && popupDefinition.description.length() > 0)
			string =popupDefinition.description.replace("#", ""+challengeReward.amount);
			string = string.replace("$", ""+challengeReward.duration/24);
		IntlLabel intlLabel = new IntlLabel(string, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLACK), true);
		intlLabel.setAlignment(Align.left);
		bottomContainer.add(intlLabel).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(20)).left();
		bottomContainer.left();
		intlLabel.setWrap(true);
		infoContainer.add(bottomContainer).padTop(AssetConfig.scale(30)).width(AssetConfig.scale(400));
		// The negative top padding pulls the whole info block 280 scaled units upward into the
		// popup body.
		add(infoContainer).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(-280));
		row();
		addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, "Done", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padTop(AssetConfig.scale(-17)).padBottom(AssetConfig.scale(30));

		setListener(this);
	}

	/**
	 * CLOSE_BUTTON falls through to YES_BUTTON, so both stash the popup. The cast assumes every id
	 * passed here is a WidgetId.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
		case YES_BUTTON:
			stash();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
}
