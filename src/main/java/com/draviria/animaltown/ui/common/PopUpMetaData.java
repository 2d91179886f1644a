/*
 * Holds per-popup display rules: a priority, whether the popup may replace one already shown, and
 * whether it may itself be replaced. Widget ids are matched to constants by name, and ids with no
 * matching constant fall back to the defaults priority 1, true and true. Constants built with
 * fewer arguments take the same defaults through the chained constructors. The flags are mutable
 * enum state, so a setCanOverride call changes the answer for every later lookup in the process.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.IPopupMetaData;

public enum PopUpMetaData implements IPopupMetaData {
    DEFAULT_META_DATA(1, true),
    FADED_POPUP(0, false),
    TOP_FADED_POPUP(0),
    SELL_ITEM_POPUP(6),
    COMPLETE_BUILDING_POPUP(6, true),
    BONUS_POPUP(5, false),
    BONUS_SUMMARY_POPUP(5, false),
    NEWS_POPUP(6, false),
    SETTINGS_POPUP(3, false),
    MORE_GAMES_POPUP(3, false),
    ABOUT_KIWI_POPUP(3, false),
    TERMS_POPUP(3, false),
    SPEED_UP_POPUP(6, true),
    QUEST_TASKS_POPUP(6, false),
    QUEST_INTRO_POPUP(6, false),
    QUEST_OUTRO_POPUP(6, false),
    SKIP_QUEST_TASK_POPUP(2),
    FORCE_SKIP_QUEST_TASK_POPUP(2),
    QUEST_COMPLETE_POPUP(4, false),
    FORCE_COMPLETE_QUEST_POPUP(2),
    HAPPINESS_POPUP(5, false),
    XP_POPUP(5, false),
    INVENTORY_POPUP(3),
    SHOP_POPUP (3),
    /**
     * Can replace other popups but cannot itself be replaced once shown.
     */
    GAME_EXIT_POPUP(6, true, false),
    GUIDED_TASK_NARRATION_POPUP(7, false),
    NEW_ANIMAL_CITIZEN_POPUP(6, false),
    XPROMO_NEW_GAME_POPUP(1, false),
    XPROMO_THANKS_POPUP(1, false),
    TAPJOY_SALE_POPUP(1, true),
    BUNDLE_SALE_POPUP(1, true),
    SOCIAL_WIDGET(1, false),
    RAID_POPUP(2, true, false),
    GAME_CONNECTION_ERROR_POPUP(6, true, false),
    /**
     * The only entry that cannot override another popup yet can be overridden.
     */
    TRAIL_SWEEPER_MAP_POPUP(1, false, true)
    ;

    private static final int DEFAULT_PRIORITY = 1;
    private static final boolean DEFAULT_CAN_OVERRIDE = true;
    private static final boolean DEFAULT_CAN_BE_OVERWRITTEN = true;

    private int priority;
    private boolean canOverride;
    private boolean canBeOverridden;

    private PopUpMetaData(int priority, boolean canOverride, boolean canBeOverridden) {
        this.priority = priority;
        this.canOverride = canOverride;
        this.canBeOverridden = canBeOverridden;
    }

    private PopUpMetaData(int priority, boolean canOverride) {
        this(priority, canOverride, DEFAULT_CAN_BE_OVERWRITTEN);
    }

    /**
     * For example, SHOP_POPUP(3) ends up as priority 3, canOverride true and canBeOverridden true.
     */
    private PopUpMetaData(int priority) {
        this(priority, DEFAULT_CAN_OVERRIDE);
    }

    /**
     * Looks up the constant whose name equals the widget id's name; SHOP_POPUP gives 3. When no
     * constant has that name, valueOf throws IllegalArgumentException and the default priority 1
     * is returned. The id must be a WidgetId for the cast to succeed.
     */
    public static int getPriority(IWidgetId id) {
        try {
            WidgetId tempId = (WidgetId) id;
            return valueOf(tempId.name()).priority;
        } catch (IllegalArgumentException iae) {
            return DEFAULT_PRIORITY;
        }
    }

    public static boolean getCanOverride(IWidgetId id) {
        try {
            WidgetId tempId = (WidgetId) id;
            return valueOf(tempId.name()).canOverride;
        } catch (IllegalArgumentException iae) {
            return DEFAULT_CAN_OVERRIDE;
        }
    }

    public int getPriority() {
        return priority;
    }

    public boolean getCanOverride() {
        return canOverride;
    }

    public boolean getCanBeOverridden() {
        return canBeOverridden;
    }

    /**
     * Same by-name lookup as getPriority, defaulting to true for unknown names.
     */
    public static boolean getCanBeOverridden(IWidgetId id) {
        try {
            WidgetId tempId = (WidgetId) id;
            return valueOf(tempId.name()).canBeOverridden;
        } catch (IllegalArgumentException iae) {
            return DEFAULT_CAN_BE_OVERWRITTEN;
        }
    }

    /**
     * Changes the shared enum constant, so the new value persists for all later getCanOverride
     * calls with this id. Names with no matching constant are ignored.
     */
    public static void setCanOverride(IWidgetId id, boolean canOverride){
        try {
            WidgetId tempId = (WidgetId) id;
            valueOf(tempId.name()).canOverride = canOverride;
        } catch (IllegalArgumentException iae) {
            
        }
    }
}
