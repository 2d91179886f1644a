/*
 * Popup for an expired quest that offers to restore it for gold. The title joins the uppercased
 * translated quest name with the translated "expired" text. The content adds a description, the
 * special asset and, when the quest has a positive actual expiry time, a countdown. Closing
 * restarts the HUD icon's expiry timer before stashing. Restore either opens JamPopup for missing
 * gold, or charges completionCost, forces the quest active and closes. When the countdown ends,
 * the popup is stashed.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.Map;

public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener {

	/**
	 * This field is assigned only after the super constructor returns, so initializeContent cannot
	 * use it.
	 */
	private QuestIcon questHudIcon = null;

	public ExpiredQuestPopUp(Quest backedQuest, QuestIcon questIcon) {
		super(backedQuest, IntlTranslation.getTranslation(backedQuest.name).toUpperCase() + " " + IntlTranslation.getTranslation(UiText.EXPIRED.getText()),
				WidgetId.EXPIRED_QUEST_POPUP, UiText.RESTORE_QUEST.getText(), WidgetId.QUEST_RESTORE_BUTTON);
		
		this.questHudIcon = questIcon;
		
		// Moves the restore button from the base padding of 100 to 350 scaled units from the left.
		mainButtonCell.padLeft(AssetConfig.scale(350));
	}
	
	@Override
	protected void initializeContent()	{
		super.initializeContent();
		
		String description = IntlTranslation.getTranslation(UiText.EXPIRED_QUEST_TEXT.getText());
		// When the translated special description has a "//" separator, its second segment
		// replaces the default text. For example, "x//Come back//asset" shows "Come back".
		if (IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
			description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1];
		}		
		Label descriptionLabel = new IntlLabel(description,
																	KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), false);
		descriptionLabel.setAlignment(Align.center, Align.center);
		descriptionLabel.setWrap(true);
		
		addLEAsset();
		// Fixing both the minimum and maximum width at 400 scaled units makes the label wrap at a
		// constant width.
		questTaskContainer.add(descriptionLabel).center().minWidth(AssetConfig.scale(400)).maxWidth(AssetConfig.scale(400)).expand();
		
		// The countdown row is added only when actualExpiryTime is greater than zero.
		if(backedQuest.actualExpiryTime>0){
			Container timerContainer = new Container();
			timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
			Cell clockCell = timerContainer.add(new TimerLabel(backedQuest.actualExpiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), this));
			clockCell.padLeft(AssetConfig.scale(5));
			// The negative bottom pad pushes the timer row 140 scaled units below its cell's
			// bottom edge.
			add(timerContainer).expand().left().padLeft(AssetConfig.scale(180)).bottom().padBottom(AssetConfig.scale(-140)).prefHeight(UiAsset.LIMITED_TIME_ICON
					.getHeight());
		}
	}
	
	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {
		case CLOSE_BUTTON:
			questHudIcon.startActualExpiryTimer();
			stash(true);
			break;
		case QUEST_RESTORE_BUTTON:
			restoreQuest();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer(){
		stash(false);
	}
	
	@Override
	public void notifyTimerUpdate() {};
	
	private void restoreQuest(){
		// With 1 gold and a cost of 2, JamPopup is asked for 2 gold for this quest, and nothing is
		// charged.
		if (User.getResourceCount(Resource.GOLD) < completionCost){
			JamPopup.show(null, Resource.GOLD, completionCost, JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
		}else{
			// The same difference map, holding negative gold, is sent to the server and then
			// applied to the local resource counts.
			Map<Resource, Integer> rsrcCostMap = User.getNewResourceDifferenceMap();
			rsrcCostMap.put(Resource.GOLD, -completionCost);
			
			// The local state is set to FORCE_ACTIVATED first. Then comes the server update, then
			// the completion check, and only then the gold deduction.
			questHudIcon.changeLocalState(QuestStatus.FORCE_ACTIVATED);
			ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, rsrcCostMap, true);
			backedQuest.checkAndComplete();
			User.updateResourceCount(rsrcCostMap);
			
			stash(false);
		}
	}
}
