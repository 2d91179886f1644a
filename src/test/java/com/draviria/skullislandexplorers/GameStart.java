package com.draviria.skullislandexplorers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;

/**
 * The start: runs the game in its host, Robolectric, and prints KiwiGame's start-up states frame by
 * frame (see GameHost). Not part of the test run; the README's start command runs it:
 * mvn -q test -Dtest=GameStart [-Dframes=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Throwable {
		System.out.println(GameHost.NO_NATIVES == null ? "libGDX natives loaded"
				: "libGDX natives not loaded on " + System.getProperty("os.arch") + ": " + GameHost.NO_NATIVES);
		GameHost host = new GameHost();
		System.out.println("AndroidGame started: " + host.game.getClass().getName());
		int frames = Integer.getInteger("frames", 600);
		int frame = -1;
		KiwiGame.GState state = null;
		try {
			host.surface(800, 480);
			System.out.println("KiwiGame created, state " + KiwiGame.gState);
			for (frame = 0; frame < frames; frame++) {
				host.frame();
				if (KiwiGame.gState != state) {
					state = KiwiGame.gState;
					System.out.println("frame " + frame + ": " + state);
				}
				Thread.sleep(10);
			}
			System.out.println("ran " + frames + " frames, last state " + KiwiGame.gState);
		} catch (Throwable t) {
			System.out.println("stopped " + (frame < 0 ? "in create()" : "at frame " + frame) + " in state " + KiwiGame.gState + ":");
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {
				System.out.println("  " + cause);
				for (StackTraceElement e : cause.getStackTrace()) {
					if (e.getClassName().startsWith("com.draviria")) {
						System.out.println("    at " + e);
					}
				}
			}
		}
	}
}
