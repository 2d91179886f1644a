package com.draviria.core.ui.listeners;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.selectbox.KiwiSelectBox;

/**
 * Told when an item with a value is picked in a KiwiSelectBox, with the item's key and value.
 */
public interface ISelectBoxListener {

	<T, F> void change(KiwiSelectBox<T, F> selectBox, IWidgetId widgetId, T key, F value);
}
