package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The quest HUD on the left of the screen: the icons of the quests QuestUI picks, three in view,
 * in a pane that the up and down buttons step through one icon at a time.
 */
public class QuestQueue extends StepScrollBox {

	private static final int ICONS_IN_VIEW = 3;

	private final List<Quest> shownQuests = new ArrayList<Quest>();

	public QuestQueue() {
		super(WidgetId.QUEST_HUD_PANE, WidgetId.QUEST_HUD_PANE, Config.QUEST_HUD_WIDTH, Config.QUEST_HUD_HEIGHT);
		// FixedStage places the queue by its height right after creating it, before any layout.
		setSize(Config.QUEST_HUD_WIDTH, Config.QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight()
				+ UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + AssetConfig.scale(Config.QUEST_SCROLL_UP_BUTTON_PADDING * 2));
		rePopulateQuestHud(shownQuests);
	}

	/**
	 * Shows the icons of the given quests, in that order; the scroll buttons show only when there
	 * are more icons than fit in view.
	 */
	public void rePopulateQuestHud(List<Quest> quests) {
		List<Quest> questsToShow = new ArrayList<Quest>(quests);
		shownQuests.clear();
		shownQuests.addAll(questsToShow);
		getScrollBox().clear();
		for (Quest quest : shownQuests) {
			getScrollBox().add(quest.getQuestUI().getQuestIconUI());
		}
		boolean scrollable = shownQuests.size() > ICONS_IN_VIEW;
		upButtonCell.getWidget().setVisible(scrollable);
		downButtonCell.getWidget().setVisible(scrollable);
		invalidateHierarchy();
	}

	public boolean isQuestActive(String questId) {
		for (Quest quest : shownQuests) {
			if (quest.id.equals(questId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts again the "new" arrow of the quests not opened yet (special quests show no arrow),
	 * putting each arrow back in its place.
	 */
	public void restartAnimation() {
		for (Quest quest : shownQuests) {
			if (!quest.isSeen() && !quest.isSpecialQuest()) {
				quest.getQuestUI().getQuestIconUI().restartArrowAnimation();
			}
		}
	}
}
