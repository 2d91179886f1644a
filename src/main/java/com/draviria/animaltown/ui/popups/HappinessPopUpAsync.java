/*
 * Shows the reward popup for a happiness level-up and reports the level change to the server. The
 * constructor records the previous and new levels. asyncInitialization sums the rewards of each
 * level gained into levelUpRewards. syncInitialization then builds the layout, including one
 * reward tile per non-zero entry, sends the totals with the level update, and adds them to the
 * user's resources, so it depends on asyncInitialization having run first. The popup also listens
 * for the result of a Facebook share: success dismisses it, a different-user error logs out and
 * shows the wrong-account popup, and any other error only ends the request.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.Map;

public class HappinessPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener{
	/**
	 * One reward tile: an icon centred on a background, with a "+amount" label below it.
	 */
	public static class Rewards extends VerticalContainer {
		public Rewards(DbResource.Resource resource, String res, int amount, LabelStyleName labelstyle) {
			Container container = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
			TextureAsset t = null;
			TextureAssetImage img = null;
			// A non-null res name takes precedence and loads "<resources folder>/<lowercased
			// res>_button_large.png"; otherwise the resource picks one of five fixed icons.
			if(res != null)
			{
				t = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(res) + "_button_large.png",0,0, 50,55, false);
			}
			else if(resource.equals(DbResource.Resource.SILVER)) {
				img = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
			}
			else if(resource.equals(DbResource.Resource.CHEER)) {
				img = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
			}
			else if(resource.equals(DbResource.Resource.GOLD)) {
				img = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
			}
			else if(resource.equals(DbResource.Resource.AXE)){
				img = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);
			}
			else if(resource.equals(DbResource.Resource.ENERGY)){
				img = new TextureAssetImage(UiAsset.ENERGY_REWARD_ICON);
			}
			if(img == null) {
				img = new TextureAssetImage(t);
			}
			// Centres the icon, for example a 100-wide background and a 60-wide icon give x = 20.
			img.setX((container.getWidth() - img.getWidth())/2.0f);
			img.setY((container.getHeight() - img.getHeight())/2.0f);
			container.addActor(img);
			
			this.add(container);
			// The flag is set on the shared skin before the label is built and is left set
			// afterwards.
			KiwiGame.getSkin().useOrigFont = true;
			// An amount of 5 displays as "+5".
			Label label = new Label("+" + amount, KiwiGame.getSkin().getStyle(labelstyle.getName(), Label.LabelStyle.class));
			this.add(label).padTop(AssetConfig.scale(-4));
		}
	}
	
	VerticalContainer rewardsDisplayTile;
	/**
	 * Seeded from the user at construction; asyncInitialization adds to whatever entries it
	 * already holds.
	 */
	Map<Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
	int prevLevel;
	Level newLevel;
	public HappinessPopUpAsync(Integer previousLevel, Level newLevel) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
		prevLevel = previousLevel;
		this.newLevel = newLevel;
	}

	private void initializePopup() {
		initializeBackgroundDecorations();
		initTitleDescAndCloseButton(UiText.CONGRATULATIONS.getText(), "", LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_WHITE,  (int) AssetConfig.scale(390), (int) AssetConfig.scale(-15), (int) this.getWidth(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10));
		showRewardsContainer();
	}

	private void initializeBackgroundDecorations() {
		Image happyCub = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
		happyCub.setX(AssetConfig.scale(-10));
		// Vertically centred in the popup, then lowered by a scaled 25.
		happyCub.setY((getHeight() - happyCub.getHeight()) / 2.0f - AssetConfig.scale(25));
		Container yatayTile = new VerticalContainer(UiAsset.LEVEL_UP_BACKGROUND);
		yatayTile.setX(happyCub.getX() + AssetConfig.scale(223));
		yatayTile.setY(happyCub.getY() + AssetConfig.scale(12));
		addActor(yatayTile);
		
		Label txtLabel = new IntlLabel(UiText.HAPPINESS_INCREASED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_GREEN), true);
		txtLabel.setWrap(true);
		txtLabel.setAlignment(Align.center, Align.center);
		yatayTile.add(txtLabel).width(AssetConfig.scale(300));
		
		
		// Uses the user's current happiness count, not the level number.
		String text = UiText.YOU_REACHED.getText() + " " + User.getResourceCount(Resource.HAPPINESS) + " " + UiText.COURAGE_POINTS.getText();
		Label txtLabel1 = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_CUSTOM_BROWN), true);
		txtLabel1.setWrap(true);
		txtLabel1.setAlignment(Align.center, Align.center);
		yatayTile.add(txtLabel1).width(AssetConfig.scale(220));
		
		
		Label thanks = new IntlLabel(UiText.MORE_HOUSES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_GREEN), true);
		thanks.setWrap(true);
		thanks.setAlignment(Align.center, Align.center);
		yatayTile.add(thanks).width(AssetConfig.scale(300)).padTop(AssetConfig.scale(30));
		
		int houseCount = User.getCurrentMaxHouseCount();
				
		// Every "#" in the text is replaced by the house count, so with 8 houses "#" becomes "8".
		Label thanks2 = new IntlLabel(UiText.YOUR_TOWN.getText().replaceAll("#", ""+houseCount), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_CUSTOM_BROWN), true);
		thanks2.setWrap(true);
		thanks2.setAlignment(Align.center, Align.center);
		yatayTile.add(thanks2).width(AssetConfig.scale(300));
		
		addActor(happyCub);
		rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
		// Centred horizontally, then shifted right by a scaled 253.
		rewardsDisplayTile.setX((getWidth() - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth()) / 2.0f  + AssetConfig.scale(253));
		rewardsDisplayTile.setY(AssetConfig.scale(200));
		addActor(rewardsDisplayTile);
	}
	private void showRewardsContainer(){
		Label rewardTitle = new Label(UiText.REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		rewardsDisplayTile.add(rewardTitle).top().center().expand();
		Table rightAlignTable = new Container();
		
		for(Resource resource : levelUpRewards.keySet()) {
			// Resources whose total is zero get no tile.
			if(levelUpRewards.get(resource) != 0) {
				rightAlignTable.add(new Rewards(resource, null, levelUpRewards.get(resource), LabelStyleName.BOLD_14_WHITE)).padRight(AssetConfig.scale(4));
			}
		}
		
		// Preferred width fits two reward backgrounds plus a scaled 8; with a 80-wide background
		// and scale 1 it is 168.
		rewardsDisplayTile.add(rightAlignTable).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2+AssetConfig.scale(8)).center().expand().padLeft(AssetConfig.scale(6)).padBottom(AssetConfig.scale(3));
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	
	}

	@Override
	public void focus() {		
		
	}	
	
	@Override
	protected void initializeDefaultLayout() {
	}

	@Override
	public void unfocus() {
		
	}
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
		stash(true);
			break;
		case SOCIAL_SHARE_BUTTON:
			PublishData publishData = new PublishData();
			// The share message is filled from a placeholder template with the current happiness
			// level.
			publishData.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP.getText(), User.getLevel(Resource.HAPPINESS)).toString();
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, publishData);
			User.logFaceBookShareEvent("happiness_levelup", Integer.toString(User.getLevel(Resource.HAPPINESS)));
		break;
		default:
			break;
		}
	}
	@Override
	public void onComplete() {}
	@Override
	public void onSuccess(Object message) {
		// The finish and stash are handed to KiwiGame.setRunnable instead of running directly
		// inside the callback.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				stash(false);
			}
		}, true);
	}

	@Override
	public void onError(Exception e) {
		if(e instanceof FacebookLoginHandler.DifferentUserException){
			// Logs out of the network named by the exception's source before the wrong-account
			// popup is shown.
			SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)e).networkSource.getName()), null);
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();		
				}}, true);
		}
		else{
			// Other errors only end the pending social request; the popup stays open.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			}, true);
		}
	}
	
	@Override
	public void onError(SocialErrors errorCode) {
	}
	
	@Override
	public void asyncInitialization() {
		// Iterates over the levels gained, from prevLevel + 1 up to newLevel.level; for previous 3
		// and new 5 that is levels 4 and 5, and a new level no higher than the previous one gives
		// no iterations.
		for(int i = 1; i <= newLevel.level - prevLevel; i++) {
			for(LevelReward reward : AssetHelper.getLevelObject(prevLevel + i, Resource.HAPPINESS).getRewards()) {
				// Only positive quantities count; a resource already in the map is summed, so GOLD
				// 10 plus a reward of 5 becomes 15.
				if(reward.quantity > 0) {
					if(levelUpRewards.containsKey(reward.getResource())) {
						int newQuantity = levelUpRewards.get(reward.getResource()) + reward.quantity;
						levelUpRewards.put(reward.getResource(), newQuantity);
					}
					else {
						levelUpRewards.put(reward.getResource(), reward.quantity);
					}
				}
			}
		}
	}

	@Override
	public void syncInitialization() {
		initializePopup();
		// Builds "happinessLevel,xpLevel", for example "6,14".
		String levelMap = User.currentLevelMap.get(Resource.HAPPINESS).level + ",";
		levelMap += User.currentLevelMap.get(Resource.XP).level;
		ServerApi.takeAction(ServerAction.LEVEL_UPDATE, levelMap, Resource.HAPPINESS.getAbsoluteName(), newLevel.level, levelUpRewards, true);
		// Applied locally after the server action, using the same totals that were sent.
		User.updateResourceCount(levelUpRewards);

	}
}
