package com.draviria.animaltown.ui.common;

/**
 * The game's name for core's LazyLoader: a list item whose contents are built only when the
 * scroll pane brings it near the view (LazyLoadingScrollPane calls lazyInitialize).
 */
public interface LazyLoader extends com.draviria.core.ui.basic.LazyLoader {
}
