/*
 * Intercepts a resource plan purchase and, on a random draw and outside a cooldown window, offers
 * a substitute deal plan instead. The static check decides: it either buys the requested plan at
 * once or builds a per-plan probability model, picks a deal and queues this popup. The popup's
 * buttons then finish the flow by buying either the deal or the original plan, so every path
 * through check ends in a purchase attempt or a shown popup. Deal lists and models are cached in
 * static maps keyed by plan until disposeOnFinish clears them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceUpsellPopUp extends PopUp {
    private VerticalContainer content;
    private Plan originalPlan;
    private Plan dealPlan;
    private DbResource.Resource resource;
    private String source;
    private String assetName;
    private String questId;
    private String activityId;
    /**
     * Preference key under which check stores the server epoch time of the last shown upsell, as a
     * string; when nothing is stored it is read as "0".
     */
    private static String UPSELL_POPUP_SEEN_KEY = "upsellPopupSeen";

    /**
     * Per-plan caches filled together by initializeProbabilityModel; index i of a plan's deal list
     * matches index i of its model's probabilities, which selectDealForPlan relies on.
     */
    public static Map<Plan, DistributedProbabilityModel> probabilityModels = new HashMap<Plan, DistributedProbabilityModel>();
    public static Map<Plan, List<Plan>> dealsMap = new HashMap<Plan, List<Plan>>();
    private static Random random = new Random();

    public ResourceUpsellPopUp(Plan originalPlan, Plan dealPlan, DbResource.Resource forResource, String source,
                               String assetName, String questId, String activityId){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RESOURCE_UPSELL_POPUP);
        this.originalPlan = originalPlan;
        this.dealPlan = dealPlan;
        this.resource = forResource;
        this.source = source;
        this.assetName = assetName;
        this.questId = questId;
        this.activityId = activityId;
        // Layout must run first because it creates the content container that initializeContent
        // fills.
        initializeLayout();
        initializeContent();
    }

    private void initializeLayout(){
        initTitleAndCloseButton(UiText.RESOURCE_UPSELL_TITLE.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, true);
        content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        add(content);

        Cell submitButtonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE,
                WidgetId.RESOURCE_UPSELL_SUBMIT_BUTTON,
                UiText.RESOURCE_UPSELL_SUBMIT_TEXT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom();
        submitButtonCell.padBottom(AssetConfig.scale(15));

        Image cubImage = new TextureAssetImage(TextureAsset.get(
                Config.ASSET_FOLDER_QUEST_INTRO + "/bearcub.png", false));
        // Negative offsets place the cub image left of and below the popup's origin.
        cubImage.setX(-AssetConfig.scale(170));
        cubImage.setY(-AssetConfig.scale(100));
        addActor(cubImage);
    }

    private void initializeContent(){
        String msg = UiText.RESOURCE_UPSELL_DEAL_TEXT.getText();
        // Quantity comes from the first element of the deal plan's items as returned by toArray,
        // so the deal plan is expected to hold at least one item.
        int quantity = dealPlan.getPlanItems().toArray(new PlanItem[]{})[0].getQuantity();
        // Grouping follows Locale.US whatever the device locale, e.g. 1500 becomes "1,500"
        // followed by a space and the resource name.
        String amount = NumberFormat.getNumberInstance(Locale.US).format(quantity) + " " + resource.getAbsoluteName();
        double cost = dealPlan.getOriginalCost();
        String costStr = Double.toString(cost);
        costStr = dealPlan.getFormattedOriginalCost();
        // The template holds the placeholders "XX" and "$YY"; Pattern.quote is needed because $ is
        // a regex anchor, and quoteReplacement stops a $ in the formatted cost being read as a
        // group reference.
        msg = msg.replaceFirst("XX", amount);
        msg = msg.replaceFirst(Pattern.quote("$YY"), Matcher.quoteReplacement(costStr));

        Label textLabel = new Label(msg, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        textLabel.setAlignment(Align.center, Align.bottom);
        textLabel.setWrap(true);
        content.add(textLabel).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(10))
                .prefWidth((int)content.getWidth()-AssetConfig.scale(5));

        // For originalPlan.id 5 the packed asset is requested with the names "plan-5" and
        // "plan-4".
        String oldPlanString = "plan-" + (this.originalPlan.id-1);
        PackedAsset pa1 = PackedAsset.get("resources_shop2",
                "plan-" + this.originalPlan.id,
                 oldPlanString,
                Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT);
        UiAsset asset = new UiAsset(pa1);
        content.addImage(asset).padTop(AssetConfig.scale(-40)).padLeft(AssetConfig.scale(20)).center();
    }

    public static void check(Plan purchasedPlan, DbResource.Resource resource, String source, String assetName,
                             String questId, String activityId){
        // first determine the probability of this popup showing up
        String upsellGameParam = GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getValue();
        // The parameter is a probability string such as "0.25": nextFloat returns a value in
        // [0,1), so a draw of 0.3 exceeds it and buys directly, while 0.2 goes on to the cooldown
        // check; a missing parameter always buys directly.
        if(upsellGameParam == null || random.nextFloat() > Float.parseFloat(upsellGameParam)){
            //dont show popup, straight purchase
            purchasePlan(purchasedPlan, resource, source, assetName, questId, activityId);
            return;
        }
        long now = Utility.getCurrentEpochTimeOnServer();
        long lastUpsellPopupSeen = Long.parseLong(User.getPreference(UPSELL_POPUP_SEEN_KEY, "0"));
        // With last seen at 1000 and a reset timer of 3600, any now below 4600 skips the popup.
        if (now < lastUpsellPopupSeen + GameParameter.resourceUpsellResetTimer){
            // popup was seen recently, purchase directly
            purchasePlan(purchasedPlan, resource, source, assetName, questId, activityId);
            return;
        }
        // Models are built lazily and only on the path that shows the popup.
        initializeProbabilityModel(purchasedPlan);
        Plan dealPlan = selectDealForPlan(purchasedPlan);
        PopupGroup.getInstance().addPopUp(new ResourceUpsellPopUp(purchasedPlan, dealPlan, resource, source, assetName, questId, activityId));
        // The timestamp is written only when the popup is queued, so the cooldown counts from this
        // showing.
        User.setPreference(UPSELL_POPUP_SEEN_KEY, Long.toString(now));
    }

    private static void initializeProbabilityModel(Plan plan){
        // Cached per plan, so the deal list and probabilities are fetched once until
        // disposeOnFinish clears the maps.
        if (probabilityModels.containsKey(plan)){
            return;
        }
        List<Plan> dealsForPlan =  AssetHelper.getDealsForResourcePlan(plan);
        List<Float> probabilities = new ArrayList<Float>();
        // Each deal's probability weight is collected in list order, keeping model indexes aligned
        // with deal positions.
        for (Plan p : dealsForPlan){
            probabilities.add(p.probability);
        }
        DistributedProbabilityModel dpm = new DistributedProbabilityModel(probabilities, true);
        probabilityModels.put(plan, dpm);
        dealsMap.put(plan, dealsForPlan);
    }

    private static Plan selectDealForPlan(Plan plan){
        DistributedProbabilityModel dpm = probabilityModels.get(plan);
        List<Plan> deals = dealsMap.get(plan);
        // An empty deal list yields null, which check then passes to the constructor as dealPlan.
        if (deals.size() == 0){
            return null;
        }
        int dealNum = dpm.getNextIndex();
        if (dealNum < 0){
            // no index from the model, pick a deal uniformly
            dealNum = random.nextInt(deals.size());
        }
        return deals.get(dealNum);
    }

    private static void purchasePlan(Plan plan, DbResource.Resource resource, String source, String assetName, String questId, String activityId){
        // With market purchase enabled, the purchase goes through the billing manager with source,
        // asset name, quest id and activity id joined by commas as its payload, e.g.
        // "shop,barn,q1,a2"; with it disabled, the plan's success handler runs at once with false
        // as its first argument.
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber,
                    source + "," + assetName  + "," + questId + "," + activityId);
        }
        if (!Config.MARKET_PURCHASE_ENABLED) {
            plan.onPlanPurchaseSuccess(false, resource, source, assetName, questId, activityId);
        }

    }

    /**
     * Both buttons end in a purchase: submit buys the deal, close still buys the original plan;
     * only the argument passed to stash differs between them.
     */
    public void click(IWidgetId widgetId){
        switch ((WidgetId)widgetId){
            case RESOURCE_UPSELL_SUBMIT_BUTTON:
                stash(false);
                purchasePlan(dealPlan, resource, source, assetName, questId, activityId);
                break;
            case CLOSE_BUTTON:
                stash(true);
                purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
                break;
        }
    }

    /**
     * Clears both caches so later checks rebuild models from fresh deal lists.
     */
    public static void disposeOnFinish(){
        probabilityModels.clear();
        dealsMap.clear();
    }
    @Override
    protected void pushRequiredTextureAssets(){
    }

    @Override
    public String getEventPayloadOnClose() {
        // For deal id 12 named "gold" the payload reads "-12_gold"; show and close events report
        // the same deal.
        return "-" + dealPlan.id + "_" + dealPlan.name;
    }

    @Override
    public String getEventPayloadOnShow() {
        return "-" + dealPlan.id + "_" + dealPlan.name;
    }

}
