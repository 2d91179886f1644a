/*
 * Asks the user to confirm the scratch-off action on behalf of a parent popup. Okay forwards
 * CONFIRM_CLOSE to the parent before stashing this popup, so the parent acts on the confirmation.
 * Cancel only stashes this popup and requests an ad. The popup registers itself as the listener of
 * its button container so that both buttons route to click.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class ConfirmationPopUp extends PopUp implements IClickListener {

	/**
	 * Popup that receives CONFIRM_CLOSE on Okay; it is called without a null check, so it must be
	 * set.
	 */
	PopUp parentPopup;

	public ConfirmationPopUp(PopUp parentPopup) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
		this.parentPopup = parentPopup;

		// The title is placed 52 scaled units below the top and spans the full popup width.
		initTitle(UiText.CONFIRMATION.getText(), (int) (getHeight() - AssetConfig.scale(52)), (int) getWidth(), LabelStyleName.BOLD_32_WHITE, false);
		Container description = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		description.setX(AssetConfig.scale(197));
		description.setY(AssetConfig.scale(80));

		addActor(description);
		Label confirmationLabel = new IntlLabel(UiText.SCRATCH_OFF_CONFIRMATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
		confirmationLabel.setAlignment(Align.center, Align.center);
		confirmationLabel.setWrap(true);
		// The right-aligned, 250-wide text keeps the message on the right of the description box,
		// away from the announcer image on the left.
		description.add(confirmationLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

		Image block = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		block.setScaleX(1.2f);
		block.setScaleY(1.2f);
		block.setX(AssetConfig.scale(-40));
		block.setY(AssetConfig.scale(80));
		addActor(block);

		Container buttonContainer = new Container();
		// Each button cell's widget is unwrapped to its TextButton so that the label cell at index
		// 0 can get zero bottom padding. The 230-unit right and left paddings push Okay and Cancel
		// apart within the shared container.
		buttonContainer.setListener(this);

		((TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22f)).padRight(AssetConfig.scale(230)).getWidget()).getButton())
				.getCells().get(0).padBottom(AssetConfig.scale(0.0f));

		((TextButton) ((TransformableButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expand().bottom().padBottom(AssetConfig.scale(22f)).padLeft(AssetConfig.scale(230)).getWidget()).getButton())
				.getCells().get(0).padBottom(AssetConfig.scale(0.0f));

		buttonContainer.setX(AssetConfig.scale(270));
		buttonContainer.setY(AssetConfig.scale(0));
		addActor(buttonContainer);

	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case OKAY_BUTTON:
				// The parent is notified before this popup stashes itself.
				parentPopup.click(WidgetId.CONFIRM_CLOSE);
				this.stash(false);
				break;
			case CANCEL_BUTTON:
				// Unlike Okay, Cancel stashes with true and then fetches a MINIGAME_COMPLETE ad.
				this.stash(true);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_MID.getAsset());

	}
}
