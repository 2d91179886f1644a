/*
 * Shows a quest's announcer character with a speech bubble built from the quest description. There
 * are two layouts: a full-screen intro, where the announcer slides in and the bubble appears after
 * the slide, and a smaller overlay placed beside another popup. The constructor reads the
 * description's ";"-separated fields for placement, then builds the main container, the bubble and
 * the announcer in that order, because the announcer step hides the bubble. A tap on the Next
 * button closes the popup, and so does a tap on the bubble when the quest's first task targets it.
 * Static helpers report the pointer side and find an active quest whose popup-desc task aims at
 * the social widget.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class PopupDescPopup extends PopUp implements IClickListener, ActionCompleteListener {
	private TextureAsset introAnnouncer;
	private Container dialogueContainer;
	private TextureAssetImage announcerImage;
	private Action entryAnimation;
	private TextButton nextButton;
	private AnimationType animationType;
	private IntlLabel descLabel;
	private OverlayContainer mainContainer;
	/**
	 * leftPos puts the announcer and bubble on the left; bottompos only matters for a right-hand
	 * overlay, where it moves the bubble lower. Both come from the third description field.
	 */
	boolean leftPos,bottompos;
	private Quest quest;
	/**
	 * When non-null the popup uses the compact overlay layout with absolute offsets; when null it
	 * uses the full-screen layout with the entry animation. draw also compares it against the open
	 * social widget.
	 */
	Object parentPopup;
	/**
	 * Multiplier for bubble fonts, paddings and the announcer and button scale; both constructor
	 * branches set it to 0.7.
	 */
	float scaleFactor;
	public PopupDescPopup(Quest quest,Object parentPopup,String mode){// parentPopup is a popup reference 
		super(Config.UI_VIEWPORT_WIDTH - 1,Config.UI_VIEWPORT_HEIGHT - 1,WidgetId.POPUP_DESC_POPUP);
		// Slides the announcer to y = scale(-49) over a quarter second; it is only run in the
		// full-screen layout.
		entryAnimation = Actions.moveTo(0,AssetConfig.scale(-49),0.25f);
		// Field 0 is the bubble text, field 1 may be "popup_desc_next_button", and field 2 may
		// contain "right" and/or "bottom". For example, "Hi;popup_desc_next_button;right bottom"
		// gives a Next button with leftPos false and bottompos true, while "Hi" alone gives
		// leftPos true, bottompos false and no button.
		String[] descDetail = quest.description.split(";");
		if(!(descDetail.length > 2 && descDetail[2].trim().contains("right"))){  //for setting position of dialogue and pointer
			leftPos=true;
		}
		else{
			leftPos=false;
		}
		if(descDetail.length > 2 && descDetail[2].trim().contains("bottom")){
			bottompos=true;
		}
		else{
			bottompos=false;
		}
		
		this.quest = quest;
		this.parentPopup = parentPopup;
		// "background" mode swaps in a placeholder object so the overlay layout is used without a
		// real parent popup. mode must not be null, or equals throws.
		if(mode.equals("background")){
			this.parentPopup = new Object();
		}
		
		if(parentPopup == null) {
			scaleFactor = 0.7f;
		}
		else {
			scaleFactor = 0.7f;
		}
		
		initializeMainContainer();
		String questAnnouncer = quest.getQuestAnnouncer();
		// With no announcer name, neither the bubble nor the image is built, and the popup holds
		// only the empty main container. initializeDialogueBox must run first because
		// initializeAnnouncer calls setVisible on dialogueContainer.
		if(questAnnouncer != null && !questAnnouncer.equals("")){
			initializeDialogueBox();
			initializeAnnouncer();
			
		}
	}
	
	/**
	 * Initialize the main container, which is used to arrange widgets in the popup
	 */
	private void initializeMainContainer(){
		mainContainer = new OverlayContainer();
		// In the overlay layout the container is positioned by absolute offsets rather than a
		// table cell: x = scale(-30) on the left side or scale(330) on the right.
		if(parentPopup != null) {
			mainContainer.setY(AssetConfig.scale(-50));
			if(leftPos){
				mainContainer.setX(AssetConfig.scale(-30));
				addActor(mainContainer);
			}else{
				mainContainer.setX(AssetConfig.scale(330));
				addActor(mainContainer);
			}
			
		}else {
			// In the full-screen layout the container fills the table cell and sits at its
			// bottom-left corner.
			add(mainContainer).expand().bottom().left();
		}
	}
	
	/**
	 * Initialize and add the announcer image
	 */
	private void initializeAnnouncer(){
		announcerImage = new TextureAssetImage(getIntroAnnouncer());
		if(parentPopup == null) {
			// The bubble starts hidden here. This popup is the action's completion listener, so
			// onActionCompleted reveals the bubble when the slide ends.
			mainContainer.add(announcerImage,AssetConfig.scale(-350),AssetConfig.scale(-49)).left().bottom();
			dialogueContainer.setVisible(false);
			announcerImage.addAction(entryAnimation, this);
			animationType = AnimationType.ENTRY_ANIMATION;
		}else {
			// In the overlay the announcer is shrunk to scaleFactor; on the right it is offset by
			// scale(150) and mirrored.
			announcerImage.setScale(scaleFactor, scaleFactor);
			//add sprite on basis of position
			if(leftPos){
				mainContainer.add(announcerImage,AssetConfig.scale(0),AssetConfig.scale(0));
			}else{
				mainContainer.add(announcerImage,AssetConfig.scale(150),AssetConfig.scale(0));
				announcerImage.flip();
			}
			
		}
	}
	
	/**
	 * Initialize the dialogue box, which displays the quest's name, subtitle and description.
	 * Also initializes the next button for the popup.
	 * 
	 */
	private void initializeDialogueBox(){
		// The overlay uses left- or right-pointing bubble art to match the announcer side; the
		// full-screen bubble uses the plain art with no widget id.
		if(parentPopup != null) {
			if(leftPos){
				dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE_LEFT,WidgetId.DIALOG_CONTAINER);
			}else{
				dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE_RIGHT,WidgetId.DIALOG_CONTAINER);
			}
			
		}else {
			dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
		}
		
		// The title font size is scale(32 * 0.7) = scale(22.4), truncated to int, and the title
		// wraps within scale(400 * 0.7) = scale(280).
		IntlLabel questTitle = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), 
				(int)AssetConfig.scale(32 * scaleFactor), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, 
				(int)AssetConfig.scale(400 * scaleFactor));
		// These two calls let a tap on the bubble reach click with DIALOG_CONTAINER.
		dialogueContainer.setListener(this);
		dialogueContainer.addListener(getListener());
		// scaleFactor is applied twice here, so the top padding is scale(scale(16) * 0.49).
		dialogueContainer.add(questTitle).top().padTop(AssetConfig.scale(AssetConfig.scale(16) * scaleFactor * scaleFactor)).center().expandX().padLeft(AssetConfig.scale(10 * scaleFactor));
		
		if( quest.subtitle != null ) {
			IntlLabel questSubtitle = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.subtitle), 
					(int)AssetConfig.scale(24*scaleFactor), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, 
					(int)AssetConfig.scale(400 * scaleFactor));
			// The subtitle is optional; its negative top padding pulls it up toward the title.
			dialogueContainer.add(questSubtitle).top().padTop(AssetConfig.scale(-8 * scaleFactor)).center().expandX().padLeft(AssetConfig.scale(10 * scaleFactor));
			
			
		}
		
		
		
		// Overlay bubbles use the smaller 18-point brown style instead of the intro description
		// style.
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_INTRO_DESC);
		if(parentPopup != null) {
			style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
		}
		
		String[] descDetail = quest.description.split(";");
		// Without "#", field 0 becomes one wrapped label whose cell width is the bubble width
		// minus scale(100) in full-screen or minus scale(35) in the overlay.
		if(!descDetail[0].contains("#")){ //for setting boundary like width of dialogue text and position of icon in between text 
			descLabel = new IntlLabel("", style,true);
			descLabel.setWrap(true);
			descLabel.setAlignment(Align.bottom, Align.top);
			setDescription(descDetail[0]);
			Container descContainer = new Container();
			Cell<?> descCell = descContainer.add(descLabel);
			descCell.expandX().top().center().padTop(AssetConfig.scale(16 * scaleFactor));
			if(parentPopup == null) {
				descCell.width((int)dialogueContainer.getWidth() - AssetConfig.scale(100));
			}else {
				descCell.width((int)dialogueContainer.getWidth() - AssetConfig.scale(35));
			}
			dialogueContainer.add(descContainer).padTop(AssetConfig.scale(-20));
		}
		else{
			// With "#", field 0 is split into lines at ":". A line containing "#" becomes a row of
			// label, quest icon, label; any other line becomes a centered label. For example,
			// "Collect:5 # apples" gives "Collect", then "5 ", the icon and " apples". descLabel
			// ends up holding only the last label created.
			String text[] = descDetail[0].split(":");
			for(int i = 0; i < text.length;i++ )
			{
				if(text[i].contains("#"))//for text with icon
				{
					Container container = new Container();
					// Only the parts before and after the first '#' are used. A line ending in '#'
					// keeps an empty second part.
					String[] textSplit = text[i].split("#", -1);
					descLabel = new IntlLabel(textSplit[0],style,true);
					container.add(descLabel);
					TextureAssetImage icon = new TextureAssetImage(getIconAsset());
					icon.setScale(0.9f, 0.9f);
					container.add(icon);
					descLabel = new IntlLabel(textSplit[1],style,true);
					container.add(descLabel);
					dialogueContainer.add(container);
				}
				else//for only text line
				{
					descLabel = new IntlLabel(text[i], style,true);
					descLabel.setWidth(dialogueContainer.getWidth() - AssetConfig.scale(80*scaleFactor));
					descLabel.setAlignment(Align.center);
					dialogueContainer.add(descLabel);
				}
			}
		}
		
		// This container is added to the bubble even when it stays empty because no Next button
		// was requested.
		Container bubbleNextButton = new Container(this);
		TextButton.TextButtonStyle popupDescNextButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON,TextButton.TextButtonStyle.class);
		// The second field must equal "popup_desc_next_button" exactly after trimming.
		if(descDetail.length > 1 && descDetail[1].trim().equals("popup_desc_next_button")){//for next button
			TransformableButton transformButton = bubbleNextButton.addTextButton(UiAsset.BUTTON_MID, WidgetId.POPUP_DESC_NEXT_BUTTON,UiText.NEXT.getText(), popupDescNextButtonStyle, true).getWidget();
			nextButton = (TextButton) transformButton.getButton();
			nextButton.getCells().get(0).padBottom(AssetConfig.scale(8 * scaleFactor));
		}
		// Transform must be enabled for setScale to shrink the button with its children.
		bubbleNextButton.setTransform(true);
		bubbleNextButton.setScale(scaleFactor, scaleFactor);
		if(parentPopup == null) {
			dialogueContainer.add(bubbleNextButton).bottom().expand().padBottom(AssetConfig.scale(40));	
		}else {
			dialogueContainer.add(bubbleNextButton).bottom().expand().padBottom(AssetConfig.scale(30*scaleFactor*scaleFactor)).padLeft(AssetConfig.scale(60 * scaleFactor));	
		}
		 
		dialogueContainer.padLeft(AssetConfig.scale(25 * scaleFactor));
		// Bubble offsets inside mainContainer: full-screen (280, 92); overlay left (32, 292);
		// right with "bottom" (-40, 92); right otherwise (60, 292), all scaled. bottompos is
		// ignored on the left.
		if(parentPopup == null) {
			mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));	
		}else{  	//position of dialogue
			if(leftPos){
				mainContainer.add(dialogueContainer, AssetConfig.scale(32), AssetConfig.scale(292));	
			}
			else if(bottompos)
			{
				mainContainer.add(dialogueContainer, AssetConfig.scale(-40), AssetConfig.scale(92));	
			}
			else{
				mainContainer.add(dialogueContainer, AssetConfig.scale(60), AssetConfig.scale(292));	
			}
		}
	}
	
	private void setDescription(String text) {
		descLabel.setText(text, false, false);
	}
	

	/**
	 * Memoizes and returns the introAnnouncer asset
	 * 
	 * @return the introAnnouncer asset
	 */
	public TextureAsset getIntroAnnouncer(){
		// The asset is cached after the first call. Its path is the intro folder plus the
		// announcer name plus "_happy.png", with bear.png passed as the second path, at
		// QUEST_OUTRO_ICON_SIZE square.
		if( introAnnouncer == null )
			introAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO+"/"+quest.getQuestAnnouncer()+"_happy.png",Config.ASSET_FOLDER_QUEST_INTRO+"/bear.png",0,0,Config.QUEST_OUTRO_ICON_SIZE,Config.QUEST_OUTRO_ICON_SIZE, false);
		
		return introAnnouncer;
	}
	
	/**
	 * When the announcer completes the entry animation, show the dialogue box
	 */
	@Override
	public void onActionCompleted(Action action) {
		// Only ENTRY_ANIMATION reveals the bubble; in the overlay layout no action is added and
		// animationType stays null.
		if(AnimationType.ENTRY_ANIMATION == animationType )
			dialogueContainer.setVisible(true);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId){
		case POPUP_DESC_NEXT_BUTTON:
			stash(true);
			break;
		case DIALOG_CONTAINER://close when the quest task targets the dialogue
				// This assumes the quest has at least one task. A bubble tap closes the popup only
				// when that task targets the dialogue container; otherwise the tap is ignored.
				QuestTask questTask = quest.getQuestTasks().get(0);
				if(questTask.activityTask.getTarget() == WidgetId.DIALOG_CONTAINER){
					stash(true);
				}
			break;
		}	
	}
	/**
	 * asset for quest icon
	 * 
	 * @return the quest icon asset
	 */
	public TextureAsset getIconAsset(){
		return TextureAsset.get(Config.QUEST_ICON_FOLDER+quest.questIcon+".png",Config.QUEST_ICON_DEFAULT,0,0,(int)AssetConfig.scale(60),(int)AssetConfig.scale(30), false);
	}
	
	/**
	 * Uses the same "right" test as leftPos: a bubble on the right returns LEFT and anything else
	 * returns RIGHT, so the two tests must stay in step.
	 */
	public static RelativePosition getPointerDirection(Quest quest) {
		//to control position of dialogue
		String[] descDetail = quest.description.split(";");
		if((descDetail.length > 2 && descDetail[2].trim().contains("right"))){
			return  RelativePosition.LEFT;
		}else{
			return  RelativePosition.RIGHT;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		//close a social widget that was opened outside of this popup
		if (parentPopup != null && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null && parentPopup != PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)) {
			KiwiGame.uiStage.activeModeHud.getSocialWidget().stash(true);
			KiwiGame.uiStage.activeModeHud.resetSocialWidget();
		}
	}
	
	private static enum AnimationType{
		ENTRY_ANIMATION,
		EXIT_ANIMATION;
	}

	@Override
	protected void pushRequiredTextureAssets() {}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
	
	//to check any quest is having popupDesc task with social widget 
	public static Quest  popupDescActiveQuestForSocialWidget(){
		for(Quest quest : Quest.activeQuests){
			if(quest.isPopupDescQuest()){
				 QuestTask questTask = quest.getQuestTasks().get(0);			 
				 PopupDescTask popupDescQuestTask = (PopupDescTask) questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
				 if(popupDescQuestTask.popupClass.endsWith("SocialWidget")){
					 return quest;
				 }
			}
		}
		return null;
	}
	
}
