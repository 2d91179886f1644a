/*
 * Builds and runs the queue of asset downloads kept in the user-tables database. The
 * checkAndGetNewImages overloads and the misc and quest helpers compare server rows with local
 * ones and push missing or changed files through pushIntoPendingDownloadTable, giving each file a
 * priority level. populatePendingDownloadsDB rebuilds the whole queue from the game database.
 * initPendingDownloads reads the rows whose priority the player's XP level allows, drops old
 * limited-event files, and starts each download. Both the rebuild and the background thread borrow
 * the temporary user-tables helper and release it when done.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDownloads {

	/**
	 * Synchronized so that overlapping calls from the background thread and other callers don't
	 * start the same rows twice. Any exception is logged and swallowed, so a failure part-way
	 * leaves the rest of the list unstarted until the next call.
	 */
	public static synchronized void initPendingDownloads(long currentServerEpochTime) {
		if (Config.DISABLE_DM)
			return;

		try {
			// Rows above this priority wait until the player levels up. A value of -1 means no set
			// is unlocked yet.
			int maxPriorityLevelToDownload = getMaxLevelForCurrentDownloadSet();
			// The lower bound is the current epoch time minus 300, and the priority cap comes from
			// the line above. A null result means there is nothing to do.
			List<PendingDownload> downloads = AssetHelper.getAllPendingDownloads(Utility.getCurrentEpochTime() - 300, currentServerEpochTime,
					maxPriorityLevelToDownload);
			if (downloads == null)
				return;

			// Pruning happens before the loop, so the old event files it drops are never started.
			checkAndRemoveLEDownloads(downloads);

			for (final PendingDownload d : downloads) {
				String logMsg;
				// A non-zero updateTime means this row was already attempted once, which only
				// changes the log wording.
				if (d.updateTime > 0l) {
					logMsg = "Reinitiating failed download";
				} else {
					logMsg = "Initiating first time download";
				}

				EventLogger.DOWNLOADS.debug(logMsg + " for :" + d.finalFileName + " from url-tail " + d.urlTail);

				KiwiGame.downloadGameAssets(d.subFolderName, d.finalFileName, d.urlTail, 0, d.id, false);
				// Records the current epoch time on the row after handing the file to the
				// downloader.
				d.update(Utility.getCurrentEpochTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventLogger.DOWNLOADS.error("Unable to init pending downloads", e);
		}
	}

	/**
	 * Finds the limited-event index in each URL tail and drops the rows whose index is below the
	 * LE_START_INDEX game parameter (default 1). Files on the renderer's keep list are spared.
	 * Matches are collected first and removed in a second loop, because removing from the list
	 * inside its own for-each would throw ConcurrentModificationException. Dropped rows are taken
	 * out of the caller's list and deleted from the database in one batch.
	 */
	private static void checkAndRemoveLEDownloads(List<PendingDownload> downloads) {
		int leStartIndex = Integer.parseInt(GameParameter.GameParam.LE_START_INDEX.getValue("1").trim());

		List<PendingDownload> downloadsToBeRemoved = new ArrayList<PendingDownload>();
		for (PendingDownload download : downloads) {
			// A three-digit index is tried before a two-digit one.
			int leIndex = getLeIndex(download, 3);
			if (leIndex == -1)
				leIndex = getLeIndex(download, 2);

			if (leIndex != -1 && leIndex < leStartIndex) {
				downloadsToBeRemoved.add(download);
			}
		}

		List<Integer> downloadIdsToBeRemoved = new ArrayList<Integer>();
		for (PendingDownload obj : downloadsToBeRemoved) {
			// The key is the last path segment, without ".zip" and in lower case. For example,
			// "x/LE05.zip" gives "le05", which is then checked against the keep list.
			String fileName = obj.urlTail.substring(obj.urlTail.lastIndexOf("/") + 1).replace(".zip", "").toLowerCase();
			if (!UserAssetRenderer.leAssetsNotToBeRemovedList.contains(fileName)) {
				downloads.remove(obj);
				downloadIdsToBeRemoved.add(obj.id);
				Gdx.app.log("downloads", (obj.urlTail + "will be removed from pending downloads"));
			}
		}

		if (!downloadIdsToBeRemoved.isEmpty()) {
			AssetHelper.removePendingDownloads(downloadIdsToBeRemoved);
		}
	}

	/**
	 * Reads `length` digits after "/sw_le", or from offset 5 when that marker is absent. If those
	 * characters don't parse, it reads after "/le", or from offset 2. It returns -1 when both
	 * parses fail. Trace for "x/le12.zip": with length 3 the first read is "2.z" and the second is
	 * "12.", so it returns -1. The caller then retries with length 2, getting "2." and then "12",
	 * which returns 12.
	 */
	private static int getLeIndex(PendingDownload download, int length) {
		int index = download.urlTail.lastIndexOf("/sw_le");
		String leIndexString;
		if (index == -1) {
			leIndexString = download.urlTail.substring(5, 5 + length);
		} else {
			int startIndex = index + 6;
			leIndexString = download.urlTail.substring(startIndex, startIndex + length);
		}

		int leIndex = -1;
		try {
			leIndex = Integer.parseInt(leIndexString);
		} catch (NumberFormatException e) {
			int index2 = download.urlTail.lastIndexOf("/le");
			String leIndexString2;
			if (index2 == -1) {
				leIndexString2 = download.urlTail.substring(2, 2 + length);
			} else {
				int startIndex2 = index2 + 3;
				leIndexString2 = download.urlTail.substring(startIndex2, startIndex2 + length);
			}

			try {
				leIndex = Integer.parseInt(leIndexString2);
			} catch (NumberFormatException ex) {
				// do nothing
			}
		}
		return leIndex;
	}

	/**
	 * Holds the most recent background thread. Each call to asyncInitPendingDownloads replaces it.
	 */
	private static Thread pendingDownloadThread;

	/**
	 * Runs the queue on a named background thread. It borrows the user-tables helper, moves queued
	 * Download entries into the pending table, starts the downloads, and then releases the helper.
	 * The order matters: the push must come first so that the new rows are visible to
	 * initPendingDownloads.
	 */
	public static void asyncInitPendingDownloads(final long downloadUntilTime) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
				Download.pushIntoPendingDownloads();
				UserDownloads.initPendingDownloads(downloadUntilTime);
				KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
			}
		};

		pendingDownloadThread = new Thread(runnable, "Pending-Downloads-Thread");
		pendingDownloadThread.start();
	}

	/**
	 * Queues two files per asset: a market PNG at priority max(1, minLevel - 5) and the asset zip
	 * at minLevel. For example, minLevel 12 gives the PNG priority 7, and minLevel 3 gives it
	 * priority 1. When checkChanges is true, assets whose local image MD5 matches the server's are
	 * skipped. Downloads are collected first and pushed only after the loop. As a result, the
	 * NullPointerException thrown for an asset without a category means none of the batch is
	 * queued.
	 */
	public static void checkAndGetNewImages(GenericDbHelper.DbType dbType, Asset[] assets, boolean checkChanges, long downloadUntilTime) {
		if (assets == null)
			return;
		ArrayList<Download> downloadList = new ArrayList<Download>();
		for (Asset asset : assets) {
			boolean invalidAsset = false;

			if (asset == null)
				invalidAsset = true;

			AssetCategory assetCategory = asset.getAssetCategory(dbType);
			if (assetCategory == null)
				invalidAsset = true;

			if (invalidAsset) {
				AndroidCustomLogger.getInstance().log("Asset :" + asset + "AssetCategory :" + assetCategory);
				AndroidCustomLogger.getInstance().handleException(new Exception("INCONSISTENT_DATA_ERROR"), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().log("Asset :" + asset + "AssetCategory :" + assetCategory);
				throw new NullPointerException();
			}

			Asset userAsset = AssetHelper.getAsset(dbType, asset.id);
			if (userAsset != null && userAsset.getImageMd5().equals(asset.imageZipMd5) && checkChanges)
				continue;

			downloadList.add(new Download(assetCategory.id, asset.id + "_market.png", assetCategory.id + "/" + asset.id + "_market.png", Math.max(1, asset.minLevel - 5)));

			downloadList.add(new Download(assetCategory.id, "", assetCategory.id + "/" + asset.id + ".zip", asset.minLevel));
		}
		for (Download download : downloadList) {
			Download.pushDownloadIntoDb(download, checkChanges, downloadUntilTime);
		}
	}

	/**
	 * Queues only each helper's zip, at the helper's own minLevel. Unchanged helpers are skipped
	 * when checkChanges is true.
	 */
	public static void checkAndGetNewImages(GenericDbHelper.DbType dbType, Helper[] helpers, boolean checkChanges, long downloadUntilTime) {
		if (helpers == null)
			return;
		String DIR = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");
		for (Helper helper : helpers) {
			Helper userHelper = AssetHelper.getHelper(dbType, helper.id);
			if (userHelper != null && userHelper.getImageMd5().equals(helper.imageZipMd5) && checkChanges)
				continue;

			pushIntoPendingDownloadTable(DIR, "", DIR + "/" + helper.id + ".zip", helper.minLevel, checkChanges, downloadUntilTime);
		}
	}

	public static void checkAndGetNewImages(GenericDbHelper.DbType dbType, Citizen[] citizens, boolean checkChanges, long downloadUntilTime) {
		if (citizens == null)
			return;
		String DIR = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");
		for (Citizen citizen : citizens) {
			if (citizen == null)
				continue;

			Citizen userCitizen = AssetHelper.getCitizen(dbType, citizen.id);
			if (userCitizen != null && userCitizen.getImageMd5().equals(citizen.imageZipMd5) && checkChanges)
				continue;

			// The priority is the producer asset's minLevel. It falls back to 1 if the producer
			// row can't be found locally, and to 0 if the citizen has no producer.
			int minLevel;
			if (citizen != null && citizen.getProducerAsset(dbType) != null) {
				Asset producerAsset = AssetHelper.getAsset(citizen.getProducerAsset(dbType).id);
				minLevel = producerAsset != null ? producerAsset.minLevel : 1;
			} else
				minLevel = 0;

			// The zip and the market PNG share the same priority.
			pushIntoPendingDownloadTable(DIR, "", DIR + "/" + citizen.id + ".zip", minLevel, checkChanges, downloadUntilTime);
			pushIntoPendingDownloadTable(DIR, citizen.id + "_market.png", DIR + "/" + citizen.id + "_market.png", minLevel, checkChanges, downloadUntilTime);
		}
	}

	public static void checkAndGetNewImages(GenericDbHelper.DbType dbType, Collectable[] collectables, boolean checkChanges, long downloadUntilTime) {
		if (collectables == null)
			return;

		String DIR = Config.ASSET_DIRECTORIES.get("COLLECTABLES");
		for (Collectable collectable : collectables) {
			Collectable userCollectable = AssetHelper.getCollectableById(dbType, collectable.id);
			if (userCollectable != null && userCollectable.getImageMd5().equals(collectable.imageZipMd5) && checkChanges)
				continue;
			// Collectables don't use a per-item level. Every one is queued at the market asset
			// visibility level.
			pushIntoPendingDownloadTable(DIR, "", DIR + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL, checkChanges, downloadUntilTime);
		}
	}

	/**
	 * Clears the pending table and refills it from the game database with checkChanges false, so
	 * every listed item is queued whatever its MD5. Citizens are derived from the asset list
	 * fetched above, so only citizens of market-visible assets are included. After misc downloads
	 * are queued, their game-database table is cleared, so each misc row is queued once.
	 */
	public static void populatePendingDownloadsDB() {
		KiwiGame.deviceApp.getTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
		GenericDbHelper.clearTable(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);

		List<Asset> assets = AssetHelper.getAssetsAboveLevel(Config.MARKET_ASSET_VISIBILITY_LEVEL);
		checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, assets.toArray(new Asset[] {}), false, 0l);

		List<Helper> helpers = AssetHelper.getHelpersAboveLevel(Config.MARKET_HELPER_VISIBILITY_LEVEL);
		checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, helpers.toArray(new Helper[] {}), false, 0l);

		Set<Citizen> citizens = AssetHelper.getCitizensForAssets(assets);
		checkAndGetNewImages(GenericDbHelper.DbType.GAME_DB, citizens.toArray(new Citizen[] {}), false, 0l);

		List<MiscDownload> miscDownloads = AssetHelper.getMiscDownload();
		checkAndInitMiscDownloads(GenericDbHelper.DbType.GAME_DB, miscDownloads.toArray(new MiscDownload[] {}), false, 0l);
		GenericDbHelper.clearTable(GenericDbHelper.DbType.GAME_DB, MiscDownload.class);

		KiwiGame.deviceApp.releaseTempHelper(GenericDbHelper.DbType.USER_TABLES_DB, DatabaseLoader.class);
	}

	/**
	 * userLevels is read as comma-separated text, and its second field is a level id. For example,
	 * "a,7" looks up level 7. Null data, null text or an unknown level all give 1.
	 */
	private static int getCurrentXpLevel() {
		if (User.userDataWrapper != null) {
			if (User.userDataWrapper.userLevels == null)
				return 1;

			Level userLevel = AssetHelper.getLevel(Integer.parseInt(User.userDataWrapper.userLevels.split(",")[1]));
			if (userLevel == null)
				return 1;
			else
				return userLevel.level;
		} else
			return 1;

	}

	public static void checkAndGetNewImages(GenericDbHelper.DbType dbType, QuestImage[] questImages, long downloadTime) {
		if (questImages != null) {
			for (QuestImage questImage : questImages) {
				EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
				QuestImage userQuestImage = AssetHelper.getInstance(dbType, QuestImage.class, questImage.id);
				// Queues the image when the server row has an MD5 and the local row is missing,
				// has no MD5, or has a different one. checkChanges doesn't apply here.
				if (questImage.imageZipMd5 != null && ((userQuestImage == null || userQuestImage.imageZipMd5 == null) || !userQuestImage.imageZipMd5.equals(questImage.imageZipMd5))) {
					downloadQuestImages(questImage, downloadTime);
				}
			}
		}
	}

	/**
	 * When checkChanges is true, only maps with an empty prerequisite are considered. The map file
	 * and its background PNG are each queued only if the asset resolver can't already find them
	 * locally. Both use priority trailSweeperMinLevel - 2 and always pass true for the marker
	 * check.
	 */
	public static void checkAndGetNewImages(TrailSweeperMap[] maps, boolean checkChanges, long downloadUntilTime) {
		if (maps == null)
			return;
		String DIR = "ui/trailsweeper/";
		for (TrailSweeperMap map : maps) {
			if (checkChanges && !map.getPrerequisitMap().equals(""))
				continue;

			String fileName = map.getFileName();
			String urlTail = DIR + fileName;
			if (!GameAssetManager.assetResolver.exists(fileName, false))
				pushIntoPendingDownloadTable(DIR, fileName, urlTail, GameParameter.trailSweeperMinLevel - 2, true, downloadUntilTime);

			String bgFileName = map.getBgImage() + ".png";
			String bgUrlTail = DIR + map.getBgImage() + ".png";
			if (!GameAssetManager.assetResolver.exists(bgFileName, false))
				pushIntoPendingDownloadTable(DIR, bgFileName, bgUrlTail, GameParameter.trailSweeperMinLevel - 2, true, downloadUntilTime);
		}
	}

	/**
	 * Each obstacle needs a biome image and an obstacle file, in separate folders. Each is queued
	 * only if missing locally, at priority trailSweeperMinLevel.
	 */
	public static void checkAndGetNewImages(TrailSweeperObstacle[] obstacles, long downloadUntilTime) {
		if (obstacles == null)
			return;
		String OBSTACLE_DIR = "ui/trailsweeper/obstacle/";
		String BIOME_DIR = "ui/trailsweeper/biome/";
		for (TrailSweeperObstacle obstacle : obstacles) {
			String biomeFileName = obstacle.getBiomeImage();
			String biomeUrlTail = BIOME_DIR + biomeFileName;
			if (!GameAssetManager.assetResolver.exists(biomeFileName, false)) {
				pushIntoPendingDownloadTable(BIOME_DIR, biomeFileName, biomeUrlTail, GameParameter.trailSweeperMinLevel, true, downloadUntilTime);
			}

			String fileName = obstacle.getFileName();
			String urlTail = OBSTACLE_DIR + fileName;
			if (!GameAssetManager.assetResolver.exists(fileName, false))
				pushIntoPendingDownloadTable(OBSTACLE_DIR, fileName, urlTail, GameParameter.trailSweeperMinLevel, true, downloadUntilTime);
		}
	}

	public static void checkAndInitMiscDownloads(GenericDbHelper.DbType dbType, MiscDownload[] miscDownloads, boolean checkChanges, long downloadUntilTime) {
		if (miscDownloads == null)
			return;
		for (MiscDownload download : miscDownloads) {
			MiscDownload userDownload = AssetHelper.getInstance(dbType, MiscDownload.class, download.id);
			// A row is skipped only when checkChanges is true and the local copy has the same
			// dummyVersion. With checkChanges false, every row is queued.
			if (!(userDownload != null && userDownload.dummyVersion == download.dummyVersion && checkChanges)) {
				Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "Trying to push Misc Download into Pending Downloads : " + download.urlTail);
				pushIntoPendingDownloadTable(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel, checkChanges, downloadUntilTime);
			}
		}
	}

	private static void downloadQuestImages(QuestImage questImage, long downloadUntilTime) {

		// Every quest image of one category maps to the same "quests/<category>.zip", saved under
		// ui/quests at priority 0.
		String fileName = questImage.questImageCategory + ".zip";
		String urlTail = "quests/" + fileName;
		EventLogger.DOWNLOADS.debug("Download urlTail : " + urlTail);
		pushIntoPendingDownloadTable("ui/quests", fileName, urlTail, 0, true, downloadUntilTime);
	}

	/**
	 * Wraps the arguments in a Download and hands it to Download.pushDownloadIntoDb. markerCheck
	 * is passed through as that call's change-check flag.
	 */
	public static void pushIntoPendingDownloadTable(String subFolderPath, String finalFileName, String urlTail, int minLevel, boolean markerCheck, long downloadUntilTime) {
		EventLogger.DOWNLOADS.debug("Pushing into pending download - " + urlTail);
		Download.pushDownloadIntoDb(new Download(subFolderPath, finalFileName, urlTail, minLevel), markerCheck, downloadUntilTime);
	}

	// Highest download priority allowed for the user's current XP level; -1 below the first download set.
	private static int getMaxLevelForCurrentDownloadSet() {
		int level = User.getLevel(DbResource.Resource.XP);
		if (level < Config.minLevelForFirstDownloadSet)
			return -1;
		else if (level >= Config.minLevelForFirstDownloadSet && level < Config.minLevelForSecondDownloadSet) {
			return Config.maxPriorityForFirstDownloadSet;
		} else {
			// For example, if the second set started at level 10 with an increment of 5, level 17
			// would give set (17 - 10) / 5 + 2 = 3. The cap would then be the second set's maximum
			// plus 5 * 1.
			int downloadSetNumber = (level - Config.minLevelForSecondDownloadSet) / Config.levelIncrementForADownloadSet + 2;
			int maxPriorityForSet = Config.maxPriorityForSecondDownloadSet + (Config.levelIncrementForADownloadSet) * (downloadSetNumber - 2);
			return maxPriorityForSet;
		}
	}
}
