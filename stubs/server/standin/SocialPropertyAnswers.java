/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): a user's social properties, what
 * a team challenge keeps of each member (the pie baker's pies: "count:pies a second:time", under the
 * challenge's id). usersocialproperties/update sets the user's value of a key; the user's town gives each
 * member of its teams (teamChallenges' teamMembers) the properties that member last set, as
 * userSocialProperties.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class SocialPropertyAnswers {

	private static final String UPDATE = "usersocialproperties/update";

	/** Per user: the value of each key. */
	private final Map<String, Map<String, String>> properties = new ConcurrentHashMap<String, Map<String, String>>();

	/** The answer to a social property call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		if (url.contains(UPDATE) && query.get("user_id") != null && query.get("key") != null && query.get("value") != null) {
			properties.computeIfAbsent(query.get("user_id"), id -> new TreeMap<String, String>()).put(query.get("key"), query.get("value"));
			return GameServerStandIn.acknowledgement();
		}
		return null;
	}

	/** Gives the members of the town's teams their properties. */
	void addTo(JsonObject town) {
		if (!town.has("teamChallenges")) {
			return;
		}
		for (JsonElement team : town.getAsJsonArray("teamChallenges")) {
			for (JsonElement element : team.getAsJsonObject().getAsJsonArray("teamMembers")) {
				JsonObject member = element.getAsJsonObject();
				Map<String, String> values = properties.get(member.get("userId").getAsString());
				JsonArray rows = new JsonArray();
				if (values != null) {
					for (Map.Entry<String, String> value : values.entrySet()) {
						JsonObject row = new JsonObject();
						row.addProperty("key", value.getKey());
						row.addProperty("value", value.getValue());
						rows.add(row);
					}
				}
				member.add("userSocialProperties", rows);
			}
		}
	}
}
