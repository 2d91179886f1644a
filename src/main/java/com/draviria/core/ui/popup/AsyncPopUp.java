package com.draviria.core.ui.popup;

import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A popup built in two steps: asyncInitialization may run on a worker thread (loading data),
 * syncInitialization then runs on the render thread (building actors). PopupGroup runs both
 * once before the popup is shown.
 */
public abstract class AsyncPopUp extends BasePopUp {

	private boolean initializationCompleted = false;

	public AsyncPopUp(IWidgetId widgetId) {
		super(widgetId);
	}

	public AsyncPopUp(int width, int height, IWidgetId widgetId) {
		super(width, height, widgetId);
	}

	public AsyncPopUp(BaseUiAsset uiAssetBG, IWidgetId widgetId) {
		super(uiAssetBG, widgetId);
	}

	public abstract void asyncInitialization();

	public abstract void syncInitialization();

	public boolean isInitializationCompleted() {
		return initializationCompleted;
	}

	public void setInitializationCompleted(boolean initializationCompleted) {
		this.initializationCompleted = initializationCompleted;
	}
}
