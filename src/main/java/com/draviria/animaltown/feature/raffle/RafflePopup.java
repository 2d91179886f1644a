/*
 * Shows the raffle mini-game popup, where the player spreads raffle tickets over prize assets to
 * raise each asset's chance of being won. The popup builds a ticket counter, a countdown, a
 * horizontal strip of asset chicklets and purchase buttons, all backed by one RaffleModel that
 * holds the shared ticket pool and the per-asset shares. Each active chicklet has plus and minus
 * buttons; holding one repeats the change on a worker thread, posting each step back to the game
 * thread, and sends one server update when the press ends. Static entry points decide at launch
 * whether to clear stale tickets, add the HUD icon and show the popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.KiwiSkin;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.Map;

public class RafflePopup extends GenericMiniGamePopup implements TimerListener {

    /**
     * Single source of raffle data for the popup and every chicklet: the shared unspent ticket
     * pool, per-asset shares, plans, ids and end times.
     */
    RaffleModel model;

    /**
     * Visible countdown to the current raffle sub-type end; created on the first addAssetChicklets
     * call and only reset on later calls.
     */
    TimerLabel counter;
    Table items;
    Label raffleTicketCount;

    /**
     * Hidden timer ending disableDuration before the raffle end; it is the timer built with this
     * popup as listener, so its endTimer call locks the chicklets just before the raffle closes.
     */
    TimerLabel resetTimer;

    /**
     * Lead time subtracted from the raffle end to get the resetTimer end, in the same units as the
     * end time.
     */
    int disableDuration = 2;

    /**
     * Preference key holding the server time the popup was last shown, used to space out automatic
     * shows.
     */
    static final String RAFFLE_POPUP_PREFERENCE_KEY = "RAFFLE_POPUP_PREFERENCE_KEY";

    /**
     * Full pixel width of a chicklet progress bar; the green meter's middle piece is sized against
     * it.
     */
    int progressBarMaxWidth = (int) AssetConfig.scale(170);

    private Label.LabelStyle raffleAssetTopLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN);
    private Label.LabelStyle raffleAssetMidLabelStyle = KiwiGame.getSkin().getLabelStyle((int) AssetConfig.scale(12), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMBROWN);
    private Label.LabelStyle raffleAssetLoadingBar = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);

    public RafflePopup(UiAsset asset, String mini_game_source, String mini_game_id) {
        super(asset, WidgetId.MG_RAFFLE_MAIN_POPUP, mini_game_source, mini_game_id);
        model = new RaffleModel();
        // Session id is the popup's creation time and goes with every purchase request made from
        // this popup.
        sessionId = Utility.getCurrentEpochTime();
        initializeLayout();
    }

    @Override
    public boolean canBeOverridden(IWidgetId id) {
        // The raffle reward popup may replace this one; every other id falls back to the parent
        // rule.
        if (id == WidgetId.MG_RAFFLE_REWARD_POPUP) {
            return true;
        }

        return super.canBeOverridden(id);
    }

    /**
     * Layout order matters: the title bar is built before the main window and the purchase buttons
     * are placed last, on top.
     */
    private void initializeLayout() {
        addTopContainer();
        addMainContainer();
        addPurchaseTicketsWindow();
    }

    private void addMainContainer() {
        Container bg = new Container();
        bg.setWidth(AssetConfig.scale(752f));
        bg.setHeight(AssetConfig.scale(340f));
        TextureAssetImage bgWindow = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        bg.addActor(bgWindow);
        bgWindow.setScaleY(0.9f);
        bg.setX(AssetConfig.scale(23f));
        bg.setY(AssetConfig.scale(68f));
        addActor(bg);


        // The rope decoration is tiled 18 scaled units wider than the window so it overhangs both
        // sides.
        CoreTiledDrawable ropeRawable = new CoreTiledDrawable(UiAsset.RAFFLE_DECOR.getAsset());
        Container topRope = new Container(ropeRawable);
        ropeRawable.setTotalWidth(bg.getPrefWidth() + AssetConfig.scale(18f));
        bg.add(topRope).top().expand();
        bg.row();


        items = new Table();


        // The scroll pane is sized per chicklet background width and holds the items table that
        // addAssetChicklets fills.
        GameScrollPane assets = new GameScrollPane(items, UiAsset.RAFFLE_CHICKLET_BG.getWidth());



        // Horizontal padding keeps the chicklets inside the window frame; addAssetChicklets is
        // called after items exists so it can fill the table.
        bg.add(assets).bottom().left().padRight(AssetConfig.scale(14)).padLeft(AssetConfig.scale(14)).expand().top();
        addAssetChicklets();
        // Only horizontal scrolling is allowed; the second argument disables vertical scrolling.
        assets.setScrollingDisabled(false, true);
        refreshRaffleTicketCount();
    }

    /**
     * Builds or rebuilds the chicklet strip and the timers for the current raffle sub-type, and
     * schedules the reward for its end.
     */
    private void addAssetChicklets() {
        long raffleSubTypeEndTime = model.getCurrentRaffleSubTypeEndTime();
        // The remaining time is scaled by 1000 before scheduling; for example 30 left until the
        // end gives a delay of 30000.
        long raffleRewardScheduleTime = (raffleSubTypeEndTime - Utility.getCurrentEpochTimeOnServer()) * 1000;
        TimerLabel popup_counter = this.counter;
        // The first call creates both timers; later calls from refreshRaffleAssets only move their
        // end times to the new sub-type end.
        if (popup_counter == null) {
            Container counter = new Container(UiAsset.TIMER_ICON);
            counter.add(this.counter = new TimerLabel(raffleSubTypeEndTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE))).padLeft(AssetConfig.scale(25)).width(AssetConfig.scale(120));

            counter.setX(AssetConfig.scale(535f));
            counter.setY(AssetConfig.scale(415f));
            addActor(counter);


            // Because this timer ends disableDuration earlier, endTimer disables chicklet input
            // before the raffle actually closes.
            resetTimer = new TimerLabel(raffleSubTypeEndTime - disableDuration, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this);
            resetTimer.setVisible(false);
            addActor(resetTimer);
        } else {
            popup_counter.setEndTime(raffleSubTypeEndTime);
            this.counter.resetTimer(raffleSubTypeEndTime);
            resetTimer.setEndTime(raffleSubTypeEndTime - disableDuration);
            resetTimer.resetTimer(raffleSubTypeEndTime - disableDuration);
        }
        // Clearing drops old chicklets, and touch is turned back on because endTimer may have
        // disabled it in the previous sub-type.
        items.clear();
        items.setTouchable(Touchable.enabled);
        for (String assetId : model.getRaffleAssetsData().keySet()) {
            // The player's current share of this asset comes from stored user data, while the
            // model supplies the share each ticket is worth.
            float currentAssetPercentage = RaffleModel.getRaffleAssetPercentage(assetId);
            float assetPercentage = model.getRaffleAssetsData().get(assetId);
            RaffleAsset assetContainer = new RaffleAsset(assetId, assetPercentage, currentAssetPercentage, 0);
            items.add(assetContainer).size(UiAsset.RAFFLE_CHICKLET_BG.getWidth(), UiAsset.RAFFLE_CHICKLET_BG.getHeight());
        }
        // Locked previews of the next raffle's assets are added only when another raffle follows;
        // they get the current end time as their unlock time.
        if (!model.isLastRaffleActive()) {
            for (String assetId : model.getNextRaffleAssetsData().keySet()) {
                float assetPercentage = model.getNextRaffleAssetsData().get(assetId);
                RaffleAsset locked_chicklet = new RaffleAsset(assetId, assetPercentage, 0, raffleSubTypeEndTime);
                items.add(locked_chicklet);
            }
        }
        // Schedules the reward for when the sub-type ends, tagged with the raffle id and the
        // sub-type id derived from the raffle duration.
        RaffleModel.scheduleRaffleRewardTime(raffleRewardScheduleTime, model.getCurrentRaffleId(), RaffleModel.getCurrentRaffleSubTypeId(model.raffleDuration));
    }

    private void addTopContainer() {
        // Sets the title and close button, then places the ticket pool badge at the top left.
        initTitleAndCloseButton(UiText.RAFFLE_MAIN_POPUP_TITLE.getText(), (int) AssetConfig.scale(410), (int) (getWidth() - AssetConfig.scale(6)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, new boolean[]{false});
        Container ticketCount_bg = new Container(UiAsset.RAFFLE_DOUBLE_TICKET);
        ticketCount_bg.setX(AssetConfig.scale(35f));
        ticketCount_bg.setY(AssetConfig.scale(410f));
        // The badge starts with the model's unspent ticket count; refreshRaffleTicketCount keeps
        // it current afterwards.
        raffleTicketCount = new Label(model.getTicketCount() + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        raffleTicketCount.setAlignment(Align.center);
        ticketCount_bg.add(raffleTicketCount).padTop(AssetConfig.scale(5)).width(AssetConfig.scale(90f)).right().expandX();
        addActor(ticketCount_bg);
    }

    /**
     * Adds one purchase button per plan, laid out left to right.
     */
    public void addPurchaseTicketsWindow() {
        // The cost icon is looked up by the upper-cased absolute name of the cost resource plus
        // "_INSET_FEATURE", so a resource named "coin" uses COIN_INSET_FEATURE.
        UiAsset costResourceAsset = UiAsset.getAssetByName(Utility.toUpperCase(model.getCostResource().getAbsoluteName()) + "_INSET_FEATURE");
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
        Label.LabelStyle newStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
        for (int i = 0; i < model.getPlans().size(); i++) {
            // The plan index is stored as the widget suffix so click can map the press back to a
            // plan.
            Container plan = new Container(UiAsset.BUTTON_LARGE, WidgetId.RAFFLE_PURCHASE.setSuffix("" + i));
            plan.setListener(this);
            plan.addListener(plan.getListener());
            plan.setTouchable(Touchable.enabled);
            plan.addImage(costResourceAsset).center().padLeft(AssetConfig.scale(10)).spaceRight(10).padBottom(AssetConfig.scale(-20));
            // The first plan shows a single-ticket icon and every other plan a multi-ticket icon.
            if (i == 0) {
                plan.addImage(UiAsset.RAFFLE_SINGLE_TICKET_ICON).spaceRight(10);
            } else {
                plan.addImage(UiAsset.RAFFLE_MULTI_TICKET_ICON).spaceRight(10);
            }
            // The label shows the quantity of the plan's first item only, such as "Buy 5".
            String labelText = UiText.BUY.getText() + " " + model.getPlans().get(i).getPlanItems().get(0).getQuantity();
            plan.add(new Label(labelText, style)).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(5));
            Label cost = new Label(model.getPlans().get(i).getCost() + "", newStyle);
            cost.setX(AssetConfig.scale(65f));
            cost.setY(AssetConfig.scale(9f));
            plan.addActor(cost);
            TransformableContainer planContainer = new TransformableContainer(plan);
            // Plans are spaced 325 scaled units apart starting at 225, so plan 0 sits at 225 and
            // plan 1 at 550.
            planContainer.setX(AssetConfig.scale(225f) + i * AssetConfig.scale(325f));
            planContainer.setY(AssetConfig.scale(40f));
            addActor(planContainer);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing stashes the popup and asks the device layer to fetch an ad for the
                // mini-game complete placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case RAFFLE_PURCHASE:
                // The plan index is parsed back from the purchase widget suffix; the badge is
                // refreshed only when the model reports a successful purchase.
                if (model.checkAndPurchase(model.getPlans().get(Integer.parseInt(WidgetId.RAFFLE_PURCHASE.getSuffix())), sessionId, mini_game_source, mini_game_id)) {
                    refreshRaffleTicketCount();
                }

            default:
                break;
        }
    }

    @Override
    public void stash() {
        super.stash(true);
    }

    /**
     * Null check covers calls made before addTopContainer has created the badge label.
     */
    private void refreshRaffleTicketCount() {
        if (raffleTicketCount != null) {
            raffleTicketCount.setText("" + model.getTicketCount());
        }
    }

    /**
     * Reloads the asset shares into the model, then rebuilds the chicklets and resets both timers
     * for the new data.
     */
    public void refreshRaffleAssets() {
        model.addOrUpdateRaffleAssetsData();
        addAssetChicklets();
    }

    /**
     * Removes every raffle ticket the user holds, reporting the removal as coming from the raffle
     * mini-game, and tells the server to reset the raffle.
     */
    private static void clearAllTickets() {
        try {
            int ticketCount = User.getCollectableCount("raffleticketcollectable");
            if (ticketCount > 0) {
                Map<String, String> extraParams = Utility.getExtraParamMap();
                extraParams.put("minigame_id", "raffle");
                // The whole held count is removed in one call; a NegativeCountException from the
                // user layer is caught below and only logged.
                User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("raffleticketcollectable"), ticketCount, null, true, extraParams);
            }
            // The reset is sent to the server even when no tickets were held
            ServerApi.raffleReset(ServerAction.MINIGAME_COMPLETE, null, null, null, true);
        } catch (User.NegativeCountException negativeCountException) {
            negativeCountException.printStackTrace();
        }
    }

    /**
     * Entry point: does nothing while an old raffle is still running, and otherwise sets up the
     * raffle only if its sale feature is on.
     */
    public static void check() {

        if (RaffleModel.isOldRaffleActive()) {
            return;
        }

        if (SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn()) {
            createHudAndMainPopup();
        }
    }

    public static void checkandActivate() {
    }

    /**
     * Sets up the HUD icon and may auto-show the main popup, after clearing tickets that belong to
     * a raffle window the user was last seen outside.
     */
    public static void createHudAndMainPopup() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // The last-seen time is the last app play time on the server plus the stored cumulative
        // session length, which defaults to 0 when unset.
        long lastCheckedServerTime = UserDailyBonus.lastAppPlayedTimeOnServer;
        String cummulativeTime = User.getUserPreferences().getString("sessionLengthCumulative", "0");
        lastCheckedServerTime += Long.parseLong(cummulativeTime);

        long raffleStartTime = SaleSystem.FeatureClass.raffle_mini_game.getStartTime();

        // If that last-seen time falls before the raffle start or after its end, any tickets held
        // come from another raffle and are cleared.
        if (raffleStartTime > lastCheckedServerTime || SaleSystem.FeatureClass.raffle_mini_game.getEndTime() < lastCheckedServerTime) {
            clearAllTickets();
        }
        // The HUD icon is set up even when assets are not yet downloaded, so only the popup waits
        // for them.
        KiwiGame.uiStage.initializeHudInUIThread(RaffleHUDIcon.class);

        if (!RaffleAssetsDownloader.assetsDownloaded()) {
            return;
        }

        // Auto-show cooldown: with a last show at 1000 and a timer of 3600, the popup is shown
        // again only from 4600 onwards; a missing preference counts as 0.
        long lastPopupPreference = Long.parseLong(User.getPreference(RAFFLE_POPUP_PREFERENCE_KEY, "0")) + GameParameter.saleProgressiveTimer;
        if (currentEpochTime < lastPopupPreference) {
            return;
        }

        // The automatic show is queued rather than shown immediately.
        showRafflePopup("auto", false);
        User.setPreference(RAFFLE_POPUP_PREFERENCE_KEY, Long.toString(currentEpochTime)); // update preference
    }

    /**
     * Shows the main popup either now or through the popup scheduler, and records the show time
     * for the cooldown used by createHudAndMainPopup.
     */
    public static void showRafflePopup(final String popupSource, boolean showPopupImmediately) {
        User.setPreference(RAFFLE_POPUP_PREFERENCE_KEY, Long.toString(Utility.getCurrentEpochTimeOnServer()));
        if (showPopupImmediately) {
            try {
                // Construction errors are caught and logged so a failing popup does not break the
                // caller.
                RafflePopup popup = new RafflePopup(UiAsset.BACKGROUND_FULLSCREEN, "raffle", popupSource);
                PopupGroup.getInstance().addPopUp(popup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The scheduled path builds the popup only when the scheduler asks for it, so it reads
            // raffle data at display time.
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    try {
                        RafflePopup popup = new RafflePopup(UiAsset.BACKGROUND_FULLSCREEN, "raffle", popupSource);
                        PopupGroup.getInstance().addPopUp(popup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Called when resetTimer ends; all chicklet input is blocked until addAssetChicklets turns
        // it back on.
        if (null != items) {
            items.setTouchable(Touchable.disabled);
        }
    }

    /**
     * One prize chicklet: active ones show a progress bar and plus and minus ticket controls,
     * locked ones show an unlock countdown.
     */
    private class RaffleAsset extends VerticalContainer {

        /**
         * Share of the win chance one ticket gives this asset.
         */
        float assetPercentage;
        /**
         * Tickets the player has placed on this asset; the asset's current share is
         * assetPercentage times this.
         */
        int ticketCount;
        /**
         * Unlock time for a locked preview chicklet; 0 marks an active chicklet.
         */
        long activateTime;
        /**
         * Stays true while the image cell padding may still need adjusting; act clears it once the
         * real asset image is shown.
         */
        private boolean updateCellAlignment = true;
        /**
         * True while a plus or minus button is held; read by the worker loop, hence volatile.
         */
        private volatile boolean updateTickets = false;
        /**
         * Incremented on each new press and when the pool runs out, so loops and queued steps from
         * an earlier press stop acting.
         */
        private volatile int touchGeneration = 0;
        Cell assetImageCell;

        /**
         * Colored meter with left, middle and right pieces over a background, plus a text label
         * for the chance band.
         */
        private class ProgressBar extends Container {
            TextureAssetImage greenMeterLeft;
            TextureAssetImage greenMeterMid;
            TextureAssetImage greenMeterRight;

            Cell midCell;
            Label label;


            float leftMeterWidth;
            float midMeterWidth;
            float rightMeterWidth;

            public ProgressBar(float percentage) {
                super(UiAsset.LOADING_PROGRESSBAR_BG_VALUE);
                initilizeLayout(percentage);
            }

            private void initilizeLayout(float percentage) {
                greenMeterLeft = new TextureAssetImage(UiAsset.PB_GREEN_METER_LEFT);
                // The middle piece is tileable so stretching its cell repeats the texture instead
                // of scaling it.
                greenMeterMid = new TextureAssetImage(UiAsset.PB_GREEN_METER_MID) {
                    @Override
                    public void loadAsset() {
                        setTileable(true);
                        super.loadAsset();
                    }
                };
                greenMeterRight = new TextureAssetImage(UiAsset.PB_GREEN_METER_RIGHT);
                add(greenMeterLeft).padLeft(AssetConfig.scale(2f));
                midCell = add(greenMeterMid);
                // The negative pad overlaps the right cap onto the middle piece to hide the seam.
                add(greenMeterRight).padLeft(-AssetConfig.scale(4));
                align(Align.left);

                // Piece widths are read once here; the caps keep their width and only the middle
                // cell is resized.
                leftMeterWidth = greenMeterLeft.getWidth();
                midMeterWidth = greenMeterMid.getWidth();
                rightMeterWidth = greenMeterRight.getWidth();

                row();
                label = new Label(UiText.NONE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
                // Initial label position centers it on the bar; updatePrgressBar then places it
                // per chance band.
                label.setX((progressBarMaxWidth - (int) label.getWidth()) / 2);
                addActor(label);
                updatePercentage(percentage);
            }

            private void updateColor(Color value) {
                greenMeterLeft.setColor(value);
                greenMeterMid.setColor(value);
                greenMeterRight.setColor(value);
            }

            private void setProgressBarVisibility(boolean visible) {
                greenMeterLeft.setVisible(visible);
                greenMeterMid.setVisible(visible);
                greenMeterRight.setVisible(visible);
            }

            /**
             * Sizes the middle piece in proportion to the share and hides the meter at 0 or below.
             */
            private void updatePercentage(float progressValue) {
                setProgressBarVisibility(true);
                if (progressValue >= 100) {
                    // At 100 or more the middle fills all space left by the caps, and the band
                    // update is called with exactly 100.
                    midCell.width(progressBarMaxWidth - leftMeterWidth - rightMeterWidth);
                    updatePrgressBar(100);
                } else if (progressValue < 100 && progressValue > 0) {
                    // With a bar width of 170 and caps of 10 each, a 40 percent share gives a
                    // middle width of 0.4 times 150, which is 60.
                    int midWidth = (int) ((progressValue / 100f) * (progressBarMaxWidth - leftMeterWidth - rightMeterWidth));
                    midCell.width(midWidth);
                    updatePrgressBar(progressValue);
                } else {
                    updatePrgressBar(progressValue);
                    setProgressBarVisibility(false);
                }

                // The hierarchy is invalidated so the changed cell width is applied in the next
                // layout pass.
                invalidateHierarchy();
            }

            /**
             * Picks the meter color, label text and label position by band: 0 is none, below 30 is
             * low in red, below 60 average in yellow, below 90 high in green, and everything else
             * very high in blue.
             */
            private void updatePrgressBar(float progressValue) {
                if (progressValue == 0) {
                    label.setText(UiText.NONE.getText());
                    label.setX(AssetConfig.scale(65));
                } else if (30 > progressValue && progressValue > 0) {

                    updateColor(Color.RED);
                    label.setText(UiText.RAFFLE_PB_LOW.getText());
                    label.setX(AssetConfig.scale(70));
                } else if (60 > progressValue && progressValue >= 30) {
                    updateColor(Color.YELLOW);
                    label.setText(UiText.RAFFLE_PB_AVERAGE.getText());
                    label.setX(AssetConfig.scale(55));
                } else if (90 > progressValue && progressValue >= 60) {
                    updateColor(Color.GREEN);
                    label.setText(UiText.RAFFLE_PB_HIGH.getText());
                    label.setX(AssetConfig.scale(65));
                } else {
                    updateColor(Color.BLUE);
                    label.setText(UiText.RAFFLE_PB_VERY_HIGH.getText());
                    label.setX(AssetConfig.scale(45));
                }
            }
        }

        ProgressBar progressBar;
        Label ticketCountLabel;
        Asset asset;
        TextureAssetImage assetImage;

        public RaffleAsset(String assetId, float assetPercentage, float currentAssetPercentage, long activationTime) {
            super(UiAsset.RAFFLE_CHICKLET_BG, WidgetId.RAFFLE_ASSET.setSuffix(assetId));
            this.asset = AssetHelper.getAsset(assetId);
            setListener(this);
            addListener(getListener());
            this.assetPercentage = assetPercentage;
            // Tickets are rounded up from the stored share, so 25 with 10 per ticket gives 3
            // tickets and a current share of 30.
            ticketCount = (int) Math.ceil(currentAssetPercentage / assetPercentage);
            // Each chicklet reports its starting tickets to the model when created; locked
            // chicklets have a 0 share and so add 0.
            model.updateAssetTicketCount(ticketCount);
            this.activateTime = activationTime;
            initializeLayout(currentAssetPercentage);
        }

        private void initializeLayout(float currentAssetPercentage) {
            if (activateTime > 0) {
                nextRaffleLayout();
            } else {
                activatedRaffleLayout(currentAssetPercentage);
            }
        }

        /**
         * Share derived from the local ticket count rather than the stored value, so it always
         * moves in whole-ticket steps.
         */
        private float getCurrentAssetPercentage() {
            return assetPercentage * ticketCount;
        }

        private void activatedRaffleLayout(float currentAssetPercentage) {
            Cell chickletTop = addLabel(asset.name, raffleAssetTopLabelStyle);
            chickletTop.padLeft(-AssetConfig.scale(5));
            addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG).padLeft(-AssetConfig.scale(5));
            assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            // The negative top pad draws the asset image over the background image added just
            // before it.
            assetImageCell = add(assetImage).size(UiAsset.RAFFLE_CHICKLET_ASSET_BG.getWidth(), UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padLeft(-AssetConfig.scale(5f));
            ShadowLabel wonAssetWithIn = new ShadowLabel(UiText.RAFFLE_CHICKLET_TEXT.getText(), raffleAssetMidLabelStyle);
            add(wonAssetWithIn).padLeft(-AssetConfig.scale(5)).space(5);
            addOrUpdateProgressBar(currentAssetPercentage);
            addAssetTicketCount();
        }

        /**
         * Keeps the asset image aligned: while the fallback image is shown it uses a deeper
         * offset, and once the real image loads the normal padding is applied a single time.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if (null != assetImage && updateCellAlignment) {
                if (assetImage.isFallBackAssetActive()) {
                    assetImageCell.padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight() + AssetConfig.scale(-15)).padLeft(AssetConfig.scale(0));
                    updateCellAlignment = true;
                } else if (updateCellAlignment) {
                    assetImageCell.padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padLeft(-AssetConfig.scale(5));
                    updateCellAlignment = false;
                }
            }
        }

        /**
         * Locked preview: no progress bar or ticket controls, only an unlock countdown and a lock
         * overlay.
         */
        private void nextRaffleLayout() {
            Cell chickletTop = addLabel(asset.name, raffleAssetTopLabelStyle);
            chickletTop.padLeft(-AssetConfig.scale(5));
            addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG);
            assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            assetImageCell = add(assetImage).size(UiAsset.RAFFLE_CHICKLET_ASSET_BG.getWidth(), UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight()).padTop(-UiAsset.RAFFLE_CHICKLET_ASSET_BG.getHeight());
            Label.LabelStyle unlockStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_THICK_BROWN);
            addLabel("Unlock in", unlockStyle).padTop(AssetConfig.scale(10));
            // Counts down to activateTime, the current raffle end passed in by addAssetChicklets.
            TimerLabel unlockTimer = new TimerLabel(activateTime, unlockStyle, null);
            add(unlockTimer).padBottom(AssetConfig.scale(15));
            // The lock is added as a free actor rather than a table cell, so it overlays the
            // chicklet without affecting layout.
            addActor(new TextureAssetImage(UiAsset.RAFFLE_CHICKLET_LOCK));
        }

        private void addOrUpdateProgressBar(float currentAssetPercentage) {
            progressBar = new ProgressBar(currentAssetPercentage);
            add(progressBar).size(progressBarMaxWidth, AssetConfig.scale(21f)).padLeft(-AssetConfig.scale(5));
        }

        private void addAssetTicketCount() {
            // The plus button pulses between gray and white until it is first touched.
            final Action glowAction = Actions.forever(Actions.sequence(Actions.color(Color.GRAY, 1f), Actions.color(Color.WHITE, 1f)));
            Container bg = new Container();

            Container decrementCountBgContainer = new Container();
            TransformableContainer decrement = new TransformableContainer(decrementCountBgContainer);

            decrementCountBgContainer.add(new TextureAssetImage(UiAsset.RAFFLE_MINUS_BUTTON) {

                @Override
                public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressing sets the hold flag before starting the loop so the worker sees it
                    // on its first check.
                    updateTickets = true;
                    decreaseTickets();
                    return super.onTouchDown(event, x, y, pointer, button);
                }

                @Override
                public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
                    updateTickets = false;
                    super.onTouchUp(event, x, y, pointer, button);
                }
            });
            bg.add(decrement).space(2);
            bg.addImage(UiAsset.RAFFLE_ASSET_TICKET_BG);

            // Shows this asset's tickets, drawn on top of the ticket background by the negative
            // left pad.
            ticketCountLabel = new Label("" + ticketCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
            ticketCountLabel.setAlignment(Align.center);
            bg.add(ticketCountLabel).width(UiAsset.RAFFLE_ASSET_TICKET_BG.getWidth()).padLeft(-UiAsset.RAFFLE_ASSET_TICKET_BG.getWidth()).space(2);
            Container incrementCountBgContainer = new Container();
            TransformableContainer increment = new TransformableContainer(incrementCountBgContainer);
            TextureAssetImage plusImage = new TextureAssetImage(UiAsset.RAFFLE_PLUS_BUTTON) {
                @Override
                public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
                    updateTickets = true;
                    increaseTickets();
                    // The first press stops the glow for good and restores the normal color.
                    removeAction(glowAction);
                    setColor(Color.WHITE);
                    return super.onTouchDown(event, x, y, pointer, button);
                }

                @Override
                public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
                    updateTickets = false;
                    // On release the model schedules a notification after the ticket change.
                    model.scheduleNotification();
                    super.onTouchUp(event, x, y, pointer, button);
                }

            };
            plusImage.addAction(glowAction);
            incrementCountBgContainer.add(plusImage);
            bg.add(increment);
            add(bg).padTop(AssetConfig.scale(5)).padLeft(-AssetConfig.scale(5));
        }

        /**
         * Repeats adding one ticket every 100 milliseconds while the plus button is held, moving
         * tickets from the shared pool to this asset.
         */
        private void increaseTickets() {
            // The generation and start count are captured at press time; the final step compares
            // against them.
            final int generation = ++touchGeneration;
            final int ticketCountBeforeEvent = ticketCount;
            WorkerPool.getInstance().setRunnable(new CustomRunnable() {
                @Override
                public void run() {
                    super.run();
                    while (updateTickets && generation == touchGeneration) {
                        // Each step is posted to the game thread so UI and model changes happen
                        // there, while the worker only waits.
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != touchGeneration) {
                                    return;
                                }
                                // A ticket can be added only while the shared pool has one left.
                                // When the pool runs out, the loop stops and the info popup is
                                // shown.
                                if (model.getTicketCount() > 0) {
                                    ++ticketCount;
                                    if (ticketCountLabel != null) {
                                        ticketCountLabel.setText("" + ticketCount);
                                    }
                                    model.updateAssetTicketCount(1);
                                    progressBar.updatePercentage(getCurrentAssetPercentage());
                                    refreshRaffleTicketCount();
                                } else {
                                    // Clearing the flag and bumping the generation ends the worker
                                    // loop and drops steps already queued, so the jam popup is
                                    // added just once per press.
                                    updateTickets = false;
                                    ++touchGeneration;
                                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.RAFFLE_TICKET_JAM, UiText.RAFFLE_JAM_POPUP_TITLE.getText(), UiText.RAFFLE_JAM_POPUP_DESC.getText()));
                                }
                            }
                        }, true);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // After the loop ends, the server is updated only if the held press changed
                    // the count; a press that did nothing sends no request.
                    KiwiGame.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (ticketCount - ticketCountBeforeEvent != 0) {
                                updateAssetTicketAndCollectable();
                                refreshRaffleTicketCount();
                            }
                        }
                    }, true);
                }
            });
        }

        /**
         * Mirror of increaseTickets for the minus button, returning tickets from this asset to the
         * pool every 100 milliseconds while held.
         */
        private void decreaseTickets() {
            final int generation = ++touchGeneration;
            final int ticketCountBeforeEvent = ticketCount;
            WorkerPool.getInstance().setRunnable(new CustomRunnable() {
                @Override
                public void run() {
                    super.run();
                    while (updateTickets && generation == touchGeneration) {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != touchGeneration) {
                                    return;
                                }
                                // The count stops at 0; holding further does nothing and shows no
                                // popup.
                                if (ticketCount > 0) {
                                    --ticketCount;
                                    if (ticketCountLabel != null) {
                                        ticketCountLabel.setText("" + ticketCount);
                                    }
                                    // A negative delta returns the ticket to the shared pool so
                                    // the badge count goes back up.
                                    model.updateAssetTicketCount(-1);
                                    progressBar.updatePercentage(getCurrentAssetPercentage());
                                    refreshRaffleTicketCount();
                                }
                            }
                        }, true);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    KiwiGame.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (ticketCount - ticketCountBeforeEvent != 0) {
                                updateAssetTicketAndCollectable();
                                refreshRaffleTicketCount();
                            }
                        }
                    }, true);
                }
            });
        }

        /**
         * Stores the asset's new share locally and sends it to the server with the raffle id,
         * sub-type id and asset id.
         */
        private void updateAssetTicketAndCollectable() {
            Map<String, String> extraParams = Utility.getExtraParamMap();
            extraParams.put("raffle_id", model.getCurrentRaffleId() + "");
            extraParams.put("raffle_sub_type", RaffleModel.getCurrentRaffleSubTypeId(model.raffleDuration) + "");
            extraParams.put("raffle_asset", asset.id);
            // The value sent under raffle_asset_tickets is the share, not the ticket count; 3
            // tickets at 10 each send 30.0.
            extraParams.put("raffle_asset_tickets", getCurrentAssetPercentage() + "");
            RaffleModel.updateUserRaffleAssetPercetageMap(asset.id, getCurrentAssetPercentage());
            ServerApi.raffleTakeAction(ServerAction.MINIGAME_AFTER_INIT, null, extraParams, null, true);
        }


    }
}
