/*
 * Renders one market tile for an Asset, showing its name, image, reward stats and buy price, plus
 * optional overlays for locks, sales, bundle expiry, featured timers and team-challenge limits,
 * and starts a purchase when an unlocked tile passes its checks on click. Tiles are pooled:
 * ShopItemWrapper borrows a ShopItem from a shared static ShopItemPool, sets its asset in
 * refreshData and calls refreshLayout. On first use refreshLayout builds the widgets, and
 * afterwards it only rewrites them for the new asset. checkAndLockItem runs after every layout
 * pass so the lock overlay matches the current level and count limits, and act keeps the sale
 * banner and rewards text in step with state that changes while the tile is shown.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;

public class ShopItem extends VerticalContainer implements TimerListener, ItemPool.IPoolItem {
	/**
	 * The asset the tile currently shows; pooled tiles get it from ShopItemWrapper.refreshData, so
	 * it stays null until then, and every layout method reads it.
	 */
	public Asset backedAsset;
	public String loadedAssetId;
	private TextureAssetImage itemImg = null;
	private IntlLabel itemName;
	protected Container parentContainer;
	/**
	 * Lock overlay, created the first time the tile is found locked and afterwards only shown or
	 * hidden.
	 */
	private Container overlayContainer;
	private TextureAssetImage mainResIconImg;
	private Cell mainResIconImgCell;
	private Label rewardsLabel;
	/**
	 * Cell of the buy button, kept so refreshLayoutForNewAsset can restyle and relabel the button
	 * in place.
	 */
	Cell<TransformableButton> costButton;
	IntlLabel levelLabel;
	/**
	 * Sale banner group, created once by addSaleBanner and hidden rather than removed when the
	 * sale no longer applies.
	 */
	Group saleGroup = null;
	Group teamChallengeAvailabilityGroup = null;
	private IntlLabel newCostLabel;
	Container bundleExpiryBanner = null;
	TextureAssetImage ribbon;
	String TAG = "SHOP-ITEM";
	TimerLabel timer;
	private Table stats;
	Label.LabelStyle statsStyle;
	private IntlLabel teamChallengesAssetCount;
	protected IconSaleGroup saleIconGroup; 

	/**
	 * Used by ShopItemPool: sets the size and the market as parent but binds no asset, so
	 * setBackedAsset has to come before refreshLayout.
	 */
	public ShopItem() {
		parentContainer = KiwiGame.uiStage.market;
		setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
	}

	/**
	 * Builds a tile bound directly to asset and sets up its lock overlay; the other widgets come
	 * only from refreshLayout. Assets listed in GameParameter.limitedEditionAssets get an extra
	 * label near the top left.
	 */
	public ShopItem(Container parentContainer, Asset asset, boolean lazyInitialize) {
		setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
		setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		this.parentContainer = parentContainer;
		setBackedAsset(asset);
		checkAndLockItem();
		if (lazyInitialize) {
			lazyInitialize();
		}
		if (GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id)) {
			IntlLabel giftTag = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(
					LabelStyleName.BOLD_18_ORANGE_RED));
			giftTag.setX(AssetConfig.scale(10f));
			giftTag.setY(AssetConfig.scale(240f));
			addActor(giftTag);
		}
	}

	private void setBackedAsset(Asset backedAsset) {
		this.backedAsset = backedAsset;
	}

	private void checkAndLockItem() {
		// The overlay starts with a placeholder level; the branch below sets the real text on
		// every call.
		if (overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.setX(AssetConfig.scale(6f));
			overlayContainer.setY(AssetConfig.scale(14f));
			Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new IntlLabel(UiText.LEVEL.getText() + " 1", style);
			overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75f));
			addActor(overlayContainer);
		}

		if (isLocked()) {

			// When a count-limited asset (maxAllowed above zero) has hit its limit, the limit
			// message takes precedence over the level message, even if the level is also too low.
			if(backedAsset.maxAllowed> 0 && backedAsset.maxCountReached()){
				levelLabel.setText(UiText.CHALLENGE_MARKET_ASSET_LIMIT_REACHED.getText());
				this.overlayContainer.setVisible(true);
			}else {
				levelLabel.setText(UiText.LEVEL.getText() + " " + backedAsset.minLevel);
				this.overlayContainer.setVisible(true);				
			}

			// addActor appends to the end of the children, so removing and re-adding the overlay
			// draws it above a sale banner that was added earlier.
			if (saleGroup != null) {
				removeActor(this.overlayContainer);
				addActor(this.overlayContainer);

			}
		} else {
			if (overlayContainer != null) {
				overlayContainer.setVisible(false);
			}
		}
	}

	/**
	 * Builds every widget on the first refreshLayout call. Name, timer, stats and cost button are
	 * table cells stacked in add order, while image, banners and ribbon are free actors at scaled
	 * offsets.
	 */
	private void initializeLayout() {
		itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE.getName(),
				Label.LabelStyle.class), true);
		itemName.setText(backedAsset.name, true, false);
		itemName.setWrap(true);
		itemName.setAlignment(Align.center, Align.center);
		add(itemName).top().expand().padTop(AssetConfig.scale(15f)).width(AssetConfig.scale(Config.MARKET_ITEM_IMAGE_WIDTH));

		itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		itemImg.setX(AssetConfig.scale(15f));
		// Centres the image vertically within the tile, then lifts it by a scaled 25 units.
		itemImg.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(25f));
		addActor(itemImg);
		unsetRequiredAsset(itemImg.getAsset());

		if (parentContainer instanceof Shop) {
			Shop myShop = (Shop) parentContainer;
			// A countdown appears only in the featured category and only while the expiry is still
			// in the future; endTimer is called back when it runs out.
			if (myShop.isSelectedCategory(Config.AssetCategoryName.FEATUREDS) && backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer()) {
				timer = new TimerLabel(backedAsset.expiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), this);
				TextureAssetImage timerImg = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
				timerImg.setX(AssetConfig.scale(33f));
				timerImg.setY(getHeight() - AssetConfig.scale(52f));
				timerImg.setScaleX(0.5f);
				timerImg.setScaleY(0.5f);
				addActor(timerImg);
				// Starts the timer just right of the half-scaled icon: icon x plus half its width
				// plus a scaled 3-unit gap. The negative top pad pulls the timer up into the
				// header.
				add(timer).left().padLeft((int) (timerImg.getX() + timerImg.getWidth() * timerImg.getScaleX() + AssetConfig.scale(3f)))
				.padTop(AssetConfig.scale(-84f)).top().expand();
			} 
			// The stats row is built only when the parent is a Shop, so stats, rewardsLabel and
			// mainResIconImg stay null for other parents.
			stats = new Container();
			statsStyle = KiwiGame.getSkin().get(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
			DbResource.Resource assetCategoryMainResource = backedAsset.getAssetCategory().getMainResource();
			mainResIconImg = new TextureAssetImage(assetCategoryMainResource.getMarketRewardIcon());
			
			mainResIconImgCell = stats.add(mainResIconImg).padTop(AssetConfig.scale(-5.0F));
			String rewardsText = backedAsset.rewardsTextForShop;
			
			// Rewards text can still be null here, so the icon is hidden and the label left empty
			// until act fills them in.
			if (rewardsText == null) {
				mainResIconImg.setVisible(false);
				rewardsText = "";
			}
			rewardsLabel = new Label(rewardsText, statsStyle);
			stats.add(rewardsLabel).center().expand();
			add(stats).prefWidth(AssetConfig.scale(130f)).padBottom(AssetConfig.scale(3f)).padRight(AssetConfig.scale(3f));
			
			 // Stats stay hidden in the bound-helpers category and for assets with no main reward.
			 if (myShop.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || backedAsset.getMainReward() == null) {
	            stats.setVisible(false);
	          }
			 // Seed assets show their rewards text without the resource icon, and the icon's cell
			 // is marked as ignored by the table.
			 if(backedAsset.isGoldenSeedAsset() || backedAsset.isSilverSeedAsset()) {
				 mainResIconImg.setVisible(false);
	             mainResIconImgCell.ignore(true);
			 }
		}

		// The price comes from getAssetCostWithoutDiscount; when there is no cost at all, the
		// button shows 0 on the coin background.
		AssetCost rewardCost = getAssetCostWithoutDiscount(backedAsset);
		UiAsset buyButtonBg;
		int buyCost = 0;

		if (rewardCost == null) {
			buyButtonBg = UiAsset.SHOP_COIN_COST;
		} else {
			buyCost = rewardCost.quantity;
			buyButtonBg = (rewardCost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST);
		}
		KiwiGame.getSkin().useOrigFont = true;
		costButton = addTextButton(buyButtonBg, WidgetId.SHOP_BUY_BUTTON, "" + buyCost,
				UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(AssetConfig.scale(25f)).padRight(AssetConfig.scale(13f));
		// Makes the tile the listener for its widgets, which routes their clicks to
		// click(IWidgetId) below.
		setListener(this);

		// The button keeps the full price; any sale price appears separately on the banner.
		addSaleBanner(buyCost);

		addBundleExpiryBanner();

		addTeamChallengeAssetLimitImgPlusText();

		// The ribbon is created once and then only toggled; it marks assets that have animations
		// and are not bound helpers.
		if (ribbon == null) {
			ribbon = new TextureAssetImage(UiAsset.ANIM_RIBBON);
			ribbon.setX(AssetConfig.scale(170f));
			ribbon.setY(AssetConfig.scale(222f));
			addActor(ribbon);
		}
		if (backedAsset.hasAnimations() && !backedAsset.isBoundHelper())
			ribbon.setVisible(true);
		else
			ribbon.setVisible(false);
	}

	/**
	 * Shows how many of a count-limited asset can still be placed; for example, maxAllowed 5 with
	 * 2 owned reads 3/5. The group is built once and later only relabelled and shown again.
	 */
	private void addTeamChallengeAssetLimitImgPlusText() {
		if(backedAsset.maxAllowed > 0) {
			if(teamChallengeAvailabilityGroup == null) {
				teamChallengeAvailabilityGroup = new Group();
				TextureAssetImage teamChallengeAssetLimitImg = new TextureAssetImage(UiAsset.CHALLENGES_MARKET_ASSET_TROPHY_IMAGE);
				teamChallengeAvailabilityGroup.addActor(teamChallengeAssetLimitImg);


				teamChallengesAssetCount = new IntlLabel("", KiwiGame.getSkin().getStyle(
						LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));

				int availableAsset = backedAsset.maxAllowed - backedAsset.getAssetCount();
				teamChallengesAssetCount.setText(availableAsset+"/"+backedAsset.maxAllowed +" "+UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText(), true, false);
				teamChallengesAssetCount.setX(AssetConfig.scale(32f));
				teamChallengesAssetCount.setY(AssetConfig.scale(15f));
				teamChallengeAvailabilityGroup.addActor(teamChallengesAssetCount);
				teamChallengeAvailabilityGroup.setX(AssetConfig.scale(23f));
				teamChallengeAvailabilityGroup.setY(AssetConfig.scale(230f));
				addActor(teamChallengeAvailabilityGroup);
			}else {
				int availableAsset = backedAsset.maxAllowed - backedAsset.getAssetCount();
				teamChallengesAssetCount.setText(availableAsset+"/"+backedAsset.maxAllowed +" "+UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText(), true, false);
				teamChallengeAvailabilityGroup.setVisible(true);

			}
		}
	}

	private void removeTeamChallengeAssetLimitImgPlusText() {
		if(teamChallengeAvailabilityGroup != null){	
			teamChallengeAvailabilityGroup.setVisible(false);
		}
	}

	/**
	 * Draws the sale banner only while the asset has a discount and the asset sale is running;
	 * later calls reuse the group and refresh its price and discount icon.
	 */
	private void addSaleBanner(int buyCost) {
		if (backedAsset.saleDiscount > 0 && SaleSystem.isAssetSaleOn()) {
			if (saleGroup == null) {
				saleGroup = new Group();
				TextureAssetImage saleBanner = new TextureAssetImage(UiAsset.SALE_BANNER);
				saleGroup.addActor(saleBanner);
				
				saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN, 30f);
				saleIconGroup.setX(AssetConfig.scale(15f));
				saleIconGroup.setY(AssetConfig.scale(60f));
				saleGroup.addActor(saleIconGroup);
				
				// Integer percentage discount that truncates: buyCost 250 at 20 percent gives
				// 250*80/100 = 200, and 99 at 15 percent gives 8415/100 = 84.
				int discountedCost = buyCost * (100 - backedAsset.saleDiscount) / 100;
				newCostLabel = new IntlLabel("" + discountedCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
				newCostLabel.setX(saleBanner.getX() + saleBanner.getWidth() / 2 + AssetConfig.scale(10f));
				newCostLabel.setY(AssetConfig.scale(38f));
				saleGroup.addActor(newCostLabel);

				// Centres the banner horizontally on the tile, shifted one unit left.
				saleGroup.setX((getWidth() - saleBanner.getWidth()) / 2 - 1);
				saleGroup.setY(AssetConfig.scale(35f));

				addActor(saleGroup);
			} else {
				saleGroup.setVisible(true);
				updateSaleBanner(buyCost);
				if(saleIconGroup != null) {
					saleIconGroup.updateDiscount(backedAsset.saleDiscount);
				}
			}
		}
	}

	private void updateSaleBanner(int buyCost) {
		int discountedCost = buyCost * (100 - backedAsset.saleDiscount) / 100;
		newCostLabel.setText("" + discountedCost);
	}

	private void removeSaleBanner() {
		if (saleGroup != null) {
			saleGroup.setVisible(false);
		}
	}

	/**
	 * Called only from initializeLayout, so it runs once per tile, for the asset bound at that
	 * time.
	 */
	private void addBundleExpiryBanner() {
		if (backedAsset.isBundled()) {
			bundleExpiryBanner = new Container(UiAsset.BUNDLE_EXPIRY_SHOP_BANNER);
			bundleExpiryBanner.addLabel("ENDS " + AssetHelper.getContentBundle(backedAsset.bundleid).getExpiryText(),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).padBottom(AssetConfig.scale(6f)).center().expand();
			bundleExpiryBanner.setX((getWidth() - bundleExpiryBanner.getWidth()) / 2 - AssetConfig.scale(6f));
			bundleExpiryBanner.setY(getHeight() - AssetConfig.scale(56f));
			addActor(bundleExpiryBanner);
		}
	}

	/**
	 * A gold cost with quantity zero or less counts as absent and falls back to the silver cost,
	 * which is returned whatever its quantity. The result is null only when the gold cost is
	 * unusable and there is no silver cost either.
	 */
	public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
		AssetCost rewardCost = asset.getCost(DbResource.Resource.GOLD);
		if (rewardCost == null || rewardCost.quantity <= 0) {
			rewardCost = asset.getCost(DbResource.Resource.SILVER);
			if (rewardCost == null)
				return null;
		}
		return rewardCost;
	}

	@Override
	public void lazyInitialize() {
	}

	/**
	 * Hides the overlay once the level requirement is met and the count limit is not reached;
	 * showing the overlay is left to checkAndLockItem.
	 */
	public void unlockAtNewLevel() {
		if (!isLocked()) {
			if (overlayContainer != null) {
				overlayContainer.setVisible(false);
			}
		}
	}

	@Override
	public boolean isLocked() {
		// Locked when the player's XP level is below minLevel or the asset's count limit is
		// reached.
		return (backedAsset.minLevel > User.getLevel(DbResource.Resource.XP) || backedAsset.maxCountReached());
	}

	/**
	 * Rebinds an already built tile to a new asset by updating the existing widgets in place,
	 * following initializeLayout's rules for price, limits, sale, stats and ribbon.
	 */
	protected void refreshLayoutForNewAsset() {
		itemName.setText(backedAsset.name, true, false);
		itemImg.clearBackedAsset();
		itemImg.setAsset(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());
		AssetCost rewardCost = getAssetCostWithoutDiscount(backedAsset);
		int buyCost = 0;
		UiAsset buyButtonBg;
		if (rewardCost == null) {
			buyButtonBg = UiAsset.SHOP_COIN_COST;
		} else {
			buyCost = rewardCost.quantity;
			buyButtonBg = (rewardCost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST);
		}
		updateTextButton(costButton, buyButtonBg, buyButtonBg, "" + buyCost);
		if(backedAsset.maxAllowed > 0) {
			addTeamChallengeAssetLimitImgPlusText();
		}else {
			removeTeamChallengeAssetLimitImgPlusText();
		}
		// Only the discount is checked here; addSaleBanner itself also requires the asset sale to
		// be on.
		if (backedAsset.saleDiscount > 0) {
			addSaleBanner(buyCost);
		} else {
			removeSaleBanner();
		}
		if(stats != null) {
			
			// The bound-helpers check reads the market's selected category, not parentContainer.
			if (!KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) && backedAsset.getMainReward() != null) {
				stats.setVisible(true);
			} else {
				stats.setVisible(false);
			}
			
			if((backedAsset.isGoldenSeedAsset() || backedAsset.isSilverSeedAsset())) {
				mainResIconImg.setVisible(false);
				mainResIconImgCell.ignore(true);
			}else {
				// Non-seed assets re-enable the icon and its cell, since a seed asset shown
				// earlier on this pooled tile may have hidden them.
				mainResIconImg.setVisible(true);
				mainResIconImgCell.ignore(false);		
			}
		}
		if (parentContainer instanceof Shop) {
			// An entry for the category id in Shop.categoryMainResourceMap takes precedence over
			// the category's own main resource.
			DbResource.Resource mainResource = Shop.categoryMainResourceMap.get(backedAsset.assetCategory.id);
			if (mainResource == null) {
				mainResource = backedAsset.getAssetCategory().getMainResource();
			}
			mainResIconImg.setAsset(mainResource.getMarketRewardIcon());
			mainResIconImg.setVisible(true);
			String rewardsText = backedAsset.rewardsTextForShop;
			if (rewardsText == null) {
				mainResIconImg.setVisible(false);
				rewardsText = "";
			}
			rewardsLabel.setText(rewardsText);
		}
		if (backedAsset.hasAnimations() && !backedAsset.isBoundHelper()) {
			ribbon.setVisible(true);
		} else
			ribbon.setVisible(false);

	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void click(IWidgetId widgetId) {
        // Locked tiles skip the purchase but still pass the click on to the superclass.
        if (!isLocked()) {
        		if (Config.DEBUG) {
				Gdx.app.debug(getClass().getName(), "Purchasing asset : " + backedAsset);
			}
        		// If the happiness check or JamPopup.show returns true, the click stops here and
        		// no purchase starts.
        		if(checkAndShowEnoughHappiness(backedAsset)) return;
	            if(JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) return;
	            backedAsset.startPurchase();
	            // Closes the market once the purchase has begun.
	            KiwiGame.uiStage.market.deactivate();
        }
        super.click(widgetId);
    }

    /**
     * Shows the not-enough-happiness popup when the asset is a countable house
     * and the house limit is reached.
     *
     * @return true if the popup was shown
     */
    public static boolean checkAndShowEnoughHappiness(Asset asset) {
    		if(asset.isCountableHouse()){
	        int currentMaxHouseCount = User.getCurrentMaxHouseCount();
			// Reaching the cap already blocks: with a maximum of 10 houses and 10 built, the popup
			// is shown.
			if(User.houseCount >= currentMaxHouseCount) {
	        		PopupGroup.getInstance().addPopUp(new NotEnoughHappinessPopup());
	        		AndroidCustomLogger.getInstance().log("Not Enough Happiness to buy : " + asset.name);
	        		return true;
	    		} 
		}
	        return false;
    }
    
	/**
	 * Formats seconds as days, hours and minutes, leaving out zero units. 90061 seconds gives 1
	 * day with 3661 left, 1 hour with 61 left, then 1 minute, so "1d 1hr 1m". Under 60 seconds
	 * yields an empty string, and leftover seconds are dropped.
	 */
	public static String getExpiryTimeFormat(String strPrefix, long seconds) {
		long days = seconds / 86400L;
		String time = "";
		if (days >= 1L) {
			time = time + days + "d ";
			seconds %= 86400L;
		}
		long hours = seconds / 3600L;
		if (hours >= 1L) {
			time = time + hours + "hr ";
			seconds %= 3600L;
		}
		long minutes = seconds / 60L;
		if (minutes >= 1L) {
			time = time + minutes + "m";
		}
		return time;
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		// The tile sits as the child of its pool wrapper, so the parent is cast back to that
		// wrapper.
		return (PoolItemWrapper) getParent();
	}

	/**
	 * Keeps the ShopItemWrapper it transforms so callers can reach it through getWrapper.
	 */
	public static class TransformableShopItemWrapper extends TransformableContainer {
		ShopItemWrapper wrapper;

		public TransformableShopItemWrapper(ShopItemWrapper wrapper) {
			super(wrapper);
			this.wrapper = wrapper;
		}

		public ShopItemWrapper getWrapper() {
			return wrapper;
		}
	}
	
	
	/**
	 * Its new objects are blank tiles from the no-argument constructor; ShopItemWrapper binds the
	 * asset later.
	 */
	public static class ShopItemPool extends ItemPool<ShopItem> {
		public ShopItemPool(int size) {
			super(size, size);
		}
		
		@Override
		protected ShopItem newObject() {
			return new ShopItem();
		}
	}
	
	public static class ShopItemWrapper extends PoolItemWrapper {

		public Asset asset;

		private UiAsset bgAsset;
		
		/**
		 * One pool shared by every wrapper, created with size 10.
		 */
		private static ItemPool shopItemPool = new ShopItemPool(10);
		
		public ShopItemWrapper(Container parentContainer, Asset asset) {
			super(WidgetId.SHOP_ITEM.setSuffix(asset.id), parentContainer);
			addListener(getListener());
			setTouchable(Touchable.enabled);
			this.asset = asset;
			// Gold-priced assets get the special tile, and count-limited assets override either
			// choice with the challenge background.
			if (this.asset.getCost(DbResource.Resource.GOLD) != null && this.asset.getCost(DbResource.Resource.GOLD).quantity > 0) {
				bgAsset = UiAsset.SPECIAL_ITEM_TILE;
			} else {
				bgAsset = UiAsset.SHOP_ITEM_TILE;
			}
			if(this.asset.maxAllowed > 0){
				bgAsset = UiAsset.CHALLENGES_MARKET_ASSET_BACKGROUND;
			}
			asset.marketImageMd5 = null;
			asset.imageZipMd5 = null;
			setBackground(bgAsset, false);
			
		}
		
		@Override
		public void refreshData() {
			// Binds the borrowed tile to this wrapper's asset, then builds or refreshes its
			// layout.
			ShopItem shopItem = (ShopItem) item;
			shopItem.setBackedAsset(asset);
			shopItem.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return shopItemPool;
		}

		public void freeShopItem() {
			// Returns the tile to the shared pool; repeat calls do nothing because item is
			// cleared.
			if(item == null) return;
			shopItemPool.free(item);
			item = null;
		}
		
        public static void disposeOnFinish() {
            shopItemPool.clear();
        }

		/**
		 * Defers to the bound tile while one is borrowed, otherwise to the superclass.
		 */
		@Override
		public boolean isLocked() {
			if(item != null) return ((ShopItem) item).isLocked();
			return super.isLocked();
		}
		
		@Override
		public void lazyInitialize() {
			super.lazyInitialize();
		}
		
	}
	
	
	@Override
	public void notifyTimerUpdate() {
		// ignored
	}

	@Override
	public void endTimer() {
		// When the featured countdown ends and the asset is no longer an active featured one, the
		// featured category is rebuilt under its lower-cased name.
		if (!backedAsset.isActiveFeaturedAsset()) {
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
		}
	}

	@Override
	public void act(float delta) {
		// Hides the banner if the sale ends while the tile is on screen; the discount value itself
		// stays set.
		if (saleGroup != null && backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn()) {
			removeSaleBanner();
		}
		// Rewards text can arrive after the tile is built, so the label and icon are brought up to
		// date each frame once the text is non-null and the label exists.
		if (rewardsLabel != null && backedAsset.rewardsTextForShop != null) {
			rewardsLabel.setText(backedAsset.rewardsTextForShop);
			mainResIconImg.setVisible(true);
		}
		super.act(delta);
	}

	@Override
	public void setParentContainer(Container parentContainer) {
		this.parentContainer = parentContainer;
	}

	@Override
	public void refreshLayout() {
		if (itemName == null)
			initializeLayout();
		else
			refreshLayoutForNewAsset();
		checkAndLockItem();
	}
}
