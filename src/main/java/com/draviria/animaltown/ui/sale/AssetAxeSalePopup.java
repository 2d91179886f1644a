/*
 * Builds a full-screen sale popup listing assets whose alternate cost is paid in a resource ending
 * in "axe", with a countdown to the sale's end. The usual entry is checkandActivate: when the sale
 * feature is on and at least one asset qualifies, it adds the HUD icon and schedules this popup.
 * The constructor lays out the title, scroll window and resource bar, then a horizontal row of
 * item tiles, then the timer. fetchAvailableAssets filters the assets and fills the shared static
 * costMap that each AssetAxeSaleItem receives. sortAvailableAssetsBasedOnAlternateDisplayOrder
 * then drops hidden assets and orders the rest before the tiles are built.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetAxeSalePopup extends PopUp implements IClickListener, TimerListener{
    public static final String ALTERNATE_DISPLAY_ORDER = "alternate_display_order";
    /**
     * Compared against the asset category id, so assets in these categories never get a tile,
     * whatever their cost.
     */
    private static String[] EXCLUDED_ASSETS_CATEGORIES = {"boundhelpers", "resources", "featureds"};
    /**
     * Maps an asset id to its parsed axe cost; static, so every popup and every
     * fetchAvailableAssets call share it, and a later qualifying property for the same id
     * overwrites the earlier cost.
     */
    static Map<String, Integer> costMap = new HashMap<String, Integer>();
    public static String ASSET_AXE_SALE_POPUP_ID = "asset_axe_sale";
    private GameScrollPane assetsScrollPane;
    public Container resourceBar = null;
    List<Asset> assets = new ArrayList<Asset>();
    List<Asset> tempAssets = new ArrayList<Asset>();
    PopupDefinition popupDef;

    public AssetAxeSalePopup(PopupDefinition popupDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.ASSET_AXE_SALE_POPUP);
        this.popupDef = popupDef;
        initializePopup();
        // Records the current epoch time, as a string, each time the popup is built.
        IUserPrefs.ASSET_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime()+"");
    }
    
    private void initializePopup() {
        intializeBackground();
        initializeContents();
    }

    protected void intializeBackground() {
        initTitleAndCloseButton(SaleSystem.FeatureClass.asset_axe_sale.getExtraInfo2(), (int) (getHeight() - AssetConfig.scale(55)),
                (int) (getWidth()), UiAsset.CLOSE_BUTTON, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, false);
        TextureAssetImage shopScroll = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        shopScroll.setX((getWidth() - shopScroll.getWidth()) / 2);
        shopScroll.setY(AssetConfig.scale(15));
        addActor(shopScroll);
        
        createOrUpdateResourceBar();
    }

    private void initializeContents() {
        Table contentTable = new Table();
        assetsScrollPane = new GameScrollPane(contentTable,UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(contentTable);
        // Three tiles plus half a tile minus scaled 35; with a tile width of 200 at scale 1 this
        // gives 600 + 100 - 35 = 665, so part of a fourth tile is visible.
        assetsScrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2-AssetConfig.scale(35));
        Cell tableCell = add(assetsScrollPane).bottom().padBottom(AssetConfig.scale(10));
        // The first argument leaves horizontal scrolling on and the second turns vertical
        // scrolling off, matching the single row of tiles.
        assetsScrollPane.setScrollingDisabled(false, true);
        tableCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        tableCell.prefWidth((int)assetsScrollPane.getWidth()).padRight(AssetConfig.scale(22));
        // align left
        contentTable.align(Align.left);
        initializeTimerContent();
    }
    
    private void initializeTimerContent() {
        TextureAssetImage timerIconImage = new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON);
        timerIconImage.setX(AssetConfig.scale(24));
        timerIconImage.setY(AssetConfig.scale(430));
        this.addActor(timerIconImage);
        long endTimer = SaleSystem.FeatureClass.asset_axe_sale.getEndTime();
        TimerLabel timerLabel = new TimerLabel(endTimer, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE),this);
        timerLabel.setX(AssetConfig.scale(45));
        timerLabel.setY(AssetConfig.scale(442));
        addActor(timerLabel);
        // The popup registers itself as its click listener so that click() receives the close
        // button's id.
        this.setListener(this);
        addListener(getListener());
    }
    
    private void initializeItemsTable(Table table) {
        // The range is inclusive from 0 up to the XP level plus the visibility offset; at level 10
        // with an offset of 3, properties up to level 13 qualify.
        assets = fetchAvailableAssets(0, User.currentLevelMap.get(DbResource.Resource.XP).level 
                + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        // This must run after the fetch, because the fetch fills costMap, which the items built
        // below read their prices from.
        assets = sortAvailableAssetsBasedOnAlternateDisplayOrder(assets);
        for(Asset asset : assets){
            AssetAxeSaleItem assetSaleItem = new AssetAxeSaleItem(this, asset, true, costMap);
            TransformableContainer container = new TransformableContainer(assetSaleItem);
            // The negative right padding overlaps neighbouring tiles by a scaled 2 units.
            table.add(container).padRight(AssetConfig.scale(-2));
        }
    }
    
    
    /**
     * Pairs an asset with its display order kept as the raw property string, which is what the
     * comparator sorts on.
     */
    private class AssetOrderProperty {
        public AssetOrderProperty(Asset asset, String altDisplayOrder) {
            this.asset =  asset;
            this.altDisplayOrder = altDisplayOrder;
        }
        Asset asset;
        String altDisplayOrder;
    }
    
    public static List<Asset> fetchAvailableAssets(int startLevel, int endLevel){
        List<Asset> availableAssets = new ArrayList<Asset>();
        // Queried with the alternate-cost prefix followed by "_%" as the property name pattern;
        // each returned property is judged separately.
        List<AssetProperty> availableAssetProperties = AssetProperty.getValuesForPropertyName(Config.ALTERNATE_COST_PREFIX + "_%");
        boolean doBreak = false;
        for(AssetProperty property : availableAssetProperties){
            // Reset for each property so an exclusion match on one asset does not skip the next.
            doBreak = false;
            // Looked up again by id and may be null; a null asset still reaches the cost check
            // below.
            Asset asset = AssetHelper.getAsset(property.getAsset().id);
            for(String name : EXCLUDED_ASSETS_CATEGORIES){
                // A null asset is not matched against the excluded categories; the null check
                // further down keeps it out of the returned list.
                if(asset != null && asset.getAssetCategory().id.equals(name)){
                    doBreak = true;
                    break;
                }
            }
            if(doBreak) continue;
            // Both level bounds are inclusive. isCostNonZero parses the value with
            // Integer.parseInt, so a non-numeric value throws NumberFormatException here.
            if(property.level >= startLevel && property.level <= endLevel && isCostNonZero(property)){
                // costMap is filled before the null check, so a missing asset still leaves a cost
                // entry. An asset with two qualifying properties is added to the list twice, and
                // the map keeps the cost of the later one.
                addInCostMap(property);
                if(asset!=null){
                    availableAssets.add(asset);
                }
            }
        }
        return availableAssets;
    }
    
    /**
     * Returns a new list; the input list is not changed.
     */
    public List<Asset> sortAvailableAssetsBasedOnAlternateDisplayOrder(List<Asset> assets){
        int length = 0;
        List<AssetOrderProperty> assetOrderProperties = new ArrayList<AssetOrderProperty>();
        for(Asset asset : assets){
            // Takes the first value of the display-order property. An empty result throws on
            // get(0), and a non-numeric value throws on the parse below.
            String altDisplayOrderStr = AssetProperty.getValues(asset.id, ALTERNATE_DISPLAY_ORDER).get(0).value;
            int altDisplayOrder = Integer.parseInt(altDisplayOrderStr);
            // An order of -1 hides the asset from the popup entirely.
            if(altDisplayOrder==-1) {
                continue;
            }
            assetOrderProperties.add(new AssetOrderProperty(asset,altDisplayOrderStr));
            length++;
        }
        // The array is sized by the count of assets that were kept, not by the input size.
        AssetOrderProperty[] assetOrderPropertiesArray = new AssetOrderProperty[length];
        int i=0;
        for(AssetOrderProperty assetOrderProperty : assetOrderProperties){
            assetOrderPropertiesArray[i] = assetOrderProperty;
            i++;
        }
        // Arrays.sort on objects is stable, so assets with equal order strings keep the order in
        // which they were fetched.
        Arrays.sort(assetOrderPropertiesArray, new Comparator<AssetOrderProperty>() {
            @Override
            public int compare(final AssetOrderProperty object1, final AssetOrderProperty object2) {
                return (object1.altDisplayOrder).compareTo(object2.altDisplayOrder);
            }
        });
        List<Asset> sortedAssetList = new ArrayList<Asset>();
        for(i=0;i<length;i++){
            sortedAssetList.add(assetOrderPropertiesArray[i].asset);
        }
        return sortedAssetList;
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    /**
     * Called during construction from intializeBackground; the first call creates and places the
     * bar, and later calls only refresh its values.
     */
    public void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(20));
        } 
        else{
            Shop.updateResources(resourceBar);
        }
        
    }
    
    /**
     * Accepts only property names whose resource, the part after the prefix, ends in "axe", and
     * whose value parses to a number greater than 0.
     */
    private static boolean isCostNonZero(AssetProperty property){
        // The resource id derived from the property must end in "axe"; any other currency is
        // rejected before its value is parsed.
        if(!AssetHelper.getAlternateCostResourceId(property).endsWith("axe")) {
            return false;
        }
        // A cost of 0 or less returns false, so free or negative entries never reach costMap.
        int cost = Integer.parseInt(property.value);
        if(cost>0) {
            return true;
        }
        return false;
    }
    
    private static void addInCostMap(AssetProperty property){
        costMap.put(property.getAsset().id, Integer.parseInt(property.value));
    }
    

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                // The close button stashes with true, while the timer ending below stashes with
                // false.
                this.stash(true);
                // After a close, an ad is requested for the sale-non-convert placement.
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;

            default:
                break;
        }
    }
    
    public static void checkandActivate() {
        // Uses the same level range as initializeItemsTable, so the check and the popup agree on
        // which assets qualify.
        int endLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        boolean assetAxeSaleOn = SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn();
        if(!assetAxeSaleOn) return;
        // This call also refreshes costMap before any popup is built.
        List<Asset> assets = AssetAxeSalePopup.fetchAvailableAssets(0, endLevel);
        if (assets.size() > 0) {
            // The HUD icon is added before the popup definition is looked up, so it appears even
            // when no definition is found.
            KiwiGame.uiStage.initializeHudInUIThread(AssetAxeSaleHUDIcon.class);
            PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, ASSET_AXE_SALE_POPUP_ID);
            if (popupDefinition != null) {
                PopupGroup.getInstance().schedulePopup(new AssetAxeSalePopup(popupDefinition));
            }
        }
    }

    @Override
    public void notifyTimerUpdate() {
        
    }

    @Override
    public void endTimer() {
        // When the sale countdown reaches zero, the popup removes itself without using the
        // close-button path.
        stash(false);
    }
}
