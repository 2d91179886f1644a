/*
 * Keeps one ORMLite connection source for each database kind and builds DAOs and tables on it.
 * setConnectionSource registers or clears a source and wires the download and purchase helpers for
 * that kind. getDbClasses picks the entity classes that belong to a kind, and getDao returns the
 * DAO DaoManager already holds for a class on that source, or creates one with object caching on.
 * The schema helpers create, drop and recreate, or empty the tables of those classes through
 * TableUtils. The class lists are built lazily and shared as static state, and a source must be
 * set for a kind before its DAOs or tables can be used.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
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
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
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
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericDbHelper {
    /**
     * Current source per database kind; clearing a kind stores a null value here rather than
     * removing the key.
     */
    private static Map<DbType, ConnectionSource> connectionSourceMap = new HashMap<DbType, ConnectionSource>();
    /**
     * Static-database entity classes, filled on the first call to getStaticDbClasses and reused
     * afterwards.
     */
    private static List<Class> dbClasses = null;
    private static List<Class> userDbClasses = null;
    /**
     * Static classes followed by user classes, built once by getAllDbClasses.
     */
    private static List<Class> allDbClasses = null;
    /**
     * Passing null unregisters every DAO DaoManager built for the old source's classes, so a later
     * getDao cannot hand back a DAO bound to the dropped source. A non-null source is stored and
     * then initialized.
     */
    public static synchronized void setConnectionSource(DbType dbType, ConnectionSource cs){

        ConnectionSource cSource = connectionSourceMap.get(dbType);
        if(cs == null && cSource != null){
            List<Class> dbCLasses = getDbClasses(dbType);
            for (Class dbCLass : dbCLasses) {
                Dao dao = DaoManager.lookupDao(cSource, dbCLass);
                if(dao != null) {
                    DaoManager.unregisterDao(cSource,dao);
                }
            }
        }
        connectionSourceMap.put(dbType,cs);
        if(cs != null){
            // init reads DAOs through the map, so the source has to be stored first.
            init(dbType);
        }
    }

    public static synchronized ConnectionSource getConnectionSource(DbType dbType){
        return connectionSourceMap.get(dbType);
    }

    /**
     * Binds the helpers that load rows at start-up to the DAOs of the given kind: Download for the
     * game and static databases, PendingDownload and PlanPurchaseTransaction for the user-tables
     * database.
     */
    private static synchronized void init(DbType dbType) {
        try {
            if(KiwiGame.deviceApp != null) {
                Config.GameMode gameMode = KiwiGame.deviceApp.getGameMode();
                if(gameMode != null && gameMode.equals(Config.GameMode.DESKTOP)){
                }
            }
        }catch (Exception e){

        }
        // GAME_DB and STATIC_DB each get their own Download DAO, chosen by the kind passed in.
        if(!dbType.equals(DbType.USER_TABLES_DB)){
            Download.initialize(AssetHelper.getDownloadDao(dbType), dbType);
        }
        if(dbType.equals(DbType.USER_TABLES_DB)){
            PendingDownload.initialize(AssetHelper.getPendingDownloadDao());
            PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        }
    }

    /**
     * Creates a DAO, with object caching on, for every class of the given database that has none yet.
     */
    public static void initDao(DbType dbType){
        List<Class> dbClasses = getDbClasses(dbType);
        ConnectionSource cs = connectionSourceMap.get(dbType);
        try {
            for(Class dbClass : dbClasses){
                // A DAO that already exists, for example one made earlier by getDao, is left as it
                // is; only missing ones are created with caching on.
                Dao dao = DaoManager.lookupDao(cs, dbClass);
                if(dao == null) {
                    dao = DaoManager.createDao(cs, dbClass);
                    checkAndSetDaoCache(dao, true);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the object cache of a DAO on or off. MarketVersion DAOs are never switched, so they
     * keep whatever cache state they already had. A failure is only printed.
     */
    public static void checkAndSetDaoCache(Dao dao, boolean cacheEnabled){
        Class dataClass = dao.getDataClass();
        try {
            if(!dataClass.equals(MarketVersion.class)) {
                dao.setObjectCache(cacheEnabled);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the source passed in, not the registered one. Unlike createTableIfNotExists, an
     * existing table makes createTable throw, and the loop stops with the remaining classes
     * uncreated.
     */
    public static void createSchema(DbType dbType, ConnectionSource cs) throws SQLException{
        List<Class> dbClasses = getDbClasses(dbType);
        for (Class dbClass : dbClasses) {
            TableUtils.createTable(cs, dbClass);
        }
    }

    /**
     * Drops and recreates every game-database table, which discards all their rows. On Android the
     * user-tables database is rebuilt the same way. On other platforms getDbClasses(GAME_DB)
     * already includes the user classes, so they are rebuilt inside the game database.
     */
    public static void updateSchema() throws SQLException {
        List<Class> dbClasses = getDbClasses(DbType.GAME_DB);
        for (Class dbClass : dbClasses) {
            System.out.println("Schema Update:: Drop and Create - " + dbClass.getName());
            // The true flag makes dropTable ignore errors, so a table that does not exist yet does
            // not stop the loop before createTable.
            TableUtils.dropTable(connectionSourceMap.get(DbType.GAME_DB), dbClass, true);
            TableUtils.createTable(connectionSourceMap.get(DbType.GAME_DB), dbClass);
        }
        if(KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
            dbClasses = getDbClasses(DbType.USER_TABLES_DB);
            for (Class dbClass : dbClasses) {
                System.out.println("Schema Update:: Drop and Create - " + dbClass.getName());
                TableUtils.dropTable(connectionSourceMap.get(DbType.USER_TABLES_DB), dbClass, true);
                TableUtils.createTable(connectionSourceMap.get(DbType.USER_TABLES_DB), dbClass);
            }
        }
    }

    /**
     * Drop-and-recreate for a single kind, using that kind's registered source and its class list
     * from getDbClasses.
     */
    public static void updateSchema(DbType dbType) throws SQLException {
        List<Class> dbClasses = getDbClasses(dbType);
        for (Class dbClass : dbClasses) {
            System.out.println("Schema Update:: Drop and Create - " + dbClass.getName());
            TableUtils.dropTable(connectionSourceMap.get(dbType), dbClass, true);
            TableUtils.createTable(connectionSourceMap.get(dbType), dbClass);
        }
    }

    public static void updateSchemaForHashedTables(){
    }
    /**
     * GAME_DB and STATIC_DB share one class set. On Android only the static classes are returned,
     * because the user classes live in USER_TABLES_DB. Otherwise every class goes into the one
     * database. For example, without a deviceApp, GAME_DB yields the static list followed by
     * PendingDownload and PlanPurchaseTransaction.
     */
    public static List<Class> getDbClasses(DbType dbType){
        switch (dbType){
            case GAME_DB:
            case STATIC_DB:
                if(KiwiGame.deviceApp != null){
                    Config.GameMode gameMode = KiwiGame.deviceApp.getGameMode();
                    if(gameMode.equals(Config.GameMode.ANDROID)){
                        return getStaticDbClasses();
                    }
                    return getAllDbClasses();
                }
                return getAllDbClasses();
            case USER_TABLES_DB:
                return getUserDbClasses();
        }
        return null;
    }
    /**
     * The order here, static classes first and then user classes, is the order in which tables are
     * created and dropped.
     */
    public static List<Class> getAllDbClasses(){
        if(allDbClasses == null){
            allDbClasses = new ArrayList<Class>();
            allDbClasses.addAll(getStaticDbClasses());
            allDbClasses.addAll(getUserDbClasses());
        }
        return allDbClasses;
    }
    public static List<Class> getStaticDbClasses(){
        // The same list instance is returned on every call, so a caller that changes it changes it
        // for every later caller.
        if(dbClasses == null) {
            dbClasses = new ArrayList<Class>();
            // The order of this array is the order used by createSchema and updateSchema.
            Class[] dbClassesArray = new Class[]{DbResource.class, Activity.class, AssetCategory.class, Plan.class,
                    PlanItem.class, Asset.class, AssetCost.class, AssetState.class, AssetStateCost.class, AssetStateReward.class,
                    Collectable.class, Helper.class, AssetStateCollectable.class, Quest.class, QuestReward.class, QuestDependency.class,
                    QuestTask.class, AssetActivityTask.class, AssetStateTask.class, LevelUpTask.class, GameEventTask.class, ResourceActivityTask.class,
                    AssetStateRewardCollectable.class, LevelReward.class, Level.class, SpriteAnimation.class, AssetCitizen.class,
                    Citizen.class, AssetCritter.class, Critter.class, GameParameter.class, WidgetActivityTask.class, GuidedTask.class,
                    CategoryActivityTask.class, CategoryStateTask.class, PersistentUserPreference.class,
                    MarketVersion.class, GameReminderNotification.class, CollectableActivityTask.class, CategoryActivityNotification.class, AssetActivityNotification.class, AssetStateNotification.class,
                    CategoryStateNotification.class, AssetInspectTask.class, FeaturedAsset.class, DailyBonusItem.class, DailyNewsItem.class, QuestImage.class, MiscDownload.class, MoreGame.class, AutoGenerationProbability.class,
                    SocialGift.class, PopupDefinition.class, SinkActivityTask.class, SpecialReminderNotification.class, QuestSpecialReward.class, LevelSpecialReward.class, AssetStateProperty.class, AssetProperty.class, Craftitem.class,
                    AssetCraftitem.class, SlotMachine.class, SlotPayout.class, ContentBundle.class, SocialActivityTask.class, ProfilePic.class, FeatureReward.class, IntlTranslation.class, Season.class, Challenge.class, ChallengeReward.class,
		            UserRatingTier.class, UserRatingTierReward.class, ItemDependency.class, ItemCost.class, ItemReward.class,Pattern.class, ChallengeGrotto.class, Grotto.class, GrottoLevel.class, StreakReward.class, FeaturesAndSale.class , AssetSubCategory.class, SlotAsset.class , SlotType.class, AssetPuzzle.class };

            for (Class dbClass : dbClassesArray) {
                dbClasses.add(dbClass);
            }
        }
        return dbClasses;
    }
    public static  List<Class> getUserDbClasses() {
        if(userDbClasses == null){
            userDbClasses = new ArrayList<Class>();
            // Only these two classes are kept in the user-tables database.
            Class userTablesDB[] = new Class[]{PendingDownload.class, PlanPurchaseTransaction.class};
            for(Class dbClass : userTablesDB){
                userDbClasses.add(dbClass);
            }
        }
        return userDbClasses;

    }


    /**
     * Errors while dropping, including a missing table, are ignored by the true flag. Other SQL
     * failures are printed and not rethrown.
     */
    public static void dropTableIfExists(DbType dbType, Class cls){
        try {
            TableUtils.dropTable(connectionSourceMap.get(dbType), cls, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the table on the given source only when it is absent. Failures are printed, not
     * thrown.
     */
    public static void createTableIfNotExists(ConnectionSource cs, Class cls) {
        try {
            TableUtils.createTableIfNotExists(cs,cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the method above, but always targets the registered GAME_DB source.
     */
    public static void createTableIfNotExists(Class cls) {
        try {
            TableUtils.createTableIfNotExists(connectionSourceMap.get(DbType.GAME_DB), cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all rows but keeps the table, using the source registered for the kind.
     */
    public static void clearTable(DbType dbType, Class cls){
        clearTable(connectionSourceMap.get(dbType), cls);
    }
    public static void clearTable(ConnectionSource cs, Class cls){
        try {
            TableUtils.clearTable(cs, cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Recreates one table empty in the game database, with errors printed rather than thrown.
     */
    public static void dropAndCreateTable(Class cls){
        try {
            TableUtils.dropTable(connectionSourceMap.get(DbType.GAME_DB), cls, true);
            TableUtils.createTable(connectionSourceMap.get(DbType.GAME_DB), cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public static void disposeOnFinish(){
    }
    /**
     * getDao creates a DAO when one is missing, so this can build DAOs for every class of every
     * registered kind before emptying their caches. Kinds with no source yield null and are
     * skipped. DaoManager.clearCache then forgets all DAOs, so the next getDao builds fresh ones
     * with caching on.
     */
    public static void clearDaoObjectCache(){
        for (DbType dbType : DbType.values()){
            List<Class> dbClasses = getDbClasses(dbType);
            for (Class dbClass : dbClasses){
                Dao dao = getDao(dbType, dbClass);
                if(dao != null) {
                    dao.clearObjectCache();
                }
            }
        }
        DaoManager.clearCache();
    }

    /**
     * Returns null when no source is registered for the kind, or when lookup or creation throws
     * SQLException, which is printed. Otherwise it returns the DAO DaoManager already holds for
     * this source and class, or a new one with its cache enabled.
     */
    public static synchronized Dao getDao(DbType dbType, Class c){
        ConnectionSource cSource = connectionSourceMap.get(dbType);
        if(cSource == null){
            return null;
        }
        Dao dao = null;
        try {
            dao = DaoManager.lookupDao(cSource,
                    c);
            if(dao == null) {
                dao = DaoManager.createDao(cSource, c);
                checkAndSetDaoCache(dao, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }


    /**
     * Shortcut that always resolves against GAME_DB.
     */
    public static synchronized Dao getDao(Class c){
        return getDao(DbType.GAME_DB, c);
    }

    /**
     * Reads by primary key with the cache in use, as noCache is false.
     */
    public static <T, R> T getInstance(DbType dbType, Class<T> clz, R primaryKey) {
        return getInstance(dbType, clz, primaryKey, false);
    }

    public static <T, R> T getInstance(Class<T> clz, R primaryKey) {
        return getInstance(DbType.GAME_DB, clz, primaryKey, false);
    }

    /**
     * With noCache, caching is switched off just for queryForId so the row is read from the
     * database, then switched back on; MarketVersion is unaffected because checkAndSetDaoCache
     * skips it. SQLException yields null. Any other exception is rethrown as a RuntimeException,
     * including the one raised when getDao returns null because no source is registered.
     */
    public static <T, R> T getInstance(DbType dbType, Class<T> clz, R primaryKey, boolean noCache) {
        T result = null;
        try {
            Dao dao = getDao(dbType, clz);
            if(noCache)
                checkAndSetDaoCache(dao, false);
            result = (T) dao.queryForId(primaryKey);
            if(noCache)
                checkAndSetDaoCache(dao, true);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }
    /**
     * Each database kind carries the name prefix its database files use.
     */
    public enum DbType{
        GAME_DB("brightwood"), STATIC_DB("brightwoodCopy"), USER_TABLES_DB("userTables");
        private String dbPrefix = "brightwood";
        DbType(String prefix){
            dbPrefix = prefix;
        }
        public String getPrefix(){
            return dbPrefix;
        }
        /**
         * GAME_DB's prefix "brightwood" is itself a prefix of STATIC_DB's "brightwoodCopy", so any
         * name starting with "brightwood" returns true, while "userTables1" returns false.
         */
        public static boolean isDeleteableDatabase(String nameOfDb){
            return nameOfDb.startsWith(STATIC_DB.dbPrefix) || nameOfDb.startsWith(GAME_DB.dbPrefix);
        }

    }
}
