package com.draviria.core.ui.view.scrollpane;

/**
 * Scrolls its content one step up or down on request.
 */
public interface StepScrollListener {

	void stepScrollUp();

	void stepScrollDown();
}
