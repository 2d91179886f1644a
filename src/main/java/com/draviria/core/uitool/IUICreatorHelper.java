/*
 * Declares the lookups a UI creator needs from its host: font names and fonts, label and button
 * styles, texture and UI assets, a loader image, a default button widget id from a JSON string,
 * and a popup for a UICreatorContainer. Only the signatures are fixed here; lookup rules and the
 * handling of unknown names lie with each implementation.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.ui.UICreatorContainer;

public interface IUICreatorHelper {

	Array<String> getAvailableFonts();

	IWidgetId getDefaultButtonWidgetId(String json);

	BitmapFont getFont(String paramString);

	Label.LabelStyle getLabelStyleByName(String paramString);

	TextureAssetImage getLoaderImage();

	BasePopUp getPopup(UICreatorContainer paramUICreatorContainer);

	TextButton.TextButtonStyle getTextButtonStyle(String paramString, Color paramColor);

	TextButton.TextButtonStyle getTextButtonStyleByName(String paramString);

	TextureAsset getTextureAsset(String paramString, boolean paramBoolean);

	BaseUiAsset getUiAsset(String paramString, boolean paramBoolean);
}
