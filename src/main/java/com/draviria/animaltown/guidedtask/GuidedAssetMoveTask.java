/*
 * Guides the player through moving a placed asset. Outside edit mode it points at the HUD vertical
 * toggle or edit button; in edit mode it points at an actor of the target asset and then at the
 * edit-complete button. activate caches the first user actor of the asset before the base sequence
 * starts. getWidget, getNextWidgetId and nextWidgetNotVisible then pick the step from the game
 * stage's edit mode and its context selection. Leaving edit mode while the complete button is
 * current adds the task to the completed list and closes the narration.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;

class GuidedAssetMoveTask extends WidgetSequenceTask {
	
	private Asset	asset;
	private PlaceableActor targetActor;

	public GuidedAssetMoveTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
		this.asset 	= (Asset)guidedTask.getTarget();
	}
	
	/**
	 * Keeps only the first actor returned for the asset; when there is none, targetActor keeps its
	 * previous value.
	 */
	private void checkForExistingActor() {
		for (PlaceableActor actor : UserAsset.getActors(asset, false)) {
			targetActor = actor;
			break;
		}
	}
	
	@Override
	public boolean activate() {
		// Re-resolves targetActor on every activation, before the base activation runs.
		checkForExistingActor();
		return super.activate();
	}

	@Override
	public boolean update(int dt) {
		// Counts quantity down once per tracked actor. The pass that reaches 0 moves the pointer
		// to the edit-complete button and returns false, and only the pass that reaches exactly -1
		// removes its actor. For example, with quantity 1 the first actor makes it 0 and the task
		// moves to the complete button. The task reports done once no directed pointers remain.
		for(Actor actor : getAllActors()) {
			quantity--;
			if(quantity != -1) {
				if(quantity == 0) {
					setCurrentWidget(WidgetId.EDIT_COMPLETE_BUTTON);
					return false;
				}
			} else {
				remove(actor);
			}
			continue;
		};
		
		return directedPointerMap.isEmpty();
	}
	
	@Override
	protected RelativePosition getPointerDirection() {
		switch (currentWidgetId) {
			case HUD_VERTICAL_TOGGLE_BUTTON:
			case EDIT_COMPLETE_BUTTON:
				return RelativePosition.TOPCENTER;
			case HUD_EDIT_BUTTON:
				return RelativePosition.LEFT;
		}
		return super.getPointerDirection();
	}
	
	@Override
	protected Group getPointerGroup() {
		switch (currentWidgetId) {
			case HUD_VERTICAL_TOGGLE_BUTTON:
			case EDIT_COMPLETE_BUTTON:
			case HUD_EDIT_BUTTON:
				return GuidedTaskGroup.hudGroup;
		}
		return super.getPointerGroup();
	}
	
	@Override
	protected Actor getWidget(WidgetId wid) {
		switch(wid) {
			case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
			case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
				 // Outside edit mode no actor is returned for these steps, and the complete button
				 // is only returned inside edit mode.
				 return !KiwiGame.gameStage.editMode ? null : targetActor;
			case EDIT_COMPLETE_BUTTON:
				return KiwiGame.gameStage.editMode ? super.getWidget(wid) : null;
			default:
				return super.getWidget(wid);
		}
	}

	@Override
	protected WidgetId getNextWidgetId() {
		if(currentWidgetId != null) {
			switch (currentWidgetId) {
				case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
				case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR: 
					// Alternates between the two actor steps according to whether the
					// context-selected actor belongs to the target asset, so the narration index
					// (2 or 3) follows the selection.
					return targetAssetSelected() ? WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED : WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
				case EDIT_COMPLETE_BUTTON:
					return WidgetId.EDIT_COMPLETE_BUTTON;
			}
		}
		return super.getNextWidgetId();
	}
	
	@Override
	protected void nextWidgetNotVisible() {
		// Outside edit mode, losing the complete button finishes the task and deactivates the
		// narration. From any other step the pointer returns to the HUD: the toggle button while
		// the extra menu is hidden, otherwise the edit button. In edit mode the actor step is
		// chosen by the current selection.
		if(!KiwiGame.gameStage.editMode) {
			switch (currentWidgetId) {
				case EDIT_COMPLETE_BUTTON :
					GuidedTaskGroup.completedTaskList.add(this);
					KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
					break;
				default :
					setCurrentWidget(KiwiGame.uiStage.activeModeHud.extraMenuHUD.isHidden() ? WidgetId.HUD_VERTICAL_TOGGLE_BUTTON : WidgetId.HUD_EDIT_BUTTON);
			}
		} else {
			setCurrentWidget(targetAssetSelected() ? WidgetId.GUIDED_ASSET_MOVE_ACTOR_SELECTED : WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR);
		}
	}
	
	@Override
	protected WidgetId getFirstWidgetId() {
		
		if(!KiwiGame.gameStage.editMode) {
			return KiwiGame.uiStage.activeModeHud.extraMenuHUD.isHidden() ? WidgetId.HUD_VERTICAL_TOGGLE_BUTTON : WidgetId.HUD_EDIT_BUTTON;
		} else {
			return WidgetId.GUIDED_ASSET_MOVE_TASK_GAME_ACTOR;
		}
	}

	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		GuidedTaskDirectedPointer pointer = super.attachPointer(actor);
		if(pointer != null) {
			// Pointers on the complete button and on either actor step are activated immediately,
			// but only while edit mode is on; any other pointer is returned as the base created
			// it.
			switch (currentWidgetId) {
				case EDIT_COMPLETE_BUTTON:
				case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
				case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
					if(KiwiGame.gameStage.editMode)
						pointer.activate();
					break;
				default :
					break;
			}
		}
		
		return pointer;
	}
	
	
	private boolean targetAssetSelected() {
		if(KiwiGame.gameStage.contextSelectedActor == null) return false;
		Asset asset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
		boolean isEqual = this.asset.equals(asset);
		if(isEqual) {
			// getContextMenu is called only for its effect when the selection matches; its result
			// is discarded.
			KiwiGame.gameStage.getContextMenu();
		}
		return isEqual;
	}

	@Override
	protected void updateNarrationContainer() {
		GuidedTaskNarrationContainer narrationContainer = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		// Keeps the box's Y and right-aligns it to the UI viewport. It animates only when it is
		// more than 1 unit away from that spot, so repeated calls do not restart the move.
		Vector2 positionTop = new Vector2(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth(), narrationContainer.getY());
		
		if(Math.abs(positionTop.x - narrationContainer.getX()) > 1) {
			narrationContainer.addAction(Actions.moveTo(positionTop.x, positionTop.y, Config.HUD_HIDE_DURATION), null);
		}
		
		if(currentWidgetId == null){
			setCurrentWidget(WidgetId.HUD_EDIT_BUTTON);
		}
		
		// Maps each step to a description index: toggle 0, edit button 1, unselected actor 2,
		// selected actor 3, complete button 4, and 0 for anything else.
		switch (currentWidgetId) {
			case HUD_VERTICAL_TOGGLE_BUTTON:
				currentDescriptionIndex = 0;
				break;
			case EDIT_COMPLETE_BUTTON:
				currentDescriptionIndex = 4;
				break;
			case GUIDED_ASSET_MOVE_ACTOR_SELECTED:
				currentDescriptionIndex = 3;
				break; 
			case GUIDED_ASSET_MOVE_TASK_GAME_ACTOR:
				currentDescriptionIndex = 2;
				break; 
			case HUD_EDIT_BUTTON:
				currentDescriptionIndex = 1;
				// Threshold is the button's stage Y plus 510 scaled units plus the button height.
				// For example, a button at y 100 with height 50 at scale 1 gives 660, so a box at
				// y 600 slides a further 200 scaled units left.
				float posY = Utility.ActorUtils.toStageCoordinates(currentWidget, 0, 0).y + AssetConfig.scale(510);
				if(narrationContainer.getY() < posY + currentWidget.getHeight()) {
					Vector2 positionBottom = new Vector2(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth() - AssetConfig.scale(200), narrationContainer.getY());
					narrationContainer.addAction(Actions.moveTo(positionBottom.x, positionBottom.y, Config.HUD_HIDE_DURATION), null);
				}
				break;	
				
			default :
				currentDescriptionIndex = 0;
				break;
		}
		super.updateNarrationContainer();
	}

}
