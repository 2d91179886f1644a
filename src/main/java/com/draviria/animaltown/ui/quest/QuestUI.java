/*
 * Bridges one quest to its on-screen widgets: it decides which popups the quest gets and pushes
 * them onto the shared PopupGroup, while a static routine rebuilds the quest HUD from the global
 * active and conditional quest lists. The popups chain: the intro appears when the quest has a
 * non-blank description, and the task list is shown in its place otherwise. On finishing, the
 * outro appears if there is finished text, or else the complete popup, which itself falls back to
 * activating dependent quests when the rewards do not warrant it. The instance fields keep the
 * widgets it creates so later calls can reuse or hide them.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestUI implements IQuestUI
{
    /**
     * questIconUI, questIntroUI, questOutroUI and questTaskUI are set only by the show and get
     * methods below and stay null until their method runs.
     */
    public QuestComplete questCompleteUI;
    public QuestIcon questIconUI;
    public QuestIntro questIntroUI;
    public QuestIntro questOutroUI;
    public QuestTaskListUI questTaskUI;
    public Quest quest;
    
    private CustomSkin skin;

    public QuestUI(Quest quest, CustomSkin skin)
    {
        this.quest = quest;
        this.skin = skin;
    }

    @Override
    public void populateQuestQueueUI()
    {
        populateQuestQueueUIStatic();
    }
    
    public static void populateQuestQueueUIStatic()
    {
        // Sorting the shared list in place first means the HUD receives active quests in
        // comparator order, followed by the conditional quests in their stored order.
        Collections.sort( Quest.activeQuests, Quest.questComparator );
        int activequestcount = Quest.activeQuests.size();
        List<Quest> activeQuests = new ArrayList<Quest>();
        for( int i = 0; i < activequestcount; i++ )
        {
            Quest q = Quest.activeQuests.get( i );
            // Whenever we populate this, update challenge quest
            if ( q.isChallengeQuest() )
            {
                ActiveModeHud activeModeHudWidget = KiwiGame.uiStage.activeModeHud;
                if ( activeModeHudWidget != null && activeModeHudWidget.challengeHud != null )
                {
                // The challenge HUD is updated for every challenge quest met, so if several exist
                // the last one in list order is the one it keeps.
                activeModeHudWidget.challengeHud.setChallengeQuest( q );
            }
            }
            if( q != null && q.isVisible() )
                activeQuests.add( q );
            // A visible hibernating quest is added and then removed again unless it is ACTIVATED,
            // so it reaches the HUD only once activated.
            if( q.isHibernateQuest() && q.getStatus() != QuestStatus.ACTIVATED )
                activeQuests.remove( q );
            else if( q.isLockedQuest() )
            {
                q.hasDependentLockQuest();
            }
        }
        // Conditional quests pass through the same filter and are appended after the sorted active
        // quests.
        int conditionalActiveQuestCount = Quest.conditionalActiveQuests.size();
        for( int i = 0; i < conditionalActiveQuestCount; i++ )
        {
            Quest q = Quest.conditionalActiveQuests.get( i );
            // Whenever we populate this, update challenge quest
            if ( q.isChallengeQuest() )
            {
                ActiveModeHud activeModeHudWidget = KiwiGame.uiStage.activeModeHud;
                if ( activeModeHudWidget != null && activeModeHudWidget.challengeHud != null )
                {
                    activeModeHudWidget.challengeHud.setChallengeQuest( q );
                }
            }
            if( q != null && q.isVisible() )
                activeQuests.add( q );
            if( q.isHibernateQuest() && q.getStatus() != QuestStatus.ACTIVATED )
                activeQuests.remove( q );
            else if( q.isLockedQuest() )
            {
                q.hasDependentLockQuest();
            }
        }
        // The filtered list replaces the HUD contents in a single call.
        KiwiGame.uiStage.questQueueUI.rePopulateQuestHud( activeQuests );
    }

    @Override
    public void showQuestOutroPopup()
    {
        if( hasQuestOutroPopup() )
        {
            // Any open intro popup is stashed before the outro is added; the outro reuses
            // QuestIntro with false as its flag, where the intro path passes true.
            PopUp questIntroUI = (PopUp) PopupGroup.getInstance().findPopUp( WidgetId.QUEST_INTRO_POPUP );
            if( questIntroUI != null )
                questIntroUI.stash();
            this.questOutroUI = new QuestIntro( quest, false, skin );
            PopupGroup.getInstance().addPopUp( questOutroUI );
        }
        else
            showQuestCompletePopup();
        // The task list is hidden on both branches, but only if showQuestTaskPopup created one
        // earlier.
        if( questTaskUI != null )
            questTaskUI.hideOnQuestCompletion();
    }
    
    @Override
    public void showQuestCompletePopup()
    {
        // Only the branch without a complete popup activates dependent quests here.
        if( hasQuestCompletePopup() )
        {
            QuestComplete questComplete = new QuestComplete( quest );
            PopupGroup.getInstance().addPopUp( questComplete );
        }
        else
            quest.activateDependentQuest();
        // The match ignores case, so an id such as FUE_Final_2 also adds the FUE outro popup on
        // top of whatever was queued above.
        if(Utility.toLowerCase( quest.id ).contains( "fue_final" ))
        {
            PopupGroup.getInstance().addPopUp( new FUEOutroPopUp() );
        }
        // The quest is removed from the user's seen quests on every path through this method.
        User.deleteFromSeenQuests(quest);
    }
    
    @Override
    public void showProgressAnimation()
    {
        // The animation is skipped for quests in the USER_EXPIRED or READY_FOR_ACTUAL_EXPIRY
        // status and when getQuestIconUI has not yet created an icon.
        if(questIconUI != null && !quest.getStatus().equals(QuestStatus.USER_EXPIRED) && !quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY))
            questIconUI.startProgressAnimation();
    }

    @Override
    public void showQuestTaskPopup()
    {
        // Invisible quests get no task popup, and questTaskUI then keeps its earlier value.
        if ( quest.isVisible() )
        {
            questTaskUI = new QuestTaskListUI( quest, skin );            
            PopupGroup.getInstance().addPopUp( questTaskUI );
        }
    }
    
    @Override
    public void showQuestIntroPopup()
    {
        if( hasQuestIntroPopup() )
        {
        	questIntroUI = new QuestIntro( quest, true, skin );
            PopupGroup.getInstance().addPopUp( questIntroUI );
        }
        else
            showQuestTaskPopup();
    }

    @Override
    public QuestIcon getQuestIconUI()
    {
        // The icon is created on first request and cached, so later calls and
        // showProgressAnimation share the same instance.
        if( questIconUI == null )
            questIconUI = new QuestIcon( quest, skin );
        return questIconUI;
    }

    @Override
    public boolean hasQuestIntroPopup()
    {
        // Whitespace-only descriptions count as empty, for example "  " gives false, and
        // popup-description quests never get the intro.
        return quest.description != null && !quest.description.trim().equals( "" ) && !quest.isPopupDescQuest();
    }

    @Override
    public boolean hasQuestOutroPopup()
    {
        return quest.finishedDescription != null && !quest.finishedDescription.trim().equals( "" );
    }

    public boolean hasQuestCompletePopup()
    {
        // True only for a non-empty reward list with no negative quantity: an empty list or a
        // single reward of quantity -1 both give false, while zero quantities still pass.
        if( quest.getRewards( ) != null && quest.getRewards( ).size() > 0 )
        {
            for( QuestReward reward : quest.getRewards() )
            {
                if (reward.quantity < 0)
                {
                    return false;
                }   
            }
            return true;
        }
        else
            return false;
    }
}
