package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BACK goes to the game, which answers it with its exit popup (KiwiGame.keyDown): the Activity stays. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	@Test
	public void backGoesToTheGameAndTheActivityStays() {
		GameHost host = new GameHost();
		host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.game.getInput().isKeyPressed(Input.Keys.BACK));
		host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(host.game.isFinishing());
	}
}
