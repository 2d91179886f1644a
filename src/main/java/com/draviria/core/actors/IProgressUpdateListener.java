package com.draviria.core.actors;

import com.draviria.core.ui.view.progressbar.IProgressBar;

/**
 * Told each time a progress bar's value changes, with the new value.
 */
public interface IProgressUpdateListener {

	void updateProgress(IProgressBar progressBar, float value);
}
