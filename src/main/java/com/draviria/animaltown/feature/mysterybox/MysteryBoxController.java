/*
 * Drives the mystery box feature through static state polled from the game loop. checkandActivate
 * marks the feature as running when the sale system reports it on. checkAssetsAndShowPopupOnAct
 * then runs its check at most once per 5 seconds of accumulated delta until the assets are
 * downloaded; at that point it places the HUD icon and schedules the intro popup if enough server
 * time has passed since it was last seen. disposeOnFinish resets all three statics, plan purchases
 * are matched to tickets to open the opening popup, and a test routine samples ticket rewards and
 * logs their frequencies.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class MysteryBoxController
{
    /**
     * Once true, the periodic check returns early, so the HUD icon and intro popup are set up only
     * once per activation.
     */
    static boolean placedHudIcon = false;
    static boolean isFeatureRunning = false;
    static float lastCheckTime = 0;

    static List<FeatureMetaData> getActiveTicketMetaDetas()
    {
        // Each returned entry becomes one MysteryBoxTicket in the methods below.
        return AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName , 1);
    }

    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.mystery_box.isFeatureOn()) {
            isFeatureRunning = true;
            lastCheckTime = 5f;//set so that check will happen at first frame
        }
    }

    public static void checkAssetsAndShowPopupOnAct(float delta) {
        // With a delta of 1/60 second, the full check runs once every 300 frames.
        if (lastCheckTime < 5f) {
            lastCheckTime += delta;
            return;
        }

        lastCheckTime = 0f;

        if (!isFeatureRunning || placedHudIcon)
            return;

        // The preference stores an epoch time as a string; Long.parseLong throws if the stored
        // value is not numeric.
        long lastseenTime = Long.parseLong(User.getPreference(MysteryBoxConfig.popupSeenTimeKey, "0"));

        // The popup is due once server time reaches the last seen time plus
        // GameParameter.saleProgressiveTimer; for example, last seen 1000 with a timer of 3600
        // shows it from 4600 on.
        boolean showPopup = Utility.getMainGame().getCurrentEpochTimeOnServer() >= lastseenTime + GameParameter.saleProgressiveTimer;
        // If the download check returns false, placedHudIcon stays false and the check repeats
        // after another 5 seconds.
        if (MysteryBoxAssetDownloader.assetsDownloaded(SaleSystem.FeatureClass.mystery_box.getExtraInfo())) {
            KiwiGame.uiStage.initializeHudInUIThread(MysteryBoxHudIcon.class);
            placedHudIcon = true;
            if (showPopup)
                showIntroPopup();
        }
    }

    /**
     * The argument is ignored; all three statics are reset so that a later checkandActivate starts
     * over.
     */
    public static void disposeOnFinish(Boolean interruptedOnceStarted)
    {
        lastCheckTime = 0;
        isFeatureRunning = false;
        placedHudIcon = false;
    }


    /**
     * Scheduling through PopupGroup defers the intro popup; exceptions while scheduling or showing
     * it are printed and not rethrown.
     */
    public static void showIntroPopup() {
        try
        {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    try
                    {
                        MysteryBoxIntroPopup.show(SaleSystem.FeatureClass.mystery_box.getEndTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static boolean checkOnPlanPurchaseSuccess(Plan plan)
    {
        // Only the first ticket whose plan name equals the purchased plan's name is handled, and
        // its popup swap is queued through CustomRunnable instead of running here. The method
        // returns false whether or not a ticket matched.
        for(FeatureMetaData fmData :  getActiveTicketMetaDetas())
        {
            final MysteryBoxTicket ticket = new MysteryBoxTicket(fmData);
            if(ticket.getPlan().name.equals(plan.name))
            {
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Any open mystery box popup is stashed before the opening popup for this
                        // ticket is added.
                        BasePopUp openingPopup = PopupGroup.getInstance().findPopUp(WidgetId.MYSTERY_BOX_POPUP);
                        if(openingPopup != null) {
                            openingPopup.stash(false);
                        }

                        PopupGroup.getInstance().addPopUp(new MysteryBoxOpeningPopup(ticket));
                    }
                });
                break;
            }
        }

        return false;
    }

    static FeaturesAndSale getFeaturesAndSale(String saleName)
    {
        // Returns the first entry whose featureName matches exactly, or null if none matches.
        for(FeaturesAndSale fAndSale : AssetHelper.getFeaturesAndSale())
        {
            if(fAndSale.featureName.equals(saleName))
                return fAndSale;
        }

        return null;
    }

    /**
     * For each active ticket, draws 100000 rewards and counts them by reward id and by id-quantity
     * pair. Each count is logged divided by 100000 as an estimated probability, so 25000 draws of
     * one reward log 0.25.
     */
    public static void printProbabilitySimulation()
    {
        for(FeatureMetaData fmData :  getActiveTicketMetaDetas())
        {
            Map<String , Integer> rewardMap = new HashMap(), detailedMap = new HashMap();

            MysteryBoxTicket ticket = new MysteryBoxTicket(fmData);
            ticket.showProbabilitySimulation();

            for(int i = 0; i < 100000; i++)
            {
                FeatureReward fReward = ticket.getReward();


                String rewardName = fReward.reward;

                if(rewardMap.get(rewardName) == null){
                    rewardMap.put(rewardName , 1);
                }else{
                    rewardMap.put(rewardName , rewardMap.get(rewardName) + 1);
                }

                rewardName = fReward.reward + "-" + fReward.quantity;
                if(detailedMap.get(rewardName) == null){
                    detailedMap.put(rewardName , 1);
                }else{
                    detailedMap.put(rewardName , detailedMap.get(rewardName) + 1);
                }
            }

            String str = "";

            str += "Prbability rewards For ticket:" + ticket.getName() + ": \n";

            for(String rewardName : rewardMap.keySet()){
                str += rewardName + ":" + ((float)rewardMap.get(rewardName)/100000) + "\n";
            }

            Gdx.app.log("Reward stats:" , str);


            str = "Prbability rewards For ticket (in detail):" + ticket.getName() + ": \n";

            for(String rewardName : detailedMap.keySet()){
                str += rewardName + ":" + ((float)detailedMap.get(rewardName)/100000) + "\n";
            }

            Gdx.app.log("Reward stats:" , str);
        }
    }
}
