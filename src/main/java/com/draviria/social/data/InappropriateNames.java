/*
 * Screens a player-supplied name against a fixed lowercase word list. isInappropriate lowercases
 * the name, swaps a few digit and symbol look-alikes for letters, and returns true at the first
 * list entry found anywhere inside the result. The class keeps no state beyond the constant array,
 * so calls need no ordering or locking.
 */
package com.draviria.social.data;

import java.util.Locale;

/**
 * <p>
 * This class provides functionality to match inappropriate names so they can be blocked from
 * displaying in the game.
 * </p>
 */
public class InappropriateNames {

    /**
     * Entries must stay lowercase and use letters rather than digits, because the name is
     * lowercased and de-substituted before comparison; an entry with an uppercase letter or a
     * digit could never match. Spaces are not stripped from the name, so an entry containing a
     * space only matches a name that keeps that space.
     */
    private static final String[] INAPPROPRIATE_NAMES = new String[]{
            "anus", "arse", "ass", "balls", "ballz", "bampot", "bastard",
            "beaner", "bitch", "bitchass", "bitches", "bitchtits", "bitchy", "blackface", "blowjob",
            "bollocks", "bollox", "boner", "brotherfucker", "bumblefuck", "buttfucka", "buttfucker",
            "buttpirate", "buttplug", "cameltoe", "carpetmuncher", "chigger", "chinc", "chink",
            "choad", "chode", "chungbo", "clit", "clitface", "clitfuck", "clusterfuck", "cocaine",
            "cock", "coke", "cooch", "coochie", "coochy", "coon", "cooter", "crack", "cracker",
            "cum", "culo", "cumbubble", "cumdumpster", "cumguzzler", "cumjockey", "cumslut",
            "cumtart", "cunnie", "cunnilingus", "cunt", "dago", "damn", "darkie", "darky", "deggo",
            "dick", "dike", "dildo", "dilf", "dipshit", "dirtbag", "doochbag", "dookie", "douche",
            "douchebag", "douchefag", "douchewaffle", "dumbfuck", "dumbshit", "dumshit", "dyke",
            "fag", "fart", "fatass", "felch", "fellatio", "feltch", "flamer", "fuck", "fudgepacker",
            "gay", "goddamn", "gooch", "gook", "gringo", "grundle", "guido", "guineau", "handjob",
            "hard on", "hate", "heeb", "hell", "hitler", "hoe", "homo", "homodumbshit", "honkey",
            "humping", "incest", "jap", "jerk off", "jew", "jigaboo", "jizz", "jungle bunny",
            "junglebunny", "kike", "kill", "kooch", "kootch", "kunt", "kyke", "lesbian", "lesbo",
            "lezzie", "masterbate", "masterbation", "mcfagget", "milf", "minge", "minger", "mofo",
            "muff", "muffdiver", "munging", "murder", "nazi", "negro", "nigga", "niggah", "nigger",
            "niglet", "nutsack", "paki", "panooch", "pecker", "peckerhead", "penis", "piss",
            "polesmoker", "pollock", "poon", "poonani", "poonany", "poontang", "poop", "porchmonkey",
            "porn", "prick", "punanny", "punta", "pussies", "pussy", "puto", "queef", "queer",
            "queerbait", "queerhole", "raghead", "rape", "rapist", "renob", "rimjob", "ruski",
            "sandnigger", "schlong", "scrote", "scrotum", "shit", "shiz", "shiznit", "skank",
            "skeet", "skullfuck", "slut", "slutbag", "smeg", "snatch", "sperm", "spic", "spick",
            "splooge", "sploosh", "tard", "testes", "testicle", "thundercunt", "tit", "twat",
            "unclefucker", "vag", "vagina", "vaj", "vajj", "vjayjay", "wank", "wetback", "whore",
            "whorebag", "whoreface", "wigger", "wop"
    };

    /**
     * Matching is by substring, so a listed entry anywhere in the name counts: "skillful" returns
     * true because it contains "kill". A null name throws NullPointerException at the first call.
     */
    public static boolean isInappropriate(String name) {

        // Lowercasing runs first so the swaps see one case; then 0 becomes o, 1 and ! become i, 5
        // becomes s, 3 becomes e and @ becomes a. Example: "K1LL3R" turns into "k1ll3r", then
        // "killer". A fixed English locale keeps the lowercasing independent of the device's
        // default locale.
        name = name.toLowerCase(Locale.ENGLISH).replaceAll("0", "o").replaceAll("1", "i").replaceAll("5", "s").replaceAll("3", "e").replaceAll("@", "a").replaceAll("!", "i");
        for (String str : INAPPROPRIATE_NAMES) {
            if (name.contains(str)) {
                return true;
            }
        }
        return false;
    }

}
