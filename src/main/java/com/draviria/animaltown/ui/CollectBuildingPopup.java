/*
 * A full-screen popup that lists a set of assets as horizontally scrolling tiles between a header
 * and a footer. It offers two buttons that send every listed asset either into the inventory or
 * into placement. The constructor draws the scroll-window background first, then lays out the
 * title, header text, scroll pane, footer and button row in table order. The button row routes its
 * clicks to this popup's click. The MOVE_IN and MOVE_OUT cases stash the popup and then act on
 * every asset in the list.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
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

import java.util.List;

public class CollectBuildingPopup extends PopUp {

    Container itemContainer;
    private ScrollPane itemsMenuScrollPane;
    protected VerticalContainer questTaskContainer;
    List<Asset> assets;

    /**
     * The first text argument becomes the title-bar text and the second the message above the
     * tiles, because they shift into initializeLayout's title and header parameters.
     */
    public CollectBuildingPopup(WidgetId id, List<Asset> assets, String header, String header2, String footer){
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        // The list must be set before initializeLayout, which fills the scroll pane from it and
        // sizes the pane by its length; a null list would throw there.
        this.assets = assets;
        initializeBackground();
        initializeLayout(header, header2, footer);
    }

    protected void initializeContent() {
    }

    protected void initializeLayout(String title, String header, String footer) {
        int titleBarBackgroundWidth = (int) AssetConfig.scale(418);
        // For the English locale the padding is the full popup width; for any other locale it is
        // 40 less. For example, a width of 800 gives 800 or 760.
        int titlePadding = (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40);
        initTitleAndCloseButton(title, titleBarBackgroundWidth, titlePadding, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);

        IntlLabel headerMessage = new IntlLabel(header, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        headerMessage.setAlignment(Align.center, Align.center);
        headerMessage.setWrap(true);
        add(headerMessage).padTop(AssetConfig.scale(18));

        Table table = new Table();
        itemsMenuScrollPane = new ScrollPane(table);
        // Only vertical scrolling is disabled, so the tile row scrolls sideways.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell<ScrollPane> cell = add(itemsMenuScrollPane).top().expand()
                .padLeft(AssetConfig.scale(33))
                .padTop(AssetConfig.scale(10));

        fillInItemMenuTable(itemsMenuScrollPane);
        // The visible width is capped at four tiles. With 6 assets it is 4 tile widths plus
        // scale(18); with 2 assets it is 2 widths plus scale(18); an empty list leaves only
        // scale(18).
        cell.prefWidth((assets.size() <= 4 ?  assets.size() : 4) * UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(18));
        table.align(Align.left);

        IntlLabel headerMessage2 = new IntlLabel(footer, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        headerMessage2.setAlignment(Align.center, Align.center);
        headerMessage2.setWrap(true);
        add(headerMessage2).padBottom(AssetConfig.scale(20));

        // The returned container holds the "To Game Arena" (MOVE_OUT) and "To Inventory" (MOVE_IN)
        // buttons as the popup's last row.
        Container shareContainer = addShareButton(this);
        shareContainer.padBottom(AssetConfig.scale(20));
    }

    public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        // Assumes the pane wraps a Table, as created in initializeLayout.
        Table itemsMenuTable = (Table) itemsMenuScrollPane.getWidget();
        for (Asset asset : assets) {
            AssetItem shopItem = new AssetItem(asset);
            TransformableContainer container = new TransformableContainer(shopItem);
            // Each tile is wrapped in a TransformableContainer and spaced by 5 scaled pixels on
            // its right.
            itemsMenuTable.add(container).padRight(AssetConfig.scale(5));
        }
    }

    /**
     * An inner tile that shows one asset's name over its market image and needs the enclosing
     * popup instance.
     */
    public class AssetItem extends VerticalContainer{
        public Asset backedAsset;

        public AssetItem(Asset backedAsset) {
            super(UiAsset.SHOP_ITEM_TILE);
            this.backedAsset = backedAsset;
            initializeLayout();
        }

        private void initializeLayout() {
            IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class), true);
            nameLabel.setText(backedAsset.name, true, false);
            add(nameLabel).top().expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(13));
            MarketTextureAssetImage assetImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            assetImage.setX(AssetConfig.scale(15));
            // Centers the image vertically on the tile, then lowers it by 40 scaled pixels: y =
            // (tileHeight - imageHeight) / 2 - scale(40).
            assetImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));
            addActor(assetImage);
            unsetRequiredAsset((assetImage).getAsset());
            setListener(this);
        }
    }

    private void initializeBackground() {
        TextureAssetImage imageAsset = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centers the window horizontally, shifted one scaled pixel left, at a fixed height of 88
        // scaled pixels. It is added before the layout cells, so it draws behind them.
        imageAsset.setX((getWidth() - imageAsset.getWidth()) / 2 - AssetConfig.scale(1));
        imageAsset.setY(AssetConfig.scale(88));
        addActor(imageAsset);
    }

    /**
     * Static, so any container can get this button row; that container becomes the listener, so
     * its own click must handle MOVE_OUT and MOVE_IN.
     */
    public static Container addShareButton(Container container) {
        Container socialContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        Cell socialSelectButton = socialContainer.addIconButton(null,
                UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT, "To Game Arena",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_UP, 0.8f, 0.8f, false);
        ((TransformableButton) socialSelectButton.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        Cell twitterShareButton = socialContainer.addIconButton(null,
                UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN, "To Inventory",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false);
        ((TransformableButton) twitterShareButton.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        socialContainer.setListener(container);
        container.add(socialContainer);
        return socialContainer;
    }

    /**
     * Utility method which returns a container already added
     * with the move-out and move-in buttons.
     */
    Container getPlacementContainer() {
        Container placementContainer = new Container();
        placementContainer.setTouchable(Touchable.enabled);
        placementContainer.setListener(this);

        // Uses the same MOVE_OUT and MOVE_IN ids that click handles, so this container's buttons
        // behave like the share row's.
        Cell transformableButton = placementContainer.addButton(UiAsset.SLOT_OUT, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT);
        ((TransformableButton) transformableButton.top().expand().padTop(0).padRight(AssetConfig.scale(0)).getWidget())
                .padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        Cell transformableButton1 = placementContainer.addButton(UiAsset.BUTTON_DOWN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN);
        ((TransformableButton) transformableButton1.top().expand().padTop(0).padRight(AssetConfig.scale(14)).getWidget())
                .padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        return placementContainer;
    }

    /**
     * Handles the user click events.
     *
     * @param id The {@link IWidgetId} representing the widget that has been clicked.
     */
    @Override
    public void click(IWidgetId id) {
        // Every incoming id must be a WidgetId or this cast throws; ids with no matching case fall
        // through and do nothing.
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                return;
            case MOVE_IN:
                stash();
                for (Asset asset : assets) {
                    // Free slots are the inventory collectable count minus the occupied slots.
                    // Example: 10 owned, 10 occupied gives 0, so an asset with no existing
                    // inventory entry opens the buy-slot popup instead of being stored. An asset
                    // that already has an entry is still added.
                    if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
                            && UserAsset.getInventoryUserAssetList(asset) == null) {

                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
                                UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    } else {
                        asset.addToInventory();
                    }
                }
                break;
            case MOVE_OUT:
                stash();
                for (Asset asset : assets) {
                    // Every asset begins placement tagged with this popup's widget name as its
                    // source.
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
