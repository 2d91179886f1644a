/*
 * Small popup that shows the migration reward title and description with an OKAY button. TEST_UI
 * adds one straight to the popup group instead of scheduling it.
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
import com.draviria.core.ui.popup.PopupGroup;

public class MigrationRewardPopup extends GenericSmallPopUp{
	
	public static void TEST_UI(){
		// Adds the popup through addPopUp directly rather than through schedulePopup, as the
		// lost-cargo sale popup uses.
		PopupGroup.getInstance().addPopUp(new MigrationRewardPopup());
	}
	

	public MigrationRewardPopup() {
		super(WidgetId.MIGRATION_REWARD_POPUP, UiText.MIGRATIO_REWARD_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		initializeContent();
		
	}
	
	@Override
	public void initializeContent() {

		Label announcementLabel = new Label(UiText.MIGRATIO_REWARD_DESCRIPTION.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		announcementLabel.setAlignment(Align.center, Align.center);
		announcementLabel.setWrap(true);
		announcementLabel.setX(AssetConfig.scale(15));
		announcementLabel.setY(AssetConfig.scale(50));
		// The label is positioned with absolute scaled coordinates inside the announcement group
		// rather than through a table cell.
		announcement.addActor(announcementLabel);
	}

	/**
	 * Passes ExitGamePopup.class and GAME_EXIT_POPUP to the inherited get and returns an
	 * ExitGamePopup, not a MigrationRewardPopup.
	 */
	public static ExitGamePopup get() {
		return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
	}

}
