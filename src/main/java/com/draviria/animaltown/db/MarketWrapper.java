/*
 * Holds one delivered batch of game content, one public array per table, and writes it into the
 * local database. update() is the entry point: it records which database is in focus, counts the
 * arrays to be written, then writes each array in a fixed order through updateAll,
 * updateTranslations and, when DSI is enabled, the two DSI methods. Those methods share inFocusDB,
 * isDBUpdatedWithAnyContent and status, so update() must run first for them to target the right
 * database. getProgress() reads status against the count taken at the start of update().
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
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
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserDsiQuest;
import com.draviria.animaltown.user.UserDsiQuestTask;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Collection;

public class MarketWrapper {
    /**
     * Each public array holds the rows of one table; the update methods skip a null or empty
     * array. setTotalFieldsCount counts only the arrays that are non-null.
     */
    public DbResource[] resources;
    public Level[] levels;
    public LevelReward[] levelRewards;
    public LevelSpecialReward[] levelSpecialRewards;
    public Plan[] plans;
    public PlanItem[] planItems;
    public Activity[] activities;
    public AssetCategory[] assetCategories;
    public Asset[] assets;
    public AssetSubCategory[] assetSubCategories;
    public AssetState[] assetStates;
    public Quest[] quests;
    public QuestTask[] questTasks;
    public AssetActivityTask[] assetActivityTasks;
    public ResourceActivityTask[] resourceActivityTasks;
    public AssetCost[] assetCosts;
    public AssetStateProperty[] assetStateProperties;
    public AssetProperty[] assetProperties;
    public ItemCost[] itemCosts;
    public ItemDependency[] itemDependencies;
    public ItemReward[] itemRewards;
    public AssetStateCost[] assetStateCosts;
    public AssetStateReward[] assetStateRewards;
    public QuestReward[] questRewards;
    public QuestSpecialReward[] questSpecialRewards;
    public GameParameter[] gameParams;
    public AssetStateTask[] assetStateTasks;
    public Helper[] helpers;
    public Citizen[] citizens;
    public AssetCitizen[] assetCitizens;
    public Critter[] critters;
    public AssetCritter[] assetCritters;
    public AssetInspectTask[] assetInspectTasks;
    public CollectableActivityTask[] collectableActivityTasks;
    public SocialActivityTask[] socialActivityTasks;
    public CategoryActivityTask[] categoryActivityTasks;
    public CategoryStateTask[] categoryStateTasks;
    public GuidedTask[] guidedTasks;
    public WidgetActivityTask[] widgetActivityTasks;
    public GameReminderNotification[] gameReminderNotifications;
    public AssetStateNotification[] assetStateNotifications;
    public AssetActivityNotification[] assetActivityNotifications;
    public CategoryStateNotification[] categoryStateNotifications;
    public CategoryActivityNotification[] categoryActivityNotifications;
    public QuestDependency[] questDependencies;
    public ExplorationTask[] explorationTasks;
    public GameEventTask[] gameEventTasks;
    public FeaturedAsset[] featuredAssets;
    public DailyBonusItem[] dailyBonusItems;
    public DailyNewsItem[] dailyNewsItems;
    public AutoGenerationProbability[] autoGenerationProbabilities;
    public Achievement[] achievements;
    public Collectable[] collectables;
    public AssetStateRewardCollectable[] assetStateRewardCollectables;
    public AssetStateCollectable[] assetStateCollectables;
    public MoreGame[] moreGames;
    public PopupDefinition[] popupDefinitions;
    public SocialGift[] socialGifts;
    public SinkActivityTask[] sinkActivityTasks;
    public SpriteAnimation[] spriteAnimations;
    public LevelUpTask[] levelUpTasks;
    public UserDsiQuestTask[] dsiQuestTasks;
    public UserDsiQuest[] dsiQuests;     //To Update only dsiQuest timers
    public SpecialReminderNotification[] specialReminderNotifications;
    public ProfilePic[] profilePics;
    public QuestStatusTask[] questStatusTasks;
    public Craftitem[] craftitems;
    public AssetCraftitem[] assetCraftitems;
    public ChallengeReward[] challengeRewards;
    public Challenge[] challenges;
    public IntlTranslation[] intlTranslations;
    public SlotMachine[] slotMachines;
    public SlotPayout[] slotPayouts;
    public SlotType[] slotTypes;
    public SlotAsset[] slotAssets;
    public MiniGameActivityTask[] miniGameActivityTasks;
    public AssetPuzzle[] assetPuzzles;
    public Season[] seasons;
    public ContentBundle[] contentBundles;
    public FeatureReward[] featureRewards;
    public QuestImage[] questImages;
    public FeaturesAndSale[] featuresAndSales;
    public FeatureMetaData[] featureMetaDatas;
    public Pattern[] patterns;
    public SegmentPlan[] segmentPlans;
    public UserRatingTier[] userRatingTiers;
    public UserRatingTierReward[] userRatingTierRewards;
    public ChallengeGrotto[] challengeGrottos;
    public Grotto[] grottos;
    public GrottoLevel[] grottoLevels;
    public SegmentationAction[] segmentationActions;
    public StreakReward[] streakRewards;
    public Kraken[] krakens;
    public PopupDescTask[] popupDescTasks;
    public ExchangePrice[] exchangePrices;
    public TrailSweeperNode[] trailSweeperNodes;
    public TrailSweeperMapGroup[] trailSweeperMapGroups;
    public TrailSweeperObstacle[] trailSweeperObstacles;
    public TrailSweeperMap[] trailSweeperMaps;

    public MiscDownload[] miscDownloads;
    /**
     * Database the update methods write to. update() overwrites it on each call, so GAME_DB only
     * applies when the write methods are called without update().
     */
    private GenericDbHelper.DbType inFocusDB = GenericDbHelper.DbType.GAME_DB;
    /**
     * Reset by update() and set to true after any successful row write or DSI change; update()
     * returns it.
     */
    boolean isDBUpdatedWithAnyContent = false;
    /**
     * Progress counter: each write method adds one when it finishes a non-empty array, and each
     * DSI method adds one when it finishes. It is reset to zero in setTotalFieldsCount.
     */
    public int status = 0;
    /**
     * Denominator for getProgress, filled by setTotalFieldsCount.
     */
    private int totalFields = 0;

    /**
     * Debug dump that prints only when Config.DEBUG is set. It covers only a few of the tables and
     * skips any that are null.
     */
    public void display() {
        if (Config.DEBUG) {
            if (resources != null) {
                for (DbResource resource : resources) {
                    System.out.println("[Resource: id: " + resource.id + ", name: " + resource.getName()
                                    + " ]");
                }
            }

            if (levels != null) {
                for (Level level : levels) {
                    System.out.println("[Level: id: " + level.id + ", name: " + level.name + " ]");
                }
            }

            if (levelRewards != null) {
                for (LevelReward reward : levelRewards) {
                    System.out.println("[LevelReward: id: " + reward.id + ", resource: " + reward.getResource()
                                    + ", quantity: " + reward.quantity + " ]");
                }
            }

            if (levelSpecialRewards != null) {
                for (LevelSpecialReward reward : levelSpecialRewards) {
                    System.out.println("[LevelRewardExtra: id: " + reward.id + ", itemType: " + reward.itemType
                                    + ", itemId: " + reward.itemId + ", quantity: " + reward.quantity + " ]");
                }
            }

            if (plans != null) {
                for (Plan plan : plans) {
                    System.out.println(plan.toString());
                }
            }

            if (planItems != null) {
                for (PlanItem item : planItems) {
                    System.out.println(item.toString());
                }
            }

            if (assetCategories != null) {
                for (AssetCategory category : assetCategories) {
                    System.out.println("[AssetCategory: id:" + category.id + ", name: " + category.name + " ]");
                }
            }

            if (assets != null) {
                for (Asset asset : assets) {
                    System.out.println("[Asset: id:" + asset.id + ", name:" + asset.name + " ]");
                }
            }

            if (quests != null) {
                for (Quest quest : quests) {
                    System.out.println("\n\n [Quest: id:" + quest.id + ", name:" + quest.name + " ]");
                }
            }

            if (questTasks != null) {
                for (QuestTask task : questTasks) {
                    System.out.println("\n\n [QuestTask: description: " + task.frontDescription + " ]");
                }
            }
        }
    }

  /**
   * Writes every table in the order of the calls below, wrapping image and download checks around
   * some of them, and returns whether anything was written. In non-production builds a failing SQL
   * write surfaces as a RuntimeException; in production it is printed and the run continues.
   */
  public boolean update(GenericDbHelper.DbType inFocusDB, long qdbLastUpdateTime) throws Exception {
    isDBUpdatedWithAnyContent = false;
    this.inFocusDB = inFocusDB;
    // Must run before any write so that status starts at zero and getProgress has its denominator.
    setTotalFieldsCount();

    Gdx.app.debug("LOADING_TAG", "Pending Download initialize");
    // The misc-download check receives the incoming array before it is written, together with the
    // last update time passed in.
    UserDownloads.checkAndInitMiscDownloads(this.inFocusDB, miscDownloads, true, qdbLastUpdateTime);
    updateAll(miscDownloads);

    updateAll(moreGames);
    updateAll(questImages);

    Gdx.app.debug("LOADING_TAG", "Other Calls");
    updateAll(gameParams);
    updateAll(profilePics);

    updateAll(activities);

    updateAll(resources);

    updateAll(plans);
    // Passing true first deletes the stored rows that share each incoming row's parent, and only
    // then writes the new rows.
    updateAll(planItems, true);
    updateAll(levels);

    updateAll(assetCategories);
    updateAll(assetSubCategories);
    updateAll(assetCosts);
    updateAll(assetStates);
    updateAll(assetStateCosts);

    updateAll(assetStateRewards, true);
    // New images for assets are checked against the incoming array before the asset rows are
    // written. The same is done below for helpers, citizens and collectables.
    UserDownloads.checkAndGetNewImages(this.inFocusDB, assets, true, qdbLastUpdateTime);
    updateAll(assets);

    updateAll(quests);
    updateAll(questDependencies, true);
    updateAll(questRewards);
    updateAll(questSpecialRewards);
    updateAll(questTasks);

    updateAll(assetActivityTasks);
    updateAll(resourceActivityTasks);
    updateAll(assetStateTasks);
    updateAll(levelUpTasks);
    updateAll(gameEventTasks);
    updateAll(guidedTasks);
    updateAll(widgetActivityTasks);
    updateAll(categoryActivityTasks);
    updateAll(categoryStateTasks);
    updateAll(collectableActivityTasks);
    updateAll(assetInspectTasks);
    updateAll(socialActivityTasks);
    updateAll(explorationTasks);
    updateAll(levelRewards);
    updateAll(levelSpecialRewards);

    UserDownloads.checkAndGetNewImages(this.inFocusDB, helpers, true, qdbLastUpdateTime);
    updateAll(helpers);
    UserDownloads.checkAndGetNewImages(this.inFocusDB, citizens, true, qdbLastUpdateTime);
    updateAll(citizens);
    updateAll(assetCitizens);
    updateAll(critters);
    updateAll(assetCritters);
    updateAll(spriteAnimations);
    updateAll(gameReminderNotifications);
    updateAll(assetStateNotifications);
    updateAll(assetActivityNotifications);
    updateAll(categoryStateNotifications);
    updateAll(categoryActivityNotifications);

    UserDownloads.checkAndGetNewImages(this.inFocusDB, collectables, true, qdbLastUpdateTime);
    updateAll(collectables);
    updateAll(assetStateCollectables, true);
    updateAll(assetStateRewardCollectables, true);
    updateAll(featuredAssets);

    updateAll(dailyBonusItems);
    updateAll(dailyNewsItems);
    updateAll(autoGenerationProbabilities);
    updateAll(popupDefinitions);

    updateAll(socialGifts);
    updateAll(sinkActivityTasks);
    updateAll(specialReminderNotifications);

    updateAll(assetStateProperties);
    updateAll(assetProperties);

    updateAll(craftitems);
    updateAll(assetCraftitems, true);
    updateAll(slotMachines);
    updateAll(slotPayouts);
    updateAll(slotTypes);
    updateAll(slotAssets);
    updateAll(assetPuzzles);
    updateAll(seasons);
    updateAll(contentBundles);
    updateAll(featureRewards);
    updateAll(challenges);
    updateAll(questStatusTasks);
    updateAll(miniGameActivityTasks);
    updateAll(featuresAndSales);
    updateAll(featureMetaDatas);
    updateAll(segmentPlans);
    updateAll(challengeRewards);
    updateAll(popupDescTasks);
    updateAll(segmentationActions);
    // Translations go through their own method so that each entry is pre-processed before it is
    // written.
    updateTranslations(intlTranslations);

    updateAll(userRatingTiers);
    updateAll(userRatingTierRewards);
    updateAll(itemDependencies);

    updateAll(itemCosts);
    updateAll(itemRewards);
    updateAll(patterns);

    updateAll(challengeGrottos);
    updateAll(grottos);
    updateAll(grottoLevels);
    updateAll(streakRewards);
    updateAll(achievements);
    updateAll(krakens);
    updateAll(trailSweeperObstacles);
    updateAll(trailSweeperMaps);
    updateAll(trailSweeperNodes);
    updateAll(trailSweeperMapGroups);
    // The trail sweeper image checks run only after the map and obstacle tables have been written.
    UserDownloads.checkAndGetNewImages(trailSweeperMaps, true, qdbLastUpdateTime);
    UserDownloads.checkAndGetNewImages(trailSweeperObstacles, qdbLastUpdateTime);
    // Hands the incoming node array to TrailSweeper once all trail sweeper tables are in place.
    TrailSweeper.deleteModifiedMapFromTrailStorageFile(trailSweeperNodes);

    // Read after gameParams has been written above. When the flag is false, the DSI arrays are
    // ignored and status never counts them.
    if (GameParameter.dsiEnabled) {
        updateDsiTimers(dsiQuests);
        updateDsiRequiredQuantity(dsiQuestTasks);
    }
    updateAll(exchangePrices);

    Gdx.app.debug("LOADING_TAG", "Update END");
    // True if at least one row was created or updated, or if a DSI change was applied.
    return isDBUpdatedWithAnyContent;
  }

    /**
     * Copies the server's required quantity (rq) onto the matching client quest task, looked up by
     * qtId. Only tasks whose stored quantity differs are saved.
     */
    public void updateDsiRequiredQuantity(UserDsiQuestTask[] dsiQuestTasks) {
        Dao dao = AssetHelper.getDao(inFocusDB, QuestTask.class);
        // On STATIC_DB the DAO cache is switched off for the writes and back on at every exit path
        // below, including the early return.
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, false);
        try {
            // On a null or empty array the method returns before status++, so this call adds no
            // progress.
            if (dsiQuestTasks == null || dsiQuestTasks.length == 0) {
                if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
                    GenericDbHelper.checkAndSetDaoCache(dao, true);
                return;
            }
            for (UserDsiQuestTask dsiQuestTaskFromServer : dsiQuestTasks) {
                QuestTask dsiQuestTaskFromClient = AssetHelper.getQuestTask(dsiQuestTaskFromServer.qtId);
                // Tasks unknown to the client cannot be updated
                if (dsiQuestTaskFromClient == null || dsiQuestTaskFromClient.requiredQuantity == dsiQuestTaskFromServer.rq) {
                    // Tasks whose quantity already matches are skipped, so they do not mark the
                    // database as updated.
                    continue;
                }
                dsiQuestTaskFromClient.requiredQuantity = dsiQuestTaskFromServer.rq;
                dsiQuestTaskFromClient.update();
                isDBUpdatedWithAnyContent = true;
            }

            // Clears the quest task DAO's object cache after the writes.
            AssetHelper.getQuestTaskDao().clearObjectCache();
        } catch (SQLException e) {
            // Same policy as updateAll: the error is printed and rethrown only outside production,
            // and the method then continues to restore the cache.
            e.printStackTrace();
            if (!ServerConfig.isProduction()) {
                throw new RuntimeException(e);
            }
        }
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, true);
        status++;
    }

    /**
     * Copies the start and end times from server quests (ast, ust, uet) onto the stored quests. A
     * write happens when the quest is unknown locally or its userEndTime differs from uet.
     */
    public void updateDsiTimers(UserDsiQuest[] questsFromServer) {
        Dao dao = AssetHelper.getDao(inFocusDB, Quest.class);
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, false);
        try {
            if (questsFromServer == null || questsFromServer.length == 0) {
                if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
                    GenericDbHelper.checkAndSetDaoCache(dao, true);
                return;
            }
            for (UserDsiQuest questFromServer : questsFromServer) {
                Quest questFromClient = AssetHelper.getQuest(questFromServer.qId);
                if (questFromClient == null || !questFromClient.userEndTime.equals(questFromServer.uet)) {
                    // The update matches by id prefix rather than exact id. The where clause also
                    // excludes ids matching the 'LE%_trail_sweeper_%' and 'LE%_v2%' patterns.
                    String updateString = "update quests set " +
                            "actual_start_time = ?, " +
                            "user_start_time = ?, " +
                            "user_end_time = ? where quest_id like ? and quest_id not like '" + "LE%" + "_trail_sweeper_%" + "' and quest_id not like '" + "LE%" + "_v2%';";
                    // The last bind value is the part of qId before its first underscore plus '%'.
                    // For example, qId "spring_7" gives "spring%", which matches every quest whose
                    // id starts with "spring" except the excluded patterns.
                    AssetHelper.getQuestDao().updateRaw(updateString,
                            String.valueOf(questFromServer.ast),
                            String.valueOf(questFromServer.ust),
                            String.valueOf(questFromServer.uet),
                            questFromServer.qId.split("_")[0] + "%");
                    isDBUpdatedWithAnyContent = true;
                }
            }
            // updateRaw goes around the DAO's object cache, so cached Quest objects are cleared
            // afterwards.
            AssetHelper.getQuestDao().clearObjectCache();
        } catch (SQLException e) {
            e.printStackTrace();
            if (!ServerConfig.isProduction()) {
                throw new RuntimeException(e);
            }
        }
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, true);
        status++;
    }

    /**
     * Returns on null because the loop below dereferences the array. An empty array reaches
     * updateAll, which ignores it.
     */
    private void updateTranslations(IntlTranslation[] intlTranslations) {
        if (intlTranslations == null)
            return;

        // preProcess runs on every entry before any of them is written.
        for (int i = 0; i < intlTranslations.length; i++) {
            intlTranslations[i].preProcess();
        }
        updateAll(intlTranslations);
    }

    /**
     * Writes each row with createOrUpdate through the DAO for the runtime class of the first
     * element, so all elements are expected to be of that table's type.
     */
    public void updateAll(BaseDaoEnabled[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        Dao dao = AssetHelper.getDao(inFocusDB, items[0].getClass());
        // On STATIC_DB the DAO cache is disabled for the batch and re-enabled after it.
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, false);
        for (BaseDaoEnabled item : items) {
            try {
                // A verifiable row recomputes its verifier before it is saved, so the stored
                // verifier matches the stored values.
                if (item instanceof VerifiableDaoEnabled) {
                    ((VerifiableDaoEnabled) item).createOrUpdateVerifier();
                }
                // Inserts the row, or updates it when a row with the same id exists.
                dao.createOrUpdate(item);
                isDBUpdatedWithAnyContent = true;
            } catch (SQLException e) {
                e.printStackTrace();
                if (!ServerConfig.isProduction()) {
                    throw new RuntimeException(e);
                }
            }
        }

        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, true);
        // One increment per non-empty array written, which feeds getProgress.
        status++;
    }

    /**
     * With deleteExisting, each incoming row first removes the stored rows that share its grouping
     * key, and then the whole array is written through updateAll. Only the types checked below
     * have a grouping key; other types only get the cache clear.
     */
    public void updateAll(BaseDaoEnabled[] items, boolean deleteExisting) {
        if (items == null || items.length == 0) {
            return;
        }

        Dao dao = AssetHelper.getDao(inFocusDB, items[0].getClass());
        if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
            GenericDbHelper.checkAndSetDaoCache(dao, false);
        // Deletion runs once per incoming row. For example, three incoming plan items of one plan
        // delete that plan's stored items three times before any insert happens.
        if (deleteExisting) {
            for (BaseDaoEnabled item : items) {
                try {
                    // Each check compares the exact class, so a subclass of one of these types
                    // does not trigger its deletion.
                    if (item.getClass().equals(QuestDependency.class)) {
                        Collection<QuestDependency> existingItems = AssetHelper.getQuestDependencies(((QuestDependency) item).quest, inFocusDB);
                        dao.delete(existingItems);
                    }
                    // Asset state costs are grouped by asset state and level, and rows without an
                    // asset state are not deleted.
                    if (item.getClass().equals(AssetStateCost.class) && ((AssetStateCost) item).getAssetState() != null) {
                        Collection<AssetStateCost> existingItems = AssetHelper.getAssetStateCostFC(((AssetStateCost) item).getAssetState(), ((AssetStateCost) item).getLevel());
                        dao.delete(existingItems);
                    }
                    if (item.getClass().equals(AssetStateCollectable.class)) {
                        Collection<AssetStateCollectable> existingItems = AssetHelper.getAssetStateCollectables(((AssetStateCollectable) item).getAssetState(inFocusDB), ((AssetStateCollectable) item).getLevel(), inFocusDB);
                        dao.delete(existingItems);
                    }
                    if (item.getClass().equals(AssetStateRewardCollectable.class)) {
                        Collection<AssetStateRewardCollectable> existingItems = AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable) item).getAssetState(inFocusDB), ((AssetStateRewardCollectable) item).getLevel(), inFocusDB);
                        dao.delete(existingItems);
                    }
                    if (item.getClass().equals(AssetStateReward.class)) {
                        Collection<AssetStateReward> existingItems = AssetHelper.getAssetStateRewardFC(((AssetStateReward) item).getAssetState(inFocusDB), ((AssetStateReward) item).getLevel(), inFocusDB);
                        dao.delete(existingItems);
                    }
                    if (item.getClass().equals(AssetCraftitem.class)) {
                        Collection<AssetCraftitem> existingItems = AssetHelper.getAssetCraftitems(((AssetCraftitem) item).getAsset(inFocusDB));
                        dao.delete(existingItems);
                    }
                    if (item.getClass().equals(SpriteAnimation.class)) {
                        Collection<SpriteAnimation> existingItem = AssetHelper.getSpriteAnimations(((SpriteAnimation) item).getType(), ((SpriteAnimation) item).getTarget(), inFocusDB);
                        dao.delete(existingItem);
                    }
                    // Plan items are grouped by plan; the collections for other types come from
                    // AssetHelper lookups on the focused database.
                    if (item.getClass().equals(PlanItem.class)) {
                        dao.delete(AssetHelper.getPlanItemFC(((PlanItem) item).getPlan(), inFocusDB));
                    }
                    // Clears the DAO's object cache after the delete for this row.
                    dao.clearObjectCache();
                } catch (SQLException e) {
                    e.printStackTrace();
                    if (!ServerConfig.isProduction()) {
                        throw new RuntimeException(e);
                    }
                } finally {
                    // Runs after every row, success or failure, re-enabling the cache on
                    // STATIC_DB.
                    if (this.inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
                        GenericDbHelper.checkAndSetDaoCache(dao, true);
                }
            }
        }
        // Writes the new rows, and this call adds the array's single status increment.
        updateAll(items);
    }

    public DbResource[] getResources() {
        return resources;
    }

    public void setResources(DbResource[] resources) {
        this.resources = resources;
    }

    public AssetCategory[] getAssetCategories() {
        return assetCategories;
    }

    public void setAssetCategories(AssetCategory[] assetCategories) {
        this.assetCategories = assetCategories;
    }

    /**
     * Reloads every row of a DAO, recomputes the verifier on the verifiable rows and saves them
     * back. Non-verifiable rows are left untouched, and any exception stops the pass after being
     * printed.
     */
    public static <T, ID> void computeVerifier(Dao<T, ID> dao) {
        try {
            for (T obj : dao.queryForAll()) {
                if (obj instanceof VerifiableDaoEnabled) {
                    ((VerifiableDaoEnabled) obj).createOrUpdateVerifier();
                    dao.createOrUpdate(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Percentage of counted arrays finished so far. It returns 100 when nothing was counted, which
     * also avoids division by zero.
     */
    public int getProgress() {

        if (totalFields == 0) {
            return 100;
        }
        // Integer division truncates the result. For example, status 45 with totalFields 90 gives
        // 4500 / 90 = 50, and status 1 with totalFields 90 gives 100 / 90 = 1.
        return status * 100 / totalFields;
    }

    /**
     * Zeros status and counts, through reflection, the public array fields whose current value is
     * an array of BaseDaoEnabled rows.
     */
    private void setTotalFieldsCount() {
        status = 0;
        // getFields returns only public fields, so private state such as inFocusDB is never
        // examined.
        Field[] declaredFields = getClass().getFields();
        for (Field field : declaredFields) {
            try {
                Object fieldValue = field.get(this);
                // Array covariance makes an array such as DbResource[] pass this test when its
                // element type extends BaseDaoEnabled. A null field fails the test and is not
                // counted.
                if (fieldValue instanceof BaseDaoEnabled[]) {
                    totalFields++;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
