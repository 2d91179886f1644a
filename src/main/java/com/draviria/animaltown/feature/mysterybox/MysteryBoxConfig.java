package com.draviria.animaltown.feature.mysterybox;

/**
 * Static settings of the mystery box feature: where its downloaded asset pack lives, the feature
 * type its tickets are stored under, the preference holding when the intro popup was last seen,
 * and the analytics tags.
 */
public class MysteryBoxConfig {
    public static String assetSubfolder = "ui/mysterybox/";
    public static String assetUrlTail = assetSubfolder + "mysterybox.zip";
    public static String featureAndSaleName = "mystery_box";
    public static String popupSeenTimeKey = "mystery_box_popup_seen_time";
    public static String minigame_id = "mystery_box";
    public static String category = "minigame";
}
