/*
 * A tab with an icon and an optional upper-cased name label, built from a collectable, a market
 * resource or a social network. activateContainer and deactivateContainer swap the icon asset,
 * move the icon, and change the label's left padding and style. The first three constructors end
 * with activateContainer, so a new tab starts in that state. The last constructor takes ready-made
 * assets and neither builds a label nor calls activateContainer.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

public class TabFriendContainer extends FriendContainer {
	Cell<TextureAssetImage> iconCell;
	Cell<Label> text = null;
	WidgetId widgetId;
	TextureAsset icon;
	TextureAsset iconDeactivated;
	/**
	 * This is the fallback asset passed with every icon change. Only the collectable constructor
	 * sets it.
	 */
	TextureAsset defaultIcon;
	TextureAssetImage activeIcon;

	public TabFriendContainer(ContainerStyle style, Collectable collectable, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		this.widgetId = widgetId;
		
		icon = collectable.getDooberTextureAsset();
		iconDeactivated = collectable.getDooberTextureAsset();
		defaultIcon = collectable.getDefaultDooberTextureAsset();
		
		// The icon is added as a free actor, not a table cell, so activateContainer can place it
		// by x and y.
		activeIcon = new TextureAssetImage(iconDeactivated, defaultIcon, true);
		activeIcon.setScale(0.8f, 0.8f);
		addActor(activeIcon);

		if (showText) {
			text = add(new Label(Utility.toUpperCase(collectable.name), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(65)).expand();
		}
		activateContainer();
	}

	public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		this.widgetId = widgetId;
		
		// The icons and the label come from the resource's location resource, not from the
		// resource itself.
		DbResource.Resource marketTabResource = resource.getLocationResource();
		icon = marketTabResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
		iconDeactivated = marketTabResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
		
		activeIcon = new TextureAssetImage((PackedAsset) iconDeactivated);
		activeIcon.setScale(0.8f, 0.8f);
		addActor(activeIcon);

		if (showText) {
			text = add(new Label(Utility.toUpperCase(marketTabResource.getCamelName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(15)).expand();
		}
		activateContainer();
	}
	
	public TabFriendContainer(ContainerStyle style, SocialNetworkName friend, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		this.widgetId = widgetId;
		
		icon = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
		iconDeactivated = icon;
		
		activeIcon = new TextureAssetImage(icon, null, false, Scaling.stretch, 1, null);
		// Here the icon is a table cell that expands and centres, unlike in the first two
		// constructors.
		add(activeIcon).expand().center();

		if (showText) {
			text = add(new Label(Utility.toUpperCase(friend.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();
	}
	
	public TabFriendContainer(ContainerStyle style, WidgetId id, TextureAsset icon, TextureAsset iconDeactivated, TextureAssetImage activeIcon){
		super(style, id);
		this.icon = icon;
		this.iconDeactivated = iconDeactivated;
		this.activeIcon = activeIcon;
	}

	public void setIconImage(TextureAsset asset) {
		activeIcon.setAsset(asset, defaultIcon);
	}

	public void activateContainer() {
		super.activateContainer();
		setIconImage(iconDeactivated);
		activeIcon.setX(AssetConfig.scale(5));
		// Centres a 64-unit icon vertically, then shifts it by 12: a height of 100 at scale 1
		// gives 18 + 12 = 30.
		activeIcon.setY((getHeight()-AssetConfig.scale(64))/2 + AssetConfig.scale(12));
		if (text != null) {
			text.padLeft(AssetConfig.scale(58));
			text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
		} else {
			// Without a label, the icon is centred horizontally instead: a width of 100 gives 18.
			activeIcon.setX((getWidth()-AssetConfig.scale(64))/2);
		}
	}

	public void deactivateContainer() {
		super.deactivateContainer();
		setIconImage(icon);
		// The deactivated state uses an x of 12 and a label padding of 54, against 5 and 58 when
		// activated; the vertical placement is the same.
		activeIcon.setX(AssetConfig.scale(12));
		activeIcon.setY((getHeight()-AssetConfig.scale(64))/2 + AssetConfig.scale(12));
		if (text != null) {
			text.padLeft(AssetConfig.scale(54));
			text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
		} else {
			activeIcon.setX((getWidth()-AssetConfig.scale(64))/2);
		}
	}

	@Override
	public void click(IWidgetId id) {
		super.click(id);
	}

}
