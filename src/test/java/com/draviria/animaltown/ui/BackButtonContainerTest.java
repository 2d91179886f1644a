package com.draviria.animaltown.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.ui.common.WidgetId;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini-games' back button (the slot, dungeon and snakes-and-ladders games enable it): it hides
 * itself ten seconds after it was enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class BackButtonContainerTest {

	/** The work posted to the render thread, run when the test says a frame has come. */
	private final ConcurrentLinkedQueue<Runnable> posted = new ConcurrentLinkedQueue<Runnable>();
	private BackButtonContainer button;
	private final BackButtonHandler handler = new BackButtonHandler() {
		@Override
		public String getText() {
			return "Back";
		}

		@Override
		public void onBackPressed() {
		}
	};

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(p, m, a) -> {
					if (m.getName().equals("postRunnable")) {
						posted.add((Runnable) a[0]);
					}
					return UiTestSkin.nothing(m.getReturnType());
				});
		button = new BackButtonContainer(WidgetId.BACK_BUTTON);
	}

	@After
	public void tearDown() throws Exception {
		UiTestSkin.uninstall();
	}

	private void frame() {
		Runnable work;
		while ((work = posted.poll()) != null) {
			work.run();
		}
	}

	@Test
	public void theTimerHidesTheButtonOnTheRenderThread() throws Exception {
		button.enable(handler);
		Thread.sleep(10700);
		// no frame has run since the ten seconds passed: the scene is as the render thread left it
		assertTrue(button.isVisible());
		frame();
		assertFalse(button.isVisible());
		assertFalse(button.label.isVisible());
	}

	@Test
	public void aReEnabledButtonOutlivesTheEarlierTimer() throws Exception {
		long start = System.currentTimeMillis();
		button.enable(handler);
		button.click(WidgetId.BACK_BUTTON);
		Thread.sleep(2000);
		button.enable(handler);
		// the first timer's ten seconds are up, the second's are not
		Thread.sleep(start + 11000 - System.currentTimeMillis());
		frame();
		assertTrue(button.isVisible());
		Thread.sleep(start + 13500 - System.currentTimeMillis());
		frame();
		assertFalse(button.isVisible());
	}
}
