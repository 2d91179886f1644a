/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the calls of the features
 * entered from the town (issue 28's second part), answered from what each user sent (not rebuilt; the
 * shapes are those that the game reads).
 * - generatorboosts/update_user_feature_meta_data, remove_user_feature_meta_data: a user's boosts
 *   (feature type generator_boost, the sent feature_sub_type and value) are kept and come back in the
 *   user's town (userFeatureMetaDatas), where GeneratorBoostModel reads them.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FeatureAnswers {

	/** Per user: feature type, then sub type, to value. */
	private final Map<String, Map<String, Map<String, String>>> metaData = new ConcurrentHashMap<>();

	/** The answer to a feature call (its path and query), or null when the URL is not one. */
	JsonObject answer(String url) {
		Map<String, String> query = GameServerStandIn.params(url.substring(url.indexOf('?') + 1));
		String userId = query.get("user_id");
		if (url.contains("/generatorboosts/update_user_feature_meta_data?")) {
			metaData(userId, "generator_boost").put(query.get("feature_sub_type"), query.get("value"));
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/generatorboosts/remove_user_feature_meta_data?")) {
			metaData(userId, "generator_boost").remove(query.get("feature_sub_type"));
			return GameServerStandIn.acknowledgement();
		}
		return null;
	}

	/** Adds the user's feature rows to those of the town the stand-in answers. */
	void town(String userId, JsonObject town) {
		JsonArray rows = town.getAsJsonArray("userFeatureMetaDatas");
		for (Map.Entry<String, Map<String, String>> type : metaData.getOrDefault(userId, Map.of()).entrySet()) {
			for (Map.Entry<String, String> subType : type.getValue().entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("featureType", type.getKey());
				row.addProperty("featureSubType", subType.getKey());
				row.addProperty("value", subType.getValue());
				rows.add(row);
			}
		}
	}

	private Map<String, String> metaData(String userId, String featureType) {
		return metaData.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).computeIfAbsent(featureType, type -> new ConcurrentHashMap<>());
	}
}
