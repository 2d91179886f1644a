package com.draviria.core.ui.basic;

/**
 * Receives the clicks of the widgets it listens to, each reported with the widget's id.
 */
public interface IClickListener {

	void click(IWidgetId widgetId);

	void doubleClick(IWidgetId widgetId);

	void focus();

	void unfocus();
}
