/*
 * A scene2d Stack that draws its children only after every registered asset reports loaded, and
 * that keeps at most one focused click listener. setRequiredAsset builds the asset list, draw
 * checks it each frame, and assetsLoaded records the result for subclasses.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class GameStack extends Stack implements IClickListener{
	
	private IClickListener listener= null;
	
	private BaseUiAsset backgroundAsset;
	
	private List<BaseUiAsset> requiredAssets = new ArrayList<BaseUiAsset>();
	
	protected boolean assetsLoaded = false;
	
	public IClickListener getListener() {
		return listener;
	}

	public void removeListener() {
		if (listener != null) {
			listener.unfocus();
		}
		this.listener = null;
	}

	/**
	 * Swapping listeners unfocuses the old one first and then focuses the new one, and passing the
	 * current listener again does nothing. To clear the listener, use removeListener.
	 */
	public void setListener(IClickListener clickListener) {
		if (listener != clickListener) {
			removeListener();
			this.listener = clickListener;
			clickListener.focus();
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	public GameStack() {
		super();
	}
	
	public GameStack(IWidgetId widgetId, int _width, int _height){
		super();
		// The name taken from widgetId is what getWidgetId later uses to look the id back up.
		setName(widgetId.getName());
		setWidth(_width);
		setHeight(_height);
		// BaseClickListener wraps this stack, whose own click, focus and unfocus methods are
		// empty.
		BaseClickListener listener = new BaseClickListener(this);
		this.addListener(listener);
	}
	
	public void setRequiredAsset(BaseUiAsset... assets) {
		// Assets are appended as given, duplicates included, and nothing here ever empties the
		// list.
		for(int i = 0; i< assets.length; i++) {
			requiredAssets.add(assets[i]);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for(int i = 0; i < requiredAssets.size(); i++) {
			// One unloaded asset skips drawing the whole stack, its children included, for this
			// frame and clears assetsLoaded.
			if(!requiredAssets.get(i).isLoaded()) {
				assetsLoaded = false;
				return;
			}
		}
		if(!assetsLoaded) {
			assetsLoaded = true;
		}
		
		super.draw(batch, parentAlpha);
	}
	
	public IWidgetId getWidgetId(){
		return Utility.getMainGame().getWidgetId(getName());
	}

    @Override
    public void doubleClick(IWidgetId widgetId) {
        
    }

	public List<BaseUiAsset> getRequiredAssets() {
		return requiredAssets;
	}

}
