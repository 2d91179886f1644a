package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The market, opened from the HUD, has a tab for each category not hidden in it. What it lists in
 * a category for the player's level: the category's assets the player has
 * reached (displayOrder above 0), in display order; raising the level adds only the new ones,
 * lowering it lists the category anew, and past the all-asset visibility level everything is
 * listed. A helper hired leaves its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListingTest {

	private static final String DECORATIONS = "decorations";
	private final int savedVisibilityLevel = GameParameter.all_asset_visibility_level;
	private Shop shop;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.openGameDb(AssetCategory.class, AssetSubCategory.class, Asset.class);
		category(DECORATIONS, 1);
		category("plants", 2);
		category("ruins", -1);
		asset("bench", DECORATIONS, 1, 1);
		asset("hidden_bench", DECORATIONS, 2, 0);
		asset("fountain", DECORATIONS, 4, 2);
		asset("statue", DECORATIONS, 8, 3);
		asset("topiary", "plants", 1, 1);

		Level level = new Level();
		level.level = 5;
		User.currentLevelMap.put(DbResource.Resource.XP, level);
		// the market's lists, without its screen
		shop = UiTestSkin.allocate(Shop.class);
		Shop.categoryAssetsMap.put(DECORATIONS, new ArrayList<Asset>());
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.uiStage = null;
		KiwiGame.gameStage = null;
		UiTestSkin.uninstall();
		GameParameter.all_asset_visibility_level = savedVisibilityLevel;
		Shop.categoryAssetsMap.clear();
		Shop.categoryScrollPanes.clear();
		Shop.categoryPopulatedEndLevel.clear();
		Shop.IsCategoryDataUpdatedMap.clear();
		Shop.IsCategoryRewardUpdatedMap.clear();
		User.currentLevelMap.clear();
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
	}

	private static void category(String id, int displayOrder) throws Exception {
		AssetCategory category = new AssetCategory();
		category.id = id;
		category.name = id.toUpperCase();
		category.displayOrder = displayOrder;
		GenericDbHelper.getDao(AssetCategory.class).create(category);
	}

	private static void asset(String id, String categoryId, int minLevel, int displayOrder) throws Exception {
		Asset asset = new Asset();
		asset.id = id;
		asset.assetCategory = new AssetCategory();
		asset.assetCategory.id = categoryId;
		asset.minLevel = minLevel;
		asset.displayOrder = displayOrder;
		GenericDbHelper.getDao(Asset.class).create(asset);
	}

	private List<String> listedUpTo(int level) {
		shop.refreshAssetsMap(Collections.singletonList(DECORATIONS), level);
		List<String> ids = new ArrayList<String>();
		for (Asset asset : Shop.categoryAssetsMap.get(DECORATIONS)) {
			ids.add(asset.id);
		}
		return ids;
	}

	@Test
	public void theHudsMarketButtonOpensTheMarketWithItsCategories() throws Exception {
		Shop.categoryAssetsMap.clear();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		KiwiGame.gameStage = UiTestSkin.allocate(FluidStage.class);
		KiwiGame.gameStage.activeModeGroup = new Group();
		KiwiGame.uiStage.market = new Shop();
		ActiveModeHud hud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT), KiwiGame.getSkin());

		hud.click(WidgetId.HUD_MARKET_BUTTON);

		assertSame(KiwiGame.uiStage.market, PopupGroup.getInstance().findPopUp(WidgetId.SHOP_POPUP));
		// a category hidden in the market (display order -1) gets no tab
		assertEquals("[decorations, plants]", new TreeSet<String>(Shop.categoryAssetsMap.keySet()).toString());
	}

	@Test
	public void aCategoryListsTheAssetsReachedAtTheLevelInDisplayOrder() {
		assertEquals("[bench, fountain]", listedUpTo(5).toString());
		assertEquals(Integer.valueOf(5), Shop.categoryPopulatedEndLevel.get(DECORATIONS));
		// a level up adds the newly reached assets once
		assertEquals("[bench, fountain, statue]", listedUpTo(9).toString());
		// a lower level lists the category anew
		assertEquals("[bench]", listedUpTo(3).toString());
	}

	@Test
	public void pastTheAllAssetVisibilityLevelEveryAssetIsListed() {
		GameParameter.all_asset_visibility_level = 4;
		assertEquals("[bench, fountain, statue]", listedUpTo(3).toString());
	}

	@Test
	public void aHiredHelpersTileLeavesTheHelpersTab() throws Exception {
		category("boundhelpers", 5);
		Shop.categoryAssetsMap.clear();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		KiwiGame.gameStage = UiTestSkin.allocate(FluidStage.class);
		KiwiGame.uiStage.market = new Shop();
		KiwiGame.uiStage.market.loadGameScrollPanesOnGameStart();
		Table helpersTab = (Table) Shop.categoryScrollPanes.get("boundhelpers").get("").getWidget();
		helpersTab.add(new Actor());

		// what Asset.completePurchase does once a helper is hired
		AssetHelper.getAssetCategory("boundhelpers").checkAndRepopulateShopCategory();

		// the tab is emptied and listed anew (updateBoundedHelperAssets leaves out the helpers the player has)
		assertEquals(0, helpersTab.getChildren().size);
	}
}
