/*
 * Decides which timed sales, mini-games and popups are active for the player and switches them on.
 * Feature definitions come from AssetHelper.getValidFeaturesAndSale(); check() at game start and
 * levelCheck() on level-up walk that list and filter each entry by time window, level, quest, app
 * version, install time and payer flag. A passing entry is either handed to BundleSalePopup, or
 * its FeatureClass constant is looked up and that class's static checkandActivate() is called by
 * reflection. Each FeatureClass constant holds its active window and extra info as global mutable
 * state, which the isXxxOn() queries read and dispose()/disposeOnFinish() reset. Pre-program users
 * get per-user start times derived from when they reached a trigger level, kept in the
 * "pre_programmed_sale" preference and synced through SaleSystemNetwork.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.dungeon.DungeonHud;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.flickNwin.FlickNWinHUDIcon;
import com.draviria.animaltown.feature.flickNwin.FlickNWinPopUp;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeHudIcon;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengePopUp;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxHudIcon;
import com.draviria.animaltown.feature.punch.PunchGameHUDIcon;
import com.draviria.animaltown.feature.punch.PunchPopup;
import com.draviria.animaltown.feature.raffle.RaffleHUDIcon;
import com.draviria.animaltown.feature.raffle.RafflePopup;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonHudIcon;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.StaticLocationIntroPopUp;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallHUDIcon;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.DiceGame.DiceGameHudIcon;
import com.draviria.animaltown.minigame.DiceGame.DiceGamePopup;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.GenericPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.GenericPopupBoth2;
import com.draviria.animaltown.ui.GenericPopupImage;
import com.draviria.animaltown.ui.GenericPopupImage2;
import com.draviria.animaltown.ui.GenericPopupText;
import com.draviria.animaltown.ui.GenericPopupText2;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.sale.AssetAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaleSystem {
    /**
     * Set once check() has run its full pass, and also by getUserFeatureAndSale(); while it is
     * true, check() does nothing. disposeOnFinish() and setCheckedAtGameStart() clear it.
     */
    public static boolean checkedAtGameStart = false;
    /**
     * Shared cache of feature definitions; check(), levelCheck() and getFeatureFromId() replace it
     * with a fresh load, and the runnable in check() iterates whatever list this field holds when
     * that runnable runs.
     */
    public static List<FeaturesAndSale> featureAndSaleList = new ArrayList<FeaturesAndSale>();
    /**
     * Name of the static, parameterless method that activateFeature() looks up on each feature
     * class. Every class mapped in FeatureClass that gets activated must declare this method
     * itself, because getDeclaredMethod does not find inherited methods.
     */
    private static String FEATURE_TRIGGER_METHOD_NAME = "checkandActivate";
    /**
     * Server time when the player reached the pre-program start level, mirrored in the
     * "pre_programmed_sale" preference; 0 means not reached or not yet fetched.
     */
    static long preProgramTriggerReachedTime =0;
    public static int preProgramTriggerLevel = 0;
    /**
     * Records created at level-up for pre-program sales, each holding the sale id and its computed
     * start time; emptied by disposeOnFinish().
     */
    public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();
    long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

    /**
     * Copies GameParameter.preProgramTriggerParamValue into the static field on every call, so the
     * value returned is always the current parameter.
     */
    public static int getPreProgramTriggerLevel(){

        preProgramTriggerLevel = GameParameter.preProgramTriggerParamValue;
     return preProgramTriggerLevel;
    }

    /**
     * Loads lazily: a null or empty cache triggers a reload, so when there are no valid features
     * the load is repeated on every call.
     */
    public static List<FeaturesAndSale> getFeatureAndSaleList() {
        if (featureAndSaleList == null || featureAndSaleList.size() == 0) {
            featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
        }
        return featureAndSaleList;
    }

    /**
     * Maps each featureName from the feature data to the class whose static checkandActivate()
     * starts it, plus an optional HUD icon class (null for actors and generic popups). Lookups use
     * valueOf(featureName), so names must match a constant exactly. Each constant also carries
     * process-wide mutable state, written by setFeatureClassProperties(): the active window and
     * two extra-info strings.
     */
    public enum FeatureClass {
        lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class),
        golden_seed(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class),
        silver_seed(SilverSeedSalePopup.class, SilverSeedSaleHUDIcon.class),
        progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
        helper_axe_sale(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class),
        asset_axe_sale(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class),
        scratchoff_ticket_sale(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class),
        premium_asset_helper_sale(BaseSalePopUp.class, BaseSaleHUDIcon.class),
        memory_mini_game(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class),
        spin_wheel(SpinTheWheelPopup.class, SpinTheWheelHudIcon.class),
        three_door(ThreeDoorChoicePopup.class, ThreeDoorGameHudIcon.class),
        punch_mini_game(PunchPopup.class, PunchGameHUDIcon.class),
        bundle_sale_1(BundleSalePopup.class, BundleSaleHUDIcon.class),
        dice_game(DiceGamePopup.class, DiceGameHudIcon.class),
        crystal_ball(CrystalBallPopup.class, CrystalBallHUDIcon.class),
        special_debris(SpecialDebrisActor.class, null),
        pie_baker(PieBakerActor.class, null),
        flick_n_win_mini_game(FlickNWinPopUp.class, FlickNWinHUDIcon.class),
        raffle_mini_game(RafflePopup.class, RaffleHUDIcon.class),
        mystery_box(MysteryBoxController.class, MysteryBoxHudIcon.class),
        bonus_center(BonusCenterPopUp.class, BonusCenterHudIcon.class),
        individual_challenge(IndividualChallengePopUp.class, IndividualChallengeHudIcon.class),
        video_ads(VideoAdsPopUp.class, VideoAdsHudIcon.class),
        generic_popup(GenericPopup.class, null),
        sale_balloon(SaleBalloonController.class, SaleBalloonHudIcon.class),
        generic_popup_text(GenericPopupText.class, null),
        generic_popup_image(GenericPopupImage.class, null),
        generic_popup_both(GenericPopupBoth.class, null),
        generic_popup_text2(GenericPopupText2.class, null),
        generic_popup_image2(GenericPopupImage2.class, null),
        generic_popup_both2(GenericPopupBoth2.class, null),
        snl_popup(SNLPopup.class, null),
        dungeon_feature(DungeonPopup.class, DungeonHud.class);

        private Class clazz;
        /**
         * Epoch seconds bounding the active window; both 0 means inactive, and activateFeature()
         * only proceeds while both are 0.
         */
        private long startTime, endTime;
        private Class hudClazz;
        private String extraInfo;
        private String extraInfo2;

        public Class getHudClass() {
            return hudClazz;
        }

       /**
        * A null argument is stored as null, while dispose() resets to the empty string, so readers
        * may see either value for "no info".
        */
       public void setExtraInfo(String extraInfo) {
            if (extraInfo == null) {
                this.extraInfo = extraInfo;
                return;
            }

            this.extraInfo = extraInfo;
        }

        public void setExtraInfo2(String extraInfo) {
            if (extraInfo == null) {
                this.extraInfo2 = extraInfo;
                return;
            }

            this.extraInfo2 = extraInfo;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getExtraInfo2() {
            return extraInfo2;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        FeatureClass(Class clazz, Class hudClazz) {
            this.clazz = clazz;
            this.hudClazz = hudClazz;
        }

        /**
         * Leaves hudClazz null; every constant above uses the two-argument constructor instead.
         */
        FeatureClass(Class clazz) {
            this.clazz = clazz;
        }

        public Class getFeatureClass() {
            return clazz;
        }

        /**
         * Returns the constant to its inactive state: start and end at 0 make isFeatureOn() false
         * and allow activateFeature() to run again for this feature.
         */
        public void dispose() {
            endTime = 0;
            startTime = 0;
            extraInfo = "";
            extraInfo2 = "";
        }

        /**
         * True only when a window is set and the current server time lies within it, both ends
         * included; for example, start 100 and end 200 give true at 100 and at 200 and false at
         * 201.
         */
        public boolean isFeatureOn() {
            long currTime = Utility.getCurrentEpochTimeOnServer();
            if (startTime == 0 || endTime == 0)
                return false;
            if (startTime <= currTime && currTime <= endTime)
                return true;
            return false;
        }
    }

    /**
     * Runs the start-of-game activation pass at most once per session. It returns early when the
     * system is disabled, an ad has paused the game, or the pass already ran. It also returns
     * early when the player is outside the default location or in a neighbour's village, a guided
     * task is forced, or XP level is below 2.
     */
    public static void check() {

        if (!Config.SALE_SYSTEM_ENABLED) {
            return;
        }

        if (KiwiGame.adPause) {
            return;
        }

        if (!checkedAtGameStart &&Config.CURRENT_LOCATION == GameLocation.DEFAULT &&!KiwiGame.isVisitingNeighbor &&!KiwiGame.isNeighborVillage && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()&&
                User.currentLevelMap.get(DbResource.Resource.XP).level >=2) {
            PlayerSegmentationSaleSystem.check();
            // An absent preference parses as 0, meaning the pre-program start-level time is
            // unknown locally, so it is requested from the server and delivered to
            // SalesUserNotifier.
            preProgramTriggerReachedTime =Long.parseLong(User.getPreference("pre_programmed_sale","0"));
            if(preProgramTriggerReachedTime == 0) {
                SalesUserNotifier userNotifier = SalesUserNotifier.getInstance();
                SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), userNotifier);
            }

            // Reloads the definitions before scheduling, so the runnable below works on this fresh
            // list.
            featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
            EventLogger.PLAYER_SEGMENTATION.info("Sale system: check called and got features and sales list");
            // Activation and the follow-up feature checks are handed to KiwiGame.setRunnable,
            // while the jackpot check below runs directly within this call.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    for (FeaturesAndSale featuresAndSale : featureAndSaleList) {
                        checkAndActivateFeature(featuresAndSale);
                    }
                    RafflePopup.check();
                    BonusCenterPopUp.check();
                    IndividualChallengePopUp.check();
                    StaticLocationIntroPopUp.check();
                    SaleBalloonController.check();
                }

            });
                    // Live-ops players always get the jackpot check; pre-program players get it
                    // only when GameParameter.showJackpotToPreProgUser is set; any other user
                    // state gets none.
                    if(PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.LIVE_OPS) {
                        JackpotRewardPopup.check();
                    }else if(PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
                        if(GameParameter.showJackpotToPreProgUser)  {
                            JackpotRewardPopup.check();
                        }
                    }
            // Marked done after scheduling, so any later check() call in this session stops at the
            // guard above.
            checkedAtGameStart = true;
            refreshMarketFeaturedSection();
        }
    }

    public static void refreshMarketFeaturedSection() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the featured category of the market widget is rebuilt.
                ArrayList<String> category = new ArrayList<String>(Arrays.asList(Config.AssetCategoryName.FEATUREDS.getName()));
                KiwiGame.uiStage.market.refreshWidget(category);
            }
        });
    }

    /**
     * Re-runs activation for the level just reached. Unlike check(), it ignores
     * checkedAtGameStart, so it acts on every level-up that passes the same location, guided-task
     * and XP-level-2 gate, which is evaluated inside the scheduled runnable.
     */
    public static void levelCheck(final int newLevel) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                if(Config.CURRENT_LOCATION == GameLocation.DEFAULT &&! KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()&&
                        User.currentLevelMap.get(DbResource.Resource.XP).level >=2) {
                    preProgramTriggerReachedTime =Long.parseLong(User.getPreference("pre_programmed_sale","0"));
                    if(preProgramTriggerReachedTime == 0) {
                        SalesUserNotifier userNotifier = SalesUserNotifier.getInstance();
                        SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), userNotifier);
                    }
                    EventLogger.PLAYER_SEGMENTATION.info("sale system: level check called");
                    featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
                    // Each feature gets its own runnable, so each
                    // checkAndActivateFeatureAtLevelUp() call is scheduled separately. newLevel
                    // and the loop variable are final so the anonymous runnables can capture them.
                    for (final FeaturesAndSale featuresAndSale : featureAndSaleList) {
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                checkAndActivateFeatureAtLevelUp(featuresAndSale, newLevel);
                            }
                        });

                    }
                    refreshMarketFeaturedSection();
                }
            }

            });

        }

    /**
     * The pre-program period lasts duration × unit seconds from the time the trigger level was
     * reached. For example, duration 3 and unit 86400 give 259200, so a player who reached the
     * level at T counts as pre-program until just before T + 259200. The result is also written to
     * the "is_pre_program" preference on every call.
     */
    public static boolean isPreProgramUser() {
        long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
        preProgramTriggerReachedTime =Long.parseLong(User.getPreference("pre_programmed_sale","0"));
        long preProgramEndTimeStamp =  (GameParameter.preProgramDuration * GameParameter.preProgramDurationTimeUnit);
        boolean isPreProgramUser = (preProgramTriggerReachedTime !=0 && currentEpochTimeOnServer < (preProgramTriggerReachedTime+preProgramEndTimeStamp));
        User.setPreference("is_pre_program", isPreProgramUser);
            return isPreProgramUser;
    }

        /**
         * Handles level-up triggers. These apply only to features with no fixed window (startTime
         * and endTime both 0), only for pre-program users, and only when the level reached is at
         * least minLevel and appears in the comma-separated triggerLevel list.
         */
        public static void checkAndActivateFeatureAtLevelUp(FeaturesAndSale featuresAndSale, int levelReached) {
            long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
            long startTime = featuresAndSale.getSpecialTime("startTime");
            long endTime = featuresAndSale.getSpecialTime("endTime");

            if (startTime == 0 && endTime == 0) {
                if(!isPreProgramUser()){
                    return;
                }
                if (levelReached < featuresAndSale.minLevel) {
                    return;
                }
                // Integer.parseInt does not trim, so the list must hold bare numbers; an entry
                // such as " 10", or an empty entry, throws NumberFormatException.
                String[] levels = featuresAndSale.triggerLevel.split(",");
                for (int i = 0; i <= levels.length - 1; i++) {
                    if (levelReached == Integer.parseInt(levels[i])) {
                        long saleRelativestartTimetoUser =0;
                        long deltaTime = featuresAndSale.getDeltaTime();
                        long preProgramAdditionalOffset = featuresAndSale.getLeveltriggerOffsetTime();
                        // The window is offset from now. With now 1000, offset 600 and delta 3600,
                        // the sale runs from 1600 to 5200 and the relative start reported to the
                        // server is 600. With an offset of 0 the sale starts at once and is
                        // activated in the block below.
                        long saleStartTime = currentEpochTimeOnServer + preProgramAdditionalOffset;
                        long saleEndTime = saleStartTime + deltaTime;
                        saleRelativestartTimetoUser = saleStartTime - currentEpochTimeOnServer;

                        // A negative offset places the start in the past; such a sale is neither
                        // reported nor recorded in activatedFeatureAndSales, though it can still
                        // activate below if now falls within the window.
                        if(saleRelativestartTimetoUser >=0){
                            SaleSystemNetwork.setSalestartTime(featuresAndSale,saleRelativestartTimetoUser);
                            UserFeaturesAndSale userFeatureAndSale = new UserFeaturesAndSale();
                            userFeatureAndSale.setFeaturesAndSaleId(featuresAndSale.id);
                            userFeatureAndSale.setStartTime(saleStartTime);
                            activatedFeatureAndSales.add(userFeatureAndSale);
                        }

                        if(currentEpochTimeOnServer >= saleStartTime && currentEpochTimeOnServer < saleEndTime) {
                            EventLogger.PLAYER_SEGMENTATION.info("sale system: activating feature/sale id "+featuresAndSale.id);
                            // Bundle sales are handled by checkAndActivateSpecialFeature(); every
                            // other feature falls through to the reflective activateFeature().
                            if (!checkAndActivateSpecialFeature(featuresAndSale, saleStartTime, saleEndTime, true)) {
                                activateFeature(featuresAndSale, saleStartTime, saleEndTime, true);
                            }
                        }

                        // Only the first matching trigger level is processed, so a level listed
                        // twice schedules a single sale.
                        break;
                    }
                }

            }
        }


        /**
         * Makes the start-of-game decision for one definition. Inside the fixed window [startTime,
         * endTime), the feature must pass level, live-ops-only, quest, app-version and
         * install-time filters before activation. Outside it, pre-program users may still get the
         * feature from their own recorded start time, and silver seed progress is reset. A feature
         * with no fixed window (both 0) always takes the outside branch, because the current epoch
         * time is not below endTime 0.
         */
        public static void checkAndActivateFeature(FeaturesAndSale featuresAndSale) {
            long currentEpochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
            long startTime = featuresAndSale.getSpecialTime("startTime");
            long endTime = featuresAndSale.getSpecialTime("endTime");
            boolean activated = false;

            // The end is exclusive here: with start 100 and end 200, now 200 counts as outside,
            // unlike isFeatureOn().
            if (startTime > currentEpochTimeOnServer || currentEpochTimeOnServer >= endTime) {
                activated = false;
                if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
                    // Activate pre_programmed feature
                    UserFeaturesAndSale userFeatureAndSale = getUserFeatureAndSale(featuresAndSale.id);
                    if (userFeatureAndSale != null) {
                        // allow this sale to show up only if its time to activate
                        startTime = userFeatureAndSale.getStartTime();
                        long preProgramEndTime = startTime + featuresAndSale.getDeltaTime();
                        // Outside the user's own window the feature stays off; the end is reported
                        // to the server only after the window has passed, not while it is still
                        // ahead.
                        if (startTime > currentEpochTimeOnServer || currentEpochTimeOnServer >= preProgramEndTime) {
                            if (Utility.getCurrentEpochTimeOnServer() > preProgramEndTime) {
                                EventLogger.PLAYER_SEGMENTATION.info("sale system: deactivating features/sales with id" + featuresAndSale.id);
                                SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                            }
                        } else {
                            EventLogger.PLAYER_SEGMENTATION.info("sale system: activating features/sales with id" + featuresAndSale.id);
                            // In this branch activated is set only on the non-special path; a
                            // bundle sale handled here leaves activated false, which the
                            // deactivation test at the end then sees.
                            if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, preProgramEndTime, true)) {
                                activated = true;
                                activateFeature(featuresAndSale, startTime, preProgramEndTime, true);
                            }
                        }
                    }
                }

                // A definition whose name contains "silver_seed" has its saved progress and
                // initial level reset, both locally and on the server, whenever it is evaluated
                // outside its fixed window, including after the pre-program path above.
                if (featuresAndSale != null && featuresAndSale.featureName.contains("silver_seed") ) {
                    User.setPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "false");
                    User.setPreference(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, 0);
                    User.setPreference(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, 0);
                    User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, 0);
                    ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, "" + 0, true);
                    ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, "" + 0, true);
                    ServerApi.addUserPreferencesOnServer(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "" + 0, true);
                }
            } else {

                int minLevel = featuresAndSale.minLevel;
                int currentLevel = User.getLevel(DbResource.Resource.XP);

                if (currentLevel < minLevel) {
                    return;
                }

                // activateForBoth 0 marks a live-ops-only feature, so pre-program users are
                // skipped.
                if( featuresAndSale.activateForBoth == 0) {
                    if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
                        return;
                    }
                }
                String quest = featuresAndSale.quest;
                // A non-empty quest name makes the feature depend on that quest being active.
                if (quest != null && !quest.equalsIgnoreCase("")) {
                    if (!Quest.isActiveQuest(quest)) {
                        return;
                    }
                }
                String userVersion = featuresAndSale.appVersion;
                activated = true;
                // the sale applies if any listed app version matches
                String[] versions = userVersion.split(",");
                // Empty entries are skipped, so an empty appVersion ("" splits into one empty
                // entry) leaves activated true and the feature applies to every version.
                for (String version : versions) {
                    if (version.equalsIgnoreCase(""))
                        continue;
                    if (!User.getUserPreferences().getAppVersion().equals(version.trim())) {
                        activated = false;
                        continue;
                    }
                    activated = true;
                    break;
                }

                // True when the install time lies strictly between installBeforeTime and
                // installAfterTime; installs in that range are excluded from activation.
                boolean andActivateForTime = Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) < featuresAndSale.getSpecialTime("installAfterTime") && Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) > featuresAndSale.getSpecialTime("installBeforeTime");

                // When checkAndActivateSpecialFeature() returns true, the bundle path has taken
                // the feature, so activated ends up false for bundle sales as well.
                if (activated && !andActivateForTime && !checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true)) {
                    activated = true;
                    activateFeature(featuresAndSale, startTime, endTime, true);
                } else {
                    activated = false;
                }
            }

            // A feature that did not activate is deactivated only when exactly one of two
            // conditions holds: the player is pre-program, or startTime is positive. By this point
            // startTime may be the user's own start, taken from the pre-program branch. For
            // example, a live-ops player outside a fixed window is deactivated, while a
            // pre-program player with a recorded start is not.
            if (!activated && (isPreProgramUser() ^ startTime > 0))
                    deactivateFeature(featuresAndSale);


        }

    /**
     * Only spin_wheel and scratchoff_ticket_sale have deactivation handling: the wheel actor is
     * placed again, and the scratch-off popup re-runs its own activation check. Other names do
     * nothing.
     */
    private static void deactivateFeature(FeaturesAndSale featuresAndSale) {
        if (featuresAndSale.featureName.equals("spin_wheel")) {
            SpinTheWheelActor.place();
        }

        if (featuresAndSale.featureName.equals("scratchoff_ticket_sale")) {
            ScratchOffTicketPopup.checkandActivate();
        }

    }

    /**
     * Returns the first record in User.userFeaturesAndSales with the id, or null when there is
     * none or the list is null. It also sets checkedAtGameStart, so calling it marks the
     * start-of-game pass as done.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int id) {
        checkedAtGameStart=true;
        if (User.userFeaturesAndSales == null) {
            return null;
        }

        for (UserFeaturesAndSale userFeaturesAndSale : User.userFeaturesAndSales) {
            if (userFeaturesAndSale.getFeaturesAndSaleId() == id) {
                return userFeaturesAndSale;
            }
        }
        return null;
    }

    /**
     * Activates a feature only when its FeatureClass slot holds no window yet, so a running
     * feature is not triggered again until dispose() clears it. With checkwithQuest set, the payer
     * flag must pass first. Any exception is swallowed and yields false; it is printed only in
     * debug mode. Examples are an unknown featureName passed to valueOf, or a class that lacks the
     * method.
     */
    public static boolean activateFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkwithQuest) {
        try {
            if ((FeatureClass.valueOf(featuresAndSale.featureName).getStartTime() == 0 && FeatureClass.valueOf(featuresAndSale.featureName).getEndTime() == 0)) {
                if(checkwithQuest) {
                    if (!checkPayerFlagValidation(featuresAndSale)) {
                        return false;
                    }
                }
                // Stored before the reflective call, so the slot already holds the window when the
                // feature's checkandActivate() runs.
                setFeatureClassProperties(featuresAndSale, startTime, endTime);
                Class clz = FeatureClass.valueOf(featuresAndSale.featureName).getFeatureClass();
                Class params[] = {};
                EventLogger.K_LIFECYCLE.info("Feature Class : "+clz);
                Method method = clz.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME, params);
                // The receiver is null, so the method must be static; otherwise invoke throws and
                // the catch returns false.
                method.invoke(null);
                return true;

            }  else {
                return false;
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a debug text that, for pre-program users, lists every recorded sale that has not yet
     * ended, with the hours until its start or "SALE IS ON".
     */
    public static String testPreProgram(){
        String data="";
        data = data +"Is Pre Program User:- "+ (isPreProgramUser()?"true":"false")+"\n";
        if(!isPreProgramUser()){
            return data;
        }
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        for(UserFeaturesAndSale activatedSale : User.userFeaturesAndSales){
           long startTime= activatedSale.getStartTime();
           FeaturesAndSale baseFeatureAndSale = AssetHelper.getFeaturesAndSale(activatedSale.getFeaturesAndSaleId());
            if(baseFeatureAndSale!=null && (currentTime <= (startTime+baseFeatureAndSale.getDeltaTime()))){
               // Integer division happens before the float conversion: a start 5400 seconds ahead
               // shows 1.0Hrs, and a start up to an hour in the past shows 0.0Hrs. Only starts an
               // hour or more in the past show "SALE IS ON".
               float deltaStart = (startTime - currentTime)/3600;
               String deltaStartTemp="";
               deltaStartTemp= deltaStart+"Hrs";
                if(deltaStart <0){
                    deltaStartTemp = "SALE IS ON";
                }
                String extraInfo ="";
                if(baseFeatureAndSale.extraInfo!=null){
                    extraInfo=baseFeatureAndSale.extraInfo;
                }
             String tempRow ="ID: "+baseFeatureAndSale.id+"    "+baseFeatureAndSale.featureName+"     Starts in : "+deltaStartTemp+"\n"+ "Info:-"+extraInfo+"\n";
                data=data+tempRow;
            }

        }
        return data;
    }

    /**
     * QA override: each id is activated with a window from one hour before now to one hour after,
     * with checkwithQuest false so the payer check is skipped, along with the time, level and
     * quest filters. It still does nothing for a feature whose enum slot already holds a window.
     */
    public static void forceActivateFromQAConsole(List<Integer> saleIdList){
        for(Integer saleId:saleIdList){
            FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(saleId);
            long startTime = Utility.getCurrentEpochTimeOnServer()-3600L;
             long endTime = Utility.getCurrentEpochTimeOnServer()+(3600L);
            if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, false)) {
                activateFeature(featuresAndSale, startTime, endTime, false);
            }
        }
    }

    /**
     * Writes the window and extra info into the shared FeatureClass constant named by featureName;
     * valueOf throws IllegalArgumentException for a name that has no constant.
     */
    public static void setFeatureClassProperties(FeaturesAndSale featuresAndSale, long startTime, long endTime) {
        FeatureClass.valueOf(featuresAndSale.featureName).setStartTime(startTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setEndTime(endTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo(featuresAndSale.extraInfo);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo2(featuresAndSale.extraInfo2);
    }

    /**
     * Bundle sales are the only special case and are matched by substring, so bundle_sale_1 and
     * any other name containing "bundle_sale" qualify.
     */
    public static boolean isSpecialFeatureAndSale(FeaturesAndSale featuresAndSale) {
        if (featuresAndSale.featureName.contains("bundle_sale")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any bundle sale, telling callers not to call activateFeature(). This
     * includes a failed payer check, which therefore suppresses the sale entirely.
     */
    public static boolean checkAndActivateSpecialFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkwithQuest) {


        if (!isSpecialFeatureAndSale(featuresAndSale)) {
            return false;
        }

        if(checkwithQuest) {
            if (!checkPayerFlagValidation(featuresAndSale)) {
                return true;
            }
        }

        if (featuresAndSale.featureName.contains("bundle_sale")) {
            // BundleSalePopup receives the extra info and end time directly, and the enum window
            // is stored only when it accepts the activation.
            if (BundleSalePopup.checkandActivate(featuresAndSale.extraInfo, endTime)) {
                setFeatureClassProperties(featuresAndSale, startTime, endTime);
            }
            return true;
        }

        return false;
    }

    /**
     * isPayer selects the audience: 0 means non-payers only, 1 means everyone, 2 means in-app
     * payers only, and any other value matches nobody.
     */
    private static boolean checkPayerFlagValidation(FeaturesAndSale featuresAndSale) {
        int payerFlag = featuresAndSale.isPayer;
        switch (payerFlag) {
            case 0:
                if (User.isInAppPayer()) {
                    return false;
                }
                break;
            case 1:
                break;
            case 2:
                if (User.isInAppPayer()) {
                    break;
                } else {
                    return false;
                }
            default:
                return false;
        }
        return true;
    }

    /**
     * Reloads the valid definitions, replaces the shared cache with them, and returns the first
     * one with the id, or null.
     */
    public static FeaturesAndSale getFeatureFromId(int id) {
        List<FeaturesAndSale> featuresAndSales = AssetHelper.getValidFeaturesAndSale();
        featureAndSaleList = featuresAndSales;
        for (FeaturesAndSale feature : featuresAndSales) {
            if (feature.id == id) {
                return feature;
            }
        }
        return null;
    }

    /**
     * During the resource sale window [start, end) this is true unless the best discounted plan
     * item exists with a 0 percent sale; with no discounted item at all, it is still true.
     */
    public static boolean isResourceSaleOn() {

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentTime - GameParameter.resourceSaleStartTime) >= 0 && ((currentTime - GameParameter.resourceSaleEndTime) < 0)) {
            PlanItem item = PlanItem.getBestDiscountedItem();
            if (item == null || item.getSalePercentage() != 0)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Half-open window: true from holidayStartTime up to, but not including, holidayEndTime.
     */
    public static boolean isHolidayOn() {

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentTime - GameParameter.holidayStartTime) >= 0 && ((currentTime - GameParameter.holidayEndTime) < 0)) {
            return true;
        }
        return false;
    }



    public static boolean isSpinTheWheelOn() {
        return FeatureClass.spin_wheel.isFeatureOn();
    }

    public static boolean isThreeDoorOn() {
        return FeatureClass.three_door.isFeatureOn();
    }

    public static boolean isProgressiveSaleOn() {
        if (!FeatureClass.progressive_sale.isFeatureOn()) {
            return false;
        }
        return true;
    }

    public static boolean isMiniGameOn() {
        if (!FeatureClass.memory_mini_game.isFeatureOn()) {
            return false;
        }
        return true;
    }

    /**
     * True when a BOGO category is configured and AssetHelper finds a category by that name; no
     * time window is checked.
     */
    public static boolean isBogoSaleOn() {
        Utility.getCurrentEpochTimeOnServer();
        if (GameParameter.bogocategory != null && GameParameter.bogocategory != "") {
            return AssetHelper.getAssetCategory(GameParameter.bogocategory) != null;
        }
        return false;
    }

    public static boolean isAssetSaleOn() {
        if (!FeatureClass.premium_asset_helper_sale.isFeatureOn()) {
            return false;
        }
        return true;
    }

    public static boolean isGoldenSeedSaleOn() {
        if (!FeatureClass.golden_seed.isFeatureOn()) {
            return false;
        }
        return true;
    }

    public static boolean isSilverSeedSaleOn() {
        if (!FeatureClass.silver_seed.isFeatureOn()) {
            return false;
        }
        return true;
    }

    public static boolean isLostCargoOn() {
        if (!FeatureClass.lost_cargo.isFeatureOn()) {
            return false;
        }
        return true;
    }

    /**
     * False only when the asset sale is off or the valid asset list is empty; a null list counts
     * as on sale.
     */
    public static boolean isAnyAssetOnSale() {
        if (!isAssetSaleOn()) {
            return false;
        }

        List<Asset> assets = BaseSalePopUp.getAllValidSaleAssets();
        if (assets != null && assets.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same half-open window test as isHolidayOn(), with the Tapjoy sale times.
     */
    public static boolean isTapjoySaleOn() {

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentTime - GameParameter.getTapJoySaleStartTime()) >= 0 && ((currentTime - GameParameter.getTapJoySaleEndTime()) < 0)) {
            return true;
        }
        return false;

    }

    public static void setCheckedAtGameStart(boolean checkedAtGameStart) {
        SaleSystem.checkedAtGameStart = checkedAtGameStart;
    }

    /**
     * Disposes each FeatureClass constant whose HUD class equals the argument, so a HUD icon can
     * reset the timers of its own feature; constants without a HUD class never match.
     */
    public static void clearSaleSystemTimers(Class neededForHudClass) {

        FeatureClass[] values = FeatureClass.values();
        for (FeatureClass fc : values) {
            if (fc.getHudClass() != null) {
                if (fc.getHudClass() != null && fc.getHudClass().equals(neededForHudClass)) {
                    fc.dispose();
                }
            }
        }
    }

    /**
     * Full reset: every enum slot is disposed, the start-of-game flag is cleared so check() can
     * run again, the caches are emptied and the non-payer bundle flag is reset.
     */
    public static void disposeOnFinish() {
        FeatureClass[] values = FeatureClass.values();
        for (FeatureClass fc : values) {
            fc.dispose();
        }
        checkedAtGameStart = false;
        featureAndSaleList.clear();
        BundleSalePopup.nonPayerBundleSaleShown = false;
        activatedFeatureAndSales.clear();
    }

    /**
     * Ends the legacy sale by zeroing GameParameter.saleEndTime and copying the start parameter's
     * value into the end parameter, which leaves a zero-length window.
     */
    @Deprecated
    public static void disableSale() {
        GameParameter.saleEndTime = 0;
        GameParameter gameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
        if (gameParameter != null) {
            GameParameter endParameter = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
            if (endParameter != null) {
                endParameter.value = gameParameter.value;
            }
        }
    }

    /**
     * Thin wrappers over ServerApi.SalesAndFeatureServerApi for pre-program timestamps and for
     * sale start and end. Each passes null for the trailing callback arguments, except
     * getLevelTimeStamp, which forwards the notifier.
     */
    public static class SaleSystemNetwork {

        /**
         * Sends the current server time for any level, but stores it locally as the pre-program
         * reached time only for the configured start level, which is the value isPreProgramUser()
         * reads.
         */
        public static void setLevelTimeStamp(int level) {

            long timeInSec = Utility.getCurrentEpochTimeOnServer();
            if(level ==Config.getPreProgramstartLevel()){
                preProgramTriggerReachedTime=timeInSec;
                User.setPreference("pre_programmed_sale",Long.toString(preProgramTriggerReachedTime));
            }
            ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, timeInSec, null, null);
        }

        public static void getLevelTimeStamp(int level, GameServerNotifier notifier) {
            ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
        }

        public static void setSalestartTime(FeaturesAndSale featuresAndSale, long relativeStartTime){
            ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale,relativeStartTime,null,null);
        }

        public static void setSaleEndTime(FeaturesAndSale featuresAndSale){
            ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale,null,null);
        }

    }
}
