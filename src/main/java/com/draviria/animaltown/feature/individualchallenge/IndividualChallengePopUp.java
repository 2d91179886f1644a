/*
 * Builds a full-screen popup that lists the current individual challenge's quest tasks under a
 * to-do tab or a done tab, plus a separate help view. The constructor runs initLayout, which adds
 * the title and subtitle, builds a left column with a countdown, tab buttons and progress bar,
 * places the inset pane, and then fills a vertically scrolling list with one task row per
 * qualifying task. The shared field visibleTab decides which tasks are listed and which tab button
 * looks pressed; switching tabs or opening help clears every child and rebuilds the whole layout.
 * Static helpers decide when the popup appears: checkandActivate adds the HUD icon and schedules
 * the popup after a timer, and check shows a completion popup for force-claimed tasks. Task rows
 * call back into rewardClaimed so claims are recorded and the HUD count is refreshed.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class IndividualChallengePopUp extends PopUp  implements IClickListener,IndividualChallengeTaskUI.IindividualChallengeTaskNotifReceiver,TimerListener {

	/**
	 * Replaced with a new pane each time initializeContents or initializeHelpContents runs.
	 */
	private ScrollPane itemScrollPane;

	/**
	 * List of task rows or help labels inside the scroll pane; a new one is built on every
	 * rebuild.
	 */
	VerticalContainer items;
	/**
	 * Inset background that initializeContents uses to size the scroll pane, so initScrollPane
	 * must create it first.
	 */
	Container paneBg;
	/**
	 * Selects which tasks are listed; click sets it before calling initLayout so the rebuild
	 * reflects the new tab.
	 */
	private Tabs visibleTab;
	ProgressBar progressBar;
	
	Container buttonAndScroll = null;
	VerticalContainer optionButtons = null;
	/**
	 * Cell for the to-do tab button; collectableButton below is the cell for the done tab button.
	 */
	Cell<TransformableButton> inventoryButton = null;
	Cell<TransformableButton> collectableButton = null;
	Cell<Container> title = null;
	int inventorySlotsCount = 10;
	/**
	 * Set only by getTitle when the feature has extra info; getExtraParams sends nothing while it
	 * is null.
	 */
	Challenge challenge = null;
	/**
	 * Preference holding, as a decimal string, the server epoch time the popup was last shown.
	 */
	static String INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY = "IND_CHALLENGE_POPUPSEEN_KEY";
    IndividualChallengeModel model;
    
	public IndividualChallengePopUp(IndividualChallengeModel model) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INDIVIDUAL_CHALLENGE_POPUP);
		visibleTab = Tabs.TO_DO;
		this.model = model;
		initLayout();
	}
	/**
	 * Reads the feature's extraInfo prefix, turns it into a challenge id, caches the looked-up
	 * challenge in the field, and returns its start title; a missing feature or an empty extraInfo
	 * returns a fixed fallback title and leaves challenge null.
	 */
	public String getTitle()
	{
		FeaturesAndSale feature = AssetHelper.getFeaturesAndSaleByFeatureName(IndividualChallengeModel.feature_type);
		if(feature ==null || feature.extraInfo==null || feature.extraInfo.length()==0){
			return "Individual Challenge";
		}
		String prefix = feature.extraInfo;
		String id    = IndividualChallengeModel.getChallengeIdFromPrefix(prefix);
		challenge = AssetHelper.getChallengeById(id);
        return challenge.challengeStartTitle;
	} 
	/**
	 * Same lookup as getTitle, returning the start message instead, without caching the challenge.
	 */
	public String getSubTitle()
	{
		FeaturesAndSale feature = AssetHelper.getFeaturesAndSaleByFeatureName(IndividualChallengeModel.feature_type);
		if(feature ==null || feature.extraInfo==null || feature.extraInfo.length()==0){
			return "Individual Challenge gives you the apportunity to earn rating points!";
		}
		String prefix = feature.extraInfo;
		String id    = IndividualChallengeModel.getChallengeIdFromPrefix(prefix);
        return AssetHelper.getChallengeById(id).challengeStartMessage;
	}
	/**
	 * Order matters: the title goes first because getTitle sets challenge, option buttons must
	 * exist before initButtonAndScrollPane because initScrollPane adds them, and contents come
	 * last because they are sized from paneBg.
	 */
	public void initLayout() {
		initTitleAndCloseButton(getTitle(), (int) AssetConfig.scale(420), (int)(getWidth() + AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_34_CUSTOM_BROWN, false,false);
		
		IntlLabel subtitle = new IntlLabel(getSubTitle(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
		subtitle.setX(AssetConfig.scale(330));
		subtitle.setY(AssetConfig.scale(400));
		addActor(subtitle);
		
		initOptionButtons(false);
		initButtonAndScrollPane(false);
		initializeContents();
	}
	/**
	 * Help variant of the layout: the title row's first two cells get their own padding, and for
	 * locales using TTF fonts the first cell's top pad is replaced with a positive value.
	 */
	public void initHelpLayout() {
		Cell<Container> titleCont = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(),  UiAsset.CLOSE_BUTTON, true);
	    titleCont.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(50));
	    titleCont.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
	    if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
	    	 titleCont.getWidget().getCells().get(0).padTop(AssetConfig.scale(25));
	    initOptionButtons(true);
		initButtonAndScrollPane(true);
		initializeHelpContents();
	}
	/**
	 * Builds the left column in add order: timer, then the two tab buttons, plus the help image
	 * and back button in help mode. The active tab's button uses the H asset and is made
	 * untouchable so clicking it again does nothing; the other tab uses the D asset and stays
	 * clickable.
	 */
	public void initOptionButtons(boolean isHelp){
		optionButtons = new VerticalContainer();
		optionButtons.setListener(this);
		optionButtons.addListener(optionButtons.getListener());
		addTimer(optionButtons,isHelp);
		if (visibleTab == Tabs.DONE) {
			inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
					.padLeft(AssetConfig.scale(20));
			collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
					.padLeft(AssetConfig.scale(20));
			collectableButton.getWidget().setTouchable(Touchable.disabled);
		} else if (visibleTab == Tabs.TO_DO) {
			inventoryButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
					.padLeft(AssetConfig.scale(20));
			collectableButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.DONE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
					.padLeft(AssetConfig.scale(20));
			inventoryButton.getWidget().setTouchable(Touchable.disabled);
		}

		// Bar text is claimed over total rating for the current challenge, for example 3 and 10
		// give "3/10".
		VerticalContainer bars = new VerticalContainer();
				progressBar = new ProgressBar(model.getProgress(),model.getTotalRatingClaimedInCurrentChallenge()+"/"+model.getTotalRatingRewardsInCurrentChallenge());
		// Help mode hides both tab buttons and shows an image in their place; the image ignores
		// touches so it cannot block clicks.
		if(isHelp){
			bars.setVisible(false);
			inventoryButton.getWidget().setVisible(false);
			collectableButton.getWidget().setVisible(false);
			TextureAssetImage gusImage = new TextureAssetImage(UiAsset.BONUS_CENTER_GUS);
			gusImage.setScale(0.7f);
			gusImage.setX(AssetConfig.scale(-160));
			gusImage.setY(AssetConfig.scale(-190));
			gusImage.setTouchable(Touchable.disabled);
			optionButtons.addActor(gusImage);
		}
		Container backContainer = new Container();
		backContainer.setListener(this);
		backContainer.addListener(backContainer.getListener());
		
		// The back button exists only in help mode; clicking it reaches click as
		// BONUS_CENTER_BACK, which rebuilds the normal layout.
		if(isHelp){
			backContainer.addTextButton(UiAsset.BONUS_CENTER_BACK, WidgetId.BONUS_CENTER_BACK, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).left().padLeft(AssetConfig.scale(10));
			backContainer.setX(AssetConfig.scale(-45));
			backContainer.setY(AssetConfig.scale(120));
			optionButtons.addActor(backContainer);
		}
		optionButtons.setListener(this);
		optionButtons.setX(AssetConfig.scale(90));
		optionButtons.setY(AssetConfig.scale(320));
	
		
	}
	/**
	 * Adds a countdown to the feature's end time with this popup as its listener; it is added to
	 * the column first and hidden afterwards when the challenge is force-activated or the help
	 * view is shown.
	 */
	public void addTimer(VerticalContainer optionButtons,boolean isHelp){
		Container timerAsset = new Container();
		timerAsset.add(new TextureAssetImage(UiAsset.BONUS_CENTER_TIMER)).padLeft(AssetConfig.scale(-10));
		TimerLabel label = new TimerLabel(SaleSystem.FeatureClass.individual_challenge.getEndTime(),"",true,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE),this);
	    label.setX(AssetConfig.scale(30));
	    label.setY(AssetConfig.scale(15));
		timerAsset.addActor(label);
		optionButtons.add(timerAsset).padBottom(AssetConfig.scale(40));
		if(IndividualChallengeModel.isForceActvated || isHelp){
			timerAsset.setVisible(false);
		}
	}
	/**
	 * Centers paneBg horizontally and shifts it right by 78 scaled units; for example a width of
	 * 1000 and a pane of 700 give x = 150 + 78. The ribbon text follows the tab, or uses the help
	 * title in a smaller style. paneBg is added before optionButtons, so in scene2d's draw order
	 * the buttons are drawn on top of the pane.
	 */
	public void initScrollPane(boolean isHelp) {
		paneBg   = new Container(InsetSize.BONUS_CENTER_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
		paneBg.setX( (getWidth() - paneBg.getWidth()) / 2 + AssetConfig.scale(78));
		paneBg.setY(AssetConfig.scale(33));
		paneBg.align(Align.top);
		
		Container leaderBoardRibbon = new Container(UiAsset.BONUS_CENTER_RIBBON);
		String text = visibleTab.equals(Tabs.TO_DO)? UiText.TODO_LIST.getText() : UiText.DONE_LIST.getText();
		LabelStyleName style = LabelStyleName.NORMAL_22_WHITE;
		if(isHelp){
			text=UiText.BONUS_HELP_TITLE.getText();
			style = LabelStyleName.NORMAL_14_WHITE;
		}
		leaderBoardRibbon.addLabel(text, KiwiGame.getSkin().getStyle(style)).padTop(AssetConfig.scale(-23));
		float xPadding = AssetConfig.scale(10);
		buttonAndScroll.addActor(paneBg);
		addInventoryScrollEdge();
		
		buttonAndScroll.addActor(optionButtons);
		add(buttonAndScroll).left();
	}
	/**
	 * Must be called after initOptionButtons, because initScrollPane adds optionButtons into the
	 * new container.
	 */
	public void initButtonAndScrollPane(boolean isHelp) {
		buttonAndScroll = new Container();
		buttonAndScroll.setWidth(getWidth());
		initScrollPane(isHelp);
	}
	/**
	 * Fills items, then wraps it in a scroll pane 10 scaled units narrower than paneBg.
	 * setScrollingDisabled(true, false) allows vertical scrolling only. The preferred height is
	 * the shop scroll window height plus 40.
	 */
	public void initializeContents() {
		items  = new VerticalContainer();
		initializeItemsTable(items);
		itemScrollPane = new ScrollPane(items);
		itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
		itemScrollPane.setHeight(paneBg.getHeight());
		Cell cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
		itemScrollPane.setScrollingDisabled(true, false);
		cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() + AssetConfig.scale(40));
		cell.prefWidth((int)itemScrollPane.getWidth());
		items.align(Align.top).padTop(AssetConfig.scale(20));
		
	}
	/**
	 * Help counterpart of initializeContents: no explicit height is set, and the preferred height
	 * is the window height minus 70.
	 */
	public void initializeHelpContents() {
		items  = new VerticalContainer();
	    initializeHelpTable(items);
	    itemScrollPane = new ScrollPane(items);
	    itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
		Cell cell = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
		itemScrollPane.setScrollingDisabled(true, false);
		cell.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(70));
		cell.prefWidth((int)itemScrollPane.getWidth());
		items.align(Align.top);
	}

	/**
	 * Stacks the four help texts as wrapped labels, each at least 560 scaled units wide.
	 */
	private void initializeHelpTable(VerticalContainer items) {
		VerticalContainer labelContainer = new VerticalContainer();
		Label helpDesc = new Label(UiText.BONUS_HELP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc.setWrap(true);
		helpDesc.setAlignment(Align.center, Align.left);
		labelContainer.add(helpDesc).minWidth(AssetConfig.scale(560));
		
		Label helpDesc_1 = new Label(UiText.BONUS_HELP_DESC_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc_1.setWrap(true);
		helpDesc_1.setAlignment(Align.center, Align.left);
		labelContainer.add(helpDesc_1).minWidth(AssetConfig.scale(560));
		
		Label helpDesc_2 = new Label(UiText.BONUS_HELP_DESC_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc_2.setWrap(true);
		helpDesc_2.setAlignment(Align.center, Align.left);
		labelContainer.add(helpDesc_2).minWidth(AssetConfig.scale(560));
		
		Label helpDesc_3 = new Label(UiText.BONUS_HELP_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		helpDesc_3.setWrap(true);
		helpDesc_3.setAlignment(Align.center, Align.left);
		labelContainer.add(helpDesc_3).minWidth(AssetConfig.scale(560));
		
		items.add(labelContainer);
	}
	
	/**
	 * Walks the model's active challenge quests in list order, so rows keep quest order and then
	 * task order.
	 */
	private void initializeItemsTable(VerticalContainer items) {
		for (Quest quest: model.mActiveChallengeQuests) {
			initializeQuestTasks(items, quest, visibleTab);
		}
		
	}

	/**
	 * A task counts as belonging to the to-do tab when it is neither claimed nor expired, and to
	 * the done tab when it is claimed and not expired; the flag is passed on, and rows are added
	 * only when it is true.
	 */
	private void initializeQuestTasks(VerticalContainer scroll, Quest quest, Tabs visibleTab) {
		for (QuestTask task: quest.getQuestTasks()) {
			if (visibleTab.equals(Tabs.TO_DO))
				addBonusCenterTakUI(quest, task, !model.isClaimed(task) && !model.isExpired(task),scroll, visibleTab);
			if (visibleTab.equals(Tabs.DONE))
				addBonusCenterTakUI(quest, task, model.isClaimed(task) && !model.isExpired(task), scroll,visibleTab);		
		}

	}

	/**
	 * With the challenge force-activated, the to-do tab lists only tasks the model reports as
	 * ready to claim. Otherwise a row is added only for a task with a non-empty frontDescription
	 * that is in the current tab and not expired. Each row gets this popup as its notification
	 * receiver.
	 */
	public void addBonusCenterTakUI(Quest quest, QuestTask task, boolean isCurrentVisibleTab, VerticalContainer verticalContainer, Tabs visibleTab) {
		if(IndividualChallengeModel.isForceActvated && !model.isToBeclaimed(task) && visibleTab.equals(Tabs.TO_DO)){
			return;
		}
		if ((task.frontDescription != null &&  !task.frontDescription.equals("")) && 
				isCurrentVisibleTab &&
				!model.isExpired(task)) {
			IndividualChallengeTaskUI individualChallenge = new IndividualChallengeTaskUI(this,task,model,visibleTab);
		    verticalContainer.add(individualChallenge).padTop(AssetConfig.scale(5));
			refreshBunusCenterData(quest, task,visibleTab);
		}
	}

	private void refreshBunusCenterData(Quest quest, QuestTask task,Tabs tab) {
	}

    private void addInventoryScrollEdge() {

	}
	
	/**
	 * Registers the textures this popup needs loaded.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(),
				UiAsset.SPECIAL_ITEM_BG.getAsset(),
				UiAsset.AMOUNT_DISPLAY_BOX.getAsset(),
				UiAsset.SHOP_TAB_RESOURES.getAsset(),
				UiAsset.FLIP_BUTTON.getAsset()
				);
	}

	enum Tabs {
		TO_DO, DONE
	}

	/**
	 * Returns an empty map while challenge is null; otherwise sub_type is "hud" or "auto"
	 * depending on the HUD-click flag, and sub_category is the challenge id.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean isButtonClicked) {
		Map<String,String> params = new HashMap<String, String>();
		if(challenge!=null)
		{
           params.put("sub_type", this.getIsHudClicked()? "hud" : "auto");	  
          params.put("sub_category", challenge.id);
		}
		return params;
	}

	public void refreshInventoryView() {
	}

	/**
	 * A tab click rebuilds only when it selects a different tab: clear removes every child,
	 * initLayout builds fresh buttons, and the newly active button then gets the SHOP_TAB_RESOURES
	 * up drawable and is made untouchable. Help and back always rebuild, and back keeps the
	 * current visibleTab.
	 */
	@Override
	public void click(IWidgetId id) {
		switch((WidgetId)id){
		case CLOSE_BUTTON:
			this.stash(true);
			break;
		case INVENTORY_SPECIAL_ITEMS_BUTTON:
			if (visibleTab != Tabs.DONE) {
				clear();
				visibleTab = Tabs.DONE;
				initLayout();
				Button button = collectableButton.getWidget().getButton();
				button.getStyle().up = (UiAsset.SHOP_TAB_RESOURES.getDrawable());
				button.setTouchable(Touchable.disabled);
			}
			break;
		case INVENTORY_STORAGE_BUTTON:
			if (visibleTab != Tabs.TO_DO) {
				clear();
				visibleTab = Tabs.TO_DO;
				initLayout();
				Button button = inventoryButton.getWidget().getButton();
				button.getStyle().up = (UiAsset.SHOP_TAB_RESOURES.getDrawable());
				button.setTouchable(Touchable.disabled);
			}
			break;
		case BONUS_CENTER_HELP:
			clear();
			initHelpLayout();
			break;
		case BONUS_CENTER_BACK:
			clear();
			initLayout();
			break;	
		}
	}
	/**
	 * Only full rewards are recorded in the model, and the HUD icon, if it is on the stage,
	 * recounts from the model.
	 */
	@Override
	public void rewardClaimed(boolean isFullReward,QuestTask task) {
		if(isFullReward){
	      model.onClaimReward(task);
		  IndividualChallengeHudIcon hudIcon = (IndividualChallengeHudIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON);
		  if (hudIcon != null) {
			  hudIcon.updateCount(model);
		  }
		}
	}

    @Override
	public void markAsTaskCompleted(QuestTask task) {
		
	}
	
    /**
     * Records the time the popup was shown, then opens it right away or schedules it.
     */
    public static void showIndividualChallengePopup(final String source, boolean isImmediate,final IndividualChallengeModel model,boolean isHudClick) {
        // The time is stored before the popup is built, so an exception during construction still
        // counts as a showing.
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY, Long.toString(currentTime) );

        // The immediate path sets the HUD-click flag; the scheduled path builds the popup only
        // when the group shows it, so it reflects the model at that moment and leaves the flag
        // untouched. Exceptions on either path are printed and not rethrown.
        if (isImmediate) {
        	try{
            IndividualChallengePopUp individualChallengePopUp = new IndividualChallengePopUp(model);
            individualChallengePopUp.setIsHudClicked(isHudClick);
            PopupGroup.getInstance().addPopUp(individualChallengePopUp);
        	
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        } else {
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                	try{
                    IndividualChallengePopUp individualChallengePopUp = new IndividualChallengePopUp(model);
                    PopupGroup.getInstance().addPopUp(individualChallengePopUp);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
        }
    }
    
    public static boolean isForceActivated(){
    	return IndividualChallengeModel.isForceActvated;
    }
    
    /**
     * Builds a fresh model and force-claims rewards for old tasks using the feature's extra info.
     * A non-null returned prefix is turned into a challenge id, and a completion popup is shown
     * only when the user has that challenge with a non-empty rewards string.
     */
    public static void check(){
    	IndividualChallengeModel model = new IndividualChallengeModel();
    	SaleSystem.FeatureClass feature  = SaleSystem.FeatureClass.individual_challenge;
    	String limitExceededtaskPrefix = model.forceClaimRewardForOldTasks(feature.getExtraInfo());
    	if(limitExceededtaskPrefix!=null){
    		String challengeId = IndividualChallengeModel.getChallengeIdFromPrefix(limitExceededtaskPrefix);
			UserChallenge uc = UserChallenge.getUserChallengebyId(challengeId);
			Challenge challenge =AssetHelper.getChallengeById(challengeId);
			if(uc!=null && uc.rewards.length()>0){
				PopupGroup.getInstance().addPopUp( new IndividualChallengeCompletePopup(challenge,uc));
			}
    	}
    }

	/**
     * Adds the HUD icon when there are active challenge quests and auto-opens the popup
     * once the progressive timer has passed since it was last shown.
     */
    public static void checkandActivate(){
    	long currentTime = Utility.getCurrentEpochTimeOnServer();
    	
    	final IndividualChallengeModel model =new IndividualChallengeModel();
    	// Without active challenge quests, neither the HUD icon nor the popup is created.
    	if (model.mActiveChallengeQuests.size() == 0) return;
    	
    	// Creates the HUD icon on the UI thread through the constructor that takes the model and
    	// false.
    	KiwiGame.uiStage.initializeHudInUIThread(IndividualChallengeHudIcon.class,new Class[]{IndividualChallengeModel.class,boolean.class},new Object[] { model, false });
    	// Clears the static force flag before any popup is built, so the timer and the to-do
    	// filter behave normally.
    	model.isForceActvated = false;
    	// A missing preference reads as "0", so on the first run the timer condition holds at
    	// once.
    	long IndividualChallengepopLastSeenTimeInMilliSeconds = Long.parseLong(User.getPreference(INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY, "0"));
        // Example: a last-seen time of 1000 and a timer of 3600 show the popup once the current
        // time reaches 4600.
        if(currentTime>= IndividualChallengepopLastSeenTimeInMilliSeconds+ GameParameter.saleProgressiveTimer)
        {  
	    	// If assets are not downloaded, the stored time stays unchanged, so the next call
	    	// checks again.
	    	if(IndividualChallengeDownloader.assetsDownloaded())
	    	{
		         IndividualChallengePopUp.showIndividualChallengePopup("auto",false,model,false);
		         User.setPreference(INDIVIDUAL_CHALLENGE_POPUP_PREFERENCE_KEY, Long.toString(currentTime) );
	    	}
         }
    }
	@Override
	public void notifyTimerUpdate() {
	}
	@Override
	public void endTimer() {
		
	}
	
	/**
	 * Fixed-size bar, 158 by 36 scaled units, made of a left cap, a middle piece and a right cap;
	 * only the middle cell's width changes with progress, and a label on top shows the text passed
	 * in.
	 */
	private class ProgressBar extends com.draviria.core.ui.basic.Container {
		
		/**
		 * Full width of the meter; the caps take part of it and the middle gets the rest.
		 */
		int progressBarMaxWidth = (int)AssetConfig.scale(158);
		float leftMeterWidth;
		float midMeterWidth;
		float rightMeterWidth;
		
		TextureAssetImage greenMeterLeft;
		TextureAssetImage greenMeterMid;
		TextureAssetImage greenMeterRight;
		Cell midCell;
		Label label;
		public ProgressBar(float progress,String text){
			super(AssetConfig.scale(158), AssetConfig.scale(36));
			initilizeLayout(progress,text);
		}
		private void initilizeLayout(float progress,String text){

			TextureAssetImage progressBg =  new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_BGS);
			progressBg.setX(-5);
			progressBg.setY(-AssetConfig.scale(2));
			addActor(progressBg);
			Container webPadding = new Container();
			greenMeterLeft = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_LEFT);
			// Sets the middle image to tileable before its asset loads, so the setting is in place
			// when the cell is widened.
			greenMeterMid = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_MIDDLE){
					@Override
					public void loadAsset() {
						setTileable(true);
						super.loadAsset();
					}
			};
			greenMeterRight = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLLENGE_PROGRESS_BAR_RIGHT);
			webPadding.add(greenMeterLeft).padLeft(AssetConfig.scale(2));
			midCell = webPadding.add(greenMeterMid);
			// The negative pad pulls the right cap 4 scaled units left so it overlaps the middle
			// piece.
			webPadding.add(greenMeterRight).padLeft(-AssetConfig.scale(4));
			add(webPadding).padLeft(AssetConfig.scale(-5)).bottom().padTop(AssetConfig.scale(35));
			align(Align.left);
			// Cap widths are read once here and subtracted from the maximum when sizing the middle
			// cell.
			leftMeterWidth = greenMeterLeft.getWidth();
			midMeterWidth = greenMeterMid.getWidth();
			rightMeterWidth = greenMeterRight.getWidth();
			label = new Label(UiText.NONE.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
			label.setX((progressBarMaxWidth-(int)label.getWidth())/2 - AssetConfig.scale(50));
			label.setY(AssetConfig.scale(-2));
			addActor(label);
			updatePercentage(progress,text);
		}
		
		private void setProgressBarVisibility(boolean visible) {
			greenMeterLeft.setVisible(visible);
			greenMeterMid.setVisible(visible);
			greenMeterRight.setVisible(visible);
		}
		
		/**
		 * Progress is a percentage. At 100 or above, the middle cell takes the full space: max
		 * minus both caps. Between 0 and 100 it is scaled and truncated; for example max 158 and
		 * caps of 10 each give 138, and a progress of 25 gives 34. At 0 or below, the meter is
		 * hidden and only the label is shown. invalidateHierarchy makes the new widths take effect
		 * at the next layout.
		 */
		private void updatePercentage(float progress,String text) {
			setProgressBarVisibility(true);
			if (progress >= 100) {
				midCell.width(progressBarMaxWidth - leftMeterWidth  - rightMeterWidth);
				updatePrgressBar(100,text);
			} else if (progress < 100 && progress > 0) {
				int sectorWidth = (int)( (progress/100) * (progressBarMaxWidth - leftMeterWidth  - rightMeterWidth));
				midCell.width(sectorWidth);
				updatePrgressBar(progress,text);
			} else {
				updatePrgressBar(progress,text);
				setProgressBarVisibility(false);
			}
			invalidateHierarchy();
		}
		
		private void updateColor(Color color){ 
		}
		
		/**
		 * Sets the text and places the label at x 45 scaled when progress is exactly 0, otherwise
		 * at 30; every branch colours it white. A negative progress matches no branch, so the
		 * label keeps its earlier position.
		 */
		private void updatePrgressBar(float progress,String text){ 
			label.setText(text);
			if(progress ==0){
				label.setX(AssetConfig.scale(45));
				label.setColor(Color.WHITE);
				this.updateColor(Color.WHITE);
			}else if(progress >0 && progress <=30){
				label.setX(AssetConfig.scale(30));
				this.updateColor(Color.WHITE);
				label.setColor(Color.WHITE);
			}else if(progress >30 && progress <=60){
				label.setX(AssetConfig.scale(30));
				this.updateColor(Color.WHITE);
				label.setColor(Color.WHITE);
			}else if(progress >60){
				label.setX(AssetConfig.scale(30));
				this.updateColor(Color.WHITE);
				label.setColor(Color.WHITE);
			}
		}
	}
}
