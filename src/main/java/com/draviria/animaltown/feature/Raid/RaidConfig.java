/*
 * Holds the tuning values, asset path, identifiers and layout sizes shared by the raid fishing and
 * kraken screens, plus one helper that tells whether a fish id is a failure catch. The other raid
 * classes read these static fields directly. The non-final fields can be reassigned at runtime,
 * and any change reaches every reader.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.GameParameter;

public class RaidConfig {
    public static final String KrakenId = "kraken";
    public static final long threadSleepTime = 30;
    public static final int autocollecttime = 5;
    // 34 is the hook height
    public static float minRopeLength = 90 - 34;
    public static final float hookStartingY = 300;
    public static final float hookMinY = 40;
    public static final float hookMaxY = 360;
    public static final float caughtFishScaleX = 0.9f;
    public static final float caughtFishScaleY = 0.9f;
    /**
     * Units per second before AssetConfig.scale. RaidHookActor multiplies it by the frame delta,
     * so 200 * 0.05 s gives 10 units of rope per frame. boatXSpeed is applied to horizontal moves
     * the same way.
     */
    public static float ropeLengthIncreaseSpeed = 200;
    public static final float hookRightLeftXOffset = 30;
    public static final float fishDefaultScaleX = 1f;
    public static final float fishDefaultScaleY = 1f;
    public static final int userNoneStatus = 0;
    public static final int userContributorStatus = 2;
    public static final int userMaxContributorStatus = 1;

    public static float boatXSpeed = 200;
    public static int helperFishTypes = 7;
    public static float statusUpdateDelayFactor = 4;
    public static int fishCatchWidthRatio = 3;
    public static final float velocity = 50;
    public static int krakenHudWidth = 75;
    public static int krakenHudHeight = 66;
    public static final int fishGenerationYDeviation = 180;
    public static final float fishGenerationXOffset = 20;
    public static final float fishGenerationYOffset = 25;
    public static final float boatY = 450;
    public static final int waitingForWinner = -1;
    public static final float hudHeight = 80.0f;
    public static final float clamGoingToHudTime = 1f;
    public static final float fishGoingToHudTime = 0.25f;
    public static long fishGenerationWait = 2;
    public static float fadeOutAnimationTime = 1.2f;
    public static float krakenComingUpTime = 2f;
    public static float krakenBreathTime = 2f;
    public static final String raidFeatureType = "raid_feature";
    /**
     * Built once when the class initializes, so a later change to GameParameter.raidTheme does not
     * change it. Fish folders, hook.png and fishingrope.png are all loaded under this prefix.
     */
    public static final String raidBasePath = "ui/raid/" + GameParameter.raidTheme
            + "/";
    public static final String RAID_FISHING_COLLECATBLE = "raidfishingticketcollectable";
    public static final String RAID_FISHING_PLAN_ID = "fishing_ticket";
    public static final String RAID_KRAKEN_FEED_NET_PLAN_ID = "raid_net_ticket";
    public static final String RAID_KRAKEN_FEED_CAGE_PLAN_ID = "raid_cage_ticket";
    public static final String RAID_KRAKEN_PLAN_ID = "kraken_ticket";
    public static final int congratsContainerHeight = 260;
    public static final int congratsContainerWidth = 300;
    public final static String fishingBIIndicator = "fishing";
    public final static String krakenBIIndicator = "kraken";
    public final static String milestoneBIIndicator = "milestone";
    public final static String bIIndicatorPlaceHolderCollectableAwarded = "field_4";
    public final static String bIIndicatorPlaceHolderResourceAwarded = "subcategory";
    public final static String bIIndicatorPlaceHolderResourceReduced = "subcategory";
    public final static String bIIndicatorPlaceHolderCollectableReduced = "subcategory";
    public final static int hookswing = 100;
    public static float krakenGenerationMinTimeMargin = 900f;
    public static final String raidFailureString = "evilfish";
    public static int REWARD_TILE_WIDTH = 148;
    public static int REWARD_TILE_HEIGHT = 187;
    public static int RAID_CLAM_WIDTH = 310;
    public static int RAID_CLAM_HEIGHT = 308;
    /**
     * The hook sizes also size the RaidHookActor container, and RAID_HOOK_HEIGHT is the same 34
     * that minRopeLength subtracts.
     */
    public static int RAID_HOOK_WIDTH = 10;
    public static int RAID_HOOK_HEIGHT = 34;
    public static int RAID_ROPE_WIDTH = 4;
    public static int RAID_ROPE_HEIGHT = 20;
    
    
    /**
     * Uses a substring match, so any id that contains evilfish anywhere counts as a failure. A
     * null id throws NullPointerException.
     */
    public static boolean isRaidFailure(String fishId)
    {
    	if(fishId.contains(raidFailureString))
    	{
    		return true;
    	}
    	return false;
    }
    
    

}
