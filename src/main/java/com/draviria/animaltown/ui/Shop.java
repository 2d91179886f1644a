/*
 * Runs the market popup: it lays out a two-row grid of category buttons, opens a category, a
 * sub-category menu or a resource-plan tab, and returns to the grid or closes. The asset lists,
 * item tiles and scroll panes for each category live in static maps, so every Shop instance shares
 * them until disposeOnFinish empties them. The first activate creates one empty pane per category
 * or sub-category. loadWidget then queries assets for each category up to the user's visible level
 * and fills that category's pane on the main loop thread. openShopView dispatches clicks to
 * displayCategoryInfo, displaySubCategoryInfo or initResourceShop, each of which calls clear() and
 * then rebuilds header, background, resource bar and content. If the category's data is still
 * loading, the open is recorded and replayed by onShopWidgetLoadComplete.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class Shop extends PopUp {

    public static boolean assetDataInitonGameStart;

    /**
     * Widget id of an open that found its category still loading; onShopWidgetLoadComplete replays
     * openShopView with it.
     */
    private WidgetId clickedWidgetId;
    /**
     * Built once by initHeader with the return and close buttons and re-added after every clear(),
     * so its listener and buttons are shared by all views.
     */
    private Container headerTable;
    /**
     * Pane attached by initCategoryContents for the category or sub-category on screen; it keeps
     * the last value when no matching pane was found.
     */
    public GameScrollPane currentActivePane;

    /**
     * Created on first use and re-added by every intializeBackground call, because clear()
     * detaches it along with the rest of the window.
     */
    TextureAssetImage mainBrownBg = null;
    /**
     * Scroll pane around categoryContainer, created once and re-added by intializeContents each
     * time the main grid is rebuilt.
     */
    ShopScrollPane marketScrollPane;
    /**
     * Spinner shown while the selected category's data loads; onShopWidgetLoadComplete removes it
     * only when the finished category is the selected one.
     */
    private TextureAssetImage loaderImage;
    /**
     * Per category id: set true by categoryUpdated and reset to false whenever the category is
     * queued for a new query or passed to refreshWidget.
     */
    public static Map<String, Boolean> IsCategoryRewardUpdatedMap = new HashMap<>();
    /**
     * Per category id: set true by onShopWidgetLoadComplete and reset to false together with
     * IsCategoryRewardUpdatedMap.
     */
    public static Map<String, Boolean> IsCategoryDataUpdatedMap = new HashMap<>();

    /**
     * Category id to the category's main resource; for the specials category one entry is stored
     * under each special sub-category name instead.
     */
    public static Map<String, DbResource.Resource> categoryMainResourceMap = new HashMap<>();
    /**
     * Category id to the assets listed under it. intializeContents seeds an empty list per visible
     * category, and the update methods append to these lists or clear them.
     */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<>();
    /**
     * Category id to a map of sub-category id to pane; a category without sub-categories has a
     * single pane under the empty-string key.
     */
    public static Map<String, Map<String, GameScrollPane>> categoryScrollPanes = new HashMap<>();
    /**
     * Highest level up to which each category's assets have been loaded; 0 means the list was
     * reset and must be loaded from the start.
     */
    public static Map<String, Integer> categoryPopulatedEndLevel = new HashMap<>();
    /**
     * Tile cache keyed by category id and asset id joined with no separator, so a refill reuses
     * the tile already built for the same asset.
     */
    private static Map<String, ShopItem.TransformableShopItemWrapper> assetShopItemsMap = new HashMap<>();
    /**
     * Featured asset source. It starts as an empty list, so the lazy load in either
     * updateFeaturedAssets runs only after disposeOnFinish has set it to null.
     */
    private static List<FeaturedAsset> fAssets = new ArrayList<>();
    /**
     * One resource-plan pane per tab widget id; cached across opens and emptied when
     * refreshResource is non-null.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<>();

    /**
     * Category id to rebuild on the next category open; openShopView consumes it only when no data
     * load for that category is running.
     */
    public static String refreshCategory = null;
    /**
     * When non-null, populateResourcePlans drops every cached resource pane so that each tab is
     * built again.
     */
    public static WidgetId refreshResource = null;
    /**
     * Category id to the container holding its sub-category buttons, built once by
     * initSubCategoriesMenu.
     */
    Map<String, Container> subCategoryContainerMap = new HashMap<>();
    /**
     * Category id to its sub-categories. A null value means the category shows its items directly,
     * and most methods branch on that null.
     */
    Map<String, List<AssetSubCategory>> subCategoryMap = new HashMap<>();


    /**
     * Category being shown; null on the main grid and after an unknown category id.
     */
    public AssetCategory selectedCategory;
    /**
     * Sub-category being shown; null when a whole category or the grid is shown.
     */
    public AssetSubCategory selectedSubCategory;
    /**
     * Resource counters bar, built once by createOrUpdateResourceBar and re-added after each
     * clear().
     */
    public Container resourceBar = null;
    TextureAssetImage resourcesPaneBg = null;

    //UI component
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";

    /**
     * Ids of limited-edition premium assets that may be listed even when premium assets are
     * switched off; changes to it are made while holding the list's own lock.
     */
    private static ArrayList<String> specialLEAssets = new ArrayList<String>();
    /**
     * Asset to scroll to, kept so that a pending open can be replayed with the same target.
     */
    private Asset assetToBeShown;
    /**
     * Grid of top-level category buttons; this popup is set as its click listener.
     */
    Container categoryContainer;
    private IntlLabel titleLabel;
    GameStack titleStack;
    /**
     * Set when an open finds its category still loading; cleared when the open is replayed, on
     * return or on close.
     */
    private boolean isOpenShopViewPending;
    /**
     * Set just before a pending open is replayed, so that the replay does not queue the featured
     * category for another refresh.
     */
    private boolean wasFromShopViewPending;
    private VerticalContainer resourceTabs;
    /**
     * Last resource tab shown; the resources category button reopens this tab.
     */
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    ContainerGroup resourcesGroup;
    /**
     * True while a resource tab is open; return and close log a resource-popup close event only in
     * that state.
     */
    private boolean isResourceTabOpen = false;
    /**
     * Source of the resource-shop opening; while set, close events are logged with the default
     * placement instead of the market placement.
     */
    public static String jamPopupSource;
    /**
     * Placement that takes priority over the others when a close event is logged; cleared on
     * return and close.
     */
    public static String parentSource;
    /**
     * Lock held while walking the cells of category panes, in freeShopItemsForCategory and the
     * item lookups.
     */
    private Object gameScrollPaneCellLock = new Object();

    /**
     * Builds the background and the category grid at once; top() pins the table's content to the
     * top of the popup.
     */
    public Shop() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
        top();
        initializeShop();
    }
    /**
     * Relies on subCategoryMap, which intializeContents fills in the constructor; categories
     * missing from that map get no pane.
     */
    public void loadGameScrollPanesOnGameStart(){
        //Creates an empty scroll pane for every category and sub-category of the market.
        List<AssetCategory> assetCategories = AssetHelper.getAllAssetCategoriesForMarket();
        List<String> assetCategoryList = new ArrayList<String>();
        if (!assetCategories.isEmpty()) {
            String categoryId = null;
            for (Map.Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
                categoryId = entry.getKey();
                Map<String, GameScrollPane> gameScrollPaneMap = new HashMap<>();
                categoryScrollPanes.put(categoryId, gameScrollPaneMap);
                List<AssetSubCategory> assetSubCategories = entry.getValue();

                // A category with sub-categories gets one pane per sub-category id, and the tile
                // width passed to each pane sets its item spacing.
                if (assetSubCategories != null) {
                    for (AssetSubCategory assetSubCategory : assetSubCategories) {
                        String subcategoryId = assetSubCategory.id;
                        Container container = new Container();
                        GameScrollPane pane = new GameScrollPane(container, UiAsset.SHOP_ITEM_TILE.getWidth());
                        gameScrollPaneMap.put(subcategoryId, pane);
                    }
                } else {
                    // A category without sub-categories gets exactly one pane under the
                    // empty-string key, which initCategoryContents and the other lookups use.
                    Container container = new Container();
                    GameScrollPane pane = new GameScrollPane(container, UiAsset.SHOP_ITEM_TILE.getWidth());
                    gameScrollPaneMap.put("", pane);
                }
            }
            //Records the main resource of each category that has to be queried.
            updateCategoryMainResourceMap(getAssetCategoryToQuery(assetCategoryList, resetEndLevel(User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL)));
        }

    }
    /**
     * The background comes first because it sets up the title, close button and window image that
     * the category scroll pane cell is laid out under.
     */
    private void initializeShop() {
        intializeBackground();
        intializeContents();
    }

    /**
     * Frees the tiles of the category being left before the selection is dropped, then clears
     * every actor and cell and rebuilds the category grid.
     */
    public void initializeMainWindow() {
        if (selectedCategory != null) {
            freeShopItemsForCategory(selectedCategory.id);
        }
        selectedCategory = null;
        assetToBeShown = null;
        clear();
        initializeShop();
    }

    /**
     * Resets selectedSubCategory, so a return after this shows the grid rather than a category.
     */
    protected void intializeBackground() {
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        selectedSubCategory = null;
        initTitleAndCloseButton(UiText.MARKET.getText(), (int) AssetConfig.scale(406), (int) AssetConfig.scale(800), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_WHITE, false);

        if (mainBrownBg == null) {
            mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        }
        // Centres the window image horizontally; its vertical offset comes from the config value.
        mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2);
        mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        addActor(mainBrownBg);
    }

    /**
     * Filters out categories hidden in the market, builds one button per remaining category laid
     * out in two rows, records each category's sub-categories, and wraps the grid in a scroll pane
     * that is re-added on every call.
     */
    private void intializeContents() {

        // The grid, sub-category menus and scroll pane are built only once per Shop instance;
        // later calls only re-add the scroll pane.
        if (categoryContainer == null) {
            categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
            categoryContainer.setListener(this);

            List<AssetCategory> assetCategories = AssetHelper.getAllAssetCategoriesForMarket();
            List<AssetCategory> assetCategoriesHidden = new ArrayList<>();
            for (AssetCategory assetCategory : assetCategories) {
                if (assetCategory.isHiddenInMarket()) {
                    assetCategoriesHidden.add(assetCategory);
                }
            }
            // The resources category is dropped from the hidden list, so it keeps its button even
            // when flagged as hidden.
            assetCategoriesHidden.remove(AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES));
            for (AssetCategory assetCategoryHidden: assetCategoriesHidden) {
                assetCategories.remove(assetCategoryHidden);
            }
            if (!assetCategories.isEmpty()) {
                String categoryId;
                // Buttons and empty asset lists are created only while the static
                // categoryAssetsMap has no list for the first visible category; that map is
                // emptied by disposeOnFinish.
                if (categoryAssetsMap.get(assetCategories.get(0).id) == null) {
                    int categorycount = 0;
                    for (AssetCategory assetCategory : assetCategories) {

                        categoryId = assetCategory.id;
                        ShopCategory shopCategory = new ShopCategory(skin, assetCategory, this);
                        categoryContainer.add(shopCategory);
                        // The running index and the total count let initCategoriesMenu split the
                        // buttons evenly into two rows.
                        initCategoriesMenu(categoryContainer, shopCategory.getButtonCell(), categorycount++, assetCategories.size());
                        // Registers the button's texture so that the popup loads it along with its
                        // other assets.
                        setRequiredAsset(assetCategory.getMarketCategoryAsset());

                        //updating the category map with its sub categories
                        List<AssetSubCategory> assetSubCategories = AssetHelper.getAllAssetsSubCategories(categoryId);
                        // An empty sub-category list is stored as null, which later marks the
                        // category as one that shows its items directly.
                        if (assetSubCategories != null && assetSubCategories.size() > 0) {

                            subCategoryMap.put(categoryId, assetSubCategories);
                        } else {
                            subCategoryMap.put(categoryId, null);
                        }
                        List<Asset> assets = new ArrayList<>();
                        // Placeholder that refreshAssetsMap fills; getAssetCategoryToQuery and the
                        // update methods expect this list to exist.
                        categoryAssetsMap.put(categoryId, assets);
                    }
                }
            }
            // Runs after subCategoryMap is filled, since it iterates that map to build the
            // sub-category menus.
            initSubCategoriesMenu();


            // The category grid goes into a Table inside the scroll pane, and both are made
            // touchable so button clicks reach categoryContainer's listener.
            if (marketScrollPane == null) {
                Table table = new Container();
                table.add(categoryContainer);
                categoryContainer.setTouchable(Touchable.enabled);

                marketScrollPane = new ShopScrollPane(table, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
                marketScrollPane.setTouchable(Touchable.enabled);
            }
        }
        // The size is set each time because clear() detached the pane; it is sized to the
        // full-screen window image.
        marketScrollPane.setWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
        marketScrollPane.setHeight(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getHeight());
        add(marketScrollPane).bottom().padBottom(AssetConfig.scale(40)).left().padLeft(AssetConfig.scale(35)).right().padRight(AssetConfig.scale(35));
    }

    /**
     * For every category in subCategoryMap, builds a container of buttons for its visible
     * sub-categories, laid out in two rows like the category grid.
     */
    private void initSubCategoriesMenu() {
        List<AssetSubCategory> assetSubCategories;
        String categoryId;

        for (Map.Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
            categoryId = entry.getKey();
            // Menus already built are kept, so the method can be called again without duplicating
            // buttons.
            if (subCategoryContainerMap.get(categoryId) != null) {
                continue;
            }

            assetSubCategories = AssetHelper.getAllAssetsSubCategories(categoryId);
            // Categories without sub-categories get no menu container.
            if (assetSubCategories == null || assetSubCategories.size() == 0) {
                continue;
            }
            Container subCategoryContainer = new Container(WidgetId.SHOP_SUB_CATEGORY_WINDOW.setSuffix(categoryId));
            subCategoryContainer.setListener(this);

            // Hidden sub-categories are collected first and removed afterwards, because removing
            // from a list while iterating it with a for-each loop throws
            // ConcurrentModificationException.
            List<AssetSubCategory> assetSubCategoriesHidden = new ArrayList<AssetSubCategory>();
            for (AssetSubCategory assetSubCategory : assetSubCategories) {
                if (assetSubCategory.isHiddenInMarket()) {
                    assetSubCategoriesHidden.add(assetSubCategory);
                }
            }
            for (AssetSubCategory assetSubCategoryHidden: assetSubCategoriesHidden) {
                assetSubCategories.remove(assetSubCategoryHidden);
            }
            if (!assetSubCategories.isEmpty()) {
                int count = 0;
                for (AssetSubCategory assetSubCategory : assetSubCategories) {
                    ShopSubCategory shopSubCategory = new ShopSubCategory(skin, assetSubCategory, this);
                    subCategoryContainer.add(shopSubCategory);
                    initCategoriesMenu(subCategoryContainer, shopSubCategory.getButtonCell(), count++, assetSubCategories.size());
                    setRequiredAsset(assetSubCategory.getMarketCategoryAsset());
                }
            }
            // The container is cached even when every sub-category was hidden, so that case ends
            // with an empty menu.
            subCategoryContainerMap.put(entry.getKey(), subCategoryContainer);

        }
    }


    /**
     * Sets the padding of one button cell from its index, breaking the row after the first half of
     * the buttons.
     */
    private void initCategoriesMenu(Container subCategoryContainer, Cell<TransformableButton> buttonCell, int count, int size) {
        int oddOrEven = size % 2;
        int rowItems;

        // rowItems is size divided by two, rounded up. For 7 buttons, 7/2 = 3 plus 1 for the odd
        // count gives 4 buttons in the first row.
        rowItems = (size / 2) + ((oddOrEven == 0) ? 0 : 1);
        // With rowItems 4, indexes 0 to 4 take only the right padding, while indexes 5 and 6 also
        // take the top padding of the second row.
        if (count <= rowItems) {
            buttonCell.padRight(AssetConfig.scale(3));
        } else {
            buttonCell.padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(10));
        }

        // Pads the top of the first cell of the button's inner table on every button.
        buttonCell.getWidget().getButton().getCells().get(0).padTop(AssetConfig.scale(105));

        // After index rowItems - 1 (index 3 for 7 buttons), row() starts the second row.
        if ((count + 1) == rowItems) {
            subCategoryContainer.row();
        }
        // The first button of the second row (index rowItems, 4 in the example) gets the left
        // offset and the top gap here.
        if ((count + 1) == (rowItems + 1)) {
            buttonCell.padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));

        }

        if (count + 1 == 0) {
            buttonCell.getWidget().getCells().get(0).padRight(AssetConfig.scale(4));
        } else {
            buttonCell.getWidget().getCells().get(0).padRight(AssetConfig.scale(12));
        }
    }

    /**
     * Callback for the category, sub-category and header containers; every click goes into
     * openShopView with no asset to scroll to.
     */
    @Override
    public void click(IWidgetId widgetId) {
        this.openShopView((WidgetId) widgetId);
    }

    /**
     * Opens the view for a widget id without scrolling to a particular asset.
     */
    public void openShopView(WidgetId widgetId) {
        openShopView(widgetId, null);
    }

    //widgetId identifies a category, a sub-category, a resource tab or a header button.
    public void openShopView(WidgetId widgetId, Asset asset) {
        // Default placement for analytics events, used when a resource tab is closed after being
        // opened from an external source.
        String placement = "jamppopup";
        switch (widgetId) {
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
            case ENERGY_BUTTON:
            case ENERGY_BUTTON_SHOP:
                initResourceShop(widgetId);
                break;
            case MARKET_CATEGORY_BUTTON:
                // The resources category opens the resource tab instead of an item pane.
                if (widgetId.getSuffix().equals(StringUtils.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
                    initResourceShop(widgetId);
                    break;
                }
                // Removes the current view before the category view is built on an empty table.
                clear();
                //The featured category is refreshed on every open, except when reopened after a pending load.
                if (widgetId.getSuffix().equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())) {
                    if (!wasFromShopViewPending) {
                        refreshCategory = widgetId.getSuffix();
                    } else {
                        wasFromShopViewPending = false;
                    }
                }
                // A pending refresh runs only once the category's data load has finished;
                // otherwise refreshCategory stays set and a later open retries it.
                if (refreshCategory != null && !ShopCategoryAssetDataLoad.isUpdateInProgress(refreshCategory)) {
                    List<String> categoryIds = new ArrayList<>();
                    categoryIds.add(refreshCategory);
                    refreshWidget(categoryIds);
                    refreshCategory = null;
                }
                // Sets selectedCategory, which the loading check on the next line reads.
                displayCategoryInfo(widgetId, asset);
                // While the category is loading, the open is recorded so that
                // onShopWidgetLoadComplete can replay it.
                if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
                    // The spinner is shown only for categories whose items appear directly, since
                    // a sub-category menu does not wait for item data.
                    if(subCategoryMap.get(selectedCategory.id) == null) {
                        addLoaderImage();
                    }
                    isOpenShopViewPending = true;
                    this.clickedWidgetId = widgetId;
                }
                break;
            // Both sub-category button ids show the items of one sub-category.
            case MARKET_SUB_CATEGORY_BUTTON_INNER:
            case MARKET_SUB_CATEGORY_BUTTON:
                clear();
                displaySubCategoryInfo(widgetId, asset);
                // Sets the sub-category again from the suffix, because displaySubCategoryInfo
                // returns early for a category that is still loading.
                selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
                if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedSubCategory.getAssetCategory())) {
                    addLoaderImage();
                    isOpenShopViewPending = true;
                    this.clickedWidgetId = widgetId;
                }
                break;
            // From a sub-category, return goes back to its category; from a category or a resource
            // tab, it goes back to the grid.
            case RETURN_BUTTON:
                if (selectedSubCategory != null) {
                    clear();
                    selectedSubCategory = null;
                    // The suffix is set to the selected category id because displayCategoryInfo
                    // looks the category up from the suffix.
                    displayCategoryInfo(widgetId.setSuffix(selectedCategory.id), asset);
                } else {
                    if (isResourceTabOpen) {
                        isResourceTabOpen = false;
                        int xpLevel = User.getLevel(DbResource.Resource.XP);
                        // Logs the close as coming from the market when no external source opened
                        // the tab, and from the default placement otherwise.
                        EventManager.logMarketResourcePopupEvent(xpLevel, jamPopupSource == null ? "market" : placement, "close", null);
                    }

                    // Rebuilds the grid and frees the tiles of the category being left.
                    initializeMainWindow();
                }
                // Leaving a view drops the pending open and the parent placement, so a later load
                // completion does not reopen it.
                parentSource = null;
                isOpenShopViewPending = false;
                break;
            // Logs a resource-tab close, resets all sources and the pending state, hides the popup
            // and requests an ad for the non-purchase market placement.
            case CLOSE_BUTTON:
                if (isResourceTabOpen) {
                    isResourceTabOpen = false;
                    int xpLevel = User.getLevel(DbResource.Resource.XP);
                    // Placement priority: parentSource first, then the market placement when no
                    // external source is set, otherwise the default placement.
                    if (parentSource != null)
                        placement = parentSource;
                    else if (jamPopupSource == null)
                        placement = "market";
                    EventManager.logMarketResourcePopupEvent(xpLevel, placement, "close", null);
                }
                jamPopupSource = null;
                parentSource = null;
                isOpenShopViewPending = false;
                // deactivate also resets the popup to the category grid, so the next open starts
                // there.
                deactivate();
                KiwiGame.deviceApp.fetchAd(AdPlacement.MARKET_NONPURCHASE);
        }
        // Every widget id, handled here or not, is also passed to the PopUp base class.
        super.click(widgetId);
    }

    /**
     * False when no category is selected.
     */
    public boolean isSelectedCategory(Config.AssetCategoryName assetCategoryName) {
        return selectedCategory != null && selectedCategory.equals(assetCategoryName, false);
    }

    /**
     * Returns the popup to the grid on every close, whether the close came from a button or from
     * elsewhere.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        initializeMainWindow();
    }

    /**
     * Opens a resource tab by its widget id, as a click on that tab would.
     */
    public void openResourcePlan(WidgetId widgetId) {
        this.openShopView(widgetId);
    }

    /**
     * The first call builds the bar and adds it through initResourceBar; later calls re-add the
     * existing bar after clear() and refresh its counts.
     */
    private void createOrUpdateResourceBar() {
        if(resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        }else {
            this.add(resourceBar).padTop(AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING)).padLeft(AssetConfig.scale(40));
            Shop.updateResources(resourceBar);
        }
    }

    public static Cell<Container> initResourceBar(Container parent, Container resContainer) {
        return initResourceBar(parent, resContainer, AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING), AssetConfig.scale(40));
    }

    /**
     * Adds a five-item resource bar to parent and returns the bar's cell, so callers can adjust
     * its padding.
     */
    public static Cell<Container> initResourceBar(Container parent, Container resContainer, float padTop, float padLeft) {
        Cell<Container> resourceContainerCell = parent.add(resContainer).padTop(padTop).padLeft(padLeft);
        KiwiGame.getSkin().useOrigFont = true;
        Label.LabelStyle resourceStyle = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
        // Each counter shows the location resource that matches the base resource, with its count
        // and header image.
        DbResource.Resource resource = DbResource.Resource.SILVER.getLocationResource();
        int count = User.getResourceCount(resource);
        // The items are added in a fixed order: silver, gold, cheer, axe, energy. updateResources
        // reads them back by index 0 to 4.
        Cell<Table> cell = resContainer.addTextImage(resource.getShopHeaderAsset(), count + "", resourceStyle).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        Table table = cell.getWidget();
        // The first cell of each item table gets left padding.
        table.getCells().get(0).padLeft(AssetConfig.scale(30));
        resource = DbResource.Resource.GOLD.getLocationResource();
        count = User.getResourceCount(resource);
        cell = resContainer.addTextImage(resource.getShopHeaderAsset(), count + "", resourceStyle).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        cell.padLeft(AssetConfig.scale(5));
        table = cell.getWidget();
        table.getCells().get(0).padLeft(AssetConfig.scale(30));
        resource = DbResource.Resource.CHEER.getLocationResource();
        count = User.getResourceCount(resource);
        cell = resContainer.addTextImage(resource.getShopHeaderAsset(), count + "", resourceStyle).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        cell.padLeft(AssetConfig.scale(5));
        table = cell.getWidget();
        table.getCells().get(0).padLeft(AssetConfig.scale(25)).padTop(AssetConfig.scale(0));
        resource = DbResource.Resource.AXE.getLocationResource();
        count = User.getResourceCount(resource);
        cell = resContainer.addTextImage(resource.getShopHeaderAsset(), count + "", resourceStyle).padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING);
        resource = DbResource.Resource.ENERGY.getLocationResource();
        cell.padLeft(AssetConfig.scale(5));
        table = cell.getWidget();
        table.getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(6));
        count = User.getResourceCount(resource);
        cell = resContainer.addTextImage(resource.getShopHeaderAsset(), count + "", resourceStyle);
        cell.padLeft(AssetConfig.scale(5));
        table = cell.getWidget();
        table.getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(4));
        // Transform must be on for the scale change to affect how the bar and its children are
        // drawn.
        resContainer.setTransform(true);
        // scale adds the value to both scale factors, so a bar at 1.0 ends at 0.92.
        resContainer.scale(-0.08f);
        return resourceContainerCell;
    }

    /**
     * Rewrites the five counters of a bar built by initResourceBar; it does nothing for a null
     * bar.
     */
    public static void updateResources(Container resContainer) {
        if (resContainer == null) return;
        Table table;
        Table currencyTable;

        Label label;
        // Cell order matters here: index 0 is silver, 1 gold, 2 cheer, 3 axe and 4 energy, as
        // initResourceBar added them.
        List<Cell> resourceTables = resContainer.getCells();
        DbResource.Resource resource = DbResource.Resource.SILVER.getLocationResource();
        // The label is taken from cell 0 of each item table.
        currencyTable = (Container) resourceTables.get(0).getWidget();
        table = currencyTable;
        label = (Label) table.getCells().get(0).getWidget();
        label.setText(User.getResourceCount(resource) + "");

        resource = DbResource.Resource.GOLD.getLocationResource();
        currencyTable = (Container) resourceTables.get(1).getWidget();
        table = currencyTable;

        label = (Label) table.getCells().get(0).getWidget();
        label.setText(User.getResourceCount(resource) + "");

        resource = DbResource.Resource.CHEER.getLocationResource();
        currencyTable = (Container) resourceTables.get(2).getWidget();
        table = currencyTable;

        label = (Label) table.getCells().get(0).getWidget();
        label.setText(User.getResourceCount(resource) + "");

        resource = DbResource.Resource.AXE.getLocationResource();
        currencyTable = (Container) resourceTables.get(3).getWidget();
        table = currencyTable;

        label = (Label) table.getCells().get(0).getWidget();
        label.setText(User.getResourceCount(resource) + "");

        resource = DbResource.Resource.ENERGY.getLocationResource();
        currencyTable = (Container) resourceTables.get(4).getWidget();
        table = currencyTable;

        label = (Label) table.getCells().get(0).getWidget();
        label.setText(User.getResourceCount(resource) + "");
    }

    /**
     * Marks that the category's reward data has been loaded.
     */
    public void categoryUpdated(String categoryId) {
        IsCategoryRewardUpdatedMap.put(categoryId, true);
    }

    /**
     * Called when a category's data load finishes. It re-enables input, marks the data as loaded,
     * resets the style of every category button, removes the spinner if this category is on
     * screen, and replays a pending open.
     */
    public void onShopWidgetLoadComplete(String categoryId) {
        this.setTouchable(Touchable.enabled);
        IsCategoryDataUpdatedMap.put(categoryId, true);
        for (Cell cell : categoryContainer.getCells()) {
            if (cell.getWidget() instanceof ShopCategory) {
                ShopCategory aCategory = (ShopCategory) cell.getWidget();
                aCategory.resetStyleChecked();
            }
        }
        // The spinner stays when a category other than the selected one finished loading.
        if (loaderImage != null) {
            if (selectedCategory != null && selectedCategory.id.equalsIgnoreCase(categoryId)) {
                loaderImage.addAction(Actions.removeActor(), null);
            }
        }


        // The replay is posted to the main loop thread and runs after the current call returns,
        // with the same widget id and target asset.
        if (isOpenShopViewPending) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Set before openShopView so that a featured reopen does not queue another
                    // refresh of the featured category.
                    wasFromShopViewPending = true;
                    isOpenShopViewPending = false;
                    openShopView(clickedWidgetId, assetToBeShown);
                }
            });

        }
    }

    /**
     * Returns true as soon as one listed asset has no reward text. The category must already have
     * a list in categoryAssetsMap.
     */
    public boolean isAssetWithNullReward(String categoryId) {
        List<Asset> assets = categoryAssetsMap.get(categoryId);
        for (Asset asset : assets) {
            if (asset.rewardsTextForShop == null)
                return true;
        }
        return false;
    }


    /**
     * Selects the category named by the widget suffix and shows its item pane or its sub-category
     * menu, then starts a reward-data update. The featured category opens the buy-one-get-one
     * popup instead while that sale is on and not turned off for featured.
     */
    public void displayCategoryInfo(WidgetId widgetId, Asset asset) {
        this.assetToBeShown = asset;
        AssetCategory category = AssetHelper.getAssetCategory(widgetId.getSuffix());
        selectedCategory = category;
        // An unknown id is logged and leaves selectedCategory null.
        if (category == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId
                    .getSuffix()), LogEventType.WIDGET_NOT_PRESENT);
            return;
        } else if (category.id.equals(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())) &&
                !GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn()) {
            // The popup shows the category named by the bogocategory parameter, and the method
            // returns without building the market view.
            AssetCategory assetCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
            BogoPopup bogopopup = new BogoPopup(assetCategory, true);
            PopupGroup.getInstance().addPopUp(bogopopup);
            return;
        }
        // A category without sub-categories shows its item pane; otherwise its sub-category menu
        // is shown.
        if(subCategoryMap.get(selectedCategory.id) == null) {
            initCategoryBackground();
            // While loading, only the header and window image are drawn; the pane and the reward
            // update wait for the replayed open.
            if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
                return;
            }
            createOrUpdateResourceBar();
            initCategoryContents(selectedCategory, asset, "");
        }else {
            // The sub-category menu is shown without checking whether a load is in progress.
            initSubCategoryBackground();
            initSubCategoriesMenu(selectedCategory.id);
        }
        // Starts the reward-data update for the category after the view is built.
        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);

    }

    /**
     * Selects the sub-category named by the widget suffix and shows its items inside its parent
     * category's pane map.
     */
    private void displaySubCategoryInfo(WidgetId widgetId, Asset asset) {
        this.assetToBeShown = asset;
        selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());

        if (selectedSubCategory == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId
                    .getSuffix()));
            return;
        }
        // The parent category is selected too, because the panes and asset lists are keyed by
        // category id.
        selectedCategory = selectedSubCategory.getAssetCategory();
        // Every special category shares the specials panes and list, so the selection is changed
        // to SPECIALS.
        if (selectedCategory.isSpecialCategory()) {
            selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
        }
        // Builds the header from the sub-category name, since selectedSubCategory is already set.
        initCategoryBackground();
        // While the category is loading, the item pane is not attached and no reward update
        // starts.
        if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
            return;
        }
        createOrUpdateResourceBar();
        initCategoryContents(selectedCategory, asset, selectedSubCategory.id);
        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);

    }


    /**
     * Shows the spinner centred in the popup, creating it on first use.
     */
    private void addLoaderImage() {
        if (loaderImage == null) {
            loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
        }
        // Cancels a removal action left from an earlier load, so that it does not take the spinner
        // off straight away.
        loaderImage.clearActions();
        // Centres a 128-unit-wide spinner horizontally and places it a scaled 264 units below the
        // vertical centre, split over the two halves.
        loaderImage.setX((getWidth() - AssetConfig.scale(128)) / 2);
        loaderImage.setY((getHeight() - AssetConfig.scale(200) - AssetConfig.scale(64)) / 2);
        addActor(loaderImage);

    }


    /**
     * The header title is the sub-category name when one is selected, otherwise the category name;
     * the item window image goes below it.
     */
    private void initCategoryBackground() {
        if (selectedSubCategory != null) {
            initHeader(selectedSubCategory.name);
        } else {
            initHeader(selectedCategory.name);
        }
        TextureAssetImage bg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        bg.setX((getWidth() - bg.getWidth()) / 2);
        bg.setY(AssetConfig.scale(15));
        addActor(bg);
    }

    /**
     * The sub-category menu uses an upper-case category title over the full-screen window image.
     */
    private void initSubCategoryBackground() {
        initHeader(selectedCategory.name.toUpperCase());
        TextureAssetImage bg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        bg.setX((getWidth() - bg.getWidth()) / 2);
        bg.setY(AssetConfig.scale(3));
        addActor(bg);
    }

    /**
     * The header table and title stack are built once; each call re-adds them after clear() and
     * sets the title text.
     */
    protected void initHeader(String title) {
        if (headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);

            // Return button on the left and close button on the right, both reporting to this
            // popup's click handler.
            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(-10));
            // The title lives in a stack added as a separate actor at a fixed height, not in a
            // header table cell.
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);

            titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_44_WHITE), true);

            titleLabel.setAlignment(Align.bottom, Align.center);
            titleStack.addActor(titleLabel);
            headerTable.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(1)).padTop(AssetConfig.scale(-17)).expand();
        }
        titleStack.setY(AssetConfig.scale(410));
        addActor(titleStack);
        titleLabel.setText(title, true, false);
        // The header cell expands and fills the width, so it sits at the top above any cells added
        // later.
        this.add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(13));
    }

    /**
     * Attaches the cached pane for the category, or for one of its sub-categories (an empty string
     * for none), sizes it, and scrolls so that the given asset is in view.
     */
    private void initCategoryContents(AssetCategory category, Asset asset, String subcategoryId) {
        String categoryId = category.id;
        // When no pane exists for that key the method returns, and the caller's view has no item
        // pane.
        currentActivePane = categoryScrollPanes.get(categoryId).get(subcategoryId);
        if(currentActivePane ==null){
            return;
        }
        //to make sure that scroll pane is never 0 width or height.
        Cell<GameScrollPane> tableCell = this.add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(15)).right().padRight(AssetConfig.scale(37));
        // The preferred size keeps the pane from being laid out with zero width or height.
        tableCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        // A fallback width of 210 scaled units is used while the tile texture reports zero width.
        float shopItemTileWidth = AssetConfig.scale(210);
        if (UiAsset.SHOP_ITEM_TILE.getWidth() > 0) {
            shopItemTileWidth = UiAsset.SHOP_ITEM_TILE.getWidth();
        }
        // The pane is three and a half tiles wide less 27 units. With 210-unit tiles: 3 × 210 +
        // 105 − 27 = 708.
        tableCell.prefWidth(3 * shopItemTileWidth + shopItemTileWidth / 2 - AssetConfig.scale(27));

        // Layout runs before scrolling, so the pane knows its content width when the scroll
        // position is set.
        currentActivePane.layout();
        // getAssetPosition returns the asset's zero-based index among the tiles. The scroll below
        // is one tile less than the asset's offset: index 3 with 210-unit tiles gives 420, which
        // leaves the tile before the asset at the left edge.
        int position = 0;
        if (asset != null) {
            position = getAssetPosition(category, asset,subcategoryId);

        }
        //using Item Position to Move the ScrollPane Actor Via ShopItem.getWidth()
        this.currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (position - 1));
        // Tells the pane its scroll position right away, so that it updates its visible tiles.
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());

    }

    /**
     * Shows the cached sub-category menu of a category inside a new scroll pane; categories
     * without a menu show nothing.
     */
    public void initSubCategoriesMenu(String categoryId) {
        if (subCategoryContainerMap.get(categoryId) != null) {
            Table t = new Table();
            t.add(subCategoryContainerMap.get(categoryId));
            ShopScrollPane shopScrollPane = new ShopScrollPane(t, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
            this.add(shopScrollPane).bottom().padBottom(AssetConfig.scale(20)).left().padLeft(AssetConfig.scale(35));
        }

    }

    public void initializeItemsTable(Object tabName, String animate) {
        String categoryId = (String) tabName;
    }

    /**
     * Appends the assets of every sub-category in tempCategoryAssetsMap to the category's list,
     * sorts the list, hides assets of bundles that are not live, and returns the ids of the assets
     * still shown.
     */
    private List<String>  updateCategoryAssetsMap(String categoryId, Map<String, List<Asset>> tempCategoryAssetsMap) {

        List<String> list = new ArrayList<String>();

        // A null map skips the merge and sort, but the visibility pass below still runs over the
        // existing list.
        if (tempCategoryAssetsMap!= null) {
            List<Asset> assets = categoryAssetsMap.get(categoryId);
            for (String subCategoryId : tempCategoryAssetsMap.keySet()) {
                List<Asset> tempAssets = tempCategoryAssetsMap.get(subCategoryId);
                for (Asset asset : tempAssets) {
                    assets.add(asset);
                }
            }
            // Sorts by minLevel ascending. Collections.sort is stable, so assets with the same
            // level keep the order in which they were added.
            Collections.sort(assets, new Comparator<Asset>() {
                @Override
                public int compare(Asset a1, Asset a2) {
                    if (a1.minLevel < a2.minLevel) {
                        return -1;
                    } else if (a1.minLevel > a2.minLevel) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        // An asset whose bundle is not live is hidden and left out of the returned ids; assets
        // already hidden are also left out.
        for (Asset asset: categoryAssetsMap.get(categoryId)) {
            if(asset.bundleid != null && !asset.bundleid.equals("")) {
                if(!ContentBundle.isLiveBundle(asset.bundleid)) {
                    asset.showInShopFlag =  false;
                }
            }
            if(asset.showInShopFlag) {
                list.add(asset.id);
            }
        }

        return list;
    }


    /**
     * Adds the queried assets of each special sub-category to the specials list, then sets the
     * visibility of every listed asset of that sub-category again. One-time purchase categories
     * hide assets the user already owns.
     */
    private void updateSpecialCategoryAssets(String categoryId, Map<String, SortedSet<Asset>> categoryAssetsMap1) {
        String assetCategoryName;
        // Each configured special category is looked up by name, and a missing one is logged
        // instead.
        for (Config.AssetCategoryName assetCategoryName1 : Config.SPECIAL_CATEGORIES) {
            assetCategoryName = assetCategoryName1.getName();

            AssetCategory aCategory = AssetHelper.getAssetCategory(assetCategoryName);
            if (aCategory != null) {
                // Single-asset categories allow only one purchase, so an asset the user already
                // owns is hidden.
                boolean onetimePurchaseToBeEnforced = aCategory.isSingleAssetCategory();

                // Only categories returned by the query add new assets; the ownership pass below
                // runs for every special category.
                if (categoryAssetsMap1 != null && categoryAssetsMap1.get(assetCategoryName) != null) {
                    SortedSet<Asset> assetSet = categoryAssetsMap1.get(assetCategoryName);

                    for (Asset asset : assetSet) {
                        // An empty reward text marks the asset as having its reward text set,
                        // which keeps it out of the null-reward check in refreshAssetsMap.
                        asset.showInShopFlag = true;
                        asset.rewardsTextForShop = "";
                        // An asset whose bundle is not live is hidden and never added to the list.
                        if(asset.bundleid != null && !asset.bundleid.equals("")){
                            if(!ContentBundle.isLiveBundle(asset.bundleid)){
                                asset.showInShopFlag = false;
                                continue;
                            }
                        }
                        // An owned one-time asset is still added to the list, only hidden.
                        if (onetimePurchaseToBeEnforced && UserAsset.getUserAssetsbyAssetAndCategory(asset.id, asset, aCategory).size() > 0) {
                            asset.showInShopFlag = false;
                        }
                        categoryAssetsMap.get(categoryId).add(asset);
                    }
                }

                // Second pass over the whole specials list: ownership alone decides visibility
                // again, so assets the user has sold or used up become visible once more.
                if (categoryAssetsMap.containsKey(categoryId)) {
                    for (Asset asset : categoryAssetsMap.get(categoryId)) {
                        if (!asset.assetCategory.id.equalsIgnoreCase(aCategory.id)) {
                            continue;
                        }
                        // Categories without the one-time rule always show their assets.
                        if (onetimePurchaseToBeEnforced) {
                            if (UserAsset.getUserAssetsbyAssetAndCategory(asset.id, asset, aCategory).size() > 0) {
                                asset.showInShopFlag = false;
                            } else {
                                asset.showInShopFlag = true;
                            }
                        } else {
                            asset.showInShopFlag = true;
                        }
                    }
                }
            } else {
                // A special category missing from the data is logged, and its assets are skipped.
                AndroidCustomLogger.getInstance().log("Category is : " + assetCategoryName);
                AndroidCustomLogger.getInstance().handleException(new Exception("Shop Category not found for : " + assetCategoryName), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Category is : " + assetCategoryName);

            }
        }
    }

    /**
     * Adds the queried helper assets that the user does not already own, then removes every owned
     * helper from the category list.
     */
    private void updateBoundedHelperAssets(String categoryId, Map<String, SortedSet<Asset>> categoryAssets) {
        List<Asset> boundedHelperAssetsAlreadyBought = new ArrayList<>();
        // Owned helpers from the query are hidden and never added; the others get an empty reward
        // text and are appended.
        if (categoryAssets != null && categoryAssets.get(categoryId) != null) {
            SortedSet<Asset> assetSet = categoryAssets.get(categoryId);

            for (Asset asset : assetSet) {
                if (isPremiumHelperAlreadyExists(asset.id)) {
                    asset.showInShopFlag = false;
                } else {
                    asset.showInShopFlag = true;
                    asset.rewardsTextForShop = "";
                    categoryAssetsMap.get(categoryId).add(asset);
                }
            }
        }

        // Owned helpers are collected first and removed in a second loop, because removing while
        // iterating the same list throws ConcurrentModificationException.
        for (Asset asset : categoryAssetsMap.get(categoryId)) {
            if (isPremiumHelperAlreadyExists(asset.id)) {
                asset.showInShopFlag = false;
                boundedHelperAssetsAlreadyBought.add(asset);
            }
        }
        for (Asset asset : boundedHelperAssetsAlreadyBought) {
            if (categoryAssetsMap.get(categoryId).contains(asset)) {
                categoryAssetsMap.get(categoryId).remove(asset);
            }
        }

    }

    /**
     * With override set, appends the valid featured assets within the level range to the category
     * list without clearing it; without override nothing happens.
     */
    public void updateFeaturedAssets(String categoryId, boolean override, int lowerLevel, int upperLevel) {
        if (override) {
            if (fAssets == null) {
                fAssets = AssetHelper.getFeaturedItems();
            }
            // Assets owned by one-time rules, inactive, or from expired bundles are already
            // excluded by validateAssets.
            List<Asset> fItems = getAllValidFeaturedAssets(lowerLevel,upperLevel);
            // Assets of bundles that are not live are skipped and not added.
            for (Asset asset : fItems) {
                if(asset.bundleid != null && !asset.bundleid.equals("")){
                    if(!ContentBundle.isLiveBundle(asset.bundleid)){
                        continue;
                    }
                }
                categoryAssetsMap.get(categoryId).add(asset);
            }
        }

    }

    /**
     * Appends every queried asset of the category. Assets of bundles that are not live are added
     * too, but hidden.
     */
    private void updateBasicAssets(String categoryId, Map<String, SortedSet<Asset>> categoryAssetsMap1) {
        if (categoryAssetsMap1 != null && categoryAssetsMap1.get(categoryId) != null) {
            SortedSet<Asset> assets = categoryAssetsMap1.get(categoryId);

            for (Asset asset : assets) {
                if(asset.bundleid != null && !asset.bundleid.equals("")){
                    if(!ContentBundle.isLiveBundle(asset.bundleid)){
                        asset.showInShopFlag = false;
                    }
                }
                categoryAssetsMap.get(categoryId).add(asset);
            }
        }
    }

    public void updateFeaturedAssets(String categoryId, int lowerLevel, int upperLevel, List<Asset> previousAssets) {
        //Rebuilds the featured items within the level range, keeping the reward texts already loaded
        //for the previous assets.
        Map<String, Asset> previousAssetMap = new HashMap<>();
        // The map of previous reward texts is built before the list is cleared below;
        // refreshAssetsMap passes the same list object as previousAssets.
        if(previousAssets != null) {
            for (Asset asset : previousAssets) {
                previousAssetMap.put(asset.id, asset);
            }
        }
        // The featured source is loaded again only after disposeOnFinish has set it to null.
        if (fAssets == null) {
            fAssets = AssetHelper.getFeaturedItems();
        }
        // Copies the reward texts already loaded onto matching new asset objects, so the refreshed
        // assets need not load them again.
        List<Asset> fItems = getAllValidFeaturedAssets(lowerLevel,upperLevel);
        for (Asset asset : fItems) {
            if (previousAssetMap.get(asset.id) != null) {
                asset.rewardsTextForShop = previousAssetMap.get(asset.id).rewardsTextForShop;
            }
        }
        // The featured list is created if missing, and otherwise emptied and filled again in
        // place, so code holding the list keeps the same object.
        if (categoryAssetsMap.get(categoryId) == null) {
            categoryAssetsMap.put(categoryId, new ArrayList<Asset>());
        } else {
            categoryAssetsMap.get(categoryId).clear();
        }
        // Assets of bundles that are not live are left out of the rebuilt list.
        for (Asset asset : fItems) {
            if(asset.bundleid != null && !asset.bundleid.equals("")){
                if(!ContentBundle.isLiveBundle(asset.bundleid)){
                    continue;
                }
            }
            categoryAssetsMap.get(categoryId).add(asset);
        }

    }

    /**
     * Stores each category's main resource; an empty or null list does nothing.
     */
    private void updateCategoryMainResourceMap(List<String> categoryIds) {

        if (categoryIds == null || categoryIds.size() == 0) {
            return;
        }
        // The specials category is expanded into one entry per special sub-category name; other
        // categories are stored under their own id.
        for (String categoryId : categoryIds) {
            if (categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
                for (Config.AssetCategoryName specialCategory : Config.SPECIAL_CATEGORIES) {
                    AssetCategory assetCategory = AssetHelper.getAssetCategory(specialCategory.getName());
                    DbResource.Resource mainResource = assetCategory.getMainResource();
                    categoryMainResourceMap.put(specialCategory.getName(), mainResource);

                }
            } else {
                AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryId);
                DbResource.Resource mainResource = assetCategory.getMainResource();
                categoryMainResourceMap.put(categoryId, mainResource);
            }

        }

    }


    /*This map contains the asset category and the level of assets to be fetched from DB w.r.t. to the resource/level of user.
    * We use this map to maintain the level of assets required at max corresponding to every category.
    */
    private Map<String, SortedSet<Asset>> queryForAllCategories(List<String> assetCategoryList, int endLevel) {

        // Returns null for an empty or null list. Otherwise it returns the AssetHelper query
        // result, keyed by category name.
        if (assetCategoryList == null || assetCategoryList.size() == 0) {
            return null;
        }

        // Each category is mapped to the end level it is already populated to, as the query's
        // starting point.
        Map<String, Integer> whereLevelMap = new HashMap<>();
        for (String assetCategory : assetCategoryList) {

            // The specials category is expanded to its special sub-categories, and each one uses
            // the populated level recorded for specials.
            if (assetCategory.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
                for (Config.AssetCategoryName specialAssetCategory : Config.SPECIAL_CATEGORIES) {
                    if (whereLevelMap.get(specialAssetCategory.getName()) == null) {
                        whereLevelMap.put(specialAssetCategory.getName(), categoryPopulatedEndLevel.get(assetCategory));
                    }
                }
            } else {
                if (whereLevelMap.get(assetCategory) == null) {
                    whereLevelMap.put(assetCategory, categoryPopulatedEndLevel.get(assetCategory));
                }
            }
        }
        // The query covers each category from its recorded level up to endLevel.
        return AssetHelper.getCategoryAssetsWithinLevel(whereLevelMap, endLevel);

    }

    /**
     * Records a tab so that the next populateResourcePlans rebuilds all resource panes.
     */
    public void refreshResourceTab(WidgetId widgetId) {
        refreshResource = widgetId;
    }

    /**
     * Brings the asset lists of the given categories up to endLevel, querying only categories
     * whose recorded level differs, then records endLevel as the populated level of every category
     * passed in.
     */
    public void refreshAssetsMap(List<String> assetCategories, int endLevel) {
        // Past the all-asset visibility level, the end level becomes the maximum level.
        endLevel = resetEndLevel(endLevel);
        List<String> assetCategoryList = new ArrayList<>();
        // Also resets flags and may clear lists of categories whose recorded level is above
        // endLevel.
        assetCategoryList = getAssetCategoryToQuery(assetCategories, endLevel);
        // Null when no category needs a query; the update methods then add nothing new.
        Map<String, SortedSet<Asset>> categoryAssets = queryForAllCategories(assetCategoryList, endLevel);

        // Featured is rebuilt from its source list. Specials and bound helpers have their own
        // rules, and every other category just appends its query results.
        for (String category : assetCategories) {
            if (category.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())) {
                updateFeaturedAssets(category, 0, endLevel, categoryAssetsMap.get(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
            } else if (category.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
                updateSpecialCategoryAssets(category, categoryAssets);
            } else if (category.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
                updateBoundedHelperAssets(category, categoryAssets);
            } else {
                updateBasicAssets(category, categoryAssets);
            }
            // The level is recorded for every category passed in, including those that were not
            // queried.
            categoryPopulatedEndLevel.put(category, endLevel);
        }

        List<Asset> assets = new ArrayList<>();
        for (String categoryId : assetCategories) {
            if (categoryAssetsMap.get(categoryId) != null) {
                for (Asset asset : categoryAssetsMap.get(categoryId)) {
                    if(asset.showInShopFlag && asset.rewardsTextForShop == null) {
                        assets.add(asset);
                    }
                }
            }
        }
    }

    /**
     * Returns the categories whose assets must be queried up to endLevel, clears lists that must
     * be loaded again from level 0, and resets both loaded flags of each category returned.
     */
    private List<String> getAssetCategoryToQuery(List<String> assetCategories, int endLevel) {
        List<String> assetCategoryList = new ArrayList<>();
        for (String category : assetCategories) {
            // Featured is never returned: its level is reset to 0 and its flags to false, because
            // updateFeaturedAssets rebuilds it from its own source.
            if (category.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())) {
                categoryPopulatedEndLevel.put(category, new Integer(0));
                IsCategoryRewardUpdatedMap.put(category, false);
                IsCategoryDataUpdatedMap.put(category, false);
                continue;
            }
            int assetCategoryPopulatedEndLevel = 0;
            // A category seen for the first time has its list cleared and is treated as populated
            // to level 0.
            if (categoryPopulatedEndLevel.get(category) == null) {
                categoryPopulatedEndLevel.put(category, new Integer(0));
                categoryAssetsMap.get(category).clear();
                assetCategoryPopulatedEndLevel = 0;
            } else {
                assetCategoryPopulatedEndLevel = categoryPopulatedEndLevel.get(category).intValue();
            }

            // A recorded level above endLevel (e.g. 20 against 15) means the list holds too many
            // levels, so it is cleared, reset to 0 and queried again.
            if (assetCategoryPopulatedEndLevel > endLevel) {
                categoryAssetsMap.get(category).clear();
                categoryPopulatedEndLevel.put(category, new Integer(0));
                assetCategoryList.add(category);
                IsCategoryRewardUpdatedMap.put(category, false);
                IsCategoryDataUpdatedMap.put(category, false);
            } else if (assetCategoryPopulatedEndLevel != endLevel) {
                assetCategoryList.add(category);
                IsCategoryRewardUpdatedMap.put(category, false);
                IsCategoryDataUpdatedMap.put(category, false);
            }
        }
        return assetCategoryList;
    }

    /**
     * Returns the maximum level when the user's XP level is above the all-asset visibility level,
     * and endLevel otherwise.
     */
    private int resetEndLevel(int endLevel) {
        return User.currentLevelMap.get(DbResource.Resource.XP).level > GameParameter.all_asset_visibility_level ? GameParameter.maxlevel : endLevel;
    }

    /**
     * Rebuilds one sub-category pane from the category's asset list, adding a tile for each
     * visible asset of that sub-category and reusing cached tiles.
     */
    private void updateSubCategoryScrollPanes(String categoryId, AssetSubCategory subCategory) {
        ShopItem.TransformableShopItemWrapper validShopItemTransformable;
        Table table;
        // Nothing is rebuilt when the category or sub-category has no pane.
        if (categoryScrollPanes.get(categoryId) == null) {
            return;
        } else if (categoryScrollPanes.get(categoryId).get(subCategory.id) == null) {
            return;
        } else {
            table = (Table) ((categoryScrollPanes.get(categoryId).get(subCategory.id)).getWidget());
            table.clear();
        }
        // Assets of the category that belong to other sub-categories are skipped by the id check
        // below.
        for (Asset asset : categoryAssetsMap.get(categoryId)) {
            // An asset without a sub-category is reported on standard output and skipped.
            if (asset.assetSubCategory == null || subCategory == null) {
                System.out.println("------------------------------------");
                System.out.println("--------------- AssetSubcategory not present for :" + asset.id + "---------------------");
                System.out.println("------------------------------------" + asset.id);
                continue;
            }
            if (subCategory.id.equalsIgnoreCase(asset.assetSubCategory.id) && asset.showInShopFlag) {
                validShopItemTransformable = assetShopItemsMap.get(categoryId + asset.id);
                // Limited-edition premium assets are listed only while premium assets are on or
                // their id is in specialLEAssets.
                if (asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset)) {
                    continue;
                }
                // A missing tile is created and cached under the category id joined with the asset
                // id.
                if (validShopItemTransformable == null) {
                    ShopItem.ShopItemWrapper shopItemWrapper = new ShopItem.ShopItemWrapper(this, asset);
                    validShopItemTransformable = new ShopItem.TransformableShopItemWrapper(shopItemWrapper);
                    assetShopItemsMap.put(categoryId + asset.id, validShopItemTransformable);
                }
                table.add(validShopItemTransformable);
                // Only the specials pane widens its table by each tile's width.
                if (categoryId.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name()))
                    table.setWidth(table.getWidth() + validShopItemTransformable.getWidth());
            }

        }
    }

    /**
     * Rebuilds the tiles of a category's panes from its asset list: categories without
     * sub-categories fill their single pane here, and the others delegate to
     * updateSubCategoryScrollPanes once per sub-category.
     */
    private void updateCategoryScrollPanes(String categoryId) {
        ShopItem.TransformableShopItemWrapper validShopItemTransformable;
        // The single pane under the empty-string key is emptied before being filled again.
        if (subCategoryMap.get(categoryId) == null && categoryScrollPanes.get(categoryId) != null) {
            Table table = (Table) (categoryScrollPanes.get(categoryId).get("")).getWidget();
            table.clear();
            // Bound helpers: the table width starts at zero and grows by each tile, and helpers
            // the user already owns are skipped.
            if (categoryId.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.name())) {
                table.setWidth(0f);
                for (Asset asset : categoryAssetsMap.get(categoryId)) {
                    if (asset.showInShopFlag) {
                        if (isPremiumHelperAlreadyExists(asset.id)) {
                            continue;
                        }
                        validShopItemTransformable = assetShopItemsMap.get(categoryId + asset.id);
                        if (validShopItemTransformable == null) {
                            ShopItem.ShopItemWrapper shopItemWrapper = new ShopItem.ShopItemWrapper(this, asset);
                            validShopItemTransformable = new ShopItem.TransformableShopItemWrapper(shopItemWrapper);
                            assetShopItemsMap.put(categoryId + asset.id, validShopItemTransformable);
                        }
                        table.add(validShopItemTransformable);
                        table.setWidth(table.getWidth() + validShopItemTransformable.getWidth());
                    }
                }
            } else if (categoryId.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())) {
                // Featured: only visible, active featured assets get tiles.
                for (Asset asset : categoryAssetsMap.get(categoryId)) {
                    if (asset.showInShopFlag) {
                        if (asset.isActiveFeaturedAsset()) {
                            validShopItemTransformable = assetShopItemsMap.get(categoryId + asset.id);
                            if (validShopItemTransformable == null) {
                                ShopItem.ShopItemWrapper shopItemWrapper = new ShopItem.ShopItemWrapper(this, asset);
                                validShopItemTransformable = new ShopItem.TransformableShopItemWrapper(shopItemWrapper);
                                assetShopItemsMap.put(categoryId + asset.id, validShopItemTransformable);
                            } else {
                                // A cached tile is pointed at the new asset object, because the
                                // featured list is rebuilt with fresh objects that carry the
                                // loaded reward text.
                                validShopItemTransformable.wrapper.asset = asset;
                            }
                            table.add(validShopItemTransformable);
                        }

                    }
                }
            } else {
                // Specials: the table width starts at zero and grows by each tile, as in the
                // bound-helper branch.
                if (categoryId.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())) {
                    table.setWidth(0f);
                }
                for (Asset asset : categoryAssetsMap.get(categoryId)) {
                    if (asset.showInShopFlag) {
                        validShopItemTransformable = assetShopItemsMap.get(categoryId + asset.id);

                        // The same limited-edition premium rule as in
                        // updateSubCategoryScrollPanes.
                        if (asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset)) {
                            continue;
                        }
                        if (validShopItemTransformable == null) {
                            ShopItem.ShopItemWrapper shopItemWrapper = new ShopItem.ShopItemWrapper(this, asset);
                            validShopItemTransformable = new ShopItem.TransformableShopItemWrapper(shopItemWrapper);
                            assetShopItemsMap.put(categoryId + asset.id, validShopItemTransformable);
                        }
                        table.add(validShopItemTransformable);
                        if (categoryId.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name()))
                            table.setWidth(table.getWidth() + validShopItemTransformable.getWidth());
                    }

                }
            }
        } else {
            // Categories with sub-categories rebuild each sub-category pane separately.
            for (AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
                updateSubCategoryScrollPanes(categoryId, subCategory);
            }
        }
    }



    /**
     * Returns the one-based position of the asset among the category's assets that have a cached
     * tile. When the asset has a sub-category, only assets of that sub-category are counted.
     */
    public static int getAssetPosition(Asset asset) {
        boolean isSpecial = asset.assetCategory.isSpecialCategory();
        String assetSubCategoryId = "";
        List<Asset> assetList = new ArrayList<>();
        if (asset.assetSubCategory != null) {
            assetSubCategoryId = asset.assetSubCategory.id;
        }

        // Assets of any special category are looked up in the shared specials list.
        if (isSpecial) {
            assetList = categoryAssetsMap.get(AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS).id);
        } else {
            assetList = categoryAssetsMap.get(asset.assetCategory.id);
        }
        // Example: with tiles for A (sub x), B (sub y), C (sub x) and C as the target, A counts 1,
        // B is skipped and C counts 2, so 2 is returned.
        int position = 0;
        for (Asset a : assetList) {
            // Assets without a tile under the target asset's category id do not count.
            if (!assetShopItemsMap.containsKey(asset.assetCategory.id + a.id)) {
            } else if ((a.assetSubCategory == null || !a.assetSubCategory.id.equals(assetSubCategoryId)) && !assetSubCategoryId.equals("")) {
            } else {
                // If the asset is never matched, the count of all matching tiles is returned.
                position++;
                if (asset.equals(a)) {
                    break;
                }
            }
        }
        return position;
    }

    /**
     * True when a quest has put this asset's id in the list of limited-edition assets to show.
     */
    public boolean isLEAssetToBeShown(Asset asset){
       return specialLEAssets.contains(asset.id);
    }

    /**
     * Collects the assets that an active quest concerns and shows or hides their limited-edition
     * listing according to showInShop.
     */
    public void onActiveQuestModification(Quest quest, boolean showInShop) {
        // Challenge quests concern their limited challenge asset.
        if (quest.isChallengeQuest()) {
            AssetHelper.getChallengeById(quest.id);
            Asset asset = quest.getChallenge().getLimitedChallengeAsset();

            checkAndAddToAssetsShopItem(asset, showInShop);

        }
        // Individual challenge quests concern the asset that each task unlocks in the shop, when
        // one is named.
        if(quest.isIndividualChallengeQuest()){
            List<QuestTask> qTasks =  quest.getQuestTasks();
            for(QuestTask task: qTasks){
                String assetIdToUnlockInShop = task.getAssetIdToUnlockInShop();
                Asset asset = null;
                if(assetIdToUnlockInShop != null && assetIdToUnlockInShop.length() > 0)
                    asset = AssetHelper.getAsset(assetIdToUnlockInShop);
                if(asset != null){
                    checkAndAddToAssetsShopItem(asset, showInShop);
                }
            }
        }
        // Bonus center quests stop here and their tasks are not scanned.
        if(quest.isBonusCenterQuest()){
            return;
        }

        Asset asset;
        List<QuestTask> tasks = quest.getQuestTasks();
        // Asset-state tasks name an asset through an asset state, and asset-activity tasks name
        // one through a target id.
        for (QuestTask task : tasks) {
            if (task.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
                // A task without an activity is logged, and the scan of the remaining tasks stops.
                if (task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
                AssetStateTask assetTask = (AssetStateTask) task.activityTask;
                int assetId = assetTask.getAction().id;
                asset = AssetHelper.getAssetState(assetId).getAsset();
                checkAndAddToAssetsShopItem(asset, showInShop);

            } else if (task.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
                if (task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
                AssetActivityTask assetTask = (AssetActivityTask) task.activityTask;
                String assetId = assetTask.getTargetId();
                asset = AssetHelper.getAsset(assetId);
                asset = AssetHelper.getAsset(assetId);
                checkAndAddToAssetsShopItem(asset, showInShop);
            }
        }

    }

    /**
     * Removing an asset from the limited-edition list rebuilds its category at once; adding one
     * takes effect only at the next rebuild of that category.
     */
    private void checkAndAddToAssetsShopItem(Asset asset, boolean showInShop){
        // Hiding applies to any non-null asset, and its category is rebuilt while the list lock is
        // held.
        if (!showInShop && asset != null) {
            synchronized (specialLEAssets) {
                specialLEAssets.remove(asset.id);
                rePopulateCategory(asset.getAssetCategory().id);
            }
        } else if (asset != null && asset.isLEPremiumAsset()) {
            if (asset.showInShopFlag) {
                synchronized (specialLEAssets) {
                    specialLEAssets.add(asset.id);
                }
            }
        }

    }


    /**
     * Queries and updates the asset lists on the calling thread, up to the XP level plus the
     * market visibility offset, then rebuilds the panes of those categories.
     */
    public void loadWidget(final List<String> categoryIds) {

        refreshAssetsMap(categoryIds, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        // The tile actors are created and attached on the main loop thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (String category : categoryIds) {
                    updateCategoryScrollPanes(category);
                }
            }
        });
    }

    /**
     * Empties the panes of the given categories, resets their loaded flags, starts a new
     * reward-data update for each, and invalidates the panes so that they are laid out again.
     */
    public void refreshWidget(List<String> categoryIds) {

        List<AssetCategory> assetCategories = new ArrayList<>();
        for (String category : categoryIds) {
            List<AssetSubCategory> assetSubCategories = subCategoryMap.get(category);
            // Each sub-category pane of the category is emptied where one exists.
            if (assetSubCategories != null) {
                AssetCategory assetCategory = AssetHelper.getAssetCategory(category);
                assetCategories.add(assetCategory);
                for (AssetSubCategory subCategory : assetSubCategories) {
                    if (categoryScrollPanes.get(category) == null) {
                    } else if (categoryScrollPanes.get(category).get(subCategory.id) == null) {
                    } else {
                        Table table = (Table) (categoryScrollPanes.get(category).get(subCategory.id)).getWidget();
                        table.clear();

                    }

                }
            } else {
                // A category without sub-categories is refreshed only if it has panes; otherwise
                // it is skipped.
                if (categoryScrollPanes.get(category) != null) {
                    Table table = (Table) (categoryScrollPanes.get(category).get("")).getWidget();
                    table.clear();
                    AssetCategory assetCategory = AssetHelper.getAssetCategory(category);
                    assetCategories.add(assetCategory);
                }
            }
        }

        for (AssetCategory assetCategory : assetCategories) {
            // The flags are reset and the update started while holding the lock of the
            // ShopCategoryRewardDataUpdate class, so other code locking that class cannot run
            // between the two steps.
            synchronized (ShopCategoryRewardDataUpdate.class) {
                IsCategoryRewardUpdatedMap.put(assetCategory.id, false);
                IsCategoryDataUpdatedMap.put(assetCategory.id, false);

                new ShopCategoryRewardDataUpdate(this, assetCategory.id);
            }
        }
        // A category with an empty-string pane invalidates that pane; otherwise each of its
        // sub-category panes is invalidated.
        for (String categoryId : categoryIds) {
            if (categoryScrollPanes.get(categoryId) != null) {
                if (categoryScrollPanes.get(categoryId).get("") != null) {
                    categoryScrollPanes.get(categoryId).get("").invalidate();
                }else {
                    List<AssetSubCategory> assetSubCategories = subCategoryMap.get(categoryId);
                    for(AssetSubCategory assetSubCategory: assetSubCategories){
                        categoryScrollPanes.get(categoryId).get(assetSubCategory.id).invalidate();
                    }
                }
            }
        }
    }

    /**
     * Refreshes every category that has panes, as after a level-up.
     */
    public void addLevelUpCategoryItems() {
        List<String> assetCategories = new ArrayList<>();
        for (String category : categoryScrollPanes.keySet()) {
            assetCategories.add(category);
        }
        refreshWidget(assetCategories);
    }

    /**
     * Records the source for analytics, then opens the tab whose widget name is the base
     * resource's name followed by "_button".
     */
    public void initResourceShop(DbResource.Resource resource, String src) {
        jamPopupSource = src;
        initResourceShop(WidgetId.getValue(resource.getBaseResource().getAbsoluteName() + "_button"));
    }
    /**
     * Shows the resource tab view: header, resource bar, window image, the tab column, and the
     * plan pane of the chosen tab.
     */
    public void initResourceShop(WidgetId widgetId) {
        clear();
        isResourceTabOpen = true;

        initHeader(UiText.getUiText(Config.AssetCategoryName.RESOURCES.name()).getText());
        createOrUpdateResourceBar();
        if (resourcesPaneBg == null) {
            resourcesPaneBg = new TextureAssetImage(UiAsset.RESOURCE_SCROLL_WINDOW);
        }
        resourcesPaneBg.setX(getWidth() - resourcesPaneBg.getWidth() - (AssetConfig.scale(15)));
        resourcesPaneBg.setY(Config.MARKET_BROWN_BG_RESOURCES_Y);
        addActor(resourcesPaneBg);
        // The resources category button reopens the last tab; a tab id becomes the new last tab.
        if (widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
            initResourceTabs(lastResourceShop);
            populateResourcePlans(lastResourceShop);
        } else {
            lastResourceShop = widgetId;
            initResourceTabs(widgetId);
            populateResourcePlans(widgetId);
        }
    }


    /**
     * Builds the five tabs once (silver, gold, cheer, axe, energy) and then sets the chosen tab
     * apart from the others.
     */
    private void initResourceTabs(WidgetId widgetId) {
        // The column is five tab heights tall, one per resource.
        if (resourceTabs == null) {
            resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 5);
            FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
            TabFriendContainer container = new TabFriendContainer(containerStyle, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true);
            resourceTabs.add(new TransformableContainer(container)).align(Align.left);
            TabFriendContainer container1 = new TabFriendContainer(containerStyle, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON, true);
            resourceTabs.add(new TransformableContainer(container1)).align(Align.left).padTop(AssetConfig.scale(3));
            TabFriendContainer container2 = new TabFriendContainer(containerStyle, DbResource.Resource.CHEER, WidgetId.CHEER_BUTTON, true);
            resourceTabs.add(new TransformableContainer(container2)).align(Align.left).padTop(AssetConfig.scale(3));
            TabFriendContainer container3 = new TabFriendContainer(containerStyle, DbResource.Resource.AXE, WidgetId.AXE_BUTTON, true);
            resourceTabs.add(new TransformableContainer(container3)).align(Align.left).padTop(AssetConfig.scale(3));
            TabFriendContainer container4 = new TabFriendContainer(containerStyle, DbResource.Resource.ENERGY, WidgetId.ENERGY_BUTTON_SHOP, true);
            resourceTabs.add(new TransformableContainer(container4)).align(Align.left).padTop(AssetConfig.scale(3));

            resourceTabs.setTransform(true);
            // Lowers only the vertical scale by 0.18, so a column at 1.0 is drawn at 0.82 of its
            // height.
            resourceTabs.scale(0, -0.18f);

            resourcesGroup = new ContainerGroup(this, container, container1, container2, container3, container4);
        }
        // All tabs are reset first, then only the chosen tab is put into its deactivated state.
        resourcesGroup.initializeAllContainers();
        // The plain energy id and the market energy id both select the same energy tab.
        switch (widgetId) {
            case SILVER_BUTTON:
                ((TabFriendContainer) resourceTabs.findActor(WidgetId.SILVER_BUTTON.getName())).deactivateContainer();
                break;
            case GOLD_BUTTON:
                ((TabFriendContainer) resourceTabs.findActor(WidgetId.GOLD_BUTTON.getName())).deactivateContainer();
                break;
            case CHEER_BUTTON:
                ((TabFriendContainer) resourceTabs.findActor(WidgetId.CHEER_BUTTON.getName())).deactivateContainer();
                break;
            case AXE_BUTTON:
                ((TabFriendContainer) resourceTabs.findActor(WidgetId.AXE_BUTTON.getName())).deactivateContainer();
                break;
            case ENERGY_BUTTON:
            case ENERGY_BUTTON_SHOP:
                ((TabFriendContainer) resourceTabs.findActor(WidgetId.ENERGY_BUTTON_SHOP.getName())).deactivateContainer();
                break;
        }
    }

    /**
     * Attaches the cached plan pane for the tab, creating it on first use, sizes it and re-adds
     * the tab column.
     */
    private void populateResourcePlans(WidgetId widgetId) {
        // While refreshResource is set, every cached pane is dropped, so each tab is built again
        // with current plans.
        if (refreshResource != null) {
            resourceScrollPanes.clear();
        }
        if (resourceScrollPanes.get(widgetId) == null) {
            resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        }
        Cell<ScrollPane> cell = this.add(resourceScrollPanes.get(widgetId)).bottom().padBottom(AssetConfig.scale(10)).left().expand().padLeft(AssetConfig.scale(200));
        cell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        // The pane is two and two-thirds tiles wide less 5 units. With 210-unit tiles: 420 + 140 −
        // 5 = 555.
        float width = UiAsset.SHOP_ITEM_TILE.getWidth() * 2;
        width = width + (UiAsset.SHOP_ITEM_TILE.getWidth() * 2 / 3);
        cell.prefWidth(width - AssetConfig.scale(5));
        resourceTabs.setX(AssetConfig.scale(26));
        resourceTabs.setY(AssetConfig.scale(15));
        addActor(resourceTabs);
    }

    /**
     * Resets each plan item of the tab's pane. Any failure, such as a missing pane or an
     * unexpected child, is logged rather than thrown.
     */
    public void clearResourcePlans(WidgetId widgetId) {
        try {
            ResourceScrollPane resourceScrollPane = (ResourceScrollPane) resourceScrollPanes.get(widgetId);
            Container container = (Container) resourceScrollPane.getWidget();
            for (Actor a : container.getChildren()) {
                // Each child is expected to be a TransformableContainer that wraps a ShopPlanItem.
                ShopPlanItem sp = (ShopPlanItem) ((TransformableContainer) a).getContainer();
                sp.clear();
                sp.initialize();
            }
        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Could not clear the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }

    /**
     * Maps a resource name, ignoring case, to its tab id; a null or unknown name maps to the axe
     * tab.
     */
    public WidgetId getResourcePaneWidgetID(String resourceType) {

        WidgetId widgetId = WidgetId.AXE_BUTTON;
        resourceType = resourceType != null ? resourceType : "axe";
        if (resourceType.equalsIgnoreCase("axe")) {
            widgetId = WidgetId.AXE_BUTTON;
        } else if (resourceType.equalsIgnoreCase("gold")) {
            widgetId = WidgetId.GOLD_BUTTON;
        } else if (resourceType.equalsIgnoreCase("cheer")) {
            widgetId = WidgetId.CHEER_BUTTON;
        } else if (resourceType.equalsIgnoreCase("silver")) {
            widgetId = WidgetId.SILVER_BUTTON;
        }
        return widgetId;
    }


    /**
     * Returns the plans with the given name, or null if the lookup throws.
     */
    public static List<Plan> getExclusivePlanList(String resName) {
        List<Plan> exclusivePlans = null;
        try {
            exclusivePlans = AssetHelper.getPlansWithName(resName);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return exclusivePlans;
    }

    /**
     * Returns a new list without the plans disabled by A/B testing, keeping their order.
     */
    public static List<Plan> removeDisabledPlansViaABTesting(List<Plan> planList) {
        Plan plan;
        List<Plan> finalPlanList = new ArrayList<Plan>();
        for (int i = 0; i < planList.size(); i++) {
            plan = planList.get(i);
            if (!plan.isDisabledViaAbTesting) {
                finalPlanList.add(plan);
            }
        }
        return finalPlanList;
    }

    /**
     * Same as getExclusivePlanList, using AssetHelper's descending lookup.
     */
    public static List<Plan> getExclusivePlanListDesc(String resName) {
        List<Plan> exclusivePlans = null;
        try {
            exclusivePlans = AssetHelper.getPlansWithNameDesc(resName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return exclusivePlans;
    }

    /**
     * Returns a new list without plans whose display order is negative; a null list gives null.
     */
    public static List<Plan> removeDisabledPlansViaDisplayOrder(List<Plan> planList) {
        if (planList == null)
            return null;
        List<Plan> finalPlanList = new ArrayList<Plan>();
        Plan plan;
        for (int i = 0; i < planList.size(); i++) {
            plan = planList.get(i);
            // A display order of 0 or more keeps the plan.
            if (plan.displayOrder >= 0) {
                finalPlanList.add(plan);
            }
        }
        return finalPlanList;
    }

    /**
     * Sorts the given list in place by display order, ascending, and returns the same list; null
     * gives null.
     */
    public static List<Plan> sortExclusivePlanListByDisplayOrder(List<Plan> exPlans) {
        if (exPlans == null)
            return null;
        Collections.sort(exPlans, new Comparator<Plan>() {
            @Override
            public int compare(Plan plan1, Plan plan2) {
                return (plan1.displayOrder - plan2.displayOrder);

            }
        });
        return exPlans;
    }



    /**
     * Horizontal pane of purchase plans for one resource tab, built once in its constructor.
     */
    private static class ResourceScrollPane extends ScrollPane {

        public ResourceScrollPane(WidgetId widgetId) {
            super(null);
            // Vertical scrolling is disabled, so the pane only scrolls sideways.
            setScrollingDisabled(false, true);
            setName(widgetId.getName());
            Table _table = new Container();
            // The widget name up to its first underscore, upper-cased, names the resource
            // constant, which is then mapped to its location resource.
            DbResource.Resource resource = DbResource.Resource.valueOf(StringUtils.toUpperCase(widgetId.getName().split("_")[0])).getLocationResource();
            ShopPlanItem extendedCapacityPlanItem = null;
            // An extended-capacity tile comes first unless TapJoy is disabled or the tab is
            // energy.
            if (!GameParameter.disableTapJoy && resource != DbResource.Resource.ENERGY) {
                extendedCapacityPlanItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, resource);
                _table.add(new TransformableContainer(extendedCapacityPlanItem));
            }
            List<Plan> exclusivePlans = Shop.getExclusivePlanList("exclusive_" + resource.getAbsoluteName());
            // With no plans the constructor returns before setWidget, and the pane stays without
            // content.
            if (exclusivePlans == null) {
                return;
            }
            exclusivePlans = Shop.removeDisabledPlansViaABTesting(exclusivePlans);
            // A null plan list returns above, before it reaches removeDisabledPlansViaABTesting.
            exclusivePlans = Shop.sortExclusivePlanListByDisplayOrder(exclusivePlans);
            // Plans are filtered by A/B testing, sorted by display order, and those with a
            // negative order are then dropped.
            exclusivePlans = Shop.removeDisabledPlansViaDisplayOrder(exclusivePlans);
            if (exclusivePlans == null) {
                return;
            }

            //Packs listed in the progressive sale description, separated by ';'
            List<String> packToBeFeatured = null;
            // During a progressive sale, the sale popup's description is split at each ';' into
            // product ids; "a;b;c" gives a, b and c, and a trailing ';' adds an empty entry.
            if (SaleSystem.isProgressiveSaleOn()) {
                PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
                packToBeFeatured = new ArrayList<>();
                String description = popupDefinition.description;
                if (description != null && description != "") {
                    int indexField = 0;
                    int prevIndex = 0;
                    while (true) {
                        indexField = description.indexOf(";", prevIndex);
                        String pack;
                        if (indexField == -1) {
                            pack = description.substring(prevIndex, description.length());
                            packToBeFeatured.add(pack);
                            break;
                        } else {
                            pack = description.substring(prevIndex, indexField);
                            prevIndex = indexField + 1;
                            packToBeFeatured.add(pack);
                        }
                    }
                }
            }
            // One tile per plan, in display order.
            for (Plan plan : exclusivePlans) {
                ShopPlanItem spi = null;
                int element = 0;
                if (packToBeFeatured != null) {
                    boolean found = false;
                    for (int i = 0; i < packToBeFeatured.size(); i++) {
                        if (plan.productIdentificationNumber.equals(packToBeFeatured.get(i))) {
                            found = true;
                            element = i;
                            break;
                        }
                    }
                    if (found) {
                        // A featured pack's rank counts down from the list size: with three packs,
                        // a is 3, b is 2 and c is 1.
                        int display = packToBeFeatured.size() - element;
                        spi = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, display, true);
                    } else {
                        // A plan that is not featured, or any plan when no sale is on, gets -1.
                        spi = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1, true);
                    }
                } else {
                    spi = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1, true);
                }
                _table.add(new TransformableContainer(spi));
            }
            setWidget(_table);
        }

        /**
         * Returns no hit while the pane is off stage.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if (getStage() == null)
                return null;
            return super.hit(x, y, touchable);
        }
    }

    /**
     * Releases the items of every tile in the category's panes; does nothing when the category has
     * no panes.
     */
    public void freeShopItemsForCategory(String categoryId) {
        if (subCategoryMap.get(categoryId) == null) {
            Map<String, GameScrollPane> gameScrollPanes = categoryScrollPanes.get(categoryId);
            if(gameScrollPanes == null) {
                return;
            }
            // The cells are walked under the pane lock, the same lock used by the lookups below.
            synchronized (gameScrollPaneCellLock) {
                List<Cell> cells = ((Table) (gameScrollPanes.get("")).getWidget()).getCells();
                for (Cell cell : cells) {
                    ShopItem.TransformableShopItemWrapper transformableShopItemWrapper = ((ShopItem.TransformableShopItemWrapper) cell.getWidget());
                    ShopItem.ShopItemWrapper shopItemWrapper = transformableShopItemWrapper.getWrapper();
                    shopItemWrapper.freeShopItem();
                }
            }
        }else {
            for (AssetSubCategory assetSubCategory : subCategoryMap.get(categoryId)) {
                Map<String, GameScrollPane> gameScrollPanes = categoryScrollPanes.get(categoryId);
                if(gameScrollPanes == null) {
                    return;
                }
                synchronized (gameScrollPaneCellLock) {
                    List<Cell> cells = ((Table) ((gameScrollPanes.get(assetSubCategory.id)).getWidget())).getCells();
                    for (Cell cell : cells) {
                        ShopItem.TransformableShopItemWrapper transformableShopItemWrapper = ((ShopItem.TransformableShopItemWrapper) cell.getWidget());
                        ShopItem.ShopItemWrapper shopItemWrapper = transformableShopItemWrapper.getWrapper();
                        shopItemWrapper.freeShopItem();
                    }
                }
            }
        }
    }


    /**
     * Finds the inner item of the tile for an asset in the category's panes; null when none has a
     * built item.
     */
    @Deprecated
    public Actor getShopItem(String categoryId, String assetId) {
        if (subCategoryMap.get(categoryId) == null) {

            synchronized (gameScrollPaneCellLock) {
                Map<String, GameScrollPane> gameScrollPaneMap = categoryScrollPanes.get(categoryId);
                List<Cell> cells = ((Table) (gameScrollPaneMap.get("")).getWidget()).getCells();
                for (Cell cell :
                        cells) {
                    Actor actor = (Actor) cell.getWidget();
                    ShopItem.ShopItemWrapper wrapper = ((ShopItem.TransformableShopItemWrapper) actor).getWrapper();
                    ShopItem shopItem = (ShopItem) wrapper.getItem();
                    if (shopItem != null && wrapper.asset != null && wrapper.asset.id.equals(assetId))
                        return shopItem;
                }
            }
        } else {
            for (AssetSubCategory assetSubCategory : subCategoryMap.get(categoryId)) {
                synchronized (gameScrollPaneCellLock) {
                    Map<String, GameScrollPane> gameScrollPaneMap = categoryScrollPanes.get(categoryId);
                    List<Cell> cells = ((Table) (gameScrollPaneMap.get(assetSubCategory.id)).getWidget()).getCells();
                    for (Cell cell :
                            cells) {
                        Actor actor = (Actor) cell.getWidget();
                        ShopItem.ShopItemWrapper wrapper = ((ShopItem.TransformableShopItemWrapper) actor).getWrapper();
                        ShopItem shopItem = (ShopItem) wrapper.getItem();
                        if (shopItem != null && wrapper.asset != null && wrapper.asset.id.equals(assetId))
                            return shopItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the tile wrapper for an asset in the category's panes, or null if none is found.
     */
    public Actor getShopItemWrapper(String categoryId, String assetId) {
        if (subCategoryMap.get(categoryId) == null) {

            synchronized (gameScrollPaneCellLock) {
                Map<String, GameScrollPane> gameScrollPaneMap = categoryScrollPanes.get(categoryId);
                List<Cell> cells = ((Table) (gameScrollPaneMap.get("")).getWidget()).getCells();
                for (Cell cell :
                        cells) {
                    Actor actor = (Actor) cell.getWidget();
                    ShopItem.ShopItemWrapper wrapper = ((ShopItem.TransformableShopItemWrapper) actor).getWrapper();
                    if (wrapper.asset != null && wrapper.asset.id.equals(assetId))
                        return wrapper;
                }
            }
        } else {
            for (AssetSubCategory assetSubCategory : subCategoryMap.get(categoryId)) {
                synchronized (gameScrollPaneCellLock) {
                    Map<String, GameScrollPane> gameScrollPaneMap = categoryScrollPanes.get(categoryId);
                    List<Cell> cells = ((Table) (gameScrollPaneMap.get(assetSubCategory.id)).getWidget()).getCells();
                    // The sub-category cells are copied before they are walked.
                    cells = new ArrayList<Cell>(cells);
                    Iterator iterator = cells.iterator();
                    while (iterator.hasNext()) {
                        Cell cell = (Cell) iterator.next();
                        Actor actor = (Actor) cell.getWidget();
                        ShopItem.ShopItemWrapper wrapper = ((ShopItem.TransformableShopItemWrapper) actor).getWrapper();
                        if (wrapper.asset != null && wrapper.asset.id.equals(assetId))
                            return wrapper;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Empties every static cache and the static state of the data loaders, so the next activate
     * builds panes and loads data again.
     */
    public static void disposeOnFinish() {
        IsCategoryRewardUpdatedMap.clear();
        IsCategoryDataUpdatedMap.clear();
        categoryMainResourceMap.clear();
        categoryPopulatedEndLevel.clear();
        categoryAssetsMap.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        // Set to null so that the next featured update loads the featured source again.
        fAssets = null;
        specialLEAssets.clear();
        assetShopItemsMap.clear();
        ShopCategoryAssetDataLoad.disposeOnFinish();
        ShopCategoryRewardDataUpdate.disposeOnFinish();

    }

    /**
     * Visiting another location drops the same caches as finishing does.
     */
    public static void disposeOnVisitingLocation() {
        disposeOnFinish();
    }


    /**
     * Registers the gold and coin cost icons so that the popup loads them.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());

    }

    /**
     * True when the user has a helper whose normalized id equals the given asset id, and also when
     * there is no helper list at all, so helpers are then treated as owned.
     */
    public static boolean isPremiumHelperAlreadyExists(String animal) {
        if (Helper.getAllHelpers() == null) {
            return true;
        }
        for (HelperActor helperActor : Helper.getAllHelpers()) {
            if (Helper.normalizeHelperId(helperActor.getHelperId()).equals(animal))
                return true;
        }
        return false;
    }

    /**
     * Refreshes the panes of a single category.
     */
    public void rePopulateCategory(String categoryId) {
        List<String> cateList = new ArrayList<>();
        cateList.add(categoryId);
        refreshWidget(cateList);
    }


    /**
     * Featured assets within the level range, filtered by validateAssets.
     */
    private static List<Asset> getAllValidFeaturedAssets(int lowerLevel, int upperLevel) {
        List<Asset> fItems = AssetHelper.getFeaturedAssets(fAssets, lowerLevel, upperLevel);
        return validateAssets(fItems);
    }

    /**
     * Returns the assets that can be offered as featured. It skips bound helpers the user already
     * owns, single-asset category assets the user owns, inactive featured assets, and assets of
     * expired bundles.
     */
    public static List<Asset> validateAssets(List<Asset> toBeValidated) {
        List<Asset> validAssetList = new ArrayList<>();
        assetLoop:
        for (Asset asset : toBeValidated) {
            if (asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
                if (isPremiumHelperAlreadyExists(asset.id)) {
                    continue assetLoop;
                }
            }
            if (asset.getAssetCategory().isSingleAssetCategory()) {
                if(UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0){
                    continue assetLoop;
                }
            }
            if (!asset.isActiveFeaturedAsset()){
                continue assetLoop;
            }
            if (asset.isBundled()) {
                if (ContentBundle.isExpiredBundle(asset.bundleid)) {
                    continue assetLoop;
                }
            }
            validAssetList.add(asset);
        }
        return validAssetList;
    }

    /**
     * Removes the assets of an expired bundle from every category list.
     */
    public static void onBundleExpire(ContentBundle contentBundle) {

        List<Asset> assetList;
        List<Asset> toBeRemoved;
        for (String assetCategoryId : categoryAssetsMap.keySet()) {
            assetList = categoryAssetsMap.get(assetCategoryId);
            // The matching assets are collected first and removed together, which avoids changing
            // the list while iterating it.
            toBeRemoved = new ArrayList<>();
            for (Asset asset :
                    assetList) {
                if (asset.bundleid != null && asset.bundleid.equals(contentBundle.id)) {
                    toBeRemoved.add(asset);
                }
            }
            // The same list object is stored back when something was removed.
            if(assetList.removeAll(toBeRemoved)){
                categoryAssetsMap.put(assetCategoryId, assetList);
            }
        }
    }

    /**
     * Resets the style of each category button whose name contains "featureds".
     */
    public void resetStyleFeaturedSection() {
        for (Cell cell : categoryContainer.getCells()) {
            if (cell.getWidget() instanceof ShopCategory) {
                ShopCategory aCategory = (ShopCategory) cell.getWidget();
                if (aCategory.getName().contains("featureds"))
                    aCategory.resetStyleChecked();
            }
        }
    }

    /**
     * On the first activation, or after disposeOnFinish, creates every pane and starts reward-data
     * updates for featured, bound helpers and specials; on later activations only the category
     * button styles are reset.
     */
    @Override
    public boolean activate() {
        boolean res = super.activate();
        // An empty pane map means the caches were never built or have been disposed.
        if(categoryScrollPanes.isEmpty()){
            loadGameScrollPanesOnGameStart();
            for(AssetCategory category: AssetHelper.getAllAssetCategoriesForMarket()){
                // Only these three categories get an update started here; the others start theirs
                // when opened.
                if(category.id.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.getName()) || category.id.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.getName()) || category.id.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.getName())) {
                    new ShopCategoryRewardDataUpdate(this, category.id);
                }
            }
        }else {
            // Clears the checked look left on a category button from the last visit.
            for (Cell cell : categoryContainer.getCells()) {
                if (cell.getWidget() instanceof ShopCategory) {
                    ShopCategory aCategory = (ShopCategory) cell.getWidget();
                    aCategory.resetStyleChecked();
                }
            }

        }
        return res;
    }
    /**
     * Returns the zero-based index of the asset's tile among the children of the chosen pane, or
     * the child count when the asset has no tile.
     */
    public static int getAssetPosition(AssetCategory category, Asset asset, String subCategoryId) {
        int childCount=0;
        Actor ast;
        Map<String, GameScrollPane> gameScrollPanes = categoryScrollPanes.get(category.id);
        Table t = null;
        // A null or empty sub-category id selects the category's empty-string pane.
        if(subCategoryId == null || subCategoryId =="") {
            t = ((Table) (gameScrollPanes.get("")).getWidget());
        }else {
            t = ((Table) (gameScrollPanes.get(subCategoryId)).getWidget());
        }
        // Example: tiles X, Y, Z with Z as the target return 2; every child must be a tile wrapper
        // with an asset.
        Iterator<Actor> itr = t.getChildren().iterator();
        if(itr!= null){
            while(itr.hasNext()){
                ast = itr.next();
                ShopItem.TransformableShopItemWrapper actor = (ShopItem.TransformableShopItemWrapper)ast;
                if(actor.getWrapper().asset.id.equals(asset.id)){
                    break;
                }
                childCount++;
            }
        }
        return childCount;
    }

    /**
     * Opens the market at the asset's display category and scrolls to the asset.
     */
    public static void goToMarket(Asset asset){
        goToMarket(asset.getMarketDisplayCategory(),asset,null);
    }
    /**
     * An active featured asset opens the featured category scrolled to it; any other asset opens
     * its display category.
     */
    public static void goToMarketWithPriority(Asset asset){
        if(asset.isActiveFeaturedAsset()){
            Shop market = KiwiGame.uiStage.market;
            PopupGroup.getInstance().addPopUp(market);
            market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())),asset);
            return;
        }else{
            goToMarket(asset.getMarketDisplayCategory(),asset,null);
        }
    }

    /**
     * Adds the market popup and opens it at the most specific target: the explicit sub-category,
     * else the asset's sub-category, else the category (specials for any special category).
     */
    public static void goToMarket(AssetCategory category, Asset asset, AssetSubCategory assetSubCategory){
        WidgetId widgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        // Special categories all open the shared specials category.
        if (category.isSpecialCategory()) {
            widgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
        } else {
            widgetId.setSuffix(category.id);
        }
        Shop market = KiwiGame.uiStage.market;
        // True when the asset is non-null and has a sub-category.
        boolean assetSubCategoryStatus = asset != null && asset.assetSubCategory != null && !asset.assetSubCategory.equals("");
        WidgetId marketSubCategoryWidgetId = assetSubCategoryStatus ? WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id) : widgetId;
        WidgetId finalWidgetId = assetSubCategory != null ? WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(assetSubCategory.id) : marketSubCategoryWidgetId;
        // The popup is added before the view is opened, and openShopView then builds the chosen
        // view.
        PopupGroup.getInstance().addPopUp(market);
        market.openShopView(finalWidgetId,asset);
    }



    @Override
    public Actor findActor(String name) {
        return super.findActor(name);
    }

    public class ShopScrollPane extends GameScrollPane {

        public ShopScrollPane(Table actor, int width) {
            super(actor, width);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
        }
    }

    /**
     * Passes the new level to every plan item in the energy tab's pane, if that pane has been
     * built.
     */
    public void onLevelUp(int newLevel) {
        try {
            // Only the energy pane is updated; a missing pane returns quietly, and any other
            // failure is logged.
            ResourceScrollPane pane = (ResourceScrollPane) resourceScrollPanes.get(WidgetId.ENERGY_BUTTON_SHOP);
            if (pane == null)
                return;
            Container container = ((Container) (pane).getWidget());
            Iterator<Actor> iterator = container.getChildren().iterator();
            // Each child is expected to be a TransformableContainer that wraps a ShopPlanItem.
            while (iterator.hasNext()) {
                Actor a = iterator.next();
                TransformableContainer tp = (TransformableContainer) a;
                ShopPlanItem spi = (ShopPlanItem) tp.getContainer();
                spi.onLevelUp(newLevel);
            }
        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Could not refresh the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }

    public void refreshCategory(String category) {

    }

}
