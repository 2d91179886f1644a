-- The game's static database, shipped as assets/data/KiwiGame.mp3 (GameDbHelper.APK_DATABASE_NAME).
-- The build makes the SQLite file from this text with sqlite3 (pom.xml, execution "databases");
-- DbManager copies it from the assets to databases/brightwood37.sqlite on the first start.
-- Tables: those of GenericDbHelper.getStaticDbClasses and those that SchemaUpdates adds to an older
-- database (achievements, downloads), as ORMLite creates them from the classes.
-- Rows: what the start and the first town read. hash_verifier holds VerifiableDaoEnabled.md5 of the
-- row's getMD5HashString.
PRAGMA user_version = 37;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE `resources` (`resource_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `version` INTEGER , PRIMARY KEY (`resource_id`) );
CREATE TABLE `activities` (`activity_id` VARCHAR , `action` VARCHAR , `helperAction` VARCHAR , `description` VARCHAR , `helperPosition` VARCHAR , PRIMARY KEY (`activity_id`) );
CREATE TABLE `asset_categories` (`asset_category_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `display_order` INTEGER , `resource_id` VARCHAR , `sped_resource_id` VARCHAR , PRIMARY KEY (`asset_category_id`) );
CREATE TABLE `plans` (`plan_id` INTEGER , `name` VARCHAR , `description` VARCHAR , `cost` DOUBLE PRECISION , `discount_cost` DOUBLE PRECISION , `cost_gold` INTEGER , `cost_silver` INTEGER , `cost_cheer` INTEGER , `cost_axe` INTEGER , `cost_energy` INTEGER , `product_identification_number` VARCHAR , `version` INTEGER , `min_level` INTEGER , `display_order` INTEGER , `expiry_sale_time` BIGINT , `expiry_sale_duration` BIGINT , `start_sale_time` BIGINT , `backed_plan` INTEGER , `probability` FLOAT , `is_disabled_via_ab_testing` SMALLINT , `is_for_payer` SMALLINT , `hash_verifier` VARCHAR , PRIMARY KEY (`plan_id`) );
CREATE TABLE `plan_items` (`plan_item_id` INTEGER , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , `plan_id` INTEGER , `sale_percentage` INTEGER , `preprog_sale_percentage` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`plan_item_id`) );
CREATE TABLE `assets` (`asset_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `asset_category_id` VARCHAR , `asset_sub_category_id` VARCHAR , `min_level` INTEGER , `max_instances` INTEGER , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , `can_flip` SMALLINT , `expiry_time` BIGINT , `display_order` INTEGER , `max_regenerate_count` INTEGER , `tile_type` VARCHAR , `imageZipMd5` VARCHAR , `marketImageMd5` VARCHAR , `is_premium` SMALLINT , `material` VARCHAR , `sale_discount` INTEGER , `flags` INTEGER , `max_allowed` INTEGER , `bundle_id` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_id`) );
CREATE TABLE `asset_costs` (`asset_cost_id` INTEGER , `quantity` INTEGER , `asset_id` VARCHAR , `resource_id` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_cost_id`) );
CREATE INDEX `asset_costs_asset_idx` ON `asset_costs` ( `asset_id` );
CREATE TABLE `asset_states` (`asset_state_id` INTEGER , `name` VARCHAR , `asset_id` VARCHAR , `state` VARCHAR , `width` SMALLINT , `height` SMALLINT , `next_id` INTEGER , `activity_duration` INTEGER , `activity_id` VARCHAR , PRIMARY KEY (`asset_state_id`) );
CREATE INDEX `asset_states_asset_idx` ON `asset_states` ( `asset_id` );
CREATE TABLE `asset_state_costs` (`asset_state_cost_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `resource_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_state_cost_id`) );
CREATE TABLE `asset_state_rewards` (`asset_state_reward_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `probability` FLOAT , `resource_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_state_reward_id`) );
CREATE TABLE `collectables` (`collectable_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `exchange_count` INTEGER , `imageZipMd5` VARCHAR , `max_count` INTEGER , `grade` INTEGER , `bundle_id` VARCHAR , `adjusted_minute_cost` INTEGER , `display_order` INTEGER , `trade_unlock_level` INTEGER , `trade_probability` INTEGER , `source_asset` VARCHAR , PRIMARY KEY (`collectable_id`) );
CREATE TABLE `helpers` (`imageZipMd5` VARCHAR , `helper_id` VARCHAR , `name` VARCHAR , `min_level` INTEGER , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , PRIMARY KEY (`helper_id`) );
CREATE TABLE `asset_state_collectables` (`asset_state_collectable_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `collectable_id` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_state_collectable_id`) );
CREATE TABLE `quests` (`quest_id` VARCHAR , `name` VARCHAR , `description` TEXT , `visible` SMALLINT , `priority` INTEGER , `quest_icon` VARCHAR , `quest_announcer` VARCHAR , `quest_outro_announcer` VARCHAR , `quest_complete_text` VARCHAR , `subtitle` VARCHAR , `quest_dialog_announcer` VARCHAR , `quest_dialog_outro_announcer` VARCHAR , `bundle_id` VARCHAR , `actual_start_time` VARCHAR , `user_start_time` VARCHAR , `user_end_time` VARCHAR , `delta_end_time` INTEGER , `special_description` TEXT , `special_gold_cost` VARCHAR , `finished_description` TEXT , `dsi` INTEGER , PRIMARY KEY (`quest_id`) );
CREATE TABLE `quest_rewards` (`quest_reward_id` INTEGER , `quest_id` VARCHAR , `resource_id` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`quest_reward_id`) );
CREATE TABLE `quest_dependencies` (`id` INTEGER , `quest_id` VARCHAR , `dependson_quest_id` VARCHAR , `version` INTEGER , PRIMARY KEY (`id`) );
CREATE TABLE `quest_tasks` (`quest_task_id` VARCHAR , `quest_id` VARCHAR , `activity_task_type` VARCHAR , `activity_task_index` INTEGER , `required_quantity` INTEGER , `icon_image` VARCHAR , `front_description` VARCHAR , `back_description` VARCHAR , `skip_cost` INTEGER , `extra_dependencies` VARCHAR , `link_to_market` SMALLINT , `version` INTEGER , `display_order` INTEGER , PRIMARY KEY (`quest_task_id`) );
CREATE TABLE `asset_activity_tasks` (`asset_activity_task_id` INTEGER , `asset_id` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`asset_activity_task_id`) );
CREATE TABLE `asset_state_tasks` (`asset_state_task_id` INTEGER , `asset_state_id` INTEGER , `count_all` INTEGER , PRIMARY KEY (`asset_state_task_id`) );
CREATE TABLE `level_up_tasks` (`level_up_task_id` INTEGER , `resource_id` VARCHAR , `version` INTEGER , PRIMARY KEY (`level_up_task_id`) );
CREATE TABLE `game_event_tasks` (`game_event_task_id` INTEGER , `game_event` VARCHAR , `version` INTEGER , PRIMARY KEY (`game_event_task_id`) );
CREATE TABLE `resource_activity_tasks` (`resource_activity_task_id` INTEGER , `resource_id` VARCHAR , `type` VARCHAR , `version` INTEGER , PRIMARY KEY (`resource_activity_task_id`) );
CREATE TABLE `asset_state_reward_collectables` (`asset_state_reward_collectable_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `probability` FLOAT , `collectable` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_state_reward_collectable_id`) );
CREATE TABLE `level_rewards` (`level_reward_id` INTEGER , `level_id` INTEGER , `resource_id` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`level_reward_id`) );
CREATE TABLE `levels` (`level_id` INTEGER , `name` VARCHAR , `level` INTEGER , `max_house_count` INTEGER , `resource_id` VARCHAR , `min_quantity` INTEGER , `level_announcer` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`level_id`) );
CREATE TABLE `sprite_animations` (`sprite_animation_id` INTEGER , `animation` VARCHAR , `name` VARCHAR , `fps` INTEGER , `xpos` INTEGER , `ypos` INTEGER , `type` VARCHAR , `target` VARCHAR , `continuous` SMALLINT , `level_dependent` INTEGER , `activity` VARCHAR , PRIMARY KEY (`sprite_animation_id`) );
CREATE TABLE `asset_citizens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `asset_id` VARCHAR , `citizen_id` VARCHAR );
CREATE TABLE `citizens` (`citizen_id` VARCHAR , `version` INTEGER , `name` VARCHAR , `imageZipMd5` VARCHAR , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , PRIMARY KEY (`citizen_id`) );
CREATE TABLE `asset_critters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `asset_id` VARCHAR , `critter_id` VARCHAR );
CREATE TABLE `critters` (`critter_id` VARCHAR , `name` VARCHAR , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , `imageZipMd5` VARCHAR , `version` INTEGER , PRIMARY KEY (`critter_id`) );
CREATE TABLE `game_params` (`game_param_id` VARCHAR , `value` VARCHAR , `unit` VARCHAR , `version` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`game_param_id`) );
CREATE TABLE `widget_activity_tasks` (`widget_activity_task_id` INTEGER , `widget_index` VARCHAR , `widget_activity` VARCHAR , PRIMARY KEY (`widget_activity_task_id`) );
CREATE TABLE `guided_tasks` (`guided_task_id` INTEGER , `activity_task_type` VARCHAR , `activity_task_index` INTEGER , `description` VARCHAR , `is_directed` SMALLINT , `is_forced` SMALLINT , `is_focused` SMALLINT , `narrator_name` VARCHAR , PRIMARY KEY (`guided_task_id`) );
CREATE TABLE `category_activity_tasks` (`category_activity_task_id` INTEGER , `asset_category_id` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`category_activity_task_id`) );
CREATE TABLE `category_state_tasks` (`category_state_task_id` INTEGER , `asset_category_id` VARCHAR , `category_state_name` VARCHAR , `count_all` SMALLINT , PRIMARY KEY (`category_state_task_id`) );
CREATE TABLE `persistent_user_preferences` (`preference_key` VARCHAR , `value` VARCHAR , PRIMARY KEY (`preference_key`) );
CREATE TABLE `market_versions` (`market_version_id` VARCHAR , `version` INTEGER , PRIMARY KEY (`market_version_id`) );
CREATE TABLE `game_reminder_notifications` (`game_reminder_notification_id` VARCHAR , `notification_delay` INTEGER , `notification_string` VARCHAR , PRIMARY KEY (`game_reminder_notification_id`) );
CREATE TABLE `collectable_activity_tasks` (`collectable_activity_task_id` INTEGER , `collectable_id` VARCHAR , `type` VARCHAR , PRIMARY KEY (`collectable_activity_task_id`) );
CREATE TABLE `category_activity_notifications` (`category_activity_notification_id` INTEGER , `asset_category_id` VARCHAR , `activity_id` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`category_activity_notification_id`) );
CREATE TABLE `asset_activity_notifications` (`asset_activity_notification_id` INTEGER , `asset_id` VARCHAR , `activity_id` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`asset_activity_notification_id`) );
CREATE TABLE `asset_state_notifications` (`asset_state_notification_id` INTEGER , `asset_state_id` INTEGER , `notification_string` VARCHAR , PRIMARY KEY (`asset_state_notification_id`) );
CREATE TABLE `category_state_notifications` (`category_state_notification_id` INTEGER , `asset_category_id` VARCHAR , `asset_state_name` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`category_state_notification_id`) );
CREATE TABLE `asset_inspect_tasks` (`asset_inspect_task_id` INTEGER , `asset_id` VARCHAR , `narration_title` VARCHAR , `narration_text` TEXT , `narrator_name` VARCHAR , `has_image` SMALLINT , PRIMARY KEY (`asset_inspect_task_id`) );
CREATE TABLE `featured_assets` (`featured_asset_id` INTEGER , `asset_id` VARCHAR , `display_order` INTEGER , PRIMARY KEY (`featured_asset_id`) );
CREATE TABLE `daily_bonus_items` (`daily_bonus_item_id` INTEGER , `day` INTEGER , `resource` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`daily_bonus_item_id`) );
CREATE TABLE `daily_news_items` (`daily_news_item_id` VARCHAR , PRIMARY KEY (`daily_news_item_id`) );
CREATE TABLE `quest_images` (`quest_image_id` INTEGER , `quest_image_category` VARCHAR , `image_zip_md5` VARCHAR , PRIMARY KEY (`quest_image_id`) );
CREATE TABLE `misc_downloads` (`misc_download_id` INTEGER , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `urlTail` VARCHAR , `minLevel` INTEGER , `dummyVersion` INTEGER , PRIMARY KEY (`misc_download_id`) );
CREATE TABLE `more_games` (`more_game_id` INTEGER , `name` VARCHAR , `description` VARCHAR , `install_link` VARCHAR , `suffix_install_link` VARCHAR , `display_order` INTEGER , PRIMARY KEY (`more_game_id`) );
CREATE TABLE `auto_generation_probabilities` (`auto_generation_probability_id` INTEGER , `asset_id` VARCHAR , `probability` FLOAT , `auto_generation_time_interval` INTEGER DEFAULT 0 , `available_space_fraction_inverse` INTEGER DEFAULT 0 , PRIMARY KEY (`auto_generation_probability_id`) );
CREATE TABLE `social_gifts` (`social_gift_id` INTEGER , `name` VARCHAR , `quantity` INTEGER , `type` VARCHAR , `visibility` VARCHAR , `available` INTEGER , `on_demand_quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`social_gift_id`) );
CREATE TABLE `popup_definitions` (`popup_id` VARCHAR , `announcerImage` VARCHAR , `description` VARCHAR , `title` VARCHAR , PRIMARY KEY (`popup_id`) );
CREATE TABLE `sink_activity_tasks` (`sink_activity_task_id` INTEGER , `asset_id` VARCHAR , `reward_state` VARCHAR , `sink_state` VARCHAR , `cost` VARCHAR , `rewards` VARCHAR , PRIMARY KEY (`sink_activity_task_id`) );
CREATE TABLE `special_reminder_notifications` (`special_reminder_notification_id` VARCHAR , PRIMARY KEY (`special_reminder_notification_id`) );
CREATE TABLE `quest_special_rewards` (`quest_special_reward_id` INTEGER , `quest_id` VARCHAR , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`quest_special_reward_id`) );
CREATE TABLE `level_special_rewards` (`level_special_reward_id` INTEGER , `level_id` INTEGER , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`level_special_reward_id`) );
CREATE TABLE `asset_state_properties` (`asset_state_property_id` INTEGER , `level` INTEGER , `value` VARCHAR , `name` VARCHAR , `asset_state_id` INTEGER , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_state_property_id`) );
CREATE TABLE `asset_properties` (`asset_property_id` INTEGER , `level` INTEGER , `value` VARCHAR , `name` VARCHAR , `asset_id` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`asset_property_id`) );
CREATE TABLE `craftitems` (`craftitem_id` VARCHAR , `item` VARCHAR , `quantity` INTEGER DEFAULT 1 , `req_item1` VARCHAR , `req_item1_quantity` INTEGER , `req_item2` VARCHAR , `req_item2_quantity` INTEGER , `req_item3` VARCHAR , `req_item3_quantity` INTEGER , `craft_duration` INTEGER , PRIMARY KEY (`craftitem_id`) );
CREATE TABLE `asset_craftitems` (`asset_craftitem_id` INTEGER , `asset_id` VARCHAR , `craftitem_id` VARCHAR , `asset_level` INTEGER , PRIMARY KEY (`asset_craftitem_id`) );
CREATE TABLE `slot_machines` (`slot_machine_id` INTEGER , `name` VARCHAR , `resource` VARCHAR , `percentage_wager1` FLOAT , `percentage_wager2` FLOAT , `minimum_wager` FLOAT , `maximum_wager` FLOAT , `other_wager` FLOAT , `slot_type` INTEGER , `display_order` INTEGER , `start_time` VARCHAR , `end_time` VARCHAR , PRIMARY KEY (`slot_machine_id`) );
CREATE TABLE `slot_payouts` (`slot_payout_id` INTEGER , `probablity` FLOAT , `reward` VARCHAR , `quantity` INTEGER , `slot_machine_id` INTEGER , `type` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`slot_payout_id`) );
CREATE TABLE `content_bundles` (`content_bundle_id` VARCHAR , `start_time` BIGINT , `expiry_time` BIGINT , `name` VARCHAR , `description` VARCHAR , PRIMARY KEY (`content_bundle_id`) );
CREATE TABLE `social_activity_tasks` (`social_activity_task_id` INTEGER , `social_activity` VARCHAR , `social_name` VARCHAR , `count_all` INTEGER , PRIMARY KEY (`social_activity_task_id`) );
CREATE TABLE `profile_pics` (`profile_pic_id` VARCHAR , `name` VARCHAR , `gender` VARCHAR , PRIMARY KEY (`profile_pic_id`) );
CREATE TABLE `feature_rewards` (`feature_reward_id` INTEGER , `feature_type` VARCHAR , `reward_type` VARCHAR , `reward` VARCHAR , `quantity` INTEGER , `probability` FLOAT , `minLevel` INTEGER , `imagename` VARCHAR , `hash_verifier` VARCHAR , PRIMARY KEY (`feature_reward_id`) );
CREATE TABLE `intl_translations` (`intl_translation_id` INTEGER , `identifier` VARCHAR , `en_prefix` VARCHAR , `locale_en` TEXT , `locale_es` TEXT , `locale_fr` TEXT , `locale_ko` TEXT , `locale_ja` TEXT , `locale_de` TEXT , `locale_pt` TEXT , PRIMARY KEY (`intl_translation_id`) );
CREATE INDEX `intl_translations_en_prefix_idx` ON `intl_translations` ( `en_prefix` );
CREATE INDEX `intl_translations_identifier_idx` ON `intl_translations` ( `identifier` );
CREATE TABLE `seasons` (`season_id` VARCHAR , `season_name` VARCHAR , `start_time` VARCHAR , `end_time` VARCHAR , PRIMARY KEY (`season_id`) );
CREATE TABLE `challenges` (`challenge_id` VARCHAR , `productid` VARCHAR , `type` VARCHAR , `points` INTEGER , `player_multiplier` VARCHAR , `challenge_start_message` VARCHAR , `challenge_complete_message` VARCHAR , `challenge_active_message` VARCHAR , `invite_received_message` VARCHAR , `invite_accept_message` VARCHAR , `poke_message` VARCHAR , `poke_title` VARCHAR , `challenge_start_title` VARCHAR , `challenge_complete_title` VARCHAR , `challenge_active_title` VARCHAR , `invite_received_title` VARCHAR , `invite_accept_title` VARCHAR , `payload` VARCHAR , `season` VARCHAR , `is_team_challenge` SMALLINT , PRIMARY KEY (`challenge_id`) );
CREATE TABLE `challenge_rewards` (`challenge_reward_id` INTEGER , `challengeid` VARCHAR , `start_rank` INTEGER , `end_rank` INTEGER , `reward` VARCHAR , `amount` INTEGER , `duration` INTEGER , `user_rating` INTEGER , PRIMARY KEY (`challenge_reward_id`) );
CREATE TABLE `user_rating_tiers` (`user_rating_tier_id` VARCHAR , `season` VARCHAR , `start_rank` INTEGER , `end_rank` INTEGER , `tier_name` VARCHAR , PRIMARY KEY (`user_rating_tier_id`) );
CREATE TABLE `user_rating_tier_rewards` (`user_rating_tier_reward_id` INTEGER , `tierid` VARCHAR , `reward_type` VARCHAR , `reward` VARCHAR , `amount` INTEGER , `duration` INTEGER , PRIMARY KEY (`user_rating_tier_reward_id`) );
CREATE TABLE `item_dependencies` (`item_dependency_id` INTEGER , `itemid` VARCHAR , `item_type` VARCHAR , `dependency_item` VARCHAR , `dependency_item_type` VARCHAR , `dependency_item_level` INTEGER , PRIMARY KEY (`item_dependency_id`) );
CREATE TABLE `item_costs` (`item_cost_id` INTEGER , `itemid` VARCHAR , `item_type` VARCHAR , `base_cost_type` VARCHAR , `base_cost_quantity` INTEGER , PRIMARY KEY (`item_cost_id`) );
CREATE TABLE `item_rewards` (`item_reward_id` INTEGER , `itemid` VARCHAR , `item_reward_name` VARCHAR , `item_reward_type` VARCHAR , `reward_addition_factor` INTEGER , `reward_multiplication_factor` INTEGER , `item_quantity` INTEGER , `item_type` VARCHAR , PRIMARY KEY (`item_reward_id`) );
CREATE TABLE `patterns` (`pattern_id` INTEGER , `name` VARCHAR , `min_points` INTEGER , `max_points` INTEGER , `positions` VARCHAR , `bonus_factors` VARCHAR , PRIMARY KEY (`pattern_id`) );
CREATE TABLE `challenge_grottos` (`challenge_id` VARCHAR , `start_grotto_id` INTEGER , `end_grotto_id` INTEGER , PRIMARY KEY (`challenge_id`) );
CREATE TABLE `grottos` (`grotto_id` INTEGER , `unlock_cost` INTEGER , `completion_bonus` INTEGER , `name` VARCHAR , `size` INTEGER , `attempts` INTEGER , `resource_id` VARCHAR , PRIMARY KEY (`grotto_id`) );
CREATE TABLE `grotto_levels` (`grotto_level_id` INTEGER , `level` INTEGER , `completion_bonus` INTEGER , `grotto_id` INTEGER , `patterns` VARCHAR , PRIMARY KEY (`grotto_level_id`) );
CREATE TABLE `streak_rewards` (`id` INTEGER , `streak` INTEGER , `rewards` VARCHAR , `challenge_grottoid` VARCHAR , PRIMARY KEY (`id`) , UNIQUE (`streak`,`challenge_grottoid`) );
CREATE TABLE `features_and_sales` (`features_and_sale_id` INTEGER , `start_time` VARCHAR , `end_time` VARCHAR , `delta_duration` FLOAT , `level_trigger_offset_duration` FLOAT , `cost` VARCHAR , `feature_name` VARCHAR , `quest` VARCHAR , `reward` VARCHAR , `min_level` INTEGER , `trigger_level` VARCHAR , `app_version` VARCHAR , `install_before_time` VARCHAR , `install_after_time` VARCHAR , `extra_info` VARCHAR , `extra_info_2` VARCHAR , `notification_enabled` VARCHAR , `notification_delay` INTEGER , `notification_title` VARCHAR , `notification_string` VARCHAR , `priority` INTEGER , `is_payer` INTEGER , `activate_for_both` INTEGER , `supported_location` VARCHAR , PRIMARY KEY (`features_and_sale_id`) );
CREATE TABLE `asset_sub_categories` (`asset_sub_category_id` VARCHAR , `name` VARCHAR , `asset_category_id` VARCHAR , `display_order` INTEGER , PRIMARY KEY (`asset_sub_category_id`) );
CREATE TABLE `slot_assets` (`slot_asset_id` INTEGER , `asset` VARCHAR , PRIMARY KEY (`slot_asset_id`) );
CREATE TABLE `slot_types` (`slot_type_id` INTEGER , `name` VARCHAR , `icon` VARCHAR , `level` INTEGER , `display_order` INTEGER , `start_time` VARCHAR , `end_time` VARCHAR , PRIMARY KEY (`slot_type_id`) );
CREATE TABLE `asset_puzzles` (`asset_puzzle_id` INTEGER , `parent` VARCHAR , `child` VARCHAR , `count` VARCHAR , PRIMARY KEY (`asset_puzzle_id`) );
-- Achievement's table, which SchemaUpdates adds to an older database (no rows).
CREATE TABLE `achievements` (`achievement_id` INTEGER , `productid` VARCHAR , `tasktype` VARCHAR , `target` VARCHAR , `action` VARCHAR , `incrementalSteps` INTEGER , `totalQuantity` INTEGER , PRIMARY KEY (`achievement_id`) );
-- Download's table, which SchemaUpdates adds to an older database (no rows): a static diff writes a row per
-- changed art's file, which the next session queues in pending_downloads (Download.pushIntoPendingDownloads).
CREATE TABLE `downloads` (`downloadid` INTEGER PRIMARY KEY AUTOINCREMENT , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `urlTail` VARCHAR , `version` BIGINT , `minLevel` INTEGER );
CREATE UNIQUE INDEX `downloads_urlTail_idx` ON `downloads` ( `urlTail` );

-- The database's version for the game's build ('1.0' is Config.VERSION_STRING); the diff call sends it.
INSERT INTO market_versions (market_version_id, version) VALUES ('1.0', 1);

-- Resources: the ids are DbResource.Resource's names in lower case.
INSERT INTO resources (resource_id, name, description, version) VALUES
 ('silver', 'Silver', 'Silver', 1),
 ('gold', 'Gold', 'Gold', 1),
 ('cheer', 'Spirit', 'Spirit', 1),
 ('axe', 'Machete', 'Machete', 1),
 ('xp', 'Xp', 'Xp', 1),
 ('happiness', 'Courage', 'Courage', 1),
 ('energy', 'Energy', 'Energy', 1);

-- Levels of xp and of happiness (courage): min_quantity is what the level needs; level_announcer the
-- level-up popup's picture ui/leveluppopup/<announcer>_levelup.png (XpPopUpAsync).
INSERT INTO levels (level_id, name, level, max_house_count, resource_id, min_quantity, level_announcer, hash_verifier) VALUES
 (1, 'Level 1', 1, 5, 'xp', 0, 'elephant', '6c9793882d5f4c62d5c2870550f78b0d'),
 (2, 'Level 2', 2, 6, 'xp', 20, 'elephant', '642e0634e9627e60bec89281ce792ebb'),
 (3, 'Level 3', 3, 7, 'xp', 50, 'elephant', '5970a08a2715b153d5e7ebd7a7f0aac8'),
 (4, 'Level 4', 4, 8, 'xp', 100, 'elephant', '075aa1941bdffecd843a94d569f40152'),
 (5, 'Level 5', 5, 9, 'xp', 200, 'elephant', '79415ac034f99f9db4ba3413c30ff736'),
 (6, 'Level 6', 6, 10, 'xp', 350, 'elephant', '443eb3d6d8321397c2c945b924685244'),
 (7, 'Level 7', 7, 11, 'xp', 550, 'elephant', '2d3b1e6869651ea8053ee33a7bb460db'),
 (8, 'Level 8', 8, 12, 'xp', 800, 'elephant', 'ef881532dfd8c1a4904a81a1cfbcc9b9'),
 (9, 'Level 9', 9, 13, 'xp', 1100, 'elephant', '4456b91c963be2fc33ed2984e763b96a'),
 (10, 'Level 10', 10, 14, 'xp', 1500, 'elephant', '711ca442556079cc09b2ce276c7d796a'),
 (101, 'Courage 1', 1, 5, 'happiness', 0, 'elephant', '2e7185e114edbcb03fcb2c04d03323ec'),
 (102, 'Courage 2', 2, 6, 'happiness', 10, 'elephant', '1a3e810e99fa6d67b02847f6454a28f2'),
 (103, 'Courage 3', 3, 7, 'happiness', 25, 'elephant', 'b58c6f1b7cca0f429fb11782bbb7419c'),
 (104, 'Courage 4', 4, 8, 'happiness', 50, 'elephant', '10ea0a0c51a4116c2fb9eadeb119fab6'),
 (105, 'Courage 5', 5, 9, 'happiness', 80, 'elephant', '3da4a9079c97cf760cb6a759d8fc2b63'),
 (106, 'Courage 6', 6, 10, 'happiness', 120, 'elephant', 'f4bf69955cd4dadd461ee984152f696e'),
 (107, 'Courage 7', 7, 11, 'happiness', 170, 'elephant', 'e78b8a5ce7a75c42223ae211b6b9b9ef'),
 (108, 'Courage 8', 8, 12, 'happiness', 230, 'elephant', 'fe81d6581bdd16e401c202d1878ea29f'),
 (109, 'Courage 9', 9, 13, 'happiness', 300, 'elephant', '591224c36ebd9116833c0be7e211c0ef'),
 (110, 'Courage 10', 10, 14, 'happiness', 400, 'elephant', '9e78ee1a722d0bcee541178670a6af5a');
-- What a level-up gives (XpPopUpAsync, HappinessPopUpAsync: the rewards of each level reached).
INSERT INTO level_rewards (level_reward_id, level_id, resource_id, quantity, hash_verifier) VALUES
 (1002, 2, 'silver', 100, '13777be31aee7b18212f6829e561d581'),
 (1102, 2, 'gold', 1, 'f8b91c11e51dd05f85c74d034404c140'),
 (1003, 3, 'silver', 150, '4fae00b70859100cc680c7197f2a15d1'),
 (1103, 3, 'gold', 1, '7facd293ec9757f0740a536975414f90'),
 (1004, 4, 'silver', 200, 'b1f0521953a4ba8527d522dc1e7f9a31'),
 (1104, 4, 'gold', 1, '7a924ee4aa2c5eba37728532d7e2a817'),
 (1005, 5, 'silver', 250, '09ff579f5c9123f82e875b2ed2d09fb5'),
 (1105, 5, 'gold', 1, 'b575dec4f7f03cb7856113ab28e5af86'),
 (1006, 6, 'silver', 300, 'ba65eaf48be8c51372e65794434afba9'),
 (1106, 6, 'gold', 1, '1d15ec220c07527e75e9b3e053194be0'),
 (1007, 7, 'silver', 350, '8e09b69e383dbb5070415df0864f62b0'),
 (1107, 7, 'gold', 1, '69f6d4490c5fdd795b4a38419ed7c443'),
 (1008, 8, 'silver', 400, '1ac0d59de2a445f6538e4667fbc7cddd'),
 (1108, 8, 'gold', 1, '2c57a65ea29dc9bfb762c73e6530aae8'),
 (1009, 9, 'silver', 450, '9cdaccd689f6d2bba6c9e4929dc246e1'),
 (1109, 9, 'gold', 1, 'bfc80ebb5903e13ed97a7b2fbbdd65bc'),
 (1010, 10, 'silver', 500, '18d9ab775bdeef1a8c7aef6c99c693de'),
 (1110, 10, 'gold', 1, '4126a3455f6b309aa9c09a17102214da'),
 (1202, 102, 'silver', 50, 'fa1f63cb3984d080dd4ae161e97b1fe5'),
 (1203, 103, 'silver', 75, '0b76d8b0c5e91a4f70cf210cb555f2f6'),
 (1204, 104, 'silver', 100, '32c216f8742f3826baa4fed52eda4cf2'),
 (1205, 105, 'silver', 125, 'a43037ee84aa789fc09f7b192f70abf5'),
 (1206, 106, 'silver', 150, 'df7785b7ad5f5592ed91ef96535189f7'),
 (1207, 107, 'silver', 175, 'eec05d2ee4bab97347c77fc37543c336'),
 (1208, 108, 'silver', 200, '1f6f4be20eef61f33aee6092cef5078b'),
 (1209, 109, 'silver', 225, '307febc17d3c9cf808ec529d5cb0c8ac'),
 (1210, 110, 'silver', 250, '02ea168bf9160983acf9470ec35c18f5');

-- UpdateManager: the store's (Config.APPSTORE_BUILDTYPE) lowest versions that need no update.
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('google_game_update_force_min_version', '2.0.0', NULL, 1, 'b09ea8556c95541de2e4bd38ddc2e640'),
 ('google_game_update_optional_min_version', '2.4.0', NULL, 1, '0e15075a92dcdcab56d71248537c3003');

-- Activities: the ids are Config.ActivityName's names in lower case; action names the callout icon;
-- helperAction the helper's animation for the activities it does (HelperActor.startActivity).
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
 ('auto', 'auto', NULL, 'Working', NULL),
 ('harvest', 'harvest', 'harvest_front', 'Harvest', NULL),
 ('happyharvest', 'happyharvest', 'harvest_front', 'Collect', NULL),
 ('break', 'break', 'break_front', 'Clear', NULL),
 ('move', 'move', NULL, 'Move', NULL),
 ('sell', 'sell', NULL, 'Sell', NULL),
 ('upgrade', 'upgrade', NULL, 'Upgrade', NULL),
 ('free', 'free', NULL, 'Free', NULL);

-- Asset categories: display_order -1 keeps a category out of the shop.
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('houses', 'Houses', 'Homes for your townsfolk', 1, 'silver', 'gold'),
 ('townbldgs', 'Town Buildings', 'Shops and workplaces', 2, 'silver', 'gold'),
 ('crops', 'Crops', 'Plant and harvest', 3, 'silver', 'gold'),
 ('decorations', 'Decorations', 'Make your town cheerful', 4, 'silver', 'gold'),
 ('debris', 'Debris', 'Clear it to make room', -1, 'axe', 'gold'),
 ('bgs', 'Borders', 'The island''s edge', -1, NULL, NULL);

-- The starting town's assets and the shop's first items (display_order -1: not sold); first_border_*
-- are the island's edge (UserExpansion, BorderActor), drawn from bgs/borders.txt by asset id.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('tent', 'Tent', 'A cosy home that pays rent', 'houses', NULL, 1, 10, 2, 2, 1, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '312d513e505968241d65d5beae691cfd'),
 ('cafe', 'Cafe', 'Serves the town and earns silver', 'townbldgs', NULL, 1, 2, 2, 2, 1, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '646599fa9a6f474b5e4266735f0e9ff6'),
 ('pumpkin', 'Pumpkin', 'Grows in a minute', 'crops', NULL, 1, 50, 1, 1, 0, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '8cab8430e772963f2c575c37492412c6'),
 ('bench', 'Bench', 'A place to rest', 'decorations', NULL, 1, 20, 1, 1, 1, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'c7bb3be0cce2c1ef37b6b76cf8503400'),
 ('rocks_large', 'Large Rocks', 'Clear them with a machete', 'debris', NULL, 1, 1, 2, 2, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'cabd902540e2b7321dbd3fcc64e0c8d2'),
 ('first_border_1', 'Shore', 'The island''s edge', 'bgs', NULL, 1, 0, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '6bbe975f905601a2b38ab3937757e1ec'),
 ('first_border_2', 'Shore', 'The island''s edge', 'bgs', NULL, 1, 0, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '068462ee5ea4c983222f61d3c0a85aa5'),
 ('first_border_3', 'Shore', 'The island''s edge', 'bgs', NULL, 1, 0, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'd34e86e1e343d747a03feb2efc1b614e');

-- Shop prices.
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (1, 100, 'tent', 'silver', 'f3825c151c4b3c3e3ac860fc0879f4f5'),
 (2, 250, 'cafe', 'silver', '972f3c98bc3fe1521c1c8d6e3731f914'),
 (3, 10, 'pumpkin', 'silver', '05331378bc33ea75e2bc7dc67118967e'),
 (4, 50, 'bench', 'silver', '50bf66b7246ccf64431f56a7535b3a64');

-- States: an asset's first state is the one no other state leads to, its last state is named 'last';
-- the activity on a state takes activity_duration seconds and leads to next_id.
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (16, 'first', 'tent', 'first', 0, 0, 17, 30, 'auto'),
 (17, 'last', 'tent', 'last', 0, 0, 17, 60, 'happyharvest'),
 (18, 'first', 'cafe', 'first', 0, 0, 19, 30, 'auto'),
 (19, 'last', 'cafe', 'last', 0, 0, 19, 120, 'harvest'),
 (20, 'first', 'pumpkin', 'first', 0, 0, 21, 60, 'auto'),
 (21, 'last', 'pumpkin', 'last', 0, 0, 20, 5, 'harvest'),
 (22, 'last', 'rocks_large', 'last', 0, 0, NULL, 3, 'break'),
 (23, 'last', 'bench', 'last', 0, 0, NULL, 0, NULL),
 (24, 'last', 'first_border_1', 'last', 0, 0, 0, 30, 'explore'),
 (25, 'last', 'first_border_2', 'last', 0, 0, 0, 30, 'explore'),
 (26, 'last', 'first_border_3', 'last', 0, 0, 0, 30, 'explore');

-- What an activity costs and gives, for asset level 1.
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version, hash_verifier) VALUES
 (1, 22, 1, 'axe', 1, 1, '1d7a53c132d1ddea192008ed40b4c1ae');
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, probability, resource_id, quantity, version, hash_verifier) VALUES
 (1, 16, 1, 1, 'xp', 5, 1, '14598a9131c2b71d1505bb89b362e779'),
 (2, 17, 1, 1, 'silver', 20, 1, 'd1067c687e4ca16892ba43bb9a7b4661'),
 (3, 17, 1, 1, 'xp', 2, 1, '6dfbfccd1c7e4758cace45865351c316'),
 (4, 18, 1, 1, 'xp', 10, 1, 'c481bfd8878ee9790759f1af28df80fc'),
 (5, 19, 1, 1, 'silver', 50, 1, 'f8a44a72ba89b337617ffea1d8a8b2da'),
 (6, 19, 1, 1, 'xp', 3, 1, '6f8cf1f763429c4b4522574525432e6c'),
 (7, 21, 1, 1, 'silver', 15, 1, '0319a218d2409a2ddc5289a146a82156'),
 (8, 21, 1, 1, 'xp', 1, 1, 'b542cc389b2b0b2db338b62f40d923b2'),
 (9, 22, 1, 1, 'xp', 5, 1, 'cbd4968ce1e1fae22b2346cf475bf582'),
 (10, 22, 1, 1, 'silver', 10, 1, 'ea66f4b043d304cbe3b779aac030cc3e'),
 (11, 23, 1, 1, 'happiness', 5, 1, '1a24b6b26dae1d139e858932ad57b020');

-- The first quests: harvest a pumpkin, then clear the rocks (the rocks task's GO zooms to them: zoom_asset).
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('q_first_harvest', 'First Harvest', 'Your pumpkins are ripe. Harvest one!', 1, 1, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Farming', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You harvested your first pumpkin.', 0),
 ('q_clear_rocks', 'Make Room', 'Clear the large rocks with your machete.', 1, 2, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Clearing', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You cleared the rocks.', 0);
INSERT INTO quest_dependencies (id, quest_id, dependson_quest_id, version) VALUES
 (1, 'q_clear_rocks', 'q_first_harvest', 1);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES
 (1, 'pumpkin', 'harvest'),
 (2, 'rocks_large', 'break');
-- A guided task's index is its guided_tasks row, which names the task it guides (GuidedTask).
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('q_first_harvest_1', 'q_first_harvest', 'guided', 1001, 1, 'pumpkin', 'Harvest a pumpkin', 'Tap a ripe pumpkin', 1, NULL, 0, 1, 1),
 ('q_clear_rocks_1', 'q_clear_rocks', 'asset_activity', 2, 1, 'rocks_large', 'Clear the large rocks', 'Tap the rocks', 1, 'zoom_asset=rocks_large', 0, 1, 1);
INSERT INTO quest_rewards (quest_reward_id, quest_id, resource_id, quantity, hash_verifier) VALUES
 (1, 'q_first_harvest', 'silver', 50, '7a9c603d12da567d3877cadc2414ea9e'),
 (2, 'q_first_harvest', 'xp', 10, 'e570935651e1f8e117e2ca63779ce3c6'),
 (3, 'q_clear_rocks', 'xp', 10, '46080211642fa07b955608f98aa3a399');

-- Game reminders: AnimalTownNotificationManager.scheduleGameReminderAlarm picks one at random
-- when the game goes to the background; notification_delay is in minutes, the id is numeric.
INSERT INTO game_reminder_notifications (game_reminder_notification_id, notification_delay, notification_string) VALUES
 ('6001', 240, 'Your crops are growing. Come back and harvest them!'),
 ('6002', 720, 'Your town is waiting for you!'),
 ('6003', 1440, 'Your islanders miss you. Come and see what they have built!');

-- Market, resource shop, inventory, selling and land.
-- The resource shop's packs (Shop's tabs and JamPopup read the plans named exclusive_<resource>,
-- cheapest first; a pack gives its first plan item and is bought through billing by
-- product_identification_number) and the inventory's slot packs (slot_refill_new, bought with gold).
-- A pack's art is plan-<plan_id> in packs/resources_shop2, else plan-<plan_id - 1>.
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (2001, 'exclusive_silver', '1000 silver', 1.99, 0, 0, 0, 0, 0, 0, 'silver_1', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, '544f9392f88d7b3fe25e54611313aace'),
 (2002, 'exclusive_silver', '3000 silver', 4.99, 0, 0, 0, 0, 0, 0, 'silver_2', 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 'fa58b027d1daa4e0d59c4a79d7a070b6'),
 (2003, 'exclusive_gold', '10 gold', 1.99, 0, 0, 0, 0, 0, 0, 'gold_1', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, '1d182392cc361536abad02b6d08c4095'),
 (2004, 'exclusive_gold', '30 gold', 4.99, 0, 0, 0, 0, 0, 0, 'gold_2', 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, '3173f34811b78d202495a974aa7be7b7'),
 (2005, 'exclusive_cheer', '20 cheer', 1.99, 0, 0, 0, 0, 0, 0, 'cheer_1', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 'dff22fef99db7aedfe1ace1374f2358a'),
 (2006, 'exclusive_cheer', '60 cheer', 4.99, 0, 0, 0, 0, 0, 0, 'cheer_2', 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 'c6d892d2ac3c419b03ba2c9ffde0affb'),
 (2007, 'exclusive_axe', '20 axe', 1.99, 0, 0, 0, 0, 0, 0, 'axe_1', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 'e46016da7a91e8a7b1a2434ec59c7666'),
 (2008, 'exclusive_axe', '60 axe', 4.99, 0, 0, 0, 0, 0, 0, 'axe_2', 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 'bbb3989eb39bca126a8f3a6b312d3f08'),
 (2009, 'exclusive_energy', '10 energy', 1.99, 0, 0, 0, 0, 0, 0, 'energy_1', 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, '46b6a6885d83047ae0026ed6cb3f8200'),
 (2010, 'exclusive_energy', '30 energy', 4.99, 0, 0, 0, 0, 0, 0, 'energy_2', 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 'a97df8d43c6e587c092e211f53975d08'),
 (2011, 'slot_refill_new', '5 inventory slots', 0, 0, 5, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, '50bc22e57b37bfbd035dbbad78863de7'),
 (2012, 'slot_refill_new', '15 inventory slots', 0, 0, 12, 0, 0, 0, 0, NULL, 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, '97e28375c2fbfc2d9abb3be30249d601'),
 (2013, 'slot_refill_new', '30 inventory slots', 0, 0, 20, 0, 0, 0, 0, NULL, 1, 1, 3, 0, 0, 0, 0, 0, 0, 0, 'e8417b86558405aa77ad07654c662c03');
INSERT INTO plan_items (plan_item_id, item_type, item_id, quantity, version, plan_id, sale_percentage, preprog_sale_percentage, hash_verifier) VALUES
 (2001, 'resource', 'silver', 1000, 1, 2001, 0, 0, 'ef6a64f8aa16a72960ade86c5d31b204'),
 (2002, 'resource', 'silver', 3000, 1, 2002, 0, 0, '2568ec9b66a07e2c4af06d341fa6b3fd'),
 (2003, 'resource', 'gold', 10, 1, 2003, 0, 0, 'f166dc8ffae1e78ad3a979ba7e50cea1'),
 (2004, 'resource', 'gold', 30, 1, 2004, 0, 0, 'aa890e7c52df2e5a8d98677d814f01da'),
 (2005, 'resource', 'cheer', 20, 1, 2005, 0, 0, '5946533d0a1a936dce84d061bce44d22'),
 (2006, 'resource', 'cheer', 60, 1, 2006, 0, 0, '1d36d728b41bfa6404347b16d458f85e'),
 (2007, 'resource', 'axe', 20, 1, 2007, 0, 0, 'c207644e96dcf2e6c69ebb0ff04c642e'),
 (2008, 'resource', 'axe', 60, 1, 2008, 0, 0, '237a0614f57e8c1e235684cd5b3a3ea1'),
 (2009, 'resource', 'energy', 10, 1, 2009, 0, 0, 'a1e8b5b2e45292c0430cf12c9adb97ba'),
 (2010, 'resource', 'energy', 30, 1, 2010, 0, 0, 'b23e51ca7731163f0946b6db384e2a7e'),
 (2011, 'collectableid', 'inventorycollectable', 5, 1, 2011, 0, 0, '3c8591ab9e7e04a9e4ab84e29f710ff8'),
 (2012, 'collectableid', 'inventorycollectable', 15, 1, 2012, 0, 0, 'f832b36722bc9c239b6cf09d7172edd0'),
 (2013, 'collectableid', 'inventorycollectable', 30, 1, 2013, 0, 0, 'd68c33c684b17934bb296a1a3d115386');
-- Local prices of the plans' dollar costs: the id is the cost in cents (Plan, ExchangePriceFactory).
CREATE TABLE `exchange_prices` (`exchange_price_id` INTEGER , `exchange_price_info` VARCHAR , PRIMARY KEY (`exchange_price_id`) );
INSERT INTO exchange_prices (exchange_price_id, exchange_price_info) VALUES
 (199, 'EUR:1.79,GBP:1.59,CAD:2.49,AUD:2.49'),
 (499, 'EUR:4.49,GBP:3.99,CAD:6.49,AUD:6.99');
-- Generators: one of Config.SPECIAL_CATEGORIES, listed in the shop's specials (the category the trade intro opens).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('generators', 'Generators', 'They make resources', -1, 'silver', 'gold'),
 ('specials', 'Specials', 'Special buildings', 7, 'silver', 'gold');
-- An asset sells for sell_percentage percent of its cost; a new user has initial_free_inventory_slot
-- slots in the inventory (User.checkAndAddInventory).
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('sell_percentage', '50', NULL, 1, 'f70469a01442dd6999565c5b72466178'),
 ('initial_free_inventory_slot', '10', NULL, 1, '48abf87da2291d13309719a51cb51a74');
-- Land: a tap on an expandable border starts its explore activity (asset_states 24-26), which costs the
-- border's price; when it ends the border has no next state, so the land grows (BorderActor.afterStateTransition)
-- and the forest around the new land becomes borders: thickets (UserAssetRenderer.createBorderAsset,
-- AssetHelper.getBorderAssetsWithoutPairing), drawn from bgs/thicket_last.png.
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
 ('explore', 'explore', 'break_front', 'Explore', NULL);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('thicket', 'Thicket', 'The island''s edge', 'bgs', NULL, 1, 0, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'c3106ae259f71f036738c534db537fdb');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (2001, 'last', 'thicket', 'last', 0, 0, 0, 30, 'explore');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (2001, 100, 'first_border_1', 'silver', 'fdb8a77e7e19a27885cf0d27e662990c'),
 (2002, 100, 'first_border_2', 'silver', '1653e4d9b200e69e4ddf28d383a1e0f1'),
 (2003, 100, 'first_border_3', 'silver', 'e70ed70994fc3e31bb4270705e99c0d7'),
 (2004, 100, 'thicket', 'silver', '69a59c8c6e066aaba2ed785a2ad02ea5');

-- Features, mini-games and sales: each features_and_sales row turns its feature on for a user at
-- min_level or above from 2020 to 2036 (SaleSystem.check, from level 2; the rows of this section spread over levels 2 to 6,
-- a few at each); an end within what TimerLabel shows. A row with a
-- negative trigger_level and no window is a player segment's (PlayerSegmentationSaleSystem: a user the server puts in a
-- segment, userSegmentAction): it runs delta_duration hours from the user's first start in the segment.
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3001, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'memory_mini_game', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3002, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'dice_game', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3003, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'three_door', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3004, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'crystal_ball', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3006, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'spin_wheel', NULL, NULL, 3, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3007, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'flick_n_win_mini_game', NULL, NULL, 3, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3008, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'bundle_sale_1', NULL, NULL, 3, NULL, '', NULL, NULL, 'bundle_gold_silver', NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3009, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'punch_mini_game', NULL, NULL, 3, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3010, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'scratchoff_ticket_sale', NULL, NULL, 4, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3011, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'dungeon_feature', NULL, NULL, 4, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3012, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'snl_popup', NULL, NULL, 4, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3014, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'bonus_center', NULL, NULL, 4, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3013, NULL, NULL, 48, 0, NULL, 'bundle_sale_1', NULL, NULL, 2, '-1', '', NULL, NULL, 'bundle_segment_axe', NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3005, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'progressive_sale', NULL, NULL, 5, NULL, '', NULL, NULL, 'progressive_sale_gold_1;progressive_sale_gold_2', 'Buy More Save More', NULL, 0, NULL, NULL, 1, 1, 1, NULL);
-- Rewards: the memory game's per round (MemoryGameIntroPopUp.getRewards), the three doors', the crystal ball's, the wheel's, flick n win's (its tiles other than axes), the punch board's, the scratch ticket's, the bonus
-- center's for each task of its quest (questId:taskId).
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename, hash_verifier) VALUES
 (3101, 'memory_mini_game_round_1', 'resource', 'axe', 1, 0.5, 1, NULL, '092c6d356a82d59760eb878820a90fd5'),
 (3102, 'memory_mini_game_round_1', 'resource', 'silver', 50, 0.5, 1, NULL, '69cb3001bf429f2b683d3281391a8f6c'),
 (3103, 'memory_mini_game_round_2', 'resource', 'axe', 2, 0.5, 1, NULL, '1672bc31611864b98cc345efc01ddabd'),
 (3104, 'memory_mini_game_round_2', 'resource', 'silver', 100, 0.5, 1, NULL, '5bd6fc24c56253f8ce402252b46a7c95'),
 (3105, 'memory_mini_game_round_3', 'resource', 'axe', 3, 0.5, 1, NULL, '93fd22b7cd457cb7c417527c1cea4162'),
 (3106, 'memory_mini_game_round_3', 'resource', 'silver', 150, 0.5, 1, NULL, 'ac6ab714f9d369d1eecbc907511a2fac'),
 (3107, 'memory_mini_game_round_4', 'resource', 'axe', 4, 0.5, 1, NULL, '80eda75ef0bfa6a787575009b0dc5d12'),
 (3108, 'memory_mini_game_round_4', 'resource', 'silver', 200, 0.5, 1, NULL, 'd443f73452470bb7258a7265a6667574'),
 (3109, 'memory_mini_game_round_5', 'resource', 'axe', 5, 0.5, 1, NULL, 'ce8a6a1dd9f2212828dfbed8061b5cb0'),
 (3110, 'memory_mini_game_round_5', 'resource', 'silver', 250, 0.5, 1, NULL, '164fef723b80199f759e161a9e12b8c1'),
 (3111, 'memory_mini_game_round_6', 'resource', 'axe', 6, 0.5, 1, NULL, '44d1f38b40c76e5d32f1c500a8eaba4e'),
 (3112, 'memory_mini_game_round_6', 'resource', 'silver', 300, 0.5, 1, NULL, '225ec17cdd612afe5a46b825cced6fe3'),
 (3121, 'three_door_mini_game', 'resource', 'gold', 5, 0.2, 1, NULL, '3e35e2a01f8dca19aa9b6f6c3624e24d'),
 (3122, 'three_door_mini_game', 'resource', 'silver', 100, 0.4, 1, NULL, '9eb670549bd94655ad8764978abc6657'),
 (3123, 'three_door_mini_game', 'resource', 'axe', 10, 0.4, 1, NULL, '2fedeae5a35a5b188a545bc50d8fec09'),
 (3131, 'crystal_ball', 'resource', 'silver', 150, 0.5, 1, NULL, '7dda740499ba2bac0d1562676256c28c'),
 (3132, 'crystal_ball', 'resource', 'axe', 4, 0.3, 1, NULL, '51b0d5e376857a9714780e7db6c6eed4'),
 (3133, 'crystal_ball', 'resource', 'gold', 3, 0.2, 1, NULL, '237e2e716df79a361b1d77e8de698dda'),
 (3141, 'spin_wheel', 'resource', 'silver', 100, 3.0, 1, NULL, '9534c07b3f8a77020eb0b342029000c1'),
 (3142, 'spin_wheel', 'resource', 'axe', 2, 2.0, 1, NULL, 'ffc6b0ed6306fd9a7082c31525206962'),
 (3143, 'spin_wheel', 'resource', 'gold', 2, 1.0, 1, NULL, 'd2c7597233f115a2f9534522692eaa59'),
 (3144, 'spin_wheel', 'resource', 'silver', 250, 1.0, 1, NULL, 'c68b54836ee16a3deb750b1305852f77'),
 (3145, 'spin_wheel', 'resource', 'axe', 5, 1.0, 1, NULL, 'b888fee80eee78bd782a828c5a68fad2'),
 (3146, 'spin_wheel', 'resource', 'gold', 5, 0.5, 1, NULL, '3fd9761f4c458124acc6a27a1e880279'),
 (3151, 'flick_n_win_mini_game', 'resource', 'silver', 50, 3.0, 1, NULL, '525018ea93ab2944fb55f06508cc4f03'),
 (3152, 'flick_n_win_mini_game', 'resource', 'gold', 1, 1.0, 1, NULL, 'd038ffb1fcbd2967d7f4f67de1323220'),
 (3153, 'flick_n_win_mini_game', 'resource', 'cheer', 5, 2.0, 1, NULL, 'a7f9aa8d634cecb26356a30429d84290'),
 (3161, 'punch_out_mini_game', 'resource', 'silver', 60, 3.0, 1, NULL, 'd20e5cc340ed2e504c3e4506a4111e02'),
 (3162, 'punch_out_mini_game', 'resource', 'axe', 2, 2.0, 1, NULL, '5376378660afbca47695aee4e7e4cbfd'),
 (3163, 'punch_out_mini_game', 'resource', 'gold', 1, 1.0, 1, NULL, 'f3e2b2c9809d8b032c68402673f7aa61'),
 (3164, 'punch_out_mini_game', 'resource', 'cheer', 4, 2.0, 1, NULL, 'fd3a0df3d0008e9033eaa937a9894b12'),
 (3171, 'scratch_off_ticket', 'resource', 'silver', 80, 3.0, 1, NULL, '65a785918997ee0c040c54ca737be1e9'),
 (3172, 'scratch_off_ticket', 'resource', 'axe', 3, 2.0, 1, NULL, '7589d8b49b01a6a656dc074718fdde64'),
 (3173, 'scratch_off_ticket', 'resource', 'gold', 2, 1.0, 1, NULL, 'dad02902f598b9e26c88a8f9c6665e6d'),
 (3181, 'invisible_bonus_bc_tasks:invisible_bonus_bc_tasks_1', 'resource', 'gold', 3, 1.0, 1, NULL, 'eca322f16f164961911fe6d67be87648'),
 (3182, 'invisible_bonus_bc_tasks:invisible_bonus_bc_tasks_2', 'resource', 'silver', 100, 1.0, 1, NULL, '94eb25b14c05b39754a3792cad0799f1');
-- The tickets that the mini-games count (User.getCollectableCount), bought with their plans.
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('threedoor_ticket', 'Three Door Key', 'Three Door Key', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('crystalball_ticket', 'Fortune', 'Fortune', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('spin_wheel_collectable', 'Spin', 'Spin', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('punchplayticketcollectable', 'Punch Board', 'Punch Board', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('punchticketcollectable', 'Punch', 'Punch', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('scratchticketcollectable', 'Scratch Ticket', 'Scratch Ticket', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL);
-- Plans: keys, fortunes, spins, punches and scratch tickets for gold; the sales' plans cost money (a product of the store's billing).
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (3001, 'threedoor', 'Three Door Keys', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'b80a789e451e9c9fcc85dc340f30ddf3'),
 (3002, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'dfbf706b050ee9ded10538aee9b8780e'),
 (3003, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 5, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '284d439942f2d5579f2c885c51e565b6'),
 (3004, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 9, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '6b2be7cc28c32d81c761e8bea2ad2923'),
 (3005, 'spin_wheel', 'Spins', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '7a17b9b0af3c8c2e9664510c9e618ebc'),
 (3006, 'punch_play_ticket', 'Punch Boards', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '31e27c67f5b4313e1dee64093946e567'),
 (3007, 'punch_play_ticket', 'Punch Boards', 0.0, 0.0, 5, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '5e86cb51fbd041445516d7be0d4c05bb'),
 (3008, 'punch_play_ticket', 'Punch Boards', 0.0, 0.0, 9, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '6a9c2a5b26ef55d12d651e1e3269f4ae'),
 (3009, 'punch_ticket', 'Punches', 0.0, 0.0, 1, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'b80b463cce699b6aa6e4991c678ec404'),
 (3010, 'punch_ticket', 'Punches', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '6068bd8483bd4d8eeb65ff10cf700451'),
 (3013, 'punch_ticket', 'Punches', 0.0, 0.0, 4, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '9bb767596575c522b716ff9baa3da9ea'),
 (3031, 'scratch_ticket', 'Scratch Tickets', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '7aa15c80468546d22891fd2aac891c17'),
 (3032, 'scratch_ticket', 'Scratch Tickets', 0.0, 0.0, 5, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '5d4e580cbe7043902acd881cafeac581'),
 (3033, 'scratch_ticket', 'Scratch Tickets', 0.0, 0.0, 9, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'ac4f52e35a5de3dcbbb3414e5c4dfa05'),
 (3011, 'gold_progressive_1', 'gold_progressive_1', 1.99, 0.0, 0, 0, 0, 0, 0, 'progressive_sale_gold_1', 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'b3394d279f95b8c3ea373429f850d88c'),
 (3012, 'gold_progressive_2', 'gold_progressive_2', 4.99, 0.0, 0, 0, 0, 0, 0, 'progressive_sale_gold_2', 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'ab5ecd09e7406931b42a5ade4b3f61be'),
 (3021, 'bundle_gold_silver', 'bundle_gold_silver', 4.99, 1.99, 0, 0, 0, 0, 0, 'bundle_sale_gold_silver', 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '58d31bba574cdd985578d6191d765485'),
 (3023, 'bundle_segment_axe', 'bundle_segment_axe', 4.99, 1.99, 0, 0, 0, 0, 0, 'bundle_sale_segment_axe', 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '9b21a5137ac5e1b936e564a9027afe5d');
INSERT INTO plan_items (plan_item_id, item_type, item_id, quantity, version, plan_id, sale_percentage, preprog_sale_percentage, hash_verifier) VALUES
 (3001, 'collectableid', 'threedoor_ticket', 1, 1, 3001, 0, 0, '575f75d75ac245c2ef69d70b5c40fa70'),
 (3002, 'collectableid', 'crystalball_ticket', 1, 1, 3002, 0, 0, '722703f78fe8d6e08926abbd3f73bc4d'),
 (3003, 'collectableid', 'crystalball_ticket', 3, 1, 3003, 0, 0, 'a2884dc75c34e84e3678c56547be4c4a'),
 (3004, 'collectableid', 'crystalball_ticket', 6, 1, 3004, 0, 0, '78a320c06e7fdc376d6df14f303d0a15'),
 (3005, 'collectableid', 'spin_wheel_collectable', 1, 1, 3005, 0, 0, '3d28895190116745228ce66a20c379bf'),
 (3006, 'collectableid', 'punchplayticketcollectable', 1, 1, 3006, 0, 0, '9d0db4521690293595ed3ff580b83bd3'),
 (3007, 'collectableid', 'punchplayticketcollectable', 3, 1, 3007, 0, 0, '63258b30dd92fafafbc6e012ded8a611'),
 (3008, 'collectableid', 'punchplayticketcollectable', 6, 1, 3008, 0, 0, 'f7292d067a7aa73b8aea94288387c868'),
 (3009, 'collectableid', 'punchticketcollectable', 1, 1, 3009, 0, 0, 'a6fbca8769438f4a0609f9a16dd76f2d'),
 (3010, 'collectableid', 'punchticketcollectable', 3, 1, 3010, 0, 0, '4dcc281a24dc931da62be73241594353'),
 (3013, 'collectableid', 'punchticketcollectable', 6, 1, 3013, 0, 0, 'b048a55efe05e20565c412dfdca6f867'),
 (3031, 'collectableid', 'scratchticketcollectable', 1, 1, 3031, 0, 0, '36955a39be8b532854298dbc5ea24dad'),
 (3032, 'collectableid', 'scratchticketcollectable', 3, 1, 3032, 0, 0, '498520a4958ab08feb85a51208c930e5'),
 (3033, 'collectableid', 'scratchticketcollectable', 6, 1, 3033, 0, 0, '5d222ea0f7dfc11f63bfe9afda06a411'),
 (3011, 'resource', 'gold', 20, 1, 3011, 0, 0, '7b562daf4e6ab4680f9d643b9f92de72'),
 (3012, 'resource', 'gold', 60, 1, 3012, 0, 0, 'f58bbf60f5b8fc6744c5295d6db62363'),
 (3021, 'resource', 'gold', 30, 1, 3021, 0, 0, 'af5353cc27903ba21c588644fc83db43'),
 (3022, 'resource', 'silver', 1000, 1, 3021, 0, 0, '4d9de3b480eefd0a08b8a843cc5959a5'),
 (3023, 'resource', 'axe', 20, 1, 3023, 0, 0, '6b4e1e01fbfce0aa8046f480bbbd8fb3'),
 (3024, 'resource', 'silver', 500, 1, 3023, 0, 0, 'b43ec204e145c74d7a5c0862d9171634');
-- The three doors' citizen on the map (ThreeDoorCitizenProducerActor), a debris that opens the game.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('sw_three_door', 'Three Doors', 'Tap to play the three doors', 'debris', NULL, 1, 1, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '078d1204d6864acfb0eff1310a9fb5f2');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (3001, 'last', 'sw_three_door', 'last', 0, 0, NULL, 0, NULL);
-- The sales' popups and the wheel's (its announcerImage: the wheel, the prize chart, in ui/spinwheel/) (AssetHelper.getInstance(PopupDefinition.class, id)).
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('progressive_sale', NULL, 'Buy more, save more!', 'Buy More Save More'),
 ('bundle_sale', NULL, 'Gold and silver together, for less!', 'Bundle Sale'),
 ('DUNGON_POPUP', 'axe:1', 'Tap a thicket twice to clear it for 1 machete; one thicket a row hides treasure, some hide snakes.', 'Furious Pete''s Dungeon'),
 ('DUNGON_REWARD_POPUP', 'Collect', '', 'Treasure!;You found treasure in the dungeon.'),
 ('DUNGON_POPUP_CONFIRMATION', NULL, 'Leave the dungeon? Your way through stays for your return.', 'Leave?'),
 ('DUNGON_POPUP_RESTART', NULL, 'You found every treasure! Start a new dungeon?', 'Well done!'),
 ('DUNGON_POPUP_START_CONTINUE', NULL, 'You reached the last row. Start a new dungeon or go on?', 'The last row!'),
 ('SNL_BUY_POPUP', 'silver:50', 'Race the three others to the last square! Gifts lie on the way.', 'Snakes and Ladders'),
 ('SNL_REWARD_RESOURCE', 'Collect', '', 'A gift!;You found a gift on the board.'),
 ('SNL_POPUP_CONFIRMATION', NULL, 'Leave this game? It ends here.', 'Leave?'),
 ('mg_spin_the_wheel_popup', 'sw_spin_wheel_default.png,sw_prize_chart_default.png', 'Spin the wheel to win a prize!', 'Spin the Wheel');
-- The dungeon's treasure of each row (Maze.explore: slot_payouts of type dungeon_col_<row>), and the chance in percent that
-- an empty thicket hides a snake at each of the 25 explorations (game_params dungeon_trap_probability). Snakes and ladders:
-- its board (game_params snl: width:height, then from:to of ladders and snakes, square:payout type of gifts), the gifts
-- (slot_payouts snl_gift) and the winner's prize (snl).
INSERT INTO slot_payouts (slot_payout_id, probablity, reward, quantity, slot_machine_id, type, hash_verifier) VALUES
 (3010, 2.0, 'silver', 50, NULL, 'dungeon_col_1', 'a678485c9d0fbb0519b406f1f1720567'),
 (3011, 1.0, 'axe', 2, NULL, 'dungeon_col_1', '811fba81a31f35b1f08dd7cf2a397eda'),
 (3012, 0.5, 'gold', 1, NULL, 'dungeon_col_1', '80e3506f92b7d224e43082eee05244d0'),
 (3020, 2.0, 'silver', 100, NULL, 'dungeon_col_2', '29bdaffeb52859df09537053bbade612'),
 (3021, 1.0, 'axe', 3, NULL, 'dungeon_col_2', '43c0b7d7a6070c6fb1568dc14bd1b243'),
 (3022, 0.5, 'gold', 2, NULL, 'dungeon_col_2', 'deacee4fcceefbbaca6b20fec04a2ad5'),
 (3030, 2.0, 'silver', 150, NULL, 'dungeon_col_3', 'ce509dba53c53b9ff03aa69cff809d72'),
 (3031, 1.0, 'axe', 4, NULL, 'dungeon_col_3', 'f106dab87546eba9376af72db3c126e2'),
 (3032, 0.5, 'gold', 3, NULL, 'dungeon_col_3', 'ef7543771e2a691eb22c0115952c4a7d'),
 (3040, 2.0, 'silver', 200, NULL, 'dungeon_col_4', '3f62bb7310e80117b6f2746424a89022'),
 (3041, 1.0, 'axe', 5, NULL, 'dungeon_col_4', 'e2fbde060fea80b38bb1339f708a3c5e'),
 (3042, 0.5, 'gold', 4, NULL, 'dungeon_col_4', '377e23d3da6ae1f39a3d70ddb9ee4061'),
 (3050, 2.0, 'silver', 250, NULL, 'dungeon_col_5', 'f1ca70aea53b8cc6405f3bf2c5c891f3'),
 (3051, 1.0, 'axe', 6, NULL, 'dungeon_col_5', '42ea4e98360cd98e45df5cd95f8abb8d'),
 (3052, 0.5, 'gold', 5, NULL, 'dungeon_col_5', '881371cbef57647a5cedd9fe12429b82'),
 (3061, 2.0, 'silver', 40, NULL, 'snl_gift', '87bfcf267fac1e71fc9865cdbfd683b9'),
 (3062, 1.0, 'axe', 2, NULL, 'snl_gift', '2ed05bd361ca195cd3a0468a110284ed'),
 (3063, 1.0, 'gold', 5, NULL, 'snl', '6244fcf1d46c45440173eb38147f0f3a'),
 (3064, 1.0, 'axe', 5, NULL, 'snl', '6d3762e9f0470129a54ebeda9684bc00');
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('dungeon_trap_probability', '0,0,5,5,10,10,10,15,15,15,20,20,20,20,25,25,25,25,30,30,30,30,30,30,30', NULL, 1, 'ac840fd2765786c793710f7b03abd237'),
 ('snl', '5:4;3:12;7:14;17:8;19:5;2:snl_gift;4:snl_gift;5:snl_gift;6:snl_gift;9:snl_gift;10:snl_gift;11:snl_gift;12:snl_gift;13:snl_gift;14:snl_gift;15:snl_gift;16:snl_gift;18:snl_gift', NULL, 1, '2c67e942daf04feb9928de6838b8d811');
-- The bonus center's quest (an active quest whose id holds bc_; the server activates it, a town's userQuests): its tasks
-- are the town's (harvest a pumpkin, clear the rocks); not shown in the quest list.
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('invisible_bonus_bc_tasks', 'Bonus Center', 'Finish the tasks for bonus rewards', 0, 9, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Bonus', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You finished the bonus tasks.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('invisible_bonus_bc_tasks_1', 'invisible_bonus_bc_tasks', 'asset_activity', 1, 1, 'pumpkin', 'Harvest a pumpkin', 'Tap a ripe pumpkin', 1, NULL, 0, 1, 1),
 ('invisible_bonus_bc_tasks_2', 'invisible_bonus_bc_tasks', 'asset_activity', 2, 1, 'rocks_large', 'Clear the large rocks', 'Tap the rocks', 1, NULL, 0, 1, 2);
-- Debris the town makes by itself: the rocks alone (with no row each debris, the mini-games' citizens too, was drawn alike).
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, auto_generation_time_interval, available_space_fraction_inverse) VALUES
 (3001, 'rocks_large', 1.0, 0, 0);

-- Social: the community, neighbours and gifts, teams, trade, the leaderboard.
-- A locked neighbour slot's price: the first plan named inviteslot_refill.
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (5001, 'inviteslot_refill', 'Another neighbour slot', 0, 0, 10, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 'eeafc603a9c6e87939a63a42fe7c1fc3');
-- The community's profile pictures: an asset's market image each (SocialProfilePicPopup).
INSERT INTO profile_pics (profile_pic_id, name, gender) VALUES
 ('pumpkin', 'Pumpkin', 'f'),
 ('bench', 'Bench', 'm');

-- Helpers: jane comes with the new user's town (the server's userAnimalHelpers), bear is sold in
-- the market's boundhelpers; a helper's asset has the helper's id, its IDLE animation is the sprite
-- helpers/<id>/activity_idle.txt (Helper.initialize makes no helper without it), activity_misc the one
-- that it shows while it walks or works (ActionActor.getAsset falls back to it).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('boundhelpers', 'Helpers', 'They do the work for you', 5, 'gold', 'gold');
INSERT INTO helpers (imageZipMd5, helper_id, name, min_level, num_tiles_x, num_tiles_y) VALUES
 (NULL, 'jane', 'Jane', 1, 1, 1),
 (NULL, 'bear', 'Bear', 1, 1, 1);
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('jane', 'Jane', 'Your first helper', 'boundhelpers', NULL, 1, 1, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'c98b4a6cfabc9ab7ee70c9deed73a7b0'),
 ('bear', 'Bear', 'A strong helper', 'boundhelpers', NULL, 1, 1, 1, 1, 0, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '590302f2387727e3a6dc71b5131d05da');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (1001, 10, 'bear', 'gold', '5e96fbfc76f9aa544a586fc954c3c0ab');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (1001, 'last', 'jane', 'last', 0, 0, NULL, 0, 'free'),
 (1002, 'last', 'bear', 'last', 0, 0, NULL, 0, 'free');
INSERT INTO sprite_animations (sprite_animation_id, animation, name, fps, xpos, ypos, type, target, continuous, level_dependent, activity) VALUES
 (1001, NULL, 'activity_idle', 0, 0, 0, 'helper', 'jane', 1, 0, 'activity_idle'),
 (1002, NULL, 'activity_idle', 0, 0, 0, 'helper', 'bear', 1, 0, 'activity_idle'),
 (1003, NULL, 'activity_misc', 0, 0, 0, 'helper', 'jane', 1, 0, 'activity_misc'),
 (1004, NULL, 'activity_misc', 0, 0, 0, 'helper', 'bear', 1, 0, 'activity_misc');

-- Sales: the golden and silver seed sales turn on for a user at level 5 or above from
-- 2020 to 2036 (SaleSystem.check); their crops (GoldenSeedActor, SilverSeedActor by their id's prefix) are
-- found by the sale popup's PLANT in the market's featured category (game_params *_sale_assets_bundle_1; a silver
-- seed crop's game_param gives the levels it is offered at, the most machetes its harvests pay and after how many
-- harvests without machetes one pays them); each seed's harvest gives one of its rewards, by probability.
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3501, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'golden_seed', NULL, NULL, 5, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3502, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'silver_seed', NULL, NULL, 5, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL);
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('featureds', 'Featured', 'On sale now', 0, 'silver', 'gold');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('sw_golden_seed_blue_tajiri', 'Golden Seed', 'Plant it for a golden harvest', 'crops', NULL, 2, 10, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'fc2e4f42a24365599f247b5dcf848ebc'),
 ('wt_silver_seed_pumpkin', 'Silver Seed', 'Plant it for machetes', 'crops', NULL, 2, 10, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '5359b1bc16363034751f56e32efc5199');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (3501, 5, 'sw_golden_seed_blue_tajiri', 'gold', 'b1633b8dbbbfdf660d67d49196fb77e9'),
 (3502, 20, 'wt_silver_seed_pumpkin', 'silver', '093803b10a967f1454bdab306ae35728');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (3501, 'first', 'sw_golden_seed_blue_tajiri', 'first', 0, 0, 3502, 60, 'auto'),
 (3502, 'last', 'sw_golden_seed_blue_tajiri', 'last', 0, 0, 3501, 5, 'harvest'),
 (3503, 'first', 'wt_silver_seed_pumpkin', 'first', 0, 0, 3504, 60, 'auto'),
 (3504, 'last', 'wt_silver_seed_pumpkin', 'last', 0, 0, 3503, 5, 'harvest');
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, probability, resource_id, quantity, version, hash_verifier) VALUES
 (3501, 3502, 1, 0.3, 'gold', 3, 1, 'fcdf85beaeb28973f52ec7fadd41c231'),
 (3502, 3502, 1, 0.7, 'silver', 200, 1, 'f94fc193893e0e520e0b8eb55723d0a9'),
 (3503, 3504, 1, 0.5, 'axe', 2, 1, '83c05cd32c19e2da6d36e6c6aa34f129'),
 (3504, 3504, 1, 0.5, 'silver', 30, 1, '90102ae4b8648099a01839622b2d81eb');
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('golden_seed_sale_assets_bundle_1', 'sw_golden_seed_blue_tajiri', NULL, 1, '3f086aa40b43b7ea99224e036a78b55a'),
 ('silver_seed_sale_assets_bundle_1', 'wt_silver_seed_pumpkin', NULL, 1, '4ea32412aeecb6dea43c36b1e6c647c7'),
 ('wt_silver_seed_pumpkin', 'min_level:1;max_level:99;max_axe_payout:10;max_crops_harvested:3', NULL, 1, 'dd25ada71e8ddb84c2807e44ff79b282');
-- The raffle (raffle_mini_game, level 5): extra_info its round in minutes, extra_info_2 its raffle id; each round
-- offers the assets of its feature_meta_data row (raffle_mini_game_<n>, n cycling through the raffle's rows) at
-- the chance per ticket given after each; tickets are the collectable raffleticketcollectable, bought with gold by
-- the plans raffle_ticket; at a round's end a ticketed asset is won by its chance, into the inventory. Its art is
-- the asset server's ui/raffle/raffle.zip (marker.txt and the images), which the game downloads.
CREATE TABLE `feature_meta_data` (`feature_meta_data_id` INTEGER , `feature_type` VARCHAR , `feature_identifier` INTEGER , `feature_sub_type` VARCHAR , `value` VARCHAR , PRIMARY KEY (`feature_meta_data_id`) );
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3503, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'raffle_mini_game', NULL, NULL, 5, NULL, '', NULL, NULL, 'raffle_duration:2', 'raffle_id:1', NULL, 0, NULL, NULL, 1, 1, 1, NULL);
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value) VALUES
 (3501, 'raffle_mini_game', 1, 'raffle_mini_game_1', 'bench:25,tent:10'),
 (3502, 'raffle_mini_game', 1, 'raffle_mini_game_2', 'cafe:10,bench:25');
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('raffleticketcollectable', 'Raffle Ticket', 'Raffle Ticket', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL);
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (3501, 'raffle_ticket', 'Raffle Ticket', 0, 0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '482a2118b17d7ecc83c7cc9af8ecf2af'),
 (3502, 'raffle_ticket', 'Raffle Tickets', 0, 0, 5, 0, 0, 0, 0, NULL, 1, 1, 2, 0, 0, 0, 0, 1.0, 0, 0, '6c06beffbedb211e1329fee7e5c22d8f');
INSERT INTO plan_items (plan_item_id, item_type, item_id, quantity, version, plan_id, sale_percentage, preprog_sale_percentage, hash_verifier) VALUES
 (3501, 'collectableid', 'raffleticketcollectable', 1, 1, 3501, 0, 0, '766ed256bda820b279ba08e305848dad'),
 (3502, 'collectableid', 'raffleticketcollectable', 4, 1, 3502, 0, 0, 'd3002cbed352d6f2ce1caa5decf3cec7');

-- Features entered from the town: slots. The slot machine building (category slots:
-- MinigameActor) opens the lobby of the slot types of its level; each type's machines spin for the
-- payouts of their rows (probablity: share of the draw; a resource payout is scaled by the wager over
-- the minimum wager).
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('slots', 'Slots', 'Spin to win resources', 5, 'silver', 'gold');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('mg_slot_actor', 'Slot Machines', 'Spin the slots to win resources', 'slots', NULL, 1, 1, 2, 2, 0, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '0602089af606140d01bfcb2eff955dc4');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (4001, 200, 'mg_slot_actor', 'silver', 'eb6c27da875adb12570404c45405ca06');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (4001, 'last', 'mg_slot_actor', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO slot_types (slot_type_id, name, icon, level, display_order, start_time, end_time) VALUES
 (4001, 'Silver Slots', 'silver', 1, 1, NULL, NULL);
INSERT INTO slot_machines (slot_machine_id, name, resource, percentage_wager1, percentage_wager2, minimum_wager, maximum_wager, other_wager, slot_type, display_order, start_time, end_time) VALUES
 (4001, 'Silver Machine', 'silver', 10, 20, 10, 50, 5, 4001, 1, NULL, NULL);
INSERT INTO slot_payouts (slot_payout_id, probablity, reward, quantity, slot_machine_id, type, hash_verifier) VALUES
 (4001, 0.5, 'silver', 20, 4001, NULL, '2d13b405b54afa4c95bfb9b71c75163b'),
 (4002, 0.25, 'silver', 60, 4001, NULL, '5e84acc3be5e3373e7ebe26a4982bcfe'),
 (4003, 0.25, 'gold', 1, 4001, NULL, 'e6adc29496b45966e3d139a2e55ae79b');

-- Crafting: a building of a category whose id starts with craft (CraftActor). Its craft
-- activity opens the recipes of its level (asset_craftitems); crafting takes the recipe's items and
-- craft_duration seconds, then the harvest gives the recipe's item.
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
 ('craft', 'craft', 'harvest_front', 'Craft', NULL);
INSERT INTO asset_categories (asset_category_id, name, description, display_order, resource_id, sped_resource_id) VALUES
 ('craftshops', 'Workshops', 'Craft new goods', 6, 'silver', 'gold');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('craft_workshop', 'Workshop', 'Crafts gold from silver and a machete', 'craftshops', NULL, 1, 1, 2, 2, 0, -1, 1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '71c98992cf2cb781b1b228ded4e5f644');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (4011, 150, 'craft_workshop', 'silver', 'ba453c9ce5ee1d001acf69699c289f9d');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (4011, 'first', 'craft_workshop', 'first', 0, 0, 4012, 30, 'craft'),
 (4012, 'last', 'craft_workshop', 'last', 0, 0, 4011, 3, 'harvest');
INSERT INTO craftitems (craftitem_id, item, quantity, req_item1, req_item1_quantity, req_item2, req_item2_quantity, req_item3, req_item3_quantity, craft_duration) VALUES
 ('craft_gold', 'gold', 2, 'silver', 30, 'axe', 1, NULL, 0, 10);
INSERT INTO asset_craftitems (asset_craftitem_id, asset_id, craftitem_id, asset_level) VALUES
 (4011, 'craft_workshop', 'craft_gold', 1);
-- The mystery box (mystery_box, level 6): extra_info names the marker file of its art, the asset server's
-- ui/mysterybox/mysterybox.zip, which the game downloads before its HUD icon shows; its boxes are the
-- feature_meta_data rows of mystery_box 1 (the sub type names the box's plan and its feature_rewards, the value
-- name|back|back|image|short name|opening text); popup_definitions mystery_box_intro_popup: title,
-- description (three texts), images (ticket, asset, resource, announcer). A box bought opens to one reward.
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3504, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'mystery_box', NULL, NULL, 6, NULL, '', NULL, NULL, 'marker.txt', NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL);
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('mystery_box_intro_popup', 'ticket.png|iso_asset.png|iso_resource.png|announcer.png', 'Mystery boxes are here!|Each box holds a surprise|Open one before they are gone!', 'Mystery Box');
INSERT INTO feature_meta_data (feature_meta_data_id, feature_type, feature_identifier, feature_sub_type, value) VALUES
 (3511, 'mystery_box', 1, 'mystery_box_silver', 'Silver Box|Silver, machetes or gold|Open it to see|box_silver.png|Silver Box|Opening your box...'),
 (3512, 'mystery_box', 1, 'mystery_box_gold', 'Gold Box|A bench or gold|Open it to see|box_gold.png|Gold Box|Opening your box...');
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (3511, 'mystery_box_silver', 'Silver Box', 0, 0, 0, 50, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '5c61a16a27c4598a11e97df705fcc08f'),
 (3512, 'mystery_box_gold', 'Gold Box', 0, 0, 3, 0, 0, 0, 0, NULL, 1, 1, 2, 0, 0, 0, 0, 1.0, 0, 0, '8a4c2db8824d55e9fda13eeb76762d6a');
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename, hash_verifier) VALUES
 (3501, 'mystery_box_silver', 'resource', 'silver', 100, 0.5, 1, NULL, 'a2dc6717e6c414a6d2617993d1f97c50'),
 (3502, 'mystery_box_silver', 'resource', 'axe', 3, 0.3, 1, NULL, '1621a6c72da3c5a0e5272b0c82108b1b'),
 (3503, 'mystery_box_silver', 'resource', 'gold', 2, 0.2, 1, NULL, '65b561f5e9d7acea84238f5502b7a325'),
 (3504, 'mystery_box_gold', 'asset', 'bench', 1, 0.5, 1, NULL, 'ac5c8c73a70abf1076362af5f7517a73'),
 (3505, 'mystery_box_gold', 'resource', 'gold', 6, 0.5, 1, NULL, '3438e55a850fecca2b2fbcc6c4b0ef9a');
-- The machete sales (asset_axe_sale, helper_axe_sale; level 6): an asset's alternate_cost_<resource> property is
-- its price in that resource (Asset.getAlternateCosts); the asset sale offers the assets priced in machetes at a
-- level the user sees (the property's level; alternate_display_order orders them, -1 hides), the helper sale the
-- boundhelpers priced so that the user doesn't have; popup_definitions asset_axe_sale and helper_axe_sale (the
-- asset sale's title is its extra_info_2).
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3505, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'asset_axe_sale', NULL, NULL, 6, NULL, '', NULL, NULL, NULL, 'Machete Sale', NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3506, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'helper_axe_sale', NULL, NULL, 6, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL);
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('asset_axe_sale', NULL, 'Buy these with machetes!', 'Machete Sale'),
 ('helper_axe_sale', NULL, 'Hire a helper with machetes!', 'Helper Sale');
INSERT INTO asset_properties (asset_property_id, level, value, name, asset_id, hash_verifier) VALUES
 (3501, 1, '5', 'alternate_cost_axe', 'bench', '59adc45c3e9e72cf25f7430e9e9e15ef'),
 (3502, 1, '1', 'alternate_display_order', 'bench', '6adfcbd51266690d94902f00e887c4f6'),
 (3503, 1, '20', 'alternate_cost_axe', 'bear', '05bb628b9a74eeeef38e71b5c3a2a9f7');


-- Social, continued.
-- The neighbour slots a user starts with (User.checkAndAddInviteSlots): each invite takes one.
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('initial_free_invite_slot', '3', NULL, 1, '384cfb5499add4f995c2282322e9f56d');
-- What a user can send a neighbour (SocialSelectGiftPopup): resources, no limit on the sends.
INSERT INTO social_gifts (social_gift_id, name, quantity, type, visibility, available, on_demand_quantity, hash_verifier) VALUES
 (5001, 'silver', 50, 'resource', 'all', -1, 0, '6632d37f4369a9d40aa3ea544d8a33d3'),
 (5002, 'axe', 2, 'resource', 'all', -1, 0, '51f0513694995cd10b5ad3c53c56f02f');
-- Gifts: how many a user accepts a day, and how long (seconds) before a neighbour can have another.
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('social_max_accepts', '20', NULL, 1, 'ee2610b5f6a8caa23551bd051cdd41e8'),
 ('social_gift_send_window', '86400', NULL, 1, '8233a476d8a73ab4687319db24a396cb');
-- How long (seconds) a neighbour request waits, and one from Facebook (SocialRequestWidget shows its expiry).
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('social_invite_timeout', '79200', NULL, 1, 'c9d52f1d4598cda3b6c2470b5b8c0a49'),
 ('social_invite_timeout_for_fb', '1728000', NULL, 1, '90f180cd8f7dc4bd836f59ef5a74e2ed');
-- Team challenges and their chat are on (GameParameter.teamChallengeEnabled: FluidStage starts them).
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('team_challenge_enabled', 'true', NULL, 1, '70d550ea1296810c0da27bce7dd08589');

-- First use: the first quest's task is guided (GuidedTask: the narrator's words, one text, as a plain
-- Task shows one, and a pointer to the target); not forced: forced turns first use on for good (KiwiGame.setFueActive).
INSERT INTO guided_tasks (guided_task_id, activity_task_type, activity_task_index, description, is_directed, is_forced, is_focused, narrator_name) VALUES
 (1001, 'asset_activity', 1, 'Your pumpkins are ripe! Tap a pumpkin: your helper harvests it.', 1, 0, 1, 'bear');

-- Team challenges and the leaderboard open (ChallengeHudContainer, TeamChallenge) once the quest
-- Config.TEAM_CHALLENGE_DEPENDENT_QUEST is done: it follows the first quests, clearing rocks once more.
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('team_challenge_dependent', 'Ready for Teams', 'Clear the large rocks once more to open the team challenges.', 1, 3, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Teams', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'Team challenges are open.', 0);
INSERT INTO quest_dependencies (id, quest_id, dependson_quest_id, version) VALUES
 (5001, 'team_challenge_dependent', 'q_clear_rocks', 1);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('team_challenge_dependent_1', 'team_challenge_dependent', 'asset_activity', 2, 1, 'rocks_large', 'Clear the large rocks', 'Tap the rocks', 1, NULL, 0, 1, 1);

-- Individual challenge: the feature's row (SaleSystem, from level 2) names the prefix of its
-- quests (extra_info), and its challenge (challenges: the prefix and _q01) the popup's titles; an active
-- quest of that prefix puts the challenge's HUD icon up, and each task that is done can be claimed in its
-- popup for the task's rewards (feature_rewards of "quest:task").
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (4021, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'individual_challenge', NULL, NULL, 2, NULL, '', NULL, NULL, 'individual_challenge', NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL);
INSERT INTO challenges (challenge_id, productid, type, points, player_multiplier, challenge_start_message, challenge_complete_message, challenge_active_message, invite_received_message, invite_accept_message, poke_message, poke_title, challenge_start_title, challenge_complete_title, challenge_active_title, invite_received_title, invite_accept_title, payload, season, is_team_challenge) VALUES
 ('individual_challenge_q01', NULL, 'individual', 0, NULL, 'Finish the tasks and claim a reward for each.', 'You finished the challenge!', 'Finish the tasks and claim a reward for each.', NULL, NULL, NULL, NULL, 'Harvest Challenge', 'Challenge Complete', 'Harvest Challenge', NULL, NULL, NULL, NULL, 0);
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('individual_challenge_4001', 'Harvest Challenge', 'Harvest a pumpkin for a gold reward.', 0, 3, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Challenge', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You harvested a pumpkin.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('individual_challenge_4001_t1', 'individual_challenge_4001', 'asset_activity', 1, 1, 'pumpkin', 'Harvest a pumpkin', 'Tap a ripe pumpkin', 1, NULL, 0, 1, 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename, hash_verifier) VALUES
 (4021, 'individual_challenge_4001:individual_challenge_4001_t1', 'resource', 'gold', 5, 1, 1, NULL, '04e099798e7514ba458ae0a110e0ed3b');

-- The player rating's season (the leaderboard lists its tiers) from 2020 to 2036, one tier for every rank.
INSERT INTO seasons (season_id, season_name, start_time, end_time) VALUES
 ('season_1', 'Season 1', 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT');
INSERT INTO user_rating_tiers (user_rating_tier_id, season, start_rank, end_rank, tier_name) VALUES
 ('season_1_bronze', 'season_1', 1, 100000, 'Bronze');
-- What a tier gives at the season's end (User.checkAndGiveRewardForSeason), listed on the leaderboard's tier (TierWidget).
INSERT INTO user_rating_tier_rewards (user_rating_tier_reward_id, tierid, reward_type, reward, amount, duration) VALUES
 (1, 'season_1_bronze', 'resource', 'silver', 500, 0),
 (2, 'season_1_bronze', 'resource', 'gold', 5, 0);
-- Trade: a trader is a generators asset whose id ends in _trade (Asset.isTraderAsset); from its level a
-- user without one is shown the trade intro (TradeIntroPopup: trading_intro_popup, description's two
-- parts split at ':', announcerImage in generators/).
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('ship_trade', 'Trading Post', 'Send your goods to faraway ports', 'generators', NULL, 6, 1, 2, 2, 0, -1, 1, 0, 'coast', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '7f4db730a31695fbc19e23b0875d3099');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (5001, 500, 'ship_trade', 'silver', '78d23e6dcc1b8fd460e95d3211544333');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (5001, 'last', 'ship_trade', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('trading_intro_popup', 'ship_trade_market.png', 'Build a trading post and send your goods to faraway ports.:Each contract brings back gems and rare goods!', 'Trading');
-- A team challenge (a quest whose id starts with challenge, its challenges row): harvest pumpkins as a team
-- in season_1; a player's team is made when it starts (User.createDefaultTeamOnChallengeStart).
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('challenge_harvest', 'Harvest Race', 'Harvest pumpkins with your team!', 1, 4, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Team Challenge', NULL, NULL, NULL, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 24, 'Harvest pumpkins with your team!', '', 'The race is over.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('challenge_harvest_1', 'challenge_harvest', 'asset_activity', 1, 1000, 'pumpkin', 'Harvest pumpkins', 'Tap ripe pumpkins', 1, NULL, 0, 1, 1);
INSERT INTO challenges (challenge_id, productid, type, points, player_multiplier, challenge_start_message, challenge_complete_message, challenge_active_message, invite_received_message, invite_accept_message, poke_message, poke_title, challenge_start_title, challenge_complete_title, challenge_active_title, invite_received_title, invite_accept_title, payload, season, is_team_challenge) VALUES
 ('challenge_harvest', NULL, 'other', 1, NULL, 'The harvest race has started!', 'The harvest race is over.', 'The harvest race is on!', 'You are invited to a team.', 'Your invite was accepted.', 'Harvest with us!', 'Harvest Race', 'Harvest Race', 'Harvest Race', 'Harvest Race', 'Team Invite', 'Team Invite', NULL, 'season_1', 1);
-- The challenge tabs' popup definition (ChallengeInfoBody, ChallengeRewardInfoPopup).
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('base_challenge_popup', NULL, 'Play with your team and climb the leaderboard!', 'Team Challenge');

-- Pie baker: the bakery (piebaker: Asset.isPieBakerActor) is bought in the market;
-- tapped while the team challenge challenge_piebaker (its first task the game event pie_baker,<art folder>;
-- its challenges row names the bakery, and payload subfolder: the folder whose marker.txt says its art is
-- there) is active, it opens the pie baker popup (pie_baker_popup2: pies, pies a second, tip, a second).
-- cherry_pies tunes the bakery. Its first use (pie_baker_gue_new_1, a popup_desc quest: the description's
-- popup with its next button, done when it closes) comes first; then the pies bake. The oven (grade
-- piebaker) takes one energy a level and bakes 3 more pies a second each.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('piebaker', 'Pie Bakery', 'Bake pies for your team', 'townbldgs', NULL, 1, 1, 2, 2, 0, -1, 3, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '0056d0daae80a7dd2d0f66dddd52fa5f');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (4701, 100, 'piebaker', 'silver', '9cde0b92de0b3661fe9fd1b61bd2dc6d');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (4701, 'last', 'piebaker', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO asset_properties (asset_property_id, level, value, name, asset_id, hash_verifier) VALUES
 (4701, 1, 'defaultPPS:2;chFrequency:60;chTop:10;chFade:2;chDur:30;chBoost:2;enDur:30;enBoost:2;glow:1', 'cherry_pies', 'piebaker', 'a41bfbb67232174958805dddd531b24b');
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES
 (4701, 'pie_baker,default', 1);
CREATE TABLE `popup_desc_tasks` (`popup_desc_task_id` INTEGER , `widget_index` VARCHAR , `widget_activity` VARCHAR , `popup_class` VARCHAR , `popup_args` VARCHAR , `highlighted_widgets` VARCHAR , `pointed_widgets` VARCHAR , PRIMARY KEY (`popup_desc_task_id`) );
INSERT INTO popup_desc_tasks (popup_desc_task_id, widget_index, widget_activity, popup_class, popup_args, highlighted_widgets, pointed_widgets) VALUES
 (4701, 'popup_desc_popup', 'close', 'background', NULL, NULL, NULL);
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('challenge_piebaker', 'Pie Baker', 'Bake pies with your team!', 1, 4, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Team Challenge', NULL, NULL, NULL, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 24, 'Bake pies with your team!', '', 'The bake-off is over.', 0),
 ('pie_baker_gue_new_1', 'Pie Baker', 'Tap the plate to bake pies, and put energy into the oven to bake more each second!;popup_desc_next_button', 0, 4, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Pie Baker', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'The oven is hot.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('challenge_piebaker_1', 'challenge_piebaker', 'game_event', 4701, 1000, 'piebaker', 'Bake pies', 'Tap the bakery', 1, NULL, 0, 1, 1),
 ('pie_baker_gue_new_1_1', 'pie_baker_gue_new_1', 'popup_desc', 4701, 1, 'piebaker', 'Read how to bake', 'Tap Next', 1, NULL, 0, 1, 1);
INSERT INTO challenges (challenge_id, productid, type, points, player_multiplier, challenge_start_message, challenge_complete_message, challenge_active_message, invite_received_message, invite_accept_message, poke_message, poke_title, challenge_start_title, challenge_complete_title, challenge_active_title, invite_received_title, invite_accept_title, payload, season, is_team_challenge) VALUES
 ('challenge_piebaker', NULL, 'piebaker', 1, NULL, 'The bake-off has started!', 'The bake-off is over.', 'The bake-off is on!', 'You are invited to a team.', 'Your invite was accepted.', 'Bake with us!', 'Pie Baker', 'Pie Baker', 'Pie Baker', 'Pie Baker', 'Team Invite', 'Team Invite', 'subfolder:ui/pie_baker/default;imageurl:ui/pie_baker/pie_baker.zip', 'season_1', 1);
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('energy_collectable', 'Energy', 'Energy for the challenge', 0, NULL, 10, 0, NULL, 0, -1, 0, 0, NULL),
 ('pie_oven', 'Oven', 'Bakes more pies a second', 0, NULL, 9999, 'piebaker', NULL, 0, 1, 0, 0, NULL);
INSERT INTO item_costs (item_cost_id, itemid, item_type, base_cost_type, base_cost_quantity) VALUES
 (4701, 'pie_oven', 'collectable', 'energy_collectable', 1);
INSERT INTO item_rewards (item_reward_id, itemid, item_reward_name, item_reward_type, reward_addition_factor, reward_multiplication_factor, item_quantity, item_type) VALUES
 (4701, 'pie_oven', 'pie_per_second', 'resource', 3, 1, 0, 'collectable');
INSERT INTO popup_definitions (popup_id, announcerImage, description, title) VALUES
 ('pie_baker_popup2', NULL, 'Pies:Pies a second:Tap the plate to bake a pie:a second', 'Pie Baker');

-- Features entered from the town: generator boost. The sawmill (townbldgs, a
-- ContractActor: it has a zcontract state) offers a contract in its last state; the contract costs its
-- zcontract state's costs and, once done, its postcontract state gives lumber. While the quest
-- q_sawmill is active (a collectable reward's probability is a percentage) its boost_properties sell a boost (2 machetes: the next contract's lumber
-- times 2, for 600 seconds), kept in the user's feature metadata generator_boost. A helper does both
-- contract activities (helperAction: its animation).
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
 ('zcontract', 'zcontract', 'harvest_front', 'Working', NULL),
 ('postcontract', 'postcontract', 'harvest_front', 'Collect', NULL);
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('lumber', 'Lumber', 'Planks from the sawmill', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, 'sawmill');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('sawmill', 'Sawmill', 'Takes contracts for lumber', 'townbldgs', NULL, 1, 1, 2, 2, 1, -1, 2, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '9aa7bf486ad10baaefbcd83db3ac118d');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (4501, 100, 'sawmill', 'silver', 'e19d00fa2c37cb63464719de032d5176');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (4501, 'first', 'sawmill', 'first', 0, 0, 4502, 10, 'auto'),
 (4502, 'last', 'sawmill', 'last', 0, 0, NULL, 0, NULL),
 (4503, 'contract', 'sawmill', 'contract', 0, 0, 4504, 20, 'zcontract'),
 (4504, 'postcontract', 'sawmill', 'postcontract', 0, 0, 4502, 0, 'postcontract');
INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id, level, resource_id, quantity, version, hash_verifier) VALUES
 (4501, 4503, 1, 'silver', 50, 1, 'e5b3d683039fcfcb3733e5e22a1597ac');
INSERT INTO asset_state_rewards (asset_state_reward_id, asset_state_id, level, probability, resource_id, quantity, version, hash_verifier) VALUES
 (4501, 4504, 1, 1, 'xp', 5, 1, '1151f0f5b69b1de9d112fe436db46d50');
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, probability, collectable, quantity, hash_verifier) VALUES
 (4501, 4504, 1, 100, 'lumber', 5, '98229707b3dc914318960809c98e71f3');
INSERT INTO asset_properties (asset_property_id, level, value, name, asset_id, hash_verifier) VALUES
 (4501, 1, 'enabled:true;multiplier:2;duration:600;cost:axe:2;dependson_quests:q_sawmill', 'boost_properties', 'sawmill', '212fd0d64c1cb2d60a2198bccd01198d');
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('q_sawmill', 'Lumber Contracts', 'Build a sawmill and run a contract. Boost it for twice the lumber!', 1, 3, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Contracts', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You ran a lumber contract.', 0);
INSERT INTO quest_dependencies (id, quest_id, dependson_quest_id, version) VALUES
 (4501, 'q_sawmill', 'q_clear_rocks', 1);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES
 (4501, 'sawmill', 'zcontract');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('q_sawmill_1', 'q_sawmill', 'asset_activity', 4501, 1, 'sawmill', 'Run a sawmill contract', 'Tap the sawmill', 1, NULL, 0, 1, 1);
INSERT INTO quest_rewards (quest_reward_id, quest_id, resource_id, quantity, hash_verifier) VALUES
 (4501, 'q_sawmill', 'xp', 10, '782c5ccb116fc296c83e0139140f0f5b');
-- Trail sweeper: trail_sweeper_enabled puts the cart (sw_pirate_ship_trailsweeper, a
-- TrailSweeperCartActor: TrailSweeper.removeMountainAndPlaceCart) on the town's tile 3,-3 (water, off the island); from level
-- trail_sweeper_min_level (7 unless set) a tap opens the map selection. Its maps (trail_sweeper_maps, in groups
-- trail_sweeper_map_groups) are trails of nodes (trail_sweeper_nodes: child_nodes, position on the map popup,
-- obstacle_info "obstacle:quantity"); the server gives each node its state, obstacle and rewards. An obstacle
-- (trail_sweeper_obstacles) is cleared with its collectable_info times the node's quantity (here sawmill lumber).
-- The general store (sw_swashbuckler_cove, not sold) is the row whose level the trail sweeper reads (none owned:
-- level 0, so maps of gs_min_level 0 are open).
CREATE TABLE `trail_sweeper_map_groups` (`display_order` INTEGER , `group_name` VARCHAR , `trail_sweeper_map_group_id` VARCHAR , PRIMARY KEY (`trail_sweeper_map_group_id`) );
CREATE TABLE `trail_sweeper_maps` (`bg_image` VARCHAR , `display_order` INTEGER , `group` VARCHAR , `gs_min_level` INTEGER , `trail_sweeper_map_id` VARCHAR , `name` VARCHAR , `prerequisit_map` VARCHAR , `start_node` VARCHAR , `title` VARCHAR , `start_time` INTEGER , `end_time` INTEGER , PRIMARY KEY (`trail_sweeper_map_id`) );
CREATE TABLE `trail_sweeper_nodes` (`child_nodes` VARCHAR , `cost` VARCHAR , `trail_sweeper_node_id` VARCHAR , `map` VARCHAR , `position_x` INTEGER , `position_y` INTEGER , `obstacle_info` VARCHAR , `obstacle_type` INTEGER , PRIMARY KEY (`trail_sweeper_node_id`) );
CREATE TABLE `trail_sweeper_obstacles` (`biome_image` VARCHAR , `collectable_info` VARCHAR , `trail_sweeper_obstacle_id` VARCHAR , `level` INTEGER , `name` VARCHAR , PRIMARY KEY (`trail_sweeper_obstacle_id`) );
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('trail_sweeper_enabled', 'true', NULL, 1, 'bc2fd1537b27353e249cc32a5b8668c1');
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('sw_pirate_ship_trailsweeper', 'Trail Cart', 'Tap to sweep the trails', 'debris', NULL, 1, 1, 1, 1, 0, -1, -1, 0, 'water', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '41ce74cab0abfa47aa4b6601257b4ac4'),
 ('sw_swashbuckler_cove', 'General Store', 'Its level opens further trails', 'generators', NULL, 1, 1, 2, 2, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '3927cda9c95a5cd0226ca0e0804a80ac');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (7301, 'last', 'sw_pirate_ship_trailsweeper', 'last', 0, 0, NULL, 0, NULL),
 (7302, 'last', 'sw_swashbuckler_cove', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO trail_sweeper_map_groups (display_order, group_name, trail_sweeper_map_group_id) VALUES
 (1, 'Islands', 'ts_islands');
INSERT INTO trail_sweeper_maps (bg_image, display_order, `group`, gs_min_level, trail_sweeper_map_id, name, prerequisit_map, start_node, title, start_time, end_time) VALUES
 ('pm_cay_bg', 1, 'ts_islands', 0, 'pm_cay', 'Pirate Cay', '', 'pm_cay_1', 'Pirate Cay', 0, 0);
INSERT INTO trail_sweeper_nodes (child_nodes, cost, trail_sweeper_node_id, map, position_x, position_y, obstacle_info, obstacle_type) VALUES
 ('pm_cay_2', NULL, 'pm_cay_1', 'pm_cay', 150, 150, 'ts_rocks:1', 0),
 ('pm_cay_3', NULL, 'pm_cay_2', 'pm_cay', 400, 220, 'ts_rocks:1', 0),
 ('', NULL, 'pm_cay_3', 'pm_cay', 650, 150, 'ts_rocks:2', 0);
INSERT INTO trail_sweeper_obstacles (biome_image, collectable_info, trail_sweeper_obstacle_id, level, name) VALUES
 ('rocks.png', 'lumber:2', 'ts_rocks', 1, 'Rockslide');

-- Raid: the fishing boat (raid_boat: Asset.isRaidActor) is bought in the market;
-- tapped while the team challenge challenge_raid (its first task the game event raid_fishing; its
-- challenges row's payload subfolder is ui/raid/kraken, the theme's folder, whose marker.txt says its art
-- is there) is active, it opens the fishing popup. A cast (raid_fishing_cost: one energy) lowers the hook;
-- a caught fish gives its raid_feature reward (silver), an evil fish (raid_failure_probability percent) none.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('raid_boat', 'Fishing Boat', 'Fish with your team', 'townbldgs', NULL, 1, 1, 2, 2, 0, -1, 4, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '84653858a6f965f3ebad8fcc9cbf6d73');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (7201, 100, 'raid_boat', 'silver', '11ee151dfede42496b9bbed5ed5c8b10');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (7201, 'last', 'raid_boat', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES
 (7201, 'raid_fishing', 1);
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('challenge_raid', 'Raid', 'Fish with your team!', 1, 4, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Team Challenge', NULL, NULL, NULL, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 24, 'Fish with your team!', '', 'The raid is over.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('challenge_raid_1', 'challenge_raid', 'game_event', 7201, 1000, 'raid_boat', 'Go fishing', 'Tap the boat', 1, NULL, 0, 1, 1);
INSERT INTO challenges (challenge_id, productid, type, points, player_multiplier, challenge_start_message, challenge_complete_message, challenge_active_message, invite_received_message, invite_accept_message, poke_message, poke_title, challenge_start_title, challenge_complete_title, challenge_active_title, invite_received_title, invite_accept_title, payload, season, is_team_challenge) VALUES
 ('challenge_raid', NULL, 'raid', 1, NULL, 'The raid has started!', 'The raid is over.', 'The raid is on!', 'You are invited to a team.', 'Your invite was accepted.', 'Fish with us!', 'Raid', 'Raid', 'Raid', 'Raid', 'Team Invite', 'Team Invite', 'subfolder:ui/raid/kraken;imageurl:ui/raid/kraken.zip', 'season_1', 1);
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename, hash_verifier) VALUES
 (7201, 'raid_feature', 'resource', 'silver', 25, 1, 1, NULL, 'aa03c0fd9841cfbd27e8002852a8233c');
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('raid_fishing_cost', 'energy_collectable:1', NULL, 1, 'd51b889e2ef2e16bfc8207669871a9fd'),
 ('raid_net_cost', 'energy_collectable:2', NULL, 1, 'f08aea5aa4437dff40d9da46fe0f01cb'),
 ('raid_cage_cost', 'energy_collectable:5', NULL, 1, '4f0951452475eb76a7cc5c963bb4a2b9'),
 ('kraken_happiness_milestones', '30;60;90', NULL, 1, 'e56dec533ed99f0fec44f731d8dca858');

-- Trade: the trading post (ship_trade, a TradeActor) takes contracts in its last state. A
-- contract level is an asset property min_game_level (unlocked from that game level); a contract asks for goods
-- of the grade that contract_input_type_contribution names (<name>_grade<N>_collectable:<percent of the reward's
-- minutes>), takes its zcontract state's time (varied by a tenth, in whole ten minutes) and its postcontract
-- state gives pearls. The ship (citizen ship) sails to one of trade_journey_destinations and back: the post is a
-- coast asset (its row above), its ship's home one tile out to sea, whence it sails to the map's start row.
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (10000, 'first', 'ship_trade', 'first', 0, 0, 5001, 10, 'auto'),
 (10001, 'contract', 'ship_trade', 'contract', 0, 0, 10002, 600, 'zcontract'),
 (10002, 'postcontract', 'ship_trade', 'postcontract', 0, 0, 5001, 0, 'postcontract');
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('trade_cloth', 'Cloth', 'Goods for the trading post', 0, NULL, 9999, 7, NULL, 10, -1, 6, 100, NULL),
 ('trade_pearl', 'Pearl', 'Brought back by the trading post', 0, NULL, 9999, 8, NULL, 60, -1, 99, 0, 'ship_trade');
INSERT INTO asset_state_reward_collectables (asset_state_reward_collectable_id, asset_state_id, level, probability, collectable, quantity, hash_verifier) VALUES
 (10001, 10002, 1, 100, 'trade_pearl', 2, '2d22c913955d904dc92c3cc22b81616d');
INSERT INTO asset_properties (asset_property_id, level, value, name, asset_id, hash_verifier) VALUES
 (10001, 1, '3', 'variance_for_gem_rewards', 'ship_trade', '4f3fb5b226da22513106584c6afb0a23'),
 (10002, 1, 'goods_grade7_collectable:50', 'contract_input_type_contribution', 'ship_trade', 'dd8d470fbd3a0acfb6b44bee05326c7f'),
 (10003, 1, '6', 'min_game_level', 'ship_trade', '1df77c5ebaaa414490598796336541b5');
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('trade_journey_destinations', 'Coral Bay,Spice Island,Pearl Harbour', NULL, 1, '588b282402eed1247b8c78eaed19c467');
INSERT INTO citizens (citizen_id, version, name, imageZipMd5, num_tiles_x, num_tiles_y) VALUES
 ('ship', 1, 'Ship', NULL, 1, 1);
INSERT INTO asset_citizens (id, asset_id, citizen_id) VALUES
 (10001, 'ship_trade', 'ship');
INSERT INTO sprite_animations (sprite_animation_id, animation, name, fps, xpos, ypos, type, target, continuous, level_dependent, activity) VALUES
 (10001, NULL, 'activity_waving', 0, 0, 0, 'citizen', 'ship', 1, 0, 'activity_waving');

-- Grotto: the pearl tower (grotto_tower: Asset.isTowerTypeActor, an id holding tower) is bought in
-- the market; tapped while the team challenge challenge_grotto (its first task the game event tower_type,pearl:
-- its art folder ui/tower_type/pearl, whose marker.txt says the art is there; the payload gives 10 energy at
-- the start) is active, it opens the grotto map (challenge_grottos: one grotto, Pearl Cove). A level (grotto_levels:
-- its patterns, pipe-separated) costs the grotto's unlock_cost of its resource (energy: energy_collectable) and
-- hides each pattern's pearls (patterns: cells x*100+y) on a size by size grid of shells, attempts taps; the first
-- level opens with the intro. Finding every pearl completes the level: its completion bonus, and the streak's
-- reward (streak_rewards: name:count, pipe-separated). An empty shell may hold a tower_type_mini_game reward.
-- The boosts are collectables <power up>_collectable bought for silver (item_costs).
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('grotto_tower', 'Pearl Tower', 'Dive for pearls with your team', 'townbldgs', NULL, 1, 1, 2, 2, 0, -1, 5, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '86734778d6bfde5c5a08a4400aecd22f');
INSERT INTO asset_costs (asset_cost_id, quantity, asset_id, resource_id, hash_verifier) VALUES
 (8001, 100, 'grotto_tower', 'silver', 'b31398ab771b19bc07a3af175574b0aa');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (8001, 'last', 'grotto_tower', 'last', 0, 0, NULL, 0, NULL);
INSERT INTO game_event_tasks (game_event_task_id, game_event, version) VALUES
 (8001, 'tower_type,pearl', 1);
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('challenge_grotto', 'Pearl Grotto', 'Dive for pearls with your team!', 1, 4, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Team Challenge', NULL, NULL, NULL, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 24, 'Dive for pearls with your team!', '', 'The dive is over.', 0);
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('challenge_grotto_1', 'challenge_grotto', 'game_event', 8001, 1000, 'grotto_tower', 'Find pearls', 'Tap the tower', 1, NULL, 0, 1, 1);
INSERT INTO challenges (challenge_id, productid, type, points, player_multiplier, challenge_start_message, challenge_complete_message, challenge_active_message, invite_received_message, invite_accept_message, poke_message, poke_title, challenge_start_title, challenge_complete_title, challenge_active_title, invite_received_title, invite_accept_title, payload, season, is_team_challenge) VALUES
 ('challenge_grotto', NULL, 'grotto_tower', 1, NULL, 'The dive has started!', 'The dive is over.', 'The dive is on!', 'You are invited to a team.', 'Your invite was accepted.', 'Dive with us!', 'Pearl Grotto', 'Pearl Grotto', 'Pearl Grotto', 'Pearl Grotto', 'Team Invite', 'Team Invite', 'subfolder:ui/tower_type/pearl;imageurl:ui/tower_type/pearl.zip;give_initial_collectable:energy_collectable:10', 'season_1', 1);
INSERT INTO challenge_grottos (challenge_id, start_grotto_id, end_grotto_id) VALUES
 ('challenge_grotto', 8001, 8001);
INSERT INTO grottos (grotto_id, unlock_cost, completion_bonus, name, size, attempts, resource_id) VALUES
 (8001, 1, 50, 'Pearl Cove', 4, 16, 'energy');
INSERT INTO patterns (pattern_id, name, min_points, max_points, positions, bonus_factors) VALUES
 (8001, 'Line', 5, 10, '0|100|200', '0.5|1'),
 (8002, 'Corner', 5, 10, '0|1|100', '0.5|1');
INSERT INTO grotto_levels (grotto_level_id, level, completion_bonus, grotto_id, patterns) VALUES
 (8001, 1, 20, 8001, '8001'),
 (8002, 2, 30, 8001, '8001|8002');
INSERT INTO streak_rewards (id, streak, rewards, challenge_grottoid) VALUES
 (8001, 1, 'silver:50', 'challenge_grotto'),
 (8002, 2, 'silver:100|gold:1', 'challenge_grotto');
INSERT INTO feature_rewards (feature_reward_id, feature_type, reward_type, reward, quantity, probability, minLevel, imagename, hash_verifier) VALUES
 (8001, 'tower_type_mini_game', 'resource', 'silver', 5, 1, 1, NULL, 'e074779f865fd0712c6cbc8493915eb5');
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('reveal_one_collectable', 'Reveal', 'Reveal a shell', 0, NULL, 99, 0, NULL, 0, -1, 0, 0, NULL),
 ('reveal_three_collectable', 'Reveal 3', 'Reveal three shells', 0, NULL, 99, 0, NULL, 0, -1, 0, 0, NULL),
 ('reveal_two_collectable', 'Pearls', 'Reveal two pearls', 0, NULL, 99, 0, NULL, 0, -1, 0, 0, NULL),
 ('two_moves_collectable', '+2 Moves', 'Two more moves', 0, NULL, 99, 0, NULL, 0, -1, 0, 0, NULL),
 ('clear_row_collectable', 'Clear Row', 'Open a row of shells', 0, NULL, 99, 0, NULL, 0, -1, 0, 0, NULL);
INSERT INTO item_costs (item_cost_id, itemid, item_type, base_cost_type, base_cost_quantity) VALUES
 (8001, 'reveal_one_collectable', 'collectable', 'silver', 10),
 (8002, 'reveal_three_collectable', 'collectable', 'silver', 25),
 (8003, 'reveal_two_collectable', 'collectable', 'silver', 30),
 (8004, 'two_moves_collectable', 'collectable', 'silver', 20),
 (8005, 'clear_row_collectable', 'collectable', 'silver', 30);
-- Jackpot: from level 6 (Config.SOCIAL_MINIMUM_USER_LEVEL) a user with a community profile asks the
-- server at the start for the result of the jackpot rounds it took tickets in, then for the running round,
-- whose game_params jackpot_id, jackpot_starting_time and jackpot_expiry_time the server's diff carries (a round
-- at a time); jackpot_initial_reward and jackpot_user_contribution are the code's defaults (gold:1000, 10 a
-- ticket). Tickets are the collectable jackpot_ticket (Config.JACKPOT_COLLECTABLE_ID), bought with gold by the
-- first plan named jackpot (Config.JACKPOT_PLAN_ID).
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('jackpot_ticket', 'Jackpot Ticket', 'Jackpot Ticket', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL);
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (9001, 'jackpot', 'Jackpot Ticket', 0, 0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '81f585dbcd86d6fa70fea32d5ab80cac');
INSERT INTO plan_items (plan_item_id, item_type, item_id, quantity, version, plan_id, sale_percentage, preprog_sale_percentage, hash_verifier) VALUES
 (9001, 'collectableid', 'jackpot_ticket', 1, 1, 9001, 0, 0, 'b8e880ea2e81567860e908f1b4aa2e21');

-- Jackpot's result: the winner's tile (JackpotWinnerWidget) shows the market image of the
-- asset heldon when the winner's picture is not a profile_pics row; an asset not sold (display_order -1).
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('heldon', 'Heldon', 'A friendly face', 'decorations', NULL, 1, 1, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, 'd5bd3d093b3bbb265e338a352c361da7');

-- Segment plans (lead): the progressive sale asks segment_plans for a segment's own plan in place of each plan it
-- lists (ProgressiveSalePopUp); the table ships empty, so each plan offers itself (the query threw: no such table).
CREATE TABLE `segment_plans` (`segment_plan_id` INTEGER , `parent_plan` VARCHAR , `category` VARCHAR , `child_plan` VARCHAR , PRIMARY KEY (`segment_plan_id`) );

-- Daily bonus: a day (daily_bonus_progressive_timer, seconds) after the bonus last showed, the town's start opens
-- the daily bonus popup (BonusPopUp), which gives the day's reward (daily_bonus_items: day 1 to 10 of plays a day
-- apart, miniGameOdds) and shows the ten days.
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('daily_bonus_progressive_timer', '86400', NULL, 1, '9cb17c2a36b36159d9918db078ce52bf');
INSERT INTO daily_bonus_items (daily_bonus_item_id, day, resource, quantity, hash_verifier) VALUES
 (1, 1, 'silver', 100, 'e2a5cae3fd905343107c7f38737c2a37'),
 (2, 2, 'silver', 200, 'ad8e8bf7a4a696db2e679fc608f14032'),
 (3, 3, 'silver', 300, '8d5acaf68ad3c0501ad850ed21800f21'),
 (4, 4, 'silver', 400, 'f9dda14eaa429d1839da3b30e29377b2'),
 (5, 5, 'silver', 500, '6ed5f3a11e44b92d3471cf3e3c00f9f7'),
 (6, 6, 'silver', 600, 'dfaf6c7d582e24ac77176e4bc84214fd'),
 (7, 7, 'silver', 700, 'e3cc11e41ec3fa1cd24251c5dec9b1e1'),
 (8, 8, 'silver', 800, '20e93a105d705b9c9d4ebce454f1bc9f'),
 (9, 9, 'silver', 900, '4a9aa63744ff5ca72fb77b11fc3c9419'),
 (10, 10, 'gold', 5, '3f8c0e6d49e0817aed0b1678e72e4e53');

-- More games (Settings, MORE GAMES: SettingsMiscPopUp): made-up games, each a game id other than this one's
-- (Config.GAME_ID, 18), the store's package name as install_link (AndroidIntentSender.goToGame adds the store's
-- prefix), display_order 0 or more; the icon is ui/moregames/<name without spaces, lower case>.png.
INSERT INTO more_games (more_game_id, name, description, install_link, suffix_install_link, display_order) VALUES
 (901, 'Sky Farm', 'Grow crops on floating islands.', 'com.example.skyfarm', NULL, 1),
 (902, 'Pebble Bay', 'Build a fishing village by the sea.', 'com.example.pebblebay', NULL, 2);

COMMIT;
