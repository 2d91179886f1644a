/*
 * Checks that darkenLabel factors do not stack: 0.7 followed by 1 brings the colour back to (0.8,
 * 0.6, 0.4, 1), not to 0.56, 0.42, 0.28.
 */
package com.draviria.core.ui.view.label;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.draviria.core.ui.UiTestGame;

import org.junit.Test;

/** Darkening a label and then undoing it gives the label back its colour. */
public class IntlLabelTest {

	@Test
	public void undoingADarkenRestoresTheColour() throws Exception {
		UiTestGame.install();
		IntlLabel label = new IntlLabel("Coins", new LabelStyle(UiTestGame.font(), null), false);
		label.setColor(0.8f, 0.6f, 0.4f, 1f);

		label.darkenLabel(0.7f);
		label.darkenLabel(1f);

		Color c = label.getColor();
		assertEquals(0.8f, c.r, 0.001f);
		assertEquals(0.6f, c.g, 0.001f);
		assertEquals(0.4f, c.b, 0.001f);
		// The alpha stays 1 throughout the darkening.
		assertEquals(1f, c.a, 0.001f);
	}
}
