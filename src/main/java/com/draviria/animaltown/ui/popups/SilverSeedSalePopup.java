/*
 * Shows a full-screen intro popup for the silver seed sale and decides when to show it. The popup
 * holds a description, a seed-to-items picture and a plant button. The static checkandActivate
 * marks the feature active and records the player's XP level the first time it runs, both locally
 * and on the server. It then sets up the HUD icon, and it schedules this popup only when the
 * saleProgressiveTimer window since the last scheduling has passed. The popup's buttons either
 * close it or close it and open the market on the featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class SilverSeedSalePopup extends PopUp {

    /**
     * User preference keys; the popup key stores the server epoch time of the last scheduling as a
     * decimal string, which checkandActivate reads back with Long.parseLong.
     */
    public static String SILVER_SEED_POPUP_PREFERENCE_KEY = "silverSeedPopupSeen";
    public static String SILVER_SEED_FEATURE_ACTIVE_STATUS = "silverSeedFeatureActiveStatus";
    public static String SILVER_SEED_EVENT_USER_INITIAL_LEVEL = "silverSeedEventUserInitialLevel";
    /**
     * Created in initializeLayout and filled in initializeContent, so the constructor must call
     * them in that order or content is still null.
     */
    private Container content;

    public SilverSeedSalePopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SILVER_SEED_INTRO_POPUP);
        initializeLayout();
        initializeContent();
    }

    private void initializeLayout() {
        // The title sits scaled 65 units below the popup's top edge, and its width is the popup
        // width plus 20 scaled units.
        initTitleAndCloseButton(UiText.SILVER_SEED_INTRO_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) (getWidth() + AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false);

        // The cub is placed with addActor at absolute negative offsets rather than in a table
        // cell, and is added last so it is drawn over the other widgets.
        Image cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        cubImage.setX(AssetConfig.scale(-68));
        cubImage.setY(-AssetConfig.scale(100));
        content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6);
        add(content).expandY().top().padTop(AssetConfig.scale(10)).right().padRight(AssetConfig.scale(26));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).right().padRight(AssetConfig.scale(55)).bottom().padBottom(AssetConfig.scale(63));
        addActor(cubImage);

    }

    private void initializeContent() {
        Label descriptionLabel = new Label(UiText.SILVER_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
        // centered horizontally and vertically
        descriptionLabel.setAlignment(Align.center, Align.center);
        // The label is sized wider than the brown window asset by 120 scaled units, with a fixed
        // height of 60 scaled units.
        content.add(descriptionLabel).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(30)).width(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_6.getWidth() + AssetConfig.scale(120)).height(AssetConfig.scale(60));

        Container popUpItems = new Container();
        popUpItems.add(new TextureAssetImage(UiAsset.SILVER_SEED_ICON));
        popUpItems.addImage(UiAsset.ARROW_ICON).center().padRight(AssetConfig.scale(20));
        popUpItems.addImage(UiAsset.SILVER_SEED_ITEMS).padLeft(AssetConfig.scale(10)).center();
        content.row();
        content.add(popUpItems).padTop(AssetConfig.scale(30)).center().padRight(AssetConfig.scale(50)).padBottom(AssetConfig.scale(20));
        content.row();
        // Added to the popup table, not to content; the negative top padding of 170 scaled units
        // pulls it up into the area the content window covers.
        addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).expandX().left().padLeft(AssetConfig.scale(187)).padTop(AssetConfig.scale(-170));
    }

    /**
     * Meant to be called at each activation check; every call re-marks the feature active and sets
     * up the HUD icon, but may skip the popup.
     */
    public static void checkandActivate() {
        long currentTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        User.setPreference(SILVER_SEED_FEATURE_ACTIVE_STATUS, "true");
        // The default "0" means never scheduled. Example: last scheduled at 1000 with
        // saleProgressiveTimer 3600 means any call before 4600 returns early.
        long prefs = Long.parseLong(User.getPreference(SILVER_SEED_POPUP_PREFERENCE_KEY, "0"));
        int userInitialLevel = Integer.parseInt(User.getPreference(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"));
        int currentLevel = User.getLevel(DbResource.Resource.XP);
        // Zero acts as the not-yet-recorded marker, so the starting level is captured only once
        // and sent to the server as a string.
        if (userInitialLevel == 0) {
            User.setPreference(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, currentLevel);
            ServerApi.addUserPreferencesOnServer(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, currentLevel + "", true);
        }
        // Runs before the timer check, so the HUD icon is set up even when the popup is
        // suppressed.
        KiwiGame.uiStage.initializeHudInUIThread(SilverSeedSaleHUDIcon.class);
        if (currentTime < prefs + GameParameter.saleProgressiveTimer) {
            return;
        }
        final List<IWidgetId> widgetIds = new ArrayList<>();
        widgetIds.add(WidgetId.SILVER_SEED_INTRO_POPUP);
        final PopupGroup group = PopupGroup.getInstance();
        // The popup is only constructed when the group gets to this scheduled entry.
        group.schedulePopup(new ScheduledPopup() {

            @Override
            public void showPopup() {
                SilverSeedSalePopup silverSeedSalePopup = new SilverSeedSalePopup();
                PopupGroup.getInstance().addPopUp(silverSeedSalePopup);
            }
        });
        // The time is saved when the popup is scheduled, not when it is displayed, and this starts
        // the next waiting window.
        User.setPreference(SILVER_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close and plant ids are handled; any other id does nothing.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case PLANT_BUTTON:
                WidgetId subWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // The suffix makes the category button id point at the featured category for
                // openShopView below.
                subWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop market = KiwiGame.uiStage.market;
                // The payload is set before stash so that closing carries the "plant" result.
                setEventPayloadOnClose("plant");
                stash(true);
                // The market is added to the popup group before it is told which category view to
                // open.
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(subWidgetId);
                break;
        }
    }
}
