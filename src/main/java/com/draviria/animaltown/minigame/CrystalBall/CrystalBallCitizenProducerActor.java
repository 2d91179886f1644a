/*
 * Places a crystal-ball citizen on a random free land tile and reports whether it worked. The
 * asset is looked up by name on first use and cached. produceCitizen returns false early when the
 * asset is missing, the current location is not the default one, or at most one free land tile
 * exists. It then tries up to three random free tiles, discarding any that a helper occupies, and
 * starts the placed actor's continuous animations.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;

public class CrystalBallCitizenProducerActor {
	private Asset asset;
	protected CrystalBallCitizenActor producedCitizenActor;

	/**
	 * A null lookup leaves the field null, so the lookup runs again on the next call.
	 */
	public Asset getAsset(){
		if (asset == null) 
			asset = AssetHelper.getAsset("sw_crystal_ball");
		return asset;
	}
	
	public boolean produceCitizen() {
		if (getAsset() == null) {
			return false;
		}

		if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
			return false;
		}
		
		int startPointX = GameParameter.crystalBallXPos; 
		int startPointY = GameParameter.crystalBallYPos;
		
		if(TileActor.getFreeTileList(TileActor.TileType.LAND).size()<=1)
			return false;

		TileActor firstTopTile = TileActor.getTileActorAt(startPointX, startPointY);
		boolean topTileFree = false;
		// Steps right along the row from the configured crystal-ball position, at most ten times,
		// until a tile fits the asset's footprint in tiles and has no helper on it.
		for (int i=0; i<10; i++) {
			topTileFree = firstTopTile.isAvailable(this.getAsset().numTilesX, this.getAsset().numTilesY, TileActor.TileType.LAND) && !firstTopTile.occupiedByHelper();
			if (topTileFree) break;
			if (!topTileFree) {
				startPointX++;
				firstTopTile = TileActor.getTileActorAt(startPointX, startPointY);
			}
		}
		
		TileActor tile = null;
		/*Looping three times to get a random free tile not occupied by a helper*/
		int i=0;
		// Each try draws a fresh random free land tile, so three attempts can still end with no
		// tile and a false result.
		while(tile == null && i<3){
			tile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
			i++;
			if(tile.occupiedByHelper())
				tile = null;
		}
		if (getAsset() != null && tile != null) {
			producedCitizenActor = getAsset().place(tile, CrystalBallCitizenActor.class);
			if(producedCitizenActor!=null) {
				producedCitizenActor.initializeContinuousAnimations();
					return true;
			}
		}
		return false;
	
	}
	
	
}
