/*
 * Builds a small popup on GenericSmallPopUp that tells the player they lack collectables, using a
 * title and description supplied by the caller, the rate-app announcer and an OK button.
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

public class NotEnoughCollectablesPopup extends GenericSmallPopUp
{
    String description;
    public NotEnoughCollectablesPopup(String title, String description)
    {
        super(WidgetId.NOT_ENOUGH_COLLECTABLES, title, UiAsset.RATE_APP_ANNOUNCER,
                UiText.OKAY.getText());
        // description must be set before initializeContent is called, because initializeContent
        // builds the label from this field.
        this.description = description;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label descriptionLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        // The label is added to the announcement container inherited from the superclass. Its
        // fixed width of 250 scaled units gives the wrapped text a line length to break at.
        announcement.add(descriptionLabel).center().expand().padLeft(AssetConfig.scale(15)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(20));

    }
}
