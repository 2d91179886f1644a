/*
 * Holds a pooled item as its child only while it is being drawn, so many wrappers can share a few
 * item actors. draw obtains an item when none is held, attaches it and calls refreshData. The next
 * act returns the item to the pool if draw did not run since the previous act, and click forwards
 * to whatever item is held.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public abstract class PoolItemWrapper extends Container {
	
	protected Container parentContainer;
	protected ItemPool.IPoolItem item;
	
	private boolean isBeingDrawn = false;
	
	public PoolItemWrapper() {
		super();
		this.setListener(this);
	}
	
	public PoolItemWrapper(WidgetId widgetId, Container parentContainer) {
		super(widgetId);
		this.parentContainer = parentContainer;
		this.setListener(this);
	}
	
	public PoolItemWrapper(WidgetId widgetId, Container parentContainer, UiAsset uiAsset) {
		super(uiAsset, widgetId);
		this.parentContainer = parentContainer;
		this.setListener(this);
	}
	
	public ItemPool.IPoolItem getItem() {
		return item;
	}

	public void setItem(ItemPool.IPoolItem item) {
		this.item = item;
	}
	
	public abstract ItemPool<ItemPool.IPoolItem> getPool();
	
	public abstract void refreshData();

	/**
	 * The flag is cleared after every act, so a wrapper that draw skipped gives its item back on
	 * the following act.
	 */
	@Override
	public void act(float delta) {
		if (!isBeingDrawn && item != null) {
			getPool().free(item);
			item = null;
		}
		super.act(delta);
		isBeingDrawn = false;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		isBeingDrawn = true;
		if (item == null) {
			item = getPool().obtain();
			item.setParentContainer(parentContainer);
			if (getChildren() != null && getChildren().size > 0) {
				clearChildren();
			}
			// Items must be Actors; adding one here detaches it from any wrapper that held it
			// before.
			addActor((Actor) item);
			getPool().releaseFromFreeObjects(item);
			refreshData();
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public void click(IWidgetId widget) {
		//if you overwrite it remember to call super.click(widget)
		if (item instanceof IClickListener) {
			((IClickListener)item).click(widget);
		}
	}
}
