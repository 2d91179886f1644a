/*
 * Shows a small popup with a caller-supplied title and text message and an "OK!" button. It reuses
 * the extra-benefit widget id and the rate-app announcer image.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class HibernateExpiredPopUp extends GenericSmallPopUp {
	
	/**
	 * This default is overwritten in the constructor before initializeContent runs, so the label
	 * shows the text that was passed in.
	 */
	private UiText popUpText =  UiText.EXPIRED_QUEST_TEXT;

	public HibernateExpiredPopUp(String title,UiText text) {
		super(WidgetId.EXTRA_BENEFIT_POPUP, title, UiAsset.RATE_APP_ANNOUNCER, "OK!",true);
		this.popUpText  =  text;
		setListener(this);
		initializeContent();
	}
	
	@Override
	 public void initializeContent() {
		   // The two trailing newlines leave blank space below the message. The label wraps at a
		   // fixed, unscaled 250 width and is placed at fixed coordinates inside the announcement.
		   final Label txtExpiredQuest = new Label(popUpText.getText()+"\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
	        txtExpiredQuest.setAlignment(Align.center, Align.center);
	        txtExpiredQuest.setWidth(250.0F);
	        txtExpiredQuest.setWrap(true);
	        txtExpiredQuest.setX(36.0F);
	        txtExpiredQuest.setY(55.0F);
	        announcement.addActor(txtExpiredQuest);
	 }
}
