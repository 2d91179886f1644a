/*
 * Builds scene2d UI styles, either by copying a text button style or by looking up a named label
 * style in a skin.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class UiUtility {

    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle buttonStyle){
        TextButton.TextButtonStyle returnVal = new TextButton.TextButtonStyle(buttonStyle);
        // These assignments share the source's font, Color and disabled drawable objects by
        // reference, so changing one of those objects also changes the source style.
        returnVal.font = buttonStyle.font;
        returnVal.fontColor = buttonStyle.fontColor;
        returnVal.disabled = buttonStyle.disabled;
        returnVal.disabledFontColor = buttonStyle.disabledFontColor;
        return returnVal;
    }

    public static Label.LabelStyle getLabelStyle(Skin skin,String labelType){
    	// If the skin has no label style under labelType, Skin.get throws rather than returning
    	// null.
    	return skin.get(labelType,Label.LabelStyle.class);
    }
}
