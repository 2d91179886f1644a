/*
 * Builds the French layout of the abandon-task confirmation popup on top of AbandonTaskPopup. The
 * constructor adds the title row and close button, then a brown panel with the description label,
 * then a shrunken announcer image. Last comes a large confirm button pushed to the bottom-right
 * corner. The button's inner first cell gets a bottom pad of 5 scaled units and no right pad,
 * which places its label. Every offset is scaled through AssetConfig.
 */
package com.draviria.animaltown.ui.popupsfr;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

public class AbandonTaskPopupFR extends AbandonTaskPopup{
	
	public AbandonTaskPopupFR(PlaceableActor activeActor ){
		super(activeActor);
		this.activeActor = activeActor;
		// The title row is placed 63 scaled units below the top, using the size the super
		// constructor set.
		initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(),UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
		Container desc = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		desc.setX(AssetConfig.scale(183));
		desc.setY(AssetConfig.scale(87));
		addActor(desc);
		Label text = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// The label wraps but keeps the default alignment. It is lifted 25 scaled units above the
		// panel's bottom and placed 10 units in from the left.
		text.setWrap(true);
		text.setX(AssetConfig.scale(10));
		text.setY(AssetConfig.scale(25));	
		desc.addActor(text);
		Image announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		// The 0.8 scale applies at draw time and leaves the image's layout size unchanged.
		announcerImage.setScaleX(0.8f);
		announcerImage.setScaleY(0.8f);
		announcerImage.setX(AssetConfig.scale(7));
		announcerImage.setY(AssetConfig.scale(76));
		addActor(announcerImage);
		((TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.ABANDON_TASK_POPUP_FINISH,
				UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().right().padRight(AssetConfig.scale(94)).padBottom(AssetConfig.scale(25))
				.getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(5))
				.padRight(0);
	}
}
