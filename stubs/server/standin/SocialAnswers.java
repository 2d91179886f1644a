/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the social calls, answered
 * from the users the stand-in has made and what they sent (not rebuilt; the shapes are those that
 * the game's notifiers read).
 * - The game's community (kiwicommunitykiwiusers): a user looked up (check_for_existing_kiwi_user),
 *   a community id checked (validate: free unless another user holds it) and a profile made (new);
 *   each answers a JSON text in itemId. A user's profile comes back in its town (userSocialProfiles); one
 *   that a returning user's town (standin.town) carries becomes the user's.
 * - Neighbours: the community's other users are recommended (recommendfriends), one is found by its
 *   name (search_neighbor's kiwi_id); an invite
 *   (neighbors/invite_requests) is a pending request that the other user answers
 *   (neighbors/invite_response: 1 accepts, 2 rejects); removal ends it. Each user's requests and
 *   neighbours come back in its town and in the social diff (social/more_notifications) as
 *   userAllNeighborDetails, each neighbour of this game (GAME_ID).
 * - Gifts: a gift sent (social/gift_neighbors) waits for each neighbour it went to (pendingSocialGifts)
 *   until answered (social/accept_gift); the sender's neighbour row carries the time it was sent.
 * - Team challenges: a team made for a challenge (teamchallenges/create_team), a random team joined
 *   (random_team_join: a random team of the challenge with room, else a random team of its own), its
 *   status as create_team and set_status send it; a user's teams with their members (randomFlag on a
 *   random team) come back in its town and in the team diff
 *   (teamchallenges/diff) as teamChallenges, each member with the score that its progress
 *   (teamchallenges/progress: the points each update of the challenge's task gave) adds up to.
 *   An invite (teamchallenges/invite_all's to_users, "gameId:id,id::...") is pending for each user it
 *   went to, in the invite diff (team_invite_diff: the user's invites, sent or got, as userTeamInvites)
 *   until that user accepts it (accept_invite: into the inviter's team, unless that is full).
 * - Player rating: the community's members ranked by their rating (userratings/update_rating sets
 *   it, DEFAULT_RATING before), a page of them around a rank (userratings/get_around_me).
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class SocialAnswers {

	/** A user's community profile. */
	static final class Profile {
		final String userId;
		final String name;
		final String picture;

		Profile(String userId, String name, String picture) {
			this.userId = userId;
			this.name = name;
			this.picture = picture;
		}

		/** The community user as the community calls answer it: id, name, picture. */
		JsonObject user() {
			JsonObject user = new JsonObject();
			user.addProperty("id", userId);
			user.addProperty("name", name);
			user.addProperty("picture", picture);
			return user;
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

	/** A neighbour request from one user to another; status as AllNeighborsDetail.NeighborRequestStatus. */
	private static final class Request {
		final String from;
		final String to;
		final long sent = GameServerStandIn.now();
		int status;
		/** When each of the two last sent the other a gift. */
		final Map<String, Long> lastGift = new ConcurrentHashMap<String, Long>();

		Request(String from, String to) {
			this.from = from;
			this.to = to;
		}

		String other(String userId) {
			return from.equals(userId) ? to : from;
		}
	}

	/** A gift on its way; status as PendingSocialGift.PendingSocialGiftStatus. */
	private static final class Gift {
		final int id;
		final String from;
		final String to;
		final String name;
		final String type;
		final int quantity;
		/** A gift waits a week for its neighbour. */
		final long expiry = GameServerStandIn.now() + 7 * 24 * 3600;
		int status;

		Gift(int id, String from, String to, Map<String, String> query) {
			this.id = id;
			this.from = from;
			this.to = to;
			name = query.get("name");
			type = query.get("type");
			quantity = Integer.parseInt(query.getOrDefault("quantity", "1"));
			status = Integer.parseInt(query.getOrDefault("social_gift_status", "7"));
		}
	}

	/** A team invite from a user's team to another user; status as UserTeamInvite's. */
	private static final class TeamInvite {
		final long id;
		final long teamId;
		final String challengeId;
		final String from;
		final String to;
		int status = INVITE_PENDING;

		TeamInvite(long id, Map<String, String> query, String from, String to) {
			this.id = id;
			teamId = Long.parseLong(query.get("team_id"));
			challengeId = query.get("challenge_id");
			this.from = from;
			this.to = to;
		}
	}

	/** UserTeamInvite.INVITE_PENDING, INVITE_ACCEPTED, TEAM_FULL. */
	private static final int INVITE_PENDING = 0;
	private static final int INVITE_ACCEPTED = 1;
	private static final int TEAM_FULL = 3;
	private final List<TeamInvite> teamInvites = new CopyOnWriteArrayList<TeamInvite>();
	private final AtomicInteger lastTeamInviteId = new AtomicInteger(7000);

	/** The game's id on its server (Config.GAME_ID; ServerConfig's SERVER_BASE_URL_18): every user the stand-in makes plays it. */
	private static final String GAME_ID = "18";
	private static final int ACCEPTED = 1;
	private static final int REJECTED = 2;
	/** Gift statuses that wait for the receiver: GIFTREQUEST, GIFTSEND, GIFTSENTFROMREQUEST. */
	private static final List<Integer> GIFTS_WAITING = Arrays.asList(5, 7, 9);

	private final Map<String, Profile> profiles = new ConcurrentHashMap<String, Profile>();
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final List<Gift> gifts = new CopyOnWriteArrayList<Gift>();
	private final AtomicInteger lastGiftId = new AtomicInteger(5000);
	/** A team of a challenge; its members are user ids, the first the one who made it. */
	private static final class Team {
		final String challengeId;
		final long teamId;
		final int requiredCount;
		final List<String> members = new CopyOnWriteArrayList<String>();
		/** As create_team and set_status send it; a random team starts initialized, as the game's own team does. */
		String status;
		/** Made by a random team join (random_team_join), not by create_team. */
		boolean random;

		Team(Map<String, String> query, String userId) {
			challengeId = query.get("challenge_id");
			teamId = Long.parseLong(query.get("team_id"));
			requiredCount = Integer.parseInt(query.getOrDefault("required_count", "0"));
			status = query.getOrDefault("status", "initialized");
			members.add(userId);
		}
	}

	/** TeamChallenge.TEAM_MAX_COUNT. */
	private static final int TEAM_MAX_COUNT = 4;
	private final List<Team> teams = new CopyOnWriteArrayList<Team>();
	/** Per user: the points its team challenge progress gave, by challenge. */
	private final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<String, Map<String, Long>>();
	private static final int DEFAULT_RATING = 1000;
	/** A profile's picture when none is given: the first of the shipped profile_pics rows. */
	private static final String DEFAULT_PICTURE = "pumpkin";
	private final Map<String, Integer> ratings = new ConcurrentHashMap<String, Integer>();

	/** The answer to a social call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		String userId = query.get("user_id");
		if (url.contains("/kiwicommunitykiwiusers/check_for_existing_kiwi_user?")) {
			Profile profile = profiles.get(userId);
			JsonObject found = new JsonObject();
			found.addProperty("type", profile == null ? "new" : "old");
			if (profile != null) {
				found.addProperty("id", profile.userId);
				found.addProperty("name", profile.name);
			}
			return GameServerStandIn.text(found);
		}
		if (url.contains("/kiwicommunitykiwiusers/validate?")) {
			JsonObject valid = new JsonObject();
			valid.addProperty("id", query.get("kiwi_id"));
			valid.addProperty("valid", Boolean.toString(holder(query.get("kiwi_id")) == null));
			return GameServerStandIn.text(valid);
		}
		if (url.contains("/kiwicommunitykiwiusers/new?")) {
			String name = query.get("name");
			Profile holder = holder(name);
			if (holder != null && !holder.userId.equals(userId)) {
				JsonObject made = new JsonObject();
				made.addProperty("id", "exists");
				made.addProperty("name", name);
				return GameServerStandIn.text(made);
			}
			Profile profile = new Profile(userId, name, query.getOrDefault("profile_pic_id", DEFAULT_PICTURE));
			profiles.put(userId, profile);
			return GameServerStandIn.text(profile.user());
		}
		if (url.contains("/kiwicommunitykiwiusers/recommendfriends?")) {
			JsonArray data = new JsonArray();
			for (Profile other : profiles.values()) {
				if (!other.userId.equals(userId) && request(userId, other.userId) == null) {
					data.add(other.user());
				}
			}
			JsonObject friends = new JsonObject();
			friends.add("data", data);
			return GameServerStandIn.text(friends);
		}
		if (url.contains("/neighbors/search_neighbor?")) {
			// the community's user of the name searched, a user of the game (installed); the popup tells neighbours apart
			JsonArray data = new JsonArray();
			Profile found = holder(query.getOrDefault("kiwi_id", ""));
			if (found != null) {
				JsonObject friend = found.user();
				friend.addProperty("installed", true);
				data.add(friend);
			}
			JsonObject friends = new JsonObject();
			friends.add("data", data);
			return GameServerStandIn.text(friends);
		}
		if (url.contains("/neighbors/invite_requests?")) {
			for (String to : query.getOrDefault("to_network_user_ids", "").split(",")) {
				if (profiles.containsKey(to) && !to.equals(userId) && request(userId, to) == null) {
					requests.add(new Request(userId, to));
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/neighbors/invite_response?")) {
			for (String from : query.getOrDefault("to_user_ids", "").split(",")) {
				Request request = request(userId, from);
				if (request != null && request.to.equals(userId)) {
					request.status = Integer.parseInt(query.getOrDefault("request_response", "1"));
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/neighbors/remove_neighbor?")) {
			for (String neighbour : query.getOrDefault("neighbors", "").split(":")) {
				Request request = request(userId, neighbour.split(",")[0]);
				if (request != null) {
					request.status = REJECTED;
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/social/more_notifications?")) {
			JsonObject diff = new JsonObject();
			diff.add("userAllNeighborDetails", neighbours(userId));
			diff.add("pendingSocialGifts", pendingGifts(userId));
			diff.addProperty("inviteSlotCount", -1);
			diff.addProperty("inviteSent", sentBy(userId));
			diff.addProperty("fbInvitesSent", 0);
			// ATKiwirefreshNotifications reads the members without their braces
			String members = diff.toString();
			JsonObject answer = GameServerStandIn.acknowledgement();
			answer.addProperty("itemId", members.substring(1, members.length() - 1));
			return answer;
		}
		if (url.contains("/social/gift_neighbors?")) {
			for (String to : query.getOrDefault("to_users", "").split(",")) {
				Request request = request(userId, to);
				if (request != null && request.status == ACCEPTED) {
					gifts.add(new Gift(lastGiftId.incrementAndGet(), userId, to, query));
					request.lastGift.put(userId, GameServerStandIn.now());
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/social/accept_gift?")) {
			for (Gift gift : gifts) {
				if (Integer.toString(gift.id).equals(query.get("user_social_gift_id")) && gift.to.equals(userId)) {
					gift.status = Integer.parseInt(query.getOrDefault("accepted", "1"));
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/create_team?")) {
			if (team(userId, query.get("challenge_id")) == null) {
				teams.add(new Team(query, userId));
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/random_team_join?")) {
			Team own = team(userId, query.get("challenge_id"));
			for (Team team : teams) {
				if (team != own && team.random && team.challengeId.equals(query.get("challenge_id")) && team.members.size() < TEAM_MAX_COUNT) {
					join(team, own, userId);
					return GameServerStandIn.acknowledgement();
				}
			}
			if (own == null) {
				Team team = new Team(query, userId);
				team.random = true;
				teams.add(team);
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/set_status?")) {
			Team team = teamById(Long.parseLong(query.get("team_id")));
			if (team != null && query.containsKey("status")) {
				team.status = query.get("status");
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/invite_all?")) {
			for (String game : query.getOrDefault("to_users", "").split("::")) {
				for (String to : game.substring(game.indexOf(':') + 1).split(",")) {
					teamInvites.add(new TeamInvite(lastTeamInviteId.incrementAndGet(), query, userId, to));
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/team_invite_diff?")) {
			JsonObject answer = GameServerStandIn.acknowledgement();
			answer.addProperty("itemId", member("userTeamInvites", userTeamInvites(userId)));
			return answer;
		}
		if (url.contains("/teamchallenges/accept_invite?")) {
			JsonObject answer = GameServerStandIn.acknowledgement();
			for (TeamInvite invite : teamInvites) {
				if (Long.toString(invite.id).equals(query.get("team_invite_id")) && invite.to.equals(userId)) {
					Team team = teamById(invite.teamId);
					Team own = team(userId, invite.challengeId);
					if (team.members.size() < TEAM_MAX_COUNT) {
						join(team, own, userId);
						invite.status = INVITE_ACCEPTED;
					} else {
						invite.status = TEAM_FULL;
					}
					// TeamChallengeNotifications reads the invite's new status (TEAM_FULL: the team is full)
					answer.addProperty("itemId", "'teamInviteResponseStatus':" + invite.status);
				}
			}
			return answer;
		}
		if (url.contains("/teamchallenges/progress?")) {
			// current_count is what this update of the task gave (ChallengeTask.updateQuantity), as the game adds it to the member's score
			scores.computeIfAbsent(userId, id -> new ConcurrentHashMap<String, Long>()).merge(query.get("challenge_id"), Long.parseLong(query.getOrDefault("current_count", "0")), Long::sum);
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/teamchallenges/diff?")) {
			JsonObject answer = GameServerStandIn.acknowledgement();
			answer.addProperty("itemId", member("teamChallenges", teamChallenges(userId)));
			return answer;
		}
		if (url.contains("/userratings/update_rating?")) {
			ratings.put(userId, Integer.parseInt(query.getOrDefault("new_rating", Integer.toString(DEFAULT_RATING))));
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/userratings/get_around_me?")) {
			return aroundMe(query);
		}
		return null;
	}

	/**
	 * A page of the ranking as LeaderboardData's members (without braces, single-quoted as the
	 * leaderboard parses them): after the last position shown (or from the top), or before it.
	 */
	private JsonObject aroundMe(Map<String, String> query) {
		List<Profile> ranked = new ArrayList<Profile>(profiles.values());
		ranked.sort(Comparator.comparing((Profile p) -> -ratings.getOrDefault(p.userId, DEFAULT_RATING)).thenComparing(p -> p.userId));
		long last = Long.parseLong(query.getOrDefault("last_position", "0"));
		boolean before = query.containsKey("before");
		int count = Integer.parseInt(query.getOrDefault(before ? "before" : "after", "10"));
		int from = before ? (int) Math.max(0, last - 1 - count) : (int) Math.max(0, last);
		int to = before ? (int) Math.max(0, last - 1) : Math.min(ranked.size(), from + count);
		JsonArray page = new JsonArray();
		for (int i = from; i < to && i < ranked.size(); i++) {
			JsonObject row = new JsonObject();
			row.addProperty("rank", i + 1);
			row.addProperty("uR", ratings.getOrDefault(ranked.get(i).userId, DEFAULT_RATING));
			row.addProperty("networkUserName", ranked.get(i).name);
			page.add(row);
		}
		StringBuilder members = new StringBuilder(member("aroundMe", page));
		if (page.size() > 0) {
			members.append(",'firstUserIndex':").append(from + 1).append(",'lastUserIndex':").append(from + page.size());
		}
		JsonObject answer = GameServerStandIn.acknowledgement();
		answer.addProperty("itemId", members.toString());
		return answer;
	}

	/** Adds the user's social rows to the town the stand-in answers. */
	void town(String userId, JsonObject town) {
		JsonArray socialProfiles = new JsonArray();
		Profile profile = profiles.get(userId);
		JsonArray carried = town.getAsJsonArray("userSocialProfiles");
		if (profile == null && carried != null && carried.size() > 0) {
			// a returning user's town (standin.town) that carries a community profile: the user's
			JsonObject user = carried.get(0).getAsJsonObject();
			profile = new Profile(userId, user.get("networkUserName").getAsString(), user.has("picture") ? user.get("picture").getAsString() : DEFAULT_PICTURE);
			profiles.put(userId, profile);
		}
		if (profile != null) {
			socialProfiles.add(profile.socialUser());
		}
		town.add("userSocialProfiles", socialProfiles);
		town.add("userAllNeighborDetails", neighbours(userId));
		town.add("pendingSocialGifts", pendingGifts(userId));
		town.add("teamChallenges", teamChallenges(userId));
	}

	/** The user's community profile, or null. */
	Profile profile(String userId) {
		return profiles.get(userId);
	}

	/** The user's team of a challenge, or null. */
	private Team team(String userId, String challengeId) {
		for (Team team : teams) {
			if (team.challengeId.equals(challengeId) && team.members.contains(userId)) {
				return team;
			}
		}
		return null;
	}

	/** The user's teams as TeamChallenge rows, each with its members' profiles. */
	private JsonArray teamChallenges(String userId) {
		JsonArray rows = new JsonArray();
		for (Team team : teams) {
			if (!team.members.contains(userId)) {
				continue;
			}
			JsonArray members = new JsonArray();
			for (String memberId : team.members) {
				Profile profile = profiles.get(memberId);
				JsonObject member = new JsonObject();
				member.addProperty("userId", Long.parseLong(memberId));
				member.addProperty("networkSource", "kiwi");
				member.addProperty("networkUserId", memberId);
				member.addProperty("networkUserName", profile == null ? "Guest" : profile.name);
				member.addProperty("picture", profile == null ? "" : profile.picture);
				member.addProperty("score", scores.getOrDefault(memberId, Map.of()).getOrDefault(team.challengeId, 0L));
				members.add(member);
			}
			JsonObject row = new JsonObject();
			row.addProperty("challengeId", team.challengeId);
			row.addProperty("teamId", team.teamId);
			row.addProperty("teamCount", team.members.size());
			row.addProperty("status", team.status);
			row.addProperty("requiredCount", team.requiredCount);
			row.addProperty("lockedFlag", false);
			row.addProperty("randomFlag", team.random);
			row.add("teamMembers", members);
			rows.add(row);
		}
		return rows;
	}

	/** The request between two users, either way round, that still holds (not rejected). */
	private Request request(String one, String other) {
		for (Request request : requests) {
			if (request.status != REJECTED && (request.from.equals(one) && request.to.equals(other) || request.from.equals(other) && request.to.equals(one))) {
				return request;
			}
		}
		return null;
	}

	private int sentBy(String userId) {
		int sent = 0;
		for (Request request : requests) {
			sent += request.from.equals(userId) ? 1 : 0;
		}
		return sent;
	}

	/** The user's neighbour requests and neighbours as AllNeighborsDetail rows. */
	private JsonArray neighbours(String userId) {
		JsonArray rows = new JsonArray();
		for (Request request : requests) {
			if (request.status == REJECTED || !request.from.equals(userId) && !request.to.equals(userId)) {
				continue;
			}
			Profile other = profiles.get(request.other(userId));
			JsonObject row = new JsonObject();
			row.addProperty("userId", Long.parseLong(other.userId));
			row.addProperty("gameId", GAME_ID);
			row.addProperty("networkSource", "kiwi");
			row.addProperty("networkUserId", other.userId);
			row.addProperty("networkUserName", other.name);
			row.addProperty("neighborPicture", other.picture);
			row.addProperty("status", request.status);
			row.addProperty("neighborRequestSendTime", request.sent);
			row.addProperty("isFromUserSide", request.from.equals(userId) ? 1 : 0);
			row.addProperty("lastGiftSendTime", request.lastGift.getOrDefault(userId, 0L));
			rows.add(row);
		}
		return rows;
	}

	/** The gifts that wait for the user as PendingSocialGift rows. */
	private JsonArray pendingGifts(String userId) {
		JsonArray rows = new JsonArray();
		for (Gift gift : gifts) {
			if (gift.to.equals(userId) && GIFTS_WAITING.contains(gift.status)) {
				JsonObject row = new JsonObject();
				row.addProperty("socialGiftReqId", gift.id);
				row.addProperty("fromUserId", Long.parseLong(gift.from));
				row.addProperty("name", gift.name);
				row.addProperty("type", gift.type);
				row.addProperty("quantity", gift.quantity);
				row.addProperty("statusVal", gift.status);
				// the date form the inbox's timer parses
				row.addProperty("expiryDate", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochSecond(gift.expiry).atZone(ZoneOffset.UTC)));
				rows.add(row);
			}
		}
		return rows;
	}

	/** A member of an answer's itemId as the game reads it (TeamChallengeNotifications, the rating): without its braces, single-quoted. */
	private static String member(String name, JsonArray rows) {
		return "'" + name + "':" + rows.toString().replace('"', '\'');
	}

	/** Moves the user into the team, out of its own team of the challenge (own; null for none). */
	private static void join(Team team, Team own, String userId) {
		if (own != null) {
			own.members.remove(userId);
		}
		team.members.add(userId);
	}

	/** The team of that id (ids are the maker's: userId times User.INCREMENT_ID_MULTIPLIER on), or null. */
	private Team teamById(long teamId) {
		for (Team team : teams) {
			if (team.teamId == teamId) {
				return team;
			}
		}
		return null;
	}

	/** The team invites the user sent or got as UserTeamInvite rows. */
	private JsonArray userTeamInvites(String userId) {
		JsonArray rows = new JsonArray();
		for (TeamInvite invite : teamInvites) {
			if (invite.from.equals(userId) || invite.to.equals(userId)) {
				JsonObject row = new JsonObject();
				row.addProperty("id", invite.id);
				row.addProperty("teamId", invite.teamId);
				row.addProperty("toUserId", Long.parseLong(invite.to));
				row.addProperty("fromUserId", Long.parseLong(invite.from));
				row.addProperty("status", invite.status);
				row.addProperty("challengeId", invite.challengeId);
				rows.add(row);
			}
		}
		return rows;
	}

	private Profile holder(String name) {
		for (Profile profile : profiles.values()) {
			if (profile.name.equalsIgnoreCase(name)) {
				return profile;
			}
		}
		return null;
	}
}
