/*
 * Full-screen popup shown when a placed asset is a puzzle piece but no puzzle is complete. It
 * takes its title, description and a second text line from the PUZZLE_INCOMPLETE_POPUP definition
 * row. These surround a horizontal scroll pane that holds one tile for the placed asset. The
 * constructor loads the definition and the asset, draws the scroll-window background, then builds
 * the layout. The close and OK buttons both stash the popup, recording "close" or "ok" as the
 * close payload.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class PuzzleInCompletePopup extends PopUp {

	Asset asset;
	PopupDefinition def;
	Container itemContainer;
	protected VerticalContainer questTaskContainer;
    private ScrollPane itemsMenuScrollPane;

	/**
	 * The asset must be set before initializeLayout runs, because fillInItemMenuTable builds the
	 * tile from it.
	 */
	public PuzzleInCompletePopup(String assetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PUZZLE_INCOMPLETE_POPUP);
		def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.PUZZLE_INCOMPLETE_POPUP.name());
		asset = AssetHelper.getAsset(assetId);
		initializeBackground();
		initializeLayout(def.title, def.description, def.announcerImage);
	}

	protected void initializeLayout(String title, String description, String announcerImage) {
		// The title spans from 418 scaled units to the full width for an English locale, and to 40
		// units short of it for any other locale.
		initTitleAndCloseButton(title,
				(int) AssetConfig.scale(418), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?0:40), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_36_WHITE, false);

		IntlLabel descriptionLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE),true);
		descriptionLabel.setAlignment(Align.center, Align.center);
		descriptionLabel.setWrap(true);
		add(descriptionLabel).padTop(AssetConfig.scale(18f));

		Table itemMenuTable = new Table();
        itemsMenuScrollPane = new ScrollPane(itemMenuTable);
        // Arguments are (x, y): horizontal scrolling stays on and vertical scrolling is disabled.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell scrollPaneCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(10f));
		fillInItemMenuTable(itemsMenuScrollPane);
		// The preferred width is one tile plus 18 scaled units, which leaves room for exactly the
		// single tile added above.
		scrollPaneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 1 + AssetConfig.scale(18));
		itemMenuTable.align(Align.left);

        // The definition's announcerImage text is shown as a wrapped label, not as an image.
        IntlLabel label = new IntlLabel(announcerImage, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE),true);
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        add(label).padBottom(AssetConfig.scale(20));

        // The OK button uses the BUY_NOW widget id, so click handles it under that case.
        Cell cell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, "OK", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE),true).bottom().expandY().padBottom(AssetConfig.scale(17));
        // Reaches into the button's first inner cell to pad its label 5 units from the bottom; the
        // button must have at least one cell.
        Cell myCell = ((TransformableButton)cell.getWidget()).getButton().getCells().get(0);
        myCell.padBottom(AssetConfig.scale(5));
	}

    /**
     * Gets the Table back from the scroll pane's widget, so the pane must wrap a Table or the cast
     * fails. It then adds one tile for the asset.
     */
    public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        Table container = (Table) itemsMenuScrollPane.getWidget();

            AssetItem shopItem = new AssetItem(asset);
            TransformableContainer shopItemContainer = new TransformableContainer(shopItem);
            container.add(shopItemContainer).padRight(AssetConfig.scale(5));
    }


    private void initializeBackground() {
		Image backgroundTiledImage = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the window image horizontally, then shifts it 1 scaled unit left; its height is
		// fixed at 88 scaled units.
		float x = ((this.getWidth() - backgroundTiledImage.getWidth()) / 2) - AssetConfig.scale(1);
		float y = AssetConfig.scale(88);
		backgroundTiledImage.setX(x);
		backgroundTiledImage.setY(y);
		addActor(backgroundTiledImage);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeContent() {
	}

	@Override
	public void click(IWidgetId buttonActorId) {
		// The cast assumes every clicked id is a WidgetId; ids other than the two cases do
		// nothing.
		WidgetId id = (WidgetId) buttonActorId;
		switch (id) {
		case CLOSE_BUTTON: {
			setEventPayloadOnClose("close");
			stash(true);
			break;
		}
        case BUY_NOW: {
            setEventPayloadOnClose("ok");
            stash(true);
            break;
        }
		}
	}
		
	/**
	 * One shop-style tile showing the asset name at the top and its market image on the left.
	 */
	public class AssetItem extends VerticalContainer {
		public Asset backedAsset;

		
		public AssetItem(Asset asset) {
			super(UiAsset.SHOP_ITEM_TILE);
			backedAsset = asset;
			initializeLayout();
		}

		private void initializeLayout() {
            IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class),true);
			nameLabel.setText(backedAsset.name,true,false);
			add(nameLabel).top().expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(13));
			
			MarketTextureAssetImage cimg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
			cimg.setX(AssetConfig.scale(15));
			// Centres the image on the tile's height using the market image height, then lowers it
			// by 40 scaled units.
			cimg.setY((this.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));
			this.addActor(cimg);
			
			this.unsetRequiredAsset(cimg.getAsset());
			setListener(this);
		}
	}


}
