/*
 * Wraps a Container so press effects follow its pressed state, and treats it as locked when it
 * reports locked or cannot be touched.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class TransformableContainer extends TransformableTable<Container>
{
    public TransformableContainer(Container container)
    {
        super(container);
        // Touch is enabled on the wrapper so events can reach the inner container.
        this.setTouchable(Touchable.enabled);
    }

    public Container getContainer()
    {
        return innerTable;
    }

    @Override
    protected boolean isLocked()
    {
        return innerTable.isLocked() || Touchable.disabled.equals(innerTable.getTouchable());
    }

    @Override
    protected boolean isPressed()
    {
        return innerTable.isPressed();
    }
}
