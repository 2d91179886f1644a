/*
 * Keeps a static list, all, of per-user social gift send caps built from SocialNetwork's
 * configured gifts. A saved user entry replaces the default at the same index when the config sets
 * a cap above -1. Callers look gifts up by name and type without regard to case, and add to their
 * send counts. init must run first, and disposeOnFinish empties the list.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;

import java.util.ArrayList;
import java.util.List;

public class userSocialGifts {
    public String name;
    public String type;
    /**
     * -1 stands for no cap; it is copied from the configured available value.
     */
    public int maxCanSendCount = -1;
    public int currentCount;

    public static List<userSocialGifts> all = new ArrayList<userSocialGifts>();

    public static void init(userSocialGifts[] gifts) {
        all.clear();
        List<SocialGift> tempGifts = SocialNetwork.getSocialGifts();
        List<String> giftNames = new ArrayList<String>();
        for (SocialGift socialgift : tempGifts) {
            giftNames.add(socialgift.name);
            userSocialGifts tobeAdded = new userSocialGifts();
            tobeAdded.maxCanSendCount = socialgift.available;
            tobeAdded.name = socialgift.name;
            tobeAdded.currentCount = 0;
            if(socialgift.available!=-1){
                tobeAdded.maxCanSendCount = socialgift.available;
            }
            tobeAdded.type = socialgift.type;
            all.add(tobeAdded);
        }

        // Matching uses exact names, and the saved entry keeps its currentCount but takes the
        // configured cap. Without a cap above -1 the saved entry is dropped and its count resets
        // to 0.
        for (userSocialGifts giftsData : gifts) {
            int index;
            if ((index = giftNames.indexOf(giftsData.name)) >= 0) {
                if(tempGifts.get(index).available > -1){
                    giftsData.maxCanSendCount = tempGifts.get(index).available;
                    all.set(index,giftsData);
                }
            }
        }
    }

    /**
     * Returns the first entry matching both name and type, or null when there is none.
     */
    public static userSocialGifts getuserSocialGift(String giftName, String type) {
        for (userSocialGifts element : all) {
            if (element.name.equalsIgnoreCase(giftName) && element.type.equalsIgnoreCase(type)) {
                return element;
            }
        }
        return null;
    }

    public static void disposeOnFinish() {
        all.clear();
    }

    /**
     * A count of 3 on an entry at 2 leaves it at 5; unknown gifts are not added.
     */
    public static void updateSendCount(String giftname, String type, int count) {
        for (userSocialGifts element : all) {
            if (element.name.equalsIgnoreCase(giftname) && element.type.equalsIgnoreCase(type)) {
                element.currentCount = element.currentCount + count;
                int index = all.indexOf(element);
                all.set(index, element);
            }
        }
    }
}
