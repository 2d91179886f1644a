/*
 * Builds the German layout of the abandon-task confirmation popup on top of AbandonTaskPopup. The
 * constructor adds the title row and small close button, then a small brown panel holding a
 * wrapping description label. It then adds a scaled announcer image, and finally a large confirm
 * button anchored bottom-right with the FINISH widget id. After that button is added, the first
 * cell inside it is reached and given a small bottom pad and no right pad, which sets where its
 * label sits on the button. Offsets go through AssetConfig.scale so the layout follows the asset
 * scale.
 */
package com.draviria.animaltown.ui.popupsde;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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

public class AbandonTaskPopupDE extends AbandonTaskPopup {
	
	public AbandonTaskPopupDE(PlaceableActor activeActor ){
		super(activeActor);
		this.activeActor = activeActor;
		// The title row sits 63 scaled units below the popup's top edge. It reads the height and
		// width already set up by the super constructor.
		initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(),UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
		Container desc = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		desc.setX(AssetConfig.scale(183));
		desc.setY(AssetConfig.scale(87));
		addActor(desc);
		Label text = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		// The label is centred both horizontally and vertically, and it sits at the panel's bottom
		// edge (y = 0).
		text.setAlignment(Align.center, Align.center);
		text.setWrap(true);
		text.setX(AssetConfig.scale(10));
		text.setY(0);	
		desc.addActor(text);
		Image announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		// A scale of 0.8 shrinks the image only when it is drawn. Its set width and height stay
		// the same.
		announcerImage.setScaleX(0.8f);
		announcerImage.setScaleY(0.8f);
		announcerImage.setX(AssetConfig.scale(7));
		announcerImage.setY(AssetConfig.scale(76));
		addActor(announcerImage);
		((TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_LARGE, WidgetId.ABANDON_TASK_POPUP_FINISH,
				UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().right()
				.padRight(AssetConfig.scale(94)).padBottom(AssetConfig.scale(25))
				.getWidget()).getButton()).getCells().get(0).padBottom(AssetConfig.scale(5))
				.padRight(0);
	}
}
