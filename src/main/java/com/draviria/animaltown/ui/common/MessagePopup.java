/*
 * Shows a popup with a title, a close button, an announcer image, the given message in a brown box
 * and one okay button. The constructor stores the text and then builds the layout. Clicks on the
 * okay button reach click because the vertical container's listener is this popup, and click
 * stashes the popup; every other widget is passed on to PopUp's handling.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class MessagePopup extends PopUp {

	private String title;
	private String message;
	
	public MessagePopup(String title, String message) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.title = title;
		this.message = message;
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(10).padRight(10);
		Container mainContainer = new Container();
		Image announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		// The image is added outside the table layout, so its position is set directly, raising it
		// by half the mid button's height.
		announcer.setY(UiAsset.BUTTON_MID.getHeight()/2);
		addActor(announcer);
		VerticalContainer verticalContainer = new VerticalContainer();
		Container messageContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		Label messageLabel = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		// centered both ways
		messageLabel.setAlignment(Align.center, Align.center);
		// Wrapping works because the expanded cell gives the label a width to break its lines
		// against.
		messageLabel.setWrap(true);
		messageContainer.add(messageLabel).expand();
		verticalContainer.add(messageContainer).padRight(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));
		verticalContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(30));
		verticalContainer.setListener(this);
		// Right alignment keeps the text and button to the side away from the announcer, which
		// stays at x 0.
		mainContainer.add(verticalContainer).expand().right();
		add(mainContainer).expand().fill();
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case YES_BUTTON:
			stash(false);
			break;
		default:
			super.click(widgetId);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {}

}
