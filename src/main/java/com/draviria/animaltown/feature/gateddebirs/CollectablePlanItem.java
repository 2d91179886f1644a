/*
 * Shows one sale plan for a collectable as a clickable tile: the collectable's image, a
 * quantity-and-name label, and a buy button that shows the plan's formatted cost. A tap on the buy
 * button logs a begin-transaction event with the user's resource counts, starts the purchase, then
 * stashes the parent pop-up. The tile relies on the plan's first item for the collectable,
 * quantity and image, so a plan must have at least one item.
 */
package com.draviria.animaltown.feature.gateddebirs;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.events.EventManager;

import java.util.HashMap;

public class CollectablePlanItem extends VerticalContainer implements IClickListener
{

    public Plan           plan;
    public PlanItem       planItem;
    public PopUp          parent;
    public String         planCost;

    public CollectablePlanItem(UiAsset ui, Plan plan, PopUp parent)
    {
        // The panel id is given the plan's id through setSuffix, so each tile carries its own
        // plan's id.
        super(ui, WidgetId.COLLECTABLE_PLAN_ITEM_PANEL.setSuffix(plan.id + ""));
        this.setTouchable(Touchable.enabled);
        this.addListener(getListener());
        this.plan = plan;
        this.parent = parent;
        // Only the first plan item is used; a plan with no items fails here with an index error.
        this.planItem = (PlanItem) plan.getPlanItems().toArray()[0];
        this.planCost = plan.getFormattedOriginalCost();
        initContents();
    }

    private void initContents()
    {
        Collectable collectable = plan.getPlanItems().get(0).getCollectable();
        Image collectableImage = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
        collectableImage.setScale(0.7f);
        // Negative padding pulls the image left and up, overlapping the neighbouring cells.
        add(collectableImage).padRight(AssetConfig.scale(-120)).padTop(AssetConfig.scale(-60));

        // The label joins the original quantity and the collectable name, for example 5 and "Jam"
        // give "5 Jam".
        String planName = planItem.getOriginalQuantity() + " " + collectable.name;
        add(new IntlLabel(planName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true)).padTop(AssetConfig.scale(-110));

        Cell buyButtonCell = addTextButton(new Size((int) AssetConfig.scale(130), (int) AssetConfig.scale(34)), UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, WidgetId.BUY_COLLECTABLE_BUTTON, planCost, KiwiGame.getSkin().getStyle(
            TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padTop(AssetConfig.scale(-45));

        // The price text sits in the first cell of the button's inner text button
        TransformableButton buyButton = (TransformableButton) buyButtonCell.getWidget();
        // The cast assumes the first child of the transformable button is the text button holding
        // the price cell.
        CustomDisablingTextButton buyCollectableButton = (CustomDisablingTextButton) buyButton.getChildren().get(0);
        Cell textCell = buyCollectableButton.getCells().get(0);
        textCell.padTop(AssetConfig.scale(-5));
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        WidgetId id = (WidgetId) widgetId;

        switch (id) {

        // The parent pop-up is only stashed when one was passed in.
        case BUY_COLLECTABLE_BUTTON:
            purchaseCollectable();
            if (parent != null)
            {
                parent.stash(true);
            }
            break;

        default:
            break;
        }
    }

    public void purchaseCollectable()
    {
        // The source starts as the market source name and is replaced by Shop.jamPopupSource
        // whenever that is not null.
        String source = JamPopup.JamPopupSource.MARKET.getName();
        source = Shop.jamPopupSource != null ? Shop.jamPopupSource : source;
        Collectable collectable = ((PlanItem) plan.getPlanItems().toArray()[0]).getCollectable();
        ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
        String primary_currency = "";
        String second_currency = "inapp";

        // The extra parameters carry only the current energy count.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(DbResource.Resource.ENERGY.getName(), "" + User.getResourceCount(DbResource.Resource.ENERGY));
        // The event carries the XP level, then the gold, silver, axe, cheer, XP and happiness
        // counts, the currency pair with "inapp" as the second currency, the collectable id, plan
        // name and id joined by an underscore, and the type "sale".
        EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP),
            User.getResourceCount(DbResource.Resource.HAPPINESS), primary_currency, second_currency, collectable.id, plan.name + "_" + plan.id, "sale", params);
        purchasePlan(plan, collectable, source, null, null, null);

        JamPopup.JamPopupSource jamPopupSource = JamPopup.JamPopupSource.MARKET;
        source = jamPopupSource.getName();
    }

    /**
     * Purchase goes one of two ways depending on Config.MARKET_PURCHASE_ENABLED. When it is on and
     * a billing manager exists, a purchase is requested for the plan's product id, with
     * calledFrom, etid, values and optional joined by commas as the payload. When it is off, the
     * plan's success handler runs at once.
     */
    private static void purchasePlan(Plan plan, Collectable jam, String calledFrom, String etid, String values, String optional)
    {
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
        {
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, calledFrom + "," + etid + "," + values + "," + optional);
        }
        // With purchasing enabled but no billing manager, neither branch runs and nothing is
        // bought.
        if (!Config.MARKET_PURCHASE_ENABLED)
        {
            plan.onPlanPurchaseSuccess(true, null, null, null, null, null);
        }
    }

    private void earnFree()
    {

    }
}
