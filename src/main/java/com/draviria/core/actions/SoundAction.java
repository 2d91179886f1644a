/*
 * A scene2d action that plays one sound. The sound is resolved and loaded when the action is
 * attached to an actor, then played on the first act call, which also ends the action.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.sound.SoundName;

public class SoundAction extends Action {

	private SoundAsset sound;
	public String soundName;
	
	@Override
	public void setActor(Actor actor) {
		super.setActor(actor);			
		
		// The public soundName must be assigned before the action is added to an actor, or no
		// sound is resolved here.
		if(soundName != null) {
			SoundName soundName = EventSoundName.get(this.soundName);				
			AssetConfig.soundManager.initialize(soundName);
			sound = soundName.getSoundAsset();
			// Forces loading to complete now, so the asset is ready before act plays it.
			if (!sound.isLoaded()) {
				AssetConfig.soundManager.finishLoading();
			}
		}
	}	

	@Override
	public void reset() {
		this.sound = null;
		this.soundName = null;
		super.reset();
	}

	@Override
	public boolean act(float delta) {
		SoundManager.play(sound);
		// Returning true finishes the action after a single play.
		return true;
	}

	

}
