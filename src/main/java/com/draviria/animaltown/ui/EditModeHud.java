/*
 * Heads-up display for edit mode, holding a single done button that ends edit and inventory mode
 * on the game stage.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class EditModeHud extends HudBase {

	public EditModeHud(int screenWidth, int screenHeight, Skin skin) {
		super(screenWidth, screenHeight);
		left();
		initializeButtons();
	}

	private void initializeButtons() {
		// Expands the cell and aligns it right, placing the done button at the far right of a
		// left-aligned row.
		addButton(UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_DONE_BUTTON, WidgetId.EDIT_COMPLETE_BUTTON).expand().right();
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case EDIT_COMPLETE_BUTTON:
			// The game stage may be null, in which case the click does nothing.
			if (KiwiGame.gameStage != null) {
				KiwiGame.gameStage.stopEditMode();
				KiwiGame.gameStage.stopInventoryMode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float deltaTime) {
		super.draw(spriteBatch, deltaTime);
		// Touch is switched back on each visible frame, but only when a guided task group exists
		// without a forced task; otherwise the touch state is left unchanged.
		if (isVisible()) {
			if (KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
				setTouchable(Touchable.enabled);
			}
		}
	}

}
