/*
 * A TextField that acts as its own filter and listener. acceptChar limits length and character
 * classes according to fieldType and fieldLength. keyTyped closes the onscreen keyboard and
 * stashes the parent popup on Enter, regroups digits for NUMERIC fields and mirrors the text onto
 * an optional TextButton. The Skin constructor installs neither role, so its type and length
 * settings have no effect unless a filter and listener are set elsewhere.
 */
package com.draviria.core.ui.view.textfield;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.core.ui.popup.BasePopUp;

import java.math.BigInteger;
import java.text.NumberFormat;

public class CustomTextField extends TextField implements TextField.TextFieldFilter,TextField.TextFieldListener {

	public enum FieldType {
		GENERAL, NUMERIC, // 0-9
		ALPHANUMERIC, // A-Z a-z 0-9
		ALPHABETIC, // A-Z a-z
		UNICODE,//Letters Supported from Other Languages  
		INCLUDESPECIALCHARACTERS
	}

	private FieldType fieldType = FieldType.GENERAL;
	private int fieldLength = 255;
	private float textFieldWidth = 500;;
	private float textFieldHeight = 30;;
	private TextButton textButton = null;
	private BasePopUp parentPopup=null;

	public CustomTextField(Skin skin){
		super("", skin);
	}
	public CustomTextField(String textfieldText, String messageText,
			TextField.TextFieldStyle textFieldStyle, String name,
			FieldType fieldtype, int fieldlength) {
		super(textfieldText, textFieldStyle);
		setName(name);
		setMessageText(messageText);
		this.fieldType = fieldtype;
		this.fieldLength = fieldlength;
		setTextFieldFilter(this);
		setTextFieldListener(this);
	}

	public CustomTextField(String textfieldText, String messageText,
			TextField.TextFieldStyle textFieldStyle, String name,
			FieldType fieldtype) {
		this(textfieldText, messageText, textFieldStyle, name, fieldtype, 255);
	}

	/**
	 * Preferred size is the stored width and height (500 by 30 unless set), whatever the text or
	 * style.
	 */
	@Override
	public float getPrefWidth() {
		return textFieldWidth;
	}

	@Override
	public float getPrefHeight() {
		return textFieldHeight;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public void setTextFieldWidth(float width) {
		textFieldWidth = width;
	}

	public void setTextFieldHeight(float height) {
		textFieldHeight = height;
	}

	@Override
	public boolean acceptChar(TextField textField, char key) {
		// The length counts the grouping separators keyTyped inserts, so with fieldLength 5 a
		// NUMERIC field holding 1,234 accepts no further digit.
		if (getText().length() >= fieldLength) {
			return false;
		}
		switch (fieldType) {
		case NUMERIC:
			return Character.isDigit(key);
		case ALPHANUMERIC:
			return Character.isLetterOrDigit(key);
		case ALPHABETIC:
			return Character.isLetter(key);
		case GENERAL:
			return true;
		case INCLUDESPECIALCHARACTERS:
			if(Character.isLetterOrDigit(key))
			{
				return true;
			}
			// These four characters break out of the switch to the final return true; every other
			// symbol is refused.
			if(key=='_'||key=='-'||key=='.'||key==' ')
				break;
			
			return false;
		case UNICODE:
			return true;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void keyTyped(TextField textfield, char key) {
		if(key=='\n'||key=='\r')
		{
			textfield.getOnscreenKeyboard().show(false);
			if(parentPopup!=null)
				parentPopup.stash();
		}
		if(fieldType==FieldType.NUMERIC && textfield.getText()!=null && !textfield.getText().equals(""))
		{
			// Existing separators (any non-digit) are removed and the number is reformatted with the
			// default locale.
			textfield.setText(NumberFormat.getInstance().format(new BigInteger(textfield.getText().replaceAll("[^\\p{Nd}]", ""))));
			// The reformatted text can differ in length from what was typed, so the cursor is put
			// back at the end.
			textfield.setCursorPosition(textfield.getText().length());
		}
		if (textButton != null) {
			textButton.setText(textfield.getText());
		}

	}
	@Override
	public void setMessageText(String message){
		
		// Hyphens in the hint text are shown as spaces.
		super.setMessageText(message.replaceAll("-", " "));
		
	}
	public void setTextButton(TextButton button) {
		this.textButton = button;
	}

	public void setParentPopup(BasePopUp popup){
		this.parentPopup=popup;
	}
}
