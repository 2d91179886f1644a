/*
 * Maps a row of the asset_puzzles table, whose child column lists the assets a puzzle needs with a
 * count for each, and checks the player's placed actors against that list. getPlaceableActors
 * parses the child text once, caches it, and gathers the matching actors from the game stage.
 * checkForPuzzle runs that check over every puzzle from AssetHelper. For the first complete puzzle
 * it fires a quest event and shows a completion popup. Otherwise, if the given asset is a piece of
 * some puzzle, it shows an incomplete popup.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.PuzzleCompletePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "asset_puzzles")
public class AssetPuzzle extends BaseDaoEnabled<AssetPuzzle, Integer>{
    @DatabaseField(columnName = "asset_puzzle_id", id=true)
    public Integer id;
    @DatabaseField(columnName = "parent")
    public String parent;
    @DatabaseField(columnName = "child")
    public String child;
    @DatabaseField(columnName = "count")
    public String count;

    private Map<String, Integer> childCountMap = null;

    /**
     * Parses child only on the first call, so later changes to child are not seen. For example,
     * "a:2;b:1" gives {a=2, b=1}. A repeated id keeps its last count, and an entry with no colon
     * or a non-numeric count throws.
     */
    private Map<String, Integer> getMap() {
        if (childCountMap == null) {
            childCountMap = new HashMap<String, Integer>();
            String[] children = child.split(";");
            for(String childname: children){
                String[] map = childname.split(":");
                childCountMap.put(map[0],Integer.parseInt(map[1]));
            }
        }
        return childCountMap;
    }

    /**
     * Returns the gathered actors only when every required count is met, and null otherwise. For
     * {a=2} with three finished "a" actors on stage, the inner loop stops after adding two.
     */
    public List<PlaceableActor> getPlaceableActors(){
        List<PlaceableActor> placeableActors = new ArrayList<PlaceableActor>();
        boolean isPuzzleComplete = true;
        for (Map.Entry<String, Integer> entry : getMap().entrySet()) {
            int required = entry.getValue();
            for(PlaceableActor actor: KiwiGame.gameStage.placeableActorsList){
                // Only actors with a user asset whose state is the last state or a regeneration
                // state count toward the requirement.
                if(actor.userAsset!=null && actor.userAsset.getAsset().id.equals(entry.getKey()) &&
                        (actor.userAsset.getState().isLastState()|| actor.userAsset.getState().isRegenerationState())){
                    required--;
                    placeableActors.add(actor);
                    if(required==0){
                        break;
                    }
                }
            }
            // One entry that falls short ends the scan, since the whole puzzle has already failed.
            if(required > 0){
                isPuzzleComplete = false;
                break;
            }
        }
        if(!isPuzzleComplete)
            return null;  //puzzle incomplete
        else
            return placeableActors;
    }

	
	/**
	 * Uses contains on each raw "id:count" entry, so this is a substring test against the whole
	 * entry text, not an exact id compare.
	 */
	public static boolean isPuzzlePiece(String assetId) {
    	List<AssetPuzzle> puzzles = AssetHelper.getAllAssetPuzzles();
    	for (AssetPuzzle puzzle : puzzles) {
    		for (String childname : puzzle.child.split(";")) {
    			if (childname.contains(assetId)) {
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

	/**
	 * Stops at the first complete puzzle: it fires the "puzzle_<id>" event, adds the completion
	 * popup unless one is already open, and returns. Later puzzles are therefore not checked, and
	 * no incomplete popup appears.
	 */
	public static void checkForPuzzle(String assetId) {
    	List<AssetPuzzle> puzzles = AssetHelper.getAllAssetPuzzles();
    	boolean showIncomplete = false;
    	for (AssetPuzzle puzzle : puzzles) {
    		// Rows with a null or empty parent are skipped before any actor scan.
    		if (puzzle.parent == null || puzzle.parent.equals(""))
    			continue;//skip the invalid puzzle
            List<PlaceableActor> placeableActorList = puzzle.getPlaceableActors();
            if(placeableActorList !=null){
                QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "puzzle_" + puzzle.id);
    			PopUp puzzleCompletePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_COMPLETE_POPUP);
    			if (puzzleCompletePopUp == null) {
                    PuzzleCompletePopup popup = new PuzzleCompletePopup(puzzle, placeableActorList);
    				PopupGroup.getInstance().addPopUp(popup);
    			}
    			return;
    		} else if(assetId!=null && AssetPuzzle.isPuzzlePiece(assetId)) {
    			showIncomplete = true;
    		}
    	}
    	// Reached only when no puzzle was complete; the incomplete popup is not added if one is
    	// already open.
    	if (showIncomplete) {
    			PopUp puzzleInCompletePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP);
    			if (puzzleInCompletePopUp == null) {
    				PuzzleInCompletePopup popup = new PuzzleInCompletePopup(assetId);
    				PopupGroup.getInstance().addPopUp(popup);
    			}
    	}
    }
}
