/*
 * Scrolls a VerticalContainer one row at a time. stepScrollUp or stepScrollDown picks the row at
 * an edge of the view and takes its height plus padding as the step length. act then moves scrollY
 * at a constant speed for STEP_SCROLL_TIMER seconds. A new step is ignored until the running one
 * has finished and scrollDirection is back to SCROLL_NONE.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.VerticalContainer;

public class StepScrollPane extends ScrollPane implements StepScrollListener {
	/**
	 * Static, so the stepTime constructor and setStepScrollTimer change the step duration for
	 * every instance.
	 */
	private static float STEP_SCROLL_TIMER = 0.3f;
	enum ScrollState { SCROLL_DOWN, SCROLL_UP, SCROLL_NONE }

	private int stepLen = 20;
	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0;
	private int stepScrollVelocity = 100;
	private VerticalContainer container;

	public StepScrollPane(Actor widget, String name){
		super(widget);
		setName(name);
		// The widget must be a VerticalContainer or this cast throws; getWidget returns this same
		// reference.
		container = (VerticalContainer)widget;
		// Hits go only to the children, never to the pane itself.
		setTouchable(Touchable.childrenOnly);
	}
	public StepScrollPane(Actor widget, String name, float stepTime) {
		this(widget, name);		
		STEP_SCROLL_TIMER = stepTime;
	}
	
	public void setStepScrollTimer(float stepTime){
		STEP_SCROLL_TIMER = stepTime;
	}
	
	@Override
	public VerticalContainer getWidget () {	
		return container;
	}
	
	@Override
	public void act (float delta) {	
		if(scrollTimer > 0){
			switch(scrollDirection){
				case SCROLL_DOWN:
					setScrollY(getScrollY() - stepScrollVelocity * delta);
					break;
				case SCROLL_UP:
					setScrollY(getScrollY() + stepScrollVelocity * delta);
					break;
				default:
					break;
			}
			scrollTimer -= delta;
			if(scrollTimer <= 0){
				scrollDirection = ScrollState.SCROLL_NONE;
			}
		}
		super.act(delta);
	}
	
	
	public void stepScrollUp(){				
		if(scrollDirection != ScrollState.SCROLL_NONE){
			return;
		}
		
		float startPointY = container.getHeight() - getScrollY();
		float modPos = startPointY;
		float offset = 10;
		
		modPos = modPos - offset;
				
		setScrollParamaters(modPos);
		scrollDirection = ScrollState.SCROLL_UP;
	}
	
	public void stepScrollDown(){		
		if(scrollDirection != ScrollState.SCROLL_NONE){
			return;
		}

		float pos = container.getHeight() - getScrollY();
		// The visible height is taken from getHeight.
		float visibleHeight = getHeight();
		float offset = 10;
		float modPos = pos - visibleHeight + offset;
		
		setScrollParamaters(modPos);
		scrollDirection = ScrollState.SCROLL_DOWN;
	}
	
	private void setScrollParamaters(float pos){
		int cellIndex = container.getRow(pos);
		if(cellIndex >= container.getCells().size()){
			cellIndex = container.getCells().size() - 1;
		}
				
		Cell cell = container.getCells().get(cellIndex);
		stepLen = getCellVLength(cell);
		float timer = STEP_SCROLL_TIMER;
		// Speed is truncated to whole units per second, e.g. a 50-unit row over 0.3 seconds gives
		// 166.
		stepScrollVelocity = (int)(stepLen /timer);
		scrollTimer = timer;
		
	}
	private int getCellVLength(Cell cell){
		// Each padding is truncated before adding, e.g. height 40.7 with pads of 2.5 and 2.5 gives
		// 44.
		return (int) (cell.getWidgetHeight() + (int)cell.getPadBottom() + (int) cell.getPadTop() );
	}
	
}
