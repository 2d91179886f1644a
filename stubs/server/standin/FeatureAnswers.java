/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the calls of the features
 * entered from the town, answered from what each user sent (not rebuilt; the
 * shapes are those that the game reads).
 * A user's feature rows (userFeatureMetaDatas: feature type, sub type, value) are kept here and come back
 * in the user's town:
 * - generatorboosts/update_user_feature_meta_data, remove_user_feature_meta_data: a user's boosts
 *   (feature type generator_boost, the sent feature_sub_type and value), where GeneratorBoostModel reads them.
 * - raffle/add_user_raffle: the raffle (raffle_id), its round (raffle_sub_type) and the chance that the
 *   tickets the user placed on an asset give it (raffle_asset, raffle_asset_tickets; none placed: the asset
 *   is dropped), as feature type raffle_mini_game, as RaffleModel.isOldRaffleActive reads them.
 * - raffle/remove_raffle_data: the round is over; the user's raffle rows are dropped.
 * - raffle/add_asset_to_inventory: acknowledged (the won asset is the game's to place).
 * The individual challenge's task states (TownFeatureAnswers) are kept here too.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FeatureAnswers {

	private static final String RAFFLE = "raffle_mini_game";

	/** Per user: feature type, then sub type, to value. */
	private final Map<String, Map<String, Map<String, String>>> metaData = new ConcurrentHashMap<>();

	/** The answer to a feature call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		String userId = query.get("user_id");
		if (url.contains("/generatorboosts/update_user_feature_meta_data?")) {
			metaData(userId, "generator_boost").put(query.get("feature_sub_type"), query.get("value"));
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/generatorboosts/remove_user_feature_meta_data?")) {
			metaData(userId, "generator_boost").remove(query.get("feature_sub_type"));
			return GameServerStandIn.acknowledgement();
		}
		if (userId != null && url.contains("raffle/add_user_raffle?")) {
			Map<String, String> raffle = metaData(userId, RAFFLE);
			raffle.put("raffle_id", query.get("raffle_id"));
			raffle.put("raffle_sub_type", query.get("raffle_sub_type"));
			if (Float.parseFloat(query.get("raffle_asset_tickets")) > 0) {
				raffle.put(query.get("raffle_asset"), query.get("raffle_asset_tickets"));
			} else {
				raffle.remove(query.get("raffle_asset"));
			}
			return GameServerStandIn.acknowledgement();
		}
		if (userId != null && url.contains("raffle/remove_raffle_data?")) {
			metaData(userId, RAFFLE).clear();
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

	/** The user's rows of a feature type, by sub type. */
	Map<String, String> metaData(String userId, String featureType) {
		return metaData.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).computeIfAbsent(featureType, type -> new ConcurrentHashMap<>());
	}
}
