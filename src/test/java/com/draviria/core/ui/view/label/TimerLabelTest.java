package com.draviria.core.ui.view.label;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.draviria.core.ui.UiTestGame;

import org.junit.Test;

/**
 * A TimerLabel counts down to its end time on the game's server clock, tells its TimerListener
 * of each update, and tells it once when the time is up.
 */
public class TimerLabelTest {

	static class Listener implements TimerListener {
		int updates, ends;

		@Override
		public void notifyTimerUpdate() {
			updates++;
		}

		@Override
		public void endTimer() {
			ends++;
		}
	}

	@Test
	public void countsDownAndEndsOnce() throws Exception {
		UiTestGame game = UiTestGame.install();
		Listener listener = new Listener();
		TimerLabel label = new TimerLabel(game.serverTime + 90, new LabelStyle(UiTestGame.font(), null), listener);

		label.act(0);
		assertEquals(" 01m 30s", label.getText().toString());
		game.serverTime += 61;
		label.act(0);
		assertEquals(" 00m 29s", label.getText().toString());
		assertEquals(2, listener.updates);

		game.serverTime += 29;
		label.act(0);
		game.serverTime += 5;
		label.act(0);
		assertEquals(1, listener.ends);
		assertEquals(2, listener.updates);
	}
}
