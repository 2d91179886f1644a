/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the social calls, answered
 * from the users the stand-in has made and what they sent (not rebuilt; the shapes are those that
 * the game's notifiers read).
 * - The game's community (kiwicommunitykiwiusers): a user looked up (check_for_existing_kiwi_user),
 *   a community id checked (validate: free unless another user holds it) and a profile made (new);
 *   each answers a JSON text in itemId. A user's profile comes back in its town (userSocialProfiles).
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SocialAnswers {

	/** A user's community profile. */
	private static final class Profile {
		final String userId;
		final String name;
		final String picture;

		Profile(String userId, String name, String picture) {
			this.userId = userId;
			this.name = name;
			this.picture = picture;
		}

		JsonObject socialUser() {
			JsonObject user = new JsonObject();
			user.addProperty("networkSource", "kiwi");
			user.addProperty("networkUserId", userId);
			user.addProperty("userId", Long.parseLong(userId));
			user.addProperty("networkUserName", name);
			user.addProperty("picture", picture);
			return user;
		}
	}

	private final Map<String, Profile> profiles = new ConcurrentHashMap<String, Profile>();

	/** The answer to a social call (its path and query), or null when the URL is not one. */
	JsonObject answer(String url) {
		Map<String, String> query = GameServerStandIn.params(url.substring(url.indexOf('?') + 1));
		String userId = query.get("user_id");
		if (url.contains("/kiwicommunitykiwiusers/check_for_existing_kiwi_user?")) {
			Profile profile = profiles.get(userId);
			JsonObject found = new JsonObject();
			found.addProperty("type", profile == null ? "new" : "old");
			if (profile != null) {
				found.addProperty("id", profile.userId);
				found.addProperty("name", profile.name);
			}
			return text(found);
		}
		if (url.contains("/kiwicommunitykiwiusers/validate?")) {
			JsonObject valid = new JsonObject();
			valid.addProperty("id", query.get("kiwi_id"));
			valid.addProperty("valid", Boolean.toString(holder(query.get("kiwi_id")) == null));
			return text(valid);
		}
		if (url.contains("/kiwicommunitykiwiusers/new?")) {
			String name = query.get("name");
			Profile holder = holder(name);
			JsonObject made = new JsonObject();
			if (holder != null && !holder.userId.equals(userId)) {
				made.addProperty("id", "exists");
				made.addProperty("name", name);
				return text(made);
			}
			Profile profile = new Profile(userId, name, query.getOrDefault("profile_pic_id", "bearcub"));
			profiles.put(userId, profile);
			made.addProperty("id", profile.userId);
			made.addProperty("name", profile.name);
			made.addProperty("picture", profile.picture);
			return text(made);
		}
		return null;
	}

	/** Adds the user's social rows to the town the stand-in answers. */
	void town(String userId, JsonObject town) {
		JsonArray socialProfiles = new JsonArray();
		Profile profile = profiles.get(userId);
		if (profile != null) {
			socialProfiles.add(profile.socialUser());
		}
		town.add("userSocialProfiles", socialProfiles);
	}

	private Profile holder(String name) {
		for (Profile profile : profiles.values()) {
			if (profile.name.equalsIgnoreCase(name)) {
				return profile;
			}
		}
		return null;
	}

	/** An answer whose itemId is the given JSON as text, as the social notifiers parse it. */
	private static JsonObject text(JsonObject json) {
		JsonObject answer = GameServerStandIn.acknowledgement();
		answer.addProperty("itemId", json.toString());
		return answer;
	}
}
