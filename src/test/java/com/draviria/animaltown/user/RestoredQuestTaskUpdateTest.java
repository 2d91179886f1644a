package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.FeatureTestGame;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.UiTestSkin;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A restored, activated quest sends an update for each task with progress, except a task whose
 * saved progress the start already holds (User.userQuestTaskMap, kept by the task's id).
 */
@RunWith(RobolectricTestRunner.class)
public class RestoredQuestTaskUpdateTest {

	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		UiTestSkin.install();
		FeatureTestGame.start();
		FeatureTestGame.openGameDb(Quest.class, GameEventTask.class, GameParameter.class);
		// quests are read through the object cache, as the game's DAOs are made
		GenericDbHelper.checkAndSetDaoCache(GenericDbHelper.getDao(Quest.class), true);
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// the sync manager's queue: each server call it is handed, as action and url
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServerSyncManager.class }, (p, m, a) -> {
					if (m.getName().equals("execute")) {
						ServerTask task = (ServerTask) a[0];
						sent.add(task.serverRequest.action + " " + task.serverRequest.url);
					}
					return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
				}));
		KiwiGame.uiStage = FeatureTestGame.withoutLayout(FixedStage.class);
		FeatureTestGame.set(KiwiGame.uiStage, "guidedTaskGroup", FeatureTestGame.withoutLayout(GuidedTaskGroup.class));
		KiwiGame.uiStage.market = FeatureTestGame.withoutLayout(Shop.class);
	}

	@After
	public void tearDown() throws Exception {
		Quest.activeQuests.clear();
		User.userQuestTaskMap.clear();
		KiwiGame.uiStage = null;
		ServerApi.setSyncManager(null);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		FeatureTestGame.closeGameDb();
		FeatureTestGame.stop();
		UiTestSkin.uninstall();
	}

	@Test
	public void onlyTheTaskWithoutSavedProgressIsSentOnRestore() throws Exception {
		Quest quest = new Quest();
		quest.id = "build_camp";
		quest.setVisible(true);
		GenericDbHelper.getDao(Quest.class).create(quest);
		QuestTask trees = new QuestTask("plant_trees", quest, ActivityTaskType.GAME_EVENT.getName(), 1, 5, 0, "", "");
		QuestTask hut = new QuestTask("build_hut", quest, ActivityTaskType.GAME_EVENT.getName(), 2, 3, 0, "", "");
		trees.currentQuantity = 2;
		hut.currentQuantity = 1;
		// no activity task rows: the tasks are not registered, the quest still activates
		FeatureTestGame.set(quest, "questTasks", new ArrayList<QuestTask>(Arrays.asList(trees, hut)));
		// the saved progress the start read, kept under the task's id
		User.userQuestTaskMap.put("plant_trees", 2);

		new UserQuest("build_camp", 0, QuestStatus.ACTIVATED.getName(), 0L).populateQuest();

		List<String> taskUpdates = new ArrayList<String>();
		for (String call : sent) {
			if (call.startsWith(ServerAction.QUEST_TASK_UPDATE + " ")) {
				taskUpdates.add(call);
			}
		}
		assertEquals(sent.toString(), 1, taskUpdates.size());
		assertTrue(taskUpdates.get(0).contains("quest_task_id=build_hut&"));
	}
}
