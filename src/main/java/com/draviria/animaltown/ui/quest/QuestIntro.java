package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener, ActionCompleteListener{
	
	private OverlayContainer mainContainer;
	private Container dialogueContainer;
	Cell<Label> descLabelCell;
	Cell<TransformableButton> nextButtonCell;
	Cell<Label> titleLabelCell;
	Cell<Label> subTitleCell;
	TextureAssetImage questDialogAsset;

	private IntlLabel descLabel;	
	private TextButton nextButton;
	private TextureAssetImage announcerImage;
	
	private Quest quest;
	private CustomSkin skin;

	//Determine the animation type while performing animations
	private AnimationType animationType;
	/**
	 * This is the index of the next dialog that getNextDialog will return, not of the dialog on
	 * screen.
	 */
	private int currentDialogIndex = 0; 
	
	/**
	 * Determines which announcer to be slided out of the new announcer coming
	 * By default set to null.
	 * If set to left  		--> left announcer will slide out   | right announcer will slide in
	 * If set to right 		--> right announcer will slide out  | left announcer will slide in
	 * 
	 * Currently used for forcedPushOut string to move out an alternative announcer.
	 * ex: The forcedPushOut is set to left, So before the right announcer enters, the left one slides out first and then right one will be sliding in.
	 * */
	private String inbetweenExitAnimation = null;	
	
	/** Announcer image of the forced push-out exit, if one is running */
	private TextureAssetImage inbetweenExitImage = null;
	
	/** Dialog list created from the description*/
	private List<QuestDialog> dialogList = new ArrayList();
	
	//Left announcer
	private QuestDialog lastLeftQuestDialog;
	//Right anncouner
	private QuestDialog lastRightQuestDialog;
	
	/**
	 * Cleared by the first entry animation. Until then no text alignment is done after a flip.
	 * */
	private boolean isFirstEntryAnimation = true;
	private boolean isFirstExitAnimation = true;
	
	//Determined when the dialog is shown from left and right
	private boolean dialogImageFlipped = false;
	
	private int currentDescriptionIndex = 0;
	private QuestDialog questDialog;
	private boolean isIntro;
	private List<String> descriptionList;
	
	private Action entryAnimation= Actions.moveTo(0,AssetConfig.scale(-49), 0.25f);
		
	private Action exitAnimation = Actions.moveTo(AssetConfig.scale(-350),AssetConfig.scale(-50), 0.25f);
	
	//Main dialog box position
	ActionGroup dialogGroup;
	
	int xTemp = (int)(330f*AssetConfig.uiScaleFactor);
	int yTemp = (int)(315f*AssetConfig.uiScaleFactor);
	int wTemp = (int)(532f*AssetConfig.uiScaleFactor);
	int hTemp = (int)(372f*AssetConfig.uiScaleFactor);
	float time=1.75f;
	
	
	public QuestIntro(Quest quest, boolean isIntro, CustomSkin skin) {
		// The popup is one pixel smaller than the viewport in each dimension.
		super(Config.UI_VIEWPORT_WIDTH-1, Config.UI_VIEWPORT_HEIGHT-1, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
		this.quest = quest;
		this.skin = skin;
		this.isIntro = isIntro;
				
		List<String> descriptionTemp;
		
		//From quest dialogQuest description assign which descriptrion should show from where.if intro just assign the entire description for each defined quest dialog 
		
		if(isIntro){
			descriptionList = (Arrays.asList(IntlTranslation.getTranslation(this.quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER)));
			
			//If the dialog announcer is empty or not configured to the quest description set a default
			descriptionTemp = initDefaultAnnouncer(IntlTranslation.getTranslation(this.quest.description));
			
			//Assign the dialog announcer descriptions if configured
			if(this.quest.questDialogAnnouncer!=null && !this.quest.questDialogAnnouncer.isEmpty() && (this.quest.questDialogAnnouncer.split(Config.QUEST_DESCRIPTION_SPLITTER).length==descriptionList.size())){
				descriptionTemp = (Arrays.asList(IntlTranslation.getTranslation(this.quest.questDialogAnnouncer).split(Config.QUEST_DESCRIPTION_SPLITTER)));
			}
		}else{
			descriptionList = (Arrays.asList(IntlTranslation.getTranslation(this.quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER)));
			descriptionTemp = initDefaultAnnouncer(IntlTranslation.getTranslation(this.quest.finishedDescription));
			
			if(this.quest.questDialogOutroAnnouncer!=null && !this.quest.questDialogOutroAnnouncer.isEmpty() && this.quest.questDialogOutroAnnouncer.split(Config.QUEST_DESCRIPTION_SPLITTER).length==descriptionList.size()){
				descriptionTemp = (Arrays.asList(IntlTranslation.getTranslation(this.quest.questDialogOutroAnnouncer).split(Config.QUEST_DESCRIPTION_SPLITTER)));
			}
		}
		
		// Each entry of descriptionTemp pairs with the same index of descriptionList. After all
		// whitespace is stripped, each entry must split on ANNOUNCER_SPLITTER into at least two
		// parts, which become the announcer name and the side. The default list is sized from the
		// translated text, so it lines up with descriptionList.
		int i=0;
		for(String dialogDesc:descriptionTemp ) {
			dialogDesc = dialogDesc.replaceAll("\\s+","");
			String[] dialogueData = dialogDesc.split(Config.ANNOUNCER_SPLITTER);
			dialogList.add(new QuestDialog(descriptionList.get(i), dialogueData[0], dialogueData[1]));
			i++;
		}		

		// This takes dialog 0 and leaves currentDialogIndex at 1. initializeDialogueBox resets the
		// index to 0 and takes dialog 0 again for the first text, so both calls point at the same
		// first dialog and the index ends at 1.
		questDialog=getNextDialog();
		initializeMainContainer();		
		initializeDialogueBox();		
		
		if(dialogList == null) {
			showNextPopup();
			return;
		}
		initializePopup();
		initializeAnnouncer();
	}
	
	private ArrayList<String> initDefaultAnnouncer(String questDialog){		
		
		String[] descriptionArray = questDialog.split(Config.QUEST_DESCRIPTION_SPLITTER);
		ArrayList<String> taggedDescription = new ArrayList();
		int arrayLength=descriptionArray.length;
		for(int i=0;i<arrayLength;i++){
			taggedDescription.add(Config.DEFAULT_ANNOUNCER_STR);		
		}
		return taggedDescription;
	}
	
	private void initializePopup() {
		dialogGroup = new ActionGroup();
		dialogGroup.setVisible(false);
		addActor(dialogGroup);
	}
	
	private void initializeMainContainer() {
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		add(mainContainer).expand().bottom().left();		
	}
	
	private void initializeAnnouncer(){
		questDialog.announcerImage.setScaleX(0.8f);
		questDialog.announcerImage.setScaleY(0.8f);
		
		// Any direction other than "left" is placed on the right.
		if(questDialog.currentAnimationDirection.equals("left")){
			questDialog.announcerImage.setX(AssetConfig.scale(45));
			questDialog.announcerImage.setY(AssetConfig.scale(125));
		}else{
			questDialog.announcerImage.setX(AssetConfig.scale(495));
			questDialog.announcerImage.setY(AssetConfig.scale(125));
		}
		
		addActor(questDialog.announcerImage);
		
		animationType = AnimationType.ANIMATOR_ENTERING;
	
		if(isFirstEntryAnimation){
			performEntryAnimation(questDialog);
		}
	}
	
	private void initializeDialogueBox() {
		dialogueContainer = new VerticalContainer((int)AssetConfig.scale(512), (int)AssetConfig.scale(354));
		dialogueContainer.setListener(this);
		dialogueContainer.setVisible(false);
		
		questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());		
		questDialogAsset.setScale(0.95f, 0.95f);		
		dialogueContainer.addActor(questDialogAsset);
		
		//Quest Name or quest title
		IntlLabel optimizedLabel = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int)(AssetConfig.scale(400)));
		titleLabelCell = dialogueContainer.add( optimizedLabel ).top().padTop(AssetConfig.scale(5)).center().expand().padLeft(AssetConfig.scale(30)).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(16));

		Label label;
		//Quest subtitle
		if(quest.subtitle!=null && !quest.id.contains(Config.FUE_QUEST_PREFIX)){
			label = new Label(quest.subtitle, skin.getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
			label.setWrap(true);
			label.setAlignment(Align.center, Align.center);
			subTitleCell = dialogueContainer.add( label).top().padTop(AssetConfig.scale(-20)).width(AssetConfig.scale(400)).center().expand().padLeft(AssetConfig.scale(-80));
		}
		
		// The reset is needed so that the description shown first belongs to the same dialog as
		// questDialog, which the constructor already took.
		currentDialogIndex=0;
		
		//Text Description		
		Label.LabelStyle style = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);		
		descLabel = new IntlLabel("",style, true);
		descLabel.setWrap(true);		
		descLabel.setAlignment(Align.bottom, Align.top);
		
		QuestDialog nextDialog = getNextDialog();
		setDescription(nextDialog.dialogDescription);
		descLabelCell = dialogueContainer.add(descLabel).expand().top().center().padTop(AssetConfig.scale(10));
		float width = (int)dialogueContainer.getWidth() - AssetConfig.scale(120);
		descLabelCell.width(width);
		
		//Next Button
		TextButton.TextButtonStyle textButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);		
		nextButtonCell = dialogueContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), textButtonStyle, true).expand().bottom().padBottom(AssetConfig.scale(32));
		nextButton = (TextButton) nextButtonCell.getWidget().getButton();
		nextButton.getCells().get(0).padBottom(AssetConfig.scale(8));
		
		setNextButtonText();
		dialogueContainer.setListener(this);
		dialogueContainer.padLeft(AssetConfig.scale(65));
		mainContainer.add(dialogueContainer, AssetConfig.scale(91), AssetConfig.scale(92));
	}	
	
	private void setDescription(String description) {
		descLabel.setText(description, false, false);
	}
	
	private void setNextButtonText() {
		// The button reads OK once currentDescriptionIndex has reached the end of descriptionList.
		nextButton.setText(hasNextDescription() ? UiText.NEXT.getText() : UiText.OK.getText());
	}
	
	
	private boolean hasNextDialog() {
		return currentDialogIndex < dialogList.size();
	}
	
	private QuestDialog getNextDialog() {
		QuestDialog dialog = null;
		
		if(hasNextDialog()) {
			dialog =  dialogList.get(currentDialogIndex);
			currentDialogIndex++; 
		}
		
		return dialog;
	}
		
	private boolean hasNextDescription() {
		return currentDescriptionIndex < descriptionList.size();
	}
	
	private String getNextDescription() {
		String string = null;
		
		if(hasNextDescription()) {
			string =  descriptionList.get(currentDescriptionIndex);
			currentDescriptionIndex++; 
		}
		return string;
	}

	
	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	/**
	 * The exit animation is started, but the popup closes right away without waiting for it.
	 */
	@Override
	public void onBackSpacePressed() {
		if(questDialog != null){
			performExitAnimation(questDialog);
		}
		showNextPopup();		
	}
	
	@Override
	public void onBackPressed() {
		if(questDialog != null){
			performExitAnimation(questDialog);
		}
		showNextPopup();
	}

	@Override
	public void click(IWidgetId widgetId) {
		
		switch ((WidgetId)widgetId) {
		case QUEST_INTRO_NEXT_BUTTON:
			showNextDialog();
			break;
		}
	}
	
	/**
	 * Update the announcer if the new one is corresponding to the old one. 
	 * This will be checked according to the same the announcer name
	 * */
	private void updateAnnouncer() {
		if(questDialog == null){
			return;
		}
		
		QuestDialog overIdeDialog = getLastDialog(questDialog.currentAnimationDirection);
		
		if(overIdeDialog != null){
			// Two dialogs count as the same announcer when their names match up to the first "_",
			// ignoring case. In that case the image takes over the old position with no slide, and
			// only the text changes.
			if(overIdeDialog.announcerName.split("_")[0].equalsIgnoreCase(questDialog.announcerName.split("_")[0])){
				if(questDialog.currentAnimationDirection.equals("right")){
					//Everytime that image flipped, Need to reposition the flip dialog again 
					questDialog.announcerImage.flip();
				}

				
				if(questDialog.currentAnimationDirection.equals("right")) {
					// dialogImageFlipped records the current orientation of questDialogAsset.
					// Because flip() toggles, it is called only when the side actually changes.
					if(dialogImageFlipped == false) {
						dialogGroup.setY(AssetConfig.scale(100));
						// With uiScaleFactor 1: 330 - 532/2 = 64, plus scale(announcerWidth/2 -
						// 155).
						dialogGroup.setX(xTemp-wTemp/2+AssetConfig.scale((questDialog.announcerWidth/2)-155));
						questDialogAsset.flip();
						dialogImageFlipped = true;
					} 
					alignTextAfterFlip(true);
				} else {
					if(dialogImageFlipped == true) {
						dialogGroup.setY(AssetConfig.scale(100));
						dialogGroup.setX(xTemp-wTemp/2+AssetConfig.scale((questDialog.announcerWidth/2)-155));
						questDialogAsset.flip();
						dialogImageFlipped = false;
					} 
					alignTextAfterFlip(false);
				}
				
				questDialogAsset.setAsset(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());	
				//To match the scale value of the announcer
				questDialog.announcerImage.setScale(0.8f, 0.8f);
				
				/*Currenly new dialog is above the current dialog so there wont be any animations for that. 
				only the description text will be changed */
				
				questDialog.announcerImage.setX(overIdeDialog.announcerImage.getX());
				questDialog.announcerImage.setY(overIdeDialog.announcerImage.getY());
				removeActor(overIdeDialog.announcerImage);
				// The image is inserted before dialogGroup, so the announcer is drawn beneath the
				// dialog box.
				addActorBefore(dialogGroup, questDialog.announcerImage);
				setDescription(questDialog.dialogDescription);	
				setNextButtonText();	
				setLastQuestDialog(questDialog);
				
			}else{
				performExitAnimation(overIdeDialog);							
			}
		}else{			
			performEntryAnimation(questDialog);
		}
	}
	
	/**
	 * Returns null for any value other than "left" or "right".
	 */
	private String getOppositeAlignment(String currentAlignment){
		if(currentAlignment.equals("left")) {
			return "right";
		}else if(currentAlignment.equals("right")) {
			return "left";
		}else{
			return null;
		}
	}
	
	private void showNextDialog() {
		questDialog=getNextDialog();
		
		//Move right|left out of the new announcer sliding in.
		//Note: If forced push happens,then two Actions will be called.
		if(questDialog != null){
			updateAnnouncer();
			// A forced push sends out the announcer on the opposite side as well, so two actions
			// report completion for one click.
			if(questDialog.forcedPushOut == true){
				//get the opposite. ___ Normally we expect the previous entered side/announcer that need to be slided before the new announcer enter the screen
				inbetweenExitAnimation = getOppositeAlignment(questDialog.currentAnimationDirection);
				QuestDialog forcedQuestDialog = getLastDialog(inbetweenExitAnimation);
				if(forcedQuestDialog != null){
					performExitAnnouncerAnimation(forcedQuestDialog);
					inbetweenExitImage = forcedQuestDialog.announcerImage;
				}
			}			
		}else{
			//If control came here after getting all dialogs, just clean the last remainning removeActor
			//If one of the last side dialog side not null then that particual last side dialog should be removed
			//If both side null then nothing would happen here
			if(lastLeftQuestDialog != null){
				performExitAnimation(lastLeftQuestDialog);				
			}
			if(lastRightQuestDialog != null){
				performExitAnimation(lastRightQuestDialog);	
			}
		}
	}
	
	private TextureAsset getIntroAnnouncer(){
		return TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);			
	}
	
	private TextureAsset getDefaultAnnouncer(){
		return TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + "bear.png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);			
	}
	
	private TextureAsset getOutroAnnouncer(){
		String outroAnnouncer;
		outroAnnouncer = quest.getQuestOutroAnnouncer();
		// With no outro announcer configured, the intro announcer image is used instead.
		if(outroAnnouncer == null)
			return getIntroAnnouncer();
		return TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + outroAnnouncer + ".png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);			
	}
		
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
	}

	/**
	 * This is a state machine driven by completed actions. ANIMATOR_ENTERING moves to
	 * DIALOG_APPEARING, which moves to NO_ACTION. DIALOG_DISAPPEARING moves to EXIT_ANIMATION,
	 * which then runs the next entry or closes the popup. Every addAction in this class registers
	 * this listener. Each completion moves the state one step, except a forced push-out exit and
	 * the first of two final exits.
	 */
	@Override
	public void onActionCompleted(Action action) {
		// The listener is handed the completion step of the sequence, whose actor is the image
		// that moved.
		boolean isInbetweenExit = inbetweenExitAnimation != null && action.getActor() == inbetweenExitImage;
		if(!isInbetweenExit && animationType == AnimationType.ANIMATOR_ENTERING){
			
			// A near-instant fade out followed by a fade in of time*0.2 = 0.35 seconds. The dialog
			// box then appears gradually rather than popping in.
			SequenceAction sequenceAction = Actions.sequence(Actions.fadeOut(0.001f), Actions.fadeIn(time * 0.2f));
			dialogGroup.setScale(0.75f,0.75f);
			dialogGroup.setY(AssetConfig.scale(100));
			setDescription(questDialog.dialogDescription);	
			setNextButtonText();
			questDialogAsset.setAsset(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());	

			if(questDialog.currentAnimationDirection.equals("right")) {
				//By default align it to left side and if right say do flip and adjust it to right
				dialogGroup.setX(xTemp-wTemp/2+AssetConfig.scale((questDialog.announcerWidth/2)-155));
				if(dialogImageFlipped == false) {
					questDialogAsset.flip();
					dialogImageFlipped = true;
				}
				alignTextAfterFlip(true);
			}else {				
				dialogGroup.setX(xTemp-wTemp/2+AssetConfig.scale((questDialog.announcerWidth/2)-155));
				if(dialogImageFlipped == true) {
					questDialogAsset.flip();
					dialogImageFlipped = false;
				}
				alignTextAfterFlip(false);
			}
			dialogGroup.setVisible(true);
			animationType = AnimationType.DIALOG_APPEARING; //prepare for the nxt cycle
			dialogGroup.addAction(sequenceAction, this);
			dialogueContainer.setVisible(true);
			// Input stays off until the fade-in completes, so the next button cannot advance a
			// dialog in the middle of an animation.
			dialogueContainer.setTouchable(Touchable.disabled);
			dialogGroup.addActor(dialogueContainer);			
			
			
		}else if(!isInbetweenExit && animationType == AnimationType.DIALOG_APPEARING){
			setLastQuestDialog(questDialog);
			dialogueContainer.setTouchable(Touchable.enabled);
			animationType = AnimationType.NO_ACTION;
			
		}else if(!isInbetweenExit && animationType == AnimationType.DIALOG_DISAPPEARING){
			QuestDialog removeTheDialog = getLastExitDialog();
			if(removeTheDialog != null){
				removeActor(removeTheDialog.announcerImage);
				dialogueContainer.setVisible(false);
				dialogGroup.removeActor(dialogueContainer);
			}
			// With no dialogs left, wait for the other side's exit to complete before moving on.
			if(questDialog == null && (lastLeftQuestDialog != null || lastRightQuestDialog != null)){
				return;
			}
			animationType = AnimationType.EXIT_ANIMATION;
			// This zero-length move does nothing visible. It exists only to get one more
			// completion callback, so that EXIT_ANIMATION runs after the removal above.
			MoveByAction moveBy = Actions.moveBy(0, 0, 0);
			dialogGroup.addAction(moveBy, this);
			
		}else if(!isInbetweenExit && animationType == AnimationType.EXIT_ANIMATION){
			//If adding next dialog is not null then the exit dialog performs the entry animation 
			if(questDialog != null){				
				performEntryAnimation(questDialog);			
				if(isFirstExitAnimation){
					isFirstExitAnimation = false;
				}
			//show next popup only if the last action is completed, If show the next popup as soon as the exit animation, It animation wont perform 
			}else if(questDialog == null) {
				showNextPopup();
			}
			
		}else if(isInbetweenExit){
			QuestDialog removeTheDialog = null; 	
			if(inbetweenExitAnimation.equals("left")){
				removeTheDialog = lastLeftQuestDialog;
				lastLeftQuestDialog=null;
			}else if(inbetweenExitAnimation.equals("right")){
				removeTheDialog = lastRightQuestDialog;
				lastRightQuestDialog=null;
			}			
			if(removeTheDialog != null){				
				removeActor(removeTheDialog.announcerImage);	
			}	
			inbetweenExitAnimation = null;
			inbetweenExitImage = null;
		}
		
	}
	
	private void alignTextAfterFlip(boolean currentAction) {
		
		// Until the first entry animation has started, cell padding keeps its initial values. The
		// first call to performEntryAnimation clears the flag before its action completes, so the
		// first completion does apply alignment.
		if(isFirstEntryAnimation==false){
			// true means the right side, with a shift of -115; false means the left side, with a
			// shift of -60. The subtitle cell exists only when a subtitle was added.
			if(currentAction) {
				//Quest name/ title
				titleLabelCell.padLeft(AssetConfig.scale(-115));
				//Description text
				descLabelCell.padLeft(AssetConfig.scale(-115));
				nextButtonCell.padLeft(AssetConfig.scale(-115));
				
				if(subTitleCell!=null)
					subTitleCell.padLeft(AssetConfig.scale(-115));
			} else {
				//Quest name/ title
				titleLabelCell.padLeft(AssetConfig.scale(-60));
				//Description text
				descLabelCell.padLeft(AssetConfig.scale(-60));
				nextButtonCell.padLeft(AssetConfig.scale(-60));
				
				if(subTitleCell!=null)
					subTitleCell.padLeft(AssetConfig.scale(-60));
			}
		}
		
	}
	
	public void performEntryAnimation(QuestDialog _questDialog){		
		_questDialog.announcerImage.setScaleX(0.8f);
		_questDialog.announcerImage.setScaleY(0.8f);
		
		// The announcer is placed beneath the dialog box.
		addActorBefore(dialogGroup, _questDialog.announcerImage);
		if(isFirstEntryAnimation){			
			isFirstEntryAnimation = false;
		}
		animationType = AnimationType.ANIMATOR_ENTERING;
		MoveToAction action;
		if(_questDialog.currentAnimationDirection.equals("left")){
			// These moves have zero duration. They place the image at once and exist to trigger
			// onActionCompleted.
			action = Actions.moveTo( AssetConfig.scale(1), AssetConfig.scale(20), 0);
			_questDialog.announcerImage.setX(AssetConfig.scale(1));
			_questDialog.announcerImage.setY(AssetConfig.scale(20));
			_questDialog.announcerImage.addAction(action,this);
		}else{
			action = Actions.moveTo( AssetConfig.scale(395), AssetConfig.scale(20), 0);

			// Right-side announcers are mirrored every time they enter.
			_questDialog.announcerImage.flip();
			_questDialog.announcerImage.setX(AssetConfig.scale(395));
			_questDialog.announcerImage.setY(AssetConfig.scale(20));
			
			_questDialog.announcerImage.addAction(action,this);
		}		
	}
	
	private void setLastQuestDialog(QuestDialog _newQuestDialog){
		if(_newQuestDialog.currentAnimationDirection.equals("left")){
			lastLeftQuestDialog = _newQuestDialog;
		}else{
			lastRightQuestDialog = _newQuestDialog;
		}
	}
	
	/**
	 * When no dialogs are left, this returns the left announcer first and then the right one, and
	 * clears each as it is returned, so repeated calls drain both sides. Otherwise it returns the
	 * last dialog on the incoming dialog's side without clearing it.
	 */
	private QuestDialog getLastExitDialog(){
		QuestDialog toBeRemovedDialog = null;
		
		if(questDialog == null){
			if(lastLeftQuestDialog != null ){
				toBeRemovedDialog = lastLeftQuestDialog;
				lastLeftQuestDialog = null;
			}else{
				toBeRemovedDialog = lastRightQuestDialog;
				lastRightQuestDialog = null;
			}
		}else{
			toBeRemovedDialog =getLastDialog(questDialog.currentAnimationDirection);
			
		}
		return toBeRemovedDialog;
	}
	
	/**
	 * @return the last dialog shown on the given side
	 */
	private QuestDialog getLastDialog(String animDirection){
		if(animDirection.equals("left")){
			return lastLeftQuestDialog;
		}else if(animDirection.equals("right")){
			return lastRightQuestDialog;
		}
		return null;
	}


	/**
	 * An intro leads on to the task popup, and a finished quest leads on to the completion popup.
	 * This popup is then stashed.
	 */
	private void showNextPopup() {
		if(isIntro) {
			quest.getQuestUI().showQuestTaskPopup();
		} else {
			quest.getQuestUI().showQuestCompletePopup();
		}
		stash();
	}
	
	/**
	 * This sets the state that makes the completion callback remove the image and the dialog box.
	 */
	private void performExitAnimation(QuestDialog removingQuestDialog){
		animationType = AnimationType.DIALOG_DISAPPEARING;
		performExitAnnouncerAnimation(removingQuestDialog);		
	}
	
	private void performExitAnnouncerAnimation(QuestDialog removingQuestDialog){
		MoveToAction action;
		if(removingQuestDialog.currentAnimationDirection.equals("left")){
			// Both exit moves are instant and go off screen: to the left for left announcers, to
			// the right for right ones.
			action = Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(22), 0);
			removingQuestDialog.announcerImage.addAction(action,this);
			
		}else{
			action = Actions.moveTo(AssetConfig.scale(800), AssetConfig.scale(22), 0);
			removingQuestDialog.announcerImage.addAction(action,this);
		}
		
	}
	
	private enum AnimationType {
		ANIMATOR_ENTERING,
		EXIT_ANIMATION,
		DIALOG_APPEARING,
		DIALOG_DISAPPEARING,
		NO_ACTION
	}
	

}
