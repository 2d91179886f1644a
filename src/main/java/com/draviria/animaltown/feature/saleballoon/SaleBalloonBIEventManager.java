/*
 * Logs analytics events for the sale balloon. Each method puts the balloon's screen position and
 * an action name into a string map and sends it under the "sale_balloon" event along with the
 * player's XP level. The public static names are shared with other classes.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class SaleBalloonBIEventManager {
    public static String saleName            = "sale_balloon";
    public static String actionAppeared      = "balloon_appeared";
    public static String actiondclicked      = "balloon_clicked";
    public static String hudIconName         = "sale_balloon_hudicon";
    public static String popupNameWheel      = "sale_balloon_wheel_popup";
    public static String popupNameCongrats   = "sale_balloon_congrats_popup";
    public static void logBalloonAppeared(long posX , long posY) {
        Map<String, String> bipropertyMap = new HashMap<String, String>();
        // Coordinates are stored as decimal strings through string concatenation, for example 120
        // becomes "120".
        bipropertyMap.put("pos_x",""+posX);
        bipropertyMap.put("pos_y",""+posY);
        bipropertyMap.put("action",actionAppeared);
        // The event name is written as a literal here, even though it holds the same text as
        // saleName.
        EventManager.logBIEvent("sale_balloon", User.getLevel(DbResource.Resource.XP),bipropertyMap);   
    }
    public static void logBalloonclicked(long posX , long posY) {
        Map<String, String> bipropertyMap = new HashMap<String, String>();
        bipropertyMap.put("pos_x",""+posX);
        bipropertyMap.put("pos_y",""+posY);
        bipropertyMap.put("action",actiondclicked);

        EventManager.logBIEvent("sale_balloon", User.getLevel(DbResource.Resource.XP),bipropertyMap);   
    }
}
