package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** A text is found by its name in any case, whatever the device's language. */
public class UiTextTest {

	@Test
	public void aLowerCaseNameFindsItsTextOnATurkishDevice() {
		Locale device = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(UiText.SILVER, UiText.getUiText("silver"));
		} finally {
			Locale.setDefault(device);
		}
	}
}
