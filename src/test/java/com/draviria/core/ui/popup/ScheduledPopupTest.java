/*
 * Runs a PopupGroup through frames, each an act followed by a draw, and records in shown the name
 * of every popup that comes up. The ScheduledPopups from popup go through schedulePopup, and setUp
 * marks "Sale" as suppressed. The BasePopUps from waiting carry a priority in their metadata and
 * go through the wait queue. A last test checks that clearAllPopups returns.
 */
package com.draviria.core.ui.popup;

import static org.junit.Assert.assertEquals;

import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.UiTestGame.Widget;
import com.draviria.core.ui.basic.IWidgetId;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Popups scheduled on the PopupGroup come up one per frame, in the order they were scheduled, a
 * delayed one holding back those after it until its delay (in milliseconds) has passed;
 * suppressed ones never. Popups waiting for the screen come out by their priority.
 */
public class ScheduledPopupTest {

	private final List<String> shown = new ArrayList<String>();
	private PopupGroup group;

	private ScheduledPopup popup(final String name, long delayMillis) {
		return new ScheduledPopup(delayMillis) {
			@Override
			public void showPopup() {
				shown.add(name);
			}

			@Override
			public String getPopupName() {
				return name;
			}
		};
	}

	@Before
	public void setUp() {
		UiTestGame game = UiTestGame.install();
		game.suppressedPopups.add("Sale");
		group = new PopupGroup();
	}

	/**
	 * act takes seconds, while the delays given to popup are in milliseconds.
	 */
	private void frame(float seconds) {
		group.act(seconds);
		group.draw(null, 1f);
	}

	@Test
	public void scheduledPopupsComeOneAFrameInOrderAfterTheirDelay() {
		group.schedulePopup(popup("quest_intro", 0));
		group.schedulePopup(popup("daily_bonus", 1500));
		group.schedulePopup(popup("news", 0));

		frame(0);
		assertEquals("[quest_intro]", shown.toString());
		// daily_bonus has a 1500 ms delay, and the assertions show it is still not up after two
		// 1-second frames. Only after a further 0.6-second frame do daily_bonus and news both
		// appear.
		frame(1.0f);
		frame(1.0f);
		assertEquals("[quest_intro]", shown.toString());
		frame(0.6f);
		assertEquals("[quest_intro, daily_bonus, news]", shown.toString());
	}

	@Test
	public void suppressedPopupIsNotScheduled() {
		// With "Sale" suppressed, this popup is left out of the queue when it is scheduled, before
		// any frame runs.
		group.schedulePopup(popup("bundle_sale_popup", 0));
		group.schedulePopup(popup("quest_intro", 0));

		assertEquals(1, group.getScheduledPopupQueue().size);
		frame(0);
		assertEquals("[quest_intro]", shown.toString());
	}

	private BasePopUp waiting(final String name, final int priority) {
		BasePopUp popUp = new BasePopUp(Widget.COMMON) {
			@Override
			public boolean canBeOverridden(IWidgetId widgetId) {
				return true;
			}

			@Override
			public boolean canOverride() {
				return true;
			}

			@Override
			protected void initializeDefaultLayout() {
			}

			@Override
			protected void pushRequiredTextureAssets() {
			}

			@Override
			public boolean activate() {
				shown.add(name);
				return true;
			}
		};
		// The lambda supplies the priority that orders the wait queue.
		popUp.setMetaData(() -> priority);
		return popUp;
	}

	@Test
	public void waitingPopupsComeOutLowestPriorityFirstThenInArrivalOrder() {
		group.addPopUpToWaitQ(waiting("sale", 6));
		group.addPopUpToWaitQ(waiting("level_up", 2));
		group.addPopUpToWaitQ(waiting("quest", 2));

		// The loop activates popups until activateWaitQPopup returns false. level_up and quest
		// (both 2) come before sale (6), and the tie is broken by arrival order.
		while (group.activateWaitQPopup()) {
		}
		assertEquals("[level_up, quest, sale]", shown.toString());
	}

	@Test(timeout = 10000)
	public void clearingEndsWhenOnlyTheBackdropOfARemovedPopupIsLeft() {
		BasePopUp popUp = waiting("quest", 1);
		// With removeFadedTableOnRemoval off, the add and remove leave the group in the state
		// clearAllPopups must handle, and the timeout fails the test if that call never returns.
		popUp.removeFadedTableOnRemoval = false;
		group.visiblePopupGroup.addActor(popUp);
		group.visiblePopupGroup.removeActor(popUp);

		group.clearAllPopups();
	}
}
