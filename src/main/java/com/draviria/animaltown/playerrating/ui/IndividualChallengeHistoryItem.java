/*
 * Shows one challenge history entry as a flippable card. The front lists reward icons with their
 * quantities, and the back shows a label reading "Claimed". A click starts a two-stage animation:
 * the card is squashed vertically to almost nothing, the completion callback swaps the visible
 * face, and a second action scales it back up. Both faces use the same banner background, chosen
 * by index, and take turns inside a single holder container.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

public class IndividualChallengeHistoryItem extends Container implements ActionCompleteListener,TimerListener {
	/**
	 * Reward icons are loaded from this folder as icon_<name>.png.
	 */
	public static String rewardIconPath = "ui/player_rating/";
	/**
	 * True while the back face is the one shown.
	 */
	private boolean flipped = false;
	Container oneOfFrontBack;
	Container front;
	Container back;
	private TimerLabel timer;
	String rewardStr; 
	Action moveAction;
	
	public IndividualChallengeHistoryItem(int index,  String rewardStr){
		super(WidgetId.CHALLENGE_BANNER_WIDGET);
		this.rewardStr = rewardStr; 
		oneOfFrontBack = new Container();
		this.addListener(getListener());
		this.setTouchable(Touchable.enabled);
		front = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
		back = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
		initFront(); 
		initBack();
		oneOfFrontBack.add(front);
		add(oneOfFrontBack).width(AssetConfig.scale(250)).height(AssetConfig.scale(38));
	}
	
	public void initFront(){
		Container coinGemBoxContainer = new Container();
		String[] rewardsWithQuantity = new String[]{};
		// rewardStr is a comma-separated list of name=quantity pairs. For "coin=100,gem=5" the
		// front shows icon_coin.png with "+100", then icon_gem.png with "+5". A null string leaves
		// the front empty, and any entry that does not split into exactly two parts on "=" is
		// skipped.
		if(rewardStr != null){
			rewardsWithQuantity = rewardStr.split(",");
		}
		for (String reward : rewardsWithQuantity) {
			String[] rewardData = reward.split("=");
			if(rewardData.length == 2){
				String rewardName = rewardData[0];
				String quantity = rewardData[1];
				coinGemBoxContainer.add(new TextureAssetImage(TextureAsset.get(rewardIconPath+"icon_"+rewardName+".png", false)));
				coinGemBoxContainer.add(CustomSkin.getOptimizedLabel(null, "+"+quantity, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(5));
			}
		}
		coinGemBoxContainer.left();
		front.add(coinGemBoxContainer).left();
	}
	
	public void initBack(){
		// The timer is given the server's current epoch time minus 1000. Right after construction
		// its text is overwritten with "Claimed", which is what the back face shows.
		long time = Utility.getCurrentEpochTimeOnServer();
	    time -= 1000;
	    timer = new TimerLabel(time, "Expires in ", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, false), this);
		back.add(CustomSkin.getOptimizedLabel(timer, "", (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
		timer.setText("Claimed");
	}
	
	public void flip() {
		if(flipped){
			back.remove();
			// reset clears the holder before the other face is added, so the holder never contains
			// both faces at once.
			oneOfFrontBack.reset();
			oneOfFrontBack.add(front);
			this.invalidate();
		} else {
			front.remove();
			oneOfFrontBack.reset();
			oneOfFrontBack.add(back).width(AssetConfig.scale(250));
			this.invalidate();
		}
		flipped = !flipped;
	}
	
	@Override
	public void endTimer() {
	}

	@Override
	public void notifyTimerUpdate() {
	}
	
	public void animate() {
		oneOfFrontBack.setTransform(true);
		oneOfFrontBack.setOriginX((oneOfFrontBack.getX() + oneOfFrontBack.getWidth() / 2));
		oneOfFrontBack.setOriginY((oneOfFrontBack.getY() + oneOfFrontBack.getHeight() / 2));
	    SequenceAction moveBy = Actions.sequence(Actions.scaleTo(1f, 0.001f, 0.15f));
		moveAction = moveBy;
		// Passing this as the listener makes onActionCompleted run when the squash ends, and that
		// is where the faces are swapped.
		oneOfFrontBack.addAction(moveBy, this);
	}
	
	@Override
	public void onActionCompleted(Action action) {
		flip();
		SequenceAction moveBy = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.15f));
		moveAction = moveBy;
		// No listener is given for the expand action, so finishing it does not call
		// onActionCompleted again or trigger another flip.
		oneOfFrontBack.addAction(moveBy, null); 
	}
	

	@Override
	public void click(IWidgetId widgetId) {
		// Any click on the item starts the flip animation after the superclass handling, whatever
		// the widget id.
		super.click(widgetId);
		animate();
	}

}
