package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The task list of one quest: a QuestTaskUI row for each task, showing its progress (kept up to
 * date through QuestTask.questTaskUI) or its complete stamp. A row sends the player to the market,
 * or pans to a target, closing this popup first.
 */
public class QuestTaskListUI extends PopUp {

	private final Quest quest;
	private final VerticalContainer taskList;

	public QuestTaskListUI(Quest quest, CustomSkin skin) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
		// the skin is the game's, which PopUp already holds
		this.quest = quest;
		initTitleAndCloseButton(IntlTranslation.getTranslation(quest.name), (int) (getHeight() - AssetConfig.scale(75)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);
		taskList = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		populateTasks();
		ScrollPane scrollPane = new ScrollPane(taskList);
		scrollPane.setScrollingDisabled(true, false);
		row();
		add(scrollPane).expand().top().padBottom(AssetConfig.scale(30));
	}

	private void populateTasks() {
		taskList.clear();
		int index = 0;
		for (QuestTask questTask : quest.getQuestTasks()) {
			QuestTaskUI questTaskUI = new QuestTaskUI(questTask, this, WidgetId.QUEST_TASK.getName() + "_" + index++);
			questTask.questTaskUI = questTaskUI;
			// A task row is a group of its own size, so its cell gives it the tile's size.
			taskList.add(questTaskUI).width(AssetConfig.scale(512)).height(AssetConfig.scale(69)).pad(AssetConfig.scale(4));
		}
	}

	/**
	 * Called once a task has changed state (skipped with gold): the rows are built again from the
	 * tasks, so each shows its current progress or its complete stamp.
	 */
	public void updateView(QuestTask questTask) {
		populateTasks();
		invalidateHierarchy();
	}

	/**
	 * Closes the list and opens the market at the asset; with no asset the market opens as it is.
	 */
	public void goToMarket(Asset asset) {
		stash();
		if (asset != null) {
			Shop.goToMarket(asset);
		} else {
			PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
		}
	}

	public void hideOnQuestCompletion() {
		stash(false);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(true);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
