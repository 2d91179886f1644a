/*
 * Builds the goodbye popup shown on game exit. It has a medium background with a title and close
 * button, a brown announcement panel holding the exit text, an announcer image, and a single OK
 * button carrying the YES_BUTTON id. Widgets are added in construction order, so the announcer
 * image draws over the panel.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;

public class ExitGamePopup extends GenericSmallPopUp {
	public ExitGamePopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_EXIT_POPUP);
		this.initTitleAndCloseButton(UiText.GOODBYE.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		
		// Adds 10 scaled units of top and right padding to inset the close button from the corner.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		
		announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_7);
		announcement.setX(AssetConfig.scale(147));
		announcement.setY(AssetConfig.scale(80));
		this.addActor(announcement);
		
		character = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		character.setX(AssetConfig.scale(-2));
		character.setY(AssetConfig.scale(-20));
		this.addActor(character);
		
		addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(23)).right().padRight(AssetConfig.scale(120));
		
		// Must run after announcement is assigned above, because the description label is added to
		// that panel.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label label = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		label.setX(AssetConfig.scale(82));
		label.setY(AssetConfig.scale(65));
		announcement.addActor(label);
	}
	
	/**
	 * Delegates to the inherited get helper with this class and the GAME_EXIT_POPUP id.
	 */
	public static ExitGamePopup get() {
		return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
	}
}
