package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.utility.Size;

import java.util.List;

/**
 * A Container that stacks what is added to it from top to bottom: every actor added goes into a
 * row of its own, whether or not the caller ends the row first.
 */
public class VerticalContainer extends Container {

	public VerticalContainer() {
		super();
	}

	public VerticalContainer(IClickListener listener) {
		super(listener);
	}

	public VerticalContainer(IWidgetId widgetId) {
		super(widgetId);
	}

	public VerticalContainer(CoreDrawable backgroundAsset) {
		super(backgroundAsset);
	}

	public VerticalContainer(BaseUiAsset backgroundAsset) {
		super(backgroundAsset);
	}

	public VerticalContainer(BaseUiAsset backgroundAsset, IWidgetId widgetId) {
		super(backgroundAsset, widgetId);
	}

	public VerticalContainer(float width, float height) {
		super(width, height);
	}

	public VerticalContainer(IWidgetId widgetId, float width, float height) {
		super(widgetId, width, height);
	}

	public VerticalContainer(Size size, BaseUiAsset backgroundAsset) {
		super(size, backgroundAsset);
	}

	@Override
	public Cell add(Actor actor) {
		List<Cell> cells = getCells();
		if (!cells.isEmpty() && !cells.get(cells.size() - 1).isEndRow()) {
			row();
		}
		return super.add(actor);
	}
}
