/*
 * Shows a refill offer with three paid options for raising a user asset's maximum regenerate
 * count. The constructor builds the title, subtitle and three purchase option containers, then
 * showRefillPopup loads the plans for a config key. It fills each container with a label, a plan
 * image and a gold cost button. click sends each option button to checkAndPurchase with the plan
 * at the matching index, 0 to 2. checkAndPurchase either pays for the plan and updates the server,
 * the local resources and the asset counts, or opens a JamPopup when the user cannot afford it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup
{
    /**
     * Set by showRefillPopup, one label per purchase option.
     */
    protected Label buyOptionLabel1;
    protected Label buyOptionLabel2;
    protected Label buyOptionLabel3;
    
    /**
     * Plans loaded by showRefillPopup. Indexes 0, 1 and 2 match option buttons one, two and three.
     * click returns early while this is null.
     */
    protected List<Plan> refillPlans = null;
    
    /**
     * Folder from which the plan images are loaded.
     */
    protected String packFolder = "inventory";
    
    public enum ReFillPopupAction
    {
        CANCEL,
        REFILLOPTION
        ;
        
        public String getName()
        {
            return Utility.toLowerCase(this.toString());
        }
    }
    
    /**
     * The asset whose regenerate counts a purchase updates.
     */
    protected UserAsset userAsset;
    
    public ReFillPopup(DbResource.Resource resourceShowing, JamPopup.JamPopupSource source, UserAsset userAsset,
                           UiText uiTextHeading, String configKeyName, WidgetId id)
    {
        // A null userAsset passes a null asset to the superclass.
        super(resourceShowing, source, ((userAsset == null) ? null : userAsset.getAsset()), id);
        this.userAsset = userAsset;
        
        configKeyName.compareToIgnoreCase("inviteslot_refill");
        
        titleLabel = initTitleAndCloseContainer(uiTextHeading.getText(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE);
        subTitle.setText(UiText.MAX_USAGE_REACHED.getText(), true, false);
         
        
        // Creates purchaseOption1 to purchaseOption3, so it must run before showRefillPopup fills
        // them.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER );
        setTapjoyListeners(this);
        
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, AssetConfig.scale(25), AssetConfig.scale(33));
        
        showRefillPopup(resourceShowing, configKeyName);
    }

    
    public void showRefillPopup(DbResource.Resource costResource, String configKey){
        // The code below reads plans 0, 1 and 2, and the first item of each. The config key must
        // therefore name at least three plans, each with at least one plan item.
        refillPlans = AssetHelper.getPlansWithName(configKey);
        
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN);
        // All three labels use the first plan's first item id with "s" appended.
        String itemId = refillPlans.get(0).getPlanItems().get(0).itemId+"s";
        
        //First Label
        int qutity1  = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        int cost1  = refillPlans.get(0).getCostGold();
        // For example, quantity 5 and item id X give the translated recharge text, then "5", then
        // "Xs".
        String quantity1 = IntlTranslation.getTranslation(UiText.RECHARGE.getText())+" "+qutity1+" "+itemId;

        buyOptionLabel1 = addOptionText(purchaseOption1, labelStyle, quantity1, AssetConfig.scale(100), AssetConfig.scale(35));
        
            // Add image
            PackedAsset packedAssetOne = PackedAsset.get(packFolder, "plan-" + refillPlans.get(0).id, "plan-33");
            TextureAssetImage coinImageOne = new TextureAssetImage(packedAssetOne);
            coinImageOne.setX(AssetConfig.scale(10));
            coinImageOne.setY(AssetConfig.scale(20));
            purchaseOption1.addActor(coinImageOne);
        
        // The button shows the gold cost as its text and reports REFILL_OPTION_BUTTON_ONE to this
        // popup's click method.
        VerticalButtonView buyButtonOne = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_MID, "" + cost1, this, skin,
                WidgetId.REFILL_OPTION_BUTTON_ONE, 1);
        // The 280 scaled padding places the button to the right of the image and label.
        purchaseOption1.add(new TransformableContainer(buyButtonOne)).padLeft(AssetConfig.scale(280));
        
        //Second Label
        int qutity2  = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        int cost2  = refillPlans.get(1).getCostGold();
        String quantity2 = IntlTranslation.getTranslation(UiText.RECHARGE.getText())+" "+qutity2+" "+itemId;

        buyOptionLabel2 = addOptionText(purchaseOption2, labelStyle, quantity2, AssetConfig.scale(100), AssetConfig.scale(35));
        
            // Add image
            PackedAsset packedAssetTwo = PackedAsset.get(packFolder, "plan-" + refillPlans.get(1).id, "plan-33");
            TextureAssetImage coinImageTwo = new TextureAssetImage(packedAssetTwo);
            coinImageTwo.setX(AssetConfig.scale(10));
            coinImageTwo.setY(AssetConfig.scale(20));
            purchaseOption2.addActor(coinImageTwo);
        
        VerticalButtonView buyButtonTwo = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_MID, "" + cost2, this, skin,
                WidgetId.REFILL_OPTION_BUTTON_TWO, 1);
        purchaseOption2.add(new TransformableContainer(buyButtonTwo)).padLeft(AssetConfig.scale(280));
        
        //Third Label
        int qutity3  = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        int cost3  = refillPlans.get(2).getCostGold();
        String quantity3 = IntlTranslation.getTranslation(UiText.RECHARGE.getText())+" "+qutity3+" "+itemId;
        buyOptionLabel3 = addOptionText(purchaseOption3, labelStyle, quantity3, AssetConfig.scale(100), AssetConfig.scale(35));
        
            // Add image
            PackedAsset packedAssetThree = PackedAsset.get(packFolder, "plan-" + refillPlans.get(2).id, "plan-33");
            TextureAssetImage coinImageThree = new TextureAssetImage(packedAssetThree);
            coinImageThree.setX(AssetConfig.scale(10));
            coinImageThree.setY(AssetConfig.scale(20));
            purchaseOption3.addActor(coinImageThree);
        
        VerticalButtonView buyButtonThree = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG,
                                                                 UiAsset.GOLD_MID, "" + cost3, this, skin,
                                                                 WidgetId.REFILL_OPTION_BUTTON_THREE, 1);
        purchaseOption3.add(new TransformableContainer(buyButtonThree)).padLeft(AssetConfig.scale(280));

    }
    public static boolean show(DbResource.Resource resourceShowing, JamPopup.JamPopupSource source, UserAsset userAsset,
            UiText uiTextHeading, String configKeyName) {
        // Builds the popup and queues it. This method always returns true.
        ReFillPopup popup = new ReFillPopup(resourceShowing, source, userAsset, uiTextHeading, configKeyName, WidgetId.REFILL_POPUP);
        PopupGroup.getInstance().addPopUp(popup);

        return true;
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        String assetTag = "N/A";
       
        if (activeAsset != null)
            assetTag = activeAsset.id;
        String action = ReFillPopupAction.CANCEL.getName();
        
      // While the plans are null, every click returns here, including the close button.
      if(refillPlans ==null){
    EventLogger.KIWI_GAME.debug("RefillPlans is null!");
    return;
   }

        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                action = ReFillPopupAction.CANCEL.getName();
                // Purchase mode on the game stage is stopped only when an actor is selected there.
                if (KiwiGame.gameStage.contextSelectedActor != null) {
                    KiwiGame.gameStage.stopPurchaseMode();
                }
                
                break;
            case REFILL_OPTION_BUTTON_ONE:
                checkAndPurchase(refillPlans.get(0));
                break;
            case REFILL_OPTION_BUTTON_TWO:
            	checkAndPurchase(refillPlans.get(1));
                break;
            case REFILL_OPTION_BUTTON_THREE:
            	checkAndPurchase(refillPlans.get(2));
                break;
        }
    }

    /**
     * Returns without effect for a null plan. Otherwise it compares the plan's gold cost with the
     * user's count of the popup's active resource and then either pays or opens a JamPopup.
     */
    public void checkAndPurchase(Plan plan) {
		if (plan == null) {
			return;
		}

		DbResource.Resource resource = getActiveResource();
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		int planCost = plan.getCostGold();

		// The user can afford the plan when the count equals the cost exactly.
		if (User.getResourceCount(resource) >= planCost) {

			// The difference is negative, so a cost of 20 stores -20 for the active resource.
			resourceDifference.put(resource, (0 - planCost));

			// The server receives the same difference map that is then applied locally.
			ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, plan, source, userAsset, resourceDifference);
			User.updateResourceCount(resourceDifference);
			// The new maximum is the quantity of the plan's first item. The current count is reset
			// to 0, and the actor's activity status is set to the new maximum.
			userAsset.setMaxRegenerateCount(plan.getPlanItems().get(0).getQuantity());
			userAsset.setRegenerateCount(0);
			userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount());
			stash(false);

		} else {
			// Opens a JamPopup with the plan cost when the user's count of the resource is lower
			// than that cost.
			JamPopup.show(getActiveAsset(), resource, planCost, JamPopup.JamPopupSource.AXE_GENERATOR, "", "");
		}
	}

   
    
}
