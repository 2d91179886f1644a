/*
 * Runs the dungeon exploration minigame as a full-screen popup. A 5x5 Maze is drawn as 25 thicket
 * tiles, and tapping an unlocked tile twice spends the configured resource and hands the tile to
 * Maze.explore. The maze reports back through the MazeActionListener callbacks, which log the
 * outcome, show reward or trap popups and re-tint locked tiles. The shared resetFlag and
 * finalReward fields decide what the single confirmation callback does. The static helpers
 * schedule the popup and close it for the back button.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DungeonPopup extends PopUp implements IClickListener, ActionCompleteListener, MazeActionListener, IGenericConfirmationPopup {
	/**
	 * Preference key whose counter is incremented on every construction; the resulting playCount
	 * is sent with each explore event.
	 */
	public static String PLAY_COUNT = "dungen_play_count";
	TextureAssetImage paneBg;
    PopupDefinition popDef = null;
    public Container container = null;
    /**
     * Callout shown over the selected tile; its mineAsset marks which tile a second tap will
     * explore.
     */
    SwordAssetImage swordCallout = null;
    /**
     * Most recently explored tile; the listener callbacks read its position for logging, trap
     * placement and the final-reward check.
     */
    MineAsset lastMine = null;
    int playCount = 0;
    private class SwordAssetImage extends TextureAssetImage {
    	public MineAsset mineAsset;
    	public SwordAssetImage(TextureAsset asset) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.DUNGEON_CALLOUT.getName());
		}
    	public void setMineAsset(MineAsset mineAsset) {
    		this.mineAsset = mineAsset;
    		// Centres the callout horizontally over the tile, shifted 20 scaled units left, and
    		// places it 40 scaled units below the tile's top edge.
    		float xPos = mineAsset.getX() + (this.mineAsset.getWidth() - this.getWidth())/2 - AssetConfig.scale(20);
    		this.setX(xPos);
    		this.setY(this.mineAsset.getY() + this.mineAsset.getHeight() - AssetConfig.scale(40));
    		activate();
    	}
    	
    	@Override
    	public void onTap (InputEvent event, float x, float y, int pointer) {
    		// Forwarding the tap makes a tap on the callout count as the second tap on its tile,
    		// because swordCallout.mineAsset already equals that tile.
    		if (this.mineAsset != null) {
    			mineAsset.onTap(event, x, y, pointer);
    		}
    	}
    	
    	public void activate() {
    		setTouchable(Touchable.enabled);
    		setVisible(true);
    	}
    	
    	public void deactivate() {
    		setTouchable(Touchable.disabled);
    		setVisible(false);
    	}
    	
    	@Override
    	public void act(float delta) {
    		super.act(delta);
    	}
    }
    /**
     * resetFlag and finalReward record which prompt the shared confirmation popup belongs to, so
     * onConfirm and onCancel can react to it; reset only selects the popup_source parameter.
     */
    boolean resetFlag = false;
    boolean finalReward = false;
    boolean reset = false;
    private class MineAsset extends TextureAssetImage {
    	int position;
    	Color color;
    	public MineAsset(TextureAsset asset, int position, boolean occupied) {
			super(asset, null, true, Scaling.stretch, 1, WidgetId.MINE_ASSET.setSuffix(""+position).getName());
			this.position = position;
			// A copy of the starting tint, so lock always dims to 60% of it and unlock restores
			// it; repeated lock calls don't compound.
			color = new Color(this.getColor());
		}
    	boolean isLocked() {
    		if (maze.isLocked(position)) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	void lock() {
			this.getColor().r = color.r * 0.6f;
			this.getColor().g = color.g * 0.6f;
			this.getColor().b = color.b * 0.6f;
		}
		void unlock() {
			this.getColor().r = color.r;
			this.getColor().g = color.g;
			this.getColor().b = color.b;
		}
    	@Override
    	public void onTap (InputEvent event, float x, float y, int pointer) {
    		// Explored and locked tiles ignore taps, and so does every tile while the trap
    		// animation plays.
    		if (maze.isExplored(position) || maze.isLocked(position)) {
    			return;
    		}
    		if (snakeImg.isAnimating()) {
    			return;
    		}
    		// first tap selects the tile, a second tap on the same tile explores it
			if (swordCallout.mineAsset != this) {
				swordCallout.setMineAsset(this);
				return;
			}
			// When JamPopup.show reports that it was shown, nothing is spent and the tile stays
			// selected.
			boolean jamPopupShown = JamPopup.show(null, res, quantity, JamPopup.JamPopupSource.DUNGEON, "", "", false);
			if (!jamPopupShown) {
				Map<String,String> clientParams = new HashMap<String, String>();
	    		clientParams.put("category", "minigame");
	    		clientParams.put("minigame_id", "dungeon");
	    		clientParams.put("minigame_source", "explore");
	    		clientParams.put("activity_type", "invest");
	    		Map<DbResource.Resource, Integer> df = User.getNewResourceDifferenceMap();
		    	df.put(res, -quantity);
		    	// The cost goes to the server as a negative difference and is also subtracted
		    	// locally right after.
		    	ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, df, "invest", clientParams, true);
		    	User.updateResourceCount(res, -quantity);
	    		this.setVisible(false);
	    		// lastMine must be set before explore, because explore calls straight back into
	    		// onTrap, onNeutral or onReward, which read its position.
	    		lastMine = this;
	    		maze.explore(position);
	    		swordCallout.deactivate();
	    		SoundList.EventSoundList.BGS_EXPAND.play();
			}
    	}
    	@Override
    	public void act(float delta) {
    		// Every tile runs this check each frame, but remove() clears the snake's parent, so
    		// only the first tile to see the finished animation opens the continue popup, passing
    		// the 1-based maze row of lastMine.
    		if (snakeImg.getParent() != null && snakeImg.isAnimationOver()) {
    			snakeImg.remove();
    			snakeImg.setAnimating(false);
    			PopupGroup.getInstance().addPopUp(new ContinueOnTrapPopup(DungeonPopup.this, maze.getRow(lastMine.position)));
    		}
    		super.act(delta);
    	}
    }
    Maze maze;
    MineAsset[] mineAssets;
	SpriteAsset trapAnimationAsset;
	TextureAssetImage snakeImg;
    public DungeonPopup(boolean reset) {
    	super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.DUNGON_POPUP);
    	confirmPopup = null;
    	instance = null;
    	this.reset = reset;
    	// MazeGenerator places one reward tile in each of the five maze rows and leaves every
    	// other tile neutral.
    	maze = MazeGenerator.generateMaze(5, 5, this);
        popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_POPUP.name());
        mineAssets = new MineAsset[25];
        // Order matters: initAssets picks the callout image from the cost resource, initLayout
        // creates the container that addMines fills, and checkAndUnlockMines needs all 25 tiles.
        // At construction lastMine is null and every row still holds its reward, so no prompt is
        // raised.
        initializeCost();
        initAssets();
    	initLayout();
    	addMines();
    	setListener(this);
    	checkAndUnlockMines();
		trapAnimationAsset = SpriteAsset.get("ui/exploration_mine/snake1.txt", null, 0, 0, 4, false, false);
		trapAnimationAsset.load();
		snakeImg = new TextureAssetImage(trapAnimationAsset);
		snakeImg.setAnimating(false);
		playCount = User.incrementAndGetPreference(PLAY_COUNT);
    }
    // the cost per exploration is stored as "resourceId:quantity" in the announcer image field
    private void initializeCost() {
        // A value without a colon makes the second index throw, and a non-numeric quantity throws
        // NumberFormatException.
        String[] announcerImageDetails = popDef.announcerImage.split(":");
    	res = DbResource.findByResourceId(announcerImageDetails[0]);
    	quantity = Integer.parseInt(announcerImageDetails[1]);
    }
    private void addMines() {
    	for (int i = 0; i < 5; i++) {
    		for (int j = 0; j < 5; j++) {
    			TextureAsset asset = getRanomMineAsset();
    			// Maze row i is drawn as screen column i, and within it index 0 is the top tile,
    			// so each position 0-24 gets exactly one tile; e.g. i = 1, j = 0 gives position 9
    			// at scaled (200, 10). Row 0, which is never locked, is the leftmost column.
    			int position = (4 - j) + (i * 5);
    			MineAsset mineAsset = new MineAsset(asset, position, false);
    			mineAssets[position] = mineAsset;
    			mineAsset.setX(AssetConfig.scale(i * 130 + 70));
    			mineAsset.setY(AssetConfig.scale(j * 70 + 10));
    			mineAsset.scale(-0.3f);
    			container.addActor(mineAsset);
    		}
    	}
    	// The callout starts hidden and untouchable and is added last, so it draws above the
    	// tiles.
    	swordCallout.setVisible(false);
    	swordCallout.setTouchable(Touchable.disabled);
    	container.addActor(swordCallout);
    }

	private TextureAsset getRanomMineAsset() {
    	return UiAsset.THICKET.getAsset();
    	
	}
	DbResource.Resource res = null;
	int quantity = 0;
	private void initAssets() {
		if (res == DbResource.Resource.GOLD) {
			swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_GOLD.getAsset());
		} else {
			swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_AXE.getAsset());			
		}
	}
	public void initLayout() {
		Container titleContainer = initTitleAndCloseButton(popDef.title, UiAsset.CLOSE_BUTTON, true).getWidget();
		titleContainer.getCells().get(0).padTop(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(50));
		this.initBackground();
  }
    public void initBackground(){
		container = new VerticalContainer(UiAsset.BACKGROUND_FULLSCREEN_WINDOW, WidgetId.MINE_EXPLORATION_POPUP);
		container.setX((getWidth() - container.getWidth())/2);
		container.setY(AssetConfig.scale(30));
		addActor(container);
		container.setListener(this);
	}
	@Override
	protected void pushRequiredTextureAssets() {
	}
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			// The flags are cleared so that a confirmation opened here is treated by onConfirm as
			// a plain close. The prompt appears only when its definition exists and at least one
			// tile is explored; otherwise the popup closes at once.
			resetFlag = false;
			finalReward = false;
			PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_CONFIRMATION");
			if (instance != null) {
				if (maze.getExloredCount() > 0) {
					PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, instance.title, instance.description, true));
				} else {
					this.stash(true);
				}
			} else {
				this.stash(true);
			}
			break;
		default:
			break;
		}
		// Any click, not only the close button, hides the callout.
		swordCallout.deactivate();
	}
	
	private void checkAndUnlockMines() {
		// Lock tint is recomputed for all 25 tiles from the maze on every call.
		for (int i = 0; i < 25; i++) {
			if (mineAssets[i].isLocked()) {
				mineAssets[i].lock();
			} else {
				mineAssets[i].unlock();
			}
		}
		// The restart prompt takes precedence; the continue prompt appears only when the tile just
		// explored is a reward tile in the last maze row (positions 20-24).
		if (!maze.anyRewardTileLeft()) {
			resetFlag = true;
			PopupDefinition restartPopupDefinition = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_RESTART");
			if (restartPopupDefinition != null) {
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, restartPopupDefinition.title, restartPopupDefinition.description, true));
			}
		} else if (lastMine != null && maze.isFinalRewared(lastMine.position)) {	
			finalReward = true;
			PopupDefinition continuePopupDefinition = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_START_CONTINUE");
			if (continuePopupDefinition != null) {
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, continuePopupDefinition.title, continuePopupDefinition.description, "Restart", "Continue", true));
			}
		}
	}
	
	@Override
	public void attach(Actor actor, RelativePosition position) {
		super.attach(actor, position);
	}
	@Override
	public void onActionCompleted(Action act) {
		stash(true);
	}
	@Override
	public void onTrap() {
		snakeImg.setX(lastMine.getX());
		snakeImg.setY(lastMine.getY() + AssetConfig.scale(30));
		container.addActor(snakeImg);
		// The playing animation blocks further taps (see MineAsset.onTap) until a tile's act sees
		// that it has finished.
		snakeImg.playAnimation();
		snakeImg.setAnimating(true);
		// The explored count already includes this tile, because Maze.explore marks it before
		// calling back; column and row are 1-based.
		User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "trap", null, null, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
	}
	@Override
	public void onNeutral() {
		checkAndUnlockMines();
		User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "empty", null, null, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
	}
	public void onContinue(DbResource.Resource res, int needed) {
		checkAndUnlockMines();
	}
	@Override
	public void onReward(SlotPayout reward) {
		checkAndUnlockMines();
		if (reward.isResource()) {
			User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward", reward.reward, reward.quantity + "", maze.getCol(lastMine.position), maze.getRow(lastMine.position));
			PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_REWARD_POPUP.name());
			// When the definition is missing, the resource reward is only logged and no popup is
			// shown.
			if (instance != null) {
				GenericPopupBoth popUp = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
				popUp.miniGame = "dungeon";
				popUp.reward = new Reward();
				popUp.reward.itemId = reward.reward;
				popUp.reward.quantity = reward.quantity;
				popUp.miniGameId = "dungeon";
				popUp.initData(instance);
				PopupGroup.getInstance().addPopUp(popUp);
			}
		} else if (reward.isAsset()) {
			int slotAssetId = reward.quantity;
			Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(slotAssetId).asset);
			User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward", "asset", reward.reward, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
			AssetRewardPopup popUp = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, asset, null, AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
			PopupGroup.getInstance().addPopUp(popUp);
		} else if (reward.isPlan()) {
			User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward", "plan", reward.quantity + "", maze.getCol(lastMine.position), maze.getRow(lastMine.position));
			Asset asset = null;
			int planId = reward.quantity;
			Plan planAsset = AssetHelper.getPlan(planId);
			List<PlanItem> planItemFC = AssetHelper.getPlanItemFC(planAsset);
			// keeps the last plan item that has an asset
			for (PlanItem planItem: planItemFC) {
				Asset itemAsset = planItem.getAsset();
				if (itemAsset == null) 
					continue;
				asset = itemAsset;
			}
			// If no plan item has an asset, this falls back to the generic reward popup naming the
			// plan.
			if (asset != null) {
				AssetRewardPopup popUp = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, asset, planItemFC, AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
				PopupGroup.getInstance().addPopUp(popUp);								
			} else {
				PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_REWARD_POPUP.name());
				GenericPopupBoth popUp = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
				popUp.miniGame = "dungeon";
				popUp.planId = planAsset.name;
				popUp.miniGameId = "dungeon";
				popUp.initData(instance);
				PopupGroup.getInstance().addPopUp(popUp);
			}
		}
	}
	/**
	 * Both static fields are cleared by every new DungeonPopup.
	 */
	public static GenericConfirmationPopup confirmPopup = null;
	public static DungeonPopup instance = null;
	
	@Override
	public void onConfirm() {
		// Confirming the restart or final-reward prompt replaces this popup with a fresh maze
		// marked as a reset; confirming the close prompt just closes it.
		if (resetFlag || finalReward) {
			stash(true);
			instance = null;
			PopupGroup.getInstance().addPopUp(new DungeonPopup(true));
		} else {
			stash(true);
		}
	}
	@Override
	public void onCancel() {
		// On cancel only the restart prompt closes the popup; in other cases it stays open.
		if (resetFlag) {
			stash(true);
		} else if (finalReward) {
			
		}
	}
	@Override
	public Map<String, String> getExtraParams(boolean confirm) {
		Map<String, String> params = new HashMap<String, String>();
		// Tells the confirmation event whether this run came from a restart or from the building.
		if (reset) {
			params.put("popup_source", "reset");
		} else {
			params.put("popup_source", "building");
		}
		return params;
	}
	public static void checkAndAddBackButton() {
		// Acts only when a dungeon popup is open: it enables the HUD back button, marks the close
		// as automatic and closes the popup.
		PopUp findPopUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.DUNGON_POPUP);
		if (findPopUp != null) {
			KiwiGame.uiStage.activeModeHud.backButton.enable(new DungeonBackButtonHandler());
			findPopUp.setEventPayloadOnClose("auto");
			findPopUp.stash(true);
		}
	}
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.dungeon_feature.isFeatureOn()) {
			return;
		}
		KiwiGame.uiStage.initializeHudInUIThread(DungeonHud.class);
		// An empty stored time counts as 0, so the popup is due as soon as the feature is on.
		String previousDungeonPopupTime = IUserPrefs.PREVIOUS_DUNGEON_POPUP_TIME.getPrefsValue("", "");
		long prevPopupTime = 0;
		if (!previousDungeonPopupTime.equals("")) {
			prevPopupTime = Long.parseLong(previousDungeonPopupTime);
		}
		final long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// E.g. with a stored time of 1000, the popup is scheduled once the server time exceeds
		// 1000 + dungeonPopupFrequency.
		if (currentEpochTime - prevPopupTime > GameParameter.dungeonPopupFrequency) {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				
				@Override
				public void showPopup() {
					DungeonActor.openPopup();
					// The time is saved only when the popup is actually shown, using the server
					// time captured at scheduling.
					IUserPrefs.PREVIOUS_DUNGEON_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
				}
			});
		}
	}
}
