/*
 * Base class that hosts one inner table in a single cell and plays an IClickEffect on it in
 * response to touch input. A ClickListener placed first on the inner table calls startDownAction
 * on touch down and startUpAction when the press ends or is dragged off. It calls resetActions on
 * a completed click. Subclasses supply isLocked and isPressed. The effect comes from the
 * constructor or, failing that, from a static default shared by all instances.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Size;

public abstract class TransformableTable<T extends Table> extends Table
{
    /**
     * Read only at construction, so changing it later does not affect existing instances;
     * constructors fall back to it when given null.
     */
    private static IClickEffect globalClickEffect;
    protected T innerTable;
    private IClickEffect clickEffect;
    
    private ClickListener clickListener = new ClickListener()
    {
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
            super.touchDown(event, x, y, pointer, button);
            startDownAction();
            // Returning true claims the touch, so the later touchUp and touchDragged events come
            // to this listener.
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            // Checked before super.touchUp clears the pressed state, so the up effect runs only if
            // the press was still active.
            if (isPressed())
            {
                startUpAction();
            }
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer)
        {
            super.touchDragged(event, x, y, pointer);
            // When a drag leaves the tap area, ClickListener drops the press, so the up effect
            // runs; it can run again on each drag event while outside.
            if (!isPressed())
            {
                startUpAction();
            }
        }

        // Called only for a full click, and it resets the effect instead of running the
        // ClickListener default.
        public void clicked(InputEvent event, float x, float y)
        {
            resetActions();
        }
    };

    /**
     * Reused by getSize, so the returned Size is overwritten by the next call and should not be
     * kept.
     */
    private Size tmp = new Size(0, 0);

	public TransformableTable(T table) {
		// The cast selects the Size constructor, which then falls back to the global effect.
		this(table, (Size) null);
	}

	public TransformableTable(T table, IClickEffect transformProvider) {
		this(table, null, transformProvider);
	}

	public TransformableTable(T table, Size size) {
		this(table, size, globalClickEffect);
	}

	public TransformableTable(T table, Size size, IClickEffect transformProvider) {
		innerTable = table;
		// An explicit effect wins over the global default; if both are null, no effect plays.
		clickEffect = transformProvider == null ? globalClickEffect : transformProvider;
		if (size != null) {
			this.add(table).width(size.getWidth()).height(size.getHeight());
		} else {
			this.add(table);
		}

		// Re-register existing listeners after the click listener so it runs first
		Object[] listeners = innerTable.getListeners().toArray();
		// Copying to an array first lets the loop remove listeners without changing the list it is
		// walking.
		for (Object listener : listeners) {
			innerTable.removeListener((EventListener) listener);
		}
		innerTable.addListener(clickListener);
		for (Object listener : listeners) {
			innerTable.addListener((EventListener) listener);
		}
	}

    public void resize(Size newSize)
    {
        if (innerTable != null)
        {
            // A null size leaves the cell unchanged; otherwise the new size applies on the next
            // layout.
            if (newSize != null)
            {
                this.getCell(innerTable).width(newSize.getWidth()).height(newSize.getHeight());
            }
        }
    }

    public Size getSize()
    {
        Cell cell = this.getCell(innerTable);
        // Preferred sizes are cut to int, so 40.7 becomes 40.
        tmp.setWidth((int) cell.getPrefWidth());
        tmp.setHeight((int) cell.getPrefHeight());
        return tmp;
    }

    protected abstract boolean isLocked();

    protected abstract boolean isPressed();

    protected void startDownAction()
    {
        // A locked table skips the down effect, but startUpAction has no such check, so an up
        // effect can still run.
        if (!isLocked())
        {
            if (clickEffect != null)
            {
                clickEffect.startDownAction(this);
            }
        }
    }

    protected void startUpAction()
    {
        if (clickEffect != null)
        {
            clickEffect.startUpAction(this);
        }
    }

    public void addAction(Action action, ActionCompleteListener listener)
    {
        if (listener == null)
        {
            super.addAction(action);
        }
        else
        {
            // The listener action runs in the same sequence, only after the given action finishes.
            super.addAction(Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener)));
        }
    }

    public void resetActions()
    {
        if (!isLocked())
        {
            if (clickEffect != null)
            {
                clickEffect.resetActions(this);
            }
        }
    }

    public static void setGlobalTransformProvider(IClickEffect clickEffect)
    {
    	TransformableTable.globalClickEffect = clickEffect;
    }

    @Override
    public void setColor(Color color)
    {
        // Color calls go to the inner table, so tints reach the content while the wrapper's own
        // color stays unchanged.
        innerTable.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a)
    {
        innerTable.setColor(r, g, b, a);
    }

    public IClickEffect getClickEffect()
    {
        return clickEffect;
    }

    public void setClickEffect(IClickEffect clickEffect)
    {
        // Changes the effect for this instance only; null turns effects off for it.
        this.clickEffect = clickEffect;
    }

}
