/*
 * Shows a HUD icon for video ads: a video-ads image centred on the quest-icon background, with an
 * alert badge and a number drawn over it. initializeView builds the image, registers the icon as
 * its own click listener, then adds the badge with a count of 0, so it starts hidden.
 * checkAndUpdateCount shows the badge for non-zero counts. When the badge's visibility changes, it
 * asks the active mode group to re-optimize. A tap opens the video-ads "check later" popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class VideoAdsHudIcon extends SaleHUDIcon {
	TextureAssetImage counterBackGround;
	Label count;
	
	public VideoAdsHudIcon() {
		super(UiAsset.QUEST_ICON_BG, WidgetId.VIDEO_ADS_HUD_ICON);
		initializeView();
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		OntappingVideoLink("hud_icon");
	}
	
	/**
	 * Static, so other callers can open the same popup; the HUD tap passes "hud_icon" as the
	 * source.
	 */
	public static void OntappingVideoLink(String source) {
		PopUpCallOuts.showVideoAdsCheckLaterPopup();
	}
	
  @Override
  protected void actPerSecond() {
  	super.actPerSecond();
  }
  
	/**
	 * Creates the alert background and the number label, places them at the scaled points (50,48)
	 * and (61,54), and assigns both fields. The background is drawn on layer 2, above the icon's
	 * layer 1. Calling this again adds a second pair of actors and leaves the first pair orphaned.
	 */
	void addCountContainer(int count) {
		counterBackGround = new TextureAssetImage(UiAsset.ALERT);

		counterBackGround.setX(AssetConfig.scale(50));
		counterBackGround.setY(AssetConfig.scale(48));
		addActor(counterBackGround);

		counterBackGround.markForDelayedDraw(true);
		counterBackGround.setDrawLayer(2);

		this.count = new IntlLabel(count + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		this.count.setX(AssetConfig.scale(61));
		this.count.setY(AssetConfig.scale(54));

		addActor(this.count);
	}

	/**
	 * Requires addCountContainer to have run, since both fields are dereferenced. A count of 0
	 * hides the badge and label, and any other value shows them. optimize runs only when
	 * visibility actually flips, so going from 0 to 3 triggers it but going from 3 to 5 does not.
	 */
	public void checkAndUpdateCount(int count) {
		if (!this.count.getText().equals(count)) {
			this.count.setText(count + "");
		}

		boolean isVisible = counterBackGround.isVisible();

		if (count == 0) {
			counterBackGround.setVisible(false);
			this.count.setVisible(false);
		}
		else {
			counterBackGround.setVisible(true);
			this.count.setVisible(true);
		}

		if (counterBackGround.isVisible() != isVisible) {
			Container activeModeGroup = ((Container) KiwiGame.uiStage.getActiveModeGroup());
			activeModeGroup.optimize();
		}
	}
	
	protected void initializeView() {
		widgetId = WidgetId.VIDEO_ADS_HUD_ICON;

		final TextureAssetImage imageIcon = new TextureAssetImage(UiAsset.VIDEO_ADS_HUD_ICON);

		// Centres the icon on the background: offset = (background size - icon size) / 2 on each
		// axis.
		imageIcon.setY((UiAsset.QUEST_ICON_BG.getHeight() - imageIcon.getHeight()) / 2);
		imageIcon.setX((UiAsset.QUEST_ICON_BG.getWidth() - imageIcon.getWidth()) / 2);

		addActor(imageIcon);
		setRequiredAsset(imageIcon.getAsset());
		setListener(this);
		addListener(getListener());

		imageIcon.markForDelayedDraw(true);
		imageIcon.setDrawLayer(1);
		// Order matters: the counter actors must exist before checkAndUpdateCount reads them.
		// Because scene2d actors start visible, passing 0 flips the badge to hidden and calls
		// optimize on KiwiGame.uiStage during construction.
		addCountContainer(0);
		checkAndUpdateCount(0);
	}
}
