/*
 * Builds a quest whose description and announcer entries are '#'-separated, one pair per dialog as
 * the clicks assume, and writes a dynamic proxy into its private questUI field that counts
 * showQuestTaskPopup calls. Each test then clicks the intro's next button once per dialog, with
 * play advancing every child's animations between clicks so each entry or exit can finish first.
 * Afterwards it checks that the task list opened exactly once and how many TextureAssetImage
 * children, the announcers, remain.
 */
package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The quest's intro, one dialog per announcer: the last OK sends every announcer out and then leads
 * on to the quest's task list, once.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestIntroTest {

	private CustomSkin skin;
	private Quest quest;
	private int taskListsShown;

	@Before
	public void setUp() throws Exception {
		skin = UiTestSkin.install();
		// the next button style the game's skin file holds
		TextButtonStyle style = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
		// Registers that style under the popup sell button's name so the intro finds it by that
		// name in the test skin.
		skin.add(Config.SKIN_POPUP_SELL_BUTTON, style, TextButtonStyle.class);
		quest = new Quest();
		quest.id = "q1";
		quest.name = "Build the camp";
		quest.description = "Hello there#Off you go";
		quest.questDialogAnnouncer = "bear:L#fox:R";
		// Quest keeps questUI private, so reflection is the only way to put the counting proxy in.
		Field questUI = Quest.class.getDeclaredField("questUI");
		questUI.setAccessible(true);
		// Only the method name is checked, so any showQuestTaskPopup call counts, whatever its
		// arguments; every other call falls through to UiTestSkin.nothing for its return type.
		questUI.set(quest, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IQuestUI.class }, (p, m, a) -> {
			if (m.getName().equals("showQuestTaskPopup")) {
				taskListsShown++;
			}
			return UiTestSkin.nothing(m.getReturnType());
		}));
	}

	@After
	public void tearDown() throws Exception {
		UiTestSkin.uninstall();
	}

	/** Two seconds of the intro's animations: its announcers' and its dialog box's. */
	private void play(QuestIntro intro) {
		// Twenty steps of 0.1 seconds give two seconds. toArray copies the children, so an
		// announcer that removes itself while acting does not disturb the loop.
		for (int i = 0; i < 20; i++) {
			for (Actor child : intro.getChildren().toArray()) {
				child.act(0.1f);
			}
		}
	}

	@Test
	public void theLastOkSendsBothAnnouncersOutAndShowsTheTaskListOnce() {
		QuestIntro intro = new QuestIntro(quest, true, skin);
		play(intro);
		intro.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
		play(intro);
		intro.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
		play(intro);
		assertEquals(1, taskListsShown);
		for (Actor child : intro.getChildren()) {
			// The dialog box is not a TextureAssetImage, so any such child left here would be an
			// announcer that never left.
			assertFalse(child instanceof TextureAssetImage);
		}
	}

	@Test
	public void anAnnouncerPushedOutLeavesAndTheNewOneComesIn() {
		// Three description entries and three announcer entries need three clicks to reach the
		// last OK.
		quest.description = "Hello there#Hi#Off you go";
		// the owl comes in on the left and pushes the fox out on the right
		quest.questDialogAnnouncer = "bear:L#fox:R#owl:LE";
		QuestIntro intro = new QuestIntro(quest, true, skin);
		play(intro);
		intro.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
		play(intro);
		intro.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
		play(intro);
		assertEquals(1, announcers(intro));
		intro.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
		play(intro);
		assertEquals(1, taskListsShown);
		assertEquals(0, announcers(intro));
	}

	/**
	 * Counts announcers as TextureAssetImage children, the same test the first case's final check
	 * uses.
	 */
	private int announcers(QuestIntro intro) {
		int count = 0;
		for (Actor child : intro.getChildren()) {
			if (child instanceof TextureAssetImage) {
				count++;
			}
		}
		return count;
	}
}
