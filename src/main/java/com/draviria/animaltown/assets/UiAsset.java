package com.draviria.animaltown.assets;

import com.draviria.core.assets.BaseUiAsset;

/**
 * Holds UI assets as public static fields that are not final. No field has an initializer and this
 * class assigns none, so each one is null until something outside this class sets it. Any code can
 * also replace a field later, so a reference read earlier may no longer match the field.
 */
public class UiAsset extends BaseUiAsset {
	public static UiAsset ALERT;
	public static UiAsset BACKGROUND_TRADE;
	public static UiAsset BACKGROUND_TRADE_TASK;
	public static UiAsset BACKGROUND_TILE_BROWN;
	public static UiAsset BACKGROUND_FULLSCREEN;
	public static UiAsset GAME_ICON;
	public static UiAsset FRIEND_RATING;
	public static UiAsset FRIEND_REQUEST;
	public static UiAsset BLUE_POINT_ACTIVE;
	public static UiAsset GREEN_POINT_ACTIVE;
	public static UiAsset HUD_HAPPINESS_HAPPY;
	public static UiAsset HUD_HAPPINESS_NEUTRAL;
	public static UiAsset HUD_HAPPINESS_SAD;
	public static UiAsset BACKGROUND_FULLSCREEN_BLACK;
	public static UiAsset BACKGROUND_FULLSCREEN_WINDOW;
	public static UiAsset BACKGROUND_FULLSCREEN_WINDOW2;
	public static UiAsset FEEDBACK;
	public static UiAsset CHALLENGE_INFO_DESC_BG;
	public static UiAsset BLUE;
	public static UiAsset GREEN;
	public static UiAsset BROWN;

	public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL;
	public static UiAsset BACKGROUND_WINDOW_BROWN_SMALL2;

	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM;

	public static UiAsset COST_DISPLAY_SILVER;
	public static UiAsset COST_DISPLAY_GOLD;
	public static UiAsset COST_DISPLAY_AXE;
	public static UiAsset COST_DISPLAY_CHEER;

	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_2;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_3;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_4;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_5;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_6;
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM_7;
	public static UiAsset BUY_BUTTON_TEXTURE_ASSET;
	public static UiAsset ENQUIRY_BUTTON;
	public static UiAsset FADED_BG;
	
	public static UiAsset BOOST_XP;
	public static UiAsset BOOST_CONSTRUCTION;
	public static UiAsset BOOST_WATERING;
	public static UiAsset BOOST_SPIRIT;
	public static UiAsset BOOST_RATING;
	public static UiAsset BOOST_CHALLENGE_POINTS;

	public static UiAsset CANCEL_BUTTON;
	public static UiAsset BUTTON_MEDIUM_LARGE;
	public static UiAsset BUTTON_MEDIUM_LARGE_D;
	public static UiAsset BUTTON_MID;
	public static UiAsset BUTTON_MID_D;

	public static UiAsset BUTTON_XLARGE;
	public static UiAsset BUTTON_XLARGE_D;
	public static UiAsset BUTTON_LARGE;
	public static UiAsset BUTTON_LARGE_D;

	public static UiAsset CHAT_TAB_ICON;
	public static UiAsset CHAT_TYPE_CHANNEL;
	public static UiAsset CHAT_WINDOW;
	public static UiAsset CLOSE_BUTTON_SMALL;
	public static UiAsset CLOSE_BUTTON_SMALL_D;
	public static UiAsset CHECKBOX;
	public static UiAsset CHECKBOX_C;

    public static UiAsset BUTTON_SMALL;
    public static UiAsset BUTTON_SMALL_D;
    
    public static UiAsset HUD_CHALLENGE_ICON;
    public static UiAsset HUD_CHALLENGE_ICON_D;
    

    public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
    
    public static UiAsset BACKGROUND_TILE_ITEM;
	public static UiAsset BACKGROUND_TILE_ITEM_SMALL;
	
	public static UiAsset BACKGROUND_DESCRIPTION;
	
    public static UiAsset ARROW;
	public static UiAsset FLARE;
	public static UiAsset GO_BACK;
	/**
	 * BROKEN_TILE_0 to BROKEN_TILE_5 are six separate fields, not an array. Code that picks one by
	 * number has to map each index to its field itself, and a seventh tile needs a new field as
	 * well as that mapping.
	 */
	public static UiAsset BROKEN_TILE_0;
	public static UiAsset BROKEN_TILE_1;
	public static UiAsset BROKEN_TILE_2;
	public static UiAsset BROKEN_TILE_3;
	public static UiAsset BROKEN_TILE_4;
	public static UiAsset BROKEN_TILE_5;
	public static UiAsset GRID;
	public static UiAsset CHECK_TILE_USED;
	public static UiAsset ARROW_ICON;
	public static UiAsset CONTRACT_BUTTON;
	public static UiAsset CLOSE_BUTTON;
	public static UiAsset CLOSE_BUTTON_D;
	public static UiAsset CLOSE_BUTTON_RED;
	public static UiAsset CONTEXT_MENU_BG_2;
	public static UiAsset CALLOUT_BG;
	public static UiAsset DIRECTION_ARROW;
	public static UiAsset COMPLETED;

	public static UiAsset ENERGY_BAR_LEFT_CURVE;
	
	public static UiAsset ENERGY_BAR_RIGHT_CURVE;
	public static UiAsset ENERGY_BAR_VALUE;
	
	public static UiAsset HORIZONTAL_RULE;
	public static UiAsset BUTTON_UP;
	public static UiAsset BUTTON_DOWN;
	public static UiAsset EDIT_SELL_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON_D;
	
	public static UiAsset AMOUNT_DISPLAY_BOX;
	
	public static UiAsset ENERGY_REWARD_ICON;
	public static UiAsset ENERGY_SPIN_NOW_ICON;

	public static UiAsset GOLD_REWARD_ICON;
	public static UiAsset GOLD_SMALL_ICON;
	public static UiAsset GOLD_LARGE_ICON;
	public static UiAsset GOLD_SPIN_NOW_ICON;
	
	public static UiAsset AXE_REWARD_ICON;
	public static UiAsset AXE_SMALL_ICON;
	public static UiAsset AXE_LARGE_ICON;
	public static UiAsset AXE_SPIN_NOW_ICON;
	
	public static UiAsset CHEER_REWARD_ICON;
	public static UiAsset CHEER_SMALL_ICON;
	public static UiAsset CHEER_LARGE_ICON;
	public static UiAsset CHEER_SPIN_NOW_ICON;

	public static UiAsset GOLD_SLOT_CHEST_PADDED;
	public static UiAsset ENERGY_SLOT_CHEST_PADDED;
	public static UiAsset AXE_SLOT_CHEST_PADDED;
	public static UiAsset CHEER_SLOT_CHEST_PADDED;
	
	public static UiAsset CLOSE_BUTTON_SQUARE_H;
	
	public static UiAsset CLEAR_AND_ROLL_BUTTON;
	
	public static UiAsset BUILDING_UPGRADE_BUTTON;
	
	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
	
	public static UiAsset CART_IMAGE;
	public static UiAsset BUNDLE_SALE_ALERT;
	public static UiAsset BUNDLE_SALE_BG;
	public static UiAsset BUNDLE_SALE_BANNER;
	public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;
	public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;

	public static UiAsset ASSET_AXE_SALE_ICON;
	public static UiAsset HELPER_AXE_SALE_ICON;
	
	public static UiAsset CURSOR_IMAGE;
	
	public static UiAsset GREEN_POINT_INACTIVE;
	public static UiAsset BLUE_POINT_INACTIVE;
	
	public static UiAsset FLICK_N_WIN_ANNOUNCER;
	public static UiAsset HELPERS_SAMP_OUTFITS;
	
	public static UiAsset CHALLENGES_MARKET_ASSET_TROPHY_IMAGE;
	public static UiAsset CHALLENGES_MARKET_ASSET_BACKGROUND;
	/**
	 * The reward banners run from _0 to _4, which is five fields. Keep this series the same length
	 * as CHALLENGE_REWARD_BG_0 to _4 if code pairs them by number.
	 */
	public static UiAsset CHALLENGES_REWARD_BANNER_0;
	public static UiAsset CHALLENGES_REWARD_BANNER_1;
	public static UiAsset CHALLENGES_REWARD_BANNER_2;
	public static UiAsset CHALLENGES_REWARD_BANNER_3;
	public static UiAsset CHALLENGES_REWARD_BANNER_4;
	
	public static UiAsset CHALLENGES_INDIVIDUAL_TITLE;
	public static UiAsset CHALLENGES_INDIVIDUAL_CHALLENGE_ICON;
	public static UiAsset CHALLENGES_GOOGLE_ICON;
	
	public static UiAsset CHALLENGES_TEAM_TITLE;
	public static UiAsset CHALLENGES_TEAM_CHALLENGE_ICON;
	public static UiAsset CHALLENGES_INVITE_ICON;
	
	public static UiAsset CHALLENGES_ICON_TILE;
	public static UiAsset CHALLENGES_BADGE_QUEST_KING;
	
	public static UiAsset CHALLENGES_START_POPUP_DEFAULT_ASSET;
	public static UiAsset CHALLENGES_START_POPUP_DEFAULT_COLLECTABLE_ASSET;
	
	public static UiAsset CHALLENGES_WINDOW_THIS_WEEK;
	public static UiAsset CHALLENGES_WINDOW_FLIP_BUTTON;
	public static UiAsset CHALLENGES_WEEK_WINDOW_BACK;
	public static UiAsset CHALLENGES_WEEK_WINDOW_FRONT;
	public static UiAsset CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET;
	/**
	 * These five backgrounds are numbered the same way as CHALLENGES_REWARD_BANNER_0 to _4.
	 * Changing how many there are in one series without the other leaves a numbered entry with no
	 * partner.
	 */
	public static UiAsset CHALLENGE_REWARD_BG_0;
	public static UiAsset CHALLENGE_REWARD_BG_1;
	public static UiAsset CHALLENGE_REWARD_BG_2;
	public static UiAsset CHALLENGE_REWARD_BG_3;
	public static UiAsset CHALLENGE_REWARD_BG_4;
	
	public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
	
	public static UiAsset HISTORY_BANNER;
	
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_CENTER_OFFER;
	public static UiAsset BONUS_CENTER_BUTTON_D;
	public static UiAsset BONUS_CENTER_BUTTON_H;
	public static UiAsset BONUS_CENTER_RIBBON;
	public static UiAsset BONUS_CENTER_RIBBON_HOLIDAY;
	public static UiAsset BONUS_CENTER_TIMER;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BONUS_DAY10_PRIZE_BG;
	public static UiAsset BONUS_VALUE_BG;
	public static UiAsset BONUS_CHECK_MARK;
	public static UiAsset BONUS_CENTER_BACK;
	public static UiAsset BONUS_CENTER_CLAIMED;
	public static UiAsset BONUS_CENTER_HUD_ICON;
	public static UiAsset BONUS_CENTER_HUD_ICON_HOLIDAY;
	public static UiAsset BONUS_CENTER_HELP;
	public static UiAsset BONUS_CENTER_GUS;
	public static UiAsset BONUS_CENTER_INSET_HOLIDAY;
	public static UiAsset BONUS_CENTER_REWARD_TAG;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_BGS;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_LEFT;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_RIGHT;
	public static UiAsset BONUS_CENTER_PROGRESS_BAR_MIDDLE;
	
	public static UiAsset HAPPY_ICONS;
	
	public static UiAsset COUNTER_BACKGROUND;
	
	public static UiAsset GOLDEN_SEED_BG;
	public static UiAsset GOLDEN_SEED_HUD_ICON;
	public static UiAsset GOLDEN_SEED_REWARD_INSET;
	public static UiAsset GOLDEN_SEED_PLANT;
	public static UiAsset GOLDEN_SEED_PLANT_CHRISTMAS;
	public static UiAsset GOLDEN_SEED_ITEMS;
	public static UiAsset GOLDEN_SEED_ITEMS_CHRISTMAS;
	public static UiAsset GOLDEN_SEED_REWARD_GLOW;
	
	public static UiAsset HUDBACKGROUND;
	
	public static UiAsset GOOGLE_SIGN_IN_BG;
	public static UiAsset GOOGLE_SIGN_IN;
	public static UiAsset GOOGLE_PLUS_1_IMAGE;
	public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
	public static UiAsset BRIGHTWOOD_BUCKS;
	public static UiAsset FREE_AXE_ICON;
	
	public static UiAsset CRAFT_TAB_LOCK;
	public static UiAsset CRAFT_LOCKED_TAB;
	
	public static UiAsset CRYSTALBALL_BG;
	public static UiAsset CRYSTALBALL;
	public static UiAsset CRYSTALBALL_BG_CHRISTMAS;
	public static UiAsset CRYSTALBALL_HUD_ICON;
	public static UiAsset CRYSTALBALL_FORTUNE_BANNER;
	public static UiAsset CRYSTALBALL_CURTAIN_RIGHT;
	public static UiAsset CRYSTALBALL_CURTAIN_LEFT;
	public static UiAsset CRYSTALBALL_FLARE;
	/**
	 * The name is spelled CRYSTALL_BALL_BUTTON, unlike the CRYSTALBALL_ prefix of the fields
	 * around it. Code refers to it by exactly this spelling, so renaming it means changing every
	 * reference.
	 */
	public static UiAsset CRYSTALL_BALL_BUTTON;
	public static UiAsset CRYSTALBALL_FOG;
	public static UiAsset CRYSTALBALL_TICKET_BG;
	public static UiAsset CRYSTALBALL_TICKET_IMAGE;
	public static UiAsset CRYSTAL_BUILDINGS;
	
	public static UiAsset FIRST_JACKPOT;
	public static UiAsset FIRST_JACKPOT_BG;
	public static UiAsset GOLD_BUY_BUTTON;
	public static UiAsset AXE_BUY_BUTTON;
	public static UiAsset CHEER_SMALL_BUTTON;
	public static UiAsset ENERGY_BUY_BUTTON;
	public static UiAsset GOLD_BUY_BUTTON_D;
	public static UiAsset AXE_BUY_BUTTON_D;
	public static UiAsset CHEER_SMALL_BUTTON_D;
	public static UiAsset AXE_INSET_FEATURE;
	public static UiAsset CHEER_BUTTON;
	public static UiAsset GOLD_INSET_FEATURE;
	public static UiAsset AXE_5_ITEMS;
	public static UiAsset AXE_2_ITEMS;
	public static UiAsset GOLD_2_ITEMS;
	public static UiAsset GOLD_5_ITEMS;
	public static UiAsset GOLD_JACKPOT_INSET;
	public static UiAsset CHEER_JACKPOT_INSET;
	public static UiAsset AXE_JACKPOT_INSET;
	public static UiAsset AXE_INSET_FEATURE_D;
	public static UiAsset GOLD_INSET_FEATURE_D;
	public static UiAsset CHEER_BUTTON_D;
	
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
	
	public static UiAsset EDIT_CANCEL_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON;
	public static UiAsset EDIT_STORE_BUTTON;
	public static UiAsset EDIT_FLIP_BUTTON;
	public static UiAsset EDIT_CANCEL_BUTTON_D;
	public static UiAsset EDIT_CONFIRM_BUTTON_D;
	public static UiAsset EDIT_STORE_BUTTON_D;
	public static UiAsset EDIT_FLIP_BUTTON_D;
	
	public static UiAsset BEAR_FLAT;

	public static UiAsset HELPER_OUTFIT_HUD_ICON;
	
	public static UiAsset DICE_GAME_ROLLING_ROOM;
	public static UiAsset DICE;
	public static UiAsset DICE_GAME_HUD_IMAGE;
	public static UiAsset DICE_GAME_CANVAS;
	
	public static UiAsset ANIM_RIBBON;
	
	public static UiAsset ENERGY_REFILL_USE_BUTTON;
	public static UiAsset ENERGY_REFILL_BUY_BUTTON;
	public static UiAsset ENERGY_REFILL_DISPLAY_BTN;
	public static UiAsset ENERGY_REFILL_TILE;
	public static UiAsset ENERGY_REFILL_BEST_VALUE;
	
	public static UiAsset FBO_BLACK_TEXTURE;

	public static UiAsset	BUTTON_XLARGE_GRAYOUT;
	public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
	public static UiAsset	FUE_OUTTRO_MARKET_ICON;
	public static UiAsset	FUE_OUTTRO_HAPPINESS_ICON;
	public static UiAsset	FUE_OUTTRO_ANNOUNCER;
	public static UiAsset	FUE_OUTTRO_SAMPLE_TOWN;

	public static UiAsset AND_MORE;

	public static UiAsset BEAR_NORMAL;

	public static UiAsset GOLD_ICON_SINGLE_BAR;

	public static UiAsset ACTIVITY_BG;
	public static UiAsset ARROW_FLIPOVER;
	public static UiAsset ASSET_HUD;
	public static UiAsset AWARDS_BUTTON;
	public static UiAsset BACKGROUND_FULLSCREEN_GENERAL;
	public static UiAsset BACKGROUND_LARGE;
	public static UiAsset BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_REWARD;
	public static UiAsset BACKGROUND_WINDOW_BROWN;
	public static UiAsset BACKGROUND_WINDOW_BROWN_LARGE;
	public static UiAsset BB_REWARD;
	public static UiAsset BOGO_SALE_HUD_ICON;
	public static UiAsset BOGO_SELECTED_TILE;
	public static UiAsset BOOST_SILVER;
	public static UiAsset BUTTON_GREYED_OUT;
	public static UiAsset CALLOUT_DEFAULT;
	public static UiAsset CHALLENGE_INFO_TAB_ICON;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG;
	public static UiAsset CLOSE_BUTTON_WITHOUT_BG_D;
	public static UiAsset COMPLETE_STAMP;
	public static UiAsset CONTEXT_MENU_BG_3;
	public static UiAsset CUB_DIALOG_BOX;
	public static UiAsset CURTAIN_FIRST;
	public static UiAsset CURTAIN_TOP_FIRST;
	public static UiAsset EDIT_DONE_BUTTON;
	public static UiAsset EMPTY_GRID;
	public static UiAsset ENERGY_ICON;
	public static UiAsset ENERGY_PLUS;
	public static UiAsset FLARE_RED;
	public static UiAsset FLICK_N_WIN_AXE_GLOW;
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE;
	public static UiAsset FLICK_N_WIN_AXE_REWARD_IMAGE_2;
	public static UiAsset FLICK_N_WIN_BACKGROUND;
	public static UiAsset FLICK_N_WIN_BLACK_BG;
	public static UiAsset FLICK_N_WIN_BLOCK_BG;
	public static UiAsset FLICK_N_WIN_HEADER_IMAGE;
	public static UiAsset FLICK_N_WIN_HUD_ICON;
	public static UiAsset FLICK_N_WIN_INSET_NINE_PATCH;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_1;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_2;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_3;
	public static UiAsset FLICK_N_WIN_MAIN_REWARD_4;
	public static UiAsset FLICK_N_WIN_PLAY_BUTTON;
	public static UiAsset FLICK_N_WIN_POPUP_SMALL;
	public static UiAsset FLICK_N_WIN_TAP_TEXT;
	public static UiAsset FLICK_N_WIN_TILE_IMAGE;
	public static UiAsset FLIP_BUTTON;
	public static UiAsset FUE_INTRO_CHARACTERS;
	public static UiAsset FULLSCREEN_SCROLL_BOTTOM;
	public static UiAsset FULLSCREEN_SCROLL_LEFT;
	public static UiAsset FULLSCREEN_SCROLL_RIGHT;
	public static UiAsset FULLSCREEN_SCROLL_TOP;
	public static UiAsset GEMS_COLLECTION;
	public static UiAsset GENERATOR_ITEM_TILE;
	public static UiAsset GENERATOR_ITEM_TILE_LOCKED;
	public static UiAsset GOLD_BUTTON;
	public static UiAsset GOLD_LARGE;
	public static UiAsset GOLD_MID;
	public static UiAsset GOLD_SMALL;
	public static UiAsset GOOGLE_GAMES_CONTROLLER;
	public static UiAsset GRID_HIGHLIGHTED;
	/**
	 * The GROTTO_LEVEl_ fields use a lowercase "l" in "LEVEl". Java names are case sensitive, so
	 * references must match this spelling exactly.
	 */
	public static UiAsset GROTTO_LEVEl_BAR_BG;
	public static UiAsset GROTTO_LEVEl_BAR_LEFT_CURVE;
	public static UiAsset GROTTO_LEVEl_BAR_RIGHT_CURVE;
	public static UiAsset GROTTO_LEVEl_BAR_VALUE;
	public static UiAsset HAPPY_LEVEL_UP_CUB;
	public static UiAsset HAPPY_LEVEL_UP_PANDA;
	public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
	public static UiAsset HAPPY_LEVEL_UP_SCROLL_WINDOW;
}
