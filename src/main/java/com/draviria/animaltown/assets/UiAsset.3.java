package com.draviria.animaltown.assets;
import com.draviria.core.assets.BaseUiAsset;

import java.util.HashMap;
import java.util.Map;

public class UiAsset extends BaseUiAsset {
	
	public static UiAsset YELLOW;
	public static UiAsset UPARROW;
	
	public static UiAsset TIER_PROGRESSBAR_BG;
	public static UiAsset TIER_PROGRESSBAR_LEFT_CURVED;
	public static UiAsset TIER_PROGRESSBAR_CENTER;
	public static UiAsset TIER_PROGRESSBAR_RIGHT_CURVED;
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	public static UiAsset TITLE_HELPER;
	
	/**
	 * This copies whatever NEW_ANIMAL_CITIZEN_ANNOUNCER holds when the class initializes. Static
	 * fields initialize in textual order, and that field is declared further down. Assigning the
	 * source later does not update this alias, so it must be reassigned alongside the source.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER = UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER;

	public static UiAsset TILE_AWARDED_PANEL;
	public static UiAsset WINDOW_INSIDE;

	public static UiAsset SHOP_COIN_COST;
	public static UiAsset SHOP_GOLD_COST;
	public static UiAsset SHOP_CHEER_COST;
	public static UiAsset SHOP_ENERGY_COST;
	public static UiAsset SHOP_AXE_COST;
	
	public static UiAsset SILVER_SEED_ICON;

	/**
	 * Same rule as ABANDON_TASK_ANNOUNCER. These three take the values of background fields
	 * declared further down at class-initialization time. Later assignments to those background
	 * fields are not picked up here.
	 */
	public static UiAsset QUEST_TASKS_BG_SUB = UiAsset.BACKGROUND_WINDOW_BROWN;
	public static UiAsset QUEST_TASKS_TILE_BG = UiAsset.BACKGROUND_TILE_ITEM;
	public static UiAsset QUEST_COMPLETE_TILE = UiAsset.BACKGROUND_TILE_BROWN;
	public static UiAsset SHOP_ITEM_BG;
	
	public static UiAsset TASK;

	public static UiAsset TILE_USED;
	
	public static UiAsset SOCIAL_KIWI_LOGO;
	public static UiAsset SOCIAL_KIWI_ICON;
	public static UiAsset SOCIAL_SCORE_BG;
	public static UiAsset SOCIAL_ADD_NEIGHBOR;

	public static UiAsset TALKING_SALLY_GAME_ICON;
	public static UiAsset UPTO;
	
	public static UiAsset VISITOR;
	public static UiAsset SNAKE_LADDER_ICON;
	
	public static UiAsset SMALL_CHEST_TILE;
	public static UiAsset SMALL_CHEST_TILE_D;
	
    public static UiAsset SMALL_POPUP_SCROLL_WINDOW;

    public static UiAsset STAR_TILE_0;
    public static UiAsset STAR_TILE_1;
    public static UiAsset STAR_TILE_2;
    public static UiAsset STAR_TILE_3;
    public static UiAsset STAR_TILE_4;
    public static UiAsset STAR_TILE_5;
    
    public static UiAsset SPIRIT_5_ITEMS;
    public static UiAsset SPIRIT_2_ITEMS;

    public static UiAsset SHOP_RETURN_BUTTON;
    public static UiAsset SHOP_ITEM_TILE;
    public static UiAsset SHOP_ITEM_TILE_LOCKED;
    
    public static UiAsset TICKETS_BG;
    public static UiAsset THREE_DICE_1;
    public static UiAsset THREE_DICE_2;
    public static UiAsset THREE_DICE_3;
    
    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
    
    //Speedup Panel
    public static UiAsset SPEEDUP_ANNOUNCER;
    public static UiAsset SPEEDUP_ASSET_CONTAINER;
    public static UiAsset SPEEDUP_DIALOGUE;
    public static UiAsset SPEEDUP_TIMER;
    public static UiAsset SPEEDUP_POPUP_TIMER_ICON;

    //thicket
    public static UiAsset THICKET;
    
    public static UiAsset SLOT_BOX;
    public static UiAsset SLOT_BUNDLE;
    public static UiAsset TIMER_BG;
    public static UiAsset TIMER_ICON;
    public static UiAsset SILVER_SMALL_ICON;
    public static UiAsset SPIN_WHEEL_POINTER;
    public static UiAsset YELLOW_POINT_ACTIVE;
    public static UiAsset YELLOW_POINT_INACTIVE;
    
    public static UiAsset SLOTS_PAYOUT_BG;
    public static UiAsset SLOT_DEFAULT ;
    public static UiAsset SLOT_GOLD  ;
    public static UiAsset SLOT_SILVER ;
    public static UiAsset SLOT_CHEER   ;
    public static UiAsset SLOT_AXE   ;
    public static UiAsset SLOT_ENERGY ;
    public static UiAsset SLOT_LOCKED;
    public static UiAsset SLOT_IN;
    public static UiAsset SLOT_OUT;
    public static UiAsset SLOT_CLOSE;
    public static UiAsset SLOT_IN_D;
    public static UiAsset SLOT_OUT_D;
    public static UiAsset SLOT_CLOSE_D;
    public static UiAsset SLOT_BG ;
    public static UiAsset SLOT_REEL_BG ;
    public static UiAsset SLOT_GOLD2  ;
    public static UiAsset SLOT_SILVER2 ;
    public static UiAsset SLOT_CHEER2   ;
    public static UiAsset SLOT_AXE2   ;
    public static UiAsset SLOT_ENERGY2 ;
    public static UiAsset SLOT_REEL_BG2 ;
    public static UiAsset SLOT_GOLD3  ;
    public static UiAsset SLOT_SILVER3 ;
    public static UiAsset SLOT_CHEER3   ;
    public static UiAsset SLOT_AXE3   ;
    public static UiAsset SLOT_ENERGY3 ;
    public static UiAsset SLOT_REEL_BG3 ;
    public static UiAsset SLOT_REEL_BG4 ;
    public static UiAsset SPIN_BUTTON;
    public static UiAsset SLOT_REEL_TOP;
    
  
    public static UiAsset TREASURE_CHEST_WOOD;
    public static UiAsset TREASURE_CHEST_WOOD_OPEN;
	public static UiAsset TREASURE_CHEST_BRONZE;
	public static UiAsset TREASURE_CHEST_BRONZE_OPEN;
    public static UiAsset TREASURE_CHEST_SILVER;
    public static UiAsset TREASURE_CHEST_SILVER_OPEN;
    public static UiAsset TREASURE_CHEST_GOLD;
    public static UiAsset TREASURE_CHEST_GOLD_OPEN;
    public static UiAsset TREASURE_CHEST_PLATINUM;
    public static UiAsset TREASURE_CHEST_PLATINUM_OPEN;
    public static UiAsset TREASURE_CHEST_EBONY;
    public static UiAsset TREASURE_CHEST_EBONY_OPEN;


	public static UiAsset SOCIAL_ANNOUNCER;
    public static UiAsset TOAST_MSG_BG;
    
    public static UiAsset STREAK_PROGRESSBAR_BG;

    public static UiAsset SEASON_BUTTON_CENTER;
    public static UiAsset SEASON_BUTTON_LEFT_EDGE;
    public static UiAsset SEASON_BUTTON_RIGHT_EDGE;

	public static UiAsset SEASON_ITEM_DOWN_ARROW;

    public static UiAsset BACKGROUND_TILE_BROWN;
    public static UiAsset BACKGROUND_TILE_ITEM;
    public static UiAsset BACKGROUND_WINDOW_BROWN;
    public static UiAsset FADED_BG;
    public static UiAsset SALE_COIN_BUY_BUTTON;
    public static UiAsset SALE_CROSS_MARK;
    public static UiAsset SALE_CROSS_MARK2;
    public static UiAsset SALE_CROSS_MARK_SMALL;
    public static UiAsset SALE_GOLD_BUY_BUTTON;
    public static UiAsset SALE_ICON;
    public static UiAsset SALE_ITEM_TILE;
    public static UiAsset SALE_ITEM_TILE_LARGE;
    public static UiAsset SALE_ITEM_TILE_LARGE_CHRISTMAS;
    public static UiAsset SALE_PRICE_TAG;
    public static UiAsset SALE_TIMER;
    public static UiAsset SALE_TIMER_LARGE;
    public static UiAsset SALE_TIMER_MEDIUM;
    public static UiAsset SALE_TREASURE_CHEST;
    public static UiAsset SALE_TREASURE_CHEST_LARGE;
    public static UiAsset SALE_TREASURE_LOCKED_CHEST;
    public static UiAsset SCRATCH_OFF_HUD_ICON;
    public static UiAsset SCROLL_ARROW_DONW;
    public static UiAsset SCROLL_ARROW_DONW_H;
    public static UiAsset SCROLL_ARROW_UP;
    public static UiAsset SCROLL_ARROW_UP_H;
    public static UiAsset SCROLL_CHANNEL;
    public static UiAsset SCROLL_LEFT;
    public static UiAsset SCROLL_RIGHT;
    public static UiAsset SEARCH_TEXT_BUTTON;
    public static UiAsset SENT_CHECK;
    public static UiAsset SETTINGS_BUTTON_LARGE;
    public static UiAsset SETTINGS_BUTTON_MIDDLE;
    public static UiAsset SETTINGS_BUTTON_SMALL;
    public static UiAsset SETTINGS_BUTTON_SMALL_D;
    public static UiAsset SETTINGS_KIWI_LOGO;
    public static UiAsset SETTINGS_REPORT_ISSUE_BG;
    public static UiAsset SETTINGS_ROW;
    public static UiAsset SETTINGS_WINDOW_BG;
    public static UiAsset SHOP_GREAT_VALUE_ICON;
    public static UiAsset SHOP_HAPPINESS_SMALL;
    public static UiAsset SHOP_SCROLL_WINDOW;
    public static UiAsset SHOP_TAB_RESOURES;
    public static UiAsset SHOP_TAB_RESOURES_D;
    public static UiAsset SILVER_2_ITEMS;
    public static UiAsset SILVER_5_ITEMS;
    public static UiAsset SILVER_BUTTON;
    public static UiAsset SILVER_LARGE_ICON;
    public static UiAsset SILVER_REWARD_ICON;
    public static UiAsset SILVER_SEED_HUD_ICON;
    public static UiAsset SILVER_SEED_ITEMS;
    public static UiAsset SILVER_SLOT_CHEST_PADDED;
    public static UiAsset SILVER_SPIN_NOW_ICON;
    public static UiAsset SLIDE_HANDLE;
    public static UiAsset SLIDE_HANDLE_H;
    public static UiAsset SMALL_TILE;
    public static UiAsset SNLGRID;
    public static UiAsset SNL_HUD;
    public static UiAsset SOCIAL_ADD_NEIGHBOR_D;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
    public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
    public static UiAsset SOCIAL_FACEBOOK_LOGO;
    public static UiAsset SOCIAL_FB_ICON;
    public static UiAsset SOCIAL_GIFTS_FOR_YOU;
    public static UiAsset SOCIAL_GIFT_BANNER;
    public static UiAsset SOCIAL_GIFT_BUTTON;
    public static UiAsset SOCIAL_GIFT_BUTTON_D;
    public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
    public static UiAsset SOCIAL_GIFT_REQUESTS;
    public static UiAsset SOCIAL_ICON_FRIENDS;
    public static UiAsset SOCIAL_ICON_FRIENDS_D;
    public static UiAsset SOCIAL_ICON_GIFTS;
    public static UiAsset SOCIAL_ICON_GIFTS_D;
    public static UiAsset SOCIAL_ICON_INBOX;
    public static UiAsset SOCIAL_ICON_INBOX_D;
    public static UiAsset SOCIAL_ICON_INVITE;
    public static UiAsset SOCIAL_ICON_INVITE_D;
    public static UiAsset SOCIAL_INVITE_LOCKED;
    public static UiAsset SOCIAL_INVITE_TILE;
    public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
    public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
    public static UiAsset SOCIAL_LOGIN_BG;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
    public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
    public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
    public static UiAsset SOCIAL_NEW_HUD_BUTTON;
    public static UiAsset SOCIAL_POKE_BUTTON;
    public static UiAsset SOCIAL_POKE_BUTTON_D;
    public static UiAsset SOCIAL_REQUEST_SENT;
    public static UiAsset SOCIAL_SELECT_BUTTON;
    public static UiAsset SOCIAL_SELECT_BUTTON_D;
    public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
    public static UiAsset SOCIAL_SELECT_STAMP;
    public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON;
    public static UiAsset SOCIAL_TEAM_CHALLENGE_ICON_D;
    public static UiAsset SOCIAL_TEAM_INVITES;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_D;
    public static UiAsset SOCIAL_TEAM_INVITE_BUTTON_H;
    public static UiAsset SOCIAL_TEAM_MEMBER_BG;
    public static UiAsset SOCIAL_TEAM_RANK_BG;
    public static UiAsset SOCIAL_TEAM_SCORE_BG;
    public static UiAsset SOCIAL_TILE_BUTTON;
    public static UiAsset SOCIAL_TILE_BUTTON_D;
    public static UiAsset SOCIAL_TILE_BUTTON_LONG;
    public static UiAsset SOCIAL_TILE_LOCK;
    public static UiAsset SOCIAL_VISIT_BUTTON;
    public static UiAsset SOCIAL_VISIT_BUTTON_D;
    public static UiAsset SOCIAL_VISIT_TEAM;
    public static UiAsset SOCIAL_VISIT_TEAM_D;
    public static UiAsset SPECIAL_ITEM_BG;
    public static UiAsset SPECIAL_ITEM_TILE;
    public static UiAsset SPIN_BUTTON_H;
    public static UiAsset SPIN_WHEEL;
    public static UiAsset SPIN_WHEEL_BUY_BUTTON_MAIN;
    public static UiAsset SPIN_WHEEL_EXCLAMATION_MARK;
    public static UiAsset SPIN_WHEEL_HUD_ICON;
    public static UiAsset SPIN_WHEEL_PRIZE_CHART;
    public static UiAsset SPIN_WHEEL_PRIZE_DARK;
    public static UiAsset SPIN_WHEEL_SLOT_BACKGROUND;
    public static UiAsset STATIC_LOCATION_CART;
    public static UiAsset STATIC_LOCATION_INTRO_POPUP;
    public static UiAsset TAPJOY_WATCH_VIDEO_BG;
    public static UiAsset TEAMMATE_RATING;
    public static UiAsset TEAM_RANKING_END_POPUP_PANEL;
    public static UiAsset TEAM_RANKING_PANEL;
    public static UiAsset TEAM_RANKING_PANEL_INSET;
    public static UiAsset TEAM_RANKING_TEXT_PANEL;
    public static UiAsset TEAM_SCORE_END_POPUP_PANEL;
    public static UiAsset TEXT_BG;
    public static UiAsset THREE_DOOR_AXE_BUY_BUTTON;
    public static UiAsset THREE_DOOR_AXE_BUY_BUTTON_D;
    public static UiAsset THREE_DOOR_GOLD_BUY_BUTTON;
    public static UiAsset THREE_DOOR_GOLD_BUY_BUTTON_D;
    public static UiAsset THREE_DOOR_GRAY_SCREEN;
    public static UiAsset THREE_DOOR_HUD_IMAGE;
    public static UiAsset THREE_DOOR_INTERIOR_BACK;
    public static UiAsset THREE_DOOR_KEY;
    public static UiAsset THREE_DOOR_TIMER_ICON;
    public static UiAsset TICKET_BACKGROUND;
    public static UiAsset TICKET_COST_BG;
    public static UiAsset TICKET_COVER;
    public static UiAsset TIER_BG;
    public static UiAsset TIER_BG_TAP;
    public static UiAsset TITLES_TAB_ICON;
    public static UiAsset TITLE_AWARDED_PANEL;
    public static UiAsset TITLE_AWARDED_PANEL_LOWEST;
    public static UiAsset TRADE_MENU;
    public static UiAsset TRADE_MENU_ALMOST_READY_GLOW;
    public static UiAsset TRADE_MENU_D;
    public static UiAsset TRAIL_BIOME_DEFAULT;
    public static UiAsset TRAIL_SWEEPER_CANVAS;
    public static UiAsset TRAIL_SWEEPER_CART_ASSET;
    public static UiAsset TRAIL_SWEEPER_COMPLETE_TICK;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_BACKGROUND;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_MAP_BG;
    public static UiAsset TRAIL_SWEEPER_DEFAULT_POSTCARD;
    public static UiAsset TRAIL_SWEEPER_EXPAND_ARROW;
    public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_GROUP_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_GROUP_DIVIDER;
    public static UiAsset TRAIL_SWEEPER_LE_GROUP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_LIT_CAMPSITE;
    public static UiAsset TRAIL_SWEEPER_MAP_BUTTON;
    public static UiAsset TRAIL_SWEEPER_MAP_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_MAP_CANVAS;
    public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON;
    public static UiAsset TRAIL_SWEEPER_MAP_EXPLORE_BUTTON_D;
    public static UiAsset TRAIL_SWEEPER_PATH_ASSET;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_BG;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_GREEN;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_RED;
    public static UiAsset TRAIL_SWEEPER_PROBABILITY_YELLOW;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_BAR_BG;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT;
    public static UiAsset TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT;
    public static UiAsset TRAIL_SWEEPER_RESET;
    public static UiAsset TRAIL_SWEEPER_REWARD_POPUP_POSTCARD;
    public static UiAsset TRAIL_SWEEPER_UNLIT_CAMPSITE;
    public static UiAsset UNFILLED_PATTERN_BG;
    public static UiAsset UNSTAFFED_TEAM_MEMBER;
    public static UiAsset VIDEO_ADS_HUD_ICON;
    public static UiAsset VOUCHER_STACK;
    public static UiAsset VOUCHER_STACK1;
    public static UiAsset VOUCHER_STACK2;
    public static UiAsset VOUCHER_STACK3;
    public static UiAsset WOODLAND_LOGO;
    public static UiAsset WRONG_BLOCK_IMAGE;
    public static UiAsset XP_LEVEL_UP_CUB;
    public static UiAsset XP_LEVEL_UP_SCROLL;
    public static UiAsset YELLOW_RED_ARROW_ICON;
    public static UiAsset YOU_WON_ICON;
    public static UiAsset YOU_WON_ICON2;

    /**
     * Shared static map from one String to another, created once with the class. Every UiAsset
     * user sees the same instance, so entries persist across callers.
     */
    public static Map<String,String> packedAssetDimensions = new HashMap<String, String>();
	
	//for QA console
	public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png", 0, 0, 450, 75);
	public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png", 0, 0, 600, 256);
	
    /**
     * Static scratch state kept at class level alongside data. Its starting value is the empty
     * string.
     */
    private static String packedAssetKey = "";
    private static String[] data;
	/**
	 * Creates the small set of assets needed before the rest of the UI is set up. Every other
	 * field left unassigned in this class stays null until some other code assigns it. Calling
	 * this again replaces these five fields with new UiAsset instances.
	 */
	public static void bootInitialize() {

        // The faded background is created first and flagged through setAsBlockingAsset before the
        // loading-bar pieces are built.
        FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 15, 15);
        FADED_BG.asset.setAsBlockingAsset();

        // The loading bar is drawn from four separate images: a background, a center piece, and
        // curved left and right ends. Keep all four paths and their numeric arguments in step if
        // the artwork changes.
        LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);

        // The boolean results of these isLoaded calls are discarded. The calls are made only for
        // whatever they do to each loading-bar asset, so removing them is not a no-op even though
        // nothing reads their return values.
        LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
        LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
    }
	
}
