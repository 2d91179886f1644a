/*
 * Slides a HUD panel between a shown position and a hidden one, both scaled from Config values. A
 * slide down passes this panel as the completion listener, so onActionCompleted deactivates it
 * once the move ends, while a slide up passes no listener.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class HudBase extends Container implements ActionCompleteListener{
	
	public HudBase(int width, int height) {
		super(width,height);
	}
	
	public void slideDown(float timeFactor) {	
		// This panel is passed as listener so it deactivates when the move completes.
		addAction(Actions.moveTo(AssetConfig.scale(Config.HUD_BASE_X), AssetConfig.scale(Config.HUD_BASE_MINUSY),timeFactor), this);
	}
	public void slideDown() {
		slideDown(Config.HUD_HIDE_DURATION);
	}
	
	public void slideUp(float timeFactor) {
		// Dropping pending actions keeps an unfinished slide down from deactivating the panel
		// after it has been shown again.
		getActions().clear();
		activate();
		if(!GuidedTaskGroup.isHudActive()) {
			setTouchable(Touchable.disabled);
		}
		
		addAction(Actions.moveTo(AssetConfig.scale(Config.HUD_BASE_X),AssetConfig.scale( Config.HUD_BASE_Y),timeFactor), null);
	}
	
	public void slideUp() {
		slideUp(Config.HUD_HIDE_DURATION);
	}

	@Override
	public void onActionCompleted(Action action) {
		deactivate();
	};
	
}
