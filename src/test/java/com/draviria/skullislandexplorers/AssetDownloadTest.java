/*
 * Drives queued asset downloads end to end without a frame loop. A loopback server serves the
 * files and the game queues three downloads. The test hands the started intents to DownloadManager
 * and then to ATStorageManager by hand. It then waits for the pending-download table to drop to
 * one row. A fresh GameFileHandleResolver stands in for the next start and must see both stored
 * files as external. The loopback server and the static download listener live for one test and
 * are released in tearDown.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.backend.LoopbackServer;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadManager;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asset downloads as the game queues them: DownloadManager fetches, ATStorageManager stores, the next start finds. */
@RunWith(RobolectricTestRunner.class)
public class AssetDownloadTest {
	private LoopbackServer assetServer;

	@Before
	public void setUp() throws Exception {
		assetServer = new LoopbackServer();
	}

	@After
	public void tearDown() {
		assetServer.stop();
		com.draviria.util.Config.downloadListener = null;
	}

	/**
	 * Builds an in-memory zip whose entries each contain their own name as UTF-8 bytes.
	 */
	private static byte[] zip(String... names) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	/** The next count intents started for service, waiting up to 20 s for them. */
	private static List<Intent> startedServices(Application app, Class<?> service, int count) throws InterruptedException {
		List<Intent> started = new ArrayList<Intent>();
		// At most 200 tries, and only an empty try sleeps 100 ms, so the 20 s bound holds while
		// the queue stays empty. Intents for other services are taken off the queue and dropped.
		for (int i = 0; i < 200 && started.size() < count; i++) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				Thread.sleep(100);
			} else if (next.getComponent().getClassName().equals(service.getName())) {
				started.add(next);
			}
		}
		// Fails when fewer than count intents arrived within the tries.
		assertEquals(count, started.size());
		return started;
	}

	/**
	 * A file and a zip on the asset server end up in the game's asset storage and the next start's
	 * scan finds them there; their pending entries are gone, while a file the server lacks stays
	 * pending for the next batch.
	 */
	@Test
	public void fileAndZipLandInTheAssetStorageAndAFailedDownloadStaysPending() throws Exception {
		new GameHost();
		Application app = RuntimeEnvironment.getApplication();
		// Asset URLs now point at the loopback server; only tree.png and hut.zip get answers, so
		// gone.png does not.
		ServerConfig.ASSET_SERVER_URL = assetServer.url("/assets/");
		assetServer.answer("/assets/bgs/tree.png", "png");
		// The zip's entries sit under hut/, so after storing under houses they are expected at
		// houses/hut/...
		assetServer.answer("/assets/houses/hut.zip", zip("hut/hut.png", "hut/hut.json"));
		MissingAssetHandler handler = new MissingAssetHandler();
		com.draviria.util.Config.downloadListener = handler;
		// The running game's file map, and its table of pending downloads.
		new GameFileHandleResolver(handler);
		DbManager.get(DbType.USER_TABLES_DB).getHelper(app, AssetDownloadTest.class);
		// The pending table must exist before any row is pushed.
		TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(DbType.USER_TABLES_DB), PendingDownload.class);
		// The zip's row has an empty final file name, unlike the two single files.
		PendingDownload[] rows = { new PendingDownload("bgs", "tree.png", "bgs/tree.png", 1),
				new PendingDownload("houses", "", "houses/hut.zip", 1), new PendingDownload("bgs", "gone.png", "bgs/gone.png", 1) };
		for (PendingDownload row : rows) {
			PendingDownload.pushDownloadIntoDb(row);
			// Each row is stored first and then queued with the row's id.
			KiwiGame.downloadGameAssets(row.subFolderName, row.finalFileName, row.urlTail, 0, row.id, false);
		}

		// One service instance takes every intent, each with a higher start id.
		DownloadManager downloads = Robolectric.buildService(DownloadManager.class).create().get();
		int startId = 0;
		for (Intent intent : startedServices(app, DownloadManager.class, rows.length)) {
			downloads.onStartCommand(intent, 0, ++startId);
		}
		ATStorageManager storage = Robolectric.buildService(ATStorageManager.class).create().get();
		// One storage intent per row is awaited, the failed download's included.
		for (Intent intent : startedServices(app, ATStorageManager.class, rows.length)) {
			storage.onStartCommand(intent, 0, ++startId);
		}
		// Storing may finish on other threads; waits up to 10 s for the table to reach one row.
		for (int i = 0; i < 100 && AssetHelper.getPendingDownloadDao().countOf() > 1; i++) {
			Thread.sleep(100);
		}

		assertEquals(1, AssetHelper.getPendingDownloadDao().countOf());
		// The remaining row is the file the server never answered.
		assertEquals("bgs/gone.png", AssetHelper.getPendingDownloadDao().queryForAll().get(0).urlTail);
		// The next start scans the asset storage.
		new GameFileHandleResolver(handler);
		assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("bgs/tree.png"));
		// hut.json is found under houses/hut, the zip's folder joined with its entry path.
		assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("houses/hut/hut.json"));
	}
}
