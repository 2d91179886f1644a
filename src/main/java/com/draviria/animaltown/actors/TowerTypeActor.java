/*
 * Feature actor whose UI trigger is tied to challenge quests. It acts only when the first
 * challenge quest exists, has not expired and its first task is a TOWER_TYPE challenge. The
 * challenge HUD's info tab opens when the active HUD has a challenge HUD and active GUE challenge
 * quests exist; otherwise the grotto frame is shown.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoFrameData;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

public class TowerTypeActor extends FeatureSpecificActor {

    public TowerTypeActor(String name, TextureAsset textureAsset, TextureAsset textureIconAsset, UserAsset userAsset, TileActor baseTileActor, boolean enabled) {
        super(name, textureAsset, textureIconAsset, userAsset, baseTileActor, enabled);
    }

    @Override
    public void triggerUI() {
        Quest questModel = Quest.getFirstChallengeQuest();
        if (questModel != null && !questModel.isUserExpiredTimePassed()) {
            // Assumes the quest has at least one task and that its first task is a ChallengeTask;
            // any other challenge type leaves the UI untouched.
            if (((ChallengeTask) questModel.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.TOWER_TYPE)) {
                ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
                if (activeModeHud != null && activeModeHud.challengeHud != null &&
                        !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
                    activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
                    return;
                }
                GrottoFrameData.show("Asset");
            }
        }
    }
}
