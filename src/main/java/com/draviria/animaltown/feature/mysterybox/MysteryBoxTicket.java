/*
 * Wraps one mystery-box ticket's metadata row and draws random rewards from it. The row's
 * pipe-separated value holds, in order, the name, two back-side texts, an image name, a short name
 * and opening text, and each getter falls back to "test" when its token is absent. Rewards load by
 * the row's feature subtype, and the probability model is built from their probabilities in list
 * order, so a drawn index maps straight back into that list. The reward-test interface methods
 * delegate to these same getters.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields cache parsed tokens and the loaded rewards, so each is computed once per ticket; the
 * name, plan and ticket id are looked up again on every call.
 */
public class MysteryBoxTicket implements FeatureRewardsTestHelper.IReward {
	public FeatureMetaData featureMedaData;
	private String ticketName = null;
	private String backDescription2 = null;
	private String backDescription3 = null;
	private String ticketImage = null;
	private String ticketShortName = null;
	private String openingText = null;
	List<FeatureReward> featureRewards = null;
	DistributedProbabilityModel probabilityModel = null;
	private String ticketId = null;

	public MysteryBoxTicket(FeatureMetaData featureMetaData) {
		this.featureMedaData = featureMetaData;
	}

	/**
	 * Needs at least two tokens, not one, so a value with no separator yields "test" even though
	 * it has a first token. String.split drops trailing empty strings, so "A|" also counts as one
	 * token.
	 */
	public String getName() {
		String[] tokens = featureMedaData.value.split("\\|");
		if (tokens.length >= 2) {
			ticketName = tokens[0];
		} else {
			ticketName = "test";
		}
		return ticketName;
	}
	
	/**
	 * Takes the first plan matching the feature subtype in the game database, or null when none
	 * match; callers must null-check.
	 */
	public Plan getPlan() {
		List<Plan> plans = AssetHelper.getPlanByID(featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
		if (plans.size() != 0) {
			return plans.get(0);
		}
		return null;
	}

	/**
	 * The localized template's "#" marks are filled with the short name, for example "Get #!" with
	 * short name "Gold" gives "Get Gold!".
	 */
	public String getBackDescription1() {
		String ticketShortName = getShortName();
		return UiText.MYSTERY_BOX_TILE_BACK_TOP.getText().replace("#", ticketShortName);
	}

	/**
	 * Tokens are indexed from zero, so for "A|B|C|D|E|F" this returns "B", the next getters return
	 * "C", "D", "E" and "F", and a value like "A|B||" splits into only two tokens.
	 */
	public String getBackDescription2() {
		if (backDescription2 == null) {
			String[] tokens = featureMedaData.value.split("\\|");
			if (tokens.length >= 2) {
				backDescription2 = tokens[1];
			} else {
				backDescription2 = "test";
			}
		}
		return backDescription2;
	}

	public String getBackDescription3() {
		if (backDescription3 == null) {
			String[] tokens = featureMedaData.value.split("\\|");
			if (tokens.length >= 3) {
				backDescription3 = tokens[2];
			} else {
				backDescription3 = "test";
			}
		}
		return backDescription3;
	}

	public String getImageName() {
		if (ticketImage == null) {
			String[] tokens = featureMedaData.value.split("\\|");
			if (tokens.length >= 4) {
				ticketImage = tokens[3];
			} else {
				ticketImage = "test";
			}
		}
		return ticketImage;
	}

	public String getShortName() {
		if (ticketShortName == null) {
			String[] tokens = featureMedaData.value.split("\\|");
			if (tokens.length >= 5) {
				ticketShortName = tokens[4];
			} else {
				ticketShortName = "test";
			}
		}
		return ticketShortName;
	}

	public String getOpeningText() {
		if (openingText == null) {
			String[] tokens = featureMedaData.value.split("\\|");
			if (tokens.length >= 6) {
				openingText = tokens[5];
			} else {
				openingText = "test";
			}
		}
		return openingText;
	}

	private List<FeatureReward> getFeatureRewards() {
		if (featureRewards == null) {
			featureRewards = AssetHelper.getFeaturedRewards(featureMedaData.featureSubType);
		}
		return featureRewards;
	}

	/**
	 * Probabilities are added in the same order as getFeatureRewards returns them, so index i of
	 * the model refers to reward i.
	 */
	private DistributedProbabilityModel getProbabiltyModel() {
		if (probabilityModel == null) {
			List<Float> probs = new ArrayList<Float>();
			for (FeatureReward reward : getFeatureRewards()) {
				probs.add(reward.probability);
			}
			probabilityModel = new DistributedProbabilityModel(probs, true);
		}
		return probabilityModel;
	}

	/**
	 * Calling the model getter first is what fills featureRewards, so the field read on the next
	 * line is loaded by then.
	 */
	public FeatureReward getReward() {
		int rewardIndex = getProbabiltyModel().getNextIndex();
		return featureRewards.get(rewardIndex);
	}
	
	public String getTicketId() {
		return featureMedaData.getFeatureSubType();
	}

	/**
	 * Cost placeholders are added only when a plan with a cost resource exists; otherwise the map
	 * goes out empty. The model passed is the cached field as it stands at call time.
	 */
	public void showProbabilitySimulation() {
		HashMap<String, String> placeHolderMap = new HashMap<String, String>();
		
		if (getPlan() != null && getPlan().getCostResource() != null) {
			String quantityRequired = getPlan().getCost()+"";
			placeHolderMap.put("quantity_required", quantityRequired);
			placeHolderMap.put("resourceType", getPlan().getCostResource().getAbsoluteName()+"");
			placeHolderMap.put("no_of_tickets", "1");
		}

		String testReport = FeatureRewardsTestHelper.testFeatureRewardPopUps(this, probabilityModel, null, "", placeHolderMap);
		ProbabilityTestConsole probabilityTestConsole = new ProbabilityTestConsole(testReport);
		PopupGroup.getInstance().addPopUp(probabilityTestConsole);
	}

	@Override
	public FeatureReward getFeatureReward() {
		return getReward();
	}

	@Override
	public List<FeatureReward> getRewards() {
		return getFeatureRewards();
	}

	/**
	 * The String argument is ignored; both overloads give the same result as their no-argument
	 * forms.
	 */
	@Override
	public FeatureReward getFeatureReward(String b) {
		return getFeatureReward();
	}

	@Override
	public List<FeatureReward> getRewards(String b) {
		return getRewards();
	}

}
