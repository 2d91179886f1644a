/*
 * Lazily initializes the items of a horizontally scrolling Table as they come into view. act
 * watches the scroll amount, and once scrolling rests, refreshActiveAssets picks the visible cells
 * plus one on each side. reLoadItems then calls lazyInitialize on their containers. The
 * refreshAssets flag links the two steps, and it starts true so the first idle frame loads the
 * initial view.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.List;

public class GameScrollPane extends ScrollPane {

	float gAmountLastX, gAmountX;
	float itemWidth = 0;

	Table itemTable;
	private boolean refreshAssets = true;

	public GameScrollPane(Table myTable, int ITEM_WIDTH) {
		super(myTable);

		myTable.align(Align.left);
		setScrollingDisabled(false, true);

		itemTable = myTable;
		itemWidth = ITEM_WIDTH;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		gAmountX = getScrollX();

		// A change only marks a reload as pending; the reload waits until flinging and panning
		// stop, so it runs once per stop rather than every frame.
		if (gAmountX - gAmountLastX != 0) {
			refreshAssets = true;
		}

		if (!isFlinging() && !isPanning()) {
			if (refreshAssets) {
				refreshActiveAssets(gAmountX);
				refreshAssets = false;
			}
		}

		gAmountLastX = gAmountX;
	}

	public void refreshActiveAssets(float startPos) {
		// Every cell is taken as itemWidth wide, e.g. itemWidth 100, pane width 300, scroll 250
		// gives start 1 and end 6, clamped to 4 when there are five cells.
		int startIndex = (int) (startPos / itemWidth) - 1;
		int endIndex = (int) ((startPos + getWidth()) / itemWidth) + 1;

		if (startIndex >= itemTable.getCells().size()) {
			return;
		}

		if (startIndex < 0) {
			endIndex = (int) (getWidth() / itemWidth) + 1;
			if (endIndex >= itemTable.getCells().size()) {
				endIndex = itemTable.getCells().size() - 1;
			}
			startIndex = 0;
		} else if (endIndex >= itemTable.getCells().size()) {
			endIndex = itemTable.getCells().size() - 1;
		}

		if (startIndex >= 0 && endIndex > 0) {
			reLoadItems(startIndex, endIndex);
		} else {

			// Reached only when endIndex ends at 0 or below, as with a single cell; all cells are
			// then loaded, but only if the content fits inside the pane.
			if (getWidget().getWidth() <= getWidth()) {
				reLoadItems(0, ((Table) getWidget()).getCells().size() - 1);
			}

		}

	}

	private void reLoadItems(int startIndex, int endIndex) {

		List<Cell> cellList = ((Table) getWidget()).getCells();

		for (int i = startIndex; i <= endIndex; i++) {

			Object actor = cellList.get(i).getWidget();

			if (actor != null && actor instanceof Container) {
				((Container) cellList.get(i).getWidget()).lazyInitialize();
			}

			if (actor != null && actor instanceof TransformableContainer) {
				Container container = ((TransformableContainer) actor).getContainer();
				if (container != null) {
					container.lazyInitialize();
				}
			}
		}

	}

	public void setRefreshAssets(boolean refresh) {
		refreshAssets = refresh;
	}

}
