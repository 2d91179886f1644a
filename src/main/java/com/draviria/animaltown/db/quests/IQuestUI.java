package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.quest.QuestIcon;

/**
 * The screens of one quest: its icon in the quest queue and the intro, task, outro and complete
 * popups.
 */
public interface IQuestUI {
	public void populateQuestQueueUI();

	public void showQuestIntroPopup();

	public void showQuestTaskPopup();

	public void showQuestOutroPopup();

	public void showQuestCompletePopup();

	public void showProgressAnimation();

	public QuestIcon getQuestIconUI();

	public boolean hasQuestIntroPopup();

	public boolean hasQuestOutroPopup();
}
