-- The user tables database, shipped as assets/data/userTables.mp3 (UserDataTablesDbHelper.APK_DATABASE_NAME).
-- The build makes the SQLite file from this text with sqlite3 (pom.xml, execution "databases");
-- DbManager copies it from the assets to databases/userTables1.sqlite on the first start.
-- Tables: those of GenericDbHelper.getUserDbClasses, as ORMLite creates them from the classes; no rows.
PRAGMA user_version = 1;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE `pending_downloads` (`download_id` INTEGER PRIMARY KEY AUTOINCREMENT , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `urlTail` VARCHAR , `minLevel` INTEGER , `updateTime` BIGINT , `downloadAttempts` INTEGER );
CREATE UNIQUE INDEX `pending_downloads_urlTail_idx` ON `pending_downloads` ( `urlTail` );
CREATE TABLE `plan_purchase_transactions` (`order_id` VARCHAR , `product_id` VARCHAR , `developer_payload` VARCHAR , `is_processed` SMALLINT , `is_consumed` SMALLINT , `package_name` VARCHAR , `purchase_token` VARCHAR , `notification_id` VARCHAR , `purchase_time` BIGINT , `nonce` BIGINT , PRIMARY KEY (`order_id`) );
COMMIT;
