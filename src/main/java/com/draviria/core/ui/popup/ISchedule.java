package com.draviria.core.ui.popup;

/**
 * Builds a scheduled popup at the moment it is due to be shown.
 */
public interface ISchedule {

	BasePopUp getPopupInstance();
}
