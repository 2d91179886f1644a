/*
 * Plays a named animation, or "default" when childActionName is null, on each child of a Container
 * in turn, spread evenly over the duration. The first act call only sets up. It finds the root
 * meta action from the first child and gets the named element action, and it finishes at once if
 * the container is empty or either lookup fails. Later calls run the timer, and update starts
 * every child up to the index that matches the elapsed fraction.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

public class SequentialContainerAction extends TemporalAction {

	public String childActionName;
	
	private Container container;
	private Array<Actor> children;
	/**
	 * -1 means no child has been started yet, so the first update begins with index 0.
	 */
	private int lastProcessedIndex = -1;
	private UICreatorMetaAction elementAction;
	private UICreatorMetaAction rootAction;
	
	@Override
	public void setActor(Actor actor) 
	{
		if(actor != null)
		{
			if(!(actor instanceof Container))
				throw new GdxRuntimeException("Action only applicable to containers!!");
			container = (Container) actor;
		}
		
		super.setActor(actor);
		
	}
	
	@Override
	public void reset()
	{
		rootAction = null;
		elementAction = null;
		children = null;
		container = null;
		lastProcessedIndex = -1;
		super.reset();
	}
	
	@Override
	public boolean act(float delta) 
	{
		boolean finished = false;
		if(rootAction == null){
			// The setup call does not pass delta on to the timer, so that frame's time is not
			// counted toward the duration.
			rootAction = container.getChildren().size == 0 ? null : UICreatorMetaAction.getRootAction(container.getChildren().first());
			if(rootAction == null)
			{
				finished = true;
			}else{
				elementAction = rootAction.getAction(childActionName == null ? "default" : childActionName);
				if(elementAction == null)
				{
					finished = true;
				}else{
					// The container's live child list is kept, so children added or removed during
					// the animation change which ones are reached.
					children = container.getChildren();
				}
			}
			
		}else{
			finished = super.act(delta);
		}
		
		return finished;
	}
	
	@Override
	protected void update(float percent) 
	{
		// Example: with 4 children and percent 0.6, the index is 2, so children 0, 1 and 2 have
		// started. The clamp stops percent 1 from indexing past the last child, and the loop
		// catches up on children skipped during long frames.
		int nextIndex = Math.min((int) (children.size * percent), children.size - 1);
		while (lastProcessedIndex < nextIndex){
			lastProcessedIndex++;
			Actor child = children.get(lastProcessedIndex);
			UICreatorMetaAction.playAnimation(child, elementAction, null);
		}
	}

}
