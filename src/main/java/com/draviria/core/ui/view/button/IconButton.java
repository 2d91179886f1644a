/*
 * Builds a text button whose content is a container holding an icon, followed by the button's
 * label with left padding. The icon's cell size is the image's own size times the given factors;
 * the six-argument constructor passes no translation.
 */
package com.draviria.core.ui.view.button;

import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

/**
 * A text button showing a scaled icon to the left of its label.
 */
public class IconButton extends IntlTextButton {

	public IconButton(String text, TextButtonStyle style, String name, BaseUiAsset iconAsset,
			float scaleImageWidth, float scaleImageHeight) {
		this(text, style, name, iconAsset, scaleImageWidth, scaleImageHeight, false);
	}

	public IconButton(String text, TextButtonStyle style,  String name, BaseUiAsset iconAsset,float scaleImageWidth, float scaleImageHeight, boolean translate) {
		super(text, style, translate);

		setName(name);
		TextureAssetImage image = new TextureAssetImage(iconAsset);
		Container container = new Container();
		// The size is the product truncated by the int cast: a factor of 0.5 on a 45-pixel-wide
		// icon gives 22.
		container.add(image).size( (int) (scaleImageWidth * image.getWidth()), (int) (scaleImageHeight * image.getHeight()) );
		container.add(getLabel()).padLeft(AssetConfig.scale(10));
		add(container);
	}
}
