/*
 * Lays out a list of assets as a sideways-scrolling row of reward tiles, with a title and close
 * button at the top, a description above the row and a footnote below it. The constructor builds
 * only the PopUp base, so initializeBackground and initializeLayout must be called afterwards.
 * assets must be set before initializeLayout, because fillInItemMenuTable walks it. addCollectable
 * and addResource are empty hooks that run just before and just after the asset tiles are added,
 * so a subclass can put extra cells at the start or end of the same row.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class AssetListPopup extends PopUp {
    protected List<Asset> assets;
	Container itemContainer;
	protected ScrollPane itemsMenuScrollPane;
	public AssetListPopup(WidgetId id) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
	}
	protected void initializeBackground() {
		Container itemContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centers the inset horizontally, then shifts it one scaled unit left; with an 800-wide
		// popup and a 600-wide inset, x is 100 minus scale(1).
		itemContainer.setX((getWidth() - itemContainer.getWidth())/2 - AssetConfig.scale(1));
		itemContainer.setY(AssetConfig.scale(88));
		addActor(itemContainer);
	}
	protected void fillInItemMenuTable(ScrollPane pane) {
		Table table = (Table) pane.getWidget();
		for (Asset asset: assets) {
			AssetRewardPopup.AssetItem item = new AssetRewardPopup.AssetItem(asset);
			table.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5));
		}
	}
	protected void initializeLayout(String title, String description, String footnote) {
        // The close button row is 40 units narrower for any locale other than English.
        initTitleAndCloseButton(title, (int)AssetConfig.scale(410), (int)(getWidth()) - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
		IntlLabel descr = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
		descr.setAlignment(Align.center, Align.center);
		descr.setWrap(true);
		add(descr).padTop(AssetConfig.scale(14));

		Table menuTable = new Table();
		itemsMenuScrollPane = new ScrollPane(menuTable);
		// Horizontal scrolling stays on and vertical scrolling is off, so the tiles only scroll
		// sideways.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		Cell c = this.add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(10));
		addCollectable(itemsMenuScrollPane);
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);
		assets.size();
		// The pane prefers room for four tiles less 118 scaled units, whatever the number of
		// assets.
		c.prefWidth(4*UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(-118f));
		menuTable.align(Align.center);
		IntlLabel message = new IntlLabel(footnote, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
		message.setAlignment(Align.center, Align.center);
		message.setWrap(true);
		this.add(message).padBottom(AssetConfig.scale(35));
	}
	protected void addCollectable(ScrollPane pane) {}
	protected void addResource(ScrollPane pane) {}

	@Override
	protected void pushRequiredTextureAssets() {

	}

    }
