/*
 * Groups buttons that carry a payload and keeps their selection in either single or multi-select
 * mode. Each button gets a back-reference to its container when added. Its setSelected then
 * updates the container's selectedButton (single mode) or selectedButtons list (multi mode) and
 * notifies the listener before delegating to the base button. add(Actor) is blocked so every child
 * is a RadioSelectButton, which deselectAll relies on when casting.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonsContainer<T> extends Container {
    public interface RadioSelectButtonListener<T> {
        void onSelect(RadioSelectButton<T> button);

        void onDeselect(RadioSelectButton<T> button);
    }

    public static class RadioSelectButton<T> extends ContainerSelectButton {

        private RadioButtonsContainer<T> container;
        private RadioSelectButtonListener<T> buttonSelectListener;
        private T payload;

        public RadioSelectButton(BaseUiAsset upAsset, BaseUiAsset selectAsset, IWidgetId widgetId, T payload) {
            super(upAsset, selectAsset, widgetId);
            this.payload = payload;
        }

        public void setListener(RadioSelectButtonListener<T> buttonSelectListener) {
            this.buttonSelectListener = buttonSelectListener;
        }

        public T getPayload() {
            return payload;
        }

        private void setContainer(RadioButtonsContainer<T> container) {
            this.container = container;
        }

        /**
         * Dereferences container, so a button must go through add before it is selected.
         */
        @Override
        public boolean setSelected(boolean isSelected) {
            // In multi-select mode the argument is ignored and the call flips the current state,
            // so setSelected(false) on an unselected button selects it.
            if (container.multipleSelect) {
                if (!isSelected()) {
                    container.selectedButtons.add(this);
                    isSelected = true;
                    if (buttonSelectListener != null)
                        buttonSelectListener.onSelect(this);
                } else {
                    container.selectedButtons.remove(this);
                    isSelected = false;
                    if (buttonSelectListener != null)
                        buttonSelectListener.onDeselect(this);
                }
            } else {
                if (isSelected) {
                    // Example: with A selected, selecting B calls A.setSelected(false), which
                    // clears selectedButton and fires onDeselect(A). B's own false call changes
                    // nothing, then B becomes selected and onSelect(B) fires.
                    container.deselectAll();
                    container.selectedButton = this;
                    if (buttonSelectListener != null)
                        buttonSelectListener.onSelect(this);
                } else if (container.selectedButton == this) {
                    container.selectedButton = null;
                    if (buttonSelectListener != null)
                        buttonSelectListener.onDeselect(this);
                }
            }
            return super.setSelected(isSelected);
        }


    }

    /**
     * Live list used in multi mode only; single mode tracks selectedButton instead.
     */
    private List<RadioSelectButton<T>> selectedButtons = new ArrayList<RadioSelectButton<T>>();
    private boolean isVertical = false;

    private boolean multipleSelect = false;

    private RadioSelectButtonListener<T> buttonSelectListener;
    private RadioSelectButton<T> selectedButton;

    public RadioButtonsContainer(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public List<RadioSelectButton<T>> getSelectedButtons() {
        return selectedButtons;
    }

    public void setButtonSelectListener(RadioSelectButtonListener<T> buttonSelectListener) {
        this.buttonSelectListener = buttonSelectListener;
    }

    public RadioSelectButton<T> getSelectedButton() {
        return selectedButton;
    }

    private void deselectAll() {
        for (Actor tempButton : this.getChildren()) {
            ((RadioSelectButton<T>) tempButton).setSelected(false);
        }
    }

    @Override
    public Cell add(Actor actor) {
        throw new UnsupportedOperationException();
    }

    public Cell add(RadioSelectButton<T> actor) {
        actor.setContainer(this);
        // In vertical layout, a new row before each button stacks them one per row.
        if (this.isVertical) {
            row();
        }
        // The listener is copied at add time, so setting it later doesn't reach buttons already
        // added.
        if (this.buttonSelectListener != null)
            actor.setListener(buttonSelectListener);
        return super.add(actor);
    }

}
