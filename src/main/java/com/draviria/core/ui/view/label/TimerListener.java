package com.draviria.core.ui.view.label;

/**
 * Told by a TimerLabel each time its time is updated, and when the time runs out.
 */
public interface TimerListener {

	void notifyTimerUpdate();

	void endTimer();
}
