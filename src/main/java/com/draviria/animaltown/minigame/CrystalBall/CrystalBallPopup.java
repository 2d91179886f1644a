/*
 * Runs the crystal ball minigame as a full-screen popup: it draws the background, a close button,
 * a banner that shows the remaining fortune tickets, and a center area that holds either a ticket
 * purchase panel or the crystal ball widget. Ticket count, reward, fortune text and session id
 * come from a CrystalBallModel that the popup creates and forwards to. The widget calls back into
 * consumeFortuneTicket, getReward and onGamePlayed during a play. The static checkandActivate
 * clears tickets outside the sale window, adds the HUD icon once, and schedules an automatic popup
 * after a cooldown.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.workers.CustomRunnable;

import java.util.List;

public class CrystalBallPopup extends GenericMiniGamePopup implements IOnPurchase{
	
	Container centerContainer;
	Table titleSubtitleContainer;
	List<Plan> plans;
	/**
	 * Cached copy of the model's ticket count; the banner text and the choice between purchase
	 * panel and crystal ball both read this value, not the model.
	 */
	private int userFortuneTicketCount;
	Cell<TransformableButton> fortuneButButton;
	Label fortuneTicketCountLabel;
	/**
	 * Suffixes appended to the ticket count in the banner, one for a plural count and one for a
	 * singular count.
	 */
	private String fortunesRemaining="Remaining", fortuneRemaining="Remaining";
	private String title,subtitle;
	private CrystalBallModel model;
	
	public String getMinigameSource() {
		return mini_game_source;
	}
	
	public CrystalBallModel getCrystalBallModel() {
		return model;
	}
	
	public TicketPurchaseContainer getPurchaceContainer() {
		return purchaseContainer;
	}

	public CrystalBallWidget getCrystalBallWidget() {
		return crystallBallWidget;
	}

	private CrystalBallWidget crystallBallWidget;
	private Label ticketCountLabel;
	private TicketPurchasePopup purchasePopup;
	private TicketPurchaseContainer purchaseContainer;
	
	public CrystalBallPopup(String minigameSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_CRYSTAL_BALL_POPUP,CrystalBallConfig.minigame_id,minigameSource);
		addListener(getListener());
		getListener().setClickListener(this);
		// The model must exist before initializeLayout, which reads the ticket count from it.
		model=new CrystalBallModel(this);
		initializeLayout();
	}
	
	private void initializePurchaseContainer(){
		purchaseContainer = new TicketPurchaseContainer(UiAsset.CRYSTALBALL, this, model, this);
		centerContainer.addActor(purchaseContainer);
	}
	
	private void initializeCrystalBallWidget(){
		crystallBallWidget = new CrystalBallWidget(this);
		centerContainer.addActor(crystallBallWidget);
	}

	
	/**
	 * The order matters: centerContainer is created before the purchase panel and the widget,
	 * because both add themselves to it. Both must exist before resetCenterContainer toggles their
	 * visibility.
	 */
	private void initializeLayout() {
		TextureAssetImage asset=null;
		if(GameParameter.useChristmasUI)
			asset =new TextureAssetImage(UiAsset.CRYSTALBALL_BG_CHRISTMAS);
		
		else asset = new TextureAssetImage(UiAsset.CRYSTALBALL_BG);
			
		asset.setX(AssetConfig.scale(17.0f));
		asset.setY(AssetConfig.scale(-10.0f));
		addActor(asset);
		
		addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).expandX().right().padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));
		
		userFortuneTicketCount=model.getTicketCount();
		// The banner is a text button whose label reads, for example, "3 Remaining". The plural or
		// singular suffix follows the model's count.
		fortuneButButton = addTextButton(UiAsset.CRYSTALBALL_FORTUNE_BANNER, WidgetId.CRYSTAL_BALL_TICKET_DISPLAY_BUTTON,userFortuneTicketCount + " " + ( model.getTicketCount()>1 ? fortunesRemaining : fortuneRemaining), KiwiGame.getSkin().getStyle(TextButtonStyleName.POPUPSWHITEBUTTON)).expandX().left().padLeft(AssetConfig.scale(40)).expandY().top().padTop(AssetConfig.scale(-35));
		fortuneButButton.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5)).expandX().center().padLeft(AssetConfig.scale(20));
		// The banner only displays information, so it ignores touches.
		fortuneButButton.getWidget().getButton().setTouchable(Touchable.disabled);
		
		centerContainer = new Container(UiAsset.CRYSTALBALL.getWidth(), UiAsset.CRYSTALBALL.getHeight());
		add(centerContainer).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-15));
		
		initializePurchaseContainer();
		initializeCrystalBallWidget();
		resetCenterContainer();
		addTestButton();
	}
	
	/**
	 * Shows exactly one of the two panels. A count of zero or less shows the purchase panel; any
	 * positive count shows the crystal ball.
	 */
	private void resetCenterContainer(){
		if(userFortuneTicketCount<=0){
			purchaseContainer.setVisible(true);
			crystallBallWidget.setVisible(false);
		}
		else{
			crystallBallWidget.setVisible(true);
			purchaseContainer.setVisible(false);
		}
	}
	
	public String getFortuneText(){
		return model.getFortuneText();
	}
	
	public FeatureReward getReward() {
		return model.getFeatureReward();
	}
	
	public long getSessionId() {
		return model.getSessionId();
	}
	
	/**
	 * Checks and clears tickets if the last server play time falls before the sale's start or
	 * after its end. If the HUD icon is not already on stage, it adds the icon, shows the quest,
	 * and queues the citizen producer. It then schedules the popup when the cooldown has passed.
	 */
	public static void checkandActivate(){
		final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		if (SaleSystem.FeatureClass.crystal_ball.getStartTime() > UserDailyBonus.lastAppPlayedTimeOnServer ||
				SaleSystem.FeatureClass.crystal_ball.getEndTime() < UserDailyBonus.lastAppPlayedTimeOnServer) {
			CrystalBallModel.clearAllCrystalBallTickets();
        }
		if (!KiwiGame.uiStage.isHudPresent(WidgetId.CRYSTAL_BALL_HUD_ICON)) {
			KiwiGame.uiStage.initializeHudInUIThread(CrystalBallHUDIcon.class);
			showQuest(CrystalBallConfig.minigame_id);
			
			CustomRunnable.setRunnable(new Runnable() {
				public void run() {
					//Add Fortune Citizen only if the HUD icon is added to Stage
					CrystalBallCitizenProducerActor crystalBallCitizenProducerActor = new CrystalBallCitizenProducerActor();
					crystalBallCitizenProducerActor.produceCitizen();
				}
			});
		}
		
		// An empty stored value means the popup has never been shown, so lastShownTime becomes 0.
		final String prefValue = IUserPrefs.CRYSTALBALL_POPUP_SHOWN_TIME.getPrefsValue("", "");
        final long lastShownTime = (!prefValue.equals("")) ? Long.parseLong(prefValue) : 0;
        // Example: last shown at 1000 and now 5000, with a timer of 3600. The gap is 4000, which
        // exceeds 3600, so the popup is scheduled.
        if (currentEpochTime - lastShownTime > GameParameter.saleProgressiveTimer) {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				@Override
				public void showPopup() {
					PopupGroup.getInstance().addPopUp(new CrystalBallPopup("auto"));
					// The stored time is the one captured when checkandActivate ran, and it is
					// written only when the popup is actually shown.
					IUserPrefs.CRYSTALBALL_POPUP_SHOWN_TIME.setPrefsValue("", ""+currentEpochTime);
				}
			});
        }
		
	}
	
	@Override
	public void onPurchase() {
		resetCenterContainer();
	}
	
	/**
	 * A model result of -1 leaves the cached count and the banner unchanged; any other value
	 * becomes the new count.
	 */
	public void checkAndPurchase(Plan plan){
		int remainingTickets = model.checkAndPurchase(plan);
		if(remainingTickets!=-1)
			setUserFortuneTickets(remainingTickets);
	}
	
	public void setUserFortuneTickets(int count){
		userFortuneTicketCount=count;
		// The count label is the widget in the first cell of the banner button's inner table.
		fortuneTicketCountLabel = (Label) fortuneButButton.getWidget().getButton().getCells().get(0).getWidget();
		fortuneTicketCountLabel.setText(userFortuneTicketCount + " " + ( model.getTicketCount()>1 ? fortunesRemaining : fortuneRemaining) );
	}

	/**
	 * The model and the cached count drop together. Example: 3 tickets become 2 and the banner
	 * shows "2 Remaining".
	 */
	public void consumeFortuneTicket() {
		model.consumeTicket();
		setUserFortuneTickets(--userFortuneTicketCount);
	}
	
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		// Closing while a reward is on screen opens the exit popup in mode 1. With tickets left it
		// opens the exit popup in mode 0. With no tickets it closes directly and requests an ad
		// for the minigame-complete placement.
		case CLOSE_BUTTON:
			if(crystallBallWidget.getState() == CrystalBallWidget.CrystalBallState.CLOUDYANDSHOWINGREWARDS){
				PopupGroup.getInstance().addPopUp(new CrystalBallExitPopUp(this, 1));
			} else {
				if (model.getTicketCount() > 0) {
					PopupGroup.getInstance().addPopUp(new CrystalBallExitPopUp(this, 0));
				}else{
					stash(true);
					KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				}
			}
			break;
		case CRYSTAL_BALL_TEST:
			PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(model.testCrystalBall()));
			break;
		default:
			break;
		}
	}

	@Override
	public void stash(boolean instant) {
		super.stash(instant);
		// Guards against stash running before the widget has been created.
		if(crystallBallWidget!=null){
			crystallBallWidget.onClose();
		}
	}

	/**
	 * Adds the test button only when the test console is enabled. The button opens a probability
	 * console fed by the model's test results.
	 */
	public void addTestButton() {
		if (!Config.isTestConsoleEnabled) {
			return;
		}
		Container pill = new Container();
		pill.setListener(this);
		pill.addTextButton(UiAsset.BUTTON_MID, WidgetId.CRYSTAL_BALL_TEST, "Test",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(32));
		pill.setX(UiAsset.BUTTON_MID.getWidth());
		// Places the button half a button height plus 100 scaled units below the popup's top edge.
		pill.setY(getHeight() - UiAsset.BUTTON_MID.getHeight() / 2 - AssetConfig.scale(100));
		addActor(pill);
	}
	
	/**
	 * Runs after a reward is collected: the ball returns to idle, and the cached count (already
	 * lowered by consumeFortuneTicket) picks which panel to show.
	 */
	public void onGamePlayed() {
		super.onGamePlayed();
		crystallBallWidget.resetCrystalBall();
		resetCenterContainer();
	}
	
	/**
	 * Builds a header holder containing a table with two stacked labels and a close button drawn
	 * with titleBg. The label cells are padded left by titleBg's width so the text clears the
	 * button. The holder is added across the popup's top, and the inner label table is returned.
	 */
	private Table initTitleAndCloseContainer(String title, String subTitle, UiAsset titleBg, LabelStyleName titleStyle){
		Container titleBgHolder = new Container();
		titleBgHolder.setListener(this);
		Table titleSubtitleTable = new Container();
		Label titleLabel = new IntlLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN), true);
		titleLabel.setAlignment(Align.center, Align.center);
		Cell<Label> titleLabelCell = titleSubtitleTable.add(titleLabel);
		titleSubtitleTable.row();
		Label subTitleLabel = new IntlLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE), true);
		subTitleLabel.setAlignment(Align.center, Align.center);
		Cell<Label> subTitleLabelCell = titleSubtitleTable.add(subTitleLabel).padTop(AssetConfig.scale(-10));
		titleBgHolder.add(titleSubtitleTable).expand().padTop(AssetConfig.scale(5)).padLeft((AssetConfig.scale(-13)));
		
		titleBgHolder.addButton(titleBg, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(2));
		titleLabelCell.padLeft(titleBg.getWidth() + AssetConfig.scale(15)).padTop(AssetConfig.scale(10));
		subTitleLabelCell.padLeft(titleBg.getWidth()+20);
		add(titleBgHolder).expand().fillX().top();
		return titleSubtitleTable;
	}
	
}
