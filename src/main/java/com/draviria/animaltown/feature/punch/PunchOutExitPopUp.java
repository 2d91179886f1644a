/*
 * A confirmation dialog shown over a PunchPopup to ask whether the player really wants to leave
 * the punch-out game. The layout is built once in the constructor: a title, a description in an
 * inset box beside an announcer image, and confirm and cancel buttons. Either button reports the
 * choice to the parent through onExitConfirmation, sets a close payload and stashes the dialog.
 * Only confirming also requests an ad for the minigame-complete placement.
 */
package com.draviria.animaltown.feature.punch;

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

public class PunchOutExitPopUp extends PopUp implements IClickListener {

	PunchPopup parentPopup;
	/**
	 * Kept alongside the layout; the layout itself reads the constructor argument directly.
	 */
	String desc = "";
	
	public PunchOutExitPopUp(PunchPopup parent, String description) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_PUNCH_OUT_EXIT_POPUP);
		parentPopup = parent;
		desc = description;
		initializeLayout(description);
	}
	
	public void initializeLayout(String description) {
		// The title sits a scaled 62 units below the top and spans the popup's full width.
		initTitle(UiText.PUNCH_OUT_CONFIRMATION_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		
		Container container = new Container(InsetSize.PUNCH_EXIT_BACKGROUND, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
		container.setX(AssetConfig.scale(40));
		container.setY(AssetConfig.scale(81));
		addActor(container);
		
		Label label = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		// centered label and line alignment
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// The text wraps within a scaled width of 250 and is padded in from the right, leaving the
		// inset's left side to the announcer image placed below.
		container.add(label).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));
		
		Image punchAnnouncer = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
		// The image is scaled down to 70% and positioned by hand on top of the inset, not laid out
		// by it.
		punchAnnouncer.setScale(0.7f);
		punchAnnouncer.setX(AssetConfig.scale(27));
		punchAnnouncer.setY(AssetConfig.scale(83));
		addActor(punchAnnouncer);
		
		Container btnContainer = new Container();
		btnContainer.setListener(this);
		// Registering the container's listener as an actor listener is what routes button taps
		// into click.
		btnContainer.addListener(btnContainer.getListener());
		btnContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PUNCH_OUT_EXIT_CONFIRM, UiText.PUNCH_OUT_CONFIRM.getText(),
								   KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padRight(AssetConfig.scale(50));;
		btnContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PUNCH_OUT_EXIT_CANCEL, UiText.PUNCH_OUT_CANCEL.getText(),
				   KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padLeft(AssetConfig.scale(50));
		btnContainer.setListener(this);
		add(btnContainer).expand().bottom().padBottom(AssetConfig.scale(22));
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every clicked id is a WidgetId, as both buttons are.
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
			case PUNCH_OUT_EXIT_CONFIRM:
				// The parent is told first, before the payload is set and the dialog is stashed.
				parentPopup.onExitConfirmation(true);
				setEventPayloadOnClose("close_yes");
				stash(true);
				// The ad is fetched only on confirm, after the dialog is stashed.
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				break;
			case PUNCH_OUT_EXIT_CANCEL:
				parentPopup.onExitConfirmation(false);
				setEventPayloadOnClose("close_no");
				stash(true);
				break;
			default:
				break;
		}
	}
}
