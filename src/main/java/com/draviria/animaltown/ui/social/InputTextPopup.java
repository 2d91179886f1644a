/*
 * A full-screen popup holding a single alphanumeric text field that edits a given TextButton's
 * text. show adds it to the PopupGroup. The layout fills the field with the button's current text
 * and caps its length at maxLen. It also links the field back to the button and to this popup,
 * then moves keyboard focus to it.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class InputTextPopup extends PopUp {
	private CustomTextField textField;
	/**
	 * The default of 10 is always replaced by the constructor's maxLen before the layout uses it.
	 */
	private int maxTextLen = 10;
	private TextButton textButton;
	
	public InputTextPopup(WidgetId backId, int maxLen, TextButton button){
		super(UiAsset.BACKGROUND_FULLSCREEN, backId);
		textButton = button;
		// Both fields must be set before inititializeLayout, which reads them.
		maxTextLen = maxLen;
		inititializeLayout();
	}
	
	public void inititializeLayout() {	
		// Builds a new style from the skin's "default" style, so this field gets its own style
		// object.
		TextField.TextFieldStyle style = new TextField.TextFieldStyle( KiwiGame.getSkin().get("default", TextField.TextFieldStyle.class) );	
		textField = new CustomTextField(textButton.getText().toString(), "", style, WidgetId.TEXT_FIELD_WIDGET.getName() , CustomTextField.FieldType.ALPHANUMERIC);
		register(WidgetId.TEXT_FIELD_WIDGET, textField);
		textField.setFieldLength(maxTextLen);
		textField.setTextFieldWidth(UiAsset.BACKGROUND_FULLSCREEN.getWidth());
		textField.setTextButton(textButton);
		textField.setParentPopup(this);
		// Places the cursor after the existing text, so typing appends.
		textField.setCursorPosition(textButton.getText().length());
		// Takes keyboard focus so keys reach the field without an extra tap.
		KiwiGame.uiStage.setKeyboardFocus(textField);
		add(textField).top();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	public static void show(int maxLength, TextButton button, WidgetId backId) {
		PopupGroup.getInstance().addPopUp(new InputTextPopup(backId, maxLength, button));
	}

	public CustomTextField getTextField(){
		return textField;
	}
}
