/*
 * Builds the result pop-up for Flick N Win: a title with close button, an inset holding a spinning
 * glow behind an axe image, and an orange "+N" count of axes won over a dark backing. The
 * constructor stores the parent pop-up, title and count before building the layout, because the
 * layout reads them. Either the close button or the confirm button stashes this pop-up and calls
 * resetPlay on the parent FlickNWinPopUp.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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

public class FlickNWinSuccessPopUp extends PopUp {

	Image blackBG = null;
	TextureAssetImage glowImage = null;
	FlickNWinPopUp parentPopup;
	String title;
	int axesWon;
	public FlickNWinSuccessPopUp(FlickNWinPopUp parentPopup,String title, int axesWon) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FLICK_N_WIN_SUCCESS_POPUP);
		this.parentPopup = parentPopup;
		this.title = title;
		this.axesWon = axesWon;
		initializeLayout();
	}
	
	public void initializeLayout() {
		// The title is placed 78 scaled units below the pop-up's top edge and spans its full
		// width.
		initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(78)) , (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, false);
		InsetSize insetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(249));
		Container inset = new Container(insetSize, UiAsset.FLICK_N_WIN_INSET_NINE_PATCH);
		inset.setX(AssetConfig.scale(55));
		inset.setY(AssetConfig.scale(42));
		addActor(inset);
		
		Label subTitle = new Label(UiText.FLICK_N_WIN_SUCCESS_SUB_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI));
		subTitle.setPosition(AssetConfig.scale(180), AssetConfig.scale(235));
		addActor(subTitle);
		
		initGlowEffect(inset);
		
		// Added to the inset after the glow, so it is drawn over the spinning glow.
		TextureAssetImage axeImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_AXE_REWARD_IMAGE_2);
		axeImage.setPosition(AssetConfig.scale(130), AssetConfig.scale(80));
		inset.addActor(axeImage);
		
		// The dark backing must be added before the quantity label so the label draws on top of
		// it.
		setBackgroungForQuantityLabel();
			
		// The text is the won count with a plus sign, for example 3 axes gives "+3".
		Label quantityText = new Label("+" + Integer.toString(axesWon), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_WHITE));
		quantityText.setPosition(getWidth() / 2, getHeight() / 2 - AssetConfig.scale(60));
		Color orangeTint = new Color(1,0.52f, 0, 1);
		quantityText.setColor(orangeTint);
		addActor(quantityText);
		
		Container confirmButton = new Container();	
		// The pop-up itself is set as the listener, so clicks on the confirm button reach click()
		// below.
		confirmButton.setListener(this);
		confirmButton.addListener(confirmButton.getListener());
		confirmButton.addTextButton(new Size((int)AssetConfig.scale(327), (int) AssetConfig.scale(55)), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND,
				UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.FLICK_N_WIN_EXIT_CONFIRM, UiText.FLICK_N_WIN_CONFIRM.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padRight(AssetConfig.scale(50));
		add(confirmButton).expand().bottom().padBottom(AssetConfig.scale(55)).padLeft(AssetConfig.scale(60));
	}

	private void setBackgroungForQuantityLabel() {
		// The backing image is created once and reused if the layout is built again.
		if(blackBG == null) {
			blackBG = new TextureAssetImage(UiAsset.FLICK_N_WIN_BLACK_BG);
		}
		blackBG.setPosition(getWidth() / 2 - AssetConfig.scale(40), getHeight() / 2 - AssetConfig.scale(80));
		addActor(blackBG);
		
	}

	private void setFontColor(Color color) {
		color.r = 0.7f;
		color.g = 1;
		color.b = 0;
	}

	/**
	 * The glow is created at most once per pop-up and spins without end.
	 */
	private void initGlowEffect(Container inset) {
		if(glowImage == null) {
			glowImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_AXE_GLOW);
		}
		glowImage.setPosition(AssetConfig.scale(150), AssetConfig.scale(80));
		inset.add(glowImage);
		// Centring the origin makes the rotation spin the glow in place instead of around its
		// corner.
		glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
		// 30 degrees every half second is 60 degrees per second, one full turn every 6 seconds.
		RepeatAction forever = Actions.forever(Actions.rotateBy(30, 0.5f));
		glowImage.addAction(forever);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		// Closing and confirming do the same thing: the pop-up is stashed and the parent's play is
		// reset.
		case CLOSE_BUTTON:
			stash();
			parentPopup.resetPlay();
			break;
		case FLICK_N_WIN_EXIT_CONFIRM:
			stash();
			parentPopup.resetPlay();
			break;
		default:
			break;
		}	
	}

}
