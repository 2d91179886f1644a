/*
 * Builds a quest with two GAME_EVENT tasks whose activity tasks are proxies answering getTargetId
 * with the task's id, writes them into the quest's private questTasks and pendingQuestTasks, and
 * registers them in a TaskMap. The test puts a FixedStage holding a QuestQueue and a
 * GuidedTaskGroup into KiwiGame.uiStage, activates the quest, populates the queue and taps the
 * quest icon to open the task list. Progress then goes in through taskMap.finish, and each task's
 * QuestTaskUI labels and stamp container are read back. tearDown clears the static activeQuests
 * and uiStage so neither carries over to another test.
 */
package com.draviria.animaltown.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.popup.PopupGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The quest's task list, opened from the quest's icon in the HUD's quest queue, shows each task's
 * progress as the game counts it, "done/required", and a complete stamp once the task is done.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestTaskProgressTest {

	private Quest quest;
	/**
	 * Filled by task() in creation order, so index 0 is plant_trees and index 1 is build_hut.
	 */
	private final List<QuestTask> tasks = new ArrayList<QuestTask>();
	/**
	 * finish is called on this map later, so a task must be added here before its progress can be
	 * reported.
	 */
	private final QuestTask.TaskMap<Object, Object> taskMap = new QuestTask.TaskMap<Object, Object>();

	private QuestTask task(String id, int required) {
		// The required count becomes the number after the slash in the task's label, for example 5
		// in "0/5".
		QuestTask task = new QuestTask(id, quest, ActivityTaskType.GAME_EVENT.getName(), 0, required, 0, id, id);
		task.qst = quest;
		// getTargetId returns the task's own id; every other method falls through to
		// UiTestSkin.nothing.
		task.activityTask = (IActivityTask) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IActivityTask.class },
				(p, m, a) -> m.getName().equals("getTargetId") ? id : UiTestSkin.nothing(m.getReturnType()));
		tasks.add(task);
		taskMap.add(task);
		return task;
	}

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		quest = new Quest();
		quest.id = "q1";
		quest.name = "Build the camp";
		quest.setVisible(true);
		task("plant_trees", 5);
		task("build_hut", 1);
		Field questTasks = Quest.class.getDeclaredField("questTasks");
		questTasks.setAccessible(true);
		// The quest gets this same list, so tasks.get(i) and the quest's task list refer to the
		// same objects.
		questTasks.set(quest, tasks);
		// as the quest's activation leaves them: every task pending
		Field pending = Quest.class.getDeclaredField("pendingQuestTasks");
		pending.setAccessible(true);
		((Collection<QuestTask>) pending.get(quest)).addAll(tasks);
	}

	@After
	public void tearDown() throws Exception {
		Quest.activeQuests.clear();
		KiwiGame.uiStage = null;
		UiTestSkin.uninstall();
	}

	@Test
	public void theTaskListShowsEachTasksProgressAndStampsTheDoneOnes() throws Exception {
		// the quest's icon in the HUD's quest queue, tapped
		KiwiGame.uiStage = UiTestSkin.allocate(FixedStage.class);
		// The queue must exist before populateQuestQueueUIStatic fills it with the quest's icon.
		KiwiGame.uiStage.questQueueUI = new QuestQueue();
		Field guidedTasks = FixedStage.class.getDeclaredField("guidedTaskGroup");
		guidedTasks.setAccessible(true);
		guidedTasks.set(KiwiGame.uiStage, new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin()));
		// The quest is activated, marked seen and added to activeQuests before the queue is
		// populated; isQuestActive then shows that its icon made it in.
		quest.setStatus(QuestStatus.ACTIVATED, false);
		User.addToSeenQuests(quest);
		Quest.activeQuests.add(quest);
		QuestUI.populateQuestQueueUIStatic();
		assertTrue(KiwiGame.uiStage.questQueueUI.isQuestActive(quest.id));
		((QuestIcon) quest.getQuestUI().getQuestIconUI()).click(WidgetId.QUEST_ICON);
		assertTrue(PopupGroup.getInstance().findPopUp(WidgetId.QUEST_TASKS_POPUP) instanceof QuestTaskListUI);
		// These fields are only set once the task list has been built by the click above.
		QuestTaskUI trees = (QuestTaskUI) tasks.get(0).questTaskUI;
		QuestTaskUI hut = (QuestTaskUI) tasks.get(1).questTaskUI;
		// Text on opening has no spaces around the slash, while text after an update has them, as
		// the next check shows.
		assertEquals("0/5", trees.valueLabel.getText().toString());
		assertEquals("0/1", hut.valueLabel.getText().toString());

		taskMap.finish(tasks.get(0), 2, false);
		assertEquals("2 / 5", trees.valueLabel.getText().toString());

		// A further 3 brings plant_trees to 2 + 3 = 5 of 5, so its value is replaced by the
		// complete stamp, the container's only child.
		taskMap.finish(tasks.get(0), 3, false);
		assertEquals(1, trees.toggleVerticalContainer.getChildren().size);
		assertEquals(UiAsset.COMPLETE_STAMP.getAsset(), ((TextureAssetImage) trees.toggleVerticalContainer.getChildren().get(0)).getAsset());
		// Updating one task leaves the other's label as it was.
		assertEquals("0/1", hut.valueLabel.getText().toString());
	}
}
