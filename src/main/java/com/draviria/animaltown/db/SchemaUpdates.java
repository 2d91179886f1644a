/*
 * Applies step-by-step schema changes to the game database, with one static method per numbered
 * version, each taking no arguments and returning nothing. A step either creates a table from an
 * entity class through GenericDbHelper.createTableIfNotExists, or runs raw ALTER TABLE or CREATE
 * INDEX SQL through a DAO obtained from AssetHelper. An ALTER is often followed by
 * MarketWrapper.computeVerifier on the same DAO. Each non-empty method catches Exception and
 * prints the stack trace, so no failure reaches the caller. Within one try block, the first
 * statement that throws skips the rest of that block, which is why some methods split their steps
 * into several blocks.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.ExchangePrice;

/**
 * Has no fields and keeps no state between calls; each method fetches its DAOs from AssetHelper at
 * the moment it runs.
 */
public class SchemaUpdates {

  /**
   * Adds a hash_verifier VARCHAR column to nineteen tables, from assets through social_gifts,
   * running computeVerifier on each table right after its ALTER.
   */
  public static void gameDbSchemaUpdateForVersion8() {
    // All nineteen ALTER and compute pairs share this single try. If any ALTER throws, for example
    // because the column already exists, every later table is left without the column and without
    // its computeVerifier pass.
    try {
      // add verifier column to all tables
      Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
      assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN hash_verifier VARCHAR;");
      // Each computeVerifier call comes after the ALTER for the same table, so it runs against the
      // altered table; swapping a pair would run it before the column exists.
      MarketWrapper.computeVerifier(assetDao);
      Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
      assetCostDao.executeRaw("ALTER TABLE `asset_costs` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetCostDao);
      Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
      assetPropertyDao.executeRaw("ALTER TABLE `asset_properties` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetPropertyDao);
      Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
      assetStateCollectableDao.executeRaw("ALTER TABLE `asset_state_collectables` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetStateCollectableDao);
      Dao<AssetStateCost, Integer> assetStateCostDao = AssetHelper.getAssetStateCostDao();
      assetStateCostDao.executeRaw("ALTER TABLE `asset_state_costs` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetStateCostDao);
      Dao<AssetStateProperty, Integer> assetStatePropertyDao = AssetHelper.getAssetStatePropertyDao();
      assetStatePropertyDao.executeRaw("ALTER TABLE `asset_state_properties` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetStatePropertyDao);
      Dao<AssetStateReward, Integer> assetStateRewardDao = AssetHelper.getAssetStateRewardDao();
      assetStateRewardDao.executeRaw("ALTER TABLE `asset_state_rewards` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetStateRewardDao);
      Dao<AssetStateRewardCollectable, Integer> assetStateRewardCollectableDao = AssetHelper.getAssetStateRewardCollectableDao();
      assetStateRewardCollectableDao.executeRaw("ALTER TABLE `asset_state_reward_collectables` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(assetStateRewardCollectableDao);
      Dao<GameParameter, String> gameParametersDao = AssetHelper.getGameParametersDao();
      gameParametersDao.executeRaw("ALTER TABLE `game_params` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(gameParametersDao);
      Dao<Level, Integer> levelDao = AssetHelper.getLevelDao();
      levelDao.executeRaw("ALTER TABLE `levels` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(levelDao);
      Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
      levelRewardDao.executeRaw("ALTER TABLE `level_rewards` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(levelRewardDao);
      Dao<LevelSpecialReward, Integer> levelSpecialRewardDao = AssetHelper.getLevelSpecialRewardDao();
      levelSpecialRewardDao.executeRaw("ALTER TABLE `level_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(levelSpecialRewardDao);
      Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
      planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(planDao);
      Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
      planItemDao.executeRaw("ALTER TABLE `plan_items` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(planItemDao);
      Dao<QuestReward, Integer> questRewardDao = AssetHelper.getQuestRewardDao();
      questRewardDao.executeRaw("ALTER TABLE `quest_rewards` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(questRewardDao);
      Dao<QuestSpecialReward, Integer> questSpecialRewardDao = AssetHelper.getQuestSpecialRewardDao();
      questSpecialRewardDao.executeRaw("ALTER TABLE `quest_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(questSpecialRewardDao);
      Dao<SlotMachine, Integer> slotMachineDao = AssetHelper.getSlotMachineDao();
      slotMachineDao.executeRaw("ALTER TABLE `slot_machines` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(slotMachineDao);
      Dao<SlotPayout, Integer> slotPayoutDao = AssetHelper.getSlotPayoutDao();
      slotPayoutDao.executeRaw("ALTER TABLE `slot_payouts` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(slotPayoutDao);
      Dao<SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
      socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(socialGiftDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion9() {
    // Both table creations share this try, so if the ProfilePic creation throws,
    // SocialActivityTask is not created.
    try {
      // introducing profile pics
      GenericDbHelper.createTableIfNotExists(ProfilePic.class);

      // introducing social dependent tasks
      GenericDbHelper.createTableIfNotExists(SocialActivityTask.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion10() {
    try {
      Dao<SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
      // Because of the DEFAULT, existing social_gifts rows read -1 in the new available column
      // before computeVerifier runs over them.
      socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN available INTEGER DEFAULT -1;");
      MarketWrapper.computeVerifier(socialGiftDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Split into three try blocks, so a failure in the plans step or in the assets step leaves the
   * other steps to run. The FeatureReward creation appears in all three blocks, so it is attempted
   * even when an ALTER before it throws.
   */
  public static void gameDbSchemaUpdateForVersion11() {
    try {
      Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
      // Existing plans rows get 0 in cost_axe through the DEFAULT.
      planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_axe int(11) DEFAULT 0;");
      MarketWrapper.computeVerifier(planDao);
      GenericDbHelper.createTableIfNotExists(FeatureReward.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // This standalone block runs even when the plans ALTER or its verifier pass above throws and
      // skips the earlier FeatureReward creation.
      GenericDbHelper.createTableIfNotExists(FeatureReward.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
      assetDao.executeRaw("ALTER TABLE `assets`" +
          "ADD COLUMN flags int(11) DEFAULT 0;");
      MarketWrapper.computeVerifier(assetDao);
      GenericDbHelper.createTableIfNotExists(FeatureReward.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion12() {
    try {
      GenericDbHelper.createTableIfNotExists(IntlTranslation.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion13() {
    try {
      GenericDbHelper.createTableIfNotExists(SegmentPlan.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Changes no schema. Instead it rewrites each stored plan so its verifier is set again under the
   * current code.
   */
  public static void gameDbSchemaUpdateForVersion14() {
    try {
      // AssetHelper.getPlans() is evaluated once. An exception on any plan ends the loop, so the
      // plans after it are left unprocessed.
      for (Plan item : AssetHelper.getPlans()) {
        // createOrUpdateVerifier is called before update on the same object; reversed, the row
        // would be written before that call.
        item.createOrUpdateVerifier();
        item.update();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion15() {
    try {
      Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
      // Existing plans rows read 0 in is_disabled_via_ab_testing through the DEFAULT.
      planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN is_disabled_via_ab_testing tinyint(1) DEFAULT 0;");
      MarketWrapper.computeVerifier(planDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion16() {
    try {
      // Kept in its own try, so the FeaturesAndSale table below is still created if this ALTER or
      // verifier pass throws.
      Dao<DailyBonusItem, Integer> daily_bonus_items = AssetHelper.getDailyBonusItemDao();
      daily_bonus_items.executeRaw("ALTER TABLE `daily_bonus_items` ADD COLUMN hash_verifier VARCHAR;");
      MarketWrapper.computeVerifier(daily_bonus_items);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      GenericDbHelper.createTableIfNotExists(FeaturesAndSale.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Each of the six steps has its own try, so one failing table or column does not stop the
   * others.
   */
  public static void gameDbSchemaUpdateForVersion17() {
    try {
      GenericDbHelper.createTableIfNotExists(Challenge.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      GenericDbHelper.createTableIfNotExists(QuestStatusTask.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      GenericDbHelper.createTableIfNotExists(MiniGameActivityTask.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      GenericDbHelper.createTableIfNotExists(ChallengeReward.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      GenericDbHelper.createTableIfNotExists(PopupDescTask.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      Dao<Asset, String> assets = AssetHelper.getAssetDao();
      // Existing assets rows read 0 in max_allowed through the DEFAULT.
      assets.executeRaw("ALTER TABLE `assets` ADD COLUMN max_allowed int(11) DEFAULT 0");
      MarketWrapper.computeVerifier(assets);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion18() {
    try {
      Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
      // Adds preprog_sale_percentage to plan_items; existing rows read 0 through the DEFAULT.
      planDao.executeRaw("alter table `plan_items` add   `preprog_sale_percentage`  int(11)  DEFAULT 0;");
      MarketWrapper.computeVerifier(planDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void  gameDbSchemaUpdateForVersion20() {

    // All four ALTERs share one try. If the first throws, the other three columns and the
    // computeVerifier pass are skipped.
    try {
      Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();

      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_enabled varchar(255);");
      // Only notification_delay has a DEFAULT (0). The three varchar columns have none, so
      // existing rows hold NULL in them.
      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_delay INTEGER DEFAULT 0;");
      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_title varchar(255);");
      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_string varchar(255);");

      MarketWrapper.computeVerifier(featuresAndSaleDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void  gameDbSchemaUpdateForVersion21() {
    // Three tables are migrated in one try, so a throw on more_games leaves
    // auto_generation_probabilities and features_and_sales untouched.
    try {
      // Allowing More Game to have ordering.
      Dao<MoreGame, Integer> moreGameDao = AssetHelper.getMoreGameDao();
      // Existing more_games rows get display_order -1 through the DEFAULT.
      moreGameDao.executeRaw("ALTER TABLE `more_games` ADD COLUMN display_order smallint(1) DEFAULT -1;");
      MarketWrapper.computeVerifier(moreGameDao);

      Dao<AutoGenerationProbability, Integer> autoGenerationProbabilityDao = AssetHelper.getAutoGenerationProbabilityDao();
      autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN auto_generation_time_interval  int(11)  DEFAULT 0;");
      // Both new integer columns default to 0. If the first ALTER throws, the second column and
      // the verifier pass are skipped.
      autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN available_space_fraction_inverse  int(11)  DEFAULT 0;");
      MarketWrapper.computeVerifier(autoGenerationProbabilityDao);

      Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
      // activate_for_both has no DEFAULT, so existing rows hold NULL in it.
      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN activate_for_both int(1);");
      MarketWrapper.computeVerifier(featuresAndSaleDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void  gameDbSchemaUpdateForVersion22() {
    // The three rating tables are created before the challenge ALTERs, so a failed creation also
    // skips the challenge_rewards and challenges changes.
    try {
      //Introducing user rating related tables
      GenericDbHelper.createTableIfNotExists(UserRatingTier.class);
      GenericDbHelper.createTableIfNotExists(Season.class);
      GenericDbHelper.createTableIfNotExists(UserRatingTierReward.class);

      // Migrate Challenge related tables.
      Dao<ChallengeReward, String> challengeRewardDao = AssetHelper.getChallengeRewardDao();
      // Existing challenge_rewards rows read 0 in user_rating through the DEFAULT.
      challengeRewardDao.executeRaw("ALTER TABLE `challenge_rewards` ADD COLUMN user_rating int(11) DEFAULT 0;");
      MarketWrapper.computeVerifier(challengeRewardDao);

      Dao<Challenge, String> challengeDao = AssetHelper.getChallengeDao();
      challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN player_multiplier varchar(255);");
      challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN season varchar(255);");
      // Runs only after both challenges columns were added; if either ALTER throws, it does not
      // run.
      MarketWrapper.computeVerifier(challengeDao);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion23() {
    try {
      GenericDbHelper.createTableIfNotExists(Download.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each step has its own try. A plain CREATE INDEX throws when the index name already exists, and
   * with separate blocks that only abandons that one index.
   */
  public static void gameDbSchemaUpdateForVersion24() {
    try {
      Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
      // The index on asset_costs(asset_id) serves queries that filter costs by asset id.
      assetCostDao.executeRaw("CREATE INDEX asset_cost_asset_id_index on asset_costs (asset_id);");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Dao<AssetState, Integer> assetStateDao = AssetHelper.getAssetStateDao();
      assetStateDao.executeRaw("CREATE INDEX asset_states_asset_id_index on asset_states (asset_id);");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
      // Indexes asset_state_collectables by asset_state_id, the column that links each row to its
      // asset state.
      assetStateCollectableDao.executeRaw("CREATE INDEX asset_state_collectables_asset_state_id_index on asset_state_collectables (asset_state_id);");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // Creating the Achievement table is separate from the indexes, so it is attempted whatever
      // the index statements do.
      GenericDbHelper.createTableIfNotExists(Achievement.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion27() {
    try {
      // Adds a payload varchar(511) column to challenges. If the column already exists, the ALTER
      // throws and only this method's single step is lost.
      AssetHelper.getChallengeDao().executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion26() {
    try {
      GenericDbHelper.createTableIfNotExists(FeatureMetaData.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 1. Introducing item dependency, cost and reward tables
   * 2. Adding "display_order" column for collectibles Asset.
   * 3. Adding Pointed widgets on Popup Task
   * 4. Adding energy column in Plan
   * 5. Introducing Pattern
   * 6. Introducing GROTTO
   */
  public static void gameDbSchemaUpdateForVersion25() {
    // One try covers all six changes. Any step that throws skips everything after it, so a failed
    // collectables ALTER leaves the Pattern and Grotto tables uncreated.
    try {
      GenericDbHelper.createTableIfNotExists(ItemDependency.class);
      GenericDbHelper.createTableIfNotExists(ItemCost.class);
      GenericDbHelper.createTableIfNotExists(ItemReward.class);

      Dao<Collectable, String> collectableDao = AssetHelper.getCollectableDao();
      // Existing collectables rows read -1 in display_order through the DEFAULT.
      collectableDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN display_order int(11) DEFAULT -1;");
      MarketWrapper.computeVerifier(collectableDao);

      Dao<PopupDescTask, Integer> popupDescTaskDao = AssetHelper.getPopupDescTaskDao();
      popupDescTaskDao.executeRaw("ALTER TABLE `popup_desc_tasks` ADD COLUMN pointed_widgets varchar(255);");
      MarketWrapper.computeVerifier(popupDescTaskDao);

      Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
      // Existing plans rows read 0 in cost_energy through the DEFAULT.
      planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_energy int(11) DEFAULT 0;");
      MarketWrapper.computeVerifier(planDao);

      GenericDbHelper.createTableIfNotExists(Pattern.class);

      // The four Grotto-related tables are created last and in this order; the first one that
      // throws stops the rest.
      GenericDbHelper.createTableIfNotExists(ChallengeGrotto.class);
      GenericDbHelper.createTableIfNotExists(Grotto.class);
      GenericDbHelper.createTableIfNotExists(GrottoLevel.class);
      GenericDbHelper.createTableIfNotExists(StreakReward.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Performs no change; calling it has no effect on the database.
   */
  public static void gameDbSchemaUpdateForVersion28() {
  }


  /**
   * Introducing Critters
   */
  public static void gameDbSchemaUpdateForVersion29() {
    // Critter and AssetCritter are created before the assets ALTER. A throwing ALTER skips only
    // the AssetSubCategory creation after it.
    try {
      GenericDbHelper.createTableIfNotExists(Critter.class);
      GenericDbHelper.createTableIfNotExists(AssetCritter.class);
      AssetHelper.getAssetDao().executeRaw("ALTER TABLE `assets` ADD COLUMN asset_sub_category_id varchar(255) DEFAULT NULL;");
      GenericDbHelper.createTableIfNotExists(AssetSubCategory.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public static void gameDbSchemaUpdateForVersion30() {
    // Adding payload column to challenges.
    try {
      // Kept in its own try, so if payload already exists and the ALTER throws, the
      // feature_rewards and features_and_sales blocks still run.
      AssetHelper.getChallengeDao().executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Modifying Feature Reward DAO for Migration.
    try {
      Dao<FeatureReward, Integer> featuredRewardDao = AssetHelper.getFeaturedRewardDao();
      // The inner try lets computeVerifier below run even when adding hash_verifier throws, for
      // example because the column exists.
      try {
        featuredRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN hash_verifier VARCHAR(255) default null;");
      } catch (Exception e) {
        e.printStackTrace();
      }
      MarketWrapper.computeVerifier(featuredRewardDao);

      // The level_rewards verifier pass sits in the same outer block. It is skipped only if
      // getting the DAO or the feature_rewards pass throws.
      MarketWrapper.computeVerifier(AssetHelper.getLevelRewardDao());
    }catch (Exception e) {
      e.printStackTrace();
    }

    //Migrating Feature and Sales table.
    try {
      Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
      // Same pattern as above: a failed supported_location ALTER is caught here, so
      // computeVerifier on features_and_sales still runs.
      try {
        featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN supported_location VARCHAR(255) default null;");
      } catch (Exception e) {
        e.printStackTrace();
      }
      MarketWrapper.computeVerifier(featuresAndSaleDao);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion32() {
    try {
      // SegmentationAction creation has its own try, so the features_and_sales and feature_rewards
      // changes below run regardless of it.
      GenericDbHelper.createTableIfNotExists(SegmentationAction.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Modifying Features and sale DAO for Migration.
    try {
      Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
      // Existing features_and_sales rows read 1 in is_payer through the DEFAULT, not 0.
      featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN is_payer INTEGER DEFAULT 1;");
      MarketWrapper.computeVerifier(featuresAndSaleDao);

      Dao<FeatureReward, Integer> featuredRewardDao = AssetHelper.getFeaturedRewardDao();
      // The feature_rewards change follows the features_and_sales change in one try, so it is
      // skipped if the is_payer ALTER or its verifier throws.
      featuredRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN imagename VARCHAR(255) default null;");
      MarketWrapper.computeVerifier(featuredRewardDao);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void gameDbSchemaUpdateForVersion33() {
    // The item_rewards ALTER comes first. If it throws, the Kraken and trail sweeper tables are
    // not created either.
    try {
      Dao<ItemReward, String> itemRewardsDao = AssetHelper.getItemRewardsDao();
      // Existing item_rewards rows read 0 in item_quantity through the DEFAULT.
      itemRewardsDao.executeRaw("alter table item_rewards add column item_quantity int(11) default 0;");
      MarketWrapper.computeVerifier(itemRewardsDao);

      GenericDbHelper.createTableIfNotExists(Kraken.class);

      // The four trail sweeper tables are created in this order; the first one that throws stops
      // the rest.
      GenericDbHelper.createTableIfNotExists(TrailSweeperMap.class);
      GenericDbHelper.createTableIfNotExists(TrailSweeperNode.class);
      GenericDbHelper.createTableIfNotExists(TrailSweeperObstacle.class);
      GenericDbHelper.createTableIfNotExists(TrailSweeperMapGroup.class);

      Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
      // Placed after all table creations, so if asset_sub_category_id already exists and this
      // ALTER throws, only the AssetSubCategory creation is skipped.
      assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN asset_sub_category_id varchar(255) DEFAULT NULL;");
      GenericDbHelper.createTableIfNotExists(AssetSubCategory.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * 1. Adding exchange price table
   * 2. Updating Quest task table
   * 3. Adding source asset column to collectables
   */
  public static void gameDbSchemaUpdateForVersion35() {
    // ExchangePrice is created first. A failure there skips both ALTERs that follow in the same
    // try.
    try {
      GenericDbHelper.createTableIfNotExists(ExchangePrice.class);
      AssetHelper.getQuestTaskDao()
          .executeRaw("ALTER TABLE `quest_tasks` ADD COLUMN `extra_dependencies` varchar(255) DEFAULT NULL;");

      Dao<Collectable, String> collectableDao = AssetHelper.getCollectableDao();
      // source_asset defaults to NULL, so existing collectables rows hold NULL until they are
      // written with a value.
      collectableDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN `source_asset` varchar(255) DEFAULT NULL;");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
