package com.draviria.core.ui.view.scrollpane;

import com.draviria.core.ui.basic.Container;

/**
 * An item shown in a GenericAutoSteppedScrollPane, which steps through its items one at a time.
 */
public abstract class GenericSteppedScrollItem extends Container {
}
