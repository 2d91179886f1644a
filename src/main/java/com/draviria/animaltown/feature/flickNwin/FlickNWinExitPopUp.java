/*
 * Builds the dialog that checkAndDisplayPlayEndPopUp shows when a round ends out of flicks with
 * fewer axes than the model's reward threshold. It has a title with close button, three stacked
 * lines of text in an inset, an announcer image and one confirm button. Closing and confirming
 * both stash the dialog and call resetPlay on the parent FlickNWinPopUp.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Size;

public class FlickNWinExitPopUp extends PopUp {

	String desc = "";
	FlickNWinPopUp parentPopup;

	public FlickNWinExitPopUp(FlickNWinPopUp parentContainer, String desc) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FLICK_N_WIN_EXIT_POPUP);
		this.parentPopup = parentContainer;
		this.desc = desc;
		// initializeLayout places the title from getWidth and getHeight, so the popup needs its
		// size before this call.
		initializeLayout(desc);
	}

	public void initializeLayout(String desc) {
		String title = UiText.FLICK_N_WIN_CONFIRMATION_TITLE.getText();
		
		initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig.scale(78)), (int) this.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, 

				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, false);
		
		
		// The inset is placed by absolute x and y and added with addActor, so it sits outside the
		// table layout, unlike the button row added with add at the end.
		InsetSize insetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(240));
		UiAsset inset = UiAsset.FLICK_N_WIN_INSET_NINE_PATCH;
		Container insetContainer = new Container(insetSize, inset);
		insetContainer.setX(AssetConfig.scale(55));
		insetContainer.setY(AssetConfig.scale(52));
		this.addActor(insetContainer);
		
		Label text;
		
		// Each label is a fixed 250-unit wrapped column pushed right with 35 padding. The growing
		// negative top paddings (-10, -95, -150) pull the second and third rows up into the space
		// that expand gives each row.
		text = new Label("Just Missed!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		text.setAlignment(Align.center,Align.center);
		text.setWrap(true);
		insetContainer.add(text).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(-10)).width(AssetConfig.scale(250));
		insetContainer.row();

		String missedText = UiText.FLICK_N_WIN_CONFIRMATION_TEXT_1.getText();
		text = new Label(missedText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		text.setAlignment(Align.center,Align.center);
		text.setWrap(true);
		insetContainer.add(text).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(-95)).width(AssetConfig.scale(250));
		insetContainer.row();

		String missedText2 = UiText.FLICK_N_WIN_CONFIRMATION_TEXT_2.getText();
		text = new Label(missedText2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		text.setAlignment(Align.center,Align.center);
		text.setWrap(true);
		insetContainer.add(text).expand().right().padRight(AssetConfig.scale(35)).padTop(AssetConfig.scale(-150)).width(AssetConfig.scale(250));
		
		// Added after the inset, so scene2d draws the announcer on top of it.
		Image announcer = new TextureAssetImage(UiAsset.FLICK_N_WIN_ANNOUNCER);
		announcer.setX(AssetConfig.scale(57));
		announcer.setY(AssetConfig.scale(25));
		addActor(announcer);
		
		Container buttonContainer =  new Container();
		// Making this popup the container's listener routes the confirm button's clicks to click
		// below as FLICK_N_WIN_EXIT_CONFIRM.
		buttonContainer.setListener(this);
		buttonContainer.addListener(buttonContainer.getListener());
		
		buttonContainer.addTextButton(new Size( (int)AssetConfig.scale(200), 
					(int)AssetConfig.scale(55)), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, 
					WidgetId.FLICK_N_WIN_EXIT_CONFIRM, UiText.FLICK_N_WIN_CONFIRM_2.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padRight(AssetConfig.scale(50));
		
		 
		// The button row is anchored to the bottom with 70 units below it and is shifted right by
		// a 140 left pad.
		add(buttonContainer).expand().bottom().padBottom(AssetConfig.scale(70)).padLeft(AssetConfig.scale(140));
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Close and confirm behave the same: the dialog is stashed first, then the parent's play
		// is reset, and any other id is ignored. The cast assumes every id reaching here is a
		// WidgetId.
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON: {
			this.stash(true);
			parentPopup.resetPlay();
			break;
		}

		case FLICK_N_WIN_EXIT_CONFIRM: {

			this.stash(true);
			parentPopup.resetPlay();
			break;
		}

		
		}
	}

}
