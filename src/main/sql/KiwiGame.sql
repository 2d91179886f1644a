-- The game's static database, shipped as assets/data/KiwiGame.mp3 (GameDbHelper.APK_DATABASE_NAME).
-- The build makes the SQLite file from this text with sqlite3 (pom.xml, execution "databases");
-- DbManager copies it from the assets to databases/brightwood37.sqlite on the first start.
-- Tables: those of GenericDbHelper.getStaticDbClasses, as ORMLite creates them from the classes.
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

-- Levels of xp and of happiness (courage): min_quantity is what the level needs.
INSERT INTO levels (level_id, name, level, max_house_count, resource_id, min_quantity, level_announcer, hash_verifier) VALUES
 (1, 'Level 1', 1, 5, 'xp', 0, NULL, '6c9793882d5f4c62d5c2870550f78b0d'),
 (2, 'Level 2', 2, 6, 'xp', 20, NULL, '642e0634e9627e60bec89281ce792ebb'),
 (3, 'Level 3', 3, 7, 'xp', 50, NULL, '5970a08a2715b153d5e7ebd7a7f0aac8'),
 (4, 'Level 4', 4, 8, 'xp', 100, NULL, '075aa1941bdffecd843a94d569f40152'),
 (5, 'Level 5', 5, 9, 'xp', 200, NULL, '79415ac034f99f9db4ba3413c30ff736'),
 (6, 'Level 6', 6, 10, 'xp', 350, NULL, '443eb3d6d8321397c2c945b924685244'),
 (7, 'Level 7', 7, 11, 'xp', 550, NULL, '2d3b1e6869651ea8053ee33a7bb460db'),
 (8, 'Level 8', 8, 12, 'xp', 800, NULL, 'ef881532dfd8c1a4904a81a1cfbcc9b9'),
 (9, 'Level 9', 9, 13, 'xp', 1100, NULL, '4456b91c963be2fc33ed2984e763b96a'),
 (10, 'Level 10', 10, 14, 'xp', 1500, NULL, '711ca442556079cc09b2ce276c7d796a'),
 (101, 'Courage 1', 1, 5, 'happiness', 0, NULL, '2e7185e114edbcb03fcb2c04d03323ec'),
 (102, 'Courage 2', 2, 6, 'happiness', 10, NULL, '1a3e810e99fa6d67b02847f6454a28f2'),
 (103, 'Courage 3', 3, 7, 'happiness', 25, NULL, 'b58c6f1b7cca0f429fb11782bbb7419c'),
 (104, 'Courage 4', 4, 8, 'happiness', 50, NULL, '10ea0a0c51a4116c2fb9eadeb119fab6'),
 (105, 'Courage 5', 5, 9, 'happiness', 80, NULL, '3da4a9079c97cf760cb6a759d8fc2b63'),
 (106, 'Courage 6', 6, 10, 'happiness', 120, NULL, 'f4bf69955cd4dadd461ee984152f696e'),
 (107, 'Courage 7', 7, 11, 'happiness', 170, NULL, 'e78b8a5ce7a75c42223ae211b6b9b9ef'),
 (108, 'Courage 8', 8, 12, 'happiness', 230, NULL, 'fe81d6581bdd16e401c202d1878ea29f'),
 (109, 'Courage 9', 9, 13, 'happiness', 300, NULL, '591224c36ebd9116833c0be7e211c0ef'),
 (110, 'Courage 10', 10, 14, 'happiness', 400, NULL, '9e78ee1a722d0bcee541178670a6af5a');

-- UpdateManager: the store's (Config.APPSTORE_BUILDTYPE) lowest versions that need no update.
INSERT INTO game_params (game_param_id, value, unit, version, hash_verifier) VALUES
 ('google_game_update_force_min_version', '2.0.0', NULL, 1, 'b09ea8556c95541de2e4bd38ddc2e640'),
 ('google_game_update_optional_min_version', '2.4.0', NULL, 1, '0e15075a92dcdcab56d71248537c3003');

-- Activities: the ids are Config.ActivityName's names in lower case; action names the callout icon.
INSERT INTO activities (activity_id, action, helperAction, description, helperPosition) VALUES
 ('auto', 'auto', NULL, 'Working', NULL),
 ('harvest', 'harvest', NULL, 'Harvest', NULL),
 ('happyharvest', 'happyharvest', NULL, 'Collect', NULL),
 ('break', 'break', NULL, 'Clear', NULL),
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
 (24, 'last', 'first_border_1', 'last', 0, 0, NULL, 0, NULL),
 (25, 'last', 'first_border_2', 'last', 0, 0, NULL, 0, NULL),
 (26, 'last', 'first_border_3', 'last', 0, 0, NULL, 0, NULL);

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

-- The first quests: harvest a pumpkin, then clear the rocks.
INSERT INTO quests (quest_id, name, description, visible, priority, quest_icon, quest_announcer, quest_outro_announcer, quest_complete_text, subtitle, quest_dialog_announcer, quest_dialog_outro_announcer, bundle_id, actual_start_time, user_start_time, user_end_time, delta_end_time, special_description, special_gold_cost, finished_description, dsi) VALUES
 ('q_first_harvest', 'First Harvest', 'Your pumpkins are ripe. Harvest one!', 1, 1, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Farming', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You harvested your first pumpkin.', 0),
 ('q_clear_rocks', 'Make Room', 'Clear the large rocks with your machete.', 1, 2, 'default', 'default_announcer', 'default_announcer', 'Well done!', 'Clearing', NULL, NULL, NULL, NULL, NULL, NULL, 0, '', '', 'You cleared the rocks.', 0);
INSERT INTO quest_dependencies (id, quest_id, dependson_quest_id, version) VALUES
 (1, 'q_clear_rocks', 'q_first_harvest', 1);
INSERT INTO asset_activity_tasks (asset_activity_task_id, asset_id, activity_id) VALUES
 (1, 'pumpkin', 'harvest'),
 (2, 'rocks_large', 'break');
INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type, activity_task_index, required_quantity, icon_image, front_description, back_description, skip_cost, extra_dependencies, link_to_market, version, display_order) VALUES
 ('q_first_harvest_1', 'q_first_harvest', 'asset_activity', 1, 1, 'pumpkin', 'Harvest a pumpkin', 'Tap a ripe pumpkin', 1, NULL, 0, 1, 1),
 ('q_clear_rocks_1', 'q_clear_rocks', 'asset_activity', 2, 1, 'rocks_large', 'Clear the large rocks', 'Tap the rocks', 1, NULL, 0, 1, 1);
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

-- Market, resource shop, inventory, selling and land (issue 26).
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

-- Features, mini-games and sales (issue 27): each features_and_sales row turns its feature on for a user at
-- min_level or above from 2020 to 2036 (SaleSystem.check, from level 2); an end within what TimerLabel shows.
INSERT INTO features_and_sales (features_and_sale_id, start_time, end_time, delta_duration, level_trigger_offset_duration, cost, feature_name, quest, reward, min_level, trigger_level, app_version, install_before_time, install_after_time, extra_info, extra_info_2, notification_enabled, notification_delay, notification_title, notification_string, priority, is_payer, activate_for_both, supported_location) VALUES
 (3001, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'memory_mini_game', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3002, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'dice_game', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3003, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'three_door', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL),
 (3004, 'Jan 1, 2020 00:00:00 GMT', 'Jan 1, 2036 00:00:00 GMT', 0, 0, NULL, 'crystal_ball', NULL, NULL, 2, NULL, '', NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, 1, 1, 1, NULL);
-- Rewards: the memory game's per round (MemoryGameIntroPopUp.getRewards), the three doors', the crystal ball's.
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
 (3123, 'three_door_mini_game', 'resource', 'axe', 3, 0.4, 1, NULL, 'f09c3f1dc1238dea5ca5058f155f7f70'),
 (3131, 'crystal_ball', 'resource', 'silver', 150, 0.5, 1, NULL, '7dda740499ba2bac0d1562676256c28c'),
 (3132, 'crystal_ball', 'resource', 'axe', 4, 0.3, 1, NULL, '51b0d5e376857a9714780e7db6c6eed4'),
 (3133, 'crystal_ball', 'resource', 'gold', 3, 0.2, 1, NULL, '237e2e716df79a361b1d77e8de698dda');
-- The tickets that the mini-games count (User.getCollectableCount), bought with their plans.
INSERT INTO collectables (collectable_id, name, description, exchange_count, imageZipMd5, max_count, grade, bundle_id, adjusted_minute_cost, display_order, trade_unlock_level, trade_probability, source_asset) VALUES
 ('threedoor_ticket', 'Three Door Key', 'Three Door Key', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL),
 ('crystalball_ticket', 'Fortune', 'Fortune', 0, NULL, 9999, 1, NULL, 0, -1, 0, 0, NULL);
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (3001, 'threedoor', 'Three Door Keys', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '2dc4846658671a9587235b10f416f712'),
 (3002, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 2, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '2469e5f92347d62bbe24b1f680e774df'),
 (3003, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 5, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, 'aab271e0033405e80e3b6a4c188281bc'),
 (3004, 'crystalball_ticket', 'Fortunes', 0.0, 0.0, 9, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1.0, 0, 0, '09941c1274f962e1eb71af41f8fa7a28');
INSERT INTO plan_items (plan_item_id, item_type, item_id, quantity, version, plan_id, sale_percentage, preprog_sale_percentage, hash_verifier) VALUES
 (3001, 'collectableid', 'threedoor_ticket', 3, 1, 3001, 0, 0, '5f8f2d887599dcd69f24f32ac84d8356'),
 (3002, 'collectableid', 'crystalball_ticket', 1, 1, 3002, 0, 0, '722703f78fe8d6e08926abbd3f73bc4d'),
 (3003, 'collectableid', 'crystalball_ticket', 3, 1, 3003, 0, 0, 'a2884dc75c34e84e3678c56547be4c4a'),
 (3004, 'collectableid', 'crystalball_ticket', 6, 1, 3004, 0, 0, '78a320c06e7fdc376d6df14f303d0a15');
-- The three doors' citizen on the map (ThreeDoorCitizenProducerActor), a debris that opens the game.
INSERT INTO assets (asset_id, name, description, asset_category_id, asset_sub_category_id, min_level, max_instances, num_tiles_x, num_tiles_y, can_flip, expiry_time, display_order, max_regenerate_count, tile_type, imageZipMd5, marketImageMd5, is_premium, material, sale_discount, flags, max_allowed, bundle_id, hash_verifier) VALUES
 ('sw_three_door', 'Three Doors', 'Tap to play the three doors', 'debris', NULL, 1, 1, 1, 1, 0, -1, -1, 0, 'land', NULL, NULL, 0, NULL, 0, 0, 0, NULL, '078d1204d6864acfb0eff1310a9fb5f2');
INSERT INTO asset_states (asset_state_id, name, asset_id, state, width, height, next_id, activity_duration, activity_id) VALUES
 (3001, 'last', 'sw_three_door', 'last', 0, 0, NULL, 0, NULL);
-- Debris the town makes by itself: the rocks alone (with no row each debris, the mini-games' citizens too, was drawn alike).
INSERT INTO auto_generation_probabilities (auto_generation_probability_id, asset_id, probability, auto_generation_time_interval, available_space_fraction_inverse) VALUES
 (3001, 'rocks_large', 1.0, 0, 0);

-- Social (issue 29): the community, neighbours and gifts, teams, trade, the leaderboard.
-- A locked neighbour slot's price: the first plan named inviteslot_refill.
INSERT INTO plans (plan_id, name, description, cost, discount_cost, cost_gold, cost_silver, cost_cheer, cost_axe, cost_energy, product_identification_number, version, min_level, display_order, expiry_sale_time, expiry_sale_duration, start_sale_time, backed_plan, probability, is_disabled_via_ab_testing, is_for_payer, hash_verifier) VALUES
 (5001, 'inviteslot_refill', 'Another neighbour slot', 0, 0, 10, 0, 0, 0, 0, NULL, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 'eeafc603a9c6e87939a63a42fe7c1fc3');
-- The community's profile pictures: an asset's market image each (SocialProfilePicPopup).
INSERT INTO profile_pics (profile_pic_id, name, gender) VALUES
 ('pumpkin', 'Pumpkin', 'f'),
 ('bench', 'Bench', 'm');

-- Features entered from the town (issue 28, second part): generator boost. The sawmill (townbldgs, a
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
 (4501, 'q_sawmill', 'xp', 20, 'e08e7ee3487d727c26ae76ccc8e07bfa');
COMMIT;
