/*
 * Builds a full-screen inventory popup with two tabs: one shows stored assets as slot tiles, the
 * other shows owned special collectables, and both sit in one horizontally scrolling row. The
 * constructor and each tab switch run initLayout, which adds the title, a resource bar, the tab
 * buttons, the scroll-window background and the item table. A tab switch clears the popup first
 * and rebuilds all of it. visibleTab and collectableVisible decide which list initializeItemsTable
 * fills. Static fields hold the resource bar and a slot counter shared with other popups, and the
 * dispose methods reset them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InventoryCombinedPopup extends PopUp implements IClickListener {
    /**
     * InventoryItemPopup reads this to count free slots as the user's inventorycollectable count
     * minus this value; both dispose methods reset it to 0.
     */
    public static int occupiedSlotCount;
    /**
     * Gold cost of the first plan named slot_refill_new, set again by every constructor call.
     */
    public static int inevntorySlotCost;
    private Tabs visibleTab;
    Container buttonAndScroll = null;
    TextureAssetImage paneBg;
    Cell<Container> title = null;
    VerticalContainer optionButtons = null;
    Cell<TransformableButton> inventoryButton = null;
    Cell<TransformableButton> collectableButton = null;
    Cell<TransformableButton> gemButton = null;
    ContainerGroup optionsGroup;
    private GameScrollPane itemScrollPane;
    /**
     * Static so updateResourcesBar can refresh it without an instance; it is replaced by a new
     * container on each layout pass.
     */
    public static Container resourceBar;
    /**
     * Minimum number of tiles on the inventory tab, even when the user owns fewer slots.
     */
    int inventorySlotsCount = 10;
    boolean collectableVisible;
    Table items;

    /**
     * collectableVisible picks the starting tab, and the special-items list is only filled while
     * it is true; choosing the special-items tab sets it.
     */
    public InventoryCombinedPopup(boolean collectableVisible) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
        this.collectableVisible=collectableVisible;
        if(collectableVisible){
            visibleTab=Tabs.SPECIAL_ITEMS;
        }
        else{
            visibleTab=Tabs.INVENTORY;
        }
        // The button of the starting tab is passed here, so that tab's button is the one
        // deactivated.
        initLayout(collectableVisible ? WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON : WidgetId.INVENTORY_STORAGE_BUTTON);
        inevntorySlotCost=AssetHelper.getPlansWithName("slot_refill_new").get(0).getCostGold();
    }

    /**
     * The order matters: initButtonAndScrollPane places optionButtons inside buttonAndScroll, so
     * initOptionButtons must run first. initializeContents sizes the scroll pane from paneBg, so
     * it must come after the background is created.
     */
    public void initLayout(IWidgetId activeTab) {

        initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), (int) (getHeight() - AssetConfig.scale(52)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, true, LabelStyleName.BOLD_44_WHITE, false);
        createOrUpdateResourceBar();
        initOptionButtons(activeTab);
        initButtonAndScrollPane();
        resourceBar.padBottom(AssetConfig.scale(10));
        initializeContents();
    }

    public void initOptionButtons(IWidgetId activeTab) {
        // The buttons are built only once; rebuilds after clear() reuse the same container and
        // group and only reset their states.
        if (optionButtons == null) {
            optionButtons = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight()*5);
            FriendContainer.ContainerStyle containerStyle1 = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
            FriendContainer inventoryButton = new FriendContainer(containerStyle1, WidgetId.INVENTORY_STORAGE_BUTTON);
            inventoryButton.add(new IntlLabel(UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true));
            optionButtons.add(new TransformableContainer(inventoryButton)).align(Align.left).padBottom(5);
            final FriendContainer collectableButton = new FriendContainer(containerStyle1, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON);
            collectableButton.add(new IntlLabel(UiText.SPECIAL_ITEMS_BUT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true));
            optionButtons.add(new TransformableContainer(collectableButton)).align(Align.left);
            optionButtons.setTransform(true);
            optionButtons.scale(0.0f,-0.18f);
            optionsGroup = new ContainerGroup(this, inventoryButton,collectableButton);
        }

        // All tab buttons are reset, then only the one matching activeTab is deactivated; any
        // other widget id leaves them all reset.
        optionsGroup.initializeAllContainers();
        switch ((WidgetId) activeTab) {
            case INVENTORY_STORAGE_BUTTON:
                ((FriendContainer) optionButtons.findActor(WidgetId.INVENTORY_STORAGE_BUTTON.getName())).deactivateContainer();
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                ((FriendContainer) optionButtons.findActor(WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON.getName())).deactivateContainer();
                break;
        }

        optionButtons.setX(AssetConfig.scale(15));
        optionButtons.setY(AssetConfig.scale(60));
        // Runs on every rebuild, so the lock holds across tab switches.
        checkAndLockTabForLocation();

    }

    /**
     * In the STATIC location the inventory tab cannot be touched. The inventory button is looked
     * up in optionButtons by its widget id.
     */
    private void checkAndLockTabForLocation() {
        if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
            optionButtons.findActor(WidgetId.INVENTORY_STORAGE_BUTTON.getName()).setTouchable(Touchable.disabled);
        }
    }

    private void createOrUpdateResourceBar() {
        // The field is cleared first, so each call creates a new Container, has
        // Shop.initResourceBar add it to this popup, and keeps it in the static field.
        resourceBar=null;
        if (resourceBar == null) {
            Shop.initResourceBar(this, resourceBar = new Container()).padBottom(AssetConfig.scale(345)).padLeft(50);
        } else {
            add((Actor) null).padTop(Config.RESOURCE_BAR_TOP_PADDING).padLeft(Config.RESOURCE_BAR_LEFT_PADDING);
            Shop.updateResources(resourceBar);
        }
    }

    public void initScrollPane() {
        paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        paneBg.setScaleX(0.77f);
        paneBg.setScaleY(0.97f);
        paneBg.setX(AssetConfig.scale(200));
        paneBg.setY(AssetConfig.scale(32));
        buttonAndScroll.addActor(paneBg);
        buttonAndScroll.addActor(optionButtons);
        add(buttonAndScroll).left().bottom();
    }

    public void initButtonAndScrollPane() {
        buttonAndScroll = new Container();
        buttonAndScroll.setWidth(getWidth() + AssetConfig.scale(40));
        initScrollPane();
    }

    public void initializeContents() {
        items = new Container();
        initializeItemsTable(items);

        itemScrollPane = new GameScrollPane(items, UiAsset.SHOP_ITEM_TILE.getWidth());
        // Matches the 0.77 horizontal scale applied to paneBg, less a small inset; the height uses
        // the background's unscaled height.
        itemScrollPane.setWidth(paneBg.getWidth() * .77f- AssetConfig.scale(12));
        itemScrollPane.setHeight(paneBg.getHeight());
        // Only horizontal scrolling is enabled, because the items are laid out in one row that
        // grows sideways.
        itemScrollPane.setScrollingDisabled(false, true);
        itemScrollPane.setX(AssetConfig.scale(207));
        itemScrollPane.setY(AssetConfig.scale(23));
        buttonAndScroll.addActor(itemScrollPane);
        items.align(Align.left);

    }

    private void initializeItemsTable(Table items) {
        // Both checks are needed: a popup opened on the inventory tab keeps collectableVisible
        // false until the special-items button is clicked.
        if(visibleTab==Tabs.SPECIAL_ITEMS && collectableVisible){
            Map<String, Integer> collectables = User.getCollectables();
            for (String collectableId : sortCollectablesByName(collectables)){
                // Collectables with a quantity of 0 are left out.
                if (collectables.get(collectableId) == 0 ){
                    continue;
                }
                Collectable collectable = Collectable.findById(collectableId);
                if (collectable == null)
                    continue;
                String id = collectable.id;
                // Ids with these prefixes are excluded. So are invisible-grade items, items with
                // displayOrder -2 and, on this tab, items of grade 10 or higher.
                boolean isCollectableForMysteryBox = id.startsWith("inventory") || id.startsWith("inviteslot") || id.startsWith("scratch") || id.startsWith("punch");
                if (collectable != null && !isCollectableForMysteryBox && collectable.grade < Collectable.INVISIBLE_COLLECTABLE_GRADE  && collectable.displayOrder != -2 && !(visibleTab == Tabs.SPECIAL_ITEMS && (collectable.grade >= 10))) {
                    items.add(new InventoryCollectableItem.InventoryCollectableItemWrapper(this, collectable, collectables.get(collectableId))).padRight(AssetConfig.scale(-2));
                }
            }
        }
        else if(visibleTab==Tabs.INVENTORY){
            // Example: with 12 inventorycollectable slots the row has 12 positions; with 4 it
            // still has 10.
            int slotsAllotment = Math.max(inventorySlotsCount,User.getCollectableCount("inventorycollectable"));
            int i = 0;
            // Each stored asset fills one tile, and i counts them so the empty tiles start after
            // them.
            for (Asset asset : UserAsset.getAllAssetInInventory()) {
                items.add(new InventoryAssetItem(asset, false, this)).padRight(AssetConfig.scale(-2));
                i++;
            }
            int count = 0;
            while (i < slotsAllotment ) {

                // Empty positions below the owned slot count get tiles built with true; positions
                // beyond it get tiles built with false, which count tracks. Example: 3 assets and
                // 5 owned slots give 2 true tiles, then 5 false tiles for positions 5 to 9.
                if (i < User.getCollectableCount("inventorycollectable")) {
                    items.add(new InventoryAssetItem(null, true, this)).padRight(AssetConfig.scale(-2));
                } else  {
                    InventoryAssetItem widget = new InventoryAssetItem(null, false, this);
                    items.add(widget).padRight(AssetConfig.scale(-2));
                    count++;
                }
                i++;
            }
            // When owned slots reach or exceed the allotment no false tile was added, so one is
            // appended. For example, 4 assets and 12 slots give 8 true tiles plus this one.
            if(count==0){
                items.add(new InventoryAssetItem(null, false, this)).padRight(AssetConfig.scale(-2));
            }
        }


}
/**
 * Returns ids ordered by the natural string order of the collectables' names. Unknown ids are
 * dropped, and when two collectables share a name only the last one met stays.
 */
private List<String> sortCollectablesByName(Map<String, Integer> collectables) {
    List<String> sortedIds = new ArrayList<String>();
    TreeMap<String, String> nameDbIdMap = new TreeMap<String, String>();
    for (Map.Entry<String, Integer> mapEntry : collectables.entrySet()) {
        Collectable collectable = Collectable.findById(mapEntry.getKey());
        if (collectable == null)
            continue;
        nameDbIdMap.put(collectable.getName(), collectable.getId());
    }

    // The copy has the same natural key order, so ids come out in the order of nameDbIdMap.
    TreeMap<String, String> tMap = new TreeMap<String, String>(nameDbIdMap);
    for (Map.Entry<String, String> entry : tMap.entrySet()) {
        sortedIds.add(entry.getValue());
    }
    return sortedIds;
}
    /**
     * Always returns to the inventory tab and passes the inventory button as the one to
     * deactivate.
     */
    public void refreshInventoryView() {
        // clear() removes everything, including the title, close button and resource bar, so
        // initLayout rebuilds them all.
        this.clear();
        visibleTab= Tabs.INVENTORY;
        initLayout(WidgetId.INVENTORY_STORAGE_BUTTON);
        // Replaces the special-items title text that initLayout sets.
        setTitle("INVENTORY");
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
    }



    @Override
    public void click(IWidgetId widget) {
        // Clicking the button of the tab already shown does nothing; otherwise the popup is
        // cleared and rebuilt with that button deactivated.
        switch ((WidgetId) widget) {
            case INVENTORY_STORAGE_BUTTON:
                if (visibleTab != Tabs.INVENTORY) {
                    this.clear();
                    visibleTab= Tabs.INVENTORY;
                    initLayout(widget);
                }
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                if (!(visibleTab == Tabs.SPECIAL_ITEMS)) {
                    this.clear();
                    visibleTab= Tabs.SPECIAL_ITEMS;
                    // Set before initLayout so initializeItemsTable fills the special-items list
                    // even when the popup was opened on the inventory tab.
                    collectableVisible = true;
                    initLayout(widget);
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            // Any other widget only ends inventory mode, without stashing the popup.
            default:
                KiwiGame.gameStage.stopInventoryMode();
                break;
        }
    }
    enum Tabs{SPECIAL_ITEMS,INVENTORY}

    public static void updateResourcesBar() {
        Shop.updateResources(resourceBar);
    }

    /**
     * Clears and drops the shared resource bar and zeroes the slot count, so a later popup starts
     * from scratch.
     */
    public static void disposeOnFinish() {
        if (resourceBar != null) {
            resourceBar.clear();
            resourceBar = null;
        }
        occupiedSlotCount = 0;

    }

    /**
     * Unlike disposeOnFinish, this drops the bar without clearing it first.
     */
    public static void disposeOnSocialVisiting() {
        occupiedSlotCount=0;

        resourceBar = null;
    }

    public void scrollToAsset(Asset asset) {
        int scrollView=0;
        if(asset!=null){
         scrollView=getAssetPosition(asset);
        }
        itemScrollPane.layout();
        // Scrolls so the tile before the matched one is at the left edge: position 3 with tile
        // width W gives a scroll of 2W. layout() runs first so child positions are current, and
        // refreshActiveAssets then gets the new offset.
        itemScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (scrollView - 1));
        itemScrollPane.refreshActiveAssets(itemScrollPane.getScrollX());

    }

    /**
     * Counts children up to the first tile whose asset id matches; if none matches, the result is
     * the number of children. Every child is cast to InventoryAssetItem, so this fits only the
     * inventory tab.
     */
    public int getAssetPosition(Asset asset) {
        int i = 0;
        Iterator<com.badlogic.gdx.scenes.scene2d.Actor> children = ((Table) itemScrollPane.getWidget()).getChildren().iterator();
        while (children.hasNext()){
            InventoryAssetItem childAsset = (InventoryAssetItem) children.next();
            if(childAsset.getAssociatedAsset().id.equals(asset.id)){
                break;
            }
            i++;
        }
        return i;

    }
    /**
     * Same search on the special-items tab, matching each wrapper's collectable id.
     */
    public int getCollectablePosition(String collectableId) {
        int i = 0;
        Iterator<com.badlogic.gdx.scenes.scene2d.Actor> children = ((Table) itemScrollPane.getWidget()).getChildren().iterator();
        while (children.hasNext()){
            InventoryCollectableItem.InventoryCollectableItemWrapper childAsset = (InventoryCollectableItem.InventoryCollectableItemWrapper) children.next();
            if(childAsset.collectable.id.equals(collectableId)){
                break;
            }
            i++;
        }
        return i;

    }

    /**
     * Uses the same one-tile-before offset as scrollToAsset.
     */
    public void scrollToCollectable(String collectableId) {
        int scrollView=0;
        scrollView=getCollectablePosition(collectableId);

        itemScrollPane.layout();
        itemScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (scrollView - 1));
        itemScrollPane.refreshActiveAssets(itemScrollPane.getScrollX());
    }

}
