/*
 * An action that, on its first act, finds the actor named widgetName nearest to its own actor. It
 * starts the named animation on that actor through UICreatorMetaAction.playAnimation, handing over
 * an ExternalActionCallback. It then keeps running until that callback acts and sets
 * isExternalActionFinished, or until the started action no longer belongs to the widget. reset
 * clears all fields so a pooled instance can be reused.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

public class WidgetAction extends Action {

	public String widgetName;
	public String actionName;
	private Action externalAction;
	private Actor widget;
	private boolean isExternalActionFinished =  false;

	@Override
	public void reset() {
		super.reset();
		widgetName = null;
		actionName = null;
		externalAction = null;
		widget = null;
		isExternalActionFinished = false;
	}
	
	/**
	 * Searches the parent's other children and their subtrees, then the parent itself, then climbs
	 * one level and repeats; the target is skipped because its subtree was already searched.
	 */
	static private Actor findInSibblings (Actor target, String name) {
		Group parent = target.getParent();
		
		if (parent != null){
			Array<Actor> children = parent.getChildren();
			for (int i = 0, n = children.size; i < n; i++) {
				Actor actor = children.get(i);
				if(actor == target)
					continue;
				if (name.equals(actor.getName())) return actor;
				if (actor instanceof Group) {
					Actor x = ((Group)actor).findActor(name);
					if (x != null) return x;
				}
			}
			
			if (name.equals(parent.getName())) return parent;
			
			return findInSibblings(parent, name);
		}
		else
			return null;
	}
	
	static private Actor findClosestActor (Actor target, String name) {						
		if(name.equals(target.getName()))
			return target;
		
		if(target instanceof Group){
			Actor actor = ((Group)target).findActor(name);
			if(actor != null)
				return actor;
		}
		
		return findInSibblings(target, name);
	}
	
	@Override
	public boolean act(float delta) {	
		
		if(externalAction == null){
			widget = findClosestActor(getActor(), widgetName);
			// When no widget is found, the action ends at once without playing anything.
			if(widget == null)
				return true;
			// The callback is obtained from the action pool, so its reset clears the link back to
			// this action when it is freed.
			ExternalActionCallback externalActionCallBack = Actions.action(ExternalActionCallback.class);
			externalActionCallBack.widgetAction = this;
			externalAction = UICreatorMetaAction.playAnimation(widget, actionName, externalActionCallBack);
		}
		
		if(isExternalActionFinished == true || widget == null || externalAction == null || externalAction.getActor() != widget){
			return true;
		}
		else
			return false;
	}
	
	private static class ExternalActionCallback extends Action
	{
		private WidgetAction widgetAction;

		@Override
		public void reset() 
		{	
			super.reset();
			widgetAction = null;
		}

		@Override		
		public boolean act(float delta) 
		{
			if(widgetAction != null)
				widgetAction.isExternalActionFinished = true;
			return true;
		}
	}
}
