/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): what the features entered
 * from the town send that the user's town carries back at the next diff. The individual challenge's
 * task states (individualchallenge/update_user_feature_meta_data, remove_user_feature_meta_data) are
 * the town's userFeatureMetaDatas of feature type individual_challenge (kept with the other feature rows,
 * FeatureAnswers), and the rewards claimed with
 * them (the resources the update carries and its rating_given) add up in the town's userChallenges
 * under its challenge_id, in the "name=count,..." form IndividualChallengeModel reads. Slot spins
 * (mgslots/spin) and crafting (assets/update_activity) are worked out by the game itself and only
 * acknowledged.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class TownFeatureAnswers {

	private static final String UPDATE = "individualchallenge/update_user_feature_meta_data";
	private static final String REMOVE = "individualchallenge/remove_user_feature_meta_data";
	private static final String FEATURE_TYPE = "individual_challenge";
	/** The resources as the calls name them, and as a challenge's rewards name them (DbResource.Resource's names). */
	private static final String[][] RESOURCES = { { "silver", "silver" }, { "gold", "gold" }, { "cheer", "spirit" },
			{ "axe", "machete" }, { "xp", "xp" }, { "happiness", "courage" }, { "energy", "energy" } };

	/** The users' feature rows, where the task states are kept by sub type ("quest:task"). */
	private final FeatureAnswers featureRows;
	/** Per user and challenge: the rewards claimed, by name. */
	private final Map<String, Map<String, Map<String, Integer>>> rewards = new ConcurrentHashMap<String, Map<String, Map<String, Integer>>>();

	TownFeatureAnswers(FeatureAnswers featureRows) {
		this.featureRows = featureRows;
	}

	/** The answer to an individual challenge call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		String userId = query.get("user_id");
		if (userId == null) {
			return null;
		}
		if (url.contains(REMOVE)) {
			featureRows.metaData(userId, FEATURE_TYPE).remove(query.get("feature_sub_id"));
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains(UPDATE) && query.get("individual_challenge_sub_type") != null) {
			featureRows.metaData(userId, FEATURE_TYPE).put(query.get("individual_challenge_sub_type"), query.get("value"));
			Map<String, Integer> claimed = new TreeMap<String, Integer>();
			for (String[] resource : RESOURCES) {
				add(claimed, resource[1], query.get(resource[0]));
			}
			add(claimed, "rating", query.get("rating_given"));
			String challengeId = query.get("challenge_id");
			if (!claimed.isEmpty() && challengeId != null) {
				Map<String, Integer> total = rewards.computeIfAbsent(userId, id -> new ConcurrentHashMap<String, Map<String, Integer>>())
						.computeIfAbsent(challengeId, id -> new TreeMap<String, Integer>());
				synchronized (total) {
					claimed.forEach((name, count) -> total.merge(name, count, Integer::sum));
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		return null;
	}

	private static void add(Map<String, Integer> claimed, String name, String count) {
		try {
			if (count != null && Integer.parseInt(count) > 0) {
				claimed.put(name, Integer.parseInt(count));
			}
		} catch (NumberFormatException e) {
			// not a count: nothing claimed under that name
		}
	}

	/** Puts the user's claimed rewards into the town's answer. */
	void addTo(JsonObject town, String userId) {
		JsonArray challenges = town.has("userChallenges") ? town.getAsJsonArray("userChallenges") : new JsonArray();
		rewards.getOrDefault(userId, new ConcurrentHashMap<String, Map<String, Integer>>()).forEach((challengeId, claimed) -> {
			StringBuilder text = new StringBuilder();
			synchronized (claimed) {
				claimed.forEach((name, count) -> text.append(text.length() == 0 ? "" : ",").append(name).append('=').append(count));
			}
			JsonObject challenge = new JsonObject();
			challenge.addProperty("challengeId", challengeId);
			challenge.addProperty("status", "initialized");
			challenge.addProperty("rewards", text.toString());
			challenges.add(challenge);
		});
		town.add("userChallenges", challenges);
	}
}
