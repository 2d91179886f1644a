/*
 * Builds the fullscreen jackpot mini-game popup. It shows a header with a countdown or a "drawing"
 * message, the player's and the pot's ticket counts, the current and previous jackpot panels, and
 * a buy-ticket button priced from the first jackpot plan. The constructor's call order matters:
 * initializeLayout loads the plans and creates mainContainer, and the later builders fill it. A
 * buy click runs checkAndPurchase, which sends the server action, then updates the local user
 * state and the labels. The static checkandActivate asks the server for jackpot data when the user
 * qualifies.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class  JackpotPopup extends  GenericMiniGamePopup implements TimerListener
{
	/**
	 * Passed to the superclass as the mini-game id.
	 */
	public static String miniGameId = "jackpot";
	/**
	 * Only element 0 is ever read; it supplies the price, the cost resource and, through its first
	 * plan item, the number of tickets each purchase adds.
	 */
	protected List<Plan> plans = null;
	/**
	 * Starts from the user's jackpot collectable count and grows with each purchase made in this
	 * popup.
	 */
	int ticketCount = 0;
	/**
	 * Starts from JackpotInfo's pot total and is advanced locally on each purchase, not re-read
	 * from JackpotInfo.
	 */
	int totalTicketsPurchased = 0;
	/**
	 * The ticket labels are created as fields so that refreshTicketCount can rewrite them after
	 * the layout is built.
	 */
	Label ticketCountLabel = new Label("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
	Label totalTicketCountLabel = new Label("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
	/**
	 * Assigned in addDescriptionContainer and used by checkAndPurchase to add bought tickets to
	 * the shared pot total.
	 */
	JackpotInfo jkInfo;
	private VerticalContainer mainContainer;
	private Container content;
	IUiResource uiResource;
	private VerticalContainer itemContainer;
	private JackpotInfo jackpotInfo;
	/**
	 * Created before the builders run because addDescriptionContainer and
	 * addRewardAndWinnerContainer add rows to it.
	 */
	VerticalContainer descContainer;

	public  JackpotPopup(WidgetId widgetId, IUiResource uiResource, String mini_game_source)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN,widgetId,miniGameId,mini_game_source);
		this.uiResource = uiResource;
		jackpotInfo = JackpotInfo.getInstance();
		descContainer = new VerticalContainer();
		// initializeLayout must run first: it sets plans and mainContainer, which both later calls
		// use. The description block goes into mainContainer before the buy button, so it sits
		// above the button.
		initializeLayout();
		addDescriptionContainer();
		addPurchaseTicketsWindow();
	}


	private void initializeLayout()
	{
		// The header is added to the popup's own table before anything else.
		addTopContainer();

		plans = AssetHelper.getPlansWithName(Config.JACKPOT_PLAN_ID);
		// If the current locale has no jackpot plans, the problem is reported under the JACKPOT
		// log type and the popup is stashed.
		if(plans.size() == 0)
		{
			AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for jackpot is not addded in : "+Config.LOCALE_CODE), LogEventType.JACKPOT);
			stash();
		}
		
		mainContainer = new VerticalContainer();
		// The window background is a loose actor with absolute scaled position and size, so the
		// table layout does not move it.
		Image bgImage = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		bgImage.setWidth(AssetConfig.scale(752));
		bgImage.setHeight(AssetConfig.scale(380));
		addActor(bgImage);
		bgImage.setX(AssetConfig.scale(23));
		bgImage.setY(AssetConfig.scale(25));
		
		mainContainer.setDimensions(AssetConfig.scale(745), AssetConfig.scale(345));
		mainContainer.setX((getWidth() - mainContainer.getWidth())/2);
		// mainContainer is bottom-aligned with the background image.
		mainContainer.setY(bgImage.getY());
		addActor(mainContainer);

	}
	
	private void  addTopContainer()
	{

		Container timerBox;
		
		Container topContainer = new Container();
		long startDate = GameParameter.jackpotStartTime;
		long endDate = GameParameter.jackpotEndTime;
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		Container timeDetails = new Container();
		// The active window includes the start and excludes the end. For example, with start 100
		// and end 200, the times 100 to 199 show the countdown, and 200 falls to the drawing
		// branch. addPurchaseTicketsWindow and checkandActivate use the same test.
		if(startDate <= currentTime && endDate > currentTime)
		{
			Label label = new Label("JACKPOT DRAWING IN: ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
			topContainer.add(label);

			timerBox = new Container(UiAsset.JACKPOT_TIMER);
			// The timer counts down to endDate and reports to this popup, whose endTimer closes
			// it.
			TimerLabel timerLabel = new TimerLabel(endDate, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE), this);
			timerLabel.setTruncateSpace(true);
			timerLabel.setShowMinutes(true);
			timerBox.add(timerLabel).expandX().center().padLeft(AssetConfig.scale(15));

			timeDetails.add(timerBox).padTop(AssetConfig.scale(5)).padRight(AssetConfig.scale(30));

		}
		else
		{
			topContainer.addLabel("Drawing jackpot, Please wait...", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true).padRight(AssetConfig.scale(40)).padTop(AssetConfig.scale(5));
			// Outside the window, each popup built here schedules one reward call through
			// JackpotUserNotifier with a delay of 60000.
			JackpotUserNotifier.doRewardCallAfterDelay(60000);
		}
		
		// In the drawing branch timeDetails stays empty but is still added.
		topContainer.add(timeDetails);
		topContainer.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).padRight(-AssetConfig.scale(2));
		((Actor) topContainer.getCell(WidgetId.CLOSE_BUTTON).getWidget()).addListener(getListener());
		
		
		// The header row is a fixed 75 scaled units high and pinned to the top right.
		add(topContainer).height(AssetConfig.scale(75)).expand().right().padRight(AssetConfig.scale(15)).top();
	}

	private void addDescriptionContainer()
	{
		Label description  = new Label("One lucky user will win the jackpot!\n Buy more tickets to increase your chance of winning!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		description.setWrap(true);
		description.setAlignment(Align.center);
		// The negative top pad pulls the description up by 25 scaled units, toward the header.
		descContainer.add(description).padTop(-AssetConfig.scale(25));

		descContainer.row();
		Container tickets = new Container();
		Label myTicketLabel = new Label("My Tickets: ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
		tickets.add(myTicketLabel).space(0,0,0,AssetConfig.scale(20)).padLeft(AssetConfig.scale(-30));
		
		Container ticketCountBackground = new Container(UiAsset.JACKPOT_TICKET_BG);
		tickets.add(ticketCountBackground).space(0,0,0,AssetConfig.scale(65)).width(AssetConfig.scale(84)).height(AssetConfig.scale(33));
		
		Image image = new TextureAssetImage(UiAsset.JACKPOT_TICKET_IMAGE);
		// The negative left pad moves the ticket icon back over the "My Tickets" background it
		// follows, so the two overlap.
		tickets.add(image).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-305));
		// The count is read once at build time; later changes come only through checkAndPurchase.
		ticketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
		ticketCountLabel.setText(ticketCount + "");
		ticketCountBackground.add(ticketCountLabel).expandX().center().padLeft(AssetConfig.scale(5));
		
		Label myTotalTicketLabel = new Label("Tickets in the pot: ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
		tickets.add(myTotalTicketLabel).space(0,0,0,AssetConfig.scale(20)).padLeft(AssetConfig.scale(-20));
		
		Container totalTicketBackground = new Container(UiAsset.JACKPOT_TOTAL_TICKET_BG);
		tickets.add(totalTicketBackground).width(AssetConfig.scale(146)).height(AssetConfig.scale(33));

		image = new TextureAssetImage(UiAsset.JACKPOT_TICKET_IMAGE);
		tickets.add(image).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(-300));

		jkInfo = JackpotInfo.getInstance();
		totalTicketsPurchased = jkInfo.getTotal_tickets();
		totalTicketCountLabel.setText(totalTicketsPurchased + "");
		totalTicketBackground.add(totalTicketCountLabel).expandX().center().padLeft(AssetConfig.scale(5));

		descContainer.add(tickets).expandX().center().padLeft(AssetConfig.scale(15)).padTop(AssetConfig.scale(10));
		// The rewards row goes under the ticket row, and then the whole descContainer is put into
		// mainContainer.
		addRewardAndWinnerContainer();

	}

	private void addRewardAndWinnerContainer()
	{
		Container rewards = new Container();

		VerticalContainer jackpotContainer = new VerticalContainer(UiAsset.JACKPOT_BG);
		jackpotContainer.addLabel("Current Jackpot:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW3), true).expand().padLeft(AssetConfig.scale(15)).padTop(AssetConfig.scale(-70));

		// jackpot_initial_reward has the form "resource:amount", and the upper-cased resource part
		// picks the inset. For example, "gold:500" looks up GOLD_JACKPOT_INSET. Unknown names fall
		// back to the gold inset.
		UiAsset jackpotInsetImg = UiAsset.getAssetByName(Utility.toUpperCase(GameParameter.jackpot_initial_reward.split(":")[0])+ "_JACKPOT_INSET");
		if(jackpotInsetImg == null)
		{
			jackpotInsetImg = UiAsset.GOLD_JACKPOT_INSET; 	// default
		}
		
		Container insetforJackpot = new Container(jackpotInsetImg);
		// The inset is a loose actor at scaled (-35, 5), so it overhangs the left edge of the
		// jackpot panel.
		insetforJackpot.setX(-AssetConfig.scale(35));
		insetforJackpot.setY(AssetConfig.scale(5));
		jackpotContainer.addActor(insetforJackpot);
		
		jackpotContainer.addLabel(jackpotInfo.getTotal_jackpot()+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true).expand().padLeft(AssetConfig.scale(40)).padTop(AssetConfig.scale(-50));
		rewards.add(jackpotContainer).expand().padTop(AssetConfig.scale(45));
		
		Container previousJackpotContainer = new Container();

		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE);
		String winner_user_id = jackpotInfo.getLast_winner_user_id();
		// There are three cases. A winner with social enabled shows the winner widget. A winner
		// with social disabled shows the previous jackpot amount. An empty or null winner id
		// leaves only the current jackpot panel.
		if (winner_user_id != null && !winner_user_id.equals("") && Config.SOCIAL_ENABLED)
		{
			VerticalContainer previousWinnerContainer = new VerticalContainer();
			previousWinnerContainer.addLabel("Previous Winner",labelStyle, true);

			Container socialCnContainer = new Container();
			// The winner id goes through Integer.parseInt, so a non-numeric id throws
			// NumberFormatException while the popup is being built.
			JackpotWinnerWidget jWWidget = new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(winner_user_id),"KIWI","",jackpotInfo.getNetwork_user_name(),jackpotInfo.getProfile_pic_id()),"VISIT" ,WidgetId.SOCIAL_VISIT_BUTTON,false,false, this);

			socialCnContainer.addActor(jWWidget);
			jWWidget.setY(AssetConfig.scale(-75));
			// The widget is added as a plain actor, not as a table cell, so the container is given
			// the widget's size to reserve room for it in the layout.
			socialCnContainer.setDimensions(jWWidget.getWidth(), jWWidget.getHeight());
			previousWinnerContainer.add(socialCnContainer);
			
			previousJackpotContainer.add(previousWinnerContainer).expandX().left().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(-40));
			rewards.add(previousJackpotContainer).padRight(AssetConfig.scale(30)).padBottom(AssetConfig.scale(25)).padTop(AssetConfig.scale(30));
		}
		else if(winner_user_id != null && !winner_user_id.equals(""))
		{
			VerticalContainer jackpotContainerBg = new VerticalContainer();
			jackpotContainerBg.addLabel("Previous Jackpot",labelStyle, true);
			
			// The panel is given FIRST_JACKPOT_BG's own size before that image is added.
			jackpotContainerBg.setDimensions(UiAsset.FIRST_JACKPOT_BG.getWidth(), UiAsset.FIRST_JACKPOT_BG.getHeight());
			jackpotContainerBg.addImage(UiAsset.FIRST_JACKPOT_BG);
			
			Container jackpotBgContainer = new Container();
			// The inset is chosen from the previous jackpot's resource name the same way, with the
			// gold inset as fallback.
			UiAsset jackpotInset = UiAsset.getAssetByName(Utility.toUpperCase(jackpotInfo.getPrevious_jackpot_resource())+ "_JACKPOT_INSET");
			if(jackpotInset == null)
			{
				jackpotInset = UiAsset.GOLD_JACKPOT_INSET; 	// default
			}

			Container previousJackpotInset = new Container(jackpotInset);
			previousJackpotInset.setX(AssetConfig.scale(30));
			previousJackpotInset.setY(AssetConfig.scale(10));
			jackpotContainerBg.addActor(previousJackpotInset);

			jackpotBgContainer.addLabel(jackpotInfo.getPrevious_jackpot_total() + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), false).expand();
			jackpotBgContainer.setX(AssetConfig.scale(90));
			jackpotBgContainer.setY(AssetConfig.scale(130));
			jackpotContainerBg.addActor(jackpotBgContainer);
			
			// A negative top pad equal to the image's height lays FIRST_JACKPOT over the
			// background image added above it.
			jackpotContainerBg.addImage(UiAsset.FIRST_JACKPOT).width(AssetConfig.scale(152)).padLeft(AssetConfig.scale(-6)).padTop(-UiAsset.FIRST_JACKPOT.getHeight());
			
			previousJackpotContainer.add(jackpotContainerBg).expand().left().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(55));
			rewards.add(previousJackpotContainer).padRight(AssetConfig.scale(30)).padBottom(AssetConfig.scale(55));
		}

		// The rewards row is fixed at 745 by 160 scaled units; 745 matches mainContainer's width.
		descContainer.add(rewards).width(AssetConfig.scale(745)).height(AssetConfig.scale(160));
		mainContainer.add(descContainer).expandX().center().padLeft(AssetConfig.scale(20));
	}

	public void addPurchaseTicketsWindow()
	{
		String buy_for = plans.get(0).getCostResource().getAbsoluteName();
		UiAsset buttonImageAsset = UiAsset.BUTTON_MEDIUM_LARGE;
	
		LabelStyleName  mainStyleName = uiResource.getLabelStyleName(JackpotConfig.BUY_BUTTON_LABEL_STYLE);
		TextButtonStyleName  innerStyleName  =   uiResource.getTextButtonStyleName(JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE);
		// The inset on the button's inner part is "<COST RESOURCE>_INSET_FEATURE", falling back to
		// the gold version.
		UiAsset innerButtonAsset = UiAsset.getAssetByName(Utility.toUpperCase(plans.get(0).getCostResource().getAbsoluteName())+"_INSET_FEATURE");
		if(innerButtonAsset == null)
		{
			innerButtonAsset = UiAsset.GOLD_INSET_FEATURE;
		}
		
		Label.LabelStyle skinMainStyle;
		TextButton.TextButtonStyle  skinInnerStyle;
		CompositeButton buyTicketBtn;

		long dateCheck = Utility.getCurrentEpochTimeOnServer();
		long startDate = GameParameter.jackpotStartTime;
		long endDate = GameParameter.jackpotEndTime;

		skinMainStyle = KiwiGame.getSkin().getStyle(mainStyleName);
		skinInnerStyle = KiwiGame.getSkin().getStyle(innerStyleName);
		// Inside the window the button uses JACKPOT_BUY_TICKET, which click() turns into a
		// purchase. Outside it the button is built with OKAY and touch disabled, so it shows the
		// price but cannot be pressed.
		if(startDate <= dateCheck && endDate > dateCheck)
		{
			buyTicketBtn = new CompositeButton(buttonImageAsset,skinMainStyle, innerButtonAsset, skinInnerStyle, WidgetId.JACKPOT_BUY_TICKET, WidgetId.JACKPOT_BUY_TICKET, plans.get(0).getCost() + "", "BUY TICKET", this);
			// Only axe and gold costs get these hand-tuned offsets; other resources keep
			// CompositeButton's default layout.
			if(plans.get(0).getCostResource().toString().toLowerCase().equals("axe"))
			{
				buyTicketBtn.getMainLabelCell().padLeft(-AssetConfig.scale(30));
				buyTicketBtn.getSubButtonCell().padBottom(-AssetConfig.scale(20)).padLeft(AssetConfig.scale(10));
				buyTicketBtn.getSubButtonCell().getWidget().getCells().get(0).padTop(AssetConfig.scale(-27)).center().top().padLeft(-AssetConfig.scale(25));

			}
			else if(plans.get(0).getCostResource().toString().toLowerCase().equals("gold"))
			{
				buyTicketBtn.getMainLabelCell().padLeft(-AssetConfig.scale(10));
				buyTicketBtn.getSubButtonCell().padBottom(-AssetConfig.scale(20)).padLeft(AssetConfig.scale(-5));
				buyTicketBtn.getSubButtonCell().getWidget().getCells().get(0).padTop(AssetConfig.scale(-27)).center().top().padLeft(AssetConfig.scale(5));
			}
		}
		else
		{
			buyTicketBtn = new CompositeButton(buttonImageAsset,skinMainStyle, innerButtonAsset, skinInnerStyle, WidgetId.OKAY, WidgetId.OKAY, plans.get(0).getCost() + "", "BUY TICKET", this);
			buyTicketBtn.setTouchable(Touchable.disabled);
			if(plans.get(0).getCostResource().toString().toLowerCase().equals("axe"))
			{
				buyTicketBtn.getMainLabelCell().padLeft(-AssetConfig.scale(30));
				buyTicketBtn.getSubButtonCell().padBottom(-AssetConfig.scale(20)).padLeft(AssetConfig.scale(10));
				buyTicketBtn.getSubButtonCell().getWidget().getCells().get(0).padTop(AssetConfig.scale(-27)).center().top().padLeft(-AssetConfig.scale(25));
			}
			else if(plans.get(0).getCostResource().toString().toLowerCase().equals("gold"))
			{
				buyTicketBtn.getMainLabelCell().padLeft(-AssetConfig.scale(10));
				buyTicketBtn.getSubButtonCell().padBottom(-AssetConfig.scale(20)).padLeft(AssetConfig.scale(-5));
				buyTicketBtn.getSubButtonCell().getWidget().getCells().get(0).padTop(AssetConfig.scale(-27)).center().top().padLeft(AssetConfig.scale(5));
			}
		}

		// The button takes the remaining expanded space in mainContainer, below descContainer.
		mainContainer.add(new TransformableContainer(buyTicketBtn)).expand();	
	}

	/**
	 * The plan's first item quantity is the number of tickets bought. For example, holding 3
	 * tickets with a quantity of 1 and a cost of 50 gold gives a delta of -50 gold and a new count
	 * of 4. The server action is sent before the local collectables, resources and labels change.
	 */
	public void checkAndPurchase(Plan plan)
	{
		DbResource.Resource cost_resource = plan.getCostResource();
		Map<DbResource.Resource, Integer> deltaMap = User.getNewResourceDifferenceMap();
		int costValue = plan.getCost();		
		PlanItem plnItem = plan.getPlanItems().get(0);	
		int collectableId  = plnItem.getQuantity();

		// Having exactly the cost is enough; a shortfall opens JamPopup for the missing resource
		// instead.
		if(User.getResourceCount(cost_resource) >= costValue)
		{
			deltaMap.put(cost_resource,  0 - costValue);
			int new_item_id = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) + collectableId;
			
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("jackpot_id", jackpotInfo.getJackpot_id()+"");
			extraParams.put("juc", GameParameter.jackpot_user_contribution+"");
			extraParams.put("minigame_source", mini_game_source);
			extraParams.put("minigame_id", mini_game_id);
			
			extraParams.put("category", "minigame");
			extraParams.put("mode", "purchased");
			extraParams.put("activity_type", "invest");
			// The request carries the collectable id, the quantity added, the new total, the
			// resource delta and the jackpot and mini-game parameters.
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.JACKPOT_COLLECTABLE_ID, collectableId , new_item_id, deltaMap, true,extraParams);

			User.getCollectables().put(Config.JACKPOT_COLLECTABLE_ID, new_item_id);
			// The same deltaMap sent to the server is applied to the local resource counts.
			User.updateResourceCount(deltaMap);
			ticketCount = ticketCount + collectableId;
			totalTicketsPurchased = totalTicketsPurchased + collectableId;
			jkInfo.incrementTotal_ticketsBy(collectableId);
			refreshTicketCount();
			
			// onGamePlayed is called once for each successful purchase.
			onGamePlayed();
		}
		else
		{
			JamPopup.show(null, cost_resource, plan.getCost(), JamPopup.JamPopupSource.JACKPOT,"","" );
		}

	}

	public void refreshTicketCount()
	{
		ticketCountLabel.setText(ticketCount + "");
		totalTicketCountLabel.setText(totalTicketsPurchased + "");
	}

	public enum JackpotAction
	{
		/**
		 * These are tags passed with jackpot server requests; checkandActivate sends FETCH.
		 */
		FETCH,REWARD,USER_DATA
	}

	@Override
	public void click(IWidgetId widgetId) 
	{
		// Widget ids without a case, such as OKAY, fall through the switch with no effect.
		WidgetId uiElementId = (WidgetId) widgetId;
		switch(uiElementId)
		{
		case JACKPOT_BUY_TICKET:
			checkAndPurchase(plans.get(0));
			break;
		case CLOSE_BUTTON:
			stash(true);
			// Closing also requests an ad for the MINIGAME_COMPLETE placement.
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;			
		}
	}

	/**
	 * The request needs all of the following: an XP level at least the social minimum, a KIWI
	 * social profile and the default location. It also needs either the active window, or held
	 * tickets while the status equals the Drawing ordinal. Finally it needs a positive jackpot_id,
	 * and only then is a FETCH sent to JackpotNotifier.
	 */
	public static void checkandActivate()
	{
		int xpLevel = User.getLevel(DbResource.Resource.XP);
		if(xpLevel >= Config.SOCIAL_MINIMUM_USER_LEVEL && User.socialProfiles.get(SocialNetworkSource.KIWI)!= null && Config.CURRENT_LOCATION == GameLocation.DEFAULT)
		{
			long dateCheck = Utility.getCurrentEpochTimeOnServer();
			long startDate = GameParameter.jackpotStartTime;
			long endDate = GameParameter.jackpotEndTime;
			if((startDate <= dateCheck && endDate > dateCheck) || (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) > 0 && JackpotInfo.jackpot_status  == JackpotStatus.Drawing.ordinal()))
			{
				if(GameParameter.jackpot_id > 0)
				{
					Map<String, String> extraParams = new HashMap<String, String>();
					extraParams.put("jackpot_id",GameParameter.jackpot_id+"");

					// The stored start and end parameter text has its single quotes removed before
					// it is sent.
					extraParams.put("jackpot_start_time",AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_STARTING_TIME.getKey()).value.replaceAll("'", ""));
					extraParams.put("jackpot_end_time",AssetHelper.getGameParameter(GameParameter.GameParam.JACKPOT_EXPIRY_TIME.getKey()).value.replaceAll("'", ""));
					// The reward string splits on ":" into the resource at index 0 and the amount
					// at index 1.
					String[] jackpotReward = GameParameter.jackpot_initial_reward.split(":");
					extraParams.put("jackpot_initial_reward", jackpotReward[1]);
					extraParams.put("jackpot_resource", jackpotReward[0]);

					JackpotNotifier jkNotifier = JackpotNotifier.getInstance();

					ServerApi.takeAction(ServerAction.JACKPOT,extraParams,jkNotifier,true, JackpotAction.FETCH);

				}
			}
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets()
	{
		// The three jackpot textures are registered as required for this popup, and
		// setAsInDisposableAsset is then called on each.
		setRequiredAsset(UiAsset.JACKPOT_TICKET_BG.getAsset(), UiAsset.JACKPOT_BG.getAsset(), UiAsset.JACKPOT_TIMER.getAsset());
		
		UiAsset.JACKPOT_TICKET_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_TIMER.getAsset().setAsInDisposableAsset();
	}


	@Override
	public void endTimer() 
	{
		// When the countdown ends the popup closes the same way as the close button, but without
		// the ad fetch.
		this.stash(true);
	}

	@Override
	public void notifyTimerUpdate() 
	{
	}
}
