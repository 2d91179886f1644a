package com.draviria.animaltown.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.User;
import com.draviria.core.config.CoreConfig;
import com.draviria.intl.KiwiSkin;

/**
 * Helpers of the game: epoch time on the device and on the server, case conversion, timer texts,
 * the "key:value|key:value" strings kept in preferences, and copies of the databases for QA.
 */
public class Utility {

	/** Width getFixedString pads to when none is given. */
	private static final int DEFAULT_FIXED_WIDTH = 12;

	/* ------------------------------------------------------------------ time */

	/** Seconds since the epoch on this device. */
	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Seconds since the epoch on the game server: the server time of the session start plus the
	 * device time elapsed since then. Before a session has started, the device time.
	 */
	public static long getCurrentEpochTimeOnServer() {
		long sessionStart = User.getSessionStartEpochTimeOnServer();
		if (sessionStart <= 0 || KiwiGame.deviceApp == null) {
			return getCurrentEpochTime();
		}
		return sessionStart + (KiwiGame.deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart());
	}

	/** Milliseconds since the epoch on the game server (device clock moved by the server offset). */
	public static long getCurrentEpochTimeMillisOnServer() {
		long offsetSeconds = getCurrentEpochTimeOnServer() - getCurrentEpochTime();
		return System.currentTimeMillis() + offsetSeconds * 1000L;
	}

	/** A duration in seconds as "hh:mm:ss"; negative durations show as zero. */
	public static String getTimer(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/**
	 * How much wider than a 32 point title font the title font of a stack of this width is (1 for
	 * stacks that get the 32 point font, 52/32 for the wide ones that get 52 points); the title label
	 * leaves 40 pixels per unit of this factor free.
	 */
	public static float getIntlLabelSizeFactor(int width) {
		return KiwiSkin.FontSize.getSize(width) / (float) KiwiSkin.FontSize.THIRTY_TWO.getSize();
	}

	/** A duration in milliseconds as "hh:mm:ss", counted in whole seconds. */
	public static String getTimeTextFromDuration(long durationInMillis) {
		return getTimer(durationInMillis / 1000);
	}

	/** Shows a duration in seconds on three labels: hours, minutes and seconds, two digits each. */
	public static void updateTimer(long seconds, Label hourLabel, Label minLabel, Label secLabel) {
		if (seconds < 0) {
			seconds = 0;
		}
		hourLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds / 3600));
		minLabel.setText(String.format(Locale.ENGLISH, "%02d", (seconds % 3600) / 60));
		secLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds % 60));
	}

	/* ------------------------------------------------------------------ strings */

	public static String toLowerCase(String str) {
		return str == null ? null : str.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase(Locale.ENGLISH);
	}

	/** The string without its last character; an empty or null string is returned as it is. */
	public static String trimLastChar(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		return str.substring(0, str.length() - 1);
	}

	/** The string cut or padded with spaces to exactly width characters (for table print-outs). */
	public static String getFixedString(int width, String str) {
		if (str == null) {
			str = "";
		}
		if (str.length() >= width) {
			return str.substring(0, width);
		}
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	public static String getFixedString(String str) {
		return getFixedString(DEFAULT_FIXED_WIDTH, str);
	}

	public static String formatFloatString(String format, float value) {
		return String.format(Locale.ENGLISH, format, value);
	}

	/**
	 * Reads "key:value|key:value" (the form the game writes to its preferences) into a map in the
	 * same order. A value may itself hold ':' ("AXE:1@1" is key AXE, value "1@1"); entries without
	 * ':' are left out; null or "" gives an empty map.
	 */
	public static Map<String, String> decodeString(String str) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (str == null || str.length() == 0) {
			return map;
		}
		for (String pair : str.split("\\|")) {
			int index = pair.indexOf(':');
			if (index > 0) {
				map.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
		return map;
	}

	/** The url with the query parameter set to value: replaced where present, appended otherwise. */
	public static String modifyUrlParam(String url, String name, String value) {
		String regex = "([?&])" + java.util.regex.Pattern.quote(name) + "=[^&]*";
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(regex).matcher(url);
		if (matcher.find()) {
			return url.substring(0, matcher.start()) + matcher.group(1) + name + "=" + value + url.substring(matcher.end());
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + name + "=" + value;
	}

	/**
	 * Checks a text (a name, a chat line) against the profane word list: "pass" when no word of the
	 * text, compared without case, is in the list, otherwise the first such word.
	 */
	public static String isTextProfane(String text, Map<String, String> profaneWords) {
		if (text == null || profaneWords == null || profaneWords.isEmpty()) {
			return "pass";
		}
		for (String word : toLowerCase(text).split("[^\\p{L}\\p{N}]+")) {
			if (word.length() > 0 && profaneWords.containsKey(word)) {
				return word;
			}
		}
		return "pass";
	}

	/** A new, empty map for the extra parameters of an event. */
	public static Map<String, String> getExtraParamMap() {
		return new HashMap<String, String>();
	}

	/** Both maps added up item by item into a new map. */
	public static Map<IGameItem, Integer> combineIGameItemMaps(Map<IGameItem, Integer> first, Map<IGameItem, Integer> second) {
		Map<IGameItem, Integer> result = new HashMap<IGameItem, Integer>();
		for (Map<IGameItem, Integer> map : new Map[] {first, second}) {
			if (map == null) {
				continue;
			}
			for (Map.Entry<IGameItem, Integer> entry : map.entrySet()) {
				Integer old = result.get(entry.getKey());
				result.put(entry.getKey(), (old == null ? 0 : old) + (entry.getValue() == null ? 0 : entry.getValue()));
			}
		}
		return result;
	}

	/** The entries of the map ordered by value, smallest first; entries with equal values are all kept. */
	public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
				int res = e1.getValue().compareTo(e2.getValue());
				return res != 0 ? res : 1;
			}
		});
		sortedEntries.addAll(map.entrySet());
		return sortedEntries;
	}

	/**
	 * A message with placeholders: each PLACEHOLDER_TEXT in the text is replaced, in order, by the
	 * given values when the message is turned into a string.
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "{?}";

		private final String text;
		private final Object[] values;

		public PlaceholderMessage(String text, Object... values) {
			this.text = text;
			this.values = values;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			int from = 0;
			int valueIndex = 0;
			int index;
			while ((index = text.indexOf(PLACEHOLDER_TEXT, from)) >= 0 && valueIndex < values.length) {
				sb.append(text, from, index).append(values[valueIndex++]);
				from = index + PLACEHOLDER_TEXT.length();
			}
			sb.append(text.substring(from));
			return sb.toString();
		}
	}

	/* ------------------------------------------------------------------ actors */

	/** An actor can be touched when it and every parent take touches and are visible. */
	public static boolean isActorTouchable(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent()) {
			if (a.getTouchable() != Touchable.enabled && a.getTouchable() != Touchable.childrenOnly) {
				return false;
			}
			if (!a.isVisible()) {
				return false;
			}
		}
		return actor != null;
	}

	public static class ActorUtils {

		/** Shown on a stage: the actor and all its parents are visible. */
		public static boolean isVisible(Actor actor) {
			if (actor == null || actor.getStage() == null) {
				return false;
			}
			for (Actor a = actor; a != null; a = a.getParent()) {
				if (!a.isVisible()) {
					return false;
				}
			}
			return true;
		}

		/** A point given in the actor's own coordinates, in the coordinates of its stage. */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			return actor.localToStageCoordinates(new Vector2(x, y));
		}

		/** A point of the stage in screen coordinates. */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			return stage.stageToScreenCoordinates(new Vector2(x, y));
		}

		/** The iso area touches or passes the edge of the map. */
		public static boolean isNeighbourBorderActor(int minX, int maxX, int minY, int maxY) {
			return minX <= CoreConfig.mapStartX || minY <= CoreConfig.mapStartY || maxX >= CoreConfig.mapEndX
					|| maxY >= CoreConfig.mapEndY;
		}

		/**
		 * Adds to freeTiles every tile of the iso area [minX, maxX] x [minY, maxY] of the given type on
		 * which an actor of sizeX x sizeY tiles can stand.
		 */
		public static void scanForAvailableTiles(int sizeX, int sizeY, int minX, int maxX, int minY, int maxY,
				List<TileActor> freeTiles, TileActor.TileType type) {
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y, false);
					if (tile != null && type.equals(tile.getTileType()) && tile.isAvailable(sizeX, sizeY, type)) {
						freeTiles.add(tile);
					}
				}
			}
		}
	}

	/* ------------------------------------------------------------------ database copies (QA builds) */

	/** Copies one file to another path; true when the copy is complete. */
	public static boolean copyDataBaseAbsoluteToAbsolute(String fromPath, String toPath) {
		File from = new File(fromPath);
		if (!from.exists()) {
			return false;
		}
		File to = new File(toPath);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** Copies the game database to external storage. */
	public static void copyGameDBToSDCard() {
		copyDbToSDCard(DbType.GAME_DB);
	}

	/** Copies the user tables database to external storage. */
	public static void copyUserTablesDBToSDCard() {
		copyDbToSDCard(DbType.USER_TABLES_DB);
	}

	/** Copies the game and static databases to external storage, and the user tables when asked. */
	public static void copyDataBaseDBToSDCard(boolean withUserTables) {
		copyDbToSDCard(DbType.GAME_DB);
		copyDbToSDCard(DbType.STATIC_DB);
		if (withUserTables) {
			copyDbToSDCard(DbType.USER_TABLES_DB);
		}
	}

	private static boolean copyDbToSDCard(DbType type) {
		if (KiwiGame.deviceApp == null || com.draviria.util.Config.EXTERNAL_STORAGE_PATH == null) {
			return false;
		}
		DbManager manager = DbManager.get(type);
		String name = manager == null ? null : manager.NEW_GAME_DATABASE_NAME;
		if (name == null) {
			return false;
		}
		Context context = (Context) KiwiGame.deviceApp.getContextObject();
		File dbFile = context.getDatabasePath(name);
		return copyDataBaseAbsoluteToAbsolute(dbFile.getAbsolutePath(),
				com.draviria.util.Config.EXTERNAL_STORAGE_PATH + File.separator + name);
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
