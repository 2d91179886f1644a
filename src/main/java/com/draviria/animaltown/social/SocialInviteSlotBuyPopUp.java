/*
 * Shows a refill popup that sells extra neighbor invite slots for the active premium resource. The
 * constructor labels the three buy options from the slot quantity in each refill plan.
 * checkAndPurchase spends the plan's cost, raises the inviteslotcollectable count both locally and
 * on the server, and closes the popup. When the balance is short, it opens JamPopup instead. Every
 * click refreshes the parent neighbor widget afterwards.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.ui.social.SocialRequestWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class SocialInviteSlotBuyPopUp extends ReFillPopup {

    SocialNeighborWidget parentWidget;
    public SocialRequestWidget requestWidget = null;

    public SocialInviteSlotBuyPopUp(DbResource.Resource activeResource, JamPopup.JamPopupSource jamTabSource, UiText title, String subtitle,
            SocialNeighborWidget socialNeighborWidget, SocialRequestWidget requestWidget) {
        super(activeResource, jamTabSource, null, title, subtitle, WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP);
        subTitle.setText("");
        this.parentWidget = socialNeighborWidget;
        this.requestWidget = requestWidget;
        resetPurchaseText();
        setTapjoyListeners(this);
    }

    public void resetPurchaseText() {
        // Needs at least three refill plans, each with at least one plan item, or get throws. Only
        // the first option says "Slot" in the singular, whatever its quantity.
        String itemId = refillPlans.get(0).getPlanItems().get(0).itemId;
        int minGoldAmount = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        Label.LabelStyle buyButtonStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
        String labelText = "Open " + minGoldAmount + " Neighbor Slot";
        buyOptionLabel1.setStyle(buyButtonStyle);
        buyOptionLabel2.setStyle(buyButtonStyle);
        buyOptionLabel3.setStyle(buyButtonStyle);
        buyOptionLabel1.setText(labelText);

        minGoldAmount = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        labelText = "Open " + minGoldAmount + " Neighbor Slots";
        buyOptionLabel2.setText(labelText);

        minGoldAmount = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        labelText = "Open " + minGoldAmount + " Neighbor Slots";
        buyOptionLabel3.setText(labelText);
    }

    @Override
    public void checkAndPurchase(Plan optionPlan) {
        if (optionPlan == null)
            return;
        DbResource.Resource premiumResource = this.getActiveResource();

        Map<DbResource.Resource, Integer> newResourceMap = User.getNewResourceDifferenceMap();
        // The cost comes from the plan's gold cost, while the balance is checked in the active
        // resource. The slots bought are the first plan item's quantity. Example: cost 10,
        // quantity 2, balance 15 and 3 slots held gives -10 in the map and 5 slots on the server
        // and locally, and the popup closes.
        int minPurchaseAmount = optionPlan.getCostGold();
        int minGoldAmount = ((PlanItem) optionPlan.getPlanItems().get(0)).getQuantity();

        if (User.getResourceCount(premiumResource) >= minPurchaseAmount) {
            newResourceMap.put(premiumResource, 0 - minPurchaseAmount);

            User.getCollectables();
            int newCollectableCount = minGoldAmount + User.getCollectableCount("inviteslotcollectable");
            HashMap<String, String> parameterMap = new HashMap<String, String>();
            // The server is told before the local collectable and resources are updated. The local
            // count is set directly rather than read from a server reply.
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inviteslotcollectable", minGoldAmount, newCollectableCount,
                    newResourceMap, true, parameterMap);
            User.getCollectables().put("inviteslotcollectable", newCollectableCount);
            User.updateResourceCount(newResourceMap);
            this.stash(false);
            return;
        } else {
            // JamPopup is given the full plan cost, not the shortfall, and this popup stays open.
            JamPopup.show(null, premiumResource, minPurchaseAmount, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, "", "");
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            this.stash(false);
            break;

        default:
            super.click(widgetId);
        }

        // Runs after every click, whether or not it closed the popup, so the neighbor widget shows
        // any slots just bought.
        if (parentWidget != null) {
            parentWidget.refresh();
        }
    }

    public static boolean show(DbResource.Resource activeResource, JamPopup.JamPopupSource jamTabSource, UiText title, String subtitle, SocialNeighborWidget socialNeighborWidget,
            SocialRequestWidget requestWidget) {

        // Always returns true. The popup is added without checking whether one is already open.
        PopupGroup.getInstance().addPopUp(new SocialInviteSlotBuyPopUp(activeResource, jamTabSource, title, subtitle, socialNeighborWidget, requestWidget));
        return true;
    }
}
