/*
 * Shows a one-time intro pop-up for each active static-location quest. check() walks
 * Quest.activeQuests, skips quests whose seen flag is stored in user preferences under
 * static_intro_ plus the quest id, and for each unseen one opens the quest's task popup and queues
 * this pop-up. The constructor sets that flag, so later checks skip the quest, and both the start
 * and close buttons only stash the pop-up.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class StaticLocationIntroPopUp extends PopUp {
	VerticalContainer itemContainer;
	Quest quest;
	
	public StaticLocationIntroPopUp(Quest quest){
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LIMITED_TIME_QUEST_POPUP);
		// initLayout runs before quest is assigned, so layout code cannot rely on the quest.
		initLayout();
		this.quest = quest;
		// The flag is set when the pop-up is built, not when it is closed, so a queued pop-up
		// already counts as seen.
		User.setPreference(prefix + quest.id, true);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}
	
	public void initLayout() {
		GameStack titleStack = initTitle(UiText.LIMITED_EDITION_ONLY.getText().toUpperCase(), (int) AssetConfig.scale(400), (int) AssetConfig.scale(400), LabelStyleName.BOLD_40_CUSTOM_BROWN, true);
		titleStack.setX(AssetConfig.scale(200));
		titleStack.setY(AssetConfig.scale(410));
		itemContainer = new VerticalContainer();
		
		TextureAssetImage background = new TextureAssetImage(UiAsset.STATIC_LOCATION_INTRO_POPUP);
		background.setScale(0.9f);
		
		TextureAssetImage cart = new TextureAssetImage(UiAsset.STATIC_LOCATION_CART);
		cart.setScale(0.7f);
		
		itemContainer.add(background);
		cart.setX(AssetConfig.scale(180));
		cart.setY(AssetConfig.scale(80));
		itemContainer.addActor(cart);
		add(itemContainer).padLeft(AssetConfig.scale(70)).padBottom(AssetConfig.scale(-20));
		
		IntlLabel quoteLabel = new IntlLabel(UiText.NORTH_POLE_INTRO_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
		quoteLabel.setX(AssetConfig.scale(80));
		quoteLabel.setY(AssetConfig.scale(360));
		itemContainer.addActor(quoteLabel);
		
		IntlLabel infoLabel = new IntlLabel(UiText.NORTH_POLE_INTRO_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
		infoLabel.setX(AssetConfig.scale(80));
		infoLabel.setY(AssetConfig.scale(60));
		itemContainer.addActor(infoLabel);
		
		// Registering this as the container's listener routes button clicks to click() below.
		itemContainer.setListener(this);
		itemContainer.addListener(itemContainer.getListener());
		itemContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.QUEST_START_BUTTON,UiText.BONUS_CENTER_PLAY_NOW.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expand().bottom().padBottom(AssetConfig.scale(-3)).padRight(AssetConfig.scale(50));
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case QUEST_START_BUTTON:
			case CLOSE_BUTTON:
				stash(true);
				break;
			default:
				break;
		}
	}
	
	static String prefix = "static_intro_";
	public static void check(){
		// Several unseen quests in one call queue several pop-ups.
		for(Quest q : Quest.activeQuests){
			if(!q.isStaticLocationQuest()){
				continue;
			}
			if(!isSeen(q)){
				q.getQuestUI().showQuestTaskPopup();
				PopupGroup.getInstance().addPopUp(new StaticLocationIntroPopUp(q));
			}
		}
	}
	
	public static boolean isSeen(Quest q){
		// A quest with no stored flag counts as unseen through the false default.
		return User.getBooleanPreference(prefix + q.id, false);
	}
}
