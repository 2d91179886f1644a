package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** The start as the manifest declares it: the application, AndroidGame, and every service and receiver. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGameStartTest {
	private static final String[] RECEIVER_ACTIONS = { Intent.ACTION_BOOT_COMPLETED, "com.android.vending.INSTALL_REFERRER",
			"com.google.android.c2dm.intent.RECEIVE", Intent.ACTION_PACKAGE_ADDED };

	@Before
	public void loadNativesFirst() {
		// AndroidGame's class init loads libGDX's natives: GameHost lets it go on where they don't load.
		System.out.println("libGDX natives: " + (GameHost.NO_NATIVES == null ? "loaded" : GameHost.NO_NATIVES));
	}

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
		assertEquals(AndroidGame.class.getName(), launcher.getComponent().getClassName());
		GameHost host = new GameHost();
		assertSame(host.game, Gdx.app);
		assertNotNull(host.game.getApplicationListener());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyDeclaredServiceCreatesAndEveryReceiverTakesItsBroadcastWhileTheGameRuns() throws Exception {
		new GameHost();
		PackageInfo info = declared();
		assertEquals(8, info.services.length);
		for (ServiceInfo service : info.services) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(service.name)).create().destroy();
		}
		assertEquals(8, info.receivers.length);
		Context context = RuntimeEnvironment.getApplication();
		for (ActivityInfo receiver : info.receivers) {
			BroadcastReceiver instance = (BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance();
			for (String action : RECEIVER_ACTIONS) {
				Intent intent = new Intent(action, Uri.parse("package:com.example.other"));
				intent.putExtra("query", "SELECT 1");
				intent.putExtra("referrer", "utm_source=google-play&utm_medium=organic");
				instance.onReceive(context, intent);
			}
		}
	}
}
