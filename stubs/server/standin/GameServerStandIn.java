/*
 * Stand-in for the game's own server (ServerConfig.SERVER_BASE_URL) and its asset server
 * (ServerConfig.ASSET_SERVER_URL), on this machine's loopback: the server is not rebuilt, this
 * answers the calls as ServerConfig, ServerApi, GameServer and BatchServerTask build them.
 * - users/new: a new numeric user id, with the parameters User.getUserId reads (is_first_time,
 *   creation_time, payer_flag, country).
 * - batch/process: one answer per u_i, in order. A diff (diff/batch_diff_userdata,
 *   batch_diff_totaldata, batch_diff_neighbor) gets the UserDataWrapper of that user's starting
 *   town (StartingTown) with the server's time; any other action is acknowledged (failed false, an empty answer).
 * - clientevents, clientevents/batch: accepted. Any other call (an action sent on its own):
 *   acknowledged.
 * - /assets/...: the files under one folder.
 * Paths are matched on their end, whatever server_base_url's path and the doubled slash put before.
 * A town's randomUsers are the users this server made ("id_aka_name"). For a returning user's town,
 * the system property standin.town names a JSON file whose members replace the starting town's.
 * diff/diff_staticdata answers with the JSON file that the system property standin.staticdata names
 * (the static data's version and rows); without it, acknowledged as any other call.
 * The start harness (GameHost) starts it in-process; main runs it alone (README).
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.draviria.util.BuildEnvHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class GameServerStandIn {

	/** Where the asset server's files are served (data/buildenv.properties: asset_server_url). */
	static final String ASSETS_PATH = "/assets/";
	private static final String[] DIFFS = { "diff/batch_diff_userdata", "diff/batch_diff_totaldata", "diff/batch_diff_neighbor" };
	/** User.INCREMENT_ID_MULTIPLIER: each user's asset ids start at userId times this. */
	private static final long ID_BLOCK = 1000000L;

	private static final class User {
		final long creationTime;
		final String country;

		User(long creationTime, String country) {
			this.creationTime = creationTime;
			this.country = country;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final File assetRoot;
	private final AtomicLong lastUserId = new AtomicLong(1000);
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final List<String> batchRequests = Collections.synchronizedList(new ArrayList<String>());
	private final SocialAnswers social = new SocialAnswers();
	private final FeatureAnswers boosts = new FeatureAnswers();
	private final TownFeatureAnswers features = new TownFeatureAnswers(boosts);
	private final RaidAnswers raids = new RaidAnswers();
	private final SocialPropertyAnswers socialProperties = new SocialPropertyAnswers();
	private final TrailSweeperAnswers trails = new TrailSweeperAnswers();
	private final JackpotAnswers jackpots = new JackpotAnswers(social);

	private GameServerStandIn(String host, int port, File assetRoot) throws IOException {
		this.assetRoot = assetRoot;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "game-server-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves on host:port (port 0: any free port), the asset server's files from assetRoot. */
	public static GameServerStandIn start(String host, int port, File assetRoot) throws IOException {
		return new GameServerStandIn(host, port, assetRoot);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The calls batch/process received (each u_i, decoded), in the order they came. */
	public List<String> batchRequests() {
		synchronized (batchRequests) {
			return new ArrayList<String>(batchRequests);
		}
	}

	/**
	 * Runs the stand-in alone: java server.standin.GameServerStandIn [host:port [asset folder]]; the
	 * address defaults to server_base_url's in data/buildenv.properties (on the class path), the
	 * folder to src/main/assets.
	 */
	public static void main(String[] args) throws IOException {
		String host;
		int port;
		if (args.length > 0) {
			host = args[0].substring(0, args[0].lastIndexOf(':'));
			port = Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1));
		} else {
			URI base = URI.create(new BuildEnvHelper("data/buildenv.properties").getServerBaseUrl());
			host = base.getHost();
			port = base.getPort() == -1 ? 80 : base.getPort();
		}
		File assetRoot = new File(args.length > 1 ? args[1] : "src/main/assets");
		GameServerStandIn standIn = start(host, port, assetRoot);
		System.out.println("Game server stand-in on http://" + host + ":" + standIn.port() + "/, asset server at " + ASSETS_PATH
				+ " from " + assetRoot.getAbsolutePath());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith(ASSETS_PATH)) {
				serveFile(exchange, path.substring(ASSETS_PATH.length()));
				return;
			}
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String answer;
			if (path.endsWith("/users/new")) {
				answer = newUser(params(exchange.getRequestURI().getRawQuery()));
			} else if (path.endsWith("/batch/process")) {
				answer = batch(params(body));
			} else if (path.endsWith("/clientevents") || path.endsWith("/clientevents/batch")) {
				answer = "{}";
			} else if (path.endsWith("/diff/diff_staticdata") && System.getProperty("standin.staticdata") != null) {
				// the static data handed to the stand-in, as the game reads it (a MarketWrapper: version, tables' rows)
				answer = Files.readString(new File(System.getProperty("standin.staticdata")).toPath());
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				answer = answer(path + "?" + query, params(query)).toString();
			}
			send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String newUser(Map<String, String> query) {
		String id = Long.toString(lastUserId.incrementAndGet());
		String country = query.get("country");
		User user = new User(now(), country == null || country.isEmpty() || country.equals("null") ? "US" : country);
		users.put(id, user);
		JsonArray parameters = new JsonArray();
		parameters.add(parameter("is_first_time", "1"));
		parameters.add(parameter("creation_time", Long.toString(user.creationTime)));
		parameters.add(parameter("payer_flag", "0"));
		parameters.add(parameter("country", user.country));
		JsonObject answer = new JsonObject();
		answer.addProperty("itemId", id);
		answer.add("parameters", parameters);
		answer.add("userPrefs", new JsonArray());
		return answer.toString();
	}

	private String batch(Map<String, String> form) {
		JsonArray answers = new JsonArray();
		for (int i = 0; form.containsKey("u_" + i); i++) {
			String url = form.get("u_" + i);
			batchRequests.add(url);
			Map<String, String> query = params(url.substring(url.indexOf('?') + 1));
			JsonObject answer = answer(url, query);
			for (String diff : DIFFS) {
				if (url.contains(diff)) {
					String userId = query.get("user_id");
					answer.addProperty("itemId", userId);
					answer.add("jsonObject", town(userId, diff.endsWith("neighbor")));
					break;
				}
			}
			answers.add(answer);
		}
		JsonObject response = new JsonObject();
		response.add("gameResponses", answers);
		return response.toString();
	}

	/** The answer of the first part that knows the call (its URL, and its query's pairs); any other call is acknowledged. */
	private JsonObject answer(String url, Map<String, String> query) {
		JsonObject answer = social.answer(url, query);
		answer = answer == null ? boosts.answer(url, query) : answer;
		answer = answer == null ? trails.answer(url, query) : answer;
		answer = answer == null ? raids.answer(url, query) : answer;
		answer = answer == null ? jackpots.answer(url, query) : answer;
		answer = answer == null ? features.answer(url, query) : answer;
		answer = answer == null ? socialProperties.answer(url, query) : answer;
		return answer == null ? acknowledgement() : answer;
	}

	/** The user's starting town as a UserDataWrapper; a user this server did not make starts now. */
	private JsonObject town(String userId, boolean neighbour) {
		User user = users.computeIfAbsent(userId, id -> new User(now(), "US"));
		JsonObject town = JsonParser.parseString(StartingTown.JSON).getAsJsonObject();
		String returning = System.getProperty("standin.town");
		if (returning != null) {
			try {
				for (Map.Entry<String, JsonElement> member : JsonParser.parseString(Files.readString(new File(returning).toPath())).getAsJsonObject().entrySet()) {
					town.add(member.getKey(), member.getValue());
				}
			} catch (IOException e) {
				throw new IllegalStateException("standin.town: " + returning, e);
			}
		}
		JsonArray randomUsers = new JsonArray();
		for (String id : users.keySet()) {
			randomUsers.add(id + "_aka_User " + id);
		}
		town.add("randomUsers", randomUsers);
		long maxId = Long.parseLong(userId) * ID_BLOCK;
		for (JsonElement element : town.getAsJsonArray("userAssets")) {
			JsonObject asset = element.getAsJsonObject();
			long id = Long.parseLong(userId) * ID_BLOCK + asset.get("id").getAsLong();
			asset.addProperty("id", id);
			asset.addProperty("sst", user.creationTime);
			maxId = Math.max(maxId, id);
		}
		for (JsonElement element : town.getAsJsonArray("userAnimalHelpers")) {
			JsonObject helper = element.getAsJsonObject();
			long id = Long.parseLong(userId) * ID_BLOCK + helper.get("id").getAsLong();
			helper.addProperty("id", id);
			maxId = Math.max(maxId, id);
		}
		// UserResource reads the resource it counts from the answer's nested resource
		for (JsonElement element : town.getAsJsonArray("userResources")) {
			JsonObject resource = new JsonObject();
			resource.add("id", element.getAsJsonObject().get("id"));
			element.getAsJsonObject().add("resource", resource);
		}
		town.addProperty("maxUserAssetIdOnServer", maxId);
		features.addTo(town, userId);
		town.addProperty("userCreationtime", Long.toString(user.creationTime));
		JsonObject detail = new JsonObject();
		detail.addProperty("country", user.country);
		town.add("userDetail", detail);
		town.addProperty("serverEpochTimeAtSessionStart", now());
		social.town(userId, town);
		jackpots.town(town);
		socialProperties.addTo(town);
		boosts.town(userId, town);
		if (neighbour) {
			// what the visitor's HUD shows: levels "happiness,xp", stats "happiness,xp" counts
			Map<String, String> counts = new HashMap<String, String>();
			for (JsonElement element : town.getAsJsonArray("userResources")) {
				counts.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject().get("quantity").getAsString());
			}
			town.addProperty("neighborLevel", town.get("userLevels").getAsString());
			town.addProperty("neighborStat", counts.get("happiness") + "," + counts.get("xp"));
		}
		return town;
	}

	private void serveFile(HttpExchange exchange, String relativePath) throws IOException {
		File file = new File(assetRoot, URLDecoder.decode(relativePath, StandardCharsets.UTF_8));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(assetRoot.getCanonicalPath() + File.separator)) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	static JsonObject acknowledgement() {
		JsonObject answer = new JsonObject();
		answer.addProperty("failed", false);
		answer.addProperty("itemId", "");
		return answer;
	}

	/** An answer whose itemId is a JSON text. */
	static JsonObject text(JsonObject json) {
		JsonObject answer = acknowledgement();
		answer.addProperty("itemId", json.toString());
		return answer;
	}

	private static JsonObject parameter(String key, String value) {
		JsonObject parameter = new JsonObject();
		parameter.addProperty("key", key);
		parameter.addProperty("value", value);
		return parameter;
	}

	/** The pairs of a query or form body; a value that is not valid percent-encoding is kept as it came. */
	static Map<String, String> params(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.putIfAbsent(pair.substring(0, equals), decode(pair.substring(equals + 1)));
			}
		}
		return params;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
