package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.config.CoreConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <p>This class implements the basic A* path finding algorithm using static path failed map implemented as int map.
 * It also includes functions to smoothen the path to find the shortest path at that moment once the actual path is found.</p>
 */
public class PathFinder implements Runnable, Pool.Poolable {

    private static PathFinderPool pool = new PathFinderPool();
    private static ExecutorService service = Executors.newFixedThreadPool(1);
    private Future<?> executorFutureTask;
    private PathFinderListener listener;

    /**************************************************************************
    Class variables
     **************************************************************************/

    /**
     * instance variable of the source tile actor
     */
    private CoreTileActor sourceTile = null;

    /**
     * instance variable of the destination tile actor
     */
    private CoreTileActor destinationTile = null;

    private CorePlaceableActor actor = null;

    /**
     * status variable to check if the path has been found
     */
    private boolean isPathFound = false;
    private boolean isPathFailed = false;
    private boolean isStraightLinePath = false;

    /**
     * the array containing all the {@link CoreTileActor}s which may comprise the final path set
     */
    private OpenArray opened = new OpenArray();

    /**
     * the list containing all the {@link CoreTileActor}s which have already been evaluated
     */
    private Array<CoreTileActor> closed = new Array<CoreTileActor>(false, 16);

    /**
     * the list which contains the {@link CoreTileActor} which constitute the final path
     */
    private IntMap<CoreTileActor> finalPath = new IntMap<CoreTileActor>();

    /**
     * the list which contains the {@link CoreTileActor} which contain the paths which failed
     * for a particular source tile. Static so that links are preserved across all instances of
     * PathFinders used in an application
     */
    // Key : Source Tile's Id
    // Value : Hash containing :: Key : Destination Tile's Id ; Value : boolean - true
    private static IntMap<IntMap<Boolean>> failedPaths = new IntMap<IntMap<Boolean>>();

    private boolean isFinished = false;
    private boolean isUnused = false;

    private IntMap<CoreTileActor> tmp = new IntMap<CoreTileActor>();
    private Vector2 tmpVector = new Vector2();

    /**************************************************************************
     Static pool creation
     **************************************************************************/

    /**
     * Sets the source tile, destination tile and finds the estimated path from source to destination
     * @param source the initial tile
     * @param destination the final tile
     */
    public static PathFinder findPath(CorePlaceableActor actor, CoreTileActor source, CoreTileActor destination, PathFinderListener listener, boolean isStraightLinePath){
        // The pooled instance is reused, so every per-search field must be reset before the task
        // is submitted; the executor has one thread, so searches run one at a time in submission
        // order.
        PathFinder pathFinder = pool.obtain();
        pathFinder.listener = listener;
        // Set source tile and destination tile.
        pathFinder.reset(actor, source, destination, isStraightLinePath);
        // The search runs on the executor thread and listener callbacks fire from that thread, not
        // from the caller's.
        pathFinder.executorFutureTask = service.submit(pathFinder);
        return pathFinder;
    }

    /**************************************************************************
     Public API
     **************************************************************************/

    public String toString(){
        return "Path Finder :: Source tile : " + this.sourceTile +
                ", Destination tile : " + this.destinationTile;
    }

    /**
     * Clears only this finder's own collections; per-tile PathFinderData on the tiles is shared
     * and is cleared in run() after each search.
     */
    private void reset(CorePlaceableActor actor, CoreTileActor source, CoreTileActor destination, boolean isStraightLinePath){
        this.sourceTile = source;
        this.destinationTile = destination;
        this.isStraightLinePath = isStraightLinePath;
        isUnused = false;
        isFinished = false;
        this.isPathFound = false;
        this.isPathFailed = false;
        this.actor = actor;
        this.opened.clear();
        // The open array reads the destination tile through this back reference when computing f
        // scores, so it must point at this finder before any add.
        this.opened.pathFinder = this;
        this.closed.clear();
        this.finalPath.clear();
    }

    /**
     * Called by the pool on free; it also cancels the pending search so a recycled finder never
     * has an old task still running on it.
     */
    @Override
    public void reset(){
        reset(null, null, null, false);
        if(executorFutureTask != null){
            executorFutureTask.cancel(true);
        }
    }

    public CoreTileActor getSourceTile() {
        return sourceTile;
    }

    public CoreTileActor getDestinationTile() {
        return destinationTile;
    }

    public boolean isPathFound() {
        return isPathFound;
    }

    public boolean isPathFailed() {
        return isPathFailed;
    }

    /**
     * A finder still searching cannot go back to the pool, so it is only marked unused here and
     * run() frees it when it finishes; the lock makes sure exactly one of the two sides frees it.
     */
    public void free(){
        synchronized (this){
            if(isFinished){
                pool.free(this);
            }else{
                isUnused = true;
            }
        }
    }

    @Override
    public void run() {
        // Any exception, including a null tile during the walk, is treated as a failed path, so
        // the listener is always told one outcome.
        try {
            long l = System.currentTimeMillis();
            int tilesScanned = isStraightLinePath ? findStraightLinePath() : findShortestPath();
            CoreLogger.debug("Path Finder: Time taken : ", System.currentTimeMillis() - l);
            CoreLogger.debug("Path Finder: Tiles Scanned : ", tilesScanned);
        } catch (Exception e) {
            CoreLogger.debug("Path Finder: Failed to find path", e);
            onPathFailed();
            e.printStackTrace();
        } finally {
            // isClosed lives on the shared tiles, so it must be cleared here even on failure or
            // later searches would skip those tiles.
            for (int i = 0; i < this.closed.size; i++) {
                (this.closed.get(i)).getPathFinderData().isClosed = false;
            }
            // Pairs with free(): if the caller already freed this finder while it ran, it goes
            // back to the pool only now that the search is done.
            synchronized (this){
                isFinished = true;
                if(isUnused){
                    pool.free(this);
                }
            }
        }

    }

    /**************************************************************************
     Private helper methods
     **************************************************************************/

    /**
     * A function to set the final path based on the points that have been encountered thus far in the path search.
     */
    private void setFinalPath(CoreTileActor destination) {
        // When the search stops on a tile in the destination's block rather than the destination
        // itself, the destination is hung off that tile so the walk back starts from the real
        // destination.
        if(destination != null && !destination.equals(this.destinationTile)) {
            this.destinationTile.getPathFinderData().parent = destination;
        }

        if(destination != null && destination.equals(this.destinationTile)){
            this.destinationTile = destination;
        }


        // Walks parent links from destination to source and stores each step keyed by the parent
        // id, so the map reads forward: source id to next tile.
        CoreTileActor destinationTile = this.destinationTile;
        CoreTileActor sourceTile = null;

        // Walk back from the destination through the parents, recording each child link
        while(sourceTile != this.sourceTile) {
            // The loop relies on every tile on the chain having a parent; a missing link throws
            // and run() reports the path as failed.
            sourceTile = destinationTile.getPathFinderData().parent;
            sourceTile.getPathFinderData().child = destinationTile;
            this.finalPath.put(sourceTile.getUniqueId(), destinationTile);
            destinationTile = sourceTile;

        }

        // Fires only after finalPath has been fully built, so listeners see the complete path.
        onPathFound();
    }

    /**
     * Smoothen path found
     */
    private void smoothenPath() {

        try {
            CoreLogger.debug("Smoothening path between ", sourceTile, destinationTile);
            // each of the modified values will add a tile & its child entry.
            IntMap<CoreTileActor> tempPath = tmp;
            tempPath.clear();

            CoreTileActor curr = this.sourceTile;
            CoreTileActor dest = this.destinationTile;

            while(curr != null && !curr.equals(dest)){

                tmpVector.set(curr.isoX, curr.isoY);
                // Tries the farthest candidate first, then backs off one parent at a time, so each
                // hop jumps as far along the path as possible.
                if(curr.isInStraightLine(tmpVector, dest)){

                    // Put the pair of node & its best child in temp path
                    // The 'node' would always be the source tile here since
                    // the childs in other parts of path is already reccorded
                    // and there is no way to reach the source tile
                    tempPath.put(curr.getUniqueId(), dest);

                    // Update the source tile's new shotcut and the path
                    // towards the parent would be removed as the path will
                    // never be followed now...
                    curr.getPathFinderData().child = dest;
                    // The parent link is rewritten so later back steps from further tiles stop at
                    // this shortcut instead of the skipped tiles.
                    dest.getPathFinderData().parent = curr;

                    // Any further tiles would be ascended from the destination
                    // tile...
                    curr = dest;
                    // After a shortcut the next search starts again from the real destination.
                    dest = this.destinationTile;
                }else{
                    // Step the candidate back towards the current tile,
                    // recording the parent to child link on the way.
                    if(dest.getPathFinderData().parent != null){
                        // These back steps record ordinary one-tile links; they stay unless a
                        // later shortcut overwrites the same key.
                        tempPath.put(dest.getPathFinderData().parent.getUniqueId(), dest);
                    }
                    dest = dest.getPathFinderData().parent;
                }
            }

            // Swapped in only on success; if an exception stops smoothing, the unsmoothed
            // finalPath is kept.
            this.finalPath.clear();
            this.finalPath.putAll(tempPath);
        } catch (Exception e) {
            CoreLogger.debug("Exception in smoothening path", e);
        }
        if(CoreConfig.isDebug){
            printPath();
        }
    }

    private void printPath(){
        CoreTileActor curr = this.sourceTile;
        CoreLogger.debug("From destination  to source", this.destinationTile, curr);
        while(curr != null && !curr.equals(this.destinationTile)) {
            CoreLogger.debug("Next Tile", (curr = getNextTile(curr)));
        }
    }

    /**
     * With diagonal checks, a diagonal step past a blocked corner is split into an orthogonal step
     * first, and the detour tile gets the same next tile so the path continues from it.
     */
    public CoreTileActor getNextTile(CoreTileActor parentActor, boolean includeDiagonalChecks){
        if(parentActor == null){
            return null;
        }


        if(includeDiagonalChecks){
            CoreTileActor nextCornerTile = isDiagonalWalkAroundCorner(parentActor, this.finalPath.get(parentActor.getUniqueId()));
            if(nextCornerTile != null){
                finalPath.put(nextCornerTile.getUniqueId(), finalPath.get(parentActor.getUniqueId()));
                return nextCornerTile;
            }
        }

        return this.finalPath.get(parentActor.getUniqueId());
    }

    public CoreTileActor getNextTile(CoreTileActor parentActor){
        return getNextTile(parentActor, false);
    }

    /**
     * Sets isPathFound only after smoothing, so the flag never reports a path that is still being
     * rewritten.
     */
    private void onPathFound(){
        CoreLogger.debug("Path Finding Successful : ", destinationTile);
        smoothenPath();
        isPathFound = true;
        if(listener != null){
            listener.onPathFinderSuccess(this);
        }
    }

    private void onPathFailed(){
        CoreLogger.debug("Path Finding Failed : ", destinationTile);
        isPathFailed = true;
        if(listener != null){
            listener.onPathFinderFailure(this);
        }

        // Recorded after the listener call, for a shortest-path search only (a straight line can
        // fail where a path exists); later shortest-path searches between these two tiles in
        // either direction fail immediately until resetFailedPaths().
        if(!isStraightLinePath){
            updateFailedPaths();
        }
    }

    /**
     * Only straight rows or columns are accepted. For example, source (2,5) to destination (2,8)
     * checks three tiles stepping y by one; any other direction fails at once.
     */
    private int findStraightLinePath(){
        if(this.sourceTile == this.destinationTile) {
            onPathFound();
            return 0;
        }

        int tilesProcessed = 0;
        if(this.sourceTile.isoX == this.destinationTile.isoX){
            if(this.sourceTile.isoY < this.destinationTile.isoY){
                // Check Y + 1 till destination tile reaches
                CoreTileActor currentTile = this.sourceTile;
                for(int i = 0; i < this.destinationTile.isoY - this.sourceTile.isoY; i++){
                    CoreTileActor nextTile = currentTile.getNextTile(0, 1);
                    tilesProcessed++;
                    // getNextTile may return null off the map; that throws here and is reported as
                    // a failed path by run().
                    if(nextTile.isWalkable(this.actor) == false){
                        onPathFailed();
                        return tilesProcessed;
                    }else{
                        this.finalPath.put(currentTile.getUniqueId(), nextTile);
                        currentTile = nextTile;
                    }
                }
            }else{
                // Check Y - 1 till destination tile reaches
                CoreTileActor currentTile = this.sourceTile;
                for(int i = 0; i < this.sourceTile.isoY - this.destinationTile.isoY; i++){
                    CoreTileActor nextTile = currentTile.getNextTile(0, -1);
                    tilesProcessed++;
                    if(nextTile.isWalkable(this.actor) == false){
                        onPathFailed();
                        return tilesProcessed;
                    }else{
                        this.finalPath.put(currentTile.getUniqueId(), nextTile);
                        currentTile = nextTile;
                    }
                }
            }
        }else if(this.sourceTile.isoY == this.destinationTile.isoY){
            if(this.sourceTile.isoX < this.destinationTile.isoX){
                // Check X + 1 till destination tile reaches
                CoreTileActor currentTile = this.sourceTile;
                for(int i = 0; i < this.destinationTile.isoX - this.sourceTile.isoX; i++){
                    CoreTileActor nextTile = currentTile.getNextTile(1, 0);
                    tilesProcessed++;
                    if(nextTile.isWalkable(this.actor) == false){
                        onPathFailed();
                        return tilesProcessed;
                    }else{
                        this.finalPath.put(currentTile.getUniqueId(), nextTile);
                        currentTile = nextTile;
                    }
                }
            }else{
                // Check X - 1 till destination tile reaches
                CoreTileActor currentTile = this.sourceTile;
                for(int i = 0; i < this.sourceTile.isoX - this.destinationTile.isoX; i++){
                    CoreTileActor nextTile = currentTile.getNextTile(-1, 0);
                    tilesProcessed++;
                    if(nextTile.isWalkable(this.actor) == false){
                        onPathFailed();
                        return tilesProcessed;
                    }else{
                        this.finalPath.put(currentTile.getUniqueId(), nextTile);
                        currentTile = nextTile;
                    }
                }
            }
        }else{
            // No need to deal with all other angles with Isometric tiles :)
            // So, it will always result in a failed check.
            onPathFailed();
            return tilesProcessed;
        }

        onPathFound();
        return tilesProcessed;

    }


    /**
     * a function to find the shortest path from sourceTile to this.destinationTile within the constraints mentioned.
     * @return the number of tiles scanned
     */
    private int findShortestPath(){

        // Equal source and destination give an empty finalPath, so getNextTile(source) returns
        // null.
        if(this.sourceTile.equals(this.destinationTile)) {
            onPathFound();
            return 0;
        }
        // For tiles of the same block the destination's parent is set straight to the source,
        // giving a one-step path.
        if(this.isInSameBlock(this.sourceTile, this.destinationTile)) {
            this.setFinalPath(this.sourceTile);
            return 0;
        }

        // If Source Tile and Destination Tile are same then only trivial case needed to be covered
        // that is retrace the path
        if(this.sourceTile == this.destinationTile) {
            onPathFound();
            return 0;
        }

        // We have to find out if its a 2 sided problem or a trivial case where the objs
        // are kept such that it is not possible to walk to.
        if(this.isFailedPath()) {
            onPathFailed();
            return 0;
        }

        // Check the nearest tiles from source tile. The decision theory here
        // is that calculating the score of all the adjacent tiles will decide
        // which tile is the best to follow after this tile.

        int trials = 0;

        // Open all walkable neighbours of the source tile
        for(int i = this.sourceTile.isoX - 1; i <= this.sourceTile.isoX + 1; i++){
            // Scans the 3x3 neighbourhood including diagonals; the source itself is skipped when
            // opening.
            for(int j = this.sourceTile.isoY - 1; j <= this.sourceTile.isoY + 1; j++){
                CoreTileActor currentTile = Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(i, j);
                if(currentTile != null) {
                    trials++;
                    // Place the adjacent tile in opened only if it is not equal
                    // to the sourceTile
                    if ((currentTile.isWalkable(actor) == true) && (currentTile != this.sourceTile)) {

                        // Set parent to sourceTile
                        currentTile.getPathFinderData().parent = this.sourceTile;
                        // The starting g score is the squared distance, so a diagonal neighbour
                        // costs 2 and an orthogonal one costs 1.
                        this.opened.add(currentTile,this.opened.distanceSqr(currentTile, this.sourceTile));
                    }
                }
            }
        }
        this.sourceTile.getPathFinderData().isClosed = true;
        this.closed.add(this.sourceTile);

        // Now populate the final path list
        // Basic Idea : Get the Lowest Value tile and take it off the
        // open array
        while(this.opened.size > 0) {
            CoreTileActor nextTile = this.opened.removeLeastFValueTile();
            nextTile.getPathFinderData().isClosed = true;
            this.closed.add(nextTile);
            // The search also stops on any tile in the destination's block, not only the
            // destination itself.
            if(nextTile.equals(this.destinationTile) || nextTile.isInSameBlock(this.destinationTile)) {
                this.setFinalPath(nextTile);
                return trials;
            }
            // Check the nearest tiles from this tile. The decision theory here
            // is that calculating the score of all the adjacent tiles will decide
            // which tile is the best to follow after this tile.
            for(int i = nextTile.isoX - 1; i <= nextTile.isoX + 1; i++){
                for(int j = nextTile.isoY - 1; j <= nextTile.isoY + 1; j++){
                    CoreTileActor currentTile = Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(i, j);
                    if(currentTile != null) {
                        trials++;
                    }

                    // Caps work per search; trials counts every existing tile looked at, including
                    // repeats, so the search fails once it goes over PATH_FINDER_MAX_TILES_SCAN.
                    if(trials > CoreConfig.PATH_FINDER_MAX_TILES_SCAN){
                        CoreLogger.debug("MAX TILES SCAN REACHED : ", trials);
                        onPathFailed();
                        return trials;
                    }

                    if(currentTile != null) {
                        // Only tiles of the destination's tile type are expanded, so a path never
                        // crosses other tile types.
                        if(currentTile.isWalkable(this.actor) == true && this.destinationTile.getTileType().equals(currentTile.getTileType()) && currentTile.getPathFinderData().isClosed == false) {

                            if ((currentTile == nextTile)) {
                                continue;
                            }

                            float gScore = this.opened.distanceSqr(currentTile, nextTile) + nextTile.getPathFinderData().gScore;
                            if ((!this.opened.contains(currentTile, true) )) {
                                // currAngle, futureAngle and maxTurns do not affect the search
                                // result.
                                int currAngle = this.getAngle(nextTile.getPathFinderData().parent, nextTile);
                                int futureAngle = this.getAngle(nextTile, currentTile);
                                currentTile.getPathFinderData().parent = nextTile;
                                int maxTurns = Math.abs(futureAngle - currAngle) / 45;

                                // Ending as soon as the destination is first seen returns the
                                // first path found, which may not be the cheapest.
                                if(currentTile.equals(this.destinationTile) || currentTile.isInSameBlock(this.destinationTile) ){
                                    this.setFinalPath(currentTile);
                                    return trials;
                                }

                                this.opened.add(currentTile,gScore);

                            }else if(gScore < currentTile.getPathFinderData().gScore){
                                currentTile.getPathFinderData().parent = nextTile;
                                this.opened.updateScore(currentTile, gScore);
                            }
                        }
                    }

                }
            }
        }

        // The open set is exhausted without reaching the destination.
        onPathFailed();
        return trials;
    }

    /**
     * Returns 45 for a diagonal step, 90 when x stays the same, and 0 otherwise. src must not be
     * null, so callers pass tiles that have parents.
     */
    private int getAngle(CoreTileActor src, CoreTileActor dest){
        if( (Math.abs(src.isoX - dest.isoX) == 1) && (Math.abs(src.isoY - dest.isoY) == 1) ){
            return 45;
        }
        else if(src.isoX == dest.isoX){
            return 90;
        }else{
            return 0;
        }
    }

    /**
     * When exactly one of the two orthogonal tiles beside a diagonal step is walkable, returns
     * that tile so the actor walks around the corner instead of through it.
     */
    private CoreTileActor isDiagonalWalkAroundCorner(CoreTileActor player, CoreTileActor nextTile){
        if(player != null && nextTile != null){
            int angle = getAngle(player, nextTile);

            if(angle != 45){
                return null;
            }

            CoreTileActor left = null;
            CoreTileActor right = null;

            //  ___  ___  ___
            // |   ||   ||   |
            // | L || x || R |
            // |___||___||___|
            // |   ||   ||   |
            // | Y || Y ||   |
            // |___||___||___|

            // Check for opposite diagonal movements
            if(nextTile.isoX > player.isoX && nextTile.isoY < player.isoY){
                left = player.getNextTile(0, -1);
                right = player.getNextTile(1, 0);
            }
            if(nextTile.isoX > player.isoX && nextTile.isoY > player.isoY){
                left = player.getNextTile(0, 1);
                right = player.getNextTile(1, 0);
            }
            if(nextTile.isoX < player.isoX && nextTile.isoY < player.isoY){
                left = player.getNextTile(0, -1);
                right = player.getNextTile(-1, 0);
            }
            if(nextTile.isoX < player.isoX && nextTile.isoY > player.isoY){
                left = player.getNextTile(0, 1);
                right = player.getNextTile(-1, 0);
            }


            // If both side tiles are walkable, or neither is, no detour is returned.
            if((left == null || left.isWalkable(actor) == false) && (right != null && right.isWalkable(actor) == true)){
                return right;
            }

            if((right == null || right.isWalkable(actor) == false) && (left != null && left.isWalkable(actor) == true)){
                return left;
            }

        }
        return null;
    }


    private boolean isInSameBlock(CoreTileActor first, CoreTileActor second) {
        return first.isInSameBlock(second);
    }


    /**************************************************************************
     Failed Paths management
     **************************************************************************/

    public static void resetFailedPaths(){
        synchronized (failedPaths) {
            failedPaths.clear();
        }
    }

    /**
     * Updates Failed Paths Map by putting a true value
     */
    public void updateFailedPaths() {
        synchronized (failedPaths) {
            if (failedPaths.get(this.sourceTile.getUniqueId()) == null) {
                failedPaths.put(this.sourceTile.getUniqueId(), new IntMap<Boolean>());
            }
            failedPaths.get(this.sourceTile.getUniqueId()).put(this.destinationTile.getUniqueId(), true);
        }
    }

    public boolean isFailedPath() {
        synchronized (failedPaths) {
            // True if a failure was recorded from source to destination or from destination to
            // source.
            return !(failedPaths.get(this.sourceTile.getUniqueId()) == null || failedPaths.get(this.sourceTile.getUniqueId()).get(this.destinationTile.getUniqueId()) == null) || !(failedPaths.get(this.destinationTile.getUniqueId()) == null || failedPaths.get(this.destinationTile.getUniqueId()).get(this.sourceTile.getUniqueId()) == null);
        }
    }


    /**************************************************************************
     Getter & Setters for the class
     **************************************************************************/

    /**
     * A function to get the final path
     * @return The final path List
     */
    public IntMap<CoreTileActor> getFinalPath() {
        // Returns the live map, which is cleared when the pooled finder is reused; callers must
        // copy anything they keep after free().
        return this.finalPath;
    }

    /**
     * Follows finalPath from the source until there is no next tile, so the list ends at the
     * destination.
     */
    public Array<CoreTileActor> getFullPath() {
        CoreTileActor currentTile = this.sourceTile;
        Array<CoreTileActor> path = new Array<CoreTileActor>();
        while(currentTile != null){
            path.add(currentTile);
            currentTile = getNextTile(currentTile);
        }
        return path;
    }




    /**************************************************************************
     Static lifecycle management
     **************************************************************************/

    public static void disposeOnFinish(){
        // Stops any running search and replaces the single worker thread, so later findPath calls
        // still have an executor.
        service.shutdownNow();
        service = Executors.newFixedThreadPool(1);
    }

    public static void onExit(){
        pool.clear();
    }


    /**************************************************************************
     Utility classes
     **************************************************************************/

    public static interface PathFinderListener {
        void onPathFinderFailure(PathFinder finder);
        void onPathFinderSuccess(PathFinder finder);
    }

    public static class PathFinderData{
        public CoreTileActor parent;
        public CoreTileActor child;
        public float gScore = 0;
        public float fScore = 0;
        public boolean isClosed = false;
    }

    /**
     * Synchronized, because finders are freed from the search thread in run() as well as from the
     * caller's thread.
     */
    private static class PathFinderPool extends Pool<PathFinder> {

        @Override
        protected PathFinder newObject() {
            return new PathFinder();
        }

        @Override
        public synchronized void free(PathFinder pathFinder) {
            super.free(pathFinder);
        }

        @Override
        public synchronized void clear() {
            super.clear();
        }

        @Override
        public synchronized PathFinder obtain() {
            PathFinder pathFinder = super.obtain();
            // Recovery path if the pool hands back null: the pool is cleared and obtain is tried
            // once more.
            if(pathFinder == null){
                CoreLogger.error("Path Finder: Failed to get a free path finder, clear the pool and retry...");
                clear(); // Clear the pool and retry again...
                pathFinder = super.obtain();
            }
            return pathFinder;
        }
    }

    private static class OpenArray extends Array<CoreTileActor>{

        /**
         * Reference to the path finder owning this array
         */
        private PathFinder pathFinder;

        /**
         * Instance variable containing the least value of f
         */
        private CoreTileActor leastFValueTile = null;
        /**
         * A negative value means no least tile is known yet; scores are squared distances plus
         * non-negative g, so they are never negative.
         */
        private float leastFValue = -1;

        public OpenArray(){
            super(false, 16);
        }

        public void clear(){
            super.clear();
            leastFValue = -1;
            leastFValueTile = null;
        }

        public void add(CoreTileActor tile, float f){
            super.add(tile);
            updateScore(tile, f);
        }

        public float updateScore(CoreTileActor tile, float newGScore){
            // f is g plus the squared distance to the destination. For example, g 2 and 3 tiles
            // left in x gives 2 + 9 = 11.
            float currFScore = distanceSqr(tile, this.pathFinder.destinationTile) + newGScore;

            tile.getPathFinderData().gScore = newGScore;
            tile.getPathFinderData().fScore = currFScore;

            // Only lowers the cached minimum; a raised score is picked up only by the full rescan
            // in removeLeastFValueTile.
            if(currFScore < this.leastFValue || this.leastFValue < 0) {
                this.leastFValueTile = tile;
                this.leastFValue = currFScore;
            }
            return currFScore;
        }

        /**
         * Function to get the tile with the Least F Value.
         * @return the removed tile with the least F value
         */
        public CoreTileActor removeLeastFValueTile(){
            CoreTileActor tileWithLeastFValue = this.leastFValueTile;
            // The array is unordered, so finding the next least value needs a full scan after each
            // removal.
            super.removeValue(tileWithLeastFValue, true);
            leastFValue = -1;
            recalculateLeastFValueTile();
            return tileWithLeastFValue;
        }

        private void recalculateLeastFValueTile(){
            if(this.size > 0){
                this.leastFValueTile = this.first();
                this.leastFValue = this.leastFValueTile.getPathFinderData().fScore;
                for(int i = 1; i < this.size; i++){
                    float tempfValue = this.get(i).getPathFinderData().fScore;
                    if(tempfValue < this.leastFValue){
                        this.leastFValueTile = this.get(i);
                        this.leastFValue = tempfValue;
                    }
                }
            }
        }

        /**
         * A function to provide the squared distance between two tiles
         * @param currentTile the current tile
         * @param destinationTile The destination tile
         * @return float distance value
         */
        private float distanceSqr(CoreTileActor currentTile, CoreTileActor destinationTile){
            float x2 = destinationTile.isoX;
            float y2 = destinationTile.isoY;
            float x1 = currentTile.isoX;
            float y1 = currentTile.isoY;

            return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        }
    }
}
