/*
 * Static helpers for common UI pieces: a share button in its own container, copies of text button
 * styles, label style lookup in a skin, and string trimming.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class UiUtility {
    /**
     * Builds the share button in its own sub-container, adds that to the given container and
     * returns the sub-container rather than the button. The cast assumes the icon button's widget
     * holds a TextButton.
     */
    public static Container addShareButton(Container container) {
        Container socialSubContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        TextButton shareButton = (TextButton) socialSubContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SHARE_BUTTON, UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE, false).getWidget().getButton();
        // Cell index 1 is the button's second cell, which gets a scaled bottom pad of 5.
        shareButton.getCells().get(1).padBottom(AssetConfig.scale(5));
        container.add(socialSubContainer);
        return socialSubContainer;
    }

    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style){
        // The copy shares the font and color objects with the original, so a color changed in
        // place affects both styles, while assigning a new color to one style does not.
        TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(style);
        newStyle.font = style.font;
        newStyle.fontColor = style.fontColor;
        newStyle.unpressedOffsetX = style.unpressedOffsetX;
        newStyle.unpressedOffsetY = style.unpressedOffsetY;
        newStyle.checkedFontColor = style.checkedFontColor;
        newStyle.downFontColor = style.downFontColor;
        return newStyle;
    }

    public static Label.LabelStyle getLabelStyle(Skin skin, String fontStyle) {
        // Skin.get throws if the skin has no LabelStyle under that name.
        return skin.get(fontStyle, Label.LabelStyle.class);
    }

    /**
     * Keeps the first maxLength characters; strings of length maxLength or less come back
     * unchanged. A negative maxLength throws.
     */
    public static String getTrimmedString(String str, int maxLength){
        return (str.length() >= maxLength ? str.substring(0, maxLength) : str);
    }
}
