/*
 * Sends hand-built InputEvents straight to a BaseClickListener, with no Stage, and checks what it
 * reports. A tap on an actor named after a widget id becomes a click on the IClickListener, or a
 * doubleClick when it follows another tap; here the listener is a Screen that records each call as
 * a string. setUp supplies the game, widget makes actors that can be touched, and tap sends
 * touchDown then touchUp. Further tests cover a Container changing the target of the listener its
 * buttons share, a listener that stops events, and an event fired on an image.
 */
package com.draviria.core.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.UiTestGame.Widget;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a widget reaches the screen's IClickListener as the widget's id: through the
 * BaseClickListener a Container shares with its buttons.
 */
public class ClickDispatchTest {

	/**
	 * Set again by setUp before every test; the tests read its notifiedClicks list of widget ids.
	 */
	private UiTestGame game;

	/** Records what an IClickListener is told. */
	static class Screen implements IClickListener {
		/**
		 * Holds calls in arrival order, each as "click name" or "doubleClick name", so the whole
		 * list can be compared as one string such as "[click ok_button]".
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void click(IWidgetId widgetId) {
			calls.add("click " + widgetId.getName());
		}

		@Override
		public void doubleClick(IWidgetId widgetId) {
			calls.add("doubleClick " + widgetId.getName());
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}
	}

	@Before
	public void setUp() {
		game = UiTestGame.install();
	}

	/**
	 * The 40 by 20 size and enabled touch put the point (10, 10) that send uses inside the actor.
	 */
	private static Actor widget(String name) {
		Actor actor = new Actor();
		actor.setName(name);
		actor.setSize(40, 20);
		actor.setTouchable(Touchable.enabled);
		return actor;
	}

	/**
	 * Both the listener actor and the target are the actor, because an InputListener reads the
	 * stage point relative to its listener actor. Returns whether the listener stopped the event.
	 */
	private static boolean send(EventListener listener, Actor actor, InputEvent.Type type) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStageX(10);
		event.setStageY(10);
		event.setListenerActor(actor);
		event.setTarget(actor);
		listener.handle(event);
		return event.isStopped();
	}

	private static void tap(EventListener listener, Actor actor) {
		send(listener, actor, InputEvent.Type.touchDown);
		send(listener, actor, InputEvent.Type.touchUp);
	}

	@Test
	public void tapReportsTheWidgetIdTheActorIsNamedAfter() {
		Screen screen = new Screen();
		Actor ok = widget("ok_button");
		BaseClickListener listener = new BaseClickListener(screen);
		ok.addListener(listener);

		tap(listener, ok);

		// The name "ok_button" is reported as Widget.OK_BUTTON: the screen gets one click, the
		// widget is bound to this actor, and one sound plays.
		assertEquals("[click ok_button]", screen.calls.toString());
		assertSame(ok, Widget.OK_BUTTON.getActor());
		assertEquals(1, Widget.OK_BUTTON.soundsPlayed);
		assertEquals("[OK_BUTTON]", game.notifiedClicks.toString());
	}

	@Test
	public void tapInsideAnUnnamedContainerGivenTheListenerReportsNothing() {
		Screen screen = new Screen();
		BaseClickListener listener = new BaseClickListener(screen);

		// An actor with a null name gives no call to the screen and no notice to the game.
		tap(listener, widget(null));

		assertEquals("[]", screen.calls.toString());
		assertEquals("[]", game.notifiedClicks.toString());
	}

	@Test
	public void secondTapInARowIsADoubleClick() {
		Screen screen = new Screen();
		Actor ok = widget("ok_button");
		BaseClickListener listener = new BaseClickListener(screen);

		tap(listener, ok);
		// No time passes between the two taps, so the second is reported as doubleClick rather
		// than as another click.
		tap(listener, ok);

		assertEquals("[click ok_button, doubleClick ok_button]", screen.calls.toString());
	}

	@Test
	public void containerButtonsFollowTheContainersCurrentListener() {
		Screen first = new Screen();
		Screen second = new Screen();
		Container container = new Container();
		container.setListener(first);
		container.addButton(Widget.OK_BUTTON, new ButtonStyle());
		Actor button = Widget.OK_BUTTON.getActor();
		button.setSize(40, 20);

		// addButton gave the button the container's listener, so changing the target to second
		// before the tap leaves first with no calls.
		container.setListener(second);
		tap(container.getListener(), button);
		// After removeListener the next tap reaches neither screen, and second keeps only its one
		// click.
		container.removeListener();
		tap(container.getListener(), button);

		assertEquals("ok_button", button.getName());
		// The button holds the very object that getListener returns, compared by identity.
		assertTrue(button.getListeners().contains(container.getListener(), true));
		assertEquals("[]", first.calls.toString());
		assertEquals("[click ok_button]", second.calls.toString());
	}

	@Test
	public void listenerThatDoesNotPassEventsUpStopsThem() {
		Actor ok = widget("ok_button");
		BaseClickListener passing = new BaseClickListener(new Screen());
		BaseClickListener stopping = new BaseClickListener(new Screen());
		// With parent events off the listener stops touchDown, so send returns true, while the
		// passing listener returns false.
		stopping.setReceiveParentEvents(false);

		assertFalse(send(passing, ok, InputEvent.Type.touchDown));
		assertTrue(send(stopping, ok, InputEvent.Type.touchDown));
	}

	@Test
	public void nonInputEventFiredOnAnImageReachesItsListeners() {
		TextureAssetImage image = new TextureAssetImage();
		List<Event> heard = new ArrayList<Event>();
		image.addListener(e -> heard.add(e));
		// ChangeEvent is not an InputEvent, yet the lambda listener still hears it exactly once.
		image.fire(new ChangeEvent());

		assertEquals(1, heard.size());
	}
}
