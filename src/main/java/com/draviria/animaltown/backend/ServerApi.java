/*
 * Turns game events into query-string URLs for the backend and hands each one to a
 * ServerSyncManager for delivery. The public entry points, mostly overloads of takeAction plus the
 * nested per-feature classes, follow the same steps. They check
 * ServerConfig.SEND_ACTION_TO_SERVER. They build a URL from a ServerConfig base plus user id,
 * payer flag, XP level and HD flag. They usually finish with finalUrlWithResourcesAndTimestamp,
 * which appends resource diffs and a nanosecond timestamp. Most URLs then pass through
 * makeCallToServer, which drops or rewrites calls made during a neighbour visit and picks the
 * async queue or the synchronous ServerTask path. Static state is shared across all calls: cached
 * referrer values, a call counter that gates absolute-resource uploads, a counter that suspends
 * those uploads, and a lock around single-URL mode.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.NeighborCall;
import com.draviria.animaltown.PurchaseVerificationNotifier;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static and the shown code never creates an instance. The nested classes group
 * further static entry points by feature, and they reuse the private URL helpers and call paths of
 * this class.
 */
public class ServerApi {

    /**
     * Guards initializeReferrerDetails so the referrer preferences are read once instead of on
     * every URL build. resetReferrerDetails clears it, and the next builder that calls
     * initializeReferrerDetails then rereads the stored values.
     */
    private static boolean isInitialised = false;
    /**
     * Queue used by makeAsyncCallToServer and getPendingActions. The single-URL-mode toggles in
     * diffCall, singleOutUrlInBatch and makeChunkDiffCall go through KiwiGame.serverSyncManager
     * instead. While this field is null, async calls are logged as an exception and nothing is
     * sent.
     */
    private static ServerSyncManager syncManager;
    /**
     * The utm values start as empty strings and are filled by initializeReferrerDetails. They are
     * concatenated into purchase, sell, speed-up, inventory, expansion, quest, helper, slot and
     * level URLs. A builder that skips initializeReferrerDetails sends whatever was cached last,
     * or empty values.
     */
    private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";
    /**
     * Filled by initializeReferrerDetails and again by newUserIdURL. Of the builders shown, only
     * newUserIdURL sends it, as the fb_attr_id parameter.
     */
    private static String fbAttributionId;
    /**
     * Counts the calls that reach the end of makeCallToServer since the last absolute-resource
     * upload. Dropped neighbour-visit calls and direct makeAsyncCallToServer calls do not count.
     * sendAbsResourcesToServer waits for 20, and takeAction(ServerAction, boolean) resets it to 0.
     */
    private static int serverCallCount = 0;
    /**
     * Nesting counter for suspending absolute uploads. Each disableSendingAbsResources adds one
     * and each enableSendingAbsResources removes one, never going below 0. canSendAbsResources
     * allows uploads only at 0. resourceStringAddingPendingAxe also adds this value to the axe
     * count it reports.
     */
    private static int sendAbsResourcesDisableCount = 0;
    /**
     * Monitor held by diffCall and singleOutUrlInBatch around their set-single-mode, send,
     * clear-single-mode sequences. Two threads therefore cannot interleave the toggles on the
     * shared sync manager and leave batching in the wrong mode.
     */
    private static Object changeBatchModeLock = new Object();
    /**
     * Read together with the other referrer values, but no builder shown appends it. newUserIdURL
     * takes its own utm_other from common preferences instead.
     */
    private static String utmOther = "";
    // actions that are not sent while in a neighbor's village
    private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(ServerAction.DRAG, ServerAction.FLIP);

    /**
     * Has to run before any async call; until then makeAsyncCallToServer reports a missing manager
     * and getPendingActions has nothing to read from.
     */
    public static void setSyncManager(ServerSyncManager syncManager) {
        ServerApi.syncManager = syncManager;
    }

    /**
     * Reads the five utm values and the attribution id once per reset. Builders call it right
     * before concatenating the utm fields, so the URL carries the stored referrer data rather than
     * the empty defaults.
     */
    public static void initializeReferrerDetails() {
        if (!isInitialised) {
            // The flag is set before the reads, so if one of the preference lookups throws, later
            // calls do not retry and keep the values already cached.
            isInitialised = true;
            utmSource = User.getReferrerPreference("utm_source");
            utmCampaign = User.getReferrerPreference("utm_campaign");
            utmMedium = User.getReferrerPreference("utm_medium");
            utmContent = User.getReferrerPreference("utm_content");
            utmOther = User.getReferrerPreference("utm_other");
            fbAttributionId = User.getUserPreferences().getFBAttributionId();
        }
    }

    /**
     * Only clears the flag. The cached strings stay as they are until a builder calls
     * initializeReferrerDetails and replaces them.
     */
    public static void resetReferrerDetails() {
        isInitialised = false;
    }

    /**
     * Sends a resources-diff request on its own. Under the batch-mode lock it turns single-URL
     * mode on, flushes queued actions, queues this URL asynchronously, then turns batching back
     * on. The caller's url must already hold a query string, because the timestamp is joined with
     * '&'.
     */
    public static void diffCall(String url, GameServerNotifier notifier) {
        // Uses server-epoch time under the key 'timestamp', unlike the nanosecond url_timestamp
        // added by finalUrlWithResourcesAndTimestamp. For example, 'user_id=5' becomes
        // 'user_id=5&timestamp=' followed by the epoch value.
        url = url + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();

        synchronized (changeBatchModeLock) {
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            // The flush runs before the diff request is queued, so actions the player made earlier
            // are pushed out ahead of the diff and the diff reflects them.
            KiwiGame.serverSyncManager.flushPendingActions(true);
            makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, notifier);
            // Batching is restored while the lock is still held, so a concurrent
            // singleOutUrlInBatch never starts between this call's on and off toggles.
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

    /**
     * Maps the two actions that stay meaningful inside a neighbour's village, EXPANSION and
     * INDIVIDUAL_CHALLENGE_UPDATE, to a NeighborCall that rewrites their URL. Every other action
     * gets null and its URL goes out unchanged.
     */
    public static NeighborCall getValidNeighborCall(ServerAction action) {

        if (action == ServerAction.EXPANSION) {
            return NeighborCall.EXPANSION;
        }

        if (action == ServerAction.INDIVIDUAL_CHALLENGE_UPDATE) {
            return NeighborCall.INDIVIDUAL_CHALLENGE_UPDATE;
        }

        return null;

    }

    /**
     * Single funnel for most outgoing URLs. During a neighbour visit it drops DRAG and FLIP, drops
     * URLs addressed to the visited user's id, and rewrites EXPANSION or
     * INDIVIDUAL_CHALLENGE_UPDATE URLs through NeighborCall. The boolean then picks the route:
     * true queues through makeAsyncCallToServer, false takes makeSyncCallToServer, the only route
     * that forwards undoUrl.
     */
    public static void makeCallToServer(ServerAction action, String url, GameServerNotifier notifier, String undoUrl, boolean flushPendingAction) {
        if (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
            if (ignoreActionsOnVisit.contains(action)) {
                return;
            }
            // The id check and the rewrite both need the visited neighbour object. When it is
            // null, only the DRAG/FLIP filter above applies and the URL continues unchanged.
            if (KiwiGame.visitingNeighbor != null) {
                String visitingUserId = Long.toString(KiwiGame.visitingNeighbor.userId);

                // Both the '?user_id=' and the '&user_id=' forms are tested, so the visited id is
                // only looked for at the start of a user_id parameter. For example, while visiting
                // user 42, a URL containing '&user_id=42' is dropped, while one with only
                // 'friend_id=42' is kept.
                if (url.contains("?user_id=" + visitingUserId) || url.contains("&user_id=" + visitingUserId)) {
                    // Returning here skips serverCallCount++, so dropped visit calls do not bring
                    // the next absolute-resource upload closer.
                    return;
                }

                NeighborCall call = getValidNeighborCall(action);

                if (call != null) {
                    url = call.updateUrl(url);
                }
            }

        }

        // Callers pass their async argument here. True queues without waiting. False goes through
        // ServerTask.takeActionWithURL together with the undo URL.
        if (flushPendingAction) {
            makeAsyncCallToServer(action, url, notifier);
        } else {
            makeSyncCallToServer(action, url, notifier, undoUrl);
        }

        // Incremented after either route, including the sync route when SEND_ACTION_TO_SERVER
        // makes takeActionWithURL return without sending. The counter therefore measures attempts,
        // not deliveries.
        serverCallCount++;
    }

    /**
     * Uploads absolute resource totals only when three things hold: the disable counter is 0, the
     * UI stage shows no doobers, and at least 20 calls have passed through makeCallToServer since
     * the last upload. With serverCallCount at 19 it returns; at 20 it queues the upload
     * asynchronously and the counter goes back to 0.
     */
    public static void sendAbsResourcesToServer() {
        // absolute resources are only sent after at least 20 server calls
        if (!canSendAbsResources() || serverCallCount < 20) {
            return;
        }

        // Resolves to the takeAction(ServerAction, boolean) overload. That overload also checks
        // Config.SEND_ABS_RESOURCES_TO_SERVER and resets serverCallCount.
        takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
    }

    /**
     * Wraps the action, url and notifier in a ServerRequestParam and a ServerTask and passes the
     * task to syncManager.execute. It neither filters neighbour visits nor touches
     * serverCallCount, so callers that use it directly bypass both.
     */
    private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
        long startTime = System.nanoTime();
        if (syncManager != null) {
            ServerRequestParam requestParam = new ServerRequestParam(action, url, notifier);
            ServerTask serverTask = new ServerTask(requestParam);
            syncManager.execute(serverTask);
        } else {
            Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
            AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        // In debug mode it logs the URL and the nanoseconds spent in this method, measured from
        // the start of the method to here.
        if (ServerConfig.DEBUG_MODE) {
            long endTime = System.nanoTime();
            Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (endTime - startTime) + " nanoseconds");
        }
    }

    /**
     * Logs a debug-mode error before delegating, so every synchronous send shows up in profiling
     * output next to the async timings.
     */
    private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String undoUrl) {
        warnSyncCall();
        takeActionWithURL(action, url, notifier, undoUrl);
    }

    /**
     * Forwards with a null extras map, which the full overload replaces with an empty one.
     */
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        return ServerApi.takeAction(action, actor, positivesResourceDifferenceMap, async, null);
    }

    /**
     * Reports an action on a placed actor. It returns false only when the actor has no base
     * primary tile, and true otherwise, including when sending is disabled. It derives a contract
     * id, a craft item and a lost-cargo count from the actor's type and state, builds the URL with
     * actionURL, and sends speed-ups and neighbour gifts in single-URL mode.
     */
    @Deprecated
    public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async, Map<String, String> extraParams) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return true;
        }

        // The tile's iso coordinates, truncated to int, become xpos and ypos. An actor that is not
        // placed on the grid therefore cannot be reported, and the method bails out with an error
        // log.
        TileActor tile = actor.getBasePrimaryTile();
        if (tile == null) {
            Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
            return false;
        }

        // contractId stays -1, which actionURL leaves out of the URL, unless the actor is a
        // ContractActor in a contract or post-contract state. Cancel, end and speed-up send 0;
        // other actions in a running contract send the asset's contract level.
        int contractId = -1;
        if (actor instanceof ContractActor) {
            // When the current state's activity is the contract activity, ACTIVITY_CANCEL sends 0
            // and any other action sends the contract level. When only the previous state was
            // post-contract, 0 is sent.
            if (actor.userAsset.getState() != null && AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(actor.userAsset.getState().getActivity())) {
                //bi actions: contract start/cancel
                if (!action.equals(ServerAction.ACTIVITY_CANCEL)) {
                    contractId = actor.userAsset.getContractLevel();
                } else {
                    contractId = 0;
                }
            } else if (actor.userAsset.getPreviousState() != null && AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(actor.userAsset.getPreviousState().getActivity())) {
                // bi action: contract end or speedup
                contractId = 0;
            }
        }

        // Becomes num_assets_inuse in the ACTIVITY_START URL. It stays -1 unless a LostCargoActor
        // starts a break activity.
        int num = -1;

        Craftitem craftitem = null;
        // An empty map takes the place of null, so actionURL always gets a map and its extras loop
        // runs without a null check.
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        // The chosen craft item id is copied onto the user asset before the URL is built. The same
        // item is then passed to actionURL, which adds craftitem and craftitem_name for start,
        // cancel and speed-up.
        if (actor instanceof CraftActor) {
            craftitem = ((CraftActor) actor).getCraftitem();
            if (craftitem != null) {
                actor.userAsset.setCraftitem(craftitem.id);
            }
        }
        // Counts the lost-cargo assets that are mid-transition in a break activity or in their
        // last state, then adds one for this actor. For example, two such assets give
        // num_assets_inuse=3. The condition reads this actor's state and activity, so both must
        // exist.
        if (actor instanceof LostCargoActor && action.equals(ServerAction.ACTIVITY_START) && actor.userAsset.getState().getActivity().isBreak()) {
            num = 0;
            for (UserAsset asset : UserAssetRenderer.lostCargoAssetList) {
                if ((asset.getState().getActivity().isBreak() && asset.isInTransition()) || asset.getState().isLastState()) {
                    num++;
                }
            }
            num = num + 1;
        }
        // The actor's elapsed time feeds time_taken. Only the SPEED_UP case of actionURL puts it
        // in the URL.
        String url = ServerApi.actionURL(action, User.getUserId(), actor.userAsset, (int) tile.isoX, (int) tile.isoY, positivesResourceDifferenceMap, actor.getElapsedTime(), contractId, craftitem, num, extraParams);

        // neighbor gift actors and speed-ups are sent as a single url
        if (actor instanceof NeighborGiftActor || action.equals(ServerAction.SPEED_UP)) {
            // In both branches the actor itself is the notifier, so the server response returns to
            // the actor that caused the action.
            ServerApi.singleOutUrlInBatch(action, url, actor, null, async);
        } else {
            ServerApi.makeCallToServer(action, url, actor, null, async);
        }
        return true;
    }

    /**
     * Reports an action on a user asset that has no actor, using the asset's stored x and y with
     * no elapsed time, contract, craft item or count. Unlike the actor overload, it returns false
     * when sending is disabled, and the caller's extras are passed through unchanged.
     */
    public static boolean takeAction(ServerAction user_asset_inventory_update, UserAsset userAseet,
                                     Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async,
                                     Map<String, String> extraParams) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }

        String url = ServerApi.actionURL(user_asset_inventory_update, User.getUserId(),
                userAseet, userAseet.x,
                userAseet.y, positivesResourceDifferenceMap,
                0, -1, null, -1, extraParams);
        // Sent with a null notifier and no undo URL. Only makeCallToServer's neighbour filtering
        // and counting apply.
        makeCallToServer(user_asset_inventory_update, url, null, null, async);
        return true;
    }

    /**
     * Same as the previous overload without extras. The int casts drop any fractional part of the
     * stored position, so an x of 3.7 is sent as 3.
     */
    public static boolean takeAction(ServerAction action, UserAsset userAsset, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return false;
        }

        String url = ServerApi.actionURL(action, User.getUserId(), userAsset, (int) userAsset.x, (int) userAsset
                .y, positivesResourceDifferenceMap, 0, -1, null, -1);
        makeCallToServer(action, url, null, null, async);
        return true;
    }

    /**
     * Asks the server to reset the user's expansion. A null location sends only user_id; otherwise
     * '&location=' follows. The URL gets no resource diff and no timestamp.
     */
    public static void takeResetExpansionAction(ServerAction action, boolean async, String location) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url;
        if (location == null) {
            url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId();
        } else {
            url = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId() + "&location=" + location;
        }

        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Reports an expansion made through border actors. expansionActionURL lists deleted borders by
     * user-asset id and added borders with asset, state, tile and id. The border actor is the
     * notifier for the response.
     */
    public static void takeAction(ServerAction action, BorderActor actor, List<BorderActor> added, List<BorderActor> deleted, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerApi.expansionActionURL(action, User.getUserId(), actor, added, deleted, positivesResourceDifferenceMap);
        makeCallToServer(action, url, actor, null, async);

    }

    /**
     * Reports a tile-based expansion. existingTiles is sent exactly as the caller formatted it,
     * and the added and deleted tiles are sent as colon-separated x_y pairs built by
     * userExpansionActionURL. The actor only adds its tile to the URL and is not the notifier.
     */
    public static void takeAction(ServerAction action, String existingTiles, List<UserExpansion> added, List<UserExpansion> deleted, Map<DbResource.Resource,
            Integer> positivesResourceDifferenceMap, boolean async, BorderActor actor) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerApi.userExpansionActionURL(action, User.getUserId(), existingTiles, added, deleted, positivesResourceDifferenceMap, actor);
        makeCallToServer(action, url, null, null, async);
    }

    /**
     * Registers a push registration id, and is skipped when Config.GCM_ENABLED is off. The call is
     * always async. It carries device id, android id and app version, and has no timestamp or
     * resource tail.
     */
    public static void takeAction(ServerAction action, String registrationId) {
        if (!Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id=" + registrationId + "&is_gcm=1" + "&device_id=" + User.getUserPreferences().getDeviceId() + "&android_id=" + User.getUserPreferences().getAndroidId() + "&app_version=" + User.getUserPreferences().getAppVersion();
        makeCallToServer(action, url, null, null, true);
    }

    /**
     * Builds one of six team-challenge URLs chosen by action, then appends the current season id,
     * falling back to the last ended season or to empty. If sendPendingActionsImmediately is true
     * the URL goes through makeCallToServer; otherwise it is sent in single-URL mode. This
     * overload does not check SEND_ACTION_TO_SERVER.
     */
    public static void takeAction(ServerAction action, TeamChallenge teamChallenge, GameServerNotifier notifier, UserTeamInvite teamInvite, Challenge challenge, boolean sendPendingActionsImmediately, boolean async) {
        String url = null;
        switch (action) {
            // The lock request sends every member's score through getMemberScoreString, together
            // with the team's lock flag and status.
            case SOCIAL_TEAM_LOCK: {
                url = ServerConfig.SOCIAL_TEAM_LOCK_URL +
                        "team_id=" + teamChallenge.teamId +
                        "&challenge_id=" + teamChallenge.challengeId +
                        "&team_scores=" + teamChallenge.getMemberScoreString() +
                        "&lock_flag=" + teamChallenge.lockedFlag +
                        "&status=" + teamChallenge.status +
                        appendCommonFields();
                break;
            }
            case SOCIAL_TEAM_CREATE: {
                // Creation sends the member scores, the required member count and the 'kiwi'
                // network source. A non-null teamInvite marks the team as created from an invite.
                url = ServerConfig.SOCIAL_TEAM_CREATE_URL +
                        "team_id=" + teamChallenge.teamId +
                        "&member_scores=" + teamChallenge.getMemberScoreString() +
                        "&lock_flag=" + teamChallenge.lockedFlag + "&status=" +
                        teamChallenge.status + "&network_source=kiwi" +
                        "&challenge_id=" + teamChallenge.challengeId +
                        "&required_count=" + teamChallenge.requiredCount +
                        appendCommonFields();
                if (teamInvite != null) {
                    url += "&invited_team=true";
                }
                break;
            }
            case SOCIAL_RANDOM_TEAM_JOIN: {
                // Random join needs only the team, challenge and required count, plus the common
                // fields.
                url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL +
                        "team_id=" + teamChallenge.teamId +
                        "&challenge_id=" + teamChallenge.challengeId +
                        "&required_count=" + teamChallenge.requiredCount +
                        appendCommonFields();
                break;
            }
            case SOCIAL_TEAM_INVITE: {
                // Needs a non-null teamInvite, whose from and to user ids are read directly.
                url = ServerConfig.SOCIAL_TEAM_INVITE_URL + "team_id=" +
                        teamChallenge.teamId +
                        "&challenge_id=" + teamChallenge.challengeId +
                        "&from_user_id=" + teamInvite.fromUserId +
                        "&to_user_id=" + teamInvite.toUserId +
                        "&game_id=" + Config.GAME_ID +
                        "&network_source=kiwi"
                        + appendCommonFields();
                break;
            }
            case SOCIAL_TEAM_INVITE_ACCEPT: {
                // Accept and reject both read the invite's id, user ids, status and challenge id,
                // so teamInvite must be non-null for either.
                url = ServerConfig.SOCIAL_TEAM_INVITE_ACCEPT_URL +
                        "team_invite_id=" + teamInvite.id +
                        "&from_user_id=" + teamInvite.fromUserId +
                        "&to_user_id=" + teamInvite.toUserId +
                        "&network_source=kiwi&status=" +
                        teamInvite.status +
                        "&challenge_id=" + teamInvite.challengeId +
                        appendCommonFields();
                if (challenge != null) {
                    url += "&challenge_id=" + challenge.id;
                }
                break;
            }
            case SOCIAL_TEAM_INVITE_REJECT: {
                url = ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL + "team_invite_id=" + teamInvite.id + "&from_user_id=" + teamInvite.fromUserId + "&to_user_id=" + teamInvite.toUserId + "&network_source=kiwi&status=" + teamInvite.status + "&challenge_id=" + teamInvite.challengeId + appendCommonFields();
                break;
            }
            case SOCIAL_TEAM_CHALLENGE_SET_STATUS: {
                // max_items is the required quantity of the quest's first task, or -1 when no
                // quest matches the challenge id. rank_tier comes from AssetHelper for the team's
                // rank, and score is the team's total.
                Quest q = AssetHelper.getQuest(teamChallenge.challengeId);
                int maxItems = q != null ? ((QuestTask) q.getQuestTasks().get(0)).requiredQuantity : -1;
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + teamChallenge.teamId +
                        "&challenge_id=" + teamChallenge.challengeId +
                        "&rank=" + teamChallenge.rank +
                        "&max_items=" + maxItems +
                        "&rank_tier=" + AssetHelper.getRankTier(teamChallenge.challengeId, teamChallenge.rank) +
                        "&score=" + teamChallenge.getTotalScore() +
                        "&status=" + teamChallenge.status +
                        appendCommonFields();
                if (challenge != null) {
                    url += "&is_team_challenge=" + challenge.isTeamChallenge;
                }
                break;
            }
            // An action not covered above prints to stderr and returns before anything is sent.
            default: {
                System.err.println("Undefined Action - " + action);
                return;
            }
        }
        // Falling back to the last ended season keeps a season id on the URL between seasons. With
        // no season at all, 'season=' is sent empty.
        Season season = Season.currentSeason();
        if (season == null) {
            season = Season.lastEndedSeason();
        }
        String seasonString = season != null ? season.id : "";
        url = url + "&season=" + seasonString;
        if (sendPendingActionsImmediately) {
            ServerApi.makeCallToServer(action, url, notifier, null, async);
        } else {
            ServerApi.singleOutUrlInBatch(action, url, notifier, null, async);
        }
    }

    /**
     * Requests leaderboard entries around the player for seasonStr. If before is true it asks for
     * Config.PRS_BEFORE_COUNT entries before; otherwise it asks for PRS_AFTER_COUNT entries after.
     * last_position is added only when positive and tier only when rating is non-null. The request
     * is sent in single-URL mode, so it is not batched.
     */
    public static void takeAction(ServerAction action,
                                  GameServerNotifier notifier,
                                  String rating,
                                  long lastPosition,
                                  boolean before,
                                  String seasonStr,
                                  boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() + "&season=" + seasonStr;
        if (before) {
            url += "&before=" + Config.PRS_BEFORE_COUNT;
        } else {
            url += "&after=" + Config.PRS_AFTER_COUNT;
        }
        if (lastPosition > 0) {
            url += "&last_position=" + lastPosition;
        }
        if (rating != null) {
            url += "&tier=" + rating;
        }

        // A null resource map means only url_timestamp and, when preferences exist,
        // potential_hacker are appended.
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.singleOutUrlInBatch(action, url, notifier, null, async);
    }

    public static void takeAction(ServerAction action,
                                  UserChallenge userChallenge,
                                  String challengeId,
                                  String teamId) {
        // Always queued asynchronously with no notifier, and this overload does not check
        // SEND_ACTION_TO_SERVER.
        String url = ServerConfig.USER_CHALLENGE_UPDATE_URL +
                "&team_id=" + userChallenge.teamId +
                "&challenge_id=" + userChallenge.challengeId +
                "&status=" + userChallenge.status +
                "&reward=" + challengeId +
                "&amount=" + teamId +
                appendCommonFields();
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Only TRADE_CONTRACT_START builds and sends a URL; any other action does nothing.
     * buildBiInfoUrl on the trade actor appends that actor's own parameters for the given intent.
     * The result is sent asynchronously with no notifier.
     */
    public static void takeAction(ServerAction action, TradeActor tradeActor, int intent) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        // for bi. dynamic trade assets
        if (ServerAction.TRADE_CONTRACT_START.equals(action)) {
            url = ServerConfig.TRADE_CONTRACT_START_URL + "user_id=" + User.getUserId();
            url += "&asset_id=" + tradeActor.userAsset.getAsset().id +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
            url += tradeActor.buildBiInfoUrl(intent);
            ServerApi.makeCallToServer(action, url, null, null, true);
        }
    }

    /**
     * Returns the shared suffix of user id, payer flag, XP level and HD flag extension. It starts
     * with '&', so callers append it only after at least one parameter.
     */
    public static String appendCommonFields() {
        return "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
    }

    /**
     * Sends one bulk DRAG or FLIP URL covering every actor in the set, with the first actor the
     * iterator yields as notifier. An empty set, or any other action, sends nothing. The size
     * check also keeps the URL builders from calling substring(1) on an empty string.
     */
    public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        if (ServerAction.DRAG.equals(action) && actors.size() > 0) {
            PlaceableActor actor = actors.iterator().next();
            String url = dragActionURL(action, User.getUserId(), actors);
            ServerApi.makeCallToServer(action, url, actor, null, async);
        } else if (ServerAction.FLIP.equals(action) && actors.size() > 0) {
            PlaceableActor actor = actors.iterator().next();
            String url = flipActionURL(action, User.getUserId(), actors);
            ServerApi.makeCallToServer(action, url, actor, null, async);
        }
    }


    public static void takeAction(ServerAction action, Plan planForPurchase, String orderId, String threadId, String eventId, String questId, String userAssetId, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, String packageName, String purchaseToken, String notificationId, String devPayloadToken, long purchaseTime, long nonce, String iapVersion, boolean async, Map<String, String>... extras) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // The plan-purchase URL is extended with the store's package name, purchase token, nonce,
        // notification id, purchase time, developer payload and IAP version. Entries of the first
        // extras map follow.
        String url = ServerApi.planPurchaseURL(action, User.getUserId(), planForPurchase, orderId, threadId, eventId, questId, userAssetId, positivesResourceDifferenceMap);
        url += "&packageName=" + packageName + "&purchaseToken=" + purchaseToken + "&nonce=" + nonce + "&notificationId=" + notificationId + "&purchaseTime=" + purchaseTime + "&devPayload=" + devPayloadToken + "&iap_version=" + iapVersion;

        // Only extras[0] is read; further maps are ignored. Its entries are appended unencoded in
        // the map's iteration order.
        if (extras != null && extras.length > 0) {
            Map<String, String> extraMap = extras[0];
            for (String key : extraMap.keySet()) {
                url += "&";
                url += key + "=";
                url += extraMap.get(key);
            }
        }
        // Responses from every plan purchase go to the single shared
        // PlanPurchaseGameServerNotifier instance.
        ServerApi.makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
    }

    /**
     * Plan purchase without store data. It makes a token from the current milliseconds followed by
     * the user id, prefixes the order id with that token plus 'orId', and sends the token with a
     * 'pt' suffix. For example, millis 1700 and user 9 turn order A1 into '17009orIdA1' and send
     * purchaseToken '17009pt'.
     */
    public static void takeAction(ServerAction action, Plan planForPurchase, String orderId, String threadId, String eventId, String questId, String userAssetId, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async, Map<String, String>... extras) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String purchaseTokenId = Long.toString(System.currentTimeMillis()) + User.getUserId();
        String url = ServerApi.planPurchaseURL(action, User.getUserId(), planForPurchase, purchaseTokenId + "orId" + orderId, threadId, eventId, questId, userAssetId, positivesResourceDifferenceMap);
        url += "&purchaseToken=" + purchaseTokenId + "pt";
        if (extras != null && extras.length > 0) {
            Map<String, String> extraMap = extras[0];
            // Unlike the store overload above, this one also skips a null or empty first map.
            if (extraMap != null && extraMap.size() > 0) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    url += "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        ServerApi.makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
    }

    /**
     * Adds game id, XP level, payer flag, purchase mode 'inapp' and the verification switch to
     * params. A map passed in by the caller is changed in place. The URL is then built with
     * addBasicDataAndExtraParam and the shared tail, and the response goes to
     * PurchaseVerificationNotifier.
     */
    public static void takeActionForPurchaseVerification(ServerAction action, Map<String, String> params, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("game_id", Config.GAME_ID);
        params.put("level_xp", "" + User.getLevel(DbResource.Resource.XP));
        params.put("payer_flag", User.getPreference("kiwi_payer_flag_007"));
        params.put("purchase_mode", "inapp");
        params.put("verification_enabled", "" + GameParameter.verifyAndProcessInappTransactionEnabled);
        String url = ServerConfig.PURCHASE_VERIFICATION_URL;
        url = addBasicDataAndExtraParam(url, params);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        makeCallToServer(action, url, PurchaseVerificationNotifier.getInstance(), null, async);
    }

    /**
     * Puts each unit of each asset item of a plan into inventory and reports one URL per unit.
     * Non-asset plan items are skipped. An asset also counts toward assetCount when inventory
     * slots are full and the user holds none of it yet. After the loop, the inventory collectable
     * grows by that count and the change is reported.
     */
    public static void takeAction(ServerAction action, Plan planToBuy) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        int assetCount = 0;
        for (PlanItem item : planToBuy.getPlanItems()) {
            Object planItem = item.getItem();
            if (!(planItem instanceof Asset)) {
                continue;
            }

            Asset asset = (Asset) planItem;
            // Counted once per plan item, not per unit. For example, 10 slots with 10 occupied
            // give 0, and a new asset type with quantity 3 adds 1 to assetCount.
            if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                assetCount++;
            }
            // Each unit becomes a new UserAsset at 0,0 in the asset's first state. It is flagged
            // as inventory and added to the inventory before its URL is built, so the URL carries
            // inventory_flag=1.
            for (int i = 0; i < item.getQuantity(); i++) {
                // A fresh diff map per unit keeps one unit's rewards from leaking into the next
                // unit's URL.
                Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
                UserAsset ua = new UserAsset(asset.getFirstState(), 0, 0);
                ua.setInventoryItem(true);
                ua.addUserAssetToInventory();

                // plan items may carry rewards
                Collection<AssetStateReward> rewards = ua.getState().getAllRewards((ua.getLevel()));
                if (rewards != null) {
                    for (AssetStateReward r : rewards) {
                        // A happiness reward is stored on the asset instead of in the diff map.
                        // Every other reward becomes a positive resource diff for this unit's URL.
                        if (r.getResource().equals(DbResource.Resource.HAPPINESS)) {
                            ua.setHappiness(r.quantity);
                        } else {
                            map.put(r.getResource(), r.quantity);
                        }
                    }
                }
                String url = ServerApi.actionURL(action, User.getUserId(),
                        ua, (int) ua.x, (int) ua.y,
                        map, 0, -1, null, -1);
                // Sent asynchronously for every unit, whatever the caller's context.
                ServerApi.makeCallToServer(action, url, null, null, true);
            }
        }

        // Runs only when the user already has an inventorycollectable entry. For example, a count
        // of 10 with assetCount 2 stores 12 and reports diff 2 with total 12.
        if (assetCount > 0) {
            if (User.getCollectables().containsKey("inventorycollectable")) {
                int currValue = User.getCollectableCount("inventorycollectable");
                int newValue = currValue + assetCount;
                User.getCollectables().put("inventorycollectable", newValue);
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", assetCount,
                        newValue, null, true, null);
            }
        }
    }

    /**
     * Chooses between the purchase-and-update outfit URL and the update-only outfit URL. Both
     * carry the helper's id and the new outfit id, and both are sent asynchronously with no
     * resource tail.
     */
    public static void takeAction(ServerAction action, long userAnimalHelperId, String outfitId) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;

        if (action == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
            url = purchaseAndUpdateOutfitURL(action, User.getUserId(), userAnimalHelperId, outfitId);
        } else if (action == ServerAction.HELPER_OUTFIT_UPDATE) {
            url = updateOutfitURL(action, User.getUserId(), userAnimalHelperId, outfitId);
        }

        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Builds the PURCHASE_BOGO_ITEMS URL with the paid asset as asset1, the free asset as asset2,
     * their category, the ratio and the plan cost. The level parameter is the XP level passed by
     * the caller. The shared tail adds only the timestamp, because no resource map is given.
     */
    private static String bogoPurchaseURL(ServerAction action, String userId, int userLevel, int ratio, String assetCategory, String paid_asset_id, String free_asset_id, int plan_cost) {
        String getParameters = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + userId +
                "&level=" + userLevel +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&assetcategory=" + assetCategory +
                "&asset1=" + paid_asset_id +
                "&asset2=" + free_asset_id +
                "&ratio=" + ratio +
                "&cost=" + plan_cost;

        String url = ServerApi.finalUrlWithResourcesAndTimestamp(getParameters, action, null);
        return url;
    }

    /**
     * Sends the URL from bogoPurchaseURL asynchronously, using the user's current XP level.
     */
    public static void takeAction(ServerAction action, int cost, String paid_asset_id, String free_asset_id, String category, int ratio) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = bogoPurchaseURL(action, User.getUserId(), User.getLevel(DbResource.Resource.XP), ratio, category, paid_asset_id, free_asset_id, cost);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Handles only PURCHASE_PLAN. Resource plan items go into a positive diff map, and any
     * non-resource item makes the plan grant its own assets. clientParams must split into exactly
     * four comma fields, which are passed as the source, event, quest and user-asset arguments of
     * the plan-purchase overload.
     */
    @Deprecated
    public static void takeAction(ServerAction action, String planProductId, String orderId, String clientParams, boolean async) {
        if ((action == ServerAction.PURCHASE_PLAN) && ServerConfig.SEND_ACTION_TO_SERVER) {
            // The plan is looked up by product id and dereferenced at once, so the product id must
            // match a known plan.
            Plan planForPurchase = AssetHelper.getPlansWithProductId(planProductId);
            int size = planForPurchase.getPlanItems().size();
            PlanItem[] planItemsArray = planForPurchase.getPlanItems().toArray(new PlanItem[size]);
            Map<DbResource.Resource, Integer> positivesResourceDifferenceMap = User.getNewResourceDifferenceMap();
            boolean hasAnyNonResourceAssets = false;
            for (int i = 0; i < size; i++) {
                if (!(planItemsArray[i].getItem() instanceof DbResource)) {
                    hasAnyNonResourceAssets = true;
                } else {
                    positivesResourceDifferenceMap.put(planItemsArray[i].getDBResource().getResource(), planItemsArray[i].getQuantity());
                }

            }
            if (hasAnyNonResourceAssets) {
                planForPurchase.assetPlansPurchase(hasAnyNonResourceAssets, false, async);
            }
            // Splitting with limit -1 keeps trailing empty fields, so 'a,b,,' gives four entries.
            // 'a,b' gives two and is replaced by four empty strings.
            String[] parsedClientParams = clientParams.split(",", -1);
            if (parsedClientParams.length != 4) {
                parsedClientParams = new String[]{"", "", "", ""};
            }
            takeAction(action, planForPurchase, orderId, parsedClientParams[0], parsedClientParams[1], parsedClientParams[2], parsedClientParams[3], positivesResourceDifferenceMap, async);
        }

    }

    /**
     * Reports a failed purchase. With a null plan it sends plan_id -1, cost -1.0 and plan name
     * 'unknown', so failures before a plan is known are still recorded.
     */
    public static void takeAction(ServerAction action, Plan planForPurchase, String orderId, String failureReason, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, String iapVersion, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        int planId = -1;
        double actualCost = -1;
        String planNameFailure = "unknown";
        if (planForPurchase != null) {
            planId = planForPurchase.id;
            actualCost = planForPurchase.getActualCost();
            planNameFailure = planForPurchase.name;
        }
        String url = ServerApi.planPurchaseFailureURL(action, User.getUserId(), planId, orderId, actualCost, planNameFailure, failureReason, iapVersion, positivesResourceDifferenceMap);
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * QUEST_TASK_UPDATE sends the task's counts and completion, and QUEST_TASK_SKIP sends the skip
     * with referrer data. Each goes through its own builder.
     */
    public static void takeAction(ServerAction action, QuestTask questTask, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";
        if (action == ServerAction.QUEST_TASK_UPDATE) {
            url = ServerApi.questTaskUpdateURL(action, User.getUserId(), questTask, positivesResourceDifferenceMap);
        } else if (action == ServerAction.QUEST_TASK_SKIP) {
            url = ServerApi.questTaskSkipURL(action, User.getUserId(), questTask, positivesResourceDifferenceMap);
        }

        ServerApi.makeCallToServer(action, url, null, null, async);

    }

    /**
     * Reports progress on a team challenge task. teamChallengeUpdateURL reads fields of both
     * challenge and teamChallenge, so neither may be null.
     */
    public static void takeAction(ServerAction action, ChallengeTask questTask, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, TeamChallenge teamChallenge, Challenge challenge, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerApi.teamChallengeUpdateURL(action, User.getUserId(), questTask, positivesResourceDifferenceMap, teamChallenge, challenge);

        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * Sends social property updates. getUrl starts the URL from the action's path with user id,
     * the level pair and a timestamp, and each map entry is then appended unencoded. The call is
     * always async.
     */
    public static void updateUserSocialProperties(Map<String, String> propertiesWithValues, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
        String url = getUrl(action, null,
                "level_xp", User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
        );

        if (propertiesWithValues != null && propertiesWithValues.size() > 0) {
            for (Map.Entry<String, String> entry : propertiesWithValues.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Reports a rating change for a season and challenge. old_rating is sent only when newPlayer
     * is true. The async argument is not used; the call always queues asynchronously.
     */
    public static void takeAction(ServerAction action, String seasonId, int newRating, int oldRating, int deltaRating, final String challengeId, boolean newPlayer, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.PLAYER_RATING_UPDATE_URL + "user_id=" +
                User.getUserId() + "&new_rating=" + newRating +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&season=" + seasonId + "&delta=" + deltaRating + "&challenge_id=" + challengeId;
        if (newPlayer) {
            url += "&old_rating=" + oldRating;
        }
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }


    /**
     * Reports the user's status for a season, always asynchronously, with the timestamp tail but
     * no resource diff.
     */
    public static void takeAction(ServerAction action, UserSeason userSeason, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.UPDATE_USER_SEASON_STATUS_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&season=" + userSeason.seasonId + "&status=" + userSeason.status;
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Encodes invites grouped by network as 'source:id,id::source:id'. For example, {a:[1,2],
     * b:[3]} gives 'a:1,2::b:3', with group order following the map. An empty map sends no
     * to_users parameter.
     */
    public static void takeAction(ServerAction action, Map<String, List<Long>> neighborInviteIds, TeamChallenge teamChallenge) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String toUsers = "";
        for (Map.Entry<String, List<Long>> entry : neighborInviteIds.entrySet()) {
            toUsers += entry.getKey() + ":";
            for (Long userId : entry.getValue()) {
                toUsers += userId + ",";
            }
            // Replaces the trailing comma with the '::' group separator. A network with an empty
            // id list loses its own ':' instead and leaves just its name.
            toUsers = toUsers.substring(0, toUsers.length() - 1) + "::";
        }
        if (toUsers.length() > 0) {
            // Drops the final '::' and adds the parameter name.
            toUsers = "&to_users=" + toUsers.substring(0, toUsers.length() - 2);
        }
        String url = finalUrlWithResourcesAndTimestamp(ServerConfig.TEAM_INVITE_ALL_NEIGHBORS_URL + "team_id=" + teamChallenge.teamId + "&challenge_id=" + teamChallenge.challengeId + "&from_user_id=" + User.getUserId() + "&game_id=" + Config.GAME_ID + "&network_source=kiwi" + appendCommonFields() + toUsers, action, null);

        ServerApi.makeCallToServer(action, url, null, null, true);

    }

    /**
     * Leaderboard request with explicit counts. after and before are added only when positive, and
     * challengeId is sent as the season parameter.
     */
    public static void takeAction(ServerAction action, String challengeId, int after, int before, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() + "&season=" + challengeId;
        if (after > 0) {
            url += "&after=" + after;
        }
        if (before > 0) {
            url += "&before=" + before;
        }

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Only QUEST_UPDATE builds a URL. It covers the quest and each group-dependent quest with its
     * task ids.
     */
    public static void takeAction(ServerAction action, Quest quest, List<Quest> groupDependantQuests, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        if (action == ServerAction.QUEST_UPDATE) {
            url = ServerApi.questUpdateURL(action, User.getUserId(), quest, groupDependantQuests, positivesResourceDifferenceMap);
        }
        ServerApi.makeCallToServer(action, url, null, null, async);

    }

    /**
     * QUEST_SKIP and QUEST_FORCE_UPDATE_STATE each pick their own builder. The two checks are
     * separate ifs, and one action can match only one of them.
     */
    public static void takeAction(ServerAction action, Quest quest, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        if (action == ServerAction.QUEST_SKIP) {
            url = ServerApi.questSkipURL(action, User.getUserId(), quest, positivesResourceDifferenceMap);
        }
        if (action == ServerAction.QUEST_FORCE_UPDATE_STATE) {
            url = ServerApi.leQuestForceUpdateState(action, User.getUserId(), quest, positivesResourceDifferenceMap);
        }
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * Generic feature resource report. otherInfo entries are appended unencoded, then the visited
     * neighbour id when one is set, then is_nbr_village as 1 or 0, and finally the resource diff
     * and timestamp.
     */
    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> diffResources, Map<String, String> otherInfo, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.FEATURE_RESOURCE_UPDATE + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (otherInfo != null && otherInfo.size() > 0) {
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);

        ServerApi.makeCallToServer(action, url, null, null, async);
    }


    /**
     * Picks the jackpot endpoint from jackpotAction: FETCH, REWARD or USER_DATA. The URL starts as
     * the data URL, so any other value keeps that. The request is sent in single-URL mode with no
     * resource diff or timestamp.
     */
    public static void takeAction(ServerAction action, Map<String, String> otherInfo, GameServerNotifier gameServerNotifier, boolean async, JackpotPopup.JackpotAction jackpotAction) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.JACKPOT_DATA_URL;
        switch (jackpotAction) {
            case FETCH:
                url = ServerConfig.JACKPOT_DATA_URL;
                break;
            case REWARD:
                url = ServerConfig.JACKPOT_CALCULATE_REWARDS;
                break;
            case USER_DATA:
                url = ServerConfig.JACKPOT_USER_DATA;
                break;
        }

        url += "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        if (otherInfo != null && otherInfo.size() > 0) {
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        ServerApi.singleOutUrlInBatch(action, url, gameServerNotifier, null, async);
    }

    /**
     * QUEST_UPDATE_STATE sends the status and the number of completed dependencies.
     * QUEST_ACTUAL_EXPIRY_TIME sends the given expiry time. Neither builder adds a timestamp or
     * resource diff.
     */
    public static void takeAction(ServerAction action, Quest quest, long time, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = null;
        if (action == ServerAction.QUEST_UPDATE_STATE) {
            url = ServerApi.questUpdateStateURL(action, User.getUserId(), quest);
        }
        if (action == ServerAction.QUEST_ACTUAL_EXPIRY_TIME) {
            url = ServerApi.questSetActualExpiryTime(action, User.getUserId(), quest, time);
        }
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * Helper purchase, add, move, act and finish URLs come from animalHelperURL, which returns
     * null for any other action.
     */
    public static void takeAction(ServerAction action, HelperActor helper, PlaceableActor associatedAssetActor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = animalHelperURL(action, helper, associatedAssetActor, positivesResourceDifferenceMap);

        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * Reports a level event. It carries device, advertising-id, tracking-limit and play-services
     * data, the referrer values and, when a kiwi social profile exists, its id, name and picture.
     */
    public static void takeAction(ServerAction action, String levelId, String levelType, int newOrOld, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // Loads the utm fields before the URL below concatenates them.
        initializeReferrerDetails();
        UserPreference preference = KiwiGame.deviceApp.getPreference();
        String adidWithSpecialFormat = preference.getADID();
        String googlePlayServicesVersion = preference.getGooglePlayServicesVersion();
        boolean isLimitTrackingEnabled = preference.getIsLimitTrackingEnabled();

        String url = finalUrlWithResourcesAndTimestamp(ServerConfig.UPDATE_LEVEL_URL + "user_id=" +
                        User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level_id=" + levelId + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&level_type=" + levelType + "&new_level=" + newOrOld + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&device_id=" + preference.getDeviceId() + "&android_id=" + preference.getAndroidId() + "&app_version=" + preference.getAppVersion()
                        + "&adid=" + adidWithSpecialFormat + "&is_limit_track_enabled=" + isLimitTrackingEnabled
                        + "&play_services_version=" + googlePlayServicesVersion,
                action, positivesResourceDifferenceMap);

        // The profile fields are appended after finalUrlWithResourcesAndTimestamp, so they follow
        // the timestamp in the query string.
        SocialUser profile = User.socialProfiles.get(SocialNetworkSource.KIWI);
        if (profile != null) {
            url = url + "&kiwi_user_id=" + profile.networkUserId;
            url = url + "&kiwi_user_name=" + profile.getNetworkUserNameForServer();
            url = url + "&picture=" + profile.picture;
        }
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * Sends the daily bonus timestamps and mini-game odds together with the resource diff.
     */
    public static void takeAction(ServerAction action, UserDailyBonus userDailyBonus, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerApi.dailyBonusUpdateURL(action, User.getUserId(), userDailyBonus, positivesResourceDifferenceMap);
        ServerApi.makeCallToServer(action, url, null, null, async);

    }

    /**
     * RATEAPP_RESOURCE_UPDATE goes through makeCallToServer. SEND_EXCHANGE_RESOURCES goes straight
     * to the async or sync route, skipping neighbour filtering and serverCallCount.
     */
    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        if (action == ServerAction.RATEAPP_RESOURCE_UPDATE) {
            String url = finalUrlWithResourcesAndTimestamp(ServerConfig.RATE_APP_UPDATE_RESOURCE_URL + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt(), action, positivesResourceDifferenceMap);
            ServerApi.makeCallToServer(action, url, null, null, async);

        }
        if (action == ServerAction.SEND_EXCHANGE_RESOURCES) {
            String url = sendExchangeResourcesToServerURL(positivesResourceDifferenceMap);

            if (async) {
                makeAsyncCallToServer(action, url, null);
            } else {
                makeSyncCallToServer(action, url, null, null);
            }
        }
    }


    /**
     * Only CITIZEN_UNLOCKED builds a URL. It carries the citizen id and the referrer values loaded
     * just before.
     */
    public static void takeAction(ServerAction action, Citizen citizen, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";

        if (action == ServerAction.CITIZEN_UNLOCKED) {
            initializeReferrerDetails();

            url = finalUrlWithResourcesAndTimestamp(ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" +
                    User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&animal_citizen_id=" + citizen.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                    "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay(), action, positivesResourceDifferenceMap);
        }
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * COLLECTABLE_UPDATE and MINIGAME_COLLECTABLE_UPDATE share all their parameters and differ
     * only in base URL. count is the new total and diff_count the change; for example, gaining two
     * of a collectable held 10 times sends count=12 and diff_count=2.
     */
    public static void takeAction(ServerAction action, String collectables, int collectablesDifferenceFactor, int collectablesTotalCount, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, boolean async, Map<String, String> extraParams) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = "";

        if (action == ServerAction.COLLECTABLE_UPDATE || action == ServerAction.MINIGAME_COLLECTABLE_UPDATE) {
            if (action == ServerAction.COLLECTABLE_UPDATE)
                url = ServerConfig.COLLECTABLE_UPDATE_URL;
            if (action == ServerAction.MINIGAME_COLLECTABLE_UPDATE)
                url = ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL;

            url += "user_id=" + User.getUserId() + "&collectable_id=" + collectables + "&payer_flag=" +
                    User.getPreference("kiwi_payer_flag_007") + "&count=" + collectablesTotalCount + "&diff_count=" + collectablesDifferenceFactor
                    + AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

            if (extraParams != null && extraParams.size() > 0) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    url = url + "&" + entry.getKey() + "=" + entry.getValue();
                }
            }

            if (KiwiGame.visitingNeighbor != null) {
                url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
            }

            url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

            url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        }
        ServerApi.makeCallToServer(action, url, null, null, async);
    }


    /**
     * Infinite-contract plan purchase. max_regenerate_count comes from the quantity of the plan's
     * first item, so the plan needs at least one item. The call is always async.
     */
    public static void takeAction(ServerAction action, Plan infiniteContractTimePlan, String categoryName, UserAsset userAsset, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // for infinite contract plans, update the max regenerate count of the user asset
        String url = ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL + "user_id=" +
                User.getUserId() + "&user_asset_id=" + userAsset.id + "&max_regenerate_count=" +
                infiniteContractTimePlan.getPlanItems().get(0).getQuantity() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&asset_id=" + userAsset.getAsset().id;

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Reports one slot spin. mgSlotsSpinActionURL sends wagerId as wager_quantity and rewardId as
     * reward_quantity, next to the machine and payout ids.
     */
    public static void takeAction(ServerAction mgSlotsSpinAction, SlotMachine selectedSlotMachine, int wagerId, SlotReward selectedReward, int rewardId, Map<DbResource.Resource, Integer> resourceDiff, SlotPayout slotpayout) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = mgSlotsSpinActionURL(mgSlotsSpinAction, selectedSlotMachine, wagerId, selectedReward, rewardId, resourceDiff, slotpayout);

        ServerApi.makeCallToServer(mgSlotsSpinAction, url, null, null, true);
    }

    // params are key/value pairs
    private static String getUrl(ServerAction action, Object... params) {
        // Each pair is joined as '&key=value' using the values' string forms. The bound i < length
        // - 1 ignores an odd trailing element; for example, ('a', 1, 'b') adds only '&a=1'. A
        // nanosecond url_timestamp ends the URL.
        String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
        for (int i = 0; i < params.length - 1; i += 2) {
            url = url + "&" + params[i] + "=" + params[i + 1];
        }
        return url + "&url_timestamp=" + System.nanoTime();
    }

    /**
     * Adds level, HD flag and payer flag after the timestamp of the basic overload. It then adds
     * the resource diff, but only when the action requires resource sync and a map is given.
     */
    private static String getUrl(ServerAction action, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, Object... params) {
        String url = getUrl(action, params) + "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
        if (ServerAction.requireResourceSync(action) && positivesResourceDifferenceMap != null) {
            url = url + "&" + resourceString(positivesResourceDifferenceMap);
        }
        return url;
    }

    /**
     * Shared tail for most builders. It appends the resource diff only for actions that need
     * resource sync, then url_timestamp, then the POTENTIAL_HACKER preference value when user
     * preferences exist. For an action that does not need resource sync, a non-null map is
     * ignored.
     */
    public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        if (ServerAction.requireResourceSync(action) && positivesResourceDifferenceMap != null) {
            url = url + "&" + resourceString(positivesResourceDifferenceMap);
        }
        // System.nanoTime is monotonic but not wall-clock time, so this value tells URLs apart
        // rather than dating them.
        url = url + "&url_timestamp=" + System.nanoTime();
        if (User.getUserPreferences() != null) {
            url = url + "&potential_hacker=" + User.getUserPreferences().getString(com.draviria.util.Config.POTENTIAL_HACKER);
        }
        return url;
    }

    /**
     * Appends the numbered collectable pairs from collectableString, then the timestamp. Unlike
     * the resource variant, it checks no action flag and adds no preference field.
     */
    public static String finalUrlWithCollectablesAndTimestamp(String url, ServerAction action, Map<Collectable, Integer> collectablesDifferenceMap) {
        if (collectablesDifferenceMap != null) {
            url = url + "&" + collectableString(collectablesDifferenceMap);
        }
        return url + "&url_timestamp=" + System.nanoTime();
    }

    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, String id, List<String> networkSource, List<String> networkUserId, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = finalUrlWithResourcesAndTimestamp(socialActionUrl(action, id, networkSource, networkUserId), action, positivesResourceDifferenceMap);
        ServerApi.makeCallToServer(action, url, null, null, async);
    }

    /**
     * RESOURCES_DIFF builds the resource-update URL; any other action builds the rewards-update
     * URL. Both carry the session flag, device data and referrer values.
     */
    public static void takeAction(ServerAction action, GameServerNotifier notifier, boolean isNewSession, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url;
        if (action == ServerAction.RESOURCES_DIFF) {
            url = resourceUpdateURL(action, isNewSession);
        } else {
            url = rewardsUpdateURL(action, isNewSession);
        }
        ServerApi.makeCallToServer(action, url, notifier, null, async);
    }

    /**
     * Uploads absolute resources. It is controlled by Config.SEND_ABS_RESOURCES_TO_SERVER rather
     * than ServerConfig.SEND_ACTION_TO_SERVER. serverCallCount resets first, so the 20-call count
     * restarts even when the neighbour check below returns early.
     */
    public static void takeAction(ServerAction action, boolean async) {
        if (!Config.SEND_ABS_RESOURCES_TO_SERVER) {
            return;
        }
        serverCallCount = 0;
        String url = sendAbsResourcesToServerURL();
        // During a neighbour visit, an upload whose URL contains the visited user's id is dropped.
        if ((KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor)
                && url.contains("user_id=" + Long.toString(KiwiGame.visitingNeighbor.userId))) {
            return;
        }
        // Sent without makeCallToServer, so the upload itself does not add to serverCallCount.
        if (async) {
            makeAsyncCallToServer(action, url, null);
        } else {
            makeSyncCallToServer(action, url, null, null);
        }
    }

    /**
     * XPROMO_SOURCE_UPDATE and XPROMO_CREDIT_SOURCE build fixed-path URLs under the server base
     * URL; any other action returns without sending. Both are always async and have no timestamp.
     */
    public static void takeAction(ServerAction action, String email, String deviceId, int targetGameId, String actionName, String resources) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String userId = User.getUserId();
        String url;
        if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
            url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + userId +
                    "&email=" + email + "&device_id=" + deviceId + "&target_game_id=" + targetGameId +
                    "&action=" + actionName + "&resources=" + resources + "&user_id=" + userId +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        } else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
            url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?email=" + email +
                    "&device_id=" + deviceId + "&action=" + actionName + "&user_id=" + userId +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        } else {
            return;
        }
        ServerApi.makeCallToServer(action, url, null, null, true);
    }

    /**
     * Checks SEND_ACTION_TO_SERVER a second time on the sync route, then hands the action,
     * notifier, URL and undo URL to ServerTask.takeActionWithURL.
     */
    private static void takeActionWithURL(ServerAction action, String url, GameServerNotifier notifier, String undoUrl) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerTask.takeActionWithURL(action, notifier, url, undoUrl);
    }

    private static String actionURL(ServerAction action, String userId, UserAsset assetUserAsset, int x, int y, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap,
                                    long timeTakenForActivityFinish, int contractId, Craftitem craftItem, int id) {

        // Forwards with a null extras map, which the full version skips.
        return actionURL(action, userId, assetUserAsset, x, y, positivesResourceDifferenceMap, timeTakenForActivityFinish, contractId, craftItem, id, null);
    }

    /**
     * Builds the URL for single-asset actions with a switch on action. Unknown actions print to
     * stderr and return null. After the switch it adds friend_id during a neighbour visit, then
     * the extras unencoded, then the shared resource and timestamp tail.
     */
    private static String actionURL(ServerAction action, String userId, UserAsset assetUserAsset, int x, int y,
                                    Map<DbResource.Resource, Integer> positivesResourceDifferenceMap,
                                    long timeTakenForActivityFinish, int contractId, Craftitem craftItem,
                                    int id, Map<String, String> extraParams) {
        initializeReferrerDetails();

        String url = "";

        // A user asset without an Asset is reported as 'thicket' in category 'bgs', and a missing
        // state gives an empty state name. Cases that read getAsset() or getState() directly still
        // need both.
        String assetId = assetUserAsset.getAsset() != null ? assetUserAsset.getAsset().id : "thicket";

        String assetCategory = assetUserAsset.getAsset() != null ? assetUserAsset.getAsset().getAssetCategory().id : "bgs";
        String assetStateName = assetUserAsset.getState() != null ? assetUserAsset.getState().name : "";


        switch (action) {
            case ADD: {
                // epic_debris is the negation of the debris-category test, so it is true for every
                // category except debris.
                String getParameters = ServerConfig.ADD_ASSET_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&inventory_flag=" + (assetUserAsset.isInventoryItem() ? "1" : "0") +
                        "&asset_category=" + assetCategory +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + assetUserAsset.getState().id +
                        "&epic_debris=" + !assetUserAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false) +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&max_regenerate_count=" + assetUserAsset.getAsset().maxRegenerateCount;

                url = getParameters;
                break;
            }
            case PURCHASE: {
                // PURCHASE also reads the associated actor's flip state, so the asset needs an
                // actor. The sale source is tagged as MARKET.
                url = ServerConfig.PURCHASE_ASSET_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + assetUserAsset.getState().id +
                        "&max_regenerate_count=" + assetUserAsset.getAsset().maxRegenerateCount +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&flip_status=" + (assetUserAsset.getAssociatedActor().isFlipped() ? 1 : 0) +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                        "&asset_category=" + assetCategory + "&sale_source=" + Asset.SaleSource.MARKET.getName();
                break;
            }

            case SELL: {
                // SELL sends the asset's level instead of position and state.
                url = ServerConfig.SELL_ASSET_URL + "user_id=" + userId +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level=" + assetUserAsset.getLevel() +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                        "&asset_category=" + assetCategory;
                break;
            }
            case INVENTORY: {
                // INVENTORY sends both the inventory flag and the flip status as 1 or 0, together
                // with the position.
                String getParameters = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + userId +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_id=" + assetId +
                        "&inventory_flag=" + (assetUserAsset.isInventoryItem() ? "1" : "0") +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&isFlipped=" + (assetUserAsset.getFlipStatus() ? "1" : "0") +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

                url = getParameters;
                break;
            }
            case DRAG: {
                // A single-asset DRAG packs id and position as 'id_x_y', the same format that
                // dragActionURL uses for bulk moves.
                String getParameters = ServerConfig.DRAG_ASSET_URL + "user_id=" + userId +
                        "&user_asset_x_y=" + assetUserAsset.id + "_" + x + "_" + y +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

                url = getParameters;
                break;
            }
            case CHANGE_ASSET_STATE: {
                // CHANGE_ASSET_STATE sends the new state together with the previous activity and
                // the time it took.
                String getParameters = ServerConfig.UPDATE_ASSET_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + assetUserAsset.getState().id +
                        "&state_id=" + assetUserAsset.getState().state +
                        "&level=" + assetUserAsset.getLevel() +
                        "&prev_activity_id=" + assetUserAsset.getPreviousActivityId() +
                        "&prev_time_taken=" + assetUserAsset.getPreviousActivityTime() +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&asset_category=" + assetCategory;

                // A contract id of 0 on an asset whose actor is a TradeActor also appends that
                // trade's own parameters for the asset's contract level.
                if (contractId != -1) {
                    getParameters += "&contract_id=" + contractId;
                    if (assetUserAsset.associatedActor instanceof TradeActor && contractId == 0) {
                        getParameters += ((TradeActor) assetUserAsset.associatedActor).buildBiInfoUrl(assetUserAsset.getContractLevel());
                    }

                }
                url = getParameters;
                break;
            }
            case ACTIVITY_START: {
                // id arrives as num_assets_inuse; callers other than the lost-cargo start pass -1.
                String getParameters = ServerConfig.UPDATE_ASSET_ACTIVITY_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + assetUserAsset.getAssetStateActivityName() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&level=" + assetUserAsset.getLevel() +
                        "&asset_category=" + assetCategory +
                        "&num_assets_inuse=" + id;

                if (craftItem != null) {
                    getParameters += "&craftitem=" + craftItem.id + "&craftitem_name=" + craftItem.item;
                }

                if (contractId != -1) {
                    getParameters += "&contract_id=" + contractId;
                }

                url = getParameters;
                break;
            }
            case ACTIVITY_CANCEL: {
                // Cancel mirrors start but sends no position and no asset count.
                String getParameters = ServerConfig.CANCEL_ASSET_ACTIVITY_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + assetUserAsset.getAssetStateActivityName() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&level=" + assetUserAsset.getLevel() +
                        "&asset_category=" + assetCategory;

                if (craftItem != null) {
                    getParameters += "&craftitem=" + craftItem.id + "&craftitem_name=" + craftItem.item;

                }
                if (contractId != -1) {
                    getParameters += "&contract_id=" + contractId;
                }

                url = getParameters;
                break;
            }
            case DELETE: {
                // DELETE sends only the user-asset id. HARVEST_AND_REMOVE uses the same endpoint
                // and adds asset, category and payer details.
                String getParameters = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                url = getParameters;
                break;
            }
            case HARVEST_AND_REMOVE: {
                String getParameters = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&asset_id=" + assetId +
                        "&asset_category=" + assetUserAsset.getAsset().getAssetCategory().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
                url = getParameters;
                break;
            }

            case AUTO_GENERATED_ACTOR_CLEAR: {
                String getParameters = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL + "user_id=" + userId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&asset_id=" + assetId +
                        "&asset_category=" + assetUserAsset.getAsset().getAssetCategory().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

                url = getParameters;
                break;
            }
            case ADD_HAPPINESS: {
                // Sends the asset's current happiness count.
                String getParameters = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + userId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&happiness=" + assetUserAsset.getHappinessCount() +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

                url = getParameters;
                break;

            }
            case SPEED_UP: {
                // SPEED_UP is the only case that sends time_taken and the state name, along with
                // the referrer values.
                String getParameters = ServerConfig.SPEED_UP_ASSET_URL + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&asset_category=" + assetCategory +
                        "&level=" + assetUserAsset.getLevel() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&activity_id=" + assetUserAsset.getAssetStateActivityName() +
                        "&time_taken=" + timeTakenForActivityFinish +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                        "&state=" + assetStateName;

                if (craftItem != null) {
                    getParameters += "&craftitem=" + craftItem.id + "&craftitem_name=" + craftItem.item;

                }
                if (contractId != -1) {
                    getParameters += "&contract_id=" + contractId;
                }

                url = getParameters;
                break;
            }
            case ADD_SALE_ASSET: {
                // ADD_SALE_ASSET mirrors ADD with the happiness count added.
                String getParameters = ServerConfig.ADD_SALE_ASSET + "user_id=" + userId +
                        "&asset_id=" + assetId +
                        "&user_asset_id=" + assetUserAsset.id +
                        "&inventory_flag=" + (assetUserAsset.isInventoryItem() ? "1" : "0") +
                        "&happiness=" + assetUserAsset.getHappinessCount() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&asset_state_id=" + assetUserAsset.getState().id +
                        "&epic_debris=" + !assetUserAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false) +
                        "&xpos=" + x +
                        "&ypos=" + y +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&max_regenerate_count=" + assetUserAsset.getAsset().maxRegenerateCount;

                url = getParameters;
                break;
            }
            default: {
                System.err.println("Undefined Action - " + action);
                return null;
            }
        }

        // friend_id reads the visited neighbour directly, so a neighbour context needs
        // visitingNeighbor to be set.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }

        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }


    /**
     * Outfit URLs end after the HD flag extension, with no resource diff or timestamp.
     */
    private static String purchaseAndUpdateOutfitURL(ServerAction action, String userId, long userAnimalHelperId, String newOutfitId) {
        String url = ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" +
                userId + "&user_animal_helper_id=" + userAnimalHelperId +
                "&outfit_id=" + newOutfitId + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

        return url;
    }

    private static String updateOutfitURL(ServerAction action, String userId, long userAnimalHelperId, String newOutfitId) {

        String url = ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" +
                userId + "&user_animal_helper_id=" + userAnimalHelperId +
                "&outfit_id=" + newOutfitId + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;

    }

    /**
     * dimension=2*2 and tiles_unlocked=4 are fixed strings, and asset_id is sent empty. Deleted
     * borders give, for example, 'deleted=7:9'. Each added border is
     * 'assetId_stateId_x_y_userAssetId', joined by ':'.
     */
    private static String expansionActionURL(ServerAction action, String userId, BorderActor actor,
                                             List<BorderActor> added, List<BorderActor> deleted,
                                             Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {

        String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String getParameters = ServerConfig.EXPANSION_URL + "user_id=" +
                userId + "&asset_id=" + "" +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&dimension=2*2&tiles_unlocked=4" +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + location;
        String url = getParameters;
        // deleted assets
        String delete = "";
        for (BorderActor b : deleted) {
            delete = delete + ":" + b.userAsset.id;
        }
        // Cutting the first character removes the leading ':'. With no deleted borders the
        // parameter is left out.
        if (delete.length() >= 1) {
            url += "&deleted=" + delete.substring(1);
        }

        // added assets, asset_id_state_x_y
        String add = "";
        for (BorderActor borderActor : added) {
            add = add + ":" + borderActor.userAsset.getAsset().id
                    + "_" + borderActor.userAsset.getState().id + "_" + (int) borderActor.getBasePrimaryTile().isoX + "_" + (int) borderActor.getBasePrimaryTile().isoY + "_" + borderActor.userAsset.id;
        }
        // Added borders follow the same rule: leading colon stripped, parameter omitted when
        // empty.
        if (add.length() >= 1) {
            url += "&added=" + add.substring(1);
        }

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Tile coordinates are truncated to int and max_integer_value sends Integer.MAX_VALUE. For
     * example, added tiles (2,3) and (4,5) give 'added=2_3:4_5'. Null lists are treated as empty.
     */
    private static String userExpansionActionURL(ServerAction action, String userId, String existingTiles,
                                                 List<UserExpansion> added, List<UserExpansion> deleted,
                                                 Map<DbResource.Resource, Integer> positivesResourceDifferenceMap,
                                                 BorderActor actor) {

        String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String getParameters = ServerConfig.USER_EXPANSION_URL + "user_id=" +
                userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                + "&dimension=2*2&tiles_unlocked=4" +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + location;
        String url = getParameters;

        //existing tiles
        url += "&existing=" + existingTiles;
        //Max allowed value
        url += "&max_integer_value=2147483647";
        // deleted tiles
        String delete = "", add = "";
        String deleteLog = "", addLog = "";
        if (deleted != null) {
            for (UserExpansion e : deleted) {
                delete = delete + ":" + (int) e.x + "_" + (int) e.y;
            }
        }
        if (delete.length() >= 1) {
            url += "&deleted=" + delete.substring(1);
            deleteLog = delete.substring(1);
        }

        // added tiles, x_y
        if (added != null) {
            for (UserExpansion e : added) {
                add = add + ":" + (int) e.x + "_" + (int) e.y;

            }
        }
        if (add.length() >= 1) {
            url += "&added=" + add.substring(1);
            addLog = add.substring(1);
        }

        // borderactor is sent as '(x,y)' only when an actor is given and it has a base tile.
        if (actor != null && actor.getBasePrimaryTile() != null) {
            url = url + "&borderactor=" + "(" + (int) actor.getBasePrimaryTile().isoX + "," + (int) actor.getBasePrimaryTile().isoY + ")";
        }

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);

        return url;
    }

    /**
     * Encodes each actor as ':id_x_y' in set iteration order and strips the leading colon. It also
     * writes each actor's tile position back into its user asset. For example, asset 5 at (3,4)
     * and asset 6 at (1,2) give '5_3_4:6_1_2'.
     */
    private static String dragActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {

        String moveParameters = "";

        for (PlaceableActor actor : actors) {
            moveParameters += ":" + actor.userAsset.id + "_" + (int) actor.getBasePrimaryTile().isoX + "_" + (int) actor.getBasePrimaryTile().isoY;
            actor.userAsset.x = actor.getBasePrimaryTile().isoX;
            actor.userAsset.y = actor.getBasePrimaryTile().isoY;
        }
        String url = ServerConfig.DRAG_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_x_y=" + moveParameters.substring(1);
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        return url;
    }

    /**
     * Same encoding with the flip state as 1 or 0, for example '5_1:6_0'. Callers must pass a
     * non-empty set.
     */
    private static String flipActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {

        String moveParameters = "";

        for (PlaceableActor actor : actors) {
            moveParameters += ":" + actor.userAsset.id + "_" + (actor.isFlipped() ? 1 : 0);
        }
        String url = ServerConfig.BULK_FLIP_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_flip_status=" + moveParameters.substring(1);
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        return url;
    }

    /**
     * Each call also logs a purchase event with the plan's actual cost on the device app, so
     * building the URL has that side effect. The caller's values go out under these parameter
     * names: threadId as source, eventId as asset_id, userAssetId as activity_id.
     */
    private static String planPurchaseURL(ServerAction action, String userId, Plan planForPurchase, String orderId,
                                          String threadId, String eventId, String questId, String userAssetId,
                                          Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        initializeReferrerDetails();
        KiwiGame.deviceApp.logFBPurchaseEvent(planForPurchase.getActualCost());
        String getParameters = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + User.getUserId()
                + "&plan_id=" + planForPurchase.id + "&cost=" + planForPurchase.getActualCost() +
                "&plan_name=" + planForPurchase.name +
                "&order_id=" + orderId + "&source=" + threadId + "&asset_id=" + eventId
                + "&quest_id=" + questId +  "&activity_id=" + userAssetId +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt()
                + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
                + utmMedium + "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&apk_version=" + User.getUserPreferences().getAppVersion() +
                "&android_id=" + User.getUserPreferences().getAndroidId() +
                "&device_id=" + User.getUserPreferences().getDeviceId() +
                "&plan_type=" + planForPurchase.getType();
        getParameters += "&purchase_mode=inapp" + "&product_id=" + planForPurchase.productIdentificationNumber;

        //A&P flags are added

        String adidWithSpecialFormat = KiwiGame.deviceApp.getPreference().getADID();
        String googlePlayServicesVersion = KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();
        boolean isLimitTrackingEnabled = KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled();
        // The advertising id, tracking-limit flag and play-services version are appended before
        // the shared resource and timestamp tail.
        getParameters += "&adid=" + adidWithSpecialFormat + "&is_limit_track_enabled=" + isLimitTrackingEnabled + "&play_services_version=" + googlePlayServicesVersion;
        String url = finalUrlWithResourcesAndTimestamp(getParameters, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Failure report with the plan's id, cost and name, the order id, the reason and the IAP
     * version, plus device identifiers and the shared tail.
     */
    private static String planPurchaseFailureURL(ServerAction action, String userId, int planId, String orderId, double actualCost, String planName, String failureReason, String iapVersion, Map<DbResource.Resource, Integer> positivesResourceDiffMap) {
        String getParameters = ServerConfig.PURCHASE_PLAN_FAILURE_URL + "user_id=" + User.getUserId() + "&plan_id=" + planId + "&cost=" + actualCost + "&plan_name=" + planName + "&order_id=" + orderId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&failure_reason=" + failureReason + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&apk_version=" + User.getUserPreferences().getAppVersion() + "&android_id=" + User.getUserPreferences().getAndroidId() + "&device_id=" + User.getUserPreferences().getDeviceId() + "&iap_version=" + iapVersion;
        String url = finalUrlWithResourcesAndTimestamp(getParameters, action, positivesResourceDiffMap);
        return url;
    }

    /**
     * completed is sent as 1 or 0, next to the task's required and current counts and its quest
     * id.
     */
    public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask questTask, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {

        String url = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId +
                "&quest_task_id=" + questTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + questTask.requiredQuantity +
                "&current_count=" + questTask.currentQuantity +
                "&completed=" + (questTask.isCompleted() ? 1 : 0) +
                "&quest_id=" + questTask.getQuestId() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * challenge_id is taken from the task's quest id. The team's status and id and the challenge's
     * team flag are read, so neither object may be null.
     */
    public static String teamChallengeUpdateURL(ServerAction action, String userId
            , ChallengeTask challengeTask,
                                                Map<DbResource.Resource, Integer> positivesResourceDifferenceMap,
                                                TeamChallenge teamChallenge, Challenge challenge) {
        String url = ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL + "user_id=" + userId +
                "&challenge_id=" + challengeTask.getQuestId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + challengeTask.requiredQuantity +
                "&current_count=" + challengeTask.currentQuantity +
                "&is_team_challlenge=" + challenge.isTeamChallenge +
                "&status=" + teamChallenge.status +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&team_id=" + teamChallenge.teamId;
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Loads the referrer values first and adds the parent quest's type, so the task must belong to
     * a quest.
     */
    private static String questTaskSkipURL(ServerAction action, String userId, QuestTask questTask, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_TASK_SKIP_URL + "user_id=" + userId +
                "&quest_id=" + questTask.getQuestId() +
                "&quest_task_id=" + questTask.getId() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                "&quest_type=" + questTask.getQuest().getType() +
                "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * The main quest is encoded as 'id;status;dependsCompleted;'. Each group quest adds ':' plus
     * the same fields, followed by its task ids joined by commas. For example, quest q1 active
     * with 0 and group quest q2 done with 1, tasks t1 and t2, give 'q1;active;0;:q2;done;1;t1,t2'.
     */
    private static String questUpdateURL(ServerAction action, String userId, Quest quest, List<Quest> groupDependantQuests, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        String url;
        String quests = "";
        quests += "&quests=" + quest.id + ";" + Utility.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";
        for (Quest groupQuest : groupDependantQuests) {
            quests += ":" + groupQuest.id + ";" + Utility.toLowerCase(groupQuest.getStatus().toString()) + ";" + groupQuest.getNumDependsOnQuestCompleted() + ";";
            Collection<QuestTask> questTasks = groupQuest.getQuestTasks();
            if (questTasks != null && questTasks.size() > 0) {
                for (QuestTask task : questTasks) {
                    quests += task.getId() + ",";
                }
                // Removes only the last comma of that quest's task list. A group quest without
                // tasks ends with its ';'.
                quests = quests.substring(0, quests.length() - 1);
            }
        }
        url = ServerConfig.QUEST_UPDATE_URL + "user_id=" + userId + quests + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&quest_type=" + quest.getType();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Sends the quest's status name and completed-dependency count. There is no timestamp or
     * resource tail.
     */
    private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
        String questParam = "";
        String url;
        questParam += "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
        url = ServerConfig.QUEST_UPDATE_STATE_URL + "user_id=" + userId + questParam + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }


    /**
     * Sends the quest's status name and the given expiry time, again without a timestamp.
     */
    private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long time) {
        String questParam = "";
        String url;
        questParam += "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&expiry_time=" + time;
        url = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL + "user_id=" + userId + questParam + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    /**
     * Sends the quest's current state name with the referrer values, followed by the shared tail.
     */
    private static String leQuestForceUpdateState(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> positivesResourceDifferences) {
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferences);
        return url;
    }

    private static String leQuestActualExpiryTime(ServerAction action, String userId, Quest quest, long time) {
        String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return url;
    }

    private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        initializeReferrerDetails();
        String url = ServerConfig.QUEST_SKIP_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&quest_type=" + quest.getType();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * The last-played and last-bonus times and the mini-game odds come straight from the
     * UserDailyBonus getters.
     */
    private static String dailyBonusUpdateURL(ServerAction action, String userId, UserDailyBonus userDailyBonus, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        String url = ServerConfig.DAILY_BONUS_UPDATE_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&last_app_played_time=" + userDailyBonus.getLastAppPlayedTime() + "&last_bonus_showed_time=" + userDailyBonus.getLastBonusShowedTime() + "&mini_game_odds=" + userDailyBonus.getMiniGameOdd() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Formats diffs as lowercased 'name=value' pairs joined by '&' in map order; for example,
     * {XP:2, AXE:1} gives 'xp=2&axe=1'. Null or empty input logs and returns an empty string,
     * which leaves a bare '&' where callers join it.
     */
    private static String resourceString(Map<DbResource.Resource, Integer> diffs) {
        String result = "";
        if (diffs == null || diffs.size() < 1) {
            Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
            return result;
        }
        for (DbResource.Resource resource : diffs.keySet()) {
            result += Utility.toLowerCase(resource.name()) + "=" + String.valueOf(diffs.get(resource)) + "&";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Numbers each collectable from 0, giving
     * 'collectable_id_0=name&collectable_quantity_0=qty&collectable_id_1=…'. The last '&' is
     * trimmed, and null or empty input returns an empty string.
     */
    private static String collectableString(Map<Collectable, Integer> diffs) {
        String result = "";
        if (diffs == null || diffs.size() < 1) {
            Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
            return result;
        }
        int parameterParser = 0;
        for (Collectable collectable : diffs.keySet()) {
            result += "collectable_id_" + parameterParser + "=" + Utility.toLowerCase(collectable.name) + "&collectable_quantity_" + parameterParser + "=" + String.valueOf(diffs.get(collectable)) + "&";
            parameterParser++;
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Works like resourceString, except that the AXE value has sendAbsResourcesDisableCount added.
     * For example, axe 10 with the counter at 2 is sent as axe=12; other resources are unchanged.
     */
    private static String resourceStringAddingPendingAxe(Map<DbResource.Resource, Integer> diffs) {
        String result = "";
        if (diffs == null || diffs.size() < 1) {
            Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
            return result;
        }
        for (DbResource.Resource resource : diffs.keySet()) {
            if (DbResource.Resource.AXE == resource) {
                result += Utility.toLowerCase(resource.name()) + "=" + ((sendAbsResourcesDisableCount) + diffs.get(resource)) + "&";
            } else {
                result += Utility.toLowerCase(resource.name()) + "=" + String.valueOf(diffs.get(resource)) + "&";
            }
        }

        return result.substring(0, result.length() - 1);
    }

    /**
     * Purchase and add load the referrer values and send them. Move and act send only ids and tile
     * position, and act also names the target user asset. Every handled case ends with the shared
     * resource and timestamp tail.
     */
    private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor assetActor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        String url;
        switch (action) {
            case HELPER_PURCHASE: {
                initializeReferrerDetails();
                String url1 = ServerConfig.PURCHASE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&helper_name=" + helper.getHelper().id +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&sale_source=" + Asset.SaleSource.MARKET.getName() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                url = url1;
                break;
            }
            case HELPER_ADD: {
                initializeReferrerDetails();
                String url1 = ServerConfig.ADD_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&helper_name=" + helper.getHelper().id +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY +
                        "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                        "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                url = url1;
                break;
            }
            case HELPER_MOVE: {
                String url1 = ServerConfig.MOVE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&helper_name=" + helper.getHelper().id +
                        "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY;
                url = url1;
                break;
            }
            case HELPER_ACT: {
                String url1 = ServerConfig.ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                        "&helper_name=" + helper.getHelper().id +
                        "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY +
                        "&user_asset_id=" + assetActor.userAsset.id;
                url = url1;
                break;
            }
            case HELPER_FINISH_ACT: {
                String url1;
                // A helper without a tile is reported at position 1,1. Finishing always sends
                // user_asset_id -1.
                if (helper.getBasePrimaryTile() == null) {
                    url1 = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                            "&helper_name=" + helper.getHelper().id +
                            "&xpos=" + 1 + "&ypos=" + 1 + "&user_asset_id=" + -1;
                } else {
                    url1 = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helper.getUserAnimalHelper().id +
                            "&helper_name=" + helper.getHelper().id +
                            "&xpos=" + (int) helper.getBasePrimaryTile().isoX + "&ypos=" + (int) helper.getBasePrimaryTile().isoY +
                            "&user_asset_id=" + -1;
                }
                url = url1;
                break;
            }
            default: {
                System.err.println("Undefined Action - " + action);
                return null;
            }
        }

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);

        return url;
    }


    /**
     * asset_id is sent empty, and min_wager is the machine's minimum wager cast to int. The wager
     * resource name and the reward name identify what was bet and won.
     */
    private static String mgSlotsSpinActionURL(ServerAction action, SlotMachine slotMachine, int wagerId, SlotReward reward, int rewardId, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, SlotPayout payout) {
        String url = ServerConfig.MGSLOTS_SPIN_URL + "user_id=" + User.getUserId() +
                "&asset_id=" +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&slotmachine=" + slotMachine.id + "&payout_id=" + payout.id +
                "&min_wager=" + (int) (slotMachine.minimumWager) +
                "&wager_quantity=" + wagerId +
                "&wager=" + slotMachine.getResourceName() +
                "&reward=" + reward.getName() +
                "&reward_quantity=" + rewardId;

        url = finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);
        return url;
    }

    /**
     * Only logs in ServerConfig.DEBUG_MODE; release builds make synchronous calls silently.
     */
    private static void warnSyncCall() {
        if (ServerConfig.DEBUG_MODE) {
            Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
        }
    }

    /**
     * Reads from syncManager, so setSyncManager must have run first.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

    /**
     * Builds, but does not send, the URL that asks for a new user id. It carries email, device and
     * connection details, referrer values read from common preferences rather than the cached
     * fields, and advertising data. As a side effect it refreshes the cached attribution id.
     */
    public static String newUserIdURL(UserPreference userPrefs) {
        String email = userPrefs.getPrimaryEmail();
        String os_version = userPrefs.getAppVersion();
        String device_id = userPrefs.getDeviceId();
        int os_id = userPrefs.getSdkVersion();
        String conn_details = userPrefs.getConnectionDetails();
        String manufacturer = userPrefs.getDeviceManufacturer();
        String device_model = userPrefs.getDeviceModel();
        String carrier_name = userPrefs.getCarrierName();
        String countryCode = userPrefs.getUserLocation();
        String androidId = userPrefs.getAndroidId();
        //A&P flags are added
        String adidWithSpecialFormat = userPrefs.getADID();
        String googlePlayServicesVersion = userPrefs.getGooglePlayServicesVersion();
        boolean isLimitTrackingEnabled = userPrefs.getIsLimitTrackingEnabled();


        Map<String, String> referrerDetailsMap = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
        String utm_source = referrerDetailsMap.get("utm_source");
        String utm_campaign = referrerDetailsMap.get("utm_campaign");
        String utm_medium = referrerDetailsMap.get("utm_medium");
        String utm_content = referrerDetailsMap.get("utm_content");
        String utm_other = referrerDetailsMap.get("utm_other");
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
        String getParameters = ServerConfig.NEW_USER_ID_URL + "email=" + email + "&device_id=" + device_id +
                "&utm_source=" + utm_source + "&utm_campaign=" + utm_campaign +
                "&utm_medium=" + utm_medium + "&utm_content=" + utm_content + "&utm_other=" + utm_other +
                "&app_version=" + os_version + "&os_id=" + os_id + "&conn_details=" + conn_details +
                "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&country=" + countryCode + "&android_id=" + androidId + "&fb_attr_id=" + fbAttributionId +
                "&adid=" + adidWithSpecialFormat + "&is_limit_track_enabled=" + isLimitTrackingEnabled + "&play_services_version=" + googlePlayServicesVersion;

        return getParameters;
    }

    /**
     * Session report with market version, new-session flag, creation time (empty by default),
     * referrer values and device data. It has no resource diff, only the timestamp tail.
     */
    private static String resourceUpdateURL(ServerAction action, boolean isNewSession) {
        String userId = User.getUserId();
        UserPreference userPrefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();

        String os_version = userPrefs.getAppVersion();
        String device_id = userPrefs.getDeviceId();
        int os_id = userPrefs.getSdkVersion();
        String conn_details = userPrefs.getConnectionDetails();
        String manufacturer = userPrefs.getDeviceManufacturer();
        String device_model = userPrefs.getDeviceModel();
        String carrier_name = userPrefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long version = MarketVersion.getMarketVersion();
        String androidId = userPrefs.getAndroidId();

        String parameters = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + userId + "&version=" + version +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + isNewSession +
                "&creation_time=" + creationTime + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                "&app_version=" + os_version +
                "&device_id=" + device_id + "&os_id=" + os_id + "&conn_details=" + conn_details +
                "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name +
                "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt() + "&android_id=" + androidId;
        parameters = finalUrlWithResourcesAndTimestamp(parameters, action, null);
        return parameters;
    }

    /**
     * Same fields as resourceUpdateURL except android_id, sent to the rewards endpoint.
     */
    private static String rewardsUpdateURL(ServerAction action, boolean isNewSession) {
        String userId = User.getUserId();
        UserPreference userPrefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();

        String os_version = userPrefs.getAppVersion();
        String device_id = userPrefs.getDeviceId();
        int os_id = userPrefs.getSdkVersion();
        String conn_details = userPrefs.getConnectionDetails();
        String manufacturer = userPrefs.getDeviceManufacturer();
        String device_model = userPrefs.getDeviceModel();
        String carrier_name = userPrefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long version = MarketVersion.getMarketVersion();

        String parameters = ServerConfig.REWARDS_UPDATE_URL + "user_id=" + userId + "&version=" + version +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + isNewSession +
                "&creation_time=" + creationTime + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                "&app_version=" + os_version +
                "&device_id=" + device_id + "&os_id=" + os_id + "&conn_details=" + conn_details +
                "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name +
                "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt();
        parameters = finalUrlWithResourcesAndTimestamp(parameters, action, null);
        return parameters;
    }


    /**
     * Sends every current resource total rather than a diff, with the axe count adjusted, and adds
     * no timestamp.
     */
    private static String sendAbsResourcesToServerURL() {
        String userId = User.getUserId();
        // absolute resources, with the pending axe count added
        String absoluteResources = resourceStringAddingPendingAxe(User.getResources());
        String parameters = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&" + absoluteResources;
        return parameters;
    }

    /**
     * Each whole '&key=value' string is lowercased, so enum names become lowercase keys and
     * numeric values are unaffected. The map must be non-null.
     */
    private static String sendExchangeResourcesToServerURL(Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {

        String userId = User.getUserId();
        String parameters = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();

        for (Map.Entry<DbResource.Resource, Integer> entry : positivesResourceDifferenceMap.entrySet()) {
            parameters += ("&" + entry.getKey() + "=" + entry.getValue()).toLowerCase();
        }

        return parameters;
    }

    /**
     * Both the disable counter and the UI stage must agree; any outstanding disable or any doober
     * on screen blocks uploads.
     */
    public static boolean canSendAbsResources() {
        return sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
    }

    /**
     * Calls must be paired with enableSendingAbsResources; each unmatched disable keeps uploads
     * blocked.
     */
    public static void disableSendingAbsResources() {
        sendAbsResourcesDisableCount++;
    }

    public static void enableSendingAbsResources() {
        // Extra enables at 0 are ignored, so the counter never goes negative.
        if (sendAbsResourcesDisableCount > 0) {
            sendAbsResourcesDisableCount--;
        }
    }

    public static void disposeOnFinish() {
        // Sets the counter to 0 however many disables are still unmatched.
        sendAbsResourcesDisableCount = 0;
    }

    /**
     * Passed as a getUrl value so a list prints joined by commas; for example, [1,2,3] gives
     * '1,2,3'. An empty list falls back to ArrayList's '[]'.
     */
    private static class CommaList<T> extends ArrayList<T> {
        @Override
        public String toString() {
            Iterator<T> iterator = iterator();
            String value = "";
            while (iterator.hasNext()) {
                value += iterator.next() + ",";
            }
            if (value.length() > 0) {
                return value.substring(0, value.length() - 1);
            } else {
                return super.toString();
            }
        }
    }

    private static String socialActionUrl(ServerAction action, String id, List<String> networkSource, List<String> networkUserId) {
        switch (action) {

        }
        return "";
    }

    public static void getLatestMessages(Long from, Long to, GameAsyncTaskNotifier gameAsyncTaskNotifier) {
    }

    public static void validateText(String text, GameServerNotifier gameServerNotifier) {
    }

    /**
     * Sends one URL with single-URL mode on, so it is not batched with other actions. The
     * batch-mode lock keeps the on, send, off sequence from interleaving. The URL still passes
     * makeCallToServer's neighbour filtering and counting.
     */
    private static void singleOutUrlInBatch(ServerAction action, String url, GameServerNotifier notifier, String undoUrl, boolean async) {
        synchronized (changeBatchModeLock) {
            KiwiGame.serverSyncManager.setSingleURLMode(true);
            ServerApi.makeCallToServer(action, url, notifier, undoUrl, async);
            KiwiGame.serverSyncManager.setSingleURLMode(false);
        }
    }

    public static class PlayerSegmentationServerApi {
        public static void getUpdatedPlayerSegmentationData(GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            // Requests updated segments asynchronously. getUrl adds the user id pair after the
            // base user id and closes the URL with a timestamp.
            ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
            String url = getUrl(action, null,
                    "user_id", User.getUserId()
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

    }

    public static class SalesAndFeatureServerApi {
        public static void setLevelTimeStamp(int level, long timeStamp, GameServerNotifier gameServerNotifier, Map<String, String> properties) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            // Stores the time a level was reached, together with the current XP level.
            ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
            String url = getUrl(action, null,
                    "level_reached_time", timeStamp,
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void getLevelTimeStamp(int level, GameServerNotifier gameServerNotifier, Map<String, String> properties) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
            String url = getUrl(action, null,
                    "level", level
            );

            // Reading the level time is sent in single-URL mode; the setters in this class use the
            // normal queue.
            ServerApi.singleOutUrlInBatch(action, url, gameServerNotifier, null, true);
        }

        public static void setSalestartTime(FeaturesAndSale featuresAndSale, long startTimeStamp, GameServerNotifier gameServerNotifier, Map<String, String> properties) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
            // Records a sale's start-time delta for the given feature id.
            String url = getUrl(action, null,
                    "features_id", featuresAndSale.id,
                    "start_time_delta", startTimeStamp
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void setSaleEndTime(FeaturesAndSale featuresAndSale, GameServerNotifier gameServerNotifier, Map<String, String> properties) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
            // Marks the feature's sale as ended. The user id pair is passed again after getUrl's
            // own.
            String url = getUrl(action, null,
                    "features_id", featuresAndSale.id,
                    "user_id", User.getUserId()
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }
    }

    public static void checkForExistingKiwiUser(GameServerNotifier notifier) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        ServerAction action = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
        // Uses the key/value getUrl form, so the URL carries user_id from getUrl and again as a
        // pair, plus email, device id, level and the kiwi network source.
        String url = getUrl(action, "user_id", User.getUserId(), "email", User.getUserPreferences().getPrimaryEmail(), "device_id", User.getUserPreferences().getDeviceId(),
                "level_xp", User.getLevel(DbResource.Resource.XP), "network_source", "kiwi"
        );

        ServerApi.makeCallToServer(action, url, notifier, null, true);
    }

    /**
     * Sends one batched purchase for several user assets in a single URL built by assetBOGOURL.
     */
    public static void takeAction(ServerAction action, List<UserAsset> list, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, int ratio, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = assetBOGOURL(action, list, positivesResourceDifferenceMap, ratio);
        ServerApi.makeCallToServer(action, url, null, null, async);

    }

    /**
     * Joins each per-asset field with commas in list order; for example, ids 4 and 5 give
     * user_asset_id=4,5. Category and inventory flag come from the first asset only. Only the
     * first asset gets the thicket/bgs fallback; later ones must have an Asset.
     */
    private static String assetBOGOURL(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, int ratio) {
        initializeReferrerDetails();

        String url = "";

        int count = userAssets.size();

        if (count > 0) {
            String assetId = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().id : "thicket";
            String assetCategory = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().getAssetCategory().id : "bgs";
            String inventoryFlag = userAssets.get(0).isInventoryItem() ? "1" : "0";
            String userAssetIds = "" + userAssets.get(0).id;
            String xPositions = "" + userAssets.get(0).x;
            String yPositions = "" + userAssets.get(0).y;
            String maxRegenerateCounts = "" + userAssets.get(0).getAsset().maxRegenerateCount;
            String assetStateIds = "" + userAssets.get(0).getState().id;
            int i = 1;
            for (; i < userAssets.size(); i++) {
                assetId = assetId + "," + userAssets.get(i).getAsset().id;
                userAssetIds = userAssetIds + "," + userAssets.get(i).id;
                xPositions = xPositions + "," + userAssets.get(i).x;
                yPositions = yPositions + "," + userAssets.get(i).y;
                maxRegenerateCounts = maxRegenerateCounts + "," + userAssets.get(i).getAsset().maxRegenerateCount;
                assetStateIds = assetStateIds + "," + userAssets.get(i).getState().id;
            }
            url = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + User.getUserId() +
                    "&asset_id=" + assetId +
                    "&user_asset_id=" + userAssetIds +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&asset_state_id=" + assetStateIds +
                    "&max_regenerate_count=" + maxRegenerateCounts +
                    "&xpos=" + xPositions +
                    "&ypos=" + yPositions +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                    "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                    "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                    "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                    "&asset_category=" + assetCategory + "&sale_source=" + Asset.SaleSource.MARKET.getName() +
                    "&ratio=" + ratio + "&inventory_flag=" + inventoryFlag;
        }

        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);

        return url;
    }

    public static void takeAction(ServerAction action, List<HelperActor> helperActors, PlaceableActor assetActor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, int ratio, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = helperBogoURL(action, helperActors, assetActor, positivesResourceDifferenceMap, ratio);
        ServerApi.makeCallToServer(action, url, null, null, async);

    }

    /**
     * Joins helper names, helper ids and truncated tile positions with commas in list order; for
     * example, two helpers at (1,2) and (3,4) give xpos=1,3 and ypos=2,4. Every helper needs a
     * base tile.
     */
    private static String helperBogoURL(ServerAction action, List<HelperActor> helperActors, PlaceableActor assetActor, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap, int ratio) {
        initializeReferrerDetails();

        String url = "";

        int count = helperActors.size();

        if (count > 0) {
            String helperName = helperActors.get(0).getHelper().id;
            String helperIds = "" + helperActors.get(0).getUserAnimalHelper().id;
            String xPositions = "" + (int) helperActors.get(0).getBasePrimaryTile().isoX;
            String yPositions = "" + (int) helperActors.get(0).getBasePrimaryTile().isoY;
            int i = 1;
            for (; i < helperActors.size(); i++) {
                helperName = helperName + "," + helperActors.get(i).getHelper().id;
                helperIds = helperIds + "," + helperActors.get(i).getUserAnimalHelper().id;
                xPositions = xPositions + "," + (int) helperActors.get(i).getBasePrimaryTile().isoX;
                yPositions = yPositions + "," + (int) helperActors.get(i).getBasePrimaryTile().isoY;
            }
            url = ServerConfig.PURCHASE_BOGO_HELPER_URL + "user_id=" + User.getUserId() +
                    "&helper_name=" + helperName +
                    "&user_animal_helper_id=" + helperIds +
                    "&sale_source=" + Asset.SaleSource.MARKET.getName() +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&xpos=" + xPositions + "&ypos=" + yPositions + AssetConfig.getHDFlagExt() +
                    "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                    "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                    "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                    "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio=" + ratio;
        }

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, positivesResourceDifferenceMap);

        return url;
    }

    /**
     * Requests the row range from startIndex to endIndex from the admin chunk endpoint in
     * single-URL mode. ServerAction.ADD serves as the action tag, and the request goes straight to
     * the async queue.
     */
    public static void makeChunkDiffCall(int startIndex, int endIndex, GameServerNotifier notifier) {
        KiwiGame.serverSyncManager.setSingleURLMode(true);
        String url = ServerConfig.SERVER_BASE_URL + "/admin/chunk_get?start_row=" +
                startIndex + "&end_row=" + endIndex;

        ServerApi.makeAsyncCallToServer(ServerAction.ADD, url, notifier);

        KiwiGame.serverSyncManager.setSingleURLMode(false);

    }

    /**
     * A minigame_id of 'jackpot', matched case-insensitively, switches to the jackpot resource
     * endpoint. otherInfo must be non-null, because containsKey runs on it first.
     */
    public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> diffResources, String miniGameName, Map<String, String> otherInfo, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.MINIGAME_RESOURCE_UPDATE_URL;
        if (otherInfo.containsKey("minigame_id") && otherInfo.get("minigame_id").equalsIgnoreCase("jackpot")) {
            url = ServerConfig.JACKPOT_RESOURCE_UPDATE_URL;
        }

        url = url + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                "&activity_type=" + miniGameName;


        if (otherInfo != null && otherInfo.size() > 0) {
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);

        ServerApi.makeCallToServer(action, url, null, null, async);


    }

    /**
     * Adds or updates bonus-center data. The common fields and extras come from
     * addBasicDataAndExtraParam, followed by the diff and timestamp tail.
     */
    public static void addOrUpdateBonusCenterData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.BONUS_CENTER_ADD;
        url = addBasicDataAndExtraParam(url, otherParameters);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
        ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
    }


    /**
     * Deletes bonus-center data with the same URL layout as the add call.
     */
    public static void deleteBonusCenterData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = ServerConfig.BONUS_CENTER_DELETE;
        url = addBasicDataAndExtraParam(url, otherParameters);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
        ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
    }

    /**
     * Appends user id, payer flag, HD flag and level, then the extra entries unencoded, the
     * visited neighbour id when present, and is_nbr_village. It adds no timestamp, so callers
     * follow it with finalUrlWithResourcesAndTimestamp. The base URL must end where 'user_id=' can
     * follow directly.
     */
    public static String addBasicDataAndExtraParam(String url, Map<String, String> extraParameters) {
        url = url + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        if (extraParameters != null && extraParameters.size() > 0) {
            for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        return url;
    }


    /**
     * Same parameter layout as addBasicDataAndExtraParam, written out for the raffle update
     * endpoint.
     */
    public static void raffleTakeAction(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.RAFFLE_UPDATE_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);

        ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
    }

    /**
     * Same layout for the raffle inventory endpoint.
     */
    public static void raffleAddToInventory(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.RAFFLE_INVENTORY_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);

        ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
    }

    /**
     * Same layout for the raffle reset endpoint.
     */
    public static void raffleReset(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.RAFFLE_RESET_URL + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);

        ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
    }

    /**
     * Stores a key/value preference on the server without checking SEND_ACTION_TO_SERVER. Key and
     * value are concatenated unencoded.
     */
    public static void addUserPreferencesOnServer(String key, String value, boolean async) {
        String url = ServerConfig.USER_PREFERENCE_SAVE_URL + "user_id=" + User.getUserId() + "&key=" + key + "&val=" + value;
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, async);
    }


    /**
     * Deletes a server-side preference by key, again without the send check.
     */
    public static void deleteUserPreferencesOnServer(String key, boolean async) {
        String url = ServerConfig.USER_PREFERENCE_DELETE_URL + "user_id=" + User.getUserId() + "&key=" + key;
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, async);
    }

    public static class IndividualChallengeServerApi {

        public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, int gameRating, String challengeId, String season, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            String url = ServerConfig.INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
            url = addBasicDataAndExtraParam(url, otherParameters);
            url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
            // rating_given, challenge_id and season come after the timestamp tail. challenge_id is
            // left out when it is null or empty.
            url = url + "&rating_given=" + gameRating;
            if (challengeId != null && challengeId.length() > 0) {
                url = url + "&challenge_id=" + challengeId;
            }
            url = url + "&season=" + season;

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
        }

        public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            // Deletes the individual-challenge metadata with the common fields, extras and shared
            // tail.
            String url = ServerConfig.INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
            url = addBasicDataAndExtraParam(url, otherParameters);
            url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
        }
    }


    public static class GeneratorBoostServerApi {

        public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            // Generator-boost metadata uses the same layout as the individual-challenge calls,
            // without the rating, challenge or season fields.
            String url = ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
            url = addBasicDataAndExtraParam(url, otherParameters);
            url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
        }

        public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier gameServerNotifier, Map<String, String> otherParameters, Map<DbResource.Resource, Integer> diffResources, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            String url = ServerConfig.GENERATOR_BOOST_DELETE_FEATURE_META_DATA;
            url = addBasicDataAndExtraParam(url, otherParameters);
            url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, async);
        }
    }

    /**
     * Acknowledges a diff version for a location straight through the async queue, skipping
     * neighbour filtering and the call counter.
     */
    public static void sendDiffAcknowledgement(String location, long version) {
        String url = ServerConfig.DIFF_ACKNOWLEDGEMENT_URL + "user_id=" + User.getUserId()
                + "&location=" + location + "&uasset_version=" + version;

        makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
    }

    public static void getKrakensToShow(String currentChallengeId, GameServerNotifier serverNotifier) {


        // Kraken requests go straight to makeAsyncCallToServer without the SEND_ACTION_TO_SERVER
        // check.
        String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + currentChallengeId;

        makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, serverNotifier);
    }


    public static void getRaidPendingRewards(String currentChallengeId, GameServerNotifier gameServerNotifier) {


        // Fetches pending raid rewards for the challenge; the notifier receives the response.
        String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + currentChallengeId;

        makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, gameServerNotifier);
    }

    public static void createNewKraken(long user_kraken_id, String kraken_id, int max_people_seeing, String currentChallengeId, long krakenEndTime, String status) {

        // The user name comes from the preferred social identity and stays empty when there is
        // none.
        SocialUser profile = User.PreferredUserSocialIdentity();
        String userName = "";
        if (profile != null) {
            userName = profile.getNetworkUserName();
        }

        String url = ServerConfig.CREATE_KRAKEN_URL +
                "user_kraken_id=" + user_kraken_id +
                "&user_name=" + userName +
                "&user_id=" + User.getUserId() +
                "&challenge_id=" + currentChallengeId +
                "&end_time=" + krakenEndTime +
                "&kraken_id=" + kraken_id +
                "&kraken_status=" + status +
                "&max_people_seeing=" + max_people_seeing;

        makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
    }

    public static void feedKraken(long user_kraken_id, int feed_amount, String currentChallengeId) {

        // Reports the feed amount for a user kraken in the current challenge, with no notifier.
        String url = ServerConfig.FEED_KRAKEN_URL +
                "user_id=" + User.getUserId() +
                "&feed=" + feed_amount +
                "&challenge_id=" + currentChallengeId +
                "&user_kraken_id=" + user_kraken_id;

        makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
    }

    public static void updateKrakenStatus(UserKraken userKraken, GameServerNotifier serverNotifier) {

        // Sends the kraken's status name, using the challengeId key taken from the UserKraken.
        String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL +
                "user_id=" + User.getUserId() +
                "&user_kraken_id=" + userKraken.getUser_kraken_id() +
                "&status=" + userKraken.getStatus().getName() +
                "&challengeId=" + userKraken.getChallenge_id();

        makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, serverNotifier);
    }


    public static void expireKraken(long userKrakenId) {

        // Expires a kraken by its user-kraken id.
        String url = ServerConfig.EXPIRE_KRAKEN_URL +
                "user_id=" + User.getUserId() +
                "&user_kraken_id=" + userKrakenId;

        makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN, url, null);
    }

    public static void takeTrailSweeperAction(ServerAction trailSweeperNewMapAction, Map<String, String> otherParameters, GameServerNotifier gameServerNotifier) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // Fetches trail-sweeper map data in single-URL mode, with no timestamp or resource tail.
        String url = ServerConfig.TRAILSWEEPER_GET_MAP_DATA + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        ServerApi.singleOutUrlInBatch(trailSweeperNewMapAction, url, gameServerNotifier, null, true);


    }

    public static void takeTrailSweeperAction(ServerAction trailSweeperNewMapAction, Map<String, String> otherParameters, boolean async) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // Stores trail-sweeper node progress with the timestamp tail and no resource diff.
        String url = ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, trailSweeperNewMapAction, null);

        ServerApi.makeCallToServer(trailSweeperNewMapAction, url, null, null, async);
    }

    public static void takeTrailSweeperResetMapAction(ServerAction trailSweeperResetMapAction, Map<String, String> otherParameters, boolean async) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        // Resets the trail-sweeper map; same layout as the progress call.
        String url = ServerConfig.TRAILSWEEPER_RESET_MAP + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
        url = ServerApi.finalUrlWithResourcesAndTimestamp(url, trailSweeperResetMapAction, null);

        ServerApi.makeCallToServer(trailSweeperResetMapAction, url, null, null, async);
    }

    public static void takeTrailSweeperUpdateUserMapAction(ServerAction trailSweeperNewMapAction,
                                                           Map<String, String> otherParameters,
                                                           GameServerNotifier gameServerNotifier,
                                                           boolean isNewMap) {

        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = null;

        // isNewMap picks the map-list endpoint instead of the map-data update. Either way the URL
        // is sent in single-URL mode without a timestamp.
        if (isNewMap) {
            url = ServerConfig.TRAILSWEEPER_GET_USER_MAP_LIST + "user_id=" +
                    User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        } else {
            url = ServerConfig.TRAILSWEEPER_UPDATE_USER_MAP_DATA + "user_id=" +
                    User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        }

        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        ServerApi.singleOutUrlInBatch(trailSweeperNewMapAction, url, gameServerNotifier, null, true);


    }


    public static void takeAmazonPurchaseAction(ServerAction amazonCreatePurchase, Map<String, String> otherParameters, boolean async, GameServerNotifier serverNotifier) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        String url = "";

        // Each of the five store-purchase actions maps to its own endpoint before the common
        // fields and extras are appended.
        switch (amazonCreatePurchase) {
            case AMAZON_PURCHASE_CREATE:
                url = ServerConfig.AMAZON_PURCHASE_CREATE_URL;
                break;
            case AMAZON_PURCHASE_UPDATE_STATUS:
                url = ServerConfig.AMAZON_PURCHASE_UPDATE_STATUS_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
                break;
            case AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT:
                url = ServerConfig.AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
                break;
            default:
                break;
        }

        url = url + "user_id=" +
                User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);


        if (otherParameters != null && otherParameters.size() > 0) {
            for (Map.Entry<String, String> entry : otherParameters.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }

        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        ServerApi.singleOutUrlInBatch(amazonCreatePurchase, url, serverNotifier, null, async);
    }


    public static void buyAssetFromPlayer(UserAsset userAsset, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
        String userId = User.getUserId();
        // Reports buying another player's asset, tagged with SOCIAL_NEW_KIWI_USER as its action.
        // The position is fixed at 0,0.
        String url = ServerConfig.USER_SELL +
                "user_id=" + userId +
                "&asset_id=" + userAsset.getAsset().id +
                "&user_asset_id=" + userAsset.id +
                "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") +
                "&happiness=" + userAsset.getHappinessCount() +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&asset_state_id=" + userAsset.getState().id +
                "&xpos=" + 0 +
                "&ypos=" + 0 +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        // from_user_id is the visited neighbour, so this branch needs visitingNeighbor to be set.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&from_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        // The diff is appended without the requireResourceSync check, and an empty map leaves a
        // trailing '&'.
        url += "&" + resourceString(positivesResourceDifferenceMap);

        ServerApi.makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);

    }

    public static class SocialServerApi {

        public static void getSocialDiff(GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
            // The HD flag extension is appended after getUrl's own timestamp.
            String url = getUrl(action, null,
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007"),
                    "flag", SocialConfig.NeighBorCompressionFlag
            ) + AssetConfig.getHDFlagExt();

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void getTeamChallengeDiff(GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;
            // Sends the page size, the current or last season, and the first active pie-baker
            // challenge id, or empty values when there is none.
            String url = getUrl(action, null,
                    "level_xp", User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt(),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007"),
                    "page_size", "" + GameParameter.pageSize,
                    "season", getSeasonString(),
                    "challenge_id", getFirstChallengeQuestId());

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        private static String getSeasonString() {
            // Same fallback as the team takeAction: current season, then last ended season, then
            // empty.
            Season season = Season.currentSeason();
            if (season == null) {
                season = Season.lastEndedSeason();
            }
            return season != null ? season.id : "";
        }

        private static String getFirstChallengeQuestId() {
            // The cast assumes the first quest's tasks are ChallengeTasks, and at least one task
            // must exist.
            Quest firstQuest = Quest.getFirstChallengeQuest();
            if (firstQuest != null) {
                ChallengeTask task = (ChallengeTask) (firstQuest.getQuestTasks().get(0));
                // only the first task's type is checked
                if (task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && firstQuest.isActiveQuest()) {
                    return firstQuest.id;
                }
            }
            return "";
        }

        public static void getTeamInviteDiff(GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;
            // Fetches pending team invites with level and payer flag.
            String url = getUrl(action, null,
                    "level_xp", User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt(),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007")
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void getUserAssets(GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            // Fetches the assets of the first random neighbour, so RandomNeighbor.randomUsers must
            // hold at least one entry. There is no timestamp.
            String getParameters = ServerConfig.USER_ASSETS + "user_id=" +
                    RandomNeighbor.randomUsers[0].userId;

            ServerApi.singleOutUrlInBatch(ServerAction.SOCIAL_NEW_KIWI_USER, getParameters, gameServerNotifier, null, true);
        }

        public static void newKiwiUser(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            String email = User.getUserPreferences().getPrimaryEmail();
            String device_id = User.getUserPreferences().getDeviceId();

            ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
            // Passing false sends this registration on the synchronous route, so the caller waits
            // for ServerTask.takeActionWithURL rather than queuing.
            String url = getUrl(action, null,
                    "name", socialUser.getNetworkUserNameForServer(),
                    "alias", "Default",
                    "email", email,
                    "device_id", device_id,
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "profile_pic_id", socialUser.picture,
                    "network_source", socialUser.networkSource,
                    "user_id", User.getUserId()
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, false);
        }


        public static void newKiwiUser(String name, String alias, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            String email = User.getUserPreferences().getPrimaryEmail();
            String device_id = User.getUserPreferences().getDeviceId();

            ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
            // Variant with a name and alias, on the same synchronous route but with no picture or
            // network source.
            String url = getUrl(action, null,
                    "name", name,
                    "alias", alias,
                    "email", email,
                    "device_id", device_id,
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, false);
        }

        public static void getKiwiRecommendedFriends(String networkUserId, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
            // Asks for recommended friends for the given kiwi network user id.
            String url = getUrl(action, null,
                    "user_id", User.getUserId(),
                    "kiwi_user_id", networkUserId,
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007")
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void respondToGiftRequest(PendingSocialGift accept, GameServerNotifier gameServerNotifier, SocialGift socialGift, int socialGiftStatus, Map<DbResource.Resource, Integer> positivesResourceDifferenceMap) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }


            ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
            // Passes the resource diff to getUrl together with the accept status, the gift request
            // id, the requester's network source, the gift's type, name and quantity, and
            // socialGiftStatus as the expiry_time value.
            String url = getUrl(action, positivesResourceDifferenceMap,
                    "accepted", accept.getStatus().getValue(),
                    "user_social_gift_id", accept.getSocialGiftReqId(),
                    "network_source", accept.getRequestingNeighbor().networkSource,
                    "expiry_time", socialGiftStatus,
                    "type", socialGift.type,
                    "name", socialGift.name,
                    "quantity", socialGift.quantity,
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void removeNeighbor(SocialNeighbor neighbor, GameServerNotifier gameServerNotifier) {
            // Wraps the single neighbour in a list and reuses removeNeighbors.
            List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
            neighbors.add(neighbor);
            removeNeighbors(neighbors, gameServerNotifier);
        }

        public static void newSocialNotification(int lastNeighborId,
                                                 int lastGiftId,
                                                 GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
            // Asks for notifications newer than the given neighbour and gift ids.
            String url = getUrl(action, null,
                    "max_global_nbrid", lastNeighborId,
                    "max_social_gift_id", lastGiftId,
                    "flag", SocialConfig.NeighBorCompressionFlag
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        /**
         * Encodes each neighbour as 'userId,networkUserId,source', with the source lowercased,
         * joined by ':'; for example '7,a,kiwi:8,b,kiwi'. The final colon is cut at its last
         * index. The request is sent in single-URL mode.
         */
        public static void removeNeighbors(List<SocialNeighbor> neighbors, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            String list_neighbors = "";
            for (SocialNeighbor neighbor : neighbors) {
                list_neighbors += neighbor.userId + "," + neighbor.networkUserId + "," + neighbor.networkSource.toLowerCase() + ":";

            }
            if (list_neighbors != null && !list_neighbors.equals("")) {
                list_neighbors = list_neighbors.substring(0, list_neighbors.lastIndexOf(":"));
            }
            ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
            String url = getUrl(action, "neighbors", list_neighbors,
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007")
            );

            ServerApi.singleOutUrlInBatch(action, url, gameServerNotifier, null, true);
        }

        public static void respondToNeighborRequest(PendingSocialNeighbor accept, GameServerNotifier gameServerNotifier, int neighBorCompressionFlag) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;

            // Sends the compression flag as request_response, along with the requester's network
            // source and user id.
            String url = getUrl(action, "request_response", neighBorCompressionFlag,
                    "network_source", accept.networkSource,
                    "to_user_ids", accept.userId,
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "payer_flag", User.getPreference("kiwi_payer_flag_007")
            );

            ServerApi.singleOutUrlInBatch(action, url, gameServerNotifier, null, true);
        }

        public static void registerUser(SocialUser socialUser) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
            // Registers the social profile with the server, always async and with no notifier.
            String getParameters = getUrl(action, "network_source", socialUser.networkSource,
                    "network_user_id", socialUser.networkUserId,
                    "network_user_name", socialUser.getNetworkUserNameForServer(),
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "profile_pic_id", socialUser.picture,
                    "email", User.getUserPreferences().getPrimaryEmail()
            );

            ServerApi.makeCallToServer(action, getParameters, null, null, true);
        }

        public static void registerUserReturnInvite(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
            // Registration that also asks for returned invites, using the neighbour compression
            // flag.
            String getParameters = getUrl(action, "network_source", socialUser.networkSource,
                    "network_user_id", socialUser.networkUserId,
                    "network_user_name", socialUser.getNetworkUserNameForServer(),
                    "profile_pic_id", socialUser.picture,
                    "email", User.getUserPreferences().getPrimaryEmail(),
                    "level_xp", User.getLevel(DbResource.Resource.XP),
                    "flag", SocialConfig.NeighBorCompressionFlag

            );

            ServerApi.makeCallToServer(action, getParameters, gameServerNotifier, null, true);
        }

        public static void inviteTeamMemberForNeighbor(TeamChallenge.TeamMember member, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
            // to_network_user_ids carries the member's network id and user id joined by a comma.
            String getParameters = getUrl(action,
                    "network_source", member.networkSource,
                    "to_network_user_ids", member.networkUserId + "," + member.userId,
                    "nbr_count", SocialNeighbor.getNeighborSize(),
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, getParameters, gameServerNotifier, null, true);
        }

        public static void sendGCMNotification(String userIds, String title, String desc, String teamChallenge_id, Long teamID, final String challengeId) {
            if (!Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
            // The base URL is followed by '&user_ids'. Title and message are concatenated
            // unencoded before the common fields.
            String url = ServerConfig.GCM_SEND_NOTIFICATION_URL
                    + "&user_ids=" + userIds + "&title=" + title + "&message=" + desc
                    + "&type=" + teamChallenge_id + "&team_id=" + teamID
                    + "&challengeid=" + challengeId;
            url += appendCommonFields();
            ServerApi.makeCallToServer(action, url, null, null, true);
        }

        public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> friends, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            // Parallel CommaLists of friend network ids and installed flags (1 or 0), filled in
            // set iteration order, so position i in both lists refers to the same friend.
            CommaList<String> ids = new CommaList<String>();
            CommaList<Integer> installs = new CommaList<Integer>();
            for (SocialFriend friend : friends) {
                ids.add(friend.networkUserId);
                if (friend.getInstalled()) {
                    installs.add(1);
                } else {
                    installs.add(0);
                }
            }
            ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
            String url = getUrl(action, "network_source", socialUser.networkSource,
                    "to_network_user_ids", ids,
                    "installed", installs,
                    "nbr_count", SocialNeighbor.getNeighborSize(),
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void giftNeighbors(Set<SocialNeighbor> neighbors, SocialGift gift, GameServerNotifier gameServerNotifier, int i) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }
            // Parallel comma lists of neighbour user ids and network sources. The caller's i is
            // sent as social_gift_status.
            CommaList<Long> ids = new CommaList<Long>();
            CommaList<String> networkSources = new CommaList<String>();
            for (SocialNeighbor neighbor : neighbors) {
                ids.add(neighbor.userId);
                networkSources.add(neighbor.networkSource);
            }

            ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
            String url = getUrl(action,
                    "to_users", ids,
                    "network_source", networkSources,
                    "name", gift.name,
                    "type", gift.type,
                    "quantity", gift.quantity,
                    "expiry_time", gift.expiryTime,
                    "social_gift_status", i,
                    "nbr_count", SocialNeighbor.getNeighborSize(),
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void inviteDefaultFriend(SocialUser currentSocialProfile, SocialNeighbor neighbor, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
            // Invites a default friend with installed fixed at 1, straight through the async
            // queue.
            String url = getUrl(action,
                    "network_source", SocialNetworkName.KIWI.getName(),
                    "to_network_user_ids", neighbor.networkUserId,
                    "friend_ids", neighbor.userId,
                    "from_network_user_id", currentSocialProfile.networkUserId,
                    "installed", 1,
                    "from_network_user_name", currentSocialProfile.getNetworkUserNameForServer(),
                    "level_xp", User.getLevel(DbResource.Resource.XP)
            );

            ServerApi.makeAsyncCallToServer(action, url, gameServerNotifier);
        }

        public static void validateKiwiId(String id, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
            // Checks a kiwi id with the server.
            String url = getUrl(action,
                    "kiwi_id", id);

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }

        public static void searchNeighbours(String text, String text1, GameServerNotifier gameServerNotifier) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
            // Searches neighbours by kiwi id and email.
            String url = getUrl(action,
                    "kiwi_id", text,
                    "email", text1);

            ServerApi.makeCallToServer(action, url, gameServerNotifier, null, true);
        }


        public static void takeAction(ServerAction action, Map<DbResource.Resource, Integer> diffResources, String miniGameName, boolean async) {
            if (!ServerConfig.SEND_ACTION_TO_SERVER) {
                return;
            }

            String url = "";
            switch (action) {

            }

            url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, diffResources);
            ServerApi.makeCallToServer(action, url, null, null, async);
        }


    }
}
