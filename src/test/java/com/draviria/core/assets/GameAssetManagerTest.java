/*
 * Each test writes empty files under a TemporaryFolder laid out as the game's asset storage,
 * installs NoNativesGdx on that folder, and then asks the resolver, the asset manager and the
 * skeleton loader where a name resolves, whether it has failed and how downloads change that.
 * setUp gives the resolver and the manager one RecordingHandler, which records every name it is
 * told is missing. Since the resolver, the manager, AssetConfig and the pending download cache are
 * all static, setUp clears them and tearDown puts each back, disposing the manager and
 * uninstalling NoNativesGdx last.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.services.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Where asset files are looked for and what counts as missing, failed or downloaded, through the
 * asset manager the game sets up with TextureAsset.initialize; off libGDX's natives.
 */
public class GameAssetManagerTest {

    /**
     * A fresh folder for each test, used both as the storage root for Gdx and as the root of the
     * asset files.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Filled by the handler below, in the order the names are reported.
     */
    private final List<String> reportedMissing = new ArrayList<String>();
    private GameFileHandleResolver resolver;

    /** Queues a missing file as the game's handler does, without downloading anything. */
    private class RecordingHandler extends BaseMissingAssetHandler {
        @Override
        public void onMissingAsset(String fileName) {
            reportedMissing.add(fileName);
            pendingDownloadCache.add(fileName);
        }

        @Override
        public String getDownloadServerUrlPrefix() {
            return "http://127.0.0.1/";
        }
    }

    @Before
    public void setUp() throws Exception {
        // Gdx's files and GL are replaced before any asset code runs, and tearDown puts them back.
        NoNativesGdx.install(storage.getRoot());
        // tree.png is on the device itself; rock has only its .cim file and no png.
        assetFile("bgs/tree.png");
        assetFile("bgs/rock.cim");
        // The root, "data" and the package name match the path assetFile writes under,
        // data/com.test.game/files/assets.
        AssetConfig.assetStorage = new AssetStorage("com.test.game", storage.getRoot().getPath(), "data", true);
        // The pending download cache is static, so names from earlier tests are cleared here.
        BaseMissingAssetHandler.clearPendingDownloadCache();
        // As TextureAsset.initialize sets up the manager, but with no loaders installed: the
        // atlas loader makes a texture when its class loads, which needs the natives.
        RecordingHandler handler = new RecordingHandler();
        // The resolver and the manager share one handler, so the reports from both land in
        // reportedMissing.
        resolver = GameAssetManager.assetResolver = new GameFileHandleResolver(handler);
        // TextureAsset keeps its manager in a private static field, which is set by reflection;
        // tearDown disposes that manager and sets the field back to null.
        Field manager = TextureAsset.class.getDeclaredField("assetManager");
        manager.setAccessible(true);
        manager.set(null, new GameAssetManager(handler));
    }

    @After
    public void tearDown() throws Exception {
        // Resets in tearDown every static piece of state a test may change, whether or not that
        // test changed it.
        AssetConfig.isHighResolution = false;
        AssetConfig.assetStorage = null;
        GameAssetManager.assetResolver = null;
        GameAssetManager.clearAllAssets();
        Field manager = TextureAsset.class.getDeclaredField("assetManager");
        manager.setAccessible(true);
        ((GameAssetManager) manager.get(null)).dispose();
        manager.set(null, null);
        NoNativesGdx.uninstall();
    }

    private File assetFile(String relativePath) throws Exception {
        File file = new File(storage.getRoot(), "data/com.test.game/files/assets/" + relativePath);
        file.getParentFile().mkdirs();
        // An empty file is enough: the tests look at where files are and whether they exist, not
        // what they hold.
        file.createNewFile();
        return file;
    }

    @Test
    public void filesInStorageAndImagesWithACimSiblingResolveThere() {
        assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("bgs/tree.png"));
        assertTrue(resolver.resolve("bgs/tree.png", false).file().exists());
        // getCimFilePath swaps a .png ending for .cim and gives null for a name ending in .txt.
        assertEquals("ui/icon.cim", GameAssetManager.getCimFilePath("ui/icon.png"));
        assertNull(GameAssetManager.getCimFilePath("ui/layout.txt"));
        // The png itself is not on the device: its .cim sibling decides where it is.
        assertNotNull(resolver.resolve("bgs/rock.png", false));
        assertFalse(GameAssetManager.hasFailed("bgs/rock.png"));
        // Nothing named bgs/layout.txt is on the device, and hasFailed already reports it as
        // failed.
        assertTrue(GameAssetManager.hasFailed("bgs/layout.txt"));
    }

    @Test
    public void fileFoundNowhereIsReportedToTheMissingAssetHandler() {
        // The three-argument resolve returns null for a name found nowhere and reports it once to
        // the handler.
        assertNull(resolver.resolve("misc/gone.png", true, true));
        assertEquals(1, reportedMissing.size());
        assertEquals("misc/gone.png", reportedMissing.get(0));
        assertTrue(GameAssetManager.hasFailed("misc/gone.png"));
    }

    @Test
    public void fileWithNoCimSiblingFoundNowhereIsReportedToo() {
        // A .txt name has no .cim path, yet is reported in the same way.
        assertNull(resolver.resolve("misc/gone.txt", true, true));
        assertEquals("[misc/gone.txt]", reportedMissing.toString());
    }

    @Test
    public void downloadsDecideWhenAFileExistsOrHasFailed() throws Exception {
        // The same handler set in setUp, reached through the manager.
        IMissingAssetHandler handler = TextureAsset.getAssetManager().getMissingAssetHandler();
        handler.onMissingAsset("bgs/new.png");
        assetFile("bgs/new.png");
        // The file is now on disk, but after onMissingAsset the resolver still says it does not
        // exist; onDownloadComplete is what changes that.
        assertFalse(resolver.exists("bgs/new.png", false));

        handler.onDownloadComplete("bgs/new.png");
        assertTrue(resolver.exists("bgs/new.png", false));

        handler.onDownloadFailed("bgs/retry.png", DownloadManager.DownloadStatus.ERROR);
        // A download that ends in ERROR leaves no status for the file, while FILE_NOT_FOUND marks
        // it NOT_ON_CDN and failed.
        assertNull(GameFileHandleResolver.getFileStatus("bgs/retry.png"));
        handler.onDownloadFailed("bgs/absent.txt", DownloadManager.DownloadStatus.FILE_NOT_FOUND);
        assertEquals(FileStatus.NOT_ON_CDN, GameFileHandleResolver.getFileStatus("bgs/absent.txt"));
        assertTrue(GameAssetManager.hasFailed("bgs/absent.txt"));
    }

    @Test
    public void highResolutionPicksTheHighresFileWhereItCanBeHad() throws Exception {
        AssetConfig.isHighResolution = true;
        assetFile("bgs_highres/sky.png");
        // The info map is told the high resolution file is in storage, next to creating it on
        // disk.
        GameFileHandleResolver.updateFileInfoMap("bgs_highres/sky.png", FileStatus.EXTERNAL);

        // With high resolution on, bgs/sky.png is served from the bgs_highres folder.
        assertEquals("bgs_highres/sky.png", TextureAsset.get("bgs/sky.png", false).getFileName());
        // Only the low resolution file is on the device and the CDN has no HD folder for it.
        AssetConfig.addTohDAssetsOnCDNFolderList("misc/");
        TextureAsset tree = TextureAsset.get("bgs/tree.png", false);
        assertEquals("bgs/tree.png", tree.getFileName());
        assertTrue(tree.isLowResAsset());
    }

    @Test
    public void skeletonFilesLoadWithTheAtlasOfTheirNameUnlessOneIsGiven() {
        // The pack name is the .skel path with an .atlas ending, folder kept.
        assertEquals("anims/hero.atlas", SkeletalAssetLoader.getPackName("anims/hero.skel"));
        assertEquals("hero.atlas", SkeletalAssetLoader.getPackName("hero.skel"));
        SkeletalAsset.get("maps/bird.skel", "maps/shared.atlas");
        // An atlas given for a skeleton is remembered for that file and replaces the one derived
        // from its name.
        assertEquals("maps/shared.atlas", SkeletalAssetLoader.getPackName("maps/bird.skel"));
    }

    @Test
    public void aParameterUsedForOneTextureDoesNotHandItsImageToTheNext() {
        TransparencyTextureLoader loader = new TransparencyTextureLoader(resolver);
        GameAssetManager manager = TextureAsset.getAssetManager();
        TextureParameter shared = new TextureParameter();
        // The first texture's file was read into the parameter, as loadAsync does, and made.
        shared.textureData = NoNativesGdx.texture(4, 4).getTextureData();
        loader.loadSync(manager, "bgs/tree.png", null, shared);

        // The next texture with the same parameter is not on the device: its load fails rather
        // than giving back the tree.
        try {
            loader.loadAsync(manager, "bgs/gone.png", null, shared);
            fail("loaded bgs/gone.png with the tree's image");
        } catch (GdxRuntimeException expected) {
        }
    }
}
