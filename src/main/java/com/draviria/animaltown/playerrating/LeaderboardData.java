package com.draviria.animaltown.playerrating;

/**
 * One page of the leaderboard around a rank ("aroundMe"), with the indices of its first and last
 * rows for fetching the next page up or down.
 */
public class LeaderboardData {
    public TeamPlayerRank[] aroundMe;
    public long firstUserIndex;
    public long lastUserIndex;
}
