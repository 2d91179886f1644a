package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.core.utility.Utility;

/**
 * Internationalized {@link TextButton}
 * 
 * Translates its text when translation is enabled for the button.
 */
public class IntlTextButton extends TextButton {
	private boolean mTranslate;

	/**
	 * Initialize fields and set label style.
	 * 
	 * @param text
	 *            The initial text that will be displayed on the Actor
	 * @param style
	 *            The {@link TextButtonStyle} to customize appearance.
	 * @param labelStyle
	 *            The {@link Label.LabelStyle} whose font color overrides the {@link TextButtonStyle} font colors.
	 * @param bTranslate
	 *            Indicates if text needs to be translated
	 */
	public IntlTextButton(String text, TextButtonStyle style, Label.LabelStyle labelStyle, boolean bTranslate) {
		super(text, style);

		if (labelStyle == null) {
			// This default label style is never applied; it only fills the local variable.
			labelStyle = new Label.LabelStyle(style.font, style.fontColor);
		} else {
			style.fontColor = labelStyle.fontColor;
			style.downFontColor = labelStyle.fontColor;
			style.overFontColor = labelStyle.fontColor;
			style.checkedFontColor = labelStyle.fontColor;
			style.checkedOverFontColor = labelStyle.fontColor;
			style.disabledFontColor = labelStyle.fontColor;
		}

		// Fixes the size to the text given to super, before any translation, so a longer
		// translated text does not resize the button.
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
		mTranslate = bTranslate;
		if (mTranslate == true) {
			// The base constructor set the raw text while mTranslate was still false, so it is set
			// again here to translate it.
			setText(text);
		}
	}

	/**
	 * @param text
	 * @param skin
	 */
	public IntlTextButton(String text, Skin skin) {
		this(text, skin.get(TextButtonStyle.class), null, false);
		setSkin(skin);
	}

	/**
	 * @param text
	 * @param skin
	 * @param styleName
	 */
	public IntlTextButton(String text, Skin skin, String styleName) {
		this(text, skin.get(styleName, TextButtonStyle.class), null, false);
		setSkin(skin);
	}

	/**
	 * @param text
	 * @param style
	 */
	public IntlTextButton(String text, TextButtonStyle style) {
		this(text, style, null, false);
	}

	/**
	 * @param text
	 * @param skin
	 * @param bTranslate
	 */
	public IntlTextButton(String text, Skin skin, boolean bTranslate) {
		this(text, skin.get(TextButtonStyle.class), null, bTranslate);
		setSkin(skin);
	}

	/**
	 * @param text
	 * @param skin
	 * @param styleName
	 * @param bTranslate
	 */
	public IntlTextButton(String text, Skin skin, String styleName, boolean bTranslate) {
		// Unlike the other Skin constructors this one does not call setSkin.
		this(text, skin.get(styleName, TextButtonStyle.class), null, bTranslate);
	}

	/**
	 * @param text
	 * @param style
	 * @param bTranslate
	 */
	public IntlTextButton(String text, TextButtonStyle style, boolean bTranslate) {
		this(text, style, null, bTranslate);
	}

	/**
	 * If translation is enabled, replaces the given text with its translation.
	 */
	public void setText(String val) {
		// With translation on, every value passed in is treated as a key, including text that has
		// already been translated.
		super.setText(mTranslate ? Utility.getMainGame().getTranslation(val) : val);
	}

	/**
	 * Activates this Button's visibility and actions.
	 */
	public void activate() {
		this.setVisible(true);
		this.setTouchable(Touchable.enabled);
	}

	/**
	 * Deactivates this Button from being drawn and from taking actions, makes invisible.
	 */
	public void deactivate() {
		this.setVisible(false);
		this.setTouchable(Touchable.disabled);
	}

	public boolean isTranslating() {
		return mTranslate;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public void setTranslation(boolean translateText) {

		if (mTranslate == translateText) {
			return;
		} else {
			mTranslate = translateText;
			if (translateText == true) {
				// Translates the current shown text again; turning translation off keeps the
				// translated text.
				setText(getText() + "");
			}
		}
	}
}
