/*
 * Runs the guided-task layer of the UI, built from a static list of tasks made from GuidedTask
 * data, three shared pointer layers and a narration container. addTask picks a Task subclass by
 * activity type and either activates the task at once or parks it, and act later activates parked
 * tasks. Each draw advances every activated task's widget, turns queued completions into quest
 * notifications, re-attaches pointers and then draws children. Touches reach activated tasks while
 * a forced task applies, and are swallowed while the next quest is forced.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.CustomGroup;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.stages.PanListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GuidedTaskGroup extends Group implements PanListener {

	/**
	 * Shared by every instance and by the static helpers; a task stays here until onFinish removes
	 * it, act drops it after a failed activation, or disposeOnFinish clears the list.
	 */
	static List<Task> taskList = new ArrayList<Task>();
	/**
	 * Drained in draw, where each polled task reports its activity to QuestTask and is finished
	 * with a count of 1; nothing is drained while taskList is empty.
	 */
	static Queue<Task> completedTaskList = new LinkedList<Task>();

	/**
	 * Static pointer layers; only mainGroup is added as a child in the constructor, while hide and
	 * show toggle all three.
	 */
	public static Group mainGroup = new CustomGroup("MAIN_GROUP");
	public static Group hudGroup = new CustomGroup("HUD_GROUP");
	public static Group popupGroup = new CustomGroup("POPUP_GROUP");
	
	public GuidedTaskNarrationContainer narrationContainer = null;
	private boolean isNextQuestForced = false;

	private static boolean isGameActive = true;

	public Touchable narrationContainerPrevTouchable;
	private static boolean isHudActive = true;

	public boolean narrationContainerPrevVisiblity = false;

	public GuidedTaskGroup(String name, CustomSkin skin) {
		super();
		setName(name);
		addActor(mainGroup);
		narrationContainer = new GuidedTaskNarrationContainer(skin);
		narrationContainer.setX(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth());
		// The container sits against the right edge, with its top 10 scaled units below the
		// viewport top, using whichever is taller: the container or the scaled narrator asset
		// height.
		float height = narrationContainer.getHeight() > AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT)? narrationContainer.getHeight() : AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT);
		narrationContainer.setY(Config.UI_VIEWPORT_HEIGHT - height - AssetConfig.scale(10));
		addActor(narrationContainer);
		narrationContainer.deactivate();
	}
	
	

	/**
	 * Re-attaches the pointer to every actor of each activated task so pointers follow their
	 * widgets; tasks not yet activated are skipped.
	 */
	static void refreshUi() {
		for (int i = 0; i < taskList.size(); ++i) {
			if(taskList.get(i).isActivated()) {
				for(Actor actor : taskList.get(i).getAllActors()) {
					taskList.get(i).attachPointer(actor);
				}
			}
		}
	}


	public boolean onTouchDown(Stage stage, int screenX, int screenY) {

		if(hasForcedTask()) {
			// Stops asking further tasks once one has handled the touch
			boolean handled = false;
			for (int i = 0; i < taskList.size(); ++i) {
				if(taskList.get(i).isActivated()) {
					handled = handled || taskList.get(i).onTouchDown(stage, screenX, screenY);
				}
			}
			return handled;
		}else {
			// With no forced task but the next quest forced, every touch is consumed; touch focus
			// is cancelled when no popup is open, or on a FluidStage even with one.
			if(isNextQuestForced){
				if(!PopupGroup.getInstance().hasPopup()){
					stage.cancelTouchFocus();
				} else if(stage instanceof FluidStage){
					stage.cancelTouchFocus();
				}
				return true;
			}
		}
		return false;
	}

	public void onQuestActivation(Quest quest) {
		isNextQuestForced = false;
	}

	public void onQuestComplete(Quest quest) {
		if(!KiwiGame.isFueActive()) {
			return;
		}
		if (quest.hasForcedGuidedTasks()) {
			// The flag also becomes the new FUE state, so completing a quest whose successor is
			// not forced turns FUE off and makes later calls return early.
			isNextQuestForced = quest.isNextQuestForced();
			KiwiGame.setFueActive(isNextQuestForced);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!taskList.isEmpty()) {
			for (int i = 0; i < taskList.size(); ++i) {
				if(taskList.get(i).isActivated()) {
					taskList.get(i).activateNextWidget();
				}
			}

			Task task;
			// The size is read once before polling, so only completions queued before this loop
			// are handled in this frame.
			for(int i=0, n=completedTaskList.size(); i<n; ++i) {
				task = completedTaskList.poll();
				QuestTask.notifyAction(task.guidedTask.getActivityTaskType(), task.guidedTask.getTarget(), task.guidedTask.getAction());
				task.guidedTask.onFinish(1);
			}
			
			refreshUi();
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		if(!taskList.isEmpty() && !PopupGroup.getInstance().hasVisiblePopup()) {
			Quest quest;
			Iterator<Task> iterator = taskList.iterator();
			while (iterator.hasNext()) {
				Task task = iterator.next();
				if (!task.isActivated()) {
					quest = getQuestForTask(task);
					// A parked task is tried only when its quest is among the active quests and is
					// either not visible or already seen; a false activate drops it, and a task
					// with no matching quest stays parked.
					if (quest != null && (!quest.isVisible() || quest.isSeen()) && !task.activate()) {
						iterator.remove();
					}
				}
			}
		}
		super.act(delta);
	}


	public void initialize() {
		refreshUi();
	}

	public void addTask(GuidedTask guidedTask, int sequenceCount) {
		Task task;
		switch (guidedTask.getActivityTaskType()) {
			case MINI_GAME_ACTIVITY:
				if (guidedTask.getQuestTask().getQuestId().equals("trail_sweeper_gue_q1") && GameParameter.trailSweeperEnabled) {
					task = new GuidedTrailSweeperActivityTask(guidedTask, sequenceCount);
				} else {
					task = new Task(guidedTask, sequenceCount);
				}
				break;

			case ASSET_STATE:
				Asset asset = (Asset) guidedTask.getTarget();
				// A non-stampable asset with a count other than 1 is split into single-step tasks:
				// a count of 3 adds three tasks of count 1, while 0 or a negative count adds none.
				if (!asset.isStampable() && sequenceCount != 1) {
					for (int i = 0; i < sequenceCount; i++) {
						addTask(guidedTask, 1);
					}
					return;
				}
				task = new GuidedAssetStateTask(guidedTask, sequenceCount);
				break;

			case SPEED_UP:
				task = new GuidedSpeedUpTask(guidedTask, sequenceCount);
				break;

			case SOCIAL_ACTIVITY:
				task = new GuidedSocialActivityTask(guidedTask, sequenceCount);
				break;

			case WIDGET_ACTIVITY:
				task = new GuidedSingleWidgetTask(guidedTask, sequenceCount);
				break;

			case ASSET_MOVE:
				task = new GuidedAssetMoveTask(guidedTask, sequenceCount);
				break;
			default:
				task = new Task(guidedTask, sequenceCount);
				break;
		}

		Quest quest = getQuestForTask(task);
		// The task is parked without activation while a visible popup is open (social tasks
		// excepted) or while its quest is visible but unseen; otherwise it is activated now and
		// kept only if that succeeds.
		if((PopupGroup.getInstance().hasVisiblePopup() && !ActivityTaskType.SOCIAL_ACTIVITY.equals(guidedTask.getActivityTaskType())) || (quest != null && quest.isVisible() && !quest.isSeen())) {
			taskList.add(task);
		} else if(task.activate()){
			taskList.add(task);
		}

	}
	
	public boolean hasFocusedTask() {
		for (int i = 0; i < taskList.size(); ++i) 
			if(taskList.get(i).guidedTask.isFocused)
				return true;
		return false;
	}

	/**
	 * Neighbor-location tasks count only at a neighbor location; during a random visit the
	 * location is never checked, so those tasks never count.
	 */
	public boolean hasForcedTask() {
		boolean isAtNeighborLocation = false;
		if(!KiwiGame.isRandomVisit){
			isAtNeighborLocation = FixedStage.isNeighborLocation();
		}
		for (int i = 0; i < taskList.size(); ++i) {
			GuidedTask guidedTask = taskList.get(i).guidedTask;
			if((guidedTask.isNeighborLocationTask() && !isAtNeighborLocation)){
				continue;
			}else if(guidedTask.isForced())
				return true;
		}
		return false;
	}

	/**
	 * Tasks match by equals on their GuidedTask, and those whose update with this count returns
	 * true are removed through a second list, so taskList is not modified while it is iterated.
	 */
	public void onFinish(GuidedTask guidedTask, int count) {
		List<Task> toRemove = new ArrayList<Task>();
		if(!taskList.isEmpty()) {
			for (Task task : taskList) {
				if (task.guidedTask.equals(guidedTask) && task.update(count)) {
						toRemove.add(task);
				}
			}

			if(!toRemove.isEmpty()){
				taskList.removeAll(toRemove);
				if (taskList.isEmpty()) {
					narrationContainer.deactivate();
				}
			}
		}
	}

	public static boolean hasPendingTasks(){
		return !taskList.isEmpty();
	}

	static void focus (Actor actor) {
		if (actor instanceof PlaceableActor) {
			PlaceableActor placeableActor = (PlaceableActor) actor;
			// Offset from the camera by 20 percent of the default viewport; with actor x 1000,
			// camera x 800, default width 1280 and actor width 100 this gives 1000 - 800 + 256 +
			// 50 = 506, truncated to int.
			float x = placeableActor.getX() - KiwiGame.gameStage.getCamera().position.x + Config.VIEWPORT_DEFAULT_WIDTH * 0.2f + placeableActor.getWidth()/2;
			float y = placeableActor.getY() - KiwiGame.gameStage.getCamera().position.y + Config.VIEWPORT_DEFAULT_HEIGHT * 0.2f;
			KiwiGame.gameStage.panHandler.resetPanPending();
			KiwiGame.gameStage.panCamera((int)x, (int)y, Config.FUE_PAN_TIME);
			refreshUi();
		}
	}

	public static void togglePurchaseContextMenuButtons(WidgetId widgetId, boolean toggle) {
		KiwiGame.uiStage.purchaseModeContextMenu.configureButton(widgetId, toggle);
	}

	public static void disposeOnFinish() {
		mainGroup.clear();
		popupGroup.clear();
		hudGroup.clear();
		taskList.clear();
		completedTaskList.clear();
	}

	public static boolean isHudActive() {
		return isHudActive;
	}

	public static void setHudActive(boolean isHudActive) {
		GuidedTaskGroup.isHudActive = isHudActive;
	}

	/**
	 * Matches the GuidedTask by reference, not equals, and returns null when no active quest holds
	 * it.
	 */
	private Quest getQuestForTask(Task task) {
		for(Quest quest : Quest.activeQuests)
			for(QuestTask questTask : quest.getQuestTasks())
				if(questTask.activityTask == task.guidedTask)
					return quest;
		return null;
	}

	@Override
	public void pan(float deltaX, float deltaY) {
		refreshUi();
	}

	/**
	 * Activates neighbor-location tasks, passes each trail sweeper task's current widget to
	 * remove, and centers the narration container near the bottom, shifted 70 scaled units right.
	 */
	public void onVisitingNeighbor(){
		if(taskList != null && taskList.size()>0) {
			for (Task task : GuidedTaskGroup.taskList) {
				if(task.guidedTask != null && task.guidedTask.isNeighborLocationTask()){
					task.activate();
				} else if(task.guidedTask != null && task instanceof GuidedTrailSweeperActivityTask){
					task.remove(((GuidedTrailSweeperActivityTask)task).currentWidget);
				}
			}
		}
		narrationContainer.setX(Config.UI_VIEWPORT_WIDTH/2 -narrationContainer.getWidth()/2 + AssetConfig.scale(70));
		narrationContainer.setY(AssetConfig.scale(40));
	}


	/**
	 * Restores the constructor's placement and restarts trail sweeper tasks from their first
	 * widget.
	 */
	public void onReturningHome(){
		narrationContainer.setX(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth());
		float height = narrationContainer.getHeight() > AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) ? narrationContainer.getHeight() : AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT);
		narrationContainer.setY(Config.UI_VIEWPORT_HEIGHT - height - AssetConfig.scale(10));
		if(taskList != null && taskList.size()>0) {
			for (Task task : GuidedTaskGroup.taskList) {
				if(task.guidedTask != null && !task.guidedTask.isNeighborLocationTask() && task instanceof GuidedTrailSweeperActivityTask){
					((GuidedTrailSweeperActivityTask)task).reset();
					task.activate();
				}
			}
		}
	}

	/**
	 * Saves the narration container's visibility and touchable state so show can restore them,
	 * while the three layers are simply forced off here and on in show.
	 */
	public void hide() {
		mainGroup.setVisible(false);
		mainGroup.setTouchable(Touchable.disabled);

		hudGroup.setVisible(false);
		hudGroup.setTouchable(Touchable.disabled);

		popupGroup.setVisible(false);
		popupGroup.setTouchable(Touchable.disabled);

		narrationContainerPrevVisiblity = narrationContainer.isVisible();
		narrationContainerPrevTouchable = narrationContainer.getTouchable();
		narrationContainer.setVisible(false);
		narrationContainer.setTouchable(Touchable.disabled);

	}

	public void show() {
		mainGroup.setVisible(true);
		mainGroup.setTouchable(Touchable.enabled);

		hudGroup.setVisible(true);
		hudGroup.setTouchable(Touchable.enabled);

		popupGroup.setVisible(true);
		popupGroup.setTouchable(Touchable.enabled);

		narrationContainer.setVisible(narrationContainerPrevVisiblity);
		narrationContainer.setTouchable(narrationContainerPrevTouchable);

	}
	
}
