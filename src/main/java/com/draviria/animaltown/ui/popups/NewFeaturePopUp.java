/*
 * Shows a medium popup announcing a new feature, with a title and small close button, a centred
 * description in a brown panel, and an announcer image. It reuses the widget id, label styles and
 * announcer of the move-to-inventory and everyone-is-busy popups. Closing calls stash(true), and
 * canDisplay keeps the popup back while the guided task group has a forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class NewFeaturePopUp extends PopUp implements IClickListener
{
	public NewFeaturePopUp()
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP);
		initTitleAndCloseButton(UiText.NEW_FEATURE_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(62)),
				(int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.MOVE_ASSET_TO_INVENTORY_POPUP_TITLE, false);

		Container descContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		descContainer.setX(AssetConfig.scale(50));
		descContainer.setY(AssetConfig.scale(81));
		addActor(descContainer);

		Label descriptionLabel = new Label(UiText.NEW_FEATURE_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.MOVE_ASSET_TO_INVENTORY_POPUP_DESC));
		descriptionLabel.setAlignment(Align.center, Align.center);
		// Unlike the other offsets in this file, the right padding of 12 is a raw value and is not
		// passed through AssetConfig.scale.
		descContainer.add(descriptionLabel).expand().right().padRight(12);

		Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcer.setX(AssetConfig.scale(17));
		announcer.setY(AssetConfig.scale(82));
		addActor(announcer);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON: {
				// Close is the only id handled; clicks on anything else are ignored.
				this.stash(true);
				break;
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	public static void check(){

	}

	@Override
	public boolean canDisplay() {
		// Returns false whenever the guided task group reports a forced task, so this popup cannot
		// appear during one.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
}
