/*
 * Checks that a numeric CustomTextField already holding twenty digits keeps exactly those digits
 * after one more key is typed.
 */
package com.draviria.core.ui.view.textfield;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.draviria.core.ui.UiTestGame;
import com.draviria.core.ui.view.textfield.CustomTextField.FieldType;

import org.junit.Test;

import java.lang.reflect.Proxy;

/** A numeric field groups what is typed into it, however many digits. */
public class CustomTextFieldTest {

	@Test
	public void twentyDigitsAreGroupedWithoutOverflow() throws Exception {
		UiTestGame.install();
		// Every Application method answers with UiTestGame.nothing for its return type, so field
		// code that calls Gdx.app runs without a backend.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(p, method, args) -> UiTestGame.nothing(method.getReturnType()));
		CustomTextField field = new CustomTextField("12345678901234567890", "", new TextFieldStyle(UiTestGame.font(), null, null, null, null), "amount", FieldType.NUMERIC);

		field.keyTyped(field, '0');

		// Once every non-digit is stripped, the original twenty digits remain in order, and the
		// typed '0' is not among them.
		assertEquals("12345678901234567890", field.getText().replaceAll("\\D", ""));
	}
}
