/*
 * Lets a placed game object be picked up and moved across the isometric base-tile grid, and
 * handles its edit and purchase context-menu actions. Touch down records where the actor was
 * grabbed. Each drag moves the actor and hit-tests the stage's base tile group, and
 * checkAndShowAvailability then shows a free or obstructed footprint overlay taken from static
 * layout grids that every instance shares. Touch up commits a valid move. click handles flip,
 * sell, store, confirm and cancel, where confirm covers buying, placing from inventory and
 * stamping the next copy. focus must run before any drag, since it sets canDrag.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.SlotBackButtonHandler;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class DraggableActor extends UpgradeableActor implements Cloneable {


    private static final float IN_FOCUS_ACTION_DURATION = 0.9f;
    /**
     * The focus zoom scales up by this much over this time and then back down, so each pulse lasts
     * 0.2 s.
     */
    private static final float TO_FOCUS_ACTION_DURATION = 0.1f;
    private static final float TO_FOCUS_ACTION_SCALE = 0.1f;
    /**
     * Checked against the asset category id in isSellableCategory; an actor in any of these
     * categories is reported as not sellable.
     */
    private static String[] nonSellableAssetCategories = {"miscassets", "item_sinkers", "portals"};
    /**
     * Indexed [tilesX - 1][tilesY - 1] and shared by every instance, so all actors with the same
     * footprint reuse one overlay group and its single image.
     */
    private static Group[][] freeBaseTileLayouts;
    private static Group[][] obstructedBaseTileLayouts;
    private static String TAG = DraggableActor.class.getName();
    public final String ALTERNATE_PURCAHSE_FLAG_KEY = "alternate_purchase_flag_key";
    /**
     * Per-instance flag, while the groups are static; createFreeandObstructedBaseTileLayouts only
     * adds an image to an empty group, so a second actor of the same size adds nothing.
     */
    public boolean isFreeandObtructedTileLoaded = false;
    /**
     * Tile under the actor during the current drag; it can differ from the base primary tile until
     * a valid drop or a flip commits it.
     */
    public TileActor dragPrimaryTile;
    /**
     * True only between focus and unfocus; the touch handlers move and place the actor only while
     * it is set.
     */
    public boolean canDrag = false;
    // Used to make flow for purchase through resource;
    public boolean purchaseWithAlternateCostFlag = false;
    /**
     * When set, confirm completes a single purchase without stamping further copies, and
     * checkForPopups then reads source.
     */
    public boolean free = false;
    /**
     * Passed to startAlternatePurchase when another copy is stamped, and compared with the slot
     * popup widget name in checkForPopups.
     */
    public String source = null;
    Action toFocusAction;
    /**
     * focus tests whether inFocusAction is still attached, so it does not stack a new fade and
     * zoom on a running one.
     */
    Action inFocusAction;
    /**
     * Local touch point from onTouchDown; drag subtracts it so the grabbed point stays under the
     * finger.
     */
    float offsetX, offsetY;
    /**
     * Result of the last availability check; it gates placement in onTouchUp and the purchase
     * confirm button.
     */
    public boolean isDragValidOnCurrentTile = false;
    /**
     * Set when the drag hovers any tile other than the base tile, so a drop back on the starting
     * tile still re-places and snaps the actor; cleared after every valid drop.
     */
    private boolean basePrimaryTileChangedInDrag = false;
    DraggableActor overlayActor = null;

    public DraggableActor(String stateAssetRefName, TextureAsset textureAsset, TextureAsset deactivatedAsset, UserAsset userAsset, TileActor primaryTile, boolean createAnimation) {

        // All construction is done by UpgradeableActor; the drag state starts with canDrag false
        // and no drag tile.
        super(stateAssetRefName, textureAsset, deactivatedAsset, userAsset, primaryTile, createAnimation);

    }

    /**
     * Categories for which canBeStored returns false, checked only after the location and
     * unfinished-building tests.
     */
    private static String [] nonStorableAssetCategories = new String []{"epicdebris", "debris", "artifact_pieces", "miscassets", "generators", "item_sinkers", "portals", "epicbuildings"};

    /**
     * Builds an ASSET_MAX_TILE_SPAN by ASSET_MAX_TILE_SPAN grid of hidden, empty free and
     * obstructed groups; group [i][j] is (i + 1) tiles wide and (j + 1) tiles high, e.g. [1][2] is
     * 2 tiles by 3 tiles. Calling it again replaces every group.
     */
    public static void initializeBaseTileLayout() {
        freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
            freeBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            obstructedBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
                Group freeBt = new Group();
                freeBt.setName("freebasetilelayoutgroup" + i + "-" + j);
                Group obstructedBt = new Group();
                obstructedBt.setName("obstructedbasetilelayoutgroup" + i + "-" + j);
                freeBt.setVisible(false);
                obstructedBt.setVisible(false);
                //Set the touchable of the base tile layout groups to disabled so that they do not catch any hits, as we do hit test on the tilegroup and send to appropriate tileactor
                freeBt.setTouchable(Touchable.disabled);
                obstructedBt.setTouchable(Touchable.disabled);
                // This width is replaced by the image width once
                // createFreeandObstructedBaseTileLayouts adds the image; the height set here is
                // kept.
                freeBt.setWidth((i + 1) * TiledAsset.getTileWidth());
                obstructedBt.setWidth((i + 1) * TiledAsset.getTileWidth());
                freeBt.setHeight((j + 1) * TiledAsset.getTileHeight());
                obstructedBt.setHeight((j + 1) * TiledAsset.getTileHeight());
                freeBaseTileLayouts[i][j] = freeBt;
                obstructedBaseTileLayouts[i][j] = obstructedBt;
            }
        }
    }

    private void loadAvailabilityTiles(TileActor primaryBaseTile) {
        // Fills the layouts for both orders of the tile counts, so for a 2 by 3 actor groups
        // [1][2] and [2][1] are ready whichever orientation is shown.
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }

    public boolean isDragged() {
        // An actor counts as dragged once onTouchUp has added it to the stage's repositioned list
        // through addDraggedActor.
        return KiwiGame.gameStage.repositionedActors.contains(this);
    }

    /**
     * Tile counts outside 1..ASSET_MAX_TILE_SPAN index outside the arrays and throw
     * ArrayIndexOutOfBoundsException.
     */
    private void createFreeandObstructedBaseTileLayouts(int tileX, int tileY) {
        Group freeBt = getFreeBaseTileLayout(tileX, tileY);
        Group obstructedBt = getObstructedBaseTileLayout(tileX, tileY);

        // Only an empty shared group gets an image, so each footprint size holds at most one image
        // however many actors call this.
        if (freeBt.getChildren().size <= 0) {
            Image freeTileLayout = new TextureAssetImage(GameTiledAsset.BASE_BORDER_TILES[tileX - 1][tileY - 1]);
            Image obstructedTileLayout = new TextureAssetImage(GameTiledAsset.BASE_OBSTRUCTED_TILES[tileX - 1][tileY - 1]);
            freeTileLayout.setX(0);
            obstructedTileLayout.setX(0);
            freeTileLayout.setY(0);
            obstructedTileLayout.setY(0);
            freeBt.addActor(freeTileLayout);
            obstructedBt.addActor(obstructedTileLayout);
            freeBt.setWidth(freeTileLayout.getWidth());
            obstructedBt.setWidth(obstructedTileLayout.getWidth());

        }
    }

    /**
     * Every caller gets the same lazily built grid.
     */
    public static Group[][] getFreeBaseTileLayouts() {
        if (freeBaseTileLayouts == null)
            initializeBaseTileLayout();
        return freeBaseTileLayouts;
    }

    public static Group[][] getObstructedBaseTileLayouts() {
        if (obstructedBaseTileLayouts == null)
            initializeBaseTileLayout();
        return obstructedBaseTileLayouts;
    }

    private Group getFreeBaseTileLayout(int tileX, int tileY) {
        if (freeBaseTileLayouts == null)
            initializeBaseTileLayout();
        return freeBaseTileLayouts[tileX - 1][tileY - 1];
    }

    private Group getObstructedBaseTileLayout(int tileX, int tileY) {
        if (obstructedBaseTileLayouts == null)
            initializeBaseTileLayout();
        return obstructedBaseTileLayouts[tileX - 1][tileY - 1];
    }

    private Group getFreeBaseTileLayout() {
        // Layout matching the actor's current tile counts.
        return getFreeBaseTileLayout(getTilesX(), getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(getTilesX(), getTilesY());
    }

    /**
     * x and y are local to the actor, which has already moved, so subtracting the grab offset
     * yields the step; grabbed at (40, 20), an event at (45, 18) moves the actor by (+5, -2).
     */
    private void drag(float x, float y) {
        // add up the movement along X and Y axis and set the updated position in the actor
        setX(getX() + x - offsetX);
        setY(getY() + y - offsetY);
    }

    /*
     * For all actors that use more than one base tile, we check if
     * all the base tiles we will put this actor into are free.
     * Available actively shows this information by out own UI
     */
    public boolean checkAndShowAvailability(TileActor primaryBaseTile) {
        //If isFreeandObtructedTileLoaded is false, create the free and obstructed base tile layouts for the size of the current actor
        if (isFreeandObtructedTileLoaded == false) {
            // The footprint layouts are filled on the first check for this actor, whether it comes
            // from a drag, a flip or the context menu.
            loadAvailabilityTiles(primaryBaseTile);
            isFreeandObtructedTileLoaded = true;
        }
        // Both overlays are hidden first, so at most the one matching this check stays visible.
        getObstructedBaseTileLayout().setVisible(false);
        getFreeBaseTileLayout().setVisible(false);
        // Highlight the primary base tile we are hovering over
        isDragValidOnCurrentTile = false;
        // With a null tile the result stays false and no overlay is shown.
        if (primaryBaseTile != null) {
            isDragValidOnCurrentTile = canPlaceOn(primaryBaseTile);
            Group bt = isDragValidOnCurrentTile ? getFreeBaseTileLayout() : getObstructedBaseTileLayout();
            bt.setVisible(true);
            // The overlay is shifted left from the tile by a footprint-dependent number of half
            // tiles. A 2 by 2 square moves by -(2 - 1) * w / 2 = -w / 2, and a 3 by 3 moves by -3
            // * w / 2. A rectangle with 3 X tiles and 2 Y tiles falls to the last branch and moves
            // by -(2 + 1) * w / 2.
            if (getTilesX() == getTilesY()) // Its a square asset
            {
                if (getTilesX() == 3) {
                    bt.setX(primaryBaseTile.getX() + (-1 * getTilesY() * TiledAsset.getTileWidth() / 2));
                } else {
                    bt.setX(primaryBaseTile.getX() + (-1 * (getTilesY() - 1) * TiledAsset.getTileWidth() / 2));
                }
            } else { //its a rectangle
                if (getTilesX() == 2) {
                    bt.setX(primaryBaseTile.getX() + (-1 * getTilesY() * TiledAsset.getTileWidth() / 2));
                } else if (getTilesX() == 1) {
                    bt.setX(primaryBaseTile.getX() + (-1 * (getTilesY() - 1) * TiledAsset.getTileWidth() / 2));
                } else {
                    bt.setX(primaryBaseTile.getX() + (-1 * (getTilesY() + 1) * TiledAsset.getTileWidth() / 2));
                }
            }
            bt.setY(primaryBaseTile.getY());

            // Fades the overlay to half opacity almost at once, in 0.01 s.
            bt.addAction(Actions.alpha(.5f, 0.01f, Interpolation.fade));
        }

        // Enable the confirm button only if the drag is valid and there is a free tile or relative actor
        if (KiwiGame.gameStage.purchaseMode) {
            Container contextMenu = KiwiGame.gameStage.getContextMenu();
            if (contextMenu != null) {
                contextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, isDragValidOnCurrentTile && ((TileActor.getFreeTileList(getTileType()).size() + RelativeActor.getNumberOfRelativeActors()) > 0));
            }
        }

        return isDragValidOnCurrentTile;
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Touches on transparent pixels are declined, and the grab offset from the previous touch
        // is left unchanged.
        if(isTransparent((int) x, (int) y)) {
            return false;
        }
        if (Config.DEBUG) {
            Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + this.getName() + " at : " + x + "," + y);
        }
        offsetX = x;
        offsetY = y;
        return super.onTouchDown(event, x, y, pointer, button);
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if (Config.DEBUG) {
            Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + this.getName() + "at : " + x + "," + y);
        }
        // Dragging the currently selected actor in edit mode hides the context menu.
        if (KiwiGame.gameStage.editMode && KiwiGame.gameStage != null && this == KiwiGame.gameStage.contextSelectedActor) {
            KiwiGame.gameStage.getContextMenu().deactivate();
        }

        // The base tile is found before this drag step is applied, so the overlay follows the
        // position from the previous event.
        if (canDrag) {
            updateCurrentBaseTile();
            // move the actor by the amount the user has dragged their finger
            drag(x, y);
        }

        super.onTouchDragged(event, x, y, pointer);
    }

    private void updateCurrentBaseTile() {

        // update the current primary tile (we position the icon based on primary tile position)
        float bx = (getX() - getXOffset()) + TiledAsset.getTileWidth() / 2;
        float by = (getY() - getYOffset()) + TiledAsset.getTileHeight() / 2;

        // find out the base tile we are hovering over
        TileGroup bg = KiwiGame.gameStage.baseTileGroup;
        // The touchable of the base tile layout group is set to disabled, so the hit test returns the tile actor at this position
        TileActor primaryBaseTile = (TileActor) bg.hit(bx, by, true);
        // A tile under the probe becomes the drag tile and is checked, and moving off the base
        // tile marks the drag as changed.
        if (primaryBaseTile != null) {
            dragPrimaryTile = primaryBaseTile;
            checkAndShowAvailability(primaryBaseTile);
            if (dragPrimaryTile != basePrimaryTile) {
                basePrimaryTileChangedInDrag = true;
            }
        } else if (bg.getTileAt(bx, by) == null) {
            Group freeBt = getFreeBaseTileLayout();
            freeBt.setVisible(false);
            Group obstructedBt = getObstructedBaseTileLayout();
            obstructedBt.setVisible(true);
            obstructedBt.setX(getX());
            obstructedBt.setY(getY());
        }
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        if(!isTransparent((int) x, (int) y))
        {
            if (Config.DEBUG) {
                Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + this.getName() + "at : " + x + "," + y);
            }
            //Get the new TileActor into which we are plcaing this assetActor
            if (canDrag) {
                // The tile is recomputed at the release position, so the decision uses where the
                // actor was let go.
                updateCurrentBaseTile();
                if (isDragValidOnCurrentTile && dragPrimaryTile != null) {
                    // Dropped on a new tile, the actor is recorded as repositioned and placed.
                    // Outside purchase mode a MOVE activity is reported to quests by asset, by
                    // category and as an asset move, and the selection is cleared.
                    if (dragPrimaryTile != getBasePrimaryTile()) {
                        KiwiGame.gameStage.addDraggedActor(this);
                        placeAndSetBasePrimaryTile(dragPrimaryTile);
                        if (!KiwiGame.gameStage.purchaseMode) {
                            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.ASSET_MOVE, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            KiwiGame.gameStage.removeContextActor();
                        }
                    } else if (basePrimaryTileChangedInDrag) {
                        placeAndSetBasePrimaryTile(dragPrimaryTile);
                        if (!KiwiGame.gameStage.purchaseMode) {
                            KiwiGame.gameStage.removeContextActor();
                        }
                    } else {
                        // The drag never left the base tile, so the only step is to hide the free
                        // overlay.
                        Group freeBt = getFreeBaseTileLayout();
                        freeBt.setVisible(false);
                    }
                    // On an invalid drop nothing is placed here and the flag keeps its value;
                    // unfocus later puts the actor back on its base tile.
                    basePrimaryTileChangedInDrag = false;
                }
            }
        }
        super.onTouchUp(event, x, y, pointer, button);

    }

    @Override
    protected void placeAndSetBasePrimaryTile(CoreTileActor tile) {
        super.placeAndSetBasePrimaryTile(tile);
        // Keeps the drag tile in step with the committed tile, so a later flip checks from where
        // the actor actually sits.
        dragPrimaryTile = getBasePrimaryTile();
        Group freeBt = getFreeBaseTileLayout();
        freeBt.setVisible(false);
    }

    @Override
    public void tap(float x, float y, int count) {

        // In edit mode a tap toggles this actor as the context selection.
        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this);
            } else {
                KiwiGame.gameStage.removeContextActor();
            }
        }
        super.tap(x, y, count);
    }

    @Override
    public void click(IWidgetId id) {
        // id must be a WidgetId, or the cast throws ClassCastException.
        switch ((WidgetId) id) {
            case EDIT_FLIP_BUTTON:
            case EDIT_FLIP_PURCHASE_BUTTON:
                flip();
                // The stage keeps a list of flipped actors, which this adds to.
                KiwiGame.gameStage.addFlippedActor(this);
                break;
            case EDIT_SELL_BUTTON:
                // Sell and store act on the stage's selected actor, which need not be this one.
                PopupGroup.getInstance().addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;
            case EDIT_STORE_BUTTON:
                PopupGroup.getInstance().addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;
            case EDIT_CONFIRM_BUTTON:
                Asset asset = userAsset.getAsset();
                // At the asset's max limit confirm does nothing at all, not even checkForPopups.
                if (asset.isMaxLimitReached()) {
                    break;
                }
                // Placing from inventory: the chosen copy leaves the inventory list, and the whole
                // asset entry goes once no copy is left. The server is told and the placement is
                // completed, and the copy then stores this actor's base tile iso coordinates.
                if (KiwiGame.gameStage.inventoryMode) {
                    UserAsset inventoryUserAsset = KiwiGame.gameStage.contextSelectedActor.userAsset;
                    inventoryUserAsset.setInventoryItem(false);
                    List<UserAsset> possibleUserAssets = UserAsset.getInventoryUserAssetList(inventoryUserAsset.getAsset());
                    if (possibleUserAssets != null) {
                        possibleUserAssets.remove(inventoryUserAsset);
                        if (possibleUserAssets.size() == 0) {
                            inventoryUserAsset.removeAssetFromInventory();
                        }
                    }
                    ServerApi.takeAction(ServerAction.INVENTORY, inventoryUserAsset.associatedActor, null, true);
                    asset.completePlace(this);
                    inventoryUserAsset.x = getBasePrimaryTile().isoX;
                    inventoryUserAsset.y = getBasePrimaryTile().isoY;
                    // A non-stampable asset ends both modes at once. A stampable one starts
                    // placing the first remaining inventory copy and keeps the modes on until none
                    // is left.
                    if (!asset.isStampable()) {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                        break;
                    } else {
                        possibleUserAssets = UserAsset.getInventoryUserAssetList(inventoryUserAsset.getAsset());
                        if (possibleUserAssets != null && possibleUserAssets.size() > 0) {
                            UserAsset tempAsset = UserAsset.getInventoryUserAssetList(asset).get(0);
                            tempAsset = UserAsset.getInventoryUserAssetList(asset).get(0);
                            tempAsset.placeInventoryItem();
                            break;
                        } else {
                            KiwiGame.gameStage.stopPurchaseMode();
                            KiwiGame.gameStage.stopInventoryMode();
                            break;
                        }
                    }
                } else {
                    // A free or non-stampable buy completes once and ends both modes, also
                    // dropping the outfit or location HUD icon for wardrobe or portal assets.
                    if (free || !asset.isStampable() || KiwiGame.gameStage.inventoryMode) {
                        if (purchaseWithAlternateCostFlag) {
                            asset.completeAlternatePurchase(this, free);
                        } else {
                            asset.completePurchase(this);
                        }
                        if (asset.isWardrobeActor()) {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
                        }
                        if (asset.isPortal()) {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);
                        }
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                    } else if (getBasePrimaryTile() != null) {
                        // Show the jam popup when the asset can't be purchased with the selected cost type
                        if (!asset.isPurchasable() && !purchaseWithAlternateCostFlag) {
                            JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                        } else if (!asset.isPurchasableWithAlternateCost() && purchaseWithAlternateCostFlag) {
                            int axeCost = asset.getAlternateCost(DbResource.Resource.AXE);
                            JamPopup.show(asset, DbResource.Resource.AXE, axeCost, JamPopup.JamPopupSource.MARKET, "", "");
                        } else {
                            // The next stamp tile is searched from this actor's base tile before
                            // the purchase completes. A further copy is then started there unless
                            // the max count is reached or no tile was found, in which case
                            // purchase mode ends.
                            TileActor primaryStampTile = getNextStampTile();
                            if (purchaseWithAlternateCostFlag) {
                                asset.completeAlternatePurchase(this, free);
                            } else {
                                asset.completePurchase(this);
                            }
                            // Read by cancel to decide whether the axe sale popup is offered.
                            asset.alteastOneAssetPlaced = true;
                            if (primaryStampTile != null) {
                                if (asset.maxCountReached()) {
                                    KiwiGame.gameStage.stopPurchaseMode();
                                } else {
                                    if (purchaseWithAlternateCostFlag) {
                                        asset.startAlternatePurchase(primaryStampTile, false, source);
                                    } else {
                                        asset.startPurchase(primaryStampTile);
                                    }

                                }
                            } else {
                                // no place to stamp any more
                                KiwiGame.gameStage.stopPurchaseMode();
                            }
                        }
                    }
                }
                // Runs after every confirm path except the max-limit exit.
                checkForPopups();
                break;
            case EDIT_CANCEL_BUTTON:
                if (KiwiGame.gameStage.inventoryMode) {
                    // An inventory cancel removes the actor and ends both modes. A purchase cancel
                    // removes it and ends purchase mode, and for an alternate-cost buy with no
                    // copy placed it shows the axe sale popup if that definition exists.
                    cancelPlaceInventory();
                } else {
                    cancelPurchase();
                    if (purchaseWithAlternateCostFlag && !userAsset.getAsset().alteastOneAssetPlaced) {
                        PopupDefinition definition = AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID);
                        if (definition != null) {
                            PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(definition));
                        }
                    }
                    // The placed flag is reset so the next purchase session starts fresh.
                    userAsset.getAsset().alteastOneAssetPlaced = false;
                }
                checkForPopups();
                break;
            default:
                super.click(id);
                break;
        }
    }

    public void checkForPopups() {
        // Only free placements whose source is the slot popup get the back button wired to
        // SlotBackButtonHandler.
        if (free) {
            if (source.equals(WidgetId.SLOT_POPUP.name())) {
                KiwiGame.uiStage.activeModeHud.backButton.enable(new SlotBackButtonHandler());
            }
        }
    }

    /**
     * Tries twelve offsets from the base tile in a fixed order: one footprint right, up, down and
     * left, then the four diagonals, then two footprints in the four straight directions. For a 2
     * by 1 actor these begin (2, 0), (0, 1), (0, -1), (-2, 0). The first available tile wins.
     */
    private TileActor getNextStampTile() {
        TileActor primaryBaseTile = null;
        for (int direcationId = 0; direcationId < 12; direcationId++) {
            CoreTileActor primaryStampTile = null;
            switch (direcationId) {
                case 0:
                    primaryStampTile = getBasePrimaryTile().getNextTile(getTilesX(), 0);
                    break;
                case 1:
                    primaryStampTile = getBasePrimaryTile().getNextTile(0, getTilesY());
                    break;
                case 2:
                    primaryStampTile = getBasePrimaryTile().getNextTile(0, -getTilesY());
                    break;
                case 3:
                    primaryStampTile = getBasePrimaryTile().getNextTile(-getTilesX(), 0);
                    break;
                case 4:
                    primaryStampTile = getBasePrimaryTile().getNextTile(getTilesX(), getTilesY());
                    break;
                case 5:
                    primaryStampTile = getBasePrimaryTile().getNextTile(getTilesX(), -getTilesY());
                    break;
                case 6:
                    primaryStampTile = getBasePrimaryTile().getNextTile(-getTilesX(), getTilesY());
                    break;
                case 7:
                    primaryStampTile = getBasePrimaryTile().getNextTile(-getTilesX(), -getTilesY());
                    break;
                case 8:
                    primaryStampTile = getBasePrimaryTile().getNextTile(getTilesX() * 2, 0);
                    break;
                case 9:
                    primaryStampTile = getBasePrimaryTile().getNextTile(0, getTilesY() * 2);
                    break;
                case 10:
                    primaryStampTile = getBasePrimaryTile().getNextTile(0, getTilesY() * -2);
                    break;
                case 11:
                    primaryStampTile = getBasePrimaryTile().getNextTile(getTilesX() * -2, 0);
                    break;
            }
            if (primaryStampTile != null && primaryStampTile.isAvailable(this)) {
                primaryBaseTile = (TileActor) primaryStampTile;
                break;
            }
        }

        // If none of the twelve is available, the next tile along X is returned without an
        // availability check.
        if (primaryBaseTile == null) {
            primaryBaseTile = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
        }

        return primaryBaseTile;
    }


    /**
     * Used by cancel in inventory mode: removes this actor and leaves both purchase and inventory
     * modes.
     */
    public void cancelPlaceInventory() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
        KiwiGame.gameStage.stopInventoryMode();
    }


    public void cancelPurchase() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    @Override
    public void flip() {
        // Overlays are hidden before flipping so a stale footprint is not left showing.
        Group freeBt = getFreeBaseTileLayout();
        freeBt.setVisible(false);
        Group obstructedBt = getObstructedBaseTileLayout();
        obstructedBt.setVisible(false);
        super.flip();
        if (userAsset != null) {
            userAsset.setFlipStatus(isFlipped());
        }
        // With no drag in progress the check uses the base tile; the actor is re-placed only if
        // the flipped orientation fits there.
        if (dragPrimaryTile == null) {
            dragPrimaryTile = getBasePrimaryTile();
        }
        if (checkAndShowAvailability(dragPrimaryTile)) {
            placeAndSetBasePrimaryTile(dragPrimaryTile);
        }
    }

    @Override
    public void focus() {

        if (KiwiGame.gameStage.editMode) {

            // getColor returns the actor's own Color, so alpha 0.5 applies at once, and the origin
            // is centred horizontally before the zoom so the pulse grows from the middle.
            if (!getActions().contains(inFocusAction, true)) {
                Color c = getColor();
                c.a = 0.5f;
                inFocusAction = Actions.color(c);

                // zoom action.
                toFocusAction = Actions.sequence(Actions.scaleBy(TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION), Actions.scaleBy(-TO_FOCUS_ACTION_SCALE, -TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION));

                addAction(inFocusAction, null);
                setOriginX(getWidth() / 2);
                addAction(toFocusAction, null);
            }
            canDrag = true;

            //show only last state on edit/purchase mode
            if (userAsset != null) {
                // check if an epic is repairable and set the state accordingly
                if (!(userAsset.getAsset().isEpicDebris() && !userAsset.getState().isLastState())) {
                    setStateAsset(userAsset.getAsset().getLastState());
                } else {
                    setStateAsset(userAsset.getAsset().getFirstState());
                }
            }
        }
    }

    @Override
    public void unfocus() {
        // Restores the real state shown before focus changed it.
        if (userAsset != null) {
            setStateAsset(userAsset.getState());
        }
        Group freeBt = getFreeBaseTileLayout();
        freeBt.setVisible(false);

        Group obstructedBt = getObstructedBaseTileLayout();
        obstructedBt.setVisible(false);

        // If the current orientation does not fit the base tile it is flipped back, and the actor
        // is then re-placed there, which also undoes an invalid drop.
        if (getBasePrimaryTile() != null) {
            if (!canPlaceOn(getBasePrimaryTile())) {
                flip();
            }
            placeAndSetBasePrimaryTile(getBasePrimaryTile());
            if (activityStatus != null) {
                activityStatus.attach(this);
            }
        }
        canDrag = false;
        // Drag is disabled again and full opacity undoes the focus fade.
        show();
        setColor(Color.WHITE);
    }

    public boolean canFlip() {
        // Actors with no user asset may always flip.
        if (userAsset != null) {
            return userAsset.getAsset().canFlip;
        } else {
            return true;
        }
    }

    /**
     * Checks run in order: only the DEFAULT location qualifies, then unfinished buildings pass,
     * then blocked categories and golden or silver seed assets fail. A settled asset passes in the
     * state named "last", in a tend or explore activity, or in the state just after happyharvest
     * or harvest. A transitioning asset passes only in an auto activity.
     */
    public boolean canBeStored() {
        //Assets can only be stored in the default location
        if (!Config.CURRENT_LOCATION.getName().equalsIgnoreCase("DEFAULT"))
            return false;
        if (userAsset.isUnfinishedBuilding()) {
            return true;
        }

        if (Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)) {
            return false;
        }

        if (userAsset.getAsset().isGoldenSeedAsset() || userAsset.getAsset().isSilverSeedAsset())
            return false;

        if (!isTransitioning) {
            if (userAsset.getState().name.equals("last"))
                return true;

            if (userAsset.getState().getActivity().id.equals("tend"))
                return true;

            if (userAsset.getState().getActivity().id.equals("explore"))
                return true;

            AssetState hastates = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
            AssetState harstates = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");

            return (userAsset.getState().isJustAfter(hastates) || userAsset.getState().isJustAfter(harstates));

        } else {
            if (userAsset.getState().getActivity().id.equals("auto"))
                return true;
            return false;
        }
    }

    public boolean canBeSold()
    {
        // Only an unfinished building can be sold.
        if (userAsset.isUnfinishedBuilding()){
            return true;
        }
        return false;
    }

    public boolean isSellableCategory()
    {
        if (Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id))
        {
            return false;
        }
        return true;
    }

    /**
     * Straight-line distance in iso tile coordinates between the given tile and the base tile,
     * e.g. (3, 4) against (0, 0) gives 5; -1 when either tile is null.
     */
    @Override
    public float distanceFrom(TileActor primaryBaseTile) {
        double isoDistance = 0;
        try {
            float dx = primaryBaseTile.isoX - getBasePrimaryTile().isoX;
            float dy = primaryBaseTile.isoY - getBasePrimaryTile().isoY;

            isoDistance = Math.sqrt(dx * dx + dy * dy);
        } catch (NullPointerException npe) {
            isoDistance = -1f;
        }
        return (float) isoDistance;
    }

    /**
     * Drops both shared grids; the next getter call rebuilds them empty.
     */
    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }
}
