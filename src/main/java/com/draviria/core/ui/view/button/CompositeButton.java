/*
 * Builds a button from a background container that holds a main label and a smaller text sub
 * button, and that can be disabled with an overlay. Every constructor chains into the
 * twelve-argument one. That constructor sets the background, creates a ButtonDisablingComponent
 * over the main background drawable, installs the click listener and lays out the two cells. The
 * horizontal layout puts the sub button and then the label in one row; the vertical layout puts
 * the label above the sub button. The cells are kept so that the update methods can change text,
 * style and alignment afterwards.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Size;

public class CompositeButton extends Container {

    Cell<TextButton> subButtonCell = null;
    Cell<Label> mainLabel = null;
    Size btnSize = null;
    ButtonDisablingComponent btnDisablingComponent;

    public CompositeButton(Size scaleSize, BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId, IWidgetId subButtonId, String subButtonString, String mainButtonString,
                           IClickListener clickListener, boolean setVerticalDisplay) {
        super(mainButtonBgAsset.getDrawable(), mainButtonWIdgetId);
        // A drawable carried by scaleSize replaces the background, but the disable overlay is
        // still built from the main asset's drawable.
        if (scaleSize != null && scaleSize.getDrawable() != null) {
            setBackground(scaleSize.getDrawable());
        }
        btnDisablingComponent = new ButtonDisablingComponent(this, scaleSize, mainButtonBgAsset
                .getDrawable());
        mainButtonWIdgetId.setActor(this);
        this.btnSize = scaleSize;
        setTouchable(Touchable.enabled);
        setListener(clickListener);
        addListener(getListener());
        getListener().setReceiveParentEvents(false);
        if (!setVerticalDisplay) {
            // Horizontal layout: the sub button is centered with 3 scaled units of padding below
            // it, then a left-aligned label follows with 7 below, both expanding in the same row.
            subButtonCell = addTextButtonWithoutTransformation(null, subButtonAsset, subButtonAsset, subButtonId, subButtonString, subButtonStyle, true).expand().center().padBottom(AssetConfig.scale(3));

            // With a label widget id the label is added with that id; otherwise it is added
            // without one.
            if (mainButtonLableWidgetId != null) {
                mainLabel = addLabel(mainButtonString, mainButtonLabelStyle, mainButtonLableWidgetId).expand().left().padBottom(AssetConfig.scale(7));
            } else {
                mainLabel = addLabel(mainButtonString, mainButtonLabelStyle).expand().left().padBottom(AssetConfig.scale(7));
            }
        } else {
            if (mainButtonLableWidgetId != null) {
                mainLabel = addLabel(mainButtonString, mainButtonLabelStyle, mainButtonLableWidgetId).center().expand();
            } else {
                mainLabel = addLabel(mainButtonString, mainButtonLabelStyle).center().expand();
            }
            row();
            // A negative top padding of 5 scaled units pulls the sub button up toward the label
            // row.
            subButtonCell = addTextButtonWithoutTransformation(null, subButtonAsset, subButtonAsset, subButtonId, subButtonString, subButtonStyle, true).padTop(AssetConfig.scale(-5)).padBottom(AssetConfig.scale(4)).center().expand();
        }
    }

    public CompositeButton(Size scaleSize, BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId, IWidgetId subButtonId, String subButtonString, String mainButtonString,
                           IClickListener clickListener) {
        this(scaleSize, mainButtonBgAsset, mainButtonLabelStyle, subButtonAsset, subButtonStyle, mainButtonWIdgetId, mainButtonLableWidgetId, subButtonId, subButtonString, mainButtonString, clickListener, false);
    }

    public CompositeButton(Size scaleSize, BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId,
                           String subButtonString, String mainButtonString,
                           IClickListener clickListener) {
        // No sub button id is passed, so the sub button is added with a null id.
        this(scaleSize, mainButtonBgAsset, mainButtonLabelStyle, subButtonAsset, subButtonStyle, mainButtonWIdgetId, mainButtonLableWidgetId, null, subButtonString, mainButtonString, clickListener, false);
    }

    public CompositeButton(BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId, IWidgetId subButtonId,
                           String subButtonString, String mainButtonString,
                           IClickListener clickListener) {
        // Without scaleSize the main asset's drawable stays the background and the overlay keeps
        // that drawable's own size.
        this(null, mainButtonBgAsset, mainButtonLabelStyle, subButtonAsset, subButtonStyle, mainButtonWIdgetId, mainButtonLableWidgetId, subButtonId, subButtonString, mainButtonString, clickListener, false);
    }

    public CompositeButton(BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId, String subButtonString, String mainButtonString,
                           IClickListener clickListener) {
        // Passes the main button's widget id as the sub button id as well.
        this(null, mainButtonBgAsset, mainButtonLabelStyle, subButtonAsset, subButtonStyle, mainButtonWIdgetId, mainButtonLableWidgetId, mainButtonWIdgetId, subButtonString, mainButtonString, clickListener, false);
    }

    public CompositeButton(BaseUiAsset mainButtonBgAsset, Label.LabelStyle mainButtonLabelStyle, BaseUiAsset subButtonAsset, TextButton.TextButtonStyle subButtonStyle, IWidgetId mainButtonWIdgetId, IWidgetId mainButtonLableWidgetId, IWidgetId subButtonId,
                           String subButtonString, String mainButtonString,
                           IClickListener clickListener, boolean setVerticalDisplay) {
        this(null, mainButtonBgAsset, mainButtonLabelStyle, subButtonAsset, subButtonStyle, mainButtonWIdgetId, mainButtonLableWidgetId, subButtonId, subButtonString, mainButtonString, clickListener, setVerticalDisplay);
    }

    public void updateValueLabel(String newText) {
        // Skips the update when the cell holds no TextButton, for example when it has no widget.
        if (subButtonCell.getWidget() instanceof TextButton) {
            subButtonCell.getWidget().getLabel().setText(newText);
        }
    }

    public void updateMainButtonLabel(String newText) {
        mainLabel.getWidget().setText(newText);
    }

    public void updateSubButton(BaseUiAsset upAsset) {
        // Sets both the up and the checked drawables so the sub button looks the same in either
        // state; any other button holding the same style object changes too.
        TextButton btn = subButtonCell.getWidget();
        btn.getStyle().up = upAsset.getDrawable();
        btn.getStyle().checked = upAsset.getDrawable();
        this.setRequiredAsset(upAsset.getAsset());
    }

    /**
     * Assumes that the sub button's first cell holds its Label, as in a TextButton; any other
     * first widget throws a ClassCastException.
     */
    public void updateValueLabel(String newText, int align) {
        ((Label) (subButtonCell.getWidget()).getCells().get(0).getWidget()).setText(newText);
        ((Label) (subButtonCell.getWidget()).getCells().get(0).getWidget()).setAlignment(align);
    }

    public Cell<Label> getMainLabelCell() {
        return mainLabel;
    }

    public Cell<TextButton> getSubButtonCell() {
        return subButtonCell;
    }

    @Override
    public void layout() {
        super.layout();
    }

    public void enable() {
        // Removes the overlay and restores touch input, and does nothing unless the overlay is
        // currently attached.
        btnDisablingComponent.setDisabled(false);
    }

    public void disable() {
        btnDisablingComponent.setDisabled(true);
    }

    public boolean isDisabled() {
        // Either source counts as disabled: the touchable flag set to disabled, even when set
        // elsewhere, or the attached overlay. Without a component the result is false.
        if (getTouchable().equals(Touchable.disabled)) {
            return true;
        }

        if (btnDisablingComponent != null) {
            return btnDisablingComponent.disabledImageAdded;
        }
        return false;
    }

}
