/*
 * Names every UI widget and popup the game refers to as an enum constant, and lets each constant
 * carry a changeable suffix, a cached name string and an attached scene2d Actor. getValue turns a
 * string of the form name or name:suffix back into a constant and records the suffix on it.
 * getName rebuilds that string from the constant, and getWidgetWithoutSuffix strips the suffix off
 * again. Enum constants are single shared instances, so a suffix, cached name or actor set through
 * one reference is seen by every other user of that constant until it is replaced. getSoundName
 * maps a fixed set of constants to a close, open, HUD, edit or tap sound and playSound plays it,
 * while disposeOnFinish clears the actor on every constant.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.sound.SoundList.EventSoundList;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Declaration order fixes each constant's ordinal() and the order that values() returns, so
 * inserting or moving a constant shifts the ordinal of every constant after it. Each constant's
 * name() is the base of the string getName builds and the text getValue must match, so renaming a
 * constant changes the string it is known by everywhere.
 */
public enum WidgetId implements IWidgetId {

    // Groups for organization
    VISIBLE_POPUP_GROUP,                        // group for handling all the buttons on any visible popup
    INACTIVE_POPUP_GROUP,                       // group for handling all the buttons on any invisible popup
    FADED_POPUP_GROUP,
    OVERLAY_GROUP,                              // overlay in residential state
    FADE_OVERLAY_GROUP,                         // show overlay while move asset,SocialFriendWid
    TOP_OVERLAY_GROUP,							// group for any element that should be on top of every other element
    MARKET_GROUP,

    // Button types
    COMMON,                                     //for common buttons like oklay, cancel etc where clikcing yes and no throw events containing effect data.
    /**
     * isCloseButton returns true only for this constant, and it is the only constant mapped to the
     * popup-close sound. POPUP_CLOSE_BUTTON and OK_CANCEL_BUTTON get neither, since both checks go
     * by identity.
     */
    CLOSE_BUTTON,                               // generate event for closing popup
    YES_BUTTON,                                 // generate event for YES for both confirm pop-up and purchase pop-up
    NO_BUTTON,                                  // generate event for NO for both confirm pop-up and purchase pop-up
    DOOBER,                                     // animated text
    SUB_BUTTON,
    BUY_NOW,
    
    //Widget Id's for handling guided mode events
    GUIDED_ASSET_STATE_TASK_GAME_ACTOR,
    GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR,
    GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR,
    GUIDED_ASSET_MOVE_TASK_GAME_ACTOR,
    GUIDED_ASSET_MOVE_ACTOR_SELECTED,

    // special buttons
    PORTAL_POPUP,     
    PORTAL_LOSTISLAND,       
    PORTAL_ATLANTIS,
    
    GLOBAL_VIEW_MESSAGE,
    GLOBAL_CONFLICT_TOP_LEADERBOARD,
    SEND_MESSAGE_BUTTON,
    MUTE_USER,
    MESSAGE_CONTAINER,
    CHAT_TEXT_LABEL,
    CHAT_POP_UP,
    CHAT_BUTTON,
    CHAT_BUTTON_CONTAINER,
    CHAT_BUTTON_D,
    MESSAGE_COUNT,
    
    ACTIVITY_STATUS,
    ACTIVITY_STATUS_CALLOUT_BUTTON,
    ACTIVITY_STATUS_PROGRESS_BAR,
    INVITE_SLOT_EXCEED_POPUP,
    
    TEXT_FIELD_WIDGET,
    KIWIID_INPUT_TEXT_WIDGET,
    EMAILID_INPUT_TEXT_WIDGET,
    

    // social button types
    SOCIAL_WIDGET,
    SOCIAL_INBOX,
    SOCIAL_GIFTS,
    SOCIAL_INVITES,
    SOCIAL_FRIENDS,
    SOCIAL_MAIN_BUTTON,
    SOCIAL_LOGIN_BUTTON,
    SOCIAL_LOGOUT_BUTTON,
    SOCIAL_REGISTER_BUTTON,
    SOCIAL_VISIT_BUTTON,
    SOCIAL_TEAM_VISIT_BUTTON,
    SOCIAL_POKE_BUTTON,
    SOCIAL_POKE_BUTTON_DISABLED,
    TEAM_SCORE_BUTTON,
    SOCIAL_PROFILE_PIC_CONFIRM_BUTTON,
    SOCIAL_SEND_GIFT_BUTTON,
    FLIP_BUTTON,
    SOCIAL_NETWORK_TILE,
    SOCIAL_GIFT_TILE,
    SOCIAL_NEIGHBOR_TILE,
    TEAM_MEMBER_TILE,
    SOCIAL_INVITE_FRIENDS_WIDGET,
    SOCIAL_REQUEST_COLLECTABLES_WIDGET,
    SOCIAL_SELECT_ALL_BUTTON,
    SOCIAL_INVITE_SELECTED_BUTTON,
    SOCIAL_SEARCH_BY_ID_BUTTON,
    SOCIAL_SEND_GIFT_SELECTED_BUTTON,
    SOCIAL_SEND_GIFT_SELECTED_CONTAINER,
    SOCIAL_REQUEST_COLLECTABLES_BUTTON,
    SOCIAL_INVITE_BUTTON,
    SOCIAL_INVITE_CONTAINER,
    SOCIAL_FRIEND_CONTAINER,
    SOCIAL_FRIEND_CONTAINER_WRAPPER,
    SOCIAL_SELECT_NEIGHBOR_BUTTON,
    SOCIAL_CONNECT_WIDGET,
    SOCIAL_SHARE_BUTTON,
    SOCIAL_NETWORK_WAITING_POPUP,
    SOCIAL_REQUEST_WIDGET,
    SOCIAL_REQUEST_TILE_WIDGET,
    SOCIAL_ACCEPT_REQUEST_BUTTON,
    SOCIAL_DECLINE_REQUEST_BUTTON,
    SOCIAL_ASK_FRIEND_BUTTON,
    SOCIAL_SELECT_FACEBOOK_BUTTON,
    SOCIAL_SELECT_KIWI_BUTTON,
    SOCIAL_INVITE_SLOT_BUY_POPUP,
    SOCIAL_REGISTER_CONFIRM_BUTTON,
    SOCIAL_VALIDATE_KIWI_ID_BUTTON,
    TEAM_CHALLENGES,
    AWARDS_BUTTON,
    INDIVIDUAL_CHALLANGES_START_POPUP,
    INDIVIDUAL_CHALLENGES_END_POPUP,
    TEAM_CHALLENGES_START_POPUP,
    TEAM_CHALLENGES_END_POPUP,
    CONGRATULATION_POPUP,
    SOCIAL_TEAM_RANK,
    SOCIAL_TEAM_SCORE,
    TEAM_CHALLENGE_HUD_ICON,
    TEAM_CHALLENGE_BUTTON_CONTAINER,
    JOIN_RANDOM_TEAM_BUTTON,
    SEE_ACHIVEMENT_BUTTON,
    ACHIEVEMENT_BUTTON,
    FORM_TEAM_BUTTON,
    HUD_RETURN_HOME_BUTTON,
    RANK_TITLE_CONTAINER,
    WEEK_CHALLENGE_CONTAINER,
    HUD_NEIGHBOR_SOCIAL_BUTTON,
    HUD_NEXT_NEIGHBOR_BUTTON,
    PROFILE_PIC,
    PROFILE_PIC_POPUP,
    VISITING_SAME_NEIGHBOR_POPUP,
    ALL_NEIGHBORS_VISITED_POPUP,
    /**
     * getName derives its string from the lower-cased constant name, so renaming this constant or
     * any of the five below it changes the string that any lookup through getValue must match.
     */
    SOCIAL_GIFT_ALREADY_SENT,           //dont change this id
    SOCIAL_GIFT_ALREADY_REQUESTED,      //dont change this id
    SOCIAL_INVITE_ALREADY_SENT,         //dont change this id
    SOCIAL_ALREADY_IN_TEAM,             //dont change this id
    SOCIAL_TEAM_FULL,                   //dont change this id
    SOCIAL_MAX_TEAM_INVITE,             //dont change this id


    // Manage Neighbour Widget ids
    MANAGE_NEIGHBOUR_BUTTON,
    MANAGE_NEIGHBOUR_POPUP,
    MANAGE_NEIGHBOUR_CONFIRM_BUTTON,
    MANAGE_NEIGHBOUR_CANCEL_BUTTON,
    REMOVE_NEIGHBOUR_BUTTON,
    REMOVE_NEIGHBOUR_CONFIRM_POPUP,
    REMOVE_NEIGHBOUR_OKAY_BUTTON,

    // Add Neighbors widget
    SOCIAL_NEIGHBOR_SEARCH,
    SOCIAL_NEIGHBOR_RECOMMEND,
    SEARCH_NEIGHBOR_POPUP,
    FB_SEARCH_NEIGHBOR_POPUP,
    KIWI_REGISTER_POPUP,
    SOCIAL_KIWI_ID_INPUT_BUTTON, //for getting the kiwi id input
    SOCIAL_FB_ID_INPUT_BUTTON,//for getting the fb id input
    SOCIAL_KIWI_ID_CONFIRM_BUTTON,//for getting the kiwi id input
    SOCIAL_EMAIL_INPUT_BUTTON,//for getting the email id input
    SOCIAL_EMAIL_CONFIRM_BUTTON,//for getting the email id input
    SOCIAL_USER_NOT_FOUND_POPUP,
    SOCIAL_USER_NOT_FOUND_OKAY,
    SOCIAL_NEIGHBOR_WIDGET,
    TEAM_MEMBER_WIDGET,
    SOCIAL_KIWI_REGISTER_INPUT_BUTTON,
    SOCIAL_GIFT_BACK_BUTTON,
    GIFT_NEIGHBOR_BUTTON,
    TEAM_INVITE_BUTTON,    //for invite to team
    SOCIAL_SELECT_GIFT_POPUP,
    SOCIAL_UNIQUE_KIWI_ID_POPUP,

    // buttonTypes
    SOCIAL_ADD_NEIGHBOR,
    SOCIAL_TEAM_ADD_NEIGHBOR,
    SOCIAL_TEAM_ADD_NEIGHBOR_DISABLED,
    BUY_SLOT_BUTTON,
    SOCIAL_REQUEST,
    ADD_NEIGHBORS,
    CONFIRMATION_POPUP,
    OKAY_BUTTON,
    REFILL_ENERGY,
    CONFIRM_CLOSE,
    LEAVE_TEAM_POPUP,
	SEE_MY_TEAM_BUTTON,
	SOCIAL_GOOGLE_PLUS1_BUTTON,

    // Resource Buttons being used for playing sounds
    // specific to resources
    // only to be used like this XP_BUTTON.getName().
    // Do not change value for this without changing sounds
    // in SoundList.

    XP_BUTTON,
    SILVER_BUTTON,
    GOLD_BUTTON,
    CHEER_BUTTON,
    AXE_BUTTON,
    ENERGY_BUTTON,    
    XP_BUTTON_SHOP,
    SILVER_BUTTON_SHOP,
    GOLD_BUTTON_SHOP,
    CHEER_BUTTON_SHOP,
    AXE_BUTTON_SHOP,
    ENERGY_BUTTON_SHOP,
    LOCSNOWAXE_BUTTON,
    
    // VALUES FOR PURCHASE
    PURCHASE_LOW,
    PURCHASE_MEDIUM,
    PURCHASE_VALUE,
    PURCHASE_PREMIUM,
    
    MARKET_BUY_BUTTON,
    MARKET_RESOURCE_ITEM_PANEL,
    MARKET_CATEGORY_BUTTON,
    MARKET_CATEGORY_BUTTON_INNER,
    SHOP_SUB_CATEGORY_WINDOW,
    MARKET_ITEM_PANEL,
    MARKET_SUB_CATEGORY_BUTTON,
    MARKET_SUB_CATEGORY_BUTTON_INNER,
    INVENTORY_ITEM,
    COLLECTABLE_ITEM,
    INVENTORY_STORAGE_BUTTON,
    INVENTORY_GEMS_BUTTON,
    INVENTORY_SPECIAL_ITEMS_BUTTON,
    GLOBAL_INVENTORY_SCROLL_TABLE,
    STORAGE_SCROLL_TABLE,
    SPECIAL_ITEM_SCROLL_TABLE,
    INVENTORY_SCROLL_PANE,
    STORAGE_TAB_NAME,
    SPECIAL_ITEM_TAB_NAME,
    INVENTORY_ITEM_BUYSLOT_BUTTON,
    INVENTORY_BUY_POPUP,
    INVENTORY_BUYSLOT_BUTTON_ONE,
    INVENTORY_BUYSLOT_BUTTON_TWO,
    INVENTORY_BUYSLOT_BUTTON_THREE,
    INVENTORY_PLACE_BUTTON,
    INVENTORY_SELL_BUTTON,
    GO_TO_INVENTORY_BUTTON,
    SALE_ASSET_BUY_POPUP,

    // HUD
    HUD_VERTICAL_TOGGLE_BUTTON,
    HUD_MARKET_BUTTON,
    HUD_EDIT_BUTTON,
    HUD_NEWS_BUTTON,
    HUD_SOCIAL_BUTTON,
    HUD_STORAGE_BUTTON,
    HUD_SETTINGS_BUTTON,
    HUD_SWITCH_LOCATION_BUTTON,
    LOCATION_INTRO_POPUP,
    HUD_CHALLENGE_BUTTON,
    HUD_NEIGHBOR_CHALLENGE_BUTTON,

    // REFILL
    AXE_REFILL_BUTTON_ONE,
    AXE_REFILL_BUTTON_TWO,
    AXE_REFILL_BUTTON_THREE,
    AXE_REFILL_CONTAINER_ONE,


    //edit mode
    //Main Buttons
    EDIT_CONFIRM_BUTTON,
    EDIT_CANCEL_BUTTON,
    EDIT_FLIP_BUTTON,
    OK_CANCEL_BUTTON, //generate the event of CLOSE_BUTTON diff here is only in positioning, this is needed to differentiate the buttons do not change.
    EDIT_FLIP_PURCHASE_BUTTON,
    EDIT_FLIP_BUTTON_DISABLED,

    EDIT_SELL_BUTTON,
    EDIT_STORE_BUTTON,
    EDIT_STORE_BUTTON_DISABLED,

    //context menu buttons
    EDIT_COMPLETE_BUTTON,

    PURCHASE_MODE_CONTEXT_MENU,
    EDIT_MODE_CONTEXT_MENU,
    /**
     * Mapped to the sell-item sound by getSoundName, unlike BUY_OR_SELL_BUTTON and
     * MOVE_MAIN_BUTTON, which fall through to NO_SOUND.
     */
    SELL_MAIN_BUTTON,
    BUY_OR_SELL_BUTTON,
    MOVE_MAIN_BUTTON,
    
    //jampopup options
    JAMPOPUP_TAPJOY_OPTION,
    JAMPOPUP_BESTVALUE_OPTION,
    JAMPOPUP_MARKET_OPTION,
    
    JAMPOPUP_TAPJOY_CONTAINER,
    JAMPOPUP_BESTVALUE_CONTAINER, 
    JAMPOPUP_MARKET_CONTAINER,
    
    JAMPOPUP_MARKET_BUTTON,
    JAMPOPUP_MINBUNDLE_BUTTON,
    
    PURCHASE_POPUP_BUNDLE1,
    PURCHASE_POPUP_BUNDLE2,
    PURCHASE_POPUP_BUNDLE3,
    PURCHASE_POPUP_BUNDLE4,

    // speed up
    SPEED_POPUP_FINISH_BUTTON,
    SPEED_POPUP_ABANDON_TASK_BUTTON,
    SPEED_POPUP_FINISH_LABEL, // TODO: REMOVE
    SPEED_POPUP_FINISH_SMALL_LABEL,

    // no expansion
    NO_EXPANSION_POPUP,
    COMPLETE_ASSET_POPUP_MAIN_BUTTON,
    // complete asset tile button 
    COMPLETEASSET_TILE,
    
    // Quest Dialog Buttons
    QUEST_TASK,
    QUEST_INTRO_NEXT_BUTTON,
    QUEST_TASK_MAIN_BUTTON,
    QUEST_BUTTONS_GROUP,
    QUEST_GROUP_FIRST_BUTTON,
    QUEST_GROUP_SECOND_BUTTON,
    QUEST_GROUP_THIRD_BUTTON,
    
    // Quest Icons
    QUEST_ICON,
    CHALLENGE_ICON, 
    QUEST_POPUP_CLOSE_BUTTON,
    QUEST_TASK_ICON,
    QUEST_ICON_MARKET,
    QUEST_ICON_STATIC_LOCATION_GO,
    QUEST_ICON_GO_TO_ASSET,
    
    // Refill popup
    REFILL_POPUP,
    REFILL_OPTION_BUTTON_ONE,
    REFILL_OPTION_BUTTON_TWO,
    REFILL_OPTION_BUTTON_THREE,
    HAPPY_OKAY_BUTTON,
    POPUP_SKIP_CONFIRMATION_MAIN_BUTTON,

    // Agnostic
    POPUP_CLOSE_BUTTON,

    // Daily Bonus
    BONUS_POPUP_COIN_BUTTON,
    BONUS_POPUP_CHANCES_BOX,
    BONUS_POPUP_CLAIM_BUTTON,
    BONUS_POPUP_CHANCES_BOX2,
    BONUS_POPUP_CHANCES_BOX3,
    BONUS_POPUP_WAIT_BUTTON,
    /**
     * Ten numbered constants, ACORN_0 through ACORN_9. A name with any other number makes valueOf
     * fail, so getValue returns COMMON for it.
     */
    ACORN_0,
    ACORN_1,
    ACORN_2,
    ACORN_3,
    ACORN_4,
    ACORN_5,
    ACORN_6,
    ACORN_7,
    ACORN_8,
    ACORN_9,

    // Summary
    SUMMARY_OK_BUTTON,
    
    //settings buttons
    SETTINGS_MUSIC_BUTTON,
    SETTINGS_HD_BUTTON,
    SETTINGS_SOUND_BUTTON,
    SETTINGS_LANGUAGE_BUTTON,
    SETTINGS_SOCIAL_LOGOUT_BUTTON,
    SETTINGS_SOCIAL_BUTTON,
    SETTINGS_SOCIAL_NET_VALUE,
    SETTINGS_HARVEST_BUTTON,
    SETTINGS_REMINDERS_BUTTON,
    SETTINGS_GOOGLE_SIGN_IN,
    SETTINGS_GOOGLE_ACHIEVEMENT,
    
    // More games
    MORE_GAMES_BUTTON, 
    GOOGLE_LOGIN_POPUP,

    //about
    FORUMS,
    FORUMS2,
    REPORT_AN_ISSUE,
    ISSUE_LOADING,
    ISSUE_FREEZE,
    ISSUE_DEVICE_TRANSFER,
    ISSUE_QUEST,
    ISSUE_PURCHASE,

    ABOUT_KIWI_BUTTON,
    SETTINGS_HELP_AND_SUPPORT_BUTTON,
    TERMS_BUTTON,
    QA_CONSOLE_BUTTON, //don't put in main_address
    
    GUIDED_TASK_NARRATION_POPUP,
    GUIDED_TASK_DIRECTED_POINTER,
    GUIDED_TASK_DIRECTED_POINTER2,

    // big buttons
    SILVER,
    GOLD,
    XP,
    HAPPINESS,
    MORE_GAMES_INSTALL_BUTTON,
    // dont add anything below this enum. For internal use only.
    SETTINGS_TITLE_BOX, // text box

    // Popup are added in this group only so that we call BackKey in reverse order and not cause a crash
    SELL_ITEM_POPUP,
    MOVE_ITEM_POPUP,
    PURCHASE_POPUP,
    COMPLETE_BUILDING_POPUP,
    BONUS_POPUP,
    BONUS_SUMMARY_POPUP,
    NEWS_POPUP,
    MINI_GAME_POPUP,
    MINI_GAME_REWARDS_POPUP,
    MEMORY_GAME_START_LABEL,
    MG_MEMORY_GAME_PIVOT_POPUP,
    MG_MEMORY_GAME_INTRO_POPUP,
    MG_MEMORY_GAME_POPUP, 
    MG_MEMORY_GAME_CANCEL_POPUP,
    MG_MEMORY_GAME_REWARD_POPUP,
    MEMORY_GAME_HUD_ICON,
    MEMORY_GAME_CLAIM_BUTTON,
    SETTINGS_POPUP,
    MORE_GAMES_POPUP,
    ABOUT_KIWI_POPUP,
    TERMS_POPUP,
    SPEED_UP_POPUP,
    QUEST_TASKS_POPUP,
    SKIP_QUEST_TASK_POPUP,
    FORCE_SKIP_QUEST_TASK_POPUP,
    QUEST_COMPLETE_POPUP,
    FORCE_COMPLETE_QUEST_POPUP,
    HAPPINESS_POPUP,
    JAM_POPUP,
    ENERGY_REFILL_POPUP,
    GAME_EXIT_POPUP,
    DBSECURITY_BREACH_POPUP,
    GAME_CONNECTION_ERROR_POPUP,
    GAME_INTRO_POPUP,
    QUEST_INTRO_POPUP,
    QUEST_OUTRO_POPUP,
    INVENTORY_POPUP,
    INVENTORY_COMBINED_POPUP,
    SHOP_POPUP,
    BOGO_POPUP,
    BOGO_LOCK_CONTAINER,
    BOGO_FINAL_POPUP,
    BOGO_HUD_ICON,
    BOGO_ITEM,

    CRYSTAL_EXIT_CONFIRM_BUTTON,
    CRYSTAL_EXIT_CANCEL_BUTTON,

    CRYSTAL_BALL_TEST,
    CRYSTAL_BALL_HUD_ICON,
    CRYSTAL_BALL_TAP_COLLECT_BUTTON,

    MG_CRYSTAL_BALL_POPUP,
    MG_CRYSTAL_BALL_EXIT_POPUP,
    CRYSTAL_BALL_WIDGET,
    CRYSTAL_BALL_WIDGET_INNER_BALL,

    CRYSTAL_BALL_TICKET_PURCHASE_POPUP,
    CRYSTAL_BALL_TICKET_PURCHASE_CONTAINER,
    /**
     * These three tickets form their own case in getSoundName but return the same tap sound as the
     * longer case list. The purchase popup, container and display button around them play nothing.
     */
    CRYSTAL_BALL_TICKET1,
    CRYSTAL_BALL_TICKET2,
    CRYSTAL_BALL_TICKET3,
    CRYSTAL_BALL_TICKET_DISPLAY_BUTTON,

    RAID_FISHING_POPUP,
    RAID_MILESTONES_POPUP,
    RAID_KRAKEN_POPUP,
    RAID_POPUP_LEFT_BUTTON,
    RAID_POPUP_RIGHT_BUTTON,
    RAID_BAIT_BUTTON,
    RAID_START_FISHING_BUTTON,
    RAID_SOME_CLAM_BUTTON,
    RAID_FEED_KRAKEN_BUTTON,
    RAID_LOT_OF_CLAM_BUTTON,
    RAID_HUD,
    RAID_FISHING_CONGRATULATIONS,
    RAID_KRAKEN_CONGRATULATIONS,
    RAID_KRAKEN_FEED_CONGRATULATIONS,
    RAID_AQUARIUM,
    RAID_CAUGHT_KRAKEN,
    RAID_CAUGHTFISH_CONTAINER,
    RAID_FISH_CONTAINER,
    RAID_HOOK_CONTAINER,
    RAID_HOOK,
    RAID_HUD_ENERGY_CONTAINER,
    RAID_HUD_POINTS_CONTAINER,
    RAID_HUD_CLAMS_CONTAINER,
    RAID_ENERGY_PROGRESS_BAR_PLUS,
    RAID_POINTS_PROGRESS_BAR_PLUS,
    RAID_CLAMS_PROGRESS_BAR_PLUS,
    RAID_SCROLL_PANE,
    RAID_KRAKEN_DONE_BUTTON,
    RAID_KRAKEN_HUD,
    
    NOT_ENOUGH_COLLECTABLES,
    SHOP_CATEGORY_WINDOW,
    CONTRACT_ITEM_WINDOW,
    TRADE_GLOW,
    FADED_POPUP,
    TOP_FADED_POPUP,
    XP_POPUP,
    XP_POPUP_ASSET,
    NEW_ANIMAL_CITIZEN_POPUP,
    EVERYONE_BUSY_POPUP,
    GO_TO_SHOP_BUTTON,
    VISIT_TAPJOY,
    ABANDON_TASK_POPUP,
    ASSETS_DOWNLOADING_POPUP,
    ABANDON_TASK_POPUP_FINISH,
    NOT_ENOUGH_HAPPINESS_POPUP, 
    
    NEW_ANIMAL_HELPER_POPUP, // this should be below faded popup
    
    // Game update popup
    GAME_UPDATE_POPUP_FORCED, // this has to be the lowest
    GAME_UPDATE_POPUP_OPTIONAL,
    GAME_UPDATE_POPUP_OPTIONAL_BUTTON,
    GAME_UPDATE_BUTTON,

    PROGRESSIVE_SALE_POPUP,

    INAPPROPRIATE_NAME_POPUP,
    MOVE_ASSET_TO_INVENTORY_POPUP,
    INSUFFICIENT_ISLAND_DOLLAR_POPUP,
    INSUFFICIENT_ISLAND_DOLLAR_OK_BUTTON,
    SUFFICIENT_RESOURCE_POPUP,
    INVALID_REMOVAL_POPUP,
    
    THREE_DOOR_GAME_HUD_ICON,
    MG_THREE_DOOR_GAME_DESC_POPUP,
    MG_THREE_DOOR_GAME_CHOICE_POPUP,
    THREE_DOOR_GAME_END_CONFIRMATION_POPUP,
    THREE_DOOR_DESC_START_LABEL,
    THREE_DOOR_BUY_TICKET,
    THREE_DOOR_BUTTON_LABEL,
    
    THREE_DOOR_CHOICE_1,
    THREE_DOOR_CHOICE_2,
    THREE_DOOR_CHOICE_3,       

    BONUS_CENTER_POPUP,
    COMPLETE_BUTTON,
    BONUS_CENTER_HUD_ICON,
    MG_BONUS_CENTER_FULLGAME_POPUP,
    MG_BONUS_CENTER_HURRY,
    BONUS_CENTER_HELP,
    BONUS_CENTER_BACK,
    LOCKED_ASSET_POPUP,

    INDIVIDUAL_CHALLENGE_POPUP,
    INDIVIDUAL_CHALLENGE_COMPLETE_BUTTON,
    INDIVIDUAL_CHALLENGE_HUD_ICON,
    MG_INDIVIDUAL_CHALLENGE_FULLGAME_POPUP,
    MG_INDIVIDUAL_CHALLENGE_HURRY,
    INDIVIDUAL_CHALLENGE_HELP,
    INDIVIDUAL_CHALLENGE_BACK,
    INDIVIDUAL_CHALLENGE_LOCKED_ASSET_POPUP,

    DICE_GAME_HUD_ICON,
    MG_DICE_GAME_POPUP,
    MG_DICE_GAME_EXIT_POPUP,
    DICE_GAME_EXIT_CONFIRM,
    DICE_GAME_EXIT_CANCEL,
    CLEAR_ALL_BET_BUTTON,
    REPEAT_LAST_BET_BUTTON,
    DICE_ROLL_BUTTON,

    DICE_GAME_CHARACTER_CARSON,
    DICE_GAME_CHARACTER_GUS,
    DICE_GAME_CHARACTER_MAID,
    DICE_GAME_CHARACTER_MARSHALL,
    DICE_GAME_CHARACTER_NORMA,
    DICE_GAME_CHARACTER_RUBYMAE,
    
    MORE_PUNCH_POPUP,
    MG_PUNCH_FULLGAME_POPUP,
    MG_PUNCH_POPUP,
    PUNCH_HUD_ICON,

    MG_PUNCH_OUT_EXIT_POPUP,
    PUNCH_OUT_EXIT_CONFIRM,
    PUNCH_OUT_EXIT_CANCEL,

    PURCHASE_PUNCH_TICKET1,
    PURCHASE_PUNCH_TICKET2,
    PURCHASE_PUNCH_TICKET3,
    PURCHASE_PUNCH_TICKET4,
    PURCHASE_PUNCH_TICKET5,
    PURCHASE_PUNCH_TICKET6,
    
    //This id assumes that the punch board is 6x6. 
    PUNCH_GRID_0X0,
    PUNCH_GRID_0X1,
    PUNCH_GRID_0X2,
    PUNCH_GRID_0X3,
    PUNCH_GRID_0X4,
    PUNCH_GRID_0X5,
    PUNCH_GRID_1X0,
    PUNCH_GRID_1X1,
    PUNCH_GRID_1X2,
    PUNCH_GRID_1X3,
    PUNCH_GRID_1X4,
    PUNCH_GRID_1X5,
    PUNCH_GRID_2X0,
    PUNCH_GRID_2X1,
    PUNCH_GRID_2X2,
    PUNCH_GRID_2X3,
    PUNCH_GRID_2X4,
    PUNCH_GRID_2X5,
    PUNCH_GRID_3X0,
    PUNCH_GRID_3X1,
    PUNCH_GRID_3X2,
    PUNCH_GRID_3X3,
    PUNCH_GRID_3X4,
    PUNCH_GRID_3X5,
    PUNCH_GRID_4X0,
    PUNCH_GRID_4X1,
    PUNCH_GRID_4X2,
    PUNCH_GRID_4X3,
    PUNCH_GRID_4X4,
    PUNCH_GRID_4X5,
    PUNCH_GRID_5X0,
    PUNCH_GRID_5X1,
    PUNCH_GRID_5X2,
    PUNCH_GRID_5X3,
    PUNCH_GRID_5X4,
    PUNCH_GRID_5X5,
    
    FLICK_N_WIN_HUD_ICON,
    
    MG_FLICK_N_WIN_POPUP,
    MG_FLICK_N_WIN_EXIT_POPUP,
    
    /**
     * Nine cell constants follow, 0X0 to 2X2, declared row by row in a 3 by 3 layout. A cell's
     * offset from FLICK_N_WIN_GRID_0X0 is 3r + c, so 1X2 sits 5 places after it.
     */
    FLICK_N_WIN_GRID,
    FLICK_N_WIN_GRID_0X0,
    FLICK_N_WIN_GRID_0X1,
    FLICK_N_WIN_GRID_0X2,
    FLICK_N_WIN_GRID_1X0,
    FLICK_N_WIN_GRID_1X1,
    FLICK_N_WIN_GRID_1X2,
    FLICK_N_WIN_GRID_2X0,
    FLICK_N_WIN_GRID_2X1,
    FLICK_N_WIN_GRID_2X2,

    FLICK_N_WIN_PLAY_BUTTON,
    FLICK_N_WIN_EXIT_POPUP,
    FLICK_N_WIN_SUCCESS_POPUP,
    FLICK_N_WIN_EXIT_CONFIRM,
    
    //button in connection error which calls the require screen and sets them to home. do not change this id
    CONNECTION_ERROR_MAIN_BUTTON,
    
    //Return button to go back to meme screen for minigames
    RETURN_BUTTON,
    
    //Shop Buy button id
    SHOP_BUY_BUTTON,
    SHOP_BUY_BUTTON2,
    RESOURCE_PLAN_ITEM_PANEL,
    
    // settings button & text button to create NotificationSegment for its text value
    SETTINGS_BUTTON,
    SETTINGS_TEXT_BUTTON,
    
     //Dynamic string tagging add new string here
    SHOP_PENDING_ITEM,
    SETTINGS_SOCIAL,
    
    INSPECTABLE_ASSET_POPUP,
    
    //news item box's timer's id
    NEWS_ITEM_TIMER,
    
    RATE_APP_STAR_1, //star button
    RATE_APP_STAR_2, //star button
    RATE_APP_STAR_3, //star button
    RATE_APP_STAR_4, //star button
    RATE_APP_STAR_5, //star button
    RATE_APP_POPUP,
    RATE_APP_POPUP_INTERNAL,
    RATE_APP_POPUP_INTERNAL_OK,
    RATE_APP_FEEDBACK_POPUP,
    FEEDBACK_OPTION_ONE,
    FEEDBACK_OPTION_TWO,
    FEEDBACK_OPTION_THREE,
    FEEDBACK_OPTION_FOUR,

    //GOOGLE PLUS APP EVENT ID
    //do not change this as this refers to our GOOGLE PLUS APP 
    //Google plus event will only be called when minigame finishes if this exist
    GOOGLE_PLUS_APP_POPUP, 

    BUY_BUTTON,
    LABEL_NAME,
    //Bytton showing bonus val % number after game over in scratchoff. 
    BONUS_VALUE_BUTTON,

    //Give this button to popup table/widget/container labels which need to show
    //a resource icon. Icon will be shown on top of the sprite added to this label
    SILVER_RESOURCE,
    GOLD_RESOURCE,
    CHEER_RESOURCE,
    AXE_RESOURCE,

    INVENTORY_ITEM_COUNT,

    TITLE_STACK,
    SHOP_CATEGORY_TITLE,

    COMPLETE_ASSET_BUTTON,

    TERMS_LINK,
    POLICY_LINK,
    
    //shop gold buy button
    GOLD_BUY_BUTTON,
    EDIT_SELL_BUTTON_DISABLED,

    WELCOME_SCREEN_POP_UP,
    FUE_OKAY_BUTTON,
    FUE_OUTRO_POPUP,
    FUE_OUTRO_POPUP_OK, 
    SHOP_RESOURCE_TAB,
    TERMS_WIDGET,
    SUPPORT_LINK,

    POLICY_WIDGET,
    LOADING_SCREEN_POPUP,
    PROGRESS_BAR, 
    SHOP_ITEM,
    RESOURCE_BUY_BUTTON,
    TAPJOY_BUY_BUTTON,
    EXIT_BUTTON, 

    QUEST_SCROLL_DOWN_BUTTON,
    QUEST_SCROLL_UP_BUTTON,
    QUEST_HUD_PANE,
    QUEST_START_BUTTON,
    
    //xpromo endcard buttons
    XPROMO_NEW_GAME_POPUP,
    XPROMO_INSTALL_BUTTON,
    XPROMO_THANKS_POPUP,
    XPROMO_OKAY_BUTTON,
    
    //sale sink id
    SALE_POPUP,
    SALE_BUY_BUTTON, 
    SALE_ITEM,
    
    //limiteTime Quest id
    LIMITED_TIME_QUEST_POPUP,
    LIMITED_TIME_QUEST_INTRO_POPUP,
    LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON,
    EXPIRED_QUEST_POPUP,
    QUEST_PRE_ACTIVATE_BUTTON,
    QUEST_RESTORE_BUTTON,
    
    //explore sinker
    EXPLORE_SINKER_POPUP,
    MAX_ACCEPTS_POPUP,
    MAX_GIFTS_POPUP,
    MAX_GIFT_REQUESTS_POPUP,
    MAX_INVITE_POPUP,
    
    //progressive resource sale id
    RESOURCE_SALE_POPUP,
    TAPJOY_SALE_POPUP,
    BUNDLE_SALE_POPUP,
    GENERIC_POPUP,
    BUNDLE_SALE_HUD_ICON,
    HELPER_AXE_SALE_HUD_ICON,
    ASSET_AXE_SALE_HUD_ICON,
    PROGRESSIVE_SALE_HUD_ICON,
    BASE_RESOURCE_SALE_HUD_ICON,
    HOLIDAY_SALE_HUD_ICON,
    HELPER_OUTFIT_HUD_ICON,
    LOCATION_HUD_ICON,
    BASE_SALE_HUD_ICON,
    PROGRESSIVE_SALE_PLANS,
    SCRATCHOFF_TICKET_HUD_ICON,
    
    //last chance bundle sale
    LAST_CHANCE_BUNDLE_SALE_POPUP,
    
    //upgrade
    UPGRADE_BUTTON,
    UPGRADE_BUILDING_POPUP,
    CONTRACT_BUTTON,
    CONTRACT_POPUP,
    TRADING_POPUP,
    RESOURCE_GENERATOR_CONTRACT_POPUP,
    CONTRACT_ITEM,
    UPGRADE_CONFIRM_BUTTON,
    REQUIRED_COLLECTABLE_TILE,

    VIDEO_AD_POPUP,
    VIDEO_PLAY_BUTTON,
    VIDEO_PLAY_BUTTON_DISABLED,
    EXCHANGE_STUB_BUTTON,
    MOVIE_STUB_BUTTON,
    
    CRAFT_POPUP,
    CRAFTITEM_TILE_UI,
    CRAFT_TAB_ITEM_BUTTON,
    CRAFT_LIMIT_REACHED_POPUP,
    CRAFT_BUTTON,
    HELPER_BUY_BUTTON,
    HELPER_SALE_POPUP,
    HELPER_SALE_HUD_ICON,
    
    //HOLIDAY SALE
    HOLIDAY_POPUP,	
    
    //bunce slic
    SILVER_SLOT,
    GOLD_SLOT,
    AXE_SLOT,
    CHEER_SLOT,
    WAGER_LABEL,
    SPIN_NOW_BUTTON,
    STOP_SPIN_BUTTON,
    MINI_GAME_SLOTS_POPUP,
    THEMED_CONTENT_HUD_ICON,

    THEMED_CONTENT_POPUP,
    
    FBWRONGLOGIN_POPUP,
    
    //seed game golden
    GOLDEN_SEED_INTRO_POPUP,
    PLANT_BUTTON,
    GOLDEN_SEED_SALE_HUD_ICON,
    GOLDEN_SEED_REWARD_POPUP,
    TRADING_INTRO_POPUP,
    MAX_LIMIT_POPUP,
    
    //silver seed

    SILVER_SEED_INTRO_POPUP,
    SILVER_SEED_SALE_HUD_ICON,
    SILVER_SEED_REWARD_POPUP, 
    
    //Lost Cargo;
    LOST_CARGO_INTRO_POPUP,
    LOST_CARGO_HUD_ICON,
    
    SCRATCH_OFF_TICKET_POPUP,

    PIE_BAKER_POPUP,
    PIE_BAKER_POPUP_TUTORIAL,
    PIE_BAKER_USE_REFILL,
    PIE_BAKER_ENERGY_BAR,
    ENERGY_REGENERATE_BAR,
    FREE_ENERGY,

    PIE_UPGRADE_ITEM,
    PIE_UPGRADE_ITEM_GLOW,
    PIE_UPGRADE_ITEM_BUY,
    PIE_ITEM_BUY,
    PIE_UPGRADE_ITEM_ADD_ENERGY,
    
    PIE_CHERRY_MADNESS,
    PIE_PLATE,

    GLOW_CONTAINER,
    DUMMY_CONTAINER,
    PIE_PLATE_ACTOR_CONTAINER,
    
    PIRATE_SMASH_POPUP,
    PIRATE_SMASH_LOCKED_ITEM,
    PIRATE_SMASH_ENERGY_ITEM,
    
    RESOURCE_UPSELL_POPUP,
    RESOURCE_UPSELL_SUBMIT_BUTTON,
    
    //Helper AxeSale  Id
    HELPER_AXE_SALE_ITEM,
    HELPER_AXE_SALE_POPUP,
    
    //assetAxe sale  ids
    ASSET_AXE_SALE_POPUP,
    ASSET_AXE_SALE_ITEM,
    
    //helper outfit id
    HELPER_OUTFIT_INTRO_POPUP,
    
    //add new languages id's
    LANGUAGE_SETTINGS_POPUP,
    LANGUAGE_CONFIRMATION_POPUP,
    HD_CONFIRMATION_POPUP,
    LANGUAGE_SETTINGS_ROW,
    CANCEL_BUTTON,
    RESTART_BUTTON,
    
    // Jackpot
    JACKPOT_HUD_ICON,
    MG_JACKPOT_INTRO_POPUP,
    MG_JACKPOT_REWARD_POPUP,
    JACKPOT_BUY_TICKET,
    JACKPOT_CLAIM,
    OKAY,
    
    HELPER_OUTFIT_POPUP,
    OUTFIT_SELECT_BUTTON,
    
    //Qa Console: Change again later
	QA_CONSOLE_POPUP,
	EXECUTE_COMMAND_BUTTON,
	COMMAND_INPUT_BUTTON,
	
    PURCHASE_SCRATCH_TICKET1,
    PURCHASE_SCRATCH_TICKET2,
    PURCHASE_SCRATCH_TICKET3,
    
    SCRATCH_REWARD,
    
    CHALLENGES_ACHIEVEMENTS_POPUP,
    TITLES_POPUP,
    INDIVIDUAL_CHALLENGES_ACHIEVEMENTS_POPUP,
    TEAM_CHALLENGES_ACHIEVEMENTS_POPUP,
    CHALLENGES_TEAM_ICON,
    CHALLENGES_INDIVIDUAL_ICON,
    
    TEAM_FULL_POPUP,
    USER_TEAM_LOCKED_POPUP,
    TEAM_INVITE_EXPIRED_POPUP,
    TEAM_INVITE_FULL_POPUP,
      
    POPUP_DESC_NEXT_BUTTON,
    POPUP_DESC_POPUP,
    CHAT_BODY,
    
    GOOGLE_ACHIEVEMENTS,
    GOOGLE_SIGN_IN,
    GOOGLE_SIGN_OUT,
    GOOGLE_SIGN_ICON,

    GOOGLE_ACHIEVEMENTS_POPUP,
    GOOGLE_SERVICE_POPUP,
    GOOGLE_SIGN_OUT_POPUP,
    GOOGLE_SIGN_IN_POPUP,
    
    MG_SPIN_THE_WHEEL_POPUP,
    SPIN_WHEEL,
    SPIN_BUTTON_REWARD_OVERLAY,
    SPIN_REWARDS,
    SPIN_WHEEL_MAIN,
    SPIN_WHEEL_SUB,
    SPIN_WHEEL_BUY_SPIN,
    SPIN_WHEEL_BUY_SPIN_LABEL,
    SPIN_WHEEL_BUY_SPIN_H,
    SPIN_BUTTON_REWARD_1,
    SPIN_BUTTON_REWARD_2,
    SPIN_BUTTON_REWARD_3,
    SPIN_BUTTON_REWARD_4,
    SPIN_BUTTON_REWARD_5,
    SPIN_BUTTON_REWARD_6,
    SPIN_BUTTON_REWARD_7,
    SPIN_BUTTON_REWARD_8,
    SPIN_THE_WHEEL_HUD_ICON,
    SPIN_WHEEL_CONFIRMATION_POPUP,
    
    FACEBOOK_QUEST_POPUP,
    FB_CONNECT,
    FB_INVITE,
    EXTRA_BENEFIT_POPUP,
    SOCIAL_FB_TAB,
    SOCIAL_KIWI_TAB,
    SOCIAL_CONNECT_POPUP,
    SOCIAL_ADD_POPUP,
    
    // Team Challenges
    LEADERBOARD_POPUP,
    LEADERBOARD_TAB,
    CHALLENGE_INFO_TAB,
    MY_TEAM_TAB,
    INVITES_BODY,
    INVITES_BODY_CHANGED_STATE,
    INVITES_BUTTON,
    HISTORY_TAB,
    CHAT_TAB,
    JOIN_TEAM_BUTTON,
    FIND_TEAMMATE_BUTTON,
    TEAM_INVITE_ALL_BUTTON,
    SELECT_DESELECT_ALL_BUTTON,
    INVITE_SELECTED_BUTTON,
    GET_NEIGHBORS_BUTTON,
	NEW_TEAM_CHAT_BUTTON,
	SEASON_EXPAND_ARROW,
	TIER_WIDGET,
	SEASON_WIDGET,
	CHALLENGE_BANNER_WIDGET,
	CHAT_TEXT_FIELD,
	CHALLENGE_UNLOCK_INFO_POPUP, 
	TEAM_STATS_WIDGET,
	TEAM_MEMBERS_WIDGET,
	CHALLENGE_TIMER,
	GO_BUTTON,
	
	//rename
	GO__TO_ASSET_BUTTON,
	ADD_NEIGHBOR,
	DIALOG_CONTAINER,
	PIE_PER_SECOND_LABEL,
	
	
	// season end
	CHALLENGE_REWARD_INFO_POPUP,
	SEASON_END_REWARD_POPUP,
	
	// Grotto
	GROTTO_MAIN_POPUP, 
	GROTTO_ITEM,
	GROTTO_LEVEL_COMPLETE,
	GROTTO_STREAK_REWARD_POPUP,
	GROTTO_ENERGY_PROGRESS_BAR,
	GROTTO_LEVEL_LAYOUT,
	GROTTO_PEARL,
	Q_BUTTON,
	NEXT_BUTTON,
	MORE_MOVES,
	RETRY_BUTTON,
	GROTTO_INTRO,
	
	TEAM_MEMBER_WIDGET1,
	TEAM_MEMBER_WIDGET2,
	TEAM_MEMBER_WIDGET3,
	TEAM_MEMBER_WIDGET4,


	COLLECTABLE_SALE_POPUP, 
	COLLECTABLE_PLAN_ITEM_PANEL,
	BUY_COLLECTABLE_BUTTON, 
	
	INFO_ICON,
	HELP_DESCRIPTION,
	PRE_PROGRAM_TEST,
	ACTIVATE_FEATURE,
	PACK_DB,
	QA_CONSOLE_SELECT_TEST_POPUP,
	EXECUTE_COMMAND_BUTTON_HELP,
	
	//Mystery Box
	MYSTERY_BOX_INTRO_POPUP,
	MYSTERY_BOX_OPENING_POPUP,
	MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON,
	MYSTERY_BOX_CONGRATS_POPUP,
	MYSTERY_BOX_CONGRATS_POPUP_TRY_AGAIN_BUTTON,//Button in MYSTERY_BOX_CONGRATS_POPUP which will pop it and fire a new MYSTERY_BOX_INTRO_POPUP
	MYSTERY_BOX_CONGRATS_POPUP_INVENTORY_BUTTON,
	MYSTERY_BOX_POPUP,
	MYSTERY_BOX_TILE,
	MYSTERY_BOX_FLIP,
	MYSTERY_BOX_HUD_ICON,
	
	MIGRATION_REWARD_POPUP,
	RAFFLE_HUD_ICON,
	MG_RAFFLE_MAIN_POPUP,
	RAFFLE_ASSET,
	RAFFLE_ASSET_MINUS_BUTTON, 
	RAFFLE_ASSET_PLUS_BUTTON,
	RAFFLE_PURCHASE,
	MG_RAFFLE_REWARD_POPUP,
	RAFFLE_TICKET_JAM,
	VIEW_INVENTORY,
    VERIFICATION_WAIT_POPUP,
    VERIFIED_REWARD_PLANS_POPUP,
    BLOCK_USER_POPUP,
	
	// TrailSweeper
	TRAIL_SWEEPER_NODE,
	OBSTACLE_COMPLETE,
	OBSTACLE_CALLOUT,
	RESET_BUTTON,
	MAP_BUTTON,
	GROUP_BUTTON, 
	MAP_DISPLAY_BUTTON,
	NEXT_MAP_BUTTON,   
	TRAIL_SWEEPER_SELECTION_POP,
	
	// trailsweeper 
	MG_TRAIL_SWEEPER_NEW_MAP_OPEN_POPUP,
	MG_TRAIL_SWEEPER_INFO_POPUP,
	TRAIL_SWEEPER_MAP_POPUP,
	TRAIL_SWEEPER_GENEREAL_STORE_POPUP,
	TRAIL_SWEEPER_CART,
	TRAIL_SWEEPER_LOADER_POPUP,
	TRAIL_SWEEPER_GUE_INTRO,
	TRAIL_SWEEPER_CART_CALLOUT,
	
	// for segmentation 
	SEGMENTATION_GENERIC_INFO_POPUP,
	
	//Run Video Ads
	VIDEO_ADS_HUD_ICON,
	VIDEO_ADS_POPUP,
	VIDEO_ADS_OFFERWALL_LINK,
	
	//Sale BALLOON
	SALE_BALLOON_WHEEL_POPUP, 
	SALE_BALLOON_WHEEL,
	SALE_BALLOON_CONGRATS_POPUP,
	SALE_BALLOON_CONGRANTS_THANKS_BUTTON,
	SALE_BALLOON_HUD_ICON,
	SALE_BALLOON_CONFIRMATION_POPUP,
	
    ALL_QUESTS_COMPLETE_POPUP, 
    
    ABANDONING_ALPHA_POPUP, 
	INDIVIDUAL_CHALLENGE_COMPLETE_POPUP,
	CONTRACT_BOOST_BUTTON,
    QA_CONSOLE_FEATURE_SELECT_POPUP,  
    SELECT_ALL_FEATURE_BUTTON,
    PROCEED_WITH_SELECTION,
    ACTIVATE_FEATURE_CELL,
    WATCH_VIDEO_AD_POPUP,
    WATCH_VIDEO_BUTTON,
    GET_REWARDS_BUTTON,
	FREE_AXE_BUTTON, 
	LOCK_SCREEN_CONTAINER,
	NO_AD_AVAILABLE_POPUP,
	
	//Spider 
    SLOT_POPUP,
    REFRESH_BET_BUTTON,
    CANCEL,
    MOVE_OUT,
    MOVE_IN,
    LOBBY_POPUP,
    BACK_BUTTON,
    SLOT_REEL,
    
    PUZZLE_INCOMPLETE_POPUP,
    PUZZLE_COMPLETE_POPUP,
    
    SOCIAL_SHARE_BUTTON_CONTAINER,
    COLLECT_BUILDING_POPUP,
    DUNGON_POPUP,
    MINE_ASSET,
    DUNGEON_CALLOUT,
    CONTINUE_POPUP,
    DUNGON_REWARD_POPUP,
    DUNGON_ASSET_REWARD,
    MINE_EXPLORATION_POPUP,
    GENERIC_POPUP_BOTH,
    GENERIC_POPUP_IMAGE,
    GENERIC_POPUP_TEXT,

    DUNGEON_HUD,
    
    GENERIC_POPUP_BOTH2,
    GENERIC_POPUP_IMAGE2,
    GENERIC_POPUP_TEXT2,
    
    BOOST,
    
    SELL_POPUP,
    
    NEIGHBOR_VISIT,
    BOOST_CONTAINER,
    BOUGHT_ASSET_POPUP,
    
    NEIGHBOR_TASK_REWARD_RESOURCE,
    
    SNL_POPUP,
    SNL_REWARD_ASSET,
    SNL_REWARD_RESOURCE,
    PURCHASE_GAME,
    SNL_HUD_ICON,
    
    // buy the game and activate widget3 for SNL .
    SNL_BUY_POPUP,

    //dont add anything from below . this is to be just used for sounds.
    ;
    
    /**
     * Joins name and suffix in setName and splits them apart in getValue and
     * getWidgetWithoutSuffix. String.split takes a regular expression, and a colon has no special
     * meaning in one, so it splits on the literal character. The field is static but not final, so
     * reassigning it would change how every later name is built and parsed.
     */
    private static String SEPERATOR = ":";
    /**
     * Holds at most one Actor per constant, shared by every holder of that constant. setActor
     * replaces it and disposeOnFinish clears it. Enum constants live as long as their class, so a
     * stored actor stays reachable until it is cleared.
     */
    private Actor actor;
    /**
     * Cached result of getName. It is built lazily on the first getName call or by setSuffix, and
     * stays null until one of those runs.
     */
    private String completeName;
    /**
     * Optional text after the separator; null means getName returns the bare lower-cased name.
     * Only setSuffix assigns it, and getValue calls that when its input has a separator. Once set,
     * the value stays on the constant until setSuffix is called again.
     */
    private String suffix;

    /**
     * Resolves the first part of the input through Utility.toUpperCase and valueOf. When there is
     * a second part, it also stores that part as the constant's suffix. For example, YES_BUTTON:2
     * splits into YES_BUTTON and 2, resolves YES_BUTTON, and makes its getName end in :2. Only
     * parts[1] is kept, so a:b:c keeps b and drops c. An input without a separator leaves any
     * earlier suffix on the constant untouched.
     */
    public static WidgetId getValue(String value) {
        try {
            // split drops trailing empty strings, so an input ending in a bare colon yields one
            // part and no suffix is set.
            String[] parts = value.split(SEPERATOR);
            if(parts.length > 1) {
                return valueOf(Utility.toUpperCase(parts[0])).setSuffix(parts[1]);
            } else {
                return valueOf(Utility.toUpperCase(parts[0]));
            }
        } catch (IllegalArgumentException e) {
            return WidgetId.COMMON;
        }
    }

    /**
     * Stores the actor on the shared constant and replaces any previous one. Two widgets
     * registered under the same constant therefore overwrite each other, whatever suffix each was
     * looked up with.
     */
    public void setActor(Actor actor) {
        this.actor = actor;
    }

    /**
     * Returns the actor that setActor last stored. It is null before any call and after
     * disposeOnFinish.
     */
    public Actor getActor() {
        return actor;
    }

    /**
     * Takes getName, keeps the text before the first separator and passes it through
     * Utility.toUpperCase, so a suffixed and an unsuffixed constant give the same result. A null
     * id throws NullPointerException at getName, which the catch does not handle.
     */
    public static String getWidgetWithoutSuffix(WidgetId id) {
        try {
            String[] parts = id.getName().split(SEPERATOR);
            return Utility.toUpperCase(parts[0]);
        } catch (IllegalArgumentException e) {
            return WidgetId.COMMON.getName();
        }
    }

    /**
     * Builds the name on first use and returns the cache after that. The cache stays correct
     * because setSuffix is the only place the suffix changes, and it rebuilds the name at once.
     */
    public String getName() {
        if ( completeName == null ) {
            setName();
        }
        return completeName;
    }

    /**
     * Appends the separator and suffix to the lower-cased constant name only when a suffix is set.
     * For example, suffix 7 on XP_BUTTON gives the lower-cased name followed by :7, while a null
     * suffix gives the bare lower-cased name.
     */
    private void setName() {
        completeName = Utility.toLowerCase(this.name()) + (suffix == null ? "" : SEPERATOR + suffix);
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Changes the shared constant and returns it so that getValue can chain the call. Passing null
     * removes the suffix and restores the bare name on the next getName.
     */
    public WidgetId setSuffix(String suffix) {
        this.suffix = suffix;
        setName();
        return this;
    }

    /**
     * Picks a sound from the constant's identity alone, so the suffix never affects it. Cases that
     * share a sound fall through to a single return, and every constant not listed, which is most
     * of this enum, gets NO_SOUND.
     */
    public EventSoundList getSoundName() {
        switch(this) {
            case CLOSE_BUTTON: {
                return EventSoundList.POPUP_WINDOW_CLOSE;
            }
            case HUD_MARKET_BUTTON:
            case HUD_SETTINGS_BUTTON: {
                return EventSoundList.POPUP_WINDOW_OPEN;
            }
            case HUD_VERTICAL_TOGGLE_BUTTON: {
                return EventSoundList.HUD;
            }
            case SELL_MAIN_BUTTON: {
                return EventSoundList.EDIT_MODE_SELL_ITEM;
            }
            case EDIT_CONFIRM_BUTTON: {
                return EventSoundList.EDIT_MODE_PLACE_ITEM;
            }
            case CRYSTAL_BALL_TICKET1:
            case CRYSTAL_BALL_TICKET2:
            case CRYSTAL_BALL_TICKET3: {
                return EventSoundList.BUTTON_TAP;
            }
            case QUEST_TASK_MAIN_BUTTON:
            case QUEST_TASK:
            case QUEST_ICON_MARKET:
            case GOLD_BUY_BUTTON:
            case QUEST_INTRO_NEXT_BUTTON:
            case SHOP_BUY_BUTTON:
            case EDIT_COMPLETE_BUTTON:
            case HUD_EDIT_BUTTON:
            case HUD_STORAGE_BUTTON:
            case HUD_NEWS_BUTTON:
            case GOLD_BUTTON:
            case SILVER_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
            case RETURN_BUTTON:
            case MARKET_CATEGORY_BUTTON:
            case SPEED_POPUP_ABANDON_TASK_BUTTON:
            case GO_TO_SHOP_BUTTON:
            case JAMPOPUP_TAPJOY_OPTION:
            case JAMPOPUP_BESTVALUE_OPTION:
            case JAMPOPUP_MARKET_OPTION:
            case HAPPY_OKAY_BUTTON:
            case ABANDON_TASK_POPUP_FINISH:
            case SETTINGS_MUSIC_BUTTON:
            case SETTINGS_SOUND_BUTTON:
            case SETTINGS_SOCIAL_BUTTON:
            case SETTINGS_HARVEST_BUTTON:
            case SETTINGS_REMINDERS_BUTTON:
            case MORE_GAMES_BUTTON:
            case ABOUT_KIWI_BUTTON:
            case TERMS_BUTTON:
            case EDIT_FLIP_BUTTON:
            case EDIT_SELL_BUTTON:
            case EDIT_STORE_BUTTON:
            case EDIT_CANCEL_BUTTON:
            case INVENTORY_ITEM_BUYSLOT_BUTTON:
            case COMMON: {
                return EventSoundList.BUTTON_TAP;
            }
        }
        // Reached by every constant that no case names, since the switch has no default branch.
        return EventSoundList.NO_SOUND;
    }

    /**
     * Calls play on whatever getSoundName returns, NO_SOUND included. Whether anything is heard
     * for NO_SOUND is decided by EventSoundList.
     */
    @Override
    public void playSound() {
        getSoundName().play();
    }

    /**
     * An overload taking IWidgetId, not an override of Object.equals, so it is chosen only when
     * the argument's static type is IWidgetId or a subtype. It compares references, which for enum
     * constants is the same as comparing constants. A null argument returns false, and an
     * IWidgetId that is not a WidgetId throws ClassCastException at the cast.
     */
    public boolean equals(IWidgetId id) {
        return this == (WidgetId) id;
    }

    /**
     * CLOSE_BUTTON has static type WidgetId, so this call picks the IWidgetId overload above. It
     * returns true only for CLOSE_BUTTON, whatever suffix that constant carries.
     */
    @Override
    public boolean isCloseButton() {
        return this.equals(CLOSE_BUTTON);
    }

    /**
     * Walks values(), a fresh array in declaration order, and clears the actor on every constant
     * so that no actor stays reachable through this enum. Suffixes and cached names are left as
     * they are.
     */
    public static void disposeOnFinish() {
        WidgetId widgetIds[] = WidgetId.values();
        for(WidgetId widgetId : widgetIds) {
            widgetId.setActor(null);
        }
    }
}
