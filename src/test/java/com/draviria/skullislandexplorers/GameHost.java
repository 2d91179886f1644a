package com.draviria.skullislandexplorers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.backend.ServerSyncService;
import com.draviria.util.BuildEnvHelper;

import gl.standin.NullGL;
import server.standin.GameServerStandIn;

/**
 * The host's part that never comes under Robolectric: a GL surface, an EGL that offers GL ES 2.0
 * (com.google.android.gles_jni.EGLImpl of the tests) and the device's free storage. AndroidGame is
 * built from the manifest; the renderer callbacks of libGDX's AndroidGraphics are then driven by hand,
 * frame after frame, with a GL that draws nothing.
 * libGDX's natives load where the class path has them for this processor (x86_64: gdx-platform
 * natives-desktop); elsewhere the Activity starts without them.
 * The game's server, a stand-in (stubs/server/standin), is started on the settings' address (server()).
 */
public final class GameHost {
	/** Free storage that the host's data folder reports (a device's: Robolectric's StatFs reports none). */
	private static final long FREE_BYTES = 1L << 30;

	/** Why libGDX's natives did not load, or null when they did. */
	public static final String NO_NATIVES = loadNatives();

	/** The game's server and asset server, on server_base_url's address; one for the JVM. */
	private static GameServerStandIn server;

	final ActivityController<AndroidGame> controller;
	final AndroidGame game;
	private final AndroidGraphics graphics;
	private final NullGL gl = new NullGL();
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GLThread 1");
		thread.setDaemon(true);
		return thread;
	});

	private static String loadNatives() {
		try {
			GdxNativesLoader.load();
			return null;
		} catch (Throwable t) {
			return String.valueOf(t.getMessage());
		}
	}

	/** Starts the game's server on the settings' address, once for the JVM: the start, and a test that talks to it, call it first. */
	static GameServerStandIn server() throws IOException {
		if (server == null) {
			URI address = URI.create(new BuildEnvHelper("data/buildenv.properties").getServerBaseUrl());
			server = GameServerStandIn.start(address.getHost(), address.getPort(), new File("src/main/assets"));
		}
		return server;
	}

	GameHost() {
		// Android starts the bound sync service for bindService; Robolectric hands over the binder it is given.
		Application application = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(application.getApplicationInfo().dataDir, (int) (FREE_BYTES / 4096), (int) (FREE_BYTES / 4096),
				(int) (FREE_BYTES / 4096));
		Intent sync = new Intent(application, ServerSyncService.class);
		Shadows.shadowOf(application).setComponentNameAndServiceForBindService(sync.getComponent(),
				Robolectric.buildService(ServerSyncService.class, sync).create().get().onBind(sync));
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		game = controller.get();
		graphics = (AndroidGraphics) game.getGraphics();
	}

	/**
	 * What onSurfaceCreated does but EGL's part (native): GL ES 2.0 set up as setupGL does, with this GL
	 * in place of the device's; frame clock started; then the size, which creates the game.
	 */
	void surface(int width, int height) throws Throwable {
		onGlThread(() -> {
			for (String name : new String[] { "gl", "gl20" }) {
				Field field = AndroidGraphics.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(graphics, gl);
			}
			Gdx.gl = gl;
			Gdx.gl20 = gl;
			Field mean = AndroidGraphics.class.getDeclaredField("mean");
			mean.setAccessible(true);
			mean.set(graphics, new WindowedMean(5));
			graphics.onSurfaceChanged(gl, width, height);
			return null;
		});
	}

	/** The wall-clock time of the last frame, in milliseconds. */
	private long lastFrame = System.currentTimeMillis();
	/** The services that the game has started, each created once, as Android keeps them. */
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId;

	/**
	 * One frame: the main thread's queued work, then the renderer's frame (which calls render()). The device's clock
	 * (SystemClock, which Robolectric holds still) first moves on by the wall-clock time since the last frame, as a
	 * device's does: the game's server time and every timed activity count on it. Each intent that the game started
	 * a service with goes to that service's onStartCommand, as Android hands it on (the asset downloads:
	 * DownloadManager, then ATStorageManager).
	 */
	void frame() throws Throwable {
		for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (!services.containsKey(intent.getComponent().getClassName())) {
				services.put(intent.getComponent().getClassName(),
						Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get());
			}
			services.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, ++startId);
		}
		long now = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(Math.max(0, now - lastFrame), TimeUnit.MILLISECONDS);
		lastFrame = now;
		onGlThread(() -> {
			graphics.onDrawFrame(gl);
			return null;
		});
	}

	/**
	 * The renderer's callbacks run on a thread of their own, named as GLSurfaceView names it (the game checks).
	 * A callback that takes longer than -Dframe.timeout seconds (900 by default) ends the start with a TimeoutException.
	 */
	private void onGlThread(Callable<Void> callback) throws Throwable {
		try {
			glThread.submit(callback).get(Long.getLong("frame.timeout", 900), TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}
}
