package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.utility.Utility;

import java.util.Random;

/**
 * Provides an image-based representation of a placeable asset.
 */
public abstract class CorePlaceableActor extends BaseActor {
    /**
     * Tile coordinate of the left corner.
     */
    protected int leftCornerIsoX;
    /**
     * Tile coordinate of the left corner.
     */
    protected int leftCornerIsoY;
    /**
     * Tile coordinate of the right corner.
     */
    protected int rightCornerIsoX;
    /**
     * Tile coordinate of the right corner.
     */
    protected int rightCornerIsoY;
    /**
     * Last flip status set on the object.
     */
    protected boolean lastFlipStatus;
    /**
     * Base tile which object is placed on.
     */
    protected CoreTileActor basePrimaryTile;
    /**
     * Center coordinates of tile area.
     */
    protected Vector2 tileCenter;
    /**
     * All tiles occupied by object.
     */
    private Array<CoreTileActor> allBaseTiles = new Array<>(false, 4);
    /**
     * All drawable animation actors.
     */
    private SnapshotArray<AnimationPartImage> animationPartActors = null;
    /**
     * Type of tile the item is placed on.
     */
    private ITileType tileType = TileGroup.TileType.DEFAULT;

    /**
     * Whether or not the animations (actors) are hidden.
     */
    private boolean animationHidden = false;

    protected boolean isPath = false;
    /**
     * Integer.MAX_VALUE means no z-index has been set on the parent group yet.
     * ObjectGroup.setZIndex and unsetZIndex get it as the previous index.
     */
    protected int currentZIndex = Integer.MAX_VALUE;

    public CorePlaceableActor(String name, TextureAsset gameAsset, TextureAsset fallbackAsset, boolean isFlipped) {
        super(name, gameAsset, fallbackAsset);
        setFlippedStatus(isFlipped);
    }

    public CorePlaceableActor(String name, TextureAsset gameAsset, TextureAsset fallbackAsset, boolean isFlipped, boolean immediatelyLoadAsset) {
        super(name, gameAsset, fallbackAsset, immediatelyLoadAsset);
        setFlippedStatus(isFlipped);
    }

    /**
     * Removes all effects played with {@link #addEffect}
     */
    public void removeAllEffects() {
        if (animationPartActors == null) {
            return;
        }

        for (int i = 0; i < animationPartActors.size; ++i) {
            AnimationPartImage animationPartImage = animationPartActors.get(i);

            // Particle parts get onComplete before their effects are removed, which gives them the
            // same completion handling they get when they finish on their own.
            if (animationPartImage.isParticleEffect) {
                animationPartImage.getEffect().onComplete();
            }

            animationPartImage.removeAllEffects();
        }

        animationPartActors.clear();
    }

    /**
     * Adds an attached actor for drawing.
     *
     * @param animationPartImage
     */
    public void attachActorToDraw(AnimationPartImage animationPartImage) {
        if (animationPartActors == null) {
            animationPartActors = new SnapshotArray<>(false, 1);
        }
        // Removing first keeps each part in the list once and moves a re-attached part to the end,
        // so it is drawn after the others on its side.
        animationPartActors.removeValue(animationPartImage, false);
        animationPartActors.add(animationPartImage);
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, boolean drawInFront) {
        return addEffect(pooledEffect, this, drawInFront);
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, Actor actor, boolean drawInFront) {
        return addEffect(pooledEffect, actor.getX() + actor.getWidth() / 2f,
                actor.getY() + actor.getHeight() / 2f, 0, drawInFront);
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y, boolean drawInFront) {
        return addEffect(pooledEffect, x, y, 0, drawInFront);
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y,
            float rotationInDegrees, boolean drawInFront) {
        return addEffect(pooledEffect, x, y, rotationInDegrees, 0, drawInFront);
    }

    @Override
    public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y,
            float rotationInDegrees, float durationInSec, boolean drawInFront) {
        AnimationPartImage animationPartImage = new AnimationPartImage();
        final ParticleEffectDrawable drawable = new ParticleEffectDrawable(pooledEffect, animationPartImage);
        IPooledEffect pe = drawable.getParticleEffect();
        if (durationInSec == 0) {
            pe.setContinous(false);
        } else {
            pe.setContinous(true);
        }

        animationPartImage.setAnimationDuration(durationInSec);
        animationPartImage.setDrawable(drawable);
        animationPartImage.setRotation(rotationInDegrees);
        animationPartImage.drawInFront = drawInFront;
        // Effects added here are not attached, so setPosition does not move them with this actor.
        animationPartImage.setAttached(false);
        animationPartImage.setPosition(x, y);
        animationPartImage.setParentActor(this);

        if (animationPartActors == null) {
            animationPartActors = new SnapshotArray<>(false, 1);
        }
        animationPartActors.add(animationPartImage);

        return animationPartImage;
    }

    @Override
    public void setPosition(float x, float y) {
        if (animationPartActors != null && animationPartActors.size > 0) {
            // The deltas must be taken before super.setPosition changes getX and getY.
            float deltaX = x - getX();
            float deltaY = y - getY();

            for (int i = 0; i < animationPartActors.size; ++i) {
                AnimationPartImage animationPartImage = animationPartActors.get(i);
                // Only attached parts follow the actor. Detached effects stay where they were
                // placed in world coordinates.
                if (animationPartImage.isAttached()) {
                    animationPartImage.translate(deltaX, deltaY);
                }
            }
        }

        super.setPosition(x, y);
    }

    /**
     * Calls the act() method on all animation actors.
     *
     * @param dt time delta
     */
    private void actActors(SnapshotArray<AnimationPartImage> actors, float dt) {
        // begin and end guard the array while parts are removed inside the loop. Completed parts
        // are dropped here, not in draw.
        actors.begin();
        for (int i = 0; i < actors.size; ++i) {
            final AnimationPartImage actor = actors.get(i);
            if (actor.isComplete) {
                actors.removeIndex(i);
                // onEffectComplete fires only for particle effects, once per finished part.
                if (actor.isParticleEffect) {
                    onEffectComplete();
                }
            } else {
                actor.act(dt);
            }
        }
        actors.end();
    }

    /**
     * Calls the draw() method on all animation actors.
     *
     * @param batch       global sprite batch
     * @param parentAlpha alpha value
     * @param isDrawFront whether actor should be drawn in front or in back
     */
    private void drawActors(SpriteBatch batch, float parentAlpha, SnapshotArray<AnimationPartImage> actors,
            boolean isDrawFront) {

        // Not drawing the animations while they are hidden
        if (animationHidden) {
            return;
        }

        actors.begin();
        for (int i = 0; i < actors.size; ++i) {
            AnimationPartImage actor = actors.get(i);
            boolean validInFront = actor.drawInFront;
            // Each part is drawn in exactly one of the two passes, chosen by its drawInFront flag.
            if ((isDrawFront && validInFront) || (!isDrawFront && !validInFront)) {
                actor.draw(batch, parentAlpha);
            }
        }
        actors.end();
    }

    /**
     * Toggles the visibility of the animations.
     *
     * @param isHidden whether to hide the animations or not
     */
    public void hideAnimations(boolean isHidden) {
        animationHidden = isHidden;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (animationPartActors == null || animationPartActors.size <= 0) {
            super.draw(batch, parentAlpha);
        } else {
            // Back parts are drawn first, then the actor, then front parts, so the actor sits
            // between its two layers of effects.
            drawActors(batch, parentAlpha, animationPartActors, false);
            super.draw(batch, parentAlpha);
            drawActors(batch, parentAlpha, animationPartActors, true);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (animationPartActors != null && animationPartActors.size > 0) {
            actActors(animationPartActors, delta);
        }

    }

    /**
     * This is true only while at least one animation part is still in the list.
     */
    public boolean hasEffects() {
        return animationPartActors != null && animationPartActors.size > 0;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Perform operations after a placeable is placed on
     * the game board.
     */
    public void afterPlace() {
        // The path flag is computed before setZIndex because getTileBasedZIndex depends on it.
        isPath = checkPath();
        setZIndex();
        checkWalkableTiles();
    }

    /**
     * Reloads the asset and re-checks whether the object is a path.
     */
    @Override
    public void loadAsset() {
        super.loadAsset();
        // The path flag is only ever cleared here, never set. An object that was not a path stays
        // that way until afterPlace runs again.
        if (isPath) {
            isPath = checkPath();
        }
    }

    public boolean isPath() {
        return isPath;
    }

    protected boolean checkPath() {
        // Path status depends only on the asset file name containing "path_".
        return getAsset() != null && getAsset().getFileName().contains("path_");
    }

    /**
     * Places object on the given base tile.
     */
    public void placeOn(CoreTileActor baseTile) {
        baseTile.place(this);
    }

    protected void checkWalkableTiles() {

        if (allBaseTiles != null) {
            for (int i = 0; i < allBaseTiles.size; ++i) {
                allBaseTiles.get(i).checkWalkable();
            }
        }
    }

    public void setZIndex() {
        if (getParent() == null) {
            return;
        }
        int zIndex = getTileBasedZIndex();

        setNewZIndex(zIndex);
    }

    @Override
    public void toFront() {
        setNewZIndex(Integer.MAX_VALUE);
    }

    /**
     * Sets the new z-Index on the object's parent (if it is an group) to the
     * zIndex provided.
     */
    public void setNewZIndex(int newZIndex) {
        // If the index has not changed, the group is not called at all. This is why resetZIndex
        // clears currentZIndex before it recomputes.
        if (newZIndex == currentZIndex) {
            return;
        }

        Group group = getParent();
        if (group instanceof ObjectGroup) {
            ((ObjectGroup) group).setZIndex(this, newZIndex, currentZIndex);
            // currentZIndex changes only when the parent is an ObjectGroup, so under any other
            // parent a later call will try again.
            currentZIndex = newZIndex;
        }
    }

    public int getCurrentZIndex() {
        return currentZIndex;
    }

    public CoreTileActor modifyBasePrimaryTile(CoreTileActor baseTile) {
        setBasePrimaryTile(baseTile);
        return getBasePrimaryTile();
    }

    protected CoreTileActor setBasePrimaryTile(CoreTileActor baseTile) {
        basePrimaryTile = baseTile;
        // A null tile leaves the z-index untouched, so clearing tiles does not move the actor in
        // its group.
        if (basePrimaryTile != null) {
            setZIndex();
        }
        return basePrimaryTile;
    }

    public void resetZIndex() {
        // Putting the sentinel back means the next setZIndex always reaches the group, even when
        // the tile-based index is unchanged.
        currentZIndex = Integer.MAX_VALUE;
        setZIndex();
    }

    @Override
    public void delete() {
        // The z-index is released while the parent is still known. Doing it after super.delete
        // might leave no parent to release it from.
        Group parent = getParent();
        if (parent instanceof ObjectGroup) {
            ((ObjectGroup) parent).unsetZIndex(this, currentZIndex);
        }

        super.delete();
    }

    public boolean getFlippedStatus() {
        return lastFlipStatus;
    }

    private void setFlippedStatus(boolean isFlipped) {
        lastFlipStatus = isFlipped;
        this.isFlipped = isFlipped;
    }

    public ITileType getTileType() {
        return tileType;
    }

    public void setTileType(ITileType tileType) {
        this.tileType = tileType;
    }

    /**
     * Helper method to check if a tile is walkable.
     */
    public boolean isWalkable() {
        return isPath();
    }

    /**
     * Helper method to check if an object is able to be placed on a baseTile.
     */
    public boolean canPlaceOn(CoreTileActor baseTile) {
        if (baseTile != null) {
            return baseTile.isAvailable(this);
        }
        return false;
    }

    /**
     * Return all locked tiles occupied by the object.
     */
    public Array<CoreTileActor> getAllBaseTiles() {
        return allBaseTiles;
    }

    /**
     * Clears all occupied tiles and sets basePrimary to null.
     */
    public void clearBaseTiles() {
        // Tiles are unlocked before the list is cleared. Clearing the primary tile with null skips
        // the z-index update in setBasePrimaryTile.
        for (int i = 0; i < allBaseTiles.size; ++i) {
            allBaseTiles.get(i).unlock();
        }

        allBaseTiles.clear();
        modifyBasePrimaryTile(null);
    }

    /**
     * @return The tile that's on the upper-most point (ie. either the same iso.x with highest iso.y or
     * same iso.y with highest iso.x) of the rectangle created by the number occupied tiles.
     */
    public CoreTileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    /**
     * Unlike {@link #getBasePrimaryTile()} which returns the uppermost tile, this tile returns the tile
     * which has a single left-most/upper tile which is NON-WALKABLE (ie. can't walk on it).
     */
    public CoreTileActor getNonWalkableBasePrimaryTile() {
        if (getBasePrimaryTile() != null) {
            // Offsetting by the walk-tile counts skips the walkable part of the footprint. The
            // default counts of 0 return the primary tile itself.
            return getBasePrimaryTile().getNextTile(getWalkTilesX(), getWalkTilesY());
        } else {
            return getBasePrimaryTile();
        }
    }

    /**
     * Gets the tile center.
     */
    public Vector2 getTileCenter() {
        if (tileCenter == null) {
            tileCenter = new Vector2();
        }
        // The same Vector2 is reused on every call, so the result changes whenever this is called
        // again.
        return tileCenter.set(
                getX() + getTilesX() * TiledAsset.getTileWidth() / 2,
                getY() + getTilesY() * TiledAsset.getTileHeight() / 2);
    }

    public CoreTileActor getClosestTile(CorePlaceableActor closeObject) {
        return getClosestTile(closeObject, 1, false);
    }

    /**
     * Gets the available tile adjacent to a given object and closest to you
     */
    public CoreTileActor getClosestTile(CorePlaceableActor closeObject, int ring,
            boolean addRandomness) {
        CoreTileActor returnTile = null;
        CoreTileActor accessTile = null;
        float distance;

        CoreTileActor baseTile;
        CoreTileActor tileCloseObject;
        CoreTileActor tileCloseObjectX;
        CoreTileActor tileCloseObjectY;
        CoreTileActor tileCloseObjectX1;

        // The closest-tile search needs a base tile on closeObject, since the corners below are
        // taken from it.
        baseTile = closeObject.getNonWalkableBasePrimaryTile();

        distance = -1;

        // Used to calculate the right-side tile
        int x, y, x1, y1;

        // Example: a 3 by 2 object with no walk tiles gives x = 3 and y = 1. With ring 1 that
        // makes x1 = 3 and y1 = 2, so the corners sit at offsets (-1,-1), (3,2), (-1,2) and
        // (3,-1).
        x = closeObject.getTilesX() - closeObject.getWalkTilesX();

        // Used to calculate the right-most tile
        y = closeObject.getTilesY() - closeObject.getWalkTilesY() - 1;

        // Find the tile at each corner of the ring around the object.
        tileCloseObject = baseTile.getNextTile(0 - ring, 0 - ring);

        x1 = x - 1 + ring;
        y1 = y + ring;
        tileCloseObjectX1 = baseTile.getNextTile(x1, y1);

        tileCloseObjectX = baseTile.getNextTile(0 - ring, y1);
        tileCloseObjectY = baseTile.getNextTile(x1, 0 - ring);

        // Pick the corner closest to this actor
        if (tileCloseObject != null) {
            distance = squareDistanceFrom(tileCloseObject);
            returnTile = tileCloseObject;
        }
        if (tileCloseObjectX1 != null) {
            float newDistance = squareDistanceFrom(tileCloseObjectX1);
            // -1 marks that no distance has been recorded yet. Any real squared distance is 0 or
            // more.
            if (newDistance < distance || distance == -1.0f) {
                distance = newDistance;
                returnTile = tileCloseObjectX1;
            }
        }
        if (tileCloseObjectX != null) {
            float newDistance = squareDistanceFrom(tileCloseObjectX);
            if (newDistance < distance || distance == -1.0f) {
                distance = newDistance;
                returnTile = tileCloseObjectX;
            }
        }
        if (tileCloseObjectY != null) {
            float newDistance = squareDistanceFrom(tileCloseObjectY);
            if (newDistance < distance || distance == -1.0f) {
                distance = newDistance;
                returnTile = tileCloseObjectY;
            }
        }

        // Which axis should be used? Depends on some conditions
        int offset = -1;
        boolean canNotAccessAllCorners;
        boolean isXAxis;

        CoreTileActor tileXFinal = null;
        CoreTileActor tileYFinal = null;

        if (returnTile != null) {
            if (returnTile == tileCloseObject) {
                // The two neighbours of the chosen corner point back along the ring's edges.
                // Whether they are walkable decides which edge to walk.
                tileXFinal = returnTile.getNextTile(1, 0);
                tileYFinal = returnTile.getNextTile(0, 1);
            }

            if (returnTile == tileCloseObjectX1) {
                tileXFinal = returnTile.getNextTile(-1, 0);
                tileYFinal = returnTile.getNextTile(0, -1);
            }

            if (returnTile == tileCloseObjectX) {
                tileXFinal = returnTile.getNextTile(1, 0);
                tileYFinal = returnTile.getNextTile(0, -1);
            }

            if (returnTile == tileCloseObjectY) {
                tileXFinal = returnTile.getNextTile(-1, 0);
                tileYFinal = returnTile.getNextTile(0, 1);
            }
        }

        // If any corner is off the board, the search goes to the full ring scan instead of walking
        // one edge.
        canNotAccessAllCorners = tileCloseObject == null
                || tileCloseObjectX1 == null
                || tileCloseObjectX == null
                || tileCloseObjectY == null;

        isXAxis = (tileXFinal != null && tileXFinal.isWalkable());

        if (isXAxis || (tileYFinal != null && tileYFinal.isWalkable())) {
            // When both neighbours exist and neither is walkable, the nearer one picks the axis.
            if ((tileXFinal != null && !tileXFinal.isWalkable())
                    && (tileYFinal != null && !tileYFinal.isWalkable())) {
                isXAxis =
                        squareDistanceFrom(tileXFinal) < squareDistanceFrom(tileYFinal);
            }
        } else {
            // Neither neighbouring tile of the corner is walkable
            canNotAccessAllCorners = true;
        }

        if (canNotAccessAllCorners) {
            // If the ring scan finds nothing, the method falls through and may still return
            // baseTile.
            accessTile = getClosestWalkableTile(closeObject, ring);
            if (accessTile != null) {
                return accessTile;
            }
        } else {

            if (returnTile == tileCloseObject) {
                if (isXAxis) {
                    if (tileCloseObjectY == null) {
                        offset = -1;
                    } else {
                        // The offset is the length of the edge from this corner to the next corner
                        // along the chosen axis. It limits how far the walk goes.
                        offset = tileCloseObjectY.isoX - returnTile.isoX;
                    }
                } else if (tileCloseObjectX == null) {
                    offset = -1;
                } else {
                    offset = tileCloseObjectX.isoY - returnTile.isoY;
                }
                accessTile = getClosestWalkableTileFromCorner(returnTile, offset,
                        isXAxis, true, addRandomness);
            }
            if (returnTile == tileCloseObjectX1) {
                if (isXAxis) {
                    if (tileCloseObjectY == null) {
                        offset = -1;
                    } else {
                        offset = tileCloseObjectY.isoX - returnTile.isoX;
                    }
                } else if (tileCloseObjectX == null) {
                    offset = -1;
                } else {
                    offset = tileCloseObjectX.isoY - returnTile.isoY;
                }
                accessTile = getClosestWalkableTileFromCorner(returnTile, offset,
                        isXAxis, false, addRandomness);
            }
            if (returnTile == tileCloseObjectX) {
                if (isXAxis) {
                    if (tileCloseObjectX1 == null) {
                        offset = -1;
                    } else {
                        offset = tileCloseObjectX1.isoX - returnTile.isoX;
                    }
                } else if (tileCloseObject == null) {
                    offset = -1;
                } else {
                    offset = returnTile.isoY - tileCloseObject.isoY;
                }
                accessTile = getClosestWalkableTileFromCorner(returnTile, offset,
                        isXAxis, isXAxis, addRandomness);
            }
            if (returnTile == tileCloseObjectY) {
                if (isXAxis) {
                    if (tileCloseObject == null) {
                        offset = -1;
                    } else {
                        offset = returnTile.isoX - tileCloseObject.isoX;
                    }
                } else if (tileCloseObjectX1 == null) {
                    offset = -1;
                } else {
                    offset = tileCloseObjectX1.isoY - returnTile.isoY;
                }
                accessTile = getClosestWalkableTileFromCorner(returnTile, offset,
                        isXAxis, !isXAxis, addRandomness);
            }
        }

        if (accessTile != null) {
            return accessTile;
        }

        // Fall back to the object's non-walkable base tile
        return baseTile;
    }

    /**
     * Walks from the given corner along one axis and returns the closest walkable tile,
     * or a random walkable one if {@code addRandomness} is set.
     *
     * @param offset number of tiles to walk, or -1 for no limit
     */
    private CoreTileActor getClosestWalkableTileFromCorner(
            CoreTileActor closestCorner, int offset, boolean isXAxis, boolean rightOrUp,
            boolean addRandomness) {
        // Source tile comes from a corner so let's start there
        CoreTileActor tile = closestCorner;
        float distance = -1;
        CoreTileActor returnTile = null;
        boolean continueLoop = true;
        // A new Random is made on every call. It is only used when addRandomness is set.
        Random rand = new Random();

        Array<CoreTileActor> walkableTiles = new Array<>();

        // The corner can be picked at random, but it never becomes the closest result, because
        // distances are only recorded for tiles stepped onto after the corner.
        if (closestCorner.isWalkable()) {
            walkableTiles.add(closestCorner);
        }

        if (isXAxis) {
            do {
                if (tile == null) {
                    continueLoop = false;
                    break;
                }

                if (rightOrUp) {
                    tile = tile.getNextTile(1, 0);
                } else {
                    tile = tile.getNextTile(-1, 0);
                }

                if (tile != null && tile.isWalkable()) {
                    walkableTiles.add(tile);

                    if (addRandomness == false) {
                        float newDistance = squareDistanceFrom(tile);
                        if (distance == -1 || newDistance < distance) {
                            distance = newDistance;
                            returnTile = tile;
                        }
                    }
                }

                // With offset -1 the walk runs until it steps off the board and gets a null tile.
                if (offset != -1 && tile != null) {
                    // Example: from corner isoX 5 with offset 4, the rightward walk stops after
                    // visiting isoX 9.
                    if (rightOrUp && tile.isoX >= closestCorner.isoX + offset) {
                        continueLoop = false;
                    }
                    if (!rightOrUp && tile.isoX <= closestCorner.isoX - offset) {
                        continueLoop = false;
                    }
                }
            } while (continueLoop);
        } else {
            do {
                if (tile == null) {
                    continueLoop = false;
                    break;
                }

                if (rightOrUp) {
                    tile = tile.getNextTile(0, 1);
                } else {
                    tile = tile.getNextTile(0, -1);
                }

                if (tile != null && tile.isWalkable()) {
                    walkableTiles.add(tile);

                    if (addRandomness == false) {
                        float newDistance = squareDistanceFrom(tile);
                        if (distance == -1 || newDistance < distance) {
                            distance = newDistance;
                            returnTile = tile;
                        }
                    }
                }

                if (offset != -1 && tile != null) {
                    if (rightOrUp && tile.isoY >= closestCorner.isoY + offset) {
                        continueLoop = false;
                    }
                    if (!rightOrUp && tile.isoY <= closestCorner.isoY - offset) {
                        continueLoop = false;
                    }
                }
            } while (continueLoop);
        }

        // With randomness on and no walkable tiles found, returnTile is still null and is
        // returned.
        if (addRandomness && walkableTiles.size > 0) {
            return walkableTiles.get(rand.nextInt(walkableTiles.size));
        }

        return returnTile;
    }

    /**
     * Searches the ring of tiles around the object for the closest walkable tile.
     *
     * @param ring results closeness
     */
    private CoreTileActor getClosestWalkableTile(CorePlaceableActor closeActor, int ring) {
        CoreTileActor accessTile;
        float distance;
        accessTile =
                closeActor.getNonWalkableBasePrimaryTile();
        distance = -1;
        CoreTileActor returnTile = null;

        // Example: a 3 by 2 object with no walk tiles gives sizeX = 2 and sizeY = 1. With ring 1
        // the scan covers x from -1 to 3 on rows -1 and 2, then the same range on the two side
        // columns. The corner tiles are tested twice, which does not change the result.
        int sizeX = closeActor.getTilesX() - closeActor.getWalkTilesX() - 1;
        int sizeY = closeActor.getTilesY() - closeActor.getWalkTilesY() - 1;

        if (accessTile != null) {
            for (int x = -ring; x <= sizeX + ring; ++x) {
                CoreTileActor tileTest = accessTile.getNextTile(x, -ring);
                if (tileTest != null && tileTest.isWalkable()) {
                    float newDistance = squareDistanceFrom(tileTest);
                    if (newDistance < distance || distance == -1) {
                        distance = newDistance;
                        returnTile = tileTest;
                    }
                }
            }

            for (int x = -ring; x <= sizeX + ring; ++x) {
                CoreTileActor tileTest =
                        accessTile.getNextTile(x, sizeY + ring);
                if (tileTest != null && tileTest.isWalkable()) {
                    float newDistance = squareDistanceFrom(tileTest);
                    if (newDistance < distance || distance == -1) {
                        distance = newDistance;
                        returnTile = tileTest;
                    }
                }
            }

            for (int y = -ring; y <= sizeY + ring; ++y) {
                CoreTileActor tileTest =
                        accessTile.getNextTile(-ring, y);
                if (tileTest != null && tileTest.isWalkable()) {
                    float newDistance = squareDistanceFrom(tileTest);
                    if (newDistance < distance || distance == -1) {
                        distance = newDistance;
                        returnTile = tileTest;
                    }
                }
            }

            for (int y = -ring; y <= sizeY + ring; ++y) {
                CoreTileActor tileTest =
                        accessTile.getNextTile(sizeX + ring, y);
                if (tileTest != null && tileTest.isWalkable()) {
                    float newDistance = squareDistanceFrom(tileTest);
                    if (newDistance < distance || distance == -1) {
                        distance = newDistance;
                        returnTile = tileTest;
                    }
                }
            }
        }

        return returnTile;
    }

    /**
     * Sets new base primary tile and adds
     * object as a listener to that base tile.
     */
    protected void placeAndSetBasePrimaryTile(CoreTileActor baseTile) {
        // A null tile leaves the current placement and primary tile unchanged.
        if (baseTile == null) { // return early
            return;
        }
        baseTile.place(this);
    }

    /**
     * Updates the iso coordinates of the left and right corners from the base primary tile.
     */
    public void setNewCornerIsoCoordinates() {
        // This needs a base primary tile; there is no null check. The corners are one footprint
        // length from the primary tile: along y for the left corner and along x for the right
        // corner.
        leftCornerIsoX =
                getBasePrimaryTile().isoX;
        leftCornerIsoY = (getBasePrimaryTile().isoY + (getTilesY()));

        rightCornerIsoX =
                (getBasePrimaryTile().isoX + (getTilesX()));
        rightCornerIsoY = getBasePrimaryTile().isoY;
    }

    /**
     * Horizontal offset for drawing.
     */
    public float getXOffset() {
        // This centres an image wider than one tile over the tile. Example: width 200 and tile
        // width 128 with no displacement gives -36.
        return -(getWidth() - TiledAsset.getTileWidth()) / 2f + (getHorizontalDisplacement() / 2f);
    }

    public float getYOffset() {
        return getVerticalDisplacement();
    }

    /**
     * Check if any of the tile associated with the object is in
     * the dirty Tile set for the respective baseTile.
     */
    protected boolean hasDirtyTile() {
        Array<CoreTileActor> targetTiles = getAllBaseTiles();
        // When no occupied tiles are recorded, the check falls back to the primary tile alone.
        if(targetTiles.size != 0){
            for (CoreTileActor tile : targetTiles) {
                if(tile.isTileDirty())
                    return true;
            }
        }
        else {
            if (getBasePrimaryTile() != null) {
                return getBasePrimaryTile().isTileDirty();
            }
        }
        return false;
    }

    /**
     * Calculate z index of an object based on the tiles x and y.
     */
    public int getTileBasedZIndex(){
        // Paths go just above Integer.MIN_VALUE, which keeps them below every tile-based index.
        if (isPath()) {
            return Integer.MIN_VALUE + 1;
        }

        CoreTileActor baseTile = getBasePrimaryTile();

        if (baseTile != null) {
            // Tiles closer to the origin get a higher index. Example: base tile at iso (3, 4) with
            // a 2 by 3 footprint gives -(3 + 4 + 3 - 1) = -9.
            return -(baseTile.isoX + baseTile.isoY + Math.max(getTilesX(), getTilesY()) - 1);
        } else {
            // With no base tile the current index is kept, and setNewZIndex then does nothing.
            return getCurrentZIndex();
        }
    }

    protected  void setBasePrimaryTile(){
        CoreTileActor basePrimaryTile = null;
        Vector2 originPoint = getCenter();

        if(originPoint != null){
            basePrimaryTile =
                    Utility.getMainGame().getFluidStage().baseTileGroup.hit(originPoint.x, originPoint.y, true);
            // A hit tile is adopted only if it is walkable. Otherwise the current primary tile
            // stays as it is.
            if (basePrimaryTile != null && basePrimaryTile.isWalkable()) {
                modifyBasePrimaryTile(basePrimaryTile);
            }
        }
    }

    public CoreTileActor getHitTile(){
        Vector2 originPoint = getCenter();
        return (originPoint != null) ? Utility.getMainGame().getFluidStage().baseTileGroup.hit(originPoint.x, originPoint.y, true) : null;
    }

    /**
     * Return the tile x count spanned by an object
     */
    public abstract int getTilesX();

    /**
     * Return the tile y count spanned by an object
     */
    public abstract int getTilesY();

    /**
     * Return the walking tile x count spanned by an object
     */
    public int getWalkTilesX() {
        return 0;
    }

    /**
     * Return the walking tile y count spanned by an object
     */
    public int getWalkTilesY() {
        return 0;
    }

    /**
     * Any small tiles not planned for by an underlying full-tile
     * base image.
     */
    public boolean isPlaceableOutSideBaseArea() {
        return false;
    }

    /**
     *
     * @return whether the tile can be locked
     */
    public boolean tileLockable(){
        return true;
    }

    /**
     * Method to be overridden and invoked when object moves.
     */
    protected void onMove(){}

    /**
     * Any required checks to be done before an object
     * is placed on the game board
     */
    public abstract void beforePlace();

}
