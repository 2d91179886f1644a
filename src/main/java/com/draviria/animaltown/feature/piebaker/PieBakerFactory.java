/*
 * Recomputes the permanent PPS, then returns the singleton popup for the given actor type; any
 * other type, including null, gives null.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;

public class PieBakerFactory {
    public static PieBakerPopupInterface getPieBakerPopup(PieBakerActor.TYPE type){
        PieCalculator.setPermanentPPS();
        if(type == PieBakerActor.TYPE.PIE_BAKER){
            return PieBakerPopup.getInstance();
        }else if(type == PieBakerActor.TYPE.PIRATE_SMASH){
            return PirateSmashPopup.getInstance();
        }
        return null;
    }
}
