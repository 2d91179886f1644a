/*
 * Decides, after each map expansion, whether to place a special asset on the newest tile, and
 * reports any placement to the server. A prioritized asset state is tried first, once enough
 * expansions have passed since the last prioritized placement; failing that, a weighted random
 * epic debris asset is placed when the max-range model allows it. Both expansion counters live in
 * user preferences. The queue, lookup map, asset list and models are shared statics, and
 * disposeOnFinish resets them so they are rebuilt on next use.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ExpansionHandler {
    /**
     * One queued asset state, with the copies still owed and the expansion gap required before it
     * may be placed.
     */
    private static class ExpansionData {
        private AssetState assetState;
        private int quantity;
        private int expansionIndex;

        /**
         * Drops the entry from both the queue and the map once quantity reaches zero or below,
         * keeping the two in step; quantity 3 minus 5 leaves -2 and removes it.
         */
        private void decrement(int decrement) {
            this.quantity -= decrement;
            if (quantity <= 0) {
                expansionAssetPriorityQueue.remove(this);
                assetStateExpansionDataMap.remove(assetState);
            }
        }
    }

    private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
    private static final String CURRENT_EXPANSION_INDEX = "expansionCount";
    /**
     * Plain FIFO despite its name: peek returns the oldest prioritized entry, and only that head
     * is ever checked for placement.
     */
    private static Queue<ExpansionData> expansionAssetPriorityQueue = new LinkedList<ExpansionHandler.ExpansionData>();
    private static Map<AssetState, ExpansionData> assetStateExpansionDataMap = new HashMap<AssetState, ExpansionHandler.ExpansionData>();
    private static List<Asset> expansionAssets;
    public static List<Float> autoGenerationProbability;
    private static DistributedProbabilityModel distributedModel;
    private static MaxRangeProbabilityModel maxRangeModel;
    private static int[] modelParams;
    /**
     * Set when the random branch placed an asset, so that placement does not move the
     * last-placement counter.
     */
    private static boolean epicDepriDiscovered = false;

    public synchronized static void deprioritize(AssetState assetState, int exhaustCount) {
        ExpansionData expansionData = assetStateExpansionDataMap.get(assetState);
        // States never prioritized, or already exhausted, are ignored.
        if (expansionData != null) {
            expansionData.decrement(exhaustCount);
        }
    }

    public synchronized static void prioritize(AssetState assetState, int quantity, int expansionIndex) {
        // Ignores non-positive quantities and states already tracked, so a state keeps its first
        // quantity and gap.
        if (!assetStateExpansionDataMap.containsKey(assetState) && quantity > 0) {
            //not allowing duplicate assets to be prioritized
            for (ExpansionData assetStateExpansionData : expansionAssetPriorityQueue) {
                if (assetStateExpansionData.assetState == assetState) {
                    return;
                }
            }
            ExpansionData assetStateExpansionData = new ExpansionData();
            assetStateExpansionData.assetState = assetState;
            assetStateExpansionData.quantity = quantity;
            assetStateExpansionData.expansionIndex = expansionIndex;
            expansionAssetPriorityQueue.add(assetStateExpansionData);
            assetStateExpansionDataMap.put(assetState, assetStateExpansionData);
        }
    }

    private static int getLastAssetExpansionIndex() {
        String lastAssetExpansionIndex = User.getPreference(LAST_ASSET_EXPANSION_INDEX);
        // A missing value is stored as 0 before returning it; a non-numeric stored value makes
        // parseInt throw NumberFormatException.
        if (lastAssetExpansionIndex == null) {
            setLastAssetExpansionIndex(0);
            return 0;
        }
        return Integer.parseInt(lastAssetExpansionIndex);
    }

    private static void setLastAssetExpansionIndex(int lastAssetExpansionIndex) {
        User.setPreference(LAST_ASSET_EXPANSION_INDEX, lastAssetExpansionIndex);
    }

    private static int getCurrentExpansionIndex() {
        String currentExpansionIndex = User.getPreference(CURRENT_EXPANSION_INDEX);
        // Unlike the last-placement index, a missing count is not written back here.
        if (currentExpansionIndex == null) {
            return 0;
        }
        return Integer.parseInt(currentExpansionIndex);
    }

    private static int incrementCurrentExpansionIndex() {
        int currentExpansionIndex = getCurrentExpansionIndex();
        currentExpansionIndex++;
        User.setPreference(CURRENT_EXPANSION_INDEX, currentExpansionIndex);
        return currentExpansionIndex;
    }

    public synchronized static boolean afterExpansion(TileActor newestTile) {
        PlaceableActor epicDebrisActor = null;
        // Neighbor villages delegate to RandomNeighbor and neither count the expansion nor place
        // anything.
        if (KiwiGame.isNeighborVillage) {
            RandomNeighbor.afterExpansion();
            return false;
        }
        // Counting first means the gap computed below already includes this expansion.
        int currentExpansionIndex = incrementCurrentExpansionIndex();
        // Built lazily from two asset-helper parameters, and rebuilt after disposeOnFinish nulls
        // it.
        if (maxRangeModel == null || modelParams == null) {
            modelParams = AssetHelper.getExpansionActorModelParams();
            maxRangeModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
        }
        // Advances the model on every counted expansion; it is reset only when something is
        // placed.
        maxRangeModel.increment();
        if (!expansionAssetPriorityQueue.isEmpty()) {
            ExpansionData expansionData = expansionAssetPriorityQueue.peek();
            // Example: count 7 and last prioritized placement at 3 give diff 4, so a head entry
            // with expansionIndex 4 or lower is placed now.
            int diff = getCurrentExpansionIndex() - getLastAssetExpansionIndex();
            if (diff >= expansionData.expansionIndex) {
                epicDebrisActor = expansionData.assetState.place(newestTile, null);
            }
        }

        // Runs only when the priority branch placed nothing.
        if (epicDebrisActor == null && maxRangeModel.canExecute()) {
            Asset assetToPlace = getNextExpansionAsset();
            if (assetToPlace != null) {
                epicDebrisActor = assetToPlace.place(newestTile, null);
                epicDepriDiscovered = true;
            }
        }

        if (epicDebrisActor != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("expansionindex", "" + (getCurrentExpansionIndex() - getLastAssetExpansionIndex()));
            params.put("source", "expansion");
            ServerApi.takeAction(ServerAction.ADD, epicDebrisActor, null, true, params);
            // Starts the new asset's state clock at server time before its state transitions are
            // initialized.
            epicDebrisActor.userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
            if (epicDebrisActor.userAsset.getAsset().maxRegenerateCount > 0) {
                epicDebrisActor.userAsset.setMaxRegenerateCount(epicDebrisActor.userAsset.getAsset().maxRegenerateCount);
            }
            epicDebrisActor.initializeStateTransitions();
            QuestTask.notifyAction(ActivityTaskType.EXPANSION, epicDebrisActor.userAsset.getAsset(), epicDebrisActor.userAsset.getState());
            // Only a prioritized placement records the current count as the new last index; a
            // random one just clears the flag, so the priority gap keeps growing.
            if (!epicDepriDiscovered) {
                setLastAssetExpansionIndex(currentExpansionIndex);
            } else {
                epicDepriDiscovered = false;
            }
            maxRangeModel.reset();
            return true;
        }
        return false;
    }

    private static Asset getNextExpansionAsset() {
        // Rebuilt when null or emptied, as after disposeOnFinish: epic debris assets unsupported
        // at the current location are removed, then their generation probabilities feed a new
        // distributed model.
        if (expansionAssets == null || expansionAssets.isEmpty()) {
            expansionAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));
            List<Asset> unsupportedAssets = new ArrayList<Asset>();
            for (Asset asset : expansionAssets) {
                if (!Config.CURRENT_LOCATION.isSupported(asset)) {
                    unsupportedAssets.add(asset);
                }
            }
            expansionAssets.removeAll(unsupportedAssets);
            autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);
            distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
        }
        int nextIndex = distributedModel.getNextIndex();
        if (expansionAssets.size() > 0) {
            // An index of -1 from the model falls back to the first asset; an empty list returns
            // null.
            if (nextIndex != -1) {
                return expansionAssets.get(nextIndex);
            }
            return expansionAssets.get(0);
        }
        return null;
    }

    public static void disposeOnFinish() {
        // Models are nulled and the asset list emptied so both are rebuilt on the next expansion.
        assetStateExpansionDataMap.clear();
        if (null != expansionAssetPriorityQueue)
            expansionAssetPriorityQueue.clear();
        if (null != expansionAssets)
            expansionAssets.clear();
        if (null != autoGenerationProbability)
            autoGenerationProbability.clear();
        maxRangeModel = null;
        modelParams = null;
        distributedModel = null;
    }
}
