package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * Each field is a public, static, non-final handle to one UI asset. A field stays null until some
 * code assigns it, and any code can reassign it later, so readers should not keep their own copy
 * across a reload.
 */
public class UiAsset extends BaseUiAsset {

    /**
     * These fields are not final, so a reference read before assignment stays null even after the
     * field is set. Read the field at the point of use instead of caching it in a constant.
     */
    public static UiAsset HUD_MENU_CLOSE_BUTTON;
    public static UiAsset HUD_MENU_OPEN_BUTTON;
    public static UiAsset HUD_NAME_PLATE;
    public static UiAsset HUD_RATING_INFO;
    public static UiAsset HUD_SHOP_BUTTON;
    public static UiAsset HUD_XPLEVEL_BG;

    public static UiAsset ICON;
    public static UiAsset ICON_ARROW;

    public static UiAsset ICON_BA_BUCKS;

    public static UiAsset ICON_COSTUME_HELPER;

    public static UiAsset ICON_LIMITED_TIME;
    public static UiAsset IND_CHLLNG_SILVER_ICON;
    public static UiAsset IND_CHLLNG_GOLD_ICON;
    public static UiAsset IND_CHLLNG_ENERGY_ICON;
    public static UiAsset IND_CHLLNG_CHEER_ICON;
    public static UiAsset IND_CHLLNG_RATING_ICON;
    public static UiAsset IND_CHLLNG_AXE_ICON;
    public static UiAsset INDIVIDUAL_CHALLENGE_CLAIMED;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT;
    public static UiAsset INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE;
    public static UiAsset INDIVIDUAL_CHALLLENGE_HUD_ICON;
    public static UiAsset INSET_NINE_PATCH_CHRISTMAS;
    public static UiAsset INSET_NINE_PATCH_CHRISTMAS_GREEN;
    public static UiAsset INSET_NINE_PATCH_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SQUARE_IMAGE;
    public static UiAsset INVENTORY_EMPTY_SLOT;

    public static UiAsset INVENTORY_PLACE_BUTTON;
    public static UiAsset INVENTORY_PLACE_BUTTON_D;

    public static UiAsset INVENTORY_SELL_BUTTON;
    public static UiAsset INVENTORY_SELL_BUTTON_D;
    public static UiAsset INVENTORY_TILE_BACK_BG;
    public static UiAsset ISLAND_DOLLAR_COST_DISPLAY;

    public static UiAsset JAM_BUNNY;
    public static UiAsset JAM_POPUP_ANNOUNCER;
    public static UiAsset JAM_POPUP_PURCHASE_3;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
    public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D;
    public static UiAsset JACKPOT_BG;
    public static UiAsset JACKPOT_HUD_ICON;
    public static UiAsset JACKPOT_TICKET_BG;
    public static UiAsset JACKPOT_TICKET_IMAGE;
    public static UiAsset JACKPOT_TIMER;

    public static UiAsset JACKPOT_TOTAL_TICKET_BG;

    public static UiAsset JOINED_TICK_MARK;

    public static UiAsset LANGUAGE_FRENCH;
    public static UiAsset LANGUAGE_JAPANESE;
    public static UiAsset LANGUAGE_KOREAN;
    public static UiAsset LANGUAGE_PORTUGUESE;
    public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
    public static UiAsset LANGUAGE_ROW_IMAGE;
    public static UiAsset LEADERBOARD_BACKGROUND;
    public static UiAsset LEADERBOARD_SCROLL_BOTTOM_EDGE;
    public static UiAsset LEADERBOARD_SCROLL_TOP_EDGE;
    public static UiAsset LEADERBOARD_TAB_ICON;
    public static UiAsset LEADERBOARD_TIER_BACKGROUND;
    public static UiAsset LEVEL_UP_BACKGROUND;
    public static UiAsset LEVEL_UP_GLOW;
    public static UiAsset LEVEL_UP_UNLOCKED_BG;
    public static UiAsset LIMITED_EDITION;
    public static UiAsset LIMITED_TIME_ICON;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
    public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
    public static UiAsset LOCK_BG;
    public static UiAsset LOCK_BG_TEXT;
    public static UiAsset LOCK_ICON;
    public static UiAsset LOCK_SCREEN_BACKGROUND;
    public static UiAsset LOST_CARGO_BG;
    public static UiAsset LOST_CARGO_CRYSTAL;
    public static UiAsset LOST_CARGO_HUD_ICON;
    public static UiAsset LOST_CARGO_OUTLINE;
    public static UiAsset LOST_CARGO_REWARD_INSET;
    public static UiAsset LOST_CARGO_SALE_ITEMS;
    // manage neighbour icon
    public static UiAsset MANAGE_NEIGHBOUR_BUTTON;

    public static UiAsset MAX_PRIZE_ICON;
    public static UiAsset MEMORY_BEFORE_INTRO_POPUP;
    public static UiAsset MEMORY_GAME_CANCEL_ANNOUNCER;
    // memory game hud icon
    public static UiAsset MEMORY_GAME_HUD_ICON;
    public static UiAsset MEMORY_GAME_HUD_ICON_BG;
    public static UiAsset MEMORY_GAME_HUD_TIMER_ICON;
    public static UiAsset MENU_CHALLENGES;
    public static UiAsset MENU_EDIT_DATA;
    public static UiAsset MENU_NEIGHBOR_CHALLENGES;
    public static UiAsset MENU_SETTINGS_DATA;
    public static UiAsset MENU_SOCIAL_DATA;
    public static UiAsset MENU_STORAGE_DATA;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset MERMAID_FLAT;
    public static UiAsset MERMAID_NORMAL;

    public static UiAsset MG_BACK_BUTTON;
    public static UiAsset MG_GIFTBOX;
    // Mystery box
    public static UiAsset MYSTERY_BOX_ANNOUNCER;
    public static UiAsset MYSTERY_BOX_ARROW_BIG;
    public static UiAsset MYSTERY_BOX_ARROW_SMALL;
    public static UiAsset MYSTERY_BOX_GLOW;
    public static UiAsset MYSTERY_BOX_HUD_ICON;
    public static UiAsset MYSTERY_BOX_INVENTORY_BUTTON;
    public static UiAsset MYSTERY_BOX_LEAVES_DECOR;
    public static UiAsset MYSTERY_BOX_LEAVES_DECOR_BIG;
    public static UiAsset MYSTERY_BOX_SMALL_LEAVES_DECOR;
    public static UiAsset MYSTERY_BOX_TIMER_BG;
    public static UiAsset MYSTERY_GIFT;
    public static UiAsset MYSTERY_GIFT2;

    public static UiAsset MESSAGE_NUMBER_PANEL;
    public static UiAsset MG_SLOT_ACTOR_MARKET;
    public static UiAsset MG_SLOT_ACTOR_LAST;
    public static UiAsset MG_SLOT_ACTOR_LAST_2;
    public static UiAsset MG_SLOT_ACTOR_LAST_3;
    public static UiAsset MG_SLOT_ACTOR_LAST_4;
    public static UiAsset MG_SLOT_ACTOR_FIRST;

    public static UiAsset MG_UPGRADE_CONTAINER;
    public static UiAsset MG_UPGRADE_CONTAINER_ANIM;
    /**
     * The countdown assets are separate fields for 1, 2, 3 and GO, so a longer countdown needs a
     * new field for each extra step.
     */
    public static UiAsset MINI_GAME_COUNT_DOWN_1;
    public static UiAsset MINI_GAME_COUNT_DOWN_2;
    public static UiAsset MINI_GAME_COUNT_DOWN_3;
    public static UiAsset MINI_GAME_COUNT_DOWN_GO;
    public static UiAsset MINI_GAME_END;
    public static UiAsset MINI_GAME_FINISHED;
    public static UiAsset MOVE_ITEM_ITEMBG;
    public static UiAsset MONKEY_FLAT;
    public static UiAsset MONKEY_NORMAL;
    public static UiAsset MONSTER_CASTLE_ICON;
    public static UiAsset MORE_ENERGY_BAR_BG;
    public static UiAsset MORE_GAME_TILE;
    public static UiAsset MOVIE_STUB_COST_DISPLAY;
    public static UiAsset MY_TEAM_ICON_BIG;
    public static UiAsset MY_TEAM_TAB_ICON;
    public static UiAsset NEW_BG_SCROLL;
    public static UiAsset NEW_BG_SCROLL_HAlF;
    public static UiAsset NEW_EDIT_HUD;
    public static UiAsset NEW_EDIT_HUD_H;
    public static UiAsset NEW_SETTINGS_HUD;
    public static UiAsset NEW_INVENTORY_HUD;
    public static UiAsset NEW_CALLOUT_GOLD;
    public static UiAsset NEW_CALLOUT_AXE;
    public static UiAsset NEW_CALLOUT_TEND;

    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_TOWN_BANNER;

    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;

    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;

    public static UiAsset NEW_CHAT_BUBBLE_OTHERS;
    public static UiAsset NEW_CHAT_BUBBLE_SELF;
    public static UiAsset NEW_CHAT_TEXTFIELD;

    public static UiAsset NEW_CHAT_WINDOW;
    public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
    public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
    public static UiAsset OUTFIT_BUTTON;
    public static UiAsset OUTFIT_CURR_BUTTON;
    public static UiAsset OUTFIT_CURRENCY;
    public static UiAsset OYSTER;
    public static UiAsset PANDA;
    public static UiAsset PANDA_DIALOG_BOX;
    public static UiAsset PANDA_FLAT;
    public static UiAsset PANDA_NORMAL;
    public static UiAsset PATTERN_BG;
    public static UiAsset PB_GREEN_METER_LEFT;
    public static UiAsset PB_GREEN_METER_MID;
    public static UiAsset PB_GREEN_METER_RIGHT;
    public static UiAsset PIE_BAKER_AXE_BUTTON;
    public static UiAsset PIE_BAKER_BG;
    public static UiAsset PIE_BAKER_BUTTON;
    public static UiAsset PIE_BAKER_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ENERGY_BAR_VALUE;
    public static UiAsset PIE_BAKER_ENERGY_ICON;
    /**
     * The five slot fields are separate names, not an array, so code that steps through slots has
     * to name each one, and a sixth slot needs a new field.
     */
    public static UiAsset PIE_BAKER_SLOT1;
    public static UiAsset PIE_BAKER_SLOT2;
    public static UiAsset PIE_BAKER_SLOT3;
    public static UiAsset PIE_BAKER_SLOT4;
    public static UiAsset PIE_BAKER_SLOT5;
    public static UiAsset PIE_BAKER_GOLD_BUTTON;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_BG;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_BAR_VALUE;
    public static UiAsset PIE_BAKER_ITEM_ENERGY_ICON;

    public static UiAsset PIE_BAKER_LOCK_ITEM;
    public static UiAsset PIE_BOOST_BG;
    public static UiAsset PIE_CHERRY;
    public static UiAsset PIE_CHERRY_GLOW;
    public static UiAsset PIE_CHERRY_TOOL_TIP;
    public static UiAsset PIE_ITEM_LEVEL_BG;
    public static UiAsset PIE_PLATE;
    public static UiAsset PIG_FLAT;
    public static UiAsset PIG_NORMAL;
    public static UiAsset PLAYER_RATING_ICON;
    public static UiAsset PLAY_BTN;
    public static UiAsset PLAY_BUTTON;
    public static UiAsset PLAY_BUTTON_DISABLED;
    public static UiAsset PORTAL_ATLANTIS;
    public static UiAsset PORTAL_BG;
    public static UiAsset PORTAL_DASHED_LINE;
    public static UiAsset PORTAL_LOCKED;
    public static UiAsset PORTAL_LOSTISLAND;
    public static UiAsset PORTIA_FLAT;
    public static UiAsset PORTIA_NORMAL;
    public static UiAsset PRICE_BG;
    public static UiAsset PRICE_BUTTON;
    public static UiAsset PROFILE_PIC_AUNT;
    public static UiAsset PROFILE_PIC_BACKGROUND;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
    public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT_FB;
    public static UiAsset PROFILE_PIC_BACKGROUND_F;
    public static UiAsset PROFILE_PIC_BACKGROUND_M;
    public static UiAsset PROFILE_PIC_DEFAULT;
    public static UiAsset PROFILE_PIC_PANDA;
    public static UiAsset PROFILE_PIC_POPUP_BG;
    public static UiAsset PROFILE_PIC_WALLY;
    public static UiAsset PROFILE_SELECT_BUTTON;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

    public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
    public static UiAsset PROGRESSBAR_HUD_VALUE;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
    public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
    public static UiAsset PROGRESSIVE_SALE_HUD_ICON;
    public static UiAsset PUNCH_ANNOUNCER;
    public static UiAsset PUNCH_CANVAS;
    public static UiAsset PUNCH_DISPLAY;
    public static UiAsset PUNCH_HUD_ICON;
    public static UiAsset PUNCH_ICON;
    public static UiAsset PUNCH_MORE_ANNOUNCER;
    public static UiAsset PUNCH_PLAY;
    public static UiAsset QUEST_ARROW;
    public static UiAsset QUEST_COMPLETE_FLARE;
    public static UiAsset QUEST_COMPLETE_REWARD_BG;
    public static UiAsset QUEST_ICON_BG;
    public static UiAsset QUEST_ICON_LE_BG;
    public static UiAsset QUEST_INTROBOX;
    public static UiAsset QUEST_INTRO_DIALOQUE;
    public static UiAsset QUEST_INTRO_DIALOQUE_LEFT;
    public static UiAsset QUEST_INTRO_DIALOQUE_RIGHT;
    public static UiAsset QUEST_SCROLL_DOWN_BUTTON;

    public static UiAsset QUEST_SCROLL_UP_BUTTON;

    public static UiAsset QUEST_TAB_LOCK;
    public static UiAsset QUEST_TASKS_GO_BUTTON;
    public static UiAsset QUEST_TASKS_ITEM_ICON;
    public static UiAsset QUEST_TASKS_SKIP_BG;
    public static UiAsset RADIO;
    public static UiAsset RADIO_C;
    public static UiAsset RAFFLE_ASSET_TICKET_BG;
    public static UiAsset RAFFLE_CHICKLET_ASSET_BG;
    public static UiAsset RAFFLE_CHICKLET_BG;
    public static UiAsset RAFFLE_CHICKLET_LOCK;
    public static UiAsset RAFFLE_DECOR;
    public static UiAsset RAFFLE_DOUBLE_TICKET;
    public static UiAsset RAFFLE_HUD_ICON;
    public static UiAsset RAFFLE_MINUS_BUTTON;
    public static UiAsset RAFFLE_MULTI_TICKET_ICON;
    public static UiAsset RAFFLE_PLUS_BUTTON;
    public static UiAsset RAFFLE_SAD_ANNOUNCER;
    public static UiAsset RAFFLE_SINGLE_TICKET_ICON;
    public static UiAsset RAID_ENERGY_ICON;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_BG;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_ENERGY_LEVEl_BAR_VALUE;
    public static UiAsset RAID_ENERGY_PLUS;
    public static UiAsset RAID_FISH_LEVEl_BAR_BG;
    public static UiAsset RAID_HAPPINESS_BAR_BG;
    public static UiAsset RAID_LEVEl_BAR_LEFT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_RIGHT_CURVE;
    public static UiAsset RAID_LEVEl_BAR_VALUE;
    public static UiAsset RAID_MAIN_FISH;
    public static UiAsset RAID_MILESTONE_BG;
    public static UiAsset RAID_POINTS_ICON;
    public static UiAsset RAID_QUESTION_MARK;
    public static UiAsset RAID_TICKET_BG;
    public static UiAsset RATE_APP_5STARS;
    public static UiAsset RATE_APP_ANNOUNCER;
    public static UiAsset RATE_APP_ANNOUNCER_NEW;
    /**
     * The plain star fields and the H star fields are declared as matching sets of five. Adding or
     * removing a star means changing both sets.
     */
    public static UiAsset RATE_APP_STAR_1;
    public static UiAsset RATE_APP_STAR_2;
    public static UiAsset RATE_APP_STAR_3;
    public static UiAsset RATE_APP_STAR_4;
    public static UiAsset RATE_APP_STAR_5;
    public static UiAsset RATE_APP_STAR_H_1;
    public static UiAsset RATE_APP_STAR_H_2;
    public static UiAsset RATE_APP_STAR_H_3;
    public static UiAsset RATE_APP_STAR_H_4;
    public static UiAsset RATE_APP_STAR_H_5;
    public static UiAsset RAY_SPIN_BG;
    public static UiAsset RED;
    public static UiAsset RED_ARROW;

    public static UiAsset RESOURCE1_BUTTON;
    public static UiAsset RESOURCE1_BUTTON_H;
    public static UiAsset RESOURCE4_BUTTON;
    public static UiAsset RESOURCE4_BUTTON_H;
    public static UiAsset RESOURCE_BUY_BUTTON;
    public static UiAsset RESOURCE_INFO_TILE;
    public static UiAsset RESOURCE_SALE_ANNOUNCER;
    public static UiAsset RESOURCE_SCROLL_WINDOW;
    public static UiAsset RESTART_BUTTON;

    /**
     * The tiers are listed in text order, so 10 through 19 come between 1 and 2. This order has no
     * effect at runtime, because each tier is reached by its own name and not by position.
     */
    public static UiAsset REWARD_TIER_1;
    public static UiAsset REWARD_TIER_10;
    public static UiAsset REWARD_TIER_11;
    public static UiAsset REWARD_TIER_12;
    public static UiAsset REWARD_TIER_13;
    public static UiAsset REWARD_TIER_14;
    public static UiAsset REWARD_TIER_15;
    public static UiAsset REWARD_TIER_16;
    public static UiAsset REWARD_TIER_17;
    public static UiAsset REWARD_TIER_18;
    public static UiAsset REWARD_TIER_19;
     public static UiAsset REWARD_TIER_2;
    public static UiAsset REWARD_TIER_20;
    public static UiAsset REWARD_TIER_3;
    public static UiAsset REWARD_TIER_4;
    public static UiAsset REWARD_TIER_5;
    public static UiAsset REWARD_TIER_6;
    public static UiAsset REWARD_TIER_7;
    public static UiAsset REWARD_TIER_8;
    public static UiAsset REWARD_TIER_9;
    /**
     * Tiers run from 1 to 20 with one field each. Code that builds a tier name from a number
     * outside that range finds no matching field.
     */
    public static UiAsset REWARD_GLOW_BG;
    public static UiAsset RED_ARROW_ICON;
    public static UiAsset RED_POINT_ACTIVE;
    public static UiAsset RED_POINT_INACTIVE;
    public static UiAsset REWARD_BG_FLARE;
    public static UiAsset ROLL_ACTIVE;
    public static UiAsset ROLL_INACTIVE;
    public static UiAsset SALEBALLOON_SPIN_WHEEL;
    public static UiAsset SALEBALLOON_SPIN_WHEEL_OVERLAY;
    public static UiAsset SALEBALLOON_WHEEL_POINTER;
    public static UiAsset SALE_AXE_ICON;
    public static UiAsset SALE_BALLOON_GLOW;
    public static UiAsset SALE_BALLOON_HUD_ICON;
    public static UiAsset SALE_BALLOON_WHEEL_BG;
    public static UiAsset SALE_BANNER;
    public static UiAsset SALE_BUBBLE1;
    public static UiAsset SALE_BUBBLE2;
    public static UiAsset SALE_BUBBLE3;
}
