/*
 * A land border piece of the second ring that can sway, draw a looping fog animation over itself
 * and spawn a final sea-fog border further out. The constructor installs the sway drawable only
 * when border swaying is enabled. The fog overlay exists only after initializeAnimations runs;
 * from then on act advances it and draw keeps it positioned on the actor. checkAndAddSeaFogBorder
 * places FinalBorderActor pieces along the first border row.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.SwayDrawable;

import java.util.Random;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
    
    protected TextureAssetImage animationImage;
    private BorderActor.TileGroup tileGroup;

    public SecondBorderActor(String id, TiledAsset bin, TiledAsset mask, TileActor basePrimaryTile, boolean initialized, boolean includeAnimation) 
    {
        super(id, bin, mask, basePrimaryTile, initialized);
        
        final float duration = 0.8f;
        // With swaying disabled, the drawable set by the superclass is kept.
        if (!GameParameter.borderSwayingEnabled) {
        	return;
        }
        // Sway scale of 1/32, passed to SwayDrawable together with the 0.8 duration.
        float scaleFactor = 0.03125f;        
        this.setDrawable(new SwayDrawable(duration, scaleFactor));
    }
    
    @Override
    public TileActor.TileType getTileType() {
        return TileActor.TileType.LAND;
    }
    
    public void checkAndAddSeaFogBorder(){
        // Applies only to tiles on the first border row with an odd isoX inside the map's x range.
        // Both 1 and -1 are tested because Java's % keeps the sign, so negative odd columns give
        // -1.
        if(getBasePrimaryTile().isoY == Config.BORDER_START_ISOY && ( getBasePrimaryTile().isoX%2==1 || getBasePrimaryTile().isoX%2 == -1) && 
        		getBasePrimaryTile().isoX <= CoreConfig.mapEndX && getBasePrimaryTile().isoX >= CoreConfig.mapStartX){
            // No fog piece is added when either x-axis neighbour already holds a BorderActor;
            // otherwise a FinalBorderActor is created in this column at isoY BORDER_START_ISOY-2.
            TileActor neighbourBaseTileActor = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis();
            if(neighbourBaseTileActor!=null && neighbourBaseTileActor.placedActor!=null && neighbourBaseTileActor.placedActor instanceof BorderActor)
                return;
            neighbourBaseTileActor = (TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis();
            if(neighbourBaseTileActor!=null && neighbourBaseTileActor.placedActor!=null && neighbourBaseTileActor.placedActor instanceof BorderActor)
                return;
            else FinalBorderActor.create(getBasePrimaryTile().isoX, Config.BORDER_START_ISOY-2);
        }
    }
    
    public void setTileGroup(BorderActor.TileGroup group) {
        this.tileGroup = group;
    }
    
    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }

    /**
     * Maps border positions 0-7 to an orientation name; any other value gives "default".
     */
    public static String getOrientation(int position) {
        String dir = "default";
        switch(position) {
            case 0 :
                dir = "top";
                break;
            case 1 :
                dir = "right";
                break;
            case 2 :
                dir = "right";
                break;
            case 3 :
                dir = "left";
                break;
            case 4 :
                dir = "top";
                break;
            case 5 :
                dir = "top";
                break;
            case 6 :
                dir = "right";
                break;
            case 7 :
                dir = "right";
                break;
        }
        return dir;
    }
    public void initializeAnimations() {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET,
        		"secondborder-forest-fog", "");
        // The looked-up animation's sprite path is replaced with the fixed second-border location
        // before the asset is built.
        spriteAnimation.spritePath = Config.SECOND_BORDER_ANIMATION_LOC;
        
        TextureAsset asset = spriteAnimation.getAsset(true);
        animationImage = new TextureAssetImage(asset, null, true, Scaling.none, 4, 
            this.getName() + " : " + spriteAnimation.getActivity());
        Random random = new Random();
        // Advancing by a random 0-1 second offset starts each piece's fog at a different frame, so
        // neighbouring borders don't animate in step.
        animationImage.act(random.nextFloat());
    }
    
    
    
    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
    	// Off-screen pieces skip drawing the tile, the fog and the status.
    	if (!isViewportVisible() ) {
    		return;
    	}
        super.draw(spriteBatch, parentAlpha);
        // The fog is drawn after the tile so it overlays it, and the activity status comes last so
        // it stays on top.
        if(animationImage!=null) {
            animationImage.setX(getX());
            animationImage.setY(getY());
            animationImage.draw(spriteBatch, parentAlpha);
        }
        super.drawActivityStatus(spriteBatch, parentAlpha);  
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        if(animationImage!=null)
            animationImage.act(delta);
    }
}
