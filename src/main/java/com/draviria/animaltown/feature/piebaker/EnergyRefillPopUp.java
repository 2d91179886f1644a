/*
 * Builds the energy refill popup, which shows the user's refill count and then either a dialogue
 * offering to use a refill or a horizontally scrolling shop of exclusive energy plans. Each
 * constructor draws the title, close button and battery counter, sizes and adds mainContent, and
 * then fills it with one of the two layouts. Both layouts create useButtonContainer with a
 * use-refill button that starts disabled when there are no refills or energy is at its cap. A shop
 * tile's click buys its plan, refreshes refillCountLabel and may re-enable that button. The
 * popup's click handler closes the popup or spends a refill.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergyRefillPopUp extends PopUp {
    Container                            mainContent                    = new Container();
    private IClickListener               parentListener;
    /**
     * Sent as "popup_source" by getExtraParams; the one-argument and four-argument constructors
     * overwrite it.
     */
    public String                        source                         = "GUE";

    private static ArrayList<String>     plans;
    /**
     * Static, so it is shared by every popup; each showEnergyShop call replaces the entry for its
     * widget id with a new pane.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes            = new HashMap<WidgetId, ScrollPane>();
    private String                       subCategory;
    private String gameName;
    /**
     * Set by EnergyRefillScrollPane before any tile is built, because each tile compares its own
     * quantity against it to decide whether to show the best-value badge.
     */
    int maxRefill;
    Label messageLabel;
    Label refillCountLabel;
    /**
     * Holds the use-refill button in whichever layout was built; shop tiles reach it after a
     * purchase to enable the button.
     */
    Container useButtonContainer;
    /**
     * Each tile overwrites this field, so after the shop is built it refers to the last tile's
     * label.
     */
    Label quantityLabel;
    
    
    public enum EnergyRefillShopSource{
        ENERGY_PROGRESS_BAR,
        ENERGY_ITEM
    }
    /**
     * Always opens the shop layout, with no parent listener, null gameName and subCategory, and
     * the default source.
     */
    public EnergyRefillPopUp() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);
        showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
        
    }
    /**
     * The layout is chosen only after the background, battery display and mainContent are in
     * place, because both layouts add their actors into mainContent.
     */
    public EnergyRefillPopUp(String gameName ,String source, IClickListener listener, String subCategory) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
        this.source = source;
        this.parentListener = listener;
        this.subCategory = subCategory;
        this.gameName = gameName;
        initializeBackground();
        addBatteryDisplay();
        mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
        mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
        addActor(mainContent);
        // Layout choice is made once at construction: with any energy refill held the use-refill
        // dialogue is shown, otherwise the shop. Buying inside the shop does not switch layouts.
        if(getEnergyRefillQuantity() > 0)
            showUseRefillLayout();
        else showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
    }

    /**
     * The parent listener is null, so a use-refill click takes the team-challenge branch in click.
     */
    public EnergyRefillPopUp(String source) {
        this("" ,source, null, "");
    }
    
    private void showUseRefillLayout(){
        addAnnouncer();
        addDialogueBox(); 
    }
    
    /**
     * The message label and the use button are children of the speech-bubble table, so their
     * negative offsets are relative to that table. The text uses the count at build time, e.g. 1
     * gives "You have 1 Energy Refill" and 3 gives "You have 3 Energy Refills".
     */
    private void addDialogueBox(){
        TextureAssetImage image = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE);
        image.flip();
        image.setScale(.75f, .75f);
        Container table = new Container();
        table.add(image);
        
        messageLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_24_BLACK.getName(), Label.LabelStyle.class));
        messageLabel.setWrap(true);
        messageLabel.setWidth(AssetConfig.scale(300));
        messageLabel.setPosition(AssetConfig.scale(-220), AssetConfig.scale(0));
        String text = "You have " + getEnergyRefillQuantity() + " Energy Refill" + (getEnergyRefillQuantity() > 1? "s" : ""); 
        messageLabel.setText(text);
        messageLabel.setAlignment(Align.center, Align.center);
        table.addActor(messageLabel); 
        
        useButtonContainer = new Container();
        // Routes the button's clicks to this popup's click method.
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        useButtonContainer.setPosition(AssetConfig.scale(-70), AssetConfig.scale(-140));
        table.addActor(useButtonContainer);
        table.setPosition(AssetConfig.scale(350), AssetConfig.scale(160));

        mainContent.addActor(table);
    }
    
    private void addAnnouncer(){
        TextureAssetImage image = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
        image.flip();
        image.setPosition(AssetConfig.scale(475), AssetConfig.scale(-50));
        mainContent.addActor(image);
    }
    
    /**
     * The counter is anchored at the top left of the popup; a shop tile's click rewrites
     * refillCountLabel after a purchase.
     */
    private void addBatteryDisplay(){
        TextureAssetImage image = new TextureAssetImage(UiAsset.ENERGY_REFILL_DISPLAY_BTN);
        Container table = new Container();
        table.add(image);
        table.setPosition(AssetConfig.scale(100), AssetConfig.scale(385));
        
        refillCountLabel = new Label(getEnergyRefillQuantity()+"", KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
        refillCountLabel.setWidth(AssetConfig.scale(30));
        refillCountLabel.setPosition(AssetConfig.scale(10), AssetConfig.scale(-20));
        table.addActor(refillCountLabel);
        
        addActor(table);
    }

    private void initializeBackground() {
        // The title bar spans 750 scaled units, and the close button's cell gets extra right and
        // top padding afterwards.
        initTitleAndCloseButton(UiText.ENERGY_REFILL_TITLE.getText(), (int) AssetConfig.scale(365), (int) AssetConfig.scale(750), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));
    }

    /**
     * Lays out a message row and then a scroll pane one tile high and four tiles wide. The use
     * button is added to the popup itself rather than to mainContent, so its position is measured
     * in popup coordinates.
     */
    private void showEnergyShop(WidgetId resourceWidgetId) {
        final Label message = new Label(UiText.REUSE_ENERGY_LATER.getText(), KiwiGame.getSkin().get(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class));
        mainContent.add(message).expandY().top().padTop(AssetConfig.scale(-15));
        mainContent.row();
        EnergyRefillPopUp.resourceScrollPanes.put(resourceWidgetId, new EnergyRefillScrollPane(resourceWidgetId));
        ScrollPane scrollPane = EnergyRefillPopUp.resourceScrollPanes.get(resourceWidgetId);
        Cell cell = mainContent.add(scrollPane).expandY().padBottom(AssetConfig.scale(10));
        cell.prefHeight(AssetConfig.scale(UiAsset.SHOP_ITEM_TILE.getHeight()));
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 4);
        
        
        useButtonContainer = new Container();
        useButtonContainer.setListener(this);
        useButtonContainer.addListener(getListener());
        useButtonContainer.setTouchable(Touchable.enabled);
        addUseButton(useButtonContainer);
        useButtonContainer.setPosition(AssetConfig.scale(350), AssetConfig.scale(40));
        addActor(useButtonContainer);
    }

    private void addFullEnergyLabel() {
        Label message = new Label(UiText.ENERGY_FULL_TEXT.getText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        add(message).expandY().bottom().padBottom(AssetConfig.scale(45));
    }
    
    /**
     * The button is disabled when the user has no refills or when the energy collectable count is
     * at or above its maxCount, e.g. a count of 5 with a max of 5 disables it.
     */
    private void addUseButton(Container container){
        container.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.PIE_BAKER_USE_REFILL, UiText.USE_REFILL_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand()
        .bottom().center().padBottom(AssetConfig.scale(50));
        if(getEnergyRefillQuantity() == 0 || User.getCollectableCount("energy_collectable")>= AssetHelper.getCollectableById("energy_collectable").maxCount)
            container.disableButton(WidgetId.PIE_BAKER_USE_REFILL);
    }

    /**
     * Scrolls only horizontally. The part of the widget name before the first underscore,
     * upper-cased, must name a DbResource.Resource constant; otherwise valueOf throws
     * IllegalArgumentException.
     */
    private class EnergyRefillScrollPane extends ScrollPane {
        public EnergyRefillScrollPane(final WidgetId widgetId) {
            super(null);
            this.setName(widgetId.getName());
            this.setScrollingDisabled(false, true);
            Table itemTable = new Container();
            DbResource.Resource resource = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
            EnergyRefillPopUp.plans = new ArrayList<String>();
            // Exclusive plans for the resource are sorted by display order and stripped of
            // disabled entries before tiles are built.
            List<Plan> planList = Shop.getExclusivePlanList("exclusive_" + resource.getAbsoluteName());
            planList = Shop.sortExclusivePlanListByDisplayOrder(planList);
            planList = Shop.removeDisabledPlansViaDisplayOrder(planList);
            // With no plans the pane keeps no widget, and maxRefill keeps its previous value.
            if (planList == null || planList.isEmpty()) {
                return;
            }
            // The first item quantity of the last plan in the filtered order becomes the
            // best-value threshold.
            maxRefill = planList.get(planList.size()-1).getPlanItems().get(0).getOriginalQuantity();
            for (Plan plan : planList) {
                EnergyRefillItem planItem;
                // A plan whose product id is found in plans gets display order plans.size() minus
                // its index, e.g. index 0 of 3 gives 3. Every other plan gets -1.
                if (EnergyRefillPopUp.plans != null) {
                    boolean isListedPlan = false;
                    int i = 0;
                    for (i = 0; i < EnergyRefillPopUp.plans.size(); i++) {
                        if (plan.productIdentificationNumber.equals(EnergyRefillPopUp.plans.get(i))) {
                            isListedPlan = true;
                            break;
                        }
                    }

                    if (isListedPlan) {
                        planItem = new EnergyRefillItem(plan, EnergyRefillPopUp.plans.size() - i);
                    }
                    else {
                        planItem = new EnergyRefillItem(plan, -1);
                    }
                }
                else {
                    planItem = new EnergyRefillItem(plan, -1);
                }
                // Every tile goes into the same table row, which makes the strip scroll sideways.
                itemTable.add(new TransformableContainer(planItem));
            }
            this.setWidget(itemTable);
        }
    }
    
    /**
     * Read fresh from User on each call, so the value reflects purchases made while the popup is
     * open.
     */
    private int getEnergyRefillQuantity(){
        return User.getResourceCount(DbResource.Resource.ENERGY.getLocationResource());
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing stashes the popup with true and then requests an ad for the
                // SALE_NONCONVERT placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
                
            case PIE_BAKER_USE_REFILL:
                // With a parent listener, the refill is charged against gameName and subCategory
                // and the click is then forwarded. Without one, the active pie baker quest id is
                // used, or "team_challenge" when there is no quest.
                stash(false);
                if(parentListener != null){
                    PieBakerActor.deductRefillAndCreditEnergy(gameName, subCategory, "");
                    parentListener.click(widgetId);
                }else
                    PieBakerActor.deductRefillAndCreditEnergy((PieBakerActor.pieBakerQuest != null? PieBakerActor.pieBakerQuest.id : "team_challenge"),subCategory, "team_challenge");
                break;
        }
    }

    /**
     * clear() removes what the superclass constructor built. The asset, planCost and planItem
     * fields must then be set before initialize runs, because initialize reads all three.
     */
    private class EnergyRefillItem extends ShopPlanItem implements IClickListener {
        TextureAsset asset;
        PlanItem     planItem;
        String       planCost;
        
        public EnergyRefillItem(Plan plan, int displayOrder) {
            super(UiAsset.ENERGY_REFILL_TILE, plan, displayOrder, false);
            clear();
            planItem = plan.getPlanItems().get(0);            
            // The level id is one below the minimum bundle's id, e.g. a minimum bundle id of 12
            // gives "plan-11".
            Plan minPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            planCost = plan.getFormattedOriginalCost();
            String levelId = "plan-"+(minPlan.id-1);
            asset = PackedAsset.get("resources_shop2", "plan-"+plan.id, levelId,Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            initialize();
        }

        /**
         * Shows the minimum bundle with the FREE text as its cost, and registers this tile as its
         * own click listener.
         */
        public EnergyRefillItem() {
            super(UiAsset.ENERGY_REFILL_TILE,DbResource.Resource.ENERGY);
            clear();
            removeListener();
            setListener(this);
            addListener(getListener());
            Plan minPlan = AssetHelper.getMinimumBundle("exclusive_energy");
            String levelId = "plan-"+(minPlan.id-1);
            asset = PackedAsset.get("resources_shop2", "plan-"+minPlan.id, levelId,Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
            planCost = UiText.FREE.getText();
            planItem = minPlan.getPlanItems().get(0);
            initialize();
        }

        /**
         * Actor.scale adds to the current scale, so an image at scale 1 ends at 0.8.
         */
        @Override
        public void initialize() {
            Container imageTable = new Container();
            TextureAssetImage image = new TextureAssetImage(asset);
            image.scale(-0.2f);
            imageTable.setX(AssetConfig.scale(80));
            imageTable.setY(AssetConfig.scale(130));
            imageTable.add(image).expand().center();
            this.addActor(imageTable);

            unsetRequiredAsset(image.getAsset());
            addBuyButton();
            addQuantityLabel();
        }

        /**
         * The widget id is FREE_ENERGY when the cost text equals the FREE text (case ignored),
         * otherwise RESOURCE_BUY_BUTTON. The cast chain reaches the first cell inside the button's
         * first child in order to pad it.
         */
        private void addBuyButton() {
            if(planCost.equalsIgnoreCase(UiText.FREE.getText()))
            ((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.FREE_ENERGY, planCost, KiwiGame.getSkin().getStyle(TextButtonStyleName.SHOPRESOURCEBUYBUTTON_BROWN), false).expandY().bottom()
                    .padBottom(AssetConfig.scale(10)).getWidget()).getCells().get(0).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(10));
            else {
                ((CustomDisablingTextButton) ((TransformableButton) addTextButton(UiAsset.ENERGY_REFILL_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle(TextButtonStyleName.SHOPRESOURCEBUYBUTTON_BROWN), false).expandY().bottom().padBottom(AssetConfig.scale(10)).getWidget())
                        .getCells().get(0).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(10));
            }
        }
        
        /**
         * The best-value badge appears on every tile whose quantity equals maxRefill, so several
         * tiles can carry it.
         */
        private void addQuantityLabel(){
            quantityLabel = new Label(getResourceCount(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            quantityLabel.setPosition(AssetConfig.scale(50), AssetConfig.scale(50));
            addActor(quantityLabel);
            if(planItem.getOriginalQuantity() == maxRefill){
                TextureAssetImage bestValueImage = new TextureAssetImage(UiAsset.ENERGY_REFILL_BEST_VALUE);
                bestValueImage.setX(AssetConfig.scale(90));
                bestValueImage.setY(AssetConfig.scale(140));
                addActor(bestValueImage);
            }
        }
        
        /**
         * Returns the quantity followed by "Refills" when it is above 1, e.g. 5 gives "5 Refills",
         * and "Refill" otherwise, so 0 gives "0 Refill".
         */
        private String getResourceCount(){
            int quantity = planItem.getOriginalQuantity();
            if(quantity > 1) return quantity + " Refills";
            else return quantity + " Refill";
            
        }
        /**
         * The purchase is recorded with the source "jampopup". The counter and the button are
         * refreshed afterwards, so they reflect the new refill count.
         */
        @Override
        public void click(IWidgetId widgetId) {
            purchaseResource((WidgetId) widgetId, "jampopup");
            if(refillCountLabel != null)
                refillCountLabel.setText("" + getEnergyRefillQuantity());
            if(getEnergyRefillQuantity() > 0 && useButtonContainer != null
                    && User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount){
                // refills are available now and energy is below its cap, so the use button can be pressed
                useButtonContainer.enableButton(WidgetId.PIE_BAKER_USE_REFILL);
            }
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void act(float delta){
        super.act(delta);
    }

    /**
     * Returns the same single entry whether or not a purchase happened.
     */
    @Override
    public Map<String, String> getExtraParams(boolean purchased) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("popup_source", source);
        return map;
    }
}
