/*
 * Assigns the user to a promo group once and caches it in a static field. Promo-eligible Android
 * users get "G" plus a group from 1 to 4 taken from their numeric user id, and everyone else gets
 * "G0". The first computation also logs an allocation event with the user's XP level.
 * disposeOnFinish clears the cache, so the next call recomputes the group and logs again.
 */
package com.draviria.playersegmentation;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class GoogleFOPSegment {
    private static String segmentChar = "G";
    private static String userFOPSegment;
    public static String getUserCategory(){
        if(userFOPSegment == null){
            boolean inPromoEligible = isPromoEligible();

            if(inPromoEligible){
                long uid = Long.parseLong(User.getUserId());
                // Remainders 0 to 7 pair up into groups 1 to 4: uid 13 gives 13 % 8 = 5, then 5 /
                // 2 = 2, plus 1 gives "G3".
                long uidMod = uid % 8;
                long fopG = (uidMod/2) + 1;

                userFOPSegment = segmentChar+fopG;
            }else{
                userFOPSegment = segmentChar+0;
            }
            EventManager.logGoogleFOPEvent(Config.FOP_GROUP_ALLOCATE, User.getLevel(DbResource.Resource.XP),userFOPSegment, null);
        }
        return userFOPSegment;
    }

    public static boolean isPromoEligible(){
        // Eligibility needs a device app in ANDROID mode, and any exception from the billing
        // client is printed and counts as not eligible.
        if(KiwiGame.deviceApp != null){
            Config.GameMode gameMode = KiwiGame.deviceApp.getGameMode();
            if(gameMode != null){
                if(gameMode.equals(Config.GameMode.ANDROID)){
                    try{
                        return KiwiGame.appBillingManager.getBaseInAppPurchaseClient().isPromoEligible();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    public String getSegmentString(){
        return segmentChar;
    }
    public static void disposeOnFinish(){
        userFOPSegment = null;
    }
}
