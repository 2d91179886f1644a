package com.draviria.animaltown.db.quests;

/**
 * A view of one quest task, told when the task's count changes.
 */
public interface IQuestTaskUI {
	public void updateTaskQuantity(int quantity);
}
