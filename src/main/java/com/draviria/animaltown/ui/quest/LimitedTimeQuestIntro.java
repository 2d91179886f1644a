/*
 * Intro popup for a limited-time quest. The constructor loads the PopupDefinition keyed by the
 * quest id and uses its title and description. It stacks an "ends in" label, a countdown to the
 * quest's "userEndTime" special time, the description and an OK button inside a sub-background
 * container, and adds an announcer image. Both the close button and OK stash this popup and open
 * the quest's regular intro popup. Some offsets are raw pixel values and others are scaled through
 * AssetConfig.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class LimitedTimeQuestIntro extends PopUp implements TimerListener{

	VerticalContainer descriptionContainer;
	HorizontalButtonViewNew mainButton;
	Quest quest;
	CustomSkin skin;
	/**
	 * myDef is loaded at the start of initializeLayout. initializeDescription and
	 * getQuestTaskAnnouncer both read it afterwards.
	 */
	private PopupDefinition myDef;
	private TextureAsset questTaskAnnouncer;
	Image announcerImage = null;
	
	public LimitedTimeQuestIntro(Quest quest) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
		this.quest = quest;
		this.skin = KiwiGame.getSkin();
		initializeLayout();
	}
	/**
	 * The order matters. The definition comes first, then the title, then the description
	 * container, which is built before it is positioned and added. The announcer is added last, so
	 * it draws over the container.
	 */
	protected void initializeLayout(){
		myDef = AssetHelper.getInstance(PopupDefinition.class,quest.id);		
		// The title row is 68 unscaled pixels below the top.
		initTitleAndCloseButton(myDef.title, (int)getHeight()-68, (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_TASK_LIST_TITLE, false);
		initializeDescription();
		descriptionContainer.setX(180);
		descriptionContainer.setY(50);
		addActor(descriptionContainer);
		addAnnouncerImage();
	}
	private void initializeDescription() {
		descriptionContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		Label ogText = new IntlLabel(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
		ogText.setAlignment(Align.center, Align.center);
		// The vertical container stacks rows in the order they are added: the "ends in" text, the
		// timer, the description and then the OK button.
		descriptionContainer.add(ogText).padTop(30);
		addTimer();
		Label text = new IntlLabel(myDef.description,
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
		
		text.setAlignment(Align.center, Align.center);
		text.setWrap(true);
		// Fixing the width at 450 pixels makes the description wrap at a constant width.
		descriptionContainer.add(text).maxWidth(450).minWidth(450);
		TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// The OK button is pushed to the container's bottom. Its inner label cell then gets a
		// bottom pad of 8.
		Cell cell = descriptionContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, UiText.OKAY.getText(), style, true).expand().bottom().padBottom(AssetConfig.scale(15)).padRight(AssetConfig.scale(200));
		((TextButton) ((TransformableButton) cell.getWidget()).getButton()).getCells().get(0).padBottom(6+2);
		// The button lives in descriptionContainer, so making this popup its listener routes its
		// clicks to click().
		descriptionContainer.setListener(this);
	}
	
	private void addTimer(){
		Container timerContainer = new Container(200,200);	
		timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON));
		// The countdown targets the quest's "userEndTime" special time, and this popup receives
		// the timer callbacks.
		Cell clockCell = timerContainer.add(new TimerLabel(quest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this));
		clockCell.padLeft(5);
		descriptionContainer.add(timerContainer).padBottom(AssetConfig.scale(10));
	}
	
	private void addAnnouncerImage()
	{
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.setX(20);
		announcerImage.setY(-103);
		addActor(announcerImage);
	}
	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {		
		case CLOSE_BUTTON:
		// Close and OK share the same action. Control falls into default, which breaks.
		case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
			stash(false);
			quest.getQuestUI().showQuestIntroPopup();
		default:
			break;
		}
	}
	
	/**
	 * Builds the texture on the first call and caches it for later calls. The returned region is
	 * the 256x512 area at the origin of greystoke.png in the quest tasks folder.
	 */
	public TextureAsset getQuestTaskAnnouncer(){
		if(questTaskAnnouncer == null){
			String announcerImage = Config.ASSET_FOLDER_QUEST_TASKS+myDef.announcerImage;
			String placeHolderImage = Config.ASSET_FOLDER_QUEST_TASKS+"greystoke.png";
			questTaskAnnouncer = TextureAsset.get(placeHolderImage, 0, 0, 256, 512, false);
		}
		return questTaskAnnouncer;
	}
	
	/**
	 * When the countdown ends nothing happens, so the popup stays open.
	 */
	@Override
	public void endTimer(){}
	
	@Override
	public void notifyTimerUpdate()
	{
		
	};
	
	@Override
	protected void pushRequiredTextureAssets() {
		// The sub background used by descriptionContainer is declared as this popup's required
		// asset.
		setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset());
	}
}
