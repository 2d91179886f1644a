/*
 * Keeps a static list, all, of per-user social gift limits built from SocialNetwork's configured
 * gifts and merged with the user's saved entries. It answers lookups, send-count increments and
 * remaining-count queries. init must run before the other methods, and disposeOnFinish empties the
 * list. Lookups match name and type without regard to case.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;

import java.util.ArrayList;
import java.util.List;

public class UserSocialGift {
    public String name;
    public String type;
    /**
     * -1 means the gift has no send limit, and getRemainingCount then reports -1.
     */
    public int available = -1;
    public int currentCount;

    /**
     * Entries keep the configured gifts' order, so index i here matches index i in the configured
     * list.
     */
    public static List<UserSocialGift> all = new ArrayList<>();

    public static void init(UserSocialGift[] userSocialGifts) {
        all.clear();
        List<SocialGift> configuredGifts = SocialNetwork.getSocialGifts();
        List<String> names = new ArrayList<>();
        for (SocialGift socialgift : configuredGifts) {
            names.add(socialgift.name);
            UserSocialGift tobeAdded = new UserSocialGift();
            tobeAdded.available = socialgift.available;
            tobeAdded.name = socialgift.name;
            tobeAdded.currentCount = 0;
            if (socialgift.available != -1) {
                tobeAdded.available = socialgift.available;
            }
            tobeAdded.type = socialgift.type;
            all.add(tobeAdded);
        }

        // A saved entry replaces the configured default only when the config sets a limit above
        // -1. It takes that configured limit and keeps its own saved currentCount. Names are
        // matched exactly here, not ignoring case.
        for (UserSocialGift usgift : userSocialGifts) {
            int index;
            if ((index = names.indexOf(usgift.name)) >= 0) {
                if (configuredGifts.get(index).available > -1) {
                    usgift.available = configuredGifts.get(index).available;
                    all.set(index, usgift);
                }
            }
        }
    }

    /**
     * Returns the first matching entry, or null when none matches or init has not run.
     */
    public static UserSocialGift getuserSocialGift(String giftName, String type) {
        for (UserSocialGift userSocialGift : all) {
            if (userSocialGift.name.equalsIgnoreCase(giftName) && userSocialGift.type.equalsIgnoreCase(type)) {
                return userSocialGift;
            }
        }
        return null;
    }

    public static void disposeOnFinish() {
        all.clear();
    }

    /**
     * Every matching entry is incremented, and a name and type with no entry is ignored.
     */
    public static void updateSendCount(String giftname, String type, int count) {
        for (UserSocialGift userSocialGift : all) {
            if (userSocialGift.name.equalsIgnoreCase(giftname) && userSocialGift.type.equalsIgnoreCase(type)) {
                userSocialGift.currentCount = userSocialGift.currentCount + count;
                int index = all.indexOf(userSocialGift);
                all.set(index, userSocialGift);
            }
        }
    }

    /**
     * With available 5 and currentCount 2 the result is 3; if sends pass the limit it goes
     * negative, for example 5 - 7 = -2. An unlimited or unknown gift gives -1.
     */
    public static int getRemainingCount(String giftname, String type) {
        for (UserSocialGift userSocialGift : all) {
            if (userSocialGift.name.equalsIgnoreCase(giftname) && userSocialGift.type.equalsIgnoreCase(type)) {
                if (userSocialGift.available != -1) {
                    return userSocialGift.available - userSocialGift.currentCount;
                }
            }
        }
        return -1;
    }
}
