/*
 * Reads the shipped rows behind the slot building, the workshop, the individual challenge, the pie
 * baker, the raid boat and the grotto tower, using the same lookups the game uses, after the
 * superclass opens the game database. Each test starts from the town asset and checks that it is
 * verified and of the expected actor kind. It then follows the asset's links to quests,
 * challenges, recipes, payouts or rewards. The pie baker test sets PieBakerActor's static quest
 * and clears it at the end.
 */
package com.draviria.skullislandexplorers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.RaidConfig;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeModel;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.UpgradeItemFactory;

/** The features entered from the town, read from the shipped database as the game reads them. */
@RunWith(RobolectricTestRunner.class)
public class ShippedTownFeaturesTest extends ShippedGameDatabase {

	@Test
	public void theSlotBuildingsLobbyOffersAMachineThatPaysItsResource() {
		Asset building = AssetHelper.getAsset("mg_slot_actor");
		assertTrue(building.isMinigameActor());
		assertTrue(building.isVerified());
		// The building has a single state, so its first state is also its last.
		assertTrue(building.getFirstState().isLastState());

		// Slot types are looked up by the building's highest level, and the first type found must
		// be active.
		List<SlotType> types = AssetHelper.getSlotTypes(building.getMaxLevel());
		assertFalse(types.isEmpty());
		assertTrue(types.get(0).isActive());
		List<SlotMachine> machines = AssetHelper.getSlotMachineForSlotType(types.get(0).id);
		assertFalse(machines.isEmpty());
		SlotMachine machine = machines.get(0);
		// the wager list draws a value strictly between the minimum and the maximum
		assertTrue(machine.maximumWager - machine.minimumWager >= 2);
		// Every payout of the first machine must be verified and must pay a resource.
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(machine.id);
		assertFalse(payouts.isEmpty());
		for (SlotPayout payout : payouts) {
			assertTrue(payout.isVerified());
			assertTrue(payout.isResource());
		}
		assertTrue(machine.getMaximumReward() > 0);
	}

	@Test
	public void theWorkshopCraftsItsRecipeAndHarvestsIt() {
		Asset workshop = AssetHelper.getAsset("craft_workshop");
		assertTrue(workshop.isCraftActor());
		assertTrue(workshop.isVerified());
		AssetState craft = workshop.getFirstState();
		assertEquals("craft", craft.getActivity().id);
		// The first state's activity is craft, and the activity of the state after it is a
		// harvest.
		assertTrue(craft.getNextAssetState().getActivity().isHarvest());

		List<AssetCraftitem> recipes = AssetHelper.getAssetCraftitems(workshop);
		// The first recipe is the level 1 one; it yields a resource and needs two game items, one
		// of them in a quantity of 30.
		assertEquals(1, recipes.get(0).getAssetLevel());
		Craftitem recipe = recipes.get(0).getCraftitem();
		assertTrue(DbResource.isResource(recipe.item));
		Map<IGameItem, Integer> needs = recipe.getRequiredGameItems();
		assertEquals(2, needs.size());
		assertTrue(needs.containsValue(Integer.valueOf(30)));
		assertTrue(recipe.craftDuration > 0);
	}

	@Test
	public void theIndividualChallengesTaskHasItsRewardAndChallenge() {
		FeaturesAndSale feature = AssetHelper.getFeaturesAndSaleByFeatureName(IndividualChallengeModel.feature_type);
		Quest quest = AssetHelper.getQuest("individual_challenge_4001");
		// The feature's extraInfo is the quest id prefix, so individual_challenge_4001 must start
		// with it. The challenge id parsed from the first task's id must equal the one built from
		// that prefix.
		assertTrue(quest.id.startsWith(feature.extraInfo));
		QuestTask task = quest.getQuestTasks().get(0);
		String challengeId = IndividualChallengeModel.getChallengeIdFromQuestTaskId(task.getId());
		assertEquals(IndividualChallengeModel.getChallengeIdFromPrefix(feature.extraInfo), challengeId);
		assertTrue(AssetHelper.getChallengeById(challengeId).challengeStartTitle.length() > 0);

		// Exactly one reward has the reward prefix, and its feature type is the task's sub type.
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewardsByPrefix(IndividualChallengeModel.feture_reward_prefix);
		assertEquals(1, rewards.size());
		assertEquals(IndividualChallengeModel.getSubType(task), rewards.get(0).featureType);
		assertTrue(rewards.get(0).isVerified());
	}

	@Test
	public void theBakeryBakesForItsChallengeAfterItsFirstUseWithItsOvenAsUpgrade() {
		Asset bakery = AssetHelper.getAsset("piebaker");
		assertTrue(bakery.isPieBakerActor());
		assertTrue(bakery.isVerified());
		assertEquals(bakery, AssetHelper.getChallengeById("challenge_piebaker").getLimitedChallengeAsset());
		// The static quest is set before initialize is called and is cleared at the end, because
		// JUnit does not reset a static field between tests.
		PieBakerActor.pieBakerQuest = AssetHelper.getQuest("challenge_piebaker");
		PieBakerProperties.initialize(bakery.id);
		assertEquals(2, PieBakerProperties.DEFAULT_PIE_PER_SEC);
		assertTrue(PieBakerProperties.cherryFrequency > 0);

		// the upgrade items are the collectables of the pie baker's grade, a word in an integer column
		List<Collectable> items = PieBakerActor.getPieBakerUpgradeItems();
		assertEquals(1, items.size());
		assertEquals("pie_oven", items.get(0).id);
		assertEquals(PieBakerActor.PieUpgradeItem.ITEMS, UpgradeItemFactory.getItemType(items.get(0).id));
		// The oven's reward is named pie_per_second, and the factory gives it the ITEMS item type.
		assertEquals("pie_per_second", AssetHelper.getRewardForItem("pie_oven").get(0).getRewardName());

		// the first use is a client-side description that completes on closing, without waiting to be seen
		Quest firstUse = Quest.QuestSeries.PIE_BAKER_GUE_NEW.getFirstQuest();
		assertTrue(firstUse.isPieBakerGUEQuest());
		assertTrue(firstUse.isPopupDescQuest());
		assertFalse(firstUse.isVisible());
		PieBakerActor.pieBakerQuest = null;
	}

	@Test
	public void theBoatFishesForItsChallengeAtAnEnergyACastForItsReward() {
		Asset boat = AssetHelper.getAsset("raid_boat");
		assertTrue(boat.isRaidActor());
		assertTrue(boat.isVerified());
		Quest quest = AssetHelper.getQuest("challenge_raid");
		// The quest's first task is cast to ChallengeTask, so any other task type fails with a
		// ClassCastException before the type check runs.
		assertEquals(ChallengeTask.ChallengeType.RAID_FISHING, ((ChallengeTask) quest.getQuestTasks().get(0)).getType());
		// the challenge's art folder is the raid theme's, whose marker ships in the app
		assertEquals(RaidConfig.raidBasePath, com.draviria.animaltown.db.quests.Challenge.getProperty(AssetHelper.getChallengeById(quest.id),
				ChallengeAssetsDownloader.SUB_FOLDER) + "/");

		GameParameter cost = AssetHelper.getGameParameter(GameParameter.GameParam.RAID_FISHING_COST.getKey());
		assertTrue(cost.isVerified());
		// The text of the cost value before the first colon is a collectable id, and it must
		// resolve to energy_collectable.
		assertEquals("energy_collectable", AssetHelper.getCollectableById(cost.value.split(":")[0]).id);
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(RaidConfig.raidFeatureType);
		assertEquals(1, rewards.size());
		assertTrue(rewards.get(0).isVerified());
		// The single raid reward resolves to a game item that is a DbResource for silver; the cast
		// fails for any other item type.
		assertEquals(DbResource.Resource.SILVER, ((DbResource) AssetHelper.getIGameItem(rewards.get(0).reward)).getResource());
	}

	@Test
	public void theTowerOpensItsChallengesGrottoWhoseLevelsFitTheGridAndPayAStreakReward() throws Exception {
		Asset tower = AssetHelper.getAsset("grotto_tower");
		assertTrue(tower.isTowerTypeActor());
		assertTrue(tower.isVerified());
		Quest quest = AssetHelper.getQuest("challenge_grotto");
		ChallengeTask task = (ChallengeTask) quest.getQuestTasks().get(0);
		assertEquals(ChallengeTask.ChallengeType.TOWER_TYPE, task.getType());
		// the art folder that the task's sub type names is the one whose marker ships in the app
		Challenge challenge = AssetHelper.getChallengeById(quest.id);
		// The sub folder is ui/tower_type/ followed by the first task's sub type.
		assertEquals("ui/tower_type/" + task.getSubType(), Challenge.getProperty(challenge, ChallengeAssetsDownloader.SUB_FOLDER));
		assertEquals(tower, challenge.getLimitedChallengeAsset());

		// One grotto belongs to the challenge; it costs energy and has two levels.
		List<Grotto> grottos = AssetHelper.getGrottoForChallenge(quest.id);
		assertEquals(1, grottos.size());
		Grotto grotto = grottos.get(0);
		assertEquals(DbResource.Resource.ENERGY, grotto.resource.getResource());
		List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
		assertEquals(2, levels.size());
		for (GrottoLevel level : levels) {
			for (Pattern pattern : level.getPatterns(quest.id)) {
				// Each level's patterns must fit inside the grotto's square grid, whose side is
				// size, and give a positive completion bonus at that level.
				assertTrue(pattern.getXSpan() <= grotto.size && pattern.getYSpan() <= grotto.size);
				assertTrue(pattern.getCompletionBonus(level.level) > 0);
			}
		}
		// The query builder returns the first row with streak 1 whose challenge_grottoid is this
		// quest's id, or null, in which case the next line fails with a NullPointerException; that
		// row's rewards map silver to 50.
		StreakReward first = AssetHelper.getStreakRewardDao().queryBuilder().where().eq("streak", 1).and().eq("challenge_grottoid", quest.id).queryForFirst();
		assertEquals(Integer.valueOf(50), first.getRewards().get("silver"));

		// the boosts are priced in a resource; an empty shell may hold a verified reward
		for (PowerUp powerUp : PowerUp.values()) {
			assertEquals(DbResource.Resource.SILVER, powerUp.getResource());
		}
		// get(0) throws if the tower mini game has no reward rows.
		assertTrue(AssetHelper.getFeaturedRewards("tower_type_mini_game").get(0).isVerified());
	}
}
