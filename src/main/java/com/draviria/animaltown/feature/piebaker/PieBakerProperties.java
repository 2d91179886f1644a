/*
 * Loads the pie baker tuning values from the asset's "cherry_pies" property into static fields
 * that the rest of the feature reads. It also turns the cherry boost multiplier into display text.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.user.User;

public class PieBakerProperties {
    public static int DEFAULT_PIE_PER_SEC;
    public static int cherryFrequency;
    public static int cherryOnTopDuration;
    public static int cherryFadeOutDuration;
    public static int cherryBoostDuration;
    public static int cherryBoostValue = 1;
    public static int glowStateDuration;
    public static long energyBoostDuration;
    public static int energyBoostValue = 1;
    public static long cherryDisplayStartTime;
    public static long cherryTempBoostStartTime;
    public static long energyTempBoostStartTime;
    public static long cherryRecurrenceTime;
    public static float timeSinceLastCherry;

    /**
     * Parses only the first "cherry_pies" value, as key:value pairs separated by semicolons, with
     * case-insensitive keys. For example, "defaultPPS:5;chFrequency:30" sets 5 and 30. Unknown
     * keys are ignored, a missing key keeps the field's previous static value, and a non-numeric
     * value throws NumberFormatException.
     */
    public static void initialize(String assetId) {
        String properties = AssetProperty.getValues(assetId, "cherry_pies").get(0).value;
        String parts[] = properties.split(";");
        for (String property : parts) {
            String keyValue[] = property.split(":");
            if (keyValue[0].equalsIgnoreCase("defaultPPS")) {
                DEFAULT_PIE_PER_SEC = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("chFrequency")) {
                cherryFrequency = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("chTop")) {
                cherryOnTopDuration = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("chFade")) {
                cherryFadeOutDuration = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("chDur")) {
                cherryBoostDuration = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("chBoost")) {
                cherryBoostValue = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("enDur")) {
                // Parsed as an int and widened to long.
                energyBoostDuration = Integer.parseInt(keyValue[1]);
            } else if (keyValue[0].equalsIgnoreCase("enBoost")) {
                energyBoostValue = Integer.parseInt(keyValue[1]);
            }
            else if (keyValue[0].equalsIgnoreCase("glow")) {
                glowStateDuration = Integer.parseInt(keyValue[1]);
            }

        }

        // Owning the special item halves the cherry frequency, with a floor of 1: 30 becomes 15,
        // and 1 stays 1. The halving applies on every call.
        if (User.getCollectableCount(PieBakerSpecialItem.getPieBakerSpecialItemId()) > 0) {
            cherryFrequency = Math.max(1, (cherryFrequency / 2));
        }
    }

    /**
     * Maps 2, 3 and 4 to words; any other value is shown as a number, so 5 gives "5".
     */
    public static String getCherryBoostText() {
        if (cherryBoostValue == 2) {
            return "double";
        } else if (cherryBoostValue == 3) {
            return "triple";
        } else if (cherryBoostValue == 4) {
            return "quadruple";
        } else {
            return "" + cherryBoostValue;
        }
    }
}
