/*
 * A scene2d TextField that acts as its own character filter and key listener. acceptChar caps the
 * length and limits characters by FieldType. keyTyped handles Enter by hiding the keyboard and
 * stashing the parent popup, regroups numeric text with locale separators, and copies the text
 * into a linked TextButton. Only the full constructors install the filter and listener; the Skin
 * constructor installs neither. The preferred size comes from the width and height fields, not the
 * style.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.ui.social.InputTextPopup;

import java.math.BigInteger;
import java.text.NumberFormat;

public class CustomTextField extends TextField implements TextField.TextFieldFilter, TextField.TextFieldListener {
	private TextButton textButton;

	public enum FieldType
	{
		GENERAL, // Doesn't filter
		NUMERIC, // allows only digits
		ALPHANUMERIC, // allows only letters and digits
		ALPHABETIC, // allows only letters
		INCLUDESPECIALCHARACTERS // allows letters, digits and the special chars _-. and space
	}

	private FieldType fieldType = FieldType.GENERAL;
	/**
	 * acceptChar refuses any new character once the text reaches this many characters.
	 */
	private int fieldLength = 255;
	/**
	 * getPrefWidth and getPrefHeight return these values, so layouts size the field from them
	 * instead of from its content.
	 */
	private float textFieldWidth = 500f;
	private float textFieldHeight = 30f;
	private InputTextPopup parentPopup = null;

	public CustomTextField(Skin skin) {
		super("", skin);
	}

	public CustomTextField(String text, String placeholder, TextFieldStyle style, String keyboardType, FieldType fieldType, int length) {
		super(text, style);
		setMessageText(placeholder);
		this.fieldType = fieldType;
		this.fieldLength = length;
		setTextFieldFilter(this);
		setTextFieldListener(this);
	}

	public CustomTextField(String text, String placeholder, TextFieldStyle style, String keyboardType, FieldType fieldType) {
		this(text, placeholder, style, keyboardType, fieldType, 255);
	}

	@Override
	public float getPrefWidth () {
		return textFieldWidth;
	}

	@Override
	public float getPrefHeight () {
		return textFieldHeight;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public void setFieldLength(int length) {
		this.fieldLength = length;
	}

	public void setTextFieldWidth(float width) {
		this.textFieldWidth = width;
	}

	public void setTextFieldHeight(float height) {
		this.textFieldHeight = height;
	}

	@Override
	public boolean acceptChar(TextField textField, char c) {
		// The length check comes before the type check, so even GENERAL is capped. In NUMERIC mode
		// the inserted separators count too; for example, "1,234" is 5 characters.
		if (getText().length() >= fieldLength)
			return false;

		switch (fieldType) {
			case GENERAL:
				return true;
			case NUMERIC:
				return Character.isDigit(c);
			case ALPHANUMERIC:
				return Character.isLetterOrDigit(c);
			case ALPHABETIC:
				return Character.isLetter(c);
			case INCLUDESPECIALCHARACTERS:
				if (Character.isLetterOrDigit(c))
					return true;
				return ((c == '_') || (c == '-') || (c == '.') || (c == ' '));
		}

		return false;
	}

	@Override
	public void keyTyped(TextField textField, char key) {
		// Either carriage return or line feed counts as Enter. The popup is stashed only if one
		// was set, and the numeric and button steps still run afterwards.
		if (key == '\r' || key == '\n') {
			textField.getOnscreenKeyboard().show(false);
			if(parentPopup != null){
				parentPopup.stash();
			}
		}
		if (fieldType == FieldType.NUMERIC) {
			if (textField.getText() != null && !textField.getText().equals("")) {
				// Strips every character that is not a Unicode decimal digit, parses the rest as a
				// BigInteger so long values cannot overflow, and regroups it with the default
				// locale; for example, "1234" becomes "1,234" in a US locale.
				textField.setText(NumberFormat.getInstance().format(new BigInteger(textField.getText().replaceAll("[^\\p{Nd}]", ""))));
				// Reformatting changes the text length, so the cursor is moved to the end to keep
				// typing appending.
				textField.setCursorPosition(textField.getText().length());
			}
		}
		// Runs on every key, so setTextButton must have been called before the user types.
		textButton.setText(textField.getText());
	}

	@Override
	public void setMessageText (String messageText) {
		// Every hyphen in the placeholder is shown as a space; for example, "first-name" is shown
		// as "first name".
		messageText = messageText.replaceAll("-", " ");
		super.setMessageText(messageText);
	}

	public void setTextButton(TextButton textButton) {
		this.textButton = textButton;
	}

	public void setParentPopup(InputTextPopup popup) {
		this.parentPopup = popup;
	}
}
