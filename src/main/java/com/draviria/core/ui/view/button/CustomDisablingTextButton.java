package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;

/**
 * A TextButton that supports disabling. It internally uses a ButtonDisablingComponent to implement the
 * button disabling functionality, and optionally a ButtonTransparencyComponent to ignore touches on
 * transparent pixels.
 */
public class CustomDisablingTextButton extends IntlTextButton {
	/**
	 * Created in every constructor that takes a Size; the Skin and plain-style constructors leave
	 * it null, so setDisabled, setDisabledColor, updateDisabledImage and resize check for null.
	 */
	private ButtonDisablingComponent buttonDisablingComponent;
	/**
	 * Null means touches are tested against the rectangular bounds only.
	 */
	private ButtonTransparencyComponent buttonTransparencyComponent;

	public CustomDisablingTextButton(String text, Skin skin) {
		this(text, skin, Utility.getMainGame().isI18On());
	}

	public CustomDisablingTextButton(String text, Skin skin, String styleName) {
		this(text, skin, styleName, Utility.getMainGame().isI18On());
	}

	public CustomDisablingTextButton(String text, TextButtonStyle style) {
		this(text, style, Utility.getMainGame().isI18On());
	}

	/**
	 * This constructor skips the label padding that the other Skin and style constructors add.
	 */
	public CustomDisablingTextButton(String text, Skin skin, boolean bTranslate) {
		super(text, skin, bTranslate);
	}

	public CustomDisablingTextButton(String text, Skin skin, String styleName, boolean bTranslate) {
		super(text, skin, styleName, bTranslate);
		// Lifts the label by a scaled 4 units within its cell.
		getLabelCell().padBottom(AssetConfig.scale(4));
	}

	public CustomDisablingTextButton(String text, TextButtonStyle style, boolean bTranslate) {
		super(text, style, bTranslate);
		getLabelCell().padBottom(AssetConfig.scale(4));
	}

	/**
	 * @param btnSize
	 *            Button size
	 * @param buttonLabel
	 *            Label for Button
	 * @param style
	 *            Styles to be set for Button
	 * @param bTranslate
	 *            check if translation is required for the current button
	 */
	public CustomDisablingTextButton(Size btnSize, String buttonLabel, TextButtonStyle style, boolean bTranslate) {
		this(btnSize, buttonLabel, style, bTranslate, true);
	}

	/**
	 * @param btnSize
	 *            Button size
	 * @param buttonLabel
	 *            Label for Button
	 * @param style
	 *            Styles to be set for Button
	 * @param bTranslate
	 *            check if translation is required for the current button
	 * @param hasTransparency
	 *            true to ignore touches on transparent pixels (non rectangular custom buttons)
	 */
	public CustomDisablingTextButton(Size btnSize, String buttonLabel, TextButtonStyle style, boolean bTranslate,
			boolean hasTransparency) {
		this(btnSize, buttonLabel, style, null, bTranslate, hasTransparency);
	}

	public CustomDisablingTextButton(Size btnSize, String buttonLabel, TextButtonStyle style, Label.LabelStyle labelStyle,
			boolean bTranslate, boolean hasTransparency) {
		// Any labelStyle has already copied its font color over every font color of the style
		// before the disabling images are chosen.
		super(buttonLabel, style, labelStyle, bTranslate);
		// A disabled drawable identical to the up drawable counts as none, so the up image is used
		// and tinted with the component's disabled color.
		if (style.disabled != null && style.disabled != style.up) {
			// a distinct disabled asset is given, so it is shown untinted
			buttonDisablingComponent = new ButtonDisablingComponent(this, btnSize, style.disabled);
			buttonDisablingComponent.setDisabledColor(Color.WHITE);
		} else {
			buttonDisablingComponent = new ButtonDisablingComponent(this, btnSize, style.up);
		}

		// this entails adding a new component
		if (hasTransparency) {
			// Transparency is sampled from the up drawable only, so pixels that are transparent
			// there are ignored in every state.
			buttonTransparencyComponent = new ButtonTransparencyComponent(style.up);
		}
	}

	public ButtonDisablingComponent getButtonDisablingComponent() {
		return buttonDisablingComponent;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The transparency test runs only inside the rectangular hit area that the base class
		// accepts.
		Actor hitActor = super.hit(x, y, touchable);

		// if hitTest has already returned false then no need to check further
		if (hitActor == null)
			return null;

		// checks if the touched pixel is transparent or not
		if (buttonTransparencyComponent != null && buttonTransparencyComponent.isTransparent(x, y))
			return null;

		return hitActor;
	}

	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
	}

	public void setDisabledColor(Color color) {
		if (buttonDisablingComponent != null)
			buttonDisablingComponent.setDisabledColor(color);
	}

	/**
	 * Keeps the base button state and the component's disabled look in step; the base call runs
	 * first.
	 */
	public void setDisabled(boolean disabled) {
		super.setDisabled(disabled);
		if (buttonDisablingComponent != null)
			buttonDisablingComponent.setDisabled(disabled);
	}

	public void updateDisabledImage(Image newAsset, float x, float y) {
		if (buttonDisablingComponent != null)
			buttonDisablingComponent.updateDisabledImage(newAsset, x, y);
	}

	public void updateDisabledImage(Size buttonSize, NinePatchDrawable buttonImage, float padBottom, float padLeft) {
		if (buttonDisablingComponent != null)
			buttonDisablingComponent.updateDisabledImage(buttonSize, buttonImage, padBottom, padLeft);
	}

	public void resize(Size newSize) {
		if (buttonDisablingComponent != null)
			buttonDisablingComponent.resize(newSize);
	}

	/**
	 * Sets button has a transparent pixels
	 * 
	 * @param hasTransparency
	 *            true sets button has transparent, false sets button as rectangle
	 */
	public void setTransparency(boolean hasTransparency) {
		// if we have to add transparency and transparentComponent is not null then return
		if (hasTransparency && buttonTransparencyComponent != null)
			return;

		// if we have to remove transparency and transparentComponent is null then return
		if (!hasTransparency && buttonTransparencyComponent == null)
			return;

		if (hasTransparency) {
			// Uses the current style's up drawable, which may differ from the one given at
			// construction.
			buttonTransparencyComponent = new ButtonTransparencyComponent(getStyle().up);
		} else {
			buttonTransparencyComponent = null;
		}
	}
}
