package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * Looks up the textures, styles and UI assets of a feature's popups by the keys of that feature's
 * config (T); a key the feature does not map gives null.
 */
public interface IUiResource<T> {

	TextureAsset getTextureAsset(T config);

	TextureAsset getTextureAsset(T config, String key);

	Label.LabelStyle getLabelStyle(T config);

	LabelStyleName getLabelStyleName(T config);

	TextButton.TextButtonStyle getTextButtonStyle(T config);

	TextButtonStyleName getTextButtonStyleName(T config);

	UiAsset getUiAsset(T config);
}
