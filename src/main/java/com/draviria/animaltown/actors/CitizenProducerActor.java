/*
 * Spawns and manages the citizen that belongs to a building. The citizen record is fetched from
 * the building's asset on first use and cached. A CitizenActor is produced when the building is
 * loaded past the trigger activity's state, or when a transition reaches that trigger. A ShipActor
 * is produced instead when no trigger activity exists and the last state is reached. A first-time
 * regular citizen also queues a delayed new-citizen popup. Producing a citizen starts continuous
 * animations on all associated actors; deleting the building removes the citizen and resets those
 * animations.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.ISchedule;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class CitizenProducerActor extends AnimationActor {
	
	protected CitizenActor producedCitizenActor;
	private Citizen citizen;
	private HashMap<PopUp, Long> pendingNewCitizenPopups;
	

	public CitizenProducerActor(String name, TextureAsset inProcessAsset,
			TextureAsset processingCompleteAsset, UserAsset userAsset,
			TileActor baseTile, boolean shouldLoadUserAsset) {
		super(name, inProcessAsset, processingCompleteAsset, userAsset,
				baseTile, shouldLoadUserAsset);
	}
	
	public Citizen getCitizen() {
		if(citizen == null) {
			// Cached after the first non-null lookup; while the lookup returns null, it is
			// repeated on every call.
			citizen = Citizen.getCitizen(userAsset.getAsset());
		}
		return citizen;
	}
	
	@Override
	public void delete() {
		// The citizen is removed from the stage and associated animations are reset before the
		// building itself is deleted.
		if(producedCitizenActor != null) {
			KiwiGame.gameStage.removeActor(producedCitizenActor);
            for (PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
                if (actor instanceof AnimationActor) {
                    ((AnimationActor) actor).resetAnimations();
                }
            }

		}
		super.delete();
	}
	
	protected void setCitizenWaving() {
		if(producedCitizenActor != null) {
			// The citizen is put back on the building's base tile before waving, so each wave
			// starts from the building.
			producedCitizenActor.placeOn(getBasePrimaryTile());
			producedCitizenActor.setState(ActionActorComponent.ActionActorState.WAVING);
		}
	}
	
	public boolean produceCitizen(Class<? extends CitizenActor> citizenActorClass) {
		if(getCitizen() != null) {
			// initialize may return null, in which case no waving or animation starts and false is
			// returned.
			producedCitizenActor = getCitizen().initialize(this, getBasePrimaryTile(), citizenActorClass);
			if(producedCitizenActor != null) {
				setCitizenWaving();
                for (PlaceableActor actor : getCitizen().getAllAssociatedActors()) {
                    if (actor instanceof AnimationActor) {
                        ((AnimationActor) actor).initializeContinuousAnimations();
                    }
                }

                return true;
			}
		}
		return false;
	}
	
	

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		
		AssetState triggerState = userAsset.getAsset().getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
		// On load, a building already past the trigger activity's state gets its citizen at once,
		// without a popup.
		if(userAsset.getState().isAfter(triggerState)) {
			produceCitizen(CitizenActor.class);
		}
	}
	
	@Override
	protected void afterStateTransition(AssetState fromState,
			AssetState toState, Map<DbResource.Resource, Integer> resourcesConsumedMap, int assetChangeType) {
		super.afterStateTransition(fromState, toState, resourcesConsumedMap, assetChangeType);
		Activity citizenTriggerActivity = getCitizenTriggerActivity();
		
		if(producedCitizenActor == null) {
			// With no trigger activity configured, a citizen is produced when the last state is
			// reached. Otherwise one is produced when isNextActivity(fromState) reports the
			// trigger activity.
			if( (citizenTriggerActivity == null && toState.isLastState()) ||
					(citizenTriggerActivity != null && citizenTriggerActivity.isNextActivity(fromState)) ) {
				
				Class<? extends CitizenActor> citizenActorClass = CitizenActor.class;
				if(citizenTriggerActivity == null) {
					citizenActorClass = ShipActor.class;
				}
               
				if(getCitizen() != null) {
                    // Read before producing, so the popup depends on whether the citizen was
                    // locked before this production.
                    boolean isNewCitizen = !getCitizen().isUnlocked();

                    boolean isCitizenProduced = produceCitizen(citizenActorClass);
                    // Only a regular citizen that is new to the player gets the popup; ships never
                    // do.
                    if(isCitizenProduced && isNewCitizen && !citizenActorClass.equals(ShipActor.class)){
                        PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new ISchedule() {
                            @Override
                            public BasePopUp getPopupInstance() {
                                return new NewCitizenPopup(getCitizen(), userAsset.getAsset());
                            }
						}, Config.NEW_CITIZEN_POPUP_DELAY, WidgetId.NEW_ANIMAL_CITIZEN_POPUP.getName()));
                    }
				}

			}
		} else if(Activity.findActivity(Config.CITIZEN_WAVING_ACTIVITY).isNextActivity(fromState)) {
			setCitizenWaving();
		}
	}

	public  HashMap<PopUp, Long> getPendingNewCitizenPopups(){
		return pendingNewCitizenPopups;
	}

	protected Activity getCitizenTriggerActivity() {
		return Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
	}
}
