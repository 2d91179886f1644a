/*
 * Confirmation dialog shown from the crystal ball popup when the player tries to leave. The
 * constructor stores the parent popup and mode, then builds the layout: a title, an inset holding
 * a wrapped prompt, an announcer image, and confirm and cancel buttons whose clicks come back to
 * click. Cancel closes only this dialog. Confirm stashes the parent first, then this dialog, and
 * asks the device app to fetch an ad for the minigame-complete placement.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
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
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class CrystalBallExitPopUp extends PopUp implements IClickListener {
	String promptText;
	/**
	 * Chooses the prompt: 1 picks the lose-rewards text, and any other value, including the
	 * default -1, picks the plain exit text.
	 */
	int mode = -1;
	CrystalBallPopup parentPopup;

	public CrystalBallExitPopUp(CrystalBallPopup parentPopup, int mode) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_CRYSTAL_BALL_EXIT_POPUP);
		this.parentPopup = parentPopup;
		this.mode = mode;
		// Layout reads mode and parentPopup, so both fields are set before this call.
		initializeLayout();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	public void initializeLayout() {

		// The title sits 62 scaled units below the popup's top edge and spans its full width.
		initTitle(UiText.CRYSTAL_BALL_EXIT_POPUP_TITLE.getText().toUpperCase(), (int)(this.getHeight() - AssetConfig.scale(62)), (int)this.getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		Container insetContainer = new Container(InsetSize.PUNCH_EXIT_BACKGROUND, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
		insetContainer.setX(AssetConfig.scale(40));
		insetContainer.setY(AssetConfig.scale(81));
		this.addActor(insetContainer);
		
		if(mode == 1) {
			promptText = UiText.CRYSTAL_BALL_EXIT_POPUP_LOSE_REWARDS_TEXT.getText();
			
		} else {
			promptText = UiText.CRYSTAL_BALL_EXIT_POPUP_TEXT.getText();
		}
		
		
		Label rewardMsg = new Label(promptText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		rewardMsg.setAlignment(Align.center, Align.center);
		rewardMsg.setWrap(true);
		// A fixed width of 250 scaled units gives the wrapped label a width to break against. The
		// label is pushed right with 40 padding, while the announcer image is placed on its own at
		// x 27.
		insetContainer.add(rewardMsg).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));
		
		Image annouce = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
		annouce.setScale(0.7f);
		annouce.setX(AssetConfig.scale(27));
		annouce.setY(AssetConfig.scale(83));
		this.addActor(annouce);
		
		Container punch_buttons = new Container();
		punch_buttons.setListener(this);
		// Registers the listener just set as an actor listener on the button container.
		punch_buttons.addListener(punch_buttons.getListener());
		
		punch_buttons.addTextButton(UiAsset.BUTTON_MID,WidgetId.CRYSTAL_EXIT_CONFIRM_BUTTON, 
				UiText.PUNCH_OUT_CONFIRM.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN),true)
				.expand().padRight(AssetConfig.scale(50));
		
		punch_buttons.addTextButton(UiAsset.BUTTON_MID,WidgetId.CRYSTAL_EXIT_CANCEL_BUTTON,
				UiText.PUNCH_OUT_CANCEL.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN),true)
				.expand().padLeft(AssetConfig.scale(50));

		punch_buttons.setListener(this);

		this.add(punch_buttons).expand().bottom().padBottom(AssetConfig.scale(22));
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast expects the WidgetId values given to this dialog's own buttons.
		WidgetId id = (WidgetId) widgetId;

		switch (id) {
		case CRYSTAL_EXIT_CANCEL_BUTTON:
			// The close payload tells cancel (close_no) apart from confirm (close_yes).
			setEventPayloadOnClose("close_no");
			stash(true);
			break;
		case CRYSTAL_EXIT_CONFIRM_BUTTON:
			// Stashing the parent before this dialog means confirming leaves the whole crystal
			// ball popup instead of returning to it.
			parentPopup.stash(true);
			setEventPayloadOnClose("close_yes");
			stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		default:
			break;
		}

	}
}
