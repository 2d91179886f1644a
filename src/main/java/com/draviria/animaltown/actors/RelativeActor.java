/*
 * Draggable tile piece that picks its sprite from which of its four neighbouring tiles hold the
 * same category, so connected pieces form straight runs, corners and intersections. Every instance
 * adds itself to a shared static list when built and leaves it on delete. The darkness shader
 * methods walk that list to dim or restore all pieces at once. The shape is first worked out on
 * the first visible draw and again around a drag. focus remembers the old tile's neighbours, and
 * unfocus refreshes the piece, those old neighbours and the new ones, because moving one piece
 * changes the shapes around it.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.shaders.DarknessLightUpEffectShader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor {

    /**
     * Shared by all instances; disposeOnFinish empties it and setRelativeActorList swaps it, so
     * the darkness methods act on whichever list was set last.
     */
    private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    private Asset.RelativePosition relativePosition = null;
    /**
     * Becomes true after the first visible draw, so the neighbour check runs once, lazily, instead
     * of in the constructor.
     */
    boolean isCornerInitialize = false;
    /**
     * The four tiles next to the base tile as last collected; unfocus uses them to refresh the
     * pieces beside the position left behind.
     */
    private Set<TileActor> neighbourTiles = new HashSet<TileActor>();
    private DarknessLightUpEffectShader darknessLightUpEffectShader;

    public RelativeActor(String type, TextureAsset tileIcon, TextureAsset boughtEffect, UserAsset userAsset, TileActor tile, boolean startTransition) {
        super(type, tileIcon, boughtEffect, userAsset, tile, startTransition);

        relativePosition = Asset.RelativePosition.NONE;
        relativeActorList.add(this);
        
        // The field stays null when there is no shader helper, and each darkness method checks for
        // that. The effect is stopped straight away so a new piece starts undimmed.
        this.darknessLightUpEffectShader = (DarknessLightUpEffectShader) this.shaderHelper;
        if(this.darknessLightUpEffectShader != null) 
            this.darknessLightUpEffectShader.stopShaderEffect();
    }

    /**
     * An unchanged position returns early, except NONE, which is always reapplied. A flipped actor
     * is flipped back first. TOP_LEFT then reuses the BOTTOM_RIGHT art flipped, ROTATED reuses the
     * NONE art flipped, and every other position loads its own tiled asset.
     */
    private void updateRelativePosition(Asset.RelativePosition relativePosition) {
        if (relativePosition == this.relativePosition) {
            if (relativePosition == Asset.RelativePosition.NONE) {
            } else {
                return;
            }
        }
        this.relativePosition = relativePosition;
        if (userAsset != null) {
            if (isFlipped) {
                flip();
            }
            if (this.relativePosition == Asset.RelativePosition.TOP_LEFT)
            {

                if (!isFlipped) {
                    flip();
                }
                setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
            } else if (this.relativePosition == Asset.RelativePosition.ROTATED)
            {

                if (!isFlipped) {
                    flip();
                }
                setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
            } else {
                setStateAsset(userAsset.getState(), relativePosition);
            }
        }
    }

    private void setStateAsset(AssetState state, Asset.RelativePosition relativePosition) {
        // The sprite is the state's tiled asset for the given position at this actor's current
        // level.
        setAsset(state.getTiledAsset(relativePosition, this.getLevel()));
    }

    public void checkForCorner() {
        checkForCorner(getBasePrimaryTile());
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
        if (this.isViewportVisible() && !this.isCornerInitialize) {
            checkForCorner();

            this.isCornerInitialize = true;
        }

        super.draw(batch, alpha);
    }


    /**
     * Static so unfocus can recompute pieces on other tiles. Null tiles, and tiles holding
     * anything other than a RelativeActor, are ignored.
     */
    private static void checkForCorner(TileActor tile) {
        if (tile == null)
            return;

        PlaceableActor placableActor = (PlaceableActor) tile.placedActor;
        if (!(placableActor instanceof RelativeActor)) {
            return;
        }

        RelativeActor relative = (RelativeActor) placableActor;
        // Matches are checked in the order previous X, previous Y, next X, next Y, and each match
        // adds one to count.
        int count = 0;
        boolean checkFirst = tile.hasSameCategoryPlaced(tile.getPrevTileActorOnXAxis());
        if (checkFirst)
            count += 1;

        boolean checkSecond = tile.hasSameCategoryPlaced(tile.getPrevTileActorOnYAxis());
        if (checkSecond)
            count += 1;

        boolean checkThird = tile.hasSameCategoryPlaced(tile.getNextTileActorOnXAxis());
        if (checkThird)
            count += 1;

        boolean checkFourth = tile.hasSameCategoryPlaced(tile.getNextTileActorOnYAxis());
        if (checkFourth)
            count += 1;

        // Three or four matches give an intersection. Otherwise two perpendicular matches pick a
        // corner; for example, previous X plus next Y gives BOTTOM_RIGHT. A Y-axis neighbour with
        // no X ones gives ROTATED, while X-only runs and isolated pieces get NONE.
        if (count >= 3) {
            relative.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
        }
        else if (checkFirst && checkSecond) {
            relative.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
        } else if (checkFirst && checkFourth) {
            relative.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
        } else if (checkThird && checkSecond) {
            relative.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
        } else if (checkThird && checkFourth) {
            relative.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
        } else if (checkFourth || checkSecond) {
            if (!checkFirst && !checkThird) {
                // straight line along the Y axis
                relative.updateRelativePosition(Asset.RelativePosition.ROTATED);
            } else
                relative.updateRelativePosition(Asset.RelativePosition.NONE);
        } else
            relative.updateRelativePosition(Asset.RelativePosition.NONE);

    }

    /**
     * A neighbour that comes back null would go into the set as well; checkForCorner returns at
     * once for a null tile.
     */
    private void addNeighbourTiles() {
        if (getBasePrimaryTile() != null) {
            neighbourTiles.clear();
            neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnXAxis());
            neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis());
            neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnYAxis());
            neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis());
        }
    }

    @Override
    public void focus() {
        super.focus();
        // Clearing the remembered position makes sure the shape found after the drop is applied
        // even when it equals the shape before the drag.
        relativePosition = Asset.RelativePosition.NONE;
        neighbourTiles.clear();
        addNeighbourTiles();
    }

    @Override
    public void unfocus() {
        super.unfocus();
        // Order matters here. The old neighbours collected in focus are refreshed first, and only
        // then is the set rebuilt around the new tile and refreshed in turn.
        if (getBasePrimaryTile() != null) {
            checkForCorner(getBasePrimaryTile());
            for (TileActor tile : neighbourTiles) {
                checkForCorner(tile);
            }

            addNeighbourTiles();
            for (TileActor tile : neighbourTiles) {
                checkForCorner(tile);
            }

        }
    }

    /**
     * Replaces the shared list itself, so instances built afterwards are added to the given list.
     */
    public static void setRelativeActorList(List<RelativeActor> relativeActortList) {
        relativeActorList = relativeActortList;
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Outside edit mode a path piece returns false, leaving the touch unhandled by this actor.
        if (!KiwiGame.gameStage.editMode && this.isPath()) {
            return false;
        }
        return super.onTouchDown(event, x, y, pointer, button);

    }

    @Override
    public void delete() {
        // Removed from the shared list before the base delete so the darkness methods no longer
        // reach it.
        relativeActorList.remove(this);
        super.delete();
    }

    public static List<RelativeActor> getRelativeActorList() {
        return relativeActorList;
    }

    public static int getNumberOfRelativeActors() {
        return relativeActorList.size();
    }

    /**
     * Only empties the shared list; the actors in it are not deleted.
     */
    public static void disposeOnFinish() {
        relativeActorList.clear();
    }

    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    @Override
    public void tap(float x, float y, int button) {
        // Outside edit mode a path piece hands taps to the tile beneath it.
        if (!KiwiGame.gameStage.editMode && isPath()) {
            getBasePrimaryTile().tap(x, y, button);
        } else {
            super.tap(x, y, button);
        }
    }
    
    /**
     * Each shader is reinitialised before the factor and duration are set. A duration of zero or
     * less, such as the -1 from startDarkenessEffect, skips the log line.
     */
    public static void startDarkenessEffectForDuration(float darkeningMaxFactor, float effectTimeDuration)
    {
        for (RelativeActor relativeActor: relativeActorList)
        {
            DarknessLightUpEffectShader darknessLightUpEffectShader = relativeActor.darknessLightUpEffectShader;
            if(darknessLightUpEffectShader != null)
            {
                darknessLightUpEffectShader.initSetup();
                
                if(effectTimeDuration > 0)
                    System.out.println("RelativeActor.startDarkenessEffectForDuration()");
                
                relativeActor.darknessLightUpEffectShader.setDarknessFactor(darkeningMaxFactor);
                relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(effectTimeDuration);
            }
        }
    }
    
    /**
     * Differs from startDarkenessEffectForDuration only by calling reverse() after setting the
     * factor and before setting the duration.
     */
    public static void increaseDarkenessEffectOverDuration(float darkeningMaxFactor, float effectTimeDuration)
    {
        for (RelativeActor relativeActor: relativeActorList)
        {
            DarknessLightUpEffectShader darknessLightUpEffectShader = relativeActor.darknessLightUpEffectShader;
            if(darknessLightUpEffectShader != null)
            {
                darknessLightUpEffectShader.initSetup();
                relativeActor.darknessLightUpEffectShader.setDarknessFactor(darkeningMaxFactor);
                relativeActor.darknessLightUpEffectShader.reverse();
                relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(effectTimeDuration);
            }
        }
    }
    
    /**
     * Uses -1 as the duration, which also keeps the log line from printing.
     */
    public static void startDarkenessEffect(float darkeningMaxFactor)
    {
        startDarkenessEffectForDuration(darkeningMaxFactor, -1);
    }
    
    /** Stops the darkening effect on all the relative actors on the village**/
    public static void stopDarkenessEffect()
    {
        for (RelativeActor relativeActor: relativeActorList)
        {
            DarknessLightUpEffectShader darknessLightUpEffectShader = relativeActor.darknessLightUpEffectShader;
            if(darknessLightUpEffectShader != null)
                darknessLightUpEffectShader.stopShaderEffect();
        }
    }
    
}
