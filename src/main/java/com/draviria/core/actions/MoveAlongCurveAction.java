/*
 * Moves an actor along the path of an ICurveFunction and keeps the actor centred on each point.
 * getMoveAlongCurveAction takes a pooled instance and copies the curve's duration and time already
 * passed, so motion can resume partway along. setActor, begin, update and end each pass one reused
 * Vector2 to the matching curve hook, which fills it in and returns it. The actor is then placed
 * at that point.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;

public class MoveAlongCurveAction extends TemporalAction implements Pool.Poolable {

	private ICurveFunction curveFunction;
	private Vector2 temp;
	
	public MoveAlongCurveAction(){
		temp = new Vector2();
	}
	
	public static MoveAlongCurveAction getMoveAlongCurveAction(ICurveFunction curveAction)
	{
		MoveAlongCurveAction action = Actions.action(MoveAlongCurveAction.class);
		action.curveFunction = curveAction;
		action.setDuration(action.curveFunction.getDuration());
		// Setting the time to the curve's elapsed time makes the first percent start partway, not
		// at 0.
		action.setTime(action.curveFunction.getTimeOver());
		return action;
	}
	
	@Override
	public void setActor(Actor actor) 
	{
		super.setActor(actor);
		if(actor!=null)
		{
			// temp starts at the actor's lower-left position, and the curve may overwrite it in
			// its hooks.
			temp.x = getActor().getX();
			temp.y = getActor().getY();
		}
		// Called for null too, so the curve can react when the action is detached.
		curveFunction.onSetActor(actor);
	}
	
	@Override
	protected void update(float percent) 
	{
		temp = curveFunction.getLocation(percent, temp);
		// Half the width and height are subtracted because curve points are where the actor's
		// centre should be.
		getActor().setPosition(temp.x - getActor().getWidth()/2, temp.y - getActor().getHeight()/2);
	}
	
	@Override
	protected void begin() 
	{
		super.begin();
		temp = curveFunction.onBegin(temp);
		getActor().setPosition(temp.x - getActor().getWidth()/2, temp.y - getActor().getHeight()/2);
	}

	@Override
	protected void end() 
	{
		super.end();
		temp = curveFunction.onEnd(temp);
		getActor().setPosition(temp.x - getActor().getWidth()/2, temp.y - getActor().getHeight()/2);
	}
	
	@Override
	public void restart() 
	{
		super.restart();
	}
}
