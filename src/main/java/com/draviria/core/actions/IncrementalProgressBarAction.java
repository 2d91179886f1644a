/*
 * Animates an IProgressBar from its current value to progressValue. The duration set before the
 * actor is attached is treated as time per unit of progress and is scaled by the distance to
 * cover. For example, duration 2 with the bar at 0.3 and target 0.8 gives a distance of 0.5 and a
 * total of 1 second.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.ui.view.progressbar.IProgressBar;

public class IncrementalProgressBarAction extends TemporalAction {
	
	public float progressValue;
	private float progressDiff = 0;
	private IProgressBar progressBar;
	private boolean decrease;
	private float initialValue;
	public float totalDuration = -1;
	
	@Override
	public void reset()
	{
		super.reset();
		// -1 marks the total as not yet worked out, so the next setActor scales the duration
		// again.
		totalDuration = -1;
	}
	
	public void setActor(Actor actor)
	{
		progressBar = (IProgressBar) actor;
		if(actor != null){
			if(!(actor instanceof IProgressBar))
				throw new GdxRuntimeException("This action can only be applied to actors implementing IProgressBar interface!!");
			// The start value is read when the actor is attached, not when the action begins.
			initialValue = progressBar.getCurrentProgressValue();
			float progressDiff = initialValue - progressValue;
			if(progressDiff > 0){
				decrease = true;
			}else{
				decrease = false;
			}
			
			
			this.progressDiff = Math.abs(progressDiff);
			// The total is worked out once and reused, so attaching again does not multiply an
			// already-scaled duration by the distance again.
			if(totalDuration < 0)
				totalDuration = getDuration() * this.progressDiff;
			setDuration(totalDuration);
		}
		super.setActor(actor);
	}

	@Override
	protected void update(float percent) {
		// At percent 0 this gives the start value, and at percent 1 exactly progressValue,
		// whichever way the bar moves.
		float value = decrease? initialValue - (progressDiff * percent) : 
			initialValue + (progressDiff *percent);
		progressBar.updateProgress(value);
	}

}
