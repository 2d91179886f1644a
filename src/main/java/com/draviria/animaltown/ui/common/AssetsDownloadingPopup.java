/*
 * Shows a medium popup telling the player that assets are downloading. It has a brown title panel,
 * a sprite text image, a cart image and an OK button that stashes the popup. The source string
 * passed to the constructor is kept for getSource. It is also sent under the "sub_category" key of
 * the map that getExtraParams returns. The constructor records the source before it builds the
 * layout.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class AssetsDownloadingPopup extends PopUp{

	/**
	 * Holds a single entry. getExtraParams returns this same instance whatever sendDefaultParams
	 * is, so a caller that changes the map changes it for later calls too.
	 */
	Map<String, String> eventSourceMap = new HashMap<String, String>();;
	String source;
	TextureAssetImage cartImage;
	TextureAssetImage loadingTextImage;
	SpriteAsset loadingText;
	
	public AssetsDownloadingPopup(String source) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ASSETS_DOWNLOADING_POPUP);
		this.source = source;
		// HashMap accepts a null value, so a null source is stored as a null "sub_category" entry.
		eventSourceMap.put("sub_category", source);
		initializeLayout();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public void initializeLayout(){
		
		Container containerToShowTitle = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// The sprite is loaded and marked blocking as soon as it is created, before the image
		// wraps it.
		loadingText = SpriteAsset.get("ui/common/asset_downloading_text.txt", null, 0, 0, 5, false, true);
		loadingText.load();
		loadingText.setAsBlockingAsset();
		loadingTextImage = new TextureAssetImage(loadingText);
		// Positions are design units passed through AssetConfig.scale, so the layout follows the
		// current asset scale; for example, the text sits at scaled (145, 95).
		loadingTextImage.setX(AssetConfig.scale(145));
		loadingTextImage.setY(AssetConfig.scale(95));
		loadingTextImage.setScale(1.5f);
		// Replaces the image's default drawable with a SpriteOffsetDrawable built from the same
		// sprite asset.
		loadingTextImage.setDrawable(new SpriteOffsetDrawable((SpriteAsset)loadingTextImage.getAsset()));
	    cartImage = new TextureAssetImage(UiAsset.CART_IMAGE);
	    cartImage.setX(AssetConfig.scale(75));
	    cartImage.setY(AssetConfig.scale(125));
	    containerToShowTitle.setX(AssetConfig.scale(50));
	    containerToShowTitle.setY(AssetConfig.scale(90));
		
		addActor(containerToShowTitle);
		addActor(loadingTextImage);
		addActor(cartImage);
		// row() starts a new row, so the button sits under the absolutely placed actors;
		// expandY().bottom() pins it to the bottom with 25 scaled units of padding.
		row();
		addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expandY().bottom().padBottom(AssetConfig.scale(25));
		
		// The popup is its own listener, so button presses arrive in click().
		setListener(this);
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean sendDefaultParams) {
		return eventSourceMap;
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast requires a WidgetId; any other IWidgetId type throws ClassCastException. Every
		// id except YES_BUTTON matches no case and does nothing.
		switch((WidgetId)widgetId){
		case YES_BUTTON:
			stash(true);
			break;
		}
	}
	
	public String getSource(){
		return source;
	}

}
