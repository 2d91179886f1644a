package com.draviria.core.ui.popup;

/**
 * How a popup ranks against others: its priority in the wait queue, and whether it may replace,
 * or be replaced by, another popup.
 */
public interface IPopupMetaData {

	int getPriority();

	boolean getCanOverride();

	boolean getCanBeOverridden();
}
