/*
 * Routes taps on the raid asset into the fishing challenge flow. In edit mode or on a neighbour
 * visit the default tap handling runs instead. Otherwise, an existing challenge HUD with active
 * challenge quests takes the tap and opens its info tab. Only when no such quest is active does
 * the code look at the first challenge quest. A raid fishing popup opens only when that quest's
 * first task is a raid fishing challenge, its assets are downloaded and its user end time is still
 * ahead of server time.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class RaidActor extends AnimationActor
{
	public RaidActor(String type, TextureAsset tileIcon, TextureAsset boughtEffect, UserAsset userAsset, TileActor tile, boolean startTransition)
	{
		super(type, tileIcon, boughtEffect, userAsset, tile, startTransition);
	}

	@Override
	public void tap(float x, float y, int button)
	{
        if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage)
        {
           super.tap(x , y,  button);
           return;
        }
        
        ActiveModeHud  activeModeHud = KiwiGame.uiStage.activeModeHud;
        
        // Each part is checked for null because the HUD or its challenge section may be absent.
        // When challenge quests are active, the tap goes to the HUD button and the raid checks
        // below never run.
        if(activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty())
        {
        	activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB );
        	return;
        }
        
        Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
        if(firstChallengeQuest == null )
            return;
        
        // The first task of the challenge quest is cast to ChallengeTask. Any challenge type other
        // than raid fishing ends the tap with no feedback.
        if( ((ChallengeTask) firstChallengeQuest.getQuestTasks().get( 0 )).getType() !=  ChallengeTask.ChallengeType.RAID_FISHING )
           return;
        
        if(!ChallengeAssetsDownloader.assetsDownloaded())
        {
        	// While the challenge assets are missing, a downloading popup keyed by the raid
        	// fishing popup's name is shown instead.
        	AssetsDownloadingPopup popUp = new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName());
        	PopupGroup.getInstance().addPopUp(popUp);
        	return;
        }
        
        // The series check runs only when the end time is still in the future. If that check
        // returns true, the popup is suppressed.
        if(firstChallengeQuest.getSpecialTime("userEndTime") > Utility.getMainGame().getCurrentEpochTimeOnServer() && !Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries())
        {
        	RaidFishingPopup popup = new RaidFishingPopup("iso_asset");
        	PopupGroup.getInstance().addPopUp(popup);
        }
	}
	
}
