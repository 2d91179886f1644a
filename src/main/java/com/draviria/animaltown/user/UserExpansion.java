/*
 * Keeps the corner points of the expanded play area for the current location, indexed by row and
 * by column in two static maps, and turns them into border assets and server updates. Points on
 * one row or column pair up in sorted order into edges, so getNextUserExpansionPoint can walk an
 * outline from corner to corner. getFirstBorderUserAssets runs that walk at load to lay border
 * tiles along the edges, and checkValidExpansionPoints repeats it after an expansion to confirm
 * the outline still closes. afterExpansion edits the maps when a tile group is opened, keeping
 * only points whose row and column hold an even count, then sends the added and deleted points to
 * the server. The maps, the visited flags and the border asset id counter are shared static state,
 * cleared by the dispose methods.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Pair;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserExpansion {
	/**
	 * Row index: each y maps to the points on that row. removeFromUserExpansionPositionMap leaves
	 * emptied lists in place, so a key can map to an empty list.
	 */
	public static Map<Short, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>();
	/**
	 * Column index: each x maps to the points in that column, with the same empty-list behaviour
	 * as the row index.
	 */
	public static Map<Short, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>();
	/**
	 * Shared comparators ordering points by ascending y or x; getNextUserExpansionPoint sorts with
	 * them to find the nearest neighbour on a side.
	 */
	private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
	private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();

	/**
	 * Id source for generated border assets; both per-edge asset creation and
	 * getNextBorderUserAssetId advance it.
	 */
	private static long borderUserAssetIdCounter;
	/**
	 * Value written by storeBorderUserAssetIdCounter and read back by
	 * restoreBorderUserAssetIdCounter.
	 */
	private static long copyOfBorderUserAssetIdCounter;
	/**
	 * Picks border textures and pair ids.
	 */
	private static Random random = new Random();

	/**
	 * Point total, written only by debugThings.
	 */
	public static int numberOfExpansionPoints = 0;

	/**
	 * Thrown when the outline walk finds no next point, and by checkValidExpansionPoints for
	 * invalid or leftover points.
	 */
	public static class ExpansionInvalidException extends Exception {
		public ExpansionInvalidException() {
			super();
		}

		public ExpansionInvalidException(String message) {
			super(message);
		}
	}
	
	/**
	 * Used to report a walk that passes its 2000-step limit.
	 */
	public static class UserExpansionException extends Exception {
		public UserExpansionException() {
			super();
		}

		public UserExpansionException(String message) {
			super(message);
		}
	}

	static {
		// Border asset ids start in a block above the current user's id: for client id 5 the first
		// id is 6 * User.INCREMENT_ID_MULTIPLIER. The copy starts equal, so a restore before any
		// store returns this start value.
		copyOfBorderUserAssetIdCounter = borderUserAssetIdCounter = (Long.parseLong(User.getClientSideUserId()) + 1) * User.INCREMENT_ID_MULTIPLIER;
	}

	public static final int EXPANSION_SIZE = 2;

	/**
	 * Asks the server to reset the expansion for the current location, sending its name in lower
	 * case; the callers here then start the exit thread.
	 */
	public static void resetThicket() {
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}
	/**
	 * Tile coordinates of the corner; equals and hashCode use only these two.
	 */
	public short x, y;
	public transient String location;

	/**
	 * Set by the outline walks once a point has been left behind; transient, so Java serialization
	 * skips it.
	 */
	public transient boolean visited = false;
	public transient boolean deleteable = true;

	public UserExpansion(short x, short y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Stores the location by name; the two-argument constructor leaves location null, which
	 * toString then prints as "null".
	 */
	public UserExpansion(short x, short y, GameLocation location) {
		this.x = x;
		this.y = y;
		this.location = location.getName();
	}

	/**
	 * Hash from x and y only, matching equals: (1,2) gives (1+31)*31+2 = 994.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = x + prime;
		result = prime * result + y;
		return result;
	}

	/**
	 * Two points are equal when they share x and y, whatever their location.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserExpansion other = (UserExpansion) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}

	/**
	 * Loads the saved points into both maps, then walks each closed outline and returns the border
	 * assets laid along the edges it passes. Every asset is also registered with UserAssetRenderer
	 * on creation.
	 */
	public static List<UserAsset> getFirstBorderUserAssets() {
		List<UserExpansion> expansions = new ArrayList<UserExpansion>(Arrays.asList(User.userDataWrapper.userExpansions));
		List<UserExpansion> duplicate = new ArrayList<UserExpansion>();
		// Colon-separated list of all loaded points, saved to the debug file only when the walk
		// finishes within its limit.
		String s = "";
		for (UserExpansion e : expansions) {
		    s += (int)e.x + "," + (int)e.y + ":"; 
			// A true result means this coordinate was already indexed, so each repeated coordinate
			// is recorded once.
			if (addToUserExpansionPositionMap(e)) {
				if (!duplicate.contains(e)) {
					duplicate.add(e);
				}
				continue;
			}
		}
		s += "\n";
		if (duplicate.size() > 0) {
			// removeAll drops every copy equal to a duplicate and addAll puts one back at the end:
			// [a, b, a, c] becomes [b, c, a], so each coordinate appears once and repeated ones
			// come last.
			expansions.removeAll(duplicate);
			expansions.addAll(duplicate);
		}

		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		int count = 0;
		// A closed outline needs at least four corners, so walking stops once three or fewer
		// points remain. count is shared with the inner loop and caps total steps at 2000; if the
		// start has no next point nothing is removed and this loop repeats until the cap, which is
		// reported below.
		while ( expansions.size() > 3 && ++count <= 2000) {
			// Snapshot taken before the walk, so get(0) keeps naming the start after it is removed
			// from expansions.
			List<UserExpansion> initalStateExpansions = new ArrayList<UserExpansion>(expansions);
			UserExpansion start = initalStateExpansions.get(0);
			UserExpansion current = start;
			UserExpansion next = null;
			try {
				next = current.getNextUserExpansionPoint();
			} catch (Exception e) {
			}
			List<UserAsset> newUserAssets = new ArrayList<UserAsset>();
			while (next != null && ++count <= 2000) {
				// Lays assets on the edge from current to next before current is marked visited
				// and dropped from the list.
				newUserAssets.addAll(createFirstBorderAssetBetweenTwoUserExpansionPoints(current, next));
				current.visited = true;
				expansions.remove(current);
				current = next;

				try {
					next = current.getNextUserExpansionPoint();
				} catch (Exception e) {
					// next keeps pointing at current; the loop limit ends the walk
				}

				if ( next != null) {
					// The start was marked visited on the first step; clearing it after each move
					// lets the walk come back to it. At the start both partners are then visited,
					// so getNextUserExpansionPoint returns null and the inner loop ends with the
					// outline closed.
					initalStateExpansions.get(0).visited = false;
				}
			}
			userAssets.addAll(newUserAssets);
		}
		
		// A count past 2000 means a walk did not finish: debug data is fetched and the error
		// logged; otherwise the loaded point list is saved.
		if (count > 2000) {
			DiffDataSender.getExpansionDebugData();
			AndroidCustomLogger.getInstance().handleException( new UserExpansionException("Loop exceded 2000 count"), LogEventType.INCONSISTENT_BORDER_ERROR);
		} else
			DiffDataSender.refreshExpansionDebugFile(s);
		// With the reset flag on, an unfinished walk also resets the expansion on the server and
		// starts the exit thread.
		if (GameParameter.resetNewExpansionThicket && count > 2000) {
			resetThicket();
			KiwiGame.startExitThread();
		}
		
		return userAssets;
	}

	/**
	 * Indexes a point in both maps and returns false only when it was new to both. It returns true
	 * when the row already held it, leaving the column untouched, or when the column already did.
	 */
	private static boolean addToUserExpansionPositionMap(UserExpansion expansion) {
		List<UserExpansion> currentYPointExpansions = userExpansionYPositionMap.get(expansion.y);
		if (currentYPointExpansions == null) {
			currentYPointExpansions = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(expansion.y, currentYPointExpansions);
		}
		if (!currentYPointExpansions.contains(expansion)) {
			currentYPointExpansions.add(expansion);
			
			List<UserExpansion> currentXPointExpansions = userExpansionXPositionMap.get(expansion.x);
			if (currentXPointExpansions == null) {
				currentXPointExpansions = new ArrayList<UserExpansion>();
				userExpansionXPositionMap.put(expansion.x, currentXPointExpansions);
			}
			if (!currentXPointExpansions.contains(expansion)) {
				currentXPointExpansions.add(expansion);
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the point from its row and column lists; the lists stay in the maps even when empty,
	 * and the put calls store the same list back under its key.
	 */
	private static void removeFromUserExpansionPositionMap(UserExpansion expansion, boolean disposeActor) {
		List<UserExpansion> currentYPointExpansions = userExpansionYPositionMap.get(expansion.y);
		if (currentYPointExpansions != null) {
			currentYPointExpansions.remove(expansion);
			userExpansionYPositionMap.put(expansion.y, currentYPointExpansions);
		}

		List<UserExpansion> currentXPointExpansions = userExpansionXPositionMap.get(expansion.x);
		if (currentXPointExpansions != null) {
			currentXPointExpansions.remove(expansion);
			userExpansionXPositionMap.put(expansion.x, currentXPointExpansions);
		}
		
		// In debug mode, also removes the coordinate label that debugThings named "x,y".
		if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
			Actor actor = KiwiGame.gameStage.getRoot().findActor(expansion.x + "," + expansion.y);
			if (actor != null) {
				KiwiGame.gameStage.removeActor(actor);
			}
		}
	}

	/**
	 * Finds the corner joined to this one by an edge. Points on a column or row pair up in sorted
	 * order, so when an odd number lie on one side the nearest one there is the partner. Sides are
	 * tried above, below, right, left, and the first unvisited partner is returned; two visited
	 * partners give null, anything else throws. Example: column points at y 2, 5, 8, 11 with this
	 * at 5: below holds one point, above holds two, so 2 is the partner.
	 */
	private UserExpansion getNextUserExpansionPoint() throws Exception {
		List<UserExpansion> sameXHigher = new ArrayList<UserExpansion>();
		List<UserExpansion> sameXLower = new ArrayList<UserExpansion>();
		List<UserExpansion> sameYHigher = new ArrayList<UserExpansion>();
		List<UserExpansion> sameYLower = new ArrayList<UserExpansion>();

		List<UserExpansion> sameYExpansionPoints = userExpansionXPositionMap.get(this.x); // same x has same y change
		for (UserExpansion currentExpansionPoint : sameYExpansionPoints) {
			if (currentExpansionPoint.y > this.y) {
				sameXHigher.add(currentExpansionPoint);
			} else if (currentExpansionPoint.y < this.y) {
				sameXLower.add(currentExpansionPoint);
			}
		}
		List<UserExpansion> sameXExpansionPoints = userExpansionYPositionMap.get(this.y); // same y has same x change
		for (UserExpansion currentExpansionPoint : sameXExpansionPoints) {
			if (currentExpansionPoint.x > this.x) {
				sameYHigher.add(currentExpansionPoint);
			} else if (currentExpansionPoint.x < this.x) {
				sameYLower.add(currentExpansionPoint);
			}
		}

		int visitedCount = 0;

		if (sameXHigher.size() % 2 == 1) {
			// Ascending sort puts the nearest higher point first; for the lower side the nearest
			// is the last element.
			Collections.sort(sameXHigher, yPositionComparator);
			UserExpansion nearest = sameXHigher.get(0);

			if (nearest != null) {
				if (nearest.visited) {
					visitedCount++;
				} else {
					return nearest;
				}
			}
		}

		if (sameXLower.size() % 2 == 1) {
			Collections.sort(sameXLower, yPositionComparator);
			UserExpansion nearest = sameXLower.get(sameXLower.size() - 1);

			if (nearest != null) {
				if (nearest.visited) {
					visitedCount++;
				} else {
					return nearest;
				}
			}
		}

		if (sameYHigher.size() % 2 == 1) {
			Collections.sort(sameYHigher, xPositionComparator);
			UserExpansion nearest = sameYHigher.get(0);

			if (nearest != null) {
				if (nearest.visited) {
					visitedCount++;
				} else {
					return nearest;
				}
			}
		}

		if (sameYLower.size() % 2 == 1) {
			Collections.sort(sameYLower, xPositionComparator);
			UserExpansion nearest = sameYLower.get(sameYLower.size() - 1);

			if (nearest != null) {
				if (nearest.visited) {
					visitedCount++;
				} else {
					return nearest;
				}
			}
		}

		// Only a point whose two partners were both left behind, such as the start at the end of a
		// loop, ends the walk normally.
		if (visitedCount == 2) {
			return null;
		}
		throw new ExpansionInvalidException("Next Expansion Point couldn't be found");
	}

	/**
	 * Creates one border asset per tile along the edge between two corners. Horizontal edges cover
	 * both end tiles; vertical edges skip them, since those corner tiles belong to the horizontal
	 * edges. Tiles on rows at or below Config.FINAL_BORDER_START_ISOY get no assets.
	 */
	private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion point1, UserExpansion point2) {
		if (BorderActor.firstBorderAssetStates == null) {
			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
		}

		// Paired textures are used only when the pair list is non-empty; otherwise each tile takes
		// one of the first three single states.
		boolean usePairs = BorderActor.getFirstBorderAssetStatePair() != null && BorderActor.getFirstBorderAssetStatePair().size > 0;

		int lastFirstBorderTextureIndex = BorderActor.getFirstBorderAssetStatePair().size;
		List<UserAsset> returnUserAssets = new ArrayList<UserAsset>();
		// pairId is -1 outside a pair; lastPairId counts the halves placed of the current pair.
		int pairId = -1;
		int lastPairId = 0;

		if (point1.y == point2.y) {
			int y = point1.y;
			int startX;
			int endX;
			if (y > Config.FINAL_BORDER_START_ISOY) {
				startX = Math.min(point1.x, point2.x);
				endX = Math.max(point1.x, point2.x);
			} else
				return returnUserAssets;

			for (int x = startX; x <= endX; x++) {
				boolean setPairId = (pairId != -1);

				if (usePairs && !setPairId) {
					int currentThicketB = (BorderActor.gameAreaStartX + x);
					// A pair starts only where gameAreaStartX + x is even and not on the last
					// tile, so its right half stays inside the edge. Example: edge x 4..7 with
					// gameAreaStartX 1: x 4 gives 5, single; x 5 gives 6, pair on 5 and 6; x 7
					// gives 8 but is the last tile, single.
					if (currentThicketB % 2 == 0 && x < endX) {
						// Pair id drawn from 1 to the pair count inclusive.
						pairId = random.nextInt(lastFirstBorderTextureIndex) + 1;
						setPairId = true;
					}
				}

				AssetState state;
				if (setPairId) {
					lastPairId++;
					Pair<AssetState, AssetState> pair = BorderActor.getFirstBorderAssetStatePair().get(pairId);

					// First half takes the left state; the second takes the right one and closes
					// the pair.
					if (lastPairId == 1) {
						state = pair.getL();
					} else {
						state = pair.getR();
						lastPairId = 0;
						pairId = -1;
					}
				} else {
					// Random index 0 to 2 among the single border states.
					state = BorderActor.firstBorderAssetStates.get(random.nextInt(3));
				}

				// Ids come from the shared counter in order along the edge.
				UserAsset newAsset = new UserAsset(borderUserAssetIdCounter, state, x, point1.y, false);
				borderUserAssetIdCounter++;
				returnUserAssets.add(newAsset);

				// Each asset is registered by tile coordinate and by id, and the renderer's
				// min/max bounds are widened to include the tile.
				int coordinate = CoreConfig.getUniqueCoordinate(x, point1.y);
				UserAssetRenderer.getInstance().userAssetPositionMap.put(coordinate, newAsset);
				UserAssetRenderer.userAssetIdMap.put(newAsset.id, newAsset);
				UserAssetRenderer.getInstance().updateMinMaxPosition(x, point1.y);
			}
		} else {
			// Ends are excluded: a vertical edge from y 3 to y 7 covers rows 4 to 6.
			int startY = Math.min(point1.y, point2.y) + 1;
			int endY = Math.max(point1.y, point2.y) - 1;

			for (int y = startY; y <= endY; y++) {
				// Rows at or below the final border start are skipped, and the rows above them
				// still get assets.
				if (y <= Config.FINAL_BORDER_START_ISOY)
					continue;
				boolean setPairId = (pairId != -1);

				if (usePairs && !setPairId) {
					int currentThicketB = (BorderActor.gameAreaStartY + y);
					// Same pairing rule as the horizontal case, using gameAreaStartY + y.
					if (currentThicketB % 2 == 0 && y < endY) {
						pairId = random.nextInt(lastFirstBorderTextureIndex) + 1;
						setPairId = true;
					}
				}

				AssetState state;
				boolean special = false;
				if (setPairId) {
					lastPairId++;
					Pair<AssetState, AssetState> pair = BorderActor.getFirstBorderAssetStatePair().get(pairId);

					if (lastPairId == 1) {
						state = pair.getL();
					} else {
						state = pair.getR();
						lastPairId = 0;
						pairId = -1;
					}
					// Pair halves on vertical edges are marked special on the asset.
					special = true;
				} else {
					state = BorderActor.firstBorderAssetStates.get(random.nextInt(3));
				}

				UserAsset newAsset = new UserAsset(borderUserAssetIdCounter, state, point1.x, y, false, special);
				borderUserAssetIdCounter++;
				returnUserAssets.add(newAsset);

				int coordinate = CoreConfig.getUniqueCoordinate(point1.x, y);
				UserAssetRenderer.getInstance().userAssetPositionMap.put(coordinate, newAsset);
				UserAssetRenderer.userAssetIdMap.put(newAsset.id, newAsset);
				UserAssetRenderer.getInstance().updateMinMaxPosition(point1.x, y);
			}
		}

		return returnUserAssets;
	}

	/**
	 * Pre-increments, so the returned id is one past the last one handed out and becomes the
	 * counter's value.
	 */
	public static synchronized long getNextBorderUserAssetId() {
		return ++borderUserAssetIdCounter;
	}

	/*
	 * Handle Border and the tile corresponding further thickets.
	 */
	public static void afterExpansion(BorderActor.TileGroup group, Map<DbResource.Resource, Integer> expansionCost, BorderActor borderActor) {
		// Snapshot of every point before the change, as x_y entries separated by colons; it is
		// sent to the server and quoted in the error text.
		StringBuilder debugString = new StringBuilder();

		for (List<UserExpansion> expansions : userExpansionXPositionMap.values()) {
			for (UserExpansion userExpansion : expansions) {
				debugString.append(userExpansion.x).append("_").append(userExpansion.y).append(":");
			}
		}
		// Drops the trailing colon.
		debugString.delete(debugString.length() - 1, debugString.length());
		String existUserExpansion = debugString.toString();

		StringBuilder descriptiveDebugString = new StringBuilder("");
		List<UserExpansion> alreadyAddedExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> newlyAddedUserExpansion = new ArrayList<UserExpansion>();
		List<UserExpansion> deletedUserExpansion = new ArrayList<UserExpansion>();

		//Remove any user expansion point which is part of the bordered tiles at the time of expansion
		descriptiveDebugString.append("TileGroup Expansion Points deleted : ");
		for (TileActor tileActor : group.members) {
			List<UserExpansion> existingExpansions = userExpansionXPositionMap.get(tileActor.isoX);
			if (existingExpansions != null) {
				// Iterates a copy because removal edits the column list being read; points on the
				// group's tiles now lie inside the opened area.
				for (UserExpansion existingExpansion: new ArrayList<UserExpansion>(existingExpansions)) {
					if (existingExpansion.y == tileActor.isoY) {
						removeFromUserExpansionPositionMap(existingExpansion, true);
						deletedUserExpansion.add(existingExpansion);
						descriptiveDebugString.append(existingExpansion).append(";");
					}
				}
			}
		}

		descriptiveDebugString.append(" ....... Corner Points for Expansion : ");
		//Expanded Group Points Calculation
		for (TileActor newTileActor: getCornerPointsForExpansion(group)) {
			// Candidates already present are kept aside rather than added again, since they may
			// need removal.
			UserExpansion newExp = new UserExpansion(newTileActor.isoX, newTileActor.isoY , Config.CURRENT_LOCATION);
			descriptiveDebugString.append(newExp);
			
			boolean alreadyAdded = existsInUserExpansion(newExp);

			if (!alreadyAdded) {
				addToUserExpansionPositionMap(newExp);
				newlyAddedUserExpansion.add(newExp);
				descriptiveDebugString.append("(NAUE);");
			} else {
				alreadyAddedExpansions.add(newExp);
				descriptiveDebugString.append("(AAUE);");
			}
		}
		
		descriptiveDebugString.append("......... Deleting Already added user expansions : ");
		boolean addedChanged;
		// Removing a point changes the counts on its row and column, which can turn other kept
		// points into non-corners, so passes repeat until one removes nothing.
		do {
			addedChanged = false;
			for (UserExpansion e : new ArrayList<UserExpansion>(alreadyAddedExpansions)) {
				if (!isCornerPoint(e)) {
					removeFromUserExpansionPositionMap(e, true);
					addedChanged = true;
					alreadyAddedExpansions.remove(e);
					deletedUserExpansion.add(e);
					descriptiveDebugString.append(e).append(";");
				}
			}
		} while (addedChanged);

		descriptiveDebugString.append(" ......... Deleting newly added user expansions : ");
		// Newly added candidates are checked in one pass, after the kept ones have settled.
		for (UserExpansion e : new ArrayList<UserExpansion>(newlyAddedUserExpansion)) {
			if (!isCornerPoint(e)) {
				removeFromUserExpansionPositionMap(e, true);
				newlyAddedUserExpansion.remove(e);
				descriptiveDebugString.append(e).append(";");
			}
		}

		// A change that neither adds nor deletes a point is accepted only when exactly four
		// existing corners were met; those four are removed. Any other case throws with both debug
		// strings.
		if (newlyAddedUserExpansion.size() == 0 && deletedUserExpansion.size() == 0) {
			if (alreadyAddedExpansions.size() == 4) {
				for (UserExpansion e : alreadyAddedExpansions) {
					removeFromUserExpansionPositionMap(e, true);
					deletedUserExpansion.add(e);
				}
			} else {
				throw new RuntimeException("Invalid condition: Debug this Existing expansion" + existUserExpansion + " Debug String: " + descriptiveDebugString);
			}
		}

		// Diff strings for the debug store: x,y pairs separated by colons, one line for deletions
		// and one for additions.
		String removed = "Exp-del:";
		for (UserExpansion expansion : deletedUserExpansion)
			removed += (int)expansion.x + "," + (int)expansion.y + ":";
		removed += "\n";
		String added = "Exp-add:";
		for (UserExpansion expansion : newlyAddedUserExpansion)
			added += (int)expansion.x + "," + (int)expansion.y + ":";
		added += "\n";
        String expansionStr = removed + added;
        DiffDataSender.saveExpansionDebugData(expansionStr);
		//Debug Code
		checkValidExpansionPoints(borderActor, descriptiveDebugString);
		// Sends the pre-change snapshot, the diff and the cost; reached only if the check above
		// did not throw.
		ServerApi.takeAction(ServerAction.EXPANSION, existUserExpansion, newlyAddedUserExpansion, deletedUserExpansion, expansionCost, true, borderActor);
	}

	/**
	 * Recounts all points into numberOfExpansionPoints and adds a coordinate label just past the
	 * top-right of each point's tile, named "x,y" so it is added once and can be found for
	 * removal.
	 */
	public static void debugThings() {
		numberOfExpansionPoints = 0;
		for (List<UserExpansion> eachColumn : userExpansionXPositionMap.values()) {
			numberOfExpansionPoints += eachColumn.size();
			for (UserExpansion ue : eachColumn) {
				short x = ue.x;
				short y = ue.y;
				TileActor tile = TileActor.getTileActorAt(x, y);
				IntlLabel xylabel = new IntlLabel("X: " + x + " Y: " + y, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN), x + "," + y, true);
				if (KiwiGame.gameStage.getRoot().findActor(xylabel.getName()) == null && tile != null) {
					xylabel.setX(tile.getX() + tile.getWidth());
					xylabel.setY(tile.getY() + tile.getHeight());
					KiwiGame.gameStage.addActor(xylabel);
				}
			}
		}

	}

	/**
	 * Collects the tiles around the group that become corners: edge neighbours holding a
	 * BorderActor or of water type, then corner neighbours holding a SecondBorderActor or passing
	 * validCornerPointForFinalBorderActor. Edge neighbours go first so the water list is complete
	 * before corners are checked.
	 */
	private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup group) {
		List<TileActor> expansionPointsGroup = new ArrayList<TileActor>();
		List<TileActor> waterTileActors = new ArrayList<TileActor>();
		for (TileActor edgeNeigbourTileActor : group.getEdgeNeigbourTileActors()) {
			boolean valid = (edgeNeigbourTileActor != null && edgeNeigbourTileActor.placedActor != null && (edgeNeigbourTileActor.placedActor instanceof BorderActor));
			if (!valid && edgeNeigbourTileActor != null) {
				if (TileActor.TileType.WATER.equals(edgeNeigbourTileActor.getTileType())) {
					valid = true;
				}
			}
			if (valid) {
				expansionPointsGroup.add(edgeNeigbourTileActor);
				if (TileActor.TileType.WATER.equals(edgeNeigbourTileActor.getTileType())) {
					waterTileActors.add(edgeNeigbourTileActor);
				}
			}
		}
		for (TileActor cornerNeigbourTileActor : group.getCornerNeigbourTileActors()) {
			boolean valid = (cornerNeigbourTileActor != null && cornerNeigbourTileActor.placedActor != null && (cornerNeigbourTileActor.placedActor instanceof SecondBorderActor));
			if (!valid && cornerNeigbourTileActor != null) {
				valid = validCornerPointForFinalBorderActor(cornerNeigbourTileActor, waterTileActors);
			}
			if (valid) {
				expansionPointsGroup.add(cornerNeigbourTileActor);
			}
		}

		return expansionPointsGroup;
	}

	/**
	 * A water corner tile qualifies unless a water edge candidate on the same row, one column
	 * away, is already an expansion point.
	 */
	private static boolean validCornerPointForFinalBorderActor(TileActor tileActor, List<TileActor> waterTileActors) {
		boolean valid = false;
		if (TileActor.TileType.WATER.equals(tileActor.getTileType())) {
			valid = true;

			for (TileActor waterTileActor : waterTileActors) {
				if (waterTileActor.isoY == tileActor.isoY && Math.abs(waterTileActor.isoX - tileActor.isoX) == 1) {
					if (existsInUserExpansion(new UserExpansion(waterTileActor.isoX, waterTileActor.isoY, Config.CURRENT_LOCATION))) {
						valid = false;
						break;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Looks only in the point's column list, comparing by x and y; no list for that column means
	 * absent.
	 */
	private static boolean existsInUserExpansion(UserExpansion newExp) {
		List<UserExpansion> existingExpansions = userExpansionXPositionMap.get(newExp.x);
		if (existingExpansions == null) {
			return false;
		} else {
			for (UserExpansion existingExpansion : existingExpansions) {
				if (newExp.equals(existingExpansion)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A point counts as a corner when its row and column each hold a non-zero, even number of
	 * points, since every edge pairs two of them. Example: 2 on the row and 3 in the column fails.
	 */
	private static boolean isCornerPoint(UserExpansion existingExpansion) {
		List<UserExpansion> sameXPoints = userExpansionXPositionMap.get(existingExpansion.x);
		List<UserExpansion> sameYPoints = userExpansionYPositionMap.get(existingExpansion.y);

		int sameXCount = sameXPoints != null ? sameXPoints.size() : 0;
		int sameYCount = sameYPoints != null ? sameYPoints.size() : 0;
		return (sameXCount != 0 && sameYCount != 0 && sameXCount % 2 == 0 && sameYCount % 2 == 0);
	}

	/**
	 * Clears both maps and restarts the id counter from the client-side user id, as the static
	 * initializer does.
	 */
	public static void disposeOnFinish() {
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getClientSideUserId()) + 1) * User.INCREMENT_ID_MULTIPLIER;
	}

	public void disposeOnVisitingLocation() {
		disposeOnFinish();
	}
	
    /**
     * Re-runs the outline walk of getFirstBorderUserAssets without creating assets. Flags are
     * cleared first because earlier walks leave them set. An exception or any leftover point logs
     * and throws an ExpansionInvalidException wrapped in a RuntimeException; reaching the
     * 2000-step cap throws a wrapped UserExpansionException.
     */
    public static void checkValidExpansionPoints(BorderActor actor, StringBuilder debugString) {
        int count = 0;
        List<UserExpansion> list = new ArrayList<UserExpansion>();
        for (List<UserExpansion> eachList : userExpansionXPositionMap.values()) {
            for (UserExpansion s : eachList) {
                s.visited = false;
            }
            list.addAll(eachList);
        }

        // Sets of more than 100 points are not checked.
        if(list.size()> 100)
            return;
        
        boolean failure = false;
        while (list.size() > 3 && ++count <= 2000) {
            List<UserExpansion> copy = new ArrayList<UserExpansion>(list);
            UserExpansion current = copy.get(0);
            UserExpansion next = null;
            try {
                next = current.getNextUserExpansionPoint();
            } catch (Exception e) {
                failure = true;
                break;
            }
            while (next != null && ++count <= 2000) {
                current.visited = true;
                list.remove(current);
                current = next;

                try {
                    next = current.getNextUserExpansionPoint();
                } catch (Exception e) {
                    // This break leaves only the inner loop; the outer loop may then run to the
                    // cap, but failure is already set.
                    failure = true;
                    break;
                }

                if (next != null) {
                    copy.get(0).visited = false;
                }
            }

        }
        
        // failure is tested first, so an exception reports as invalid even when the cap was also
        // reached. One to three leftover points also fail, since walking stops at three or fewer.
        if (failure || list.size()!=0) {
        	StringBuilder error = new StringBuilder("Default");
        	error.append(DiffDataSender.getExpansionDebugData());
        	if (actor != null && actor.getBasePrimaryTile() != null) 
        		error.append(" Actor in Expansion: (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
        	ExpansionInvalidException ex = new ExpansionInvalidException(error.append(debugString).toString());
        	AndroidCustomLogger.getInstance().handleException(ex, LogEventType.INCONSISTENT_BORDER_ERROR);
			throw new RuntimeException(ex);
        } else 
        	if (count > 2000) {
        	StringBuilder error = new StringBuilder("Default");
        	error.append(DiffDataSender.getExpansionDebugData());
        	if (actor != null && actor.getBasePrimaryTile() != null) 
        		error.append(" Actor in Expansion: (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
        	UserExpansionException ex = new UserExpansionException(error.append(debugString).toString());
        	AndroidCustomLogger.getInstance().handleException(ex, LogEventType.INCONSISTENT_BORDER_ERROR);
			throw new RuntimeException(ex);
        }
        
    }   

	@Override
	public String toString() {
		// Prints location:(x,y) with the coordinates as integers.
		return location+":("+(int)x+","+(int)y+")";
	}

	/**
	 * Orders by ascending y; equal rows compare as 0.
	 */
	private static class YPositionComparator implements Comparator<UserExpansion> {
		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			if (o1.y < o2.y) {
				return -1;
			} else if (o1.y > o2.y) {
				return 1;
			}
			return 0;
		}
	}
	/**
	 * Orders by ascending x; equal columns compare as 0.
	 */
	private static class XPositionComparator implements Comparator<UserExpansion> {
		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			if (o1.x < o2.x) {
				return -1;
			} else if (o1.x > o2.x) {
				return 1;
			}
			return 0;
		}
	}
	/**
	 * Runs only with the reset flag on. Unless the smallest x key is 0, the largest x odd, the
	 * smallest y even and the largest y odd, it resets the expansion and starts the exit thread.
	 * Example: x keys 0..7 and y keys 2..9 pass; x keys 1..7 fail. Keys come from keySet, so rows
	 * or columns emptied by removal still count.
	 */
	public static void validateBoundaries() {
		if (!GameParameter.resetNewExpansionThicket)
			return ;
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		for (short yValue : userExpansionYPositionMap.keySet()) {
			if (yValue > maxY) {
				maxY = yValue;
			} 
			if (yValue < minY) {
				minY = yValue;
			}
		}
		for (short xValue : userExpansionXPositionMap.keySet()) {
			if (xValue > maxX) {
				maxX = xValue;
			} 
			if (xValue < minX) {
				minX = xValue;
			}
		}
		// Java % keeps the sign, so a negative odd maximum gives -1 here and fails.
		if (minX != 0
				|| (maxX % 2  != 1)
				|| minY % 2 != 0 
				|| maxY % 2 != 1 ) {
			resetThicket();
			KiwiGame.startExitThread();
		}
	}

	/**
	 * Like disposeOnFinish, but seeds the counter from User.getUserId() instead of the client-side
	 * id.
	 */
	public static void disposeOnSocialVisiting() {
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getUserId()) + 1) * User.INCREMENT_ID_MULTIPLIER;
	}

	/**
	 * Saves the counter so restoreBorderUserAssetIdCounter can set ids back to this value.
	 */
	public static void storeBorderUserAssetIdCounter() {
		copyOfBorderUserAssetIdCounter = borderUserAssetIdCounter;
	}
	
	public static void restoreBorderUserAssetIdCounter() {
		borderUserAssetIdCounter = copyOfBorderUserAssetIdCounter;
	}

}
