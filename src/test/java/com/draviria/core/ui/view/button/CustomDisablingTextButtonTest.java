package com.draviria.core.ui.view.button;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.core.ui.UiTestGame;

import org.junit.Test;

/** A button built from a plain style, without a Size, can be disabled and given a disabled look. */
public class CustomDisablingTextButtonTest {

	@Test
	public void buttonWithoutSizeTakesTheDisablingCalls() throws Exception {
		UiTestGame.install();
		CustomDisablingTextButton button = new CustomDisablingTextButton("Buy", new TextButtonStyle(null, null, null, UiTestGame.font()), false);

		button.setDisabledColor(Color.GRAY);
		button.updateDisabledImage(new Image(), 0, 0);
		button.setDisabled(true);

		assertTrue(button.isDisabled());
	}
}
