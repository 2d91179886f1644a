/*
 * Runs a tap-to-reveal grotto mini-game. It builds the UI data tree (game grid, heading, boost
 * widgets, level panel with a moves bar and objective bars, and a discovered-pattern panel), then
 * places the level's patterns at random non-overlapping spots on a square grid. onClick reveals a
 * cell, spends a move unless a boost is running, and credits points when the cell holds a pattern.
 * When a reveal animation ends, onActionCompleted checks whether that pattern is complete, pays
 * bonuses, and through checkLevelComplete records progress and streak rewards in user prefs. The
 * visible/patterns arrays, the positions map and punchList keyed by "xXy" suffixes are shared
 * state, while powerUpInUse, pendingBlocks and pendingCompletePatternList hold back pattern
 * animations until a boost's reveals have finished. apply must run before play, because it builds
 * the grid and the moves bar that reset, onClick and addMoves use.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.Grid;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.uitool.views.GrottoIntro;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelComplete;
import com.draviria.animaltown.ui.uitool.views.StreakRewardContainer;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the game's data provider, as the listener that reveal animations call back when they
 * finish, as the handler for boost widgets, and as the target of the give-up confirmation popup.
 */
public class GrottoLayoutData extends UICreatorContainerData implements ActionCompleteListener, PowerUpWidgetData.PowerUpHandler, IGenericConfirmationPopup{
	/**
	 * Built in createGrid over the grid container, and used for every reveal and pattern-found
	 * animation.
	 */
	Grid grid;
	/**
	 * Kept so that updateStreakTimerAndRewards can start the streak timer and getHeadingData can
	 * expose the heading.
	 */
	GrottoHeadingData headingData;
    //[gridsize][gridsize]
    boolean[][] visible;
    /**
     * Indexed [x][y], holding the pattern that covers each cell or null for an empty cell;
     * createGrid replaces it on every rebuild.
     */
    Pattern[][] patterns; 
    /**
     * Maps each placed pattern to the cells it covers. Its keys are the level's objectives for
     * isLevelCompleted and the level-complete popups. A pattern that was never placed has no
     * entry.
     */
    HashMap<Pattern, List<Position>> positions = new HashMap<Pattern, List<Position>>();
    ProgressBar movesProgressBar;
    /**
     * Patterns completed while a boost was revealing cells, queued so they animate together once
     * the boost's reveal animations are done.
     */
    List<Pattern> pendingCompletePatternList;
    /**
     * Ids of patterns whose completion bonus was already paid on this level, so a pattern is never
     * paid twice; reset sets it back to null.
     */
    private List<Integer> completedPatterns;
    /**
     * Blocks revealed by a boost whose reveal animation has not yet finished; null or empty means
     * none are outstanding.
     */
    private List<PunchBlock> pendingBlocks;
    /**
     * Filled by grid.populateMainContainer and keyed by the same "xXy" suffix that onClick parses
     * and that Position.getWidgetSuffix yields.
     */
    HashMap<String, PunchBlock> punchList = new HashMap<String, PunchBlock>();
    Random rand = new Random();
    
    String gridPrefix = "GRID_";
    int gridSize;
    
    /**
     * Null when no row clear is armed, fillMarker while waiting for the player to pick a cell, and
     * the picked cell's suffix while checkForPowerUp is running.
     */
    String pendingSuffix;
    boolean powerUpInUse = false;
    /**
     * Lets only one pattern-found animation per completion carry the runnable that unlocks input
     * and checks level completion; checkLevelComplete and reset re-arm it.
     */
    boolean checkLevelUp = true;
    private boolean enableExtraMoves = true;
    /**
     * Taken when the object is built, and used by getExtraParams to report time spent.
     */
    private long startTime = Utility.getCurrentEpochTimeOnServer();
    private String fillMarker = "tofill";
    
    /**
     * level, challengeId and source are set before init because init passes challengeId to the
     * discovered-pattern panel.
     */
    public GrottoLayoutData(GrottoLevel level, String source)
    {
    	this.level = level;
    	this.challengeId = Quest.getFirstChallengeQuest().id;
    	this.source = source;
    	this.init();
    }
    

	/**
	 * Only builds the data tree; no grid exists until apply calls showGrid.
	 */
	protected void init() {
    	UICreatorContainerData gridContainer = new GrottoGameLayoutData();
    	put("container", gridContainer);
    	UICreatorContainerData cPowerUpData = new UICreatorContainerData();
    	
    	headingData = new GrottoHeadingData(this);
    	put("container1", headingData);
    	
    	//powerup section
    	UICreatorLabelData boostLabel = new UICreatorLabelData();
    	boostLabel.text = "Boosts";
    	cPowerUpData.put("BoostLabel", boostLabel);
    	cPowerUpData.put("Reveal1", new PowerUpWidgetData(PowerUp.REVEAL_ONE, this));
    	cPowerUpData.put("Reveal3", new PowerUpWidgetData(PowerUp.REVEAL_THREE, this));
    	cPowerUpData.put("TwoMoves", new PowerUpWidgetData(PowerUp.TWO_MOVES, this));
    	cPowerUpData.put("ClearRow", new PowerUpWidgetData(PowerUp.CLEAR_ROW, this));
    	cPowerUpData.put("RevealPearl", new PowerUpWidgetData(PowerUp.REVEAL_TWO, this));
    	put("powerup", cPowerUpData);
    	
    	//level section
    	UICreatorContainerData levelContainer = new UICreatorContainerData();
    	levelContainer.put("MovesPB", new UICreatorContainerData());
    	levelContainer.put("Objectives", new UICreatorContainerData());
    	
    	UICreatorLabelData levelLabel = new UICreatorLabelData();
    	levelLabel.text = "Level 1";
    	levelContainer.put("LevelLabel", levelLabel);
    	
    	UICreatorLabelData movesLabel = new UICreatorLabelData();
    	movesLabel.text = "Moves:";
    	levelContainer.put("MovesLabel", movesLabel);
    	
    	UICreatorLabelData objectivesLabel = new UICreatorLabelData();
    	objectivesLabel.text = "Find:";
    	levelContainer.put("ObjectiveLabel", objectivesLabel);
    	
    	put("level", levelContainer);
    	
    	// The panel is refreshed through getDiscoveredPanelData whenever a pattern is completed
    	// for the first time.
    	DiscoveredPatternPanelData panelData = new DiscoveredPatternPanelData(this.challengeId);
    	put("DiscoveredPanel", panelData);
    }
    
    /**
     * Allocates fresh visibility and pattern arrays, builds the Grid (which fills punchList), then
     * sorts the list in place, places every pattern by backtracking, and derives positions from
     * the filled array. The list must be an ArrayList because of the cast. positions is not
     * cleared here, so a rebuild relies on reset having run first, as refresh does.
     */
    public void createGrid(int gridSize, List<Pattern> patterns) {
    	visible = new boolean[gridSize][gridSize];
    	this.patterns = new Pattern[gridSize][gridSize];
    	this.gridSize = gridSize;
    	grid = new Grid(gridSize, this.getGridContainer(), this);
    	grid.populateMainContainer(punchList);
    	Collections.sort(patterns);
    	fillPatterns((ArrayList<Pattern>) patterns, this.patterns);
    	fillPositionsMap();
    	// The objectives are cleared and rebuilt so that each sorted pattern gets exactly one
    	// progress bar.
    	resetObjectivesContainer();
    	for (Pattern pattern : patterns) {
    		this.addObjectives(pattern);
    	}
    	// The level label is read as child 0 of the level container.
    	IntlLabel levelLabel = (IntlLabel) this.getLevelContainer().getChildren().get(0);
    	levelLabel.setText("Level " + level.level, false, false);
    }
    
    /**
     * Walks x, then y, appending each occupied cell to its pattern's list, so the lists follow
     * scan order. Entries are appended to existing lists, which is why reset must clear the map
     * before the next build.
     */
    private void fillPositionsMap() {
    	for (int x=0; x<gridSize; x++) {
    		for (int y=0; y<gridSize; y++) {
    			Pattern pattern = patterns[x][y];
    			if (pattern == null) {
    				continue;
    			}
    			
    			if (positions.get(pattern) == null) {
    				positions.put(pattern, new ArrayList<Position>());
    			}
    			
    			positions.get(pattern).add(Position.getFromXY(x, y));
    		}
    	}
    }
    
    /**
     * Has no bounds check, so the position must lie inside the current grid.
     */
    public Pattern getPatternAtPosition(Position position) {
    	return patterns[position.getX()][position.getY()];
    }
    
    /**
     * Limits anchors so the pattern's span fits. For example, with gridSize 5 and an x span of 2,
     * x runs from 0 to 3; isPositionAvailableForPattern then checks every cell for bounds and
     * overlap.
     */
    private List<Position> getAllAvailablePositions(Pattern pattern, Pattern[][] grid) {
    	List<Position> posList = new ArrayList<Position>();
    	for (int x=0; x < gridSize - pattern.getXSpan() + 1; x++) {
    		for (int y=0; y < gridSize - pattern.getYSpan() + 1; y++) {
    			if (isPositionAvailableForPattern(Position.getFromXY(x, y), pattern, grid)) {
    				posList.add(Position.getFromXY(x, y));
    			}
    		}
    	}
    	return posList;
    }
    
    /**
     * Recursive backtracking placement: takes the first pattern in the list (callers sort it
     * first), tries its free anchor positions in random order, and recurses on the rest. Returns
     * the anchor chosen for the first pattern, or null when no arrangement fits. On success the
     * caller's grid holds every placed pattern's cells; failed attempts stay in discarded copies.
     */
    private Position fillPatterns(ArrayList<Pattern> patterns, Pattern[][] grid) {
    	// The shallow clone lets the first pattern be dropped for the recursive call while the
    	// caller's list stays intact for its own later retries.
    	ArrayList<Pattern> tempPatterns = (ArrayList<Pattern>) patterns.clone();
    	Pattern pickedPattern = patterns.get(0);
    	Position pattenFirstPosition;
    	// The list must not be empty, or get(0) throws; createGrid passes the level's list
    	// straight in.
    	List<Position> posList = getAllAvailablePositions(pickedPattern, grid);
    	if (posList.isEmpty()) {
    		return null;
    	}
    	
    	tempPatterns.remove(0);
    	// For the last pattern no further search is needed, so one random free anchor is written
    	// straight into the caller's grid.
    	if (tempPatterns.isEmpty()) {
    		pattenFirstPosition = posList.get(rand.nextInt(posList.size()));
    		fillGrid(pattenFirstPosition, pickedPattern, grid);
    		return pattenFirstPosition;
    	}
    	
    	// Each attempt works on a copy with its own row arrays, so a failed attempt leaves grid
    	// untouched for the next try.
    	Pattern[][] tempGrid = copyGrid(grid);
    	boolean match = false;
    	pattenFirstPosition = null;
    	// Each attempt removes its anchor from posList, so the loop ends after every candidate has
    	// been tried once or after the first one for which all the remaining patterns fit.
    	while (!match && !posList.isEmpty()) {
    		tempGrid = copyGrid(grid);
    		int listIdx = rand.nextInt(posList.size());
    		pattenFirstPosition = posList.get(listIdx);
    		posList.remove(listIdx);
    		fillGrid(pattenFirstPosition, pickedPattern, tempGrid);
    		// On success the recursion has written the remaining patterns into tempGrid, so
    		// tempGrid now holds the whole arrangement.
    		if (fillPatterns(tempPatterns, tempGrid) != null) {
    			match = true;
    		}
    	}
    	
    	if (match) {
    		Pattern[][] recursiveTemp = tempGrid.clone();
    		// The caller's outer array cannot be replaced, so its row slots are overwritten with
    		// tempGrid's rows; afterwards both share the same row arrays.
    		System.arraycopy(tempGrid, 0, grid, 0, grid.length);
    		return pattenFirstPosition;
    	}
    	return null;
    }
    
    /**
     * Clones each row so that writes to the copy never reach the source. The Pattern objects
     * themselves stay shared.
     */
    private Pattern[][] copyGrid(Pattern[][] source) {
    	Pattern[][] copy = new Pattern[source.length][];
    	for (int i = 0; i < source.length; i++) {
    		copy[i] = source[i].clone();
    	}
    	return copy;
    }
    
    /**
     * Each cell is found by adding the pattern-relative position's value to the anchor's value.
     * There is no bounds check, so the anchor must come from getAllAvailablePositions.
     */
    private void fillGrid(Position pos, Pattern pattern, Pattern[][] grid) {
    	List<Position> positionList = new ArrayList<Position>();
    	for (Position patternPos : pattern.positionsList) {
    		Position gridPos = new Position(patternPos.getValue() + pos.getValue());
    		grid[gridPos.getX()][gridPos.getY()] = pattern;
    	}
    }
    
    /**
     * Picks a random anchor against the live grid, or returns null when the pattern fits nowhere.
     */
    public Position getAvailablePositionForPattern(Pattern pattern) {
    	 List<Position> posList = getAllAvailablePositions(pattern, patterns);
    	 if (posList.isEmpty()) {
    		 return null;
    	 }
    	 return posList.get(rand.nextInt(posList.size()));
    }
    
    /**
     * A null grid counts as entirely free. Otherwise every shifted cell must stay below gridSize
     * on both axes and be empty.
     */
    private boolean isPositionAvailableForPattern(Position position, Pattern pattern, Pattern[][] grid) {
    	if (grid == null)
    		return true;
    	
    	for (Position patternPos : pattern.positionsList) {
    		Position gridPos = new Position(patternPos.getValue() + position.getValue());
    		if (gridPos.getX() >= gridSize || gridPos.getY() >= gridSize ||
    				grid[gridPos.getX()][gridPos.getY()] != null) {
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Null means an empty cell, so it returns false. A pattern with no entry in positions counts
     * as complete.
     */
    public boolean isPatternComplete(Pattern pattern) {
    	if (pattern == null) {
    		return false;
    	}
    	List<Position> patternPositions = positions.get(pattern);
    	if (patternPositions != null) {
    		for (Position pos : patternPositions) {
    			if (visible[pos.getX()][pos.getY()] == false) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Writes the pattern into the live grid and replaces its positions entry with the cells in the
     * pattern's own order.
     */
    private void placePattern(Position position, Pattern pattern) {
    	List<Position> positionList = new ArrayList<Position>();
    	for (Position patternPos : pattern.positionsList) {
    		Position gridPos = new Position(patternPos.getValue() + position.getValue());
    		patterns[gridPos.getX()][gridPos.getY()] = pattern;
    		positionList.add(gridPos);
    	}
    	positions.put(pattern, positionList);
    }
    
    /**
     * Sorts the list in place, then places each pattern at a random free anchor. When one pattern
     * fits nowhere, it clears positions and starts another round. There are at most 10 rounds
     * (count++ < 10), and it returns whether the last round placed every pattern.
     */
    private boolean placePatterns(List<Pattern> patternList) {
    	Position position;
    	boolean done = true;
    	Collections.sort(patternList);
    	int count = 0;
    	while (count++ < 10) {
    		done = true;
    		for (Pattern pattern : patternList) {
    			position = getAvailablePositionForPattern(pattern);
    			if (position != null) {
    				placePattern(position, pattern);
    			} else {
    				done = false;
    				positions.clear();
    				for (Pattern[] pRow : patterns) {
    					for (Pattern p: pRow) {
    					}
    				}
    				break;
    			}
    		}
    		if (done)
    			return done;
    	}
    	
    	return done;
    }
    
    /**
     * Returns the board to a blank state for another build. It needs movesProgressBar, which only
     * exists after apply. pendingSuffix and pendingBlocks are left as they are.
     */
    public void reset() {
    	enableExtraMoves = true;
    	for (boolean[] visRow : visible) {
    		Arrays.fill(visRow, false);
    	}
    	
    	for (Pattern[] pRow : patterns) {
    		Arrays.fill(pRow, null);
    	}
    	
    	positions.clear();
    	// Refills the moves bar to its maximum, undoing any moves that were spent.
    	movesProgressBar.updateProgress(movesProgressBar.getMaximumValue());
    	checkLevelUp = true;
    	completedPatterns = null;
    	refreshPowerUps();
    }
    
    public void disableExtraMoves()
    {
    	enableExtraMoves = false;
    }
    
    /**
     * Expiry is detected only when the value drops below zero, not when it reaches zero. The popup
     * lists completed and unfinished placed patterns together with the current grotto's unlock
     * cost. Callers ignore the returned flag.
     */
    private boolean movesExpired() {
    	float progress = movesProgressBar.getCurrentProgressValue();
    	if (progress < 0) {
    		List<Pattern> completedPatterns = new ArrayList<Pattern>();
    		List<Pattern> incompletePattern = new ArrayList<Pattern>();
    		for (Pattern pattern : positions.keySet()) {
    			if (this.isPatternComplete(pattern)) {
    				completedPatterns.add(pattern);
    			} else {
    				incompletePattern.add(pattern);
    			}
    		}
    		GrottoLevelCompleteData data = new GrottoLevelCompleteData(this, completedPatterns, incompletePattern, level.getGrotto().unlockCost);
    		GrottoLevelComplete grottoLevelComplete = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1.0f), data);
    		PopupGroup.getInstance().addPopUp(grottoLevelComplete.getPopup());
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Runs a row clear once a target cell has been picked. It taps every cell that shares the
     * picked x, through onClick with powerUpInUse still set, so the taps are free and cells
     * already shown are skipped. If no block reveal is outstanding, the boost ends here; otherwise
     * onActionCompleted ends it.
     */
    private void checkForPowerUp() {
    	if (pendingSuffix != null) {
    		removeTopLabel();
			// A suffix such as "3X4" splits into "3" and "4".
			String[] splitVal = pendingSuffix.split("X");
			if (splitVal.length == 2) {
				int x = Integer.parseInt(splitVal[0]);
				int y = Integer.parseInt(splitVal[1]);
				for (int i=0; i<gridSize; i++) {
					WidgetId widgetId = WidgetId.COMMON.setSuffix(x + "X" + i);
					onClick(widgetId);
				}
			}
    		pendingSuffix = null;
    	}
    	
    	if (pendingBlocks == null || pendingBlocks.isEmpty()) {
    		powerUpInUse = false;
    	}
    }
    
    /**
     * Entry point for player taps and for the cells a boost reveals. The suffix is expected in
     * "xXy" form.
     */
    public void onClick(WidgetId widgetId) {
    	String suffix = widgetId.getSuffix();
    	// While a row clear is armed, a fully revealed grid cancels it. Otherwise this tap only
    	// chooses the target, and checkForPowerUp re-enters onClick once per cell.
    	if (powerUpInUse && pendingSuffix != null) {
    		List<String> untappedWidgets = getUntappedWidgets();
    		if (untappedWidgets == null || untappedWidgets.isEmpty()) {
    			powerUpInUse = false;
    			pendingSuffix = null;
    		}
    		if (pendingSuffix != null && pendingSuffix.equals(fillMarker)) {
    			pendingSuffix = suffix;
    			checkForPowerUp();
    			return;
    		}
    	}
    	
    	// A suffix that does not split into two parts is ignored; non-numeric parts make parseInt
    	// throw.
    	String[] splitVal = suffix.split("X");
    	if (splitVal.length == 2) {
    		int x = Integer.parseInt(splitVal[0]);
    		int y = Integer.parseInt(splitVal[1]);
    		// Tapping a cell that is already shown costs nothing and plays no animation.
    		if (visible[x][y]) {
    			return;
    		}
    		visible[x][y] = true;
    		if (!powerUpInUse) {
    			movesProgressBar.updateProgressBy(-1);
    		}
           	// An empty cell has a 20 in 100 chance (nextInt(100) returns 0 to 99, and 0 to 19
           	// pass) of dropping a feature reward; otherwise the miss animation plays. Only the
           	// miss path checks for expiry right away; for a hit the check waits for
           	// onActionCompleted.
           	if (patterns[x][y] == null) {
           		if (rand.nextInt(100) < 20) {
           			FeatureReward doober = FeatureReward.getFeatureReward(null, "tower_type_mini_game");
           			grid.animateDoober(punchList.get(widgetId.getSuffix()), doober);
           		} else {
           			grid.animateMissedPearl(punchList.get(widgetId.getSuffix()));
           		}
        		movesExpired();
           	} else {
           		PunchBlock punchBlock = punchList.get(widgetId.getSuffix());
           		// Blocks revealed by a boost are tracked so that pattern-complete animations wait
           		// until all of them finish.
           		if (powerUpInUse) {
           			if (pendingBlocks == null) {
           				pendingBlocks = new ArrayList<PunchBlock>();
           			}
           			pendingBlocks.add(punchBlock);
           		}
           		grid.animatePearlFoundAnimation(punchBlock, getPearlForId(patterns[x][y].id));
           		int points = patterns[x][y].getPoint();
           		addPoints(points);
           		// Converts a fixed local offset on the block into stage coordinates so the points
           		// text appears at the block.
           		Vector2 v = punchBlock.localToStageCoordinates(new Vector2(32, 32));
           		addFloatingText("+" + points, v.x, v.y);
           		patterns[x][y].getObjectiveProgressBar().updateProgressBy(1);
           	}
    	}
    }
    
    /**
     * Pearl images are cached per pattern id. Each one is a 38 by 42 region loaded from a file
     * name built from that id.
     */
    private UiAsset getPearlForId(int id) {
    	if (pearlForColor.get(id) != null) {
    		return pearlForColor.get(id);
    	}
    	UiAsset pearl = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pearl" + id + ".png", 0, 0, 38, 42, false);
    	pearlForColor.put(id, pearl);
    	return pearl;
    }
    
    /**
     * Points go to the first challenge quest as a game-event action of its first task, which is
     * cast to ChallengeTask. With no challenge quest, nothing is reported.
     */
    private void addPoints(int points) {
    	Quest quest = Quest.getFirstChallengeQuest();
		if (quest != null) { 
			ChallengeTask task = (ChallengeTask)quest.getQuestTasks().get(0);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, task.getAction(), points);
		}
    }
    
    /**
     * Complete when every placed pattern has all its cells shown; an empty positions map also
     * counts as complete.
     */
    public boolean isLevelCompleted() {
    	if (positions.isEmpty()) {
    		return true;
    	}
    	
    	for (Pattern pattern : positions.keySet()) {
    		if (!this.isPatternComplete(pattern)) {
    			return false;
    		} 
    	}
    	return true;
    }
    
    /**
     * With attempts = 10, for example, the bar has a minimum of 0 and starts full at 9.
     */
    private void addMovesProgressBar(){
    	int moves = level.getGrotto().attempts - 1;
    	movesProgressBar = new ProgressBar(
                UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE,
                UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE,
                0L, moves, moves);
		Label.LabelStyle movesStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		movesProgressBar.addValueLabel(movesStyle, 1, 0, (int) AssetConfig.scale(5));
		getMovesContainer().add(movesProgressBar).expandX().center();
    }
    
    /**
     * The pattern owns its objective bar. The bar is set to -1, given a pearl icon (scale(-0.3f)
     * adds to the actor's scale, so 1.0 becomes 0.7) nudged left and down, and stacked in its own
     * row.
     */
    private void addObjectives(Pattern pattern) {
    	ProgressBar progressBar = pattern.getObjectiveProgressBar();
    	progressBar.updateProgress(-1);
    	TextureAssetImage pearl = new TextureAssetImage(getPearlForId(pattern.id).getAsset());
    	pearl.scale(-0.3f);
    	progressBar.addActor(pearl);
    	pearl.setX(-AssetConfig.scale(5));
    	pearl.setY(-AssetConfig.scale(5));
		Label.LabelStyle objectivesStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		progressBar.addValueLabel(objectivesStyle, 1, 0, (int) AssetConfig.scale(5));
		getObjectivesContainer().add(progressBar).padBottom(AssetConfig.scale(10));
		getObjectivesContainer().row();
    }
    
    private void resetObjectivesContainer() {
    	this.getObjectivesContainer().clear();
    }

	@Override
	public void onActionCompleted(Action action) {
		Container punchContainer = (Container) action.getActor();
		if (punchContainer == null) 
			return;
		PunchBlock punchedBlock = (PunchBlock) punchContainer.getChildren().get(0);
		if (punchedBlock == null) return;
		
		String name = punchedBlock.getName();
		String[] tempSplit1 = name.split(":");
		String[] splitVal = tempSplit1[1].split("X");
		int x = Integer.parseInt(splitVal[0]);
		int y = Integer.parseInt(splitVal[1]);
		// When the last block of a boost finishes, the boost ends and any patterns it completed
		// are animated.
		if (pendingBlocks != null) {
			pendingBlocks.remove(punchedBlock);
			if (pendingBlocks.isEmpty())
				pendingBlocks = null;
			if (pendingBlocks == null) {
				powerUpInUse = false;
				animatePendingPatterns();
			}
		}
		
		if (isPatternComplete(patterns[x][y])) {
			if (completedPatterns == null) {
				completedPatterns = new ArrayList<Integer>();
			}
			// The first completion of a pattern records its id, saves it as seen, refreshes the
			// panel and pays a bonus that depends on the level number.
			if (completedPatterns.contains(patterns[x][y].id) == false) {
				completedPatterns.add(patterns[x][y].id);
				addNewSeenPattern(challengeId, patterns[x][y].id);
				getDiscoveredPanelData().updateLabels();
				int points = patterns[x][y].getCompletionBonus(level.level);
				this.addPoints(points);
				addFloatingText("Pattern Bonus: +" + points, AssetConfig.scale(400), AssetConfig.scale(300));
			}
			
			// Outside a boost, input is locked while every cell of the pattern animates. Only the
			// first animation gets the runnable that unlocks input and checks level completion,
			// which keeps that check to one run per completion.
			if (!powerUpInUse) {
				getWidget().setTouchable(Touchable.disabled);
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						getWidget().setTouchable(Touchable.enabled);
						checkLevelComplete();
					}
				};
			
				if (positions.get(patterns[x][y]) != null) {
					for (Position pos : positions.get(patterns[x][y])) {
						PunchBlock block = punchList.get(pos.getWidgetSuffix());
						if (checkLevelUp) {
							checkLevelUp = false;
							grid.animatePatternFoundAnimation(block, runnable);
						} else {
							grid.animatePatternFoundAnimation(block, null);
						}
					}
				}
			} else {
				// During a boost the pattern is queued once. If no boost block is still pending,
				// the queue is animated right away, because the earlier animatePendingPatterns
				// call in this method ran before this pattern was added.
				if (pendingCompletePatternList == null) {
					pendingCompletePatternList = new ArrayList<Pattern>();
				}
				if (!pendingCompletePatternList.contains(patterns[x][y])) {
					pendingCompletePatternList.add(patterns[x][y]);
				}
				if (pendingBlocks == null) {
					animatePendingPatterns();
				}
			}
		} else {
			// A revealed cell that does not complete its pattern, including an empty cell, leads
			// to the moves check.
			movesExpired();
		}
	}

	/**
	 * Re-arms checkLevelUp before anything else so the next completion can carry the runnable
	 * again. On completion the popup receives every placed pattern and the next level's unlock
	 * cost, or 0 on the last level, and progress is saved afterwards.
	 */
	public void checkLevelComplete() {
		checkLevelUp = true;
		if (isLevelCompleted()) {
			GrottoLevel nextLevel = level.getNextGrottoLevel();
			int nextLevelCost = 0;
			if (nextLevel != null) {
				nextLevelCost = nextLevel.getGrotto().unlockCost;
			}
			GrottoLevelCompleteData data = new GrottoLevelCompleteData(this, new ArrayList<Pattern>(positions.keySet()), null, nextLevelCost);
			GrottoLevelComplete grottoLevelComplete = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1.0f), data);
			PopupGroup.getInstance().addPopUp(grottoLevelComplete.getPopup());
			updateGrottoLevel(challengeId, level.getGrotto().id, level.id);
		}
	}
	
	/**
	 * Clears the board, then either replays the same level or moves to the next one. With no next
	 * level, the popup is stashed, the grotto frame opens, and level is left null.
	 */
	public void refresh(boolean nextLevel) {
		this.reset();
		boolean exitView = false;
		if (nextLevel) {
			level = level.getNextGrottoLevel();
			if (level == null) {
				exitView = true;
			}
		}
		if (exitView) {
			((UICreatorContainer) this.getWidget()).getPopup().stash();
    		GrottoFrameData.show(WidgetId.GROTTO_PEARL.getName());
    		return;
		}
		showGrid();
		animateExitEntry();
	}
	
	/**
	 * Every part moves out and comes back by the same scaled distance, so nothing is displaced
	 * afterwards. Each sequence lasts 1.6 s: 0.5+0.6+0.5 for the heading, 0.8+0.8 for the grid,
	 * and 0.6+0.4+0.6 for the side panels.
	 */
	private void animateExitEntry() {
		int moveBy = (int)AssetConfig.scale(90);
		SequenceAction actionSequence = Actions.sequence(
				Actions.moveBy(0, moveBy, 0.5f, Interpolation.sineIn), 
				Actions.delay(0.6f),
				Actions.moveBy(0,-moveBy,0.5f,Interpolation.sine));
		this.getHeading().addAction(actionSequence);
		
		int movePushBy = (int)AssetConfig.scale(500);
		actionSequence = Actions.sequence(
				Actions.moveBy(0, -movePushBy, 0.8f, Interpolation.sineIn), 
				Actions.moveBy(0,movePushBy,0.8f,Interpolation.sine));
		this.getGridContainer().addAction(actionSequence);
		
		movePushBy = (int)AssetConfig.scale(200);
		actionSequence = Actions.sequence(Actions.moveBy(movePushBy, 0, 0.6f, Interpolation.sineIn), 
				Actions.delay(0.4f),
				Actions.moveBy(-movePushBy,0,0.6f,Interpolation.sine));
		this.getPowerUpContainer().addAction(actionSequence);
		
		actionSequence = Actions.sequence(
				Actions.moveBy(-movePushBy,0,0.6f,Interpolation.sineIn), 
				Actions.delay(0.4f),
				Actions.moveBy(movePushBy,0,0.6f,Interpolation.sine));
		this.getLevelContainer().addAction(actionSequence);
	}
	
    @Override
    public void apply(Container widget) {
    	super.apply(widget);
    	showGrid();
    	addMovesProgressBar();
    	checkAndApplyIntroGue();
    }
    
    /**
     * The intro appears only when no grotto level is saved for this challenge yet, meaning the
     * stored value is "" or consists only of "|" characters.
     */
    private void checkAndApplyIntroGue() {
    	String levelInfo = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
    	boolean showIntro = false;
    	if (levelInfo.equals("") || levelInfo.replace("|", "").equals("")) {
    		showIntro = true;
    	}
    	if (showIntro) {
    		GrottoIntroData data = new GrottoIntroData(this);
    		GrottoIntro intro = new GrottoIntro(WidgetId.GROTTO_INTRO, AssetConfig.scale(1.0f), data);
    		getWidget().addActor(intro);
    	}
    }
    
    /**
     * getPatterns must return an ArrayList, because createGrid and fillPatterns cast to it.
     */
    public void showGrid() {
    	int gridSize = level.getGrotto().size;
    	List<Pattern> patternList = level.getPatterns(challengeId);
    	createGrid(gridSize, (ArrayList<Pattern>) patternList);
    }
    
    /**
     * Seen pattern ids are stored per challenge, joined with Config.P_SEPERATOR and read back by
     * splitting on Config.P_DELIMITER. An id that is already present ends the call without a
     * write; otherwise it is appended and saved on the server.
     */
    public static void addNewSeenPattern(String challengeId, int patternId) {
		String patternIds = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
		String value;
		if (patternIds == "") {
			value = patternId + "";
		} else {
			String[] patternStringIds = patternIds.split(Config.P_DELIMITER);
			for (String patternStringId : patternStringIds) {
				if (patternStringId != null && !patternStringId.equals("")) {
					int id = Integer.parseInt(patternStringId);
					if (id == patternId) {
						return;
					}
				}
			}
			value = patternIds + Config.P_SEPERATOR + patternId;
		}
		IUserPrefs.TC_UNLOCKED_PATTERNS.setPrefsValueOnServer(challengeId, value);
    }
    
    private DiscoveredPatternPanelData getDiscoveredPanelData() {
    	return (DiscoveredPatternPanelData) this.get("DiscoveredPanel");
    }
    
    /**
     * Saves "grottoId|levelId" only when it moves past the stored pair. With "2|5" stored, for
     * example, (1,9), (2,4) and (2,5) stop here, while (2,6) and (3,1) go on. The bonus and streak
     * update run before the new value is saved.
     */
    public void updateGrottoLevel(String challengeId, int grottoId, int levelId) {
    	String levelInfo = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
    	String value = grottoId + "|" + levelId;
    	if (levelInfo != "") {
    		String[] tempVal = levelInfo.split(Config.P_DELIMITER);
    		if (Integer.parseInt(tempVal[0]) > grottoId) {
    			return;
    		} else if (Integer.parseInt(tempVal[0]) == grottoId) {
    			if (Integer.parseInt(tempVal[1]) >= levelId) {
    				return;
    			}
    		} 
    	}
    	if (value.equals(value))
    		updateStreakTimerAndRewards(challengeId);
    	IUserPrefs.TC_GROTTO_LEVEL.setPrefsValueOnServer(challengeId, value);
    }
    
    /**
     * Grants and shows the reward for exactly this streak, counting the current level.
     */
    public static void addStreakRewards(String challengeId, int streak, int grottoId, int levelValue) {
    	addStreakRewards(challengeId, streak, true, false, grottoId, levelValue);
    }
    
    /**
     * When granting, only a reward for exactly this streak matches. Otherwise any reward at or
     * below it is shown without being granted, and streakValue is 0 when the current level is
     * ignored. The last row of the query is used. A SQLException is printed and swallowed, so no
     * popup appears.
     */
    public static void addStreakRewards(String challengeId, int streak, boolean grantRewards, boolean ignoreCurrentLevelRewards, int grottoIdBeforeUpdate, int levelValueBeforeUpdate) {
    	QueryBuilder<StreakReward, String> queryBuilder = AssetHelper.getStreakRewardDao().queryBuilder();
    	List<StreakReward> rewardList = null;
    	try {
    		int streakValue = 0;
    		if (!ignoreCurrentLevelRewards) {
    			streakValue = streak;
    		} 
    		Where<StreakReward, String> where = queryBuilder.where();
    		if (grantRewards) {
    			where.eq("streak", streak);
    		} else {
    			where.le("streak", streak);
    		}
			where.and();
			where.eq("challenge_grottoid", challengeId);
			rewardList = queryBuilder.query();
			if (rewardList != null && !rewardList.isEmpty()) {
				StreakReward reward = rewardList.get(rewardList.size() - 1);
				if (grantRewards) {
					reward.addRewardsToUserGame(grottoIdBeforeUpdate, levelValueBeforeUpdate);
				}
				showStreakPopup(reward, ignoreCurrentLevelRewards, streakValue);
			} else {
				// Fallback preview. For example, with streak 2 and rewards at 4 and 10, the first
				// query finds nothing and this one (up to streak+5 = 7) finds 4.
				if (!grantRewards) {
					//show the last streak reward within the next 5 streaks
					QueryBuilder<StreakReward, String> queryBuilder2 = AssetHelper.getStreakRewardDao().queryBuilder();
			    	Where<StreakReward, String> where2 = queryBuilder2.where();
			    	where2.le("streak", streak + 5);
					where2.and();
					where2.eq("challenge_grottoid", challengeId);
					rewardList = queryBuilder2.query();
					if (rewardList != null && !rewardList.isEmpty()) {
						StreakReward reward = rewardList.get(rewardList.size() - 1);
						showStreakPopup(reward, true, streakValue);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }    
    
    private static void showStreakPopup(StreakReward reward, boolean doneAchieving, int streakValue) {
    	StreakRewardContainerData data = new StreakRewardContainerData(reward, doneAchieving, streakValue);
    	StreakRewardContainer streakContainer = new StreakRewardContainer(WidgetId.GROTTO_STREAK_REWARD_POPUP, AssetConfig.scale(1.0f), data);
		PopupGroup.getInstance().addPopUp(streakContainer.getPopup());
    }
    
    /**
     * Pays the level bonus, plus the grotto bonus on its last level, then extends the streak. The
     * saved value is "expiry<sep>count", and the new expiry is now plus STREAK_TIMER (default 5)
     * times 60. For example, with "1000<sep>3" stored and the default timer, now = 900 gives
     * streak 4 and expiry 1200, while now = 1100 starts over at 1.
     */
    public void updateStreakTimerAndRewards(String challengeId) {
    	this.addPoints(level.completionBonus);
    	this.addFloatingText("Level Bonus: +" + level.completionBonus, AssetConfig.scale(400), AssetConfig.scale(300));
    	GrottoLevel nextLevel = level.getNextGrottoLevel();
    	if (nextLevel == null) {
    		this.addPoints(level.getGrotto().completionBonus);
    		this.addFloatingText("Grotto Bonus: +" + level.getGrotto().completionBonus, AssetConfig.scale(400), AssetConfig.scale(300));
    	}
    	String value = "";
    	String streakTimeAndCount = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(challengeId, "");
    	long currentTime = Utility.getCurrentEpochTimeOnServer();
    	long endTime = currentTime + GameParameter.GameParam.STREAK_TIMER.getIntValue(5) * 60;
    	int streakValue = 1;
    	if (streakTimeAndCount == "") {
    		value = endTime + Config.P_SEPERATOR + streakValue;
    		IUserPrefs.TC_STREAK_REWARDS.setPrefsValueOnServer(challengeId, value);
    	} else {
    		String[] splitVal = streakTimeAndCount.split(Config.P_DELIMITER);
    		long expiryTimeStamp = Long.parseLong(splitVal[0]);
    		int previousStreak = Integer.parseInt(splitVal[1]);
    		if (expiryTimeStamp >= currentTime) {
    			streakValue = previousStreak + 1;
    		} 
    		value = endTime + Config.P_SEPERATOR + streakValue;
    		IUserPrefs.TC_STREAK_REWARDS.setPrefsValueOnServer(challengeId, value);
    	}
    	
    	addStreakRewards(challengeId, streakValue, this.getGrottoId(), this.getLevelValue());
    	headingData.addStreakTimer();
    }
    
    /**
     * Suffixes in "xXy" form for every hidden cell, in scan order.
     */
    private List<String> getUntappedWidgets() {
    	List<String> widgetList = new ArrayList<String>();
    	for (int x=0; x<gridSize; x++) {
    		for (int y=0; y<gridSize; y++) {
    			if (!visible[x][y]) {
    				widgetList.add(x + "X" + y);
    			}
    		}
    	}
    	return widgetList;
    }
    
    /**
     * Like getUntappedWidgets, but only hidden cells that hold a pattern, so REVEAL_TWO always
     * uncovers pearls while any remain.
     */
    private List<String> getUntappedPearls() {
    	List<String> widgetList = new ArrayList<String>();
    	for (int x=0; x<gridSize; x++) {
    		for (int y=0; y<gridSize; y++) {
    			if (!visible[x][y] && patterns[x][y] != null) {
    				widgetList.add(x + "X" + y);
    			}
    		}
    	}
    	return widgetList;
    }
    
	@Override
	public void handlePowerUp(PowerUp powerUp) {
		powerUpInUse = true;
		WidgetId revealWidget;
		switch(powerUp) {
			case REVEAL_ONE:
				List<String> untapped = getUntappedWidgets();
				if (!untapped.isEmpty()) {
					int intValue = rand.nextInt(untapped.size());
					revealWidget = WidgetId.COMMON.setSuffix(untapped.get(intValue));
					onClick(revealWidget);
				}
				break;
			case REVEAL_THREE:
				List<String> untappedWidgets = getUntappedWidgets();
				for (int i =0; i<3; i++) {
					if (!untappedWidgets.isEmpty()) {
						int intValue = rand.nextInt(untappedWidgets.size());
						revealWidget = WidgetId.COMMON.setSuffix(untappedWidgets.get(intValue));
						onClick(revealWidget);
						untappedWidgets.remove(intValue);
					}
				}
				break;
			case REVEAL_TWO:
				List<String> untappedPearls = getUntappedPearls();
				for (int i =0; i<2; i++) {
					if (!untappedPearls.isEmpty()) {
						int intValue = rand.nextInt(untappedPearls.size());
						revealWidget = WidgetId.COMMON.setSuffix(untappedPearls.get(intValue));
						onClick(revealWidget);
						untappedPearls.remove(intValue);
					}
				}
				break;
			case CLEAR_ROW:
				// Arms a row clear; powerUpInUse stays set until the player's next tap picks the
				// row.
				pendingSuffix = fillMarker;
				addTextDisplay("Select an oyster from the row to clear", AssetConfig.scale(250), AssetConfig.scale(380));
				break;
			case TWO_MOVES:
				addMoves(2);
				powerUpInUse = false;
				break;
		}
		// If the reveals only hit empty cells, no block is pending and the boost ends now;
		// otherwise onActionCompleted ends it when the last animation finishes. CLEAR_ROW and
		// TWO_MOVES are excluded because they handle their own end.
		if ((pendingBlocks == null || pendingBlocks.isEmpty()) && powerUp != PowerUp.CLEAR_ROW && powerUp != PowerUp.TWO_MOVES) {
			powerUpInUse = false;
		}
	}
	
	/**
	 * Keeps the maximum, lowers the minimum to -1, and sets the value to the current value plus
	 * the added moves; for example, 3 plus 2 gives 5.
	 */
	public void addMoves(int moves) {
		int maxVal= (int) movesProgressBar.getMaximumValue();
		float curProgress = movesProgressBar.getCurrentProgressValue();
		movesProgressBar.initialize(-1L, maxVal);
		movesProgressBar.updateProgress(curProgress + moves);
	}
	
	/**
	 * Created once and reused; removing it from the widget keeps the instance for later prompts.
	 */
	private IntlLabel topLabel;
	private void removeTopLabel() {
		if (topLabel != null) {
    		getWidget().removeActor(topLabel);
    	}
	}
	
	private void addTextDisplay(String valueToDisplay, float x, float y) {
		if (topLabel == null) {
			Label.LabelStyle titleStyle = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
			topLabel = new IntlLabel(valueToDisplay, titleStyle);
		} else {
			topLabel.setText(valueToDisplay);
		}
		topLabel.setX(x);
		topLabel.setY(y);
		getWidget().addActor(topLabel);
	}
	
	/**
	 * Each call creates a fresh floating label, starts it at once and places it 15 scaled units
	 * above the given point.
	 */
	private void addFloatingText(String text, float x, float y) {
		Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
		FloatingText bonusFloatingText = FloatingText.getFloatingText(style, text, 0L, FloatingText.AnimationType.VERTICAL_MOVING);
		bonusFloatingText.setAnimationDuration(2.0f);
		bonusFloatingText.setX(x);
		bonusFloatingText.setY(y + AssetConfig.scale(15));
		//startAnimation will start the animation immediately.
		bonusFloatingText.startAnimation();
		getWidget().addActor(bonusFloatingText);
	
	}

	protected void addScrollPaneData(String key,
			UICreatorScrollPaneData scrollPaneData) {
		
	}

	/**
	 * Dismissing the give-up prompt leaves the game running unchanged.
	 */
	@Override
	public void onCancel() {
		
	}

	/**
	 * Tags the close with the "close_confirmed" payload before stashing the popup.
	 */
	@Override
	public void onConfirm() {
		((PopUp) ((UICreatorContainer)getWidget()).getPopup()).setEventPayloadOnClose("close_confirmed");
		((UICreatorContainer) this.getWidget()).getPopup().stash(true);
	}
	
	/**
	 * Every queued pattern but the last animates with no callback. The last pattern's first cell
	 * carries the runnable that unlocks input and checks level completion, provided checkLevelUp
	 * is armed. The queue is then dropped and the boost ends.
	 */
	private void animatePendingPatterns() {
		if (pendingCompletePatternList != null && !pendingCompletePatternList.isEmpty()) {
			getWidget().setTouchable(Touchable.disabled);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					getWidget().setTouchable(Touchable.enabled);
					checkLevelComplete();
				}
			};
			for (int i=0; i<pendingCompletePatternList.size() - 1; i++) {
				if (positions.get(pendingCompletePatternList.get(i)) != null) {
					for (Position pos : positions.get(pendingCompletePatternList.get(i))) {
						PunchBlock block = punchList.get(pos.getWidgetSuffix());
						grid.animatePatternFoundAnimation(block, null);
					}
				}
			}
			
			//Last pattern triggers the level completion check
			for (Position pos : positions.get(pendingCompletePatternList.get(pendingCompletePatternList.size() - 1))) {
				PunchBlock block = punchList.get(pos.getWidgetSuffix());
				if (checkLevelUp) {
					checkLevelUp = false;
					grid.animatePatternFoundAnimation(block, runnable);
				} else {
					grid.animatePatternFoundAnimation(block, null);
				}
			}
			pendingCompletePatternList = null;
		}
		powerUpInUse = false;
	}
	
	/**
	 * The four top-level parts and the two level-panel slots below are found by child index, so
	 * the layout's child order must match these indices.
	 */
	private Container getGridContainer() {
		return (Container) getWidget().getChildren().get(0);
	}
	
	private Container getHeading() {
		return (Container) getWidget().getChildren().get(1);
	}
	
	private Container getPowerUpContainer() {
		return (Container) getWidget().getChildren().get(2);
	}
	
	private Container getLevelContainer() {
		return (Container) getWidget().getChildren().get(3);
	}
	
	private Container getMovesContainer() {
		return (Container) getLevelContainer().getChildren().get(2);
	}
	
	private Container getObjectivesContainer() {
		return (Container) getLevelContainer().getChildren().get(4);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
			case CLOSE_BUTTON:
				String title = UiText.GIVE_UP.getText();
				String description = UiText.CONFIRMATION_DESC.getText();
				PopupGroup.getInstance().addPopUp(
						new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, description));
				break;
		}
    }

	public boolean isEnableExtraMoves() {
		return enableExtraMoves;
	}

	public GrottoHeadingData getHeadingData() {
		return headingData;
	}
	
	public Grotto getGrotto() {
		return level.getGrotto();
	}
	
	/**
	 * Lets each boost widget update its state before the next level is played.
	 */
	private void refreshPowerUps() {
		for (UICreatorData data : getPowerUpDataList()) {
			if (data instanceof PowerUpWidgetData) {
				((PowerUpWidgetData) data).refreshBeforeUse();
			}
		}
	}
	
	private UICreatorContainerData getPowerUpContainerData() {
		return (UICreatorContainerData) this.get("powerup");
	}
	
	private List<UICreatorData> getPowerUpDataList() {
		List<UICreatorData> dataList = new ArrayList<UICreatorDataProvider.UICreatorData>();
		if (getPowerUpContainerData().get("Reveal1") != null) {
			dataList.add(getPowerUpContainerData().get("Reveal1"));
		}
		if (getPowerUpContainerData().get("Reveal1") != null) {
			dataList.add(getPowerUpContainerData().get("Reveal3"));
		}
		if (getPowerUpContainerData().get("Reveal1") != null) {
			dataList.add(getPowerUpContainerData().get("RevealPearl"));
		}
		if (getPowerUpContainerData().get("Reveal1") != null) {
			dataList.add(getPowerUpContainerData().get("TwoMoves"));
		}
		if (getPowerUpContainerData().get("Reveal1") != null) {
			dataList.add(getPowerUpContainerData().get("ClearRow"));
		}
		return dataList;
	}
	
    @Override
    public Map<String, String> getExtraParams(boolean close) {
    	Map<String, String> map = super.getExtraParams(close);
    	long timeSpent; 
    	if (startTime != 0) {
    		timeSpent = Utility.getCurrentEpochTimeOnServer() - startTime;
    		if (timeSpent < 0)
    			timeSpent = 0;
    		map.put("time_on_popup", "" + timeSpent);
    	}
    	if (source != null) {
    		map.put("sub_category", source);
    	}
    	return map;
    }
    
    /**
     * Caches pearl images per pattern id for getPearlForId.
     */
    private HashMap<Integer, UiAsset> pearlForColor = new HashMap<Integer, UiAsset>(); 

	private GrottoLevel level;
	private String challengeId;
	private String source;

	public int getLevelValue() {
		return level.level;
	}
	
	/**
	 * Returns 0 on the grotto's last level.
	 */
	public int getNextLevelValue() {
		GrottoLevel nextLevel = level.getNextGrottoLevel();
		if (nextLevel == null) {
			return 0;
		}
		return nextLevel.level;
	}

	public int getGrottoId() {
		return level.getGrotto().id;
	}

	@Override
	public boolean isAnyPowerUpInUse() {
		return powerUpInUse;
	}

	private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    
}
