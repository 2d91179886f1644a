package com.draviria.animaltown;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.tiled.TileSet;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.TiledLoader;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.assets.PackedAsset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The town map and the HUD and market art shipped in the app's assets, read as the game reads them:
 * the app's asset files through libGDX's Android file access, found through the bundled assetList
 * by the game's resolver, packs parsed as libGDX atlases; off libGDX's natives.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledArtTest {

	private Files noNativeFiles;

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		noNativeFiles = Gdx.files;
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		GameAssetManager.assetResolver = new GameFileHandleResolver(null);
	}

	@After
	public void tearDown() throws Exception {
		Gdx.files = noNativeFiles;
		UiTestSkin.uninstall();
		NoNativesGdx.uninstall();
	}

	/** A pack the resolver finds, parsed as PackedAssetLoader parses it, whose pages it finds too. */
	private static TextureAtlasData atlas(String pack) {
		FileHandle file = GameAssetManager.assetResolver.resolve(pack, false);
		assertNotNull(pack, file);
		TextureAtlasData data = new TextureAtlasData(file, file.parent(), false);
		for (TextureAtlasData.Page page : data.getPages()) {
			assertNotNull(page.textureFile.path(), GameAssetManager.assetResolver.resolve(page.textureFile.path(), false));
		}
		return data;
	}

	private static boolean hasRegion(TextureAtlasData data, String name) {
		for (TextureAtlasData.Region region : data.getRegions()) {
			if (region.name.equals(name))
				return true;
		}
		return false;
	}

	@Test
	public void theTownMapsTileSetsAreRegionsOfThePackNextToIt() {
		FileHandle tmx = GameAssetManager.assetResolver.resolve(Config.CURRENT_TMX, false);
		TiledMap map = TiledLoader.createMap(tmx);
		// TmxTileManager.getOrCreate wraps land cells into the rows past the borders
		assertTrue(map.height > Config.BORDER_START_ISOY + 5);
		TextureAtlasData pack = atlas(AssetStorage.getRelativeAssetPath(tmx.parent().child(Config.CURRENT_TMX_PACK_FILE).path()));
		Set<Integer> firstGids = new HashSet<Integer>();
		for (TileSet tileSet : map.tileSets) {
			// the region name as TmxTileManager.init takes it from the tile set's image
			String region = tileSet.imageName.split(".png")[0];
			region = region.substring(region.lastIndexOf("/") + 1);
			assertTrue(region, hasRegion(pack, region));
			assertEquals(TileActor.TileType.LAND, new TmxTileManager().getTileType(((CustomTileSet) tileSet).getProperty("tileType")));
			firstGids.add(tileSet.firstgid);
		}
		// tile set infos are keyed by first gid: a cell with another gid would stay empty
		for (TiledLayer layer : map.layers) {
			for (int[] row : layer.tiles) {
				for (int gid : row) {
					assertTrue("gid " + gid, firstGids.contains(gid));
				}
			}
		}
	}

	@Test
	public void hudAndMarketPacksHoldTheRegionsUiAssetsName() throws Exception {
		// the packs of the HUD, edit mode and market buttons, and those the game loads after the diff call
		for (UiAsset asset : new UiAsset[] { UiAsset.HUD_SHOP_BUTTON, UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_STORE_BUTTON,
				UiAsset.SHOP_ITEM_TILE, UiAsset.SHOP_TAB_RESOURES, UiAsset.SOCIAL_REQUEST_SENT }) {
			atlas(asset.getAsset().getFileName());
		}
		for (String pack : new String[] { "packs/a-hud/pack.txt", "packs/market_main_new/pack.txt", "packs/resource/pack.txt" }) {
			atlas(pack);
		}
		assertTrue(hasRegion(atlas(Config.BGS_FOLDER + Config.BORDER_SPRITE_ASSET_NAME), "name"));
		// every region that a UiAsset names in a bundled pack is in it
		int checked = 0;
		for (Field field : UiAsset.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != UiAsset.class || field.get(null) == null)
				continue;
			UiAsset asset = (UiAsset) field.get(null);
			if (!(asset.getAsset() instanceof PackedAsset) || GameAssetManager.assetResolver.resolve(asset.getAsset().getFileName(), false) == null)
				continue;
			assertTrue(field.getName(), hasRegion(atlas(asset.getAsset().getFileName()), ((PackedAsset) asset.getAsset()).getAssetName()));
			checked++;
		}
		assertTrue(checked > 50);
	}

	@Test
	public void theResumeScreensLoadingTextIsInTheApp() {
		// LoadingScreen.getLoadingLabel reads it, as a Texture, on the first frame after the game comes back
		assertTrue(Gdx.files.internal(Config.LOADING_TEXT_IMAGE).length() > 0);
	}

	@Test
	public void eachResourceShopTabHasItsButtonInEachState() throws Exception {
		for (DbResource.Resource resource : new DbResource.Resource[] { DbResource.Resource.SILVER, DbResource.Resource.GOLD,
				DbResource.Resource.CHEER, DbResource.Resource.AXE, DbResource.Resource.ENERGY }) {
			for (UiAsset.UiAssetType state : UiAsset.UiAssetType.values()) {
				PackedAsset tab = resource.getMarketTabAsset(state);
				assertTrue(tab.getAssetName(), hasRegion(atlas(tab.getFileName()), tab.getAssetName()));
			}
		}
	}

	@Test
	public void theInventorysSlotPacksHaveTheirPicture() {
		// ReFillPopup shows plan-<plan_id>, else plan-33, of the inventory's pack
		assertTrue(hasRegion(atlas("packs/inventory/pack.txt"), "plan-33"));
	}
}
