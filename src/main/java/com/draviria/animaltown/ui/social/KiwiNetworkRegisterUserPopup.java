/*
 * Builds a small popup that adds an empty text field and a wrapped description label to the
 * inherited announcement group. On any click it runs the base click handling and then tells
 * BaseSocialNetwork the request was cancelled. The constructor hands the title, announcer image
 * and button text to GenericSmallPopUp before adding content, so the inherited announcement and
 * skin fields are expected to be set by then.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.BaseSocialNetwork;

public class KiwiNetworkRegisterUserPopup extends GenericSmallPopUp {

    public KiwiNetworkRegisterUserPopup() {
        super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.REGISTER_USER_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "OKAY");
        initializeContent();
    }

    /**
     * Places the field above the label at fixed, unscaled coordinates inside announcement; the
     * field starts empty and its text is not read anywhere in this class.
     */
    public void initializeContent() {
        TextField kiwiNetWorkUserName = new TextField("", skin);
        kiwiNetWorkUserName.setX(10);
        kiwiNetWorkUserName.setY(45);
        announcement.addActor(kiwiNetWorkUserName);

        Label descLabel = new Label(UiText.REGISTER_USER_POPUP_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        descLabel.setX(10);
        descLabel.setY(15);
        announcement.addActor(descLabel);
    }

    public static ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }

    @Override
    public void click(IWidgetId id) {
        // onRequestCancel runs after the superclass handling for whatever id was clicked,
        // including the OKAY button.
        super.click(id);
        BaseSocialNetwork.onRequestCancel();
    }
}
