/*
 * Shows one helper as a shop tile in the axe sale and runs its purchase: the tile displays the
 * helper's name, image and cost, and a click asks for confirmation before buying. The constructor
 * builds an empty vertical container, then lays the tile out now or later through lazyInitialize.
 * checkAndLockItem adds a "LEVEL n" overlay while the player's XP level is below the helper's
 * minimum level, and clicks do nothing while that overlay applies. The confirmation popup calls
 * back into onConfirm, which starts the purchase, closes the sale popup if it is open and rebuilds
 * the helper's shop category.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class HelperAxeSaleItem extends Container implements IClickListener, LazyLoader, IGenericConfirmationPopup {
    /**
     * Helper this tile sells; its id, name, minimum level and alternate costs drive every part of
     * the tile.
     */
    public Asset backedAsset;
    public String loadedAssetId;
    private TextureAssetImage itemImg = null;
    /**
     * Stays null until initializeLayout runs, so lazyInitialize uses it to build the layout only
     * once.
     */
    private Label itemName;
    Label.LabelStyle statsStyle;
    private VerticalContainer itemContainer;
    Container bundleExpiryBanner = null;
    /**
     * Lock overlay, created at most once while the item is locked and added directly to this tile
     * rather than to itemContainer.
     */
    private Container overlayContainer;
    private Container parentContainer;
    Label levelLabel;
    String TAG = "HELPER-AXE-SALE-ITEM";
    Group saleGroup = null;
    public HelperAxeSaleItem(Container parent, Asset asset, boolean lazyInitialize) {
        // The widget id is suffixed with the asset id so that each tile in the popup gets its own
        // id.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.HELPER_AXE_SALE_ITEM.setSuffix(asset.id));
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
        this.parentContainer = parent;
        setBackedAsset(asset);
        // Runs before the lazy layout so that even a tile that has not been laid out yet shows its
        // lock state.
        checkAndLockItem();
        if(lazyInitialize){
            lazyInitialize();
        }
        // The limited-edition label is placed at fixed scaled coordinates on the tile, outside the
        // table layout.
        if(GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id)) {
            final IntlLabel limitedEditionLabel = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), true);
            limitedEditionLabel.setX(AssetConfig.scale(10));
            limitedEditionLabel.setY(AssetConfig.scale(240));
            addActor(limitedEditionLabel);
        }
    }

    private void setBackedAsset(Asset asset) {
        backedAsset = asset;
    }

    @Override
    public void lazyInitialize() {
        if (itemName == null) {
            initializeLayout();
            checkAndLockItem();
            // The lock check runs again after the layout is built, so the overlay is re-added
            // after the new content and its level text is refreshed.
            super.lazyInitialize();
        }
    }
    private void checkAndLockItem() {
        if (overlayContainer == null && isLocked()) {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.setX(-AssetConfig.scale(2));
            overlayContainer.setY(AssetConfig.scale(6));
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            // The label starts as "LEVEL 1" and is rewritten below with the real minimum level on
            // the same call.
            levelLabel = new Label(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase() + " 1", style);
            overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
        }
        if (isLocked()) {
            // Runs on every check, so the text follows any change to backedAsset.minLevel.
            levelLabel.setText(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase() + " " + backedAsset.minLevel);
            addActor(overlayContainer);
        } else {
            for (final Actor actor : itemContainer.getChildren()) {
                if (actor.equals(overlayContainer)) {
                    removeActor(overlayContainer);
                    overlayContainer = null;
                }
            }
        }
    }
    private void initializeLayout() {
        itemName = new IntlLabel(IntlTranslation.getTranslation(backedAsset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));

        itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(18)).padRight(AssetConfig.scale(13));

        itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemImg.setX(AssetConfig.scale(15));
        // Centres the image vertically and then lifts it by 25 scaled units; with a container
        // height of 300 and a scaled image height of 200 it gives 50 + 25 = 75.
        final float itemImgY = (itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(25);
        itemImg.setY(itemImgY);
        itemContainer.addActor(itemImg);
        itemContainer.unsetRequiredAsset(itemImg.getAsset());

        // getAlternateCost returns -1 when the asset has no axe cost, and that value selects the
        // coin icon instead of the axe icon.
        int cost = backedAsset.getAlternateCost(DbResource.Resource.AXE);
        UiAsset icon = (cost == -1) ? UiAsset.SHOP_COIN_COST : UiAsset.SHOP_AXE_COST;
        TextButton.TextButtonStyle myStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
        itemContainer.addTextButton(icon, WidgetId.SHOP_BUY_BUTTON, "" + cost, myStyle, false)
                .padBottom(AssetConfig.scale(25))
                .padRight(AssetConfig.scale(13));
        // The tile is its own click listener, so taps reach click() below.
        setListener(this);
        addListener(getListener());
    }

    public void unlockAtNewLevel() {
        if (!isLocked() && overlayContainer != null) {
            // Only detaches the overlay from its parent; overlayContainer keeps its reference.
            overlayContainer.remove();
        }
    }

    @Override
    public boolean isLocked() {
        // For example, with a minLevel of 12 and an XP level of 10 the item is locked, and at
        // level 12 it is not.
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
    }

    @Override
    public void click(IWidgetId witID) {
        if (!isLocked()) {

            if(Config.DEBUG) {
                Gdx.app.debug(getClass().getName(), "Purchasing asset : " + backedAsset);
            }

            // When JamPopup reports that it has handled this sale, no confirmation popup is shown.
            if (JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.AXE, backedAsset.getAlternateCost(DbResource.Resource.AXE), JamPopup.JamPopupSource.MARKET, "", "")) {
                return;
            }

            String title = UiText.HELPER_SALE_CONFIRMATION_TITLE.getText();
            // Every "#" in the translated description is replaced with the translated helper name.
            String desc = IntlTranslation.getTranslation(UiText.HELPER_SALE_CONFIRMATION_DESC.getText()).replace("#", IntlTranslation.getTranslation(backedAsset.name));
            PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, desc));
        }
    }

    @Override
    public void onConfirm() {
        // The purchase is started before the shop category is repopulated, so the rebuilt category
        // reflects it.
        backedAsset.startAlternatePurchase();
        PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);

        if(popUp != null){
            popUp.stash();
        }

        backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
}
