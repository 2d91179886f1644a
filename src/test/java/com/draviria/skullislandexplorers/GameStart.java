package com.draviria.skullislandexplorers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.GameAssetManager;

/**
 * The start: runs the game in its host, Robolectric, and prints KiwiGame's start-up states frame by
 * frame (see GameHost), then, once the town has had its third render and run on for some frames
 * (a frame that throws is printed), what the town holds. Not part
 * of the test run; the README's start command runs it:
 * mvn -q test -Dtest=GameStart [-Dframes=N] [-Dtown.frames=N] [-Dframe.timeout=SECONDS]
 * A thread of the game's that dies prints its failure (on a device it would end the app); a frame that
 * doesn't end in time prints where the game's threads are.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Throwable {
		System.out.println(GameHost.NO_NATIVES == null ? "libGDX natives loaded"
				: "libGDX natives not loaded on " + System.getProperty("os.arch") + ": " + GameHost.NO_NATIVES);
		Thread.setDefaultUncaughtExceptionHandler((thread, t) -> {
			System.out.println("thread " + thread.getName() + " died:");
			print(t);
		});
		GameHost.server();
		GameHost host = new GameHost();
		System.out.println("AndroidGame started: " + host.game.getClass().getName());
		Field renderState = KiwiGame.class.getDeclaredField("sState");
		renderState.setAccessible(true);
		int frames = Integer.getInteger("frames", 20000);
		int frame = -1;
		KiwiGame.GState state = null;
		Object render = null;
		Object connection = KiwiGame.connectionErrorType;
		try {
			host.surface(800, 480);
			System.out.println("KiwiGame created, state " + KiwiGame.gState);
			for (frame = 0; frame < frames; frame++) {
				host.frame();
				if (frame % 1000 == 999) {
					System.out.println("frame " + frame + ": still " + state);
				}
				if (KiwiGame.connectionErrorType != connection) {
					connection = KiwiGame.connectionErrorType;
					System.out.println("frame " + frame + ": connection " + connection);
				}
				if (KiwiGame.gState != state || renderState.get(null) != render) {
					state = KiwiGame.gState;
					render = renderState.get(null);
					System.out.println("frame " + frame + ": " + state + (render == KiwiGame.SState.SNONE ? "" : ", " + render));
				}
				if (render == KiwiGame.SState.AFTER_THIRD_RENDER) {
					// the town runs on as a user's would; a frame that throws stops the start and is printed below
					int townFrames = Integer.getInteger("town.frames", 300);
					System.out.println("frame " + frame + ": the town runs " + townFrames + " frames");
					for (int last = frame + townFrames; frame < last; frame++) {
						Thread.sleep(10);
						host.frame();
					}
					System.out.println("frame " + frame + ": the town ran " + townFrames + " frames");
					// the user's assets on the map, by state (UserAssetRenderer's id map is let go once placed)
					Map<String, Integer> placed = new TreeMap<String, Integer>();
					for (Map.Entry<AssetState, List<UserAsset>> inState : UserAsset.getAssetStateMap().entrySet()) {
						placed.merge(inState.getKey().getAsset().id, inState.getValue().size(), Integer::sum);
					}
					System.out.println("the town: " + placed + " placed, user "
							+ User.getUserId() + " at level " + User.getLevel(Resource.XP) + " with "
							+ User.getResourceCount(Resource.SILVER) + " silver and " + User.getResourceCount(Resource.GOLD) + " gold");
					for (Quest quest : Quest.activeQuests) {
						System.out.println("  quest " + quest.id + ": " + quest.getStatus());
					}
					// the files the game looked for and didn't find: known to the resolver neither inside the game nor
					// on its storage (a download marks its file DOWNLOADING; a failed one leaves NOT_ON_CDN or UNKNOWN)
					Set<String> notFound = new TreeSet<String>();
					Field statuses = GameAssetManager.GameFileHandleResolver.class.getDeclaredField("fileInfoMap");
					statuses.setAccessible(true);
					for (Map.Entry<?, ?> file : ((Map<?, ?>) statuses.get(null)).entrySet()) {
						if (file.getValue() != GameAssetManager.FileStatus.INTERNAL && file.getValue() != GameAssetManager.FileStatus.EXTERNAL) {
							notFound.add(file.getKey() + " (" + file.getValue() + ")");
						}
					}
					System.out.println("files not found: " + notFound);
					return;
				}
				Thread.sleep(10);
			}
			System.out.println("ran " + frames + " frames, last state " + KiwiGame.gState + "; the game's threads:");
			printThreads();
		} catch (Throwable t) {
			System.out.println("stopped " + (frame < 0 ? "in create()" : "at frame " + frame) + " in state " + KiwiGame.gState + ":");
			print(t);
			if (t instanceof TimeoutException) {
				printThreads();
			}
		}
	}

	private static void printThreads() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			System.out.println("  thread " + thread.getKey().getName() + ":");
			print(thread.getValue());
		}
	}

	private static void print(Throwable t) {
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			System.out.println("  " + cause);
			print(cause.getStackTrace());
		}
	}

	/** The game's own frames of a stack. */
	private static void print(StackTraceElement[] stack) {
		for (StackTraceElement e : stack) {
			if (e.getClassName().startsWith("com.draviria")) {
				System.out.println("    at " + e);
			}
		}
	}
}
