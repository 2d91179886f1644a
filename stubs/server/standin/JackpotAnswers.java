/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the jackpot, held a
 * round at a time and answered from what the users sent (not rebuilt; the shapes are those that
 * JackpotUserNotifier and JackpotNotifier read).
 * - Rounds follow one another, ROUND_SECONDS each (short, so that one ends within a play), the first from the
 *   first town this stand-in makes; a town carries the running round as the game params jackpot_id,
 *   jackpot_starting_time and jackpot_expiry_time (the diff's static rows); a winner is shown by its community
 *   profile (SocialAnswers).
 * - minigamecollectables/mini_game_collectable_update of jackpot_ticket: tickets taken in a round (its
 *   jackpot_id, diff_count; each puts juc into the pot); a count of 0 gives the user's tickets back, which
 *   settles the rounds drawn.
 * - jackpot/fetch_jackpot: a round (jackpot_id): its pot (the jackpot_initial_reward and jackpot_resource sent,
 *   plus juc a ticket), its tickets, its winner once drawn, and the round before's pot and winner.
 * - jackpot/fetch_user_reward: for a user holding tickets of a drawn round not yet settled, status Finished with
 *   that round and the reward ("resource:pot" for its winner, "" for the others); else status Drawing.
 * A round is drawn once it has ended: one of its tickets, each alike, names the winner.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class JackpotAnswers {

	static final long ROUND_SECONDS = 180;
	/** JackpotStatus's ordinals. */
	private static final int DRAWING = 0, FINISHED = 1;

	private static final class Round {
		final int id;
		final long start;
		final long end;
		String resource = "gold";
		int initialReward;
		int contribution;
		final Map<String, Integer> tickets = new ConcurrentHashMap<String, Integer>();
		final Set<String> settled = ConcurrentHashMap.newKeySet();
		boolean drawn;
		String winner = "";

		Round(int id, long start, long end) {
			this.id = id;
			this.start = start;
			this.end = end;
		}

		int tickets() {
			return tickets.values().stream().mapToInt(Integer::intValue).sum();
		}

		int pot() {
			return initialReward + contribution * tickets();
		}
	}

	private final Map<Integer, Round> rounds = new ConcurrentHashMap<Integer, Round>();
	/** The community, whose profiles name a winner. */
	private final SocialAnswers social;
	private final Random random = new Random();
	private long firstStart = -1;

	JackpotAnswers(SocialAnswers social) {
		this.social = social;
	}

	/** The answer to a jackpot call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		String userId = query.get("user_id");
		if (url.contains("/minigamecollectables/mini_game_collectable_update?") && "jackpot_ticket".equals(query.get("collectable_id"))) {
			int taken = Integer.parseInt(query.get("diff_count"));
			if (taken > 0 && query.get("jackpot_id") != null) {
				Round round = round(Integer.parseInt(query.get("jackpot_id")));
				if (round.end > GameServerStandIn.now()) {
					round.tickets.merge(userId, taken, Integer::sum);
					round.contribution = Integer.parseInt(query.get("juc"));
				}
			}
			if ("0".equals(query.get("count"))) {
				draw();
				for (Round round : rounds.values()) {
					if (round.drawn) {
						round.settled.add(userId);
					}
				}
			}
			return GameServerStandIn.acknowledgement();
		}
		if (url.contains("/jackpot/fetch_user_reward?")) {
			draw();
			JsonObject status = new JsonObject();
			status.addProperty("jackpot_status", DRAWING);
			for (Round round : rounds.values()) {
				if (round.drawn && round.tickets.containsKey(userId) && !round.settled.contains(userId)) {
					status.addProperty("jackpot_status", FINISHED);
					status.addProperty("jackpot_id", Integer.toString(round.id));
					status.addProperty("reward", userId.equals(round.winner) ? round.resource + ":" + round.pot() : "");
					break;
				}
			}
			return GameServerStandIn.text(status);
		}
		if (url.contains("/jackpot/fetch_jackpot?")) {
			draw();
			Round round = round(Integer.parseInt(query.get("jackpot_id")));
			if (query.get("jackpot_initial_reward") != null) {
				round.initialReward = Integer.parseInt(query.get("jackpot_initial_reward"));
				round.resource = query.get("jackpot_resource");
			}
			Round previous = rounds.get(round.id - 1);
			String shown = round.winner.isEmpty() && previous != null ? previous.winner : round.winner;
			SocialAnswers.Profile profile = social.profile(shown);
			JsonObject jackpot = new JsonObject();
			jackpot.addProperty("jackpot_id", Integer.toString(round.id));
			jackpot.addProperty("jackpot_start_time", Long.toString(round.start));
			jackpot.addProperty("jackpot_end_time", Long.toString(round.end));
			jackpot.addProperty("total_jackpot", Integer.toString(round.pot()));
			// JackpotInfo.setTotal_tickets takes the initial reward times 100 off this and divides by juc
			jackpot.addProperty("total_bought_tickets", Integer.toString(round.initialReward * 100 + round.contribution * round.tickets()));
			jackpot.addProperty("jackpot_resource", round.resource);
			jackpot.addProperty("previous_jackpot_total", Integer.toString(previous == null ? 0 : previous.pot()));
			jackpot.addProperty("previous_jackpot_resource", previous == null ? "" : previous.resource);
			jackpot.addProperty("winner_user_id", round.winner);
			jackpot.addProperty("last_winner_user_id", previous == null ? "" : previous.winner);
			jackpot.addProperty("network_user_name", profile != null ? profile.name : shown.isEmpty() ? "" : "User " + shown);
			jackpot.addProperty("profile_pic_id", profile != null ? profile.picture : "");
			return GameServerStandIn.text(jackpot);
		}
		return null;
	}

	/** Adds the running round's game params to the town. */
	void town(JsonObject town) {
		Round round = round(-1);
		JsonArray params = town.has("gameParams") ? town.getAsJsonArray("gameParams") : new JsonArray();
		params.add(parameter("jackpot_id", Integer.toString(round.id)));
		params.add(parameter("jackpot_starting_time", Long.toString(round.start)));
		params.add(parameter("jackpot_expiry_time", Long.toString(round.end)));
		town.add("gameParams", params);
	}

	/** The round of that id, or the running one for -1. */
	private synchronized Round round(int id) {
		long now = GameServerStandIn.now();
		if (firstStart < 0) {
			firstStart = now;
		}
		int n = id < 0 ? (int) ((now - firstStart) / ROUND_SECONDS) + 1 : id;
		return rounds.computeIfAbsent(n, k -> new Round(k, firstStart + (k - 1) * ROUND_SECONDS, firstStart + k * ROUND_SECONDS));
	}

	/** Draws each round that has ended: a ticket at random names its winner. */
	private synchronized void draw() {
		for (Round round : rounds.values()) {
			if (round.drawn || round.end > GameServerStandIn.now()) {
				continue;
			}
			round.drawn = true;
			int ticket = round.tickets() == 0 ? -1 : random.nextInt(round.tickets());
			for (Map.Entry<String, Integer> holder : round.tickets.entrySet()) {
				ticket -= holder.getValue();
				if (ticket < 0) {
					round.winner = holder.getKey();
					break;
				}
			}
		}
	}

	private static JsonObject parameter(String id, String value) {
		JsonObject parameter = new JsonObject();
		parameter.addProperty("id", id);
		parameter.addProperty("value", value);
		return parameter;
	}
}
