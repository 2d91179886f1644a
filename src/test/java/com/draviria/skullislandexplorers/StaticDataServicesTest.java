package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.backend.LoopbackServer;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The static data jobs as the game starts them: the static diff's two updaters and the database download. */
@RunWith(RobolectricTestRunner.class)
public class StaticDataServicesTest {
	private static final String DIFF = "{\"version\":5,\"gameParams\":[{\"id\":\"chat_enabled\",\"value\":\"true\"}]}";

	private LoopbackServer server;
	private GameHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		host = new GameHost();
		app = RuntimeEnvironment.getApplication();
		ServerConfig.SERVER_BASE_URL = server.url("/g18/index.php/");
		ServerConfig.updateServerUrls();
		User.setPreference("kiwi_user_id_007", "42");
	}

	@After
	public void tearDown() {
		server.stop();
		// The next test's application has databases of its own.
		DbManager.dispose();
	}

	/** The game and static databases as the started game keeps them (market version 4), with the tables the diff reads and fills. */
	private void databases() throws Exception {
		for (DbType type : new DbType[] { DbType.GAME_DB, DbType.STATIC_DB }) {
			DbManager.get(type).getHelper(app, StaticDataServicesTest.class);
			ConnectionSource db = AssetHelper.getConnectionSource(type);
			TableUtils.createTableIfNotExists(db, MarketVersion.class);
			TableUtils.createTableIfNotExists(db, GameParameter.class);
			MarketVersion.updateMarketVersion(4, type);
		}
		server.answer("/g18/index.php//diff/diff_staticdata", DIFF);
	}

	/** The intent the game started for service, run as Android runs it; then waits up to 20 s for done. */
	private void run(Class<? extends Service> service, BooleanSupplier done) throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		while (intent != null && !intent.getComponent().getClassName().equals(service.getName())) {
			intent = shadowOf(app).getNextStartedService();
		}
		assertNotNull(service.getSimpleName() + " started", intent);
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	private static boolean staticRowArrived() {
		try {
			return AssetHelper.getDao(DbType.STATIC_DB, GameParameter.class).queryForId("chat_enabled") != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The static diff loader that the second render fires fetches the static diff and writes its rows and version into the static database. */
	@Test
	public void staticDiffLoaderWritesTheDiffIntoTheStaticDatabase() throws Exception {
		databases();
		host.game.fireStaticDiffLoaderTask();
		run(StaticDataUpdater.class, StaticDataServicesTest::staticRowArrived);

		assertTrue(server.next(0).query.startsWith("user_id=42&version=4&"));
		assertEquals("true", ((GameParameter) AssetHelper.getDao(DbType.STATIC_DB, GameParameter.class).queryForId("chat_enabled")).value);
		assertEquals(5, MarketVersion.getMarketVersion(DbType.STATIC_DB));
	}

	/** The background diff service fetches the static diff from the address the game start saved, with the static version, and writes it. */
	@Test
	public void backgroundDiffServiceWritesTheDiffFromTheSavedAddress() throws Exception {
		databases();
		IUserPrefs.STATIC_DIFF_URL.setPrefsValue("", DatabaseLoader.getDiffUrl(DatabaseLoader.DiffOperation.STATIC_ONLY));
		host.game.startDiffDownloadService();
		run(StaticBackGroundDataUpdater.class, StaticDataServicesTest::staticRowArrived);

		assertTrue(server.next(0).query.startsWith("user_id=42&version=4&"));
		assertTrue(staticRowArrived());
		assertEquals(5, MarketVersion.getMarketVersion(DbType.STATIC_DB));
	}

	/** Given the address of the zipped database, the download service fetches it, puts it in place of the game database and reports success. */
	@Test
	public void databaseDownloadReplacesTheGameDatabaseAndReportsIt() throws Exception {
		File db = new File(app.getCacheDir(), "KiwiGame.mp3");
		SQLiteDatabase packed = SQLiteDatabase.openOrCreateDatabase(db, null);
		packed.execSQL("CREATE TABLE game_params (game_param_id TEXT PRIMARY KEY, value TEXT)");
		packed.execSQL("INSERT INTO game_params VALUES ('chat_enabled', 'true')");
		packed.close();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("KiwiGame.mp3"));
		out.write(Files.readAllBytes(db.toPath()));
		out.close();
		server.answer("/cdn/KiwiGame.zip", zip.toByteArray());
		final BlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getBooleanExtra(StaticDbDownloadService.RESULT, false));
			}
		}, new IntentFilter(StaticDbDownloadService.class.getSimpleName()));

		app.startService(new Intent(app, StaticDbDownloadService.class).putExtra(StaticDbDownloadService.DB_DOWNLOAD_URL_KEY, server.url("/cdn/KiwiGame.zip")));
		run(StaticDbDownloadService.class, () -> !results.isEmpty());

		assertEquals(Boolean.TRUE, results.poll());
		SQLiteDatabase game = SQLiteDatabase.openDatabase(app.getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("true", android.database.DatabaseUtils.stringForQuery(game, "SELECT value FROM game_params WHERE game_param_id = 'chat_enabled'", null));
		game.close();
	}

	/** A download that timed out is cancelled, and the next start of the same service starts a new download. */
	@Test
	public void startAfterATimedOutDownloadDownloadsAgain() throws Exception {
		IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", "1");
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Intent intent = new Intent(app, StaticDbDownloadService.class).putExtra(StaticDbDownloadService.DB_DOWNLOAD_URL_KEY,
				"http://127.0.0.1:" + silent.getLocalPort() + "/KiwiGame.zip");
		ServiceController<StaticDbDownloadService> service = Robolectric.buildService(StaticDbDownloadService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 50 && service.get().taskScheduled; i++) {
			Thread.sleep(100);
		}
		assertFalse("timed out", service.get().taskScheduled);

		IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.setPrefsValue("", "600");
		service.startCommand(0, 2);
		assertTrue(service.get().taskScheduled);
		silent.close();
	}
}
