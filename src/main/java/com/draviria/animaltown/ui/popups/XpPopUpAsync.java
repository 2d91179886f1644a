/*
 * Shows the level-up popup and applies its rewards, in two phases that must run in order.
 * asyncInitialization sums resource and collectable rewards over every level gained, raising
 * resource amounts by any active boost, and loads the list of unlocked assets. syncInitialization
 * then builds the UI from those fields, reports the level change to the server and adds the
 * rewards to the user's counts. Clicks on tiles and buttons reach the click methods, which record
 * clickedAssetId for getExtraParams and then close the popup, share to Facebook, start a purchase
 * or pass the click to the HUD.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XpPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener {
	public static int MAX_NAME_LEN=7;
	/**
	 * Set by the click handlers to an asset id, a "resource_"-prefixed id or "andMore"; stays null
	 * until a tracked click, and getExtraParams reads it.
	 */
	String clickedAssetId;
	
	/**
	 * Created in initializeBackgroundDecorations; showUnlockedAssetsContainer adds into it, so it
	 * must run after initializePopup.
	 */
	VerticalContainer unlockedItemsDisplayTile;
	List<Asset> unlockedAssets = null;
	/**
	 * Totals per resource summed over all levels gained; the same map is shown, sent to the server
	 * and added to the user's counts.
	 */
	Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
	/**
	 * Keys have the form "itemType#itemId"; values are summed quantities across the levels gained.
	 */
	Map<String, Integer> levelSpecialRewards = new HashMap<String, Integer>();
	Level newLevel;
	/**
	 * Level before this jump; levels prevLevel+1 through newLevel.level are each rewarded once.
	 */
	int prevLevel;

	public XpPopUpAsync(Integer prevLevel, Level newLevel) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
		this.prevLevel = prevLevel;
		this.newLevel = newLevel;
	}

	/**
	 * Background decorations come first because they create unlockedItemsDisplayTile. Setting
	 * useOrigFont on the shared skin changes global skin state, not just this popup.
	 */
	private void initializePopup(Level newLevel) {
		initializeBackgroundDecorations(newLevel.levelAnnouncer);
		initTitleAndCloseButton(UiText.LEVEL_UP.getText(), (int) (AssetConfig.scale(365)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		KiwiGame.getSkin().useOrigFont = true;
	}

	private void addRotatingImageAndPartileEmitter(Level newLevel) {
		addRotatingImage(this, 0.5f, getWidth() / 2, getHeight()
				- AssetConfig.scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
		addActor(new particleEmitter(getWidth() / 2 + AssetConfig.scale(50), getHeight() - AssetConfig.scale(Config.XP_POPUP_LEVEL_TOP_PADDING), 50, 0, 3));
		IntlLabel label = new IntlLabel("" + newLevel.level,
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		// Centers the number assuming about 40 scaled units per digit: level 12 has 2 digits, so x
		// = (width - scale(80)) / 2.
		label.setX((getWidth() - AssetConfig.scale(String.valueOf(newLevel.level).length()*40)) / 2);
		label.setY(getHeight() / 2 + AssetConfig.scale(65));
		addActor(label);
	}
	
	

	private void initializeBackgroundDecorations(String levelAnnouncer) {
		// An empty announcer falls back to the elephant image; the image path is built from the
		// animal name.
		String animalName = levelAnnouncer.equals("") ? "elephant" : levelAnnouncer;
		UiAsset elephantTexture = new UiAsset("ui/leveluppopup/" + animalName + "_levelup.png", 0, 0, 240, 200, false);
		TextureAssetImage elephantImage = new TextureAssetImage(elephantTexture);
		elephantImage.setX(AssetConfig.scale(34));
		elephantImage.setY(getHeight() - elephantTexture.getHeight() - AssetConfig.scale(20));
		addActor(elephantImage);

		unlockedItemsDisplayTile = new VerticalContainer(UiAsset.XP_LEVEL_UP_SCROLL);
		unlockedItemsDisplayTile.setX((getWidth() - UiAsset.XP_LEVEL_UP_SCROLL.getWidth()) / 2 - AssetConfig.scale(7));
		// Places the scroll tile just below the announcer image, 5 scaled units lower.
		unlockedItemsDisplayTile.setY(elephantImage.getY() - UiAsset.XP_LEVEL_UP_SCROLL.getHeight() + AssetConfig.scale(-5));
		addActor(unlockedItemsDisplayTile);
	}

	/**
	 * Adds a header label, then lets getAssets filter and cap the list at 10, fill the header and,
	 * when capped, fill andMoreView. With assets left it shows asset tiles; with none it shows
	 * four resource tiles instead. The parameter is reassigned to the capped list, which shadows
	 * the field of the same name.
	 */
	private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
		IntlLabel youHaveUnlockedView=new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class),true);
		IntlLabel andMoreView=new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE.getName(), Label.LabelStyle.class),true);
		unlockedItemsDisplayTile.add(youHaveUnlockedView).top().expand().padTop(AssetConfig.scale(7)).padBottom(AssetConfig.scale(40));
		unlockedAssets = getAssets(youHaveUnlockedView, unlockedAssets,  10, andMoreView);
		Container innerLayout = new Container();
		if (unlockedAssets.size() > 0) {
			populateUnlockedAssetList(unlockedAssets, innerLayout, andMoreView);
		} else {
			populateResourceIcons(innerLayout, youHaveUnlockedView);
		}
		ScrollPane pane = new ScrollPane(innerLayout);
		// The first flag leaves horizontal scrolling on; the second turns vertical scrolling off,
		// so the row scrolls sideways only.
		pane.setScrollingDisabled(false, true);
		Cell scrollPaneCell = unlockedItemsDisplayTile.add(pane).height(AssetConfig.scale(160)).padBottom(AssetConfig.scale(-10)).width(AssetConfig.scale(660));
		if (unlockedAssets.size() > 0) {
			// Preferred width fits about five tiles of the matching kind plus padding.
			scrollPaneCell.prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5 + AssetConfig.scale(50));
		} else {
			scrollPaneCell.prefWidth(UiAsset.BACKGROUND_REWARD.getWidth() * 5).padBottom(AssetConfig.scale(-6));
		}
		
	}
	
	private void populateResourceIcons(Table innerLayout, IntlLabel youHaveUnlockedView) {
		// Replaces the "unlocked N items" text that getAssets already set, since there are no
		// items to show.
		youHaveUnlockedView.setText(UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText());
		addResourceWidget(innerLayout, WidgetId.AXE_BUTTON, UiAsset.AXE_5_ITEMS);
		addResourceWidget(innerLayout, WidgetId.GOLD_BUTTON, UiAsset.GOLD_5_ITEMS);
		addResourceWidget(innerLayout, WidgetId.CHEER_BUTTON, UiAsset.SPIRIT_5_ITEMS);
		addResourceWidget(innerLayout, WidgetId.SILVER_BUTTON, UiAsset.SILVER_5_ITEMS);
	}

	private void addResourceWidget(Table innerLayout, WidgetId id, BaseUiAsset uiAsset) {
		// The widget id routes a tap on this tile to this popup's click method.
		Container resourceContainer = new Container(UiAsset.BACKGROUND_REWARD, id);
		resourceContainer.setListener(this);
		resourceContainer.addListener(getListener());
		resourceContainer.setTouchable(Touchable.enabled);
		TextureAssetImage itemImage = new TextureAssetImage(uiAsset);
		itemImage.setScale(0.62f);
		// Centers the image by its scaled size; at scale 0.62 a 100-wide image counts as 62 wide,
		// then y is raised 20 scaled units.
		itemImage.setX((resourceContainer.getWidth() - itemImage.getWidth()*itemImage.getScaleX()) / 2);
		itemImage.setY((resourceContainer.getHeight() - itemImage.getHeight()*itemImage.getScaleY()) / 2 + AssetConfig.scale(20));
		resourceContainer.addActor(itemImage);
		innerLayout.add(new TransformableContainer(resourceContainer)).padLeft(resourceContainer.getWidth() / 7);
	}

	private void populateUnlockedAssetList(List<Asset> unlockedAssets, Table innerLayout, IntlLabel andMoreView) {
		for(Asset asset: unlockedAssets) {
			// getAssets already drops bundled assets whose bundle is not live; this check repeats
			// it for the list it is given.
			if (asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid)) {
				continue;
			}
			
			TextureAsset texture = asset.getMarketTextureAsset();
			// Assets with no market texture get no tile, so fewer tiles than the picked count can
			// appear.
			if(texture != null) {
				UnlockedAssets r = new UnlockedAssets(asset, texture);
				innerLayout.add(new TransformableContainer(r)).padRight(AssetConfig.scale(7));
			}

		}
		
		// andMoreView has text only when getAssets capped the list; its tile uses
		// HUD_MARKET_BUTTON so a tap goes to the market through click.
		if (andMoreView.getText().length() != 0) {
			Container assetContainer = new Container(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.HUD_MARKET_BUTTON);
			assetContainer.add(andMoreView).expand().padRight(AssetConfig.scale(5));
			assetContainer.setListener(this);
			assetContainer.addListener(getListener());
			assetContainer.setTouchable(Touchable.enabled);
			innerLayout.add(new TransformableContainer(assetContainer)).padRight(AssetConfig.scale(7));
		}
	}

	/**
	 * The order of categoryList sets display priority. "resources" appears twice, and indexOf
	 * returns the first index, so the second "resources" list never gets assets. The method counts
	 * the filtered assets, writes the header, and returns either all of them grouped by category
	 * or a capped, balanced pick.
	 */
	private List<Asset> getAssets(IntlLabel youHaveUnlockedView, List<Asset> unlockedAssetList, int numberOfItemsToPick, IntlLabel andMoreView) {
		final List<String> categoryList = new ArrayList<String>();
		categoryList.add("houses");
		categoryList.add("townbldgs");
		categoryList.add("boundhelpers");
		categoryList.add("decorations");
		categoryList.add("trees");
		categoryList.add("crops");
		categoryList.add("featured");
		categoryList.add("specials");
		categoryList.add("resources");
		categoryList.add("resources");
		categoryList.add("tournament_treasures");
		
		List<List<Asset>> assetList = new ArrayList<List<Asset>>(categoryList.size());
		
		// One empty list per category slot, at the same index as in categoryList.
		for(int i=0; i<categoryList.size(); i++){
			assetList.add(new ArrayList<Asset>());
		}
		
		int totalUnlockedItems=0;
		
		for(Asset asset: unlockedAssetList) {
			String category = asset.getAssetCategory().id;
			if (!categoryList.contains(category) || (asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid))) {
				continue;
			}
			
			if (asset.isLEPremiumAsset() && !KiwiGame.uiStage.market.isLEAssetToBeShown(asset)){
				continue;
			}
			
			// indexOf gives -1 for a category not in the list, and get(-1) throws; the filter
			// above skips every unlisted category, and any asset that is bundled in a bundle that
			// is not live.
			assetList.get(categoryList.indexOf(category)).add(asset);
			totalUnlockedItems++;
		}
		
		youHaveUnlockedView.setText(UiText.YOU_HAVE_UNLOCKED.getText() + " " + totalUnlockedItems + " " + UiText.ITEMS.getText());
		
		// At or under the cap, every filtered asset is returned, grouped in category order, and
		// andMoreView stays empty.
		if(totalUnlockedItems<=numberOfItemsToPick){
			List<Asset> assets = new ArrayList<Asset>();
			
			for(int i=0; i<categoryList.size(); i++){
				assets.addAll(assetList.get(i));
			}
			return assets;
		}else{
			// Over the cap, the extra count is shown: 13 items with a cap of 10 reads as "and 3
			// more".
			andMoreView.setText(UiText.AND.getText() + " " + (totalUnlockedItems-numberOfItemsToPick) + " " + UiText.MORE_CAMEL_CASED.getText());
		}
		
		Comparator<Asset> comparator = new Comparator<Asset>() {

			@Override
			public int compare(Asset o1, Asset o2) {
				String cat1 = o1.getAssetCategory().id;
				String cat2 = o2.getAssetCategory().id;
				
				// Orders assets by the index of their category in categoryList, so earlier
				// categories come first.
				return Integer.valueOf(categoryList.indexOf(cat1)).compareTo(categoryList.indexOf(cat2));
			}
			
		};
		
		List<Asset> assets = new ArrayList<Asset>();
		
		// Takes turns across categories, taking the last remaining asset from each non-empty list
		// per pass until the cap is used up. Example with cap 10, 8 houses and 5 trees: five
		// passes take one of each, giving 5 houses and 5 trees. The total exceeds the cap here, so
		// enough assets remain to fill it.
		while(numberOfItemsToPick>0){
			for(int i=0; i<assetList.size(); i++) {
				if(numberOfItemsToPick>0 && assetList.get(i).size() > 0) {
					Asset asset = assetList.get(i).remove(assetList.get(i).size()-1);
					
					if (asset.isLEPremiumAsset() && !KiwiGame.uiStage.market.isLEAssetToBeShown(asset)){
						continue;
					}
						
					assets.add(asset);
					numberOfItemsToPick--;
				}
			}
		}

		// Collections.sort is stable, so assets in one category keep the order they were picked
		// in, last-added first.
		Collections.sort(assets, comparator);
		return assets;
	}

	/**
	 * Tile for one unlocked asset, showing its market image at half scale; a tap records the asset
	 * and may start its purchase.
	 */
	private class UnlockedAssets extends VerticalContainer{

		TextureAssetImage texImage;
		Asset asset;
		
		public UnlockedAssets(Asset asset, TextureAsset texture) {
			super(UiAsset.LEVEL_UP_UNLOCKED_BG, WidgetId.XP_POPUP_ASSET);
			texImage = new MarketTextureAssetImage(texture);
			texImage.setScaleX(0.5f);
			texImage.setOriginX(AssetConfig.scale(15));
			texImage.setScaleY(0.5f);
			texImage.setOriginY(AssetConfig.scale(30));
			this.asset=asset;
			addActor(texImage);
			setListener(this);
			addListener(getListener());
			setTouchable(Touchable.enabled);
		}

		@Override
		public void click(IWidgetId id) {
			WidgetId widgetId = (WidgetId) id;

			switch (widgetId) {
			case XP_POPUP_ASSET:
				// Recorded before the checks, so getExtraParams reports the click even when no
				// purchase starts.
				XpPopUpAsync.this.clickedAssetId = asset.id;
				// When either check returns true, the purchase is not started and the popup stays
				// open.
				if (ShopItem.checkAndShowEnoughHappiness(asset)) {
					return;
				}
				if (JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
					return;
				}
				
				asset.startPurchase();
				// Closes with closeButtonTouched true after the purchase begins.
				XpPopUpAsync.this.stash(true);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Draws a "Rewards:" title at fixed scaled positions and a sideways row with one widget per
	 * nonzero resource reward and one per special reward.
	 */
	private void showRewards(Map<DbResource.Resource, Integer> resourceRewards, Map<String, Integer> featuredCollectable) {
		final TextureAssetImage rewardTitle = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		rewardTitle.setScale(0.75f, 0.55f);
		rewardTitle.setX(AssetConfig.scale(469));
		rewardTitle.setY(getHeight() - AssetConfig.scale(222));
		addActor(rewardTitle);
		IntlLabel rewardTitleLabel = new IntlLabel(IntlTranslation.getTranslation(UiText.REWARDS.getText()) + ":", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE.getName(), Label.LabelStyle.class));
		rewardTitleLabel.setX(AssetConfig.scale(549));
		rewardTitleLabel.setY(getHeight() - AssetConfig.scale(127));
		addActor(rewardTitleLabel);
		Table tabReward = new Container();
		for(DbResource.Resource res : resourceRewards.keySet()){
			// Resources with a zero total, such as those left at zero in the starting map, get no
			// widget.
			if(resourceRewards.get(res) != 0){
				HappinessPopUpAsync.Rewards r = new HappinessPopUpAsync.Rewards(res, null, resourceRewards.get(res), LabelStyleName.NORMAL_18_WHITE);
				tabReward.add(r).padLeft(AssetConfig.scale(5));
			}
		}
		if (featuredCollectable != null) {
			for (String collectableId : featuredCollectable.keySet()) {
				// Splits at the first "#" only, so "collectable#inventorycollectable" passes
				// "inventorycollectable" as the item.
				String[] special = collectableId.split("#", 2);
				HappinessPopUpAsync.Rewards r = new HappinessPopUpAsync.Rewards(null, special[1], featuredCollectable.get(collectableId), LabelStyleName.NORMAL_18_WHITE);
				tabReward.add(r).padLeft(AssetConfig.scale(5));
			}
		}
		
		ScrollPane pane = new ScrollPane(tabReward);
		pane.setX(AssetConfig.scale(473));
		pane.setY(getHeight() - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - AssetConfig.scale(182));
		// Scales the pane's current height by the asset scale factor.
		pane.setHeight(AssetConfig.scale(pane.getHeight()));
		pane.setWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*3 + AssetConfig.scale(15));
		addActor(pane);
	}

	@Override
	public void stash(boolean closeButtonTouched) {
		// The rate-app popup is offered for the new level unless popups are disabled for
		// featuring, and before the base stash runs.
		if (!GameParameter.disablePopupsForFeaturing) {
			RateAppPopupInternal.showRateAppPopUp(newLevel.level, null);
		}
		super.stash(closeButtonTouched);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		// Close and okay stash the popup with closeButtonTouched true only for CLOSE_BUTTON, then
		// refresh the market's level-up items and fetch the level-up ad.
		switch (id) {
		case CLOSE_BUTTON:
		case HAPPY_OKAY_BUTTON:
			if (Config.GOOGLE_PLUS_ENABLED){
				GooglePlusAppPopup.showGooglePlusAppPopUp(newLevel.level);
			}			
			stash(widgetId.equals(WidgetId.CLOSE_BUTTON));
			KiwiGame.uiStage.market.addLevelUpCategoryItems();
			KiwiGame.deviceApp.fetchAd(AdPlacement.PLAYER_LEVELUP);
			break;
			
		case SOCIAL_SHARE_BUTTON:
			PublishData data = new PublishData();
			data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_XP_LEVELUP.getText(), User.getLevel(DbResource.Resource.XP)).toString();
			// This popup is the listener, so the share result arrives in onSuccess or onError.
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
			User.logFaceBookShareEvent("levelup", Integer.toString(User.getLevel(DbResource.Resource.XP)));
			break;
		// Cases from here fall through to HUD_MARKET_BUTTON; each guard sets clickedAssetId only
		// for its own id. GOLD_BUTTON sets "resource_gold", sets Shop.parentSource to "xp_popup",
		// stashes and passes GOLD_BUTTON on to the HUD.
		case AXE_BUTTON:
			if(widgetId.equals(WidgetId.AXE_BUTTON))
				clickedAssetId="resource_axe";
		case SILVER_BUTTON:
			if(widgetId.equals(WidgetId.SILVER_BUTTON))
				clickedAssetId="resource_silver";
		case GOLD_BUTTON:
			if(widgetId.equals(WidgetId.GOLD_BUTTON))
				clickedAssetId="resource_gold";
		case CHEER_BUTTON:
			if(widgetId.equals(WidgetId.CHEER_BUTTON))
				clickedAssetId="resource_cheer";
			// Only the four resource buttons reach this line; HUD_MARKET_BUTTON enters below it.
			Shop.parentSource = "xp_popup";
		case HUD_MARKET_BUTTON:
			if(widgetId == WidgetId.HUD_MARKET_BUTTON)
				clickedAssetId="andMore";
			stash(true);
			// The same widget id is passed on, so the HUD decides what each button opens.
			KiwiGame.uiStage.activeModeHud.click(widgetId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initializeDefaultLayout() {
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean i_isStash){
		Map<String, String> retVal = new HashMap<String, String>();
		if(clickedAssetId!=null){
			if(!clickedAssetId.contains("resource_")){
				retVal.put("action_taken", "click_asset");
			}else{
				retVal.put("action_taken", "click_resource");
			}
			
			retVal.put("sub_category", clickedAssetId.replace("resource_", ""));
		}
		return retVal;
	}	
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Only the close button texture is required before the popup is shown.
		setRequiredAsset(UiAsset.CLOSE_BUTTON.getAsset());
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	
	@Override
	public void onSuccess(Object o) {
		KiwiGame.setRunnable(new Runnable(){
			public void run(){
				BaseSocialNetwork.onRequestFinish();
				XpPopUpAsync.this.stash(false);
			}
		}, true);
	}

	@Override
	public void onComplete() {
		
	}

	@Override
	public void onError(final SocialErrors error) {
				
	}
	
	@Override
	public void onError(final Exception error) {
		// A different-user login logs out of the network named by the exception's source and then
		// shows the wrong-account popup; other errors only finish the request.
		if (error instanceof FacebookLoginHandler.DifferentUserException) {
			SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) error).networkSource.getName()), null);
			KiwiGame.setRunnable(new Runnable() {
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}
			}, true);
		} else {
			KiwiGame.setRunnable(new Runnable() {
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			}, true);
		}		
	}

	@Override
	public void asyncInitialization() {
		User.setPreference("level", "" + newLevel.level);
		if(KiwiGame.analyticsTracker != null && AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(newLevel.level)) {
			KiwiGame.analyticsTracker.trackLevelUpgrade(newLevel.level);
		}
		// Init the rewards
		for (int i = 1; i <= newLevel.level - prevLevel; i++) {
			Level level = AssetHelper.getLevelObject(prevLevel + i, DbResource.Resource.XP);
			for(LevelReward reward : level.getRewards()) {
				if(reward.quantity > 0) {
					UserAsset.BoostData boost = UserAsset.getBoost(reward.getResource());
					int quantity = reward.quantity;
					// The boost applies only while it is active, as a percentage with integer
					// division: 50 with a 20 boost gives 50 + 1000/100 = 60, and 7 with a 10 boost
					// gives 7 + 70/100 = 7.
					if(boost != null && (boost.endTime > Utility.getCurrentEpochTimeOnServer()))
						quantity += ((boost.amount * reward.quantity) / 100);
					if(levelUpRewards.containsKey(reward.getResource()))
						levelUpRewards.put(reward.getResource(), levelUpRewards.get(reward.getResource()) + quantity);
					else
						levelUpRewards.put(reward.getResource(), quantity);
				}
			}
			for (LevelSpecialReward reward : level.getSpecialRewards()) {
				// Only special rewards of type "collectable" with id "inventorycollectable" and a
				// positive quantity are counted.
				if (reward.itemType.equals("collectable") && reward.itemId.equals("inventorycollectable") && reward.quantity > 0) {
					int quantity = reward.quantity;
					String itemStr = reward.itemType + "#" + reward.itemId;
					if (levelSpecialRewards.get(itemStr) != null) {
						quantity += levelSpecialRewards.get(itemStr);
					}
					levelSpecialRewards.put(itemStr, quantity);
				}
			}
		}

		// Initialise the unlocked list
		unlockedAssets = AssetHelper.getUnlockedAssets(newLevel.level);
	}

	@Override
	public void syncInitialization() {
		initializePopup(newLevel);
		showRewards(levelUpRewards, levelSpecialRewards);
		showUnlockedAssetsContainer(unlockedAssets);
		addRotatingImageAndPartileEmitter(newLevel);
		UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
		TradeActor.clearLevelUpDependentMaps();

		// Current happiness and XP levels, comma separated
		String resourceLevels = User.currentLevelMap.get(DbResource.Resource.HAPPINESS).level + "," + User.currentLevelMap.get(DbResource.Resource.XP).level;

		ServerApi.takeAction(ServerAction.LEVEL_UPDATE, resourceLevels, DbResource.Resource.XP.getAbsoluteName(), newLevel.level, levelUpRewards, true);
		User.updateResourceCount(levelUpRewards);
		for (String specialData : levelSpecialRewards.keySet()) {
			String specialStr[] = specialData.split("#", 2);
			String collectableId = specialStr[1];
			// Only collectables the user already has in the collectables map are increased; others
			// are not applied here.
			if (specialStr[0].equals("collectable") && User.getCollectables().containsKey(collectableId)) {
				int val = User.getCollectableCount(collectableId);
				int collectableData = (levelSpecialRewards.get(specialData) == null) ? 0 : levelSpecialRewards.get(specialData);
				val += collectableData;
				// With 2 held and a reward of 3, the count becomes 5 and the server is sent the
				// reward 3 and the new total 5.
				User.getCollectables().put(collectableId, val);
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectableId, collectableData, val, null, true, null);
			}
		}
	}
}
