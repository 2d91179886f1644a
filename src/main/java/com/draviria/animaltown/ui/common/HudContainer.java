package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.Set;

/**
 * Rows of HUD containers whose size and position come from the set passed to addRefreshAction.
 */
public class HudContainer extends Container implements ActionCompleteListener{
	private Set<Container> hudsList;
	private int rows;
	
	public HudContainer() {
		super();
		this.setListener(this);
		this.addListener(getDefaultListener());
		this.setTouchable(Touchable.enabled);
	}
	
	/**
	 * Unlike the no-arg constructor, this one registers no listener and leaves touchability
	 * unchanged.
	 */
	public HudContainer(WidgetId widgetId) {
		super(widgetId);
	}
	
	private void refresh(Set<Container> huds) {
		clear();
		// An empty set leaves the container cleared and deactivated.
		if(huds.size() == 0) {
			super.deactivate();
			return;
		}
		
		float width = 0;
		float rowWidth = 0;
		float height = 0;
		rows = 1;
		
		// Each item adds its width plus a 4-unit gap, and the height is the tallest item. At scale
		// 1, two items 100 wide and 40 tall give 214 by 46 after the 6-unit margins. An item that
		// would take its row into the quest queue's column (which lies over the icons) starts a row below.
		for(Container h : huds) {
			if(rowWidth > 0 && rowWidth + h.getWidth() + AssetConfig.scale(10) > Config.HUD_BOTTOM_WIDTH - Config.QUEST_HUD_WIDTH) {
				row();
				rows++;
				rowWidth = 0;
			}
			rowWidth += h.getWidth() + AssetConfig.scale(4);
			width = Math.max(width, rowWidth);
			if(height < h.getHeight()) {
				height = h.getHeight();
			}
			TransformableContainer t = new TransformableContainer(h);
			add(t).padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(6));
		}
		
		this.setWidth(width+ AssetConfig.scale(6));
		this.setHeight(rows * (height+AssetConfig.scale(6)));
		
		// Anchors the container's top-right corner at (HUD_BOTTOM_WIDTH, HUD_LEFT_HEIGHT).
		this.setX(Config.HUD_BOTTOM_WIDTH - this.getWidth());
		this.setY(Config.HUD_LEFT_HEIGHT - this.getHeight());
		
		super.activate();
	}
	
	/**
	 * A null set is ignored. Otherwise the set is stored and the rebuild waits until the show
	 * action completes.
	 */
	public void addRefreshAction(Set<Container> huds) {
		if(huds == null) {
			return;
		}
		
		hudsList = huds;
		addAction(Actions.show(), this);
	}

	@Override
	public void onActionCompleted(Action action) {
		refresh(hudsList);
	}

	/** Past the last row's icons the container takes no tap: below a full row that part lies over the map. */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);
		Actor last = rows > 1 && hit == this ? getChildren().peek() : null;
		return last != null && x > last.getRight() && y < last.getTop() + AssetConfig.scale(6) ? null : hit;
	}

	public void initPosition() {
		this.setX(Config.HUD_BOTTOM_WIDTH);
		this.setY(Config.HUD_LEFT_HEIGHT);
	}
}
