/*
 * Runs a memory mini-game popup. Each round lays out a grid of tiles, briefly reveals which tiles
 * hide treasure chests, covers them again, and then lets the player tap tiles to find the chests.
 * A third wrong tap ends the game. The constructor builds the layout and the first puzzle; after
 * that, act drives a chain of timed phases through boolean flags and one shared time accumulator:
 * countdown, covered grid, reveal, cover, play, then the next round or the end screen. Tap
 * handling and flip animations feed back into those flags, and when the game ends a rewards popup
 * opens with the rounds counted and whether the player survived.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemoryGameMainPopUp extends GenericMiniGamePopup {
	private VerticalContainer outerContainer;
	private VerticalContainer roundMarkerContainer;
	private VerticalContainer treasureChestContainer;
	private Container roundAndChestHolderContainer;
	private Container treasureCounterContainer;	// Container for Counter and Image of treasure chest
	private Label foundTreasures;
	private Label totalTreasureToBeFound;
	
	/**
	 * Countdown images are created fresh at each step in act, and each one is removed when the
	 * next appears.
	 */
	Image countDown1;
	Image countDown2;
	Image countDown3;
	Image countDownGo;
	Image finishedImg;
	Group flareGroupWhite;
	Group flareGroupRed;
	Label titleLabel;
	/**
	 * Index of the last tapped block; startRound resets it to -1.
	 */
	public int clickedIndex;
	/**
	 * Each of these flags marks one phase in act. A phase runs only while its flag is set, and it
	 * hands over by clearing its own flag and setting the next one.
	 */
	private boolean show3;
	private boolean show2;
	private boolean show1;
	private boolean showGo;
	private boolean showLabel;
	/**
	 * Set one second after a round's input is closed; 0.6 seconds later act moves on to the next
	 * round or to the end screen.
	 */
	private boolean showAnimationNewRound;
	/**
	 * Set by stopUserFromClicking once all chests are found or the wrong-tap limit is hit.
	 */
	private boolean waitforFinishGame;
	private boolean gameOver;
	private boolean showBlackTilesAfterCountdown;
	/**
	 * Set after the answers are revealed; two seconds later act calls startRound to cover them.
	 */
	private boolean WaitforStartGame;
	/**
	 * Set by showAllBlackTiles and cleared when act reveals the answers.
	 */
	private boolean WaitToshowAllBlackTiles;
	public boolean singleReward;
	/**
	 * Static, so it is shared by every instance. It is cleared when the cancel popup opens, which
	 * freezes every timed phase in act while super.act keeps running actor actions.
	 */
	public static boolean allowActToExecute;
	/**
	 * Single time accumulator shared by all phases. Each phase adds delta and keeps the remainder
	 * modulo its own threshold, so leftover time carries into the next phase.
	 */
	private float animation;
	/**
	 * Set true whenever any flip finishes. Taps only arrive while tiles are touchable, so this
	 * flag alone does not open input.
	 */
	public boolean allowClicking;
	/**
	 * Tells the next finishing flip to make every tile touchable; flipButton clears it after doing
	 * so.
	 */
	private boolean roundStarted;
	private int blockDimension;
	/**
	 * givenSquares and eachBlockAsGroup are parallel arrays: index i of both refers to the same
	 * tile, and each block sits alone in its group so the group can be scaled for the flip.
	 */
	private MemoryBlock[] givenSquares;
	private Group[] eachBlockAsGroup;
	/**
	 * Indices of the treasure tiles; its size is the number of finds needed to clear the round.
	 */
	private ArrayList<Integer> answerListMap;
	private int totalCorrect;
	private int totalWrongs;
	private int totalWrongAllowed;
	Container itemContainer;
	MemoryGameUIResource uiResource;
	/**
	 * Pool of tile indices that is shuffled to pick the treasure tiles; disposePuzzle empties it
	 * before each new puzzle.
	 */
	List<Integer> totalSpace;
	/**
	 * Maps levels 1 to 8 to "rows,columns"; level k always has rows plus columns equal to k + 5.
	 */
	private HashMap<Integer, String> memoryMap;
	private String[] size;
	/**
	 * Turns false on the third wrong tap. It decides which end screen is shown and is passed to
	 * the rewards popup.
	 */
	public boolean keepPlayingGame;
	/**
	 * Rounds started so far. It is incremented in each createPuzzle call and decremented once on a
	 * loss.
	 */
	private int gridsPlayed;
	/**
	 * NEXT is true and PREVIOUS is false; nextPuzzleOrEnd compares its argument against these.
	 */
	private boolean NEXT;
	private boolean PREVIOUS;
	Label nextRoundLabel;
	protected Group uiGroup;
	/**
	 * Extra treasures on top of the level number, so a puzzle at level 3 hides 5 chests.
	 */
	private int valueAddedToUserLavel;
	UiAsset BG_TILE;
	/**
	 * Current level and key into memoryMap; it steps up after each cleared round but never past
	 * the highest key.
	 */
	private int userLevel;
	private String mini_game_id;
	private String mini_game_source;
	
	/**
	 * nextRoundLabel and uiGroup are created before initializeBackground because that method
	 * positions the label and attaches the group. The layout must also exist before createPuzzle,
	 * which writes into the counter labels and side panel built there.
	 */
	public MemoryGameMainPopUp(WidgetId widgetId, MemoryGameUIResource source, String mini_game_id, String mini_game_source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
		this.uiResource = source;
		this.mini_game_id = mini_game_id;
		this.mini_game_source = mini_game_source;
		NEXT = true;
		PREVIOUS = false;
		allowActToExecute = true;
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME));
		nextRoundLabel = new Label("Next Round", style);
		uiGroup = new Group();
		initializeBackground();
		totalCorrect = 0;
		totalWrongs = 0;
		gridsPlayed = 0;
		//decide how many wrongs allowed
		totalWrongAllowed = 3;
		memoryMap = new HashMap<Integer, String>();
		totalSpace = new ArrayList<Integer>();
		// keyRows of 9 gives keys 1 to 8, and the loop alternates which dimension grows: key 1 is
		// 3,3, key 2 is 3,4, key 3 is 4,4, key 4 is 4,5, and so on up to key 8 at 6,7. Columns are
		// never fewer than rows.
		int keyRows = 9;
		int key = 1;
		int value1 = 3;
		int value2 = 3;
		//decide initial level
		int startingLevel;
		for( key = 1; key < keyRows; key++) {
			memoryMap.put(key, "" + value1 + "," + value2);
			
			if(key % 2 == 0) {
				value1 = value1 + 1;
			} else {
				value2 = value2 + 1;
			}
		}
		size = GameParameter.memoryMiniGameStartingGrid.split(",");
		// Converts the configured starting grid back to its key: "3,4" gives 3+4-5 = 2, which is
		// the key holding 3,4.
		startingLevel = Integer.parseInt(size[0]) + Integer.parseInt(size[1]) - 5;
		userLevel = startingLevel;
		valueAddedToUserLavel = 2;
		// Passing true makes the first round start with the countdown instead of the round label.
		createPuzzle(startingLevel, true);
	}

	private void initializeBackground() {
		// The title label is looked up by POPUP_TITLE inside the group returned by
		// initTitleAndCloseButton.
		titleLabel = (Label) initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), (int) AssetConfig.scale(415), (int) getWidth(), UiAsset.CLOSE_BUTTON, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true).findActor(POPUP_TITLE);

		TextureAssetImage itemContainerBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		itemContainerBg.setWidth(AssetConfig.scale(757));
		itemContainerBg.setHeight(AssetConfig.scale(380));
		itemContainerBg.setScaling(Scaling.stretch);
		// itemContainer holds the panel background, the tile group, the side panel, the round
		// label and every overlay, so they all share one coordinate space.
		itemContainer = new Container((int)itemContainerBg.getWidth(), (int)itemContainerBg.getHeight());
		itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
		// Centred horizontally; vertically, one sixth of the leftover height goes below the panel,
		// so it sits low on the screen.
		itemContainer.setY((getHeight() - itemContainer.getHeight()) / 6);
		itemContainer.addActor(itemContainerBg);
		itemContainer.addActor(uiGroup);
		addActor(itemContainer);
		
		//adding Side Grid
		initializeSideContainer();
		
		//adding "Next Round" text after each level
		nextRoundLabel.setAlignment(Align.center);
		nextRoundLabel.setX(AssetConfig.scale(210));
		nextRoundLabel.setY(itemContainer.getHeight()/2);
		itemContainer.addActor(nextRoundLabel);
		nextRoundLabel.setVisible(false);

		// Registers the overlay assets that act and nextPuzzleOrEnd create later.
		setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset());
		setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset());
		setRequiredAsset(UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset());
		setRequiredAsset(UiAsset.WRONG_BLOCK_IMAGE.getAsset());
		setRequiredAsset(UiAsset.MINI_GAME_FINISHED.getAsset());
		setRequiredAsset(UiAsset.MINI_GAME_END.getAsset());
		BG_TILE = UiAsset.TILE_USED;
		BG_TILE.getAsset().setAsInDisposableAsset();
	}

	/**
	 * Builds the right-hand panel: a counter row (chest image, found count, "/total") above the
	 * round and chest columns. createPuzzle relies on the counter row being the panel's first
	 * child and its chest image being that row's first child.
	 */
	private void initializeSideContainer() {
		// Initializing vertical container for Cest
		outerContainer = new VerticalContainer();
		
		// Cest Counter container
		treasureCounterContainer = new Container();
		
		// Getting wood chest image
		TextureAssetImage chest_wood_image = getChestImage(1);
		treasureCounterContainer.add(chest_wood_image).width(AssetConfig.scale(90)).height(AssetConfig.scale(50)); // Wood chest image
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE));
		foundTreasures = new Label("0", labelStyle); // Found Treasures
		totalTreasureToBeFound = new Label("/0", labelStyle); // Total treasures to be found
		
		// Adding counter labels to Counter container
		treasureCounterContainer.add(foundTreasures);
		treasureCounterContainer.add(totalTreasureToBeFound);
		
		// Adding Cest Counter container to Cest outer container
		outerContainer.add(treasureCounterContainer);
		
		// Initializing containers for markers and chests
		roundAndChestHolderContainer = new Container();
		roundMarkerContainer = new VerticalContainer();
		treasureChestContainer = new VerticalContainer();
		
		// Adding markers and treasure chests
		addSideGrid();
		
		// Adding  roundAndChestHolderContainer to outer container
		outerContainer.add(roundAndChestHolderContainer);
		
		// Setting new Container's position
		outerContainer.setX(AssetConfig.scale(617));
		outerContainer.setY((itemContainer.getHeight() - outerContainer.getHeight()) / 2);
		
		// Adding outer container to item container
		itemContainer.addActor(outerContainer);
	}
	
	/**
	 * Rebuilds both columns from scratch on every call, so it can run after each round with the
	 * highlight moved.
	 */
	private void addSideGrid() {
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));

		// Clearing the Containers
		roundAndChestHolderContainer.clear();
		roundMarkerContainer.clear();
		treasureChestContainer.clear();
		
		// Grids
		UiAsset GridImage = UiAsset.GRID; // default image
		UiAsset HighlightedGridImage = UiAsset.GRID_HIGHLIGHTED; // highlighted grid
		
		// Adding "Round" title
		roundMarkerContainer.addImage(GridImage);
		// Negative top padding equal to the grid image's height pulls the label up onto the image
		// added just before it.
		roundMarkerContainer.add(new Label(UiText.ROUND.getText(), labelStyle)).padTop(-GridImage.getHeight());
		
		// Adding "Cest" title above treasure chest
		treasureChestContainer.addImage(GridImage);
		treasureChestContainer.add(new Label(UiText.CEST.getText(), labelStyle)).padTop(-GridImage.getHeight());
	   
	    // Marking Markers according to gridsPlayed
		for (int i = 0; i < GameParameter.memoryMiniGamePlayableGrids; i++) {
			UiAsset gridImage = GridImage;
			String gridNumber;
			
	    	// Highlights row gridsPlayed-1, or the first row before any round has begun. For
	    	// example, gridsPlayed 3 highlights the row labelled 3.
	    	if(i == gridsPlayed - 1 || (gridsPlayed == 0 && i == 0)) {
	    		gridImage = HighlightedGridImage;
	    	}
	    	roundMarkerContainer.addImage(gridImage);
	    	gridNumber = i + 1 + "";
	    	roundMarkerContainer.add(new Label(gridNumber, labelStyle)).padTop(-GridImage.getHeight()).padRight(AssetConfig.scale(-10));
		}
		
		// Marking treasure chests according to gridsPlayed
		for (int i = 0; i < GameParameter.memoryMiniGamePlayableGrids; i++) {
			UiAsset gridImage = GridImage; 
			
	    	if(i == gridsPlayed - 1 || (gridsPlayed == 0 && i == 0)) {
	    		gridImage = HighlightedGridImage;
	    	}
	    	treasureChestContainer.addImage(gridImage);
	    	
	    	// Getting image according to round
	    	TextureAssetImage chestImage = getChestImage(i + 1);
	    	
	    	// Adding Image
	    	treasureChestContainer.add(chestImage).padTop(-GridImage.getHeight()).height(AssetConfig.scale(25)).width(AssetConfig.scale(39));
		}
		
		// Adding round and chest containers to new container
		roundAndChestHolderContainer.add(roundMarkerContainer);
		roundAndChestHolderContainer.add(treasureChestContainer);
	}
	
	/**
	 * Rounds 1 to 6 map to wood, bronze, silver, gold, platinum and ebony chests; any other value
	 * leaves the result null.
	 */
	private TextureAssetImage getChestImage(int currRound) {
    	TextureAssetImage chestImage = null;

    	// Getting image according to round
    	switch(currRound) {
    		case 1:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_WOOD);
    			break;
    		case 2:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_BRONZE);
    			break;
    		case 3:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_SILVER);
    			break;
    		case 4:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_GOLD);
    			break;
    		case 5:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_PLATINUM);
    			break;
    		case 6:
    			chestImage = new TextureAssetImage(UiAsset.TREASURE_CHEST_EBONY);
    			break;
    	}
		
		return chestImage;
	}
	
	/**
	 * puzzle is a memoryMap key. gridsPlayed is incremented first so the counter image and the
	 * hidden chests use the new round's chest. Every call after the first must come after
	 * disposePuzzle, because totalSpace is only appended to here.
	 */
	private void createPuzzle(int puzzle, boolean startAll) {
		singleReward = false;
		keepPlayingGame = true;
		gridsPlayed++;
		foundTreasures.setText("0");
		// At level 2 the total shows "/4".
		totalTreasureToBeFound.setText("/" + (valueAddedToUserLavel + puzzle));
		
		// Removing the counter image on top
		((Container) outerContainer.getChildren().get(0)).getChildren().get(0).remove();
		
		// Getting updated counter image
		TextureAssetImage updated_chest_wood_image = getChestImage(gridsPlayed);
		
		// Adding Treasure chest to Counter container
		updated_chest_wood_image.setScale(0.4f, 0.4f);
		((Container) outerContainer.getChildren().get(0)).addActorAt(0, updated_chest_wood_image);
		
		// At level 2 this yields 3 rows and 4 columns, so 12 tiles.
		size = memoryMap.get(puzzle).split(",");
		answerListMap = new ArrayList<Integer>();
		int totalSquares;
		int totalColumns;
		int totalRows;
		totalRows = Integer.parseInt(size[0]);
		totalColumns = Integer.parseInt(size[1]);
		totalSquares = totalRows * totalColumns;
		givenSquares = new MemoryBlock[totalSquares];
		eachBlockAsGroup = new Group[totalSquares];
		// Tile size shrinks as the row count grows so taller grids still fit; 6 rows fall to the
		// default.
		switch (totalRows) {
		case 3:
			blockDimension  = (int) AssetConfig.scale(98);
			break;
		case 4:
			blockDimension  = (int) AssetConfig.scale(85);
			break;
		case 5:
			blockDimension  = (int) AssetConfig.scale(71);
			break;
		default :
			blockDimension  = (int) AssetConfig.scale(59);
		}

		int gridAreaWidth = (int) AssetConfig.scale(442); // width of the area holding the tiles
		// Integer arithmetic centres the grid horizontally inside the 442-unit area to the left of
		// the side panel; y centres it vertically in the container.
		float x = (gridAreaWidth - blockDimension * totalColumns) / 2;
		float y = (itemContainer.getHeight() - blockDimension * totalRows) / 2f;
		int index;
		
		for (int i = 0; i < totalSquares; i++) {
			totalSpace.add(i);
		}
		
		// Each index appears once in the pool, so the first puzzle+2 entries after shuffling are
		// distinct tiles; at level 2 that is 4 of 12.
		Collections.shuffle(totalSpace);
		
		for (int answer : totalSpace.subList(0, puzzle + valueAddedToUserLavel)) {
			answerListMap.add(answer);
		}
		
		for (int yy = 0; yy < totalSquares; yy++) {
			BG_TILE = UiAsset.TILE_USED;
			UiAsset BG_Alternative = UiAsset.CHECK_TILE_USED;
			BG_TILE.getAsset().load();
			BG_Alternative.getAsset().load();
			BG_TILE.getAsset().setAsInDisposableAsset();
			BG_Alternative.getAsset().setAsInDisposableAsset();
			
			// Answer tiles get the alternate texture for their checked state, while plain tiles
			// use the same texture for both states.
			if(answerListMap.contains(yy)) {
				givenSquares[yy] = new MemoryBlock(BG_TILE, BG_Alternative);
			}
			else {
				givenSquares[yy] = new MemoryBlock(BG_TILE, BG_TILE);
			}
			
			// The chest is scaled so its width is the block size minus 20 scaled units. It is
			// added hidden as the block's first child, which is the child the vertical offsets
			// below address.
			if (answerListMap.contains(yy)) {
				TextureAssetImage treasure_image_for_block = getChestImage(gridsPlayed); // Getting chest image
				treasure_image_for_block.setScale((blockDimension - AssetConfig.scale(20)) / treasure_image_for_block.getWidth()); // Setting scale
				givenSquares[yy].addActor(treasure_image_for_block); // Adding chest image to block
				
				givenSquares[yy].getChildren().get(0).setX(AssetConfig.scale(8));
				// The chest's vertical offset depends on the round: rounds after 3 use 12, odd
				// rounds up to 3 use 15, and round 2 uses 10.
				if(gridsPlayed > 3){
					givenSquares[yy].getChildren().get(0).setY(AssetConfig.scale(12));
				}else if(gridsPlayed%2 != 0){
					givenSquares[yy].getChildren().get(0).setY(AssetConfig.scale(15));
				}else{
					givenSquares[yy].getChildren().get(0).setY(AssetConfig.scale(10));
				}
				givenSquares[yy].getChildren().get(0).setVisible(false); // Setting as hidden
				givenSquares[yy].setAnswerSquare(true);
			}
			index = yy;
	        // Blocks fill left to right. At each row start x resets and, after the first row, y
	        // rises by one tile, so row 0 sits at the bottom. For a 3x4 grid, index 4 starts the
	        // second row one tile higher.
	        if (index % totalColumns == 0) {
	            x = (gridAreaWidth - blockDimension * totalColumns) / 2;
	            // This test is zero for index 0. Because columns are never fewer than rows in
	            // memoryMap, it is non-zero for every later row start.
	            if (index / totalRows != 0)
	                y += blockDimension;
	        }
	        givenSquares[yy].setX(x);
	        givenSquares[yy].setY(y);
	        givenSquares[yy].setWidth(blockDimension);
	        givenSquares[yy].setHeight(blockDimension);
	        x += blockDimension;
	        givenSquares[yy].setIndex(index);
	        givenSquares[yy].addListener(numberClickListener);
	        // The wrapping group lets flipButton scale the tile around the block's own centre.
	        eachBlockAsGroup[yy] = new Group();
	        eachBlockAsGroup[yy].addActor(givenSquares[yy]);
	        uiGroup.addActor(eachBlockAsGroup[yy]);
		}
		// The first round goes through the countdown; later rounds cover the grid and show the
		// round label right away.
		if(startAll) {
			show3 = true;
			showLabel = false;
		}
		else {
			showLabel = true;
			showAllBlackTiles();
		}
	}
	
	/**
	 * Covers every tile and disables touch, shows the label when showLabel is set, and leaves act
	 * to reveal the answers after a pause.
	 */
	private void showAllBlackTiles() {
		showBlackTilesAfterCountdown = false;
		// "@" becomes the round number and "#" the chest count, so round 2 at level 3 shows 2 and
		// 5.
		nextRoundLabel.setText("  "+UiText.NEXT_ROUND_TEXT.getText().replace("@", "" + gridsPlayed).replace("#", "" + (userLevel + valueAddedToUserLavel)));
		if(showLabel) {
			nextRoundLabel.setVisible(true);
		}
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setChecked(false);
			givenSquares[i].setTouchable(Touchable.disabled);
			MemoryBlock.showReward = false;

		}
		SoundList.EventSoundList.SWAP_PIECE.play();
		WaitToshowAllBlackTiles = true;
	}
	
	
	/**
	 * Marks every tile checked but flips only the answer tiles, so the flip animation runs only
	 * where a chest is revealed.
	 */
	private void showAnswerInitial(boolean start) {
		singleReward = false;
		MemoryBlock.showReward = true;
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setChecked(true);
			if(givenSquares[i].isAnswerSquare())
				flipButton(eachBlockAsGroup[i]);

		}
		if(start) {
			WaitforStartGame=true;
		}
	}
	
	/**
	 * Closes input for the round; act picks up waitforFinishGame and advances one second later.
	 */
	private void stopUserFromClicking() {
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setTouchable(Touchable.disabled);
		}
		waitforFinishGame = true;
	}
	
	/**
	 * Covers the answers with a flip. roundStarted makes that flip's completion re-enable touch on
	 * all tiles, and that moment is when play begins.
	 */
	private void startRound() {
		MemoryBlock.showReward = false;
		roundStarted = true;
		allowClicking = false;
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setChecked(false);
			if(givenSquares[i].isAnswerSquare())
				flipButton(eachBlockAsGroup[i]);
		}
		singleReward = true;
		clickedIndex = -1;
	}
	/**
	 * Detaches and nulls every tile, then resets per-round counters and wait flags. givenSquares
	 * becomes null, so nothing may touch the grid until createPuzzle rebuilds it.
	 */
	private void removeTiles() {

		for (int i = 0; i < givenSquares.length; i++) {
			uiGroup.removeActor(eachBlockAsGroup[i]);
			eachBlockAsGroup[i].removeActor(givenSquares[i]);
			givenSquares[i].clear();
			givenSquares[i].clearActions();
			givenSquares[i].remove();
			givenSquares[i] = null;
		}
		givenSquares=null;
		totalWrongs=0;
		totalCorrect=0;
		waitforFinishGame=false;
		WaitforStartGame=false;
		WaitToshowAllBlackTiles=false;
	}
	
	public void disposePuzzle() {
		removeTiles();
		// removeAll with the list itself empties the pool, so the next createPuzzle refills it
		// with only that grid's indices.
		totalSpace.removeAll(totalSpace);
	}
	
	public void nextPuzzleOrEnd(boolean next) {
		// Rounds continue while fewer than the playable number have started and no loss has
		// occurred.
		if(gridsPlayed < GameParameter.memoryMiniGamePlayableGrids && keepPlayingGame) {
			disposePuzzle();
			if(next == NEXT) {
				// Steps up one level unless no higher key exists; at level 8 the round repeats
				// level 8.
				if(memoryMap.get(userLevel + 1) != null) {
					createPuzzle(++userLevel, false);
				} else {
					createPuzzle(userLevel, false);
				}
			} else if(next == PREVIOUS){
				// Steps down one level but not below 1.
				if(userLevel > 1) {
					createPuzzle(--userLevel, false);
				} else {
					createPuzzle(userLevel, false);
				}
			}
		} else {
			// After winning every round, the white flare and finished image are shown; after a
			// loss, the red flare and end image. The tiles stay in place until the gameOver phase
			// in act disposes them.
			if(keepPlayingGame) {
				itemContainer.addActor(flareGroupWhite);
				finishedImg = new TextureAssetImage(UiAsset.MINI_GAME_FINISHED);
				UiAsset.MINI_GAME_FINISHED.getAsset().setAsInDisposableAsset();
				finishedImg.setWidth(itemContainer.getWidth());
				finishedImg.setHeight(itemContainer.getHeight());

				finishedImg.setX((itemContainer.getWidth() - finishedImg.getWidth())/2);
				finishedImg.setY((itemContainer.getHeight() - finishedImg.getHeight())/2);
				itemContainer.addActor(finishedImg);
				SoundList.EventSoundList.POPUP_LEVELUP_XP.play();
				gameOver = true;
			} else {
				itemContainer.addActor(flareGroupRed);
				finishedImg = new TextureAssetImage(UiAsset.MINI_GAME_END);
				UiAsset.MINI_GAME_END.getAsset().setAsInDisposableAsset();
				finishedImg.setWidth(itemContainer.getWidth());
				finishedImg.setHeight(itemContainer.getHeight());

				finishedImg.setX((itemContainer.getWidth() - finishedImg.getWidth())/2);
				finishedImg.setY((itemContainer.getHeight() - finishedImg.getHeight())/2);
				itemContainer.addActor(finishedImg);
				SoundList.EventSoundList.LARGE_BOMB.play();
				gameOver = true;
			}

		}
		// Runs on both paths so the highlight follows gridsPlayed, including the decrement after a
		// loss.
		addSideGrid(); // Adding side grid to show current round
	}
	
	/**
	 * Tap handler shared by every block. A correct tap flips the block to reveal its chest and
	 * counts it; a wrong tap overlays the wrong-block image, flips, and counts a miss. Each tapped
	 * block becomes untouchable so it cannot be counted twice.
	 */
	ClickListener numberClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {

            if (allowClicking) {

                // The listener is attached to each MemoryBlock, so the listener actor is the
                // tapped block.
                MemoryBlock clickedBlock = (MemoryBlock) event.getListenerActor();
                clickedBlock.setChecked(true);
                clickedIndex = clickedBlock.getIndex();
                MemoryBlock.showReward = true;
                int index = clickedIndex;
                if(givenSquares[index].isAnswerSquare()) {	

                    flipButton(eachBlockAsGroup[index]);

                    clickedBlock.setChecked(true);
                    clickedBlock.setTouchable(Touchable.disabled);
                    SoundList.EventSoundList.DOOBER_DROP.play();
                    totalCorrect ++;
                    foundTreasures.setText(""+totalCorrect);
                    // Equality is enough because each answer block counts at most once, so
                    // totalCorrect can never pass the answer count.
                    if(totalCorrect == answerListMap.size()) {
                        stopUserFromClicking();
                    }
                }		
                else{
                	TextureAssetImage wrong_block = new TextureAssetImage(UiAsset.WRONG_BLOCK_IMAGE); // Image marking a wrong block
                	UiAsset.WRONG_BLOCK_IMAGE.getAsset().setAsInDisposableAsset();

                	//Resizing it to look proper on Block
                	wrong_block.setWidth(blockDimension);
                    wrong_block.setHeight(blockDimension);

                    // Adding new image to Actor
                    clickedBlock.addActor(wrong_block);
                    
                    // Hiding the block's first child
                    clickedBlock.getChildren().get(0).setVisible(false);
                    
                    flipButton(eachBlockAsGroup[index]);

                    clickedBlock.setChecked(true);
                    clickedBlock.setTouchable(Touchable.disabled);
                    SoundList.EventSoundList.MATCH_FAIL.play();
                    totalWrongs++;
                    // At three misses the game is lost. gridsPlayed drops by one so the failed
                    // round is not counted in the rewards popup or the side highlight.
                    if(totalWrongs == totalWrongAllowed) {
                    	keepPlayingGame = false;
                    	gridsPlayed--;
                        stopUserFromClicking();
                    }

                }
            }
        }
	};
    
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetIdValue = (WidgetId) widgetId;
		switch(widgetIdValue) {
		case CLOSE_BUTTON:
			// While playing, close opens a cancel popup that holds a reference back here and
			// freezes act; after a loss, close does nothing.
			if(keepPlayingGame) {
				allowActToExecute = false;
				PopupGroup.getInstance().addPopUp(new MemoryGameCancelPopUp(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP, this, uiResource, mini_game_id, mini_game_source));
			}
			break;
			default:
				break;
		}

	}
	
	@Override
	public boolean canBeOverridden(IWidgetId otherWidgetId) {
		// Only a connection error popup or this game's own cancel popup may replace this one; any
		// other popup follows the metadata table.
		if(otherWidgetId.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP) || otherWidgetId.equals(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP)) {
			return true;
		}
		return PopUpMetaData.getCanBeOverridden(widgetId);
	}
	
	/**
	 * Builds two rotating flare groups centred at (x, y). Only the white one is attached now: it
	 * shows during the countdown and is removed at "Go". The red one is kept for the loss screen.
	 * Each group rotates -75 degrees per second, repeated a billion times.
	 */
	public void addRotatingImageFlare(Container itemContainer, float scale, float x, float y) {
		

		flareGroupWhite = new Group();
		flareGroupRed = new Group();
		Image coins = new TextureAssetImage(UiAsset.FLARE);
		coins.setX(-UiAsset.FLARE.getWidth()/2);
		coins.setY(-UiAsset.FLARE.getHeight()/2);
		flareGroupWhite.addActor(coins);
		// An actor can only have one parent, so the red group gets its own image
		Image coinsRed = new TextureAssetImage(UiAsset.FLARE);
		coinsRed.setX(-UiAsset.FLARE.getWidth()/2);
		coinsRed.setY(-UiAsset.FLARE.getHeight()/2);
		flareGroupRed.addActor(coinsRed);
		itemContainer.setRequiredAsset(UiAsset.FLARE.getAsset());
			
		flareGroupWhite.setX(x);
		flareGroupWhite.setY(y);
		flareGroupWhite.setScale(scale);
		itemContainer.addActor(flareGroupWhite);
		flareGroupWhite.addAction(Actions.repeat(1000000000,Actions.rotateBy(-75f, 1)));
		
		flareGroupRed.setX(x);
		flareGroupRed.setY(y);
		flareGroupRed.setScale(scale);
		flareGroupRed.addAction(Actions.repeat(1000000000, Actions.rotateBy(-75f, 1)));
	}
	
	/**
	 * Two actions run in parallel on the group. The first squashes it horizontally to 0.01 over
	 * 0.2 seconds and then calls onActionCompleted on the block. The second waits 0.2 seconds,
	 * stretches the group back over 0.2 seconds, and then runs the completion step, so a flip
	 * lasts 0.4 seconds.
	 */
	public void flipButton(Group eachBlockAsGroup) {
		// The origin is set to the block's centre in the group's coordinates, so the squash
		// collapses toward the middle of the tile.
		eachBlockAsGroup.setOriginX(((MemoryBlock) eachBlockAsGroup.getChildren().get(0)).getX() + ((MemoryBlock) eachBlockAsGroup.getChildren().get(0)).getWidth() / 2);
		eachBlockAsGroup.setOriginY(((MemoryBlock) eachBlockAsGroup.getChildren().get(0)).getY() + ((MemoryBlock) eachBlockAsGroup.getChildren().get(0)).getHeight() / 2);
		final MemoryBlock memoryTile = (MemoryBlock) eachBlockAsGroup.getChildren().get(0);
		eachBlockAsGroup.addAction(Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.2f), new Action() {
			@Override
			public boolean act(float delta) {
				memoryTile.onActionCompleted(null);
				return true;
			}
		}));
		eachBlockAsGroup.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.2f), new Action() {
			@Override
			public boolean act(float delta) {
				// Only flips started while roundStarted is set re-enable touch. When several
				// answer flips finish, the first one clears the flag and the rest skip this loop.
				if(roundStarted) {
					for (int i = 0; i < givenSquares.length; i++) {
						givenSquares[i].setTouchable(Touchable.enabled);
					}
					roundStarted = false;
				}
				allowClicking = true;
				return true;
			}
		}));
	}
	
	/**
	 * Each frame runs actor actions first, then every timed phase whose flag is set and whose
	 * pause is not frozen.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		// The covered grid stays for two seconds while the round label is shown, or for half a
		// second otherwise.
		if(WaitToshowAllBlackTiles && allowActToExecute) {
			animation += delta;
			if(showLabel) {
				if(animation >= 2) {
					animation = animation % 2;
					nextRoundLabel.setVisible(false);
					showAnswerInitial(true);
					WaitToshowAllBlackTiles =false;
				}
			}
			else {
				if(animation >= .5) {
					animation = animation % 0.5f;
					showAnswerInitial(true);
					WaitToshowAllBlackTiles =false;
				}
			}
			
		}
		if(WaitforStartGame && allowActToExecute) {
			animation += delta;
			if(animation >= 2) {
				animation = animation % 2;
				WaitforStartGame = false;
				startRound();
			}
		}
		// A one-second pause after the last valid tap lets the final flip play out before the
		// round transition.
		if(waitforFinishGame && allowActToExecute) {	
			animation += delta;
			if(animation >= 1) {
				animation = animation % 1;
				waitforFinishGame = false;
				showAnimationNewRound = true;
			}
		}
		if(showAnimationNewRound && allowActToExecute) {	
			animation += delta;
			if(animation >= 0.6) {
				animation = animation % 0.6f;
				showAnimationNewRound = false;
				// At three misses keepPlayingGame is already false, so nextPuzzleOrEnd takes its
				// end branch whichever direction is passed.
				if(totalWrongs == totalWrongAllowed) {
					nextPuzzleOrEnd(PREVIOUS);
				}else {
					nextPuzzleOrEnd(NEXT);
				}
			}
		}
		// The end screen stays for two seconds; then the grid is disposed, the popup is stashed,
		// and the rewards popup receives gridsPlayed and keepPlayingGame.
		if(gameOver && allowActToExecute) {
			animation += delta;
			if(animation >= 2) {
				animation = animation % 2;
				disposePuzzle();
				stash(false);
				gameOver = false;
				PopupGroup.getInstance().addPopUp(new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP, uiResource, gridsPlayed, keepPlayingGame, mini_game_id, mini_game_source));
			}
		}
		// The first countdown step waits only 0.2 seconds; each later number stays on screen for
		// one second.
		if(show3 && allowActToExecute) {
			animation += delta;
			if(animation >= .2f) {
				animation = animation % .2f;
				// Both flare groups are created here, which is why this phase must run before any
				// end screen adds them.
				addRotatingImageFlare(itemContainer, 1, itemContainer.getWidth()/2, itemContainer.getHeight()/2);
				countDown3 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_3);
				UiAsset.MINI_GAME_COUNT_DOWN_3.getAsset().setAsInDisposableAsset();
				countDown3.setWidth(itemContainer.getWidth());
				countDown3.setHeight(itemContainer.getHeight());

				countDown3.setX((itemContainer.getWidth() - countDown3.getWidth())/2);
				countDown3.setY((itemContainer.getHeight() - countDown3.getHeight())/2);
				itemContainer.addActor(countDown3);
				SoundList.EventSoundList.BUTTON_TAP.play();
				show3=false;
				show2=true;
			}
		}

		if(show2 && allowActToExecute) {
			animation += delta;
			if(animation >= 1) {
				animation = animation % 1;

				itemContainer.removeActor(countDown3);
				countDown2 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_2);
				UiAsset.MINI_GAME_COUNT_DOWN_2.getAsset().setAsInDisposableAsset();
				countDown2.setWidth(itemContainer.getWidth());
				countDown2.setHeight(itemContainer.getHeight());

				countDown2.setX((itemContainer.getWidth() - countDown2.getWidth())/2);
				countDown2.setY((itemContainer.getHeight() - countDown2.getHeight())/2);
				itemContainer.addActor(countDown2);
				SoundList.EventSoundList.BUTTON_TAP.play();
				show2=false;
				show1=true;

			}
		}

		if(show1 && allowActToExecute) {
			animation += delta;
			if(animation >= 1) {
				animation = animation % 1;
				itemContainer.removeActor(countDown2);
				countDown1 = new TextureAssetImage(UiAsset.MINI_GAME_COUNT_DOWN_1);
				UiAsset.MINI_GAME_COUNT_DOWN_1.getAsset().setAsInDisposableAsset();
				countDown1.setWidth(itemContainer.getWidth());
				countDown1.setHeight(itemContainer.getHeight());

				countDown1.setX((itemContainer.getWidth() - countDown1.getWidth())/2);
				countDown1.setY((itemContainer.getHeight() - countDown1.getHeight())/2);
				itemContainer.addActor(countDown1);
				SoundList.EventSoundList.BUTTON_TAP.play();
				show1=false;
				showGo=true;

			}
		}

		// The "Go" step removes the last number and the white flare, then hands off to the
		// covered-grid phase with the round label shown.
		if(showGo && allowActToExecute) {
			animation += delta;
			if(animation >= 1) {
				animation = animation % 1;
				itemContainer.removeActor(countDown1);
				showGo=false;
				itemContainer.removeActor(flareGroupWhite);
				showLabel = true;
				showAllBlackTiles();
			}
		}
	}
}
