package com.draviria.core.ui.basic;

/**
 * A widget whose contents are built only when it is about to be shown.
 */
public interface LazyLoader {

	void lazyInitialize();
}
