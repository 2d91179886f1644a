package com.draviria.animaltown.social;

import com.draviria.animaltown.playerrating.TeamPlayerRank;

/**
 * The team challenge part of the server's notification diff ("teamChallenges" item), read with
 * json-io: the challenges themselves and the player's leaderboard standing.
 */
public class TeamChallengeData {
	public TeamChallenge[] teamChallenges;
	public TeamPlayerRank[] aroundMe;
	public int trophiesForAboveTier;
	public int trophiesForMyTier;
	public int userRating;
	public long rank;
}
