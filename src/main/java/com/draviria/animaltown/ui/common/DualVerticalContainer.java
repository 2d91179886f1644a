/*
 * Lays out two vertical columns side by side, the left one aligned to the top, and reports the
 * cells of both as one list. The container acts as click listener for both columns.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

public class DualVerticalContainer extends Container implements IClickListener {

	private VerticalContainer leftVContainer = new VerticalContainer();
	private VerticalContainer rightVContainer = new VerticalContainer();
	List<Cell> allCells;
	
	public DualVerticalContainer() {
		
		leftVContainer.setListener(this);
		rightVContainer.setListener(this);
		
		add(leftVContainer).top();		
		add(rightVContainer);
		
		allCells = new ArrayList<Cell>();
	}
	
	public Cell addToLeftVerticalContainer(Actor widget) {
		return leftVContainer.add(widget);
	}
	
	public Cell addToRightVerticalContainer(Actor widget) {
		return rightVContainer.add(widget);	
	}
	
	public VerticalContainer getLeftVerticalContainer() {
		return leftVContainer;
	}
	
	public VerticalContainer getRightVerticalContainer() {
		return rightVContainer;
	}
	
	/**
	 * Refills one shared list on every call, left cells first then right, so a list returned
	 * earlier changes when this is called again.
	 */
	@Override
	public List<Cell> getCells() {
		allCells.clear();
		allCells.addAll(leftVContainer.getCells());
		allCells.addAll(rightVContainer.getCells());
		return allCells;
	}

	/**
	 * Empty bodies satisfy IClickListener; focus changes have no effect.
	 */
	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
	
}
