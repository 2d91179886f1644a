/*
 * Plays a short "pow" burst where a pirate was smashed, using pooled images. addPowActor takes an
 * image from the static pool or creates one, centres it on the given point, and runs a grow,
 * shrink and fade sequence. When the sequence completes, onActionCompleted detaches the image and
 * pushes it back onto the pool.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class PowActor extends TextureAssetImage implements ActionCompleteListener{
	public PowActor(UiAsset uiAsset) {
		super(uiAsset);
		// The burst ignores input, so taps pass through to pirates underneath it.
		setTouchable(Touchable.disabled);
	}
	
	@Override
	public void onActionCompleted(Action action) {
		remove();	
		powActors.add(this);
	}
	
	public static List<PowActor> powActors = new ArrayList<PowActor>();
	public static PowActor getPowActor(){
		if(powActors.size() > 0){
			// The pool is used as a stack: the last returned image is reused first.
			return powActors.remove(powActors.size()-1);
		}else{
			return new PowActor(PirateSmashPopup.PIRATE_SMASH_POW);
		}
	}
	
	public static void addPowActor(float x, float y, Container container){
		PowActor powActor = getPowActor();
		powActor.setX(x-powActor.getWidth()/2);
		powActor.setY(y-powActor.getHeight()/2);
		// A reused image ends its previous fade at zero alpha, so the colour is reset to opaque
		// white before it is shown again.
		powActor.setColor(Color.WHITE);
		container.addActor(powActor);
		powActor.setOrigin(powActor.getWidth()/2, powActor.getHeight()/2);
		powActor.addAction(getPowAction(), powActor);
	}
	
	public static Action getPowAction(){
		// The whole sequence lasts 0.035 + 0.035 + 0.2 = 0.27 seconds.
		ScaleToAction growPow = Actions.scaleTo(1.1f,1.1f, .035f);
		ScaleToAction shrinkPow = Actions.scaleTo(1,1, .035f);
		AlphaAction fadeOut = Actions.fadeOut(.2f);
		return Actions.sequence(growPow, shrinkPow, fadeOut);
	}

}
