/*
 * Builds a small popup announcing extra benefits, with an axe resource image as its character and
 * an OK button, and fills its announcement panel with the rewards text.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class FBExtraBenefitPopUp extends GenericSmallPopUp {

	public FBExtraBenefitPopUp() {
		super(WidgetId.EXTRA_BENEFIT_POPUP, "Extra Benefits!", new UiAsset("resource", "4-axe", 0, 0), "OK!", true);
		// Routes the popup's own widget clicks to itself.
		this.setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// The two trailing newlines add blank space below the text.
		Label label = new Label(UiText.FB_REWARDS.getText() + "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		label.setAlignment(Align.center, Align.center);
		label.setWidth(250);
		label.setX(36);
		label.setY(25);

		character.setY(100);

		announcement.addActor(label);
	}
	
}
