/*
 * Shows a small notice when a collectable has reached its limit. The notice gives the
 * collectable's translated name and its count as the maximum over itself, with one OK button, and
 * the popup is its own click listener.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class CraftLimitReachedPopup extends GenericSmallPopUp {

	private Collectable collectable;

	public CraftLimitReachedPopup(Collectable collectable) {
		super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		this.collectable = collectable;
		// The listener is set before initializeContent runs.
		setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// Both sides of the count are maxCount, so a limit of 5 reads "5/5". The text wraps within
		// a scaled width of 250 and is added to the announcement area.
		Label label = new Label(UiText.COLLECTABLE_LIMIT_REACHED.getText() + "\n\n" + IntlTranslation.getTranslation(collectable.name) + "\n" + collectable.maxCount + "/" + collectable.maxCount,
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWidth(AssetConfig.scale(250));
		label.setWrap(true);
		label.setX(AssetConfig.scale(36));
		label.setY(AssetConfig.scale(30));
		announcement.addActor(label);
	}
}
