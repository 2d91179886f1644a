/*
 * Shows one jackpot winner as a social neighbour tile: the network icon, a shortened name, the
 * profile picture or a fallback image, and a visit button. Clicks on the viewer's own tile do
 * nothing. Clicks on anyone else's tile go to the inherited visit handling and then tell the
 * listener to close by sending it CLOSE_BUTTON.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

public class JackpotWinnerWidget extends SocialNeighborWidget {
	TextureAssetImage select_button;
	boolean selectAble;
	TextureAssetImage lockedImg, lockedSlotImg;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
	boolean isLocked = false;
	Asset asset = null, defaultAsset = null;
	IClickListener listener;
	private JackpotInfo jackpotInfo;

	public JackpotWinnerWidget(SocialNeighbor target, String name, WidgetId widgetId, boolean selectAble, boolean showDialog, IClickListener listener) {
		super(target, name, widgetId, selectAble, showDialog);
		// The listener receives CLOSE_BUTTON after a visit is started from this tile.
		this.listener = listener;
		jackpotInfo = JackpotInfo.getInstance();

	}

	@Override
	protected void initializeLayout() {

		// Clears the inherited background before the rows are added.
		this.backgroundAsset = null;
		// add user icon
		Container iconContainer = new Container();
		iconContainer.addScaledImage(SocialNetworkName.getIconAsset(target.networkSource), 0.3f).padLeft(AssetConfig.scale(5));

		// Names longer than 10 characters are cut to their first 10, so a 14-character name loses
		// its last 4.
		String name = target.getNetworkUserName().length() > 10 ? target.getNetworkUserName().substring(0, 10) : target.getNetworkUserName();
		Label nameLabel = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));

		iconContainer.add(nameLabel).expand().padLeft(AssetConfig.scale(-15));
		add(iconContainer).fillX().expandX();

		defaultAsset = AssetHelper.getAsset("bearcub");

		ProfilePic pic = null;
		// Without a picture id the lookup is skipped and the fallback image below is used.
		if (target.picture != null) {
			pic = AssetHelper.getProfilePic(target.picture);
		}

		Container imageContainer = null;
		if (pic != null) {
			imageContainer = new Container(pic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		} else {
			imageContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}

		// With no profile picture, a fixed fallback asset is shown on the medium profile
		// background.
		if (pic == null) {
			asset = AssetHelper.getAsset("heldon");
			imageContainer.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
		} else {
			asset = AssetHelper.getAsset(target.picture);
		}

		TextureAssetImage imgAsset = null;
		// The asset lookup may return null, in which case the container stays without an image.
		if (asset != null) {
			imgAsset = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		}
		// If no asset was found, imgAsset is still null here and no image is added.
		if (imgAsset != null) {
			// The image is drawn at half size, offset 10 by 7 scaled units inside its container.
			imgAsset.setScaleX(0.5f);
			imgAsset.setScaleY(0.5f);
			imgAsset.setX(AssetConfig.scale(10));
			imgAsset.setY(AssetConfig.scale(7));

			imageContainer.addActor(imgAsset);
		}
		// The picture slot is three quarters of the default neighbour image in each dimension, so
		// a 120 by 160 image gives a 90 by 120 slot.
		add(imageContainer).size((UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 3) / 4, (UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 3) / 4).expandX()
			.padLeft(AssetConfig.scale(-8));
		imageContainer.addListener(getListener());

		Container visitContainer = new Container();
		visitContainer.addButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, WidgetId.SOCIAL_VISIT_BUTTON).height(AssetConfig.scale(33))
			.width(AssetConfig.scale(60)).expand();
		this.setDimensions(AssetConfig.scale(140), AssetConfig.scale(190));

		// On the viewer's own tile the visit button takes no touches; the user id string must
		// parse as an int.
		if (target.userId == Integer.parseInt(User.getUserId())) {
			visitContainer.setTouchable(Touchable.disabled);
		}

		add(visitContainer).expand();

	}

	@Override
	public void click(IWidgetId widgetId) {
		// Same own-tile check as in the layout, so a click on the viewer's own tile has no effect
		// at all.
		if (target.userId == Integer.parseInt(User.getUserId())) {
			return;
		}

		WidgetId id = (WidgetId) widgetId;
		// The superclass sees every click first; tile clicks then reach it a second time, as
		// SOCIAL_VISIT_BUTTON, below.
		super.click(widgetId);
		switch (id) {
			case SOCIAL_VISIT_BUTTON:
				listener.click(WidgetId.CLOSE_BUTTON);
				break;
			case SOCIAL_NEIGHBOR_WIDGET:
			case SOCIAL_NEIGHBOR_TILE:
				// A tile click is turned into a visit before the listener is told to close.
				super.click(WidgetId.SOCIAL_VISIT_BUTTON);
				listener.click(WidgetId.CLOSE_BUTTON);
				break;
		}
	}

}
