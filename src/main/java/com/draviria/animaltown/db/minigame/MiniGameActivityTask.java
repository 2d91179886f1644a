/*
 * Maps a quest activity task row that names a mini game and an activity (start, play or complete)
 * to track. Both the target and the target id are the mini game name. The stored activity text
 * becomes an enum on first use and is then cached. activate reports success for any progress, and
 * activateOnRestore never activates.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.util.Utility;

import java.util.Locale;

@DatabaseTable(tableName = "mini_game_activity_tasks")
public class MiniGameActivityTask extends BaseDaoEnabled<MiniGameActivityTask, Integer> implements IActivityTask<String, MiniGameActivityTask.MiniGameActivity> {

	public static String DEFAULT_TARGET = "minigame";

	@DatabaseField(columnName = "mini_game_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "mini_game_name")
	private String miniGameName;

	@DatabaseField(columnName = "mini_game_activity")
	private String miniGameActivity;

	@DatabaseField(columnName = "count_all")
	private Integer countAll;

	/**
	 * Cache for the parsed activity; it stays null until getMiniGameActivity first runs.
	 */
	private MiniGameActivity activity;

	@Override
	public String getTarget() {
		return miniGameName;
	}

	@Override
	public String getTargetId() {
		return miniGameName;
	}

	@Override
	public MiniGameActivity getAction() {
		return getMiniGameActivity();
	}

	/**
	 * Upper-cases the stored text and looks up the enum, so "play" maps to PLAY. Text that matches
	 * no constant makes valueOf throw IllegalArgumentException.
	 */
	public MiniGameActivity getMiniGameActivity() {
		if (activity == null) {
			activity = MiniGameActivity.valueOf(Utility.toUpperCase(miniGameActivity));
		}
		return activity;
	}
	
	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return 0;
	}

	@Override
	public QuestTask.TaskMap<String, MiniGameActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<String, MiniGameActivity>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int progress) {
		boolean result = true;
		if(SocialActivityTask.SocialActivity.VISIT.equals(getAction()))
		{
			
		}
		return result;
	}
	
	@Override
	public boolean activate(ActivityTaskType type, int progress, QuestTask questTask) {
		return activate(type, progress);
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		if(SocialActivityTask.SocialActivity.VISIT.equals(getAction()))
		{
		
		}
	}


	@Override
	public void onFinish(int includeRepeatables) {
		
	}

	@Override
	public void onReturningHome() {
				
	}

	@Override
	public void onVisitingNeighbor() {
				
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int progress, QuestTask questTask) {
		return false;
	}

	/**
	 * toString lower-cases with Locale.ENGLISH, so PLAY prints as "play" whatever the device
	 * locale is; for example, a Turkish locale would otherwise change the i.
	 */
	public static enum MiniGameActivity {
		START, PLAY, COMPLETE;

		public String toString() {
			return super.toString().toLowerCase(Locale.ENGLISH);
		}
	}

}
