/*
 * Small popup that shows a caller-supplied title and message with an OKAY button, laid out as a
 * centred, wrapped label.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class MaxLimitPopup extends GenericSmallPopUp {
	
	String description;

	public MaxLimitPopup(String label, String message) {
		super(WidgetId.MAX_LIMIT_POPUP,label, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		// Stored before initializeContent runs, because that method builds its label from this
		// field.
		description = message;
		initializeContent();
	}

	@Override
	public void initializeContent() {

		Label announcementLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		announcementLabel.setAlignment(Align.center, Align.center);
		announcementLabel.setWrap(true);
		// Unlike the fixed-position labels in sibling popups, this label sits in a table cell with
		// scaled width and padding.
		announcement.add(announcementLabel).center().expand().padLeft(AssetConfig.scale(15)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(20));
	}


}
