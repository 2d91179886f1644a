/*
 * Shows a fullscreen popup whose message is the definition's description, with every "#" replaced
 * by quantity and every "@" by the resource name. It adds an optional button parsed with the image
 * popup's announcerImage helpers. Closing the popup and pressing the button both stash it and then
 * call reward, which grants quantity of resource when a resource is set. checkandActivate follows
 * the image popup's throttle but needs no asset download, and it looks up the feature record only
 * when the scheduled callback runs.
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

public class GenericPopupText extends GenericPopupCommon{

    public static String GENERIC_POPUP_TEXT_ID = "generic_popup_text";
    protected Container infoWindow;
    /**
     * Both fields keep their Java defaults, null and 0, unless a caller assigns them before
     * layout. checkandActivate never does, so its popups show "0" for "#", leave "@" in place and
     * grant nothing.
     */
    public DbResource.Resource resource;
    public int quantity;

    public GenericPopupText(final WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
    }

    @Override
    protected void initializeLayout() {

        // Example: the description "Get # @" with quantity 5 and a resource named "Coins" becomes
        // "Get 5 Coins", because String.replace swaps every occurrence.
        String messageText = popDef.description.replace("#", "" + quantity);
        if(resource != null) {
            messageText = messageText.replace("@", resource.getName());
        }

        initTitleAndCloseButton(popDef.title, (int) AssetConfig.scale(420), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, new boolean[]{false});

        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);

        IntlLabel label = new IntlLabel( messageText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false), true);
        label.setAlignment(Align.bottom, Align.center);
        infoWindow.add(label).padBottom(AssetConfig.scale(50));

        String buttonText = GenericPopupImage.getButtonText(popDef);
        // Same rule as the image popup: a blank label part means no button.
        if(buttonText != null) {
            Cell buttonCell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
            buttonCell.bottom().expandY().padBottom(AssetConfig.scale(17));
            TransformableButton button = (TransformableButton) buttonCell.getWidget();
            button.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
        }
    }

    /**
     * The empty override means this popup pushes no texture assets at this step, and its layout
     * draws no banner.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Both handled ids call reward after stashing, so the grant happens whichever of the two
        // buttons dismisses the popup; other ids do nothing.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                reward();
                break;
            case BUY_NOW:
                setEventPayloadOnClose("link");
                stash(true);
                String buttonUrl = GenericPopupImage.getButtonUrl(popDef);
                if (buttonUrl != null) {
                    open(buttonUrl);
                }
                reward();
                break;
        }
    }

    /**
     * Puts quantity of resource into a fresh difference map and applies it with
     * updateResourceCount. It then hands the same map and a fixed payload (onesignal, free,
     * collect) to addResourceCountFromMinigame. Nothing happens when resource is null, and a
     * quantity of 0 is still put in the map.
     */
    public void reward() {
        if(resource != null) {
            Map<String, String> eventPayload = new HashMap<String, String>();
            eventPayload.put("category", "onesignal");
            eventPayload.put("mode", "free");
            eventPayload.put("activity_type", "collect");
            Map<DbResource.Resource, Integer> changesMap = User.getNewResourceDifferenceMap();
            changesMap.put(resource, quantity);
            User.updateResourceCount(changesMap);
            User.addResourceCountFromMinigame(changesMap, eventPayload);
        }
    }

    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_text.isFeatureOn()){
            return;
        }

        String previousTimeString = IUserPrefs.PREVIOUS_GENERIC_POPUP_TEXT_TIME.getPrefsValue("", "");
        // A missing or empty preference counts as 0, the same as in the image popups.
        long previousTime = !previousTimeString.equals("") ? Long.parseLong(previousTimeString) : 0;

        final long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (currentTime - previousTime > GameParameter.genericPopupFrequency) {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    GenericPopupText genericPopupText = new GenericPopupText(WidgetId.GENERIC_POPUP_TEXT);
                    // The lookup happens inside the callback, so the feature's extraInfo is read
                    // when the popup shows, not when it was scheduled.
                    FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_text");
                    PopupDefinition popupDef = PopupDefinition.queryByName(feature.extraInfo);
                    genericPopupText.initData(popupDef);
                    PopupGroup.getInstance().addPopUp(genericPopupText);
                    // Stores the time captured at check time under the text popup's own key.
                    IUserPrefs.PREVIOUS_GENERIC_POPUP_TEXT_TIME.setPrefsValue("", "" + currentTime);
                }
            });
        }
    }

}
