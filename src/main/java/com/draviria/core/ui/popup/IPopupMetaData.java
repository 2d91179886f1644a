package com.draviria.core.ui.popup;

/**
 * How a popup ranks against others: its priority in the queue of popups waiting to be shown
 * (lower first).
 */
public interface IPopupMetaData {

	int getPriority();
}
