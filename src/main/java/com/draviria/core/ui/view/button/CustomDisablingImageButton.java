package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.draviria.core.assets.BaseUiAsset;

/**
 * An ImageButton that supports disabling, as CustomDisablingTextButton does: while disabled it is
 * covered with its up image tinted in the disabled color and takes no touches.
 */
public class CustomDisablingImageButton extends ImageButton {

	private final ButtonDisablingComponent buttonDisablingComponent;

	public CustomDisablingImageButton(ImageButtonStyle style, BaseUiAsset upAsset) {
		super(style);
		buttonDisablingComponent = new ButtonDisablingComponent(this, null, upAsset.getDrawable());
	}

	@Override
	public void setDisabled(boolean disabled) {
		super.setDisabled(disabled);
		buttonDisablingComponent.setDisabled(disabled);
	}
}
