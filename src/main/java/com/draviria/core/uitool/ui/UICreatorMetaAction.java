/*
 * Stores a tree of widget animations keyed by event name and plays them on a scene2d actor. A root
 * instance has a null event, and its direct children are per-event instances such as "default",
 * "touchdown", "touchup" or "tap". Adding a touch-related child creates a click listener, and
 * setActor then attaches that listener and starts the "default" child. Playback always runs a deep
 * copy built by copy(Action), so the stored tree stays attached, unchanged and replayable.
 * serialize turns the tree back into Java source that rebuilds it through instance and the Actions
 * factory methods.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actions.DeactivateWidgetAction;
import com.draviria.core.actions.ParticleEffectAction;
import com.draviria.core.uitool.AnimationInterpolationType;
import com.draviria.core.uitool.WidgetAction;
import com.draviria.core.utility.CoreLogger;

import java.util.Iterator;

//This class will be used to store actions 
public class UICreatorMetaAction extends ParallelAction {

	/**
	 * Created lazily in addAction when a touchdown, touchup or tap child arrives. setActor
	 * attaches it only if it already exists at that moment, so children must be added before the
	 * root is given its actor.
	 */
	private ActionClickListener clickListener;
	/**
	 * Scratch list handed out by getEventList; it is unordered (false) and starts with capacity 1.
	 */
	private Array<String> tmpArray = new Array<String>(false, 1);
	/**
	 * Null marks the root tree (see isRoot); children carry the event name they are triggered by.
	 */
	String event = null;

	/**
	 * Each handler plays a fresh copy of its registered meta action on the actor the listener sits
	 * on, then calls the ClickListener method so its press and click tracking keeps working.
	 */
	public static class ActionClickListener extends ClickListener {

		public UICreatorMetaAction touchDownAction;
		public UICreatorMetaAction touchUpAction;
		public UICreatorMetaAction tapAction;

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (touchDownAction != null) {
				touchDownAction.addCopy(event.getListenerActor(), null);
			}
			return super.touchDown(event, x, y, pointer, button);
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (touchUpAction != null) {
				touchUpAction.addCopy(event.getListenerActor(), null);
			}
			super.touchUp(event, x, y, pointer, button);
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (this.tapAction != null) {
				this.tapAction.addCopy(event.getListenerActor(), null);
			}
			super.clicked(event, x, y);
		}
	}

	/**
	 * Deep-copies this tree so the stored original is never consumed. With an afterAction, both
	 * are wrapped in a sequence, so the after action starts only once every part of the copy has
	 * finished.
	 */
	private ParallelAction addCopy(Actor actor, Action afterAction) {
		ParallelAction copy = copy();
		if (afterAction == null) {
			actor.addAction(copy);
		} else {
			actor.addAction(Actions.sequence(copy, afterAction));
		}
		return copy;
	}

	/**
	 * Replaces the ParallelAction behaviour: children are not given the actor, because they are
	 * only templates. Each attach to a non-null actor hooks the listener and replays "default"
	 * from the start.
	 */
	@Override
	public void setActor(Actor actor) {
		this.actor = actor;
		if (actor != null) {
			if (clickListener != null) {
				actor.addListener(clickListener);
				// if the actor is a group, it needs to have its touchability set
				// so that it receives touch events
				if (actor.getTouchable() == Touchable.childrenOnly)
					actor.setTouchable(Touchable.enabled);
			}
			UICreatorMetaAction defaultAnimation = getAction("default");
			if (defaultAnimation != null) {
				defaultAnimation.addCopy(this.actor, null);
			}
		}
	}

	/**
	 * Only direct children are checked, and the first child whose event equals the argument wins;
	 * returns null if none matches.
	 */
	public UICreatorMetaAction getAction(String event) {
		for (Action action : getActions()) {
			if (action instanceof UICreatorMetaAction) {
				UICreatorMetaAction metaAction = (UICreatorMetaAction) action;
				if (metaAction.event.equals(event)) {
					return metaAction;
				}
			}
		}
		return null;
	}

	/**
	 * The returned array is the shared tmpArray, so the next call overwrites it; callers that keep
	 * the names must copy them.
	 */
	public Array<String> getEventList() {
		Array<Action> actions = getActions();
		tmpArray.clear();
		for (Action action : actions) {
			if (action instanceof UICreatorMetaAction) {
				tmpArray.add(((UICreatorMetaAction) action).event);
			}
		}

		return tmpArray;
	}

	/**
	 * Returns null both for a null widget and for a widget with no root animation tree.
	 */
	public static Array<String> getEventList(Actor widget) {
		if (widget == null)
			return null;
		UICreatorMetaAction action = getRootAction(widget);
		if (action != null)
			return action.getEventList();
		return null;
	}

	/**
	 * The root is the first UICreatorMetaAction with a null event among the widget's own actions;
	 * nested actions are not searched.
	 */
	public static UICreatorMetaAction getRootAction(Actor widget) {
		if (widget == null)
			return null;
		Iterator<Action> iterator;

		if (widget.getActions().size > 0) {
			iterator = widget.getActions().iterator();
			while (iterator.hasNext()) {
				Action action = iterator.next();
				if (action instanceof UICreatorMetaAction) {
					UICreatorMetaAction metaAction = (UICreatorMetaAction) action;
					if (metaAction.isRoot())
						return metaAction;
				}
			}
		}
		return null;
	}

	/**
	 * Drops every running action except the root tree. The root is taken out before clearActions
	 * so it is not detached, then put straight back into the array, which skips setActor and so
	 * does not replay "default" or add the listener again.
	 */
	public static void clearAnimations(Actor widget) {
		if (widget == null)
			return;
		UICreatorMetaAction rootAction = getRootAction(widget);
		Array<Action> actionList = widget.getActions();
		if (actionList.size > 0) {
			actionList.removeValue(rootAction, true);
			widget.clearActions();
			if (rootAction != null) {
				actionList.add(rootAction);
			}
		}
	}

	/**
	 * Depth-first search for the first action whose class is exactly toSearch, so subclasses do
	 * not match. Sequences are covered because SequenceAction extends ParallelAction, and delay or
	 * repeat wrappers through DelegateAction.
	 */
	public static <T> T search(Action action, Class<T> toSearch) {
		if (action == null)
			return null;

		T found = null;
		if (action.getClass() == toSearch)
			return (T) action;

		if (action instanceof ParallelAction) {

			Array<Action> actionList = ((ParallelAction) action).getActions();
			for (int i = 0; i < actionList.size; i++) {

				found = search(actionList.get(i), toSearch);
				if (found != null) {
					break;
				}
			}

		} else if (action instanceof DelegateAction) {
			Action toSearchFurther = ((DelegateAction) action).getAction();
			return search(toSearchFurther, toSearch);
		}

		return found;
	}

	// helper method
	public static ParallelAction playAnimation(Actor widget, UICreatorMetaAction animation, Action afterAction) {
		return animation.addCopy(widget, afterAction);
	}

	// helper method
	public static ParallelAction playAnimation(Actor widget, String event, Action afterAction) {
		UICreatorMetaAction rootAction = getRootAction(widget);
		if (rootAction != null) {
			UICreatorMetaAction metaAction = rootAction.getAction(event);
			if (metaAction != null) {
				return playAnimation(widget, metaAction, afterAction);
			}
		}
		return null;
	}

	/**
	 * A later child with the same event replaces the earlier one in the listener slot, though both
	 * stay in the tree.
	 */
	@Override
	public void addAction(Action action) {
		super.addAction(action);
		UICreatorMetaAction metaAction;
		if (action instanceof UICreatorMetaAction) {
			metaAction = (UICreatorMetaAction) action;
			if (metaAction.event.equals("touchdown")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.touchDownAction = metaAction;
			} else if (metaAction.event.equals("touchup")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.touchUpAction = metaAction;
			} else if (metaAction.event.equals("tap")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.tapAction = metaAction;
			}

		}
	}

	/**
	 * Removes the first identity match anywhere in the tree, then clears any listener slot that
	 * pointed at it so the removed animation can no longer be triggered.
	 */
	public void deleteAction(Action actionToDelete) {
		deleteAction(actionToDelete, this);
		if (clickListener != null) {
			if (clickListener.touchDownAction == actionToDelete) {
				clickListener.touchDownAction = null;
			}
			if (clickListener.touchUpAction == actionToDelete) {
				clickListener.touchUpAction = null;
			}
			if (clickListener.tapAction == actionToDelete) {
				clickListener.tapAction = null;
			}
		}
	}

	/**
	 * Returns true as soon as one removal happens. A direct child of a parallel or sequence is
	 * removed from its list, while a match inside a delay or repeat wrapper is cut out by setting
	 * the wrapper's inner action to null.
	 */
	private boolean deleteAction(Action actionToDelete, Action action) {
		if (action instanceof ParallelAction) {
			ParallelAction root = (ParallelAction) action;
			if (root.getActions().removeValue(actionToDelete, true)) {
				return true;
			} else {
				for (Action a : root.getActions()) {
					if (deleteAction(actionToDelete, a)) {
						return true;
					}
				}
			}
		} else if (action instanceof DelegateAction) {
			DelegateAction delegateAction = (DelegateAction) action;
			if (delegateAction.getAction() == actionToDelete) {
				delegateAction.setAction(null);
				return true;
			} else {
				return deleteAction(actionToDelete, delegateAction.getAction());
			}
		}
		return false;
	}

	public static WidgetAction getWidgetAction(String widgetName, String action) {
		WidgetAction widgetAction = Actions.action(WidgetAction.class);
		widgetAction.widgetName = widgetName;
		widgetAction.actionName = action;
		return widgetAction;
	}

	/**
	 * The action is built with white and its end color is then overwritten, so the r, g, b, a
	 * arguments are the target color, each in the 0 to 1 range Color uses.
	 */
	public static ColorAction getColorAction(float r, float g, float b, float a, float duration, Interpolation interpolation) {
		ColorAction action = Actions.color(Color.WHITE, duration, interpolation);
		action.getEndColor().set(r, g, b, a);
		return action;
	}

	public static DeactivateWidgetAction getDeactivateWidgetAction() {
		return Actions.action(DeactivateWidgetAction.class);
	}

	public static ParticleEffectAction getParticleEffectAction(String filePath, float x, float y, boolean isFront) {
		ParticleEffectAction setEffect = Actions.action(ParticleEffectAction.class);
		setEffect.setX(x);
		setEffect.setY(y);
		setEffect.setIsFront(isFront);
		setEffect.setEffect(filePath);
		return setEffect;
	}

	/**
	 * Merges this tree's events into the actor's existing root, or installs this tree itself if
	 * the actor has none. Events the actor already has keep their own animation.
	 */
	public void add(Actor actor) {
		UICreatorMetaAction rootAction = getRootAction(actor);
		if (rootAction == null) {
			rootAction = this;
		}
		// Detaching first means the actor.addAction below runs setActor again, which hooks the
		// listener and replays "default" on the actor.
		rootAction.setActor(null);
		for (Action action : getActions()) {
			// Every direct child of this tree must be a UICreatorMetaAction, otherwise this cast
			// throws.
			UICreatorMetaAction animation = (UICreatorMetaAction) action;
			if (rootAction.getAction(animation.event) == null)
				rootAction.addAction(animation);
		}
		// Any running animations and the old root entry are dropped before the merged root is
		// added back.
		actor.clearActions();
		actor.addAction(rootAction);
	}

	/**
	 * A null event builds a root tree. Children go through addAction, so touch events are hooked
	 * to the listener as the tree is built.
	 */
	public static UICreatorMetaAction instance(String event, Action... action) {
		UICreatorMetaAction uiCreatorAction = new UICreatorMetaAction();
		uiCreatorAction.event = event;
		if (action != null) {
			for (int i = 0; i < action.length; i++) {
				uiCreatorAction.addAction(action[i]);
			}
		}
		return uiCreatorAction;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String stateToAnimateFrom) {
		this.event = stateToAnimateFrom;
	}

	/**
	 * Returning false keeps the tree on its actor forever: scene2d removes an action only when act
	 * returns true. Actual playback happens in the copies.
	 */
	@Override
	public boolean act(float delta) {
		return false;
	}

	/**
	 * Left empty, so a pooled reset keeps the children and the event.
	 */
	@Override
	public void reset() {

	}

	public boolean isRoot() {
		return (event == null);
	}

	@Override
	public String toString() {
		return (event == null ? "Animation Tree" : "Event : " + event);
	}

	/**
	 * Returns null for a tree with no children; otherwise the output starts at the root with no
	 * indentation.
	 */
	public String serialize() {
		if (getActions().size == 0) {
			return null;
		}
		// start from top
		return serialize(this, "");
	}

	/**
	 * Emits Java source text that rebuilds the action. For example, moveBy(10, 0) over 0.5 s with
	 * no interpolation gives "Actions.moveBy(this.scale * 10.0f, this.scale * 0.0f, 0.5f, null)".
	 * An action type not listed below yields an empty string.
	 */
	public static String serialize(Action action, String appendString) {
		String toReturn = "";

		// Stays the literal text null unless the action is temporal and its interpolation maps to
		// a named AnimationInterpolationType.
		String interpolation = "null";
		if (action instanceof TemporalAction) {
			AnimationInterpolationType interpolationType = AnimationInterpolationType.getType(((TemporalAction) action).getInterpolation());
			if (interpolationType != AnimationInterpolationType.none) {
				interpolation = "Interpolation." + interpolationType.name();
			}
		}

		if (action instanceof ParallelAction) {
			if (action instanceof UICreatorMetaAction) {
				toReturn += (appendString + "UICreatorMetaAction.instance(\n");
				UICreatorMetaAction metaAction = (UICreatorMetaAction) action;
				if (metaAction.event != null) {
					toReturn += (appendString + "\t\t\"" + metaAction.event + "\",\n");
				} else {
					toReturn += (appendString + "\t\t" + "null" + ",\n");
				}
			} else if (action instanceof SequenceAction) {
				toReturn += (appendString + "Actions.sequence(\n");
			} else {
				toReturn += (appendString + "Actions.parallel(\n");
			}

			Array<Action> actionList = ((ParallelAction) action).getActions();
			for (int i = 0; i < actionList.size; i++) {
				// Each child gets one more tab of indent and is separated from the next by a
				// comma.
				toReturn += appendString + serialize(actionList.get(i), appendString + "\t");

				if (i < actionList.size - 1) {
					toReturn += ", ";
				}
				toReturn += "\n";
			}

			toReturn += (appendString + "\t)");
		} else if (action instanceof MoveByAction) {
			MoveByAction moveAction = (MoveByAction) action;
			// Positions and particle offsets are written as multiples of this.scale, so the
			// generated code must run where a scale field exists; rotations, scales, colors and
			// durations are written as is.
			toReturn += (appendString + "Actions.moveBy(this.scale * " + moveAction.getAmountX() + "f, this.scale * " + moveAction.getAmountY()
					+ "f, " + moveAction.getDuration() + "f, " + interpolation + ")");
		} else if (action instanceof MoveToAction) {
			MoveToAction moveAction = (MoveToAction) action;
			toReturn += (appendString + "Actions.moveTo(this.scale * " + moveAction.getX() + "f, this.scale * " + moveAction.getY() + "f, "
					+ moveAction.getDuration() + "f, " + interpolation + ")");
		} else if (action instanceof RotateByAction) {
			RotateByAction rotateAction = (RotateByAction) action;
			toReturn += (appendString + "Actions.rotateBy(" + rotateAction.getAmount() + "f, " + rotateAction.getDuration()
					+ "f, " + interpolation + ")");
		} else if (action instanceof RotateToAction) {
			RotateToAction rotateAction = (RotateToAction) action;
			toReturn += (appendString + "Actions.rotateTo(" + rotateAction.getRotation() + "f, " + rotateAction.getDuration()
					+ "f, " + interpolation + ")");
		} else if (action instanceof ScaleToAction) {
			ScaleToAction scaleAction = (ScaleToAction) action;
			toReturn += (appendString + "Actions.scaleTo(" + scaleAction.getX() + "f, " + scaleAction.getY() + "f, "
					+ scaleAction.getDuration() + "f, " + interpolation + ")");
		} else if (action instanceof ScaleByAction) {
			ScaleByAction scaleAction = (ScaleByAction) action;
			toReturn += (appendString + "Actions.scaleBy(" + scaleAction.getAmountX() + "f, " + scaleAction.getAmountY()
					+ "f, " + scaleAction.getDuration() + "f, " + interpolation + ")");
		} else if (action instanceof ColorAction) {
			ColorAction colorAction = (ColorAction) action;
			Color c = colorAction.getEndColor();
			toReturn += (appendString + "UICreatorMetaAction.getColorAction(" + c.r + "f, " + c.g + "f, " + c.b + "f, " + c.a + "f, "
					+ colorAction.getDuration() + "f" + ", " + interpolation + ")");
		} else if (action instanceof AlphaAction) {
			AlphaAction alphaAction = (AlphaAction) action;
			toReturn += (appendString + "Actions.alpha(" + alphaAction.getAlpha() + "f, " + alphaAction.getDuration() + "f, " + interpolation + ")");
		} else if (action instanceof DelayAction) {
			DelayAction delayAction = (DelayAction) action;
			toReturn += (appendString + "Actions.delay(" + delayAction.getDuration() + "f)");
		} else if (action instanceof RepeatAction) {
			RepeatAction repeatAction = (RepeatAction) action;
			toReturn += (appendString + "Actions.repeat(" + repeatAction.getCount() + ", \n");
			toReturn += appendString + serialize(repeatAction.getAction(), appendString + "\t") + "\n";
			toReturn += (appendString + "\t)");
		} else if (action instanceof ParticleEffectAction) {
			ParticleEffectAction particleEffectAction = (ParticleEffectAction) action;
			toReturn += appendString + "UICreatorMetaAction.getParticleEffectAction( \"" + particleEffectAction.getFileName() + "\", this.scale * "
					+ particleEffectAction.getX() + "f, this.scale * " + particleEffectAction.getY() + "f, " + particleEffectAction.getIsFront() + ")";
		} else if (action instanceof WidgetAction) {
			WidgetAction widgetAction = (WidgetAction) action;
			toReturn += appendString + "UICreatorMetaAction.getWidgetAction(\"" + widgetAction.widgetName + "\", \"" + widgetAction.actionName + "\")";
		} else if (action instanceof DeactivateWidgetAction) {
			toReturn += appendString + "UICreatorMetaAction.getDeactivateWidgetAction()";
		}

		return toReturn;
	}

	/**
	 * The result is a plain parallel, not a UICreatorMetaAction, so it has no event and is never
	 * found as a root.
	 */
	public ParallelAction copy() {
		return (ParallelAction) copy(this);
	}

	/**
	 * Logs the whole serialized tree first. It returns a copy of the child matching event, or of
	 * the whole tree when event is null or matches no child.
	 */
	public Action copy(String event) {
		CoreLogger.debug("\n" + serialize());
		if (event != null) {
			for (Action eventAnimationPair : getActions()) {
				UICreatorMetaAction metaAction = (UICreatorMetaAction) eventAnimationPair;
				if (metaAction.event.equals(event)) {
					return copy(metaAction);
				}
			}
		}
		return copy(this);
	}

	/**
	 * Rebuilds the action recursively from its values. Meta actions become plain parallels and
	 * lose their event, sequences stay sequences, and any type not listed becomes a zero-length
	 * delay so a copy is always returned.
	 */
	public static Action copy(Action action) {
		Action copy = Actions.delay(0);

		if (action instanceof ParallelAction) {

			// sequences are copied as sequences, every other parallel action as a plain parallel
			Array<Action> actionList = ((ParallelAction) action).getActions();
			ParallelAction parent;
			if (action instanceof SequenceAction) {
				parent = Actions.sequence();
			} else {
				parent = Actions.parallel();
			}
			for (int i = 0; i < actionList.size; i++) {
				parent.addAction(copy(actionList.get(i)));
			}
			copy = parent;

		} else if (action instanceof MoveByAction) {
			MoveByAction moveAction = (MoveByAction) action;
			copy = Actions.moveBy(moveAction.getAmountX(), moveAction.getAmountY(), moveAction.getDuration());

		} else if (action instanceof MoveToAction) {
			MoveToAction moveAction = (MoveToAction) action;
			copy = Actions.moveTo(moveAction.getX(), moveAction.getY(), moveAction.getDuration());

		} else if (action instanceof RotateByAction) {
			RotateByAction rotateAction = (RotateByAction) action;
			copy = Actions.rotateBy(rotateAction.getAmount(), rotateAction.getDuration());

		} else if (action instanceof RotateToAction) {
			RotateToAction rotateAction = (RotateToAction) action;
			copy = Actions.rotateTo(rotateAction.getRotation(), rotateAction.getDuration());

		} else if (action instanceof ScaleToAction) {
			ScaleToAction scaleAction = (ScaleToAction) action;
			copy = Actions.scaleTo(scaleAction.getX(), scaleAction.getY(), scaleAction.getDuration());

		} else if (action instanceof ScaleByAction) {
			ScaleByAction scaleAction = (ScaleByAction) action;
			copy = Actions.scaleBy(scaleAction.getAmountX(), scaleAction.getAmountY(), scaleAction.getDuration());

		} else if (action instanceof ColorAction) {
			ColorAction colorAction = (ColorAction) action;
			copy = Actions.color(colorAction.getEndColor(), colorAction.getDuration());

		} else if (action instanceof AlphaAction) {
			AlphaAction alphaAction = (AlphaAction) action;
			copy = Actions.alpha(alphaAction.getAlpha(), alphaAction.getDuration());

		} else if (action instanceof DelayAction) {
			DelayAction delayAction = (DelayAction) action;
			Action delayedAction = delayAction.getAction();
			if (delayedAction == null) {
				copy = Actions.delay(delayAction.getDuration());
			} else {
				copy = Actions.delay(delayAction.getDuration(), copy(delayedAction));
			}
		} else if (action instanceof RepeatAction) {
			RepeatAction repeatAction = (RepeatAction) action;
			copy = Actions.repeat(repeatAction.getCount(), copy(repeatAction.getAction()));
		} else if (action instanceof ParticleEffectAction) {
			ParticleEffectAction particleEffectAction = (ParticleEffectAction) action;
			copy = getParticleEffectAction(particleEffectAction.getFileName(), particleEffectAction.getX(), particleEffectAction.getY(),
					particleEffectAction.getIsFront());
		} else if (action instanceof WidgetAction) {
			WidgetAction widgetAction = (WidgetAction) action;
			copy = getWidgetAction(widgetAction.widgetName, widgetAction.actionName);
		} else if (action instanceof DeactivateWidgetAction) {
			copy = getDeactivateWidgetAction();
		}

		// Interpolation is copied last because the factory calls above build temporal actions
		// without one.
		if ((action instanceof TemporalAction) && (copy instanceof TemporalAction)) {
			((TemporalAction) copy).setInterpolation(((TemporalAction) action).getInterpolation());
		}
		return copy;
	}
}
