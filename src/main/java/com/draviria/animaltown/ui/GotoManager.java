/*
 * Routes a target string such as "market_barn" to screens, popups, the market or an external URI.
 * Each handler checks its own prefix, strips it to get an id, and looks up game data for that id.
 * A handler returns true once it has acted. open asks the handlers in registration order and stops
 * at the first one that returns true, so the list order decides priority. The handler list is
 * built once, when the lazily created singleton is first requested, and all later calls share it.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class GotoManager {
	/**
	 * Order matters: open stops at the first handler that reports consumption, so earlier entries
	 * take precedence for overlapping prefixes.
	 */
	List<GotoHandler> handlers;

	private static GotoManager instance;

	private GotoManager() {
		handlers = new ArrayList<GotoHandler>();
		handlers.add(new GameAssetGotoHandler());
	}

	/**
	 * Created lazily with no locking; each later call returns the stored instance and its already
	 * built handler list.
	 */
	public static GotoManager getInstance() {
		if (instance == null) {
			instance = new GotoManager();
		// Runs only when the instance is first created; combined with the constructor,
		// GameAssetGotoHandler appears twice. Matching is unaffected because the first
		// consuming handler wins.
		instance.handlers.add(new HttpGotoHandler());
		instance.handlers.add(new GameAssetGotoHandler());
		instance.handlers.add(new MarketAssetGotoHandler());
		instance.handlers.add(new ResourceGotoHandler());
		instance.handlers.add(new QuestGotoHandler());
		instance.handlers.add(new ChallengeGotoHandler());
		instance.handlers.add(new MiniGameGotoHandler());
		instance.handlers.add(new SocialGotoHandler());
		instance.handlers.add(new CollectableGotoHandler());
		instance.handlers.add(new TreasureChestGotoHandler());
		instance.handlers.add(new CategoryGotoHandler());
		instance.handlers.add(new InventoryGotoHandler());
		}
		
		return instance;
	}

	/**
	 * Returns true as soon as one handler consumes the target, otherwise false. An empty string
	 * matches no prefix and yields false; a null target fails on the first handler's startsWith
	 * call.
	 */
	public boolean open(String targetStr) {

		for (GotoHandler handler : handlers) {
			boolean consume = handler.consume(targetStr);
			if (consume) {
				return consume;
			}
		}
		return false;
	}

	static class GameAssetGotoHandler implements GotoHandler {

		public GameAssetGotoHandler() {
		}

		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("game_")) {
				// Strips the prefix, e.g. "game_barn" gives the asset id "barn".
				String assetId = targetStr.substring("game_".length(), targetStr.length());
				UserAsset userAsset = null;
				// Only the first placed user asset with this id is used, even when the user owns
				// several.
				List<UserAsset> userAssetsbyAssetId = UserAsset.getUserAssetsbyAssetId(assetId);
				if (userAssetsbyAssetId.size() > 0) {
					userAsset = userAssetsbyAssetId.get(0);
				}
				KiwiGame.PanLocation location = null;
				if (userAsset!=null) {
					// Consumed only when a pan location comes back; a null location returns false,
					// so later handlers still get a chance.
					location = KiwiGame.openInventoryOrZoomToGameBoard(userAsset);
				}
				 if (location != null) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

	}
	
	static class MarketAssetGotoHandler implements GotoHandler {

		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("market_")) {
				String assetId = targetStr.substring("market_".length(), targetStr.length());
				Asset asset = AssetHelper.getAsset(assetId);
				// The asset must both exist and be visible in the market before the market is
				// opened with it prioritised.
				if (asset != null && asset.isVisibleInMarket()) {
					Shop.goToMarketWithPriority(asset);
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

	}
	
	static class ResourceGotoHandler implements GotoHandler {

		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("resource_")) {
				String resourceId = targetStr.substring("resource_".length(), targetStr.length());
				// The id is upper-cased to match the enum constant name, so "resource_coins" looks
				// up COINS. An unknown name makes valueOf throw IllegalArgumentException, which
				// leaves open without trying later handlers.
				DbResource.Resource resource = DbResource.Resource.valueOf(StringUtils.toUpperCase(resourceId));
				KiwiGame.uiStage.market.initResourceShop(DbResource.getWidgetId(resource));
				PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
				return true;
			}
			return false;
		}

	}
	
	static class QuestGotoHandler implements GotoHandler {

		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("quest_")) {
				String questId = targetStr.substring("quest_".length(), targetStr.length());
				Quest quest = AssetHelper.getQuest(questId);
				// Requires both a known quest and an active one; otherwise the target is passed
				// on.
				if (quest != null && Quest.isActiveQuest(questId)) {
					quest.getQuestUI().showQuestTaskPopup();
					return true;
				}	
			}
			return false;
		}

	}
	
	static class ChallengeGotoHandler implements GotoHandler {

		@Override
		public boolean consume(String targetStr) {
			// The prefix has no underscore, so any target beginning with "challenge" matches.
			if (targetStr.startsWith("challenge")) {
				ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
				if (activeModeHud != null && activeModeHud.challengeHud != null) {
					activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
				}
				// Reported as consumed even when the HUD or its challenge part is absent and
				// nothing is clicked.
				return true;
			}
			return false;
		}

	}

	static class MiniGameGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("minigame_")) {
				String miniGameName = targetStr.substring("minigame_".length(), targetStr.length());
				for (FeaturesAndSale feature : SaleSystem.featureAndSaleList) {
					// Matching is case-insensitive against the target, but the enum lookup below
					// uses the feature's own stored name, so that name must equal a FeatureClass
					// constant exactly.
					if (feature.featureName.equalsIgnoreCase(miniGameName)) {
						Class<?> hudClass = SaleSystem.FeatureClass.valueOf(feature.featureName).getHudClass();
						try {
							// Holding the list's monitor keeps other code that synchronizes on the
							// same list from changing it during the scan.
							synchronized (KiwiGame.uiStage.hudList) {
								for (Container container : KiwiGame.uiStage.hudList) {
									// Exact class comparison, so a HUD whose class is a subclass
									// of the feature's HUD class does not match.
									if (container.getClass() == hudClass) {
										container.click( container.getWidgetId());
										return true;
									}
								}
								// Reached only when no matching HUD was found, so the target
								// is not reported as consumed and later handlers are still
								// tried.
								return false;
							}
						} catch (Exception e) {
						}
					}
				}
			}
			return false;
		}

	}
	
	static class TreasureChestGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("treasurechest")) {
				// Only the first user asset in the epic debris category is used as the zoom
				// target. The target string carries no id beyond its prefix.
				List<UserAsset> epicDebris = UserAsset.getUserAssetForCategory(AssetHelper.getAssetCategory(Config.AssetCategoryName.EPICDEBRIS.getName()));
				UserAsset assetToZoomTo = null;
				if(epicDebris.size() > 0){
					assetToZoomTo= epicDebris.get(0);
				}
				KiwiGame.PanLocation location = null;
				if (assetToZoomTo!=null) {
					location = KiwiGame.openInventoryOrZoomToGameBoard(assetToZoomTo);
				}
				 if(location != null){
					return true;
				}
			}
			return false;
		}
	}
	
	static class CollectableGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("collectable_")) {
				String collectableId = targetStr.substring("collectable_".length(), targetStr.length());
				// Opens the combined inventory scrolled to the collectable only if the user owns
				// at least one of it.
				if (User.getCollectableCount(collectableId) > 0) {
					KiwiGame.uiStage.initializeInventoryCombined(true).scrollToCollectable(collectableId);
					return true;
				}
			}
			return false;
		}
	}
	
	static class HttpGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String targetStr) {
			// Matches both "http" and "https" URIs and hands the whole string, prefix included, to
			// the platform to launch.
			if (targetStr.startsWith("http")) {
				KiwiGame.intentSender.launchUri(targetStr);
				return true;
			}
			return false;
		}
	}
	 static class SocialGotoHandler implements GotoHandler {
	 		@Override
	 		public boolean consume(String targetStr) {
	 			if (targetStr.startsWith("social")) {
	 				// The social widget opens only at or above the minimum XP level and in the
	 				// default location; otherwise the Facebook connect widget is requested
	 				// instead.
	 				if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
	 					PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.activeModeHud.getSocialWidget());
	 				} else {
	 					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
	 				}
	 				// Consumed in either branch.
	 				return true;
	 			}
	 			return false;
	 		}
	 }
	 static class CategoryGotoHandler implements GotoHandler {
		@Override
		public boolean consume(String targetStr) {
			if (targetStr.startsWith("category_")) {
				String categoryName = targetStr.substring("category_".length(), targetStr.length());
				// The name is tried as a category first and only then as a subcategory. A
				// subcategory opens its parent category with the subcategory preselected.
				AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryName);
				if (assetCategory != null) {
					Shop.goToMarket(assetCategory, null, null);
					return true;
				} else {
					AssetSubCategory subCategory = AssetHelper.getAssetSubCategory(categoryName);
					if (subCategory != null) {
						Shop.goToMarket(subCategory.getAssetCategory(), null, subCategory);
						return true;
					}
				}
			}
			return false;
		}
	}
	 
	 static class InventoryGotoHandler implements GotoHandler {
		 
		@Override
		public boolean consume(String targetStr) {
			 if (targetStr.startsWith("inventory_")) {
				 String sectionName = targetStr.substring("inventory_".length(), targetStr.length());
				 // The inventory is initialised before the section is checked, so an unrecognised
				 // section still leaves it initialised but returns false.
				 InventoryCombinedPopup inventory = KiwiGame.uiStage.initializeInventoryCombined(true);
				 if (sectionName.equalsIgnoreCase("collectable")) {
					 // This is the default section if inventory open
					 return true;
				 } else if (sectionName.equalsIgnoreCase("assets")) {
					 inventory.click(WidgetId.INVENTORY_STORAGE_BUTTON);
					 return true;
				} else if (sectionName.equalsIgnoreCase("gems")) {
					inventory.click(WidgetId.INVENTORY_GEMS_BUTTON);
					return true;
				}
			}
			return false;
		}
	 }
}
