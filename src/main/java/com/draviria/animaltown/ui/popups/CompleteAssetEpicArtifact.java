/*
 * Shows a variant of the complete-asset popup whose main button names the asset being completed.
 * It deducts the required collectables only when the actor accepts the completion.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

public class CompleteAssetEpicArtifact extends CompleteAssetPopup {

	public CompleteAssetEpicArtifact(PlaceableActor actor, Skin skin) {
		super(actor, skin, 0);

		// Replaces the base button content with a label in which "#" becomes the asset name in
		// upper case followed by "!", then refreshes the button's enabled state.
		this.mainButton.clear();
		UiText mainButtonText = UiText.COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON;
		this.mainButton.addLabel(mainButtonText.getText().replaceAll("#", this.actor.userAsset.getAsset().name.toUpperCase() + "!"), KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL), true).padBottom(AssetConfig.scale(7.0f)).center().expand().padRight(AssetConfig.scale(7.0f));
		checkAndToggleCompleteButton();
	}

	@Override
	public void click(IWidgetId widgetId) {

		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;

			case COMPLETE_ASSET_BUTTON:
				stash(false);
				// Collectables are deducted only if the state transition starts. A
				// NegativeCountException for one item is printed, and the loop moves on to the
				// next item.
				if (actor.checkPreConditionsAndStartStateTransition(false)) {
					for (CompleteAssetPopup.CollectableItemView collectableItemView : collectableItemsViewList) {
						try {
							User.reduceCollectableCount(collectableItemView.collectable, collectableItemView.requiredCount,false);
						} catch (User.NegativeCountException e) {
							e.printStackTrace();
						}
					}
				}
				break;

		}
	}


}
