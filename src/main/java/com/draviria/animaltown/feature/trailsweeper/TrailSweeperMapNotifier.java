/*
 * Receives game server responses for the trail sweeper feature and applies them to the
 * TrailSweeper singleton. The response's itemId holds a JSON object in one of two forms. The first
 * is a map_state_data list: each map's state is updated, and then the group state. The second is a
 * single map's nodes and display rewards: they are assigned node by node, then the map's reward
 * list is set and the map is marked loaded. Any parse or lookup error is printed and dropped, and
 * updates made before it stay in place.
 */
package com.draviria.animaltown.feature.trailsweeper;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailSweeperMapNotifier implements GameServerNotifier {

    private static TrailSweeperMapNotifier tNotifier = null;

    private TrailSweeperMapNotifier() {
    }

    /**
     * Lazily creates the one shared instance; synchronized so two threads calling at first use
     * cannot each create one.
     */
    public static synchronized TrailSweeperMapNotifier getInstance() {
        if (tNotifier == null) {
            tNotifier = new TrailSweeperMapNotifier();
        }
        return tNotifier;
    }

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {

        // A response without itemId is ignored entirely.
        if (gameResponse.itemId != null) {
            try {
                org.json.JSONObject mapObject = new org.json.JSONObject(gameResponse.itemId);
                    // The branch is picked by a substring test on the raw text, so the text
                    // map_state_data anywhere in it, even inside a value, selects the state-list
                    // form.
                    if(gameResponse.itemId.contains("map_state_data")){
                        JSONArray jsonArray = mapObject.getJSONArray("map_state_data");

                        for(int i=0; i<jsonArray.length(); i++){
                            // Uppercased to match MapState constant names. An unknown state makes
                            // valueOf throw, which the catch below handles, and the loop stops
                            // with earlier maps already updated.
                            String mapState = Utility.toUpperCase(jsonArray.getJSONObject(i).getString("map_state"));
                            int entryId = jsonArray.getJSONObject(i).getInt("entry_id");
                            int mapCompletedFrequency = jsonArray.getJSONObject(i).getInt("map_completed_frequency");
                            TrailSweeper.getInstance().updateMapState(jsonArray.getJSONObject(i).getString("map_id"), TrailSweeperMap.MapState.valueOf(mapState),entryId, mapCompletedFrequency);
                        }
                        // Group state is refreshed once, after all maps are updated. The received
                        // flag is set only when the whole list was processed without error.
                        TrailSweeper.getInstance().updateGroupState();
                        TrailSweeper.isMapDataReceived = true;
                    }
                    else{
                        String mapId =  mapObject.getString("map_id");

                        JSONArray nodesArray = mapObject.getJSONArray("nodes");
                        JSONArray mapRewards = mapObject.getJSONArray("display_rewards");

                        for (int i = 0; i < nodesArray.length(); i++) {
                            JSONObject newObject = nodesArray.getJSONObject(i);

                            JSONArray rewardsArray = newObject.getJSONArray("rewards");

                            Map<IGameItem, Integer> map = new HashMap<>();
                            // A reward_type of resource, in any letter case, is looked up as a
                            // DbResource; any other type is treated as a Collectable. The map is
                            // keyed by item, so two entries for the same item keep only the later
                            // quantity.
                            for (int j = 0; j < rewardsArray.length(); j++) {

                                JSONObject rewardObject = rewardsArray.getJSONObject(j);

                                //Depending upon type of the reward pick the gameasset.
                                if (rewardObject.getString("reward_type").equalsIgnoreCase("resource")) {
                                    DbResource reward = DbResource.findById(rewardObject.getString("reward"));
                                    map.put(reward, rewardObject.getInt("quantity"));
                                } else {
                                    Collectable reward = Collectable.findById(rewardObject.getString("reward"));
                                    map.put(reward, rewardObject.getInt("quantity"));
                                }
                            }

                            TrailSweeper.getInstance().assignObstacleAndRewardToNodeAndMap(newObject.getString("node_id"), newObject.getString("node_state"), newObject.getString("obstacle_id"),newObject.getInt("quantity"), map  );
                        }

                        // Display rewards store display_order as the map value, not a quantity.
                        Map<IGameItem, Integer> rewardMap = new HashMap<>();
                        for(int i=0; i<mapRewards.length(); i++){

                            JSONObject rewardObject = mapRewards.getJSONObject(i);
                            if (rewardObject.getString("reward_type").equalsIgnoreCase("resource")) {
                                DbResource reward = DbResource.findById(rewardObject.getString("reward"));
                                rewardMap.put(reward, rewardObject.getInt("display_order"));

                            } else {
                                Collectable reward = Collectable.findById(rewardObject.getString("reward"));
                                rewardMap.put(reward, rewardObject.getInt("display_order"));
                            }
                        }
                        // The map is marked loaded only after its nodes and rewards are set, so an
                        // exception earlier leaves it unmarked.
                        TrailSweeper.getInstance().setMapReward(mapId, rewardMap);
                        TrailSweeper.getInstance().setMapLoaded(mapId, true);

                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only prints a message; no TrailSweeper state changes, so map data stays as last received.
     */
    @Override
    public void onGameServerRequestFailure() {
        System.out.println("failed");
    }

    /**
     * Returns the URL unchanged; this notifier adds nothing to request URLs.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
