package com.draviria.core.ui.basic;

import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * The visual effect a TransformableTable plays when it is pressed and released.
 */
public interface IClickEffect extends ActionCompleteListener {

	void startDownAction(TransformableTable actor);

	void startUpAction(TransformableTable actor);

	void resetActions(TransformableTable actor);
}
