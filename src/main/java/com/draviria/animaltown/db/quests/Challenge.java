/*
 * Challenge configuration row from "challenges", carrying message texts, a type string that
 * encodes the limited asset and its placement, and a "key:value;key:value" payload of feature
 * flags. initialize sets asset directory paths from the first quest task, builds tower-type UI
 * assets from them, places the challenge asset in the town and may show an energy bar. Payload
 * values are read either through the static properties cache or by re-splitting payload in each
 * flag method. Other methods grant a starting collectable once per challenge through user
 * preferences, and remove the placed asset and tower-type preferences when the challenge ends.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "challenges")
public class Challenge extends BaseDaoEnabled<Challenge, String> {
    @DatabaseField(columnName = "challenge_id", id = true)
    public String id;

    @DatabaseField(columnName = "productid")
    public String productid;

    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    public String type;

    @DatabaseField(columnName = "points")
    public int points;

    @DatabaseField(columnName = "player_multiplier")
    public String playerMultiplier;

    @DatabaseField(columnName = "challenge_start_message")
    public String challengeStartMessage;

    @DatabaseField(columnName = "challenge_complete_message")
    public String challengeCompleteMessage;

    @DatabaseField(columnName = "challenge_active_message")
    public String challengeActiveMessage;

    @DatabaseField(columnName = "invite_received_message")
    public String inviteReceivedMessage;

    @DatabaseField(columnName = "invite_accept_message")
    public String inviteAcceptMessage;

    @DatabaseField(columnName = "poke_message")
    public String pokeMessage;

    @DatabaseField(columnName = "poke_title")
    public String pokeTitle;

    @DatabaseField(columnName = "challenge_start_title")
    public String challengeStartTitle;

    @DatabaseField(columnName = "challenge_complete_title")
    public String challengeCompleteTitle;

    @DatabaseField(columnName = "challenge_active_title")
    public String challengeActiveTitle;

    @DatabaseField(columnName = "invite_received_title")
    public String inviteReceivedTitle;

    @DatabaseField(columnName = "invite_accept_title")
    public String inviteAcceptTitle;

    @DatabaseField(columnName = "payload")
    public String payload;

    @DatabaseField(columnName = "season")
    public String season;

    @DatabaseField(columnName = "is_team_challenge")
    public boolean isTeamChallenge;

    public static String getProperty(Challenge currentChallenge, String key) {
        // The "key:value;key:value" payload is parsed once per challenge and cached under id + key.
        if (properties.containsKey(currentChallenge.id) == false) {
            if (currentChallenge.payload != null && !currentChallenge.payload.equals("")) {
                String payloadArr[] = currentChallenge.payload.split(";");
                for (String data : payloadArr) {
                    String payloadData[] = data.split(":");
                    if (payloadData != null && payloadData.length == 2) {
                        properties.put(currentChallenge.id + payloadData[0], payloadData[1]);
                    }
                }
            }
            // The bare id entry marks the challenge as parsed even when payload is null or empty,
            // so each id's payload is parsed at most once while the static map lives.
            properties.put(currentChallenge.id, currentChallenge.payload);
        }

        return properties.get(currentChallenge.id + key);
    }

    public void checkAndInitEnergyOnHud() {
        Challenge currentChallenge = this;
        String showEnergyOnHub = getProperty(currentChallenge, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
        // Only the exact value "1" enables the bar; if the HUD or its name plate does not exist
        // yet, nothing happens.
        if (showEnergyOnHub != null && showEnergyOnHub.equals("1")) {
            ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
            if (hud != null) {
                if (hud.namePlate != null) {
                    hud.namePlate.addEnergyProgressBar();
                }
            }
        }
    }

    public void onChallengeEnd() {
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        if (hud != null) {
            if (hud.namePlate != null) {
                hud.namePlate.checkAndRemoveEnergyBar();
            }
        }
    }

    /**
     * Shared by all challenges; keys are the challenge id joined to the property key with no
     * separator.
     */
    public static Map<String, String> properties = new HashMap<String, String>();

    public Asset getLimitedChallengeAsset() {
        // Reads type from the AssetHelper copy of this challenge; the text before the first colon
        // is the asset id, so "x:..." gives asset "x".
        Challenge currentChallenge = AssetHelper.getChallengeById(this.id);
        if (currentChallenge != null && currentChallenge.type != null && !currentChallenge.type.equals(""))
            return AssetHelper.getAsset(currentChallenge.type.split(":")[0]);
        return null;
    }

    public static List<Challenge> getChallengeListBySeason(String season) {
        try {
            QueryBuilder<Challenge, String> queryBuilder = AssetHelper.getChallengeDao().queryBuilder();
            Where<Challenge, String> where = queryBuilder.where();
            where.eq("season", season);
            List<Challenge> challengeList = queryBuilder.query();
            // An empty result and a SQL error both return null, not an empty list, so callers must
            // check for null.
            if (challengeList != null && challengeList.size() > 0) {
                return challengeList;
            }
        } catch (SQLException sqlException) {
            System.out.println(sqlException.getMessage());
        }
        return null;
    }

    public static List<Integer> seenPatterns = new ArrayList<Integer>(1);

    public void initialize(Quest quest) {
        if (quest != null) {
            // Assumes the quest's first task is a ChallengeTask; any other type makes the cast
            // throw ClassCastException.
            ChallengeTask task = (ChallengeTask) quest.getQuestTasks().get(0);
            if (ChallengeTask.ChallengeType.TOWER_TYPE.equals(task.getType())) {
                UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.setValue("ui/tower_type/" + task.getSubType() + "/");
            }
            if (ChallengeTask.ChallengeType.PIE_BAKER.equals(task.getType())) {
                // setType must run first because the branch below reads PieBakerActor.type to
                // choose the pie baker or pirate smash folder.
                PieBakerActor.setType();
                if (PieBakerActor.type == PieBakerActor.TYPE.PIE_BAKER) {
                    UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setValue("ui/pie_baker/" + task.getSubType() + "/");
                    UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setDefaultValue("ui/pie_baker/");
                } else {
                    UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setValue("ui/pirate_smash/" + task.getSubType() + "/");
                    UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setDefaultValue("ui/pirate_smash/");
                }
            }
        }
        // Runs after the directory macros are set because the UI assets are built from
        // TOWER_TYPE_ASSETS; the result of placeAsset is not used.
        initializeTeamChallengeAssets();
        placeAsset();
        checkAndInitEnergyOnHud();
    }

    public static void initializeTeamChallengeAssets() {
        // Each image is loaded from the current TOWER_TYPE_ASSETS folder, so calling this again
        // after the macro changes rebuilds the assets from the new folder.
        UiAsset.OYSTER = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "shellTile.png", 0, 0, 38, 38, false);
        UiAsset.EMPTY_GRID = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "emptyTile.png", 0, 0, 38, 38, false);
        UiAsset.PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_filled.png", 0, 0, 100, 100, false);
        UiAsset.UNFILLED_PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_empty.png", 0, 0, 100, 100, false);
        UiAsset.LOCK_ICON = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "lockIcon.png", 0, 0, 57, 85, false);
    }

    /**
     * Places the limited asset only when type has more than one part, the user owns none of that
     * asset and the player is at the default location. type[1] names the tile type, and type[2]
     * and type[3] give the starting x and y. Returns true only after the asset is placed and sent
     * to the server.
     */
    private boolean placeAsset() {
        Challenge currentChallenge = AssetHelper.getChallengeById(this.id);
        String type[] = currentChallenge.type.split(Config.C_SEPERATOR);
        boolean placed = false;
        if (type.length > 1) {
            Asset challengeAsset = getLimitedChallengeAsset();
            if (UserAsset.getUserAssetsbyAssetId(challengeAsset.id).isEmpty()) {
                if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
                    int xPos = Integer.parseInt(type[2]);
                    int yPos = Integer.parseInt(type[3]);
                    TileActor.TileType tileType = TileActor.TileType.valueOf(Utility.toUpperCase(type[1]));
                    TileActor tile = TileActor.getTileActorAt(xPos, yPos);
                    // Walk right from the configured tile, then fall back to random free tiles.
                    for (int index = 0; index < 20; index++) {
                        // Example: starting at (10, 12) with tiles at x 10 and 11 unavailable and
                        // x 12 available, the scan stops with placed true at x 12. Once a lookup
                        // returns null, the remaining iterations change nothing.
                        if (tile != null) {
                            placed = tile.isAvailable(challengeAsset.numTilesX, challengeAsset.numTilesY, tileType);
                            if (placed) {
                                break;
                            }
                            if (placed == false) {
                                xPos++;
                                tile = TileActor.getTileActorAt(xPos, yPos);
                                continue;
                            }
                        }
                    }
                    // Up to 20 random free tiles of the same type are tried, only if the rightward
                    // scan failed.
                    for (int index = 0; index < 20; index++) {
                        if(placed==true){
                            break;
                        }
                        if (placed == false) {
                            tile = TileActor.getRandomFreeTile(tileType);
                        }
                        if (tile != null) {
                            placed = tile.isAvailable(challengeAsset.numTilesX, challengeAsset.numTilesY, tileType);
                        }
                        if (placed) {
                            break;
                        }
                    }
                    if (challengeAsset != null && placed) {
                        String payloadArr[] = null;
                        boolean placeInLastState = false;
                        if (payload != null && !payload.equals("")) {
                            payloadArr = payload.split(";");
                            for (String data : payloadArr) {
                                String payloadData[] = data.split(":");
                                if (payloadData != null && payloadData.length == 2) {
                                    // The last-state flag is read straight from payload, and only
                                    // the value "1" enables it.
                                    if (payloadData[0].equals(Config.PLACE_CHALLENGE_ASSET_IN_LAST_STATE) && payloadData[1].equals("1")) {
                                        placeInLastState = true;
                                    }
                                }
                            }
                        }
                        PlaceableActor placeableActor = null;
                        if (placeInLastState) {
                            placeableActor = challengeAsset.getLastState().place(tile, null);
                        } else {
                            placeableActor = challengeAsset.place(tile, null);
                        }
                        if (placeableActor != null) {
                            // If placing left the actor without a base tile, it is moved to any
                            // free tile; if it still has no tile or no user asset, the method
                            // returns false without a server call.
                            if (placeableActor.getBasePrimaryTile() == null) {
                                placeableActor.placeOnFreeTile(false);
                            }
                            if (placeableActor.userAsset == null) {
                                return false;
                            }
                            if (placeableActor.getBasePrimaryTile() == null) {
                                return false;
                            }
                            // The tile's iso coordinates are copied onto the user asset before the
                            // ADD action, so the server receives the final position; state
                            // transitions start only after that.
                            placeableActor.userAsset.x = placeableActor.getBasePrimaryTile().isoX;
                            placeableActor.userAsset.y = placeableActor.getBasePrimaryTile().isoY;
                            ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
                            placeableActor.initializeStateTransitions();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean initialCollectableGiven(String collectableId) {
        // Any non-empty preference under "<id>_<collectableId>" counts as given;
        // checkAndGiveIntialCollectable writes "true" there.
        String key = id + "_" + collectableId;
        String value = User.getPreference(key, "");
        if (value != null && !value.equals("")) {
            return true;
        }
        return false;
    }

    public boolean goToMarketIfAssetNotPlaced() {
        String payloadArr[] = null;
        boolean goToMarketIfAssetNotPlaced = false;
        // Re-splits payload on each call instead of using the properties cache; the result is true
        // only for a segment with exactly this key and the value "1".
        if (payload != null && !payload.equals("")) {
            payloadArr = payload.split(";");
            for (String data : payloadArr) {
                String payloadData[] = data.split(":");
                if (payloadData.length == 2 && payloadData[0].equals(Config.GO_TO_SHOP_IF_ASSET_NOT_PLACED) && payloadData[1].equals("1")) {
                    goToMarketIfAssetNotPlaced = true;
                    return goToMarketIfAssetNotPlaced;
                }
            }
        }
        return goToMarketIfAssetNotPlaced;
    }
    
    public boolean zoomToAsset() {
        String payloadArr[] = null;
        boolean zoomToAsset = false;
        // Same parsing as goToMarketIfAssetNotPlaced, here for the zoom flag.
        if (payload != null && !payload.equals("")) {
            payloadArr = payload.split(";");
            for (String data : payloadArr) {
                String payloadData[] = data.split(":");
                if (payloadData.length == 2 && payloadData[0].equals(Config.ZOOM_TO_ASSET) && payloadData[1].equals("1")) {
                    zoomToAsset = true;
                    return zoomToAsset;
                }
            }
        }
        return zoomToAsset;
    }

    public void checkAndGiveIntialCollectable() {
        String payloadArr[] = null;
        if (payload != null && !payload.equals("")) {
            payloadArr = payload.split(";");
            for (String data : payloadArr) {
                String payloadData[] = data.split(":");
                // A segment of the form key:collectableId:quantity grants a collectable, so a
                // segment naming "c7" with quantity 5 adds 5 of c7 once. A non-numeric quantity
                // throws NumberFormatException.
                if (payloadData.length == 3 && payloadData[0].equals(Config.GIVE_INITIAL_COLLECTABLE)) {
                    String collectableId = payloadData[1];
                    int qty = Integer.parseInt(payloadData[2]);
                    if (!initialCollectableGiven(collectableId)) {
                        // The preference is written on the server and locally before the count is
                        // added, so a later call sees it through initialCollectableGiven and
                        // grants nothing again.
                        ServerApi.addUserPreferencesOnServer(id + "_" + collectableId, "true", true);
                        User.setPreference(id + "_" + collectableId, "true");
                        User.addCollectableCount(AssetHelper.getCollectableById(collectableId), qty, null, null);
                    }
                }
            }
        }

    }

    public void removeAsset() {
        Challenge currentChallenge = AssetHelper.getChallengeById(this.id);
        String type[] = currentChallenge.type.split(Config.C_SEPERATOR);
        if (type.length > 1) {
            List<PlaceableActor> assets = UserAsset.getActors(getLimitedChallengeAsset(), 1, false);
            // Walks backwards because each pass removes the entry at index, and a forward walk
            // would skip the entries that shift down. Each asset is deleted on the server, and its
            // actor is removed from the game stage.
            for (int index = assets.size() - 1; index >= 0; index--) {
                ServerApi.takeAction(ServerAction.DELETE, assets.get(index).userAsset, null, true);
                KiwiGame.gameStage.removeActor(assets.remove(index));
            }
        }
    }

    public void deleteTowerTypePrefsOnServer() {
        IUserPrefs.TC_GROTTO_LEVEL.removeOnServer(id);
        IUserPrefs.TC_GROTTO_GUE_SEEN.removeOnServer(id);
        IUserPrefs.TC_STREAK_REWARDS.removeOnServer(id);
        IUserPrefs.TC_UNLOCKED_PATTERNS.removeOnServer(id);
        // Besides the four preferences keyed by this challenge id, the energy regeneration start
        // time is reset to "-1" both on the server and in the local preference map.
        ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
        User.getUserPreferences().put("energy_regen_start_time", "-1");
    }

    public static Challenge getFirstChallenge() {
        Quest quest = Quest.getFirstChallengeQuest();
        if (quest != null) {
            // The challenge shares its id with the first challenge quest.
            return AssetHelper.getChallengeById(quest.id);
        }

        return null;

    }
}
