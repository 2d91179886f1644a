/*
 * Shows one reward tier, for a range of team ranks, as a banner that flips between two faces. The
 * front shows the rank range, the reward icon, a shortened amount and an optional rating boost.
 * The back shows the full reward text with amount and days filled in. animate squashes the banner
 * flat and then calls back here to swap faces and grow it again. A click opens the reward info
 * popup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class ChallengeInfoBannerWidget extends Container implements ActionCompleteListener {

	/**
	 * Both faces use the same banner image, chosen by index; only one is inside oneOfFrontBack at
	 * a time.
	 */
	Container front; 
	Container back; 

	private boolean flipped = false;
	Action moveAction;
	ChallengeReward challengeReward;
	Container oneOfFrontBack;

	public ChallengeInfoBannerWidget(ChallengeReward challengeReward, int index) {
		super(WidgetId.CHALLENGE_BANNER_WIDGET);
		this.challengeReward = challengeReward;
		oneOfFrontBack = new Container();
		addListener(getListener());
		setTouchable(Touchable.enabled);
		front = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
		back = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
		initFront();
		initBack();
		oneOfFrontBack.add(front).width(AssetConfig.scale(460));
		add(oneOfFrontBack);		
	}
	
	/**
	 * For startRank 1 and endRank 3 the title reads "Team 1-3". The reward name is upper-cased to
	 * look up enum constants, and a name with no match makes valueOf throw.
	 */
	public void initFront() {

		String title = "Team "+challengeReward.startRank+"-"+challengeReward.endRank;
		IntlLabel headingLabel = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_16));
		Container headingContainer = new Container();
		headingContainer.add(headingLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(-13));
		headingContainer.left();
		front.add(headingContainer).width(UiAsset.CHALLENGE_REWARD_BG_0.getWidth()/2-AssetConfig.scale(27));
		
		Container resourceContainer = new Container();
		resourceContainer.addImage(ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward)).getUiAsset());
		// Only the first three characters of the description are kept, so it must be at least
		// three long. The amount appears only if '#' falls within them.
		String desc = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().substring(0, 3).replace("#", ""+challengeReward.amount);
		resourceContainer.add(new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK))).padBottom(AssetConfig.scale(7));
		resourceContainer.left();
		front.add(resourceContainer).width(AssetConfig.scale(100)).left();
		
		// A userRating of 0 still shows the boost, as " +0 max"; only negative values hide it.
		if (challengeReward.userRating >= 0) {
			Container boostContainer = new Container();
			boostContainer.addImage(UiAsset.BOOST_RATING).padTop(AssetConfig.scale(-5));
			boostContainer.add(new IntlLabel(" +"+challengeReward.userRating+" max", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK))).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-8));
			boostContainer.left();
			front.add(boostContainer).width(AssetConfig.scale(127)).left();			
		}
	}
	
	/**
	 * Reads front's width, so initFront must run first. '#' becomes the amount and '$' the
	 * duration divided by 24.
	 */
	public void initBack() {
		back.setWidth(front.getWidth());
		String desc = ChallengeReward.NewChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().replace("#", ""+challengeReward.amount).replace("$", ""+ (challengeReward.duration/24));
		
		IntlLabel label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
		label.setWrap(true);
		// centered text
		label.setAlignment(Align.center, Align.center);
		back.add(label).padBottom(AssetConfig.scale(7)).width(AssetConfig.scale(340));
	}
	
	public void flip() {
		if(flipped) {
			oneOfFrontBack.removeActor(back);
			oneOfFrontBack.addActor(front);
		}else {
			oneOfFrontBack.removeActor(front);
			oneOfFrontBack.addActor(back);
		}
		flipped = !flipped;
	}
	
	/**
	 * Scales the height to almost zero over 0.15 s. The pivot comes from position plus half size,
	 * and this widget is the listener, so the faces swap at the flattest point.
	 */
	public void animate() {
		
		oneOfFrontBack.setTransform(true);
		oneOfFrontBack.setOriginX(oneOfFrontBack.getX()+oneOfFrontBack.getWidth()/2);
		oneOfFrontBack.setOriginY(oneOfFrontBack.getY()+oneOfFrontBack.getHeight()/2);
		float duration = 0.15f;
		SequenceAction action = Actions.sequence(Actions.scaleTo(1f, .001f, duration));
		moveAction = action;
		oneOfFrontBack.addAction(action, this);
	}
	
	@Override
	public void onActionCompleted(Action action) {
		flip();
		SequenceAction sequence = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.15f));
		moveAction = sequence;
		oneOfFrontBack.addAction(sequence, null);
	}
	
	
	@Override
	public void click(IWidgetId srcId) {
		super.click(srcId);
		
		PopupGroup.getInstance().addPopUp(new ChallengeRewardInfoPopup(challengeReward));
	}
}
