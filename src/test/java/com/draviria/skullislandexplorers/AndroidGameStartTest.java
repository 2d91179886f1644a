package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameBatchResponse;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.util.Utilities;
import com.google.gson.reflect.TypeToken;

import server.standin.GameServerStandIn;

/** The start as the manifest declares it: the application, AndroidGame, and every service and receiver; and the game server it talks to. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGameStartTest {
	/**
	 * Every receiver gets all of these actions, whatever it listens for.
	 */
	private static final String[] RECEIVER_ACTIONS = { Intent.ACTION_BOOT_COMPLETED, "com.android.vending.INSTALL_REFERRER",
			"com.google.android.c2dm.intent.RECEIVE", Intent.ACTION_PACKAGE_ADDED };

	/**
	 * Runs before each test; reading NO_NATIVES triggers GameHost's class init before AndroidGame
	 * is built, and prints which case this run is in.
	 */
	@Before
	public void loadNativesFirst() {
		// AndroidGame's class init loads libGDX's natives: GameHost lets it go on where they don't load.
		System.out.println("libGDX natives: " + (GameHost.NO_NATIVES == null ? "loaded" : GameHost.NO_NATIVES));
	}

	/**
	 * Reads the package's own manifest entries with the activity, service and receiver arrays
	 * requested.
	 */
	private static PackageInfo declared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
	}

	@Test
	public void androidGameStartsAsTheLauncherWithTheGameAsLibGdxListener() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AnimalTownApplication);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent resolves to AndroidGame, so it is the manifest's launcher activity.
		assertEquals(AndroidGame.class.getName(), launcher.getComponent().getClassName());
		GameHost host = new GameHost();
		// Building the activity through GameHost makes AndroidGame the libGDX application that
		// Gdx.app points at.
		assertSame(host.game, Gdx.app);
		assertNotNull(host.game.getApplicationListener());
	}

	/**
	 * After the start, a purchase the player makes (inventory slots for gold) goes through the sync
	 * service's batch to the game's server, under the user id that server gave the player.
	 */
	@Test
	public void aPurchaseAfterTheStartReachesTheGameServerInTheSyncServicesBatch() throws Exception {
		// Started before the host so the start's calls have a server to reach.
		GameServerStandIn server = GameHost.server();
		new GameHost();
		// Drains the main looper's work queued by the start before the user id is read.
		ShadowLooper.idleMainLooper();
		String userId = User.getUserId();
		// the batch's answer is read as the start's diff registered it (the town is not loaded here)
		Utilities.setUserDataWrapperType(new TypeToken<GameBatchResponse<UserDataWrapper>>() {
		}.getType());
		UiTestSkin.install();
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		FeatureTestGame.openGameDb(DbResource.class, Plan.class, PlanItem.class);
		try {
			// Plans 1 to 3 of slot_refill_new; for example, id 3 passes 60 and 15 with
			// inventorycollectable.
			for (int id = 1; id <= 3; id++) {
				FeatureTestGame.addPlan(id, "slot_refill_new", 20 * id, "inventorycollectable", 5 * id);
			}
			// 20 gold is the same figure as plan 1's 20.
			User.initializeResource(DbResource.Resource.GOLD, 20);
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE,
					"slot_refill_new", null);
			((InventoryBuyPopup) PopupGroup.getInstance().findPopUp(WidgetId.INVENTORY_BUY_POPUP)).click(WidgetId.REFILL_OPTION_BUTTON_ONE);

			// Polls for up to 20 s in 100 ms steps, draining the main looper each time. It returns
			// at the first batch request that updates inventorycollectable with this user's id.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
				ShadowLooper.idleMainLooper();
				for (String call : server.batchRequests()) {
					if (call.contains("/collectables/update?") && call.contains("user_id=" + userId + "&collectable_id=inventorycollectable&")) {
						return;
					}
				}
			}
			// Reached only when the time runs out; the message lists every batch request the
			// server did get.
			fail("batch/process received no purchase of user " + userId + ": " + server.batchRequests());
		} finally {
			KiwiGame.uiStage = null;
			PopupGroup.disposeOnFinish(false);
			UiTestSkin.uninstall();
			GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyDeclaredServiceCreatesAndEveryReceiverTakesItsBroadcastWhileTheGameRuns() throws Exception {
		// A running game first, so the services and receivers find the state the start leaves.
		new GameHost();
		PackageInfo info = declared();
		// The counts pin the manifest: adding or removing a service or receiver fails here until
		// the number is changed.
		assertEquals(8, info.services.length);
		for (ServiceInfo service : info.services) {
			// Each service is created and then destroyed; an exception from either step fails the
			// test.
			Robolectric.buildService((Class<? extends Service>) Class.forName(service.name)).create().destroy();
		}
		assertEquals(7, info.receivers.length);
		Context context = RuntimeEnvironment.getApplication();
		for (ActivityInfo receiver : info.receivers) {
			// Receivers are made by their no-argument constructor and called directly, so every
			// action reaches every receiver regardless of its intent filter.
			BroadcastReceiver instance = (BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance();
			for (String action : RECEIVER_ACTIONS) {
				// Each intent carries a package: data URI plus query and referrer extras, so a
				// receiver reading any of these finds a value.
				Intent intent = new Intent(action, Uri.parse("package:com.example.other"));
				intent.putExtra("query", "SELECT 1");
				intent.putExtra("referrer", "utm_source=google-play&utm_medium=organic");
				instance.onReceive(context, intent);
			}
		}
	}
}
