/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the raid's krakens,
 * kept from what the users sent (not rebuilt; the shapes are those RaidNetworkManager reads).
 * - userKrakens/createKraken: a user's found kraken (its id, kraken, challenge, end time, status, viewers).
 * - userKrakenFeeds/feedKraken: adds the feed to the kraken and to the feeder's part; a kraken fed to its
 *   kraken's appetite is not judged here (the game does that), the top feeder is its winner once it ends.
 * - userKrakens/updateStatus, userKrakenFeeds/expireKraken: the kraken's new status (expired: unsatisfied).
 * - userKrakens/getQualifiedKrakens: the challenge's krakens not yet ended, as 'qualifiedKrakens', with the
 *   asking user's own feed; getPendingRewards: the ended satisfied ones the user fed, as 'pendingRewards'.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RaidAnswers {

	/** A kraken a user found, and who fed it how much. */
	private static final class Kraken {
		final JsonObject row = new JsonObject();
		final Map<String, Integer> feeds = new ConcurrentHashMap<String, Integer>();
	}

	/** Per user kraken id. */
	private final Map<Long, Kraken> krakens = new ConcurrentHashMap<Long, Kraken>();

	/** The answer to a raid call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		String userId = query.get("user_id");
		if (url.contains("/userKrakens/createKraken?")) {
			Kraken kraken = new Kraken();
			kraken.row.addProperty("user_kraken_id", Long.parseLong(query.get("user_kraken_id")));
			kraken.row.addProperty("kraken_id", query.get("kraken_id"));
			kraken.row.addProperty("challenge_id", query.get("challenge_id"));
			kraken.row.addProperty("endTime", Long.parseLong(query.get("end_time")));
			kraken.row.addProperty("status", query.get("kraken_status"));
			kraken.row.addProperty("maxPeopleSeeing", Integer.parseInt(query.get("max_people_seeing")));
			kraken.row.addProperty("founder_id", Long.parseLong(userId));
			kraken.row.addProperty("founder_name", query.get("user_name"));
			kraken.row.addProperty("winner_id", -1);
			kraken.row.addProperty("currentFeed", 0);
			krakens.put(kraken.row.get("user_kraken_id").getAsLong(), kraken);
			return GameServerStandIn.acknowledgement();
		}
		Kraken kraken = query.get("user_kraken_id") == null ? null : krakens.get(Long.parseLong(query.get("user_kraken_id")));
		if (url.contains("/userKrakenFeeds/feedKraken?") && kraken != null) {
			int feed = Integer.parseInt(query.get("feed"));
			kraken.feeds.merge(userId, feed, Integer::sum);
			kraken.row.addProperty("currentFeed", kraken.row.get("currentFeed").getAsInt() + feed);
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/userKrakens/updateStatus?") && kraken != null) {
			kraken.row.addProperty("status", query.get("status"));
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/userKrakenFeeds/expireKraken?") && kraken != null) {
			kraken.row.addProperty("status", "unsatisfied");
			return GameServerStandIn.acknowledgement();
		}
		boolean qualified = url.contains("/userKrakens/getQualifiedKrakens?");
		if (qualified || url.contains("/userKrakens/getPendingRewards?")) {
			long now = GameServerStandIn.now();
			JsonArray rows = new JsonArray();
			for (Kraken each : krakens.values()) {
				boolean ended = each.row.get("endTime").getAsLong() <= now;
				if (!each.row.get("challenge_id").getAsString().equals(query.get("challenge_id")) || ended == qualified
						|| !qualified && !(each.feeds.containsKey(userId) && "satisfied".equals(each.row.get("status").getAsString()))) {
					continue;
				}
				JsonObject row = each.row.deepCopy();
				row.addProperty("userFeed", each.feeds.getOrDefault(userId, 0));
				row.addProperty("numPeopleHelping", each.feeds.size());
				if (ended) {
					row.addProperty("winner_id", each.feeds.entrySet().stream().max(Map.Entry.comparingByValue()).map(e -> Long.parseLong(e.getKey())).orElse(-1L));
				}
				rows.add(row);
			}
			JsonObject body = new JsonObject();
			body.add("userKrakens", rows);
			JsonObject answer = GameServerStandIn.acknowledgement();
			answer.addProperty("itemId", "'" + (qualified ? "qualifiedKrakens" : "pendingRewards") + "':" + body);
			return answer;
		}
		return null;
	}
}
