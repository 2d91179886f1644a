/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the raffle's calls, answered from
 * what each user sent (not rebuilt; the shapes are those that RaffleModel reads).
 * - raffle/add_user_raffle: the raffle (raffle_id), its round (raffle_sub_type) and the chance that the
 *   tickets the user placed on an asset give it (raffle_asset, raffle_asset_tickets; none placed: the asset
 *   is dropped) are kept and come back in the user's town as userFeatureMetaDatas of feature type
 *   raffle_mini_game, as RaffleModel.isOldRaffleActive reads them.
 * - raffle/remove_raffle_data: the round is over; the user's raffle rows are dropped.
 * - raffle/add_asset_to_inventory: acknowledged (the won asset is the game's to place).
 */
package server.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RaffleAnswers {

	private static final String FEATURE_TYPE = "raffle_mini_game";

	/** Per user: sub type (raffle_id, raffle_sub_type or an asset's id) to value. */
	private final Map<String, Map<String, String>> raffles = new ConcurrentHashMap<>();

	/** The answer to a raffle call (its path and query), or null when the URL is not one. */
	JsonObject answer(String url) {
		Map<String, String> query = GameServerStandIn.params(url.substring(url.indexOf('?') + 1));
		String userId = query.get("user_id");
		if (userId != null && url.contains("raffle/add_user_raffle?")) {
			Map<String, String> raffle = raffles.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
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
			raffles.remove(userId);
			return GameServerStandIn.acknowledgement();
		}
		return null;
	}

	/** Adds the user's raffle rows to those of the town the stand-in answers. */
	void town(String userId, JsonObject town) {
		raffles.getOrDefault(userId, Map.of()).forEach((subType, value) -> {
			JsonObject row = new JsonObject();
			row.addProperty("featureType", FEATURE_TYPE);
			row.addProperty("featureSubType", subType);
			row.addProperty("value", value);
			town.getAsJsonArray("userFeatureMetaDatas").add(row);
		});
	}
}
