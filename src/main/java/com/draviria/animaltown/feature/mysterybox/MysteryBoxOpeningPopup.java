/*
 * Shows a ticket's image and opening text for a fixed time, then hands off to
 * MysteryBoxContratsPopup with the ticket's reward. The constructor stores the ticket before
 * initializeContent, because addTitle and initImages both read it. act adds each frame's delta to
 * timeSpent. Once timeSpent passes GameParameter.mysteryBoxOpeningTime, act fetches the reward,
 * queues the congratulations popup and stashes this one. Back and backspace handlers are empty
 * overrides, so the base handling of those keys does not run while the box opens.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxOpeningPopup extends PopUp{

	VerticalContainer windowBg = null;
	TextureAssetImage glowImage = null;
	TextureAssetImage leavesDecorImage = null;
	
	/**
	 * Seconds accumulated from act's delta since the popup started acting.
	 */
	float timeSpent = 0;
	/**
	 * Stays null until showRewardPopup runs. getExtraParams reads it.
	 */
	FeatureReward featureReward = null;
	MysteryBoxTicket mysteryBoxTicket;

	/**
	 * The ticket must be set before initializeContent, which reads its opening text and image
	 * name.
	 */
	public MysteryBoxOpeningPopup(MysteryBoxTicket ticket) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MYSTERY_BOX_OPENING_POPUP);
        mysteryBoxTicket = ticket;
		initializeContent();
	}

	void initializeContent(){
		addTitle();
		initImages();
    }
	
	void addTitle(){
		// This reads the intro popup's definition; a missing row falls back to an empty title and
		// the default announcer.
		PopupDefinition definition = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
        // Uses a smaller title offset (53) and font than the intro popup, to fit the medium
        // background.
        initTitleAndCloseButton(definition != null ? definition.title : "",(int)(getHeight() - AssetConfig.scale(53)),(int)getWidth(),UiAsset.CLOSE_BUTTON_SMALL,true,LabelStyleName.BOLD_32_WHITE,false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(10));
        
        VerticalContainer backgroungImg = new  VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_7);
        backgroungImg.setX(AssetConfig.scale(147));
        backgroungImg.setY(AssetConfig.scale(80));
        addActor(backgroungImg);
        // The opening text is placed at absolute coordinates inside the brown window. It wraps and
        // centres within the window width minus 20 scaled units.
        String text = mysteryBoxTicket.getOpeningText();
        Label label = new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setX(AssetConfig.scale(10));
        label.setY(AssetConfig.scale(160));
        label.setWidth(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_7.getWidth() - AssetConfig.scale(20));
        backgroungImg.addActor(label);

        String[] imageArray = definition != null ? definition.announcerImage.split("\\|") : new String[0];
        TextureAssetImage announcerImage;
        if(imageArray.length>=4){
        	announcerImage = new TextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder+imageArray[3],false));
        }else{
        	announcerImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        }
        announcerImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        announcerImage.setX(AssetConfig.scale(-2));
        announcerImage.setY(AssetConfig.scale(-10));
        addActor(announcerImage);
    }
	
	void addLeaves(){
		leavesDecorImage = new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR_BIG);
        windowBg.addActor(leavesDecorImage);
        
        leavesDecorImage.setPosition(AssetConfig.scale(-25), AssetConfig.scale(220));
    }
	
	
	void addBackgroundWindow(){
		windowBg = new  VerticalContainer(new InsetSize((int)AssetConfig.scale(620), (int)AssetConfig.scale(280)),UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.setX(AssetConfig.scale(50));
        windowBg.setY(AssetConfig.scale(70));
        addActor(windowBg); 
    }
	
	
	void addLabels(){
		Container letters = new Container();   
		String text = mysteryBoxTicket.getOpeningText();
		Label label = new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		letters.add(label).bottom();
		add(letters).expand().bottom().padBottom(AssetConfig.scale(10));
	
	}
	
	/**
	 * The ticket image sits in a market-item-sized container offset by -125 on both axes inside
	 * mainImage. mainImage's position at 370,195 is therefore shifted by that offset.
	 */
	private void initImages(){
		Container mainImage = new Container();
		Container imageContainer = new Container(Config.MARKET_ITEM_IMAGE_WIDTH,Config.MARKET_ITEM_IMAGE_HEIGHT);
        MarketTextureAssetImage image = new MarketTextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder+mysteryBoxTicket.getImageName(),false));
        imageContainer.addActor(image);
        imageContainer.unsetRequiredAsset(image.getAsset());
        imageContainer.setPosition(-AssetConfig.scale(125), -AssetConfig.scale(125));
        mainImage.addActor(imageContainer);
        mainImage.setPosition(AssetConfig.scale(370), AssetConfig.scale(195));
        addActor(mainImage);
    }

  /**
   * Called from act once the opening time has passed. It reads the reward from the ticket and
   * passes the same object to the congratulations popup, so analytics and display share one
   * reward.
   */
  private void showRewardPopup() {
      featureReward = mysteryBoxTicket.getReward();
      PopupGroup.getInstance().addPopUp(new MysteryBoxContratsPopup(mysteryBoxTicket, featureReward));
    }

	/**
	 * sub_category is only added once a reward exists. A reward "gold" with quantity 50 gives
	 * "gold_50". Before that the map is empty.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean isBQ) {
		Map<String, String> extra = new HashMap<String, String>();

        if(featureReward!=null){
            extra.put("sub_category", (featureReward.reward+"_"+featureReward.quantity));
        }

		return extra;
	}

	/**
	 * super.act runs first so child actors and actions update before the time check. The
	 * comparison is strict. For example, if mysteryBoxOpeningTime were 2 and every delta 0.5,
	 * timeSpent reaches exactly 2 on the fourth frame and does not fire; the fifth frame's 2.5
	 * does.
	 */
	@Override
	public void act(float delta){
		super.act(delta);
		
		timeSpent += delta;
		if (timeSpent > GameParameter.mysteryBoxOpeningTime) {
			showRewardPopup();
			stash(true);
		}
	}
	
	/**
	 * Empty overrides so back and backspace do nothing while the box is opening.
	 */
	@Override
    public void onBackPressed() {
    }
    @Override
    public void onBackSpacePressed() {
    }
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
