/*
 * Checks that HotBalloonActor.getAllStateRewards gives nothing when its only reward is a
 * collectable the user already holds at maxCount. The asset, last state, collectable, balloon and
 * user asset are allocated without constructors and wired by hand. The private Reward inner class
 * is built by reflection and put, with a one-entry probability model, into the actor's static
 * maps. tearDown calls disposeOnFinish and takes back the collectable count the test added.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The balloon's last state draws one reward, skipping collectables the user already holds at their max count. */
public class HotBalloonRewardTest {

	@After
	public void tearDown() {
		HotBalloonActor.disposeOnFinish();
		User.addCollectableCount("balloon_map", -1);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test(timeout = 5000)
	public void aBalloonWhoseOnlyRewardIsACollectableHeldAtItsMaxGivesNothing() throws Exception {
		Asset asset = WorldTiles.allocate(Asset.class);
		asset.id = "hot_balloon";
		AssetState last = WorldTiles.allocate(AssetState.class);
		last.name = AssetState.LAST_STATE_NAME;
		Collectable map = WorldTiles.allocate(Collectable.class);
		map.id = "balloon_map";
		// A maxCount of 1 and a held count of 1 put the collectable at its cap.
		map.maxCount = 1;
		User.addCollectableCount("balloon_map", 1);

		HotBalloonActor balloon = WorldTiles.allocate(HotBalloonActor.class);
		balloon.userAsset = WorldTiles.allocate(UserAsset.class);
		// UserAsset's asset field is private, so the balloon's asset is set by reflection.
		Field assetField = UserAsset.class.getDeclaredField("asset");
		assetField.setAccessible(true);
		assetField.set(balloon.userAsset, asset);
		// Reward is an inner class, so its constructor takes the enclosing HotBalloonActor first,
		// then the item and its count.
		Constructor<?> reward = Class.forName(HotBalloonActor.class.getName() + "$Reward").getDeclaredConstructor(HotBalloonActor.class, IGameItem.class, int.class);
		reward.setAccessible(true);
		List rewards = new ArrayList();
		rewards.add(reward.newInstance(balloon, map, 1));
		HotBalloonActor.rewardsMap.put(last, rewards);
		// A single weight gives the draw this one reward to pick.
		HotBalloonActor.probabilityModels.put(asset, new DistributedProbabilityModel(Arrays.asList(1f), true));

		Map<IGameItem, Integer> given = balloon.getAllStateRewards(last, 1);
		assertTrue(given.isEmpty());
	}
}
