/*
 * Shows the bonus center as a HUD icon with a sale countdown and a badge counting the model's
 * claimable rewards. Each second it refreshes the badge, and once the downloader reports the
 * assets ready it calls onAssetsDownload. A tap opens the bonus center popup if assets are present
 * and a downloading notice if not. When the countdown ends, the icon leaves the HUD and any open
 * full-game bonus center popup is stashed.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

public class BonusCenterHudIcon extends SaleHUDIcon {

    Label count;
    TimerLabel counter;
    TextureAssetImage timerIcon;
    BonusCenterModel model;
    boolean hideTimer;

    public BonusCenterHudIcon(BonusCenterModel bonusCenterModel, boolean hideTimer) {
        // The end time comes from the sale system's bonus_center feature, so the countdown follows
        // the sale rather than the model.
        super(WidgetId.BONUS_CENTER_HUD_ICON, WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP, getHudIconUiAsset(), SaleSystem.FeatureClass.bonus_center.getEndTime());
        model = bonusCenterModel;
        this.hideTimer = hideTimer;
        addCountContainer(bonusCenterModel.getClaimRewardCount());
        // updateView uses timerIcon and counter, which initializeView creates, so it can only run
        // after that method has built them.
        updateView();
        setAssetsDownloadedFlag(BonusCenterAssetsDownloader.assetsDownloaded());
    }

    static UiAsset getHudIconUiAsset() {
        return UiAsset.BONUS_CENTER_HUD_ICON;
    }

    void addCountContainer(int rewardCount) {
        TextureAssetImage unreadCountBkg = new TextureAssetImage(UiAsset.BUNDLE_SALE_ALERT);
        unreadCountBkg.setX(AssetConfig.scale(50));
        unreadCountBkg.setY(AssetConfig.scale(48));
        addActor(unreadCountBkg);
        // The label sits 10 and 6 scaled units right of and above the badge background's position.
        count = new IntlLabel(rewardCount + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        count.setX(AssetConfig.scale(60));
        count.setY(AssetConfig.scale(54));
        addActor(count);
        unreadCountBkg.markForDelayedDraw(true);
        // The badge gets draw layer 2, against layer 1 for the icon in initializeView; both are
        // marked for delayed draw.
        unreadCountBkg.setDrawLayer(2);
    }

    void updateView() {
        if (hideTimer){
            // Hidden widgets are also made untouchable, so the hidden timer cannot take touches.
            timerIcon.setTouchable(Touchable.disabled);
            timerIcon.setVisible(false);
            counter.setTouchable(Touchable.disabled);
            counter.setVisible(false);
        }
    }

    @Override
    protected void initializeView(WidgetId widgetId, TextureAssetImage icon, long endtime) {
        setListener(this);
        addListener(getListener());
        this.widgetId = widgetId;

        timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerIcon.setX(-AssetConfig.scale(5));
        timerIcon.setY(-AssetConfig.scale(7));
        addActor(timerIcon);

        // Centres the icon within the quest icon background's size: an 80-high background and a
        // 60-high icon give y = 10.
        icon.setY((UiAsset.QUEST_ICON_BG.getHeight() - icon.getHeight()) / 2);
        icon.setX((UiAsset.QUEST_ICON_BG.getWidth() - icon.getWidth()) / 2);
        addActor(icon);

        timerIcon.setX(AssetConfig.scale(-5));
        timerIcon.setY(AssetConfig.scale(-12));
        addActor(timerIcon);

        setRequiredAsset(icon.getAsset());
        // counter counts down to endtime, the same value the constructor passed up from the sale
        // system.
        counter = new TimerLabel(endtime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        counter.setShowMinutes(true);
        counter.setX(AssetConfig.scale(10));
        counter.setY(AssetConfig.scale(-2));
        addActor(counter);
        icon.addListener(getListener());
        icon.markForDelayedDraw(true);
        icon.setDrawLayer(1);
    }

    @Override
    public void click(IWidgetId id) {
        // Only the HUD icon's own id does anything; the cast expects every id that reaches here to
        // be a WidgetId.
        switch ((WidgetId) id) {
            case BONUS_CENTER_HUD_ICON:
                if (assetsDownloaded()) {
                    BonusCenterPopUp.showBonusCenterPopup("icon", true, model);
                } else {
                    PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(UiText.BONUS_CENTER.getText()));
                }
                break;
            default:
                break;
        }
        return;
    }

    public void updateCount(BonusCenterModel model) {
        count.setText(model.getClaimRewardCount() + "");
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BONUS_CENTER_HUD_ICON);
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP);
        // The null check covers the case where no such popup is in the group.
        if (popup != null) {
            popup.stash(false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    protected void actPerSecond() {
        super.actPerSecond();
        // Re-reads the claimable count every second, so the badge follows the model without
        // callers having to invoke updateCount.
        updateCount(model);
        // The icon's own flag skips this once it is set, so onAssetsDownload fires when the
        // downloader's state changes from not downloaded to downloaded.
        if (!assetsDownloaded() && BonusCenterAssetsDownloader.assetsDownloaded()) {
            onAssetsDownload();
        }
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

}
