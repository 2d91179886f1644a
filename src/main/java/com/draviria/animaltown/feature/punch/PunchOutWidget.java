/*
 * Draws the punch-out board: gridY rows of gridX tiles, each a PunchBlock with a random look,
 * wrapped in its own transformable Container and keyed by a WidgetId of the form row X column. A
 * lock overlay covers the board while the model reports no plays, and refreshWidget animates it
 * away. A click spends one punch through the model, then bounces the tile. When the bounce ends,
 * onActionCompleted draws a reward, turns the tile into a broken one and asks the listener to
 * refresh the count. resetGameBoard rerolls every tile with a staggered flip and re-enables the
 * board once the last cell finishes.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PunchOutWidget extends Container implements ActionCompleteListener {
	VerticalContainer mainContainer;
	PunchModel model;
	PunchWidgetNotifier listener;
	int gridX, gridY;
	/**
	 * Looked up by the same id string the grid builds, so any id must follow the prefix, row, "X",
	 * column pattern.
	 */
	HashMap<WidgetId, PunchBlock> PunchBlockList = new HashMap<WidgetId, PunchBlock>();
	String punchWidgetPrefix = "PUNCH_GRID_";
	String FRUIT_TILE_PREFIX = "STAR_TILE_";
	String BROKEN_TILE_PREFIX = "BROKEN_TILE_";
	/**
	 * Tile looks are drawn from 0 to 5, and the same index selects both the normal and the broken
	 * image.
	 */
	int tileTypeCount = 6;
	Container overlay;
	
	public interface PunchWidgetNotifier {
		void showMorePunchPopUp();
		void refreshPunchCount();
		void setMiniGameState(PunchPopup.MGState gameState);
	}
	
	PunchOutWidget(PunchWidgetNotifier listener, PunchModel model, int gridX, int gridY) {
		this.gridX = gridX;
		this.gridY = gridY;
		this.model = model;
		this.listener = listener;
		mainContainer = new VerticalContainer(UiAsset.PUNCH_CANVAS);
		populateMainContainer();
		add(mainContainer).maxWidth(AssetConfig.scale(380)).maxHeight(AssetConfig.scale(380)).expand();
	}
	
	UiAsset getIndexBasedUIAsset(int count) {
		return UiAsset.getAssetByName(FRUIT_TILE_PREFIX+count);
	}
	
	void populateMainContainer() {
		VerticalContainer verticalContner = new VerticalContainer();
		Random random = new Random();
		for(int y = 0; y < gridY; y++) {
			Container horizantalContainer = new Container();
			for (int x = 0; x < gridX; x++) {
				Container container = new Container(); 
				// Transform is enabled so the cell can be scaled in the punch and reset
				// animations.
				container.setTransform(true);
				WidgetId widgetId = WidgetId.getValue(punchWidgetPrefix+y+"X"+x);
				int count = random.nextInt(tileTypeCount);
				PunchBlock block = new PunchBlock(getIndexBasedUIAsset(count), widgetId, count);
				block.setListener(this);
				block.addListener(block.getListener());
				block.setTouchable(Touchable.enabled);
				PunchBlockList.put(widgetId, block);
				container.add(block).center();
				// Cells are square, each sized to the canvas width divided by the column count.
				horizantalContainer.add(container).prefWidth(mainContainer.getWidth()/gridX).prefHeight(mainContainer.getWidth()/gridX);
			}
			verticalContner.add(horizantalContainer).expand();
		}
		mainContainer.add(verticalContner).pad(AssetConfig.scale(20));
		addOverlay();
	}
	
	void addOverlay() {
		// Only added when no play is held.
		if(model.getPlayCount() > 0)
			return;
		
		overlay = new Container(mainContainer.getWidth(), mainContainer.getHeight());
		overlay.setTouchable(Touchable.enabled);
		TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.LOCK_BG);
		overlay.addActor(lockIcon);
		lockIcon = new TextureAssetImage(UiAsset.LOCK_BG_TEXT);
		overlay.add(lockIcon).center();
		// The small offsets nudge the overlay to line up with the canvas art.
		overlay.setX(-1);
		overlay.setY(-2);
		this.mainContainer.addActor(overlay);
	}
	
	@Override
	public boolean isLocked() {
		// Unlocked if no overlay was ever added.
		return overlay != null && overlay.getTouchable().equals(Touchable.enabled);
	}
	
	public HashMap<WidgetId, PunchBlock> getPunchBlockList() {
		return PunchBlockList;
	}
	
	/**
	 * Unlocks by shrinking and fading the overlay and disabling its touch. The overlay remains
	 * attached, but isLocked becomes false.
	 */
	public void refreshWidget() {
		if(overlay == null)
			return;
		if(model.getPlayCount() > 0) {
			overlay.setTransform(true);
			overlay.setOrigin(overlay.getWidth()/2, overlay.getHeight()/2);
			ParallelAction p = Actions.parallel(Actions.scaleTo(0.01f, 0.01f, 0.4f), Actions.fadeOut(0.4f));
			overlay.addAction(p);
			overlay.setTouchable(Touchable.disabled);
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// The state is set before the punch check, so even a click with no punches marks the game
		// as in progress.
		listener.setMiniGameState(PunchPopup.MGState.IN_PROGRESS);
		if(model.getPunchCount() <= 0) {
			listener.showMorePunchPopUp();
			return;
		}
		
		Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", PunchOutConfig.session_id);
        map.put("minigame_source", PunchOutConfig.minigame_source);
        map.put("minigame_id", PunchOutConfig.minigame_id);
        map.put("category", PunchOutConfig.minigame);
        map.put("mode", PunchOutConfig.used);
        // Spends the punch on the server before any animation, with mode "used".
        model.setPunchCount(model.getPunchCount()-1, map, null);
		
		WidgetId id = (WidgetId) widgetId;
		Group group = PunchBlockList.get(id).getParent();
		group.setOrigin(group.getWidth()/2, group.getHeight()/2);
		// The final action calls back onActionCompleted on this widget, which reveals the reward.
		group.addAction(Actions.sequence(Actions.scaleTo(1.7f, 1.7f, 0.1f), Actions.scaleTo(0.7f, 0.7f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.action(ActionWithCompleteListener.class).initialize(this)));
		// Disables the cell so a tile can be punched only once until the board is reset.
		group.setTouchable(Touchable.disabled);
	}
	
	public void invalidateView() {
		for (int y = 0; y < gridY; y++) {
			for (int x = 0; x < gridX; x++) {
				WidgetId widgetId = WidgetId.getValue(punchWidgetPrefix+y+"X"+x);
				Container container = (Container)PunchBlockList.get(widgetId).getParent();
				container.invalidateHierarchy();
			}
		}
	}

	@Override
	public void onActionCompleted(Action action) {
		// Reset flips end with this listener type, which is handled apart from punch completion.
		// The last cell has the largest delay, 0.1 × (1.5 × (gridY-1) + gridX-1), and all
		// sequences are the same length, so it finishes last. For a 3 by 3 grid that is the cell
		// whose name contains "2x2".
		if(action instanceof CustomActionCompleteListener) {
			Container container = (Container) action.getActor();
			if(container != null) {
				PunchBlock block = (PunchBlock) container.getChildren().get(0);
				if(block.getName().toLowerCase().contains((gridY-1) + "x" +(gridX-1))) {
					// Re-enables touch on the board after a reset, which disables it.
					mainContainer.setTouchable(Touchable.enabled);
					invalidateView();
				}
			}
			return;
		}
		
		Container container = (Container) action.getActor();
		if(container == null)
			return;
		
		// Raising the cell to the top lets the reward graphic draw above neighbouring tiles.
		container.setZIndex(Integer.MAX_VALUE);
		
		container.invalidate();
		PunchBlock block = (PunchBlock) container.getChildren().get(0);
		if(block == null)
			return;
		
		// Each punch draws a fresh weighted reward from the model.
		FeatureReward reward = model.getFeatureReward();
		int count = block.getUiAssetIndex();
		String brokenTileName = BROKEN_TILE_PREFIX+count;
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", "minigame");
		map.put("minigame_id", "punch_out");
		map.put("minigame_source", "Click");
		map.put("mode", "free");
		map.put("activity_type", "collect");
		block.initDoober(reward, map);
		// The broken image uses the tile's own index, so a tile of look 4 becomes broken tile 4.
		block.setBackground(UiAsset.getAssetByName(brokenTileName));
		listener.refreshPunchCount();
	}
	public void resetGameBoard() {
		Random random = new Random();
		// The board stays untouchable until the last cell's flip completes in onActionCompleted.
		mainContainer.setTouchable(Touchable.disabled);
		for (int y = 0; y < gridY; y++) {
			for (int x = 0; x < gridX; x++) {
				WidgetId widgetId = WidgetId.getValue(punchWidgetPrefix+y+"X"+x);
				PunchBlock block = PunchBlockList.get(widgetId);
				int count = random.nextInt(tileTypeCount);
				block.setBackroundAndIndex(getIndexBasedUIAsset(count), count);
				Group group = block.getParent();
				// Drops any unfinished punch bounce, so its completion cannot reveal a reward on
				// the rerolled tile.
				group.clearActions();
				group.setOrigin(group.getX(), group.getY());
				ParallelAction a1 = Actions.parallel(Actions.moveBy(0, group.getHeight()/2, 0.2f), Actions.scaleTo(1, 0.01f, 0.2f));
				ParallelAction a2 = Actions.parallel(Actions.moveBy(0, -group.getHeight()/2, 0.2f), Actions.scaleTo(1, 1, 0.2f));
				ParallelAction a3 = Actions.parallel(Actions.moveBy(0, group.getHeight()/2, 0.2f), Actions.scaleTo(1, 0.01f, 0.2f));
				ParallelAction a4 = Actions.parallel(Actions.moveBy(0, -group.getHeight()/2, 0.2f), Actions.scaleTo(1, 1, 0.2f));
				// The delay staggers cells by row and column: the cell at row 2, column 1 starts
				// after 0.1 × (3 + 1) = 0.4 seconds. Each flips twice, 0.8 seconds in all.
				group.addAction(Actions.sequence(Actions.delay(0.1f*(y*1.5f+x)),a1, a2, a3, a4, Actions.action(CustomActionCompleteListener.class).initialize(this)));
				// Undoes the per-cell disabling from earlier punches.
				group.setTouchable(Touchable.enabled);
			}
		}
		// Puts the lock overlay back if no play remains.
		addOverlay();
	}
}
