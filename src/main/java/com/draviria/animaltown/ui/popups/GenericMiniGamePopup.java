/*
 * Popup base for mini games that logs a mini game event when it is shown and when it is closed
 * with the back key, if its lowercased widget name starts with one of the prefixes configured in
 * GameParameter. Both logs send the player's XP level, the widget name, the game id, the source
 * and sessionId. Static helpers show or hide the first active quest whose id contains a given text
 * and then refresh the quest queue UI. onGamePlayed reports a PLAY action to quest tasks.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public class GenericMiniGamePopup extends PopUp {

    protected String mini_game_id;
    protected String mini_game_source;
    /**
     * Sent with every logged event; no code here sets it to anything other than 0.
     */
    protected Long sessionId = 0L;

    public GenericMiniGamePopup(UiAsset background, WidgetId id, String miniGameId, String mini_game_source) {
        super(background, id);
        this.mini_game_id = miniGameId;
        this.mini_game_source = mini_game_source;
    }

    @Override
    public boolean activate() {
        // Logging happens only when the base activation succeeds, so a popup that is already
        // active or refused activation logs nothing.
        boolean activated = super.activate();
        if(activated) {
            String popupId = Utility.toLowerCase(popupWidgetName());
            // A null or empty prefix list turns logging off. startsWith is case-sensitive and the
            // name is lowercased, so only lowercase prefixes can match: "SpinWheel" becomes
            // "spinwheel", which matches "spin".
            if(GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
                for(String event : GameParameter.genericPopupActivatedEvents) {
                    if (popupId.startsWith(event)) {
                        EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), "shown", widgetId.getName(), mini_game_id, mini_game_source, sessionId);
                        // Stops at the first matching prefix, so a popup logs at most one "shown"
                        // event per activation even when several prefixes match.
                        break;
                    }
                }
            }
        }
        return activated;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void stash(boolean fromBackKey) {
        // The popup is always deactivated. Only a back-key close is logged, so stash(false) from a
        // button closes it without an event.
        deactivate(true);
        if(fromBackKey) {
            String popupId = Utility.toLowerCase(popupWidgetName());
            if(GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
                for(String event : GameParameter.genericPopupCloseEvents) {
                    if(popupId.startsWith(event)) {
                        // The event payload comes from getEventPayloadOnClose rather than a fixed
                        // string.
                        EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), getEventPayloadOnClose(), widgetId.getName(), mini_game_id, mini_game_source, sessionId);
                        break;
                    }
                }
            }
        }
    }

    protected static void showQuest(String questName) {
        for (Quest quest : Quest.activeQuests) {
            // Matches by substring, so "fish" matches both "fish_2" and "goldfish". Only the first
            // match in activeQuests is changed, and the queue UI is rebuilt once.
            if (quest.id.contains(questName)) {
                quest.setVisible(true);
                QuestUI.populateQuestQueueUIStatic();
                break;
            }
        }
    }

    public static void hideQuest(String questName) {
        for (Quest quest : Quest.activeQuests) {
            if (quest.id.contains(questName)) {
                    // If no quest matches, nothing is hidden and the queue UI is not refreshed.
                    quest.setVisible(false);
                    QuestUI.populateQuestQueueUIStatic();
                break;
            }
        }
    }

    public void onGamePlayed() {
        // Reports the play twice: once under this game's id and once under the shared "minigame"
        // id, so tasks keyed to either id count it.
        QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, mini_game_id, MiniGameActivityTask.MiniGameActivity.PLAY);
        QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, "minigame", MiniGameActivityTask.MiniGameActivity.PLAY);
    }
}
