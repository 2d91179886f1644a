/*
 * Sends quest-task-update requests through a ServerSyncManager again and again to exercise it. The
 * constructor builds one ServerTask with no post data, and run waits one minute before sending it
 * repeatedly at random intervals.
 */
package com.draviria.animaltown.backend;

import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;

import java.util.Random;

public class ServerSyncServiceTest implements Runnable{
	public static boolean performTest = false;

	private QuestTask qtask;
	private ServerSyncManager syncManager;
	private Random rand;
	private ServerTask task;
	
	public ServerSyncServiceTest(QuestTask questTask,
			ServerSyncManager serverSyncManager) {
		this.qtask = questTask;
		this.syncManager = serverSyncManager;
		rand = new Random(System.currentTimeMillis());
		String postData = null;
		String questUrl = ServerApi.questTaskUpdateURL(ServerAction.QUEST_TASK_UPDATE, User.getUserId(), qtask, null);
		task = new ServerTask(new ServerRequestParam(ServerAction.QUEST_TASK_UPDATE, questUrl, postData));
	}

	void genActions(long sleepDuration){
		try {
			System.out.println("SyncServiceTestSleeping for " + sleepDuration + " ms");
			Thread.sleep(sleepDuration);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		long newSleep;
		try{
			System.out.println("SyncServiceTestExecuting quest-task-update now");
			syncManager.execute(task);
			// The next delay is 100 × (nextInt(150) + 3), which gives 300 to 15,200 ms; a draw of
			// 47 gives 5,000 ms.
			newSleep = 100*(rand.nextInt(150)+3);
		}catch(Exception e){
			System.out.println("SyncServiceTestGot error while executing quest update task");
			e.printStackTrace();
			// A failed execute waits a fixed 20 seconds before the next attempt.
			newSleep = 20000;
		}
		System.out.println("SyncServiceTestCalling quest-task-update recursively");
		// Each pass continues by calling itself, so nothing in this class ends the sequence.
		genActions(newSleep);
	}
	
	@Override
	public void run() {
		genActions(60000);
	}

}
