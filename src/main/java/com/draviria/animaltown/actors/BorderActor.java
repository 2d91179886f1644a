/*
 * A border tile actor whose finished state transition turns its block of tiles into playable land.
 * A first tap selects the border and a second tap starts its transition. Taps on borders already
 * locked in an expansion go to the actor driving that expansion. TileGroup snaps a tile to its
 * aligned 2x2 block, binds the border actors there, decides whether the block can expand, and
 * locks or unlocks it. When the last state is reached, expandGameArea removes the block's actors,
 * turns the base tile into land, rebuilds the ring of borders around the block and reports the
 * change. selectedForExpansion and the cached first-border asset pairs are static, so all
 * instances share them.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Pair;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor  extends PlaceableActorWithoutStatus {

	/**
	 * Side codes. Border actors created in an expansion store them in borderSide, and
	 * getExpansionSide returns LEFT, RIGHT or NONE.
	 */
	public static final int TOP = 0;
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;
	public static final int TOPLEFT = 4;
	public static final int TOPRIGHT = 5;
	public static final int BOTTOMRIGHT = 6;
	public static final int BOTTOMLEFT = 7;
	public static final int NONE = 8;
	/**
	 * Radius of spiralSearchTileActors. With 3, offsets run from -3 to 3 on each axis.
	 */
	private static int SPIRAL_ORDER = 3;
	public static List<AssetState> firstBorderAssetStates;
	public static ObjectMap<Integer,Pair<AssetState, AssetState>> firstBorderAssetStatePair;
	/**
	 * Alignment offsets for group origins. With gameAreaStartX 1, tile isoX 3 gives (3+1)%2==0, so
	 * its group starts at 3. Tile isoX 4 gives 5%2==1, so its group also starts at 3.
	 */
	public static int gameAreaStartX = 1;
	public static int gameAreaStartY = 1;
	public static final String FIRST_BORDER_PREFIX = "first-border-";
	/**Store the last selected expansion which is yet to be confirmed*/
	public static BorderActor selectedForExpansion;
	/**
	 * Both lists are created fresh in expandGameArea. TileGroup.addBorderActor appends to the
	 * driving actor's addedInExpansion, so that list must exist before initializeNeighbourTiles
	 * runs.
	 */
	public List<BorderActor> deletedInExpansion;
	public List<BorderActor> addedInExpansion;
	/**
	 * Side code given by addBorderActor and passed to addSecondBorderNeighbours after an
	 * expansion.
	 */
	public int borderSide;
	
	/**This class represnts a group of four borders which are involved in an expansion*/
	public static class TileGroup{
		/**
		 * With 2, a group covers a 2x2 block of four tiles. The block is full when it holds
		 * GROUPSIZE*GROUPSIZE border actors.
		 */
		public static final int GROUPSIZE = 2;
		public TileActor currentTile;
		
		public int leftCornerIsoX;
		public int leftCornerIsoY;
		public int rightCornerIsoX;
		public int rightCornerIsoY;

		/**Ordering of members
		 * 0--1
		 * |  |
		 * 2--3
		 */
		public List<TileActor> members;
		/**
		 * The actor whose lists collect created borders and which receives taps forwarded from
		 * locked members. It is null until setInExpansionBorderActor is called.
		 */
		private BorderActor inExpansionBorderActor;
		
		private boolean hasSecondBorderActors = false; 
		/**To decide if a first border is expandable*/
		private int numberOfBorderActorsInGroup = 0;
		/**
		 * Member 0 of the aligned block. setCornerIsoCoordinates derives every corner from it.
		 */
		public TileActor basePrimaryTile;
		
		/**
		 * Members must be resolved first, because setCornerIsoCoordinates reads basePrimaryTile,
		 * which initializeMemberTiles sets.
		 */
		public TileGroup(TileActor tileActor){			
			currentTile = tileActor;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}
		
		public void setInExpansionBorderActor(BorderActor borderActor){
			Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : " + borderActor);
			inExpansionBorderActor = borderActor;
		}

		/**
		 * Each axis moves back one tile when it is off the alignment grid. The four members are
		 * then added in the order (x,y), (x,y+1), (x+1,y), (x+1,y+1).
		 */
		private void initializeMemberTiles(){
			members = new ArrayList<TileActor>();
			int isoX,isoY;
			if((currentTile.isoX + gameAreaStartX)%GROUPSIZE == 0)
				isoX = currentTile.isoX;
			else
				isoX = currentTile.isoX-1;
			if((currentTile.isoY + gameAreaStartY)%GROUPSIZE == 0)
				isoY = currentTile.isoY;
			else
				isoY = currentTile.isoY-1;
			basePrimaryTile = TileActor.getTileActorAt(isoX, isoY, true);
			
			members.add(basePrimaryTile);
			members.add(TileActor.getTileActorAt(isoX, isoY+1, true));
			members.add(TileActor.getTileActorAt(isoX+1, isoY, true));
			members.add(TileActor.getTileActorAt(isoX+1, isoY+1, true));
			initializeMemberActors();
		}
		
		/**
		 * Binds each border and second border on a member tile to this group, unless the actor is
		 * flagged as being removed in an expansion. Locked actors keep their current group but are
		 * still counted.
		 */
		public void initializeMemberActors(){
			for (TileActor iterable_element : members) {
				if(iterable_element.placedActor instanceof BorderActor){
					if(!((PlaceableActor) iterable_element.placedActor).isBeingRemovedInExpansion)
						((BorderActor) iterable_element.placedActor).setTileGroup(this);
					numberOfBorderActorsInGroup++;
				}else if(iterable_element.placedActor instanceof SecondBorderActor){
					if(!((PlaceableActor) iterable_element.placedActor).isBeingRemovedInExpansion)
						((SecondBorderActor) iterable_element.placedActor).setTileGroup(this);
					hasSecondBorderActors = true;
				}
			}
		}
		
		/**Check if the borders in this group are eligible for giving to a first border actor*/
		public boolean isExpandable(){
			// At least two of the four members must be border actors. A group that also holds
			// second borders is rejected when a full four-border block lies beside it. For
			// example, two borders plus a second border next to a full block give false.
			if(numberOfBorderActorsInGroup < TileGroup.GROUPSIZE)
				return false;
			if(hasFourConsecutiveBorderAsNeighbours() && hasSecondBorderActors)
				return false;
			return true;
		}
		
		/**Returns true if a neighbouring group is made of four first borders next to this group*/
		public boolean hasFourConsecutiveBorderAsNeighbours(){
			// Checks the four sides in turn. On each side it samples two tiles just outside the
			// block. When both hold border actors, it builds a group from the last sampled tile
			// and returns true if that group holds four borders.
			int finalNumberOfBorderActors = 0;
			TileActor tile;

			// leftCornerIsoY is two rows past the base, so these tiles form the row just beyond
			// the block on that side.
			tile = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			tile = TileActor.getTileActorAt(leftCornerIsoX+1, leftCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			if(finalNumberOfBorderActors >= GROUPSIZE){
				// Building a TileGroup here also calls setTileGroup on every border in that
				// neighbouring group not locked in an expansion, so this query rebinds those
				// actors to the throwaway test group as a side effect.
				TileGroup testGroup = new TileGroup(tile);
				if(testGroup.numberOfBorderActorsInGroup == GROUPSIZE*GROUPSIZE)
					return true;
			}
			
			// The count restarts for each side, so only two borders on the same side can trigger
			// the full-group test.
			finalNumberOfBorderActors =0;
			tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			tile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-2, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			if(finalNumberOfBorderActors >= GROUPSIZE){
				TileGroup testGroup = new TileGroup(tile);
				if(testGroup.numberOfBorderActorsInGroup == GROUPSIZE*GROUPSIZE)
					return true;
			}
			
			finalNumberOfBorderActors =0;
			tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			if(finalNumberOfBorderActors >= GROUPSIZE){
				TileGroup testGroup = new TileGroup(tile);
				if(testGroup.numberOfBorderActorsInGroup == GROUPSIZE*GROUPSIZE)
					return true;
			}
			
			finalNumberOfBorderActors =0;
			tile = TileActor.getTileActorAt(rightCornerIsoX-1, rightCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			tile = TileActor.getTileActorAt(rightCornerIsoX-2, rightCornerIsoY-1, false);
			if(tile != null && tile.placedActor instanceof BorderActor)
				finalNumberOfBorderActors++;
			if(finalNumberOfBorderActors >= GROUPSIZE){
				TileGroup testGroup = new TileGroup(tile);
				if(testGroup.numberOfBorderActorsInGroup == GROUPSIZE*GROUPSIZE)
					return true;
			}
			return false;
		}
		
		/**
		 * Only touch is restored here. Alpha and the removal flag are left as they are.
		 */
		public void setTouchableTrue(){
			for (TileActor tile : members) {
				if(tile.placedActor != null)
					tile.placedActor.setTouchable(Touchable.enabled);
			}
		}
		
		/**
		 * Fades members to half alpha, disables touch and sets isBeingRemovedInExpansion. That
		 * flag makes later groups skip rebinding and makes taps forward to the driver. Sending of
		 * absolute resources is paused until setUnLockedForExpansion or expandGameArea turns it
		 * back on.
		 */
		public void setLockedForExpansion(){
			for (TileActor tile : members) {
				if(tile.placedActor != null){
					tile.placedActor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
					tile.placedActor.setTouchable(Touchable.disabled);
					((PlaceableActor)tile.placedActor).isBeingRemovedInExpansion = true;
				}
			}
			ServerApi.disableSendingAbsResources();
		}
		
		/**
		 * Colour is set straight to opaque white, with no animation, to undo the fade applied when
		 * locking.
		 */
		public void setUnLockedForExpansion(){
			for (TileActor tile : members) {
				if(tile.placedActor != null){
					tile.placedActor.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
					((PlaceableActor)tile.placedActor).isBeingRemovedInExpansion = false;
				}
			}
			ServerApi.enableSendingAbsResources();
		}
		
		/**
		 * Example: with the base at (4,6), leftCorner is (4,8) and rightCorner is (6,6).
		 */
		private void setCornerIsoCoordinates(){
			leftCornerIsoX = basePrimaryTile.isoX;
			rightCornerIsoX = basePrimaryTile.isoX+GROUPSIZE;
			leftCornerIsoY = basePrimaryTile.isoY+GROUPSIZE;
			rightCornerIsoY = basePrimaryTile.isoY;	
		}
		
		/***
		 * 3--*-2-*
		 * *      *
		 * 0      1
		 * *      *
		 * 3--*-2-*
		 */
		public List<TileActor> getTilePairs(){
			// Tries the sides in the order top, left, right, bottom, and returns the first side
			// whose two tiles both hold second borders. With the base at (4,6), top is (4,8),(5,8)
			// and left is (3,7),(3,6). It returns null when no side matches.
			List<TileActor> pairs = new ArrayList<TileActor>();
			TileActor secondBorderTile;
			for(int i=0;i<GROUPSIZE;i++){
				secondBorderTile = TileActor.getTileActorAt(leftCornerIsoX+i, leftCornerIsoY,false);
				if(secondBorderTile != null && secondBorderTile.placedActor != null && secondBorderTile.isPlacedActorSecondBorder()){
					pairs.add(secondBorderTile);
				}
			}
			if(pairs.size() == GROUPSIZE)
				return pairs;

			pairs.clear();
			for(int i=0;i<GROUPSIZE;i++){
				secondBorderTile = TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-i-1,false);
				if(secondBorderTile != null && secondBorderTile.placedActor != null && secondBorderTile.isPlacedActorSecondBorder()){
					pairs.add(secondBorderTile);
				}
			}
			if(pairs.size() == GROUPSIZE)
				return pairs;
			
			pairs.clear();
			for(int i=0;i<GROUPSIZE;i++){
				secondBorderTile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+i,false);
				if(secondBorderTile != null && secondBorderTile.placedActor != null && secondBorderTile.isPlacedActorSecondBorder()){
					pairs.add(secondBorderTile);
				}
			}
			if(pairs.size() == GROUPSIZE)
				return pairs;
			
			pairs.clear();
			for(int i=0;i<GROUPSIZE;i++){
				secondBorderTile = TileActor.getTileActorAt(rightCornerIsoX-i-1, rightCornerIsoY-1,false);
				if(secondBorderTile != null && secondBorderTile.placedActor != null && secondBorderTile.isPlacedActorSecondBorder()){
					pairs.add(secondBorderTile);
				}
			}
			if(pairs.size() == GROUPSIZE)
				return pairs;
			
			return null;
		}

		/**
		 * The pairs are computed once, before any tile is replaced, so they reflect the layout
		 * before the expansion. The eight edge tiles get the pairs and the four corners get null.
		 * inExpansionBorderActor must be set, or the calls inside addBorderActor fail.
		 */
		public void initializeNeighbourTiles(){
			List<TileActor> pairs = getTilePairs();
			// Verify all neigbour tiles and create border actors
			for(int i=0;i<GROUPSIZE;i++){
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX+i, leftCornerIsoY,false), TOP,pairs);
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-(i+1),false), LEFT,pairs);
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+i,false), RIGHT,pairs);
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX-(i+1), rightCornerIsoY-1,false), BOTTOM,pairs);
			}

			// Remove the corner secod border actors
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY,false), TOPLEFT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX+GROUPSIZE, leftCornerIsoY,false), TOPRIGHT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY-1,false), BOTTOMRIGHT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX-(GROUPSIZE+1), rightCornerIsoY-1,false), BOTTOMLEFT);

			// Neighbours are added only after the whole ring is replaced, so each new actor sees
			// its final surroundings.
			for (BorderActor actor : inExpansionBorderActor.addedInExpansion) {
				UserAssetRenderer.addSecondBorderNeighbours(actor,actor.borderSide, true);
			}
		}
		
		/** Get the neigbour tile for on boundary of border actor : this is the tile which will have second border actor(or border actor) on it. */
		public List<TileActor> getEdgeNeigbourTileActors() {
			// These are the same eight tiles initializeNeighbourTiles rebuilds, interleaved top,
			// left, right, bottom for each i. Entries can be null off the map.
			List<TileActor> neighbours = new ArrayList<TileActor>();
			for(int i=0;i<GROUPSIZE;i++){
				neighbours.add(TileActor.getTileActorAt(leftCornerIsoX+i, leftCornerIsoY,false));
				neighbours.add(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY-(i+1),false));
				neighbours.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY+i,false));
				neighbours.add(TileActor.getTileActorAt(rightCornerIsoX-(i+1), rightCornerIsoY-1,false));
			}
			return neighbours;
		}
		
		/** Get the neigbour tile for on corners of border actor : this is the tile which will have second border actor(or border actor) on it. */
		public List<TileActor> getCornerNeigbourTileActors() {
			// These are the same four corner tiles initializeNeighbourTiles rebuilds. Any of them
			// can be null.
			List<TileActor> neighbours = new ArrayList<TileActor>();

			neighbours.add(TileActor.getTileActorAt(leftCornerIsoX-1, leftCornerIsoY,false)); // top-left
			neighbours.add(TileActor.getTileActorAt(leftCornerIsoX+GROUPSIZE, leftCornerIsoY,false)); //top-right
			neighbours.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY-1,false)); //bottom-right
			neighbours.add(TileActor.getTileActorAt(rightCornerIsoX-(GROUPSIZE+1), rightCornerIsoY-1,false)); // bottom-left

			return neighbours;
		}

		private void removeSecondBorderActorAndAddBorderActor(TileActor neighbourTile,int side){
			removeSecondBorderActorAndAddBorderActor(neighbourTile, side, null);
		}

		/**
		 * Acts only on tiles holding a second border. The old actor leaves the stage before the
		 * border is created on the same tile. If the old actor was locked in another expansion,
		 * the new border inherits the fade, the disabled touch, the flag and that group, so the
		 * pending expansion stays intact.
		 */
		private void removeSecondBorderActorAndAddBorderActor(TileActor neighbourTile,int side, List<TileActor> pairs){
			if(neighbourTile != null && neighbourTile.placedActor != null && neighbourTile.isPlacedActorSecondBorder()){ 
				TileGroup group = null;
				boolean isRemovedInExpansion = false;
				if(((PlaceableActor)neighbourTile.placedActor).isBeingRemovedInExpansion){
					group = ((SecondBorderActor)neighbourTile.placedActor).getTileGroup();
					isRemovedInExpansion = true;
				}
				KiwiGame.gameStage.removeActor(neighbourTile.placedActor);
				BorderActor actor = addBorderActor(neighbourTile,side,pairs);
				if(isRemovedInExpansion){
					actor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
					actor.setTouchable(Touchable.disabled);
					actor.isBeingRemovedInExpansion = true;
					actor.setTileGroup(group);
				}
			}
		}
		
		/**Creates a border actor on the given tile and records it as added in the expansion*/
		private BorderActor addBorderActor(TileActor neighbourTile, int side,List<TileActor> pairs) {
			// Records the created actor in the driver's addedInExpansion, which later goes to the
			// server as the added borders.
			BorderActor actor = UserAssetRenderer.createBorderAsset(neighbourTile, pairs);
			actor.borderSide = side;
			inExpansionBorderActor.addedInExpansion.add(actor);
			return actor;
		}
	}
	
	/**
	 * Built lazily by getTileGroup or assigned by a TileGroup that binds this actor.
	 */
	private TileGroup tileGroup = null;
	
	public BorderActor(String id, TextureAsset asset,
			TextureAsset activeAsset, UserAsset userAsset,
			TileActor basePrimaryTile, boolean doBlock) {
		super(id, asset, activeAsset, userAsset, basePrimaryTile, doBlock);
	}
	
	/**
	 * The flag is cleared before deselectForExpansion, so the activity status is actually
	 * deactivated. The method then unlocks the group and refunds the cost difference. tileGroup
	 * must already be built.
	 */
	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> returnResources){
		super.cancelStateTransition(returnResources);
		isBeingRemovedInExpansion = false;
		disableLastSelectedExpansion();
		deselectForExpansion();
		tileGroup.setUnLockedForExpansion();
		User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForRefund());
	}
	
	/**
	 * Only the final transition, the one with no next state, expands the area. The stage cache is
	 * refreshed only once the game is fully loaded.
	 */
	@Override
	public void afterStateTransition(AssetState currentAssetState, AssetState nextAssetState, Map<Resource, Integer> barterReturnedMap,int previousLevel) {
		if(nextAssetState == null){
			expandGameArea(currentAssetState);
			if(KiwiGame.gState == KiwiGame.GState.ALL_LOADED)
				KiwiGame.gameStage.updateCache();
		}
	}
	
	/** Returns the group of first border actors which can be removed together.*/
	public TileGroup getTileGroup(boolean force){
		// force rebuilds the group so it picks up the current neighbours. Each newly built group
		// takes this actor as its driver. The result is null when there is no base tile.
		if(tileGroup == null || force){
			if(getBasePrimaryTile() != null){
				tileGroup = new TileGroup(getBasePrimaryTile());
				tileGroup.setInExpansionBorderActor(this);
			}
		}
		return tileGroup;
		 
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return super.hit(x, y, touchable);
	}
	
	/**
	 * Called by TileGroup.initializeMemberActors, so several actors in one block share the same
	 * group.
	 */
	public void setTileGroup(TileGroup group)
	{
		tileGroup = group;
	}
	
	/**Officially declares that this location is expandable*/
	public boolean isExpandable(){
		// Builds the group on first use, so this query can rebind the block's border actors.
		TileGroup tileGroup = getTileGroup(false);
		if(tileGroup == null)
			return false;
		else
			return tileGroup.isExpandable();
	}
	/**
	 * A transition is allowed only while the block is expandable.
	 */
	@Override
	public boolean canTransition() {
		return this.isExpandable();
	}

	/**
	 * Clears the shared selection after dropping its activity status.
	 */
	public static void disableLastSelectedExpansion(){
		if(selectedForExpansion != null){
			selectedForExpansion.deselectForExpansion();
		}
		selectedForExpansion = null;
	}
	
	
	/**
	 * Only one border can be selected at a time. The first tap shows the activity status, and a
	 * second tap on the same actor starts the expansion.
	 */
	private void selectForExpansion(){
		if(selectedForExpansion != null){
			selectedForExpansion.deselectForExpansion();
		}
		super.initializeStateTransitions(false);
		isUserActive = true;
		selectedForExpansion = this;
		activateActivityStatus();
	}
	
	/**
	 * A border locked in an expansion keeps its activity status visible.
	 */
	private void deselectForExpansion(){
		if(!isBeingRemovedInExpansion)
			deactivateActivityStatus();
	}
	
	/**
	 * Clears the shared selection so it never points at a deleted actor.
	 */
	@Override
	public void delete(){
		if(selectedForExpansion == this)
			selectedForExpansion = null;
		super.delete();
	}
	
	/**
	 * In edit mode, and in a neighbour village whose task is over, taps are ignored. Taps on a
	 * locked member that is not the driver are replayed on the driver.
	 */
	@Override
	public void tap(float x,float y,int pointer) {
		if(KiwiGame.gameStage.editMode){
			// nothing be done when edit mode is active
			return;
		}

		// Nothing to do in a neighbour village once its task is over
		if((KiwiGame.isNeighborVillage && RandomNeighbor.isTaskOver())){
			return;
		}
		
		// forward the tap to the border actor driving the group's expansion
		if(isBeingRemovedInExpansion){
			BorderActor actor = getTileGroup(false).inExpansionBorderActor;
			if(actor == null)
				return;
			if(this != actor) {
				Gdx.app.debug(this.getClass().getSimpleName(), "Tapped on some other border actor in the group : "+this);
				actor.tap(x, y, pointer);
				return;
			}
		}
		
		// When a resource is lacking, the jam popup is shown and nothing else happens.
		Resource lackingResource = userAsset.getAsset().getLackingResource();
		int lackingResourceQuantity = userAsset.getAsset().getResourceQuantity(lackingResource);
		if(lackingResource != null){
			JamPopup.show(userAsset.getAsset(), lackingResource, lackingResourceQuantity, JamPopup.JamPopupSource.EXPANSION, "","");
		}else if(isExpandable()){
			if(!isBeingRemovedInExpansion){
				if(selectedForExpansion != this){
					this.selectForExpansion();
					return;
				}
				
				//immediate helper
				if(Helper.getNearestFreeHelper(getBasePrimaryTile()) != null){
					User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
				}
				
				// The group is rebuilt just before the transition starts, so the expansion uses
				// the current block.
				tileGroup = getTileGroup(true);
				tileGroup.setInExpansionBorderActor(this);
				initializeStateTransitions();
			}
			super.tap(x, y, pointer);
		}
	}
	
	/**
	 * Clicks on the callout are handled as taps, with pointer 1.
	 */
	@Override
	protected void onActivityStatusCalloutClick() {
		tap(0, 0, 1);
	}
	
	/** Main expansion logic goes here
	 * Steps:
	 * 1. Once the expansion of the border is completed the expansion process expands the game area
	 * 2. Expansion of game area deletes the four border actors and checks the neighbouring tile to determine which
	 * border actors needs to be added on the four edges of the current four border actors.
	 * */
	private void expandGameArea(AssetState assetState) {
		// Doobers are worked out only in the player's own village. In a neighbour village the
		// difference map stays new and empty.
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();
		Map<Resource, Integer> resourcesDifferenceMap = User.getNewResourceDifferenceMap();
		if(!KiwiGame.isNeighborVillage)
			resourcesDifferenceMap = doDoobersWork(assetState, 1);
		
		/*USER EXPANSION CHANGE*/
		if(Config.USE_USER_EXPANSION){
			Map<Resource,Integer> delta = User.getNewResourceDifferenceMap();
			Map<Resource,Integer> given;
			if(!KiwiGame.isNeighborVillage)
				given = userAsset.getAsset().getResourcesDifferenceForCost(delta); // how much i gave to get this?
			else
				given = delta;			
			Map<Resource,Integer> givenResources = User.getNewResourceDifferenceMap();
			if(!KiwiGame.isNeighborVillage)
				givenResources = User.combineResourceDifferenceMaps(given, resourcesDifferenceMap); // collate both
			
			UserExpansion.afterExpansion(tileGroup, givenResources, this);
		}
		/*USER EXPANSION DONE*/

		tileGroup = getTileGroup(false);
		tileGroup.setInExpansionBorderActor(this);
		boolean createBlankLand = false;
		int landCreationSide = 1;
		if(tileGroup != null){
			// find if land needs to created after destroyin the border actors
			//--- check if any one of the four border actors are on the left most side of the game ----//
			for (TileActor tileActor: tileGroup.members) {
				PlaceableActor actor = (PlaceableActor) tileActor.placedActor;
				// A member on the Config.BORDER_START_ISOY row means sea must be created
				// afterwards, on the side found by getExpansionSide.
				if(actor != null && actor.getBasePrimaryTile().isoY == Config.BORDER_START_ISOY){
					landCreationSide = getExpansionSide();
					createBlankLand = true;
				}

				// Only border actors are recorded as deleted, but every placed actor on a member
				// tile leaves the stage.
				if(actor instanceof BorderActor)
					deletedInExpansion.add((BorderActor) actor);
				if(actor != null)
					KiwiGame.gameStage.removeActor(actor);
				
				//Reinitialize the base tiles in landType
				if(tileActor == tileGroup.basePrimaryTile){
					KiwiGame.baseTilesInitialized = false;
					UserAssetRenderer.addToTmxTiles(TileActor.TileType.LAND, new Short[]{tileActor.isoX,tileActor.isoY});
					KiwiGame.baseTilesInitialized = true;
				}
			}
			tileGroup.initializeNeighbourTiles();
			
			if(createBlankLand){
				FinalBorderActor.createSeaInExpansion(tileGroup,landCreationSide);
			}
		}
		
		//USER EXPANSION CHANGE
		if(!Config.USE_USER_EXPANSION){
			Map<Resource, Integer> tempMap = User.getNewResourceDifferenceMap();
			resourcesDifferenceMap = User.combineResourceDifferenceMaps(userAsset.getAsset().getResourcesDifferenceForCost(tempMap), resourcesDifferenceMap);
			ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, resourcesDifferenceMap, true);
		}
		// Turns resource sending back on, after it was paused when the group was locked.
		ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
		ServerApi.enableSendingAbsResources();
		if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION){
			UserExpansion.debugThings();
		}
	}

	/**
	 * Find the side of the game area where the border actor needs to be removed (expansion completed)
	 * @return the location of the BorderActor against which the SecondBorderActor needs to be removed.
	 */
	private int getExpansionSide() {
		// The left probe is (baseX-1, baseY) and the right probe is (baseX+2, baseY). A second
		// border only on the left gives LEFT, only on the right gives RIGHT, and on both or
		// neither gives NONE.
		TileActor firstSideTile = TileActor.getTileActorAt(tileGroup.leftCornerIsoX-1, tileGroup.rightCornerIsoY, false);
		int side = NONE;
		if(firstSideTile != null && firstSideTile.placedActor != null && firstSideTile.isPlacedActorSecondBorder()){
			side = LEFT;
		}
		
		firstSideTile = TileActor.getTileActorAt(tileGroup.rightCornerIsoX, tileGroup.rightCornerIsoY, false);
		if(firstSideTile != null && firstSideTile.placedActor != null && firstSideTile.isPlacedActorSecondBorder() ){
			if(side == LEFT)
				return NONE; // no ways expandables
			else
				return RIGHT;
		}
		return side;
	}

	/**
	 * Fading locks the whole block, not just this actor.
	 */
	@Override
	public void fade() {
		TileGroup group = getTileGroup(false);
		group.setLockedForExpansion();
	}
	
	/**
	 * Only touch is restored for the block.
	 */
	@Override
	public void fadeIn() {
		TileGroup group = getTileGroup(false);
		group.setTouchableTrue();
	}
	
	/**Finds the nearest border around the given actor, preferring an expandable one*/
	public static BorderActor findNearestBorderActor(PlaceableActor actor){
		// Returns the first expandable border in search order. Failing that, it returns the last
		// border seen, or null if none is found.
		BorderActor borderActor = null;
		for(TileActor tile : spiralSearchTileActors(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY, BorderActor.SPIRAL_ORDER)){
			if(tile == null)
				continue;
			if(tile.placedActor instanceof BorderActor){
				borderActor = (BorderActor) tile.placedActor;
				if(((BorderActor)tile.placedActor).isExpandable())
					break;
			}
		}
		return borderActor;
	}

	/** Gets the sliral search of the tileactors*/
	private static List<TileActor> spiralSearchTileActors(int isoX,int isoY,int order){
		// The list holds the horizontal axis, then the vertical axis, then every off-axis tile.
		// The centre is excluded. Order 3 gives 6+6+36=48 entries, some of which may be null.
		List<TileActor> tiles = new ArrayList<TileActor>();

		// Process border blocks
		for (int xx = -order; xx <= order; xx++) {
			if (xx == 0)
				continue;
			tiles.add(TileActor.getTileActorAt(isoX + xx, isoY));			
		}

		for (int yy = -order; yy <= order; yy++) {
			if (yy == 0)
				continue;
			tiles.add(TileActor.getTileActorAt(isoX, isoY + yy));
		}

		for (int xx = -order; xx <= order; xx++) {
			if (xx == 0)
				continue;
			for (int yy = -order; yy <= order; yy++) {
				if (yy == 0)
					continue;
				tiles.add(TileActor.getTileActorAt(isoX + xx, isoY + yy));
			}
		}
		return tiles;
	}
	
	/**
	 * When the game starts, the first-state cost is charged before the parent restores the
	 * transition.
	 */
	@Override
	public void completeStateTransitionAtGameStart() {
		// only subtract resources used for first state.
		User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
		super.completeStateTransitionAtGameStart();
	}
	
	/**
	 * The first-state cost is charged in the same way when a transition is restarted at game
	 * start.
	 */
	@Override
	public void startStateTransitionAtGameStart() {
		// only subtract resources used for first state.
		User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
		super.startStateTransitionAtGameStart();
	}
	
	/**
	 * These four server hooks are skipped under user expansion or compressed first-border data.
	 */
	@Override
	public void sendActvityStartEventToServer(Map<Resource, Integer> given) {
		//expIds stuff and sync_at stuff is already dealt in EXPANSION API.
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
			super.sendActvityStartEventToServer(given);
	}

	@Override
	protected void syncStateChange(AssetState nextAssetState,
			Map<Resource, Integer> refund) {
		//here also we just need the logging part and server related stuff is already handled in ServerAction.EXPANSION
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
			super.syncStateChange(nextAssetState, refund);
	}
	
	@Override
	protected void sendCancelActivityEventToServer(Map<Resource, Integer> refund) {
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
			super.sendCancelActivityEventToServer(refund);
	}
	
	@Override
	protected void sendHelperActorEventToServer(
			HelperActor helper) {
		//here also we just need the logging part and server related stuff is already handled in ServerAction.EXPANSION
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
			super.sendHelperActorEventToServer(helper);
	}
	
	/**
	 * Clears both caches, so the next getFirstBorderAssetStatePair call rebuilds the pair map.
	 */
	public static void disposeOnFinish(){
		firstBorderAssetStates = null;
		firstBorderAssetStatePair = null;
	}
	
	/**
	 * Clears the same caches as disposeOnFinish.
	 */
	public static void disposeOnVisitingLocation(){
		firstBorderAssetStates = null;
		firstBorderAssetStatePair = null;
	}
	
	/******************************FUE*******************/
	
	/**In a borderActor we treat the top one as the base tile*/
	@Override
	public boolean isValidForFUE(){
		// The result is true when there is no base tile or when either probed tile is missing. It
		// is false when the tile two steps back on x is not land, when the next tile on y holds a
		// second border, or when the block cannot expand.
		if(getBasePrimaryTile() != null){
			CoreTileActor nextActor = getBasePrimaryTile().getPrevTileActorOnXAxis(2);
			CoreTileActor prevActor = getBasePrimaryTile().getNextTileActorOnYAxis();
			if(nextActor == null || prevActor == null)
				return true;
			if(nextActor.getTileType() != TileActor.TileType.LAND){
				return false;
			}
			if(((TileActor)prevActor).isPlacedActorSecondBorder()){
				return false;
			}
			if(!isExpandable()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Each id has FIRST_BORDER_PREFIX removed and is split on '-'. The first number is the side (1
	 * for left, 2 for right) and the second is the map key. For example, "first-border-2-5" fills
	 * R of key 5. The result is null when no asset states are available.
	 */
	public static ObjectMap<Integer, Pair<AssetState, AssetState>> getFirstBorderAssetStatePair() {
		if(firstBorderAssetStatePair == null){
			List<AssetState> assetStates = AssetHelper.getAssetStateForFirstBorder(true);
			if(assetStates != null){
				firstBorderAssetStatePair = new ObjectMap<Integer, Pair<AssetState,AssetState>>();
				for (AssetState state : assetStates) {
					String id = state.getAsset().id;
					id = id.replaceAll(FIRST_BORDER_PREFIX, "");
					String[] elements = id.split("-");
					if(elements.length > 1){
						int side = Integer.parseInt(elements[0]);
						// This local name hides the static gameAreaStartX. It is only the key
						// parsed from the id.
						int gameAreaStartX = Integer.parseInt(elements[1]);
						if(firstBorderAssetStatePair.containsKey(gameAreaStartX)){
							Pair<AssetState,AssetState> pair = firstBorderAssetStatePair.get(gameAreaStartX);
							if(side == 1)
								pair.setL(state);
							else if(side == 2)
								pair.setR(state);
						}else{
							AssetState leftState = null;
							AssetState rightState = null;
							if(side == 1)
								leftState = state;
							else if(side == 2)
								rightState = state;
							if(leftState != null || rightState != null)
								firstBorderAssetStatePair.put(gameAreaStartX, new Pair<AssetState, AssetState>(leftState, rightState));
						}
					}
				}
				//remove incomplete entries
				for (ObjectMap.Entry<Integer, Pair<AssetState, AssetState>> entry: firstBorderAssetStatePair.entries()) {
					if(entry.value.getL() == null || entry.value.getR() == null){
						firstBorderAssetStatePair.remove(entry.key);
					}
				}
			}
		}
		return firstBorderAssetStatePair;
	}
}
