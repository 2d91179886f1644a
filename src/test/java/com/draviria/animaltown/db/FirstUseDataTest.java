package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.sqlite.SQLiteDatabase;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.j256.ormlite.android.AndroidConnectionSource;

/**
 * What a new user's first minutes read from the shipped game database (the app's data/KiwiGame.mp3,
 * opened as the start opens its copy), and the app's files that those rows name.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstUseDataTest {

	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		db = openShippedGameDb();
	}

	/** The app's game database, copied out of its assets and opened read-only as the game's database. */
	public static SQLiteDatabase openShippedGameDb() throws IOException {
		File copy = File.createTempFile("KiwiGame", ".sqlite");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data/KiwiGame.mp3")) {
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, new AndroidConnectionSource(db));
		return db;
	}

	@After
	public void tearDown() {
		GenericDbHelper.setConnectionSource(GenericDbHelper.DbType.GAME_DB, null);
		db.close();
	}

	private static boolean shipped(String path) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Helper.initialize makes a helper only with its IDLE animation; the market's helpers category sells one. */
	@Test
	public void theHelpersHaveTheirIdleAnimationAndOneIsSoldInTheMarket() {
		for (String id : new String[] { "jane", "bear" }) {
			Helper helper = AssetHelper.getHelper(id);
			assertNotNull(id, helper);
			SpriteAnimation idle = SpriteAnimation.getAnimation(helper, ActionType.valueOf(ActionActorState.IDLE));
			assertNotNull(id, idle);
			assertTrue(idle.getSpritePath(), shipped(idle.getSpritePath()));
		}
		assertNotNull(AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.getName()));
		Asset sold = AssetHelper.getAsset("bear");
		assertTrue(sold.isBoundHelper() && sold.displayOrder >= 0);
		assertFalse(sold.getCosts().isEmpty());
		// what a helper does at a harvest or a clearing names its animation (HelperActor.updateAssetAnimationName)
		for (Config.ActivityName activity : new Config.ActivityName[] { Config.ActivityName.HARVEST, Config.ActivityName.BREAK }) {
			assertNotNull(activity.name(), Activity.findActivity(activity).helperAction);
		}
	}

	/** The first quest guides the user: its task is a guided one, wrapping the pumpkin's harvest. */
	@Test
	public void theFirstQuestsTaskIsGuided() {
		Quest first = AssetHelper.getQuest("q_first_harvest");
		assertTrue(first.hasGuidedTasks());
		QuestTask task = first.getQuestTasks().get(0);
		GuidedTask guided = (GuidedTask) task.getActivityTaskType().getActivityTask(task.taskActivity);
		assertEquals("pumpkin", ((Asset) guided.getTarget()).id);
		assertEquals(1, guided.getDescriptionList().length);
	}

	/** The level-up popup (XpPopUpAsync) shows each level's announcer, ui/leveluppopup/<announcer>_levelup.png. */
	@Test
	public void everyLevelHasAnAnnouncerWhosePictureShips() {
		for (DbResource.Resource resource : new DbResource.Resource[] { DbResource.Resource.XP, DbResource.Resource.HAPPINESS }) {
			for (int level = 1; level <= 10; level++) {
				String announcer = AssetHelper.getLevelObject(level, resource).levelAnnouncer;
				assertNotNull(resource + " " + level, announcer);
				assertTrue(announcer, shipped("ui/leveluppopup/" + announcer + "_levelup.png"));
			}
		}
	}

	/** A level-up pays the rewards of each level reached (XpPopUpAsync, HappinessPopUpAsync): rows whose hash holds. */
	@Test
	public void everyLevelUpPaysVerifiedRewards() {
		for (DbResource.Resource resource : new DbResource.Resource[] { DbResource.Resource.XP, DbResource.Resource.HAPPINESS }) {
			for (int level = 2; level <= 10; level++) {
				List<LevelReward> rewards = AssetHelper.getLevelObject(level, resource).getRewards();
				assertFalse(resource + " " + level, rewards.isEmpty());
				for (LevelReward reward : rewards) {
					assertTrue(resource + " " + level, reward.isVerified() && reward.quantity > 0);
				}
			}
		}
	}

	/** The leaderboard's tier (TierWidget) lists its rewards. */
	@Test
	public void eachTierOfTheSeasonHasRewards() {
		for (UserRatingTier tier : AssetHelper.getUserRatingTiersBySeason("season_1")) {
			assertFalse(tier.id, AssetHelper.getUserRatingTierRewards(tier.id).isEmpty());
		}
	}
}
