/*
 * Shows a pay-to-continue prompt for the dungeon. The constructor loads the popup definition and
 * picks a resource and amount from it by the 1-based cost tier. It then fills the description and
 * builds one buy button, and click() handles that button and the close button. Paying reduces the
 * resource through a server resource exchange and locally, then hands control back to the owning
 * DungeonPopup via onContinue. Closing stashes both this popup and the parent.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.HashMap;
import java.util.Map;

public class ContinueOnTrapPopup extends PopUp implements IClickListener {
    /**
     * Resource and amount charged to continue, filled by initializeCost from the chosen cost tier.
     */
    DbResource.Resource res = null;
    int quantity = 0;
    PopupDefinition popDef = null;
    /**
     * Dungeon popup that is resumed on payment or stashed on close.
     */
    DungeonPopup parentPopup;
    public ContinueOnTrapPopup(DungeonPopup parentPopup, int cost) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONTINUE_POPUP);
        this.parentPopup = parentPopup;
        popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.CONTINUE_POPUP.name());
        // Must come after popDef is loaded, because the tier table is read from it, and before the
        // description and button are built, because both use res and quantity.
        initializeCost(cost);
        initTitleAndCloseButton(popDef.title, (int) (getHeight() - AssetConfig.scale(57.0F)),
                (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.SPEEDUP_POPUP_TITLE,
                false);

        //instructional text box
        Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        container.setX(AssetConfig.scale(50.0F));
        container.setY(AssetConfig.scale(81.0F));
        addActor(container);
        // '#' in the description becomes the amount and '@' the resource name; with quantity 5,
        // the text '# @ to continue' gets 5 in place of '#'.
        String desc = popDef.description.replace("#", "" + quantity);
        if (res != null) desc = desc.replace("@", res.getName());
        Label descLabel = new Label(desc,
                        KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        container.add(descLabel).expand().width(AssetConfig.scale(250.0F));

        //buttons
        Label.LabelStyle CompositeLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
        TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);
        // The icon asset name is built from the resource's absolute name, so each payable resource
        // needs a matching THREE_DOOR_..._BUY_BUTTON asset.
        UiAsset icon = UiAsset.getAssetByName(Utility.toUpperCase( "THREE_DOOR_" + res.getAbsoluteName() ) + "_BUY_BUTTON");
        final CompositeButton finishButton = new CompositeButton(UiAsset.BUTTON_LARGE,
                CompositeLabelStyle,
                icon, textButtonStyle, WidgetId.GOLD_BUY_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON, "  " + quantity, "Continue", this,
                false);
        finishButton.setListener(this);
        finishButton.addListener(finishButton.getListener());
        add(finishButton).padBottom(AssetConfig.scale(30.0F));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * announcerImage holds ';'-separated tiers of 'resourceId:amount', and cost picks a tier
     * counting from 1. For 'a:5;b:10', a cost of 2 gives resource b and quantity 10. A cost below
     * 1 or above the tier count, or an amount that is not an integer, throws.
     */
    private void initializeCost(int cost){
        String costTable[] = popDef.announcerImage.split(";");
        String costArray = costTable[cost-1];
        String[] resourceReward = costArray.split(":");
        res = DbResource.findByResourceId(resourceReward[0]);
        quantity = Integer.parseInt(resourceReward[1]);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {

            case GOLD_BUY_BUTTON:
                // Not enough of the resource: open the shortfall popup and return before anything
                // is charged or closed.
                if(User.getResourceCount(res) < quantity){
                    JamPopup.show(null, res, quantity, JamPopup.JamPopupSource.OTHERS, "dungeon_continue", "dungeon_continue");
                    return;
                }
                Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
                resourceDiff.put(res, -quantity);
                Map<String, String> trackingData = new HashMap<>();
                trackingData.put("category", "minigame");
                trackingData.put("minigame_id", "dungeon");
                trackingData.put("activity_type", "invest");
                trackingData.put("minigame_source", "continue");
                // The server exchange and the local count are both reduced by quantity, so they
                // stay in step.
                ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDiff, "invest", trackingData, true);
                User.updateResourceCount(res, -quantity);
                this.stash(true);
                // The parent receives the negative amount that was just spent.
                parentPopup.onContinue(res, -quantity);
                break;
            case CLOSE_BUTTON:
                // Declining to pay closes the dungeon popup behind this one as well.
                this.stash();
                parentPopup.stash(true);
                break;
            default:
                break;
        }
    }

}
