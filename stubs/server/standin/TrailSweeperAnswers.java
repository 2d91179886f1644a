/*
 * Part of the stand-in for the game's own server (see GameServerStandIn): the trail sweeper's calls
 * (TrailSweeperMapNotifier reads the answers), worked out from the shipped maps (the trail_sweeper_nodes
 * rows of src/main/sql/KiwiGame.sql) and what each user sent (not rebuilt).
 * - trailsweeper/get_map_list, update_user_map_table: every map's state for the user (activated when
 *   it has no prerequisite or the user finished that map, else locked), its entry id and how often
 *   the user finished it.
 * - trailsweeper/get_map_data: the map's nodes with the user's progress (start node occupied until the
 *   user moves on), each node's obstacle and quantity from its obstacle_info and its reward (silver,
 *   50 a unit of quantity); the map's display rewards are those of its final node.
 * - trailsweeper/store_node_progress: the old node's and new node's states (and the unreachable
 *   nodes) kept for the next get_map_data; reset_map forgets the map's progress and counts the entry
 *   (and a finish, when is_map_completed is true).
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TrailSweeperAnswers {

	private static final Pattern MAP = Pattern.compile("^ \\('[^']*', \\d+, '[^']*', \\d+, '([^']*)', '[^']*', '([^']*)', '([^']*)'");
	private static final Pattern NODE = Pattern.compile("^ \\('([^']*)', (?:NULL|'[^']*'), '([^']*)', '([^']*)', -?\\d+, -?\\d+, '([^':]*):(\\d+)'");

	/** A shipped node: its map, children, obstacle and quantity. */
	private static final class Node {
		final String id, map, children, obstacle;
		final int quantity;

		Node(String id, String map, String children, String obstacle, int quantity) {
			this.id = id;
			this.map = map;
			this.children = children;
			this.obstacle = obstacle;
			this.quantity = quantity;
		}
	}

	/** Map id to prerequisite map and start node. */
	private final Map<String, String[]> maps = new LinkedHashMap<>();
	private final Map<String, Node> nodes = new LinkedHashMap<>();
	/** Per user: node id to the state the user last sent. */
	private final Map<String, Map<String, String>> nodeStates = new ConcurrentHashMap<>();
	/** Per user: map id to entries and finishes. */
	private final Map<String, Map<String, int[]>> entries = new ConcurrentHashMap<>();

	TrailSweeperAnswers() {
		String table = "";
		try {
			for (String line : Files.readAllLines(Path.of("src/main/sql/KiwiGame.sql"), StandardCharsets.UTF_8)) {
				if (line.startsWith("INSERT INTO ")) {
					table = line.substring(12, line.indexOf(' ', 12));
					continue;
				}
				Matcher m = (table.equals("trail_sweeper_maps") ? MAP : NODE).matcher(line);
				if (table.equals("trail_sweeper_maps") && m.find()) {
					maps.put(m.group(1), new String[] { m.group(2), m.group(3) });
				} else if (table.equals("trail_sweeper_nodes") && m.find()) {
					nodes.put(m.group(2), new Node(m.group(2), m.group(3), m.group(1), m.group(4), Integer.parseInt(m.group(5))));
				}
			}
		} catch (IOException e) {
			// no shipped maps here: every map list is empty
		}
	}

	/** The answer to a trail sweeper call (its path and its query's pairs), or null when the URL is not one. */
	JsonObject answer(String url, Map<String, String> query) {
		if (!url.contains("/trailsweeper/")) {
			return null;
		}
		String userId = query.get("user_id");
		Map<String, String> states = nodeStates.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
		Map<String, int[]> counts = entries.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
		JsonObject body = new JsonObject();
		if (url.contains("/trailsweeper/get_map_list?") || url.contains("/trailsweeper/update_user_map_table?")) {
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String[]> map : maps.entrySet()) {
				int[] count = counts.getOrDefault(map.getKey(), new int[2]);
				String prerequisite = map.getValue()[0];
				boolean open = prerequisite.isEmpty() || counts.getOrDefault(prerequisite, new int[2])[1] > 0;
				JsonObject row = new JsonObject();
				row.addProperty("map_id", map.getKey());
				row.addProperty("map_state", open ? "activated" : "locked");
				row.addProperty("entry_id", count[0]);
				row.addProperty("map_completed_frequency", count[1]);
				list.add(row);
			}
			body.add("map_state_data", list);
		} else if (url.contains("/trailsweeper/get_map_data?")) {
			String mapId = query.get("map_id");
			String start = maps.containsKey(mapId) ? maps.get(mapId)[1] : "";
			boolean moved = false;
			for (Node node : nodes.values()) {
				moved |= node.map.equals(mapId) && "occupied".equals(states.get(node.id));
			}
			JsonArray list = new JsonArray();
			JsonArray display = new JsonArray();
			for (Node node : nodes.values()) {
				if (!node.map.equals(mapId)) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("node_id", node.id);
				row.addProperty("node_state", states.getOrDefault(node.id, node.id.equals(start) && !moved ? "occupied" : "initialized"));
				row.addProperty("obstacle_id", node.obstacle);
				row.addProperty("quantity", node.quantity);
				JsonArray rewards = new JsonArray();
				JsonObject reward = new JsonObject();
				reward.addProperty("reward_type", "resource");
				reward.addProperty("reward", "silver");
				reward.addProperty("quantity", 50 * node.quantity);
				rewards.add(reward);
				row.add("rewards", rewards);
				list.add(row);
				if (node.children.isEmpty()) {
					JsonObject shown = new JsonObject();
					shown.addProperty("reward_type", "resource");
					shown.addProperty("reward", "silver");
					shown.addProperty("display_order", 0);
					display.add(shown);
				}
			}
			body.addProperty("map_id", mapId);
			body.add("nodes", list);
			body.add("display_rewards", display);
		} else if (url.contains("/trailsweeper/store_node_progress?")) {
			put(states, query.get("old_node"), query.get("old_node_state"));
			put(states, query.get("new_node"), query.get("new_node_state"));
			String unreachable = query.get("unreachable_nodes");
			for (String node : unreachable == null ? new String[0] : unreachable.split(",")) {
				put(states, node, query.get("unreachable_node_state"));
			}
		} else if (url.contains("/trailsweeper/reset_map?")) {
			String mapId = query.get("map_id");
			List<String> ids = new ArrayList<>();
			for (Node node : nodes.values()) {
				if (node.map.equals(mapId)) {
					ids.add(node.id);
				}
			}
			states.keySet().removeAll(ids);
			int[] count = counts.computeIfAbsent(mapId, id -> new int[2]);
			count[0]++;
			count[1] += "true".equals(query.get("is_map_completed")) ? 1 : 0;
		} else {
			return GameServerStandIn.acknowledgement();
		}
		JsonObject answer = GameServerStandIn.acknowledgement();
		answer.addProperty("itemId", body.toString());
		return answer;
	}

	private void put(Map<String, String> states, String node, String state) {
		if (node != null && !node.isEmpty() && state != null && nodes.containsKey(node)) {
			states.put(node, state);
		}
	}
}
