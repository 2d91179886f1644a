/*
 * Holds social sharing defaults: an icon scale, a neighbor compression flag, and the news-feed
 * icon URL, link, title and post texts.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {
    public static float SHARE_BUTTON_ICON_SCALE = 0.38f;
    public static int NeighBorCompressionFlag = 1;
    /**
     * These strings are built once, when the class loads, from ServerConfig and Config values, so
     * later changes to those values do not reach them. All fields are public and non-final.
     */
    public static String NEWS_FEED_DEFAULT_ICON_URL = ServerConfig.ASSET_SERVER_URL + "misc/icon.png";
    public static String NEWS_FEED_DEFAULT_LINK_URL = "http://play.google.com/store/apps/details?id="
            + Config.APP_PACKAGE_NAME + "&referrer=utm_source%3Dsocial%26utm_campaign%3Dfacebook%26utm_medium%3Dwall%26utm_content%3D%26utm_term%3D";
    public static String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!";
    public static String NEWS_FEED_MESSAGE_INVITE_FRIENDS = "Come help me build a beautiful and thriving civilization on the Skull Island! "
            + "Adventure, magic, and romance await!";
    /**
     * The level-up and quest texts carry Utility's placeholder token where the level number or
     * quest name stands.
     */
    public static String NEWS_FEED_MESSAGE_XP_LEVELUP = "I have gained experience and reached "
            + "level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "I have built a happy village and "
            + "reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I have just completed " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT
            + " in " + Config.GAME_NAME + "!";
}
