/*
 * Moves a town helper to a placeable target and plays the target's activity animation there.
 * moveTo and teleportTo read the target's current activity and search the rings around the
 * target's footprint for a free land tile. walkToTile then either walks there or jumps there. Each
 * jump goes through teleportToTarget, which stores the tile in userAnimalHelper and sets REACHED;
 * setState passes that state on to Helper.helperReached. The tile search also records
 * flipWhenReached, which startActivity later reads to face the sprite toward the target.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.ActorUtility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering puts helpers with more outfits first, using counts from
 * HelperItem.getHelperOutfitCount. For example, if this helper has 3 outfits and the other has 1,
 * compareTo returns 1 - 3 = -2, so this helper sorts first.
 */
public class HelperActor extends ActionActor implements Comparator<HelperActor> {
    public PlaceableActor lastTargetActor;
    /**
     * Starts at outfit 1, and purchasedOutfits starts with Config.DEFAULT_OUTFIT_ID, until the
     * setters below replace them.
     */
    public int activeOutfit = 1;
    public List<Integer> purchasedOutfits;
    private Helper helper = null;
    private UserAnimalHelper userAnimalHelper;
    /**
     * When true, the next walkToTile jumps instead of walking and then clears this flag.
     */
    private boolean teleport = false;
    /**
     * Holds the flag stored with the chosen target tile; startActivity flips the sprite until
     * isFlipped matches it.
     */
    private boolean flipWhenReached = false;

    public HelperActor(Helper helper, TextureAsset textureAsset, SpriteAsset spriteAsset, TileActor base, boolean blocksFogOfWar) {
        super(helper.name, textureAsset, spriteAsset, base, TileActor.TileType.LAND, blocksFogOfWar);
        this.helper = helper;
        setState(ActionActorComponent.ActionActorState.IDLE);
        activeOutfit = 1;  // default outfit
        this.purchasedOutfits = new ArrayList<Integer>();
        purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
    }

    @Override
    public int compare(HelperActor lhs, HelperActor rhs) {
        return lhs.compareTo(rhs);
    }

    public int compareTo(HelperActor helperActor) {
        HelperItem lhsHelperItem = new HelperItem(null, this);
        HelperItem rhsHelperItem = new HelperItem(null, helperActor);
        return (rhsHelperItem.getHelperOutfitCount() - lhsHelperItem.getHelperOutfitCount());
    }

    /**
     * Gives the same order as compareTo, for callers that need a static comparator.
     */
    public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {
        @Override
        public int compare(HelperActor o1, HelperActor o2) {
            return o1.compareTo(o2);
        }
    };

    @Override
    protected Asset getActor() {
        // If the parent finds no asset, the asset is looked up by this helper's id.
        Asset asset = super.getActor();
        if (asset != null) {
            return asset;
        }
        return AssetHelper.getAsset(getHelperId());
    }

    @Override
    public boolean setState(ActionActorComponent.ActionActorState actionActorState) {
        boolean result = super.setState(actionActorState);
        // Switches on the state the component actually holds after super.setState, not on the
        // requested one.
        switch (actionActorComponent.getCurrentState()) {
            case REACHED:
                Helper.helperReached(this);
                break;
            case BUSY:
                break;
            case RESUMED:
                // Resumes work only while the last target is still placed on a tile. Otherwise the
                // helper is set IDLE and released through Helper.freeHelper; that recursive IDLE
                // call lands in the default branch and restores the default texture.
                if (lastTargetActor != null && lastTargetActor.getBasePrimaryTile() != null) {
                    lastTargetActor.doHelperAction(this);
                }else{
                    setState(ActionActorComponent.ActionActorState.IDLE);
                    Gdx.app.debug(this.getClass().toString(), getName() + " is free. There is no actor to act upon");
                    Helper.freeHelper(this);
                }
                break;
            default:
                // Covers IDLE and every other state not handled above: the activity texture is
                // replaced by the default asset.
                setAsset(defaultAsset);
                break;
        }
        return result;
    }

    @Override
    public float getWalkSpeed() {
        // Fixed base speed of 200, scaled through AssetConfig.scale.
        return AssetConfig.scale(200);
    }

    @Override
    protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType asset) {
        return SpriteAnimation.getAnimation(helper, asset);
    }

    @Override
    public TileActor getNextTile() {
        // Asks the path finder for the step after the current base tile; with no path finder there
        // is no next tile.
        if (actionActorComponent.getPathFinder() != null) {
            return (TileActor) actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
        } else {
            return null;
        }
    }

    @Override
    public void onNextTileUnavailable() {
        // A blocked step is not retried: the helper jumps straight to its destination and becomes
        // REACHED.
        teleportToTarget(actionActorComponent.destinationTile);
    }

    public Helper getHelper() {
        return helper;
    }

    public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
        this.userAnimalHelper = userAnimalHelper;
    }

    public UserAnimalHelper getUserAnimalHelper() {
        return userAnimalHelper;
    }

    public void updateAssetAnimationName(Activity activity, PlaceableActor target) {
        if (target == null) {
            return;
        }
        // Needs both this helper and the target to be on tiles. Traced case by case, the result is
        // true when the helper's y is below the target's y with x at or above it, or when x is
        // below with y at or below. Helper (5,2) against target (4,3) gives true; helper (2,5)
        // against (4,3) gives false.
        boolean turnAroundNeeded = (basePrimaryTile.isoX < target.getBasePrimaryTile().isoX || basePrimaryTile.isoY < target.getBasePrimaryTile().isoY);
        turnAroundNeeded = turnAroundNeeded && (basePrimaryTile.isoX >= target.getBasePrimaryTile().isoX || basePrimaryTile.isoY <= target.getBasePrimaryTile().isoY);
        String originaLAction = activity.helperAction;
        // Rewrites helperAction on the passed Activity object itself, and only when an animation
        // exists for the swapped front/back name, so later reads of that object see the new name.
        if (turnAroundNeeded && originaLAction.contains("front")) {
            if (getSpriteAnimation(ActionActorComponent.ActionType.ACTIVITY.setSuffix(originaLAction.replace("front", "back"))) != null) {
                activity.helperAction = activity.helperAction.replace("front", "back");
            }
        } else if (!turnAroundNeeded && originaLAction.contains("back")) {
            if (getSpriteAnimation(ActionActorComponent.ActionType.ACTIVITY.setSuffix(originaLAction.replace("back", "front"))) != null) {
                activity.helperAction = activity.helperAction.replace("back", "front");
            }
        }
    }

    public void startActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Looks up the activity texture by the action name as suffix; if none exists, the helper
        // goes IDLE instead of BUSY.
        TextureAsset activityAsset = getAsset(ActionActorComponent.ActionType.ACTIVITY.setSuffix(activity.helperAction));
        if (activityAsset != null) {
            setState(ActionActorComponent.ActionActorState.BUSY);
            setAsset(activityAsset);
            // Flips only when isFlipped differs from flipWhenReached, so the sprite ends up facing
            // the side stored with the chosen tile.
            if ((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped)) {
                flip();
            }
        } else {
            setState(ActionActorComponent.ActionActorState.IDLE);
        }
    }

    /**
     * Scans the four sides of the target footprint, widened by range, and stops at the first side
     * that yields tiles. The two left sides store the flag true and the two right sides store
     * false. The order of sides depends on rotationNeeded, so the side nearer the helper is tried
     * first.
     */
    private Map<CoreTileActor, Boolean> findActualTargetTile(int minX, int minY, int tilesX, int tilesY, int range, Map<CoreTileActor, Boolean> targetTiles, boolean rotationNeeded) {
        if (rotationNeeded) {
            backLeft(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            backRight(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            frontLeft(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            frontRight(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
        } else {
            backRight(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            backLeft(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            frontRight(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
            frontLeft(minX, minY, tilesX, tilesY, range, targetTiles);
            if (!targetTiles.isEmpty()) {
                return targetTiles;
            }
        }
        // Last resort scans only the single corner tile at (minX+tilesX+range, minY+tilesY+range)
        // and stores it with the flag true.
        List<CoreTileActor> emptyTargetTiles = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, minX + tilesX + range, minX + tilesX + range, (minY + tilesY + range), true, TileActor.TileType.LAND);
        if (!emptyTargetTiles.isEmpty()) {
            targetTiles.put(emptyTargetTiles.get(0), true);
        }
        return targetTiles;
    }


    private void backLeft(int minX, int minY, int tilesX, int tilesY, int range, Map<CoreTileActor, Boolean> targetTiles) {
        // Row at y = minY+tilesY+range, from x = minX-range to minX+tilesX-1+range. For a 2x3
        // target at (10,4) with range 1, that is y = 8 and x from 9 to 12.
        List<CoreTileActor> emptyTargetTiles = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, minX - range, minX + tilesX - 1 + range, minY + tilesY + range, true, TileActor.TileType.LAND);
        for (CoreTileActor emptyTargetTile : emptyTargetTiles) {
            targetTiles.put(emptyTargetTile, true);
        }
    }

    private void backRight(int minX, int minY, int tilesX, int tilesY, int range, Map<CoreTileActor, Boolean> targetTiles) {
        // Column at x = minX+tilesX+range, from y = minY-range to minY+tilesY-1+range. For the
        // same target with range 1, that is x = 13 and y from 3 to 7.
        List<CoreTileActor> emptyTargetTiles = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, minX + tilesX + range, minY - range, minY + tilesY - 1 + range, true, TileActor.TileType.LAND);
        for (CoreTileActor emptyTargetTile : emptyTargetTiles) {
            targetTiles.put(emptyTargetTile, false);
        }
    }

    private void frontLeft(int minX, int minY, int tilesX, int tilesY, int range, Map<CoreTileActor, Boolean> targetTiles) {
        // Column at x = minX-1-range, running from y = minY+tilesY+range down to minY-range. For
        // the same target, that is x = 8 and y from 8 down to 3.
        List<CoreTileActor> emptyTargetTiles = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, minX - 1 - range, minY + tilesY + range, minY + tilesY + range - tilesY - 2 * range, true, TileActor.TileType.LAND);
        for (CoreTileActor emptyTargetTile : emptyTargetTiles) {
            targetTiles.put(emptyTargetTile, true);
        }
    }

    private void frontRight(int minX, int minY, int tilesX, int tilesY, int range, Map<CoreTileActor, Boolean> targetTiles) {
        // Row at y = minY-1-range, running from x = minX+tilesX+range down to minX-1-range. For
        // the same target, that is y = 2 and x from 13 down to 8.
        List<CoreTileActor> emptyTargetTiles = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, minX + tilesX + range, minX + tilesX + range - 2 * (1 + range) - tilesX + 1, minY - 1 - range, true, TileActor.TileType.LAND);
        for (CoreTileActor emptyTargetTile : emptyTargetTiles) {
            targetTiles.put(emptyTargetTile, false);
        }
    }

    private CoreTileActor findNearestTargetTile(PlaceableActor target, Activity.HelperPosition position) {
        short minX = target.getBasePrimaryTile().isoX;
        short minY = target.getBasePrimaryTile().isoY;
        int maxX = minX + target.getTilesX();
        int maxY = minY + target.getTilesY();
        short zeroX = getBasePrimaryTile().isoX;
        short zeroY = getBasePrimaryTile().isoY;
        // Cross product that tells which side of the footprint's diagonal the helper stands on.
        // For target min (10,4) and size 2x3, so max (12,7): a helper at (10,10) gives 6*2 - 3*0 =
        // 12, so rotation is needed. A helper at (20,4) gives 0 - 3*10 = -30, so it is not.
        int d = (zeroY - minY) * (maxX - minX) - (maxY - minY) * (zeroX - minX);
        boolean rotationNeeded = (d > 0); // (d == 0 means on line, d<0 means not)

        Map<CoreTileActor, Boolean> targetTiles = new LinkedHashMap<CoreTileActor, Boolean>(); // target tiles kept in order of visit

        // Widens the search ring one tile per pass for ranges 0 to 4. If no tile is found in any
        // pass, the helper's own tile is returned.
        for (int range = 0; range < 5; range++) {
            if (!targetTiles.isEmpty()) {
                break;
            }
            targetTiles = findActualTargetTile(minX, minY, target.getTilesX(), target.getTilesY(), range, targetTiles, rotationNeeded);
            if (targetTiles == null || targetTiles.size() <= 0) {
                continue;
            }
            // The map keeps insertion order, so the first key is the first free tile in scan
            // order, and its flag becomes flipWhenReached.
            Iterator<CoreTileActor> it = targetTiles.keySet().iterator();
            if (it.hasNext()) {
                CoreTileActor tile = it.next();
                flipWhenReached = targetTiles.get(tile);
                return tile;
            }
        }
        return getBasePrimaryTile();
    }

    public void teleportTo(PlaceableActor target) {
        // Does nothing when the target's current state has no activity.
        Activity activity = target.userAsset.getState().getActivity();
        if (activity != null) {
            teleportTo(target, activity.getHelperPosition());
        }
    }

    @Override
    public void walkToTile(CoreTileActor targetTile) {
        int xdist = targetTile.isoX - getBasePrimaryTile().isoX;
        int ydist = targetTile.isoY - getBasePrimaryTile().isoY;
        // Distance is the straight-line length, cut down to a whole number. For example, dx 8 and
        // dy 7 give about 10.6, which becomes 10, so the helper still walks; dx 8 and dy 8 give
        // 11, which jumps once the XP level is above 2.
        int tiledist = (int) Math.sqrt(xdist * xdist + ydist * ydist);
        // Also jumps when the teleport flag is set, or when the walking-helper cap in
        // GameParameter.maxWalkingHelpers is already reached.
        if (teleport || (Helper.countWalkingActors() >= GameParameter.maxWalkingHelpers) ||  (tiledist > 10 && User.getLevel(DbResource.Resource.XP) > 2)) {
            teleportToTarget(targetTile);
            // The flag is cleared only after teleportToTarget has already set REACHED.
            teleport = false;
        } else {
            super.walkToTile(targetTile);
        }
    }

    public void teleportTo(PlaceableActor target, Activity.HelperPosition position) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to teleport to " + target.getName() + " at pos (" + target.getBasePrimaryTile().isoX + "," + target.getBasePrimaryTile().isoY + ")");
        CoreTileActor selectedTile = findDestinationTile(target, position);

        if (selectedTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to teleport to (" + selectedTile.isoX + "," + selectedTile.isoY + ")");
            teleportToTarget(selectedTile);
        } else {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot teleport. Acting on " + target.getName() + " from wherever it was standing.");
            // Falls back to the helper's own tile, which still sets REACHED, so the action runs
            // from where the helper stands.
            teleportToTarget(getBasePrimaryTile());
        }
    }

    public void teleportToTarget(CoreTileActor targetTile) {
        // userAnimalHelper must be set before any jump, because the iso coordinates are written
        // into it directly to store the position.
        userAnimalHelper.xpos = targetTile.isoX;
        userAnimalHelper.ypos = targetTile.isoY;
        setX(targetTile.getX());
        setY(targetTile.getY());
        // Rebinding the base tile before REACHED means helperReached and later path steps see the
        // new position.
        setBasePrimaryTile(targetTile);
        setState(ActionActorComponent.ActionActorState.REACHED);
    }

    public void moveTo(PlaceableActor target) {
        try {
            Activity activity = target.userAsset.getState().getActivity();
            if (activity != null) {
                moveTo(target, activity.getHelperPosition());
            }
        } catch (NullPointerException e) {
            if (target.userAsset != null) {
                EventLogger.GENERAL.info("UserAsset is " + target.userAsset.id + " Asset is " + target.userAsset.assetId + " State is " + target.userAsset.getState());
                AndroidCustomLogger.getInstance().log("UserAsset is " + target.userAsset.id + " Asset is " + target.userAsset.assetId + " State is " + target.userAsset.getState());
            }
            throw e;
        }
    }

    public void moveTo(PlaceableActor target, Activity.HelperPosition position) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to move to " + target.getName() + " at pos (" + target.getBasePrimaryTile().isoX + "," + target.getBasePrimaryTile().isoY + ")");
        CoreTileActor selectedTile = findDestinationTile(target, position);

        if (selectedTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to move to (" + selectedTile.isoX + "," + selectedTile.isoY + ")");
            walkToTile(selectedTile);
        } else {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot move. Acting on " + target.getName() + " from wherever it was standing.");
            // Walks to its own tile, so it is still handled through walkToTile.
            walkToTile(getBasePrimaryTile());
        }

    }

    private CoreTileActor findDestinationTile(PlaceableActor target, Activity.HelperPosition position) {
        CoreTileActor selectedTile;
        selectedTile = findNearestTargetTile(target, position);
        return selectedTile;
    }

    public String getHelperId() {
        String id = null;
        if (helper != null) {
            id = helper.id;
        }
        return id;
    }

    public void setPurchasedOutfits(String pvt_outfits) {
        // A null argument keeps the current list. Any other value replaces the whole list: "1,3,4"
        // becomes [1, 3, 4]. Blank or space-padded parts make Integer.parseInt throw
        // NumberFormatException.
        if (pvt_outfits != null) {
            purchasedOutfits = new ArrayList<Integer>();
            for (String s : pvt_outfits.split(",")) {
                purchasedOutfits.add(Integer.parseInt(s));
            }
        }
    }

    public void addPurchasedOutfit(String pvt_outfit) {
        if (purchasedOutfits == null) {
            purchasedOutfits = new ArrayList<Integer>();
        }
        // Appends without checking for duplicates, so an outfit added twice is listed twice.
        purchasedOutfits.add(Integer.parseInt(pvt_outfit));
    }

    public void setActiveOutfit(int activeOutfit) {
        this.activeOutfit = activeOutfit;
    }

    public void updateActiveOutfit(String activeOutfit) {
        // Throws NumberFormatException on text that is not an integer, leaving the old outfit in
        // place.
        this.activeOutfit = Integer.parseInt(activeOutfit);
    }

    @Override
    public void setViewportVisible(boolean viewportVisible) {
        // Ignores the argument, so the helper always stays visible in the viewport.
        super.setViewportVisible(true);
    }

    public boolean checkIfBusy() {
        // A helper counts as busy while it is a key in Helper.assignedHelpers.
        return (Helper.assignedHelpers != null && Helper.assignedHelpers.containsKey(this));
    }

    @Override
    public boolean remove() {
        // Removes every entry in the shared helper list whose id matches this helper's id,
        // including duplicates, before the actor itself is removed.
        for (Iterator<HelperActor> iterator = Helper.getAllHelpers().iterator(); iterator.hasNext(); ) {
            if (iterator.next().getHelperId().equals(this.helper.id)) {
                iterator.remove();
            }
        }
        return super.remove();
    }

    @Override
    public boolean shouldStartWalk() {
        return true;
    }

    @Override
    public void onPathFailed() {
        // Jumps to the destination first, so the helper reaches REACHED before the parent handles
        // the failed path.
        teleportToTarget(actionActorComponent.destinationTile);
        super.onPathFailed();
    }

    @Override
    public boolean canWalk() {
        return true;
    }
}
