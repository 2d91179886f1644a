package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.assets.BaseUiAsset;

/**
 * One tab of a group of tabs (see ContainerGroup). The container itself is the button: a click on
 * it is reported under its widget id. activateContainer gives it the look of a tab that is not
 * selected, deactivateContainer the look of the selected one, and a click marks it selected
 * unless the tab is locked.
 */
public class FriendContainer extends Container {

	public static class ContainerStyle {
		/** background while the tab is not selected */
		public BaseUiAsset activeBackground;
		/** background of the selected tab; the other one is kept when null */
		public BaseUiAsset deactiveBackground;

		public ContainerStyle(BaseUiAsset activeBackground, BaseUiAsset deactiveBackground) {
			this.activeBackground = activeBackground;
			this.deactiveBackground = deactiveBackground;
		}
	}

	private final ContainerStyle style;
	private boolean lock = false;

	public FriendContainer(ContainerStyle style, IWidgetId widgetId) {
		super(style.activeBackground, widgetId);
		this.style = style;
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}

	public void activateContainer() {
		setBackground(style.activeBackground);
	}

	public void deactivateContainer() {
		if (style.deactiveBackground != null) {
			setBackground(style.deactiveBackground);
		}
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (!lock) {
			deactivateContainer();
		}
	}
}
