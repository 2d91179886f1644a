package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A Container that works as a button which can be selected: a click flips its selection, and its
 * background shows the up or the selected asset (when given).
 */
public class ContainerSelectButton extends Container {

	protected boolean selected = false;
	private final BaseUiAsset upAsset;
	private final BaseUiAsset selectedAsset;

	public ContainerSelectButton(BaseUiAsset upAsset, BaseUiAsset selectedAsset, IWidgetId widgetId) {
		super(widgetId);
		this.upAsset = upAsset;
		this.selectedAsset = selectedAsset;
		if (upAsset != null) {
			setBackground(upAsset);
		}
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns whether the new state was taken; subclasses may refuse it.
	 */
	public boolean setSelected(boolean selected) {
		this.selected = selected;
		BaseUiAsset background = selected ? selectedAsset : upAsset;
		if (background != null) {
			setBackground(background);
		}
		return true;
	}

	@Override
	public void click(IWidgetId widgetId) {
		setSelected(!selected);
	}
}
