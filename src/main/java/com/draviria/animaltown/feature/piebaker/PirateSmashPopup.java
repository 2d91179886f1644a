/*
 * Builds and drives the pie-baker popup: a scaled background, a top strip with pie totals and
 * boost timers, a left strip with the energy meter and upgrade items, and a close button. One
 * instance is kept in a static field, and the popup text, images and meter live in statics that
 * disposeOnFinish clears. Each frame, act refreshes the labels and the energy meter while the
 * quest is active and starts a cherry boost once enough baking time has built up. Boost badges are
 * placed side by side when restarted and removed when their TimerLabel ends.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PirateSmashPopup extends PieBakerPopupInterface {

	private static PirateSmashPopup instance;
	public Container leftContainer;
	public Container energyContainer;
	public VerticalContainer rightContainer;
	public Container headings;
	/**
	 * Static so updateProgressBar can refresh the meter without an instance; it stays null until a
	 * popup has been built and again after disposeOnFinish.
	 */
	public static ProgressBar mainProgressBar;
	public Container boostContainer;
	Container cherryBoostContainer;
	Container energyBoostContainer;
	TimerLabel cherryBoostTimerLabel;
	TimerLabel energyBoostTimerLabel;
	Label cherryBoostLabel;
	Label energyBoostLabel;
	public static Container glowContainer;
	/**
	 * Scaled once when the class loads, so it uses whatever scale AssetConfig has at that moment.
	 */
	public static int PIE_BAKER_LEFT_CONTAINER_WIDTH = (int)AssetConfig.scale(320);
	public static int PIE_BAKER_LEFT_CONTAINER_HEIGHT = (int)AssetConfig.scale(840);
	private static Label progressBarLabel;
	private static PopupDefinition myDef;

	public Container timerContainer;
	Label counter;

	Label pieCountLabel;
	Label piePerSecLabel;
	private static String piesText;
	private static String perSecText;
	private static String toolTipText;

	private static UiAsset BG;
	public static UiAsset PIRATE_SMASH_BUTTON;
	public static UiAsset PIRATE_SMASH_AXE_BUTTON;
	public static UiAsset PIRATE_SMASH_LOCK_BACKGROUND;
	public static UiAsset PIRATE_SMASH_LOCK;
	public static UiAsset PIRATE_SMASH_BOTTOM_IMAGE;
	public static UiAsset PIRATE_SMASH_ENERGY_BAR_VALUE;
	public static UiAsset PIRATE_SMASH_ENERGY_BAR_LEFT_CURVE;
	public static UiAsset PIRATE_SMASH_ENERGY_BAR_RIGHT_CURVE;
	public static UiAsset PIRATE_SMASH_PROGRESS_BG;
	public static UiAsset PIRATE_SMASH_ENERGY_MINI_ICON;
	public static UiAsset PIRATE_SMASH_PROGRESS_PLUS_ICON;
	public static UiAsset PIRATE_SMASH_ITEM_LEVEL_BG;
	public static UiAsset PIRATE_SMASH_CHECK_MARK;
	public static UiAsset PIRATE_SMASH_ENERGY_BAR_BG;
	public static UiAsset PIRATE_SMASH_ENERGY_ICON;
	public static UiAsset PIRATE_SMASH_ENERGY_PLUS;
	public static UiAsset PIRATE_SMASH_CALLOUT;
	public static UiAsset PIRATE_SMASH_BOOST_BG;
	public static UiAsset PIRATE_SMASH_POW;

	/**
	 * Elapsed engagement time, set only when the close button is clicked and reported through
	 * getExtraParams.
	 */
	long timeOnPopup = 0;

	/**
	 * BG works as the "already loaded" flag, so repeat calls return at once; disposeOnFinish does
	 * not clear these assets, so they stay loaded for later popups.
	 */
	static void initializeAsset() {
		if (BG != null)
			return;
		BG = new UiAsset("ui/pirate_smash/bg.png", 0, 0, 800, 480);
		PIRATE_SMASH_LOCK = new UiAsset("ui/pirate_smash/lockicon.png", 0, 0, 28, 44);
		PIRATE_SMASH_LOCK_BACKGROUND = new UiAsset("ui/pirate_smash/lockedbg.png", 0, 0, 80, 81);
		PIRATE_SMASH_ITEM_LEVEL_BG = new UiAsset("ui/pirate_smash/LEVELBG.png", 0, 0, 53, 15);
		PIRATE_SMASH_AXE_BUTTON = new UiAsset("ui/pirate_smash/axedisplay.png", 0, 0, 37, 20);
		PIRATE_SMASH_BUTTON = new UiAsset("ui/pirate_smash/btn.png", 0, 0, 79, 27);
		PIRATE_SMASH_ENERGY_BAR_VALUE = new UiAsset("ui/pirate_smash/middlemeter_main.png", 0, 0, 3, 13);
		PIRATE_SMASH_ENERGY_BAR_LEFT_CURVE = new UiAsset("ui/pirate_smash/leftmeter_main.png", 0, 0, 10, 13);
		PIRATE_SMASH_ENERGY_BAR_RIGHT_CURVE = new UiAsset("ui/pirate_smash/mainmeter_right.png", 0, 0, 9, 13);
		PIRATE_SMASH_PROGRESS_BG = new UiAsset("ui/pirate_smash/upgradeenergy_meter_bg.png", 0, 0, 69, 15);
		PIRATE_SMASH_BOTTOM_IMAGE = new UiAsset("ui/pirate_smash/boost_btn.png", 0, 0, 126, 48);
		PIRATE_SMASH_ENERGY_MINI_ICON = new UiAsset("ui/pirate_smash/upgrade_energy.png", 0, 0, 17, 19);
		PIRATE_SMASH_PROGRESS_PLUS_ICON = new UiAsset("ui/pirate_smash/upgrade_icon.png", 0, 0, 16, 17);
		PIRATE_SMASH_CHECK_MARK = new UiAsset("ui/pirate_smash/greentick.png", 0, 0, 31, 31);
		PIRATE_SMASH_ENERGY_BAR_BG = new UiAsset("ui/pirate_smash/energy_meter_bg.png", 0, 0, 170, 44);
		PIRATE_SMASH_CHECK_MARK = new UiAsset("ui/pirate_smash/greentick.png", 0, 0, 31, 31);
		PIRATE_SMASH_ENERGY_ICON = new UiAsset("ui/pirate_smash/energyIcon.png", 0, 0, 24, 29);
		PIRATE_SMASH_ENERGY_PLUS = new UiAsset("ui/pirate_smash/plus.png", 0, 0, 21, 22);
		PIRATE_SMASH_CALLOUT = new UiAsset("ui/pirate_smash/lockedcallout.png", 0, 0, 91, 60);
		PIRATE_SMASH_BOOST_BG = new UiAsset("ui/pirate_smash/alert.png", 0, 0, 139, 75);
		PIRATE_SMASH_POW = new UiAsset("ui/pirate_smash/pow.png", 0, 0, 125, 87);

	}

	/**
	 * The definition is queried once and cached, but its description is split on every call, so
	 * each text getter re-parses it. The description needs at least four ':'-separated parts, in
	 * this order: pies text, pies-per-second text, tooltip, per-second text; with fewer parts the
	 * indexing throws.
	 */
	public static PopupDefinition getPopupDef() {
		if (myDef == null) {
			myDef = PopupDefinition.queryByName(WidgetId.PIE_BAKER_POPUP.getName() + "2");
		}
		String[] str = myDef.description.split(":");
		piesText = str[0];
		piesPerSecondText = str[1];
		toolTipText = str[2];
		perSecText = str[3];
		return myDef;
	}

	public static String getPiesText() {
		getPopupDef();
		return piesText;
	}

	public static String getPiesPerSecondText() {
		getPopupDef();
		return piesPerSecondText;
	}

	public static String getToolTipText() {
		getPopupDef();
		return toolTipText;
	}

	/**
	 * Loads assets before the first construction because the constructor reads the static UiAsset
	 * fields, for example PIRATE_SMASH_BOTTOM_IMAGE.
	 */
	public static PirateSmashPopup getInstance() {
		if (instance == null) {
			initializeAsset();
			instance = new PirateSmashPopup();
		}
		return instance;
	}

	/**
	 * The order of steps matters. The texts must be parsed and PieBakerProperties initialized
	 * before the panels build labels from perSecText and cherryBoostValue. The cherry state is
	 * reset, and the upgrade list is nulled before initializeLeftPanel fetches it. Setting
	 * instance here means a direct constructor call also replaces the singleton.
	 */
	public PirateSmashPopup() {
		super(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, WidgetId.PIRATE_SMASH_POPUP);
		getPopupDef();
		PieBakerProperties.initialize(PieBakerActor.getPieBakerAssetId());
		PieBakerActor.resetCherry();
		instance = this;
		PieBakerActor.upgradeItemList = null;

		String filePath = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + "bg.png";
		TextureAssetImage textureAssetImage = new TextureAssetImage(TextureAsset.get(filePath, false));
		// Stretches the background only horizontally and shifts it by half the width difference so
		// it stays centred. For example, with a default width of 800 and a UI width of 960, scaleX
		// is 1.2 and x is -80.
		textureAssetImage.setScaleX((float) Config.UI_VIEWPORT_WIDTH / Config.VIEWPORT_DEFAULT_WIDTH);
		textureAssetImage.setX((Config.VIEWPORT_DEFAULT_WIDTH - Config.UI_VIEWPORT_WIDTH) / 2);
		addActor(textureAssetImage);

		initializeRightPanel();
		// Added after the right panel and before the left panel, so it draws above the top strip
		// and below the energy meter and upgrade items.
		TextureAssetImage bottomImage = new TextureAssetImage(PIRATE_SMASH_BOTTOM_IMAGE);
		bottomImage.setX(AssetConfig.scale(331));
		bottomImage.setY(AssetConfig.scale(60));
		addActor(bottomImage);
		initializeLeftPanel();
		initializeLayout();
		// Brings back boost badges carried over from the previous session once boostContainer
		// exists.
		if (PieCalculator.boostFromLastSession) {
			PieBakerActor.addLastSessionBoostContainers();
		}
		if (Config.DEBUG) {
			EventLogger.PIE_BAKER.debug("Pirate Smash Popup created");
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Gives the close-button strip the same horizontal offset as the background, so the button
	 * sits at the right edge of the visible UI width.
	 */
	private void initializeLayout() {
		headings = new Container();
		headings.setListener(this);
		headings.addListener(headings.getListener());
		headings.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).expandX().right()
				.padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(12));
		headings.setX((Config.VIEWPORT_DEFAULT_WIDTH - Config.UI_VIEWPORT_WIDTH) / 2);
		headings.setY(AssetConfig.scale(415));
		headings.setSize(Config.UI_VIEWPORT_WIDTH, AssetConfig.scale(40));

		addActor(headings);
	}

	/**
	 * leftContainer has to be created first, because addEnergyProgressBar adds the meter to it and
	 * initializeEnergyTimer then adds to energyContainer.
	 */
	private void initializeLeftPanel() {

		leftContainer = new Container(PIE_BAKER_LEFT_CONTAINER_WIDTH, PIE_BAKER_LEFT_CONTAINER_HEIGHT);
		addEnergyProgressBar();
		reInitializeProgressBar();
		initializeEnergyTimer();
		row();
		List<UpgradeItem> upgradeItemList = PieBakerActor.getUpgradeItemList();
		int i = 1;
		/*
		 * The for loop is to distribute the items in the required format
		 */
		int currentX = (int) leftContainer.getX();
		for (UpgradeItem item : upgradeItemList) {
			item.initializeLayout();
			item.setX(currentX);
			item.setY(AssetConfig.scale(10));
			leftContainer.addActor(item);
			// Position of the next item. i/4 is integer division, so an extra gap of scale(70) is
			// added every four items. Scaled offsets: item 1 sits at leftContainer's x, items 2 to
			// 4 at 90, 180 and 270, and item 5 at 360 + 70 = 430.
			currentX = (int) (AssetConfig.scale(i * 90) + ((i / 4) * AssetConfig.scale(70)));
			i++;
		}
		add(leftContainer).expand().left().padLeft(AssetConfig.scale(5));
	}

	/**
	 * counter starts empty and act fills it each frame; the plus button here opens the refill
	 * popup through click, like the meter itself.
	 */
	private void initializeEnergyTimer() {
		timerContainer = new Container();
		counter = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_10_WHITE));
		timerContainer.add(new Label("More in ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_WHITE.getName(),
				Label.LabelStyle.class)));
		timerContainer.add(counter).minWidth(AssetConfig.scale(30));

		timerContainer.setX(AssetConfig.scale(75));
		timerContainer.setY(AssetConfig.scale(10));
		energyContainer.addActor(timerContainer);
		energyContainer.addButton(PIRATE_SMASH_ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR)
				.padLeft(AssetConfig.scale(320)).padBottom(AssetConfig.scale(59)).padRight(AssetConfig.scale(1));
	}

	/**
	 * Sets up the top strip, in which the glow, the pie count and the pies-per-second labels stack
	 * vertically, plus the boost container and the walking pirates.
	 */
	private void initializeRightPanel() {
		rightContainer = new VerticalContainer();
		rightContainer.setX(AssetConfig.scale(0));
		rightContainer.setY(AssetConfig.scale(390));
		rightContainer.setSize(AssetConfig.scale(800), AssetConfig.scale(90));

		// Glow image
		glowContainer = PieBakerPopupInterface.addGlowImage(rightContainer.getX(), rightContainer.getY(),
				rightContainer.getWidth(), rightContainer.getHeight(), 1.0f, rightContainer);
		Container dummyC = new Container(WidgetId.DUMMY_CONTAINER, AssetConfig.scale(1), AssetConfig.scale(1));
		glowContainer.add(dummyC);
		glowContainer.add(dummyC);
		addPieCountLabel();
		addPiePerSecLabel();
		initializeBoostContainers();
		addActor(rightContainer);
		PirateWalkContainer pirateWalkContainer = new PirateWalkContainer();
		pirateWalkContainer.setX(0);
		pirateWalkContainer.setY(AssetConfig.scale(125));
		addActor(pirateWalkContainer);
	}

	/**
	 * Both badges are built once but not added here. The restart methods attach them to
	 * boostContainer, and their timer listeners remove them. The TimerLabel end times given here
	 * are only placeholders until setEndTime is called.
	 */
	private void initializeBoostContainers() {
		boostContainer = new Container();
		cherryBoostContainer = new Container(PIRATE_SMASH_BOOST_BG);
		cherryBoostLabel = new Label(getPopupDef().title + "\n" + PieBakerProperties.cherryBoostValue + " " + perSecText + " for ",
				KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_BLACK.getName(), Label.LabelStyle.class));
		cherryBoostLabel.setWrap(true);
		cherryBoostLabel.setAlignment(Align.center);
		cherryBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer()
				+ 900L, "", true, KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_12_BLACK), new CheeryBoostTimer());
		cherryBoostContainer.add(cherryBoostLabel).minWidth(AssetConfig.scale(120))
				.padTop(AssetConfig.scale(-5));
		cherryBoostContainer.row();
		cherryBoostContainer.add(cherryBoostTimerLabel).minWidth(AssetConfig.scale(30))
				.padTop(AssetConfig.scale(-5));

		energyBoostContainer = new Container(PIRATE_SMASH_BOOST_BG);
		energyBoostLabel = new Label(UiText.ENERGY_BOOST.getText() + PieBakerProperties.energyBoostValue + " "
				+ perSecText + " for ", KiwiGame.getSkin().get(
				LabelStyleName.NORMAL_12_BLACK.getName(), Label.LabelStyle.class));
		energyBoostLabel.setWrap(true);
		energyBoostLabel.setAlignment(Align.center);
		energyBoostTimerLabel = new TimerLabel(Utility.getCurrentEpochTimeOnServer()
				+ 15L, "", true, KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_12_BLACK), new EnergyBoostTimer());
		energyBoostContainer.add(energyBoostLabel).minWidth(AssetConfig.scale(120))
				.padTop(AssetConfig.scale(-5));
		energyBoostContainer.row();
		energyBoostContainer.add(energyBoostTimerLabel).minWidth(AssetConfig.scale(30))
				.padTop(AssetConfig.scale(-5));

		boostContainer.setX(AssetConfig.scale(37));
		boostContainer.setY(AssetConfig.scale(332));
		// Sized for two badges side by side, the most the restart methods place: cherry and
		// energy.
		boostContainer.setSize(2 * PIRATE_SMASH_BOOST_BG.getWidth(), PIRATE_SMASH_BOOST_BG.getHeight());
		addActor(boostContainer);
	}

	private void addPieCountLabel() {
		// Shows the raw count once; act later reformats it with grouping separators.
		pieCountLabel = new ShadowLabel(PieCalculator.getPieCount() + " " + getPiesText(), KiwiGame.getSkin().get(
				LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class), "", com.draviria.core.utility.Utility
				.getMainGame().isI18On(), true);
		pieCountLabel.setWrap(true);
		pieCountLabel.setAlignment(Align.center);
		rightContainer.add(pieCountLabel).expandX().top();
		pieCountLabel.setTouchable(Touchable.disabled);
	}

	private void addPiePerSecLabel() {
		piePerSecLabel = new Label(PieCalculator.getPPS() + " " + getPiesPerSecondText(), KiwiGame.getSkin().get(
				LabelStyleName.NORMAL_18_BLACK.getName(), Label.LabelStyle.class));
		Container dummy = new Container(WidgetId.PIE_PER_SECOND_LABEL);
		dummy.add(piePerSecLabel);
		rightContainer.add(dummy).top().padTop(AssetConfig.scale(-5));
	}

	/**
	 * Places the badge to the right of the badges already shown: with the energy badge showing
	 * (one child), the cherry badge lands at one background width; with none, it lands at x 0.
	 */
	@Override
	public void restartCherryBoostTimer(Long end) {
		int numChilds = boostContainer.getChildren().size;
		cherryBoostContainer.setX(PIRATE_SMASH_BOOST_BG.getWidth() * numChilds);
		boostContainer.addActor(cherryBoostContainer);
		cherryBoostTimerLabel.setEndTime(end);
	}

	@Override
	public void restartEnergyBoostTimer(Long end) {
		int numChilds = boostContainer.getChildren().size;
		energyBoostContainer.setX(PIRATE_SMASH_BOOST_BG.getWidth() * numChilds);
		boostContainer.addActor(energyBoostContainer);
		energyBoostTimerLabel.setEndTime(end);
	}

	/**
	 * Uses a 0–100 range only until reInitializeProgressBar sets the real maximum. Also creates
	 * energyContainer and the static progressBarLabel that updateProgressBar writes to.
	 */
	private void addEnergyProgressBar() {
		mainProgressBar = new ProgressBar(PIRATE_SMASH_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE, null,
				UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0, 100, 0, 0, 0, 4, 1, true);
		energyContainer = new Container();
		energyContainer.setWidgetId(WidgetId.PIE_BAKER_ENERGY_BAR);
		energyContainer.addActor(mainProgressBar);
		Image energyIcon = new TextureAssetImage(PIRATE_SMASH_ENERGY_ICON);
		energyIcon.setY(AssetConfig.scale(15));
		energyContainer.addActor(energyIcon);

		progressBarLabel = new Label("", KiwiGame.getSkin().get(
				LabelStyleName.BOLD_10_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		progressBarLabel.setWrap(true);
		progressBarLabel.setAlignment(Align.center);
		Container container = new Container(AssetConfig.scale(40), AssetConfig.scale(10));
		container.add(progressBarLabel).minWidth(AssetConfig.scale(80))
				.padBottom(AssetConfig.scale(0));
		container.setX(AssetConfig.scale(60));
		container.setY(AssetConfig.scale(23));

		energyContainer.addActor(container);
		energyContainer.setName(WidgetId.PIE_BAKER_ENERGY_BAR.getName());
		energyContainer.setListener(this);
		energyContainer.addListener(energyContainer.getListener());
		energyContainer.setTouchable(Touchable.enabled);
		energyContainer.setY(AssetConfig.scale(429));
		energyContainer.setX((Config.VIEWPORT_DEFAULT_WIDTH - Config.UI_VIEWPORT_WIDTH) / 2
				+ AssetConfig.scale(24));
		leftContainer.addActor(energyContainer);
	}

	/**
	 * Resets the meter to run from 0 to the energy collectable's maxCount. If the lookup fails,
	 * the stack trace is printed and the meter keeps its earlier range.
	 */
	public void reInitializeProgressBar() {
		try {
			mainProgressBar.initialize(0, AssetHelper.getCollectableById(
					"energy_collectable").maxCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no popup has built the meter, so it can be called after disposeOnFinish.
	 */
	public static void updateProgressBar() {
		if (PirateSmashPopup.mainProgressBar != null) {
			PirateSmashPopup.mainProgressBar.updateProgress(User
					.getCollectableCount("energy_collectable"));
			progressBarLabel.setText(getProgressBarText());
		}
	}

	/**
	 * Formats as current/max, for example 12/50 when the user holds 12 energy and the cap is 50.
	 */
	private static String getProgressBarText() {
		return User.getCollectableCount("energy_collectable")
				+ "/"
				+ AssetHelper.getCollectableById("energy_collectable").maxCount;
	}

	/**
	 * Once the quest stops being active, each frame stashes the popup instead of updating it.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		if (PieBakerActor.pieBakerQuest.isActiveQuest()) {
			pieCountLabel.setText(String.format("%,d", PieCalculator.getPieCount()) + " " + getPiesText());
			piePerSecLabel
					.setText(String.format("%,d", PieCalculator.getPPS()) + " " + getPiesPerSecondText());

			String timerText = EnergySystem.getInstance().getTimerText();
			// An empty timer text hides the "More in" row, and any other text shows it with the
			// countdown.
			if (!timerText.equals("")) {
				counter.setText(timerText);
				timerContainer.setVisible(true);
			} else {
				timerContainer.setVisible(false);
			}

			updateProgressBar();
			// Cherry time builds up only while there is permanent pie income and baking has
			// started. A cherry is triggered only from the PLAIN state once the time exceeds the
			// recurrence time. It sets CHERRY_ON_TOP and flags a bad pirate for
			// PirateWalkContainer; the time is not reset in this method.
			if (PieCalculator.getPermanentPPS() > 0 && PieBakerActor.isPieBakingStarted()) {
				PieBakerProperties.timeSinceLastCherry += delta;
				if (PieBakerActor.cherryState == PieBakerActor.CherryState.PLAIN
						&& PieBakerProperties.timeSinceLastCherry > PieBakerProperties.cherryRecurrenceTime) {
					if (Config.DEBUG)
						EventLogger.PIE_BAKER.debug("Cherry boost added");
					PieBakerActor.cherryState = PieBakerActor.CherryState.CHERRY_ON_TOP;
					PirateWalkContainer.addBadPirate = true;
				}
			}
		} else
			stash(true);
	}

	@Override
	public Map<String, String> getExtraParams(boolean timeOnPopup) {
		Map<String, String> paramMap = new HashMap<String, String>();
		if (timeOnPopup)
			paramMap.put("time_on_popup", "" + this.timeOnPopup);
		else
			paramMap.put("popup_source", popupSource);
		return paramMap;
	}

	@Override
	public void click(IWidgetId id) {
		final WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {
		case PIE_BAKER_ENERGY_BAR:
		case GROTTO_ENERGY_PROGRESS_BAR:
			// Opens the refill shop only when energy is below its cap; a full meter ignores the
			// tap.
			if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById(
					"energy_collectable").maxCount) {
				PopupGroup
						.getInstance()
						.addPopUp(
								new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
			}
			break;

		case CLOSE_BUTTON:
			// Leaves paused time out of the engagement time. For example, with a start of 400, now
			// 1000 and a pause of 100, timeOnPopup is 500.
			if (KiwiGame.pauseDuration > 0) {
				timeOnPopup = (Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime)
						- KiwiGame.pauseDuration;
			} else {
				timeOnPopup = Utility.getCurrentEpochTime() - PieBakerActor.pieEngageStartTime;
			}
			// Saves the tap count and pushes the running pie total, the permanent rate and the
			// server time to the social properties after stashing.
			stash(true);
			PieCalculator.savePieTappedCount();
			PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(),
					PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(),
					PieBakerActor.pieBakerQuest.id);
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing these lets the next getInstance build a fresh popup and the next getPopupDef query
	 * the definition again; the static assets are kept.
	 */
	public static void disposeOnFinish() {
		instance = null;
		progressBarLabel = null;
		mainProgressBar = null;
		myDef = null;
	}

	@Override
	public void addTempBoost(PieBakerActor.TempBoostType type) {
		PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(type));
	}

	/**
	 * The end-of-timer work is handed to KiwiGame.setRunnable rather than run inside the
	 * TimerLabel callback. It credits the boost, takes the badge out of boostContainer and resets
	 * the cherry state so act can count toward the next cherry.
	 */
	private class CheeryBoostTimer implements TimerListener {
		@Override
		public void endTimer() {
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					PieCalculator.checkAndCreditBoost();
					cherryBoostContainer.remove();
					PieBakerActor.resetCherry();
				}
			}, true);
		}

		@Override
		public void notifyTimerUpdate() {
		}
	}

	/**
	 * Same deferred pattern as the cherry timer: it credits the boost, removes the badge and sets
	 * the energy boost state back to PLAIN.
	 */
	private class EnergyBoostTimer implements TimerListener {
		@Override
		public void endTimer() {

			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					PieCalculator.checkAndCreditBoost();
					energyBoostContainer.remove();
					PieBakerActor.energyBoostState = PieBakerActor.EnergyBoostState.PLAIN;
				}
			}, true);
		}

		@Override
		public void notifyTimerUpdate() {
		}
	}



}
