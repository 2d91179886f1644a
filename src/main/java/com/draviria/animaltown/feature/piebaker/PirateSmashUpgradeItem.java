/*
 * Extends the pie baker upgrade tile for the pirate smash popup. It shows a check-mark image when
 * the item is achieved, lays out a composite buy button along the bottom, and shows the reward as
 * "+n per sec" or "xn per sec". addCallout shows a requirement bubble and arms a timer that act
 * advances each frame, so the bubble is removed about three seconds later.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.button.CompositeButton;

public class PirateSmashUpgradeItem extends UpgradeItem{

	/**
	 * initializeLayout appends this suffix only when getRewardText is non-empty. The field is
	 * static and not final, so changing it affects every item laid out afterwards.
	 */
	public static String perSecText = " per sec";
	public PirateSmashUpgradeItem(float width, float height, Collectable item) {
		super(width, height, item);
	}
	
	@Override
	protected void addAchievedLabel() {
		// The check mark is added as a free child at a fixed scaled offset of (22, 20), so it sits
		// over the tile instead of taking a table cell.
		TextureAssetImage achievedImage = new TextureAssetImage(PirateSmashPopup.PIRATE_SMASH_CHECK_MARK);
		achievedImage.setX(AssetConfig.scale(22));
		achievedImage.setY(AssetConfig.scale(20));
		this.addActor(achievedImage);
	}
	
	/**
	 * Built lazily on the first addCallout and reused afterwards, so later calls re-add the same
	 * bubble with the same reqText.
	 */
	Container callOutContainer = null;
	public void addCallout(){
		// Starting at 0.1 instead of 0 arms the timer in act. Calling again restarts the
		// countdown, so the bubble stays roughly another 2.9 seconds.
		countCalloutTime = 0.1f;
		if(callOutContainer == null){
			callOutContainer = new Container(PirateSmashPopup.PIRATE_SMASH_CALLOUT);
			Label calloutLabel = new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(),Label.LabelStyle.class));
			calloutLabel.setWrap(true);
			calloutLabel.setAlignment(Align.center);
			callOutContainer.add(calloutLabel).expand().top().padTop(AssetConfig.scale(-3)).minWidth(AssetConfig.scale(80));
			callOutContainer.setY(AssetConfig.scale(100));
		}
		this.addActor(callOutContainer);
	}
	
	float countCalloutTime = 0;
	@Override
	public void act(float delta){
		// The timer only counts while it is positive, so 0 means no callout is pending.
		if(countCalloutTime > 0)
			countCalloutTime += delta;
		if(countCalloutTime > 3){
			callOutContainer.remove();
		}
		super.act(delta);
	}

	protected void addBuyButton(WidgetId buyButtonId) {
		row();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
		TextButton.TextButtonStyle costStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_WHITE);
		UiAsset uiAsset =  PirateSmashPopup.PIRATE_SMASH_AXE_BUTTON;
		// Gold-priced upgrades swap the axe icon for the gold button image. A null resource keeps
		// the axe.
		if(resource != null && resource.equals(DbResource.Resource.GOLD)){
			uiAsset = UiAsset.PIE_BAKER_GOLD_BUTTON;
		}
		CompositeButton purchaseItem = new CompositeButton(PirateSmashPopup.PIRATE_SMASH_BUTTON, style, uiAsset, costStyle, buyButtonId, buyButtonId, "" + getCostQuantity(), UiText.BUY.getText(), this);
		
		// Reaches into the sub-button to pad its first cell, which moves that content 20 scaled
		// units to the right.
		Button btn = (Button)purchaseItem.getSubButtonCell().getWidget();
		btn.getCells().get(0).padLeft(AssetConfig.scale(20));
		
		// The cell spans two columns and is pinned to the bottom, and getWidget hands back the
		// same purchaseItem for further styling.
		CompositeButton buyButton = (CompositeButton)this.add(purchaseItem).width(PirateSmashPopup.PIRATE_SMASH_BUTTON.getWidth()).expandY().bottom().padBottom(AssetConfig.scale(20)).padLeft(AssetConfig.scale(-22)).colspan(2).getWidget();
		buyButton.getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(0));
		TextButton subButton = purchaseItem.getSubButtonCell().getWidget();
		Cell subButtonLabelCell = subButton.getCells().get(0);
		// This padding is in raw pixels, while the other paddings here go through
		// AssetConfig.scale.
		subButtonLabelCell.padRight(7);
		// The item listens to itself, and it becomes touchable only once the button exists.
		this.setListener(this);
		this.addListener(this.getListener());
		this.setTouchable(Touchable.enabled);
	}
	
	@Override
	public String getRewardText() {
		String rewardInString = "";
		// An addition factor takes priority over a multiplication factor. For example, addition 5
		// gives "+5", and addition 0 with multiplication 2 gives "x2". When both factors are 0 the
		// result is empty.
		if(getRewardAdditionFactor() !=0) {
			rewardInString = "+"+getRewardAdditionFactor();
		}else if(getRewardMultiplicationFactor() !=0) {
			rewardInString = "x"+getRewardMultiplicationFactor();
		}
		return rewardInString;
	}
	
	@Override
	public void initializeLayout(){
		this.glowContainer = PieBakerPopupInterface.addGlowImage(getX(), getY(), getWidth(), getHeight(), 0.5f, this);
		
		String rewardTextToAdd = getRewardText();
		// An empty reward keeps the label blank instead of showing " per sec" on its own.
		if(!rewardTextToAdd.equals("")){
			rewardTextToAdd += perSecText;
		}
		Container rewardTextContainer = new Container();
		rewardLabel = new Label(rewardTextToAdd, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(),Label.LabelStyle.class));
		rewardLabel.setAlignment(Align.center);
		rewardTextContainer.add(rewardLabel).minWidth(AssetConfig.scale(80));
		// The reward text is placed at an absolute scaled position (40, 13) instead of a table
		// cell.
		rewardTextContainer.setX(AssetConfig.scale(40));
		rewardTextContainer.setY(AssetConfig.scale(13));
		this.addActor(rewardTextContainer);
	}
	
}
