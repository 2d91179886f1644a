package com.draviria.animaltown.db.quests;

/**
 * The activity a quest task counts: what it targets (T, an asset, resource, widget, ...) and the
 * action done on the target (U, an activity, state, ...), how the count starts and what happens as
 * the task is activated, completed or finished.
 */
public interface IActivityTask<T, U> {

	public T getTarget();

	public U getAction();

	/** The id of the target, as used in quest notifications and task ids. */
	public String getTargetId();

	/** The count the task starts from (for tasks of owning something, what is already owned). */
	public int getInitialQuantity(ActivityTaskType activityTaskType);

	public QuestTask.TaskMap<T, U> getNewTaskMap();

	public boolean activate(ActivityTaskType activityTaskType, int quantity);

	public boolean activate(ActivityTaskType activityTaskType, int quantity, QuestTask questTask);

	/** Activation when the quest is restored from saved data; true when the task did anything. */
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int quantity, QuestTask questTask);

	public void onVisitingNeighbor();

	public void onReturningHome();

	public void onFinish(int quantity);

	public void onComplete(ActivityTaskType activityTaskType);
}
