/*
 * Static query layer over ORMLite DAOs for the game's content tables and a few user tables: each
 * method gets a Dao from the inherited getDao, either by class alone or with a DbType, builds a
 * QueryBuilder filter and runs it, and many of them print an SQLException and return null, an
 * empty list or a fallback value instead of throwing. Rows from several tables go through verify,
 * which hands unverified IVerifiable objects to KiwiGame.onSecurityError. Rows from some tables
 * then go through the segmentation step, which loads the user's SegmentationAction rows for a
 * table name and rewrites matching fields by reflection before callers see them. Several static
 * caches (first states, reward collectables, segmentation decisions, field mappings, feature
 * rewards, valid features) live across calls until disposeOnFinish clears them. Game parameters
 * are read through getGameParameter and converted with per-method defaults, and location-scoped
 * asset queries filter ids by the current location prefix.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.SegmentationGenericInfoPopup;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Extends GenericDbHelper, whose getDao and getInstance supply every Dao and primary-key lookup
 * used here; the unchecked suppression covers the raw QueryBuilder and Where types used with
 * DbType-selected DAOs and the cast of object lists to BaseDaoEnabled in the segmentation code.
 */
@SuppressWarnings("unchecked")
public class AssetHelper extends GenericDbHelper {

    /**
     * Column names passed to ORMLite where clauses; each must equal the column name as stored,
     * because a mismatch only shows up as an SQLException at query time, which many callers print
     * and swallow.
     */
    private static final String LEVEL_COLUMN = "level_id";
    private static final String QUEST_COLUMN = "quest_id";
    private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
	private static final String DISPLAY_ORDER_COLUMN = "display_order";
    private static final String QUANTITY = "quantity";
    private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
    private static final String DEPENDON_LEVEL_COLUMN = "dependsonLevel";
    private static final String PLAN_COLUMN = "plan_id";
    private static final String ITEM_COLUMN = "itemid";
    private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
    private static final String GRADE = "grade";
    private static final String EXCHANGE_COUNT = "exchange_count";
    private static final String TRADE_UNLOCK_LEVEL = "trade_unlock_level";
    private static final String ASSET_STATE_COLUMN = "asset_state_id";
    private static final String DEPENDON_STATE_COLUMN = "dependson_state_id";
    private static final String ASSET_COLUMN = "asset_id";
    private static final String MINI_GAME = "%_minigame";
    private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
    private static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
    private static final String ASSET_STATE_LEVEL = "level";
    private static final String DISCOUNT_COST = "discount_cost";
    private static final String FEATURED_REWARD_TYPE = "featureType";
    private static final String FEATURED_REWARD_ID = "feature_reward_id";
    private static final String GROTTO_COLUMN = "grotto_id";
    private static final String GROTTO_LEVEL_ID = "grotto_level_id";
    private static final String TIER_ID = "tier_id";
    private static Map<String, String> assetCollectableConsumedMap;
    /**
     * Per asset id, the comma-joined reward collectable ids built by
     * isCollectableProducedFromAsset; created lazily on first use and set back to null by
     * disposeOnFinish.
     */
    private static Map<String, String> assetCollectableRewardMap;
    /**
     * Segmentation decisions per table name, filled by getUserSegmentBasedDecisions; a null entry
     * counts as absent, so a table whose query failed is queried again on the next call.
     */
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();
    /**
     * Cache for getValidFeaturesAndSale; only a non-empty list is served from here, so an empty
     * result is recomputed on every call.
     */
    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<FeaturesAndSale>();

    /**
     * Table keys for segmentation: the toString of a constant, for example "Plan", is the
     * stable_name matched against SegmentationAction rows, so a constant must be spelled exactly
     * as the table name in those rows.
     */
    private enum SegmentationTable {
        FeatureReward, ChallengeReward, GameParam, Plan, PlanItem, LevelReward, QuestReward, GameReminderNotification, FeaturesAndSale;
    }

    /**
     * Class strings (Class.toString) whose DatabaseField columns are already recorded in
     * annotationDbFieldMapping, so the reflection scan runs only once per class.
     */
    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<String>();
    /**
     * Maps the class string, a dot and a DatabaseField column name to the Java field carrying that
     * column; updateDecisionValueInDao uses it to find the field a segmentation action names by
     * column.
     */
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<String, Field>();
    /**
     * Feature rewards per feature type as returned by getFeaturedRewards, already verified and
     * segmented; callers receive these same list objects, so changing one changes the cached copy.
     */
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();
    /**
     * First state per asset id found by getFirstState; cleared by disposeOnFinish.
     */
    private static Map<String, AssetState> assetFirstStateMap = new HashMap<String, AssetState>();
    
    /**
     * Passes silently for null and for objects that are not IVerifiable; an IVerifiable whose
     * isVerified is false is handed to KiwiGame.onSecurityError. Nothing is returned, so the
     * calling methods go on using the object after the check either way.
     */
    public static <T> void verify(T t) {
        if(t == null) return;
        if(t instanceof IVerifiable) {
            IVerifiable verifiable = (IVerifiable) t;
            if(!verifiable.isVerified()) {
                KiwiGame.onSecurityError(verifiable);
                return;
            }
        }
    }

    /**
     * Applies verify to each element in turn; a null list is ignored.
     */
    public static <T> void verifyList(List<T> list) {
        if(list == null) return;
        for(T t : list) {
            verify(t);
        }
    }

    /**
     * Each getter from here on returns the DAO for one entity through the inherited getDao, either
     * by class or with an explicit DbType.
     */
    public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao() {
        return getDao(FeaturedAsset.class);
    }

    public static Dao<Asset, String> getAssetDao() {
        return getDao(Asset.class);
    }

    public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
        return getDao(SpriteAnimation.class);
    }

    public static Dao<AssetCost, Integer> getAssetCostDao() {
        return getDao(AssetCost.class);
    }

    public static Dao<Activity, String> getActivityDao() {
        return getDao(Activity.class);
    }

    public static Dao<AssetState, Integer> getAssetStateDao() {
        return getDao(AssetState.class);
    }

    public static Dao<AssetPuzzle, Integer> getAssetPuzzleDao() { return getDao(AssetPuzzle.class);}

    public static Dao<AssetStateCost, Integer> getAssetStateCostDao() {
        return getDao(AssetStateCost.class);
    }

    public static Dao<AssetCategory, String> getAssetCategoriesDao() {
        return getDao(AssetCategory.class);
    }

    public static Dao<AssetSubCategory, String> getAssetSubCategoriesDao() {
        return getDao(AssetSubCategory.class);
    }
    
    public static Dao<DbResource, String> getResourceDao() {
        return getDao(DbResource.class);
    }
    
    public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
        return getDao(AssetStateReward.class);
    }
    
    public static Dao<Plan, Integer> getPlanDao() {
        return getDao(Plan.class);
    }
    
    public static Dao<PlanItem, Integer> getPlanItemDao() {
        return getDao(PlanItem.class);
    }
    
    public static Dao<Collectable, String> getCollectableDao() {
        return getDao(Collectable.class);
    }
    
    public static Dao<ItemDependency, String> getItemDependencyDao() {
        return getDao(ItemDependency.class);
    }
    
    public static Dao<ItemCost, String> getItemCostDao() {
        return getDao(ItemCost.class);
    }
    
    public static Dao<ItemReward, String> getItemRewardsDao() {
        return getDao(ItemReward.class);
    }
    public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
        return getDao(AssetStateCollectable.class);
    }
    public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
        return getDao(AssetStateRewardCollectable.class);
    }

    public static Dao<Helper, String> getHelperDao() {
        return getDao(Helper.class);
    }

    public static Dao<AssetCitizen, String> getAssetCitizenDao() {
        return getDao(AssetCitizen.class);
    }

    public static Dao<AssetCritter, String> getAssetCritterDao() {
        return getDao(AssetCritter.class);
    }

    public static Dao<Citizen, String>  getCitizenDao() {
        return getDao(Citizen.class);
    }

    public static Dao<Critter, String>  getCritterDao() {
        return getDao(Critter.class);
    }

    public static Dao<Challenge, String> getChallengeDao() {
        return getDao(Challenge.class);
    }

    public static Dao<ChallengeReward, String> getChallengeRewardDao() {
        return getDao(ChallengeReward.class);
    }
    
    /**
     * Same entity as getAssetCitizenDao() but from the given database; used by getAssetCitizen and
     * getAssetCitizens.
     */
    public static Dao<AssetCitizen, String> getAssetCitizenDao(DbType dbType) {
        return getDao(dbType, AssetCitizen.class);
    }

    public static Dao<Quest, String> getQuestDao() {
        return getDao(Quest.class);
    }

    public static Dao<QuestTask, String> getQuestTaskDao() {
        return getDao(QuestTask.class);
    }
    
    public static Dao<ChallengeTask, String> getChallengeTaskDao() {
        return getDao(ChallengeTask.class);
    }

    public static Dao<UserRatingTier, String> getUserRatingTiersDao() {
        return getDao(UserRatingTier.class);
    }

    public static Dao<UserRatingTierReward, String> getUserRatingTierRewardDao() {
        return getDao(UserRatingTierReward.class);
    }

    public static Dao<Season, String> getSeasonsDao() {
        return getDao(Season.class);
    }
    
    public static Dao<SlotAsset, Integer> getSlotAssetDao() {
        return getDao(SlotAsset.class);
    }

    public static Dao<SlotType, Integer> getSlotTypesDao() {
        return getDao(SlotType.class);
    }

    public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
        return getDao(AssetActivityTask.class);
    }

    public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
        return getDao(AssetStateTask.class);
    }

    public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
        return getDao(ResourceActivityTask.class);
    }

    public static Dao<ExplorationTask, Integer> getExplorationTaskDao() {
        return getDao(ExplorationTask.class);
    }

    public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
        return getDao(CollectableActivityTask.class);
    }

    public static Dao<QuestReward, Integer> getQuestRewardDao() {
        return getDao(QuestReward.class);
    }

    public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao() {
        return getDao(QuestSpecialReward.class);
    }

    public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
        return getDao(QuestDependency.class);
    }

    public static Dao<Level, Integer> getLevelDao() {
        return getDao(Level.class);
    }

    public static Dao<LevelReward, Integer> getLevelRewardDao() {
        return getDao(LevelReward.class);
    }
    
    public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao() {
        return getDao(LevelSpecialReward.class);
    }
    public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
        return getDao(GameEventTask.class);
    }
    
    public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
    	return getDao(WidgetActivityTask.class);
    }
    
    public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
    	return getDao(CategoryActivityTask.class);
    }
    
    public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
    	return getDao(CategoryStateTask.class);
    }
    
    public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
    	return getDao(LevelUpTask.class);
    }
    
    public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
    	return getDao(GuidedTask.class);
    }

    public static Dao<GameParameter, String> getGameParametersDao() {
        return getDao(GameParameter.class);
    }

    public static Dao<Pattern, String> getPatternDao() {
        return getDao(Pattern.class);
    }

    public static Dao<ChallengeGrotto, String> getChallengeGrottoDao() {
        return getDao(ChallengeGrotto.class);
    }

    public static Dao<Grotto, String> getGrottoDao() {
        return getDao(Grotto.class);
    }
    
    public static Dao<GrottoLevel, String> getGrottoLevelDao() {
        return getDao(GrottoLevel.class);
    }

    public static Dao<StreakReward, String> getStreakRewardDao() {
        return getDao(StreakReward.class);
    }

    /**
     * Pending downloads are read from the user tables database, not through the class-only getDao.
     */
    public static Dao<PendingDownload, Integer> getPendingDownloadDao() {
        return getDao(DbType.USER_TABLES_DB, PendingDownload.class);
    }

    public static Dao<TrailSweeperObstacle, String> getTrailSweeperObstacleDao() {
        return getDao(TrailSweeperObstacle.class);
    }

    public static Dao<TrailSweeperMap, String> getTrailSweeperMapDao() {
        return getDao(TrailSweeperMap.class);
    }
    
    public static Dao<TrailSweeperNode, String> getTrailSweeperNodeDao() {
    	return getDao(TrailSweeperNode.class);
    }

    public static Dao<TrailSweeperMapGroup, String> getTrailSweeperMapGroupDao() {
        return getDao(TrailSweeperMapGroup.class);
    }

    /**
     * Answers whether any state of the asset lists the collectable among its reward collectables.
     * The first call for an asset runs one query per state and caches the joined ids; later calls
     * only read the cache, so changes to the reward table are not seen until disposeOnFinish
     * clears it.
     */
    public static boolean isCollectableProducedFromAsset(String assetId, String collectableId) {
        try {
            List<AssetState> assetStates = getAssetStates(assetId);
            // A null state list means the state query failed; nothing is cached and the method
            // answers false.
            if(assetStates != null) {
                if(assetCollectableRewardMap == null) {
                    assetCollectableRewardMap = new HashMap<String, String>();
                }
                // cache a comma separated list of reward collectables per asset
                if(!assetCollectableRewardMap.containsKey(assetId)) {
                    // Each id is followed by a comma, so rewards "seed" and "apple" give
                    // "seed,apple,"; an asset with no states or no reward rows caches an empty
                    // string and always answers false.
                    StringBuilder collectables = new StringBuilder();
                    for(AssetState assetState : assetStates) {
                        QueryBuilder<AssetStateRewardCollectable, Integer> qb = getAssetStateRewardCollectableDao().queryBuilder();
                        qb.where().eq(ASSET_STATE_COLUMN, assetState.id);
                        for(AssetStateRewardCollectable asrc : qb.query()) {
                            collectables.append(asrc.getCollectable() + ",");
                        }
                    }
                    assetCollectableRewardMap.put(assetId, collectables.toString());
                }
                String collectableIds = assetCollectableRewardMap.get(assetId);
                // The test is String.contains on the joined text rather than a comparison per id.
                return collectableIds != null && collectableIds.contains(collectableId);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All states of the asset in one query; null on SQLException, which
     * isCollectableProducedFromAsset reads as "not produced".
     */
    private static List<AssetState> getAssetStates(String assetId) {
        try {
            QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
            qb.where().eq(ASSET_COLUMN, assetId);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns downloads whose version is above fromVersion and at most toVersion, so from 5 to 8
     * gives versions 6, 7 and 8, and an equal pair gives none. Always reads the game database and
     * returns an empty list on failure.
     */
    public static List<Download> getDownloadList(long fromVersion, long toVersion) {
        try {
            QueryBuilder<Download, Integer> qb = getDownloadDao(DbType.GAME_DB).queryBuilder();
            Where<Download, Integer> where = qb.where();
            where.gt("version", fromVersion);
            where.and();
            where.le("version", toVersion);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            return new ArrayList<Download>();
        }
    }

    public static Dao<Download, Integer> getDownloadDao(DbType type) {
        return getDao(type, Download.class);
    }

    public static Dao<MarketVersion, String> getMarketVersionDao() {
        return getDao(MarketVersion.class);
    }

    // Notification.
    public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
        return getDao(GameReminderNotification.class);
    }

    public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao() {
        return getDao(AssetActivityNotification.class);
    }

    public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao() {
        return getDao(AssetStateNotification.class);
    }

    public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao() {
        return getDao(CategoryActivityNotification.class);
    }

    public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao() {
        return getDao(CategoryStateNotification.class);
    }

    public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao() {
        return getDao(HelperActivityNotification.class);
    }

    public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
        return getDao(AssetInspectTask.class);
    }

    public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
        return getDao(SinkActivityTask.class);
    }

    public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
        return getDao(SocialActivityTask.class);
    }
    
    public static Dao<QuestStatusTask, Integer> getQuestStatusTaskDao() {
    	return getDao(QuestStatusTask.class);
    }
    
    public static Dao<MiniGameActivityTask, Integer> getMiniGameActivityTaskDao() {
    	return getDao(MiniGameActivityTask.class);
    }
    
    public static Dao<PopupDescTask, Integer> getPopupDescTaskDao() {
        return getDao(PopupDescTask.class);
    }
    
    public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
        return getDao(DailyBonusItem.class);
    }

    public static Dao<FeaturesAndSale, Integer> getFeaturesAndSaleDao() {
        return getDao(FeaturesAndSale.class);
    }

    public static Dao<DailyNewsItem, String> getDailyNewsItemDao() {
        return getDao(DailyNewsItem.class);
    }
    public static Dao<QuestImage, Integer> getQuestImageDao() {
        return getDao(QuestImage.class);
    }
    public static Dao<MoreGame, Integer> getMoreGameDao() {
    	return getDao(MoreGame.class);
    }
    
    public static Dao<FeatureReward, Integer> getFeaturedRewardDao(){
    	return getDao(FeatureReward.class);
    }
    
    public static Dao<FeatureMetaData, Integer> getFeatureMetaDataDao() {
    	return getDao(FeatureMetaData.class);
    }

	public static Dao<Achievement, Integer> getAchievementDao() {
		return getDao(Achievement.class);
	}
    
    public static Dao<SegmentPlan, Integer> getSegmentPlanDao() {
    	return getDao(SegmentPlan.class);
    }
    
    public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
    	return getDao(AutoGenerationProbability.class);
    }
    
    public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
    	return getDao(MiscDownload.class);
    }
    
    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
    	return getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class);
    }

    public static Dao<SocialGift, Integer> getSocialGiftDao() {
        return getDao(SocialGift.class);
    }

    public static Dao<PopupDefinition, String> getPopupDefinition() {
        return getDao(PopupDefinition.class);
    }
    
    public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() {
        return getDao(SpecialReminderNotification.class);
    }

    public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao() {
        return getDao(AssetStateProperty.class);
    }

    public static Dao<AssetProperty, Integer> getAssetPropertyDao() {
        return getDao(AssetProperty.class);
    }

    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
    	return getDao(AssetCraftitem.class);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
    	return getDao(Craftitem.class);
    }
    
    public static Dao<SlotMachine, Integer> getSlotMachineDao() {
    	return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao() {
    	return getDao(SlotPayout.class);
    }
    
    public static Dao<ContentBundle, String> getContentBundleDao() {
        return getDao(ContentBundle.class);
    }

    public static Dao<SegmentationAction, Integer> getSegmentBasedDecisionDao() {
        return getDao(SegmentationAction.class);
    }

    public static Dao<ProfilePic, String> getProfilePicDao() {
        return getDao(ProfilePic.class);
    }
    
    public static Dao<ExchangePrice, Float> getExchangePriceDao() {
        return getDao(ExchangePrice.class);
    }

    /**
     * Lookups by id delegate to the inherited getInstance, either with the class alone or with a
     * given database.
     */
    public static Asset getAsset(String id) {
        return getInstance(Asset.class, id);
    }
    
    public static Asset getAsset(DbType dbType, String id) {
        return getInstance(dbType, Asset.class, id, true);
    }
    
    public static Activity getActivity(String id) {
        return getInstance(Activity.class, id);
    }

    public static AssetSubCategory getAssetSubCategory(String id) {
        return getInstance(AssetSubCategory.class, id);
    }

    /**
     * The market version row is keyed by the string in Config.VERSION_STRING.
     */
    public static MarketVersion getMarketVersion() {
        return getInstance(MarketVersion.class, Config.VERSION_STRING);
    }
    
    public static Level getLevel(int levelNum) {
        return getInstance(Level.class, levelNum);
    }
    
    public static AssetState getAssetState(DbType dbType, int id) {
        return getInstance(dbType, AssetState.class, id);
    }
    
    public static AssetState getAssetState(int id) {
        return getInstance(AssetState.class, id);
    }

    public static AssetPuzzle getAssetPuzzle(int id) {
        return getInstance(AssetPuzzle.class, id);
    }

    public static ContentBundle getContentBundle(String id) {
        return getInstance(ContentBundle.class, id);
    }
    
    /**
     * First state of the asset with the given activity, or null when nothing matches or the query
     * fails; with several matches the database's first row wins since no order is set.
     */
    public static AssetState getAssetState(String assetId, String activityId) {
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);
            List<AssetState> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as passing false to the flagged overload.
     */
    public static List<AssetState> getAssetStateForFirstBorder() {
        return getAssetStateForFirstBorder(false);
    }

    /**
     * Selects border states by asset id pattern: in the default location, ids starting with
     * Config.FIRST_BORDER_NAME, or with "first-border-" when the flag is set; in other locations,
     * ids starting with "loc_", the location's string form, "_" and FIRST_BORDER_NAME. Null on
     * failure.
     */
    public static List<AssetState> getAssetStateForFirstBorder(boolean isKoreanQuest) {
        GameLocation location = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            if(location.equals(GameLocation.DEFAULT))
                where.like(AssetState.ASSET_COLUMN_NAME, (isKoreanQuest?"first-border-":Config.FIRST_BORDER_NAME)+"%");
            else
                where.like(AssetState.ASSET_COLUMN_NAME, "loc_"+location+"_"+Config.FIRST_BORDER_NAME+"%");
            List<AssetState> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Collectable getCollectableById(String collectableId) {
        return getInstance(Collectable.class, collectableId);
    }

    public static PieBakerCollectable getPieBakerCollectableById(String collectableId) {
        return getInstance(PieBakerCollectable.class, collectableId);
    }

    /**
     * The grade is bound through a SelectArg, so it is sent as a query argument rather than
     * written into the SQL text; null on failure.
     */
    public static List<Collectable> getCollectableFromGrade(String grade) {

        QueryBuilder<Collectable, String> qb = getCollectableDao().queryBuilder();
        Where<Collectable, String> where = qb.where();
        try {
            where.eq(GRADE, new SelectArg(grade));
            List<Collectable> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dependency rows whose itemid equals itemId; null on failure.
     */
    public static List<ItemDependency> getDependencyForItem(String itemId) {
        QueryBuilder<ItemDependency, String> qb = getItemDependencyDao().queryBuilder();
        Where<ItemDependency, String> where = qb.where();
        try {
            where.eq(ITEM_COLUMN, itemId);
            List<ItemDependency> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cost rows whose itemid equals itemId; null on failure.
     */
    public static List<ItemCost> getCostForItem(String itemId) {
        QueryBuilder<ItemCost, String> qb = getItemCostDao().queryBuilder();
        Where<ItemCost, String> where = qb.where();
        try {
            where.eq(ITEM_COLUMN, itemId);
            List<ItemCost> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reward rows whose itemid equals itemId exactly; getItemRewards matches by prefix instead.
     * Null on failure.
     */
    public static List<ItemReward> getRewardForItem(String itemId) {
        QueryBuilder<ItemReward, String> qb = getItemRewardsDao().queryBuilder();
        Where<ItemReward, String> where = qb.where();
        try {
            where.eq(ITEM_COLUMN, itemId);
            List<ItemReward> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Challenge getChallengeById(String challengeId) {
        return getInstance(Challenge.class, challengeId);
    }
    
    /**
     * Special rewards by quest id string, unverified and unsegmented; null on failure.
     */
    public static List<QuestSpecialReward> getQuestSpecialRewardsByQuestId(String questId) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> qb = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = qb.where();
            where.eq(QUEST_COLUMN, questId);
            List<QuestSpecialReward> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Collectable getCollectableById(DbType dbType, String collectableId) {
        return getInstance(dbType, Collectable.class, collectableId, true);
    }

    public static AssetCategory getAssetCategory(DbType dbType, String assetCategory) {
        return getInstance(dbType, AssetCategory.class, assetCategory, true);
    }

    public static AssetCategory getAssetCategory(String assetCategory) {
        return getInstance(AssetCategory.class, assetCategory);
    }

    public static Helper getHelper(String helperId) {
        return getInstance(Helper.class, helperId);
    }
    public static Helper getHelper(DbType dbType, String helperId) {
        return getInstance(dbType, Helper.class, helperId, true);
    }

    public static Quest getQuest(String id) {
        return getInstance(Quest.class, id);
    }

    public static QuestTask getQuestTask(String id) {
        return getInstance(QuestTask.class, id);
    }

    public static AssetActivityTask getAssetStateActivity(int id) {
        return getInstance(AssetActivityTask.class, id);
    }

    /**
     * Loads a parameter by id, runs verify on it, then applies the user's segmentation actions for
     * the GameParam table, so the value returned may differ from the stored row. Null when the id
     * is missing; verify accepts null, so it can run before the null check.
     */
    public static GameParameter getGameParameter(String id) {
        GameParameter gameParam = getInstance(GameParameter.class, id);
        verify(gameParam);
        if(gameParam == null) {
            return null;
        }
        updateValuesInDaoObject(gameParam, SegmentationTable.GameParam.toString());
        return gameParam;
    }

    public static Citizen getCitizen(String id) {
        return getInstance(Citizen.class, id);
    }

    public static Critter getCritter(String id) {
        return getInstance(Critter.class, id);
    }

    public static Citizen getCitizen(DbType dbType, String id) {
        return getInstance(dbType, Citizen.class, id, true);
    }

    public static Critter getCritter(DbType dbType, String id) {
        return getInstance(dbType, Critter.class, id, true);
    }

    public static DbResource getDbResource(String id) {
        return getInstance(DbResource.class, id);
    }

    /**
     * Plan by id with Plan segmentation applied; null when absent.
     */
    public static Plan getPlan(int planId) {
    	Plan plan = getInstance(Plan.class, planId);
        if (plan != null){
            updateValuesInDaoObject(plan, SegmentationTable.Plan.toString());
        }
        return plan;
    }
    
    public static Craftitem getCraftitem(String id) {
    	return getInstance(Craftitem.class, id);
    }
    public static SlotMachine getSlotMachine(int id) {
    	return getInstance(SlotMachine.class, id);
    }
    
    public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
        // Property names are the prefix, "_" and the resource id; for example, "alternate_cost_axe"
        // gives "axe". A value that is not a number throws NumberFormatException.
        List<AssetProperty> properties = AssetProperty.getValues(asset.id, Config.ALTERNATE_COST_PREFIX + "_%");
        Map<IGameItem, Integer> map = new HashMap<IGameItem, Integer>();
        for(AssetProperty ap : properties) {
            // Keys are the objects returned by DbResource.findById, so two properties naming the
            // same resource leave only the last value in the map; a value that is not an int
            // throws.
            map.put(DbResource.findById(getAlternateCostResourceId(ap)), Integer.parseInt(ap.value));
        }
        return map;
    }

    /** The resource of an alternate cost property: its name past the prefix and "_". */
    public static String getAlternateCostResourceId(AssetProperty property) {
        return property.getName().substring(Config.ALTERNATE_COST_PREFIX.length() + 1);
    }
    
    /**
     * Costs of the asset with quantity above zero only, so a row with quantity 0 counts as no
     * cost; null on failure.
     */
    public static List<AssetCost> getAssetCostFC(Asset asset) {
        try {
            QueryBuilder<AssetCost, Integer> qb = getAssetCostDao().queryBuilder();
            Where<AssetCost, Integer> where = qb.where();
            where.eq(ASSET_COLUMN, asset.id);
            where.and();
            where.gt(QUANTITY, 0);
            List<AssetCost> assetCosts = qb.query();
            return assetCosts;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Costs of the state at the given level, again only rows with positive quantity; null on
     * failure.
     */
    public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState, int level) {
        try {
            QueryBuilder<AssetStateCost, Integer> qb = getAssetStateCostDao().queryBuilder();
            Where<AssetStateCost, Integer> where = qb.where();
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            where.and();
            where.eq(ASSET_STATE_LEVEL, level);
            where.and();
            where.gt(QUANTITY, 0);
            List<AssetStateCost> assetStateCosts = qb.query();
            return assetStateCosts;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Categories whose id is in the given list, using Asset.ASSET_CATEGORY_COLUMN as the column
     * name; an empty list on failure.
     */
    public static List<AssetCategory> getAllAssetCategories(List<String> categories) {
        List<AssetCategory> assetCategories = null;
        try {
            QueryBuilder<AssetCategory, String> qb = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = qb.where();
            where.in(Asset.ASSET_CATEGORY_COLUMN, categories);
            assetCategories = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            assetCategories = new ArrayList<AssetCategory>();
        }
        return assetCategories;
    }
    
    /**
     * Fetches rewards for several states with one IN query instead of one query per state. Every
     * input state is seeded with an empty list first, so callers can read any of them without a
     * null check; only rewards at the given level with positive quantity are added. On
     * SQLException the whole map is replaced by an empty one with no keys.
     */
    public static Map<AssetState, List<AssetStateReward>> getRewardsForAssetStates(List<AssetState> assetStateList, int level,
            DbType dbType) {
        Map<AssetState, List<AssetStateReward>> assetStateRewardsMap = new HashMap<AssetState, List<AssetStateReward>>();
        Object[] assetStatesArray = new Object[assetStateList.size()];
        int i = 0;
        for(AssetState as : assetStateList) {
            // The IN list holds the state ids in the same order as assetStateList.
            assetStatesArray[i] = as.id;
            assetStateRewardsMap.put(as, new ArrayList<AssetStateReward>());
            i++;
        }
        try {
            QueryBuilder qb = getDao(dbType, AssetStateReward.class).queryBuilder();
            Where where = qb.where();
            where.in(ASSET_STATE_COLUMN, assetStatesArray);
            where.and();
            where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt(QUANTITY, 0);
            List<AssetStateReward> assetStateRewards = qb.query();
            for(AssetStateReward asr : assetStateRewards) {
                // The reward's assetState has to equal one of the seeded keys under AssetState's
                // equals and hashCode for this lookup to find its list.
                assetStateRewardsMap.get(asr.assetState).add(asr);
            }
        } catch(SQLException e) {
            e.printStackTrace();
            assetStateRewardsMap = new HashMap<AssetState, List<AssetStateReward>>();
        }
        return assetStateRewardsMap;
    }

    /**
     * Single-state form of getRewardsForAssetStates: rewards of the state at the level with
     * positive quantity, read from the given database; an empty list on failure.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level,
            DbType dbType) {
        List<AssetStateReward> assetStateRewards = null;
        try {
            QueryBuilder qb = getDao(dbType, AssetStateReward.class).queryBuilder();
            Where where = qb.where();
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            where.and();
            where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt(QUANTITY, 0);
            assetStateRewards = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            assetStateRewards = new ArrayList<AssetStateReward>();
        }
        return assetStateRewards;
    }

    /**
     * Game database form of the overload above.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
        return getAssetStateRewardFC(assetState, level, DbType.GAME_DB);
    }
    
    /**
     * getAll compares strings, so the numeric id is turned into text with "" + id; this overload
     * has no level filter and returns rows for every level.
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
        return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, "" + assetState.id);
    }

    /**
     * Consumed collectables of the state at one level, from the given database; empty list when
     * the builder cannot be made or the query fails.
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level, DbType dbType) {
        return getAll(getDao(dbType, AssetStateCollectable.class), ASSET_STATE_COLUMN, "" + assetState.id, ASSET_STATE_LEVEL, "" + level);
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level) {
        return getAssetStateCollectables(assetState, level, DbType.GAME_DB);
    }

    /**
     * Reward collectable rows that give this collectable, matched on the "collectable" column.
     */
    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable) {
        return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
        return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, "" + assetState.id);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, DbType dbType) {
        return getAll(getDao(dbType, AssetStateRewardCollectable.class), ASSET_STATE_COLUMN, "" + assetState.id, ASSET_STATE_LEVEL, "" + level);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level) {
        return getAssetStateRewardCollectables(assetState, level, DbType.GAME_DB);
    }

    public static List<SpecialReminderNotification> getSpecialReminderNotifications() {
    	return getAll(getSpecialReminderNotificationDao());
    }
    
    /**
     * All plans with Plan segmentation applied; getAll has already run verify on each.
     */
    public static List<Plan> getPlans() {
        List<Plan> plans = getAll(getPlanDao());
        if(plans != null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
        return plans;
    }

    /**
     * Level rewards for the level's id, verified and then segmented under LevelReward; null if the
     * query failed, in which case segmentation is skipped.
     */
    public static List<LevelReward> getLevelRewardFC(Level l) {
        List<LevelReward> levelRewards = null;
        try {
            QueryBuilder<LevelReward, Integer> qb = getLevelRewardDao().queryBuilder();
            Where<LevelReward, Integer> where = qb.where();
            where.eq(LEVEL_COLUMN, l.id);
            levelRewards = qb.query();
            verifyList(levelRewards);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(levelRewards != null) {
            updateValuesInDaoList(levelRewards, SegmentationTable.LevelReward.toString());
        }
        return levelRewards;
    }

    /**
     * Unlike getLevelRewardFC, no verify or segmentation is applied to these rows.
     */
    public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level l) {
        List<LevelSpecialReward> levelRewards = null;
        try {
            QueryBuilder<LevelSpecialReward, Integer> qb = getLevelSpecialRewardDao().queryBuilder();
            Where<LevelSpecialReward, Integer> where = qb.where();
            where.eq(LEVEL_COLUMN, l.id);
            levelRewards = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return levelRewards;
    }

    /**
     * Items of a plan from the given database, verified and segmented under PlanItem; null on
     * failure.
     */
    public static List<PlanItem> getPlanItemFC(Plan plan, DbType dbType) {
        List<PlanItem> planItems = null;
        try {
            QueryBuilder qb = getDao(dbType, PlanItem.class).queryBuilder();
            Where where = qb.where();
            where.eq(PLAN_COLUMN, plan.id);
            planItems = qb.query();
            verifyList(planItems);
        } catch(SQLException e) {
            e.printStackTrace();
            
        }
        if(planItems != null) {
            updateValuesInDaoList(planItems, SegmentationTable.PlanItem.toString());
        }
        return planItems;
    }

    /**
     * Matches the plan's "name" column against id, so several plans can come back; verified and
     * segmented under Plan.
     */
    public static List<Plan> getPlanByID(String id,  DbType dbType){
        List<Plan> planItems = null;
        try {
            QueryBuilder qb = getDao(dbType, Plan.class).queryBuilder();
            Where where = qb.where();
            where.eq("name", id);
            planItems = qb.query();
            verifyList(planItems);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(planItems != null) {
            updateValuesInDaoList(planItems, SegmentationTable.Plan.toString());
        }
        return planItems;
    }

    public static List<PlanItem> getPlanItemFC(Plan plan) {
        return getPlanItemFC(plan, DbType.GAME_DB);
    }
    
    /**
     * Quest rewards verified and segmented under QuestReward; null on failure.
     */
    public static List<QuestReward> getQuestRewardFC(Quest quest) {
        List<QuestReward> questRewards = null;
        try {
            QueryBuilder<QuestReward, Integer> qb = getQuestRewardDao().queryBuilder();
            Where<QuestReward, Integer> where = qb.where();
            where.eq(QUEST_COLUMN, quest.id);
            questRewards = qb.query();
            verifyList(questRewards);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(questRewards != null) {
            updateValuesInDaoList(questRewards, SegmentationTable.QuestReward.toString());
        }
        return questRewards;
    }

    /**
     * Raw rows with no verify or segmentation; null on failure.
     */
    public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
        List<QuestSpecialReward> questRewards = null;
        try {
            QueryBuilder<QuestSpecialReward, Integer> qb = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = qb.where();
            where.eq(QUEST_COLUMN, quest.id);
            questRewards = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return questRewards;
    }

    /**
     * Tasks of the quest in ascending display order; null on failure.
     */
    public static List<QuestTask> getQuestTaskFC(Quest quest) {
        List<QuestTask> questTasks = null;
        try {
            QueryBuilder<QuestTask, String> qb = getQuestTaskDao().queryBuilder();
            Where<QuestTask, String> where = qb.where();
            where.eq(QUEST_COLUMN, quest.id);
            qb.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
            questTasks = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return questTasks;
    }
    
    /**
     * Reads ChallengeTask rows for the quest id, ordered by display order, and returns them typed
     * as QuestTask; an empty list when none match, null when the query fails.
     */
    public static List<QuestTask> getChallengeTaskFC(String quest) {
        List<QuestTask> questTasks = null;
        try {
            QueryBuilder<ChallengeTask, String> qb = getChallengeTaskDao().queryBuilder();
            Where<ChallengeTask, String> where = qb.where();
            // Ordering can be set before the where clause because the builder assembles the SQL
            // only when the query runs.
            qb.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
            where.eq(QUEST_COLUMN, quest);
            List<ChallengeTask> results = qb.query();
            questTasks = new ArrayList<QuestTask>();
            questTasks.addAll(results);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return questTasks;
    }

    /**
     * Builds the id pattern "first-border-<group>-<border>" behind the current location's prefix;
     * border -1 becomes the wildcard "%", so group 2 with border -1 matches every
     * "first-border-2-" id, while group 2 with border 3 matches only "first-border-2-3" because no
     * wildcard is added. Null on failure.
     */
    public static List<Asset> getBorderAssets(int group,int border) {
        try {
            String assetId = "first-border-" + group + "-" + ((border == -1) ? "%": border);
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_COLUMN, (Config.CURRENT_LOCATION).getPrefix() + assetId);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assets whose ids start with the location prefix followed by "thicket"; null on failure.
     */
    public static List<Asset> getBorderAssetsWithoutPairing() {
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_COLUMN, (Config.CURRENT_LOCATION).getPrefix() + "thicket%");
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Union of the "thicket" and "first-border" id prefixes for the current location, joined with
     * OR.
     */
    public static List<Asset> getAllBorderAssets() {
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_COLUMN, (Config.CURRENT_LOCATION).getPrefix() + "thicket%");
            where.or();
            where.like(ASSET_COLUMN, (Config.CURRENT_LOCATION).getPrefix() + "first-border%");
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assets whose category matches, with LIKE, the location-specific name of the static
     * backgrounds category.
     */
    public static List<Asset> getFinalBorderAssets() {
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_CATEGORY_COLUMN, AssetCategory.getAssetCategoryByLocation(Config.AssetCategoryName.STATIC_BGS.getName()));
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Transactions in the user tables database whose is_processed column is false; null rather
     * than an empty list when none remain or the query fails.
     */
    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        List<PlanPurchaseTransaction> result = null;
        try {
            QueryBuilder<PlanPurchaseTransaction, String> qb = getPlanPurchaseTransacionDao().queryBuilder();
            Where<PlanPurchaseTransaction, String> where = qb.where();
            where.eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
            result = qb.query();
            if(!result.isEmpty()) return result;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assets with min level strictly above minLevel, lowest first; null when there are none.
     */
    public static List<Asset> getAssetsAboveLevel(int minLevel) {
        List<Asset> result = null;
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.gt(ASSET_MIN_LEVEL_COLUMN, minLevel);
            qb.orderBy(ASSET_MIN_LEVEL_COLUMN, true);
            result = qb.query();
            if(!result.isEmpty()) return result;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Helpers with min level strictly above level; an empty list, never null, when none match or
     * the query fails.
     */
    public static List<Helper> getHelpersAboveLevel(int level) {
        List<Helper> helpers = null;
        try {
            QueryBuilder<Helper, String> qb = getHelperDao().queryBuilder();
            Where<Helper, String> where = qb.where();
            where.gt(ASSET_MIN_LEVEL_COLUMN, level);
            helpers = qb.query();
            if(!helpers.isEmpty()) return helpers;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Helper>();
    }

    /**
     * Runs one query per asset, then maps each link to its citizen; the Set drops duplicates under
     * Citizen's equals, so two assets sharing a citizen yield it once. An asset whose query fails
     * is skipped.
     */
    public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
        List<AssetCitizen> resultsAll = new ArrayList<AssetCitizen>();
        Set<Citizen> result = new HashSet<Citizen>();
        for(Asset asset : assets) {
            try {
                QueryBuilder<AssetCitizen, String> qb = getAssetCitizenDao().queryBuilder();
                Where<AssetCitizen, String> where = qb.where();
                where.eq(ASSET_COLUMN, asset.id);
                List<AssetCitizen> results = qb.query();
                if(!results.isEmpty()) resultsAll.addAll(results);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        for(AssetCitizen assetCitizen : resultsAll) {
            result.add(assetCitizen.getCitizen());
        }
        return result;
    }

    /**
     * Union, over every state of every asset, of getCollectablesForAssetState; duplicates are
     * dropped under Collectable's equals.
     */
    public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
        Set<Collectable> result = new HashSet<Collectable>();
        for(Asset asset : assets) {
            List<AssetState> resultsAll = getAssetStatesForAsset(asset);
            for(AssetState as : resultsAll) {
                result.addAll((getCollectablesForAssetState(as)));
            }
        }
        return result;
    }

    /**
     * All states of the asset; an empty list on failure.
     */
    public static List<AssetState> getAssetStatesForAsset(Asset asset) {
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            List<AssetState> results = qb.query();
            return results;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetState>();
    }
    
    /**
     * Joins two sources: collectables the state consumes, then reward collectables whose reward
     * resolves to a Collectable. Each query fails on its own, so an error in one still returns the
     * other's items, and the list can hold the same collectable twice.
     */
    public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
        List<Collectable> collectables = new ArrayList<Collectable>();
        QueryBuilder<AssetStateCollectable, Integer> qb = getAssetStateCollectableDao().queryBuilder();
        Where<AssetStateCollectable, Integer> where = qb.where();
        try {
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateCollectable> results = qb.query();
            for(AssetStateCollectable asc : results) {
                collectables.add(asc.getCollectable());
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        QueryBuilder<AssetStateRewardCollectable, Integer> qb1 = getAssetStateRewardCollectableDao().queryBuilder();
        Where<AssetStateRewardCollectable, Integer> where1 = qb1.where();
        try {
            where1.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateRewardCollectable> results = qb1.query();
            for(AssetStateRewardCollectable asrc : results) {
                // getReward can yield an item that is not a Collectable; such items are skipped.
                Object item = asrc.getReward();
                if(item instanceof Collectable)
                    collectables.add((Collectable) item);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return collectables;
    }

    public static List<MiscDownload> getMiscDownload() {
    	return getAll(getMiscDownloadDao());
    }
    
    /**
     * Assets in the "boundhelpers" category with positive display order; null when none match.
     */
    public static List<Asset> getHelpersInMarket() {
        List<Asset> result = null;
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.gt(DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
            result = qb.query();
            if(!result.isEmpty()) return result;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the state that starts the asset's chain: states of the asset whose id never appears as
     * another state's next state id, leaving out the "upgrade" activity, lowest id first. For
     * states 1 to 2 to 3 the subquery yields {2, 3}, leaving state 1. Results are cached per asset
     * id.
     */
    public static AssetState getFirstState(Asset asset) {
        AssetState assetState = assetFirstStateMap.get(asset.id);
        if(assetState != null) {
            return assetState;
        }
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            // Subquery of the next state ids of this asset's states; rows with a null next id are
            // left out, because a NULL inside a NOT IN list makes the outer test match no rows.
            QueryBuilder<AssetState, Integer> qb1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qb1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            qb1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where.and().notIn(AssetState.ID_COLUMN_NAME, qb1);
            where.and();
            where.ne(AssetState.ACTIVITY_COLUMN_NAME, "upgrade");
            qb.orderBy(AssetState.ID_COLUMN_NAME, true);
            qb.query();
            assetState = qb.queryForFirst();
            // A null result is stored too, but a null entry reads as a cache miss, so the query
            // runs again next time.
            assetFirstStateMap.put(asset.id, assetState);
            return assetState;
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Same chain-start test as getFirstState, but upgrade states are kept, every match is returned
     * in id order and nothing is cached; an empty list on failure.
     */
    public static List<AssetState> getIndependentStates(Asset asset) {
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            QueryBuilder<AssetState, Integer> qb1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qb1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            qb1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where.and().notIn(AssetState.ID_COLUMN_NAME, qb1);
            qb.orderBy(AssetState.ID_COLUMN_NAME, true);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            return new ArrayList<AssetState>();
        }
    }

    /**
     * First state of the asset whose name column equals stateName, verified; null when absent.
     */
    public static AssetState getStateFromStateName(Asset asset, String stateName) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
    }
    
    /**
     * Same lookup on the state column instead of the name.
     */
    public static AssetState getAssetStateFromState(Asset asset, String state) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, state);
    }

    /**
     * Takes the asset id as a string and, unlike getStateFromStateName, does not verify the
     * result; null when absent or on failure.
     */
    public static AssetState getAssetStateFromName(String asset, String name) {
        QueryBuilder<AssetState, Integer> qb = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qb.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset);
            where.and();
            where.eq(AssetState.NAME_COLUMN_NAME, name);
            List<AssetState> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Categories whose display order is not -1, in ascending display order; an empty list on
     * failure.
     */
    public static List<AssetCategory> getAllAssetCategoriesForMarket() {
        List<AssetCategory> result = null;
        try {
            QueryBuilder<AssetCategory, String> qb = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = qb.where();
            where.not();
            where.eq(Asset.DISPLAY_ORDER_COLUMN, -1);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<AssetCategory>();
        }
        return result;
    }
    
    public static List<ContentBundle> getAllContentBundles() {
        return getAll(getContentBundleDao());
    }

    /**
     * Assets with positive sale value and min level at most maxLevel, in display order; an empty
     * list on failure.
     */
    @Deprecated
    public static List<Asset> getAllSaleAssets(int maxLevel) {
        List<Asset> result = null;
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.gt(Asset.SALE_COLUMN, 0);
            where.and();
            where.le(ASSET_MIN_LEVEL_COLUMN, maxLevel);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }
    
    /**
     * With an empty location prefix, ids starting with "loc_" are excluded; otherwise only ids
     * with the prefix are kept. Only rows with positive display order are returned, in that order.
     */
    public static List<FeaturedAsset> getFeaturedItems() {
        String prefix = (Config.CURRENT_LOCATION).getPrefix();

        List<FeaturedAsset> result = null;
        try {
            QueryBuilder<FeaturedAsset, Integer> qb = getFeaturedAssetDao().queryBuilder();
            Where<FeaturedAsset, Integer> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.gt(FeaturedAsset.DISPLAY_ORDER, 0);
            qb.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<FeaturedAsset>();
        }
        return result;
    }
    
    public static List<Achievement> getAllAchievements() {
    	List<Achievement> result = null;
        try {
            Dao<Achievement, Integer> dao = getAchievementDao();
            QueryBuilder<Achievement, Integer> qb = dao.queryBuilder();
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<Achievement>();
        }
        return result;
    }

    public static List<AssetPuzzle> getAllAssetPuzzles() {
        List<AssetPuzzle> result = null;
        try {
            Dao<AssetPuzzle, Integer> dao = getAssetPuzzleDao();
            QueryBuilder<AssetPuzzle, Integer> qb = dao.queryBuilder();
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<AssetPuzzle>();
        }
        return result;
    }

    /**
     * Collects market assets from each sale that is running: golden seed assets named in game
     * parameters, the one silver seed crop matching the player's event level, featured assets
     * during the holiday sale, and assets with a sale value. Sources are appended in that order
     * and duplicates removed at the end, so an asset found twice keeps its first position. Level
     * filters keep assets whose min level is above xp and at most maxLevel.
     */
    public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int xp, int maxLevel) {
        List<Asset> foundAssets = new ArrayList<Asset>();
        List<String> featuredAssetIds = new ArrayList<String>();
        for(FeaturedAsset featuredAsset : featuredAssets)
            featuredAssetIds.add(featuredAsset.asset.id);
        String prefix = (Config.CURRENT_LOCATION).getPrefix();

        if(SaleSystem.isGoldenSeedSaleOn()) {
            QueryBuilder<GameParameter, String> qb = getGameParametersDao().queryBuilder();
            try {
                // Game parameters whose id starts with the golden seed prefix each hold a
                // comma-separated list of asset ids.
                qb.where().like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX + "%");
            } catch(Exception e) {
                e.printStackTrace();
            }
            List<GameParameter> gameParams = null;
            try {
                gameParams = qb.query();
            } catch(SQLException e) {
                e.printStackTrace();
            }

            List<String> assets_to_add = new ArrayList<String>();
            for(GameParameter gameParam : gameParams) {
                // A value "a,b" adds "a" and "b"; split keeps any spaces, so ids in the value have
                // to be written without them to match.
                String[] assets = gameParam.value.split(",");
                assets_to_add.addAll(Arrays.asList(assets)); // converting array to list
            }

            QueryBuilder<Asset, String> qb1;
            try {
                qb1 = getAssetDao().queryBuilder();
                Where<Asset, String> where1 = qb1.where();
                if(prefix.equals(""))
                    where1.not().like(ASSET_COLUMN, "loc_%");
                else
                    where1.like(ASSET_COLUMN, prefix + "%");
                where1.and();
                where1.in(ASSET_COLUMN, assets_to_add);

                where1.and();
                where1.gt(Asset.MIN_LEVEL_COLUMN, xp);
                where1.and();
                where1.le(Asset.MIN_LEVEL_COLUMN, maxLevel);
                foundAssets.addAll(qb1.query());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        String assetWithSilverSeed = null;
        if(SaleSystem.isSilverSeedSaleOn()) {
            QueryBuilder<GameParameter, String> qb = getGameParametersDao().queryBuilder();
            try {
                qb.where().like(GameParameter.ID_COLUMN, SilverSeedActor.GAMEPARAM_SILVER_SEED_ASSETS_PREFIX + "%");
            } catch(Exception e) {
                e.printStackTrace();
            }
            List<GameParameter> gameParams = null;
            try {
                gameParams = qb.query();
            } catch(SQLException e) {
                e.printStackTrace();
            }

            List<String> assets_to_add = new ArrayList<String>();
            for(GameParameter gameParam : gameParams) {
                String[] assets = gameParam.value.split(",");
                assets_to_add.addAll(Arrays.asList(assets)); // converting array to list
            }

            // The event level is read from a string preference; "0", the default when unset, falls
            // back to the current XP level.
            int eventLevel = Integer.parseInt(User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"));
            if(eventLevel == 0)
                eventLevel = User.getLevel(DbResource.Resource.XP);
            // The first crop whose min and max crop levels contain the event level wins: for event
            // level 12, a crop with range 10 to 15 is chosen even if a later crop also fits.
            for(String cropId : assets_to_add) {
                int minLevel = GameParameter.getSilverSeedMinCropLevel(cropId);
                int cropMaxLevel = GameParameter.getSilverSeedMaxCropLevel(cropId);
                if(eventLevel >= minLevel && eventLevel <= cropMaxLevel) {
                    assetWithSilverSeed = cropId;
                    break;
                }
            }

            QueryBuilder<Asset, String> qb1;
            try {
                qb1 = getAssetDao().queryBuilder();
                Where<Asset, String> where1 = qb1.where();
                if(prefix.equals(""))
                    where1.not().like(ASSET_COLUMN, "loc_%");
                else
                    where1.like(ASSET_COLUMN, prefix + "%");
                where1.and();
                // Only the single chosen crop id is queried, with no level filter.
                where1.in(ASSET_COLUMN, assetWithSilverSeed);
                foundAssets.addAll(qb1.query());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // When the holiday sale is on, featured assets are queried only if the featured list is
        // non-empty; the in-filter on featuredAssetIds is therefore always applied.
        if((SaleSystem.isHolidayOn()) && featuredAssets.size() > 0) {
            QueryBuilder<Asset, String> qb;
            try {
                qb = getAssetDao().queryBuilder();
                Where<Asset, String> where = qb.where();
                if(prefix.equals(""))
                    where.not().like(ASSET_COLUMN, "loc_%");
                else
                    where.like(ASSET_COLUMN, prefix + "%");

                if(!featuredAssetIds.isEmpty()) {
                    where.and();
                    where.in(ASSET_COLUMN, featuredAssetIds);
                }
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, xp);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, maxLevel);
                qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
                foundAssets.addAll(qb.query());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Any asset with positive sale value within the level window, in display order.
        if(SaleSystem.isAssetSaleOn()) {
            QueryBuilder<Asset, String> qb;
            try {
                qb = getAssetDao().queryBuilder();
                Where<Asset, String> where = qb.where();
                if(prefix.equals(""))
                    where.not().like(ASSET_COLUMN, "loc_%");
                else
                    where.like(ASSET_COLUMN, prefix + "%");
                where.and();
                where.gt(Asset.SALE_COLUMN, 0);
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, xp);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, maxLevel);
                qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
                foundAssets.addAll(qb.query());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Deduplicates with List.contains, which uses Asset's equals, keeping the order in which
        // assets were first found.
        List<Asset> result = new ArrayList<Asset>();
        for(Asset asset1 : foundAssets)
            if(!result.contains(asset1))
                result.add(asset1);
        return result;
    }

    /**
     * Category assets with positive display order and min level above xp and at most maxLevel,
     * location-filtered; an empty list on failure.
     */
    @Deprecated
    public static List<Asset> getCategoryAssets(String category,int xp,int maxLevel) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            where.and();
            where.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.gt(Asset.MIN_LEVEL_COLUMN, xp);
            where.and();
            where.le(Asset.MIN_LEVEL_COLUMN, maxLevel);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }

    /**
     * Location-filtered category assets with display order zero or above, in display order; an
     * empty list on failure. Unlike getCategoryAssets, display order 0 is accepted and there is no
     * level window.
     */
    public static List<Asset> getAssetsForCategory(String category) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }

    /**
     * Adds an exact sub-category match to getAssetsForCategory.
     */
    public static List<Asset> getAssetsForCategory(String category,String subCategory) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            where.and();
            where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }

    /**
     * Like getAllAssetsForCategoryWithException but ordered by display order; an SQLException
     * becomes a RuntimeException that carries its stack trace but not its message or cause.
     */
    public static List<Asset> getAllAssetsOrderedForCategoryWithException(String category) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            result = qb.query();
        } catch(SQLException e) {
            RuntimeException rt = new RuntimeException();
            rt.setStackTrace(e.getStackTrace());
            throw rt;
        }
        return result;
    }
    
    /**
     * All location-filtered assets in the category whatever their display order; failures are
     * rethrown as RuntimeException so the caller decides how to handle them.
     */
    public static List<Asset> getAllAssetsForCategoryWithException(String category) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            result = qb.query();
        } catch(SQLException e) {
            RuntimeException rt = new RuntimeException();
            rt.setStackTrace(e.getStackTrace());
            throw rt;
        }
        return result;
    }

    public static List<Asset> getAllAssetsForCategoryWithException(String category, String subCategory) {
        List<Asset> result = null;
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals(""))
                where.not().like(ASSET_COLUMN, "loc_%");
            else
                where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            // A null or empty sub-category means no sub-category filter.
            if(!(subCategory == null || subCategory.equals(""))) {
                where.and();
                where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
            }
            result = qb.query();
        } catch(SQLException e) {
            RuntimeException rt = new RuntimeException();
            rt.setStackTrace(e.getStackTrace());
            throw rt;
        }
        return result;
    }

	/**
	 * Sub-categories of a category, matched on the category column; an empty list on failure.
	 */
	public static List<AssetSubCategory> getAllAssetsSubCategories(String category) {
		List<AssetSubCategory> result = null;
        try {
            QueryBuilder<AssetSubCategory, String> qb= getAssetSubCategoriesDao().queryBuilder();
            Where<AssetSubCategory, String> where = qb.where();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, category);
            result = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
            result = new ArrayList<AssetSubCategory>();
        }
        return result;
    }
	
    /**
     * Wraps the throwing variant and turns its failure into an empty list.
     */
    public static List<Asset> getAllAssetsForCategory(String category) {
        List<Asset> result = null;
        try {
            result = getAllAssetsForCategoryWithException(category);
        } catch(RuntimeException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }

    /**
     * Lost cargo assets: category equal to the lower-cased enum name and display order exactly
     * -10, location-filtered; failures are rethrown as RuntimeException.
     */
    public static List<Asset> getAllActiveLostCargoAssets() {
        String prefix = (Config.CURRENT_LOCATION).getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            if(prefix.equals("")) {
                where.not().like(ASSET_COLUMN, "loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, Utility.toLowerCase(Config.AssetCategoryName.LOSTCARGOS.name()));
            where.and();
            where.eq(DISPLAY_ORDER_COLUMN, -10);
            return qb.query();
        } catch(SQLException e) {
            RuntimeException rt = new RuntimeException();
            rt.setStackTrace(e.getStackTrace());
            throw rt;
        }
    }
    
    public static List<Asset> getAllAssetsForCategory(String category,String subCategory) {
        List<Asset> result = null;
        try {
            result = getAllAssetsForCategoryWithException(category, subCategory);
        } catch(RuntimeException e) {
            e.printStackTrace();
            result = new ArrayList<Asset>();
        }
        return result;
    }

    /**
     * Plans with that name, cheapest first, with Plan segmentation applied after loading; null if
     * the query failed.
     */
    public static List<Plan> getPlansWithName(String name) {
        List<Plan> plans = null;
        try {
            QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
            Where<Plan, Integer> where = qb.where();
            qb.orderBy("cost", true);
            where.eq("name", name);
            plans = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(plans != null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
        return plans;
    }

    /**
     * Same as getPlansWithName but most expensive first.
     */
    public static List<Plan> getPlansWithNameDesc(String name) {
        List<Plan> plans = null;
        try {
            QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
            Where<Plan, Integer> where = qb.where();
            qb.orderBy("cost", false);
            where.eq("name", name);
            plans = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(plans != null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
        return plans;
    }
    
    /**
     * Plan whose product identification number matches; the first row wins when several share it.
     * Verified and segmented; null when absent.
     */
    public static Plan getPlansWithProductId(String productId) {
        List<Plan> plans = null;
        Plan plan = null;
        try {
            QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
            Where<Plan, Integer> where = qb.where();
            where.eq("product_identification_number", productId);
            plans = qb.query();
            verifyList(plans);
            if(!plans.isEmpty()) {
                plan = plans.get(0);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(plan != null) {
            updateValuesInDaoObject(plan, SegmentationTable.Plan.toString());
        }
        return plan;
    }
    
    /**
     * Turns alternating column and value strings into equality tests joined with AND: ("type",
     * "crop", "target", "farm") gives type = crop AND target = farm. No strings give an unfiltered
     * builder, and null is returned when building the where clause throws.
     */
    private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... keyAndValues) {
    	QueryBuilder<T, S> qb;
    	try {
    	    qb = dao.queryBuilder();
    	    if(keyAndValues.length == 0)
    	        return qb;
    	    Where<T, S> where = qb.where();
    	    // The argument count has to be even; with an odd count the last key has no value and
    	    // the index past the end throws.
    	    for(int i = 0; i < keyAndValues.length; i += 2) {
    	        where.eq(keyAndValues[i], keyAndValues[i + 1]); // eq(key,value)
    	        // AND is added only between pairs: with four strings, i = 0 passes 0 < 2 and adds
    	        // it, i = 2 fails 2 < 2, so no trailing AND is left.
    	        if(i < keyAndValues.length-2)
    	            where.and(); // two columns if there are more than one.
    	    }
    	} catch(SQLException e) {
    	    e.printStackTrace();
    	    return null;
    	}
    	return qb;
    }
    
    /**
     * Public form of getAll that picks the DAO from the class.
     */
    public static <T> List<T> getAll(Class<T> daoClass, String... keyValues) {
        return getAll(getDao(daoClass), keyValues);
    }
    
    /**
     * Returns every matching row after verify, or an empty list when the builder could not be
     * made; a failing query also ends in an empty list, since list keeps its initial empty value.
     */
    private static <T, S> List<T> getAll(Dao<T, S> dao, String... keyAndValues) {
        QueryBuilder<T, S> qb = getQueryBuilder(dao, keyAndValues);
        List<T> list = new ArrayList<T>();
        if (qb != null) {
            try {
                list = qb.query();
            } catch(SQLException e) {
                e.printStackTrace();
            }
            if(list != null) {
                verifyList(list);
                return list;
            } else {
                return new ArrayList<T>();
            }
        } else {
            return list;
        }
    }

    /**
     * First matching row, verified; null when nothing matches, the builder is null or the query
     * throws.
     */
    private static <T, S> T getFirst(Dao<T, S> dao, String... keyAndValues) {
        T object = null;
		try {
			QueryBuilder<T, S> qb = getQueryBuilder(dao, keyAndValues);
			if(qb != null) {
				object = qb.queryForFirst();
                verify(object);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			
		}
		return object;
	}
    
    /**
     * The type column stores the enum name in lower case, so the name is lower-cased before
     * matching.
     */
    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType animationType, String target, String activity) {
        return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(animationType.name()), "target", target, "activity", activity);
    }
    
    public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType animationType, String target, String activity) {
    	return getFirst(getSpriteAnimationDao(), "type", Utility.toLowerCase(animationType.name()), "target", target,"activity",activity);
    }
    
    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType animationType, String target, DbType dbType) {
        return getAll(getDao(dbType, SpriteAnimation.class), "type", Utility.toLowerCase(animationType.name()), "target", target);
    }

    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType animationType, String target) {
        return getSpriteAnimations(animationType, target, DbType.GAME_DB);
    }

	/**
	 * Passing three clauses to where.and combines them into one AND group, the same result as the
	 * chained calls used elsewhere; null on failure.
	 */
	public static List<SpriteAnimation> getSpriteAnimations(String target, String type, String activity) {
	    QueryBuilder<SpriteAnimation, Integer> qb = getSpriteAnimationDao().queryBuilder();
		try {
			Where<SpriteAnimation, Integer> where = qb.where();
			where.and(where.eq("target", target), where.eq("type", type), where.eq("activity", activity));
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Citizen link for an asset from the given database, first match only.
	 */
	public static AssetCitizen getAssetCitizen(DbType dbType, Asset asset) {
        return getFirst(getAssetCitizenDao(dbType), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
    }
    
	public static List<AssetCitizen> getAssetCitizens(DbType dbType, Citizen citizen) {
	    return getAll(getAssetCitizenDao(dbType), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
	}

    public static List<AssetCritter> getAssetCritter(Asset asset) {
        return getAll(getAssetCritterDao(), AssetCritter.ASSET_COLUMN_NAME, asset.id);
    }

    public static List<AssetCritter> getAssetCritters(Critter critter) {
        return getAll(getAssetCritterDao(), AssetCritter.CRITTER_COLUMN_NAME, critter.id);
    }

    /**
     * Dependencies of a quest: rows whose quest_id equals quest.
     */
    public static List<QuestDependency> getQuestDependencies(String quest, DbType dbType) {
        return getAll(getDao(dbType, QuestDependency.class), QUEST_COLUMN, quest);
    }

    public static List<QuestDependency> getQuestDependencies(String quest) {
        return getQuestDependencies(quest, DbType.GAME_DB);
    }

    /**
     * Quests with no prerequisite, found as dependency rows whose dependson_quest_id is null. A
     * row whose quest field is null is refreshed from the database first; ids with no matching
     * quest are skipped.
     */
    public static List<Quest> getFirstQuests() {
        List<Quest> firstQuests = new ArrayList<Quest>();
        try {
            QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao().queryBuilder();
            Where<QuestDependency, Integer> where = qb.where();
            where.isNull("dependson_quest_id");
            List<QuestDependency> qds = qb.query();
            for (QuestDependency qd : qds) {
            	if (qd.quest == null) {
            		qd.refresh();
            	}
            	Quest quest = getQuest(qd.quest);
            	if(quest != null)
            		firstQuests.add(quest);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return firstQuests;
    }
    
    /**
     * Quests that list questId as their prerequisite, without duplicates. When
     * GameParameter.dsiEnabled is set, a dependent is kept only if the parent has a non-zero dsi
     * or the dependent's dsi is zero: parent 0 with dependent 3 is dropped, parent 2 with
     * dependent 3 is kept. While dsi is enabled, a missing parent quest drops every dependent.
     */
    public static List<Quest> getDependentQuests(String questId) {
 		List<Quest> dependentQuests = new ArrayList<Quest>(); 		
 		try {
 			Quest quest = getQuest(questId);
 			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao().queryBuilder();
 			Where<QuestDependency, Integer> where = qb.where(); 			
 			where.eq("dependson_quest_id", questId);			
 			List<QuestDependency> qds = qb.query();
 			for (QuestDependency qd : qds) {
 				if (qd.quest == null) {
 					qd.refresh();
 				}
 				Quest dependentQuest = getQuest(qd.quest);
 				if (null != dependentQuest && !dependentQuests.contains(dependentQuest)) {
 					// check for dsi quests
 					boolean eligible = !GameParameter.dsiEnabled;
 					if (GameParameter.dsiEnabled) {
 						if (quest != null && (quest.dsi != 0 || dependentQuest.dsi == 0)) {
 							eligible = true;
 						}
 					}
 					if (eligible) {
 						dependentQuests.add(dependentQuest);
 					}
 				}
 			}
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} 		
 		return dependentQuests;
 	}

    /**
     * Prerequisite quest ids of questId. Only the dependson_quest_id column is selected; a row
     * still lacking it is refreshed, and ids that stay null are skipped. Null if the query fails
     * or, in server sync test mode, when no DAO is available.
     */
    public static List<String> getDependsOnQuests(String questId) {
        List<String> dependentQuestIds = null;
        if(ServerSyncServiceTest.performTest && getQuestDependencyDao()==null)
            return null;
        try{
        	QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao().queryBuilder();
        	qb.selectColumns("dependson_quest_id");
        	Where<QuestDependency, Integer> where = qb.where();
        	where.eq("quest_id", questId); 		
        	List<QuestDependency> qds = qb.query();
        	if(qds != null){
        	    dependentQuestIds = new ArrayList<String>();
        	    for (QuestDependency questDependency : qds) {
        	        if (null == questDependency.getDependsOnQuestId() ) {
        	            questDependency.refresh();
        	        }
        	        if(questDependency.getDependsOnQuestId() != null)
        	            dependentQuestIds.add(questDependency.getDependsOnQuestId());
        	    }
        	}
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return dependentQuestIds;
    }

    /**
     * Level row for a resource and level number; null when absent or on failure.
     */
    public static Level getLevelObject(int level, DbResource.Resource resource) {
        try {
            QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
            Where<Level, Integer> where = qb.where();
            where.eq("resource_id",resource.getAbsoluteName());
            where.and();
            where.eq("level", level);
            List<Level> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup, but an SQLException reaches the caller.
     */
    public static Level getLevelObjectSanity(int level, DbResource.Resource resource) throws SQLException {
        try {
            QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
            Where<Level, Integer> where = qb.where();
            where.eq("resource_id",resource.getAbsoluteName());
            where.and();
            where.eq("level", level);
            List<Level> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch (SQLException e) {
            throw e;
        }
        return null;
    }

    /**
     * With isTryCatchRequired any failure is rethrown as a RuntimeException carrying the original
     * stack trace; otherwise it is printed and null returned. It catches Exception, so a null
     * resource also lands here.
     */
    public static Level getLevelObject(int level, DbResource.Resource resource, boolean isTryCatchRequired){
        try {
			QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
			Where<Level, Integer> where = qb.where();
			where.eq("resource_id",resource.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> results = qb.query();
			if(!results.isEmpty())
			    return results.get(0);
		} catch (Exception e) {
		    if(isTryCatchRequired){
		        RuntimeException rt = new RuntimeException();
		        rt.setStackTrace(e.getStackTrace());
		        throw rt;
		    } else {
		        e.printStackTrace();
		    }
		}
        return null;
    }
    
    /**
     * Integer value of daily_bonus_count, 0 when the parameter is missing; a value that is not a
     * number throws NumberFormatException to the caller.
     */
    public static int getDailyBonusCount() {
        int defaultValue = 0;
        GameParameter gameParam = getGameParameter("daily_bonus_count");
        return gameParam != null ? Integer.parseInt(gameParam.value) : defaultValue;
    }
    
    /**
     * Reads the per-type speed-up cost through GameParameter.GameParam with
     * Config.DEFAULT_SPEEDUP_COST as fallback; 0 when that still yields null.
     */
    public static double getSpeedUpPerHourCost(String speedupType) {
    	String cost = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getValue(speedupType, Config.DEFAULT_SPEEDUP_COST);
    	return cost != null ? Double.parseDouble(cost) : 0;
    }
    
    public static double getSpeedUpPerMinCost(String speedupType) {
    	String cost = GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getValue(speedupType, Config.DEFAULT_SPEEDUP_COST);
		return cost != null ? Double.parseDouble(cost) : 0;
    }
    
    /**
     * Minimum speed-up cost; 1 when no value comes back.
     */
    public static int getSpeedUpMinimumCost(String speedupType) {
    	String cost = GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getValue(speedupType, Config.DEFAULT_SPEEDUP_COST);
		return cost != null ? Integer.parseInt(cost) : 1;
    }

    /**
     * Null when the parameter is missing.
     */
    public static String getEventNotificatonString() {
        GameParameter gameParam = getGameParameter("notification_text");
        return gameParam != null ? gameParam.value : null;
    }
    
    /**
     * Hour as an int, 0 when the parameter is missing.
     */
    public static int getDailyBonusNotificatonHour() {
    	int defaultValue = 0;
    	GameParameter gameParam = getGameParameter("daily_bonus_notify_hour");
        return gameParam != null ? Integer.parseInt(gameParam.value) : defaultValue;
    }
    
    public static String getDailyBonusNotificatonString() {
        GameParameter gameParam = getGameParameter("daily_bonus_notify_text");
        return gameParam != null ? gameParam.value : null;
    }

    /**
     * Delay as an int, 0 when missing; a value that is not a number throws.
     */
    public static int getGameReminderNotificationDelay() {
        int defaultValue = 0;
        GameParameter gameParam = getGameParameter("game_reminder_delay");
        return gameParam != null ? Integer.parseInt(gameParam.value) : defaultValue;
    }
    
    public static String getGameReminderNotificationString() {
        GameParameter gameParam = getGameParameter("game_reminder_text");
        return gameParam != null ? gameParam.value : null;
    }

    /**
     * Loads every reminder, applies segmentation, shuffles and returns the first, so each call
     * picks one at random; null when the table is empty. A NullPointerException yields a fixed
     * default reminder instead.
     */
    public static GameReminderNotification getRandomGameReminderNotification(int level) {
        try {
            List<GameReminderNotification> results = getGameReminderNotificationDao().queryBuilder().query();
            if(results !=  null) updateValuesInDaoList(results, SegmentationTable.GameReminderNotification.toString());
            if(!results.isEmpty())
                Collections.shuffle(results);
            if(results != null && results.size() > 0)
            	return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
        	e.printStackTrace();
        	return new GameReminderNotification("0",120,"Adventure awaits on Skull Isle!");
        }
        return null;
    }

    /**
     * Picks downloads to run: first every row whose minLevel equals the priority value for the
     * current town, then, if that gives fewer than atLeast, older rows up to allowedLevel to fill
     * the gap. A negative allowedLevel returns null.
     */
    public static List<PendingDownload> getAllPendingDownloads(long maxCreationTime, long atLeast, int allowedLevel) {
        if(allowedLevel < 0)
            return null;
        List<PendingDownload> firstEntries = new ArrayList<PendingDownload>();
        try {
            QueryBuilder<PendingDownload, Integer> qb = getPendingDownloadDao().queryBuilder();
            Where<PendingDownload, Integer> where = qb.where();

            // The neighbor town uses its own priority value stored in minLevel.
            if(KiwiGame.isNeighborVillage)
                where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
            else
                where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
            firstEntries = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        int listSize = firstEntries.size();
        List<PendingDownload> remainingEntries = new ArrayList<PendingDownload>();

        // Tops up only when priority rows fall short: with atLeast 10 and 3 priority rows, up to 7
        // more are fetched.
        if(atLeast > listSize) {
            try {
                QueryBuilder<PendingDownload, Integer> qb = getPendingDownloadDao().queryBuilder();
                Where<PendingDownload, Integer> where = qb.where();
                where.lt("updateTime", maxCreationTime);
                where.and();

                // Outside the neighbor town both priority values are excluded; inside it only the
                // default priority value is excluded.
                if(!KiwiGame.isNeighborVillage) {
                    where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
                    where.and();
                }
                where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
                where.and();
                where.le("minLevel", allowedLevel);
                // Fewest download attempts first, then lowest minLevel, then oldest updateTime,
                // limited to the missing count.
                remainingEntries = qb.orderBy("downloadAttempts", true).orderBy("minLevel", true).orderBy("updateTime", true).limit(atLeast - listSize).query();
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        if(remainingEntries != null && remainingEntries.size() > 0)
            firstEntries.addAll(remainingEntries);
        return firstEntries;
    }


    /**
     * Deletes pending downloads whose download_id is in the list; any error, including a failed
     * delete, is ignored without a trace.
     */
    public static void removePendingDownloads(List<Integer> theseDownloads) {
        try {
            DeleteBuilder<PendingDownload, Integer> deleteBuilder = getPendingDownloadDao().deleteBuilder();
            deleteBuilder.where().in("download_id", theseDownloads);
            deleteBuilder.delete();
        } catch(Exception e) {
        }
    }

    /**
     * Notification for an asset and activity pair; first match or null.
     */
    public static AssetActivityNotification getAssetActivityNotification(String asset, String activityId) {
        try {
            QueryBuilder<AssetActivityNotification, Integer> qb = getAssetActivityNotificationDao().queryBuilder();
            Where<AssetActivityNotification, Integer> where = qb.where();
            where.eq("asset_id", asset);
            where.and();
            where.eq("activity_id", activityId);
            List<AssetActivityNotification> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Notification for a state id; first match or null.
     */
    public static AssetStateNotification getAssetStateNotification(int assetStateId) {
        try {
            QueryBuilder<AssetStateNotification, Integer> qb = getAssetStateNotificationDao().queryBuilder();
            Where<AssetStateNotification, Integer> where = qb.where();
            where.eq("asset_state_id", assetStateId);
            List<AssetStateNotification> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notification for a category and activity; first match or null.
     */
    public static CategoryActivityNotification getCategoryActivityNotification(String category, String activityId) {
        try {
            QueryBuilder<CategoryActivityNotification, Integer> qb = getCategoryActivityNotificationDao().queryBuilder();
            Where<CategoryActivityNotification, Integer> where = qb.where();
            where.eq("asset_category_id", category);
            where.and();
            where.eq("activity_id", activityId);
            List<CategoryActivityNotification> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notification for a category and state name; first match or null.
     */
    public static CategoryStateNotification getCategoryStateNotification(String category, String stateName) {
        try {
            QueryBuilder<CategoryStateNotification, Integer> qb = getCategoryStateNotificationDao().queryBuilder();
            Where<CategoryStateNotification, Integer> where = qb.where();
            where.eq("asset_category_id", category);
            where.and();
            where.eq("asset_state_name", stateName);
            List<CategoryStateNotification> results = qb.query();
            if(!results.isEmpty())
                return results.get(0);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notification for an asset, activity and helper together; null when there is no exact match.
     */
    public static HelperActivityNotification getHelperActivityNotification(String asset, String activityId, String helperId) {
        try {
            QueryBuilder<HelperActivityNotification, Integer> qb = getHelperActivityNotificationDao().queryBuilder();
            Where<HelperActivityNotification, Integer> where = qb.where();
            where.eq("asset_id", asset);
            where.and();
            where.eq("activity_id", activityId);
            where.and();
            where.eq("helper_id", helperId);
            List<HelperActivityNotification> results = qb.query();
            if(!results.isEmpty()) {
                return results.get(0);
            } else {
                where.clear();
                where.eq("helper_id", helperId);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assets unlocked exactly at the given level: min level equal to it, positive display order,
     * and a category whose display order is not -1, checked through a subquery on categories.
     */
    public static List<Asset> getUnlockedAssets(int level) {
        try {
            QueryBuilder<AssetCategory, String> qb1 = getAssetCategoriesDao().queryBuilder();
            qb1.selectColumns(ASSET_CATEGORY_COLUMN);
            qb1.where().ne(DISPLAY_ORDER_COLUMN, -1);
            
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.eq(ASSET_MIN_LEVEL_COLUMN, ""+level);
            where.and();
            where.gt(DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.in(ASSET_CATEGORY_COLUMN, qb1);
            
	        PreparedQuery<Asset> preparedQuery = qb.prepare();
	        return getAssetDao().query(preparedQuery);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gold to silver rate, 50 when the parameter is missing; a value that is not a number throws.
     */
    public static int getGoldToSilverConversionRate() {
        GameParameter gameParam = getGameParameter("gold_to_silver_conversion_rate");
        return gameParam != null ? Integer.parseInt(gameParam.value) : 50;
    }

    /**
     * Axe to silver rate, 50 when the parameter is missing.
     */
    public static int getAxeToSilverConversionRate() {
        GameParameter gameParam = getGameParameter("axe_to_silver_conversion_rate");
        return gameParam != null ? Integer.parseInt(gameParam.value) : 50;
    }

    /**
     * Sell percentage, 0 when missing or not a number.
     */
    public static int getSellPercentage() {
        return gameParamToInt(getGameParameter("sell_percentage"));
    }

    /**
     * Maps a resource to its conversion-rate parameter; resources without one give 0.
     */
    public static int getDollarToResourceConversionRate(DbResource.Resource resource) {
        switch(resource) {
        case GOLD:
            return getDollarToGoldConversionRate();
        case SILVER:
            return getDollarToSilverConversionRate();
        case CHEER:
            return getDollarToCheerConversionRate();
        case AXE:
            return getDollarToAxeConversionRate();
        case ENERGY:
            return getDollarToEnergyConversionRate();
        default:
            return 0;
        }
    }

    /**
     * Conversion-rate parameters read through gameParamToInt, so missing or bad values give 0.
     */
    public static int getDollarToGoldConversionRate() {
        return gameParamToInt(getGameParameter("tapjoy_gold"));
    }

    public static int getDollarToSilverConversionRate() {
        return gameParamToInt(getGameParameter("tapjoy_silver"));
    }

    public static int getDollarToCheerConversionRate() {
        return gameParamToInt(getGameParameter("tapjoy_cheer"));
    }

    public static int getDollarToAxeConversionRate() {
        return gameParamToInt(getGameParameter("tapjoy_axe"));
    }

    public static int getDollarToEnergyConversionRate() {
        return gameParamToInt(getGameParameter("tapjoy_energy"));
    }

    /**
     * Empty string when the parameter is missing.
     */
    public static String getQuestIdForTapjoyWall() {
        GameParameter  gameParam = getGameParameter("quest_id_tapjoy_wall_display");
        return gameParam != null ? gameParam.value : "";
    }

    /** The "level,ppa,level,ppa" list of the Tapjoy actions to report on reaching a level; "" when not set. */
    public static String getTapjoyLevelPpaMapString() {
        GameParameter gameParam = getGameParameter(TapjoyConfig.TAPJOY_LEVEL_PPA_MAP);
        return gameParam != null ? gameParam.value : "";
    }

    /**
     * A missing, non-numeric or 0 value gives the default 6.
     */
    public static int getGooglePlusPopupStartLevel() {
        int level = gameParamToInt(getGameParameter("gplus_popup_start_level"));
        if(level == 0)
            level = 6;
        return level;
    }
    /**
     * A missing, non-numeric or 0 value gives the default 1.
     */
    public static int getGooglePlusPopupRecurringLevel() {
        int level = gameParamToInt(getGameParameter("gplus_popup_recurring_level"));
        if(level == 0)
            level = 1;
        return level;
    }

    /**
     * Splits the comma-separated quest ids; the Arrays.asList result is fixed-size, so adding to
     * it throws, while the missing-parameter case returns a growable empty list.
     */
    public static List<String> getRatePopupQuests() {
        GameParameter gameParameter = getGameParameter("rate_app_popup_quests");
        List<String> quests = new ArrayList<String>();
        if (gameParameter != null && gameParameter.value.length() != 0) {
            String value = gameParameter.value;
            return Arrays.asList(value.split(","));
        }
        return quests;
    }

    /**
     * Parses each comma-separated level and skips entries that are not integers: "5,x,9" gives [5,
     * 9].
     */
    public static List<Integer> getRatePopupForceLevels() {
        GameParameter gameParameter = getGameParameter("rate_app_popup_force_level");
        List<Integer> forceLevels = new ArrayList<Integer>();

        if (gameParameter != null && gameParameter.value.length() != 0) {
            String value = gameParameter.value;
            for (String level : value.split(","))
                try {
                    forceLevels.add(Integer.parseInt(level));
                } catch(Exception e) {
                }
        }
        return forceLevels;
    }

    /**
     * Raw reward string, or null when the parameter is missing.
     */
    public static String getRatePopupRewardString() {
        GameParameter gameParameter =  getGameParameter("rate_app_popup_reward");
        if (gameParameter == null)
            return null;
        return gameParameter.value;
    }



    /**
     * Defaults to 5 when missing, not a number or 0.
     */
    public static int getRatePopupStartLevel() {
        int level = gameParamToInt(getGameParameter("rate_app_popup_start_level"));
        if(level == 0) {
            level = 5;
        }
        return level;
    }
    /**
     * Defaults to 2 when missing, not a number or 0.
     */
    public static int getRatePopupRecurringLevel() {
        int level = gameParamToInt(getGameParameter("rate_app_popup_recurring_level"));
        if(level == 0)
            level = 2;
        return level;
    }
    
    /**
     * Maps the show_5_stars setting to two flags: 3 gives "true,true", 2 gives "false,true",
     * anything else "false,false".
     */
    public static String getRatePopupAggressiveBooleans() {
        int show5Stars = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));

        switch(show5Stars) {
        case 3:
            return "true,true";
        case 2:
            return "false,true";
        case 1:
            return "false,false";
        default:
            return "false,false";
        }

    }

    /**
     * Same setting mapped to a type name; values other than 2 or 3 give "not_aggressive".
     */
    public static String getRatePopupType() {
        int show5Stars = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));

        switch(show5Stars) {
        case 3:
            return "aggressive";
        case 2:
            return "little_aggressive";
        case 1:
            return "not_aggressive";
        default:
            return "not_aggressive";
        }

    }

    /**
     * Keeps the threshold within 1 to 5; 0, negative or above 5 becomes 1.
     */
    public static int getInternalRatePopupThresoldRating() {
        int level = gameParamToInt(getGameParameter("rate_app_internal_thresold_rating"));
        if(level <= 0 || level > 5)
            level = 1;
        return level;
    }


    /**
     * Long.valueOf of the value, 0 when missing.
     */
    public static long getBonusProgressiveTimer() {
        GameParameter gameParam = getGameParameter("daily_bonus_progressive_timer");
        return gameParam != null ? Long.valueOf(gameParam.value) : 0;
    }

    /**
     * Parses a parameter's value, returning 0 for a null parameter or a value that is not an int,
     * so a stored 0 and a missing key look the same to callers.
     */
    public static int gameParamToInt(GameParameter gameParam){
        int level = 0;
        try {
            level = Integer.parseInt(gameParam.value);
        } catch(NullPointerException | NumberFormatException e) {
        }
        return level;
    }

    public static FeaturesAndSale getFeaturesAndSale(int id) {
        return getInstance(FeaturesAndSale.class, id);
    }

    /**
     * Ordered by day ascending and verified; an empty list on failure.
     */
    public static List<DailyBonusItem> getDailyBonusItems() {
        List<DailyBonusItem> results = new ArrayList<DailyBonusItem>();
        try {
            QueryBuilder<DailyBonusItem, Integer> qb = getDailyBonusItemDao().queryBuilder();
            qb.orderBy("day", true);
            results = qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        if(results != null){
            verifyList(results);
        }
        return results;
    }

    /**
     * All news items, or null on failure.
     */
    public static List<DailyNewsItem> getAllDailyNewsItems() {
        try {
            List<DailyNewsItem> list = getDailyNewsItemDao().queryForAll();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unfiltered and unsegmented; an empty list on failure.
     */
    public static List<FeaturesAndSale> getFeaturesAndSale() {
        try {
            return getFeaturesAndSaleDao().queryBuilder().query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Features and sales whose name matches a SaleSystem.FeatureClass constant, segmented and
     * ordered by priority, highest first. The first non-empty result is kept in featuresAndSales
     * and returned as-is until disposeOnFinish clears it.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSale() {

        if(featuresAndSales.size() > 0)
            return featuresAndSales;
        List<FeaturesAndSale> validFeaturesAndSale = new ArrayList<FeaturesAndSale>();
        try { 
            QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
            // Sorted by priority descending in SQL, though the sort below sets the final order.
            qb.orderBy("priority", false);
            List<FeaturesAndSale> results = qb.query();
            List<String> featueNames = new ArrayList<String>();
            SaleSystem.FeatureClass[] features = SaleSystem.FeatureClass.values();
            for(SaleSystem.FeatureClass fc : features) {
                featueNames.add(fc.name());
            }

            for(FeaturesAndSale s : results) {
                // Only rows whose feature_name matches a FeatureClass constant name exactly are
                // kept.
                if(featueNames.contains(s.featureName)) {
                    validFeaturesAndSale.add(s);
                }
            }

        } catch(SQLException e) {
            e.printStackTrace();
        }
        // Segmentation may change int fields such as priority, so the list is sorted again
        // afterwards.
        updateValuesInDaoList(validFeaturesAndSale, SegmentationTable.FeaturesAndSale.toString());
        Collections.sort(validFeaturesAndSale, new Comparator<FeaturesAndSale>() {			
			@Override
			public int compare(FeaturesAndSale o1, FeaturesAndSale o2) {
				// o2 minus o1 puts higher priority first: 7 comes before 3.
				return o2.priority - o1.priority;
			}
		});
        featuresAndSales = validFeaturesAndSale;
        return validFeaturesAndSale;
    }

    /**
     * First row for the feature name, without segmentation; null when absent.
     */
    public static FeaturesAndSale getFeaturesAndSaleByFeatureName(String featureName) {

        try {
            QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
            qb.where().eq("feature_name", featureName);
            List<FeaturesAndSale> results = qb.query();
            if(results != null && results.size() > 0)
                return results.get(0);
        } catch(SQLException e) {

            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Metadata rows for a feature type and identifier; null on failure.
     */
    public static List<FeatureMetaData> getFeatureMetaData(String featureType, int featureIdentifier) {
        try {
            QueryBuilder<FeatureMetaData, Integer> qb = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = qb.where();
            where.eq("feature_type", featureType);
            where.and();
            where.eq("feature_identifier", featureIdentifier);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Narrows getFeatureMetaData to one sub-type.
     */
    public static FeatureMetaData getFeatureMetaDataWithFeatureSubtype(String featureType, int featureIdentifier, String featureSubType) {
        try {
            QueryBuilder<FeatureMetaData, Integer> qb = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = qb.where();
            where.eq("feature_type", featureType);
            where.and();
            where.eq("feature_identifier", featureIdentifier);
            where.and();
            where.eq("feature_sub_type", featureSubType);
            // An empty result gives null.
            return qb.queryForFirst();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Cheapest plan with that name, with no verify or segmentation, unlike getPlansWithName.
     */
    public static Plan getMinimumBundle(String name) {
		try {
			QueryBuilder<Plan,Integer> qb=getPlanDao().queryBuilder();
			Where<Plan,Integer> where =qb.where();
			where.eq("name",name);			
			qb.orderBy("cost", true);
			List<Plan> allPlans= qb.query(); 
			// An empty result gives null.
			Plan minPlan=allPlans.isEmpty() ? null : allPlans.get(0);
			return minPlan;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * The parameter or the Config default, multiplied by 1000: 60 becomes 60000.
     */
    public static long getAutoGenIntervalInMillis() {
    	long defaultInMs = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParam = getGameParameter("debris_generation_interval");
    	long interval = gameParam != null ? Integer.valueOf(gameParam.value) : defaultInMs;
        return interval * 1000l;
    }
    
    /**
     * Percentage times 0.01: 25 gives 0.25.
     */
    public static float getAutoGenActorMaxRatio() {
    	int defaultPercentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParam = getGameParameter("max_debris_percentage");
    	int percentage = gameParam != null ? Integer.valueOf(gameParam.value) : defaultPercentage;
        return percentage * .01f;
    }
    
   // max_special_debris_percentage
    public static float getAutoGenSpecialActorMaxRatio() {
    	int defaultPercentage = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE;
        GameParameter gameParam = getGameParameter("max_special_debris_percentage");
    	int percentage = gameParam != null ? Integer.valueOf(gameParam.value) : defaultPercentage;
        return percentage * .01f;
    }
    
    /**
     * Parameter as an int, Config default when missing.
     */
    public static int getAutoGenActorMaxCount() {
    	int defaultMaxCount = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParam = getGameParameter("max_debris_count");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultMaxCount;
    }
    
    //max_special_debris_count
    public static int getAutoGenSpecialActorMaxCount() {
    	int defaultMaxCount = Config.SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParam = getGameParameter("max_special_debris_count");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultMaxCount;
    }
    
    public static int getAutoGenBatchSize() {
    	int defaultBatchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParam = getGameParameter("debris_batch_size");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultBatchSize;
    }
    
    //special_debris_batch_size
    public static int getAutoGenSpecialBatchSize() {
    	int defaultBatchSize = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE;
        GameParameter gameParam = getGameParameter("special_debris_batch_size");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultBatchSize;
    }
    
   // special_debris_generation_interval
    public static long getSpecialDebrisAutoGenIntervalInMillis() {
    	long defaultInMs = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParam = getGameParameter("special_debris_generation_interval");
    	long interval = gameParam != null ? Integer.valueOf(gameParam.value) : defaultInMs;
        return interval * 1000l;
    }
    
    /**
     * Reads the same max_special_debris_percentage key as getAutoGenSpecialActorMaxRatio but falls
     * back to a different Config default.
     */
    public static float getSpecialDebrisAutoGenActorMaxRatio() {
    	int defaultPercentage = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParam = getGameParameter("max_special_debris_percentage");
    	int percentage = gameParam != null ? Integer.valueOf(gameParam.value) : defaultPercentage;
        return percentage * .01f;
    }
    
    
    /**
     * Same key as getAutoGenSpecialActorMaxCount with a different default.
     */
    public static int getSpecialDebrisAutoGenActorMaxCount() {
    	int defaultMaxCount = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParam = getGameParameter("max_special_debris_count");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultMaxCount;
    }
    
    /**
     * Same key as getAutoGenSpecialBatchSize with a different default.
     */
    public static int getSpecialDebrisAutoGenBatchSize() {
    	int defaultBatchSize = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParam = getGameParameter("special_debris_batch_size");
        return gameParam != null ? Integer.valueOf(gameParam.value) : defaultBatchSize;
    }
    
    /**
     * @return int[0] = min, int[1] = max
     */
    public static int[] getExpansionActorModelParams() {
    	
    	// Both limits must be set to override the defaults; if only one exists, both defaults are
    	// used.
    	int defaultMinLimit = Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT;
    	int defaultMaxLimit = Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT;
    	
        GameParameter minLimitParam = getGameParameter("expansion_actor_min_limit");
        GameParameter maxLimitParam = getGameParameter("expansion_actor_max_limit");
        
        int[] modelParams = new int[] {defaultMinLimit, defaultMaxLimit};
        if(minLimitParam!=null && maxLimitParam!=null){
        	int min = Integer.valueOf(minLimitParam.value);
        	int max = Integer.valueOf(maxLimitParam.value);
        	modelParams[0] = min;
        	modelParams[1] = max;
        }
		return modelParams;
    }
    
    /**
     * Probability rows for the asset; null on failure.
     */
    public static List<AutoGenerationProbability> getAutoGenerationProbabilityModel(Asset asset) {
    	try {
            QueryBuilder<AutoGenerationProbability, Integer> qb = getAutoGenerationProbabilityDao().queryBuilder();
            Where<AutoGenerationProbability, Integer> where = qb.where();
            where.eq("asset_id", asset.id);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return null;
	}
    
    /**
     * Builds a list parallel to assetCandidates: position i holds the first probability row of
     * candidate i, or 0 when it has none or its lookup fails. Candidates a, b, c where only b
     * lacks rows give [pa, 0, pc].
     */
    public static List<Float> getAssetGenerationProbability(List<Asset> assetCandidates) {
    	List<Float> distribution = new ArrayList<Float>();
    	for (int i=0; i < assetCandidates.size(); i++) {
    		distribution.add(0f);
    	}
    	int index = 0;
    	for(Asset asset : assetCandidates) {
    		try  {
    			List<AutoGenerationProbability> agps = getAutoGenerationProbabilityModel(asset);
    			if (!agps.isEmpty()) {
    				distribution.set(index, agps.get(0).getProbability());
    			}
    		} catch(Exception e) {
                e.printStackTrace();
            } finally {
            	// Advancing in finally keeps positions aligned with candidates even when a lookup
            	// throws, for example a NullPointerException when the model query returned null.
            	index++;
            }
    	}
    	return distribution;
	}

	/**
	 * Resources are always supported and bound helpers never; any other category is supported when
	 * at least one asset with the location prefix and a display order other than -1 belongs to it.
	 * An empty prefix makes the pattern "%", which matches every id.
	 */
	public static boolean isSupporedByLocation(AssetCategory assetCategory, GameLocation location){
		if(assetCategory.equals(Config.AssetCategoryName.RESOURCES, false))
			return true;
		if(assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS, false))
			return false;
		String prefix = location.getPrefix();
		try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(ASSET_CATEGORY_COLUMN, assetCategory.id);
            where.and();
            where.ne(DISPLAY_ORDER_COLUMN, -1);
            List<Asset> list = qb.query();
            if(!list.isEmpty()){
            	return true;
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Craft items linked to the asset id; null on failure.
	 */
	public static List<AssetCraftitem> getAssetCraftitems(String assetId) {
		try {
			QueryBuilder<AssetCraftitem,Integer> qb=getAssetCraftitemDao().queryBuilder();
			Where<AssetCraftitem,Integer> where=qb.where();
			where.eq("asset_id", assetId);						
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType dbType) {
		try {
			QueryBuilder qb=getDao(dbType,AssetCraftitem.class).queryBuilder();
			Where where=qb.where();
			where.eq("asset_id", asset.id);						
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
		return getAssetCraftitems(asset, DbType.GAME_DB);
	}
	
	/**
	 * First craft item with that item name; null when absent.
	 */
	public static Craftitem getCraftitemByItemName(String itemName) {		
		try {
			QueryBuilder<Craftitem,String> qb=getCraftitemDao().queryBuilder();
			Where<Craftitem,String> where=qb.where();
			where.eq("item", itemName);						
			List<Craftitem> results = qb.query();
			if(!results.isEmpty()) {
				return results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;		
	}
	/**
	 * Payouts of one machine; null on failure.
	 */
	public static List<SlotPayout> getSlotPayoutsForMachine(int slotId){
		try {
			QueryBuilder<SlotPayout,Integer> qb=getSlotPayoutDao().queryBuilder();
			Where<SlotPayout,Integer> where=qb.where();
			where.eq("slot_machine_id", slotId);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Machines of the slot type with display order 0 or above, in that order; null on failure.
	 */
	public static List<SlotMachine> getSlotMachineForSlotType(int slotType) {		
		try {
			QueryBuilder<SlotMachine,Integer> qb=getSlotMachineDao().queryBuilder();
			Where<SlotMachine,Integer> where=qb.where();
			where.eq("slot_type", slotType);
			where.and();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
			qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Collects the ids of the type's machines, then returns their payouts for the symbol whose
	 * "probablity" column is positive; null on an SQLException.
	 */
	public static List<SlotPayout> getRewardsForSlotType(String symbol, int slotType){
		try {
			List<SlotMachine> slotMachines = getSlotMachineForSlotType(slotType);
			List<Integer> machineIds = new ArrayList<Integer>();
			for(SlotMachine machine : slotMachines){
				machineIds.add(machine.id);				
			}
			QueryBuilder<SlotPayout,Integer> qb=getSlotPayoutDao().queryBuilder();
			Where<SlotPayout,Integer> where=qb.where();
			where.in("slot_machine_id", machineIds);
			where.and();
			where.eq("reward", symbol);
			where.and();
			where.gt("probablity", 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<SlotPayout> getSlotPayoutsForType(String type){
		try {			
			QueryBuilder<SlotPayout,Integer> qb=getSlotPayoutDao().queryBuilder();
			Where<SlotPayout,Integer> where=qb.where();
			where.eq("type", type);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static SlotAsset getSlotAsset(int slot_asset_id){
		try {			
			QueryBuilder<SlotAsset,Integer> qb=getSlotAssetDao().queryBuilder();
			Where<SlotAsset,Integer> where=qb.where();
			where.eq("slot_asset_id", slot_asset_id);
			List<SlotAsset> results = qb.query();
			if(results != null && results.size() >0)
				return results.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Collectables of the grade whose trade_unlock_level is at most playerLevel.
	 */
	public static List<Collectable> getAllCollectablesByGrade(int grade, int playerLevel){
		try {
			QueryBuilder<Collectable, String> qb = getCollectableDao().queryBuilder();
			Where<Collectable, String> where = qb.where();
			where.eq(GRADE, grade);
			where.and();
			where.le(TRADE_UNLOCK_LEVEL, playerLevel);
			return qb.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Collectable>();
	}
	
	/**
	 * Neighbor gift assets, leaving out display order -1.
	 */
	public static List<Asset> getNeighborGiftAssets(){
		try {
			QueryBuilder<Asset,String> qb=getAssetDao().queryBuilder();
			Where<Asset,String> where=qb.where();
			where.eq(ASSET_CATEGORY_COLUMN, "neighbor_gifts");
			where.and();
			where.ne(DISPLAY_ORDER_COLUMN, -1);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With handledExchangeCount only collectables with exchange_count above 0 are kept; with
	 * shouldSort they are ordered by exchange count ascending.
	 */
	public static List<Collectable> getAllCollectablesByGrade(int grade, boolean handledExchangeCount, boolean shouldSort) {
		try {
			QueryBuilder<Collectable, String> qb = getCollectableDao().queryBuilder();
			Where<Collectable, String> where = qb.where();
			where.eq(GRADE, grade);
			if(handledExchangeCount){
				where.and();
				where.gt(EXCHANGE_COUNT, 0);
			}
			if(shouldSort){
				qb.orderBy(EXCHANGE_COUNT, true);
			}
			return qb.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Collectable>();
	}
	
	/**
	 * Parameters whose id starts with pattern; an empty list on failure.
	 */
	public static List<GameParameter> getGameParameterWithPattern(String pattern){
		try {
			QueryBuilder<GameParameter,String> qb=getGameParametersDao().queryBuilder();
			Where<GameParameter,String> where=qb.where();
			where.like("game_param_id", pattern+"%");
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<GameParameter>();
	}
	/**
	 * Plans whose backed_plan column holds this plan's id.
	 */
	public static List<Plan> getDealsForResourcePlan(Plan plan){
		try {
			QueryBuilder<Plan,Integer> qb=getPlanDao().queryBuilder();
			Where<Plan,Integer> where=qb.where();
			where.eq("backed_plan", plan.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static List<ProfilePic> getProfilePics() {
		try {
			QueryBuilder<ProfilePic, String> qb = getProfilePicDao().queryBuilder();
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static ProfilePic getProfilePic(String profilePicId) {
		return getInstance(ProfilePic.class, profilePicId);
	}
	
	/**
	 * Gender of the profile picture, null when unknown or on failure.
	 */
	public static String getGenderFromProfilePic(String profilePicId) {
		try {
			QueryBuilder<ProfilePic, String> qb = getProfilePicDao().queryBuilder();
			Where<ProfilePic, String> where = qb.where();
			where.eq("profile_pic_id", profilePicId);
			List<ProfilePic> results = qb.query();
			if(results != null && results.size() > 0) {
				ProfilePic profile = results.get(0);
				return profile.gender;
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;		
	}
	
	/**
	 * Ordered by display order; null on failure.
	 */
	public static List<MoreGame> getMoreGames() {
		try {
			QueryBuilder<MoreGame, Integer> qb = getMoreGameDao().queryBuilder();
			qb.orderBy(DISPLAY_ORDER_COLUMN, true);
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Single quotes in text are doubled before matching en_prefix, and only locale_en and the
	 * requested locale column are selected, so other fields of the returned rows stay unset.
	 */
	public static List<IntlTranslation> getTranslations(String text,String locale) {
        try {
            QueryBuilder qb = getDao(IntlTranslation.class).queryBuilder();
            qb.selectColumns("locale_en", locale);
            Where where = qb.where();
            where.eq("en_prefix", text.replace("'", "''"));
            return qb.query();
        } catch(Exception e) {
            EventLogger.DATABASE.error("Error in Translation : <" + text + "> for locale : " + locale, e);
        }
        return null;
    }
	/**
	 * Row for the identifier with only the locale column selected.
	 */
	public static IntlTranslation getTranslationID(String identifier, String locale) {
        try {
            QueryBuilder qb = getDao(IntlTranslation.class).queryBuilder();
            qb.selectColumns(locale);
            Where where = qb.where();
            where.eq("identifier", identifier);
            return (IntlTranslation) qb.queryForFirst();
        } catch(Exception e) {
            EventLogger.DATABASE.error("Error in ID Translation : <" + identifier + "> for locale : " + locale, e);
        }
        return null;
    }
	
	/**
	 * Feature rewards of a type, loaded once per type: the first call verifies, segments and
	 * caches the list, later calls return the same list object until disposeOnFinish.
	 */
	public static List<FeatureReward> getFeaturedRewards(String featureType) {
		try {
		    if (featureRewardListMap.get(featureType) != null){
		        return featureRewardListMap.get(featureType);
		    }
		    QueryBuilder<FeatureReward, Integer> qb = getFeaturedRewardDao().queryBuilder();
            Where<FeatureReward, Integer> where = qb.where();
            where.eq("feature_type",featureType);
            List<FeatureReward> list = qb.query();
            verifyList(list);
            if(list != null){
            	updateValuesInDaoList(list, SegmentationTable.FeatureReward.toString());
            }
            featureRewardListMap.put(featureType, list);
            return list;
        } catch (SQLException e) {
        	System.out.println(e.getMessage());
            return null;
        }
	}
	/**
	 * Rewards whose feature type starts with the given text; verified and segmented on every call,
	 * not cached.
	 */
	public static List<FeatureReward> getFeaturedRewardsByPrefix(String featureType) {
		try {
            QueryBuilder<FeatureReward, Integer> qb = getFeaturedRewardDao().queryBuilder();
            Where<FeatureReward, Integer> where = qb.where();
            where.like("feature_type", featureType + "%");
            List<FeatureReward> list = qb.query();
            verifyList(list);
            if(list != null){
            	updateValuesInDaoList(list, SegmentationTable.FeatureReward.toString());
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Child plans of a parent plan in a category; null on failure.
	 */
	public static List<SegmentPlan> getChildPlans(String parent_plan,String category){
		try{
			QueryBuilder<SegmentPlan,Integer> qb=getSegmentPlanDao().queryBuilder();
			Where<SegmentPlan,Integer> where=qb.where();
			where.eq("parent_plan", parent_plan);
			where.and();
			where.eq("category",category);
			return qb.query();
		}catch(SQLException e){
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns the segmentation actions for a table that belong to the user's segment action ids,
	 * cached per table name. If the user's action ids are not loaded yet, they are loaded from
	 * User.userDataWrapper when it holds them; with none available the method returns null and
	 * caches nothing.
	 */
	public static List<SegmentationAction> getUserSegmentBasedDecisions(String stableName) {
		if(decisionMapForTable.get(stableName) != null){
			return decisionMapForTable.get(stableName);
		}
	    List<SegmentationAction> userSegmentBasedDecisons = null;
	    
	    if(User.userSegmentAction == null || User.userSegmentAction.isEmpty()){
			if(User.userDataWrapper != null && User.userDataWrapper.userSegmentAction != null){
				User.updateUserSegmentData();
			}else{
				return userSegmentBasedDecisons;
			}
		}

	   if(User.userSegmentAction == null || User.userSegmentAction.isEmpty() ){
	       return null;
	   }
	    
	    try {
	        QueryBuilder<SegmentationAction, Integer> seqb = getSegmentBasedDecisionDao().queryBuilder();
	        Where<SegmentationAction, Integer> w2 = seqb.where();
	        w2.eq("stable_name", stableName);
	        w2.and();
	        // Only actions whose id is in the user's list apply.
	        w2.in("segmentation_action_id", User.userSegmentAction);
	        userSegmentBasedDecisons = seqb.query();
	    } catch (SQLException e) {
	        
	    }
	    // A failed query stores null, which the cache check treats as a miss.
	    decisionMapForTable.put(stableName, userSegmentBasedDecisons);
	    return userSegmentBasedDecisons;
	}
	
	/**
	 * Applies every action for the table to every object; row "0" or "all" targets every object,
	 * any other row only the object whose id, as text, equals it. Empty lists and users without
	 * actions are left untouched.
	 */
	public static void updateValuesInDaoList(List<?> objectList, String stableName) {
	    if(objectList == null || objectList.size() == 0) {
	        return;
	    }
	    List<SegmentationAction> userSegmentBasedDecisions = getUserSegmentBasedDecisions(stableName);
	    if(userSegmentBasedDecisions == null)
	        return;
	    
	    for (SegmentationAction segmentBasedMultiplicationDecison : userSegmentBasedDecisions) {
	        boolean applyDecisionForAll = false;
	        if(segmentBasedMultiplicationDecison.row.equals("0") || segmentBasedMultiplicationDecison.row.equals("all")){
	            applyDecisionForAll = true;
	        }
	        for (BaseDaoEnabled<?,?> object : (List<BaseDaoEnabled>)objectList) {        
	            updateDecisionValueInDao(object, segmentBasedMultiplicationDecison, applyDecisionForAll);
	        }
        }
	}
	
	/**
	 * Single-object version of updateValuesInDaoList with the same row matching.
	 */
	public static void updateValuesInDaoObject(BaseDaoEnabled<?,?> object, String stableName) {
	    if(object == null){
	        return;
	    }
	    List<SegmentationAction> userSegmentBasedDecisions = getUserSegmentBasedDecisions(stableName);
	    if(userSegmentBasedDecisions == null)
	        return;
	    for (SegmentationAction segmentBasedMultiplicationDecison : userSegmentBasedDecisions) {
	        boolean applyDecisionForAll = false;
	        if(segmentBasedMultiplicationDecison.row.equals("0") || segmentBasedMultiplicationDecison.row.equals("all")){
	            applyDecisionForAll = true;
	        }

	        updateDecisionValueInDao(object, segmentBasedMultiplicationDecison, applyDecisionForAll);
	    }
	}

    /**
     * Writes one action's value into the field named by its column, first looked up among the
     * class's DatabaseField column names, then as a Java field name. Strings are set as given; for
     * int, float and double a value of 0 means scale the current field by multiplicationFactor
     * instead, so with factor 1.5 an int of 100 becomes 150, while a value of 20 just sets 20.
     */
    private static void updateDecisionValueInDao(BaseDaoEnabled<?, ?> object,
            SegmentationAction segmentBasedMultiplicationDecison, boolean applyDecisionForAll) {
        try {
            if(applyDecisionForAll || segmentBasedMultiplicationDecison.row.equals("" + object.extractId())){
                if(!tableAnnotationDbFieldMappingDone.contains(object.getClass().toString())){
                    tableAnnotationDbFieldMappingDone.add(object.getClass().toString());   
                    
                    // getDeclaredFields covers only fields declared on the object's own class, not
                    // inherited ones.
                    final Field[] fields = object.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        final DatabaseField  annotation = field.getAnnotation(DatabaseField.class);
                        if(annotation != null && annotation.columnName() != null && !annotation.columnName().equals("")){
                            annotationDbFieldMapping.put(object.getClass().toString()+"."+annotation.columnName(), field);
                        }
                    }
                }
                
             
                Field field = annotationDbFieldMapping.get(object.getClass().toString()+"."+segmentBasedMultiplicationDecison.column);             
                if(field == null){
                    // Falls back to the Java field name; a missing field throws
                    // NoSuchFieldException, which is printed and leaves the object unchanged.
                    field = object.getClass().getDeclaredField(segmentBasedMultiplicationDecison.column);
                }
                // Fields of types other than String, int, float and double are left as they are.
                if(field.getType().isAssignableFrom(String.class)){
                    final String value = segmentBasedMultiplicationDecison.value;  
                    field.set(object, value);
                    if(Config.DEBUG){
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + field.getName()+" has been set to "+value +" for " + object.getClass().toString());
                    }  
                }else if(field.getType().isAssignableFrom(int.class)){
                    int value = Integer.parseInt(segmentBasedMultiplicationDecison.value);  
                    if(value == 0){
                        // The product is cast to int, dropping the fraction: 101 times 1.5 gives
                        // 151.
                        value =(int) (segmentBasedMultiplicationDecison.multiplicationFactor * field.getInt(object));   
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentBasedMultiplicationDecison.multiplicationFactor);
                    }
                    field.setInt(object, value);
                   
                    if(Config.DEBUG){
                       EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + field.getName()+" has been set to "+value +" for " + object.getClass().toString());
                    }
                }else if(field.getType().isAssignableFrom(float.class)){
                    float value = Float.parseFloat(segmentBasedMultiplicationDecison.value);      
                    if(value == 0){
                        value = segmentBasedMultiplicationDecison.multiplicationFactor * field.getFloat(object);   
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentBasedMultiplicationDecison.multiplicationFactor);
                    }                   
                    field.setFloat(object, value);
                    if(Config.DEBUG){
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + field.getName()+" has been set to "+value +" for " + object.getClass().toString());
                    }                 
                }else if(field.getType().isAssignableFrom(double.class)){
                    double value = Double.parseDouble(segmentBasedMultiplicationDecison.value);  
                    if(value == 0){
                        // The current value is read with getDouble; the product is then stored
                        // with setDouble.
                        value = segmentBasedMultiplicationDecison.multiplicationFactor * field.getDouble(object);    
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentBasedMultiplicationDecison.multiplicationFactor);
                    }
                    field.setDouble(object, value);
                    if(Config.DEBUG){
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + field.getName()+" has been set to "+value +" for " + object.getClass().toString());
                    }
                }
            }
        } catch(SecurityException e) {
            e.printStackTrace();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(NoSuchFieldException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Schedules an info popup for a boosted table at most once a day per class: only when the
	 * feature flag is on, the factor is above 1 and className matches one of
	 * Config.infoPopupClasses. The last show time is kept as epoch seconds in the preference
	 * "seg_gen_info_pref_" plus the class name.
	 */
	public static void showSegmentationInfoPopup(String className, float value) {
		if (!GameParameter.segmentationInfoPopupEnabled) {
			return;
		}
		for (Class infoPopupClass : Config.infoPopupClasses) {
			if (value > 1 && infoPopupClass.getSimpleName().equals(className)) {
				long currentDate = Utility.getCurrentEpochTimeOnServer();
				// Adds 86400 seconds, one day, to the last shown time; a first showing reads "0"
				// and passes.
				if (currentDate > Long.parseLong(User.getPreference("seg_gen_info_pref_" + className, "0")) + 24 * 60 * 60) {

					// Title and description come from UiText constants named after the upper-cased
					// class name plus "_INFO_TITLE" and "_INFO_DESC".
					String title = UiText.valueOf(Utility.toUpperCase(className) + "_INFO_TITLE").getText();
	                String desc = UiText.valueOf(Utility.toUpperCase(className) + "_INFO_DESC").getText();
	                
					PopupGroup.getInstance().schedulePopup(new SegmentationGenericInfoPopup(title, className, desc, User.segmentEndTime, value));
	                User.setPreference("seg_gen_info_pref_" + className, Long.toString(currentDate));
				}
				// Returns after the first matching class whether or not it scheduled a popup.
				return;
			}
		}
	}

	/**
	 * Ids containing Config.COLLECTABLE_SUFFIX resolve to collectables, all others to resources.
	 */
	public static IGameItem getIGameItem(String id) {
		IGameItem item;
		if(id.contains(Config.COLLECTABLE_SUFFIX)) {
			item = getCollectableById(id);
		} else {
			item =getDbResource(id);
		}
		return item;
		
	}
	/**
	 * Rewards of a challenge with ChallengeReward segmentation; null on failure.
	 */
	public static List<ChallengeReward> getChallegneRewards(String challengeid) {
		try {
			QueryBuilder<ChallengeReward, String> qb = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = qb.where();
            where.eq("challengeid",challengeid);
            List<ChallengeReward> list = qb.query();
            if(list != null){
                updateValuesInDaoList(list, SegmentationTable.ChallengeReward.toString());
            }
           return list;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	
    public static List<UserRatingTier> getUserRatingTiers() {
        return getAll(getUserRatingTiersDao());
    }

    /**
     * Definitions with that title; an empty list on failure.
     */
    public static List<PopupDefinition> getPopupDefinitionByTitle(String title) {
        try {
            QueryBuilder<PopupDefinition, String> qb = getPopupDefinition().queryBuilder();
            Where<PopupDefinition, String> where = qb.where();
            where.eq("title", title);
            List<PopupDefinition> list = qb.query();
            return list;

        } catch(SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<PopupDefinition>();
    }

    public static UserRatingTier getUserRatingTier(String tierId) {
        return getInstance(UserRatingTier.class, tierId);
    }
    
    public static List<Season> getAllSeasons() {
        return getAll(getSeasonsDao());
    }

    /**
     * Tiers of the season ordered by start rank; an empty list on failure.
     */
    public static List<UserRatingTier> getUserRatingTiersBySeason(String seasonId) {

        try {
            QueryBuilder<UserRatingTier, String> qb = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where= qb.where();
            where.eq("season", seasonId);
            qb.orderBy("start_rank", true);
            return qb.query();
        } catch(SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<UserRatingTier>();
    }
    
    /**
     * First tier whose start and end ranks include rank, scanning in start rank order: with tiers
     * 1-10 and 11-50, rank 10 gives the first. Null when no tier covers it.
     */
    public static String getTierNameBasedOnRankAndSeason(String seasonId, long rank) {
        List<UserRatingTier> list =  getUserRatingTiersBySeason(seasonId);
        for(UserRatingTier tier : list) {
            if(tier.startRank <= rank && tier.endRank >= rank ) {
                return tier.tierName;
            }
        }
        return null;
    }
    
	/**
	 * Rewards of a challenge for a rank, filtered by reward text and duration, returned only after
	 * the challenge's user end time; before that, or when the quest is unknown, an empty list.
	 */
	public static List<ChallengeReward> getChallegneRewardStartWith(String challengeId, long start_rank, String reward, int durationMode) {
		try {
			
			Quest quest = getQuest(challengeId);
			if(quest!= null) {
				// Seconds since the quest's userEndTime; a positive value means the end time has
				// passed.
				long timeDiff=Utility.getCurrentEpochTimeOnServer()-quest.getSpecialTime("userEndTime");
				if(timeDiff>0) {
					QueryBuilder<ChallengeReward, String> qb = getChallengeRewardDao().queryBuilder();
					Where<ChallengeReward, String> where = qb.where();
					where.eq("challengeid",challengeId);
					where.and();
					where.le("start_rank", start_rank);
					where.and();
					where.ge("end_rank",start_rank);
					// An empty reward string skips the reward filter; otherwise LIKE is used with
					// the text as given, with no wildcards added.
					if(!reward.equals("")) {
						where.and();
						where.like("reward", reward);
					}
					// duration is stored in hours
					if(durationMode>=0) {
						where.and();
						// durationMode 0 keeps rewards whose duration in hours is below the
						// elapsed hours, a positive mode keeps those above, and a negative mode
						// skips the test. Elapsed time is truncated: 7199 seconds count as 1 hour.
						if(durationMode==0) {
							where.lt("duration", timeDiff/3600);						
						}
						else
							where.gt("duration", timeDiff/3600);
					}
					List<ChallengeReward> list = qb.query();
	                if(list != null){
	                    updateValuesInDaoList(list, SegmentationTable.ChallengeReward.toString());
	                }
					return list;
				}				
			}
        } catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<ChallengeReward>();
    }

    /**
     * Rewards of the tier with the given type; an empty list on failure.
     */
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId, String rewardType) {

        try {
            QueryBuilder<UserRatingTierReward, String> qb = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = qb.where();
            where.eq("tierid",tierId);
            where.and();
            where.eq("reward_type", rewardType);
            return qb.query();
        } catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }
    
    /**
     * Every reward of the tier; an empty list on failure.
     */
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId) {

        try {
            QueryBuilder<UserRatingTierReward, String> qb = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = qb.where();
            where.eq("tierid",tierId);
            return qb.query();
        } catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }
    
    /**
     * Rewards of the tier and type whose duration in hours exceeds the hours since the season's
     * end: with 5 hours elapsed, only durations of 6 and up remain. Before the end the difference
     * is zero or negative, so any duration above it passes.
     */
    public static List<UserRatingTierReward> getUnExpiredUserRatingTierRewards(String tierId, String rewardType) {

        try{
        	UserRatingTier tier = getUserRatingTier(tierId);
        	Season season = getSeasonById(tier.season);
        	long timeDiff = Utility.getCurrentEpochTimeOnServer() - season.getSpecialTime("endTime");
        	timeDiff=timeDiff/3600;
        	QueryBuilder<UserRatingTierReward, String> qb = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = qb.where();
            where.eq("tierid",tierId);
            where.and();
            where.eq("reward_type", rewardType);
            where.and();
            where.gt("duration", timeDiff);
            return qb.query();
        }
        catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }

    /**
     * First tier of the season whose rank range contains rank; null when none.
     */
    public static UserRatingTier getUserRatingTierForRank(String seasonId, long rank) {
        try {
            QueryBuilder<UserRatingTier, String> qb = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where = qb.where();
            where.eq("season", seasonId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<UserRatingTier> list = qb.query();
            if(list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }
    
    /**
     * First challenge reward whose rank range contains rank, segmented; unlike
     * getChallegneRewardStartWith it does not wait for the challenge to end.
     */
    public static ChallengeReward getChallegneRewardForRank(String challengeId, long rank){
    	try {
			QueryBuilder<ChallengeReward, String> qb = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = qb.where();
            where.eq("challengeid",challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank",rank);
            List<ChallengeReward> list = qb.query();
            if(list != null && list.size() > 0) {
            	ChallengeReward challenge = list.get(0);
                if(challenge != null){
                    updateValuesInDaoObject(challenge, SegmentationTable.ChallengeReward.toString());
                }
            	return challenge;
            }
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
    }

    public static Season getSeasonById(String seasonId) {
        return getInstance(Season.class, seasonId);
    }


    /**
     * Challenges of the season; an empty list on failure.
     */
    public static List<Challenge> getChallengesBySeasonId(String seasonId) {
        try {
            QueryBuilder<Challenge, String> qb = getChallengeDao().queryBuilder();
            Where<Challenge, String> where = qb.where();
            where.eq("season",seasonId);
            return qb.query();
        } catch(SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<Challenge>();
    }
    
    /**
     * Walks the whole asset table once and files each asset under its category when that category
     * is a key of the mapping, its min level is above the category's mapped level and at most
     * level, its display order is positive and its id fits the location. With mapping {trees: 5}
     * and level 8, trees assets with min level 6 to 8 are kept. Each mapped category gets a set,
     * empty if nothing qualifies.
     */
    public static Map<String, SortedSet<Asset>> getCategoryAssetsWithinLevel(
            Map<String, Integer> CategoriesMinLevelMapping, int level) {
        Map<String, SortedSet<Asset>> categoryAssetMapping = new HashMap<String, SortedSet<Asset>>();
        // Sets are ordered by ShopAssetComparator, that is by display order.
        Comparator<Asset> shopAssetComparator = new ShopAssetComparator();
        for (String categoryId : CategoriesMinLevelMapping.keySet()) {
            categoryAssetMapping.put(categoryId, new TreeSet<Asset>(shopAssetComparator));
        }
        String prefix = Config.CURRENT_LOCATION.getPrefix();
        int minLevel;
        try {
            CloseableIterator<Asset> assetIter = getAssetDao().iterator();
            try {
                while (assetIter.hasNext()) {
                    Asset asset = assetIter.next();
                    boolean add = true;
                    String categoryId = asset.assetCategory.id;
                    if(CategoriesMinLevelMapping.get(categoryId) == null){
                        continue;
                    }
                    minLevel = CategoriesMinLevelMapping.get(categoryId);
                    if(CategoriesMinLevelMapping.get(categoryId) == null || asset.minLevel <= minLevel || asset.minLevel > level
                            || asset.displayOrder <= 0)
                        continue;
                    // Mirrors the location filter of the query methods: an empty prefix drops
                    // "loc_" ids, and every id must start with the prefix.
                    if(prefix.equals("") && asset.id.startsWith("loc_"))
                        add = false;
                    if (!asset.id.startsWith(prefix))
                        add = false;
                    if (add == false)
                        continue;
                    categoryAssetMapping.get(categoryId).add(asset);
                }
            } finally {
                // Closing in finally releases the iterator's cursor even when the loop throws.
                assetIter.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure every category maps to an empty set rather than being absent.
            categoryAssetMapping = new HashMap<String, SortedSet<Asset>>();
            for (String categoryId : CategoriesMinLevelMapping.keySet()) {
                categoryAssetMapping.put(categoryId, new TreeSet<Asset>(shopAssetComparator));
            }
        }
        return categoryAssetMapping;
    }

	/**
	 * Resources whose id is in the list; an empty list on failure.
	 */
	public static List<DbResource> getAllDBResources(List<String> resources) {
		try{
			QueryBuilder<DbResource, String> qb = getResourceDao().queryBuilder();
			Where<DbResource, String> where = qb.where();
			where.in(DbResource.RESOURCEID_COLUMN_NAME, resources);
			return where.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<DbResource>();
	}
	
	/**
	 * Scans every asset state once and, for each requested asset, keeps the states whose name is
	 * in stateNames, one per name: a later state whose name equals an earlier one, ignoring case,
	 * is dropped. Every requested asset has a list, possibly empty.
	 */
	public static Map<String, List<AssetState>> getStateListFromStateNameAndAssets(List<String> assets, List<String> stateNames) {
		// A TreeSet of the ids gives a logarithmic membership test for each scanned state.
		SortedSet<String> assetSet = new TreeSet<String>();
		assetSet.addAll(assets);
        final Map<String, List<AssetState>> assetAndStateMapping = new HashMap<String, List<AssetState>>();
        try {
            for (String assetId : assets) {
                assetAndStateMapping.put(assetId, new ArrayList<AssetState>());
            }
            CloseableIterator<AssetState> iterator = getAssetStateDao().iterator();
            try {
                while (iterator.hasNext()) {
                    boolean valueToAdd = true;
                    AssetState state = iterator.next();
                    if (assetSet.contains(state.asset.id) && stateNames.contains(state.name)) {
                        List<AssetState> existingStates = assetAndStateMapping.get(state.asset.id);
                        if (existingStates != null) {
                            for (AssetState existingState : existingStates) {
                                if (state.name.equalsIgnoreCase(existingState.name)) {
                                    // if there is a existing state, dont add it.
                                    valueToAdd = false;
                                    break;
                                }
                            }
                            if(valueToAdd){
                                existingStates.add(state);
                            }
                        }
                    }
                }
            } finally {
                iterator.close();
            }
            return assetAndStateMapping;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<String, List<AssetState>>();
        }
	}
	
	/**
	 * Finds, for each pair, a reward of the state giving the named resource. Keys of pairIds are
	 * state ids as shorts; each value's first is the result key and second the resource id,
	 * compared ignoring case. The scan stops early once every pair has a result.
	 */
	public static Map<String, AssetStateReward> getMainRewardFromAssetStateAndResource(Map<Short, Asset.Pair<String,String>> pairIds) {
		final Map<String, AssetStateReward> result = new HashMap<String, AssetStateReward>();
		if(pairIds == null){
			return result;
		}
		int maxPairs = pairIds.keySet().size();
		int resultCount = 0;
		try{
			CloseableIterator<AssetStateReward> iterator = getAssetStateRewardDao().iterator();
	        try {
	            while (iterator.hasNext()) {
	                AssetStateReward reward = iterator.next();
	                verify(reward);
	                // The state id is cast to short to match the key type; ids beyond the short
	                // range wrap, so 70000 looks up 4464.
	                Asset.Pair<String, String> pairId = pairIds.get((short) reward.assetState.id);
	                if (pairId != null && pairId.second.equalsIgnoreCase(
	                		reward.getResourceId())) {
	                	// put returns null only for a new key, so a second reward under the same
	                	// key replaces the first but is not counted again.
	                	if (result.put(pairId.first, reward) == null) {
	                		resultCount++;
	                	}
	                }
	                // stop once every requested pair has been matched
	                if(resultCount >= maxPairs){
	                    break;
	                }
	            }
	        } finally {
	        	iterator.close();
	        }
	        return result;
		}catch (SQLException e) {
			// On failure any partial result is discarded for an empty map.
			return new HashMap<String, AssetStateReward>();
		}
	}

    /**
     * Orders by display order ascending: a lower display order comes first, equal ids compare as
     * 0, and any other case, including equal display orders, returns 1. In a TreeSet this keeps
     * distinct assets with the same display order as separate entries.
     */
    public static class ShopAssetComparator implements Comparator<Asset> {
        @Override
        public int compare(Asset asset1, Asset asset2) {
            if(asset1.displayOrder < asset2.displayOrder)
                return -1;
            else {
                if(asset1.id.equals(asset2.id)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    }

    /**
     * Levels of the grotto ordered by level id; null on failure.
     */
    public static List<GrottoLevel> getGrottoLevelFC(Grotto grotto) {
		try {
			QueryBuilder<GrottoLevel, String> qb = getGrottoLevelDao().queryBuilder();
			Where<GrottoLevel, String> where = qb.where();
			where.eq(GROTTO_COLUMN,grotto.id);
			qb.orderBy(GROTTO_LEVEL_ID, true);
			return qb.query();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;	
	}
	/**
	 * Levels stored with grotto id -1, in level id order.
	 */
	public static List<GrottoLevel> getGrottoLevelFCNew(){
		try {
			QueryBuilder<GrottoLevel, String> qb = getGrottoLevelDao().queryBuilder();
			Where<GrottoLevel, String> where = qb.where();
			where.eq(GROTTO_COLUMN,-1);
			qb.orderBy(GROTTO_LEVEL_ID, true);
			return qb.query();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Slot types at exactly this level with display order 0 or more.
	 */
	public static List<SlotType> getSlotTypes(int level){
		try {			
			QueryBuilder<SlotType,Integer> qb=getSlotTypesDao().queryBuilder();
			Where<SlotType,Integer> where=qb.where();
			where.eq("level", level);
			where.and();
			where.ge(DISPLAY_ORDER_COLUMN, 0);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static GrottoLevel getGrottoLevel(Integer grottoId) {
	    return getInstance(GrottoLevel.class, grottoId);
	}
    /**
     * Streak rewards at or below the given streak for the grotto challenge.
     */
    public static List<StreakReward> getStreakRewards(String challengeGrottoid, int streak) {
        QueryBuilder<StreakReward, String> qb = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = qb.where();
            where.le("streak", streak);
            where.and();
            where.eq("challenge_grottoid", challengeGrottoid);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reward for the exact streak; null when absent.
     */
    public static StreakReward getStreakReward(String challengeGrottoid, int streak) {
		QueryBuilder<StreakReward, String> qb = getStreakRewardDao().queryBuilder();
		try {
			Where<StreakReward, String> where = qb.where();
			where.eq("streak", streak);
			where.and();
			where.eq("challenge_grottoid", challengeGrottoid);
			List<StreakReward> results = qb.query();
			if (results.size() > 0)
				return results.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    public static List<StreakReward> getAllStreakRewards(String challengeGrottoid) {
		QueryBuilder<StreakReward, String> qb = getStreakRewardDao().queryBuilder();
		try {
			Where<StreakReward, String> where = qb.where();
			where.eq("challenge_grottoid", challengeGrottoid);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static SlotType getSlotType(int slotTypeId) {
		try {	
			QueryBuilder<SlotType,Integer> qb=getSlotTypesDao().queryBuilder();
			Where<SlotType,Integer> where=qb.where();
			where.eq("slot_type_id", slotTypeId);
			List<SlotType> resultSet = qb.query();
			if(resultSet.size() > 0)
				return resultSet.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Highest streak in streak_rewards for the grotto challenge, read by a raw query with the id
     * bound as an argument; stays 25 if the query throws.
     */
    public static int getMaxStreak(String challengeGrottoid) {
        int maxStreak = 25;
        try {
            try {
                maxStreak = (int) getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?", challengeGrottoid);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxStreak;
    }
    
    /**
     * Rewards whose itemid starts with itemid, smallest item quantity first: "chest" also matches
     * "chest_gold".
     */
    public static List<ItemReward> getItemRewards(String itemid) {
        try {
            QueryBuilder<ItemReward,String> qb = getItemRewardsDao().queryBuilder();
            Where<ItemReward,String> where = qb.where();
            where.like("itemid", "" + itemid + "%"); 
            qb.orderBy("item_quantity", true);
            List<ItemReward> results = qb.query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * By primary key; failures return null without printing.
     */
    public static ChallengeGrotto getChallengeGrotto(String id) {
        try {
            return getChallengeGrottoDao().queryForId(id);
        } catch (SQLException e) {
            
        }
        return null;
    }

    /**
     * Grottos from the challenge's start id to its end id, or null when the challenge is unknown.
     */
    public static List<Grotto> getGrottoForChallenge(String challengeId) {
        ChallengeGrotto challengeGrotto = getChallengeGrotto(challengeId);
        if(challengeGrotto != null) {
            return getGrottoInRange(challengeGrotto.startGrottoid, challengeGrotto.endGrottoid);
        }
        return null;
    }

    /**
     * BETWEEN includes both ends: 3 and 5 give grottos 3, 4 and 5, in id order.
     */
    public static List<Grotto> getGrottoInRange(int startGrottoId, int endGrottoId) {
        try {
            QueryBuilder<Grotto, String> qb = getGrottoDao().queryBuilder();
            Where<Grotto, String> where = qb.where();
            where.between("grotto_id", startGrottoId, endGrottoId);
            qb.orderBy("grotto_id", true);
            List<Grotto> results = qb.query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Grotto getGrotto(Integer grottoId) {
        return getInstance(Grotto.class, grottoId);
    }

	public static void resetConnection() {
	}
	
	/**
	 * Tier number for a rank: the first matching reward's grade plus 1, so grade 0 is tier 1; -1
	 * when no reward matches or the grade is negative. It goes through
	 * getChallegneRewardStartWith, so it only finds rewards after the challenge's end time has
	 * passed.
	 */
	public static int getRankTier(String challengeId, int rank) {
		List<ChallengeReward> rewards = getChallegneRewardStartWith(challengeId, rank, "", -1);
		int tier = -1;
		if(rewards.size() > 0) {
			tier = rewards.get(0).getGrade();
		}
		if(tier >= 0) {
			tier += 1;
		}
		return tier;
	}

    /**
     * Properties of the state at the level, or null when the state is null.
     */
    public static List<AssetStateProperty> getProperties(AssetState assetState, int level) {
        List<AssetStateProperty> properties = null;
        if (assetState != null) {
            properties = getAll(getAssetStatePropertyDao(), "asset_state_id", "" + assetState.id, "level", "" + level);
        }
        return properties;
    }

    public static Kraken getKrakenById(String id) {
        return getInstance(Kraken.class, id);
    }

    /**
     * All obstacles; null on failure.
     */
    public static List<TrailSweeperObstacle> getTrailSweeeperObstacles() {
		try {
			QueryBuilder<TrailSweeperObstacle,String> qb=getTrailSweeperObstacleDao().queryBuilder();
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static TrailSweeperObstacle getTrailSweeeperObstacle(String id) {
		return getInstance(TrailSweeperObstacle.class, id);
	}

	/**
	 * All maps in display order; null on failure.
	 */
	public static List<TrailSweeperMap> getTrailSweeperMaps() {
		try {
			QueryBuilder<TrailSweeperMap,String> qb=getTrailSweeperMapDao().queryBuilder();
			qb.orderBy("display_order", true);
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	/**
	 * All map groups in display order; null on failure.
	 */
	public static List<TrailSweeperMapGroup> getTrailSweeperMapGroups() {
		try {
			QueryBuilder<TrailSweeperMapGroup,String> qb=getTrailSweeperMapGroupDao().queryBuilder();
			qb.orderBy("display_order", true);
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

    /**
     * Maps whose prerequisit_map is the given id, in display order.
     */
    public static List<TrailSweeperMap> getDependentTrailSweeperMaps(String prerequisitMapId) {
        try {
            QueryBuilder<TrailSweeperMap,String> qb=getTrailSweeperMapDao().queryBuilder();
            Where<TrailSweeperMap,String> where = qb.where();
            where.eq("prerequisit_map", prerequisitMapId);
            qb.orderBy("display_order", true);
            return qb.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

	public static List<TrailSweeperNode> getTrailSweeperAllNodes() {
		try {
			QueryBuilder<TrailSweeperNode,String> qb=getTrailSweeperNodeDao().queryBuilder();
			return qb.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Nodes of one map; any exception gives null.
	 */
	public static List<TrailSweeperNode> getTrailSweeperAllNodes(String mapId) {
		try {
			QueryBuilder<TrailSweeperNode,String> qb=getTrailSweeperNodeDao().queryBuilder();
			Where<TrailSweeperNode,String> where=qb.where();
			where.eq("map", mapId);
			return qb.query();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	

	/**
	 * Passes false as the last getInstance argument, unlike the other DbType lookups here.
	 */
	public static TrailSweeperNode getTrailSweeperNode(String id) {
		return getInstance(DbType.GAME_DB, TrailSweeperNode.class, id, false);
	}
	
	public static List<ExchangePrice> getExchangePrices() {
	    try {
	        return getExchangePriceDao().queryBuilder().query();
	    }catch (Exception e) {
            e.printStackTrace();
        }
	    return null;
	}
	
	/**
	 * The id is FIRST_BORDER_NAME plus "0001", preceded by the location prefix outside the default
	 * location.
	 */
	public static Asset getAssetForFirstBorder() {
		GameLocation location = Config.CURRENT_LOCATION;
        if(location.equals(GameLocation.DEFAULT))
        	return getAsset(Config.FIRST_BORDER_NAME + "0001");
        else
        	return getAsset(location.getPrefix() + Config.FIRST_BORDER_NAME + "0001");
	}
	
    public static AssetStateCost getAssetStateCost(String id) {
        return null;
        
    }
    
    /**
     * Empties every static cache so the next session reloads from the database;
     * assetCollectableRewardMap is set to null and recreated on next use.
     */
    public static void disposeOnFinish(){
        assetFirstStateMap.clear();
        decisionMapForTable.clear();
        tableAnnotationDbFieldMappingDone.clear();
        annotationDbFieldMapping.clear();
        featuresAndSales.clear();
        if(assetCollectableRewardMap != null){
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        featureRewardListMap.clear();
        if(assetCollectableRewardMap != null){
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
    }

    /**
     * Social gift limits read from integer game parameters; each returns 0 when its parameter is
     * missing or not a number.
     */
    public static class SocialHelper {
        private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
        private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
        private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
        private static String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
        private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";
        private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
        private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";

        private static int getIntKey(String key) {
            return AssetHelper.gameParamToInt(AssetHelper.getGameParameter(key));
        }

        public static int getGiftSendExpiryTime() {
            return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
        }

        public static int getGiftRequestExpiryTime() {
            return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
        }

        public static int getGiftRequestTimeWindow() {
            return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
        }

        public static int getGiftSendTimeWindow() {
            return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
        }

        public static int getMaxGiftsPerNeighbor() {
            return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
        }

        public static int getMaxGifts() {
            return getIntKey(SOCIAL_MAX_GIFTS_KEY);
        }

        public static int getMaxAccepts() {
            return getIntKey(SOCIAL_MAX_ACCEPTS);
        }

        /**
         * All gift definitions, verified.
         */
        public static List<SocialGift> getSocialGifts() {
            return AssetHelper.getAll(AssetHelper.getSocialGiftDao());
        }

        /**
         * Gift whose name is the collectable's id and whose type is the collectable gift type;
         * null when absent.
         */
        public static SocialGift getSocialGift(Collectable collectable) {
            return AssetHelper.getFirst(AssetHelper.getSocialGiftDao(), "name", collectable.id, "type",
                    SocialGift.SocialGiftType.COLLECTABLE.getName());
        }
    }
}
